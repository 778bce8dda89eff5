/*
 * Shows gift card face values in a dialog that reuses the flower list layout, and hands the tapped
 * value back through static members of BuyGiftCardActivity. The constructor wires the list, calls
 * setTriangleDown(false) on the indicator, and starts a background fetch of the card list. That
 * result either fills the adapter or is shown as a toast. A tap stores the card's face value in
 * this dialog's public field and in the activity's static field, sets the activity's static button
 * text, and closes the dialog.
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
import com.fenrazo.thu.activity.space.purse.giftcard.BuyGiftCardActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.adapter.SelectFaceValueAdapter;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.utils.Result;

import java.util.List;

/**
 * 交易对话框
 */
public class BuyGiftCardDialog extends Dialog {

    private ListView listView;
    private SelectFaceValueAdapter adapter;
    private String uid;
    private RoundAndIndicatorView indicatorView;
    private OnSelectFlowerListener listener;
    private BuyGiftCardActivity gct;
    /**
     * Last face value tapped; stays null until a list item is clicked.
     */
    public String faceValue;
    protected static final String TAG = "BuyGiftCardDialog";

    public BuyGiftCardDialog(Context context, String uid) {
        super(context, R.style.menudialog);
        setContentView(R.layout.dialog_buy_flower_list);
        this.uid = uid;
        setCanceledOnTouchOutside(true);
        findView();
        viewSetting();
        // The fetch starts immediately, so the list is empty until the task posts, and stays empty
        // if the fetch fails.
        new LoadGiftCardShellTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.lv_flowerlist);
        indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
        // Default orientation set during construction; a later setBackgroundSetting call overrides
        // it.
        indicatorView.setTriangleDown(false);
    }

    private void viewSetting() {
        adapter = new SelectFaceValueAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftCard giftCard = (GiftCard) adapter.getItem(position);
                faceValue = giftCard.getFaceValue();
                gct = new BuyGiftCardActivity();
                // Both assignments go through static members, so the selected value reaches
                // whichever BuyGiftCardActivity screen owns selectBut; if selectBut is still null,
                // the click throws a NullPointerException.
                BuyGiftCardActivity.faceValue = faceValue;
                BuyGiftCardActivity.selectBut.setText(faceValue);
                // The dialog closes on every tap, so one selection ends it.
                dismiss();
            }
        });
    }

    public void setOnSelectFlowerListener(OnSelectFlowerListener listener) {
        this.listener = listener;
    }

    /**
     * 丛Dialog 角度，颜色，偏移角度
     * 
     * @param isTriangleDown
     * @param backgroundColor
     * @param Offset
     */
    public void setBackgroundSetting(boolean isTriangleDown, String backgroundColor, float Offset) {
        // Overrides the orientation set in findView along with the colour and triangle offset.
        indicatorView.setTriangleDown(isTriangleDown);
        indicatorView.setBackgroundColor(backgroundColor);
        indicatorView.setTriangleOffset(Offset);
    }

    class LoadGiftCardShellTask extends AsyncTask<Void, Void, Result<List<GiftCard>>> {

        @Override
        protected Result<List<GiftCard>> doInBackground(Void... params) {
            Result<List<GiftCard>> result = GiftCardService.giftCardList();
            return result;
        }

        @Override
        protected void onPostExecute(Result<List<GiftCard>> listResult) {
            super.onPostExecute(listResult);
            // Runs on the UI thread, so adapter changes and the toast happen here; a failure
            // leaves the list unchanged.
            if (listResult.isSuccess()) {
                List<GiftCard> giftList = listResult.getReturnObj();
                adapter.addGiftList(giftList);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface OnSelectFlowerListener {

        void onSelectFlower(GiftBuyInfo grp);
    }
}
