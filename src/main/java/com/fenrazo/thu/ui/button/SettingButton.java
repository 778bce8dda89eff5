/*
 * Builds a two-option pill switch from a horizontal RadioGroup that holds a left Yes button and a
 * right No button on a rounded, colored background. The checked button shows white text, and the
 * other shows the color held in textColorid. An internal check listener does this swap, and any
 * listener a caller passes is wrapped so that it runs first. init starts with No checked,
 * setChecked and isChecked map the choice to a boolean, and setsexText relabels the pair 男/女 in
 * the accent color.
 */
package com.fenrazo.thu.ui.button;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.NewHttpUtils_2;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * 设置页按钮组合
 */
public class SettingButton extends RadioGroup {
    private RadioButton rButton_Yes;
    private RadioButton rButton_No;
    /**
     * Color resource id used for the unchecked button's text and, in init, for the group
     * background; setsexText replaces it.
     */
    private int textColorid = R.color.iosBlue;
    private GradientDrawable backgroundDrawable;

    public SettingButton(Context context) {
        super(context);

        init(context);
    }

    public SettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(getResources().getColor(
                textColorid));
        float rSeize = NewHttpUtils_2.dip2px(6.0F);
        backgroundDrawable.setCornerRadius(rSeize);
        setBackgroundDrawable(backgroundDrawable);
        setLayoutParams(new LinearLayout.LayoutParams(ViewSetting.getWidth(184), ViewSetting.getHeight(47)));

        rButton_Yes = new RadioButton(context);
        rButton_Yes.setId(R.id.radioButton_yes);
        rButton_Yes.setGravity(Gravity.CENTER);
        rButton_Yes.setTextColor(getResources().getColor(R.color.White));
        // A single ColorDrawable set to the translucent color replaces the default radio mark on
        // both buttons.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(getResources().getColor(R.color.translucent));
        rButton_Yes.setButtonDrawable(colorDrawable);
        rButton_Yes
                .setBackgroundResource(R.drawable.bg_radiobutton_left_setting);
        this.addView(rButton_Yes);
        ViewSetting.setViewSize(rButton_Yes, 43, 92);
        ViewSetting.setTextSize(rButton_Yes, 21);
        rButton_Yes.setText("是");
        ViewSetting.setViewMargin(rButton_Yes, 2, 2, 0, 2, 2);
        rButton_No = new RadioButton(context);
        rButton_No.setId(R.id.radioButton_no);
        rButton_No.setGravity(Gravity.CENTER);
        rButton_No.setTextColor(getResources().getColor(textColorid));
        colorDrawable.setColor(getResources().getColor(R.color.translucent));
        rButton_No.setButtonDrawable(colorDrawable);
        rButton_No.setBackgroundResource(R.drawable.bg_radiobutton_right_setting);
        this.addView(rButton_No);
        rButton_No.setText("否");
        ViewSetting.setViewSize(rButton_No, 43, 92);
        ViewSetting.setTextSize(rButton_No, 21);
        ViewSetting.setViewMargin(rButton_No, 0, 2, 2, 2, 2);

        // Passing null still installs the wrapper, so the white/colored text swap works even if no
        // caller ever sets a listener.
        setOnCheckedChangeListener(null);
        // Until this line, Yes has white text and No has the colored text. Checking No fires the
        // wrapper, which swaps them so they match the checked state.
        rButton_No.setChecked(true);
    }

    @Override
    public void setOnCheckedChangeListener(
            final OnCheckedChangeListener listener) {
        // Each call installs a fresh wrapper, so only the latest caller listener is kept, while
        // the color swap is always present.
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The caller's listener runs before the colors change and may be null.
                if (listener != null)
                    listener.onCheckedChanged(group, checkedId);
                // Any id other than the two buttons' falls through without recoloring.
                switch (checkedId) {
                    case R.id.radioButton_yes:
                        rButton_Yes.setTextColor(getResources().getColor(
                                R.color.White));
                        rButton_No.setTextColor(getResources().getColor(
                                textColorid));
                        break;
                    case R.id.radioButton_no:
                        rButton_No.setTextColor(getResources()
                                .getColor(R.color.White));
                        rButton_Yes.setTextColor(getResources().getColor(
                                textColorid));
                        break;
                }
            }
        });
    }

    /**
     * The label, background and size changes are applied directly, but the text colors stay as
     * they are until the next check change.
     */
    public void setsexText() {
        rButton_Yes.setText("男");
        rButton_No.setText("女");
        rButton_Yes.setBackgroundResource(R.drawable.bg_radiobutton_left_sex_setting);
        rButton_No.setBackgroundResource(R.drawable.bg_radiobutton_right_sex_setting);
        backgroundDrawable.setColor(getResources().getColor(
                R.color.fenrazo_style));
        // Later swaps by the check listener use the accent color instead of iosBlue.
        textColorid = R.color.fenrazo_style;

        ViewSetting.setViewSize(rButton_Yes, 60, 100);
        ViewSetting.setTextSize(rButton_Yes, 28);
        ViewSetting.setViewSize(rButton_No, 60, 100);
        ViewSetting.setTextSize(rButton_No, 28);
    }

    /**
     * true checks Yes and false checks No; the group unchecks the other button and fires the
     * listener when the choice changes.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked)
            rButton_Yes.setChecked(true);
        else
            rButton_No.setChecked(true);
    }

    /**
     * Yes counts as true, so after init this returns false until Yes is chosen.
     */
    public Boolean isChecked() {
        return rButton_Yes.isChecked();
    }
}
