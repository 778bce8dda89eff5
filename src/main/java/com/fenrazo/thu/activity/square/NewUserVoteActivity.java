/*
 * Shows one contest entrant's recorded work, vote count, profile, sponsor banner and a paged
 * comment list, and lets a logged-in user play the song and cast free votes. initView reads the
 * intent extras, binds and sizes the views, then sends three independent requests: player info,
 * banner and the first comment page. Player info fills `playerInfo`, `music` and `schedule_state`,
 * which the vote button, play toggle and share button read later. The cover is blurred on a worker
 * thread and handed back through `handler`. Voting reads a free-ticket count cached under
 * SharedUtils "free_count", falls back to a server query, confirms through a dialog, posts the
 * vote, stores the reduced count and follows the player if needed.
 */
package com.fenrazo.thu.activity.square;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.NewPlayerActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.activity.player.model.SongCommentsList.Comments;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.square.adapter.VoteActivityCommentAdapter;
import com.fenrazo.thu.model.Banner;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.PlayerInfo;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.SquarePlayerVoteDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.NewHttpUtils_2;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.StackBlurManager;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选手投票详情页面(用户投票)
 * 
 */
@SuppressLint("NewApi")
public class NewUserVoteActivity extends BaseActivity {
	// 选手的icon ,体现歌曲的主题
	private ImageView  work_image;
	private RelativeLayout rl_work_image;
	// 作品的名称
	private TextView work_name;
	// 选手的录制场所
	private TextView record_place;
	// 播放暂停按钮
	private CheckBox checkbox_play;
	// 歌曲的票数
	private TextView textview_ticket;
	//投票按钮
	private Button but_vote_icon;
	//分享
	private Button but_transmit_icon;
	//用户的信息
	private LinearLayout ll_user_info;
	//用户的头像
	private ImageView imageview_circle;
	//用户的昵称
	private TextView user_nickname;
	//用户的唱歌的院校
	private TextView user_school;
	//唱歌的一些内容
	private TextView user_speech;
	//广告图
	private ImageView imageview_bandage;
	//评论的Title
	private RelativeLayout ll_comment;
	//评论的标题
	private TextView textview_comment;
	//评论的listview
	private PullToRefreshListView comment_listview;
	//加载BackgroundColor和模糊图片
	private StackBlurManager stackBlurManager;
	//背景图
	private FrameLayout ll_music_detail;
	//字黑色背景
	private LinearLayout black_background;
	/** 音乐播放动画 */
	private AnimationDrawable anim;
	//标记用户是否已经关注选手
	private boolean isAlreadyConcern = false;
	//播放的音乐的相关信息
	private Music music;
	// 分割线
	private View line;
	//选手的Id
	private String player_id;
	//选手的Uid
	private String player_uid;
	//歌曲的MusicId
	private String music_id;
	//比赛场次Id
	private String activityId;
	//比赛信息-活动的名称
	private String match_title;
	//活动的场次Id
	private String scheduleId;
	//播放页面的歌对象
	private PlayerInfo playerInfo;
	//选手评论列表
	private List<Comments> listItem;
	//选手评论适配器
	private VoteActivityCommentAdapter songCommentadapter;
	//必要的页数参数
	private int page = 1;
	//选手详情获取到的赛事的状态
	private String schedule_state;
	//今日是否有免费票数
	private boolean today_state;
	//可用的投票数
	private int total_free_count;
	private String vote_count_confirm;
	/***
	 * 模糊图片处理完成后设置背景
	 * 
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			// The Handler is built during Activity construction, so it uses the main thread's
			// looper and may touch views here. stackBlurManager is assigned on the worker thread
			// in preGetPlayerInfo before process runs, so it is set by the time this callback
			// reads the blurred bitmap.
			ll_music_detail.setBackground(new BitmapDrawable(getResources(),
					stackBlurManager.returnBlurredImage()));
			// The dark overlay behind the text turns translucent only once the blurred background
			// is in place.
			black_background.setBackgroundColor(getResources().getColor(
					R.color.transparent_Black));

			// Returning false lets the Handler also call its own handleMessage, which does nothing
			// by default.
			return false;
		}
	});

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call. The intent extras are read next
		// because the title bar and the speech text both use match_title.
		setContentView(R.layout.new_activity_user_vote);
		// 获取到传送过来的播放对象
		getPreActivityData();
		// title栏
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), match_title,
				0);
		// The title's right view shows the "playing" animation. The cast on the next line assumes
		// its background is an AnimationDrawable, and `anim` is started and stopped by the play
		// toggle and updateState.
		fenraZoTitle.setRightViewSrc(R.anim.playing); // 播放界面的加载动画
		// 歌曲播放动画
		anim = (AnimationDrawable) fenraZoTitle.getRightViewBackground();
		// 第一层界面
		ll_music_detail = (FrameLayout) findViewById(R.id.music_detail_layout);
		ViewSetting.setViewSize(ll_music_detail, 642, 0);

		black_background = (LinearLayout) findViewById(R.id.black_background);
		ViewSetting.setViewSize(black_background, 642, 0);

		// 作品名称的名字
		work_name = (TextView) findViewById(R.id.work_name_tv);
		ViewSetting.setTextSize(work_name, 36);
		ViewSetting.setViewTopMargin(work_name, 34, 2);

		// 录制地点的问题
		record_place = (TextView) findViewById(R.id.record_place_tv);
		ViewSetting.setTextSize(record_place, 24);
		ViewSetting.setViewTopMargin(record_place, 15, 2);

		// 歌曲的图片的高度和宽度
		rl_work_image = (RelativeLayout) findViewById(R.id.rl_work_image);
		ViewSetting.setViewSize(rl_work_image, 300, 300);
		ViewSetting.setViewTopMargin(rl_work_image, 35, 2);
		work_image = (ImageView) findViewById(R.id.work_photo);
		ViewSetting.setViewSize(work_image, 300, 300);

		// 播放暂停的按钮
		checkbox_play = (CheckBox) findViewById(R.id.checkbox_play);
		ViewSetting.setViewSize(checkbox_play, 45, 45);
		ViewSetting.setViewButtomMargin(checkbox_play, 12, 1);
		ViewSetting.setViewRightMargin(checkbox_play, 12, 1);
		
		

		// 歌曲的票数
		textview_ticket = (TextView) findViewById(R.id.textview_ticket);
		ViewSetting.setTextSize(textview_ticket, 30);
		ViewSetting.setViewTopMargin(textview_ticket, 20, 2);

		// 投票按钮
		but_vote_icon = (Button) findViewById(R.id.but_vote_icon);
		ViewSetting.setViewSize(but_vote_icon, 65, 280);
		ViewSetting.setViewLeftMargin(but_vote_icon, 20, 2);
		ViewSetting.setViewTopMargin(but_vote_icon, 20, 2);
		ViewSetting.setTextSize(but_vote_icon, 28);

		// 分享按钮
		but_transmit_icon = (Button) findViewById(R.id.but_transmit_icon);
		ViewSetting.setViewSize(but_transmit_icon, 65, 280);
		ViewSetting.setViewLeftMargin(but_transmit_icon, 40, 2);
		ViewSetting.setViewTopMargin(but_transmit_icon, 20, 2);
		ViewSetting.setTextSize(but_transmit_icon, 28);

		// 用户本人的信息包括:头像 姓名 文道宣言院校的名称
		ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		ViewSetting.setViewSize(ll_user_info, 420, 0);

		// 头像，加载头像的尺寸+边界尺寸
		imageview_circle = (ImageView) findViewById(R.id.imageview_circle);
		ViewSetting.setViewSize(imageview_circle, 85, 85);
		ViewSetting.setViewLeftMargin(imageview_circle, 20, 1);
		ViewSetting.setViewTopMargin(imageview_circle, 20, 1);

		// 姓名
		user_nickname = (TextView) findViewById(R.id.textview_user_nickname);
		ViewSetting.setTextSize(user_nickname, 30);
		ViewSetting.setViewTopMargin(user_nickname, 30, 2);

		// 院校
		user_school = (TextView) findViewById(R.id.textview_user_school);
		ViewSetting.setTextSize(user_school, 24);

		// 歌唱宣言
		user_speech = (TextView) findViewById(R.id.textview_user_speech);
		ViewSetting.setTextSize(user_speech, 26);
		ViewSetting.setViewTopMargin(user_speech, 20, 2);
		ViewSetting.setViewLeftMargin(user_speech, 10, 2);
		ViewSetting.setViewRightMargin(user_speech, 10, 2);
		// The speech text is built locally from match_title, not from server data. If the "title"
		// extra is missing, string concatenation inserts the word "null".
		user_speech.setText("　　 "+"我参加了 "+"“ "+match_title+" ”"+" , 现在已经进入了激烈的网络赛阶段,"+"大家快快为我投票,助我做本届  “歌王” ！");

		// 广告图
		imageview_bandage = (ImageView) findViewById(R.id.imageview_bandage);
		ViewSetting.setViewSize(imageview_bandage, 160, 0);
		ViewSetting.setViewTopMargin(imageview_bandage, 23, 2);
		ViewSetting.setViewButtomMargin(imageview_bandage, 20, 2);

		// 评论标题
		ll_comment = (RelativeLayout) findViewById(R.id.ll_comment);
		ViewSetting.setViewSize(ll_comment, 80, 0);
		textview_comment = (TextView) findViewById(R.id.textview_comment_angle);
		ViewSetting.setTextSize(textview_comment, 30);
		ViewSetting.setViewLeftMargin(textview_comment, 50, 1);

		//第二层的界面
		
		// 分割线
		line = (View) findViewById(R.id.vote_view_line);
		ViewSetting.setViewSize(line, 10, 0);
		
		// 歌曲评论PullToRefreshListView
		comment_listview = (PullToRefreshListView) findViewById(R.id.rl_comments_list);
		// The pull-to-refresh listener is attached in onListener. Here the list is only bound and
		// sized.
		ViewSetting.setViewSize(comment_listview, 610, 0);
		
		//调用转菊花方法
		showLoading();
		// 选手详情的加载
		preGetPlayerInfo();
		// 获取活动详情界面的广告
		getPlayerInfoAdvertisement();
		//歌曲评论列表 
		playerSongCommentList(true);
	}

	/**
	 * 获取上一个页面传递过来的数据
	 */
	private void getPreActivityData() {
		// Any missing extra stays null. String.format then writes "null" into the request URLs
		// built from these ids.
		Intent intent = getIntent();
		// 活动的名称
		match_title = intent.getStringExtra("title");
		// 选手的Id
		player_id = intent.getStringExtra("player_id");
		//选手的Uid
		player_uid = intent.getStringExtra("player_uid");
		// 歌曲的ID
		music_id = intent.getStringExtra("sportId");
		// 活动的场次Id
		activityId = intent.getStringExtra("activity_id");
		// 赛事的Id
		scheduleId = intent.getStringExtra("schedule_id");
		// 赛事的状态
		schedule_state = getIntent().getStringExtra("schedule_state");	
	}

