/*
 * Provides an empty-state view: a vertical, horizontally centred stack with an image above a gray
 * title. Each of the three constructors runs initView, which adds these two children and shows the
 * first drawable. A caller then picks a variant. incomReward swaps the image and sets the title.
 * incomCopyright also sets image and title, then appends a rich-text description, a second line of
 * text and a button that opens NewBuyGifCarActivity.
 */
package com.fenrazo.thu.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.NewBuyGifCarActivity;
import com.fenrazo.thu.utils.ViewSetting;

public class DefaultLayout extends LinearLayout {

	private Context	context;
	private ImageView image_phone;
	private TextView textView_title;
	
	private int	[]	imgs	= { R.drawable.img_nodata, R.drawable.img_nodata2 };

	public DefaultLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public DefaultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public DefaultLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		image_phone = new ImageView(context);
		image_phone.setImageResource(imgs[0]);
		addView(image_phone);

		textView_title = new TextView(context);
		textView_title.setGravity(Gravity.CENTER);
		textView_title.setTextColor(getResources().getColor(R.color.dove_gray));

		ViewSetting.setTextSize(textView_title, 22);

		addView(textView_title);
	}

	/**
	 * getLayoutParams() is dereferenced here, so the view must already have layout params, for
	 * example from being added to a parent, before this is called.
	 */
	public void incomReward() {
		getLayoutParams().width = LayoutParams.FILL_PARENT;
		image_phone.setImageResource(imgs[1]);
		ViewSetting.setViewSize(image_phone, 67, 187);
		ViewSetting.setViewTopMargin(textView_title, 30, 2);
		textView_title.setText(" 您还没有打赏收入喔！");
	};

	/**
	 * Each call adds three more children, so calling it twice shows the description, the second
	 * text and the button twice.
	 */
	public void incomCopyright() {
		getLayoutParams().width = LayoutParams.FILL_PARENT;
		image_phone.setImageResource(imgs[0]);
		ViewSetting.setViewSize(image_phone, 67, 187);
		// 文字
		textView_title.setText(" 您还没有版权收入呦！");
		// This runs after addView in initView, so the title already carries the LinearLayout
		// params that addView generated for it.
		ViewSetting.setViewTopMargin(textView_title, 22, 2);
		// 描述
		TextView textView_desc = new TextView(context);
		ViewSetting.setTextSize(textView_desc, 28);
		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descParams.gravity = Gravity.CENTER_HORIZONTAL;
		descParams.topMargin = ViewSetting.getWidth(65);
		// Html.fromHtml turns the &nbsp; entities into a leading indent, makes each <br> a forced
		// line break, and colours the font-tagged part.
		String desc = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;如果您还未上传任何作品，请移步声海音<br>"
					+ "乐官网：<font color='#e30084'>www.musicapp.example</font>，上传wav格式的录<br>"
					+ "音作品。有人在声海平台购买您的作品，您将<br>获得相应的版权收入。";
		textView_desc.setText(Html.fromHtml(desc));
		// Passing descParams makes the description wrap its content and centre horizontally, with
		// a top margin taken from ViewSetting.getWidth(65).
		addView(textView_desc, descParams);
		
		//文字1
		TextView textView_desc2 = new TextView(context);
		ViewSetting.setTextSize(textView_desc2, 24);
		textView_desc2.setText("还没有任何录音作品？\n来声海录制您的第一首歌！");
		textView_desc2.setGravity(Gravity.CENTER);
		addView(textView_desc2);
		// The margin is applied only after addView, once the child has params from this
		// LinearLayout.
		ViewSetting.setViewTopMargin(textView_desc2, 104, 2);
		
		//buttion
		Button button_buy = new Button(context);
		button_buy.setPadding(0, 0, 0, 0);
		ViewSetting.setViewSize(button_buy, 64, 260);
		ViewSetting.setTextSize(button_buy, 28);
		button_buy.setBackgroundResource(R.drawable.fenrazo_ok_btn_background);
		button_buy.setTextColor(getResources().getColorStateList(R.drawable.fenrazo_ok_btn_text_color));
		button_buy.setText("去看看");
		addView(button_buy);
		// As with the second text, the margin follows addView so that the button's generated
		// params exist.
		ViewSetting.setViewTopMargin(button_buy, 10, 2);
		button_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is the one given to the constructor and is used directly to start the
				// activity.
				Intent it = new Intent(context,NewBuyGifCarActivity.class);
				context.startActivity(it);
			}
		});
	}
	
	
}
