/*
 * Static wrappers around the album endpoints. Writes such as like checks, votes, favorites and
 * comments send a JSON body containing the uid through getSecurityParams, while release sends a
 * plain map. Reads send paging values as query parameters and name the response key that holds
 * each list. isFav turns a Result into a boolean by reading the "status" attribute.
 */
package com.fenrazo.thu.service;

import android.util.Log;

import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.AlbumComment;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumService {

    // 是否已经喜欢
    public static boolean isFav(String uid, String albumId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Result<Void> result = HttpUtils.putJsonWithSecurityRet(String.format("http://api.service.example/album/%s/isfavorite", albumId),
                HttpUtils.getSecurityParams(params), "status");
        // Returns true only when the request succeeds and the attribute's text is exactly "YES".
        // Any other value, such as "yes" or "NO", gives false. Because of short-circuiting, the
        // attribute is read only after a success.
        return result.isSuccess() && "YES".equals(result.getAttr().toString());
    }

    public static Result<Void> vote(String uid, String albumId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The log prints the URL template with its placeholder, followed by the ids.
        Log.e("assss", "HttpUrl.ALBUM_VOTE:"+"http://api.service.example/album/%s/vote"+"uid:"+uid+"albumId:"+albumId);

        return HttpUtils.putJsonWithSecurityRet(String.format("http://api.service.example/album/%s/vote", albumId), HttpUtils.getSecurityParams(jsonObject));
    }

    public static Result<List<Album>> favoriteList(String uid, int page, int pagesize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("page", Integer.toString(page));
        // This endpoint receives "pageSize", while list sends "pagesize". Each key is sent exactly
        // as written.
        params.put("pageSize", Integer.toString(pagesize));
        return HttpUtils.getList(Album.class, String.format("http://api.service.example/user/%s/favorite_album_list", uid), params, "albums");
    }

    /**
     * 喜欢和取消喜欢
     */
    public static Result<Void> favoriteChange(String uid, String albumId) {
        // 请求以json格式发送
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One endpoint serves both liking and unliking, as its doc says. Only the uid is sent,
        // with no flag for the wanted state.
        return HttpUtils.putJsonWithSecurityRet(String.format("http://api.service.example/album/%s/favorite", albumId), HttpUtils.getSecurityParams(jsonObject));// 加密
    }

    /**
     * 相册设置为发布/删除
     */
    public static Result<Void> release(String uid, String albumId) {
        // 请求以json格式发送
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // Unlike the other writes, this sends a plain map without getSecurityParams.
        return HttpUtils.putJsonWithoutRet(String.format("http://api.service.example/album/%s/release", albumId), params);
    }

    /**
     * 提交评论
     */
    public static Result<Void> comment(String uid, String albumId, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.postSecurityJsonWithoutRet(String.format("http://api.service.example/album/%s/comment", albumId), HttpUtils.getSecurityParams(jsonObject));
    }

    /**
     * 评论列表
     */
    public static Result<List<AlbumComment>> commentList(String albumId, int page, int pagesize) {
        Map<String, String> params = new HashMap<String, String>();
        // No uid is sent, so the result depends only on the album and the paging values.
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(pagesize));
        return HttpUtils.getList(AlbumComment.class, String.format("http://api.service.example/album/%s/comment/list", albumId), params, "comments");
    }

    public static Result<List<Music>> songList(String uid, String albumId) {
        Map<String, String> params = new HashMap<String, String>();
        // The uid is sent under the key "currentUid".
        params.put("currentUid", uid);
        return HttpUtils.getList(Music.class, String.format("http://api.service.example/album/%s/song_list", albumId), params, "songs");
    }

    /**
     * 获取相册信息
     */
    public static Result<Album> info(String albumId) {
        // Sent without any query parameters.
        return HttpUtils.getJsonRetObj(Album.class, String.format("http://api.service.example/album/%s/info", albumId));
    }

    /**
     * 获取相册列表
     */
    public static Result<List<Album>> list(String uid, String isrel, int page, int pagesize) {
        Map<String, String> params = new HashMap<String, String>();
        // isrel is passed through unchanged as the "released" value.
        params.put("released", isrel);
        params.put("page", Integer.toString(page));
        params.put("pagesize", Integer.toString(pagesize));
        return HttpUtils.getList(Album.class, String.format("http://api.service.example/user/%s/album_list", uid), params, "albums");
    }
}
