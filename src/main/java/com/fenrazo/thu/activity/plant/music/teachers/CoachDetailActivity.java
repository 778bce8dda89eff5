/*
 * Shows a vocal coach's profile, lets the user book or share that coach, and lists the coach's
 * works in a horizontal strip. onCreate reads the coach from the intent, binds the views, wires
 * the click listeners and fills in the profile text, then starts LoadWorkTask on a thread pool.
 * The task fetches the first page of works, and onPostExecute hands the result to
 * FenraZoApp.resultOk. Its isok callback builds one tappable item per work. Tapping an item stores
 * the work id in FenraZoApp under "musicId" or "albumId" and opens the matching detail screen. A
 * booking confirmed in SubscribeActivity comes back through onActivityResult and disables the
 * booking button.
 */
package com.fenrazo.thu.activity.plant.music.teachers;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.SubscribeActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.TeachWork;
import com.fenrazo.thu.service.TeacherService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 教师详情页面
 */
public class CoachDetailActivity extends BaseActivity_2 {
    
    private static final String TAG = "CoachDetailActivity";
    /**
     * Key of the Studio extra. The starting intent must carry it, because initData, the booking
     * click and the task all read teacher without a null check.
     */
    private static final String TEACHER = "c_teacher";
    private HorizontalScrollView hsWorks;
    private ImageView ivHead;
    private TextView tvOrder, tvName, tvIntro, tvAddr, tvType;
    private Button btnShare;
    // 参数
    private Studio teacher;
    private LoadingDailog loadingDailog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_coach_details);
	fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "声乐导师", 200);
	fenraZoTitle.setRightTextViewText("预约");
	teacher = (Studio) getIntent().getSerializableExtra(TEACHER);
	
	// This order matters: findView must fill the view fields before viewSetting and initData use
	// them.
	findView();
	viewSetting();
	initData();
	// The task runs on the shared thread pool instead of AsyncTask's default serial executor. The
	// 50 arrives in doInBackground as params[0] and is used as the page size.
	new LoadWorkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 50);
    }
    
    private void findView() {
	ivHead = (ImageView) findViewById(R.id.ri_head);
	tvOrder = (TextView) findViewById(R.id.ok_textView_right);
	btnShare = (Button) findViewById(R.id.btn_share);
	tvName = (TextView) findViewById(R.id.tv_coach_name);
	tvIntro = (TextView) findViewById(R.id.tv_coach_intro);
	tvAddr = (TextView) findViewById(R.id.tv_training_addr);
	tvType = (TextView) findViewById(R.id.tv_training_type);
	hsWorks = (HorizontalScrollView) findViewById(R.id.hs_work);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Request code 100 matches the booking launch in viewSetting, and result code 40 counts as a
	// confirmed booking. The button is then greyed and disabled, so the same coach cannot be
	// booked again from this screen.
	if (requestCode == 100 && resultCode == 40) {
	    tvOrder.setText("已预约");
	    tvOrder.setTextColor(Color.GRAY);
	    tvOrder.setEnabled(false);
	}
    }
    
    private void viewSetting() {
	tvOrder.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// 预约界面
		Intent intent = new Intent(getApplicationContext(), SubscribeActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("name", teacher.getName());
		intent.putExtra("id", teacher.getId());
		startActivityForResult(intent, 100);
	    }
	});
	
	btnShare.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Only sharing guards against a missing coach. Here the coach's intro, icon and name
		// become the shared content.
		if (teacher != null) {
		    ShareInstance.getInstance().build(getApplicationContext(), "teacher", teacher.getIntro(),
			    teacher.getIcon(), "http://www.music-coach.example", teacher.getName());
		}
	    }
	});
    }
    
    private void initData() {
	tvIntro.setText(teacher.getIntro());
	tvName.setText(teacher.getName());
	tvAddr.setText("培训地区：" + teacher.getAddress());
	tvType.setText("培训方式：" + teacher.getService());
	ImageLoader.getInstance().displayImage(teacher.getIcon(), ivHead,
		FenraZoApp.getImageOptions(R.drawable.default_user));
    }
    
    class LoadWorkTask extends AsyncTask<Integer, Void, Result<List<TeachWork>>> {
	
	@Override
	protected Result<List<TeachWork>> doInBackground(Integer... params) {
	    int pagesize = params[0];
	    // Offset 0 with the given page size, so only the first 50 works are requested and no later
	    // pages are loaded.
	    return TeacherService.works(teacher.getId(), 0, pagesize);
	}
	
	@Override
	protected void onPostExecute(final Result<List<TeachWork>> listResult) {
	    super.onPostExecute(listResult);
	    // All display work happens in isok, and isNO does nothing, so which branch runs is decided
	    // inside FenraZoApp.resultOk.
	    FenraZoApp.resultOk(new FenraZoApp.onOptions() {
		@Override
		public void isok() {
		    if (loadingDailog != null && loadingDailog.isShowing())
			loadingDailog.dismiss();
		    if (listResult.isSuccess()) {
			LayoutInflater inflater = LayoutInflater.from(CoachDetailActivity.this);
			// A single new row holds every item, because a HorizontalScrollView accepts only one
			// direct child.
			LinearLayout workListLayout = new LinearLayout(CoachDetailActivity.this);
			workListLayout.setOrientation(LinearLayout.HORIZONTAL);
			hsWorks.addView(workListLayout);
			
			for (TeachWork work : listResult.getReturnObj()) {
			    final View convertView = inflater.inflate(R.layout.item_coach_details, null);
			    final ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.img_avator);
			    View border = convertView.findViewById(R.id.v_border);
			    View borderImg = convertView.findViewById(R.id.v_border_img);
			    TextView tvTitle = (TextView) convertView.findViewById(R.id.work_textView_text);
			    // The type is trimmed before the comparison. Only "music" gets music styling and
			    // opens the song screen, and any other type is treated as an album.
			    if ("music".equals(work.getType().trim())) {
				border.setBackgroundColor(getResources().getColor(R.color.music_border_color));
				borderImg.setBackgroundResource(R.drawable.border_music);
				ImageLoader.getInstance().displayImage(work.getIcon(), imgAvatar,
					FenraZoApp.getImageOptions(R.drawable.default_music));
				// The work id rides on the view tag, so the click handler reads it from v rather
				// than from the loop variable.
				imgAvatar.setTag(work.getWorkId());
				imgAvatar.setOnClickListener(new View.OnClickListener() {
				    
				    @Override
				    public void onClick(View v) {
					// The id is passed through FenraZoApp.store under "musicId" instead of an
					// intent extra, so NewSongDetailActivity is started with an empty intent.
					FenraZoApp.store("musicId", v.getTag());
					startActivity(new Intent(getApplicationContext(), NewSongDetailActivity.class));
				    }
				});
			    } else {
				border.setBackgroundColor(getResources().getColor(R.color.album_border_color));
				borderImg.setBackgroundResource(R.drawable.border_album);
				ImageLoader.getInstance().displayImage(work.getIcon(), imgAvatar,
					FenraZoApp.getImageOptions(R.drawable.default_album));
				imgAvatar.setTag(work.getWorkId());
				imgAvatar.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					// Album works are passed the same way, under "albumId", for
					// AlbumDetailActivity.
					FenraZoApp.store("albumId", v.getTag());
					startActivity(new Intent(getApplicationContext(), AlbumDetailActivity.class));
				    }
				});
			    }
			    tvTitle.setText(work.getTitle());
			    workListLayout.addView(convertView);
			}
		    } else {
			// On failure no row is added, and the message from the Result is shown instead.
			Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
		    }
		}
		
		@Override
		public void isNO() {
		}
	    });
	}
    }
    
}
