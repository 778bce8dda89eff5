/*
 * Builds in code a vertical card holding one row, a phone-number label followed by an input field,
 * and exposes the typed number through getPhoneNumber.
 */
package com.fenrazo.thu.activity.plant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

public class BuyVirtualFragment extends Fragment implements View.OnClickListener {
    private LinearLayout convertView;
    private RelativeLayout relayout_input;
    private EditText eidtText_phone;
    /**
     * Ids let the input field's RIGHT_OF rule refer to the label inside relayout_input.
     */
    private final int TEXT_PHONE = 10;
    private final int EDIT_PHONE = 11;
    private final int BUTTON_SEND = 12;

    private final int TEXT_CODE = 13;
    private TextView textView_price;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = new LinearLayout(getActivity());
        convertView.setOrientation(LinearLayout.VERTICAL);
        // Full width, with height wrapping the single 100-high input row.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        convertView.setBackgroundResource(R.color.White);

        relayout_input = new RelativeLayout(getActivity());
        relayout_input.setBackgroundResource(R.color.Line);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewSetting.getHeight(100));
        TextView textView_phone = new TextView(getActivity());
        textView_phone.setId(TEXT_PHONE);
        textView_phone.setText("手机号");
        ViewSetting.setTextSize(textView_phone, 26);
        textView_phone.setTextColor(getResources().getColor(R.color.Mark));
        relayout_input.addView(textView_phone);
        // The label is added with default params and then given left, right and top margins of 26,
        // 15 and 32 through ViewSetting.
        ViewSetting.setViewLeftMargin(textView_phone, 26, 1);
        ViewSetting.setViewRightMargin(textView_phone, 15, 1);
        ViewSetting.setViewTopMargin(textView_phone, 32, 1);

        eidtText_phone = new EditText(getActivity());
        eidtText_phone.setId(EDIT_PHONE);
        ViewSetting.setTextSize(eidtText_phone, 26);
        eidtText_phone.setBackgroundResource(R.drawable.fenrazo_edit_background);
        eidtText_phone.setHint("请输入手机号码");
        // A scaled 316 by 60 box placed 20 below the row's top and right of the label, so the
        // label's 15-unit right margin separates the two.
        RelativeLayout.LayoutParams editPhoneParams = new RelativeLayout.LayoutParams(ViewSetting.getWidth(316), ViewSetting.getHeight(60));
        editPhoneParams.topMargin = ViewSetting.getHeight(20);
        editPhoneParams.addRule(RelativeLayout.RIGHT_OF, TEXT_PHONE);
        relayout_input.addView(eidtText_phone, editPhoneParams);
        convertView.addView(relayout_input, inputParams);
        return convertView;
    }

    public void updatePrice() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case BUTTON_SEND:

                break;
        }
    }

    /**
     * Returns the raw text, possibly empty and unchecked; eidtText_phone exists only after
     * onCreateView, so calling this earlier throws a NullPointerException.
     */
    public String getPhoneNumber(){
        return eidtText_phone.getText().toString();
    }
}
