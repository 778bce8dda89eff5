/*
 * Feeds a grid of up to nine chosen picture paths plus a trailing camera tile: each picture cell
 * shows its image with a delete badge, and the camera cell launches PictureActivity for a result.
 * The adapter holds the caller's list itself, so a delete removes from that same list and notifies
 * the grid, while getCount and getView both read its size to decide where the camera tile goes.
 */
package com.fenrazo.thu.activity.plant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrazo.thu.R;
import com.fenrazo.thu.picture.PictureActivity;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;
import java.util.List;

public class NotificationImagesAdapter extends BaseAdapter {

    /**
     * Held as given, not copied; null is treated as no pictures, and delete clicks remove from it
     * directly.
     */
    private ArrayList<String> selectdList;
    private Activity context;

    public NotificationImagesAdapter(ArrayList<String> selectdList, Activity context) {
        this.selectdList = selectdList;
        this.context = context;
    }

    public List<String> getList() {
        return selectdList;
    }

    /**
     * Replaces only the reference; the caller must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setList(ArrayList<String> list) {
        this.selectdList = list;
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile unless nine pictures are held: null gives 1, three
        // paths give 4 with position 3 as the camera tile, and nine give 9 with no camera tile.
        return selectdList == null ? 1 :
                selectdList.size() == 9 ? selectdList.size() : selectdList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates fresh when nothing is recycled or the recycled view is a bare ImageView without
        // a holder tag; otherwise the holder stored by an earlier inflate is reused.
        if (convertView == null || convertView instanceof ImageView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.noti_images_grid_item_layout, null);
            holder = new ViewHolder();
            holder.noti_picture_img = (ImageView) convertView.findViewById(R.id.noti_picture_img);
            ViewSetting.setViewSize(holder.noti_picture_img, 160, 160);
            ViewSetting.setViewTopMargin(holder.noti_picture_img, 20, 1);
            ViewSetting.setViewRightMargin(holder.noti_picture_img, 20, 1);
            holder.noti_picture_delete_image = (ImageView) convertView.findViewById(R.id.noti_picture_delete_image);
            ViewSetting.setViewSize(holder.noti_picture_delete_image, 40, 40);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions below the list size are pictures; the position equal to the size, or any
        // position when the list is null or empty, is the camera tile.
        if ((selectdList != null && !selectdList.isEmpty() && position != selectdList.size()) ) {
            holder.noti_picture_img.setVisibility(View.VISIBLE);
            holder.noti_picture_delete_image.setVisibility(View.VISIBLE);
            // Clears a listener left by a recycled camera tile, so tapping a picture does not open
            // the picker.
            holder.noti_picture_img.setOnClickListener(null);
            Glide.with(context).load(selectdList.get(position)).error(R.drawable.default_image).into(holder.noti_picture_img);
            holder.noti_picture_delete_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this cell was bound; the refresh
                    // rebinds every cell so positions and the camera tile catch up.
                    selectdList.remove(position);
                    notifyDataSetChanged();
                }
            });
            setLayoutParams(convertView);
        } else {
            Glide.with(context).load(R.drawable.camera_icon).error(R.drawable.camera_icon).into(holder.noti_picture_img);
            holder.noti_picture_img.setVisibility(View.VISIBLE);
            holder.noti_picture_delete_image.setVisibility(View.INVISIBLE);
            holder.noti_picture_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PictureActivity.class);
                    // Sends the current selection, possibly null, with request code 277, which
                    // comes back to the activity's onActivityResult.
                    intent.putStringArrayListExtra("selectdList", selectdList);
                    context.startActivityForResult(intent, 277);
                }
            });
            setLayoutParams(convertView);
            // At nine pictures the camera image in this cell is hidden.
            if (null == selectdList || selectdList.size() != 9) {
            } else
                holder.noti_picture_img.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void setLayoutParams(View convertView) {
        // Only sets params on a view that has none, so a recycled cell keeps the 175 by 175 size
        // from its first bind.
        if (convertView.getLayoutParams() == null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            ViewSetting.setViewSize(convertView, 175, 175);
        }
    }

    class ViewHolder {
        ImageView noti_picture_img;
        /*点击进行删除*/
        ImageView noti_picture_delete_image;
    }
}
