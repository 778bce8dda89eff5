/*
 * Holds the filter, paging and sort settings for a list query as public mutable fields with
 * accessors, and is serializable so it can be passed whole. A fresh instance already asks for sex
 * "all", completed "YES", order "time" and categoryid "0", while nickname and status stay null
 * until set.
 */
package com.fenrazo.thu.model.dto;

import java.io.Serializable;

/**
 * 分类查询
 *
 */
public class PoolQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    /**用户 昵称 查询**/
    public String nickname;
    public String status;
    public String getstatus() {
        return status;
    }
    public void setstatus(String status) {
        this.status = status;
    }

    /**页码**/
    public int page;
    public int getPage() {
        return page;
    }
    public void setPage(int page) {
        this.page = page;
    }

    /**该页多条**/
    public int pagesie;
    public int getPagesie() {
        return pagesie;
    }
    public void setPagesie(int pagesie) {
        this.pagesie = pagesie;
    }

    /**性别**/
    public String sex = "all";
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**是否完成**/
    public String completed = "YES";
    public String getCompleted() {
        return completed;
    }
    public void setCompleted(String completed) {
        this.completed = completed;
    }

    /**排序方式**/
    public String order = "time";
    public String getOrder() {
        return order;
    }
    public void setOrder(String order) {
        this.order = order;
    }

    /**分类id**/
    public String categoryid = "0";
    public String getCategoryid() {
        return categoryid;
    }
    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }



}
