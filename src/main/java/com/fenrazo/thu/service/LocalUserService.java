/*
 * Keeps the signed-in user's state in two places. The uid, nickname and social-binding flags live
 * in the "UserInfo" preferences through SharedUtils. The profile fetched from the server is held
 * in the static NewUser field. Every login check reads the stored uid through getUid, so setUid or
 * storeUid has to run before updateInfo or updateInfoAndIcon will fetch anything. Each fetch
 * replaces the cached user with the public profile, then requests the private info and writes the
 * mobile and pay code into that same object. updateIcon draws the cached user's icon into the home
 * screen's view.
 */
package com.fenrazo.thu.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.model.NewUser;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.NewHttpUtils.onReuslt;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LocalUserService {

	/**
	 * Shared by every caller. The network callbacks replace it with a new object rather than
	 * editing it, so a reference taken earlier from getUser can go stale after a refresh.
	 */
	static NewUser user;

	/**
	 * Lazily creates an empty NewUser so callers never get null, even before any fetch. Its fields
	 * stay unset until a fetch succeeds.
	 */
	public static NewUser getUser() {
		if (user == null) {
			user = new NewUser();
		}
		return user;
	}

	/**
	 * Does nothing when no uid is stored. The requests run through callbacks, so this method
	 * returns before user has changed.
	 */
	public static void updateInfo() {
		if (LocalUserService.isLogin()) {
			final NewHttpUtils http = new NewHttpUtils();
			http.isCache = true;
			final Map<String, String> params = new HashMap<String, String>();
			params.put("current_uid", LocalUserService.getUid());
			http.getObject(300, NewUser.class, params,
					String.format("http://api3.music-app.example/user/%s/info", LocalUserService.getUid()), new onReuslt<NewUser>() {
						@Override
						public void onLoadCatch(String str) {
							// The string handed to onLoadCatch is parsed straight into user, so it
							// replaces the cached profile just as onSuccess does.
							user = JSON.parseObject(str, NewUser.class);
						}

						@Override
						public void onSuccess(NewUser object) {
							user = object;
							// The private request starts only after the public one succeeds,
							// because it writes into the object just assigned to user. If it ran
							// first, its mobile and pay code would be lost when user is replaced.
							http.getSecurityString(300, params,
									String.format("http://api3.music-app.example:8080/user/%s/private/info", LocalUserService.getUid()),
									new onReuslt<String>() {
										@Override
										public void onLoadCatch(String str) {
										}

										@Override
										public void onSuccess(String object) {
											LogUtils.i("加载用户私密信息结果：");
											try {
												JSONObject jsonObj = new JSONObject(object);
												// optString gives an empty string for a missing key,
												// so an absent field becomes "" rather than null.
												user.setMobile(jsonObj.optString("mobile"));
												user.setPaypwd(jsonObj.optString("pay_code"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFaild(int codeErro, String messageErro) {
										}
									});
						}

						// A failure is ignored and user keeps whatever value it held before.
						@Override
						public void onFaild(int codeErro, String messageErro) {
						}
					});
		}
	}

	/**
	 * Does nothing while the home screen has no icon view. When isNoCache is true, the icon comes
	 * from getNoCacheIcon instead of getIcon. Both paths draw at 120 by 120 with default_user as
	 * the placeholder.
	 */
	public static void updateIcon(boolean isNoCache) {
		if (HomeIndicatorActivity.getUserIcon() != null) {
			if (isNoCache) {
				FenraZoApp.loadIcon(FenraZoApp.getInstance(), HomeIndicatorActivity.getUserIcon(), LocalUserService.getUser()
						.getNoCacheIcon(), 120, 120, R.drawable.default_user);
			} else {
				FenraZoApp.loadIcon(FenraZoApp.getInstance(), HomeIndicatorActivity.getUserIcon(), LocalUserService.getUser().getIcon(), 120,
						120, R.drawable.default_user);
			}
		}
	}

	public static void updateInfoAndIcon() {
		if (LocalUserService.isLogin()) {
			final NewHttpUtils http = new NewHttpUtils();
			http.isCache = true;
			final Map<String, String> params = new HashMap<String, String>();
			params.put("current_uid", LocalUserService.getUid());
			http.getObject(300, NewUser.class, params,
					String.format("http://api3.music-app.example/user/%s/info", LocalUserService.getUid()), new onReuslt<NewUser>() {
						@Override
						public void onLoadCatch(String str) {
							user = JSON.parseObject(str, NewUser.class);
						}

						@Override
						public void onSuccess(NewUser object) {
							user = object;
							// The icon is redrawn from the freshly fetched profile, bypassing the
							// cache, before the private info request starts.
							updateIcon(true);
							http.getSecurityString(300, params,
									String.format("http://api3.music-app.example:8080/user/%s/private/info", LocalUserService.getUid()),
									new onReuslt<String>() {
										@Override
										public void onLoadCatch(String str) {
										}

										@Override
										public void onSuccess(String object) {
											LogUtils.i("加载用户私密信息结果：");
											try {
												JSONObject jsonObj = new JSONObject(object);
												user.setMobile(jsonObj.optString("mobile"));
												user.setPaypwd(jsonObj.optString("pay_code"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFaild(int codeErro, String messageErro) {
										}
									});
						}

						@Override
						public void onFaild(int codeErro, String messageErro) {
						}
					});
		}
	}

	/**
	 * Unlike the no-argument form, this one opens LoginActivity as a side effect when no uid is
	 * stored.
	 */
	public static boolean isLogin(Context context) {
		boolean result;
		if (StringUtils.isBlank(LocalUserService.getUid())) {
			Intent it = new Intent(context, LoginActivity.class);
			context.startActivity(it);
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public static boolean isLogin() {
		if (StringUtils.isBlank(LocalUserService.getUid())) {
			return false;
		} else {
			return true;
		}
	}

	public static String getUid() {
		// The user_id key is read and written with true as the last argument. The nick_name key
		// uses false on both sides.
		return new SharedUtils("UserInfo").getString("user_id", true);
	}

	public static void setUid(String uid) {
		new SharedUtils("UserInfo").setString("user_id", uid, true);
	}

	public static void storeUid(String uid) {
		setUid(uid);
	}

	// 保存登录用户的信息，并刷新首页头像
	public static void storeUserInfo(User user) {
		// The nickname is stored first. The refresh that follows runs only if a uid is already
		// stored.
		setNickName(user.getNickName());
		updateInfoAndIcon();
	}

	// 当前登录的用户，未登录时为 null；登录界面存下的用户不是当前账号时，由本地保存的信息组成
	public static User getUserInfo() {
		// Example: the stored uid is "42" and User.getUser() holds uid "7". A new User is built
		// with uid 42 and the stored nickname. Gender and icon are copied only if the cached
		// NewUser also has uid 42.
		String uid = getUid();
		if (StringUtils.isBlank(uid)) {
			return null;
		}
		User info = User.getUser();
		if (info == null || !uid.equals(info.getUid())) {
			info = new User();
			info.setUid(uid);
			info.setNickName(getNickName());
			if (uid.equals(getUser().getUid())) {
				info.setSex(getUser().getGender());
				info.setIcon(getUser().getIcon());
			}
		}
		return info;
	}

	public static boolean isUserLogin() {
		return isLogin();
	}

	public static void clearUid() {
		// Only the uid is removed, so isLogin turns false. The nickname, the binding flags and the
		// cached user are left in place.
		new SharedUtils("UserInfo").remove("user_id");
	}

	public static void setNickName(String nickName) {
		new SharedUtils("UserInfo").setString("nick_name", nickName, false);
	}

	public static String getNickName() {
		return new SharedUtils("UserInfo").getString("nick_name", false);
	}

	/**
	 * Opens a database named UserInfo at version 1 and creates the NewUser table if it is missing.
	 * A DbException is printed, and the handle is returned anyway.
	 */
	public static DbUtils loadUserDB(Context context) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		config.setDbName("UserInfo");
		config.setDbVersion(1);
		DbUtils db = DbUtils.create(config);
		try {
			db.createTableIfNotExist(NewUser.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return db;
	}

	public static boolean hasBandingWeibo() {
		// A missing key counts as not bound, so this returns false. The other has* methods follow
		// the same rule for their own keys.
		return new SharedUtils("UserInfo").contain("banding_weibo") ? new SharedUtils("UserInfo").getBoolean("banding_weibo") : false;
	}

	public static void bandingWeibo(boolean has) {
		new SharedUtils("UserInfo").setBoolean("banding_weibo", has);
	}

	public static boolean hasBandingQqWeibo() {
		return new SharedUtils("UserInfo").contain("banding_qqweibo") ? new SharedUtils("UserInfo").getBoolean("banding_qqweibo") : false;
	}

	public static void bandingQqWeibo(boolean has) {
		new SharedUtils("UserInfo").setBoolean("banding_qqweibo", has);
	}

	public static boolean hasBandingQqSpace() {
		return new SharedUtils("UserInfo").contain("banding_qqspace") ? new SharedUtils("UserInfo").getBoolean("banding_qqspace") : false;
	}

	public static void bandingQqSpace(boolean has) {
		new SharedUtils("UserInfo").setBoolean("banding_qqspace", has);
	}

	public static void bandingWeiXin(boolean has) {
		new SharedUtils("UserInfo").setBoolean("banding_weixin", has);
	}

	public static boolean hasBandingWeiXin() {
		return new SharedUtils("UserInfo").contain("banding_weixin") ? new SharedUtils("UserInfo").getBoolean("banding_weixin") : false;
	}

}