	/**
	 * updateState syncs the play toggle with PlayerService. The follow state is fetched only for a
	 * logged-in user; otherwise isAlreadyConcern keeps its initial false.
	 */
	@Override
	protected void loadNetWork() {
		//跟新用户的状态
		updateState();
		//判断用户是否登录了,登录了判断用户关注选手的状态
		if (LocalUserService.getUid() != null) {//用户登录了
			checkUserConcernState();
		}
	}
	
	/***
	 * 当歌曲所属的场次没有开始,投票按钮不可以点击，同时改变背景颜色
	 */
	@SuppressLint("NewApi")
	private void stateChange() {
		//当赛事的有赛事开始就需要
		if(schedule_state!=null&&schedule_state.equals("schedule_ok")){//赛事开启可以投票	
			//投票按钮背景
			Drawable drawable =getResources().getDrawable(R.drawable.fenrazo_ok2_btn_background);
			// Only the exact state "schedule_ok" enables voting.
			but_vote_icon.setBackground(drawable);
			but_vote_icon.setEnabled(true);
		}else{//赛事由于某种原因不能开启禁止投票
			// A null state or any other value disables the button and greys it out. This runs
			// after player info arrives, so the server's schedule state replaces the one passed in
			// the intent.
			but_vote_icon.setBackgroundResource(R.drawable.fenrazo_disvote_background);
			but_vote_icon.setTextColor(getResources().getColor(R.color.Line));
			but_vote_icon.setEnabled(false);
		}
	}
	
	
	
