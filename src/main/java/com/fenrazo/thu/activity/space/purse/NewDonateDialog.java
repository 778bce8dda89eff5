/*
 * Shows a dialog with a QR code image and lets the user share a webpage link, with that image, to
 * a WeChat chat or to WeChat Moments through ShareSDK. The constructor builds the layout, sizes
 * each view with ViewSetting, and reads the "qrcode" and "url" values from the
 * "bound_alipay_account" SharedUtils store into two fields. onClick reads those fields to fill the
 * share parameters. Both share branches attach a listener that turns the failure, success and
 * cancel callbacks into toasts.
 */
package com.fenrazo.thu.activity.space.purse;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.HashMap;

/**
 * 新的打赏 Dialog
 */

public class NewDonateDialog extends Dialog implements View.OnClickListener{

	/**
	 * Kept from the constructor because onClick needs a Context for ShareSDK.getPlatform.
	 */
	private Context context;
	/**
	 * Both are set once at the end of the constructor; qrUrl is both displayed in the dialog and
	 * sent as the share image, and url is the shared link.
	 */
	private String qrUrl,url;
	
	/**
	 * Order matters: requestWindowFeature must be called before setContentView, and every
	 * findViewById below depends on the layout already being set.
	 */
	public NewDonateDialog(Context context) {
		super(context);
		this.context = context;
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//自定义layout
		setContentView(R.layout.dialog_new_donate);
		//ShraeSdk
		ShareSDK.initSDK(context);;
		//不可取消
		this.setCanceledOnTouchOutside(false);		
		//LinearLayout
		LinearLayout ll_donate_dialog = (LinearLayout) findViewById(R.id.ll_donate_dialog);
		ViewSetting.setViewSize(ll_donate_dialog, 700, 600);
		//RelativeLayout
		RelativeLayout rl_donate_dialog = (RelativeLayout) findViewById(R.id.rl_donate_dialog);
		ViewSetting.setViewSize(rl_donate_dialog, 300, 300);
		ViewSetting.setViewTopMargin(rl_donate_dialog, 30, 2);
		//ImageView
		ImageView imageView_qr_icon = (ImageView) findViewById(R.id.imageView_qr_icon);
		ViewSetting.setViewSize(imageView_qr_icon, 260, 260);
		//TextView
		TextView textView_dsc_text = (TextView) findViewById(R.id.textView_dsc_text);
		ViewSetting.setTextSize(textView_dsc_text, 24);
		ViewSetting.setViewTopMargin(textView_dsc_text, 25, 2);
		//TextView
		TextView textView_text_send = (TextView) findViewById(R.id.textView_text_send);
		ViewSetting.setTextSize(textView_text_send, 24);
		ViewSetting.setViewTopMargin(textView_text_send, 40, 2);
		//LinearLayout
		LinearLayout ll_weixin_share = (LinearLayout) findViewById(R.id.ll_weixin_share);
		ViewSetting.setViewSize(ll_weixin_share, 98, 0);
		ViewSetting.setViewTopMargin(ll_weixin_share, 32, 2);
		//ImageView
		ImageView imageView_weixin = (ImageView) findViewById(R.id.imageView_weixin);
		ViewSetting.setViewSize(imageView_weixin, 98, 98);
		ViewSetting.setViewLeftMargin(imageView_weixin, 70, 2);
		// The two WeChat icons and the cancel button all send clicks to this dialog's onClick,
		// which tells them apart by view id.
		imageView_weixin.setOnClickListener(this);
		//ImageView
		ImageView imageView_weixin_friends = (ImageView) findViewById(R.id.imageView_weixin_friends);
		ViewSetting.setViewSize(imageView_weixin_friends, 98, 98);
		imageView_weixin_friends.setOnClickListener(this);
		//Button
		Button imageView_cancel = (Button) findViewById(R.id.imageView_cancel);
		imageView_cancel.setOnClickListener(this);
		ViewSetting.setViewSize(imageView_cancel, 64, 258);
		ViewSetting.setTextSize(imageView_cancel, 28);
		ViewSetting.setViewTopMargin(imageView_cancel, 30, 2);
		
		//Init
		SharedUtils sharedUtils = new SharedUtils("bound_alipay_account");
		// The stored "qrcode" value is appended to a fixed base address to form the image URL that
		// loadPhoto fills into the QR ImageView.
		qrUrl ="http://pic.photos.example/" + sharedUtils.getString("qrcode", false);
		url = sharedUtils.getString("url", false);
		FenraZoApp.loadPhoto(context, qrUrl, imageView_qr_icon);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three registered views fall through the switch and do nothing.
		switch (v.getId()) {
//	分享给朋友
		case R.id.imageView_weixin:
			// Chat share: a webpage-type share carrying the promotional text, the stored link and
			// the QR image URL.
			Platform.ShareParams sp = new Platform.ShareParams();    
            sp.setShareType(Platform.SHARE_WEBPAGE);    
            sp.setUrl(this.url);    
            sp.setText("我在爱豆蔻，等你来打赏哟~");
            sp.setImageUrl(this.qrUrl);
             Platform qq = ShareSDK.getPlatform(context, "Wechat");
             // The callback only reports the outcome as a toast; the dialog stays open whatever
             // the result.
             qq.setPlatformActionListener(new PlatformActionListener() {
 				
 				@Override
 				public void onError(Platform arg0, int arg1, Throwable arg2) {
 					FenraZoApp.toast("分享失败!");    				
 				}
 				
 				@Override
 				public void onComplete(Platform arg0, int arg1,
 						HashMap<String, Object> arg2) {
 					FenraZoApp.toast("分享成功!");    				
 				}
 				
 				@Override
 				public void onCancel(Platform arg0, int arg1) {
 					FenraZoApp.toast("分享关闭!");    				
 				}
 			});
             qq.share(sp);  
            
	       	break;
//分享到朋友圈
		case R.id.imageView_weixin_friends:
			Platform.ShareParams shareParams = new Platform.ShareParams();
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setTitle("我在爱豆蔻，等你来打赏哟~");
			shareParams.setUrl(this.url); 
			shareParams.setImageUrl(this.qrUrl);
			// Moments branch: same link and image as the chat branch, but the promotional line is
			// set as the title rather than the text, and the "WechatMoments" platform is used.
			Platform weChatMoments = ShareSDK.getPlatform(context, "WechatMoments");   
			weChatMoments.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					FenraZoApp.toast("分享失败!");    				
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					FenraZoApp.toast("分享成功!");    				
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					FenraZoApp.toast("分享关闭!");    				
				}
			});  
			// 执行图文分享      
			weChatMoments.share(shareParams);  
			break;
//取消该界面
		case R.id.imageView_cancel:
			// With outside touches disabled in the constructor, this button is the dialog's own
			// way to close; the back key still cancels it, since it stays cancelable by default.
			this.dismiss();
			break;
		}
	}

}
