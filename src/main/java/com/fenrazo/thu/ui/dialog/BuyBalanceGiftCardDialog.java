/*
 * Shows a borderless dialog for paying for a gift card from the account balance. It lists the item
 * name and price, takes a balance payment password in a masked field, and offers Cancel and
 * Confirm buttons. The whole view tree is built in code inside a vertical LinearLayout during
 * construction. A middle RelativeLayout positions the password field, an underline, a
 * forgot-password link and a hidden hint that the link toggles. Cancel only dismisses, and Confirm
 * does nothing until setBalanceOnclickLisener supplies a listener, which can read the typed
 * password through getEditStr.
 */
package com.fenrazo.thu.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * 余额支付购买礼品卡弹窗
 */
public class BuyBalanceGiftCardDialog extends Dialog {
    private Window window;

    private LinearLayout content;

    /**
     * 确定支付
     */
    private TextView textView_balance;
    private EditText editText1;

    /**
     * Fixed view ids for the password field and the forgot link, so RelativeLayout rules can place
     * other views below them.
     */
    private final int YUE = 100, FORGET = 102;


    public BuyBalanceGiftCardDialog(Context context, String name, float price) {
        super(context);
        initView(context, name, price);
    }


    /**
     * Silences the lint API-level check that setBackground(null) on the EditText below would
     * trigger, since that call needs API 16.
     */
    @SuppressLint("NewApi")
    public void initView(Context context, String name, float price) {
        window = this.getWindow();
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the content's own dialog_style_donate
        // background show.
        window.setBackgroundDrawableResource(R.color.transparent);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.dialog_style_donate);
        setContentView(content);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewSetting.getWidth(600);
        // Pushes the new width to the window, while the height stays as the window already had it.
        this.onWindowAttributesChanged(attributes);

        LinearLayout llayout1 = new LinearLayout(context);

        TextView title = new TextView(context);
        ViewSetting.setTextSize(title, 26);
        title.setText("商品名称:");
        title.setTextColor(context.getResources().getColor(R.color.Mark));

        TextView text_price = new TextView(context);
        ViewSetting.setTextSize(text_price, 28);
        text_price.setTextColor(context.getResources().getColor(R.color.new_black_color));
        text_price.setText(name);

        llayout1.addView(title);
        llayout1.addView(text_price);
        content.addView(llayout1);
        ViewSetting.setViewLeftMargin(title, 20, 2);
        ViewSetting.setViewLeftMargin(text_price, 10, 2);
        ViewSetting.setViewTopMargin(llayout1, 40, 2);


        LinearLayout llayout2 = new LinearLayout(context);

        TextView title2 = new TextView(context);
        ViewSetting.setTextSize(title2, 26);
        title2.setText("支付金额:");
        title2.setTextColor(context.getResources().getColor(R.color.Mark));

        TextView text_price2 = new TextView(context);
        ViewSetting.setTextSize(text_price2, 28);
        text_price2.setTextColor(context.getResources().getColor(R.color.fenrazo_style));
        // The float is concatenated directly, so 12.5 shows as ￥12.5元 and 10 shows as ￥10.0元.
        text_price2.setText("￥" + price + "元");

        llayout2.addView(title2);
        llayout2.addView(text_price2);
        content.addView(llayout2);
        ViewSetting.setViewTopMargin(llayout2, 20, 2);
        ViewSetting.setViewLeftMargin(title2, 20, 2);
        ViewSetting.setViewLeftMargin(text_price2, 10, 2);


        final RelativeLayout relayout1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relayout1.setLayoutParams(reLayoutParams);

        editText1 = new EditText(context);
        editText1.setHint("请输入余额支付密码");
        editText1.setSingleLine(true);
        editText1.setTextColor(context.getResources().getColor(R.color.new_black_color));
        editText1.setHintTextColor(context.getResources().getColor(
                R.color.dove_gray));
        // Removes the default EditText background; the 1-high gray view added below draws the line
        // instead.
        editText1.setBackground(null);
        // The id YUE is the anchor that both the underline and the forgot link are placed below.
        editText1.setId(YUE);
        editText1.setPadding(0, 0, 0, ViewSetting.getHeight(2));
        // Masks the typed password with dots.
        editText1.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        ViewSetting.setTextSize(editText1, 26);

        View view = new View(context);
        view.setBackgroundColor(context.getResources()
                .getColor(R.color.dove_gray));

