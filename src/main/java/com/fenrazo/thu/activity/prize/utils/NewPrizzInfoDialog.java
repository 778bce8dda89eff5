/*
 * Shows a prize-claim dialog that the user cannot cancel, with a layout and Commit action that
 * depend on the result's type. For "address", it prefills the user's default address from the
 * server and submits edited details as a new address. For "sms", it collects a name and phone
 * number and asks the server to send a message. For "url", it opens the prize link. init must run
 * first: it builds the dialog and view references and, for the address type, the HTTP helper that
 * addAddress uses; closeDialog ends each flow and drops both helpers.
 */
package com.fenrazo.thu.activity.prize.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.prize.model.NewPrizeResult;
import com.fenrazo.thu.model.NewAddress;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NewPrizzInfoDialog {
	private Dialog dialog;
	/**
	 * Both helpers are created lazily, oldHttp in the address branch of init and newHttp on the
	 * first SMS submit, and closeDialog sets both to null.
	 */
	private OldHttpUtils oldHttp;
	private NewHttpUtils newHttp;
	private TextView textView_Congrats,textView_Get,textView_Prize,textView_Desc;
	private TextView textText_name,textText_phone,textText_address,textText_zipCode;
	private EditText editText_name,editText_phone,editText_address,editText_zipCode;
	private LinearLayout llayout_name,llayout_phone,llayout_address,llayout_zipCode,llayout_background;
	private RelativeLayout relayout_prize;
	private Button button_Commit,button_Cancel;
	
	/**
	 * Values of the server's default address, set when the address list loads; they stay null
	 * until then, or for good if no entry is marked default.
	 */
	private String defaultName,defaultPhone,defaultAddress,defaultZipCode;
	/**
	 * Guards the address Commit button against repeat taps; it is reset only when validation or
	 * the create request fails, because success closes the dialog.
	 */
	private boolean flag = false;
	
	/**
	 * 初始化 
	 * @param context 页面
	 * @param result 获奖实例
	 */
	public void init(final Context context,final NewPrizeResult result){
		dialog = new Dialog(context,R.style.nonThemeDialog);
		dialog.setContentView(R.layout.dialog_new_prizee);
		// Since the dialog is not cancelable, the back key cannot dismiss it by itself; the key
		// listener set below calls closeDialog instead.
		dialog.setCancelable(false);
		
		textView_Congrats = (TextView) dialog.findViewById(R.id.textView_Congrats);
		ViewSetting.setTextSize(textView_Congrats, 26);
		ViewSetting.setViewTopMargin(textView_Congrats, 20, 2);
		ViewSetting.setViewButtomMargin(textView_Congrats, 10, 2);
		
		relayout_prize = (RelativeLayout) dialog.findViewById(R.id.relayout_prize);
		ViewSetting.setViewButtomMargin(relayout_prize, 10, 2);
		
		textView_Prize = (TextView) dialog.findViewById(R.id.textView_Prize);
		ViewSetting.setTextSize(textView_Prize, 26);
		textView_Prize.setText(result.getTitle()+",");
		
		textView_Get = (TextView) dialog.findViewById(R.id.textView_Get);
		ViewSetting.setTextSize(textView_Get, 26);
		
		textView_Desc = (TextView) dialog.findViewById(R.id.textView_Desc);
		ViewSetting.setTextSize(textView_Desc, 26);
		ViewSetting.setViewButtomMargin(textView_Desc, 20, 2);
			
		
			button_Commit = (Button) dialog.findViewById(R.id.button_Commit);
			ViewSetting.setViewLeftMargin(button_Commit, 40, 1);
			ViewSetting.setViewSize(button_Commit, 64, 260);
			ViewSetting.setTextSize(button_Commit, 28);
			

			button_Cancel = (Button) dialog.findViewById(R.id.button_Cancel);
			ViewSetting.setViewSize(button_Cancel, 64, 260);
			ViewSetting.setTextSize(button_Cancel, 28);
			
			button_Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					closeDialog();
				}
			});
			
			//领奖信息
			llayout_name = (LinearLayout) dialog.findViewById(R.id.llayout_name);
			ViewSetting.setViewSize(llayout_name, 59, 560);
			ViewSetting.setViewButtomMargin(llayout_name, 20, 2);
			
			textText_name = (TextView) dialog.findViewById(R.id.textText_name);
			ViewSetting.setTextSize(textText_name, 26);
			ViewSetting.setViewLeftMargin(textText_name, 20, 2);
			
			editText_name = (EditText) dialog.findViewById(R.id.editText_name);
			ViewSetting.setTextSize(editText_name, 26);
			ViewSetting.setViewLeftMargin(editText_name, 20, 2);
			
			llayout_phone = (LinearLayout) dialog.findViewById(R.id.llayout_phone);
			ViewSetting.setViewSize(llayout_phone, 59, 560);
			ViewSetting.setViewButtomMargin(llayout_phone, 20, 2);
			
			textText_phone = (TextView) dialog.findViewById(R.id.textText_phone);
			ViewSetting.setTextSize(textText_phone, 26);
			ViewSetting.setViewLeftMargin(textText_phone, 20, 2);
			
			editText_phone = (EditText) dialog.findViewById(R.id.editText_phone);
			ViewSetting.setTextSize(editText_phone, 26);
			ViewSetting.setViewLeftMargin(editText_phone, 20, 2);
			
			llayout_address = (LinearLayout) dialog.findViewById(R.id.llayout_address);
			ViewSetting.setViewSize(llayout_address, 59, 560);
			ViewSetting.setViewButtomMargin(llayout_address, 20, 2);
			
			textText_address = (TextView) dialog.findViewById(R.id.textText_address);
			ViewSetting.setTextSize(textText_address, 26);
			ViewSetting.setViewLeftMargin(textText_address, 20, 2);
			
			editText_address = (EditText) dialog.findViewById(R.id.editText_address);
			ViewSetting.setTextSize(editText_address, 26);
			ViewSetting.setViewLeftMargin(editText_address, 20, 2);
			
			llayout_zipCode = (LinearLayout) dialog.findViewById(R.id.llayout_zipCode);
			ViewSetting.setViewSize(llayout_zipCode, 59, 560);
			ViewSetting.setViewButtomMargin(llayout_zipCode, 20, 2);
			
			textText_zipCode = (TextView) dialog.findViewById(R.id.textText_zipCode);
			ViewSetting.setTextSize(textText_zipCode, 26);
			ViewSetting.setViewLeftMargin(textText_zipCode, 20, 2);
			
			editText_zipCode = (EditText) dialog.findViewById(R.id.editText_zipCode);
			ViewSetting.setTextSize(editText_zipCode, 26);
			ViewSetting.setViewLeftMargin(editText_zipCode, 20, 2);
			
			llayout_background = (LinearLayout) dialog.findViewById(R.id.llayout_background);
			// getType() must not be null here or equals throws; the three type checks are separate
			// ifs, each of which attaches its own Commit listener.
			if(result.getType().equals("address")){
				ViewSetting.setViewSize(llayout_background, 587, 600);
				if(oldHttp==null){
					oldHttp = new OldHttpUtils();
				}
				Map<String, String> params = new HashMap<String, String>();
				// The user id is sent both as a parameter and inside the request path.
				params.put("current_uid", LocalUserService.getUid());
				oldHttp.SecureObjectRequest(NewAddress.class, 300, params,
						String.format("http://api2.service.example/account2/%s/address/list", LocalUserService.getUid()),
						new OldHttpUtils.onResult<NewAddress>() {

					@Override
					public void onSuccess(final NewAddress result) {
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							
							@Override
							public void isok() {
								// Scans the list in order and stops at the first entry whose
								// isDefault is exactly "YES"; it fills each field and remembers
								// its value so Commit can detect edits.
								if(result!=null){
									int size = result.getAddress().size();
									for (int i = 0; i < size; i++) {
										NewAddress.Address address = result.getAddress().get(i);
										if(address.getIsDefault().equals("YES")){
											defaultName = address.getName();
											editText_name.setText(address.getName());
											defaultPhone = address.getPhone();
											editText_phone.setText(address.getPhone());
											defaultAddress =address.getAddress();
											editText_address.setText(address.getAddress());
											defaultZipCode = address.getPostcode();
											editText_zipCode.setText(address.getPostcode());
											break;
										}
									}
								}
							}
							
							@Override
							public void isNO() {
								
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						
					}

					
				});
				button_Commit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!flag){
							flag = true;
							// When all four defaults loaded and each field still equals its
							// default, nothing changed and the dialog just closes without a
							// request. Any edit, or no loaded default, goes to addAddress; for
							// example, changing only the zip code still sends a full create with
							// all four fields.
							if(defaultName!=null&&defaultPhone!=null&&defaultAddress!=null&&defaultZipCode!=null){
								if(defaultName.equals(editText_name.getText().toString())
										&&defaultPhone.equals(editText_phone.getText().toString())
										&&defaultAddress.equals(editText_address.getText().toString())
										&&defaultZipCode.equals(editText_zipCode.getText().toString())){
									closeDialog();
								}else{
									addAddress();
								}
							}else{
								addAddress();
							}
						}
					}
				});
			}
			if(result.getType().equals("sms")){
				ViewSetting.setViewSize(llayout_background, 429, 600);
				// The SMS flow needs only a name and phone, so the address and zip rows are
				// hidden.
				textView_Desc.setText(R.string.prize_dialogSMSDesc);
				llayout_address.setVisibility(View.GONE);
				llayout_zipCode.setVisibility(View.GONE);
				button_Commit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// An empty name or phone stops before the request; this path uses no flag,
						// so each tap that passes these checks sends a request.
						if(editText_name.getText().toString().equals("")){
							FenraZoApp.toast("请输入姓名");
							return;
						}
						if(editText_phone.getText().toString().equals("")){
							FenraZoApp.toast("请输入联系电话");
							return;
						}
						if(newHttp == null ){
							newHttp = new NewHttpUtils();
						}
						Map<String, String> params = new HashMap<String, String>();
						params.put("name", editText_name.getText().toString());
						params.put("phone", editText_phone.getText().toString());
						params.put("current_uid", LocalUserService.getUid());
						params.put("id", result.getId());
						newHttp.getSecurityString(200, params, "http://api3.service.example:8080/bin/lottery/send_sms", new NewHttpUtils.onReuslt<String>() {
							@Override
							public void onSuccess(final String result) {
								FenraZoApp.resultOk(new FenraZoApp.onOptions() {
									
									@Override
									public void isok() {
										// A null reply, or the two-character JSON empty string "",
										// counts as failure and the dialog stays open; any other
										// text closes the dialog and is shown as a toast.
										if(result==null){
											FenraZoApp.toast("发送失败，请联系客服！");
										}else if(result.equals("\"\"")){
											FenraZoApp.toast("发送失败，请联系客服！");
										}else{
											closeDialog();
											FenraZoApp.toast(result);
										}
									}
									
									@Override
									public void isNO() {
										
									}
								});
							}

							@Override
							public void onFaild(int errCord, String errMsg) {
								// On failure the dialog stays open so the user can submit again.
								FenraZoApp.toast("服务器开小差！\n请重新填写中奖信息。");
							}

							@Override
							public void onLoadCatch(String json) {
								
							}
						});
					}
				});
			}
			if(result.getType().equals("url")){
				// The URL flow hides every input row and the description, leaving only the
				// buttons.
				ViewSetting.setViewSize(llayout_background, 224, 600);
				llayout_name.setVisibility(View.GONE);
				llayout_phone.setVisibility(View.GONE);
				llayout_address.setVisibility(View.GONE);
				llayout_zipCode.setVisibility(View.GONE);
				textView_Desc.setVisibility(View.GONE);
				button_Commit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A present URL is sent out with ACTION_VIEW to whatever app handles it;
						// the dialog closes in both cases, so a missing URL also ends the claim
						// here.
						Intent it = new Intent(Intent.ACTION_VIEW);
						if(result.getUrl()!=null){
							it.setData(Uri.parse(result.getUrl()));
							context.startActivity(it);
						}else{
							FenraZoApp.toast("领奖地址错误,请联系客服查询！");
						}
						closeDialog();
					}
				});
			}
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					// Returning false passes the key on to default handling; because onKey also
					// fires for the release event, closeDialog may run twice for one back press.
					if(arg1==KeyEvent.KEYCODE_BACK){
						closeDialog();
					}
					return false;
				}
			});
		dialog.show();
	}
	/**
	 * 添加地址
	 */
	public void addAddress(){
		// Checks name, phone, address and zip in that order and stops at the first empty one; each
		// stop shows a prompt and resets flag so Commit works again.
		if(editText_name.getText().toString().equals("")){
			FenraZoApp.toast("请输入姓名");
			flag = false;
			return;
		}
		if(editText_phone.getText().toString().equals("")){
			FenraZoApp.toast("请输入联系电话");
			flag = false;
			return;
		}
		if(editText_address.getText().toString().equals("")){
			FenraZoApp.toast("请输入详细地址");
			flag = false;
			return;
		}
		if(editText_zipCode.getText().toString().equals("")){
			FenraZoApp.toast("请输入邮政编码");
			flag = false;
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", LocalUserService.getUid());
		params.put("name", editText_name.getText().toString());
		params.put("phone", editText_phone.getText().toString());
		params.put("address", editText_address.getText().toString());
		params.put("postcode", editText_zipCode.getText().toString());
		// The timestamp is the current local time in the default locale, formatted to the second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date curDate = new  Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		params.put("timestamp", date);
		// Uses the oldHttp created in init's address branch, which is the only flow whose Commit
		// listener calls this method.
		oldHttp.SecureStringRequest(100, params,
				String.format("http://api2.service.example/account2/%s/address/create", LocalUserService.getUid()),
				new OldHttpUtils.onResult<String>() {

					@Override
					public void onSuccess(String result) {
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							@Override
							public void isok() {
								// On success the dialog closes; flag stays true, since this dialog
								// instance is finished.
								FenraZoApp.toast("提交信息成功!");
								closeDialog();
							}

							@Override
							public void isNO() {
								
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						FenraZoApp.toast("服务器开小差！\n请重新填写中奖信息。");
						// On failure the dialog stays open and flag is released so the user can
						// resubmit.
						flag = false;
					}
		});
	}
	/**
	 * 关闭
	 */
	public void closeDialog(){
		// Both dismiss and cancel are skipped if init never ran; the dialog field is not cleared,
		// so a second call dismisses the same dialog again.
		if(dialog!=null){
			dialog.dismiss();
			dialog.cancel();
		}
		if(newHttp!=null){
			newHttp = null;
		}
		if(oldHttp!=null){
			oldHttp = null;
		}
	}
}
