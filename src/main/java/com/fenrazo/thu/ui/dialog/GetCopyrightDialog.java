package com.fenrazo.thu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.NewBaseModel;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.OldHttpUtils_2;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * @Description: 用户提现审核的对话框
 */
public class GetCopyrightDialog extends Dialog {


    private LinearLayout convertView;
    private int type = 1;
    private double acount;
    /**
     * True from a confirm click until the request answers, fails, or the amount check rejects;
     * while true, further confirm clicks do nothing.
     */
    private boolean isClickble = false;
    /**
     * Set by the confirm listener before the amount check and read only by the request call.
     */
    private String url;

    /**
     * @param acount 收入金额
     * @param type   提现类型 1=版权费，其他=打赏
     */
    public GetCopyrightDialog(Context context, double acount, int type) {
        super(context);
        this.type = type;
        this.acount = acount;
        initView(context);
    }


    private void initView(Context context) {

        // Must come before setContentView on the following lines, or the feature request is
        // rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        convertView = new LinearLayout(context);
        convertView.setOrientation(LinearLayout.VERTICAL);
        convertView.setBackgroundResource(R.drawable.dialog_style_donate);
        this.setContentView(convertView);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.height = ViewSetting.getHeight(335);
        attributes.width = ViewSetting.getWidth(600);


        TextView textView_title = new TextView(context);
        // For type 1 the text reads 版权收入满¥50元才可以提现哦！, and for any other type it uses 打赏 and 100.
        // These amounts match the thresholds checked on confirm.
        textView_title.setText((type == 1 ? "版权" : "打赏") + "收入满\u00a5" + (type == 1 ? "50" : "100")
                + "元才可以提现哦！");
        textView_title.setTextColor(context.getResources().getColor(
                R.color.fenrazo_style));
        ViewSetting.setTextSize(textView_title, 30);
        convertView.addView(textView_title);
        ViewSetting.setViewMargin(textView_title, 20, 25, 0, 0, 2);

        TextView textView_desc = new TextView(context);

        textView_desc.setText("请务必绑定您的支付宝账号，方便我们将钱转到您的\n支付宝！\n\n如有问题，请联系星河音乐客服：");

        ViewSetting.setTextSize(textView_desc, 24);

        textView_desc.setTextColor(context.getResources().getColor(R.color.Mark));
        convertView.addView(textView_desc);
        ViewSetting.setViewLeftMargin(textView_desc, 20, 2);

        TextView textView_phone = new TextView(context);
        textView_phone.setText("010－55501234");
        ViewSetting.setTextSize(textView_phone, 24);
        textView_phone.setTextColor(context.getResources().getColor(
                R.color.new_black_color));
        convertView.addView(textView_phone);

        ViewSetting.setViewLeftMargin(textView_phone, 20, 2);

        // A centered row holding cancel and confirm. Confirm sits to the right of cancel through
        // the R.id.textView_exit id assigned to the cancel view.
        RelativeLayout relayout_button = new RelativeLayout(context);
        relayout_button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llayout_params.topMargin = ViewSetting.getHeight(30);
        TextView textView_close = new TextView(context);
        ViewSetting.setTextSize(textView_close, 28);
        textView_close.setId(R.id.textView_exit);
        textView_close
                .setBackgroundResource(R.drawable.fenrazo_dis_btn_background);
        textView_close.setTextColor(context.getResources().getColorStateList(
                R.drawable.fenrazo_dis_btn_color));
        textView_close.setText("取消");
        textView_close.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams closePramas = new RelativeLayout.LayoutParams(
                ViewSetting.getWidth(260), ViewSetting.getHeight(64));

        relayout_button.addView(textView_close, closePramas);
        textView_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GetCopyrightDialog.this.dismiss();
            }
        });

        // 确定按钮
        TextView textView_comit = new TextView(context);
        ViewSetting.setTextSize(textView_comit, 28);
        textView_comit
                .setBackgroundResource(R.drawable.fenrazo_ok_btn_background);
        textView_comit.setTextColor(context.getResources().getColorStateList(
                R.drawable.fenrazo_ok_btn_text_color));
        textView_comit.setText("确认提现");
        textView_comit.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams comitPramas = new RelativeLayout.LayoutParams(
                ViewSetting.getWidth(260), ViewSetting.getHeight(64));
        comitPramas.leftMargin = ViewSetting.getWidth(40);
        comitPramas.addRule(RelativeLayout.RIGHT_OF, R.id.textView_exit);
        relayout_button.addView(textView_comit, comitPramas);

        textView_comit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is raised before any work, so repeated taps while a request is in
                // flight are ignored.
                if (!isClickble) {
                    isClickble = true;
                    if (type == 1) {
                        url = String.format("https://api2.musicapp.example/account2/copyright/%s/cash", LocalUserService.getUid());
                        // With acount 32.5 and type 1, the toast reports 17.5 missing and the
                        // dialog closes without a request; the flag is cleared first.
                        if (acount < 50) {
                            FenraZoApp.toast("加油！还差" + (50 - acount) + "元就能提现喽~");
                            isClickble = false;
                            GetCopyrightDialog.this.dismiss();
                            return;

                        }
                    } else {
                        // The current uid is formatted into the path on each click, so the URL
                        // always reflects the user logged in at that moment.
                        url = String.format("https://api2.musicapp.example/account2/reward/%s/cash", LocalUserService.getUid());
                        if (acount < 100) {
                            FenraZoApp.toast("加油！还差" + (100 - acount) + "元就能提现喽~");
                            isClickble = false;
                            GetCopyrightDialog.this.dismiss();
                            return;
                        }
                    }
                    // The response is parsed into NewBaseModel. Both callbacks clear the flag, so
                    // the confirm button works again once a reply or a failure arrives.
                    OldHttpUtils_2.ObjectRequest(300, NewBaseModel.class,
                            null, url,
                            new OldHttpUtils_2.onResult<NewBaseModel>() {

                                @Override
                                public void onSuccess(NewBaseModel result) {
                                    isClickble = false;
                                    if (result.isSuccess()) {
                                        FenraZoApp.toast("申请提交成功，请耐心等待。");
                                        GetCopyrightDialog.this.dismiss();
                                    } else {
                                        // A server-side rejection shows the server's message and
                                        // keeps the dialog open, so the user can submit again.
                                        FenraZoApp.toast(result.getMessage());
                                    }
                                }

                                @Override
                                public void onFaild(int errCord, String errMsg) {
                                    // After a network failure the dialog also stays open for a
                                    // retry.
                                    FenraZoApp.toast("网络连接失败，请稍后重试！");
                                    isClickble = false;
                                }
                            });
                }
            }
        });

        // The button row is added last, so it sits below the title, description and phone lines.
        convertView.addView(relayout_button, llayout_params);

    }
}
