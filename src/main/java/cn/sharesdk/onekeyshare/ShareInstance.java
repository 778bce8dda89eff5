/*
 * Builds a share message for one kind of item and opens the share screen through a single shared
 * instance. Each build overload copies its arguments into fields and then calls getShareContent,
 * which picks the link and text by shareType and passes them to OnekeyShare. Fields are never
 * cleared, so a value such as musicId or playerId keeps its earlier value if the next overload
 * does not set it.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.ShareContent;
import com.lidroid.xutils.util.LogUtils;

public class ShareInstance {

	private String shareType;// 分享内容类型
	private String title;// 标题
	private String MusicUrl;// 音乐链接
	private String ImageUrl;// 图片链接
	private Context context;
	private String artist;
	private String playerId;//选手ID
	private String activityId;//活动ID
	private String scheduleId;//赛事ID
	private String playerName;	//选手名称
	private String musicId;//音乐ID

	public void build(Context context, String shareType, String title,
			String MusicUrl, String ImageUrl, String artist) {// 分享录音棚、培训机构
		this.context = context;
		this.shareType = shareType;
		this.title = title;
		this.MusicUrl = MusicUrl;
		this.ImageUrl = ImageUrl;
		this.artist = artist;
		getShareContent();
	}
	
	/**
	 * 分享歌曲或专辑
	 */
	public void build(Context context, String shareType, String title,
			String MusicUrl, String ImageUrl, String artist,String musicId) {// 分享歌曲或专辑
		this.context = context;
		this.shareType = shareType;
		this.title = title;
		this.MusicUrl = MusicUrl;
		this.ImageUrl = ImageUrl;
		this.artist = artist;
		this.musicId = musicId;
		getShareContent();
	}

	public void build(Context context, String shareType, String title,
			String MusicUrl, String ImageUrl, String artist,String playerName,String playerId,String activityId,String scheduleId) {// 分享选手投票页
		this.context = context;
		this.shareType = shareType;
		this.title = title;
		this.MusicUrl = MusicUrl;
		this.ImageUrl = ImageUrl;
		this.artist = artist;
		this.playerId = playerId;
		this.activityId = activityId;
		this.scheduleId = scheduleId;
		this.playerName = playerName;
		getShareContent();
		
	}

	private ShareContent shareContent;
	private String url;
	/**
	 * Created once when the class loads; the private constructor makes getInstance the only way
	 * in, so every caller shares the same field state.
	 */
	private static final ShareInstance share = new ShareInstance();

	private ShareInstance() {
	}

	public static ShareInstance getInstance() {
		return share;
	}

	private void getShareContent() {
		shareContent = new ShareContent();
		String content;
		// With no artist, the template is filled with the title and link only.
		if (artist != null) {
			content = shareContent.replaceArtist(artist).replaceTitle(title)
					.replaceUrl(MusicUrl).getBody();
		} else {
			content = shareContent.replaceTitle(title).replaceUrl(MusicUrl)
					.getBody();
		}
		// The type branches below may replace the template text; "song" keeps it and only attaches
		// the music link.
		OnekeyShare oks = new OnekeyShare();
		if ("recording".equals(shareType)) {
			url = MusicUrl;
			content = "星河之声 【StarTune】 推荐专业录音棚:" +  title 
					+ ",星河之声让你的歌,最好听! -" + title + MusicUrl;
		}
		if ("training".equals(shareType)) {
			url = MusicUrl;
			content = "星河之声 【StarTune】 推荐专业培训机构:" +  title 
					+ ",星河之声让你的歌,最好听! -" + title + MusicUrl;
		}
		if ("song".equals(shareType)) {
			url = "http://www.startune.example/song/view/"+ musicId ;
			oks.setMusicUrl(MusicUrl);
		}
		if ("album".equals(shareType)) {
			url = MusicUrl;
			content = "来听听" + artist
					+ "的专辑:" + title
					+ "吧,星河之声 【StarTune】 发现、包装和出品你身边的好歌好声音!"
					+"http://www.startune.example/album/"+musicId;
					
		}
		if ("vote".equals(shareType)) {
			// Example: activityId "3", scheduleId "7" and playerId "12" give
			// .../activity/3/schedule/7/player/12/share.
			url = String.format("http://api3.startune.example/activity/%s/schedule/%s/player/%s/share", activityId,scheduleId,playerId);
			content = "快来戳开给"+playerName+"的"+artist+"选手投票~";
			LogUtils.e("选手投票页分享连接:"+url);
			oks.setMusicUrl(MusicUrl);
		}
		// url is not reset per call, so a shareType that matches no branch reuses the url left by
		// the previous share.
		LogUtils.e("分享内容："+content);
		oks.setTitle(title);
		oks.setTitleUrl(url); // 标题的超链接
		oks.setText(content);
		oks.setUrl(url);
		// The site name is read from the app_name resource through the stored context, so a null
		// context fails here before show is reached.
		oks.setSite(context.getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setImageUrl(ImageUrl);
		oks.setSilent(true);
		// 启动分享
		oks.show(context);
	}

}
