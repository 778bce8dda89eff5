/*
 * Collects a star rating and a text review for a training and submits them in the background. A
 * caller first calls need() to store the training id under "train_id", and onCreate reads it back
 * through loadParameter() along with a "title" value for the header. Pressing submit builds a
 * TrainingComment, CommitCommentTask sends it through StudioService.doCommentTraining, and
 * FenraZoApp.resultOk then either closes the screen or shows an error.
 */
package com.fenrazo.thu.activity.plant.training.agency;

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
import com.fenrazo.thu.model.dto.TrainingComment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

public class TrainCommentActivity extends BaseActivity_2 {
	private static final String TRAIN_ID = "train_id";
	private RelativeLayout submitBtn;
	private Button clearBtn;
	private RatingBar ratingBarBtn;
	private EditText contentText;
	private String trainId;

	/** 跳转方法 */
	public static void need(String trainId) {
		FenraZoApp.store(TRAIN_ID, trainId);
	}

	/** 加载页面参数 */
	public void loadParameter() {
		trainId = (String) FenraZoApp.withdraw(TRAIN_ID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		String name = (String) FenraZoApp.withdraw("title");
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), name,
				R.drawable.btn_commit);
		loadParameter();
		submitBtn=(RelativeLayout) findViewById(R.id.relayout_right_photo);
		clearBtn=(Button) findViewById(R.id.btn_clear);
		ratingBarBtn=(RatingBar) findViewById(R.id.ratingbar);
		contentText=(EditText) findViewById(R.id.comment_content);
		setEvent();
	}

	private void setEvent() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content=contentText.getText().toString();
				// Blank text stops here with a prompt toast, and no request is sent.
				if(!StringUtils.isBlank(content)){
					// The float rating is truncated, so 3.5 stars is submitted as 3.
					int rating=(int) ratingBarBtn.getRating();
					TrainingComment comment = new TrainingComment();
					comment.setContent(content);
					comment.setId(trainId);
					comment.setStar(rating);
					comment.setUid(LocalUserService.getUid());
					// The thread-pool executor lets this task run alongside other AsyncTasks
					// instead of queueing behind them on the default serial executor.
					new CommitCommentTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									comment);	
				}else{
					Toast.makeText(getApplicationContext(),"请填写评论内容", Toast.LENGTH_SHORT) .show();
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

	class CommitCommentTask extends AsyncTask<TrainingComment, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(TrainingComment... comments) {
			// Only the first comment passed to execute is submitted.
			TrainingComment comment=comments[0];
			Result<Void> result = StudioService.doCommentTraining(comment);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						// The result code is set before finish so that the launching activity
						// receives RESULT_OK.
						setResult(RESULT_OK);
						finish();
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.comment_success),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void isNO() {
					FenraZoApp.toast("评论提交出错了!");
				}
			});

		}

	}
}
