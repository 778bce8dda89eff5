/*
 * Shows one paged list of finance records, whether sale, donate or reward and whether in or out,
 * picked by the currentType passed to the constructor. lazyLoad and a pull-down both fetch page 0
 * and rebuild the adapter, while a pull-up asks for the next page and appends it to the same
 * adapter. initData sends type, page and pageSize through OldHttpUtils_2, then casts the reply by
 * typeStr into SaleDesc, DonateDesc or RewardDesc. The page counter is shared between the refresh
 * listener and the failure callback.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseFragment_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.AcountDetailsActivity;
import com.fenrazo.thu.activity.space.purse.model.DonateDesc;
import com.fenrazo.thu.activity.space.purse.model.RewardDesc;
import com.fenrazo.thu.activity.space.purse.model.SaleDesc;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.FinanceFramgeAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.OldHttpUtils_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财务Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class FinanceItemFrame extends BaseFragment_2 {

	/**
	 * Inflated once and kept, so the fragment reuses the same view tree every time onCreateView
	 * runs.
	 */
	private View view;
	private PullToRefreshListView listView;
	private FinanceFramgeAdapter financeAdapter;
	/**
	 * Zero-based page index: a pull-down sets it to 0, and each pull-up adds 1 (0 → 1 → 2).
	 */
	private int page = 0;
	private int pageSize = 20;// 每一页加载多少 默认为20

	/**
	 * Each list holds the rows of one category; a refresh replaces it with the server's list and a
	 * pull-up appends to it.
	 */
	private List<SaleDesc.Flows> saleList = new ArrayList<SaleDesc.Flows>();
	private List<RewardDesc.Data> rewardList = new ArrayList<RewardDesc.Data>();
	private List<com.fenrazo.thu.activity.space.purse.model.DonateDesc.Flows> donateList = new ArrayList<com.fenrazo.thu.activity.space.purse.model.DonateDesc.Flows>();

	public FinanceItemFrame(int currentType, boolean isPositive) {
		this.currentType = currentType;
	}

	private String typeStr;// 参数拼接字符串
	private Class<?> clazz;// 传递的类
	/**
	 * Values 1 to 6 pick the request type and reply class in initData: odd values are "In", even
	 * are "Out"; 1–2 sale, 3–4 donate, 5–6 reward.
	 */
	private int currentType;// 标识获取请求参数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_finance_item, container,
					false);
		}
		// A reused view may still be attached to its old container, and a view can have only one
		// parent, so it is detached before being returned.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
		viewSetting();
		return view;
	}

	private void viewSetting() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 0;
				initData(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				initData(2);
			}
		});
	}

	/**
	 * type 1 means a fresh load (first load or pull-down) that builds a new adapter; type 2 means
	 * a pull-up that appends and only notifies the existing adapter.
	 */
	private void initData(final int type) {
		switch (currentType) {
		case 1:
			typeStr = "saleIn";
			clazz = SaleDesc.class;
			break;
		case 2:
			typeStr = "saleOut";
			clazz = SaleDesc.class;
			break;
		case 3:
			typeStr = "donateIn";
			clazz = DonateDesc.class;
			break;
		case 4:
			typeStr = "donateOut";
			clazz = DonateDesc.class;
			break;
		case 5:
			typeStr = "rewardIn";
			clazz = RewardDesc.class;
			break;
		case 6:
			typeStr = "rewardOut";
			clazz = RewardDesc.class;
			break;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", typeStr);
		map.put("page", Integer.toString(page));
		map.put("pageSize", Integer.toString(pageSize));

		// The category and page go in the map, while the user id goes in the URL path; clazz tells
		// the request which model class to parse the reply into.
		OldHttpUtils_2.SecureObjectRequest(
				clazz,
				300,
				map,
				String.format("http://api2.finance.example/account2/%s/rewardnew", LocalUserService.getUid()),
				new OldHttpUtils_2.onResult<Object>() {
					public void onSuccess(final Object result) {
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							public void isok() {
								// A pull-up keeps the current adapter so rows already shown stay
								// in place and the new page is added below them.
								if (type != 2) {
									financeAdapter = new FinanceFramgeAdapter(
											getActivity());
								}
								if (typeStr.equals("saleOut")) {
									SaleDesc saleDesc = (SaleDesc) result;
									if (result != null && saleDesc.getFlows() != null) {// 不为null就返回有数据

										if (type == 2) {// 表示是上拉加载更多.
											// The append is skipped when every returned item is
											// already in the list, for example when the same page
											// comes back twice.
											if (!saleList.containsAll(saleDesc
													.getFlows())) {
												saleList.addAll(saleDesc
														.getFlows());
											}

										} else {
											// On refresh the list is replaced by the server's list
											// and handed to the new adapter.
											saleList = saleDesc.getFlows();
											financeAdapter
													.setSaleDescList(saleList);
										}
									} else {
										// 请求的null 返回空的list
										financeAdapter.setSaleDescList(saleList);
									}

								}
								if (typeStr.equals("saleIn")) {
									SaleDesc saleDesc = (SaleDesc) result;
									if (saleDesc != null && saleDesc.getFlows() != null) {// 不为null就返回有数据

										if (type == 2) {// 表示是上拉加载更多.
											if (!saleList.containsAll(saleDesc
													.getFlows())) {
												saleList.addAll(saleDesc
														.getFlows());
											}

										} else {
											saleList = saleDesc.getFlows();
											financeAdapter
													.setSaleDescList(saleList);
										}
									} else {
										// 请求的null 返回空的list
										financeAdapter.setSaleDescList(saleList);
									}
								}
								// Donate replies follow the same refresh-or-append rules as sale
								// replies.
								if (typeStr.contains("donate")) {
									DonateDesc donateDesc = (DonateDesc) result;
									if (donateDesc.getFlows() != null) {// 不为null就返回有数据

										if (type == 2) {// 表示是上拉加载更多.
											if (!donateList
													.containsAll(donateDesc
															.getFlows())) {
												donateList.addAll(donateDesc
														.getFlows());
											}

										} else {
											donateList = donateDesc.getFlows();
											financeAdapter
													.setDonateDescList(donateList);
										}
									} else {
										// 请求的null 返回空的list
										financeAdapter
												.setDonateDescList(donateList);
									}
								}
								if (typeStr.contains("reward")) {
									RewardDesc rewardDesc = (RewardDesc) result;
									if (rewardDesc.getData() != null) {// 不为null就返回有数据
										if (type == 2) {// 表示是上拉加载更多.
											if (!rewardList.containsAll(rewardDesc
													.getData())) {
												rewardList.addAll(rewardDesc
														.getData());
											}

										} else {
											rewardList = rewardDesc.getData();
											financeAdapter
													.setRewardDescList(rewardList);
										}
									} else {
										// 请求的null 返回空的list
										financeAdapter
												.setRewardDescList(rewardList);
									}

									// The click handler is set only for reward categories, and it
									// reads rewardList when the click happens, so it always uses
									// the latest list.
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											Intent it = new Intent(
													getActivity(),
													AcountDetailsActivity.class);
											it.putExtra(
													"reward",
													(Serializable) rewardList
															.get(arg2 - 1));
											// The static type is set before the activity starts,
											// so it is in place when AcountDetailsActivity reads
											// it.
											AcountDetailsActivity
													.setType("reward");
											startActivity(it);

										}
									});
								}

								// A new adapter has to be attached, while an appended one only
								// needs a redraw.
								if (type == 2) {// 表示是上拉加载更多.

									financeAdapter.notifyDataSetChanged();
								} else {
									listView.setAdapter(financeAdapter);
								}
								listView.onRefreshComplete();
							}

							public void isNO() {

							}
						});
					}

					public void onFaild(int errCord, String errMsg) {
						// A failed pull-up takes the page back by one, so the next pull asks for
						// the same page again; the page > 0 check keeps it from going below 0.
						if (type == 2 && page > 0) {
							page = page - 1;
						}
						listView.onRefreshComplete();
					}

				});
	}

	@Override
	protected void lazyLoad() {
		// The first visible load is a fresh load of page 0.
		initData(1);
	}
}
