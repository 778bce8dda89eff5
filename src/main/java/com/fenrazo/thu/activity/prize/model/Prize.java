/*
 * Holds an older draw result: a state that equals "ok" on success, an error message, and a Body
 * with the prize id and claim address; getBody creates and keeps an empty Body when missing.
 */
package com.fenrazo.thu.activity.prize.model;

/**
 * 抽奖结果（旧接口 /prize/prize）
 */
public class Prize {

	private String state;	// "ok" 为成功
	private String msg;	// 出错信息
	private Body body;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Body getBody() {
		if (body == null) {
			body = new Body();
		}
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "Prize [state=" + state + ", msg=" + msg + ", body=" + body + "]";
	}

	/**
	 * 中奖内容
	 */
	public static class Body {
		/**
		 * An empty value means no prize, so a null check alone does not tell a win from a miss.
		 */
		private String prize_id;	// 奖品id，未中奖时为空
		private String url;		// 领奖地址

		public String getPrize_id() {
			return prize_id;
		}

		public void setPrize_id(String prize_id) {
			this.prize_id = prize_id;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "Body [prize_id=" + prize_id + ", url=" + url + "]";
		}
	}

}
