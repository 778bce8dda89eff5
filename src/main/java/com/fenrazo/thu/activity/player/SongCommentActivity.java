/*
 * Lets the user write a comment on a song or an album, chosen by the "type" intent extra, and send
 * it either with the commit image or the Enter key. Both paths need a local user id and open
 * LoginActivity when there is none. Sending runs a CommentSongTask or CommentAlbumTask on the
 * shared thread pool. Each task reads the musicId field and the current EditText text, calls the
 * matching service, and on success sets RESULT_OK and finishes; on failure it toasts the service
 * message. The sending flag is set by the Enter path and cleared when a task finishes.
 */
package com.fenrazo.thu.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.TimeUtils;

/**
 * 音乐评论界面
 */
public class SongCommentActivity extends BaseActivity_2 implements
		OnClickListener {
	private ImageButton btnDonateCommentClear;
	private EditText editDonateComment;
	private Button btnBack;
	private TextView textActivityTitle;
	private ImageView imgActivityDonateCommit;
	private String musicId;
	private String type;
	/**
	 * True from an Enter-key send until the task's onPostExecute runs. Only the Enter path checks
	 * and sets it, so repeated Enter presses start at most one task at a time.
	 */
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate_comment);
		initView();
	}

	private void initView() {
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		textActivityTitle.setText("发表评论");

		editDonateComment = (EditText) findViewById(R.id.comment_content);
		imgActivityDonateCommit = (ImageView) findViewById(R.id.imgActivityDonateCommit);
		imgActivityDonateCommit.setVisibility(View.VISIBLE);
		imgActivityDonateCommit.setOnClickListener(this);

		btnDonateCommentClear = (ImageButton) findViewById(R.id.btnDonateCommentClear);
		btnDonateCommentClear.setOnClickListener(this);

		// Both values come from the launching intent. Only "song" and "album" start a task; any
		// other type sends nothing.
		musicId = getIntent().getStringExtra("musicId");
		type = getIntent().getStringExtra("type");

		OnKeyListener onKey = new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true for both key actions consumes Enter, so the EditText never gets
				// it as input.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 回车键按下和抬起都会回调，只在按下时发送一次
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}

					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Checked after the keyboard is hidden, so an Enter press while a send is
					// running only hides the keyboard.
					if (sending) {
						return true;
					}
					// When there is no uid, sending stays false, so Enter can send again after the
					// user logs in.
					if (LocalUserService.getUid() == null) {
						startActivity(new Intent(SongCommentActivity.this,
								LoginActivity.class));
						return true;
					}
					sending = true;

					if (type.equals("song")) {
						new CommentSongTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, musicId);
					} else if (type.equals("album")) {
						new CommentAlbumTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, musicId);
					}

					return true;
				}
				// Other keys are not consumed, so normal typing still reaches the EditText.
				return false;
			}
		};
		editDonateComment.setOnKeyListener(onKey);
	}

	@Override
	public void onClick(View v) {
		// Clicks that TimeUtils treats as too close together are dropped before any branch runs.
		if (TimeUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnBack:
			// 返回键的处理
			finish();
			break;
		case R.id.btnDonateCommentClear:
			// 清空输入框
			editDonateComment.setText("");
			break;
		case R.id.imgActivityDonateCommit:
			// 发送评论
			if (null != musicId) {
				if (LocalUserService.getUid() != null) {
					if (type.equals("song")) {
						new CommentSongTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, musicId);
					} else if (type.equals("album")) {
						new CommentAlbumTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, musicId);
					}

					// This path reports RESULT_OK and finishes right after starting the task,
					// without waiting for its result.
					Intent intent = new Intent();
					this.setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"获取id失败，id为空!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		}
	}

	/**
	 * Ignores its String parameter and uses the activity's musicId field and the EditText text as
	 * they are when doInBackground runs.
	 */
	class CommentSongTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return MusicService.comment(LocalUserService.getUid(), musicId,
					editDonateComment.getText().toString());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// Cleared before the result is checked, so a failed send lets the user retry with
			// Enter.
			sending = false;
			if (result.isSuccess()) {
				// 评论成功
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				finish();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Works the same way as CommentSongTask but posts through AlbumService for the album path.
	 */
	class CommentAlbumTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return AlbumService.comment(LocalUserService.getUid(), musicId,
					editDonateComment.getText().toString());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			sending = false;
			if (result.isSuccess()) {
				// 评论成功
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				finish();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
}
