/*
 * Builds JSON bodies that bind or unbind a user's push client on the push server, then posts them
 * through HttpUtils' secure JSON path and returns the server's Status in a Result. Both methods
 * follow the same steps: fill a JSONObject, pass it through HttpUtils.getSecurityParams, then
 * post.
 */
package com.fenrazo.thu.service;

import android.util.Log;

import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将推送的 clientId, channelId 发送到推送服务器
 */
public class PushServer {
	private static final String TAG = "PushServer";
	
	public static Result<Status> pushServerData(String uid, String clientId,String channelId,String type)
	{
		JSONObject jsonObj = new JSONObject();
		// A JSONException is only printed, and the request is still sent with whichever fields
		// were put before the failure.
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("clientId", clientId);
			jsonObj.put("channelId", channelId);
			jsonObj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG,"推送服务个人接口:"+"http://api2.musicapp.example/push/bind"+"传递的参数:"+jsonObj.toString());
		return HttpUtils.postSecurityJsonRetObj(Status.class, "http://api2.musicapp.example/push/bind", HttpUtils.getSecurityParams(jsonObj));
	}
	
	public static Result<Status> unBindServer(String uid, String clientId)
	{
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("clientId", clientId);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(Status.class, "http://api2.musicapp.example/push/unbind", HttpUtils.getSecurityParams(jsonObj));
	}
}
