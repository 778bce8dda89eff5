/*
 * Builds a purchase dialog for one Music item entirely in code: a title, a description, a quantity
 * editor with minus and plus images, a price line and four buttons. The quantity text drives the
 * price label at one yuan per unit, both from typing (through the TextWatcher) and from the plus
 * and minus clicks handled in onClick. A single onClick dispatches on the view ids taken from the
 * constant fields. Each payment branch copies the quantity text into the count field and hands off
 * to AliPay, NewWxpay, or a password dialog that starts BalancePay. The balance button is greyed
 * out once an asynchronous balance load reports less than 1.
 */
package com.fenrazo.thu.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.NewBalance;
import com.fenrazo.thu.utils.ViewSetting;
import com.fenrazo.thu.utils.alipay.AliPay;
import com.fenrazo.thu.utils.alipay.BalancePay;
import com.fenrazo.thu.utils.alipay.NewWxpay;
import com.lidroid.xutils.util.LogUtils;

public class BuyMuiscDialog extends Dialog implements View.OnClickListener {

    /**
     * View ids given to the clickable views. onClick switches on them, and the RelativeLayout
     * rules RIGHT_OF and BELOW refer to ZHIFUBAO and BALANCE, so the values must stay distinct.
     */
    private final int ZHIFUBAO = 1;
    private final int WEIXIN = 2;
    private final int BALANCE = 3;
    private final int CLOSE = 4;
    private final int ADD = 5;
    private final int JIAN = 6;

    private BaseActivity context;
    private Music music;
    private Window window;
    private LinearLayout content;
    /**
     * Quantity text captured when a payment button is pressed. The balance branch's inner listener
     * reads this field later, when the password dialog's button is tapped, not when the balance
     * button itself is pressed.
     */
    private String count = null;
    private EditText eidtText_count;
    private TextView textView_price;
    /**
     * Guard for the password dialog's confirm listener. It is set to true when a balance payment
     * starts, so repeated taps do not start another. It goes back to false on an empty password
     * and each time the balance button opens a new password dialog.
     */
    private boolean flag;
    /**
     * Filled asynchronously by isPay; only getBalance is read from it afterwards.
     */
    private NewBalance balance;

    /**
     * The whole UI is built in the constructor, so the dialog can be shown right after
     * construction.
     */
    public BuyMuiscDialog(BaseActivity context, Music music) {
        super(context);
        this.context = context;
        this.music = music;
        initView(context, music);
    }

    private void initView(BaseActivity context, Music music) {
        balance = new NewBalance();
        TextView title, desc;
        window = getWindow();
        // Android requires requestWindowFeature before any content is added, which is why this
        // call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.dialog_style_donate);
        setContentView(content);
        // The window is sized to ViewSetting-scaled 600 by 528, and onWindowAttributesChanged
        // applies the edited attributes to the window.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = ViewSetting.getHeight(528);
        attributes.width = ViewSetting.getWidth(600);
        onWindowAttributesChanged(attributes);
        title = new TextView(context);
        ViewSetting.setTextSize(title, 30);
        title.setText("购买《" + music.getTitle() + "》");
        content.addView(title);
        ViewSetting.setViewTopMargin(title, 25, 2);
        ViewSetting.setViewLeftMargin(title, 25, 2);
        desc = new TextView(context);
        ViewSetting.setTextSize(desc, 26);
        desc.setText("　　您成功购买后，歌手和词曲权利人将获得相应的版权收益，"
                + "感谢您对他们的支持。");
        content.addView(desc);
        ViewSetting.setViewLeftMargin(desc, 25, 2);
        ViewSetting.setViewRightMargin(desc, 48, 2);
        ViewSetting.setViewTopMargin(desc, 10, 2);

        // 设置购买的数量
        LinearLayout countLayout = new LinearLayout(context);
        LinearLayout.LayoutParams countLayoutParamas = new LinearLayout.LayoutParams(
                ViewSetting.getWidth(480), ViewSetting.getHeight(58));
        countLayoutParamas.topMargin = ViewSetting.getWidth(48);
        countLayoutParamas.gravity = Gravity.CENTER_HORIZONTAL;
        TextView textView_shu = new TextView(getContext());
        textView_shu.setText("数 量 ");
        textView_shu.setTextColor(context.getResources().getColor(
                R.color.new_black_color));
        ViewSetting.setTextSize(textView_shu, 32);
        countLayout.addView(textView_shu);
        ImageView imageView_jian = new ImageView(context);
        imageView_jian.setId(JIAN);
        LinearLayout.LayoutParams jianLayouParams = new LinearLayout.LayoutParams(
                ViewSetting.getWidth(95), ViewSetting.getHeight(58));
        imageView_jian.setBackgroundResource(R.drawable.bg_buy_jian_button);
        countLayout.addView(imageView_jian, jianLayouParams);
        eidtText_count = new EditText(context);
        //将EditText光标向下移0.5dp
        eidtText_count.setPadding(0, FenraZoApp.dip2px(0.5f), 0, 0);
        // The field starts at "1", which matches the initial price text "1.00" set further down.
        eidtText_count.setText("1");
        eidtText_count.setTextColor(context.getResources().getColor(
                R.color.White));
        eidtText_count.setGravity(Gravity.CENTER);
        eidtText_count.setInputType(InputType.TYPE_CLASS_NUMBER);
        eidtText_count.setBackgroundColor(Color.parseColor("#007aff"));
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                ViewSetting.getWidth(208), ViewSetting.getHeight(58));
        countLayout.addView(eidtText_count, countParams);

