/*
 * Application class that sets up process-wide services at startup and then serves as a static
 * toolbox for the rest of the app. onCreate stores the instance before anything else, because many
 * static helpers here reach the system through getInstance() or instance. It then configures the
 * Universal Image Loader, silences LogUtils and initialises DensityUtil. The static helpers
 * provide device identifiers, a reusable toast, dp/px conversion, Glide image loading run through
 * resultOk, and a key/object map shared across the process. Callers must not use these helpers
 * before onCreate has run.
 */
package com.fenrazo.thu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.model.NewBalance;
import com.fenrazo.thu.model.NewBaseModel;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FenraZoApp extends FrontiaApplication {

	/**
	 * Set once in onCreate. Static helpers dereference it, so calling them before
	 * Application.onCreate throws NullPointerException.
	 */
	private static FenraZoApp instance;
	/**
	 * Process-wide flag that starts false and is changed only through setCheckSwitch.
	 */
	private static boolean checkSwitch = false;
	/**
	 * Shared store behind store, withdraw, getObject and isContain. An entry lives until it is
	 * withdrawn or the process ends.
	 */
	private static HashMap<String, Object> sMap = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initImageLoader, which looks up its cache directory through
		// getInstance().
		instance = this;
		initImageLoader(getInstance());
		// 关闭日志输出
		LogUtils.allowE = false;
		LogUtils.allowI = false;
		LogUtils.allowD = false;
		globalInit();
		LocalUserService.isLogin();
	}

	private void globalInit() {
		// 初始化分辨率值
		DensityUtil.init(getApplicationContext());
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public static FenraZoApp getInstance() {
		return instance;
	}

	public static boolean istCheckSwitch() {
		return checkSwitch;
	}

	public static void setCheckSwitch(boolean checkSwitch) {
		FenraZoApp.checkSwitch = checkSwitch;
	}

	private static String uuid;

	/**
	 * 得到用户唯一标识
	 * */
	public static String getUUid() {
		// Computed on the first call and cached in the static field, so later calls return the
		// same string without querying the system.
		if (uuid == null) {
			TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Prefixing with "" turns a null result into the text "null", so hashCode never runs
			// on null. Every missing identifier therefore hashes to the same value.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The high 64 bits are the Android ID hash. The low 64 bits combine the device-ID
			// hash, shifted into the upper 32 bits, with the SIM serial hash. The same identifiers
			// always give the same UUID.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uuid = deviceUuid.toString();
		}
		return uuid;
	}

	/**
	 * 得到随机生成的UUID
	 * */
	public static String getRadomUUID() {
		// A fresh value on every call and never cached, unlike getUUid.
		UUID uuid = UUID.randomUUID();
		String uuidString = uuid.toString();
		LogUtils.d("----->UUID:" + uuid);
		return uuidString;
	}

	/**
	 * AESkey
	 * */
	public static String getAESkey() {
		// Derives a 16-character string from the device ID: shorter IDs are right-padded with '0'
		// and longer ones are cut to their first 16 characters. For example, a 15-digit ID gets
		// one trailing zero, and the 12-character fallback used when no ID is returned gets four.
		TelephonyManager telephonyManager = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if (imei == null)
			imei = "fenrazoMusic";
		if (imei.length() < 16) {
			int addNum = 16 - imei.length();
			for (int i = 0; i < addNum; i++) {
				imei += "0";
			}
		} else
			imei = imei.substring(0, 16);
		return imei;
	}

	/**
	 * 保存任意对象
	 * */
	public static void store(String key, Object obj) {
		// Overwrites any value already stored under the key. A null value is also stored, in which
		// case isContain returns true while getObject returns null.
		sMap.put(key, obj);
	}

	public static Object withdraw(String key) {
		// Read-once: the value is removed as it is returned, so a second call, like a call with an
		// unknown key, returns null.
		Object object = sMap.get(key);
		sMap.remove(key);
		return object;
	}

	public static Object getObject(String key) {
		// Unlike withdraw, this leaves the entry in place.
		return isContain(key) ? sMap.get(key) : null;
	}

	public static boolean isContain(String key) {
		return sMap.containsKey(key);
	}

	/**
	 * 获取版本号
	 * */
	public static String getVerName() {
		String verName = "";
		try {
			// Looks up the installed package by its fixed name. If the lookup throws
			// NameNotFoundException, the empty string set above is returned.
			verName = getInstance().getPackageManager().getPackageInfo("com.fenrazo.thu", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 返回首级
	 * */
	public static void clearToIndexPage(Activity activity) {
		Intent intent = new Intent(activity, HomeIndicatorActivity.class);
		// With CLEAR_TOP, if the home activity is already in the task, every activity above it is
		// finished and it comes to the front; otherwise a new instance is started.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 初始化ImageLoader
	 * */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getInstance(), "fenrazo/imageCache"); // 获取到缓存的目录地址
		// Decoded images are capped at 480x800 in memory and on disk. LIFO makes the most recently
		// requested images load first. Three loader threads run at two below normal priority. Only
		// one size of each image is kept in memory. ImageLoader must be initialised this way
		// before it is used, which onCreate ensures.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb 缓存大小
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 自己使用UnlimitedDiscCache
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.threadPoolSize(3).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions getImageOptions(int rid) {
		// rid is shown while loading. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888
		// and drops alpha, halving bitmap memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(rid)// 设置图片在加载过程中显示的默认图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片解码类型
				.build();
		return options;
	}

	/*---------------------提供手机属性值start---------------------*/

	public static int getScreenHeight() {
		// Queries the default display on every call; nothing is cached.
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getInstance().getSystemService(Context.WINDOW_SERVICE); // 获取WindowManager
		wm.getDefaultDisplay().getMetrics(metric); // 获取屏幕的宽和高
		return metric.heightPixels;
	}

	public static int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getInstance().getSystemService(Context.WINDOW_SERVICE); // 获取WindowManager
		wm.getDefaultDisplay().getMetrics(metric); // 获取屏幕的宽和高
		return metric.widthPixels;
	}

	private static Toast toast;

	public static void toast(String s) {
		// One Toast is reused, so rapid calls replace the text of the current toast instead of
		// queueing several. It is built on the application instance, not on an activity.
		if (toast == null)
			toast = Toast.makeText(instance, s, Toast.LENGTH_SHORT);
		else {
			toast.setText(s);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/*---------------------提供手机属性值end---------------------*/

	/*---------------------单位转换start----------------------------*/

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		// Adds 0.5 before truncating to round to the nearest pixel; e.g. 3dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5px.
		float scale = getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		float scale = getInstance().getResources().getDisplayMetrics().density;
		// E.g. 100px at density 3 gives 33.33 + 0.5 = 33.83, truncated to 33dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/*---------------------单位转换end----------------------------*/

	/*---------------------加载图片start----------------------------*/

	public static void loadPhoto(final Context context, final ImageView imageView, final String url, final int width,
			final int height) {
		// Requests a server-side thumbnail built by getLoadUrl, stretches it to the view with
		// FIT_XY, keeps every variant in the disk cache and cross-fades it in. Through resultOk,
		// an exception raised while building the request is printed and swallowed (isNO is empty);
		// failures during Glide's asynchronous load are not caught here.
		FenraZoApp.resultOk(new onOptions() {
			@Override
			public void isok() {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(context).load(getLoadUrl(url, width, height)).diskCacheStrategy(DiskCacheStrategy.ALL)
						.crossFade().into(imageView);
				LogUtils.d("加载图片的URL：" + getLoadUrl(url, width, height));
			}

			@Override
			public void isNO() {
			}
		});
	}

	public static void loadIcon(final Context context, final ImageView imageView, final String url, final int width,
			final int height) {
		// Same as the photo loader, but with no disk cache, so the icon is fetched again once it
		// leaves memory.
		FenraZoApp.resultOk(new onOptions() {
			@Override
			public void isok() {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(context).load(getLoadUrl(url, width, height)).diskCacheStrategy(DiskCacheStrategy.NONE)
						.crossFade().into(imageView);
				LogUtils.d("加载图片的URL：" + getLoadUrl(url, width, height));
			}

			@Override
			public void isNO() {
			}
		});
	}

	public static void loadIcon(final Context context, final ImageView imageView, final String url, final int width,
			final int height, final int res) {
		FenraZoApp.resultOk(new onOptions() {
			@Override
			public void isok() {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Decodes as a bitmap and shows res until the image arrives, without a cross-fade.
				Glide.with(context).load(getLoadUrl(url, width, height)).asBitmap().placeholder(res)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(imageView);
				LogUtils.d("加载图片的URL：" + getLoadUrl(url, width, height));
			}

			@Override
			public void isNO() {
			}
		});
	}

	public static void loadPhoto(final Context context, final ImageView imageView, final String url, final int width,
			final int height, final int res) {
		FenraZoApp.resultOk(new onOptions() {
			@Override
			public void isok() {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Shows res as a placeholder, disables the appearance animation and keeps the full
				// disk cache.
				Glide.with(context).load(getLoadUrl(url, width, height)).placeholder(res)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.dontAnimate().into(imageView);
				LogUtils.d("加载图片的URL：" + getLoadUrl(url, width, height));
			}

			@Override
			public void isNO() {
			}
		});
	}

	public static void loadPhoto(final Context context, final int resId, final ImageView img) {
		FenraZoApp.resultOk(new onOptions() {
			@Override
			public void isok() {
				// Loads a drawable resource, falling back to default_image if that fails.
				Glide.with(context).load(resId).error(R.drawable.default_image).into(img);
			}

			@Override
			public void isNO() {
			}
		});
	}

	public static void loadPhoto(final Context context, final String localUrl, final ImageView img) {
		FenraZoApp.resultOk(new onOptions() {
			@Override
			public void isok() {
				// The string is handed to Glide as given, without the thumbnail query from
				// getLoadUrl.
				Glide.with(context).load(localUrl).error(R.drawable.default_image).into(img);
			}

			@Override
			public void isNO() {
			}
		});
	}

	public static void loadPhotoToBitmap(final Context context, final String localUrl,
			final SimpleTarget<Bitmap> target) {
		// Not wrapped in resultOk, so exceptions while building the request reach the caller. The
		// decoded bitmap is delivered to target.
		Glide.with(context).load(localUrl).asBitmap().into(target);
	}

	public static void loadIconToBitmap(final Context context, final String localUrl,
			final SimpleTarget<Bitmap> target) {
		// Same as loadPhotoToBitmap but bypasses the disk cache.
		Glide.with(context).load(localUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(target);
	}

	public static String getLoadUrl(String url, int width, int height) {
		// Builds the query in the order width, height, src, with the sizes passed through
		// ViewSetting first. E.g. src "a.jpg" gives "?width=<w>&height=<h>&src=a.jpg", appended to
		// the fixed thumbnail endpoint.
		String tURL = "?width=" + ViewSetting.getWidth(width);
		tURL += "&height=" + ViewSetting.getHeight(height);
		tURL += "&src=" + url;
		url = "http://api3.media.example/bin/image/thumb" + tURL;
		return url;
	}

	/*---------------------加载图片end----------------------------*/

	public interface onOptionResult {
		public void onResult();
	}

	public interface onInstens<T extends NewBaseModel> {
		public void onReuslt(T t);
	}

	public interface onOptions {
		public void isok();

		public void isNO();
	}

	public static void resultOk(onOptions onOptions) {
		try {
			// isok runs synchronously. Any Exception, but not an Error, calls isNO and prints the
			// trace; nothing is rethrown to the caller.
			onOptions.isok();
		} catch (Exception e) {
			onOptions.isNO();
			e.printStackTrace();
		}
	}

	private static NewBalance balance;

	/*---------------------余额信息start----------------------------*/
	public static NewBalance getBalance() {
		// Created lazily on first access and then shared by every caller; nothing here resets it.
		if (balance == null) {
			balance = new NewBalance();
		}
		return balance;
	}

	/*---------------------余额信息end----------------------------*/

	/*---------------------下载信息start----------------------------*/
	private static Map<String, Object> downLoadMap;
	/*---------------------下载信息end----------------------------*/
}
