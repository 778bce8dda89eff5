/*
 * Drives a phone-number sign-up screen where the user enters a phone number, requests an SMS code,
 * then submits the code with a password. Tapping the send-code label first asks the server whether
 * the number is registered. Only a "not registered" answer starts a one-second Timer and sends the
 * SMS request. The Timer thread and a Handler share the `time` counter: the thread decrements it,
 * and the Handler redraws the label and re-enables sending when it reaches zero. The next button
 * checks the fields locally, posts the sign-up, and on a usable uid stores the user, opens the
 * follow-up screen and finishes with REGIST_OK.
 */
package com.fenrazo.thu.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the BaseActivity hooks; only initView and onListener do work here, while loadNetWork
 * and close are left empty.
 */
public class NewRegistActivity extends BaseActivity {

    private RelativeLayout relayout_phone,relayout_vcode,relayout_password;
    private EditText editText_phone,editText_vcode,editText_password;
    private ImageView imageView_phone,imageView_vcode,imageView_password,imageView_isVcode;
    private TextView textView_sendCode,textView_desc;
    private CheckBox checkBox_isShow;
    private Button button_next;

    private TimerTask task;
    private Timer timer;
    /**
     * Start and reset value of the countdown; with the 1000 ms timer period, 120 gives roughly two
     * minutes before a new code can be requested.
     */
    private int TIME = 120;

    /**
     * Result code handed to setResult after a successful sign-up, so the caller can tell
     * registration completed.
     */
    public final static int REGIST_OK = 18;      //注册成功

