/*
 * Lets the user choose filter settings for a list query (sex, sort order, whether finished entries
 * count, and a category) and hands them back to the calling screen. initView wires every control
 * to onClick and restores the last committed choices from the app-wide cache under the key
 * "PoolQuery". Tapping the category button starts WishCategoryTask, which loads the categories in
 * the background and then calls initWheelView to fill the wheel inside the overlay. The commit
 * image builds a PoolQuery, stores it under the same cache key and returns it with RESULT_OK.
 * While the overlay is shown, isVisibleBoolean blocks the sex, order and category taps.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Categorie;
import com.fenrazo.thu.model.dto.PoolQuery;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.SlipButton;
import com.fenrazo.thu.ui.adapter.DonateTypeAdapter;
import com.fenrazo.thu.ui.wheel.TosAdapterView;
import com.fenrazo.thu.ui.wheel.WheelTextView;
import com.fenrazo.thu.ui.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件 页面
 */
public class DonateSortActivity extends Activity implements
		View.OnClickListener {

	private TextView textActivityTitle;
	private Button btnBack;
	private RelativeLayout btnDonateSortSexAll, btnDonateSortSexMale,
			btnDonateSortSexFemale;
	private Button btnDonateSortTime, btnDonateSortPer;
	private SlipButton slipDonateFinish;
	private Button btnDonateSortAllType;
	/**
	 * The string values that go into the query; the sort-by-percentage choice is sent as
	 * "progress".
	 */
	private static final String ALL = "all";
	private static final String MALE = "male";
	private static final String FEMALE = "female";
	private static final String TIME = "time";
	private static final String PER = "progress";
	/**
	 * These defaults match the buttons that initView highlights first, so screen and state agree
	 * when nothing is cached.
	 */
	private String sex = ALL;
	private String order = TIME;
	/**
	 * "0" is the same id that WishCategoryTask gives the leading "全部" wheel entry, so the default
	 * means every category.
	 */
	private String categoryid = "0";
	/**
	 * Held as the strings "YES" or "NO", never as a boolean, because that is the form PoolQuery
	 * takes and returns.
	 */
	private String completed = "NO";
	private WheelView wheelView;
	private ImageView btnSort;
	private FrameLayout frameDonateSort;
	private DonateTypeAdapter hourAdapter;
	/**
	 * Parallel arrays where the same index gives a category title and its id; both stay null until
	 * a category load succeeds.
	 */
	private String[] sortTypes, sortIds;
	private String sortContent;
	private LinearLayout linDonateSort;
	/**
	 * Last wheel position picked on this screen, reused when the wheel is rebuilt, so reopening
	 * the overlay starts at the earlier choice.
	 */
	private int selectItem = 0;
	/**
	 * True while the category overlay is shown; onClick ignores the sex, order and category taps
	 * during that time.
	 */
	private Boolean isVisibleBoolean = false;
	/**
	 * The centred wheel row is drawn larger and black, its neighbours smaller and grey.
	 */
	private final int selectedSize = 25;
	private final int unselectedSize = 20;
	private final int selectedColor = 0xFF000000;
	private final int unselectedColor = 0xFF888888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate_sort);
		initView();

	}

	private void initView() {
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDonateSortSexAll = (RelativeLayout) findViewById(R.id.btnDonateSortSexAll);
		btnDonateSortSexMale = (RelativeLayout) findViewById(R.id.btnDonateSortSexMale);
		btnDonateSortSexFemale = (RelativeLayout) findViewById(R.id.btnDonateSortSexFemale);
		btnDonateSortTime = (Button) findViewById(R.id.btnDonateSortTime);
		btnDonateSortPer = (Button) findViewById(R.id.btnDonateSortPer);
		slipDonateFinish = (SlipButton) findViewById(R.id.slipDonateFinish);
		btnDonateSortAllType = (Button) findViewById(R.id.btnDonateSortAllType);
		btnSort = (ImageView) findViewById(R.id.imgActivityDonateCommit);

		textActivityTitle.setText("筛选条件");

		// ===============注冊button點擊事件===============
		btnBack.setOnClickListener(this);
		btnDonateSortSexAll.setOnClickListener(this);
		btnDonateSortSexMale.setOnClickListener(this);
		btnDonateSortSexFemale.setOnClickListener(this);
		btnDonateSortTime.setOnClickListener(this);
		btnDonateSortPer.setOnClickListener(this);
		btnDonateSortAllType.setOnClickListener(this);
		btnSort.setOnClickListener(this);

		// 默认选中状态
		btnDonateSortSexAll
				.setBackgroundResource(R.drawable.btn_pressed);
		btnDonateSortSexMale.setBackgroundResource(R.drawable.btn_normal);
		btnDonateSortSexFemale.setBackgroundResource(R.drawable.btn_normal);
		btnDonateSortTime.setBackgroundResource(R.drawable.btn_pressed);
		btnDonateSortPer.setBackgroundResource(R.drawable.btn_normal);

		linDonateSort = (LinearLayout) findViewById(R.id.linDonateSort);
		linDonateSort.setOnClickListener(this);

		frameDonateSort = (FrameLayout) findViewById(R.id.frameDonateSort);
		frameDonateSort.setOnClickListener(this);

		btnSort.setVisibility(View.VISIBLE);

		// 设置slip的初始状态,没有完成状态
		slipDonateFinish.setCheck(false);

		slipDonateFinish.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					completed = "YES";
				} else {
					completed = "NO";
				}
			}
		});

		// 从缓存中获取数据
		PoolQuery mPoolQuery = (PoolQuery) FenraZoApp.getInstance()
				.withdraw("PoolQuery");

		// 性别
		if (mPoolQuery != null) {
			sex = mPoolQuery.getSex();
			order = mPoolQuery.getOrder();
			completed = mPoolQuery.getCompleted();
			categoryid = mPoolQuery.getCategoryid();
			if (ALL.equals(sex)) {
				btnDonateSortSexAll
						.setBackgroundResource(R.drawable.btn_pressed);
				btnDonateSortSexMale
						.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexFemale
						.setBackgroundResource(R.drawable.btn_normal);
			} else if (MALE.equals(sex)) {
				btnDonateSortSexAll.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexMale
						.setBackgroundResource(R.drawable.btn_pressed);
				btnDonateSortSexFemale
						.setBackgroundResource(R.drawable.btn_normal);
			} else if (FEMALE.equals(sex)) {
				btnDonateSortSexAll.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexMale.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexFemale
						.setBackgroundResource(R.drawable.btn_pressed);
			}

			// 排序方式
			if (TIME.equals(order)) {
				btnDonateSortTime.setBackgroundResource(R.drawable.btn_pressed);
				btnDonateSortPer.setBackgroundResource(R.drawable.btn_normal);
			} else if (PER.equals(order)) {
				btnDonateSortTime.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortPer.setBackgroundResource(R.drawable.btn_pressed);
			}

			// 结束条件
			if ("YES".equals(completed)) {
				slipDonateFinish.setCheck(true);
			}

		}
	}

	/**
	 * Must run only after sortTypes and sortIds are filled; it builds the adapter over them,
	 * selects the given row and draws that row in the selected style.
	 */
	private void initWheelView(int select) {

		hourAdapter = new DonateTypeAdapter(this, sortTypes,
				sortIds);
		sortContent = sortTypes[0];
		wheelView = (WheelView) findViewById(R.id.wv_report_content);
		wheelView.setScrollCycle(false);
		wheelView.setAdapter(hourAdapter);
		wheelView.setSelection(select, true);
		((WheelTextView) wheelView.getSelectedView())
				.setTextColor(selectedColor);
		((WheelTextView) wheelView.getSelectedView())
				.setTextSize(selectedSize);
		wheelView
				.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(TosAdapterView<?> parent,
							View view, int position, long id) {
						((WheelTextView) view).setTextColor(selectedColor);
						((WheelTextView) view).setTextSize(selectedSize);
						// The view's tag is read as its child index within the wheel. Only the
						// children on either side are reset to the unselected style, and the
						// bounds checks keep index±1 inside the child range. For example, with 5
						// children and index 4, only child 3 is restyled.
						int index = Integer
								.parseInt(view.getTag().toString());
						int count = parent.getChildCount();
						if (index < count - 1) {
							((WheelTextView) parent.getChildAt(index + 1))
									.setTextColor(unselectedColor);
							((WheelTextView) parent.getChildAt(index + 1))
									.setTextSize(unselectedSize);
						}
						if (index > 0) {
							((WheelTextView) parent.getChildAt(index - 1))
									.setTextColor(unselectedColor);
							((WheelTextView) parent.getChildAt(index - 1))
									.setTextSize(unselectedSize);
						}
						// One position indexes both arrays, so the title and id stay paired.
						// categoryid changes at once, which keeps the choice even if the overlay
						// is closed by tapping the grey area and not by committing.
						sortContent = sortTypes[position];

						categoryid = sortIds[position];
						selectItem = position;
						btnDonateSortAllType.setText(sortContent);
					}

					@Override
					public void onNothingSelected(TosAdapterView<?> parent) {

					}
				});

	}

	@Override
	public void onClick(View v) {
		// Each clicked view is told apart by its resource id, and every handled case ends in
		// break.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnDonateSortSexAll:
			if (!isVisibleBoolean) {
				sex = ALL;
				btnDonateSortSexAll.setBackgroundResource(R.drawable.btn_pressed);
				btnDonateSortSexMale.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexFemale
						.setBackgroundResource(R.drawable.btn_normal);
			}
			break;
		case R.id.btnDonateSortSexMale:
			if (!isVisibleBoolean) {
				sex = MALE;
				btnDonateSortSexAll.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexMale.setBackgroundResource(R.drawable.btn_pressed);
				btnDonateSortSexFemale
						.setBackgroundResource(R.drawable.btn_normal);
			}
			break;
		case R.id.btnDonateSortSexFemale:
			if (!isVisibleBoolean) {
				sex = FEMALE;
				btnDonateSortSexAll.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexMale.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortSexFemale
						.setBackgroundResource(R.drawable.btn_pressed);
			}
			break;
		case R.id.btnDonateSortTime:
			if (!isVisibleBoolean) {
				order = TIME;
				btnDonateSortTime.setBackgroundResource(R.drawable.btn_pressed);
				btnDonateSortPer.setBackgroundResource(R.drawable.btn_normal);
			}
			break;
		case R.id.btnDonateSortPer:
			if (!isVisibleBoolean) {
				order = PER;
				btnDonateSortTime.setBackgroundResource(R.drawable.btn_normal);
				btnDonateSortPer.setBackgroundResource(R.drawable.btn_pressed);
			}
			break;
		case R.id.btnDonateSortAllType:
			if (!isVisibleBoolean) {
				// The overlay is shown at once while the categories load on the thread-pool
				// executor; every opening loads the list again.
				new WishCategoryTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				linDonateSort.setVisibility(View.VISIBLE);
				isVisibleBoolean = true;
			}

			break;
		// 点击灰色区域隐藏类型选择
		case R.id.linDonateSort:
			// Tapping the grey overlay hides it; INVISIBLE keeps its layout space but stops
			// drawing it.
			if (isVisibleBoolean) {
				linDonateSort.setVisibility(View.INVISIBLE);
				isVisibleBoolean = false;
			}
			break;
		case R.id.imgActivityDonateCommit:
			// Always asks for the first page (0) with 10 items. The query is cached for the next
			// initView and also returned in the result bundle under "result".
			isVisibleBoolean = false;
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			PoolQuery mPoolQuery = new PoolQuery();
			mPoolQuery.setPage(0);
			mPoolQuery.setPagesie(10);
			mPoolQuery.setSex(sex);
			mPoolQuery.setOrder(order);
			mPoolQuery.setCompleted(completed);
			mPoolQuery.setCategoryid(categoryid);
			bundle.putSerializable("result", mPoolQuery);
			FenraZoApp.getInstance().store("PoolQuery", mPoolQuery);

			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the category list off the main thread and turns it into the parallel title and id
	 * arrays that the wheel uses.
	 */
	class WishCategoryTask
			extends
			AsyncTask<String, Void, com.fenrazo.thu.utils.Result<List<Categorie>>> {

		@Override
		protected com.fenrazo.thu.utils.Result<List<Categorie>> doInBackground(
				String... params) {
			// Runs on a worker thread, so the service call does not block the UI.
			return WishService.categories();
		}

		@Override
		protected void onPostExecute(
				com.fenrazo.thu.utils.Result<List<Categorie>> result) {
			super.onPostExecute(result);
			// Runs on the main thread. A fixed "全部"/"0" entry is put first, so index 0 always
			// means all categories. For example, 2 categories from the service give arrays of
			// length 3, and wheel position 2 picks the second category's id.
			if (result.isSuccess()) {
				List<Categorie> list = result.getReturnObj();
				List<String> titles = new ArrayList<>();
				List<String> ids = new ArrayList<>();
				titles.add("全部");
				ids.add("0");
				for (Categorie mWishCategory : list) {
					titles.add(mWishCategory.getTitle());
					ids.add(mWishCategory.getCategoryId());
				}
				sortTypes = titles.toArray(new String[titles.size()]);
				// Sizing with titles.size() works because both lists gain an entry on each step
				// and so always have the same length.
				sortIds = ids.toArray(new String[titles.size()]);
				initWheelView(selectItem);
			} else {
				// On failure the service message is shown as a centred toast, and the wheel is not
				// rebuilt.
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}
	}

}
