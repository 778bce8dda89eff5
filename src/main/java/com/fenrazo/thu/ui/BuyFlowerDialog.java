/*
 * Shows the gift shelf in a dialog and buys whichever gift the user taps. The constructor inflates
 * the layout, wires the list, and starts a background load of the shelf whose result fills the
 * adapter or is shown as a toast. A tap starts a purchase task on the thread pool for the stored
 * uid and the tapped gift's id. On success the registered listener receives the purchase info, on
 * failure the message is toasted, and in both cases the dialog then closes.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.ui.adapter.SelectFlowerAdapter;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class BuyFlowerDialog extends Dialog {

    private ListView listView;
    private SelectFlowerAdapter adapter;
    /**
     * Buyer id passed to every purchase started from this dialog.
     */
    private String uid;
    private RoundAndIndicatorView indicatorView;
    /**
     * Optional; a successful purchase with no listener set only closes the dialog.
     */
    private OnSelectFlowerListener listener;
    
    public BuyFlowerDialog(Context context, String uid) {
        super(context,R.style.menudialog);
        setContentView(R.layout.dialog_buy_flower_list);
        this.uid = uid;
        setCanceledOnTouchOutside(true);
        findView();
        viewSetting();
        // The shelf load starts as soon as the dialog is built, so the list stays empty until the
        // task posts its result, and stays empty if the load fails.
        new LoadGiftShellTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    private void findView() {
        listView = (ListView) findViewById(R.id.lv_flowerlist);
        indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
    }
    
    private void viewSetting() {
        adapter = new SelectFlowerAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Gift gift = (Gift) adapter.getItem(position);
                // The purchase task reads params[0] as the uid and params[1] as the gift id, so
                // the argument order here must match.
                new BuyGift().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        uid,gift.getGiftId());
            }
        });
    }
    
    public void setOnSelectFlowerListener(OnSelectFlowerListener listener){
        this.listener = listener;
    }
    /**
     * 丛Dialog 角度，颜色，偏移角度
     * @param isTriangleDown
     * @param backgroundColor
     * @param Offset
     */
    public void setBackgroundSetting(boolean isTriangleDown,String backgroundColor,float Offset){
        // Passes the three settings straight to the indicator view; findView assigns indicatorView
        // in the constructor, so this may be called any time after construction.
        this.indicatorView.setTriangleDown(isTriangleDown);
        this.indicatorView.setBackgroundColor(backgroundColor);
        this.indicatorView.setTriangleOffset(Offset);
    }
    
    class LoadGiftShellTask extends AsyncTask<Void, Void, Result<List<Gift>>> {

        @Override
        protected Result<List<Gift>> doInBackground(Void... params) {
            Result<List<Gift>> result = GiftService.shelf();
            return result;
        }

        @Override
        protected void onPostExecute(Result<List<Gift>> listResult) {
            super.onPostExecute(listResult);
            // Runs on the UI thread, so the adapter is updated and refreshed here rather than in
            // doInBackground.
            if (listResult.isSuccess()) {
                List<Gift> giftList = listResult.getReturnObj();
                adapter.addGiftList(giftList);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    class BuyGift extends AsyncTask<String, Void, Result<GiftBuyInfo>> {

        private View view;
        @Override
        protected Result<GiftBuyInfo> doInBackground(String... params) {
            // Order fixed by the item click handler: uid first, gift id second.
            String uid = params[0];
            String giftid = params[1];
            Result<GiftBuyInfo> result = GiftService.buy(uid, giftid);
            return result;
        }

        @Override
        protected void onPostExecute(Result<GiftBuyInfo> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                GiftBuyInfo gbi = result.getReturnObj();
                if(listener!=null){
                    listener.onSelectFlower(gbi);
                }
            } else {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Closing happens after both success and failure, so each tap ends the dialog once the
            // purchase answers.
            dismiss();
        }
    }
    
    public interface OnSelectFlowerListener {
        
        void onSelectFlower(GiftBuyInfo grp);
    }
}
