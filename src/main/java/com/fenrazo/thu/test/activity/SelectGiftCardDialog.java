/*
 * Shows a popup list of the user's gift cards; tapping one applies it to the ServerPack2Activity
 * checkout screen through that activity's static views. The constructor inflates the layout, finds
 * the views, installs the item click handler and then starts SelectGiftCardTask. That task fetches
 * cards off the main thread and fills the list through a SelectGiftCardAdapter. The click handler
 * saves the chosen card id and balance in shared preferences. It then compares the balance with
 * the stored service price, shows either a shortfall or an image, and closes the dialog.
 */
package com.fenrazo.thu.test.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.model.ShoppingCart;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.RoundAndIndicatorView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;

import java.util.List;

/**
 * 自定义选择电子卡对话框
 * 
 */
public class SelectGiftCardDialog extends Dialog {
	protected static final String TAG = "BuyGiftCardDialog";

	private ListView listView;// 显示列表
	private SelectGiftCardAdapter adapter;// 适配器
	private List<GiftCard> giftList;// 电子卡列表

	private RoundAndIndicatorView indicatorView;

	private OnSelectFlowerListener listener;// 选择监听

	private int page = 0;// 页数
	private String uid;
	private String cardId;
	private String giftCardId;
	private int serverMoney;
	private int balance;
	private ServerPack2Activity serverPack;
	private List<ShoppingCart.ServicePackage> returns;

	public SelectGiftCardDialog(Context context, String uid) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_buy_flower_list);
		this.uid = uid;
		setCanceledOnTouchOutside(true);
		returns = ServerPack2Activity.returns;
		findView();
		// viewSetting runs before the task starts; the adapter field is only set in onPostExecute,
		// so no row can be tapped before the list has loaded.
		viewSetting();
		// 显示电子卡列表
		new SelectGiftCardTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.lv_flowerlist);
		indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
		indicatorView.setTriangleDown(false);
	}

	private void viewSetting() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				GiftCard giftCard = (GiftCard) adapter.getItem(position);
				cardId = giftCard.getCardId();
				giftCardId = giftCard.getId();
				// The balance and the stored "money" value are parsed as whole numbers; a
				// non-numeric string throws NumberFormatException inside the click.
				balance = Integer.parseInt(giftCard.getBalance());
				SharedPreferenceUtils.store("giftCardId", giftCardId);
				SharedPreferenceUtils.store("balance", giftCard.getBalance());

				serverMoney = Integer.parseInt(SharedPreferenceUtils
						.getString("money"));
				serverPack = new ServerPack2Activity();

				// Example: a balance of 300 against money of 500 fails the check and shows
				// "-￥200.00". A balance of 500 or more hides that text and shows the image
				// instead.
				if (balance - serverMoney >= 0) {
					ServerPack2Activity.textView.setVisibility(View.GONE);
					ServerPack2Activity.imageView.setVisibility(View.VISIBLE);
				} else {

					ServerPack2Activity.textView.setVisibility(View.VISIBLE);
					ServerPack2Activity.textView.setText("-￥"
							+ (serverMoney - balance) + ".00");
					ServerPack2Activity.imageView.setVisibility(View.GONE);
				}
				// Writes the chosen card number into the checkout screen's comment_content view.
				ServerPack2Activity.comment_content.setText(cardId);

				dismiss();

			}
		});

	}

	/** 设置选择监听 **/
	public void setOnSelectFlowerListener(OnSelectFlowerListener listener) {
		this.listener = listener;
	}

	/** 设置背景三角朝向、颜色、三角偏移量 **/
	public void setBackgroundSetting(boolean isTriangleDown,
			String backgroundColor, float offset) {
		indicatorView.setTriangleDown(isTriangleDown);
		indicatorView.setBackgroundColor(backgroundColor);
		indicatorView.setTriangleOffset(offset);
	}

	/**
	 * 选择电子卡
	 */
	class SelectGiftCardTask extends
			AsyncTask<String, Void, Result<List<GiftCard>>> {

		@Override
		protected Result<List<GiftCard>> doInBackground(String... params) {

			// Requests 10 cards at the current page field, which starts at 0, with the three "All"
			// filters and the "YES" flag, for the logged-in user's uid.
			Result<List<GiftCard>> returnMenu = GiftCardService
					.ybangDGiftcard(10, page, "All", "All", "All", "YES",
							LocalUserService.getUid());
			return returnMenu;
		}

		@Override
		protected void onPostExecute(Result<List<GiftCard>> result) {

			super.onPostExecute(result);
			// On failure nothing is shown and the list stays empty.
			if (result.isSuccess()) {
				giftList = result.getReturnObj();
				adapter = new SelectGiftCardAdapter(getContext(), giftList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}

	}

	public interface OnSelectFlowerListener {
		void onSelectFlower(GiftBuyInfo info);
	}
}
