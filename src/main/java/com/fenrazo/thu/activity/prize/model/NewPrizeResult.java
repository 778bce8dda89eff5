package com.fenrazo.thu.activity.prize.model;

/**
 * 抽奖结果（新接口 /bin/lottery/draw）
 */
public class NewPrizeResult {

	private String id;		// 奖品记录id
	private String title;	// 奖品名称
	/** other 无需领取 / address 填写收货地址 / sms 短信领取 / url 打开网页领取 */
	private String type;
	private String url;	// 领取地址（type 为 url 时）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "NewPrizeResult [id=" + id + ", title=" + title + ", type="
				+ type + ", url=" + url + "]";
	}

}
