/*
 * Holds the draw event's start and end times inside a Body that getBody creates on demand when
 * missing.
 */
package com.fenrazo.thu.activity.prize.model;

/**
 * 抽奖活动的起止时间（/prize/getmatchinfo）
 */
public class PrizeTime {

	private Body body;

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
		return "PrizeTime [body=" + body + "]";
	}

	/**
	 * 起止时间（秒）
	 */
	public static class Body {
		/**
		 * Both times are seconds kept as strings, so they must be parsed, and may be null, before
		 * any comparison.
		 */
		private String start;
		private String end;

		public String getStart() {
			return start;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public String getEnd() {
			return end;
		}

		public void setEnd(String end) {
			this.end = end;
		}

		@Override
		public String toString() {
			return "Body [start=" + start + ", end=" + end + "]";
		}
	}

}
