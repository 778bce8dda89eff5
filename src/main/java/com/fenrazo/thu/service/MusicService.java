/*
 * Wraps the music backend's song and user endpoints as static calls that each build a URL from a
 * song or user ID, collect request fields and hand the request to HttpUtils, returning its Result.
 * Write calls and the purchase list put fields into a JSONObject and pass it through
 * HttpUtils.getSecurityParams before sending. The other list reads and release use a plain string
 * map instead. The class holds no state, so calls are independent and can be made in any order. If
 * filling a JSONObject throws JSONException, the stack trace is printed and the request is still
 * sent with whatever fields were set.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.BusinessInfo;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.MusicComment;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐服务
 *
 */
public class MusicService {

    /**
     * 是否喜欢
     * @param uid
     * @param songID
     * @return
     */
    public static boolean isFav(String uid, String songID) {
        boolean result = true;
        String url = String.format(
                "http://api2.music-app.example/song/%s/isfavorite", songID);
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a secured PUT and passes "status" as the extra argument; the answer is then read
        // back through the Result's attribute.
        Result<Void> r = HttpUtils.putJsonWithSecurityRet(url,
                HttpUtils.getSecurityParams(params), "status");
        // Because && binds tighter than ?:, the ternary applies to the whole test. The song counts
        // as a favorite only if the request succeeded and the attribute's text equals "YES"
        // exactly, so "yes" or any failure gives false.
        result = r.isSuccess()
                && "YES".equals(r.getAttr().toString()) ? true
                : false;
        return result;
    }

    /**
     * 投票
     * @param uid
     * @param songID
     * @return
     */
    public static Result<Void> vote(String uid, String songID) {
        String url = String.format("http://api2.music-app.example/song/%s/vote", songID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same secured PUT as isFav but without the "status" argument, so the caller gets
        // only success or failure.
        return HttpUtils.putJsonWithSecurityRet(url,
                HttpUtils.getSecurityParams(jsonObject));

    }

    /**
     * 我喜欢的歌曲列表
     * @param uid
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static Result<List<Music>> favSongList(String uid, int pageNum, int pageSize) {
        String url = String.format(
                "http://api2.music-app.example/user/%s/favorite_song_list", uid);
        // The uid is sent both in the path and as a query field. The page numbers go out as
        // decimal strings, and getList maps the response's "songs" array to Music objects.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("page", Integer.toString(pageNum));
        params.put("pageSize", Integer.toString(pageSize));
        return HttpUtils.getList(Music.class, url, params, "songs");
    }

    /**
     * 更新喜欢状态
     * @param uid
     * @param songID
     * @return
     */
    public static Result<Void> favUpdate(String uid, String songID) {
        String url = String.format(
                "http://api2.music-app.example/song/%s/favorite/update", songID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            // The timestamp is the current time in milliseconds since the epoch, from
            // Date.getTime, sent as a decimal string.
            jsonObject.put("timestamp", Long.toString(new Date().getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.putJsonWithSecurityRet(url,
                HttpUtils.getSecurityParams(jsonObject));
    }

    /**
     * 发布音乐
     * @param uid
     * @param songID
     * @return
     */
    public static Result<Void> release(String uid, String songID) {
        String url = String
                .format("http://api2.music-app.example/song/%s/release", songID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("timestamp", Long.toString(new Date().getTime()));
        // Unlike its neighbours, release sends a plain map through putJsonWithoutRet and skips the
        // getSecurityParams wrapping.
        return HttpUtils.putJsonWithoutRet(url, params);
    }

    /**
     * Has the same shape as favUpdate, a secured PUT carrying the uid and a millisecond timestamp,
     * aimed at the play endpoint.
     */
    public static Result<Void> play(String uid, String songID) {
        String url = String
                .format("http://api2.music-app.example/song/%s/play", songID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("timestamp", Long.toString(new Date().getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.putJsonWithSecurityRet(url,
                HttpUtils.getSecurityParams(jsonObject));
    }

    /**
     * 评论
     * @param uid
     * @param songID
     * @param comment
     * @return
     */
    public static Result<Void> comment(String uid, String songID,
                                       String comment) {
        // Targets the api3 host on port 8080, fills the second path slot with the fixed literal
        // "0", and sends a secured POST rather than a PUT.
        String url = String
                .format("http://api3.music-app.example:8080/song/%s/comment/%s/create",
                        songID, "0");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("content", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.postSecurityJsonWithoutRet(url,
                HttpUtils.getSecurityParams(jsonObject));
    }

    public static Result<List<MusicComment>> commentList(String songID,
                                                         int pageNum, int pageSize) {
        String url = String.format("http://api2.music-app.example/song/%s/comment/list",
                songID);
        // No user ID is sent; the results are paged only, and getList reads the "comments" array
        // into MusicComment objects.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(pageNum));
        params.put("pageSize", Integer.toString(pageSize));
        return HttpUtils.getList(MusicComment.class, url, params, "comments");
    }

    public static Result<Void> buy(String uid, String songID) {
        String url = String.format("http://api2.music-app.example/song/%s/buy", songID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("timestamp", Long.toString(new Date().getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The purchase goes out as a secured POST, and its body matches the one play sends.
        return HttpUtils.postSecurityJsonWithoutRet(url,
                HttpUtils.getSecurityParams(jsonObject));
    }

    public static Result<List<Music>> list(String currentUid, String userID, String isreleased,
                                           int pageNum, int pageSize) {

        String url = String.format("http://api2.music-app.example/user/%s/songlist",
                userID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentUid", currentUid);
        params.put("page", Integer.toString(pageNum));
        params.put("pageSize", Integer.toString(pageSize));
        // The filter is added only for a non-null, non-empty value: null fails the second test and
        // "" fails the first, so in both cases the field is simply left out of the query.
        if (!"".equals(isreleased) && isreleased != null) {
            params.put("isreleased", isreleased);
        }
        return HttpUtils.getList(Music.class, url, params, "songs");
    }


    public static Result<List<Music>> buyList(String currentUid,
                                              int pageNum, int pageSize) {
        // The current user's ID appears in both the path and the body. The fields are wrapped by
        // getSecurityParams and fetched through getSecurityList, unlike the plain map that list
        // uses.
        String url = String.format("http://api2.music-app.example/user/%s/buy_list",
                currentUid);
        JSONObject params = new JSONObject();
        try {
            params.put("currentUid", currentUid);
            params.put("page", Integer.toString(pageNum));
            params.put("pageSize", Integer.toString(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.getSecurityList(Music.class, url,
                HttpUtils.getSecurityParams(params), "songs");
    }

    public static Result<BusinessInfo> businessInfo(String uid, String songID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        String url = String.format(
                "http://api2.music-app.example/song/%s/businessInfo", songID);
        // getJsonRetObj parses the response from this URL into a BusinessInfo.
        return HttpUtils.getJsonRetObj(BusinessInfo.class, url);
    }

    /**
     * 歌曲详情
     * @param songID
     * @return
     */
    public static Result<Music> info(String songID) {
        // The song is read from the api3 host without a port, and no user is identified in the
        // request.
        String url = String.format("http://api3.music-app.example/song/%s/info",
                songID);
        return HttpUtils.getJsonRetObj(Music.class, url);
    }

}
