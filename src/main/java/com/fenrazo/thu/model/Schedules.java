/*
 * Serializable record of one schedule entry, made of seventeen string fields that readFrom copies
 * one-to-one from JSON keys of the same name. Nothing is parsed or validated: beginDate and
 * endDate stay as the raw strings received. state and status are separate fields filled from
 * separate keys. Since every field is a String, an instance can go through standard Java
 * serialization as it is.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Schedules implements IJson, Serializable {

    private String id;

    private String title;

    private String icon;

    /**
     * Kept as text exactly as received; no date parsing happens here.
     */
    private String beginDate;

    private String endDate;

    private String state;

    private String status;

    private String banner;

    private String website;

    private String homeURL;

    private String step;

    private String rule;

    private String area;

    private String source;

    private String place;

    private String worksRule;

    private String passRule;

    /**
     * The accessors from here through setpassRule use a lowercase letter after get and set, such
     * as getstatus. Java method names are case-sensitive, so a call to getStatus will not resolve
     * to them.
     */
    public String getstatus() {
        return status;
    }

    public void setstatus(String value) {
        this.status = value;
    }

    public String getstep() {
        return step;
    }

    public void setstep(String value) {
        this.step = value;
    }

    public String getrule() {
        return rule;
    }

    public void setrule(String value) {
        this.rule = value;
    }

    public String getarea() {
        return area;
    }

    public void setarea(String value) {
        this.area = value;
    }

    public String getsource() {
        return source;
    }

    public void setsource(String value) {
        this.source = value;
    }

    public String getplace() {
        return place;
    }

    public void setplace(String value) {
        this.place = value;
    }

    public String getworksRule() {
        return worksRule;
    }

    public void setworksRule(String value) {
        this.worksRule = value;
    }

    public String getpassRule() {
        return passRule;
    }

    public void setpassRule(String value) {
        this.passRule = value;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String value) {
        this.website = value;
    }

    public String getHomeURL() {
        return homeURL;
    }

    public void setHomeURL(String value) {
        this.homeURL = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("id")) {
            this.id = jsonObject.getString("id");
        }

        if (!jsonObject.isNull("title")) {
            this.title = jsonObject.getString("title");
        }

        if (!jsonObject.isNull("icon")) {
            this.icon = jsonObject.getString("icon");
        }

        if (!jsonObject.isNull("banner")) {
            this.banner = jsonObject.getString("banner");
        }

        if (!jsonObject.isNull("beginDate")) {
            this.beginDate = jsonObject.getString("beginDate");
        }

        if (!jsonObject.isNull("endDate")) {
            this.endDate = jsonObject.getString("endDate");
        }

        if (!jsonObject.isNull("state")) {
            this.state = jsonObject.getString("state");
        }

        // status comes from its own key, independent of state above; either may be set without the
        // other.
        if (!jsonObject.isNull("status")) {
            this.status = jsonObject.getString("status");
        }

        if (!jsonObject.isNull("website")) {
            this.website = jsonObject.getString("website");
        }

        // The key must be "homeURL" with that exact capitalisation, because JSONObject lookups are
        // case-sensitive.
        if (!jsonObject.isNull("homeURL")) {
            this.homeURL = jsonObject.getString("homeURL");
        }

        if (!jsonObject.isNull("step")) {
            this.step = jsonObject.getString("step");
        }

        if (!jsonObject.isNull("rule")) {
            this.rule = jsonObject.getString("rule");
        }

        if (!jsonObject.isNull("area")) {
            this.area = jsonObject.getString("area");
        }

        if (!jsonObject.isNull("source")) {
            this.source = jsonObject.getString("source");
        }

        if (!jsonObject.isNull("place")) {
            this.place = jsonObject.getString("place");
        }

        // worksRule and passRule are the last two keys. A new field needs both its own block here
        // and a matching accessor pair.
        if (!jsonObject.isNull("worksRule")) {
            this.worksRule = jsonObject.getString("worksRule");
        }

        if (!jsonObject.isNull("passRule")) {
            this.passRule = jsonObject.getString("passRule");
        }
    }
}
