/*
 * Loads the image from the content Uri in the image_url extra and shows it. On OK it cuts the
 * largest centred square, writes it as a JPEG at quality 90 to the Uri from
 * CropHelper.generateUri, and returns that Uri as crop_image_url with RESULT_OK. Back finishes
 * without a result. The decoded bitmap is the state onCreate and onClick share.
 */
package com.fenrazo.thu.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrazo.thu.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪：显示传入的图片（extra image_url），确定后取中间的正方形存为新文件，
 * 结果 extra crop_image_url 为裁剪后图片的地址
 */
public class CropActivity extends Activity implements OnClickListener {

	private Button btnBack;
	private Button btnOK;
	private ImageView ivCrop;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnOK = (Button) findViewById(R.id.btnOK);
		ivCrop = (ImageView) findViewById(R.id.ivCrop);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		Uri uri = getIntent().getParcelableExtra("image_url");
		InputStream in = null;
		// Any failure to open or decode, including a missing Uri, ends with a null bitmap and the
		// early finish below.
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			bitmap = null;
		} finally {
			// The stream is closed whether or not decoding worked, and a failure to close is
			// ignored because the bitmap is already decoded.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ivCrop.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnOK:
			// Example: a 400x300 image gives size 300 and offsets (400-300)/2=50 and 0, so columns
			// 50 to 349 are kept.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
			Uri out = CropHelper.generateUri();
			OutputStream os = null;
			try {
				// out.getPath() is used as a file path, so generateUri must return a file Uri.
				os = new FileOutputStream(out.getPath());
				square.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} catch (IOException e) {
				Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
				// On a write failure the screen stays open and no result is set.
				return;
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
			Intent data = new Intent();
			// Stored as a Parcelable Uri, not as a string.
			data.putExtra("crop_image_url", out);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
