// Stand-in for ShareSDK cn.sharesdk.framework.PlatformDb (the signed-in account of a platform).
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;
	private String userIcon;
	private String userGender;

	PlatformDb() {
	}

	void set(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** "m" 男、"f" 女，未知时为 null */
	public String getUserGender() {
		return userGender;
	}
}
