/*
 * Binds a list of Music entries to rows in a playlist popup, each showing title and artist plus a
 * delete button. Deleting a row works on the shared PlayerService.playingList and playingMusic: if
 * one entry is left the player gets an empty Music, and if the playing song is removed the next
 * one (wrapping to the first) is chosen and played. Row views are inflated once, sized through
 * ViewSetting and recycled through a ViewHolder kept as the view tag.
 */
package com.fenrazo.thu.activity.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class PlayListPopupwindowAdapter extends BaseAdapter {

    private List<Music> musics;

    private Context context;

    /**
     * Holds the holder of the row most recently bound; click handlers do not use it and read their
     * row from the button tag instead.
     */
    private ViewHolder vh;

    private class ViewHolder {

        RelativeLayout relayout_parten;

        TextView musicName;

        TextView songerName;

        ImageView buttonDelete;

        View view_line;
    }

    public PlayListPopupwindowAdapter(Activity context, List<Music> musics) {
        this.context = context;
        this.musics = musics;
    }

    public int getCount() {
        return musics.size();
    }

    public Object getItem(int position) {
        return musics.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.popupwindow_song_item, null);
            // The holder and the ViewSetting sizing are applied only when a view is first
            // inflated; recycled views reuse both through the tag.
            vh = new ViewHolder();

            vh.relayout_parten = (RelativeLayout) convertView
                    .findViewById(R.id.relayout_parten);

            vh.musicName = (TextView) convertView
                    .findViewById(R.id.text_MusicName);
            ViewSetting.setTextSize(vh.musicName, 26);
            ViewSetting.setViewSize(vh.musicName, 90, 0);
            ViewSetting.setViewLeftMargin(vh.musicName, 40, 1);

            vh.songerName = (TextView) convertView
                    .findViewById(R.id.text_songerName);
            ViewSetting.setTextSize(vh.songerName, 24);

            vh.view_line = convertView.findViewById(R.id.view_line);
            ViewSetting.setViewSize(vh.view_line, 1, 560);
            ViewSetting.setViewLeftMargin(vh.view_line, 40, 1);

            vh.buttonDelete = (ImageView) convertView
                    .findViewById(R.id.button_delete);
            ViewSetting.setViewSize(vh.buttonDelete, 40, 40);
            ViewSetting.setViewRightMargin(vh.buttonDelete, 40, 1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The divider is hidden only on the final row, so with 4 entries row 3 has no line and
        // rows 0 to 2 do.
        if (position == musics.size() - 1) {
            vh.view_line.setVisibility(View.GONE);
        } else {
            vh.view_line.setVisibility(View.VISIBLE);
        }
        final Music music = musics.get(position);

        vh.musicName.setText(music.getTitle());
        vh.songerName.setText(music.getArtist());
        // Recycled views get their tag rewritten on every bind, so a click always reads the
        // position the row currently shows.
        vh.buttonDelete.setTag(position);
        vh.buttonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index_ = Integer.parseInt(v.getTag().toString());
                boolean deletePlaying = false;

                /**
                 * 如果要删除的是当前播放的音乐
                 * */

                if (PlayerService.playingList.size() == 1) {

                    // With a single entry left the playing song is replaced by an empty Music and
                    // deletePlaying stays false, so nothing new is started after the removal.
                    PlayerService.playingMusic = new Music();

                    PlayerService.getPlayer().upData(
                            PlayerService.playingMusic);

                } else if (PlayerService.playingMusic.getMusicId().equals(
                        PlayerService.playingList.get(index_).getMusicId())) {
                    // The playing song is recognised by matching musicId against the entry at the
                    // clicked index.
                    deletePlaying = true;

                    /***
                     * 如果是最后一首，播放第一首。否则播放下一首
                     * */

                    if (index_ + 1 >= PlayerService.playingList.size()) {

                        // Example: in a list of 3, deleting index 2 while it plays gives 2 + 1 >=
                        // 3, so index 0 becomes the playing song.
                        PlayerService.getPlayer().upData(
                                PlayerService.playingList.get(0));
                        PlayerService.playingMusic = PlayerService.playingList
                                .get(0);

                    } else {

                        // The entry at index_ + 1 moves down to index_ once the removal below
                        // shifts the list.
                        PlayerService.getPlayer().upData(
                                PlayerService.playingList.get(index_ + 1));
                        PlayerService.playingMusic = PlayerService.playingList
                                .get(index_ + 1);

                    }

                }

                /**
                 * 如果要删除的是当前呈现记录的音乐
                 * */
                PlayerService.playingList.remove(index_);

                // musics is checked after the removal; when it is empty the service is called with
                // code 5 instead of playing anything.
                if (musics.size() == 0) {
                    PlayerService.startService(5);
                } else if (deletePlaying) {
                    // 删去的是正在播放的歌曲时播放已选好的下一首
                    PlayerService.player(PlayerService.playingMusic.getMusicId());
                }
                // Redraws the rows so positions and dividers match the shortened list.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
