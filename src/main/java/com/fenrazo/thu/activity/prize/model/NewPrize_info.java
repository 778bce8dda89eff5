/*
 * Holds the lottery wheels. Each wheel has an id, a title, a Banner with normal and highlighted
 * images, and a list of prizes, each tied to an angle range from min to max. Getters for the wheel
 * list, each banner and each wheel's prizes create and keep empty instances when missing, so
 * callers can iterate without null checks.
 */
package com.fenrazo.thu.activity.prize.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖转盘列表（新接口 /bin/lottery/list）
 */
public class NewPrize_info {

	private List<Loteries> loteries;

	public List<Loteries> getLoteries() {
		if (loteries == null) {
			loteries = new ArrayList<Loteries>();
		}
		return loteries;
	}

	public void setLoteries(List<Loteries> loteries) {
		this.loteries = loteries;
	}

	@Override
	public String toString() {
		return "NewPrize_info [loteries=" + loteries + "]";
	}

	/**
	 * 一个转盘
	 */
	public static class Loteries {
		private String id;
		private String title;		// 每天抽 / 热力榜 / 大转盘
		private Banner banner;		// 转盘图片
		private List<Prizes> prizes;	// 奖品及其角度范围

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

		public Banner getBanner() {
			if (banner == null) {
				banner = new Banner();
			}
			return banner;
		}

		public void setBanner(Banner banner) {
			this.banner = banner;
		}

		/**
		 * The created prize list is stored, so items added through the returned list stay on this
		 * wheel.
		 */
		public List<Prizes> getPrizes() {
			if (prizes == null) {
				prizes = new ArrayList<Prizes>();
			}
			return prizes;
		}

		public void setPrizes(List<Prizes> prizes) {
			this.prizes = prizes;
		}

		@Override
		public String toString() {
			return "Loteries [id=" + id + ", title=" + title + ", banner="
					+ banner + ", prizes=" + prizes + "]";
		}
	}

	/**
	 * 转盘的两帧图片
	 */
	public static class Banner {
		/**
		 * Field and getter spell heightlight as written; the highlighted image address is stored
		 * as a string.
		 */
		private String heightlight;	// 高亮
		private String normal;		// 普通

		public String getHeightlight() {
			return heightlight;
		}

		public void setHeightlight(String heightlight) {
			this.heightlight = heightlight;
		}

		public String getNormal() {
			return normal;
		}

		public void setNormal(String normal) {
			this.normal = normal;
		}

		@Override
		public String toString() {
			return "Banner [heightlight=" + heightlight + ", normal=" + normal + "]";
		}
	}

	/**
	 * 奖品：转盘停在 [min, max] 角度之间
	 */
	public static class Prizes {
		/**
		 * A prize covers the angles from min to max; for example min 0 and max 60 marks a
		 * 60-degree slice. Both are ints that read 0 when never set, and nothing here checks that
		 * min is below max.
		 */
		private String title;
		private int min;
		private int max;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getMin() {
			return min;
		}

		public void setMin(int min) {
			this.min = min;
		}

		public int getMax() {
			return max;
		}

		public void setMax(int max) {
			this.max = max;
		}

		@Override
		public String toString() {
			return "Prizes [title=" + title + ", min=" + min + ", max=" + max + "]";
		}
	}

}
