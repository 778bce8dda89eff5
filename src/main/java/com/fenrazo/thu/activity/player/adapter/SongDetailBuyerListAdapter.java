/*
 * Lists the purchase records (Sales) for a song, one row per sale, showing the buyer's icon,
 * nickname, purchase time and price. Rows come from item_song_detail_buy with a ViewHolder on the
 * tag. Sizing and the icon click listener are set up only on inflate. Each bind stores the current
 * Sales on the icon tag, and the listener uses that buyer's id as the "uid" extra when it opens
 * NewMySpaceActivity. formatDateToString turns the sale's ctime into "month-day hour:minute" text.
 */
package com.fenrazo.thu.activity.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.model.SongDetailBuyer;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.NewHttpUtils_2;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class SongDetailBuyerListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Overwritten on every getView call, so it is only meaningful while that call is running.
     */
    private SongDetailBuyer.Sales sales;

    private List<SongDetailBuyer.Sales> buyerItem;

    class ViewHolder {
        private ImageView user_icon;
        private TextView name;
        private TextView data;
        private TextView price;
        private ImageView line;// 分割线
    }

    public SongDetailBuyerListAdapter(Context context, List<SongDetailBuyer.Sales> Buyer) {
        this.context = context;
        this.buyerItem = Buyer;
    }

    @Override
    public int getCount() {
        // A null list is treated as having no rows.
        return buyerItem != null ? buyerItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Sales entry; the entry itself is at
        // buyerItem.get(position).
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View currentView, ViewGroup view) {
        // In this case getCount is 0, so a list view will not normally ask for a row.
        if (buyerItem == null || buyerItem.size() <= 0) {
            return currentView;
        }

        sales = buyerItem.get(position);
        ViewHolder viewHolder;

        if (currentView == null) {
            currentView = View
                    .inflate(context, R.layout.item_song_detail_buy, null);
            viewHolder = new ViewHolder();

            viewHolder.user_icon = (ImageView) currentView
                    .findViewById(R.id.imageview_user_icon);

            ViewSetting.setViewSize(viewHolder.user_icon, 60, 60);
			ViewSetting.setViewLeftMargin(viewHolder.user_icon, 20, 1);
			ViewSetting.setViewTopMargin(viewHolder.user_icon, 22, 1);
            // The listener is attached once per inflated view. Because it reads the tag at click
            // time, a recycled view opens the buyer it currently shows.
            viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // the row's own sale is kept on the icon, the field only holds the last bound one
                    SongDetailBuyer.Sales clicked = (SongDetailBuyer.Sales) v.getTag();
                    Intent intent = new Intent(context, NewMySpaceActivity.class);
                    intent.putExtra("uid", clicked.getCustomer().getId());
                    context.startActivity(intent);
                }
            });

            viewHolder.name = (TextView) currentView
                    .findViewById(R.id.textview_name);
			ViewSetting.setTextSize(viewHolder.name, 25);
			ViewSetting.setViewLeftMargin(viewHolder.name, 10, 2);
			ViewSetting.setViewTopMargin(viewHolder.name, 27, 2);

            viewHolder.data = (TextView) currentView
                    .findViewById(R.id.textview_data);
			ViewSetting.setTextSize(viewHolder.data, 23);
			ViewSetting.setViewLeftMargin(viewHolder.data, 10, 2);

            viewHolder.price = (TextView) currentView
                    .findViewById(R.id.textview_price);
			ViewSetting.setTextSize(viewHolder.price, 24);
			ViewSetting.setViewRightMargin(viewHolder.price, 10, 1);

            viewHolder.line = (ImageView) currentView
                    .findViewById(R.id.view_line);
			ViewSetting.setViewSize(viewHolder.line, 2, 0);
			ViewSetting.setViewTopMargin(viewHolder.line, 10, 1);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }

        // Refreshed on every bind, so the icon's click listener always sees this row's sale.
        viewHolder.user_icon.setTag(sales);
        // Loads the buyer's icon URL into the icon view, using default_user as the drawable
        // argument and two 80.0F size values.
        NewHttpUtils_2.imageThumb(viewHolder.user_icon,
                R.drawable.default_user,
                80.0F,
                80.0F,
                sales.getCustomer().getIcon());
        viewHolder.name.setText(sales.getCustomer().getNickname());
        viewHolder.data.setText(formatDateToString(sales.getCtime()));
        // The price is shown exactly as the getter returns it, with "￥" in front.
        viewHolder.price.setText("￥" + sales.getPrice());
        return currentView;
    }

    /**
     * Uses entries 1 to 4 of the DateUtils.getYYMMDD array as month, day, hour and minute. Only
     * the minute is padded. For example, month 3, day 7, hour 9 and minute 5 become "3-7 9:05",
     * not "03-07 09:05".
     */
    private String formatDateToString(int date) {
        int timestamp[] = DateUtils.getYYMMDD(date);
        int month = timestamp[1];
        int day = timestamp[2];
        int hour = timestamp[3];
        int minute = timestamp[4];
        String minuteStr = new StringBuilder(String.valueOf(minute)).toString();
        // Minutes 0 to 9 get a leading zero, so 5 becomes "05"; 10 and above are left as they are.
        if (Integer.parseInt(minuteStr) < 10)
            minuteStr = "0" + minuteStr;
        return new StringBuilder(String.valueOf(month)).append("-").append(day)
                .append(" ").append(hour).append(":").append(minuteStr).toString();
    }

}
