/*
 * Lists play-history songs using layout_playrecord_item rows, with a ViewHoler cached on each
 * row's tag. Text sizes, view sizes and margins are applied through ViewSetting only when a row is
 * first inflated, because recycled rows already carry them. Each bind then sets the title and
 * "演唱者：" followed by the artist.
 */
package com.fenrazo.thu.activity.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class PlayRecordAdapter extends BaseAdapter {

    private Context context;

    private List<Music> musicList;

    /**
     * Shared field reassigned on every getView call; it is only valid within a single call.
     */
    private ViewHoler vh;

    public PlayRecordAdapter(Context context, List<Music> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    class ViewHoler {

        TextView textView_title;

        TextView textView_desc;

        View view_height;
    }

    public int getCount() {
        return musicList.size();
    }

    public Object getItem(int position) {
        return musicList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.layout_playrecord_item, null);
            vh = new ViewHoler();

            vh.textView_title = (TextView) convertView
                    .findViewById(R.id.textView_title);
            // These sizing calls run only on inflate. A recycled row keeps the sizes it was given
            // the first time.
            ViewSetting.setTextSize(vh.textView_title, 30);
            ViewSetting.setViewSize(vh.textView_title, 80, 0);
            ViewSetting.setViewLeftMargin(vh.textView_title, 20, 1);

            vh.textView_desc = (TextView) convertView
                    .findViewById(R.id.textView_desc);
            ViewSetting.setTextSize(vh.textView_desc, 28);
            ViewSetting.setViewRightMargin(vh.textView_desc, 20, 1);
            ViewSetting.setViewSize(vh.textView_desc, 80, 0);
            convertView.setTag(vh);
        } else {
            vh = (ViewHoler) convertView.getTag();
        }
        // Only the text is set per bind, so a recycled row shows the song at its new position.
        vh.textView_title.setText(musicList.get(position).getTitle());
        vh.textView_desc.setText("演唱者：" + musicList.get(position).getArtist());
        return convertView;
    }

}
