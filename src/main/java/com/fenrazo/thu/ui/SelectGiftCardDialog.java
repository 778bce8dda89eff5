/*
 * Lets the user pick a gift card from a list loaded in the background, then pushes the choice back
 * into ServerPack2Activity. The constructor sets the layout, points the indicator triangle up and
 * starts the fetch. On success the list gets its adapter. A tap stores the card's id and balance
 * under the GiftCardInfo preferences and compares the balance with the stored "money" amount. It
 * then updates the activity's static views and closes the dialog.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.giftcard.ServerPack2Activity;
import com.fenrazo.thu.activity.space.purse.giftcard.adapter.SelectGiftCardAdapter;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.model.ShoppingCart.ServicePackage;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;

import java.util.List;

public class SelectGiftCardDialog extends Dialog{

	protected static final String TAG = "BuyGiftCardDialog";
	private ListView listView;
	private SelectGiftCardAdapter adapter;
	private OnSelectFlowerListener listener;
	private RoundAndIndicatorView indicatorView;
	private int page = 0;
	private List<GiftCard> giftList;
	private int balance;
	private String cardId;
	private String giftCardId;
	private ServerPack2Activity serverPack;
	private int serverMoney;
    private List<ServicePackage>  returns;
    private String uid;
	
	
	/**
	 * SelectGiftCardDialog 构造函数
	 * @param context 上下文
	 * @param uid 
	 */
	public SelectGiftCardDialog(Context context,String uid) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_buy_flower_list);
		this.uid = uid;
		setCanceledOnTouchOutside(true);//true.可以使用点击Ondialog以外的地方取消程序false:不可取消.
		// Read from a static field of ServerPack2Activity, so it holds whatever that class has
		// when the dialog is built.
		returns = ServerPack2Activity.returns;
		findView();
		viewSetting();
		// Uses the shared thread pool instead of the default serial executor, so the fetch does
		// not wait behind other AsyncTasks.
		new SelectGiftCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 获取控件
	 */
	private void findView(){
		listView = (ListView) findViewById(R.id.lv_flowerlist);
		indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
		indicatorView.setTriangleDown(false);
	}
	/**
	 * 设置ListView
	 */
	private void viewSetting(){
		// 设置Item的点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			//position点击的其实位置从0开始-1下标
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				GiftCard card = (GiftCard) adapter.getItem(position);
				cardId = card.getCardId();
				giftCardId = card.getId();
				// Integer.parseInt throws NumberFormatException if the balance, or the stored
				// money below, is not a plain integer string such as "12.50".
				balance = Integer.parseInt(card.getBalance());
				new SharedUtils("GiftCardInfo").setString("giftCardId", giftCardId, true);
				new SharedUtils("GiftCardInfo").setString("balance", 
						card.getBalance(), true);
				serverMoney = Integer.parseInt(new SharedUtils("GiftCardInfo").getString("money",true));
				serverPack = new ServerPack2Activity();
				if(balance-serverMoney>=0){
					ServerPack2Activity.textView.setVisibility(View.GONE);
					ServerPack2Activity.imageView.setVisibility(View.VISIBLE);
				}else{
					ServerPack2Activity.textView.setVisibility(View.VISIBLE);
					ServerPack2Activity.textView.setText("-\uffe5"+(serverMoney-balance)+".00");	
					ServerPack2Activity.imageView.setVisibility(View.GONE);
				}
				// These are static views on ServerPack2Activity, so that activity must have
				// assigned them before any card is tapped.
				ServerPack2Activity.comment_content.setText(cardId);
				dismiss();
			}
		});
		
	}
	/**
	 * 设置道具列表选择监听器
	 * @param listener
	 */
	public void setOnSelectFlowerListener(OnSelectFlowerListener listener){
		this.listener = listener;
	}
	
	

	/**
	 * 购买鲜花对外公布接口
	 *
	 */
	public interface OnSelectFlowerListener{
		void onSelectFlower(GiftBuyInfo giftBuyInfo);
	}
	
	/**
	 * 对话框背景设置
	 * @param triangleDown 三角形标记是否朝下
	 * @param color 矩形背景颜色（非三角形）
	 * @param offset 三角形偏移量
	 */
	public void setBackgroundSetting(boolean triangleDown,String color, float offset){
		indicatorView.setTriangleDown(triangleDown);
		indicatorView.setBackgroundColor(color);
		indicatorView.setTriangleOffset(offset);
	}
	
	/**
	 * 异步任务 请求礼品卡数据
	 *
	 */
	class SelectGiftCardTask extends AsyncTask<String, Void, Result<List<GiftCard>>>{

		@Override
		protected Result<List<GiftCard>> doInBackground(String... params) {
			
		      // Asks for page 0 with ten cards and the fixed filter values, for the uid from
		      // LocalUserService.
		      Result<List<GiftCard>> ybangDGiftcard = GiftCardService.ybangDGiftcard(10, page, "All", "All", "All", "YES", LocalUserService.getUid());
				return ybangDGiftcard;
		}
		
		@Override
		protected void onPostExecute(Result<List<GiftCard>> result) {
			super.onPostExecute(result);
			// On failure nothing is shown and adapter stays null. The list then has no items, so
			// the click handler cannot run against a null adapter.
			if(result.isSuccess()){
				giftList =result.getReturnObj();
				adapter = new SelectGiftCardAdapter(getContext(), giftList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
}
