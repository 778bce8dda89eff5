/*
 * Lists the gifts available for purchase, one text row per Gift showing its intro and price. Rows
 * are recycled through a ViewHolder on the row tag, so the single TextView is looked up only when
 * a row is first inflated.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Gift;

import java.util.List;

public class BuyFlowerAdapter extends BaseAdapter {

    private List<Gift> gifts;
    private Context context;

    public BuyFlowerAdapter(Context context, List<Gift> gifts) {
        this.gifts = gifts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The gift list must be non-null; an empty list simply yields no rows.
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_buy_flower, null);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.groupItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each row reads intro, slash, yuan sign, price; for intro "Rose" and price 5 it shows
        // "Rose/￥5".
        viewHolder.tv.setText(gifts.get(position).getIntro() + "/"
                + "￥" + gifts.get(position).getPrice());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv;
    }

}
