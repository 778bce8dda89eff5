/*
 * Builds a popup at the bottom of the screen with a single-line comment field and a send label.
 * The label reads "post" when commentId is "0" and "reply" otherwise. A global layout listener on
 * the activity's decor view measures the soft keyboard and moves the popup above it, or dismisses
 * the popup when the keyboard shrinks. show opens the popup and keyboard only for a logged-in
 * user; otherwise it starts LoginActivity. reComment sends the text with the user id to the song
 * comment endpoint. It then shows a toast, manages the loading indicator and on success calls the
 * caller's callback.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论编辑窗口.
 */
public class CommentEditView {

	private BaseActivity activity;
	private RelativeLayout contentView;
	private EditText editText_content;
	private TextView textView_send;
	private View view;
	private PopupWindow windwos;
	/**
	 * The largest covered height seen so far, starting at 0. The layout listener compares each new
	 * measurement against it.
	 */
	private int keyboardHeight;// 输入法键盘高度
	private String commentId;

	/**
	 * Set only in show(). reComment's success path uses it to hide the keyboard, so show must run
	 * before a successful send.
	 */
	private InputMethodManager imm;
	/**
	 * A fixed view id that lets the send label's RIGHT_OF rule refer to the edit field inside the
	 * RelativeLayout.
	 */
	private int editText_id = 1;
	private String musicId  = "0";//声音id

	/**
	 * commentId must be non-null, because initView calls equals on it.
	 */
	public CommentEditView(BaseActivity context, String musicId,
			String commentId, FenraZoApp.onOptionResult result) {
		this.activity = context;
		view = activity.getWindow().getDecorView();
		this.musicId = musicId;
		this.commentId = commentId;
		initView(result);
	}