    /**
     * Inflates the layout, looks up every view and scales it through ViewSetting; onListener
     * dereferences these fields, so they must be assigned before it runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_regist);
        fenraZoTitle.loadTitle(findViewById(R.id.layout_title), "注册", 0);

        relayout_phone = (RelativeLayout) findViewById(R.id.relayout_phone);
        ViewSetting.setViewSize(relayout_phone, 90, 0);
        imageView_phone = (ImageView) findViewById(R.id.imageView_phone);
        ViewSetting.setViewSize(imageView_phone, 40, 28);
        ViewSetting.setViewMargin(imageView_phone, 25, 0, 25, 0, 1);
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        ViewSetting.setViewSize(editText_phone, 0, 390);
        ViewSetting.setTextSize(editText_phone, 26);
        textView_sendCode = (TextView) findViewById(R.id.textView_sendCode);
        ViewSetting.setTextSize(textView_sendCode, 26);
        ViewSetting.setViewRightMargin(textView_sendCode, 20, 1);

        relayout_vcode = (RelativeLayout) findViewById(R.id.relayout_vcode);
        ViewSetting.setViewSize(relayout_vcode, 90, 0);
        imageView_vcode = (ImageView) findViewById(R.id.imageView_vcode);
        ViewSetting.setViewSize(imageView_vcode, 40, 38);
        ViewSetting.setViewMargin(imageView_vcode, 20, 0, 20, 0, 1);
        editText_vcode = (EditText) findViewById(R.id.editText_vcode);
        ViewSetting.setTextSize(editText_vcode, 26);
        imageView_isVcode = (ImageView) findViewById(R.id.imageView_isVcode);
        ViewSetting.setViewSize(imageView_isVcode, 36, 36);
        ViewSetting.setViewRightMargin(imageView_isVcode, 20, 1);

        relayout_password = (RelativeLayout) findViewById(R.id.relayout_password);
        ViewSetting.setViewSize(relayout_password, 90, 0);
        imageView_password = (ImageView) findViewById(R.id.imageView_password);
        ViewSetting.setViewSize(imageView_password, 40, 30);
        ViewSetting.setViewMargin(imageView_password, 24, 0, 24, 0, 1);
        editText_password = (EditText) findViewById(R.id.editText_password);
        ViewSetting.setTextSize(editText_password, 26);
        checkBox_isShow = (CheckBox) findViewById(R.id.checkBox_isShow);
        ViewSetting.setViewSize(checkBox_isShow, 40, 42);
        ViewSetting.setViewRightMargin(checkBox_isShow, 20, 1);

        button_next = (Button) findViewById(R.id.button_next);
        ViewSetting.setViewSize(button_next, 64, 0);
        ViewSetting.setTextSize(button_next, 28);
        ViewSetting.setViewMargin(button_next, 20, 40, 20, 20, 1);

        textView_desc = (TextView) findViewById(R.id.textView_desc);
        // The font tag colors only the agreement phrase; Html.fromHtml turns it into a colored
        // span.
        String desc = "注册即表示同意<font color='#e30083'>用户协议</font>";
        ViewSetting.setTextSize(textView_desc,22);
        textView_desc.setText(Html.fromHtml(desc));
    }

    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void onListener() {

        //获取验证码监听
        textView_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eleven characters make the label clickable, but that does not prove the number's
                // format, so it is checked again before contacting the server.
                if (!StringUtils.isMobileNO(editText_phone.getText().toString())) {
                    FenraZoApp.toast("请输入正确的手机号码");
                } else {
                    checekPhone(editText_phone.getText().toString());
                }
            }
        });
        // setOnClickListener makes a view clickable, so it is switched off afterwards; the text
        // watcher re-enables it once the number has 11 characters.
        textView_sendCode.setClickable(false);

        // 验证码状态监听
        imageView_isVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status icon doubles as a clear button for the code field, e.g. after the
                // server rejects the code.
                editText_vcode.setText("");
            }
        });

        // 注册手机号监听
        editText_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact length of 11 enables sending; for example, 10 or 12 characters
                // grey the label and disable it.
                if (s.length() == 11) {
                    textView_sendCode.setTextColor(getResources().getColor(R.color.fenrazo_style));
                    textView_sendCode.setClickable(true);
                } else {
                    textView_sendCode.setTextColor(getResources().getColor(R.color.dove_gray));
                    textView_sendCode.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 显示密码监听
        checkBox_isShow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Switches between plain and masked text without altering the entered characters.
                if (isChecked) {
                    editText_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editText_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Places the cursor after the last character, so that typing continues at the end
                // after the input type changes.
                Editable editable = editText_password.getText();
                if (editable instanceof Spannable) {
                    Spannable spanText = (Spannable) editable;
                    Selection.setSelection(spanText, editable.length());
                }
            }
        });

        //用户协议监听
        textView_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page in whichever app handles a VIEW intent for that URL.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://m.service.example/register/agreement");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // 下一步
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failure toasts and stops; e.g. a valid phone
                // with password "abc" reports the six-character minimum, and the code field is
                // never checked.
                if (editText_phone.getText().length() == 0) {
                    FenraZoApp.toast("手机号码不能为空");
                } else if (!StringUtils.isMobileNO(editText_phone.getText().toString())) {
                    FenraZoApp.toast("请输入正确的手机号码");
                } else if (editText_password.getText().length() == 0) {
                    FenraZoApp.toast("密码不能为空");
                } else if (editText_password.getText().length() < 6) {
                    FenraZoApp.toast("请设定至少6位字符的密码");
                } else if (editText_vcode.getText().length() == 0) {
                    FenraZoApp.toast("验证码不能为空");
                } else if (!clickSwitch) {
                    showLoading();

                    Map<String,String> params = new HashMap<String, String>();
                    params.put("phone",editText_phone.getText().toString());
                    params.put("password",editText_password.getText().toString());
                    params.put("identifying_code",editText_vcode.getText().toString());

                    // The server's reply is handled in the callbacks below; onLoadCatch does
                    // nothing here.
                    newHttp.getSecurityString(100, params, "http://api.service.example:8080/user/sign_up", new NewHttpUtils.onReuslt<String>() {
                        @Override
                        public void onLoadCatch(String json) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            closeLoading();
                            LogUtils.e("注册结果+" + result);
                            // The icon is shown before parsing so each outcome branch can set its
                            // image or hide it again.
                            imageView_isVcode.setVisibility(View.VISIBLE);
                            try {
                                JSONObject json = new JSONObject(result);
                                String state = json.optString("state");
                                String uid = json.optString("uid");
                                // A wrong code marks the icon with the "no" image; the user can
                                // tap the icon to clear the field.
                                if ("indentifying_code_error".equals(state)) {//验证码错误
                                    FenraZoApp.toast("验证码错误！");
                                    imageView_isVcode.setImageResource(R.drawable.icon_no);
                                }else if("phone_repeat".equals(state)){//手机号码被注册
                                    FenraZoApp.toast("手机号码已经被注册！");
                                    imageView_isVcode.setVisibility(View.GONE);
                                }else if( !(uid == null || "".equals(uid) || "0".equals(uid) ) ){//获得正确结果跳转
                                    // The uid is stored first because the info and icon refreshes
                                    // that follow come after it.
                                    LocalUserService.setUid(json.optString("uid"));
                                    LocalUserService.updateInfo();
                                    LocalUserService.updateIcon(false);
                                    imageView_isVcode.setImageResource(R.drawable.icon_ok);
                                    Intent it = new Intent(NewRegistActivity.this,NewRegistNextActivity.class);
                                    startActivity(it);
                                    if (NewRegistActivity.this != null) {
                                        // Broadcasts the CLEAR_SIGN_IN_LIST action to any
                                        // receivers registered for it.
                                        NewRegistActivity.this.sendBroadcast(new Intent(
                                                "CLEAR_SIGN_IN_LIST"));
                                    }

                                    // setResult is called before finish so the caller receives
                                    // REGIST_OK.
                                    setResult(REGIST_OK);
                                    FenraZoApp.toast("注册成功！");
                                    finish();
                                }else {
                                    FenraZoApp.toast("出现了不可预知的情况");
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed; the loading indicator was
                                // already closed above.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFaild(int errCord, String errMsg) {
                            // The only visible effect of a network failure is closing the loading
                            // indicator.
                            LogUtils.i("注册失败+" + errCord);
                            closeLoading();
                        }
                    });
                }

            }

        });
    }

    //判断手机是否已经被注册
    private void checekPhone(final String phone) {
        newHttp.getString(300, null,String.format("http://api.service.example/user/%s/check", phone), new NewHttpUtils.onReuslt<String>() {
            @Override
            public void onLoadCatch(String json) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String state = jsonObj.optString("state");
                    String mResult = jsonObj.optString("result");

                    // If state is anything other than "OK", nothing is shown to the user.
                    if ("OK".equals(state)) {
                        if ("has_not_registed".equals(mResult)) {
                            textView_sendCode.setClickable(false);
                            textView_sendCode.setTextColor(getResources().getColor(R.color.dove_gray));
                            // Cancelling any previous timer keeps two tasks from decrementing the
                            // shared counter at once.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();

                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the timer thread; the Handler shows the `time` field
                                    // rather than the message's what value, and the field is
                                    // decremented right after the send.
                                    handler.sendEmptyMessage(time);
                                    time--;
                                }
                            };

                            // The first tick fires immediately, then one tick every 1000 ms.
                            timer.schedule(task, 0, 1000);

                            // The SMS request goes out after the countdown has started, so the
                            // label counts down even if sending fails.
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("phone",editText_phone.getText().toString());
                            params.put("type","identifying_code");
                            newHttp.getSecurityString(300, params,
                                    "http://api.service.example:8080/utilities/send_sms", new NewHttpUtils.onReuslt<String>() {
                                @Override
                                public void onLoadCatch(String json) {

                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        String state = new JSONObject(result).optString("state");
                                        // optString never returns null, so calling equals on state
                                        // is safe here.
                                        if(state.equals("success")){
                                            FenraZoApp.toast("手机验证码发送成功！");
                                        }else {
                                            FenraZoApp.toast("验证码发送失败："+state);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFaild(int errCord, String errMsg) {
                                    LogUtils.i("短信验证码失败："+errCord);
                                }
                            });
                        } else {
                            // A registered number leaves the label clickable and starts no
                            // countdown.
                            FenraZoApp.toast("手机号码已被注册！");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                // The error code is included in the toast, so the user can report it.
                FenraZoApp.toast("访问服务器失败,请稍后重试:" + errCord);
            }
        });
    }


    /**
     * Shared between the timer thread, which decrements it, and the Handler, which displays it and
     * resets it.
     */
    private int time = TIME;
    /**
     * 定时刷新的Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            textView_sendCode.setText("已发送（" + time + "S）");
            // At zero the counter returns to TIME, the timer is cancelled and the label becomes a
            // clickable send button again; for example, 120 ticks after starting, the label reads
            // the send_code string once more.
            if (time == 0) {
                time = TIME;
                timer.cancel();
                textView_sendCode.setClickable(true);
                textView_sendCode.setTextColor(getResources().getColorStateList(R.drawable.fenrazo_btn_new_color));
                textView_sendCode.setText(getString(R.string.send_code));
            }
            // Returning false lets the Handler's own handleMessage run too, and this Handler does
            // not override it.
            return false;
        }
    });

    /**
     * Nothing needs releasing here; the countdown timer is cancelled only when the counter reaches
     * zero.
     */
    @Override
    protected void close() {

    }
}
