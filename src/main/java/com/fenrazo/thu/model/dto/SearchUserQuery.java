/*
 * User search parameters: keyword, page number, page size and the uid of the logged-in user, with
 * the type fixed to "user". The page starts at 0 as an int default, and currentUid stays null
 * until set.
 */
package com.fenrazo.thu.model.dto;

import java.io.Serializable;

/**
 * 搜索用户的查询参数
 */
public class SearchUserQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    /**搜索类别**/
    public String type = "user";

    /**关键字**/
    public String keyword;
    public String getKeyword() {
        return keyword;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
    public int pagesize = 10;
    public int getPagesize() {
        return pagesize;
    }
    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    /**当前登录用户**/
    public String currentUid;
    public String getCurrentUid() {
        return currentUid;
    }
    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

}
