/*
 * Static wrappers for account requests. Each one packs its arguments into a JSONObject, turns it
 * into request parameters with HttpUtils.getSecurityParams, and posts it with
 * postSecurityJsonRetObj. The response comes back as a Result of Status to the caller. If a
 * JSONException is thrown, it is printed and the request is still sent with whatever keys were
 * already put.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordService {

	/**
	 * The mobile number and checkstr are posted together with uid to the bind endpoint.
	 */
	public static Result<Status> bangDingMobile(String uid, String moblie,
			String checkstr) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("mobile", moblie);
			jsonObj.put("checkstr", checkstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(Status.class,
				"http://api2.music-app.example/account/bind",
				HttpUtils.getSecurityParams(jsonObj));
	}

	public static Result<Status> forgetPassword(String uid) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(Status.class,
				"http://api2.music-app.example/account/refindpd",
				HttpUtils.getSecurityParams(jsonObj));
	}

	/**
	 * Posts the mobile number and uid to request a checkstr, which bangDingMobile then sends.
	 */
	public static Result<Status> sendVerificationCode(String mobile, String uid) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("mobile", mobile);
			jsonObj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(Status.class,
				"http://api2.music-app.example/account/sendcheckstr",
				HttpUtils.getSecurityParams(jsonObj));
	}

	/**
	 * This method does not compare newPwd with newpwdconf. Both are sent as given, along with the
	 * current pwd.
	 */
	public static Result<Status> settingPassword(String uid, String pwd,
			String newPwd, String newpwdconf) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("pwd", pwd);
			jsonObj.put("newpwd", newPwd);
			jsonObj.put("newpwdconf", newpwdconf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(Status.class,
				"http://api2.music-app.example/account/payPasswd",
				HttpUtils.getSecurityParams(jsonObj));
	}

}
