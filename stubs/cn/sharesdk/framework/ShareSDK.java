// Stand-in for ShareSDK cn.sharesdk.framework.ShareSDK.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 平台入口。本机上没有任何第三方账号（见 Platform 的说明）。
 */
public class ShareSDK {

	private ShareSDK() {
	}

	/**
	 * Does nothing here, whereas the real ShareSDK.initSDK initializes the SDK before any platform
	 * is used.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return new Platform(context, name);
	}
}
