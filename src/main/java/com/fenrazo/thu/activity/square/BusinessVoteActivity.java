/*
 * Shows a business unit's detail screen. onCreate reads a unit id and title from the launching
 * intent, binds the text views and starts BusinessDetailTask to fetch the details off the UI
 * thread. Its onPostExecute passes a callback to FenraZoApp.resultOk; on success that callback
 * parses the JSON into this activity's fields and the bp array, then calls setElemens. setElemens
 * fills the views and builds a horizontal strip of product icons, each opening its website when
 * tapped.
 */
package com.fenrazo.thu.activity.square;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.SquareService;
import com.fenrazo.thu.ui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessVoteActivity extends BaseActivity_2 {

	private String unitId;
	private String unitTitle;

	private ImageView business_bg;
	private TextView address_text, time_text, tel_text, traffic_text;
	private LinearLayout protect_list_layout;

	private String icon;
	private String address;
	private String tel;
	private String businessTime;
	private String route;

	private JSONArray products;
	/**
	 * Holds one entry per element of the products array. It is filled in the success callback
	 * before setElemens reads bp.length, so setElemens must not run earlier.
	 */
	private BusinessProtect[] bp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		Intent intent = getIntent();
		unitId = intent.getStringExtra("unitId");
		unitTitle = intent.getStringExtra("unitTitle");
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), unitTitle,
				0);
		business_bg = (ImageView) findViewById(R.id.business_bg);
		address_text = (TextView) findViewById(R.id.address);
		time_text = (TextView) findViewById(R.id.time);
		tel_text = (TextView) findViewById(R.id.tel);
		traffic_text = (TextView) findViewById(R.id.traffic);
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
		// the default serial queue. The empty array is passed because doInBackground ignores its
		// parameters.
		new BusinessDetailTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	private void setElemens() {
		try {
			ImageLoader.getInstance().displayImage(icon, business_bg,
					FenraZoApp.getImageOptions(R.drawable.cat));
			address_text.setText(address);
			time_text.setText(businessTime);
			tel_text.setText(tel);
			traffic_text.setText(route);
			// Each call appends a new scroll view and a divider to this layout, so calling
			// setElemens twice would stack two strips.
			protect_list_layout = (LinearLayout) findViewById(R.id.protect_list_layout);
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());

			HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(
					this);
			mHorizontalScrollView.setVerticalScrollBarEnabled(true);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// One inflated item per product. With an empty products array the strip is still
			// added, just with no children.
			for (int j = 0; j < bp.length; j++) {
				 View scroView = inflater.inflate(
				 R.layout.item_ranking_top, null);
				 RoundImageView imgRankingTopPic = (RoundImageView) scroView
				 .findViewById(R.id.imgRankingTopPic);
				 imgRankingTopPic.setIsDraw();
				 // Stores the URL on the view as a tag so the listener reads it from whichever
				 // view was clicked rather than capturing the loop index.
				 imgRankingTopPic.setTag(R.id.tag_first, bp[j].website);
				 imgRankingTopPic.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
					 String tag = (String) v.getTag(R.id.tag_first);
					 Intent intent = new Intent();
					 // The website string is parsed as it stands. ACTION_VIEW lets the system pick
					 // a handler for that URI, such as a browser.
					 intent.setData(Uri.parse(tag));
					 intent.setAction(Intent.ACTION_VIEW);
					 BusinessVoteActivity.this.startActivity(intent);
					 }
					 });
				 int default_image_id =  R.drawable.default_music;
				 ImageLoader.getInstance().displayImage(bp[j].icon,
				 imgRankingTopPic, FenraZoApp.getImageOptions(default_image_id));
				 linearLayout.addView(scroView);
			}
			mHorizontalScrollView.addView(linearLayout);
			mHorizontalScrollView.setScrollbarFadingEnabled(false);
			mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
			View dividerView = inflater.inflate(R.layout.item_divider, null);
			protect_list_layout.addView(mHorizontalScrollView);
			protect_list_layout.addView(dividerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class BusinessDetailTask extends
			AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {

		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			// Runs on a worker thread, using the unitId read from the intent in onCreate.
			return SquareService.BusinessDetail(unitId);
		}

		@Override
		protected void onPostExecute(final com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						JSONObject jo = (JSONObject) result.getAttr();
						try {
							// Overwrites the intent-supplied unitId with the value the server
							// returned.
							unitId = jo.getString("unitId");
							icon = jo.getString("icon");
							address = jo.getString("address");
							tel = jo.getString("tel");
							businessTime = jo.getString("businessTime");
							route = jo.getString("route");
							// getString and getJSONArray throw JSONException when a key is
							// missing. The catch below then skips setElemens, so no views are
							// filled, although fields already assigned keep their new values.
							products = jo.getJSONArray("products");
							int length = products.length();
							bp = new BusinessProtect[length];
							for (int i = 0; i < length; i++) {
								String pro_icon = products.getJSONObject(i)
										.getString("icon");
								String pro_title = products.getJSONObject(i)
										.getString("title");
								String pro_website = products.getJSONObject(i)
										.getString("website");
								bp[i] = new BusinessProtect();
								bp[i].icon = pro_icon;
								bp[i].title = pro_title;
								bp[i].website = pro_website;
							}
							setElemens();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// On failure the server's message is shown as a short toast in the middle
						// of the screen.
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

				@Override
				public void isNO() {
				}
			});
		}
	}

	/**
	 * Plain holder for one product's icon URL, title and website link, as parsed in onPostExecute.
	 */
	public class BusinessProtect {
		String icon;
		String title;
		String website;
	}
}
