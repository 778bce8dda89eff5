/*
 * Feeds a list of Studio records to a list widget, one row per studio, built from the item_coach
 * layout with a name, a training area line, a training mode line and an icon loaded in the
 * background by ImageLoader. Rows are recycled: the four child views are looked up once, cached in
 * a ViewHolder kept as the row's tag, and read back on reuse. getView fetches its item through
 * getItem, so its range check decides whether a row is bound at all.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Studio;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @describe:工作室适配器
 *
 */
public class CoachAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as given, not copied, so later changes to the caller's list show up on the next redraw.
     */
    private List<Studio> teacherList;

    public CoachAdapter(Context content, List<Studio> list) {
        context = content;
        teacherList = list;
    }

    @Override
    public int getCount() {
        return teacherList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as -1 or size(), give null instead of throwing, and getView
        // then skips binding.
        if (position < teacherList.size() && position >= 0) {
            return teacherList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row needs inflating and view lookups; a recycled row already carries its
        // holder, set as its tag a few lines below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coach, null);
            viewHolder = new ViewHolder();
            viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.recording_item_imageView);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_coach_name);
            viewHolder.tvAddr = (TextView) convertView.findViewById(R.id.tv_training_addr);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_training_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Studio teacher = (Studio) getItem(position);
        // With a null item the recycled row keeps whatever text and image it showed before.
        if (teacher != null) {
            viewHolder.tvName.setText(teacher.getName());
            viewHolder.tvAddr.setText("培训地区：" + teacher.getAddress());
            viewHolder.tvType.setText("培训方式：" + teacher.getService());
            // default_user is the image shown while the icon loads or if it fails.
            ImageLoader.getInstance().displayImage(teacher.getIcon(), viewHolder.imgHead, FenraZoApp.getImageOptions(R.drawable.default_user));
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imgHead;
        private TextView tvName;
        private TextView tvAddr;
        private TextView tvType;
    }
}
