/*
 * Holds one photo record of five string fields, filled from a JSON object by readFrom and printed
 * by toString. Nothing is set at construction, so each value stays null until a setter or readFrom
 * assigns it.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements IJson,IPhoto{

    private String photoId;  		//图片id

    private String uid;

    private String pic;				//图片地址

    private String info;			//图片描述

    private String galleryId;		//相册id

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid") ) {
            this.uid = jsonObject.getString("uid");
        }

        if (!jsonObject.isNull("pic") ) {
            this.pic = jsonObject.getString("pic");
        }

        if (!jsonObject.isNull("photoId") ) {
            this.photoId = jsonObject.getString("photoId");
        }

        if (!jsonObject.isNull("info") ) {
            this.info = jsonObject.getString("info");
        }

        if (!jsonObject.isNull("galleryId") ) {
            this.galleryId = jsonObject.getString("galleryId");
        }
    }

    @Override
    public String toString() {
        return "Photo [photoId=" + photoId + ", uid=" + uid + ", pic=" + pic
                + ", info=" + info + ", galleryId=" + galleryId + "]";
    }

}
