// Stand-in for Baidu location SDK com.baidu.location.BDLocationListener.
package com.baidu.location;

/**
 * 定位结果监听，由 LocationClient 在主线程回调。
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
