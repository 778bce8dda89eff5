/*
 * Lets the user rate a store and write a comment about the songs chosen earlier, then send it to
 * StudioService. The selected song ids, the store id and the title are read from FenraZoApp when
 * the screen opens. The song set is also saved in the instance state, so a recreated screen keeps
 * the same selection. Submitting builds a RecordingComment and sends it on a worker thread. On
 * success the screen returns RESULT_OK and closes.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.RecordingComment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.HashSet;

public class CommentActivity extends Activity {

    private ImageButton backBtn;

    private Button submitBtn;

    private Button clearBtn;

    private RatingBar ratingBarBtn;

    private EditText contentText;

    private TextView titleView;

    private String title;

    private String storeId;

    /**
     * Ids of the selected songs, joined into the comment's musicId when it is submitted.
     */
    private HashSet<String> chooses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        findResource();
        setEvent();
        // A saved bundle takes priority, so a recreated activity does not read the set from
        // FenraZoApp again.
        if (savedInstanceState != null && savedInstanceState.getSerializable("songsList") != null) {
            chooses = (HashSet<String>) savedInstanceState.getSerializable("songsList");
        } else {
            chooses = (HashSet<String>) FenraZoApp.withdraw("songsList");
        }
        // The store id becomes the comment's id field on submit.
        storeId = (String) FenraZoApp.getObject("storeid");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selection under the same key that onCreate checks first.
        outState.putSerializable("songsList", chooses);
    }

    private void findResource() {
        backBtn = (ImageButton) findViewById(R.id.ibBack);
        submitBtn = (Button) findViewById(R.id.submit);
        clearBtn = (Button) findViewById(R.id.btn_clear);
        ratingBarBtn = (RatingBar) findViewById(R.id.ratingbar);
        contentText = (EditText) findViewById(R.id.comment_content);
        titleView = (TextView) findViewById(R.id.title);
        // The title comes from FenraZoApp rather than from the Intent.
        title = (String) FenraZoApp.withdraw("title");
        titleView.setText(title);
    }

    private void setEvent() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String content = contentText.getText().toString();
                // Blank content is rejected with a toast, and nothing is sent.
                if (!StringUtils.isBlank(content)) {
                    // The fractional rating is truncated, so 3.5 stars is sent as 3.
                    int rating = (int) ratingBarBtn.getRating();
                    RecordingComment comment = new RecordingComment();
                    comment.setContent(content);
                    comment.setStar(rating);
                    comment.setUid(LocalUserService.getUid());
                    comment.setId(storeId);
                    // Builds a comma-separated list: {"a","b"} gives "a,b,", which is trimmed to
                    // "a,b". An empty set leaves "". HashSet order decides the order of the ids.
                    String musicId = "";
                    for (String s : chooses) {
                        musicId += (s + ",");
                    }
                    if (musicId.endsWith(",")) {
                        musicId = musicId.substring(0, musicId.length() - 1);
                    }
                    comment.setMusicId(musicId);
                    Log.d("devlog", "musicId" + musicId);

                    // The comment is passed as the task's argument and read as comments[0] in
                    // doInBackground.
                    new CommitCommentTask()
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    comment);
                } else {
                    Toast.makeText(getApplicationContext(), "请填写评论内容",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties only the text; the rating is kept.
                contentText.setText("");
            }
        });
    }

    /**
     * Sends one RecordingComment on a worker thread, then reports the outcome on the UI thread.
     */
    class CommitCommentTask extends AsyncTask<RecordingComment, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(RecordingComment... comments) {
            RecordingComment comment = comments[0];
            Result<Void> result = StudioService.doCommentRecording(comment);
            return result;
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // On success the result is set before finish, so the caller receives RESULT_OK.
            if (result.isSuccess()) {
                CommentActivity.this.setResult(RESULT_OK);
                CommentActivity.this.finish();
                // The application context lets the toast stay visible after this activity has
                // finished.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.comment_success), Toast.LENGTH_SHORT)
                        .show();
            } else if (!StringUtils.isBlank(result.getMsg())) {
                // Prefers the service's own message and falls back to the generic failure text
                // when that message is blank.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

}
