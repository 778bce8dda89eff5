// Stand-in for Baidu location SDK com.baidu.location.LocationClientOption.
package com.baidu.location;

/**
 * 定位参数。本机的 LocationClient 只记下它们，定位结果不随之改变。
 */
public class LocationClientOption {

	/** 定位模式 */
	public enum LocationMode {
		/** 高精度：GPS 与网络同时使用 */
		Hight_Accuracy
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	private boolean needAddress;
	private boolean needDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	/** 坐标类型：gcj02、bd09ll…… */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	@Override
	public String toString() {
		return "LocationClientOption{" + locationMode + ", " + coorType + ", address=" + needAddress + ", direct="
				+ needDeviceDirect + "}";
	}
}
