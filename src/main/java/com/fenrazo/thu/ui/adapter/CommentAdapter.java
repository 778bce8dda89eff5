/*
 * Shows the comments on a training venue, one row each with avatar, sex icon, nickname, star
 * rating, text and time from a StudioComment and its User. getCount tolerates a null list and
 * reports zero rows, while getItem and getView index the list directly without range checks. Rows
 * are recycled through a ViewHolder stored as the row tag, so the six views are looked up only
 * when a row is first inflated.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.StudioComment;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 训练场 评论 adapter
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<StudioComment> list;

    public CommentAdapter(Context context, List<StudioComment> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives 0, so the widget shows no rows instead of failing.
        return null != list ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_plant_comment,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.avatorImg = (ImageView) convertView.findViewById(R.id.img_avator);
            viewHolder.sexImg = (ImageView) convertView.findViewById(R.id.sex_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.make_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every comment bound here needs a non-null user and a non-null star value, since both are
        // dereferenced without checks.
        StudioComment studioComt = (StudioComment) list.get(position);
        User user = studioComt.getUser();
        ImageLoader.getInstance().displayImage(user.getIcon(), viewHolder.avatorImg,
                FenraZoApp.getImageOptions(R.drawable.default_user));
        // Only the exact string "male" picks the male icon; null, blank, "Male" or "female" all
        // fall to the female icon.
        if (StringUtils.isBlank(user.getSex()) || !"male".equals(user.getSex())) {
            viewHolder.sexImg.setImageResource(R.drawable.female4);
        } else {
            viewHolder.sexImg.setImageResource(R.drawable.male4);
        }
        viewHolder.userName.setText(user.getNickName());
        // The star value is converted to float because RatingBar takes a float rating, e.g. 4
        // becomes 4.0 filled stars.
        viewHolder.ratingBar.setRating(studioComt.getStar().floatValue());
        viewHolder.contentText.setText(studioComt.getContent());
        viewHolder.timeText.setText(studioComt.getCtime());
        return convertView;
    }

    class ViewHolder {
        private ImageView avatorImg;
        private ImageView sexImg;
        private TextView userName;
        private RatingBar ratingBar;
        private TextView contentText;
        private TextView timeText;
    }

}
