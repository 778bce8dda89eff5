/*
 * Loads a share text template for one share type on a background thread, then opens a share panel
 * on the main thread. In onPostExecute the template is filled with the artist, title and music
 * URL, and a link target is picked by share type. Only the build factories create tasks; the
 * overload with musicId supplies the id that the "song" and "vote" links end with. When loading
 * fails, the result's message appears in a toast instead.
 */
package com.fenrazo.thu.activity.share.oneKeyShare;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.ShareContent;
import com.fenrazo.thu.service.BinService;
import com.fenrazo.thu.utils.Result;

//异步获取分享内容并弹出分享
public class ShareTask extends AsyncTask<Void, Void, Result<ShareContent>> {
	private Context context;
	private String shareType;//分享类型 录音：recording 单曲：song 投票：vote
	private String title;
	private String MusicUrl;
	private String ImageUrl;
	private String artist;
	private String url;
	private String musicId;

	/**
	 * The constructors are private, so each task comes from build. This form leaves musicId null.
	 */
	private ShareTask(Context context, String shareType, String title,
			String MusicUrl, String ImageUrl, String artist) {
		this.context = context;
		this.shareType = shareType;
		this.title = title;
		this.MusicUrl = MusicUrl;
		this.ImageUrl = ImageUrl;
		this.artist = artist;
	}
	private ShareTask(Context context, String shareType, String title,
			String MusicUrl, String ImageUrl, String artist,String musicId) {
		this.context = context;
		this.shareType = shareType;
		this.title = title;
		this.MusicUrl = MusicUrl;
		this.ImageUrl = ImageUrl;
		this.artist = artist;
		this.musicId=musicId;
	}

	public static ShareTask build(Context context, String shareType,
			String title, String MusicUrl, String ImageUrl, String artist) {
		return new ShareTask(context, shareType, title, MusicUrl, ImageUrl,
				artist);
	}
	public static ShareTask build(Context context, String shareType,
			String title, String MusicUrl, String ImageUrl, String artist,String musicId) {
		return new ShareTask(context, shareType, title, MusicUrl, ImageUrl,
				artist,musicId);
	}

	@Override
	protected Result<ShareContent> doInBackground(Void... arg0) {
		// Runs off the main thread; the result is handed to onPostExecute on the main thread.
		return BinService.share(shareType);
	}

	@Override
	protected void onPostExecute(Result<ShareContent> result) {
		super.onPostExecute(result);
		if (result.isSuccess()) {
			ShareContent shareContent = result.getReturnObj();
			String content;
			// A null artist skips the artist replacement, so only the title and URL are filled in.
			if (artist != null) {
				content = shareContent.replaceArtist(artist).replaceTitle(title)
						.replaceUrl(MusicUrl).getBody();
			} else {
				content = shareContent.replaceTitle(title).replaceUrl(MusicUrl)
						.getBody();
			}
			OnekeyShare oks = new OnekeyShare();
			// These three checks are separate. A share type outside them leaves url unset, which
			// is null on a new task, and the title, site and link targets below then receive null.
			if ("recording".equals(shareType)) {
				// 分享录音的网页目标跳转 直接就是录音连接
				url = MusicUrl;
			}
			if ("song".equals(shareType)) {
				// 分享歌曲的时候网页目标跳转 应该是歌曲详情页面的地址
				url = "http://www.music-site.example/song/view/"+musicId;
				// Only song and vote shares attach the audio URL; a recording instead uses it as
				// the link itself.
				oks.setMusicUrl(MusicUrl);
			}
			if ("vote".equals(shareType)) {
				// 分享投票的时候网页目标跳转到歌手页面
				url = "http://m.music-site.example/cbd2015/singer?rid="+musicId;
				oks.setMusicUrl(MusicUrl);
			}
			oks.setNotification(R.drawable.ic_launcher, context.getResources()
					.getString(R.string.app_name));
			oks.setTitle(title);
			oks.setTitleUrl(url);
			oks.setText(content);
			oks.setUrl(url);
			oks.setSite(context.getResources().getString(R.string.app_name));
			oks.setSiteUrl(url);
			oks.setImageUrl(ImageUrl);
			oks.setSilent(true);
			oks.show(context);
		} else {
			// Nothing is shared here; the user sees the message carried by the failed result.
			Toast.makeText(context,result.getMsg(),Toast.LENGTH_SHORT).show();
		}
	}
}
