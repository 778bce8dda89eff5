package com.fenrazo.thu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.setting.SettingActivity;
import com.fenrazo.thu.activity.space.FollowingNewsActivity;
import com.fenrazo.thu.activity.square.SquareActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.IndexGridAdapter2;
import com.fenrazo.thu.ui.adapter.IndexGridFirstAdapter;

/**
 * 第一次点击首页的主题
 */
public class FirstClickActivity extends BaseActivity_2 implements View.OnClickListener {
	private GridView gridIndex;// 主题
	private IndexGridFirstAdapter mIndexGridAdapter; // 主题适配器
	public static int selectIndex = 0;
	private Class<?> cls;
	private ImageView jump_img;
	
	private ImageView point_font;//笔记 广场
	private ImageView point_font2;//排行 播放 关注
	private ImageView point_font3;//发现

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_click);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 主题的gridview
		gridIndex = (GridView) findViewById(R.id.gridIndex);
		mIndexGridAdapter = new IndexGridFirstAdapter(FirstClickActivity.this, 1, 9);
		gridIndex.setAdapter(mIndexGridAdapter);
		jump_img = (ImageView) findViewById(R.id.jump_img);
		jump_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences mSettingsPreference = getSharedPreferences("fenrazo_guide", MODE_PRIVATE);
				SharedPreferences.Editor editor = mSettingsPreference.edit();
				editor.putInt("guide_index", -1);
				editor.commit();
				selectIndex = -1;
				finish();
			}
		});
		
		point_font = (ImageView) findViewById(R.id.point_font);
		point_font2 = (ImageView) findViewById(R.id.point_font2);
		point_font3 = (ImageView) findViewById(R.id.point_font3);
		
		switch (selectIndex) {
		case 0://排行
			point_font.setVisibility(View.GONE);
			point_font2.setVisibility(View.VISIBLE);
			point_font3.setVisibility(View.GONE);
			point_font2.setImageResource(R.drawable.title_ranking);
			break;
		case 1://播放
			point_font.setVisibility(View.GONE);
			point_font2.setVisibility(View.VISIBLE);
			point_font3.setVisibility(View.GONE);
			point_font2.setImageResource(R.drawable.title_player);
			break;
		case 2://关注
			point_font.setVisibility(View.GONE);
			point_font2.setVisibility(View.VISIBLE);
			point_font3.setVisibility(View.GONE);
			point_font2.setImageResource(R.drawable.title_space);
			break;
		case 3://发现
			point_font.setVisibility(View.GONE);
			point_font2.setVisibility(View.GONE);
			point_font3.setVisibility(View.VISIBLE);
			point_font3.setImageResource(R.drawable.title_near);
			break;
		case 6://笔记
			point_font.setVisibility(View.VISIBLE);
			point_font2.setVisibility(View.GONE);
			point_font3.setVisibility(View.GONE);
			point_font.setImageResource(R.drawable.title_plant);
			break;
		case 7://广场
			point_font.setVisibility(View.VISIBLE);
			point_font2.setVisibility(View.GONE);
			point_font3.setVisibility(View.GONE);
			point_font.setImageResource(R.drawable.title_square);
			break;
		default:
			break;
		}
		
		// 主题点击监听
		gridIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				IndexGridAdapter2.isHaveSummary = false;
				toback();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
	
	public void setSelectFont(){
		
	}

	// 判断从哪里跳转来，返回至哪里
	private void toback() {
		switch (selectIndex) {
		case 0:// 热门
			HomeIndicatorActivity.optionVar(2);
			startActivity(new Intent(this.getApplicationContext(), HomeIndicatorActivity.class));
			break;
		case 1:// 播放
			if (LocalUserService.getUid() == null) {
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
			} else {
				// 留声机是主界面的一页
				HomeIndicatorActivity.optionPage(HomeIndicatorActivity.PAGE_PLAYER);
				startActivity(new Intent(this.getApplicationContext(), HomeIndicatorActivity.class));
			}
			break;
		case 2:// 关注
			HomeIndicatorActivity.optionVar(5);
			startActivity(new Intent(this.getApplicationContext(), HomeIndicatorActivity.class));
			break;
		case 3:// 发现
			startActivity(new Intent(this.getApplicationContext(), HomeIndicatorActivity.class));
			break;
		case 4:// 空间
			if (LocalUserService.getUid() == null) {
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
			} else {
				Intent intent = new Intent(getApplicationContext(), FollowingNewsActivity.class);
				intent.putExtra("uid", LocalUserService.getUid());
				startActivity(intent);
			}
			break;
		case 5:// 悦读
			if (LocalUserService.getUid() == null) {
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
			} else {
				HomeIndicatorActivity.optionVar(3);
				startActivity(new Intent(this.getApplicationContext(), HomeIndicatorActivity.class));
			}
			break;
		case 6:// 笔记
			HomeIndicatorActivity.optionVar(4);
			startActivity(new Intent(this.getApplicationContext(), HomeIndicatorActivity.class));
			break;
		case 7:// 广场
			Intent intent = new Intent(getApplicationContext(), SquareActivity.class);
	    	startActivity(intent);
			break;
		case 8:// 设置
			cls = SettingActivity.class;
			if (LocalUserService.getUid() == null) {
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
			} else {
				Intent it = new Intent(getApplicationContext(), cls);
				startActivity(it);
			}
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
