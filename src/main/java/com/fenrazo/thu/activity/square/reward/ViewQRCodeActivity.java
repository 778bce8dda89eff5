/*
 * Displays a reward QR code image, with the caption taken from the "title" extra and the image URL
 * from the "qrcode" extra, loaded through Universal Image Loader. The back button finishes the
 * screen, and the second title-bar button opens PleaseRewardActivity with the current uid.
 */
package com.fenrazo.thu.activity.square.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewQRCodeActivity extends BaseActivity_2 implements OnClickListener {
	
	private Button backButton;
	private TextView textActivityTitle2,textViewQRCode;
	private ImageView imgViewQRCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//指定布局  
		setContentView(R.layout.activity_view_qrcode);
		//初始化界面
		initView();
	}
	
	private void initView(){
		backButton = (Button)findViewById(R.id.btnBack);
		textActivityTitle2 = (TextView)findViewById(R.id.textActivityTitle2);
		backButton.setOnClickListener(this);
		textActivityTitle2.setOnClickListener(this);
		
		imgViewQRCode = (ImageView)findViewById(R.id.imgViewQRCode);
		textViewQRCode = (TextView)findViewById(R.id.textViewQRCode);
		
		textViewQRCode.setText(getIntent().getStringExtra("title"));
		
		String qrcode = getIntent().getStringExtra("qrcode");
		
		// When StringUtils reports the URL blank, a short toast (duration 0) is shown and no image
		// load is started.
		if(StringUtils.isBlank(qrcode)){
			Toast.makeText(getApplicationContext(), "没有生成二维码", 0).show();
		}else{
			// The display options are built around R.drawable.default_image.
			ImageLoader.getInstance().displayImage(qrcode, imgViewQRCode, FenraZoApp.getImageOptions(R.drawable.default_image));	
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		case R.id.textActivityTitle2:
			Intent intent2 = new Intent(getApplicationContext(),PleaseRewardActivity.class);
			// The uid is passed exactly as LocalUserService returns it; this screen does no login
			// check before opening the reward-request screen.
			intent2.putExtra("uid", LocalUserService.getUid());
			startActivity(intent2);	
			break;

		default:
			break;
		}
	}

}
