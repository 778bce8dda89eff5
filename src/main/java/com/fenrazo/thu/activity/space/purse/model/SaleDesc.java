/*
 * Wraps a page of sale income records as a list of Flows. Each Flows holds the time, the amount
 * and the sold item as a FlowObject. Flows.getObject never returns null, because it creates an
 * empty FlowObject on first access when none was set, so callers can read its title without a null
 * check.
 */
package com.fenrazo.thu.activity.space.purse.model;

import java.io.Serializable;
import java.util.List;

/**
 * 版权（售卖）收入明细（/account2/{uid}/rewardnew type=saleIn）
 */
public class SaleDesc {

	/**
	 * Null until setFlows is called, and unlike object below it gets no lazy default.
	 */
	private List<Flows> flows;

	public List<Flows> getFlows() {
		return flows;
	}

	public void setFlows(List<Flows> flows) {
		this.flows = flows;
	}

	@Override
	public String toString() {
		return "SaleDesc [flows=" + flows + "]";
	}

	/**
	 * 一条收入
	 */
	public static class Flows implements Serializable {
		private static final long serialVersionUID = 1L;
		private FlowObject object;	// 售出的歌曲
		private String timeDate;	// 时间
		private String money;		// 金额

		public FlowObject getObject() {
			// The object created here is stored, so later calls return the same instance, and its
			// getTitle returns null instead of the read throwing.
			if (object == null) {
				object = new FlowObject();
			}
			return object;
		}

		public void setObject(FlowObject object) {
			this.object = object;
		}

		public String getTimeDate() {
			return timeDate;
		}

		public void setTimeDate(String timeDate) {
			this.timeDate = timeDate;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		@Override
		public String toString() {
			// Prints the raw field, which is still null if getObject has never been called, even
			// though getObject itself would not return null.
			return "Flows [object=" + object + ", timeDate=" + timeDate + ", money=" + money + "]";
		}
	}

	/**
	 * 收入对应的歌曲
	 */
	public static class FlowObject implements Serializable {
		private static final long serialVersionUID = 1L;
		private String objectId;
		private String title;

		public String getObjectId() {
			return objectId;
		}

		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "FlowObject [objectId=" + objectId + ", title=" + title + "]";
		}
	}

}
