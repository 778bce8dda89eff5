/*
 * Holds one user's reward settings and totals, read from a JSON object by readFrom, which also
 * builds a nested User from the "user" key. Amounts and counts are kept as the strings they arrive
 * in; only isOff is converted, to a boolean.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class Reward implements IJson {

    private String uid;

    private String title;

    private String qrcode;

    private String cumulativeGain;

    private String accountGain;

    private String rewardCount;

    /**
     * Defaults to false until readFrom or setOff sets it.
     */
    private boolean isOff;

    private String aliAccount;

    private String identification;

    private User user;

    public boolean isOff() {
        return isOff;
    }

    public void setOff(boolean isOff) {
        this.isOff = isOff;
    }

    public String getAliAccount() {
        return aliAccount;
    }

    public void setAliAccount(String aliAccount) {
        this.aliAccount = aliAccount;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(String rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCumulativeGain() {
        return cumulativeGain;
    }

    public void setCumulativeGain(String cumulativeGain) {
        this.cumulativeGain = cumulativeGain;
    }

    public String getAccountGain() {
        return accountGain;
    }

    public void setAccountGain(String accountGain) {
        this.accountGain = accountGain;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("qrcode")) {
            this.qrcode = jsonObject.getString("qrcode");
        }

        if (!jsonObject.isNull("rewardCount")) {
            this.rewardCount = jsonObject.getString("rewardCount");
        }

        if (!jsonObject.isNull("identification")) {
            this.identification = jsonObject.getString("identification");
        }

        if (!jsonObject.isNull("uid")) {
            this.uid = jsonObject.getString("uid");
        }

        if (!jsonObject.isNull("title")) {
            this.title = jsonObject.getString("title");
        }

        if (!jsonObject.isNull("aliAccount")) {
            this.aliAccount = jsonObject.getString("aliAccount");
        }

        // Only the exact string "1" gives true; "0", "true" or any other present value gives
        // false, while a missing or null key keeps the previous flag.
        if (!jsonObject.isNull("isOff")) {
            if ("1".equals(jsonObject.getString("isOff")))
                this.isOff = true;
            else
                this.isOff = false;
        }

        if (!jsonObject.isNull("cumulativeGain")) {
            this.cumulativeGain = jsonObject.getString("cumulativeGain");
        }

        if (!jsonObject.isNull("accountGain")) {
            this.accountGain = jsonObject.getString("accountGain");
        }

        // A new User is filled from the nested object and replaces any earlier one. getJSONObject
        // throws JSONException if the value is not an object.
        if (!jsonObject.isNull("user")) {
            User user = new User();
            user.readFrom(jsonObject.getJSONObject("user"));
            setUser(user);
        }
    }
}
