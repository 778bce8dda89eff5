/*
 * Song search parameters: a keyword and a page number, with the type fixed to "song" by its
 * initializer; the fields are public and also have getters and setters.
 */
package com.fenrazo.thu.model.dto;

import java.io.Serializable;

/**
 * 搜索歌曲的查询参数
 */
public class SearchSongQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    /**搜索类别**/
    public String type = "song";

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

}
