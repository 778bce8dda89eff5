/*
 * Holds three string fields of a user group and fills them from JSON in readFrom.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGroup implements IJson {
    private String friendNum;
    private String groupTitle;
    private String groupId;
    public String getFriendNum() {
        return friendNum;
    }
    public void setFriendNum(String friendNum) {
        this.friendNum = friendNum;
    }
    public String getGroupTitle() {
        return groupTitle;
    }
    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    @Override
    public JSONObject toJsonObj() {
        return null;
    }
    @Override
    public void readFrom(final JSONObject jsonObject) throws JSONException {
        // Each key is read only when present and not JSON null; otherwise the field keeps its
        // earlier value, so on a fresh object it stays null. For {"groupTitle":"A"} only
        // groupTitle changes.
        if (!jsonObject.isNull("friendNum")) {
            friendNum = jsonObject.getString("friendNum");
        }
        if (!jsonObject.isNull("groupTitle")) {
            groupTitle = jsonObject.getString("groupTitle");
        }
        if (!jsonObject.isNull("groupId")) {
            groupId = jsonObject.getString("groupId");
        }
    }
}
