/*
 * Lets the user write a text comment with a star rating for a store and a set of chosen songs,
 * then posts it through StudioService in a background task. The title, song IDs and store ID come
 * from the app-wide FenraZoApp store. The song set is also saved in the instance state, and a
 * recreated activity reads it from there first. A successful post returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.fenrazo.thu.activity.plant.music.teachers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.RecordingComment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.HashSet;

public class CommentActivity extends BaseActivity_2{
	
	private RelativeLayout submitBtn;
	private Button clearBtn;
	private RatingBar ratingBarBtn;
	private EditText contentText;
	private HashSet<String> chooses;
	private String storeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_comment);
	    fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), (String)FenraZoApp.withdraw("title"), R.drawable.btn_commit);
	    submitBtn = (RelativeLayout) findViewById(R.id.relayout_right_photo);
	    clearBtn = (Button) findViewById(R.id.btn_clear);
	    ratingBarBtn = (RatingBar) findViewById(R.id.ratingbar);
	    contentText = (EditText) findViewById(R.id.comment_content);
	    setEvent();
	    // Saved state is preferred, so a recreated screen keeps the same songs without calling
	    // FenraZoApp.withdraw again.
	    if (savedInstanceState != null && savedInstanceState.getSerializable("songsList") != null) {
		chooses = (HashSet<String>) savedInstanceState.getSerializable("songsList");
	    } else {
		chooses = (HashSet<String>) FenraZoApp.withdraw("songsList");
	    }
	    storeId = (String) FenraZoApp.getObject("storeid");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putSerializable("songsList", chooses);
	}
	
	private void setEvent(){
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String content = contentText.getText().toString();
				if(!StringUtils.isBlank(content)){
					// The rating is cut to a whole number before it is stored as a double; for
					// example, 3.5 stars becomes 3 and then 3.0.
					int star = (int) ratingBarBtn.getRating();
					RecordingComment comment = new RecordingComment();
					comment.setContent(content);
					comment.setStar((double) star);
					comment.setUid(LocalUserService.getUid());
					comment.setId(storeId);
					String songs = "";
					// Joins the chosen songs with commas, then drops the trailing comma: {"a","b"}
					// builds "a,b," and ends as "a,b", while an empty set leaves "". Because this
					// is a HashSet, the joined order is not fixed.
					for (String song : chooses) {
						songs = songs+song+",";
					}
					if(songs.endsWith(",")){
						songs = songs.substring(0, songs.length()-1);
					}
					comment.setMusicId(songs);
					// The comment is passed as the task's only argument and is read back as
					// comments[0] in doInBackground.
					new CommitCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,comment);
				}else{
					Toast.makeText(getApplicationContext(), "请填写评论内容", Toast.LENGTH_SHORT).show();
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
	
	class CommitCommentTask extends AsyncTask<RecordingComment, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(RecordingComment... comments) {
			RecordingComment comment = comments[0];
			return StudioService.doCommentRecording(comment);
		}
		
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				
				@Override
				public void isok() {
					if(result.isSuccess()){
						// RESULT_OK tells the launching screen the comment was posted. The toast
						// after finish uses the application context, so it does not depend on this
						// activity.
						setResult(RESULT_OK);
						finish();
						Toast.makeText(getApplicationContext(), CommentActivity.this.getResources().getString(R.string.comment_success),Toast.LENGTH_SHORT).show();
					}else if(!StringUtils.isBlank(result.getMsg())){
						Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "评论失败",Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void isNO() {
					
				}
			});
		}
		
	}
}
