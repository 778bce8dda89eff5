/*
 * Supplies text labels to the wheel picker, each a centred WheelTextView spanning the full width
 * with a fixed height. The height starts as 50 dip and each constructor converts it to pixels for
 * the given context. getItem builds a new view on each call rather than returning the label
 * string.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrazo.thu.ui.wheel.TosGallery;
import com.fenrazo.thu.ui.wheel.WheelTextView;
import com.fenrazo.thu.utils.Utils;

public class DonateTypeAdapter extends BaseAdapter {

    /**
     * Holds dip until a constructor runs, then the pixel height used for every row.
     */
    private int mHeight = 50;
    private String[] mData = null;
    private Context mcontent;
    private String[] categoryids;

    public DonateTypeAdapter(Context context, String[] data) {
        mHeight = Utils.dipToPx(context, mHeight);
        mData = data;
        mcontent = context;
    }

    public DonateTypeAdapter(Context context, String[] data, String[] categoryids) {
        mHeight = Utils.dipToPx(context, mHeight);
        mData = data;
        mcontent = context;
        this.categoryids = categoryids;
    }

    @Override
    public int getCount() {
        // A null label array gives 0 rows.
        return mData != null ? mData.length : 0;
    }

    @Override
    public View getItem(int position) {
        // The item is a newly built view, not the label, so callers get a View.
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WheelTextView textView = null;
        // Only a new view gets layout params and centring; a recycled one already has them and
        // must be a WheelTextView.
        if (convertView == null) {
            convertView = new WheelTextView(mcontent);
            convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
            textView = (WheelTextView) convertView;
            textView.setGravity(Gravity.CENTER);
        }
        String text = mData[position];
        // Recycled path: the view itself is the text view, no holder needed.
        if (textView == null) {
            textView = (WheelTextView) convertView;
        }
        textView.setText(text);
        return convertView;
    }

}
