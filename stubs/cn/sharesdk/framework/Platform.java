// Stand-in for ShareSDK cn.sharesdk.framework.Platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台（QQ 空间、微信、新浪微博……）。
 * 本机上默认没有任何平台账号：showUser 与 share 在主线程回调监听器的 onError。
 * 测试可先调用 Platform.setAccount(平台名, userId, 昵称, 头像 url, 性别 "m"/"f") 放入一个账号：
 * 之后该平台的 showUser 在主线程回调 onComplete(platform, ACTION_USER_INFOR, 用户信息)，getDb() 返回该账号；
 * share 回调 onComplete(platform, ACTION_SHARE, ...)，分享内容可由 Platform.getLastShared() 读到。
 * Platform.clearAccounts() 清除全部账号与最近分享的内容。
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_WEBPAGE = 4;

	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private static ShareParams lastShared;

	private final Context context;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public static synchronized void setAccount(String platformName, String userId, String userName, String userIcon,
			String userGender) {
		accounts.put(platformName, new String[] { userId, userName, userIcon, userGender });
	}

	public static synchronized void clearAccounts() {
		accounts.clear();
		lastShared = null;
	}

	public static synchronized ShareParams getLastShared() {
		return lastShared;
	}

	private static synchronized String[] accountOf(String platformName) {
		return accounts.get(platformName);
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub only stores the flag for toString; in ShareSDK, passing true turns off client SSO
	 * authorisation.
	 */
	public void SSOSetting(boolean disabled) {
		this.ssoDisabled = disabled;
	}

	public void removeAccount() {
		db.set(null, null, null, null);
	}

	/**
	 * The account argument is ignored here and the user comes from setAccount for this platform
	 * name, whereas ShareSDK looks up the given account, or the authorised user when it is null.
	 */
	public void showUser(String account) {
		final String[] user = accountOf(name);
		if (user == null) {
			error(ACTION_USER_INFOR);
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				db.set(user[0], user[1], user[2], user[3]);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", user[0]);
				res.put("nickname", user[1]);
				res.put("icon", user[2]);
				res.put("gender", user[3]);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void share(final ShareParams params) {
		if (accountOf(name) == null) {
			error(ACTION_SHARE);
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (Platform.class) {
					lastShared = params;
				}
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	private void error(final int action) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, new IllegalStateException(name + ": no account on this device"));
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	@Override
	public String toString() {
		return "Platform{" + name + (ssoDisabled ? ", sso disabled" : "") + "}";
	}

	/** 分享内容 */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public int getShareType() {
			Object type = params.get("shareType");
			return type == null ? 0 : (Integer) type;
		}

		public String getTitle() {
			return (String) params.get("title");
		}

		public String getText() {
			return (String) params.get("text");
		}

		public String getUrl() {
			return (String) params.get("url");
		}

		public String getImageUrl() {
			return (String) params.get("imageUrl");
		}
	}
}
