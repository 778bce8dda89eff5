/*
 * Lets the user write a comment on an album, insert face items from a grid, and submit the text in
 * the background. The album id is handed over statically: need() stores it in FenraZoApp under
 * ALBUM_ID and loadParameter() reads it back in onCreate, so need() must be called before the
 * activity starts. A submit click sends uid, album id and text to CommitCommentTask on the thread
 * pool. Its result goes through FenraZoApp.resultOk, which calls either isok or isNO.
 */
package com.fenrazo.thu.activity.player;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.face.AutoSpanEditText;
import com.fenrazo.thu.face.Face;
import com.fenrazo.thu.face.FaceAdapter;
import com.fenrazo.thu.face.FaceManager;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 提交评论
 * 
 * 
 */

public class AlbumCommentActivity extends BaseActivity_2 {
	private Button clearBtn;
	private RelativeLayout submitBtn;
	private ImageView ivFace;
	private GridView gridView;// 表情gridview
	/**
	 * True while the face grid is hidden, so the next tap on the face button opens it; false while
	 * the grid is showing.
	 */
	private boolean face = true;
	private AutoSpanEditText contentText;
	private String albumid;
	
	
	private static final String ALBUM_ID = "album_id";
	/**
	 * Callers set the album id here before launching; it is read back under the same key in
	 * loadParameter.
	 */
	public static void need(String sgid){FenraZoApp.store(ALBUM_ID, sgid);}
	public void loadParameter() {
		albumid = (String) FenraZoApp.withdraw(ALBUM_ID);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_song);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),"添加评论",
				R.drawable.btn_commit);
		// Runs before setEvent, so albumid is already set when any submit click can happen.
		loadParameter();
		findResource();
		setEvent();
	}
	
	private void findResource() {
		// Initialises FaceManager before the face button later asks getFaceManager() for the face
		// list.
		FaceManager.init(this);

		submitBtn = ((RelativeLayout) this.findViewById(R.id.relayout_right_photo));
		clearBtn = (Button) this.findViewById(R.id.btn_clear);
		ivFace = (ImageView) this.findViewById(R.id.ivFace);
		rlFace = (RelativeLayout) this.findViewById(R.id.rlFace);
		gridView = (GridView) this.findViewById(R.id.agridView);
		contentText = ((AutoSpanEditText) this.findViewById(R.id.comment_content));
	}
	 /**
	  * Assigned in findResource and given its click listener in setEvent.
	  */
	 private RelativeLayout rlFace;
	private void setEvent() {
		// 提交按钮
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A fast second tap is ignored, so one burst of taps does not start several submit
				// tasks.
				if(!TimeUtils.isFastDoubleClick()){
					String content = contentText.getText().toString();
					if(!StringUtils.isBlank(content)){
						// The argument order (uid, album id, text) must match params[0], params[1]
						// and params[2] in doInBackground.
						new CommitCommentTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								LocalUserService.getUid(),albumid,content);
							
					}else{
						Toast.makeText(getApplicationContext(), "请填写评论内容", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 取消(清空)按钮
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				contentText.setText("");
			}
		});
		// 文本框点击之后表情按钮恢复图标并隐藏表情
		contentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the text box restores the face icon and the flag, so the next face tap
				// opens the grid again.
				ivFace.setBackgroundResource(R.drawable.btn_insert_face);
				gridView.setVisibility(View.GONE);
				face = true;

			}
		});
		// 表情按钮
		rlFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (face) {// 显示表情
					ivFace.setBackgroundResource(R.drawable.btn_insert_keyboard);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							AlbumCommentActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					gridView.setVisibility(View.VISIBLE);
					ArrayList<HashMap<String, String>> paths = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("test", "test");
					paths.add(map);

					// A new adapter is built from the face list each time the grid is opened.
					FaceAdapter mSequenceFaceAdapter = new FaceAdapter(
							getApplicationContext(), FaceManager.getFaceManager().getFaceList());
					gridView.setAdapter(mSequenceFaceAdapter);
					gridView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Face face = (Face) arg0.getItemAtPosition(arg2);
							int cursor = contentText.getSelectionStart();
							// Inserts the face name at the cursor only while the text is at most
							// 131 characters long, e.g. 131 characters still accepts one more
							// face, 132 does not. The inserted name can push the length past 131.
							if (contentText.getText().toString().length() <= 131) {
								contentText.getText().insert(cursor,
										face.getFaceName());
							}
						}
					});
					face = false;
				} else {// 关闭表情
					ivFace.setBackgroundResource(R.drawable.btn_insert_face);
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard back when the grid is closed.
					imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					gridView.setVisibility(View.GONE);
					face = true;
				}

			}
		});
	}

	/*
	 * 评论任务
	 */
	class CommitCommentTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			String uid = params[0];
			String albumId = params[1];
			String content = params[2];
			// Runs on the worker thread; the Result is handed to onPostExecute on the UI thread.
			return AlbumService.comment(uid, albumId, content);
		}
		
		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				
				@Override
				public void isok() {
					// A Result that reports failure shows its own message and keeps the activity
					// open, so the user can retry.
					if(result.isSuccess()){
						// The result code is set before finish() so the launching activity
						// receives RESULT_OK. The toast uses the application context, so it can
						// still show after the activity finishes.
						AlbumCommentActivity.this.setResult(RESULT_OK);
						AlbumCommentActivity.this.finish();
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.comment_success), 0).show();
					}else{
						Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void isNO() {
					// Shows a generic error when resultOk routes the outcome to isNO.
					FenraZoApp.toast("提交评论出错了!");
				}
			});
		}

	}

}
