/*
 * Lets the user pick songs to comment on from a list fetched in the background, then hands the
 * picks to CommentActivity. onCreate wires views and listeners through setEvent before starting
 * GetCommentSongTask, so the adapter exists by the time results arrive. Taps toggle music ids in a
 * shared set, and both the click listener and the adapter's getView color rows from that set. The
 * finish button stores the set and title in FenraZoApp and starts CommentActivity for a result,
 * and an OK reply from it closes this screen with OK too.
 */
package com.fenrazo.thu.activity.plant.music.teachers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.adapter.CommentSongAdapter;
import com.fenrazo.thu.utils.Result;

import java.util.HashSet;
import java.util.List;

public class CommentSongListActivity extends BaseActivity_2 {

    private Button chooseBtn;
    private CommentSongAdapter adapter;
    private ListView songsList;
    private String title;
    private final int REQUEST = 1;
    /**
     * Ids of the selected songs, held as a set so each song appears at most once and a tap toggles
     * it with contains, add and remove.
     */
    private HashSet<String> choosedMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_song_list);
        // Kept in a field because the finish button stores it again for CommentActivity.
        title = (String) FenraZoApp.withdraw("title");
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), title, 0);
        chooseBtn = (Button) findViewById(R.id.finish_choose);
        songsList = (ListView) findViewById(R.id.list_songs);
        setEvent();
        String id = (String) FenraZoApp.getObject("storeid");
        String uid = LocalUserService.getUid();
        // Store id goes first and user id second, the order in which doInBackground reads them
        // from params.
        new GetCommentSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply to this screen's own request is passed on; any other result leaves the
        // list open with its selection intact.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void setEvent() {
        choosedMusic = new HashSet<String>(0);
        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection never opens CommentActivity; a toast is shown instead.
                if (!choosedMusic.isEmpty()) {
                    // The selection and title are handed over through FenraZoApp under these keys
                    // rather than as Intent extras.
                    FenraZoApp.store("songsList", choosedMusic);
                    FenraZoApp.store("title", title);
                    Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                    startActivityForResult(intent, REQUEST);
                } else {
                    FenraZoApp.toast("您没有选择评论的歌曲");
                }
            }
        });

        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Music music = (Music) adapter.getItem(position);
                String musicId = music.getMusicId();
                if (choosedMusic.contains(musicId)) {
                    choosedMusic.remove(musicId);
                    // This only recolors the row on screen now; getView repaints from the set when
                    // rows are recycled, so both places must use the same two colors.
                    view.setBackgroundColor(getResources().getColor(R.color.setting_bg));
                } else {
                    choosedMusic.add(musicId);
                    view.setBackgroundColor(getResources().getColor(R.color.lightgray));
                }

            }
        });
        // Overrides getView to paint each row by selection state, because a reused convertView
        // would otherwise keep the color of the row it last showed.
        adapter = new CommentSongAdapter(getApplicationContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Music music = (Music) getItem(position);
                if (choosedMusic.contains(music.getMusicId())) {
                    row.setBackgroundColor(getResources().getColor(R.color.lightgray));
                } else {
                    row.setBackgroundColor(getResources().getColor(R.color.setting_bg));
                }
                return row;
            }
        };
        songsList.setAdapter(adapter);
    }

    private class GetCommentSongTask extends AsyncTask<String, Void, Result<List<Music>>> {

        @Override
        protected Result<List<Music>> doInBackground(String... params) {
            final String id = params[0];
            final String uid = params[1];
            // Runs off the UI thread; the adapter is touched only in onPostExecute.
            return StudioService.getUnMusicList(id, uid);
        }

        @Override
        protected void onPostExecute(final Result<List<Music>> result) {
            super.onPostExecute(result);
            // On success the songs are appended to the adapter and the list refreshed. A failed
            // result shows its message and closes the screen. The isNO branch only shows a toast
            // and leaves the screen open with no songs added.
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    if (result.isSuccess()) {
                        List<Music> musics = result.getReturnObj();
                        adapter.addMusicList(musics);
                        adapter.notifyDataSetChanged();
                    } else {
                        FenraZoApp.toast(result.getMsg());
                        finish();
                    }
                }

                @Override
                public void isNO() {
                    FenraZoApp.toast("获取可评论歌曲列表出错了！");
                }
            });
        }

    }
}
