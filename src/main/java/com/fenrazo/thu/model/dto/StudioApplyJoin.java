/*
 * Holds a studio's join application: name, phone and a category string. The two factories preset
 * category to "school" or "recorder"; any other category, such as the documented "coach", has to
 * be set through setCategory.
 */
package com.fenrazo.thu.model.dto;

import java.io.Serializable;

/**
 * 工作室（录音棚、培训机构、声乐导师）入驻申请
 */
public class StudioApplyJoin implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 工作室名称 **/
	public String title;
	/** 联系电话 **/
	public String phone;
	/** 类别：recorder / school / coach **/
	public String category;

	/**
	 * 培训机构的申请
	 */
	public static StudioApplyJoin buildTraining() {
		// Title and phone start null; only category is filled here.
		StudioApplyJoin info = new StudioApplyJoin();
		info.category = "school";
		return info;
	}

	/**
	 * 录音棚的申请
	 */
	public static StudioApplyJoin buildRecording() {
		StudioApplyJoin info = new StudioApplyJoin();
		info.category = "recorder";
		return info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
