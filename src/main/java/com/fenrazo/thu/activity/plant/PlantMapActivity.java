/*
 * Shows a zoomable map image for one studio through three AsyncTasks chained on the thread pool.
 * getBaiduCardTask fetches the studio's BaiduCard by the "studioId" extra. generateImageURLTask
 * resolves the card's url, pulls the point between square brackets from the result, and builds a
 * Baidu static-image request sized to the ImageView. downLoadMapImageTask decodes the image, shows
 * it and attaches PhotoViewAttacher. The loading dialog opened in onCreate is dismissed by the
 * last task or on any earlier failure, which also shows a toast.
 */
package com.fenrazo.thu.activity.plant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.BaiduCard;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.mapView.PhotoViewAttacher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import m.framework.utils.Utils;

public class PlantMapActivity extends BaseActivity_2 {
	private ImageView mapView;
	private LoadingDailog loadingDailog;
	private PhotoViewAttacher mAttacher;
	private String studioId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant_map);
		// The title comes from the "name" intent extra.
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				getIntent().getStringExtra("name"),
				0);

		mapView = (ImageView) findViewById(R.id.iv_photo);
		studioId = getIntent().getStringExtra("studioId");
		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
		// Starts the chain; every later task is launched from the previous task's onPostExecute,
		// so the order is fixed.
		new getBaiduCardTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAttacher is set only after a successful download, so it is still null if the screen
		// closes before the image arrives.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}

	/**
	 * 请求获取百度地图信息(百度API获取图片信息)
	 */
	class getBaiduCardTask extends
			AsyncTask<Void, Void, Result<BaiduCard>> {
		@Override
		protected Result<BaiduCard> doInBackground(
				Void... arg0) {
			Result<BaiduCard> result = null;
			// A null or empty studioId skips the request and returns null, which onPostExecute
			// treats as failure.
			if (!Utils.isNullOrEmpty(studioId)) {
				result = StudioService.baiduCard(studioId);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<BaiduCard> result) {
			// A missing result, a result that is not a success, and a success with no card all
			// lead to the same toast and dialog dismissal.
			if (result != null && result.isSuccess()) {
				BaiduCard card = result.getReturnObj();
				if (card != null) {
					//根据mapURL信息获取实际地图信息
					new generateImageURLTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { card.getUrl() });
				} else {
					Toast.makeText(getApplicationContext(), "无法获取地图信息",
							Toast.LENGTH_SHORT).show();
					if (loadingDailog != null && loadingDailog.isShowing())
						loadingDailog.dismiss();
				}
			} else {
				Toast.makeText(getApplicationContext(), "无法获取地图信息",
						Toast.LENGTH_SHORT).show();
				if (loadingDailog != null && loadingDailog.isShowing())
					loadingDailog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	class generateImageURLTask extends
			AsyncTask<String, Void, Result<String>> {
		/**
		 * Fixed query parts; onPostExecute joins them with "&" after host into the static-image
		 * request.
		 */
		private String width = "width=";
		private String height = "height=";
		private String center = "center=";
		private String STR_CONNECTOR = "&";
		private String markers = "markers=";
		private String markerStyles = "markerStyles=l";
		private String host = "http://api.map.baidu.com/staticimage?";

		@Override
		protected Result<String> doInBackground(String... arg0) {
			Result<String> result = null;
			String mapUrl = arg0[0];
			if (!Utils.isNullOrEmpty(mapUrl)) {
				//请求获取net地址
				result = HttpUtils.getRedirectUrl(mapUrl);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<String> result) {
			if (result != null && result.isSuccess()) {
				//GET net地址
				String mapurl = result.getReturnObj();
				// Uses the ImageView's size, scaled to at most 1024 pixels high with the aspect
				// ratio kept. For example, 1080 by 2048 becomes 540 by 1024.
				int winHeight = mapView.getHeight();
				int winWidth = mapView.getWidth();
				if (winHeight > 1024) {
					winWidth = (int) (winWidth * 1024.0 / winHeight);
					winHeight = 1024;
				}
				// The same bracketed point serves as both the map center and the marker position.
				String centerInfo = getPointsFromURL(mapurl);
				//组装图片URL
				String imageUrl = host + width + winWidth + STR_CONNECTOR
						+ height + winHeight + STR_CONNECTOR + center
						+ centerInfo + STR_CONNECTOR + markers + centerInfo
						+ STR_CONNECTOR + markerStyles;
				new downLoadMapImageTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { imageUrl });
			} else {
				Toast.makeText(getApplicationContext(), "获取地图信息出错",
						Toast.LENGTH_SHORT).show();
				if (loadingDailog != null && loadingDailog.isShowing())
					loadingDailog.dismiss();
			}
			super.onPostExecute(result);
		}

		/**
		 * Returns the text between the first "[" and the next "]", or null when the url is empty
		 * or lacks either bracket. For example, "x[116.4,39.9]y" gives "116.4,39.9".
		 */
		private String getPointsFromURL(String url) {
			String s = null;
			if (url == null || url.length() == 0)
				return s;
			int left = url.indexOf("[");
			int right = url.indexOf("]", left);
			if (left != -1 && right != -1) {
				s = url.substring(left + 1, right);
			}
			return s;
		}
	}

	/**
	 * 请求下载图片资源
	 */
	class downLoadMapImageTask extends
			AsyncTask<String, Void, android.graphics.Bitmap> {

		@Override
		protected android.graphics.Bitmap doInBackground(
				String... arg0) {
			String imageURL = arg0[0];
			Bitmap bitmap = null;
			if (!Utils.isNullOrEmpty(imageURL)) {
				URL myFileUrl = null;

				try {
					myFileUrl = new URL(imageURL);
				} catch (MalformedURLException e) {
					return bitmap;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					// A timeout of zero makes the connect wait without limit.
					conn.setConnectTimeout(0);
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream returns null when the bytes are not an image, and onPostExecute
					// handles that the same as a network error.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e1) {
					bitmap = null;
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(android.graphics.Bitmap result) {
			if (result != null) {
				mapView.setImageBitmap(result);
				// The attacher is created after the bitmap is set, so zoom starts from the loaded
				// image; onDestroy cleans it up.
				mAttacher = new PhotoViewAttacher(mapView);
			} else {
				Toast.makeText(getApplicationContext(), "获取地图信息出错",
						Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on both paths, closing the chain's final step.
			if (loadingDailog != null && loadingDailog.isShowing())
				loadingDailog.dismiss();
			super.onPostExecute(result);
		}
	}
}
