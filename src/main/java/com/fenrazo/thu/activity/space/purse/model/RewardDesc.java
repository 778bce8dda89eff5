/*
 * Wraps a page of reward income records as one list of nested Data objects made of strings. Fields
 * are filled only through setters, so data stays null until it is set. RewardDetailActivity checks
 * for null before it uses the list.
 */
package com.fenrazo.thu.activity.space.purse.model;

import java.io.Serializable;
import java.util.List;

/**
 * 打赏收入明细（/account2/{uid}/rewardnew type=rewardIn）
 */
public class RewardDesc {

	/**
	 * Null rather than empty when nothing was set, and RewardDetailActivity treats null and empty
	 * alike as no new rows.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RewardDesc [data=" + data + "]";
	}

	/**
	 * 一条打赏记录
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String project;	// 项目名称
		private String remark;		// 打赏者（匿名时为空）
		private String type;		// 收支符号 + / -
		/**
		 * Kept as text, so any sum or comparison needs the caller to parse it.
		 */
		private String money;		// 金额
		private String ctime;		// 时间

		public String getProject() {
			return project;
		}

		public void setProject(String project) {
			this.project = project;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		@Override
		public String toString() {
			return "Data [project=" + project + ", remark=" + remark + ", type="
					+ type + ", money=" + money + ", ctime=" + ctime + "]";
		}
	}

}
