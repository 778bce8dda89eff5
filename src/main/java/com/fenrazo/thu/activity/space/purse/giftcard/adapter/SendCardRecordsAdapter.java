/*
 * List adapter that shows one row per sent gift card, with the card number, the recipient phone
 * and the record time as a formatted date. Rows reuse recycled views through a ViewHolder stored
 * in each view's tag, and addGiftList appends to the same list the adapter reads from.
 */
package com.fenrazo.thu.activity.space.purse.giftcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.GiftCard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @describe 赠送礼品卡Adapter
 */
public class SendCardRecordsAdapter extends BaseAdapter {
    private static final String TAG = "SendCardRecordsAdapter";

    private List<GiftCard> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public SendCardRecordsAdapter(Context context, List<GiftCard> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(this.context);
    }
    /**
     * Appends to the backing list without calling notifyDataSetChanged, so the caller must do that
     * before the new rows appear.
     */
    public void addGiftList(List<GiftCard> giftCardList){
        list.addAll(giftCardList);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available: the layout is inflated and its
        // views are cached in a ViewHolder; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_sendpresent, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item1 = (TextView) convertView.findViewById(R.id.presentId);
            viewHolder.tv_item2 = (TextView) convertView.findViewById(R.id.send_phoneNum);
            viewHolder.tv_item3 = (TextView) convertView.findViewById(R.id.send_data);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GiftCard giftCard = list.get(position);

        //显示礼品卡id
        viewHolder.tv_item1.setText(giftCard.getCardId());
        viewHolder.tv_item2.setText(giftCard.getPhone());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // The record time is treated as seconds and multiplied by 1000 for Date's milliseconds, so
        // "60" becomes 60000 ms, one minute after the epoch in the default time zone. A
        // non-numeric value makes parseLong throw.
        String date = sdf.format(new Date(Long.parseLong(giftCard.getRecordTime()) * 1000));
        viewHolder.tv_item3.setText(date);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_item1;
        private TextView tv_item2;
        private TextView tv_item3;
    }
}
