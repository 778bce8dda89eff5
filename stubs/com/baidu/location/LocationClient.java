// Stand-in for Baidu location SDK com.baidu.location.LocationClient.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端。本机没有定位服务：start() 与 requestLocation() 各在主线程向已注册的监听器回调一次
 * onReceiveLocation，交出的是当时的“设备位置”。
 * 默认没有设备位置：交出的 BDLocation 的 getLocType() 为 BDLocation.TypeCriticalException(62)，
 * 经纬度为 4.9E-324，与百度 SDK 定位失败时相同。
 * 测试可先调用 LocationClient.setTestLocation(纬度, 经度) 设定设备位置：之后交出的 BDLocation
 * getLocType() 为 BDLocation.TypeGpsLocation(61)，经纬度即所设的值；LocationClient.clearTestLocation() 清除它。
 * stop() 之后不再回调，尚未送出的回调也作废。
 */
public class LocationClient {

	private static volatile double[] testLocation;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** 仅供测试：设定之后交出的设备位置 */
	public static void setTestLocation(double latitude, double longitude) {
		testLocation = new double[] { latitude, longitude };
	}

	/** 仅供测试：清除设备位置，之后交出定位失败 */
	public static void clearTestLocation() {
		testLocation = null;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * The option is only kept for toString, so scan span and the other settings have no effect:
	 * start gives one callback instead of the periodic fixes the real client sends.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 请求一次定位。返回 0：已发出；1：定位服务未启动
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				double[] fix = testLocation;
				BDLocation location = fix == null
						? new BDLocation(BDLocation.TypeCriticalException, Double.MIN_VALUE, Double.MIN_VALUE)
						: new BDLocation(BDLocation.TypeGpsLocation, fix[0], fix[1]);
				List<BDLocationListener> targets;
				synchronized (listeners) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	@Override
	public String toString() {
		return "LocationClient{" + (context == null ? "" : context.getClass().getSimpleName()) + ", " + option + (started ? ", started" : "") + "}";
	}
}
