/*
 * Manual test screen that calls the app's service layer with fixed arguments and shows the outcome
 * in logcat or on screen. onCreate inflates the test layout, binds its views, and wires the launch
 * button to start a BinSer task on AsyncTask's thread pool executor, so the network call runs off
 * the main thread. Each nested AsyncTask makes one service call in doInBackground. It then checks
 * Result.isSuccess and logs either fields of the returned object or getMsg. Tasks that override
 * onPostExecute handle their result on the main thread: TestUserReg writes into the activity's
 * text views and TestRSA shows a toast.
 */
package com.fenrazo.thu.test.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Ad;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.AlbumComment;
import com.fenrazo.thu.model.FollowingNews;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.Gallery;
import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.model.ShareContent;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.StudioComment;
import com.fenrazo.thu.model.Top10;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.Categorie;
import com.fenrazo.thu.model.dto.NearbyQuery;
import com.fenrazo.thu.model.dto.RecordingComment;
import com.fenrazo.thu.model.dto.SearchAlbumQuery;
import com.fenrazo.thu.model.dto.SearchSongQuery;
import com.fenrazo.thu.model.dto.SearchUserQuery;
import com.fenrazo.thu.model.dto.SearchWishQuery;
import com.fenrazo.thu.service.AdService;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.BinService;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.service.PlaylistService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.service.SearchService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.service.TopService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.utils.QueryParams;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTestActivity extends Activity {
	
	/**
	 * Base log tag; many tasks append a field label to it so each logged value gets its own tag,
	 * e.g. TAG+"title" gives "UserLoginTestActivitytitle".
	 */
	private static final String TAG="UserLoginTestActivity";
	
	private Thread testRunnerThread;
	
	/**
	 * Written only by TestUserReg.onPostExecute: the nickname on success, the error message on
	 * failure.
	 */
	private TextView resultView;
	/**
	 * Receives the registered user's email from TestUserReg when registration succeeds.
	 */
	private TextView barView;
	private TextView messageView;
	/**
	 * Supplies the keyword for the four search tasks, read inside doInBackground at the moment
	 * each task runs.
	 */
	private EditText editText;
	private ImageView imageView;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate and setContentView must come first; findViewById only finds views once
		// the test layout is inflated, otherwise the casts below get null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		this.resultView=(TextView)findViewById(R.id.ResultView);
		this.barView=(TextView)findViewById(R.id.BarView);
		this.messageView=(TextView)findViewById(R.id.MessageView);
		this.editText=(EditText)findViewById(R.id.InText);
		imageView=(ImageView)findViewById(R.id.imageView1);
		
		
		// Each click builds a new BinSer because an AsyncTask instance can be executed only once;
		// THREAD_POOL_EXECUTOR lets tasks from repeated clicks run in parallel instead of queuing
		// on the default serial executor.
		Button lunch=(Button)findViewById(R.id.LunchButton);
		lunch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new BinSer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
			}
		});
	}
	
	/**
	 * Requests share content of type "song" and logs its body; a failed Result writes no log line.
	 */
	class BinSer extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			Result<ShareContent> result=BinService.share("song");
			if (result.isSuccess()) {
				Log.d(TAG, result.getReturnObj().getBody());
			}
			return null;
		}
		
	}
	
	/**
	 * Fetches the homepage ad and logs the object's string form joined with its picture value, or
	 * the error message at info level.
	 */
	class TestAd extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			Result<Ad> ad=AdService.homepage();
			if (ad.isSuccess()) {
				Ad ad2=ad.getReturnObj();
				
				Log.i(TAG, ad2+ad2.getPic());
			}else {
				Log.i(TAG, ad.getMsg());
			}
			return null;
		}
		
	}
	
	/**
	 * Pages comments of album "1" with arguments 0 and 10 and logs four lines per comment, each
	 * tagged with its field label; the user is concatenated with "" so the object, or null,
	 * becomes a String for Log.d.
	 */
	class TestAlbumCommentList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			Result<List<AlbumComment>> albumComments=AlbumService.commentList("1",0,10);
			if (albumComments.isSuccess()) {
				List<AlbumComment> list=albumComments.getReturnObj();
				for (AlbumComment albumComment : list) {
					Log.d(TAG+"  content", albumComment.getContent());
					Log.d(TAG+"  commentId", albumComment.getCommentId());
					Log.d(TAG+"  createDate", albumComment.getCreateDate());
					Log.d(TAG+"  user", albumComment.getUser()+"");
				}
			}else {
				Log.d(TAG, albumComments.getMsg());
			}
			
			return null;
		}
		
	}
	
	/**
	 * Lists the songs of album "1" for the second argument "180" and logs ten fields per song; the
	 * boolean fav flag is turned into a String before logging.
	 */
	class TestAlbumSongList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			Result<List<Music>> albumComments=AlbumService.songList("1","180");
			if (albumComments.isSuccess()) {
				List<Music> list=albumComments.getReturnObj();
				for (Music music : list) {
					
					Log.d(TAG+"releaseDate", music.getReleaseDate());
					Log.d(TAG+"isFav", music.isFav()+"");
					Log.d(TAG+"artist", music.getArtist());
					Log.d(TAG+"title", music.getTitle());
					Log.d(TAG+"songURL", music.getSongURL());
					Log.d(TAG+"createDate", music.getCreateDate());
					Log.d(TAG+"original", music.getOriginal());
					Log.d(TAG+"musicId", music.getMusicId());
					Log.d(TAG+"isRelease", music.getIsReleased());
					Log.d(TAG+"icon", music.getIcon());
				}
			}else {
				Log.d(TAG, albumComments.getMsg());
			}
			
			return null;
		}
		
	}
	
	
	/**
	 * Pages purchased music for "1" with 0 and 10 and logs title and artist of each entry under
	 * the bare tag.
	 */
	class TestBuyList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			Result<List<Music>> albumComments=MusicService.buyList("1",0,10);
			if (albumComments.isSuccess()) {
				List<Music> list=albumComments.getReturnObj();
				for (Music music : list) {
					Log.d(TAG, music.getTitle());
					Log.d(TAG, music.getArtist());
				}
			}else {
				Log.d(TAG, albumComments.getMsg());
			}
			
			return null;
		}
		
	}
	
	/**
	 * Logs the content of each studio comment for "1" on page 0,10; a failed Result writes
	 * nothing.
	 */
	class TestCommentStudioList extends AsyncTask<Void, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(Void... params) {
			Result<List<StudioComment>> albumComments=StudioService.commentList("1",0,10);
			if (albumComments.isSuccess()) {
				List<StudioComment> list=albumComments.getReturnObj();
				for (StudioComment studioComment : list) {
					Log.d(TAG, studioComment.getContent());
				}
			}
			
			return null;
		}
		
	}
	
	/**
	 * Logs eight fields of each favorite album of "1"; the numeric counts get +"" so Log.d
	 * receives a String message.
	 */
	class TestFavAlbum extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			Result<List<Album>> dto=AlbumService.favoriteList("1",0,10);
			if (dto.isSuccess()) {
				List<Album> albums=dto.getReturnObj();
				for (Album album : albums) {
					Log.d(TAG+"id", album.getAlbumId());
					Log.d(TAG+"title", album.getTitle());
					Log.d(TAG+"icon", album.getIcon());
					Log.d(TAG+"v_count", album.getVoteNum()+"");
					Log.d(TAG+"comment_count", album.getCommentNum()+"");
					Log.d(TAG+"song_count", album.getMusiccount()+"");
					Log.d(TAG+"play_num", album.getPlayNum()+"");
					Log.d(TAG+"rdate", album.getReleaseDate());
				}
			}else {
				Log.d(TAG, dto.getMsg());
			}
			
			return null;
		}
		
	}
	
	/**
	 * Reads following news for "1" with the string "0" as second argument and paging 0 and 100,
	 * logging only the type of each item.
	 */
	class TestFriendFollowingNews extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			Result<List<FollowingNews>> dto=FriendService.followingNews("1","0",0,100);
			if (dto.isSuccess()) {
				List<FollowingNews> albums=dto.getReturnObj();
				for (FollowingNews album : albums) {
					Log.d(TAG, album.getType());
				}
			}else {
				Log.d(TAG, dto.getMsg());
			}
			return null;
		}
		
	}
	
	class TestGallery extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Lists galleries of user "1" and dumps every gallery by reflection instead of calling
			// named getters.
			Result<List<Gallery>> res=UserService.galleryList("1");
			if(res.isSuccess()){
				List<Gallery> l=res.getReturnObj();
				for (Gallery gallery : l) {
					// dump every field through its getter
					Class gcClass=gallery.getClass();
					// getDeclaredFields returns only fields declared by the runtime class itself,
					// not inherited ones, in no guaranteed order, so the log order can differ
					// between runs.
					Field[] fields=gcClass.getDeclaredFields();
					for (Field f : fields) {
						String fieldName=f.getName();
						
						// Builds the bean getter name by upper-casing the first letter, e.g. a
						// field named title yields getTitle; field names are never empty, so
						// substring(0, 1) is valid.
						String first=fieldName.substring(0, 1).toUpperCase();
						String mName="get"+first+fieldName.substring(1);
						try {
							// getMethod finds only public methods; a field without a matching getX
							// getter, such as a boolean read through isX, raises
							// NoSuchMethodException, which the catch prints before the loop moves
							// on to the next field.
							Method method=gcClass.getMethod(mName);
							Object o=method.invoke(gallery);
							Log.d(TAG, fieldName+":"+o);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				Log.d(TAG, res.getMsg()+"");
			}
			return null;
		}
		
	}
	
	class TestGalleryCreate extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Creates a gallery for user "1" with the second argument "111111" and logs a fixed
			// success text or the server message.
			Result<Void> res=UserService.createGallery("1", "111111");
			if(res.isSuccess()){
				Log.d(TAG, "创建成功");
			}else{
				Log.d(TAG, res.getMsg());
			}
			return null;
		}
		
	}
	
	
	class TestGitBuy extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Buys gift "1" for "1"; no Result is read back, so this task logs nothing itself.
			GiftService.buy("1","1");
			return null;
		}
		
	}
	
	class TestGiftShelf extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Logs the intro of every gift on the shelf, or the error message.
			Result<List<Gift>> dto=GiftService.shelf();
			if (dto.isSuccess()) {
				List<Gift> gifts=dto.getReturnObj();
				for (Gift gift : gifts) {
					Log.d(TAG, gift.getIntro());
				}
			}else {
				Log.d(TAG, dto.getMsg());
			}
			return null;
		}
		
	}
	
	class TestIsFavAlbum extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Asks whether album "1" is a favorite of "1"; the answer is not read.
			AlbumService.isFav("1","1");
			return null;
		}
	}
	
	class TestIsFavSong extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Unlike the Result-returning calls, isFav yields a plain boolean here, which is
			// logged as the text true or false.
			boolean dto=MusicService.isFav("632","304");
			if (dto) {
				Log.d(TAG, "true");
			}else {
				Log.d(TAG, "false");
			}
			return null;
		}
	}
	
	class TestMusicInfo extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Fetches info for music "1" and logs every declared field through its get-prefixed
			// getter, with the same reflection loop as TestGallery.
			Result<Music> musics=MusicService.info("1");
			if (musics.isSuccess()) {
				Music music=musics.getReturnObj();
				Class mc=music.getClass();
				Field[] fields=mc.getDeclaredFields();
				for (Field f : fields) {
					String fieldName=f.getName();
					// Getter name from the field name: the first character upper-cased and "get"
					// prefixed.
					String first=fieldName.substring(0, 1).toUpperCase();
					String mName="get"+first+fieldName.substring(1);
					try {
						Method method=mc.getMethod(mName);
						Object o=method.invoke(music);
						Log.d(TAG, fieldName+":"+o);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				Log.d(TAG, musics.getMsg());
			}
			return null;
		}
		
	}
	
	class TestMusicList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Lists music with the arguments "0", "1", "YES" and paging 0 and 10, logging each
			// song's fields under the bare tag.
			Result<List<Music>> dto=MusicService.list("0","1","YES",0,10);
			if (dto.isSuccess()) {
				List<Music> musics=dto.getReturnObj();
				for (Music music : musics) {
					Log.d(TAG, music.getIcon());
					Log.d(TAG, music.getMusicId());
					Log.d(TAG, music.getTitle());
					Log.d(TAG, music.getSongURL());
					Log.d(TAG, music.getReleaseDate());
					Log.d(TAG, music.getCreateDate());
					Log.d(TAG, music.getCreateDate());
					Log.d(TAG, music.getIsReleased());
					Log.d(TAG, music.isFav()+"");
					Log.d(TAG, music.getOriginal()+"");
					Log.d(TAG, music.getArtist()+"");
				}
			}else {
				Log.d(TAG, dto.getMsg());
			}
			return null;
		}
		
	}
	
	class TestMusicfavUpdate extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Calls favUpdate for "1" and "754" and logs a fixed success text or the error
			// message.
			Result<Void> s=MusicService.favUpdate("1","754");
			if (s.isSuccess()) {
				Log.d(TAG, "成功");
			}else {
				Log.d(TAG, s.getMsg());
			}
			return null;
		}
	}
	
	class TestMyAlbum extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Lists albums of "1" with the "YES" argument and paging 0 and 10, logging eight
			// fields each under field-labelled tags.
			Result<List<Album>> dto=AlbumService.list("1","YES",0,10);
			if (dto.isSuccess()) {
				List<Album> lists=dto.getReturnObj();
				for (Album album : lists) {
					Log.d(TAG+"id", album.getAlbumId());
					Log.d(TAG+"title", album.getTitle());
					Log.d(TAG+"icon", album.getIcon());
					Log.d(TAG+"v_count", album.getVoteNum()+"");
					Log.d(TAG+"comment_count", album.getCommentNum()+"");
					Log.d(TAG+"song_count", album.getMusiccount()+"");
					Log.d(TAG+"cdate", album.getCreateDate());
					Log.d(TAG+"rdate", album.getReleaseDate());
				}
			}else {
				Log.d(TAG, dto.getMsg());
			}
			return null;
		}
		
	}
	
	/**
	 * Declared with Result<List<User>> as its result type so doInBackground can hand the nearby
	 * search straight to onPostExecute.
	 */
	class TestNearBy extends AsyncTask<Void, Void, Result<List<User>>>{

		@Override
		protected Result<List<User>> doInBackground(Void... arg0) {
			// Latitude and longitude are set, then the parameters QueryParams builds from the
			// query are logged before sending, so the outgoing values can be checked in logcat.
			NearbyQuery nearbyQuery=new NearbyQuery();
			nearbyQuery.setLatitude(39.915);
			nearbyQuery.setLongitude(116.404);
			Log.d("Test", QueryParams.getParams(nearbyQuery).toString());
			return SearchService.nearby(nearbyQuery);
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (result.isSuccess() ) {
				Log.d("dsdsdsdsd", "dsdsdsdsddddddddddddddddddddddd");
			}
		}
	}
	
	
	class TestNuMusic extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Requests getUnMusicList for "2" and "110" and logs title and music id of each entry.
			Result<List<Music>> musics=StudioService.getUnMusicList("2","110");
			if (musics.isSuccess()) {
				List<Music> musics2=musics.getReturnObj();
				for (Music music : musics2) {
					Log.d(TAG, music.getTitle());
					Log.d(TAG, music.getMusicId());
				}
			}else {
				Log.d(TAG, musics.getMsg());
			}
			return null;
		}
		
	}
	
	class TestPhotoDelete extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			String filepath="/sdcard/Pictures/1.jpg";
			String userId="343";
			String galleryId="227";
			// The task uploads the image at the fixed path to gallery "227" for user "343" via
			// uploadPhoto, then logs a fixed success text or the error message.
			Result<Photo> result=UserService.uploadPhoto(userId, galleryId, filepath);
			if (result.isSuccess()) {
				Log.d(TAG, "上传成功");
				Photo photo=result.getReturnObj();
			}else {
				Log.d(TAG, result.getMsg());
			}
			
			return null;
		}
	}
	
	class TestPhotoLast extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Pages the latest photos of "1" with 0 and 10 and logs id, picture and gallery id of
			// each.
			Result<List<Photo>> result=UserService.photoLast("1",0,10);
			if (result.isSuccess()) {
				List<Photo> photos=result.getReturnObj();
				for (Photo photo : photos) {
					Log.d(TAG, photo.getPhotoId());
					Log.d(TAG, photo.getPic());
					Log.d(TAG, photo.getGalleryId());
				}
			}else {
				Log.d(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestPhotoList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Dumps every photo of "181" field by field with the getter-reflection loop also used
			// for galleries.
			Result<List<Photo>> res=UserService.photoList("181");
			if(res.isSuccess()){
				List<Photo> l=res.getReturnObj();
				for (Photo gallery : l) {
					Class gcClass=gallery.getClass();
					Field[] fields=gcClass.getDeclaredFields();
					for (Field f : fields) {
						String fieldName=f.getName();
						
						String first=fieldName.substring(0, 1).toUpperCase();
						String mName="get"+first+fieldName.substring(1);
						try {
							Method method=gcClass.getMethod(mName);
							Object o=method.invoke(gallery);
							Log.d(TAG, fieldName+":"+o);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				Log.d(TAG, res.getMsg()+"");
			}
			return null;
		}
		
	}
	
	class TestPlayList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Fetches songs of playlist "37" with paging 0 and 10; the success branch walks the
			// list without logging, so only a failure leaves a log line.
			Result<List<Music>> dto=PlaylistService.songList("37",0,10);
			if (dto.isSuccess()) {
				List<Music> lists=dto.getReturnObj();
				for (Music music : lists) {
				}
			}else {
				Log.d(TAG, dto.getMsg());
			}
			return null;
		}
	}
	
	class TestRewardIncome extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Logs title, AliAccount and accountGain of the income record for "1", each message
			// carrying a fixed suffix appended to the value.
			Result<Reward> s=RewardService.income("1");
			if(s.isSuccess()){
				Reward result=s.getReturnObj();
				Log.d(TAG,result.getTitle()+"asdf");
				Log.d(TAG,result.getAliAccount()+"asdf");
				Log.d(TAG,result.getAccountGain()+"dd");
			}else{
				Log.d(TAG, s.getMsg());
			}
			return null;
		}
	}
	
	class TestRewardInfo extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Requests reward info for "1" with a fixed second argument; only a failure is logged.
			Result<Reward> s=RewardService.info("1", "8ba7672af7daa2b106db0cbff4aa5fee");
			if(!s.isSuccess()){
				Log.d(TAG, s.getMsg());
			}
			return null;
		}
	}
	
	class TestRewardList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Logs title, reward count, qrcode and identification of each reward in page 0,10;
			// this call takes no user argument.
			Result<List<Reward>> dto=RewardService.list(0,10);
			if (dto.isSuccess()) {
				List<Reward> rewards=dto.getReturnObj();
				for (Reward reward : rewards) {
					Log.d(TAG, reward.getTitle());
					Log.d(TAG, reward.getRewardCount());
					Log.d(TAG, reward.getQrcode());
					Log.d(TAG, reward.getIdentification());
				}
			}else {
				Log.d(TAG, dto.getMsg());
			}
			return null;
		}
		
	}
	
	class TestRSA extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Returns the raw JSONObject from BinService.regist rather than a Result, so
			// onPostExecute reads the success flag itself.
			return BinService.regist();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				// getBoolean throws JSONException when "success" is missing or not convertible to
				// a boolean, landing in the catch; on success the toast shows the string stored
				// under "Public.key" through SharedPreferenceUtils, otherwise the response's msg,
				// and duration 1 equals Toast.LENGTH_LONG.
				if (result.getBoolean("success")) {
					Toast.makeText(getApplicationContext(), SharedPreferenceUtils.getString("Public.key"), 1).show();
				}else {
					Toast.makeText(getApplicationContext(), result.getString("msg"), 1).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	class TestRecordingComment extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Builds a recording comment with content, id, music id "522", a star value of 4.0 and
			// uid "260", posts it through doCommentRecording and logs the outcome at info level.
			RecordingComment comment=new RecordingComment();
			comment.setContent("test");
			comment.setId("1");
			comment.setMusicId("522");
			comment.setStar(4.0);
			comment.setUid("260");
			Result<Void> result=StudioService.doCommentRecording(comment);
			if (result.isSuccess()) {
				Log.i(TAG, "success");
			}else {
				Log.i(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestUpLocation extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Sends a location update for "1" with both coordinates set to 123.0; nothing is read
			// back.
			UserService.updateLocation("1", 123.0, 123.0);
			return null;
		}
	}
	
	class TestUserGetPasswd extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Calls getPwdForMail for the fixed mail address; the return value is not read.
			UserService.getPwdForMail("tester@mail.example");
			return null;
		}
	}
	
	class TestUserLogin extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Logs in with fixed credentials and logs the returned user's nickname, or the failure
			// message.
			Result<User> s=UserService.login("tester@mail.example", "<password>");
			
			if(s.isSuccess()){
				User user=s.getReturnObj();
				Log.d(TAG, user.getNickName());
			}else{
				Log.d(TAG, s.getMsg());
			}
			return null;
		}
	}
	
	/**
	 * Registers a user carrying only email and password; the Result travels to onPostExecute,
	 * which runs on the main thread and so may update resultView and barView.
	 */
	class TestUserReg extends AsyncTask<Void, Void, Result<User>>{

		@Override
		protected Result<User> doInBackground(Void... arg0) {
			new Result<User>();
			User user=new User();
			user.setEmail("tester1@mail.example");
			user.setPwd("<password>");
			return UserService.register(user);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				User user=result.getReturnObj();
				resultView.setText(user.getNickName());
				barView.setText(user.getEmail());
			}else {
				resultView.setText(result.getMsg());
			}
		}
	}
	
	class TestSearchAlbum extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// The keyword comes from editText when the task runs; the title of each matching album
			// is logged.
			SearchAlbumQuery searchAlbumQuery=new SearchAlbumQuery();
			searchAlbumQuery.setKeyword(editText.getText().toString());
			Result<List<Album>> result=SearchService.albums(searchAlbumQuery);
			if (result.isSuccess()) {
				List<Album> albums=result.getReturnObj();
				for (Album album : albums) {
					Log.d(TAG, album.getTitle());
				}
			}else {
				Log.d(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestSearchSong extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Same pattern for songs: keyword from editText, title of each matching song logged.
			SearchSongQuery searchAlbumQuery=new SearchSongQuery();
			searchAlbumQuery.setKeyword(editText.getText().toString());
			Result<List<Music>> result=SearchService.songs(searchAlbumQuery);
			if (result.isSuccess()) {
				List<Music> albums=result.getReturnObj();
				for (Music album : albums) {
					Log.d(TAG, album.getTitle());
				}
			}else {
				Log.d(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestSearchUser extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Searches users by the editText keyword and logs each match's nickname.
			SearchUserQuery query=new SearchUserQuery();
			query.setKeyword(editText.getText().toString());
			Result<List<User>> result=SearchService.users(query);
			if (result.isSuccess()) {
				List<User> albums=result.getReturnObj();
				for (User album : albums) {
					Log.d(TAG, album.getNickName());
				}
			}else {
				Log.d(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestSearchWish extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Searches wishes by the editText keyword and logs each match's title.
			SearchWishQuery query=new SearchWishQuery();
			query.setKeyword(editText.getText().toString());
			Result<List<Wish>> result=SearchService.wish(query);
			if (result.isSuccess()) {
				List<Wish> albums=result.getReturnObj();
				for (Wish album : albums) {
					Log.d(TAG, album.getTitle());
				}
			}else {
				Log.d(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestShareContent extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// The same share("song") request as BinSer, but here a failure also logs its message,
			// both at info level.
			Result<ShareContent> result=BinService.share("song");
			if (result.isSuccess()) {
				Log.i(TAG, result.getReturnObj().getBody());
			}else {
				Log.i(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestStudioDetail extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Fetches recording detail "2" and logs the studio name; a failure writes nothing.
			Result<Studio> res=StudioService.recordingDetail("2");
			if (res.isSuccess()) {
				Studio result=res.getReturnObj();
				Log.d(TAG, result.getName());
			}
			return null;
		}
		
	}
	
	class TestStudioList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Lists training studios with the arguments 1 and 10; each studio's id is appended to
			// the tag so entries can be told apart in logcat.
			Result<List<Studio>> res=StudioService.trainingList(1, 10);
			if (res.isSuccess()) {
				List<Studio> list=res.getReturnObj();
				for (Studio studio : list) {
					Log.d(TAG+studio.getId(), studio.getName());
				}
			}else {
				Log.d(TAG, res.getMsg());
			}
			return null;
		}
		
	}
	
	class TestStudioMusic extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// The same getUnMusicList call as TestNuMusic but with "1" and "260", logging only
			// titles at info level.
			Result<List<Music>> result=StudioService.getUnMusicList("1","260");
			if (result.isSuccess()) {
				List<Music> lists=result.getReturnObj();
				for (Music music : lists) {
					Log.i(TAG, music.getTitle());
				}
			}
			return null;
		}
		
	}
	
	class TestTop10 extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Fetches the Top10 object; success only binds it, so only a failure produces log
			// output.
			Result<Top10> res=TopService.top10();
			if (res.isSuccess()) {
				Top10 top10=res.getReturnObj();
				
			}else {
				Log.d(TAG, res.getMsg());
			}
			return null;
		}
		
	}
	
	class TestTop99 extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Calls TopService.scLast with paging 0 and 10 and logs eight fields per song, the tag
			// suffixed by a field label.
			Result<List<Music>> res=TopService.scLast(0, 10);
			if (res.isSuccess()) {
				List<Music> list=res.getReturnObj();
				for (Music music : list) {
					Log.d(TAG+"  releasedate", music.getReleaseDate());
					Log.d(TAG+"  songid", music.getMusicId());
					Log.d(TAG+"  artist", music.getArtist());
					Log.d(TAG+"  title", music.getTitle());
					Log.d(TAG+"  playnum", music.getPlayNum()+"");	
					Log.d(TAG+"  votenum", music.getVoteNum()+"");
					Log.d(TAG+"  original", music.getOriginal());
					Log.d(TAG+"  icon", music.getIcon());
				}
			}else {
				Log.d(TAG, res.getMsg());
			}
			return null;
		}
		
	}
	
	class TestUserinfo extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Dumps user "1" by reflection; the four catches cover the exceptions reflection
			// raises here, and an exception thrown inside a getter arrives wrapped in
			// InvocationTargetException.
			Result<User> res=UserService.info("1");
			if(res.isSuccess()){
				User s=res.getReturnObj();
				Class mc=s.getClass();
				Field[] fields=mc.getDeclaredFields();
				for (Field f : fields) {
					String name=f.getName();
					// the password field is not dumped
					if (name!="password") {
						String first=name.substring(0, 1).toUpperCase();
						String mName="get"+first+name.substring(1);
						try {
							Method m=mc.getMethod(mName);
							Object o=m.invoke(s);
							Log.d(TAG, name+":"+o);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
					
				}
				
			}
			return null;
		}
		
	}
	
	class TestVoteAlbum extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Votes for album "180" as "1" and logs a fixed success text or the message.
			Result<Void> result=AlbumService.vote("1", "180");
			if (result.isSuccess()) {
				Log.d(TAG, "success");
			}else {
				Log.d(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestVoteMusic extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Votes for music "2" as "1" and logs a fixed success text or the message.
			Result<Void> result=MusicService.vote("1", "2");
			if (result.isSuccess()) {
				Log.d(TAG, "success");
			}else {
				Log.d(TAG, result.getMsg());
			}
			return null;
		}
		
	}
	
	class TestWishCate extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Logs the category id and title of every wish category; a failure writes nothing.
			Result<List<Categorie>> result=WishService.categories();
			if (result.isSuccess()) {
				List<Categorie> list=result.getReturnObj();
				for (Categorie wishCategory : list) {
					Log.d(TAG, wishCategory.getCategoryId());
					Log.d(TAG, wishCategory.getTitle());
				}
			}
			return null;
		}
		
	}
	
	class TestWishComment extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Posts a wish comment with fixed text for "1" on "103"; no result is read.
			WishService.comment("1", "103", "android 测试");
			return null;
		}
		
	}
	
	class TestWishfinished extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Logs each finished wish's user through toString for "1" on page 0,10, so a wish with
			// a null user throws NullPointerException at this call.
			Result<List<Wish>> finished=WishService.finished("1", 0,10);
			if (finished.isSuccess()) {
				List<Wish> wishs=finished.getReturnObj();
				for (Wish wish : wishs) {
					Log.d(TAG, wish.getUser().toString());
				}
			}
			return null;
		}
		
	}
	
	
	
	class TestfavSongList extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Requests page 0,10 of favorite songs for "343" without reading the result.
			MusicService.favSongList("343", 0, 10);
			return null;
		}
		
	}
	
	class TestfavoriteChange extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Calls favoriteChange for "1" and "132" and logs a fixed success text or the error
			// message.
			Result<Void> s=AlbumService.favoriteChange("1","132");
			if (s.isSuccess()) {
				Log.d(TAG, "成功");
			}else {
				Log.d(TAG, s.getMsg());
			}
			return null;
		}
	}
	
	class TestfollowingState extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the following state between "1" and "2" and logs group id and state under the
			// tag "state"; the "+d" suffix turns the group id into a String for Log.d.
			Result<FollowingState> dto=FriendService.followingState("1","2");
			if (dto.isSuccess()) {
				FollowingState state=dto.getReturnObj();
				Log.d("state", state.getGroupId()+"+d");
				Log.d("state", state.getState());
			}
			return null;
		}
		
	}
	
	

}
