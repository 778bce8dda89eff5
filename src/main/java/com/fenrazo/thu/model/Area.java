/*
 * Plain holder for one province, city or district row; only id and title can be read back, and the
 * other fields are set here and appear only in toString.
 */
package com.fenrazo.thu.model;

/**
 * 省、市、区（本地数据库 area 表）
 */
public class Area {

	private Integer id;
	private String title;			// 名称
	private Integer parentId;		// 上级id，省为0
	private Integer child;			// 是否有下级
	/**
	 * Kept as a single string rather than a list; nothing in this class splits or parses it.
	 */
	private String arrParentId;	// 所有上级id
	private String arrChildId;		// 所有下级id

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public void setChild(Integer child) {
		this.child = child;
	}

	public void setArrParentId(String arrParentId) {
		this.arrParentId = arrParentId;
	}

	public void setArrChildId(String arrChildId) {
		this.arrChildId = arrChildId;
	}

	@Override
	public String toString() {
		return "Area [id=" + id + ", title=" + title + ", parentId=" + parentId
				+ ", child=" + child + ", arrParentId=" + arrParentId
				+ ", arrChildId=" + arrChildId + "]";
	}

}
