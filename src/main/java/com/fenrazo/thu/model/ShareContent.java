/*
 * Holds a share message template and fills in its $$title$$, $$url$$ and $$artist$$ placeholders.
 * readFrom may swap the default template for a JSON "body", then chained replace calls edit that
 * one instance in place.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;
import com.fenrazo.thu.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContent implements IJson{

    public static final String SHARE_SONG = "song";

    public static final String SHARE_WISH = "wish";

    public static final String SHARE_TEACHER = "teacher";

    public static final String SHARE_RECORDING = "recording";

    public static final String SHARE_VOTE = "vote";

    public static final String SHARE_TRAINING = "training";

    public static final String SHARE_ALBUM = "album";

    /**
     * The default template has no $$artist$$ placeholder, so replaceArtist changes it only after
     * readFrom loads a body that contains one.
     */
    private String body = "在iDouKou听听我唱的“$$title$$”吧，聆听离你最近好声音 $$url$$。";

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        // A missing or JSON-null "body" keeps the current template.
        if (!jsonObject.isNull("body")) {
            this.body = jsonObject.getString("body");
        }
    }

    public ShareContent replaceTitle(String src) {
        // A blank value leaves the placeholder in the text. Every occurrence is replaced in place,
        // so a later call finds none left.
        if (!StringUtils.isBlank(body) && !StringUtils.isBlank(src)) {
            body = body.replace("$$title$$", src);
        }
        return this;
    }

    public ShareContent replaceUrl(String src){
        if (!StringUtils.isBlank(body) && !StringUtils.isBlank(src)) {
            body = body.replace("$$url$$", src);
        }
        return this;
    }

    public ShareContent replaceArtist(String src) {
        if (!StringUtils.isBlank(body) && !StringUtils.isBlank(src)) {
            body = body.replace("$$artist$$", src);
        }
        return this;
    }
}
