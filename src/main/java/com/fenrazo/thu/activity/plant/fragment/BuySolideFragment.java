/*
 * Builds, entirely in code, a card showing the recipient's name, phone, address and postcode, an
 * edit icon, a divider and a fixed delivery line, then fills the four value fields each time the
 * fragment resumes. onResume asks the app-wide balance object to load and, in its callback, copies
 * the loaded address into the value views, so those views must already exist from initView. The
 * edit icon opens ShitoAddressActivity; returning from it resumes this fragment, which reloads and
 * redraws the address.
 */
package com.fenrazo.thu.activity.plant.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.ShitoAddressActivity;
import com.fenrazo.thu.model.NewBalance;
import com.fenrazo.thu.utils.ViewSetting;

public class BuySolideFragment extends BaseFragment {

    private RelativeLayout convertView;

    /**
     * View ids 10 to 19 exist so RelativeLayout rules inside layout_info can refer to sibling
     * views; they must stay distinct within that layout.
     */
    private final int TEXT_NAME = 10;
    private final int TEXT_NAME_VALUE = 11;
    private final int TEXT_PHONE = 12;
    private final int TEXT_PHONE_VALUE = 13;
    private final int TEXT_ADDRESS = 14;
    private final int TEXT_ADDRESS_VALUE = 15;
    private final int TEXT_CODE = 16;
    private final int TEXT_CODE_VALUE = 17;
    private final int VIEW_LINE = 18;
    private final int IMAGE_EDIT = 19;


    private NewBalance.Address address;

    private ImageView imageView_edit;

    private TextView textView_nameValue, textView_phoneValue, textView_addressValue, textView_codeValue;

    @Override
    protected void loadNetWork() {

    }

