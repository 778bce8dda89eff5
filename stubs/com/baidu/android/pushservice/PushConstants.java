// Stand-in for Baidu push com.baidu.android.pushservice.PushConstants.
package com.baidu.android.pushservice;

/**
 * 推送广播的 action 与 extra 名。应用的 FrontiaPushMessageReceiver 子类须在 AndroidManifest.xml
 * 中以 ACTION_MESSAGE、ACTION_RECEIVE、ACTION_RECEIVER_NOTIFICATION_CLICK、
 * ACTION_RECEIVER_NOTIFICATION_ARRIVED 注册。
 */
public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;

	/** 透传消息：EXTRA_PUSH_MESSAGE_STRING、EXTRA_EXTRA */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** 接口调用结果：EXTRA_METHOD、EXTRA_ERROR_CODE、EXTRA_CONTENT（JSON，含 request_id 与 response_params） */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** 通知被点击：EXTRA_NOTIFICATION_TITLE、EXTRA_NOTIFICATION_CONTENT、EXTRA_EXTRA */
	public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	/** 通知到达：同上 */
	public static final String ACTION_RECEIVER_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
	public static final String EXTRA_EXTRA = "extra_extra_custom_content";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";

	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";

	private PushConstants() {
	}
}
