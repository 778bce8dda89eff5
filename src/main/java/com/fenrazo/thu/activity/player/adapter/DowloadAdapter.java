/*
 * Serves download rows from lists held as static fields on BuyHistoryActivity: the songs come from
 * downList, and each row's View is looked up in downLoadView by the song's music id rather than
 * inflated here. getView ignores convertView and returns that pre-built view. When the view's tag
 * under tag_convertview is the string "100", it hides the download icon and one text label and
 * shows the checkbox and the progress bar. The Context given to the constructor is not stored.
 */
package com.fenrazo.thu.activity.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.BuyHistoryActivity;
import com.fenrazo.thu.model.Music;

import java.util.List;

public class DowloadAdapter extends BaseAdapter {

    class Viewholder {
        public CheckBox down_img;
        public TextView name_text;
        public TextView artist_text;
        public TextView original_text;
        public ImageView photo_img;
        public TextView progress_text;
        public ImageView type_text;
        public RelativeLayout head_relative;// 准备的布局
        public RelativeLayout down_relative;// 下载的布局
        public ImageView imgLocalPlay;
        public ProgressBar progressBar;
    }

    /**
     * Bound once, when the adapter is created, to whatever list object downList refers to at that
     * moment. Later changes to that list show up here, but if the static field is reassigned
     * afterwards, this adapter keeps the old list.
     */
    private List<Music> songs = BuyHistoryActivity.downList;

    public DowloadAdapter(Context mContext) {
    }

    @Override
    public int getCount() {
        // An empty list gives 0, which is the same result size() would give.
        return songs.isEmpty() ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared across calls and holds the view returned by the most recent getView.
     */
    private View view;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every music id in songs needs an entry in downLoadView. Without one, view is null and
        // the getTag call below throws.
        view = BuyHistoryActivity.downLoadView.get(songs.get(position)
                .getMusicId());

        // The tag is compared as a String. With any other tag, or no tag, the view is returned
        // with its visibility unchanged.
        if ("100".equals(view.getTag(R.id.tag_convertview))) {
            ImageView point_imageview = (ImageView) view
                    .findViewById(R.id.imgItemHistoryDownload);
            point_imageview.setVisibility(View.GONE);

            TextView textItemHistoryListName03 = (TextView) view
                    .findViewById(R.id.textItemHistoryListName03);
            textItemHistoryListName03.setVisibility(View.GONE);

            CheckBox down_checkbox = (CheckBox) view
                    .findViewById(R.id.down_checkbox);
            down_checkbox.setVisibility(View.VISIBLE);

            ProgressBar progress = (ProgressBar) view
                    .findViewById(R.id.progressBar);
            progress.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
