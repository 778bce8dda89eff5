package com.fenrazo.thu.activity.space.purse.model;

/**
 * 捐赠（心愿支持）明细（/account2/{uid}/rewardnew type=donateIn、donateOut），结构与版权收入明细相同
 */
public class DonateDesc extends SaleDesc {
}
