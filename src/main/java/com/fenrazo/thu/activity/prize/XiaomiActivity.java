/*
 * Runs a prize-wheel screen: tapping the play image checks for a logged-in user, asks the server
 * for a draw result, then spins the pointer to the sector for the returned prize id and reports
 * the outcome when the spin ends. The flag field works as a lock across these steps. It is set on
 * the tap and cleared on the login redirect, a non-ok reply, a connection failure, or the end of
 * the spin, so only one draw runs at a time. startAngle carries the pointer's resting angle from
 * one spin into the next.
 */
package com.fenrazo.thu.activity.prize;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.prize.model.Prize;
import com.fenrazo.thu.activity.prize.utils.PrizzInfoDialog;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class XiaomiActivity extends BaseActivity {
	private ImageView imageView_pointer,imageView_play,imageView_yuan;
	
	private PrizzInfoDialog dialog;
	private Animation animation;
	private AnimationDrawable animationDrawable;
	/**
	 * endAngle is the absolute target of the current spin; startAngle is where the pointer rests
	 * after the previous spin, so the next spin starts from there instead of snapping back to 0.
	 */
	private int endAngle = 0,startAngle = 0;
	/**
	 * True while a draw request or spin is in progress; taps on the play image do nothing until it
	 * is cleared.
	 */
	private boolean flag = false;
	
	/**
	 * Resting angles used when no prize is won; getAngle picks one of the two at random.
	 */
	private int[] angles ={120,300};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(savedInstanceState);
		onListener();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_xiaomiprize);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "疯狂大转盘 千元豪礼转不停", 0);
		imageView_pointer = (ImageView) findViewById(R.id.imageView_pointer);
		imageView_play = (ImageView) findViewById(R.id.imageView_play);
		imageView_yuan = (ImageView) findViewById(R.id.imageView_yuan);
		// The drawable set on this image in the layout must be an AnimationDrawable or this cast
		// throws; it starts looping as soon as the view is built.
		animationDrawable = (AnimationDrawable) imageView_yuan.getDrawable();
		animationDrawable.start();
	}

	@Override
	protected void onListener() {
		imageView_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!flag){
					flag = true;
					// A null uid means no login, so the login screen opens and the lock is
					// released at once, since no draw request is made.
					if(LocalUserService.getUid()==null){//未登录
						Intent it = new Intent(XiaomiActivity.this,LoginActivity.class);
						startActivity(it);
						flag = false;
					}else{//已登录
						
						//请求数据
						final LoadingDailog loadingDialog = new LoadingDailog(XiaomiActivity.this);
						loadingDialog.show();
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", LocalUserService.getUid());
						params.put("uuid", FenraZoApp.getUUid());
						params.put("match_id", "1");
						oldHttp.SecureObjectRequest(Prize.class,100,params,"http://api2.service.example/prize/prize",new OldHttpUtils.onResult<Prize>() {

							@Override
							public void onSuccess(final Prize result) {
								FenraZoApp.resultOk(new FenraZoApp.onOptions() {
									
									@Override
									public void isok() {
										// Only state "ok" starts the spin, which keeps the lock
										// until the animation ends; any other state shows the
										// server message and releases the lock. The loading dialog
										// is dismissed in both cases.
										if(result.getState().equals("ok")){
											startPrize(result);// 转盘停下时再放开
										}else{
											FenraZoApp.toast(result.getMsg());
											flag = false;
										}
										loadingDialog.dismiss();
									}
									
									@Override
									public void isNO() {
										
									}
								});
							}

							@Override
							public void onFaild(int errCord, String errMsg) {
								loadingDialog.dismiss();
								// The error code is shown to the user and the lock is released so
								// the user can tap again.
								FenraZoApp.toast(errCord+"连接服务器失败！");
								LogUtils.d("抽奖失败："+errMsg+"  URL:http://api2.service.example/prize/prize");
								flag = false;
							}
						});
					}
				}
			}
		});
	}

	@Override
	protected void loadNetWork() {
		
	}

	@Override
	protected void close() {
		
	}
	/**
	 * True only for ids "1" to "4"; a null id would throw on equals, so the only caller checks for
	 * null first.
	 */
	private boolean isPrizeType(String prizeId){
		if(prizeId.equals("1")||prizeId.equals("2")||prizeId.equals("3")||prizeId.equals("4")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 根据奖品编号返回指针停止的角度，未中奖时随机取一个空白区域
	 */
	private int getAngle(String prize){
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		// Math.random() is in [0,1), so doubling and truncating gives index 0 or 1: for example
		// 0.7 becomes 1.4, then 1, which selects 300 degrees.
		int duan = (int)(2.0*(Math.random()));
		Log.i("LAO","下标"+duan);
		// Ids "1" to "4" map to the fixed angles 0, 60, 180 and 240; any other id, including the
		// string "null", lands on a random blank sector.
		if(prize.equals("1")){
			return 0;
		}else if(prize.equals("2")){
			return 60;
		}else if(prize.equals("3")){
			return 180;
		}else if(prize.equals("4")){
			return 240;
		}else{
			return angles[duan];
		}
	}
	private String getPrizeName(String prizeId){
		// A null id is replaced by the string "null" so the equals calls below cannot throw; it
		// then falls to the default branch.
		if(prizeId==null){
			prizeId="null";
		}
		if(prizeId.equals("1")){
			return "2000元购物卡";
		}else if(prizeId.equals("2")){
			return "500元计步器";
		}else if(prizeId.equals("3")){
			return "80元小米移动电源";
		}else if(prizeId.equals("4")){
			return "40元爱豆蔻音乐U盘";
		}else {
			return "谢谢参与";
		}
	}
	/**
	 * 开始抽奖
	 */
	private void startPrize(final Prize prize){
		int angle;
		if(prize.getBody().getPrize_id()==null){
			angle=getAngle("null");
		}else{
			angle=getAngle(prize.getBody().getPrize_id());
		}
		// 5400 is 15 full turns (15 × 360), so the pointer spins 15 times before landing on angle;
		// for example, angle 60 gives endAngle 5460, which rests at 60 degrees.
		endAngle=5400+angle;
		// Pivots at half the pointer image's width and 95% of its height.
		animation = new RotateAnimation(startAngle, endAngle, Animation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.95f);
		// Because 5400 is a multiple of 360, the visible resting angle equals angle, so storing it
		// makes the next spin begin where this one stops.
		startAngle = angle;
		animation.setDuration(7500);//设置动画持续时间
		animation.setFillAfter(true);//true：图片停在动画结束位置,false：图片动画结束后返回原位
		animation.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);//实现变速动画
        imageView_pointer.startAnimation(animation);//开始动画
        
        Animation.AnimationListener al = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the spin ends, ids 1 to 4 open the claim dialog with the prize name, other
				// non-null ids get a toast with the name from getPrizeName, and a null id gets a
				// plain thank-you. After a successful draw, the lock is released only here.
				if(prize.getBody().getPrize_id()!=null){
					if(isPrizeType(prize.getBody().getPrize_id())){
						dialog = new PrizzInfoDialog();
						dialog.init(XiaomiActivity.this, prize, getPrizeName(prize.getBody().getPrize_id()));
					}else{
						FenraZoApp.toast("恭喜您获得了："+getPrizeName(prize.getBody().getPrize_id()));
					}
				}else{
					FenraZoApp.toast("谢谢参与！");
				}
				flag = false;
			}
		};
		animation.setAnimationListener(al);
	
	}

}
