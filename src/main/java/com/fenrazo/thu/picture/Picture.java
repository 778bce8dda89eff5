/*
 * Describes one album or image for the local picture picker, serializable so lists of it can
 * travel between activities as Intent extras. The album screen reads a list of these from
 * "dirList" and the gallery reads one from "allList". Path fields start null and count at 0 until
 * set, and flag is a plain boolean exposed through getFlag and setFlag.
 */
package com.fenrazo.thu.picture;

import java.io.Serializable;

/**
 * 相册数据类
 *
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String image_path = null;
	private String parent_path;//前一个目录
	private String first_image_path = null;
	private int count;//相册中有多少张照片
	private String parent_path_name = null;
	private boolean flag;

	public String getParent_path() {
		return parent_path;
	}

	public void setParent_path(String parent_path) {
		this.parent_path = parent_path;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getParent_path_name() {
		return parent_path_name;
	}

	public void setParent_path_name(String parent_path_name) {
		this.parent_path_name = parent_path_name;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFirst_image_path() {
		return first_image_path;
	}

	public void setFirst_image_path(String first_image_path) {
		this.first_image_path = first_image_path;
	}

}