    @Override
    protected View initView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The outer layout only wraps layout_info, which holds every child and gets a fixed height
        // of 270 scaled through ViewSetting.getHeight.
        convertView = new RelativeLayout(getActivity());
        RelativeLayout layout_info = new RelativeLayout(getActivity());
        layout_info.setBackgroundResource(R.color.Line);
        RelativeLayout.LayoutParams layoutInfoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewSetting.getHeight(270));
        /*姓名*/
        TextView textView_name = new TextView(getActivity());
        textView_name.setId(TEXT_NAME);
        textView_name.setTextColor(getResources().getColor(R.color.Mark));
        textView_name.setText("姓名：");
        ViewSetting.setTextSize(textView_name, 26);
        // Added with the parent's default params, then given left and top margins through
        // ViewSetting; it anchors the top-left of the card, and the name value sits to its right.
        layout_info.addView(textView_name);
        ViewSetting.setViewLeftMargin(textView_name, 30, 1);
        ViewSetting.setViewTopMargin(textView_name, 15, 1);

        textView_nameValue = new TextView(getActivity());
        textView_nameValue.setId(TEXT_NAME_VALUE);
        textView_nameValue.setTextColor(getResources().getColor(R.color.new_black_color));
        ViewSetting.setTextSize(textView_nameValue, 26);
        RelativeLayout.LayoutParams nameValueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value carries its own 15-unit top margin so it lines up with the label, whose top
        // margin is set separately through ViewSetting.
        nameValueParams.addRule(RelativeLayout.RIGHT_OF, TEXT_NAME);
        nameValueParams.topMargin = ViewSetting.getHeight(15);
        layout_info.addView(textView_nameValue, nameValueParams);
        /*电话*/
        TextView textView_phone = new TextView(getActivity());
        textView_phone.setId(TEXT_PHONE);
        textView_phone.setTextColor(getResources().getColor(R.color.Mark));
        textView_phone.setText("电话：");
        ViewSetting.setTextSize(textView_phone, 26);
        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The phone label goes below the name label with the same 30-unit left margin, so the
        // labels share a left edge.
        phoneParams.addRule(RelativeLayout.BELOW, TEXT_NAME);
        phoneParams.leftMargin = ViewSetting.getWidth(30);
        layout_info.addView(textView_phone, phoneParams);

        textView_phoneValue = new TextView(getActivity());
        textView_phoneValue.setId(TEXT_PHONE_VALUE);
        textView_phoneValue.setTextColor(getResources().getColor(R.color.new_black_color));
        ViewSetting.setTextSize(textView_phoneValue, 26);
        RelativeLayout.LayoutParams phoneValueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneValueParams.addRule(RelativeLayout.RIGHT_OF, TEXT_PHONE);
        // Placed right of the phone label and below the name label, so both phone views share a
        // row; it has no top margin of its own.
        phoneValueParams.addRule(RelativeLayout.BELOW, TEXT_NAME);
        layout_info.addView(textView_phoneValue, phoneValueParams);

        /*地址*/
        TextView textView_address = new TextView(getActivity());
        textView_address.setId(TEXT_ADDRESS);
        textView_address.setTextColor(getResources().getColor(R.color.Mark));
        textView_address.setText("地址：");
        ViewSetting.setTextSize(textView_address, 26);
        RelativeLayout.LayoutParams addressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addressParams.leftMargin = ViewSetting.getWidth(30);
        addressParams.addRule(RelativeLayout.BELOW, TEXT_PHONE_VALUE);
        layout_info.addView(textView_address, addressParams);

        textView_addressValue = new TextView(getActivity());
        textView_addressValue.setId(TEXT_ADDRESS_VALUE);
        textView_addressValue.setTextColor(getResources().getColor(R.color.new_black_color));
        ViewSetting.setTextSize(textView_addressValue, 26);
        // The address value is capped at a scaled width of 420, so a long address wraps onto more
        // lines instead of running off the card.
        RelativeLayout.LayoutParams addressValueParams = new RelativeLayout.LayoutParams(ViewSetting.getWidth(420), RelativeLayout.LayoutParams.WRAP_CONTENT);
        addressValueParams.addRule(RelativeLayout.RIGHT_OF, TEXT_ADDRESS);
        addressValueParams.addRule(RelativeLayout.BELOW, TEXT_PHONE_VALUE);

        layout_info.addView(textView_addressValue, addressValueParams);

        TextView textView_code = new TextView(getActivity());
        textView_code.setId(TEXT_CODE);
        textView_code.setTextColor(getResources().getColor(R.color.Mark));
        textView_code.setText("邮编：");
        ViewSetting.setTextSize(textView_code, 26);

        RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The postcode row hangs below the address value, not the address label, so it moves down
        // as a wrapped address grows taller.
        codeParams.addRule(RelativeLayout.BELOW, TEXT_ADDRESS_VALUE);
        codeParams.leftMargin = ViewSetting.getWidth(30);
        layout_info.addView(textView_code, codeParams);

        textView_codeValue = new TextView(getActivity());
        textView_codeValue.setId(TEXT_CODE_VALUE);
        textView_codeValue.setTextColor(getResources().getColor(R.color.new_black_color));
        ViewSetting.setTextSize(textView_codeValue, 26);
        RelativeLayout.LayoutParams codeValueParams = new RelativeLayout.LayoutParams(ViewSetting.getWidth(420), RelativeLayout.LayoutParams.WRAP_CONTENT);
        codeValueParams.addRule(RelativeLayout.RIGHT_OF, TEXT_CODE);
        codeValueParams.addRule(RelativeLayout.BELOW, TEXT_ADDRESS_VALUE);
        layout_info.addView(textView_codeValue, codeValueParams);

        imageView_edit = new ImageView(getActivity());
        imageView_edit.setId(IMAGE_EDIT);
        imageView_edit.setBackgroundResource(R.drawable.ic_edit);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(ViewSetting.getWidth(46), ViewSetting.getHeight(46));
        editParams.rightMargin = ViewSetting.getWidth(46);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pinned to the right edge, 46 units in, and bottom-aligned with the postcode value so it
        // sits at the end of the postcode row.
        editParams.addRule(RelativeLayout.ALIGN_BOTTOM, TEXT_CODE_VALUE);
        layout_info.addView(imageView_edit, editParams);

        View view_line = new View(getActivity());
        view_line.setId(VIEW_LINE);
        view_line.setBackgroundColor(Color.parseColor("#cecece"));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewSetting.getWidth(580), ViewSetting.getHeight(1));
        lineParams.topMargin = ViewSetting.getHeight(15);
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 580 by 1 divider is centered and placed 15 units below the postcode label; the
        // delivery text then sits 20 units below it.
        lineParams.addRule(RelativeLayout.BELOW, TEXT_CODE);
        layout_info.addView(view_line, lineParams);

        TextView textView_desc = new TextView(getActivity());
        textView_desc.setText("顺风快递　运费： 包邮");
        ViewSetting.setTextSize(textView_desc, 26);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.BELOW, VIEW_LINE);
        descParams.leftMargin = ViewSetting.getWidth(30);
        descParams.topMargin = ViewSetting.getHeight(20);
        layout_info.addView(textView_desc, descParams);

        // layout_info is added last with the 270-high params built at the start, so content beyond
        // that height does not enlarge the card.
        convertView.addView(layout_info, layoutInfoParams);

        return convertView;
    }

    /**
     * Must run after initView, since imageView_edit is created there; the address screen is
     * started without a request code, so nothing comes back through onActivityResult.
     */
    @Override
    protected void onListener() {
        //编辑地址
        imageView_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), ShitoAddressActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void close() {

    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the address screen, so edits made there
        // show up here.
        super.onResume();
        // The cast requires the host activity to be a BaseActivity.
        FenraZoApp.getBalance().loadBalance((BaseActivity) getActivity(), new FenraZoApp.onOptionResult() {
            @Override
            public void onResult() {
                // Each setter re-reads getAddress() from the balance object once loading
                // completes, writing into the views initView created.
                textView_nameValue.setText(FenraZoApp.getBalance().getAddress().getName());
                textView_phoneValue.setText(FenraZoApp.getBalance().getAddress().getPhone());
                textView_addressValue.setText(FenraZoApp.getBalance().getAddress().getAddress());
                textView_codeValue.setText(FenraZoApp.getBalance().getAddress().getPostcode());
            }
        });
    }
}
