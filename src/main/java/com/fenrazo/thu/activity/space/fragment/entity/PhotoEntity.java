/*
 * Model for a photo-wall response: a list of nested Photo entries, each holding an id, original
 * and square image URLs, upload time and a local flag. getPhotos never returns null.
 */
package com.fenrazo.thu.activity.space.fragment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户的照片墙（/user/{uid}/photo/list）
 */
public class PhotoEntity {

	private ArrayList<Photo> photos;

	/**
	 * Creates and stores an empty list on first call when none was set, so items added through the
	 * returned list are kept.
	 */
	public ArrayList<Photo> getPhotos() {
		if (photos == null) {
			photos = new ArrayList<Photo>();
		}
		return photos;
	}

	public void setPhotos(ArrayList<Photo> photos) {
		this.photos = photos;
	}

	@Override
	public String toString() {
		// Prints the raw field, so it shows null if the list was never set and getPhotos was never
		// called.
		return "PhotoEntity [photos=" + photos + "]";
	}

	/**
	 * 一张照片
	 */
	public static class Photo implements Serializable {
		/**
		 * Photo is Serializable, so it can be put into an Intent extra or Bundle as is.
		 */
		private static final long serialVersionUID = 1L;
		private String id;			// 照片id
		private String src;		// 原图
		private String square_src;	// 方形缩略图
		private int ctime;			// 上传时间（秒）
		private boolean flag;		// true 表示本地图片（尚未上传或刚上传）

		public Photo() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public String getSquare_src() {
			return square_src;
		}

		public void setSquare_src(String square_src) {
			this.square_src = square_src;
		}

		public int getCtime() {
			return ctime;
		}

		public void setCtime(int ctime) {
			this.ctime = ctime;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public String toString() {
			return "Photo [id=" + id + ", src=" + src + ", square_src="
					+ square_src + ", ctime=" + ctime + ", flag=" + flag + "]";
		}
	}

}
