/*
 * Exercises two flows. The first is a user's song list, reached from a space's music page. The
 * second is the photo viewers: the space's wall viewer and the studio or wish gallery, both with
 * delete, a studio's picture grid, and the device-picture picker with its full-screen viewer. Most
 * tests seed the backend through add, set the signed-in uid with LocalUserService, open screens
 * through UserSpaceTest or RankScreens helpers, then check views against backend reads made with
 * backend or wall. Robolectric does not carry results between activities by itself, so the tests
 * pass each result back with receiveResult. DevicePictures.files is static state shared with the
 * picker test and must be filled before the provider is queried.
 */
package com.fenrazo.thu.activity.space;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.click;
import static com.fenrazo.thu.activity.ranklist.RankScreens.row;
import static com.fenrazo.thu.activity.ranklist.RankScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.recording.room.NewPlantRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingListActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.space.fragment.UserSpaceGalleryActivity;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.model.IPhoto;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.picture.PhotoActivity;
import com.fenrazo.thu.picture.Picture;
import com.fenrazo.thu.picture.PictureActivity;
import com.fenrazo.thu.picture.PictureDirActivity;
import com.fenrazo.thu.picture.PictureGalleryActivity;
import com.fenrazo.thu.picture.PictureSelectdGalleryActivity;
import com.fenrazo.thu.picture.touchView.FileTouchImageView;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A user's song list ("查看全部" of a space) and the photo wall's full-screen viewer with delete. */
@RunWith(RobolectricTestRunner.class)
public class SpaceWorksTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Adds a user record with an icon and a ctime in seconds; the value add returns is what the
	 * tests use as the uid.
	 */
	static String user(String nickname) throws Exception {
		return add("users", "{\"nickname\":\"" + nickname + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\",\"ctime\":"
				+ System.currentTimeMillis() / 1000 + "}");
	}

	/** a tap on an album of a space lists the album's songs; "查看全部" under the songs lists all songs of the user, the
	 * newest first; a tap opens the song's detail */
	@Test
	public void theSongListShowsTheUsersSongsNewestFirst() throws Exception {
		// The nanoTime remainder gives a suffix from 0 to 99999, so each run searches for a
		// nickname that earlier runs are unlikely to have left behind.
		String name = "歌单主人" + System.nanoTime() % 100000;
		String uid = UserSpaceTest.user(name, 0);
		// The array is sized 8 so that ids[i] holds song i for i from 1 to 7; index 0 stays
		// unused.
		String[] ids = new String[8];
		for (int i = 1; i <= 7; i++)
			ids[i] = add("songs", "{\"uid\":" + uid + ",\"title\":\"空间单曲" + i + "\",\"src\":\"http://api3.music.example/song/s" + i + ".mp3\",\"ctime\":" + (1500000000 + i) + "}");
		// The album lists songs 2 and 5 by their ids, in that order; the album list below must
		// keep this order.
		String album = add("albums", "{\"uid\":" + uid + ",\"title\":\"空间专辑\",\"song_ids\":[" + ids[2] + "," + ids[5] + "],\"ctime\":1}");
		// Signs in as a uid other than the new owner, so the space is viewed as someone else's.
		LocalUserService.setUid("10002");
		// The fragment at index 1 of the space's list is the one showing albums and songs.
		final Fragment music = UserSpaceTest.openSpace(name).getFragmentList().get(1);
		// The album title appears only after the fragment has loaded its data, so the test waits
		// for it rather than for the view alone.
		Wait.until(() -> music.getView() != null && UserSpaceTest.view(music.getView(), "空间专辑") != null);

		// an album row opens the album's song list
		clickable(UserSpaceTest.view(music.getView(), "空间专辑")).performClick();
		com.fenrazo.thu.activity.player.AlbumListActivity albumList = Robolectric.buildActivity(com.fenrazo.thu.activity.player.AlbumListActivity.class,
				UserSpaceTest.nextScreen()).setup().get();
		final PullToRefreshListView albumSongs = (PullToRefreshListView) albumList.findViewById(R.id.listSearchList);
		// Exactly two rows are expected, one for each song id in the album, with no others of the
		// user's seven songs.
		Wait.until(() -> rows(albumSongs) == 2);
		assertEquals(java.util.Arrays.asList("空间单曲2", "空间单曲5"), java.util.Arrays.asList(row(albumSongs, 0).get(0), row(albumSongs, 1).get(0)));
		// Removal comes after the album checks; the song list that follows does not depend on the
		// album.
		UserSpaceTest.remove("albums", album); // the album rankings of other tests count every album

		clickable(UserSpaceTest.view(music.getView(), "查看全部")).performClick();
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, UserSpaceTest.nextScreen()).setup().get();
		final PullToRefreshListView songs = (PullToRefreshListView) list.findViewById(R.id.listView);
		// All seven songs fit in one page, so every song shows without a pull to load more.
		Wait.until(() -> rows(songs) == 7);
		// The songs' ctimes run from 1500000001 to 1500000007, so newest first puts song 7 at row
		// 0 and song 1 at row 6; for example, row 2 expects "空间单曲5".
		for (int i = 0; i < 7; i++)
			assertEquals("空间单曲" + (7 - i), row(songs, i).get(0));

		// Tapping row 1 picks the second-newest song; the app is expected to record its id under
		// "musicId" in FenraZoApp.
		click(songs, 1);
		// Compares that id with entry 1 of the backend's page 1 of 20, which holds all seven songs
		// in the same order as the list.
		assertEquals(backend("http://api3.music.example/user/" + uid + "/song/list?page=1&page_size=20")
				.getJSONArray("songs").getJSONObject(1).getString("id"), String.valueOf(FenraZoApp.getObject("musicId")));
		assertEquals(NewSongDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads page 1 of the backend's photo list, 20 per page, and turns each JSON entry into a
	 * PhotoEntity.Photo with fastjson; the tests here never hold more than three photos, so one
	 * page holds the whole wall.
	 */
	static ArrayList<PhotoEntity.Photo> wall(String uid) throws Exception {
		JSONArray list = backend("http://api.photo-service.example/user/" + uid + "/photo/list?page=1&page_size=20").getJSONArray("photos");
		ArrayList<PhotoEntity.Photo> photos = new ArrayList<PhotoEntity.Photo>();
		for (int i = 0; i < list.length(); i++)
			photos.add(com.alibaba.fastjson.JSON.parseObject(list.getJSONObject(i).toString(), PhotoEntity.Photo.class));
		return photos;
	}

	/**
	 * Climbs from a view, such as a label found by its text, to the nearest ancestor with a click
	 * listener. Some ancestor must have one for the walk to end there.
	 */
	static View clickable(View v) {
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	/** a tap on cell n of the photo wall of the user's space (one's own wall starts with the add cell): the viewer */
	static UserSpaceGalleryActivity gallery(String nickname, final int cell) throws Exception {
		// The fragment at index 2 of the space's list is the photo wall.
		final Fragment wall = UserSpaceTest.openSpace(nickname).getFragmentList().get(2);
		// Waits until the wall has laid out enough rows for the wanted cell to exist.
		Wait.until(() -> wall.getView() != null && cell(wall, cell) != null);
		cell(wall, cell).performClick();
		return Robolectric.buildActivity(UserSpaceGalleryActivity.class, UserSpaceTest.nextScreen()).setup().get();
	}

	/** a tap on the shown picture of a full-screen viewer */
	static void tap(android.app.Activity viewer) {
		((FileTouchImageView) ((ViewGroup) viewer.findViewById(R.id.picture_gallery)).getChildAt(0)).getImageView().performClick();
	}

	/**
	 * The wall lays cells out in rows of three, so cell n is child n % 3 of row n / 3. For
	 * example, cell 4 is row 1, column 1. A row that is not there gives null, and so does a
	 * missing column, because getChildAt returns null out of range.
	 */
	static View cell(Fragment wall, int n) {
		ViewGroup rows = (ViewGroup) wall.getView().findViewById(R.id.user_photo_content_view);
		ViewGroup row = (ViewGroup) rows.getChildAt(n / 3);
		return row == null ? null : row.getChildAt(n % 3);
	}

	/** the owner deletes the shown photo: the wall on the backend loses it, the pager the next one shows */
	@Test
	public void theOwnerDeletesAPhotoOfTheWall() throws Exception {
		// The name suffix keeps this owner's nickname distinct between runs.
		String name = "相册主人" + System.nanoTime() % 100000;
		final String uid = UserSpaceTest.user(name, 0);
		for (int i = 0; i < 3; i++)
			add("uploads", "{\"uid\":\"" + uid + "\",\"type\":\"photo\",\"name\":\"p" + i + ".jpg\",\"size\":10,\"time\":" + (1500000000000L + i)
					+ ",\"src\":\"http://pic.photos.example/photo/" + uid + "_" + i + ".jpg\"}");
		LocalUserService.setUid(uid);
		// The backend's order is kept before the delete so the survivors can be matched by id
		// afterwards.
		final ArrayList<PhotoEntity.Photo> before = wall(uid);
		assertEquals(3, before.size());
		// On one's own wall, cell 0 is the add cell, so cell 2 is the second photo and the counter
		// reads "2/3".
		final UserSpaceGalleryActivity g = gallery(name, 2);
		assertEquals("2/3", ((android.widget.TextView) g.findViewById(R.id.count_text_view)).getText().toString());

		// The first tap only shows the confirmation layout; nothing is deleted until
		// determine_delete_btn is pressed.
		g.findViewById(R.id.image_delete).performClick();
		assertEquals(View.VISIBLE, g.findViewById(R.id.pictrue_determine_delete_layout).getVisibility());
		g.findViewById(R.id.determine_delete_btn).performClick();
		// Waits for both effects together: the backend keeps two photos, and the counter reads
		// "2/2" because the viewer now shows the photo that was third.
		Wait.until(() -> wall(uid).size() == 2 && "2/2".equals(((android.widget.TextView) g.findViewById(R.id.count_text_view)).getText().toString()));
		ArrayList<PhotoEntity.Photo> after = wall(uid);
		// The first and third photos survive in order, which proves the deleted one was
		// before.get(1), the photo that was shown.
		assertEquals(before.get(0).getId(), after.get(0).getId());
		assertEquals(before.get(2).getId(), after.get(1).getId());

		// a tap on the picture closes the viewer and hands the wall what is left
		tap(g);
		assertTrue(g.isFinishing());
		// The viewer finishes with PHOTO_RESULT and a "photos" extra holding the two remaining
		// photos, for the wall to redraw from.
		assertEquals(UserSpaceGalleryActivity.PHOTO_RESULT, shadowOf(g).getResultCode());
		assertEquals(2, ((ArrayList<?>) shadowOf(g).getResultIntent().getSerializableExtra("photos")).size());
	}

	/** a studio's photos: the last page of its pictures ("more") lists them all; one opens full screen, a tap closes it */
	@Test
	public void aStudioPictureOpensFullScreenAndATapClosesIt() throws Exception {
		// Builds a JSON array of six photos with photoIds 0 to 5, putting a comma before every
		// entry but the first.
		StringBuilder photos = new StringBuilder();
		for (int i = 0; i < 6; i++)
			photos.append(i == 0 ? "" : ",").append("{\"photoId\":\"" + i + "\",\"pic\":\"http://pic.photos.example/studio/s" + i + ".jpg\"}");
		add("studios", "{\"name\":\"看图录音棚\",\"category\":\"recording\",\"intro\":\"图\",\"address\":\"北京\",\"star\":4.0,\"price\":100,\"ctime\":"
				+ System.currentTimeMillis() / 1000 + ",\"photos\":[" + photos + "]}");
		HomeIndicatorActivity main = RankScreens.start();
		// iv_btn_5 switches the main screen's tab; idling the looper runs the fragment change, so
		// home_content holds the new fragment before the lookup.
		main.findViewById(R.id.iv_btn_5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().findFragmentById(R.id.home_content).getView().findViewById(R.id.plant_recorder_btn).performClick();
		PlantRecordingListActivity rooms = RankScreens.next(main, PlantRecordingListActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) rooms.findViewById(R.id.plant_list_view);
		// Waits until the studio list has loaded and its first row is the studio added above.
		Wait.until(() -> rows(list) > 0 && row(list, 0).contains("看图录音棚"));
		click(list, 0);
		NewPlantRecordingActivity room = RankScreens.next(rooms, NewPlantRecordingActivity.class);
		final ViewPager pager = (ViewPager) room.findViewById(R.id.viewpager_ad);
		Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		pager.setCurrentItem(0); // a swipe back from the first picture shows the last one, "more"
		// A one-element array lets the lambda hand out the view it finds. When more than one pager
		// child has a click listener, the last one scanned is kept.
		final View[] more = new View[1];
		Wait.until(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).hasOnClickListeners())
					more[0] = pager.getChildAt(i);
			return more[0] != null;
		});
		more[0].performClick();
		PhotoActivity all = RankScreens.next(room, PhotoActivity.class);
		GridView grid = (GridView) all.findViewById(R.id.picture_grid_view);
		// The grid shows one cell for each of the six seeded photos.
		assertEquals(6, grid.getAdapter().getCount());
		// Taps the picture of the third cell, which opens the full-screen viewer.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.picture_img).performClick();
		PictureGalleryActivity shown = RankScreens.next(all, PictureGalleryActivity.class);
		tap(shown);
		assertTrue(shown.isFinishing());
	}

	/** in another user's space the viewer shows no delete button */
	@Test
	public void noOneElseDeletesAPhoto() throws Exception {
		// Seeds a single photo for a fresh user, who is not the viewer.
		String name = "别人的相册" + System.nanoTime() % 100000;
		String uid = UserSpaceTest.user(name, 0);
		add("uploads", "{\"uid\":\"" + uid + "\",\"type\":\"photo\",\"name\":\"p.jpg\",\"size\":10,\"time\":1500000000000,\"src\":\"http://pic.photos.example/photo/p.jpg\"}");
		// Viewing as uid 10002 makes the wall someone else's, so cell 0 is that photo and not an
		// add cell.
		LocalUserService.setUid("10002");
		UserSpaceGalleryActivity g = gallery(name, 0);
		// The delete button is GONE, and the backend still holds the one photo, so nothing was
		// removed.
		assertEquals(View.GONE, g.findViewById(R.id.image_delete).getVisibility());
		assertEquals(1, wall(uid).size());
	}

	/**
	 * Uploads n photos for the uid with times one millisecond apart. Each Photo's id is what add
	 * returns for its upload, so the list given to the gallery matches backend records that a
	 * delete can remove.
	 */
	static ArrayList<IPhoto> album(String uid, int n) throws Exception {
		ArrayList<IPhoto> photos = new ArrayList<IPhoto>();
		for (int i = 0; i < n; i++) {
			Photo p = new Photo();
			p.setPic("http://pic.photos.example/photo/" + uid + "_" + i + ".jpg");
			p.setPhotoId(add("uploads", "{\"uid\":\"" + uid + "\",\"type\":\"photo\",\"name\":\"g.jpg\",\"size\":10,\"time\":" + (1500000000000L + i)
					+ ",\"src\":\"" + p.getPic() + "\"}"));
			photos.add(p);
		}
		return photos;
	}

	static GalleryActivity studioGallery(ArrayList<IPhoto> photos, int shown, boolean owner) {
		// The photo list goes into FenraZoApp's store under GalleryActivity's simple name before
		// the activity is built; the intent carries only the shown photo's id.
		FenraZoApp.store(GalleryActivity.class.getSimpleName(), photos);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
		// shown must be a valid index into photos; the id chosen here picks the photo the gallery
		// opens on.
		it.putExtra("photoId", photos.get(shown).getPhotoId());
		// The extra key is spelled "isOwnner", exactly as it stands.
		it.putExtra("isOwnner", owner);
		return Robolectric.buildActivity(GalleryActivity.class, it).setup().get();
	}

	/** the owner of a studio or wish gallery deletes the shown photo after confirming (no screen of the build opens
	 * the gallery as its owner's, so the test opens it with the extras the gallery reads) */
	@Test
	public void theGalleryOwnerDeletesAPhoto() throws Exception {
		final String uid = user("画廊主人");
		ArrayList<IPhoto> photos = album(uid, 2);
		// Photo 1 is the one expected to survive, since the gallery opens on photo 0.
		String kept = photos.get(1).getPhotoId();
		LocalUserService.setUid(uid);
		GalleryActivity g = studioGallery(photos, 0, true);
		// The right button of the title bar asks for confirmation in an AlertDialog before
		// deleting.
		g.findViewById(R.id.relayout_right_photo).performClick();
		android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> "删除成功!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(1, wall(uid).size());
		// The survivor's backend id must equal the kept photo's id, which shows that the photo on
		// screen was the one deleted.
		assertEquals(kept, wall(uid).get(0).getId());
	}

	/** the device's pictures as MediaStore serves them to the picker */
	public static class DevicePictures extends android.content.ContentProvider {
		/**
		 * Set by the picker test before the picker queries the provider; query reads it on every
		 * call.
		 */
		static java.io.File[] files;

		/**
		 * Answers any query, whatever its uri, projection or selection, with a single DATA column
		 * holding one row per file's absolute path.
		 */
		public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { android.provider.MediaStore.Images.Media.DATA });
			for (java.io.File f : files)
				c.addRow(new Object[] { f.getAbsolutePath() });
			return c;
		}

		/**
		 * The remaining operations do nothing: onCreate reports success, and the others return
		 * null or zero.
		 */
		public boolean onCreate() { return true; }
		public String getType(android.net.Uri uri) { return null; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** the owner's empty photo wall opens the picker; the two pictures checked there are uploaded: the wall holds them */
	@Test
	public void picturesPickedForTheWallAreUploaded() throws Exception {
		// Two temporary folders: the loop below writes three pictures into the first and one into
		// the second.
		java.io.File dir = java.nio.file.Files.createTempDirectory("DCIM").toFile(), other = java.nio.file.Files.createTempDirectory("Shots").toFile();
		DevicePictures.files = new java.io.File[4];
		for (int i = 0; i < 4; i++)
			java.nio.file.Files.write((DevicePictures.files[i] = new java.io.File(i < 3 ? dir : other, "p" + i + ".jpg")).toPath(),
					new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9, (byte) i });
		// Registering under the authority "media", the MediaStore authority, routes the picker's
		// MediaStore queries to DevicePictures.
		Robolectric.setupContentProvider(DevicePictures.class, "media");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone with its card in
		String name = "传照片的人" + System.nanoTime() % 100000;
		final String uid = UserSpaceTest.user(name, 0);
		LocalUserService.setUid(uid);
		NewMySpaceActivity space = UserSpaceTest.openSpace(name);
		final Fragment wall = space.getFragmentList().get(2);
		// A new user has no photos, so the wall shows its empty layout, and the picker button sits
		// inside it.
		Wait.until(() -> wall.getView() != null && wall.getView().findViewById(R.id.my_spcae_photo_null_layout).getVisibility() == View.VISIBLE);
		wall.getView().findViewById(R.id.user_space_null_btn).performClick();
		Intent pick = UserSpaceTest.nextScreen();
		PictureActivity picker = Robolectric.buildActivity(PictureActivity.class, pick).setup().get();
		final GridView grid = (GridView) picker.findViewById(R.id.picture_grid_view);
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5); // the camera, then the pictures
		// the album row opens the folder list: all pictures, then each folder with its count; the first folder is chosen
		picker.findViewById(R.id.picture_relayout2).performClick();
		// The folder list is started for a result, and its intent is kept so the answer can be
		// delivered back.
		ShadowActivity.IntentForResult folders = shadowOf(picker).getNextStartedActivityForResult();
		PictureDirActivity dirs = Robolectric.buildActivity(PictureDirActivity.class, folders.intent).setup().get();
		android.widget.ListView list = (android.widget.ListView) dirs.findViewById(R.id.picture_list_view);
		// Three rows: "所有" with all four pictures, then one row for each of the two folders with
		// its own count.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(java.util.Arrays.asList("所有", "(4)"), RankScreens.texts(list.getAdapter().getView(0, null, list)));
		assertEquals(java.util.Arrays.asList("/" + dir.getName(), "(3)"), RankScreens.texts(list.getAdapter().getView(1, null, list)));
		assertEquals(java.util.Arrays.asList("/" + other.getName(), "(1)"), RankScreens.texts(list.getAdapter().getView(2, null, list)));
		// Row 1 is the first folder, which holds three pictures.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(dirs.isFinishing());
		// Robolectric does not deliver results between activities, so the folder list's answer is
		// handed to the picker here.
		shadowOf(picker).receiveResult(folders.intent, shadowOf(dirs).getResultCode(), shadowOf(dirs).getResultIntent());
		Wait.until(() -> grid.getAdapter().getCount() == 4); // the camera, then the folder's three pictures
		assertEquals("3张", ((android.widget.TextView) picker.findViewById(R.id.picture_num)).getText().toString());
		assertEquals("/" + dir.getName(), ((android.widget.TextView) picker.findViewById(R.id.picture_name_btn)).getText().toString());
		// Position 0 is the camera cell, so positions 1 and 3 check the first and third pictures
		// of the folder.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.picture_check).performClick();
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.picture_check).performClick();
		assertEquals("完成(2)", ((android.widget.TextView) picker.findViewById(R.id.ok_textView_right)).getText().toString());
		picker.findViewById(R.id.ok_textView_right).performClick();
		// Every selected path must lie in the chosen folder, so the picked pictures all come from
		// it.
		for (String path : shadowOf(picker).getResultIntent().getStringArrayListExtra("selectdList"))
			assertEquals(dir.getAbsolutePath(), new java.io.File(path).getParent());
		// Passing the picker's result to the space starts the upload; the wait below ends once the
		// backend wall holds both pictures.
		shadowOf(space).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Wait.until(() -> wall(uid).size() == 2);
		assertTrue(wall(uid).get(0).getSrc().startsWith("http://pic.photos.example/photo/"));
	}

	/** the picker's pictures full screen, from the tapped one: a swipe to another titles it "n/total" and checks the box
	 * only for a chosen picture (no screen of the build opens this viewer yet, so the test opens it with the extras it reads) */
	@Test
	public void theChosenPicturesViewerSwipesThroughThePictures() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("DCIM").toFile();
		ArrayList<Picture> all = new ArrayList<Picture>();
		for (int i = 0; i < 3; i++) {
			java.io.File f = new java.io.File(dir, "p" + i + ".jpg");
			java.nio.file.Files.write(f.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9, (byte) i });
			Picture picture = new Picture();
			picture.setImage_path(f.getAbsolutePath());
			all.add(picture);
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PictureSelectdGalleryActivity.class);
		open.putExtra("allList", all);
		// Only the third picture counts as chosen, so the check box is ticked for position 2
		// alone.
		open.putExtra("selectdList", new ArrayList<String>(java.util.Arrays.asList(all.get(2).getImage_path())));
		// Position 1 is zero-based, so the title starts at "2/3".
		open.putExtra("position", 1);
		PictureSelectdGalleryActivity viewer = Robolectric.buildActivity(PictureSelectdGalleryActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.picture_gallery);
		android.widget.TextView title = (android.widget.TextView) viewer.findViewById(R.id.title_textView_center);
		android.widget.CheckBox check = (android.widget.CheckBox) viewer.findViewById(R.id.pictrue_check);
		assertEquals(3, pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", title.getText().toString());
		assertFalse(check.isChecked());

		// Each setCurrentItem updates the title and check box at once, as the assertions right
		// after it expect: position 2 reads "3/3" and is checked, while position 0 reads "1/3" and
		// is not.
		pager.setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());
		assertTrue(check.isChecked());
		pager.setCurrentItem(0);
		assertEquals("1/3", title.getText().toString());
		assertFalse(check.isChecked());
	}
}
