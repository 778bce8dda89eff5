/*
 * Builds a ranked list of players, each row showing an avatar, a rank badge, the player's name,
 * the title of their work and a play checkbox. Every getView call inflates a fresh row, ignoring
 * convertView, and wires that row's own listeners. Play state is shared through statics.
 * PlayerService.playingMusic decides which row starts checked, HomeFragment holds the one checkbox
 * treated as currently playing, and FenraZoApp's check switch silences checkbox listeners while
 * the adapter changes boxes itself. Clicking the avatar opens the player's space, and clicking the
 * row opens the song detail screen.
 */
package com.fenrazo.thu.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.PlayerListInfo.Players;
import com.fenrazo.thu.ui.CircleImageView;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class SchoolPlayerListAdapter extends BaseAdapter {

    private Context context;
    private List<Players> list;

    public SchoolPlayerListAdapter(Context context, List<Players> list) {
        this.context = context;
        this.list = list;
    }

    public SchoolPlayerListAdapter(Context context) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so nothing from an earlier position carries over,
        // though views are rebuilt while scrolling.
        View view = View.inflate(context, R.layout.school_player_song_item, null);
        ImageView imageView = (CircleImageView) view.findViewById(R.id.player_icon);
        ViewSetting.setViewSize(imageView, 100, 100);
        ViewSetting.setViewMargin(imageView, 20, 20, 20, 0, 1);

        TextView textView_no = (TextView) view.findViewById(R.id.degree_textView);
        ViewSetting.setViewSize(textView_no, 22, 60);
        ViewSetting.setTextSize(textView_no, 18);
        ViewSetting.setViewTopMargin(textView_no, 10, 1);

        TextView playerName = (TextView) view.findViewById(R.id.player_name);
        ViewSetting.setTextSize(playerName, 30);
        ViewSetting.setViewSize(playerName, 0, 360);
        ViewSetting.setViewButtomMargin(playerName, 12, 2);

        TextView playerSong = (TextView) view.findViewById(R.id.player_song);
        ViewSetting.setTextSize(playerSong, 26);
        ViewSetting.setViewSize(playerSong, 0, 360);

        final CheckBox playingCheckBox = (CheckBox) view.findViewById(R.id.playing_checkBox);
        ViewSetting.setViewSize(playingCheckBox, 40, 40);
        ViewSetting.setViewRightMargin(playingCheckBox, 40, 1);

        ImageView imageView_line = (ImageView) view.findViewById(R.id.imageView_line);
        ViewSetting.setViewSize(imageView_line, 2, 500);

        final Players players = list.get(position);
        // The position is stored on the checkbox so the listener can find the matching player from
        // the box itself; for position 4 the tag is 4 and the badge reads NO.5.
        playingCheckBox.setTag(position);
        playerName.setText(players.getReal_name());
        playerSong.setText(players.getWork().getTitle());
        textView_no.setText("NO." + (position + 1));
        // The first three positions get their own badge backgrounds; every later position shares
        // nomber_four.
        if (position == 0) {
            textView_no.setBackgroundResource(R.drawable.nomber_one);
        } else if (position == 1) {
            textView_no.setBackgroundResource(R.drawable.nomber_two);
        } else if (position == 2) {
            textView_no.setBackgroundResource(R.drawable.nomber_three);
        } else {
            textView_no.setBackgroundResource(R.drawable.nomber_four);
        }
        //按播放状态同步勾选框
        LogUtils.e("播放中的ID:" + PlayerService.playingMusic.getMusicId() + "点击的Id:" + players.getWork().getId());
        // The row starts checked only when its work id equals the id held by playingMusic and the
        // service reports that it is playing. Before the box is checked, the switch is set so that
        // unchecking the checkbox previously held by HomeFragment does not run that box's
        // listener; this row's box then becomes the held one. The switch is cleared again on every
        // path.
        if (players.getWork().getId().equals(PlayerService.playingMusic.getMusicId())) {
            if (PlayerService.isPlaying()) {
                FenraZoApp.setCheckSwitch(true);
                playingCheckBox.setChecked(true);
                if (HomeFragment.getCheckBoxPlay() != null) {
                    HomeFragment.getCheckBoxPlay().setChecked(false);
                }
                HomeFragment.setCheckBoxPlay(playingCheckBox);
            } else {
                FenraZoApp.setCheckSwitch(true);
                playingCheckBox.setChecked(false);
            }
            FenraZoApp.setCheckSwitch(false);
        } else {
            FenraZoApp.setCheckSwitch(true);
            playingCheckBox.setChecked(false);
            FenraZoApp.setCheckSwitch(false);
        }

        playingCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Changes made while the switch is on come from the adapter, not the user,
                        // and are ignored.
                        if (!FenraZoApp.istCheckSwitch()) {
                            Players players2 = list.get((Integer) buttonView.getTag());
                            // Only one checkbox is kept as the playing one: the previous box is
                            // unchecked, and this box takes its place and is set to the new state.
                            // Because the switch is off here, unchecking the previous box also
                            // runs that box's own listener.
                            if (HomeFragment.getCheckBoxPlay() == null) {
                                HomeFragment.setCheckBoxPlay((CheckBox) buttonView);
                            } else {
                                HomeFragment.getCheckBoxPlay().setChecked(false);
                                HomeFragment.setCheckBoxPlay((CheckBox) buttonView);
                                HomeFragment.getCheckBoxPlay().setChecked(isChecked);
                            }
                            // Checking asks PlayerService to play this player's work by its id;
                            // unchecking calls startService(1).
                            if (isChecked) {
                                PlayerService.player(players2.getWork().getId());
                            } else {
                                PlayerService.startService(1);
                            }
                        }
                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewMySpaceActivity.class);
                intent.putExtra("uid", players.getUid());//Uid
                context.startActivity(intent);

            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewSongDetailActivity.class);
                // The work id is handed over through FenraZoApp.store under the key musicId, not
                // as an intent extra, before the detail screen starts.
                FenraZoApp.store("musicId", players.getWork().getId());
                context.startActivity(intent);
            }
        });

        FenraZoApp.loadPhoto(context, imageView, players.getIcon(), 100, 100);

        // View.inflate with a null parent gives the row no layout params, so list params are set
        // here: full width, with the height wrapping the content.
        ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

}
