/*
 * Lets a user post a comment on the wish whose id arrives in the "wishId" intent extra, with an
 * emoji grid that can stand in for the keyboard. onCreate calls initView, which binds the views
 * and the click handlers. A commit tap checks the wish id and the login state, shows the loading
 * dialog and starts CommentWishTask. That task sends the uid, the wish id and the current text to
 * WishService.comment, then closes the dialog and either finishes with RESULT_OK or shows the
 * service message. The face flag records whether the next emoji-button tap opens the grid or
 * returns to the keyboard.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.face.AutoSpanEditText;
import com.fenrazo.thu.face.Face;
import com.fenrazo.thu.face.FaceAdapter;
import com.fenrazo.thu.face.FaceManager;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.HashMap;

public class DonateCommentActivity extends Activity implements
		OnClickListener {
	// 信息栏
	private TextView textActivityTitle;
	private Button btnBack;
	// 内容栏
	private AutoSpanEditText editDonateComment;
	private ImageButton btnDonateCommentClear;

	// 提交栏
	private ImageView imgActivityDonateCommit;

	// 加载 对话框
	private LoadingDailog loadingDailog;

	/**
	 * Set once in initView from the intent; when it is null, a commit tap only shows a toast.
	 */
	private String wishId;

	// 表情
	// 表情开关
	boolean face = true;
	private ImageView ivFace;
	private RelativeLayout rlFace;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate_comment);
		initView();
	}

	// 提交事件
	class CommentWishTask extends AsyncTask<String, Void, Result<Void>> {

		/**
		 * The text is read when the task runs, not when commit is tapped; params[0] is the wish id
		 * passed in from onClick.
		 */
		@Override
		protected Result<Void> doInBackground(String... params) {
			return WishService.comment(LocalUserService.getUid(), params[0],
					editDonateComment.getText().toString());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// The dialog is closed on both success and failure.
			if (null != loadingDailog) {
				if (loadingDailog.isShowing()) {
					loadingDailog.dismiss();
				}
			}

			// On failure the activity stays open with the text kept, so the user can tap commit
			// again.
			if (result.isSuccess()) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	private void initView() {
		this.textActivityTitle = (TextView) this
				.findViewById(R.id.textActivityTitle);
		this.btnBack = (Button) this.findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(this);
		this.textActivityTitle.setText("发表评论");

		// 加载对话框
		loadingDailog = new LoadingDailog(this);

		// 内容
		editDonateComment = (AutoSpanEditText) this
				.findViewById(R.id.comment_content);
		// 提交
		imgActivityDonateCommit = (ImageView) this
				.findViewById(R.id.imgActivityDonateCommit);
		imgActivityDonateCommit.setVisibility(View.VISIBLE);
		imgActivityDonateCommit.setOnClickListener(this);
		// 清除
		btnDonateCommentClear = (ImageButton) this
				.findViewById(R.id.btnDonateCommentClear);

		wishId = getIntent().getStringExtra("wishId");

		// Must run before the grid opens, because the emoji click handler reads
		// FaceManager.getFaceManager().getFaceList().
		FaceManager.init(this);
		ivFace = (ImageView) this.findViewById(R.id.ivFace);
		rlFace = (RelativeLayout) this.findViewById(R.id.rlFace);
		gridView = (GridView) this.findViewById(R.id.agridView);

		// Tapping the text field returns to keyboard mode: the grid is hidden and face is set back
		// to true, so the next emoji tap opens the grid again.
		editDonateComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFace.setBackgroundResource(R.drawable.btn_insert_face);
				gridView.setVisibility(View.GONE);
				face = true;
			}
		});

		rlFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When face is true the grid is closed, so the tap hides the keyboard, shows the
				// grid and switches the icon to the keyboard image; otherwise it reverses this and
				// toggles the soft input back on.
				if (face) {
					ivFace.setBackgroundResource(R.drawable.btn_insert_keyboard);

					((InputMethodManager) DonateCommentActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					gridView.setVisibility(View.VISIBLE);
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("test", "test");
					list.add(map);
					// A new adapter and item listener are built each time the grid is opened.
					FaceAdapter a = new FaceAdapter(DonateCommentActivity.this,
							FaceManager.getFaceManager().getFaceList());
					gridView.setAdapter(a);
					gridView.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Face face = (Face) arg0.getItemAtPosition(arg2);

							// The face name is inserted at the cursor only while the text is at
							// most 131 characters long; for example, a length of 131 still allows
							// it and 132 blocks it.
							int curor = editDonateComment.getSelectionStart();
							if (editDonateComment
									.getText().toString()
									.length() <= 131)
								editDonateComment
										.getText()
										.insert(curor, face.getFaceName());
						}
					});
					face = false;
				} else {
					ivFace.setBackgroundResource(R.drawable.btn_insert_face);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					gridView.setVisibility(View.GONE);
					face = true;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.imgActivityDonateCommit:
			if (wishId != null) {
				// 需要判断是否登录
				if (LocalUserService.getUid() != null) {
					loadingDailog.show();
					// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
					// of waiting on the default serial executor.
					new CommentWishTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { wishId });
					// RESULT_OK is set as soon as the task starts, so the caller gets it even if
					// the user leaves with the back button before the reply arrives.
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
				} else {
					// The comment is not kept for later sending; after logging in, the user
					// returns here and taps commit again.
					Intent intent = new Intent(DonateCommentActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "获取愿望id失败，id为空!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.btnDonateCommentClear:
			editDonateComment.setText("");
			break;
		}
	}
}