	/**
	 * 投票需要包含的数据Integer playerTicket-剩余的可用票数
	 * String title-作品的名称String artist-选手的昵称
	 */
	private void showVoteDialog(int playerTicket) {
		// Without the Music built from player info, no dialog is shown.
		if (music != null) {
			final SquarePlayerVoteDialog voteDialog = new SquarePlayerVoteDialog(
					NewUserVoteActivity.this, playerTicket, music.getTitle(),
					music.getArtist());
			voteDialog.show();
			voteDialog
					.setButtonVoteClickLinster(new SquarePlayerVoteDialog.OnclickVote() {
						/*****
						 * 点击确认投票的回调
						 **************/
						@Override
						public void isTrueVote(int chooseTicket) {
							// 如果返回的可用票数是0就提示用户折不可用了
							if (!today_state && playerTicket == 0) {
								// These zero-ticket checks use playerTicket, the count the dialog
								// was opened with, not the user's choice. today_state is whatever
								// the last checkUserFreeTicketAndChange call stored. Example:
								// opened with 3 and the user picks 2, so forPlayerVoting(2) runs.
								Toast.makeText(getApplicationContext(),
										"今天的票数已经用完喽，请明天继续！", Toast.LENGTH_SHORT)
										.show();
							} else {
								if (playerTicket == 0) {// 没有免费票
									FenraZoApp.toast("您今天的免费票数已经用完了,请明天签到继续吧！");
								} else {// 有免费票,之间投
									// 调用投票接口
									forPlayerVoting(chooseTicket);
								}
								// 重新启用投票按钮
								but_vote_icon.setEnabled(true);
								Drawable drawable =getResources().getDrawable(R.drawable.fenrazo_ok2_btn_background);
								but_vote_icon.setBackground(drawable);
							}
						}

						/** 点击取消dialog的回调 */
						@SuppressLint("NewApi")
						@Override
						public void isCancelVote() {
							// Cancelling closes any spinner started by the server ticket query and
							// restores the button disabled on click.
							closeLoading();
							but_vote_icon.setEnabled(true);
							Drawable drawable =getResources().getDrawable(R.drawable.fenrazo_ok2_btn_background);
							but_vote_icon.setBackground(drawable);
						}
					});
		}
	}
	