	public void initView(final FenraZoApp.onOptionResult result) {

		windwos = new PopupWindow(activity);
		windwos.setAnimationStyle(R.style.recomment_anim);
		windwos.setBackgroundDrawable(new ColorDrawable(activity.getResources()
				.getColor(R.color.white)));

		contentView = new RelativeLayout(activity);
		contentView.setBackgroundResource(R.color.white);
		contentView.setGravity(Gravity.CENTER);

		editText_content = new EditText(activity);
		editText_content.setGravity(Gravity.CENTER_VERTICAL);
		editText_content.setBackgroundResource(R.drawable.bg_comment_eidt);
		editText_content.setId(editText_id);
		editText_content.setSingleLine(true);

		contentView.addView(editText_content);
		editText_content.setFocusable(true);
		editText_content.setFocusableInTouchMode(true);
		editText_content.requestFocus();
		editText_content.setIncludeFontPadding(false);
		ViewSetting.setTextSize(editText_content, 32);
		ViewSetting.setViewSize(editText_content, 64, 460);
		
		textView_send = new TextView(activity);
		// "0" means a new top-level comment; any other id labels the button as a reply.
		if(commentId.equals("0")){
			textView_send.setText("发表评论");
		}else{
			textView_send.setText("回复评论");
		}
		textView_send.setTextColor(activity.getResources().getColor(R.color.black));
		ViewSetting.setTextSize(textView_send, 30);
		textView_send.requestFocus();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin = ViewSetting.getWidth(15);
		params.topMargin = ViewSetting.getWidth(12);
		params.addRule(RelativeLayout.RIGHT_OF,editText_id);
		
		textView_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// While the activity's clickSwitch flag is true, taps are ignored and nothing is
				// sent.
				if(!activity.clickSwitch){
					reComment(result);
				}
			}
		});
		contentView.addView(textView_send,params);
		// The covered height is the root height minus the visible frame. For example, root 1920
		// with frame top 72 and bottom 1100 gives 892. A larger value is stored and moves the
		// popup to y = 892 - dip2px(25); a smaller value means the keyboard closed, so the popup
		// is dismissed. The stored height is not lowered when dismissing.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						view.getWindowVisibleDisplayFrame(r);
						final int screenHeight = view.getRootView().getHeight();
						final int heightDifference = screenHeight
								- (r.bottom - r.top);
						if (keyboardHeight != heightDifference) {
							if (heightDifference < keyboardHeight) {
								windwos.dismiss();
							} else {
								keyboardHeight = heightDifference;
								// A width of -1 keeps the current width; the height matches the
								// value set in initView.
								windwos.update(0, keyboardHeight - FenraZoApp.dip2px(25), -1,
										ViewSetting.getHeight(88));
							}
						}
					}
				});
		windwos.setHeight(ViewSetting.getHeight(88));// 设置窗口高度
		windwos.setWidth(LayoutParams.MATCH_PARENT);
		windwos.setContentView(contentView);
		// Focusable so the EditText inside the popup can take keyboard input.
		windwos.setFocusable(true);

	}

	public void show() {
		// A null uid means no logged-in user, so the login screen opens instead of the popup.
		if (LocalUserService.getUid() != null) {
			windwos.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			imm = (InputMethodManager) editText_content.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			Intent it = new Intent(activity, LoginActivity.class);
			 activity.startActivity(it);
		}
	}
	/**
	 * Replaces the listener set in initView, so the clickSwitch check and reComment no longer run
	 * unless the new listener does so.
	 */
	public void setOnCLickListener(OnClickListener listener){
		textView_send.setOnClickListener(listener);
	}
    
    /**
     * 发表或回复评论
     * @param mResult 评论成功后的回调
     */
    public void reComment(final FenraZoApp.onOptionResult mResult){
    	
    	 String content = editText_content.getText().toString();
    	 // Blank input only shows a toast and sends nothing.
    	 if(!StringUtils.isBlank(content)){
    		 // The Mark colour shows a pending send; both failure paths restore black.
    		 textView_send.setTextColor(activity.getResources().getColor(R.color.Mark));
    		 activity.showLoading();
    		 Map<String, String> params = new HashMap<String, String>();
    		 params.put("current_uid", LocalUserService.getUid());
    		 params.put("body", content);
    		 LogUtils.e("歌曲评论的接口:"+String.format("http://api3.app.example:8080/song/%s/comment/%s/create", musicId,commentId) +"需要的参数current_uid:"+LocalUserService.getUid()+"body:"+content);
			 // Request code 100. The endpoint path is filled with musicId and commentId, so a
			 // commentId of "0" posts a top-level comment.
			 activity.newHttp.getSecurityString(100, params , String.format("http://api3.app.example:8080/song/%s/comment/%s/create", musicId,commentId),new NewHttpUtils.onReuslt<String>() {
				@Override
				public void onSuccess(final String result) {
					// FenraZoApp.resultOk handles the reply and calls isok or isNO, with UI
					// updates for each outcome.
					FenraZoApp.resultOk(new FenraZoApp.onOptions() {
						@Override
						public void isok() {
							FenraZoApp.toast(activity.getResources().getString(R.string.comment_success));
				    		imm.hideSoftInputFromWindow(editText_content.getWindowToken(), 0 );   
				    		windwos.dismiss();
				    		LogUtils.e("评论返回result:"+result);
				    		activity.closeLoading();
				    		if(mResult!=null){
				    			mResult.onResult();
				    		}
						}
						@Override
						public void isNO() {
							FenraZoApp.toast("评论失败,请重试！");
							textView_send.setTextColor(activity.getResources().getColor(R.color.black));
							activity.closeLoading();
							
						}
					});
				}
				 
				@Override
				public void onFaild(int errCord, String errMsg) {
					FenraZoApp.toast("评论失败,请重试！");
					LogUtils.e("评论失败errCord:"+errCord+"errMsg:"+errMsg);
					textView_send.setTextColor(activity.getResources().getColor(R.color.black));
					activity.closeLoading();
				}
				@Override
				public void onLoadCatch(String json) {
				}
				
			});
    	 }else{
    		 FenraZoApp.toast("请填写评论内容！");
    	 }
    }
}
