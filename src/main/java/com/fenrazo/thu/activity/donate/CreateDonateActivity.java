/*
 * Collects a new wish (category, title, expected cost and introduction) and submits it to
 * WishService in the background. The layout is set in onCreate before the title bar and form views
 * are looked up. The category picker is a wheel in a popup; choosing an item writes reportContent
 * and the button label. On submit, onClick turns reportContent back into an index for the query.
 * CreateWish sends the query off the UI thread and closes the screen with a result when the call
 * succeeds.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.WishPostQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.adapter.DonateTypeAdapter;
import com.fenrazo.thu.ui.wheel.TosAdapterView;
import com.fenrazo.thu.ui.wheel.TosAdapterView.OnItemSelectedListener;
import com.fenrazo.thu.ui.wheel.WheelTextView;
import com.fenrazo.thu.ui.wheel.WheelView;
import com.fenrazo.thu.utils.Regex;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

public class CreateDonateActivity extends Activity implements OnClickListener {
	private TextView tvTitle; // 标题文本
	private Button ibBack, btnRight;
	/**
	 * Label of the chosen category. It always matches one entry of reportTypes, because it is only
	 * set from that array.
	 */
	private String reportContent;
	private String[] reportTypes;
	private DonateTypeAdapter hourAdapter;
	private WheelView wheelView;
	/**
	 * Screen size, read once in setContent and used to size the popup.
	 */
	private int height, width;
	private Button btnCategory;
	private EditText etTitle, etExpect, etIntro ;
	private Button clearBtn;


	private final int selectedSize = 25;
	private final int unselectedSize = 20;
	private final int selectedColor = Color.BLACK ;
	private final int unselectedColor = Color.GRAY ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_donate);

		setTitleBar();

		setContent();
	}

	private void setTitleBar() {
		tvTitle = (TextView) findViewById(R.id.textActivityTitle);
		ibBack = (Button) this.findViewById(R.id.btnBack);
		btnRight = (Button) this.findViewById(R.id.btnRight);
		
		btnRight.setOnClickListener(this);
		ibBack.setOnClickListener(this);

		tvTitle.setText(getResources().getString(R.string.create_wish));
	}

	private void setContent() {

		reportTypes = getResources().getStringArray(R.array.donate_type);
		// Starts on the first category, so a wish submitted without opening the wheel is sent with
		// category id 0.
		reportContent = reportTypes[0];
		
	    Display display = getWindowManager().getDefaultDisplay();		
	    width = display . getWidth ();
	    height = display . getHeight ();
	    

		btnCategory = (Button)this.findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		btnCategory.setText(reportContent);
		
		etTitle = (EditText)this.findViewById(R.id.etTitle);
		etExpect = (EditText)this.findViewById(R.id.etExpect);
		etIntro = (EditText)this.findViewById(R.id.etIntro);
		clearBtn = (Button) findViewById(R.id.btn_clear);
		clearBtn.setOnClickListener(this);
		
		Toast.makeText(this,"所需费用必须是整数", Toast.LENGTH_SHORT).show();
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			etIntro.setText("");
			break ;
		case R.id.btnCategory:
			     // A new popup and wheel are built on every tap. The wheel always opens at item 0,
			     // not at the current choice.
			     PopupWindow popupW= makePopupWindow(this) ;
			     int[] location = new int[2];
			     btnCategory.getLocationOnScreen(location);
			     popupW.showAtLocation(btnCategory, Gravity.CENTER, 0, 0);
			     break ;
		case R.id.btnBack:
			this.onBackPressed() ;
			break ;
			
		case R.id.btnRight:
			
			WishPostQuery query = new WishPostQuery() ;
			String intro;
			
			// The loop has no break, so the last entry matching without regard to case gives the
			// id. For example, a match at reportTypes[2] sets "2". If nothing matches, no category
			// id is set.
			for (int i = 0; i < reportTypes.length; i++) {
				if ( reportContent.equalsIgnoreCase( reportTypes[i])) {
					query.setCategoryId(String.valueOf(i));
				}
			}
			// The uid is set before the fields are validated, but the query is only sent once both
			// checks below pass.
			String uid = LocalUserService.getUid() ;
			query.setUid(uid) ;
			
			String title;
			title = etTitle.getText().toString();
			
			if (StringUtils.isBlank(title)) {
				Toast.makeText(getApplicationContext(), "请输入名称", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			query.setTitle(title) ;
			
			
			String expect;
			expect = etExpect.getText().toString();
			
			if (StringUtils.isBlank(expect)) {
				Toast.makeText(getApplicationContext(), "请输入所需费用", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The text is kept unparsed and passed to the query as a string.
			if(!Regex.match("^[-+]?\\d{0,53}", expect)){
				Toast.makeText(getApplicationContext(), "所需费用必须是整数", Toast.LENGTH_SHORT)
				.show();
				
				return;
			}
			query.setExpect(expect);
			
			intro = etIntro.getText().toString();
			query.setIntro(intro);
			
			// Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
			// serial executor.
			new CreateWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
			break;
		}

	}

	private PopupWindow makePopupWindow(Context cx) {
		PopupWindow window = new PopupWindow(cx);
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.item_donate_category, null);
		window.setContentView(contentView);
		wheelView = (WheelView) contentView.findViewById(R.id.wvDonate);
		
		hourAdapter = new DonateTypeAdapter(this,reportTypes) ;
		wheelView.setScrollCycle(false);
		wheelView.setAdapter(hourAdapter);
		// Items are selected one at a time and the list does not wrap around, so the first and
		// last items are the ends.
		wheelView.setSelection(0, true);
		
		((WheelTextView) wheelView.getSelectedView()).setTextColor(selectedColor);
		((WheelTextView) wheelView.getSelectedView()).setTextSize(selectedSize);
		
		
		wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				((WheelTextView) view).setTextColor(selectedColor);
				((WheelTextView) view).setTextSize(selectedSize);
				
				// The view tag must be a decimal string, or parseInt throws. It is used as a child
				// index within the parent, not the adapter position.
				int index = Integer.parseInt(view.getTag().toString());
				int count = parent.getChildCount();
				
				// Only the two children next to the new selection are reset to the unselected
				// style, so the wheel is assumed to move one step at a time.
				if ( index < count - 1 ) { // not last
					((WheelTextView) parent.getChildAt(index + 1)).setTextColor(unselectedColor);
					((WheelTextView) parent.getChildAt(index + 1)).setTextSize(unselectedSize);
				}
				if ( index > 0 ) { // not first
					((WheelTextView) parent.getChildAt(index - 1)).setTextColor(unselectedColor);
					((WheelTextView) parent.getChildAt(index - 1)).setTextSize(unselectedSize);
				}
				
				// The adapter position, not the tag index, chooses the category, which keeps the
				// label in step with reportTypes.
				reportContent = reportTypes[position];
				btnCategory.setText(reportContent);
				
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
				Toast.makeText(CreateDonateActivity.this, "hi", Toast.LENGTH_LONG)
						.show();				
			}
		});
		
		window.setWidth(width);
		// The popup is half the screen height minus 120 pixels. For example, a height of 1920
		// gives 840.
		window.setHeight(height / 2 - 120);
		
		// Focusable and outside-touchable together let a touch outside the popup, or the back key,
		// dismiss it.
		window.setFocusable(true);
	    window.setTouchable(true);
	    window.setOutsideTouchable(true);
	    
	    return window ;
	};
	
	/**
	 * This field hides Activity.RESULT_OK (-1), so the caller receives result code 3.
	 */
	public static final int RESULT_OK = 3 ;
	
	class CreateWish extends
	AsyncTask<WishPostQuery, Void , Result<Void>> {

		@Override
		protected Result<Void> doInBackground(WishPostQuery... params) {
			
			// The query is taken from params[0], since onClick passes exactly one query.
			Result<Void> result = WishService.create(params[0]) ;
			return result;
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			// onPostExecute runs on the UI thread, so it can show toasts and finish the activity
			// here.
			super.onPostExecute(result);
			
			if (result.isSuccess()) {
				Toast.makeText(CreateDonateActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent() ;
				// An empty Intent is sent back, so the caller gets only the result code and no
				// data.
				setResult(RESULT_OK , intent) ;
				finish();
			} else {
				// On failure the screen stays open with the form filled in, so the user can fix it
				// and submit again.
				Toast.makeText(CreateDonateActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	
}
