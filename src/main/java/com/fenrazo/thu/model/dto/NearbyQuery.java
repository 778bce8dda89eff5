/*
 * Query parameters for finding nearby users: the current uid, a latitude/longitude pair and a page
 * number. The fields are public and have setters that write the same values. Until set, latitude,
 * longitude and page are 0 and uid is null.
 */
package com.fenrazo.thu.model.dto;

import java.io.Serializable;

/**
 * 附近的用户的查询参数
 */
public class NearbyQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    /**当前登录用户**/
    public String uid;
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**纬度**/
    public double latitude;
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**经度**/
    public double longitude;
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**页码**/
    public int page;
    /**
     * Stored as given; nothing here checks that the page is positive.
     */
    public void setPage(int page) {
        this.page = page;
    }

}