	// 免费投票接口, 参数: vote_count, current_uid
	private void forPlayerVoting(int chooseTicket) {
		// The server receives the chosen ticket count and the voter's uid as form parameters. The
		// activity, schedule and player ids go into the URL path.
		Map<String, String> params = new HashMap<String, String>();
		// 拼接调用的URl抓换成字符串
		params.put("vote_count", String.valueOf(chooseTicket));
		// 用户的UID
		params.put("current_uid", LocalUserService.getUid());
		String url = String.format(
				"http://api3.songvote.example:8080/activity/%s/schedule/%s/player/%s/vote/free",
				activityId, scheduleId, player_id);
		LogUtils.e("投票接口：" + url
				+ "需要传递的参数:" + "vote_count:"+vote_count_confirm+"current_uid:"+LocalUserService.getUid());
		newHttp.getSecurityString(100,params,url,
				new NewHttpUtils.onReuslt<String>() {
					@Override
					public void onSuccess(final String result) {
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							@Override
							public void isok() {
								LogUtils.e("投票接口返回:" + result.toString());
								// A body that is exactly two double-quote characters means the
								// vote was not accepted, and the user is told the event has not
								// started.
								if (result != null&& !result.equals("\"\"")) {
									// The new total is cut from the raw text rather than parsed as
									// JSON: the part after the first ':' minus its last character.
									// Example: {"n":12} splits into {"n" and 12}, which gives
									// "12".
									String[] strArray = result.split(":");
									String substring = strArray[1].substring(0,strArray[1].length() - 1);
									textview_ticket.setText("已获得" + substring+ "票");
									// Keeps the cached PlayerInfo in step with the displayed
									// count. The next line passes the remaining free count,
									// total_free_count minus chooseTicket, to EventDetailsPage.
									playerInfo.setVote_count(substring);
									//投票后需要减去用户已用的免费票数
									EventDetailsPage.setSignInNumber(total_free_count - chooseTicket);
									//切记:投票成功之后本地的免费票数需要相减的
									//添加本地化的缓存
									SharedUtils sharedUtils = new SharedUtils("free_count");
									// The reduced count is cached so the next click can open the
									// dialog without a server query. Example: 5 cached, 2 used, so
									// "3" is stored. The key is not scoped per player or activity,
									// so every vote screen sharing this store reads the same
									// count.
									sharedUtils.setString("total_free_count", (total_free_count-chooseTicket)+"",true);
									// 投票成功之后调用关注接口
									if (isAlreadyConcern) {
										FenraZoApp.toast("投票成功,您已经关注Ta了哟！");
									} else {
										concernPlayer();
									}
								} else {
									FenraZoApp.toast("活动还没有正式开始,您还不能给Ta投票哟！");
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("投票出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// On failure the cached free count is left unchanged.
						LogUtils.d("errCord:"+errCord+"errMsg:"+errMsg);
						FenraZoApp.toast("投票失败！");
					}

					@Override
					public void onLoadCatch(String json) {
						
					}
				});
	}
	
	/**
	 * 请求用户的投票剩余的免费票数
	 */
	private void checkUserFreeTicketAndChange(){
		Map<String, String> params = new HashMap<String, String>();
		// 用户的UID
		params.put("current_uid", LocalUserService.getUid());
		// The uid is sent both as a parameter and as the last path segment of the state URL.
		String url = String.format("http://api3.songvote.example:8080/activity/%s/schedule/%s/%s/state", activityId,scheduleId,LocalUserService.getUid());
		LogUtils.e("检查用户是否有免费投票机会接口：" + url+ "传递的参数uid:" + LocalUserService.getUid());
		newHttp.getSecurityString(300, params,url,new NewHttpUtils.onReuslt<String>() {
					@Override
					public void onSuccess(final String result) {
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							@Override
							public void isok() {
								try {
									// The spinner is closed and the button restored before JSON
									// parsing. A parse exception therefore still leaves the button
									// usable.
									if (result != null) {
										//关闭菊花
										closeLoading();
										//重新启用票数按钮
										but_vote_icon.setEnabled(true);
										Drawable drawable = getResources().getDrawable(R.drawable.fenrazo_ok2_btn_background);
										but_vote_icon.setBackground(drawable);
										LogUtils.e("result:" + result.toString());
										// getInt and getBoolean throw JSONException if a key is
										// missing. That exception is caught below, and then no
										// dialog opens and nothing is cached.
										JSONObject obj = new JSONObject(result);
										// 每天可用的总免费票数
										total_free_count = obj.getInt("total_free_count");
										// 0代表没有官方票数
										if (total_free_count == 0) {
											FenraZoApp.toast("您今天的免费票数已经用完了,请明天签到继续吧！");
										} else {
											showVoteDialog(total_free_count);
										}
										//添加本地化的缓存
										SharedUtils sharedUtils = new SharedUtils("free_count");
										// The server count is cached even when it is zero. A
										// cached zero makes the next click query the server again,
										// because the click handler needs a count above 0 to skip
										// the query. today_state is set on the next lines, after
										// the dialog opens; the dialog reads it only when the user
										// confirms, so it sees the new value.
										sharedUtils.setString("total_free_count", total_free_count+"",true);
										LogUtils.e("total_free_count:" + total_free_count + "today_state:"+ today_state);
										// 今日是否签到：true-是 false-否
										today_state = obj.getBoolean("today_state");
									}
								} catch (Exception e) {
									// Parse errors are only printed. The user gets no message.
									e.printStackTrace();
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("查询您的投票数出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						//关闭菊花
						closeLoading();
						//重新启用票数按钮
						but_vote_icon.setEnabled(true);
						// A failed query restores the same enabled look that success does.
						Drawable drawable =getResources().getDrawable(R.drawable.fenrazo_ok2_btn_background);
						but_vote_icon.setBackground(drawable);
						FenraZoApp.toast("查询您的投票数失败!");
						LogUtils.e("投票状态的返回errCord:" + errCord + "errMsg:"+ errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						
					}
				});
	}

	/**
	 * 选手详情信息的请求,activity_id场次Id, schedule_id活动场次Id, player_id选手Id
	 * 接口没有参数, 返回字段:<code>PlayerInfo</code>
	 */
	private void preGetPlayerInfo() {
		// This host has no port, unlike the vote and ticket-state URLs.
		String url = String.format(
				"http://api3.songvote.example/activity/%s/schedule/%s/player/%s/info",
				activityId, scheduleId, player_id);
		LogUtils.e("访问选手详情的接口:" + url);
		newHttp.getObject(300, PlayerInfo.class, null,
				url, new NewHttpUtils.onReuslt<PlayerInfo>() {
					@Override
					public void onSuccess(final PlayerInfo result) {
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							@Override
							public void isok() {
								LogUtils.e("选手详情数据：" + String.valueOf(result));
								closeLoading();
								// playerInfo is set before the views are filled. The share button
								// and vote callbacks check or use it, so until this point sharing
								// does nothing.
								playerInfo = result;
								NewHttpUtils_2.imageThumb(work_image,R.drawable.default_user, 300, 300,
										playerInfo.getWork().getIcon());
								NewHttpUtils_2.imageThumb(imageview_circle,
										R.drawable.default_user, 85, 85,
										playerInfo.getIcon());
								user_nickname.setText(playerInfo.getReal_name());
								work_name.setText(playerInfo.getWork().getTitle());
								record_place.setText("录制于: "+ playerInfo.getWork().getRecorder().getTitle());
								// A missing vote count is shown as 0.
								textview_ticket.setText("已获得"
										+ ((playerInfo.getVote_count()==null)?"0":playerInfo.getVote_count())+ "票");
								user_school.setText(playerInfo.getUnit().getTitle());
								// 获取赛程的状态
								schedule_state = playerInfo.getSchedule().getState();
								// 音乐ID
								music_id = playerInfo.getWork().getId();
								// 作品的相关信息加载
								music = new Music();
								music.setMusicId(result.getWork().getId());// ID
								music.setTitle(result.getWork().getTitle());// 标题
								music.setSongURL(result.getWork().getSrc());// 地址
								music.setIcon(result.getWork().getIcon());// 大图
								music.setOriginal(result.getWork().getOriginal()); // 原唱
								music.setArtist(result.getReal_name());// 歌手
								music.setRecorderTitle(result.getWork().getRecorder().getTitle());// 录音棚
								// 根据赛程的状态更新投票按钮
								stateChange();
								// 加载资源
								if (playerInfo != null) {
									// Glide decodes a 640x650 bitmap of the cover. onResourceReady
									// runs on the main thread, so blurring is moved to a new
									// thread.
									Glide.with(NewUserVoteActivity.this)
											.load(FenraZoApp.getLoadUrl(playerInfo.getWork().getIcon(), 640, 650))
											.asBitmap().into(
													new SimpleTarget<Bitmap>() {@Override
													public void onResourceReady(final Bitmap bitmap,
															GlideAnimation<? super Bitmap> animation) {
																new Thread() {
																	@Override
																	public void run() {
																		stackBlurManager = new StackBlurManager(bitmap);
																		// handler's callback reads returnBlurredImage, so it
																		// must only run after process has finished.
																		stackBlurManager.process(50,handler);
																	}
																}.start();
															}
														});
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("选手详情数据获取出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// Failure closes the spinner, but music stays null, so the vote button
						// produces no dialog.
						closeLoading();
						FenraZoApp.toast("选手详情数据获取失败!");
						LogUtils.d("选手详情页加载失败errCord:" + errCord + "errMsg:"+ errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						
					}
				});
	}

	/**
	 * 歌手信息页面加载广告
	 */
	private void getPlayerInfoAdvertisement() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("match_id", activityId);
		params.put("round_id", scheduleId);
		LogUtils.e("获取歌手信息详情页的广告接口:http://api3.songvote.example/ad/match"
				+ "需要的参数match_id:" + activityId + "round_id:"+ scheduleId);
		newHttp.getObject(300,Banner.class,params,"http://api3.songvote.example/ad/match",
				new NewHttpUtils.onReuslt<Banner>() {
					@Override
					public void onSuccess(Banner result) {
						// Only the first banner is used. With no banners, the image keeps its
						// layout default and gets no click listener.
						if (result != null && result.getBanners() != null && !result.getBanners().isEmpty()) {
							LogUtils.e(" 获取歌手信息详情页的广告:"+ result.toString());
							String src = result.getBanners().get(0).getSrc();
							FenraZoApp.loadPhoto(NewUserVoteActivity.this,imageview_bandage, src, 640,320);
							// The link is captured once; the click opens it with ACTION_VIEW in
							// whatever app handles the URI.
							final String url = result.getBanners().get(0).getUrl();
							imageview_bandage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent it = new Intent(Intent.ACTION_VIEW);
											it.setData(Uri.parse(url));
											startActivity(it);
										}
									});

						}
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// Banner failure is only logged, with no toast, because the page works
						// without it.
						LogUtils.e(" 获取歌手信息详情页的广告失败errCord:"+ errCord + "errMsg:" + errMsg);

					}

					@Override
					public void onLoadCatch(String json) {
						
					}
				});

	}
	
	/** 检查用户是否关注了选手 */
	private void checkUserConcernState() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", LocalUserService.getUid());// 用户ID
		// The player's uid goes in the path and the viewer's uid in the parameters.
		oldHttp.Objectrequest(FollowingState.class, 300, params,
				String.format(
						"http://api2.songvote.example/friend/%s/followings/state",
						player_uid),
				new OldHttpUtils.onResult<FollowingState>() {
					@Override
					public void onSuccess(FollowingState result) {
						if (result != null
								&& !StringUtils.isBlank(result.getState())) {
							// Only "YES" and "NO" change the flag. Any other non-blank value
							// leaves it as it was.
							if ("YES".equals(result.getState())) {
								isAlreadyConcern = true;
							} else if ("NO".equals(result.getState())) {
								isAlreadyConcern = false;
							}
							LogUtils.e("判断用户对选手的关注状态:" + result.getState()
									+ "isAlreadyConcern:" + isAlreadyConcern);
						}
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// On failure isAlreadyConcern keeps its last value, false if never set, so
						// a successful vote will send a follow request.
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
					}
				});
	}

	 //投票成功后用户需要直接进行一次关注操作-投票成功调用
	private void concernPlayer() {
		Map<String, String> params = new HashMap<String, String>();
		// 用户的UID
		params.put("uid", LocalUserService.getUid());
		// 被关注的用户
		params.put("friendId", player_uid);
		// This URL is built only for the log; the request below formats the same string again.
		String url = String.format("http://api2.songvote.example/friend/%s/followings/state/update", player_uid);
		LogUtils.e("关注选手用户接口:" + url + "传递的参数:"+ params.toString());
		oldHttp.SecureStringRequest(200, params,
				String.format("http://api2.songvote.example/friend/%s/followings/state/update",player_uid),
				new OldHttpUtils.onResult<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.e("关注选手用户:" + result.toString());
						// The toast reports both the vote and the follow, since this is reached
						// only after a successful vote.
						FenraZoApp.toast("投票成功,您已经关注Ta了哟！");
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("关注失败errCord:" + errCord + "errMsg:" + errMsg);
						// A failed follow does not undo the vote already counted.
						FenraZoApp.toast("关注失败！");
					}
				});
	}
	
	/** 歌曲评论列表 */
	private void playerSongCommentList(boolean flag) {
		// true restarts from page 1; false moves to the next page. Example: after the first load
		// page is 1, so a pull-up asks for page 2.
		if (flag)
			page = 1;
		else
			++page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page)); // 当前页
		params.put("page_size", "10"); // 每页上限
		String url = String.format("http://api3.songvote.example/song/%s/comment/list", music_id);
		LogUtils.e("歌曲评论列表接口:" + url +"需要的参数page:1 page_size:10");
		newHttp.getObject(300,SongCommentsList.class,params,
				url,new NewHttpUtils.onReuslt<SongCommentsList>() {
					@Override
					public void onSuccess(final SongCommentsList result) {
						// The pull indicator is stopped before the result is checked, so it never
						// stays spinning.
						comment_listview.onRefreshComplete();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {
							@Override
							public void isok() {
								if (result != null) {
									if (flag || listItem == null || songCommentadapter == null) {
										listItem = new ArrayList<Comments>();
										// On a refresh, or when nothing is loaded yet, the list
										// from the result becomes listItem and a new adapter is
										// built around it. Later pages are shown by appending to
										// listItem and calling notifyDataSetChanged.
										listItem = result.getComments();
										songCommentadapter = new VoteActivityCommentAdapter(NewUserVoteActivity.this,music_id, listItem);
										comment_listview.setAdapter(songCommentadapter);
									} else {
										// An empty page only shows a toast. page stays
										// incremented, so the next pull-up asks for the page after
										// it.
										if (result.getComments().size() == 0) {
											FenraZoApp.toast("没有更多了！");
										} else {
											listItem.addAll(result.getComments());
											songCommentadapter.notifyDataSetChanged();
										}
									}
									LogUtils.e("歌曲列表返回的结果:"+ result.toString());
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("歌曲的歌曲评论获取出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// 加载更多失败时恢复页数
						if (!flag || listItem == null)
							--page;
						comment_listview.onRefreshComplete();
						// The spinner is closed here as well, because the first comment load runs
						// under the initial spinner.
						closeLoading();
						FenraZoApp.toast("歌曲的歌曲评论获取失败了!");
						LogUtils.e("errCord:" + errCord + "errMsg:"+ errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						
					}
				});
	}
	
	@Override
	protected void onListener() {
		// 头视图点击响应播放状态上一个界面
		fenraZoTitle.setRightViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing player screen in the task and closes
				// the activities above it, instead of stacking a new one.
				Intent intent = new Intent(getApplicationContext(),NewPlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.intent_playing_start, 0);
			}
		});
		
		//歌曲的评论列表
		comment_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				playerSongCommentList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				playerSongCommentList(false);
			}
		});
		
		// 播放暂停
		checkbox_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 判断是否执行开关
				if (FenraZoApp.istCheckSwitch())
					return;
				// 真正执行播放动作
				if (isChecked) {
					fenraZoTitle.rightViewVisible();
					anim.start();
					// The box is already checked here. CompoundButton notifies listeners only when
					// the state changes, so this does not re-enter the listener.
					checkbox_play.setChecked(true);
					// 播放中的歌曲Id和这里的Id不同就播放这首歌曲
					if (!PlayerService.playingMusic.getMusicId().equals(
							music_id)) {
						PlayerService.startService(0, music, null);
					} else {
						PlayerService.startService(2);
					}
				} else {
					checkbox_play.setChecked(false);
					// Unchecking pauses through the service first, then stops the title animation
					// and hides it.
					PlayerService.startService(1);
					anim.stop();
					fenraZoTitle.rightViewInvisible();
				}
			}
		});
		
		//点击头像的点击事件
		imageview_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到Ta的个人空间
				Intent intent = new Intent(getApplicationContext(),NewMySpaceActivity.class);
				// The profile screen opens for the player's uid, not the viewer's.
				intent.putExtra("uid", player_uid);
				startActivity(intent);
			}
		});
		
		//分享点击事件
		but_transmit_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击分享的时候,先判断playerInfo!=null
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					@Override
					public void isok() {
						// Before player info loads, tapping share does nothing. The shared fields
						// all come from playerInfo, plus the title and ids from the intent.
						if (playerInfo != null) {
							ShareInstance
									.getInstance()
									.build(getApplicationContext(),
											"vote",
											playerInfo.getWork().getTitle(),
											playerInfo.getWork().getSrc(),
											NewHttpUtils_2.imageThumb(null, 0,100, 100,
													playerInfo.getWork().getIcon()),
											playerInfo.getReal_name(),
											match_title, player_id,
											activityId , scheduleId);
						}
					}

					@Override
					public void isNO() {
						FenraZoApp.toast("歌曲信息获取失败!");
					}
				});
			}
		});
		
		//进入到歌曲详情界面
		work_image.setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),NewSongDetailActivity.class);
				FenraZoApp.getInstance();
				// The song id goes through FenraZoApp.store instead of an intent extra, so
				// NewSongDetailActivity must read it from there.
				FenraZoApp.store("musicId", music_id);
				startActivityForResult(intent, 0);// 进入一层带返回的Activity
			}
		});
		
		// 我要投票:判断用户有没有登录进入了,没有登录就进去登录,
		but_vote_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user goes to the login screen, and the button stays enabled.
				if (LocalUserService.getUid() != null) {//用户已经登录
					// 防止重复点击,先禁用投票按钮
					but_vote_icon.setEnabled(false);
					//先从保存本地化缓存-SharedUtils获取用户缓存的投票数
					SharedUtils sharedUtils = new SharedUtils("free_count");
					// The cached count from an earlier query or vote decides the path. Above 0
					// opens the dialog at once. 0 or less shows the spinner and asks the server,
					// whose answer then opens the dialog or a toast.
					total_free_count = sharedUtils.getInt("total_free_count");
					LogUtils.e("total_free_count:"+total_free_count);
					// The greyed background marks the pending state. The dialog callbacks or the
					// ticket-query callbacks restore the normal one.
					Drawable drawable = getResources().getDrawable(R.drawable.fenrazo_btn_noclick_background);
					but_vote_icon.setBackground(drawable);
					//如果本地化没有票数那就需要再start菊花
					if(total_free_count>0){//本地化有票数恩,打开dialog
						showVoteDialog(total_free_count);
					}else {
						showLoading();
						checkUserFreeTicketAndChange();
					}
				} else {// 用户没有登录,进入到登录界面
					Intent intent = new Intent(NewUserVoteActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	// 跟新用户的状态:1.播放暂停状态
	private void updateState() {
		LogUtils.e("播放状态>>>>>>>>>>>>>:"+ PlayerService.isPlaying());
		// 判断是否播放了
		if (PlayerService.isPlaying()) {
			anim.start();
			LogUtils.e("播放状态PlayerService.playingMusic.getMusicId():"+ PlayerService.playingMusic.getMusicId()
					+ "music_id:"+music_id);
			// 如果搜索中的歌曲ID=播放中的音乐id
			if (PlayerService.playingMusic.getMusicId().equals(music_id)
					&& PlayerService.isPlaying()) {
				// The switch makes the play listener ignore the setChecked on the next line. It is
				// reset to false at the end of this method.
				FenraZoApp.setCheckSwitch(true);
				checkbox_play.setChecked(true);
				fenraZoTitle.rightViewVisible();
			}
		} else {
			checkbox_play.setChecked(false);
			anim.stop();
			fenraZoTitle.rightViewInvisible();
		}
		// 开关
		FenraZoApp.setCheckSwitch(false);
	}
	
	@Override
	protected void close() {
		
	}
}
