/*
 * Lets a logged-in user buy flowers with the account balance. initView builds a list adapter over
 * the gifts list. loadNetWork sends users without a uid to login, otherwise starts the shelf load
 * and asks the app's balance object for the balance. Tapping a shelf item opens a confirm dialog
 * whose OK button starts BuyTask with that gift's id, and both the balance callback and a
 * successful purchase refresh the labels through showBalance.
 */
package com.fenrazo.thu.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.BuyFlowerAdapter;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买鲜花：列出鲜花货架，用账户余额购买，显示余额和拥有的鲜花数
 */
public class BuyflowerActivity extends BaseActivity {

	private TextView tvBalance, tvFlowerNum;
	private ListView lvShelf;
	private List<Gift> gifts;
	private BuyFlowerAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_buy_flower);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "购买鲜花", 0);
		tvBalance = (TextView) findViewById(R.id.tv_buy_flower_balance);
		tvFlowerNum = (TextView) findViewById(R.id.tv_buy_flower_num);
		lvShelf = (ListView) findViewById(R.id.lv_flower_shelf);
		// The adapter keeps this same list instance, so ShelfTask refills it in place and notifies
		// the adapter instead of replacing it.
		gifts = new ArrayList<Gift>();
		adapter = new BuyFlowerAdapter(this, gifts);
		lvShelf.setAdapter(adapter);
	}

	@Override
	protected void loadNetWork() {
		// Without a uid nothing is loaded: the screen opens login and closes itself, and the
		// return keeps the shelf and balance requests from starting.
		if (LocalUserService.getUid() == null) {
			FenraZoApp.toast("请先登录！");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		new ShelfTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		FenraZoApp.getBalance().loadBalance(this, new FenraZoApp.onOptionResult() {

			@Override
			public void onResult() {
				// Values are read from the shared app balance object when its load reports back,
				// not passed in by the callback.
				showBalance(String.valueOf(FenraZoApp.getBalance().getBalance()),
						String.valueOf(FenraZoApp.getBalance().getGiftNum()));
			}
		});
	}

	@Override
	protected void onListener() {
		lvShelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Declared final so the dialog's OK handler can use the tapped gift later.
				final Gift gift = (Gift) adapter.getItem(position);
				new AlertDialog.Builder(BuyflowerActivity.this)
						.setTitle("提示")
						.setMessage("确认用余额￥" + gift.getPrice() + "购买"
								+ gift.getIntro() + "吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// When the inherited clickSwitch flag is set the purchase
										// is skipped, though the dialog still closes.
										if (!clickSwitch) {
											new BuyTask().executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													gift.getGiftId());
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});
	}

	@Override
	protected void close() {

	}

	/**
	 * A null argument leaves that label's current text as it is, so a partial reply does not blank
	 * it.
	 */
	private void showBalance(String balance, String flowerNum) {
		if (balance != null) {
			tvBalance.setText("账户余额：￥" + balance);
		}
		if (flowerNum != null) {
			tvFlowerNum.setText("我的鲜花：" + flowerNum + "朵");
		}
	}

	/**
	 * 加载鲜花货架
	 */
	class ShelfTask extends AsyncTask<Void, Void, Result<List<Gift>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<List<Gift>> doInBackground(Void... params) {
			return GiftService.shelf();
		}

		@Override
		protected void onPostExecute(final Result<List<Gift>> result) {
			super.onPostExecute(result);
			closeLoading();
			// The list is replaced only when the call succeeded and returned a list; otherwise the
			// server message is shown, or a default one when it is blank, and the old items stay.
			if (result.isSuccess() && result.getReturnObj() != null) {
				gifts.clear();
				gifts.addAll(result.getReturnObj());
				adapter.notifyDataSetChanged();
			} else {
				FenraZoApp.toast(StringUtils.isBlank(result.getMsg()) ? "获取鲜花列表失败！"
						: result.getMsg());
			}
		}
	}

	/**
	 * 用余额购买鲜花
	 */
	class BuyTask extends AsyncTask<String, Void, Result<GiftBuyInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<GiftBuyInfo> doInBackground(String... params) {
			// params[0] is the gift id passed in from the dialog; the uid is read again here on
			// the worker thread.
			return GiftService.buy(LocalUserService.getUid(), params[0]);
		}

		@Override
		protected void onPostExecute(final Result<GiftBuyInfo> result) {
			super.onPostExecute(result);
			closeLoading();
			// resultOk picks isok or isNO; isok still checks result.isSuccess itself, and only
			// then shows the new balance and flower count from the returned info, if any.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						FenraZoApp.toast("购买成功！");
						GiftBuyInfo info = result.getReturnObj();
						if (info != null) {
							showBalance(info.getBalance(), info.getGiftNum());
						}
					} else {
						FenraZoApp.toast(StringUtils.isBlank(result.getMsg()) ? "购买失败，请稍后重试！"
								: result.getMsg());
					}
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("购买鲜花出错了！");
				}
			});
		}
	}
}
