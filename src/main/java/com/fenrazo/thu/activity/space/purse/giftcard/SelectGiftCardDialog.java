/*
 * Shows a popup list of the user's gift cards and, when one is tapped, records the choice in the
 * GiftCardInfo preferences and updates the payment screen. The constructor inflates the layout,
 * binds the views, wires the click handler and then starts SelectGiftCardTask. That task's result
 * fills the list adapter on the UI thread. The click handler compares the chosen card's balance
 * with the amount saved under "money" in the same preferences to decide whether a shortfall is
 * shown.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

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
import com.fenrazo.thu.utils.SharedUtils;

import java.util.List;

public class SelectGiftCardDialog  extends Dialog {

    protected static final String TAG = "BuyGiftCardDialog";

    private RoundAndIndicatorView indicatorView;

    private OnSelectFlowerListener listener;

    private ListView listView;
    private SelectGiftCardAdapter adapter;
    private List<GiftCard> giftList;
    /**
     * Page index sent to the service; nothing in this class changes it, so only page 0 is ever
     * requested.
     */
    private int page=0;
    private String giftCardId;
    private String cardId;
    private String uid;
    private int balance;
    private int serverMoney;
    private List<ShoppingCart.ServicePackage> returns;
    private ServerPack2Activity serverPack;

    public SelectGiftCardDialog(Context context,String uid) {
        super(context, R.style.menudialog);
        setContentView(R.layout.dialog_buy_flower_list);
        this.uid = uid;
        setCanceledOnTouchOutside(true);
        returns = ServerPack2Activity.returns;
        // findViewById only works after setContentView, and the click handler uses listView, so
        // findView must run before viewSetting; the task starts last so the list already exists
        // when its result arrives.
        findView();
        viewSetting();
        new SelectGiftCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void findView() {
        listView = (ListView) findViewById(R.id.lv_flowerlist);
        indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
        indicatorView.setTriangleDown(false);
    }

    private void viewSetting() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftCard giftCard = (GiftCard) adapter.getItem(position);
                cardId = giftCard.getCardId();
                giftCardId = giftCard.getId();
                // parseInt throws NumberFormatException for a balance that is not a whole number,
                // such as "12.50".
                balance = Integer.parseInt(giftCard.getBalance());
                new SharedUtils("GiftCardInfo").setString("giftCardId",giftCardId);
                new SharedUtils("GiftCardInfo").setString("balance",giftCard.getBalance());
                // The amount due is read back from the same preference file and must already be
                // stored there under "money"; a missing or non-integer value makes parseInt throw.
                serverMoney = Integer.parseInt(new SharedUtils("GiftCardInfo").getString("money"));
                serverPack = new ServerPack2Activity();
                // A non-negative difference means the card covers the amount: balance 80 with
                // money 50 hides the text and shows the image, while balance 30 with money 50
                // shows "-￥20.00".
                if ((balance-serverMoney)>=0){
                    serverPack.textView.setVisibility(View.GONE);
                    serverPack.imageView.setVisibility(View.VISIBLE);
                }else {
                    serverPack.textView.setVisibility(View.VISIBLE);
                    serverPack.textView.setText("-￥"+(serverMoney-balance)+".00");
                    serverPack.imageView.setVisibility(View.GONE);
                }
                // The card number (cardId) is shown here, while the record id (getId) is what was
                // saved to preferences.
                serverPack.comment_content.setText(cardId);
                dismiss();
            }
        });
    }

    public void setOnSelectFlowerListener(OnSelectFlowerListener listener) {
        this.listener = listener;
    }

    /**
     * 设置背景箭头的显示信息
     *
     * @param isTriangleDown  是否显示在底部
     * @param backgroundColor 背景颜色
     * @param offset          位置偏移
     */
    public void setBackgroundSetting(boolean isTriangleDown, String backgroundColor, float offset) {
        indicatorView.setTriangleDown(isTriangleDown);
        indicatorView.setBackgroundColor(backgroundColor);
        indicatorView.setTriangleOffset(offset);
    }

    public interface OnSelectFlowerListener {
        /**
         * 选择送的鲜花
         *
         * @param selectedFlower 送的鲜花
         */
        public void onSelectFlower(GiftBuyInfo selectedFlower);
    }
    class SelectGiftCardTask extends AsyncTask<String,Void,Result<List<GiftCard>>>{

        @Override
        protected Result<List<GiftCard>> doInBackground(String... params) {
            // Requests cards for the uid from LocalUserService rather than the uid passed to the
            // constructor.
            return GiftCardService.ybangDGiftcard(10,page,"All","All","All","YES", LocalUserService.getUid());
        }

        @Override
        protected void onPostExecute(Result<List<GiftCard>> listResult) {
            super.onPostExecute(listResult);
            // On failure no adapter is set, so the list stays empty and no click can reach the
            // null adapter.
            if (listResult.isSuccess()){
                giftList = listResult.getReturnObj();
                adapter = new SelectGiftCardAdapter(getContext(),giftList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
