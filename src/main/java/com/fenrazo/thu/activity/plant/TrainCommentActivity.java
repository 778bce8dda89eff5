/*
 * Collects a star rating and a text comment for a course training and submits them in the
 * background. The training id is passed through FenraZoApp: callers invoke need(trainId) before
 * starting the activity, and onCreate reads it back through loadParameter under the same train_id
 * key. The page title is read the same way under "title". Submitting builds a TrainingComment and
 * hands it to CommitCommentTask, which calls StudioService off the main thread and finishes the
 * activity with RESULT_OK on success.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.TrainingComment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

/**
 * 课程训练的评论
 */

public class TrainCommentActivity extends Activity {

    private Button submitBtn;
    private Button clearBtn;
    private ImageButton backBtn;
    private RatingBar ratingBarBtn;
    private EditText contentText;
    private TextView titleView;
    private String title;
    /**
     * Key shared by need and loadParameter; both must use it for the training id to reach the
     * activity.
     */
    private static final String TRAIN_ID= "train_id";
    private String trainId;

    /**
     * Static so it can be called before the activity exists. The value waits in FenraZoApp until
     * onCreate runs loadParameter.
     */
    public static void need(String trainId){
        FenraZoApp.store(TRAIN_ID,trainId);
    }

    public void loadParameter(){
        trainId = (String)FenraZoApp.withdraw(TRAIN_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        loadParameter();

        findResource();
        setEvent();
    }

    private void findResource(){
        backBtn = (ImageButton) findViewById(R.id.ibBack);
        submitBtn = (Button) findViewById(R.id.submit);
        clearBtn = (Button) findViewById(R.id.btn_clear);
        ratingBarBtn = (RatingBar) findViewById(R.id.ratingbar);
        contentText = (EditText) findViewById(R.id.comment_content);
        titleView = (TextView)findViewById(R.id.title);
        // The title is handed over through FenraZoApp under the "title" key, not through the
        // intent, so it must be stored before this activity starts.
        title = (String)FenraZoApp.withdraw("title");
        titleView.setText(title);
    }

    private void setEvent(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentText.getText().toString();
                // Blank content is rejected with a toast and nothing is sent. Only the text is
                // checked, so an untouched rating bar is submitted as 0.0 stars.
                if (!StringUtils.isBlank(content)){
                    // The int cast drops any fraction, so a rating of 3.5 becomes 3 and is sent as
                    // 3.0.
                    int rating = (int) ratingBarBtn.getRating();
                    TrainingComment comment = new TrainingComment();
                    comment.setContent(content);                         //评论内容
                    comment.setId(trainId);                         //课程训练id
                    comment.setStar((double) rating);                             //星数
                    comment.setUid(LocalUserService.getUid());
                    // THREAD_POOL_EXECUTOR lets tasks run in parallel, so each tap on submit
                    // starts its own request.
                    new CommitCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment);

                }else {
                    Toast.makeText(getApplicationContext(),"请填写评论内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentText.setText("");
            }
        });
    }

    /**
     * 提交评论
     */
    class CommitCommentTask extends AsyncTask<TrainingComment, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(TrainingComment... params) {

            // Only the first comment passed to executeOnExecutor is used; the submit handler
            // always passes exactly one.
            TrainingComment comment = params[0];
            return StudioService.doCommentTraining(comment);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);

            if (result.isSuccess()) {
                // The result code is set before finish so the starting activity receives
                // RESULT_OK. The toast uses the application context, so it still appears after
                // this activity closes.
                TrainCommentActivity.this.setResult(RESULT_OK);
                TrainCommentActivity.this.finish();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
            } else {
                // On failure the activity stays open with the typed text and rating intact, and
                // shows the message carried by the Result.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
