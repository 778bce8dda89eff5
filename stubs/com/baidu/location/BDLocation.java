// Stand-in for Baidu location SDK com.baidu.location.BDLocation.
package com.baidu.location;

/**
 * 一次定位的结果。getLocType() 为 TypeGpsLocation(61) 时是有效定位；
 * 为 TypeCriticalException(62) 时没有定位依据，经纬度与百度 SDK 一样是 4.9E-324（Double.MIN_VALUE）。
 */
public class BDLocation {

	/** GPS 定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 无法获取有效定位依据，定位失败 */
	public static final int TypeCriticalException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "BDLocation{locType=" + locType + ", " + latitude + ", " + longitude + "}";
	}
}