        TextView text_forget = new TextView(context);
        text_forget.setText("忘记密码?");
        text_forget.setId(FORGET);
        text_forget.setTextColor(context.getResources().getColor(R.color.Mark));
        ViewSetting.setTextSize(text_forget, 26);

        RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        editLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relayout1.addView(editText1, editLayoutParams);

        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ViewSetting.getHeight(1));
        // The underline sits directly under the password field and spans its full width.
        viewLayoutParams.addRule(RelativeLayout.BELOW, YUE);
        relayout1.addView(view, viewLayoutParams);


        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The forgot link goes under the field at the right edge and gets a top margin once it has
        // been added.
        closeLayoutParams.addRule(RelativeLayout.BELOW, YUE);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relayout1.addView(text_forget, closeLayoutParams);
        ViewSetting.setViewTopMargin(text_forget, 20, 1);

        final TextView text_remind = new TextView(context);
        text_remind.setText("支付密码默认为登录密码，如需修改，请登录星河曲库网页版，进入账户管理 > 账户安全 > 支付密码管理，进行修改。");
        text_remind.setTextColor(context.getResources()
                .getColor(
                        R.color.Mark));
        ViewSetting.setTextSize(text_forget, 26);

        text_forget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles the hint between shown and gone, and it starts gone because of the
                // setVisibility call further down.
                if (text_remind.getVisibility() == View.GONE)
                    text_remind.setVisibility(View.VISIBLE);
                else
                    text_remind.setVisibility(View.GONE);
            }
        });

        RelativeLayout.LayoutParams remindLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The hint goes under the forgot link, which is why that link needs the FORGET id.
        remindLayoutParams.addRule(RelativeLayout.BELOW, FORGET);
        relayout1.addView(text_remind, remindLayoutParams);

        ViewSetting.setViewTopMargin(text_remind, 20, 1);

        content.addView(relayout1);

        ViewSetting.setViewRightPadding(relayout1, 20);
        ViewSetting.setViewLeftPadding(relayout1, 20);
        ViewSetting.setViewTopMargin(relayout1, 60, 2);
        // Hidden at first so that the first tap on the forgot link reveals it.
        text_remind.setVisibility(View.GONE);


        LinearLayout llayout3 = new LinearLayout(context);
        // 取消
        TextView textView_diss = new TextView(context);
        textView_diss.setBackgroundResource(R.drawable.fenrazo_btn_background);
        textView_diss.setGravity(Gravity.CENTER);
        textView_diss.setTextColor(context.getResources().getColorStateList(
                R.drawable.fenrazo_btn_color));
        ViewSetting.setTextSize(textView_diss, 28);
        // The view is added before its layout params are touched, because getLayoutParams returns
        // null until the view has a parent.
        llayout3.addView(textView_diss);
        textView_diss.setText("取消");
        textView_diss.getLayoutParams().width = ViewSetting.getHeight(260);
        textView_diss.getLayoutParams().height = ViewSetting.getHeight(64);
        // Cancel only closes the dialog and reports nothing to the caller.
        textView_diss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        ViewSetting.setViewLeftMargin(textView_diss, 20, 2);
        // 确定支付
        textView_balance = new TextView(context);
        textView_balance
                .setBackgroundResource(R.drawable.fenrazo_btn_background);
        textView_balance.setGravity(Gravity.CENTER);
        textView_balance.setTextColor(context.getResources()
                .getColorStateList(R.drawable.fenrazo_btn_color));
        ViewSetting.setTextSize(textView_balance, 28);
        // Added first for the same reason as Cancel, so that its layout params exist before the
        // width and height are written.
        llayout3.addView(textView_balance);
        textView_balance.setText("确定支付");
        textView_balance.getLayoutParams().width = ViewSetting.getHeight(260);
        textView_balance.getLayoutParams().height = ViewSetting.getHeight(64);

        ViewSetting.setViewLeftMargin(textView_balance, 40, 2);
        content.addView(llayout3);

        ViewSetting.setViewTopMargin(llayout3, 20, 2);
        ViewSetting.setViewButtomMargin(llayout3, 20, 2);

    }

    /**
     * 设置确定支付按钮的点击事件
     *
     * @param listener
     */
    public void setBalanceOnclickLisener(View.OnClickListener listener) {
        // Replaces any earlier listener. The dialog does not close itself on confirm, so the
        // listener decides whether to call dismiss.
        textView_balance.setOnClickListener(listener);
    }

    public String getEditStr() {
        // Returns the raw password text, which is empty when nothing has been typed; it is not
        // trimmed or checked here.
        return editText1.getText().toString();
    }

}
