/*
 * Scans a QR code from the camera preview. onResume opens the camera and asks CameraManager for
 * one preview frame, which arrives at handler as a DECODE message with the bytes in obj and width
 * and height in arg1 and arg2. The handler starts a DecodeTask on the serial executor. A failed
 * decode requests the next frame, and a success passes the text to handleDecode, which returns it
 * and finishes. onPause drops any queued frame and closes the camera, so the loop starts again on
 * each resume.
 */
package com.fenrazo.thu.activity.square.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码：相机预览的每一帧交给 ZXing 解码，解出后把文字放在 extra "result" 中返回（RESULT_OK）
 */
public class MipcaActivityCapture extends Activity {

	/**
	 * The same code is used both when requesting a frame and when matching the message in the
	 * handler.
	 */
	private static final int DECODE = 1;

	private SurfaceView surfaceView;
	/**
	 * Configured once in onCreate and shared by every DecodeTask, and the serial executor keeps
	 * two tasks from using it at the same time.
	 */
	private MultiFormatReader multiFormatReader;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DECODE) {
				// SERIAL_EXECUTOR runs the tasks one after another. Each task asks for the next
				// frame only after it has finished decoding.
				new DecodeTask(msg.arg1, msg.arg2).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (byte[]) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		CameraManager.init(getApplication());
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		((TextView) findViewById(R.id.textActivityTitle)).setText("扫一扫");
		Button backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the formats to QR codes and fixing the character set to UTF-8 narrows what the
		// reader tries on each frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			CameraManager.get().openDriver(surfaceView.getHolder());
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(handler, DECODE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes a frame message that is still queued, so no new decode starts after the camera
		// closes.
		handler.removeMessages(DECODE);
		CameraManager.get().closeDriver();
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(String resultString) {
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "扫描失败!", Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
		}
		finish();
	}

	/**
	 * 解码一帧（NV21，只用亮度），解不出时再取下一帧
	 */
	class DecodeTask extends AsyncTask<byte[], Void, String> {

		private int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Treats the first width*height bytes as the luminance plane and crops nothing,
			// because the rectangle starts at 0,0 and covers the whole frame. The false flag means
			// no horizontal flip. For example, a 640x480 frame uses its first 307200 bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width, height, 0, 0, width, height, false);
			try {
				return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				return null;
			} finally {
				// Runs after both outcomes, so no reader state from this frame carries into the
				// next decode.
				multiFormatReader.reset();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Once the activity is finishing, neither the result nor another frame request is
			// handled.
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				handleDecode(result);
			} else {
				CameraManager.get().requestPreviewFrame(handler, DECODE);
			}
		}
	}
}
