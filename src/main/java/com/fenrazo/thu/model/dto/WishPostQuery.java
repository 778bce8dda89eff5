/*
 * Parameters for posting or editing a wish: title, category id, poster uid, intro, expected cost
 * and an added amount, all as strings. Each field is public; every field except increase also has
 * a setter, so increase can only be assigned directly.
 */
package com.fenrazo.thu.model.dto;

import java.io.Serializable;

/**
 * 发布、修改心愿的参数
 */
public class WishPostQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    /**标题**/
    public String title;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**分类id**/
    public String categoryId;
    public String getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**发布者**/
    public String uid;
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**心愿介绍**/
    public String intro;
    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**所需费用**/
    public String expect;
    public String getExpect() {
        return expect;
    }
    public void setExpect(String expect) {
        this.expect = expect;
    }

    /**追加金额**/
    public String increase;
    public String getIncrease() {
        return increase;
    }

}
