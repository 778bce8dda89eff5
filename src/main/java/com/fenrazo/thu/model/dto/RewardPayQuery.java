/*
 * Carries the fields of a reward payment request (uid, identification, anonymous kept as a string,
 * and the money amount) behind private fields with plain getters and setters.
 */
package com.fenrazo.thu.model.dto;

public class RewardPayQuery {

    private String uid;
    private String identification;
    private String anonymous;
    /**
     * A primitive float, so an instance whose amount was never set reports 0.
     */
    private float   money;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