        // 光标默认放在尾部
        eidtText_count.setSelection(eidtText_count.getText().length());
        // The length filter caps typed input at three digits, so the largest typed quantity is
        // 999. This matches the ADD branch, which stops incrementing at "999".
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(3)};
        eidtText_count.setFilters(inputFilters);
        ImageView imageView_add = new ImageView(context);
        imageView_add.setId(ADD);
        LinearLayout.LayoutParams addLayouParams = new LinearLayout.LayoutParams(
                ViewSetting.getWidth(95), ViewSetting.getHeight(58));
        imageView_add.setBackgroundResource(R.drawable.bg_buy_add_button);
        countLayout.addView(imageView_add, addLayouParams);

        content.addView(countLayout, countLayoutParamas);

        // 添加价格部分
        textView_price = new TextView(context);
        ViewSetting.setTextSize(textView_price, 32);
        textView_price.setText("价格：￥1.00元");
        textView_price.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(textView_price);
        ViewSetting.setViewTopMargin(textView_price, 15, 2);


        // 数量的加减点击事件
        imageView_add.setOnClickListener(this);
        imageView_jian.setOnClickListener(this);
        // Recomputes the price label on every edit of the quantity field.
        eidtText_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // arg1 is the start of the changed range. When an edit at index 0 leaves a leading
                // "0", that character is deleted; for example, typing 0 in front of "5" gives
                // "05", which becomes "5". The deletion re-enters this watcher, which writes the
                // label for the shortened text.
                if (arg1 == 0 && arg0.length() > 0) {
                    if (arg0.toString().substring(0, 1).equals("0")) {
                        eidtText_count.getText().delete(0, 1);
                    }
                }
                String count = arg0.toString();
                // 当删除完最后一个数。使其默认价格为0
                if (count.equals("")) {
                    count = "0";
                }
                textView_price.setText(
                        "价格：￥" + count + ".00元");

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // The RelativeLayout arranges the buttons two per row. Alipay sits top left with WeChat to
        // its right; balance sits below Alipay with cancel to its right.
        RelativeLayout buttonLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams buttonLayoutParamas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonLayoutParamas.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayoutParamas.topMargin = ViewSetting.getHeight(42);
        content.addView(buttonLayout, buttonLayoutParamas);

        TextView textView_zhifubao = new TextView(context);
        textView_zhifubao.setBackgroundResource(R.drawable.fenrazo_btn_background);
        textView_zhifubao.setGravity(Gravity.CENTER);
        textView_zhifubao
                .setTextColor(context
                        .getResources()
                        .getColorStateList(R.drawable.fenrazo_btn_color));
        RelativeLayout.LayoutParams zhifubaoLayoutParams = new RelativeLayout.LayoutParams(
                ViewSetting.getWidth(260), ViewSetting.getHeight(64));
        textView_zhifubao.setId(ZHIFUBAO);
        ViewSetting.setTextSize(textView_zhifubao, 28);
        buttonLayout.addView(textView_zhifubao, zhifubaoLayoutParams);
        textView_zhifubao.setText("支付宝支付");
        textView_zhifubao.setOnClickListener(this);

        TextView textView_weixin = new TextView(context);
        textView_weixin.setBackgroundResource(R.drawable.fenrazo_btn_background);
        textView_weixin.setGravity(Gravity.CENTER);
        textView_weixin
                .setTextColor(context
                        .getResources()
                        .getColorStateList(R.drawable.fenrazo_btn_color));
        textView_weixin.setId(WEIXIN);
        ViewSetting.setTextSize(textView_weixin, 28);
        RelativeLayout.LayoutParams weixinLayoutParams = new RelativeLayout.LayoutParams(
                ViewSetting.getWidth(260), ViewSetting.getHeight(64));
        weixinLayoutParams.leftMargin = ViewSetting.getHeight(30);
        weixinLayoutParams.addRule(RelativeLayout.RIGHT_OF, ZHIFUBAO);
        buttonLayout.addView(textView_weixin, weixinLayoutParams);
        textView_weixin.setText("微信支付");
        textView_weixin.setOnClickListener(this);

        TextView textView_balance = new TextView(context);
        textView_balance.setBackgroundResource(R.drawable.fenrazo_btn_background);
        textView_balance.setGravity(Gravity.CENTER);
        textView_balance
                .setTextColor(context
                        .getResources()
                        .getColorStateList(R.drawable.fenrazo_btn_color));
        textView_balance.setId(BALANCE);
        ViewSetting.setTextSize(textView_balance, 28);
        RelativeLayout.LayoutParams balanceLayoutParams = new RelativeLayout.LayoutParams(
                ViewSetting.getWidth(260), ViewSetting.getHeight(64));
        balanceLayoutParams.addRule(RelativeLayout.BELOW, ZHIFUBAO);
        balanceLayoutParams.topMargin = ViewSetting.getHeight(30);
        buttonLayout.addView(textView_balance, balanceLayoutParams);
        textView_balance.setText("余额支付");
        textView_balance.setOnClickListener(this);

        TextView textView_close = new TextView(context);
        textView_close.setId(CLOSE);
        textView_close.setBackgroundResource(R.drawable.fenrazo_btn_background);
        textView_close.setGravity(Gravity.CENTER);
        textView_close
                .setTextColor(context
                        .getResources()
                        .getColorStateList(R.drawable.fenrazo_btn_color));
        ViewSetting.setTextSize(textView_close, 28);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                ViewSetting.getWidth(260), ViewSetting.getHeight(64));
        closeLayoutParams.topMargin = ViewSetting.getHeight(30);
        closeLayoutParams.leftMargin = ViewSetting.getHeight(30);
        closeLayoutParams.addRule(RelativeLayout.BELOW, ZHIFUBAO);
        closeLayoutParams.addRule(RelativeLayout.RIGHT_OF, BALANCE);
        buttonLayout.addView(textView_close, closeLayoutParams);
        textView_close.setText("取消");
        textView_close.setOnClickListener(this);

        // Called last because it may disable textView_balance, which must already be built.
        isPay(textView_balance);



    }

    /**
     * Asks FenraZoApp.resultOk for a go-ahead. On isok, it loads the balance into the shared
     * NewBalance, and the load's onResult disables and greys btn when the balance is below 1, the
     * price of a single copy. For example, a balance of 0.5 makes the button unclickable, and
     * nothing here makes it clickable again. On isNO it only logs.
     */
    public void isPay(final TextView btn) {
        FenraZoApp.resultOk(new FenraZoApp.onOptions() {

            @Override
            public void isok() {
                balance.loadBalance(context,
                        new FenraZoApp.onOptionResult() {
                            @Override
                            public void onResult() {
                                if (balance.getBalance() < 1) {
                                    btn.setClickable(false);
                                    btn.setBackgroundResource(R.drawable.fenrazo_btn_noclick_background);
                                    btn.setTextColor(context
                                            .getResources()
                                            .getColor(
                                                    R.color.Line));
                                }
                            }
                        });
            }

            @Override
            public void isNO() {
                LogUtils.i("购买对话框余额操作发生错误。");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids given to the views in initView; unknown ids are ignored.
        switch (v.getId()) {
            case CLOSE:
                dismiss();
                break;
            case JIAN:
                // An empty field makes minus do nothing. Otherwise the value is decremented and
                // clamped to 1: "7" becomes "6", and "1" stays "1".
                if (!eidtText_count.getText().toString().equals("")) {
                    int intCount = Integer.valueOf(eidtText_count.getText().toString())
                            - 1;
                    if (intCount < 1) {
                        intCount = 1;
                    }
                    // setText also fires the TextWatcher, so the label is written twice with the
                    // same value.
                    eidtText_count.setText(Integer.toString(intCount));
                    // Moves the cursor back to the end after setText, so further typing appends
                    // digits.
                    eidtText_count.setSelection(eidtText_count.getText().length());
                    textView_price.setText(
                            "价格：￥" + eidtText_count.getText().toString() + ".00元");
                }

                break;
            case ADD:
                String stringCount = eidtText_count.getText().toString();
                // An empty field counts as 0, so the first plus tap gives 1.
                if (stringCount.equals("")) {
                    stringCount = "0";
                }
                // No increment at "999" keeps the value within the three-digit filter; for
                // example, "998" becomes "999", and a further tap changes nothing.
                if (!stringCount.equals("999")) {
                    int price = Integer.valueOf(stringCount) + 1;
                    eidtText_count.setText(Integer
                            .toString(price));
                    // 保证光标的数量与加减符号同步。
                    eidtText_count.setSelection(eidtText_count.getText().length());
                    textView_price.setText("价格：￥"
                            + price + ".00元");
                }
                break;
            case ZHIFUBAO:

                // Empty quantities are rejected with a toast. The return ends onClick, with the
                // same effect as the break.
                count = eidtText_count.getText().toString();
                if (count.equals("")) {
                    FenraZoApp.toast("请输入购买数量！");
                    return;
                }
                // On a successful Alipay result, the callback shows a toast and closes this
                // dialog. The quantity is converted to an int here.
                AliPay pay = new AliPay(context);
                pay.setResultOk(new FenraZoApp.onOptionResult() {
                    @Override
                    public void onResult() {
                        FenraZoApp.toast("购买成功！\n您可以去镏声机下载此歌曲！");
                        dismiss();
                    }
                });
                pay.payMusic(music.getMusicId(),
                        music.getTitle(),
                        Integer.valueOf(count));
                break;
            case WEIXIN:
                count = eidtText_count.getText().toString();
                if (count.equals("")) {
                    FenraZoApp.toast("请输入购买数量！");
                    return;
                }
                // WeChat gets the title first, then the id, and the quantity as a String. No
                // result callback is set, so this dialog stays open after the WeChat payment
                // starts.
                NewWxpay wxPay = new NewWxpay(context);
                wxPay.payMusic(music.getTitle(), music.getMusicId(), count);

                break;
            case BALANCE:
                count = eidtText_count.getText().toString();
                if (count.equals("")) {
                    FenraZoApp.toast("请输入购买数量！");
                    return;
                }
                // 新的密码框可以再次付款（上次付款失败时标记仍为 true）
                flag = false;
                // The quantity goes to the password dialog as a Float, and that dialog's confirm
                // button is wired to the listener below.
                final BuyBalanceGiftCardDialog buyDialog = new BuyBalanceGiftCardDialog(
                        context, music.getTitle(), Float.valueOf(eidtText_count
                        .getText().toString()));
                buyDialog.setBalanceOnclickLisener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only one payment attempt can run per tap sequence. The flag is set
                        // before the password check and reset when the password is empty, so the
                        // user can try again.
                        if (flag == false) {
                            flag = true;
                            if (buyDialog.getEditStr().equals("")) {
                                FenraZoApp.toast("请输入支付密码！");
                                flag = false;
                            } else {
                                // BalancePay receives both the password dialog and this dialog
                                // along with the password, the music id, the title and the count
                                // field as it stands at tap time.
                                BalancePay pay = new BalancePay(buyDialog, BuyMuiscDialog.this);
                                pay.payMusic(buyDialog.getEditStr(),
                                        music.getMusicId(),
                                        music.getTitle(),
                                        count,
                                        flag);
                            }
                        }
                    }

                });

                // The password dialog is shown on top; this dialog stays open underneath.
                buyDialog.show();
                break;
            default:
                break;
        }
    }

}
