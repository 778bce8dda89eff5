package com.fenrazo.thu.activity.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.ui.FenrazoGridLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The device side of playing music in a test: each startService the app makes is handed to one PlayerService, as
 * Android does it after the caller returns, and the MediaPlayer can open any stream (three hours long: the
 * looper clock of a test runs ahead, and no song should end on its own).
 * The app keeps its player, queue and play-button switch in static fields: a test starts from a stopped player, an
 * empty queue and a cleared switch.
 */
class Playback {

	private ServiceController<PlayerService> service;
	private int startId;

	Playback() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// 3 * 3600 * 1000 = 10,800,000 ms, three hours long. A preparation delay of 0
				// means it is ready at once.
				return new ShadowMediaPlayer.MediaInfo(3 * 3600 * 1000, 0);
			}
		});
		stop();
	}

	/** a stopped player, an empty queue and a cleared switch: a test starts from them and leaves them */
	void stop() {
		// Creating and destroying a service runs its teardown on the static player.
		Robolectric.buildService(PlayerService.class).create().destroy();
		service = null;
		PlayerService.startService(PlayerService.STOP);
		// The STOP request is dropped from the started list without being run, so the next service
		// starts from its own first intent.
		shadowOf(app()).clearStartedServices();
		PlayerService.playingList.clear();
		// The playing song becomes an empty Music, never null.
		PlayerService.playingMusic = new Music();
		HomeFragment.setCheckBoxPlay(null);
		FenraZoApp.setCheckSwitch(false);
		FenrazoGridLayout.setOnCheckBoxChangeLisener(null);
		PlayerService.setRefreshCheckBoxLisener(null);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** hands the started intents to the service */
	void run() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(PlayerService.class, intent).create();
			// startId rises by one on each start, from 1.
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** runs the service and the main looper until the condition holds */
	void until(final Callable<Boolean> done) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				run();
				return done.call();
			}
		});
	}

	/** waits until the player plays the stream */
	void untilPlaying(final String src) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				MediaPlayer mp = PlayerService.getPlayer().mediaPlayer;
				// Data sources are compared, not raw URL strings.
				return mp != null && mp.isPlaying() && DataSource.toDataSource(src).equals(shadowOf(mp).getDataSource());
			}
		});
	}

	/** waits until the player plays the song the service chose last */
	void untilPlayingTheChosen() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				MediaPlayer mp = PlayerService.getPlayer().mediaPlayer;
				return mp != null && mp.isPlaying()
						&& DataSource.toDataSource(PlayerService.playingMusic.getSongURL()).equals(shadowOf(mp).getDataSource());
			}
		});
	}

	/** the data source the player has open */
	static DataSource playing() {
		return shadowOf(PlayerService.getPlayer().mediaPlayer).getDataSource();
	}

	/** the text of the last toast */
	static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** a plain GET on the backend stand-in */
	static JSONObject get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter reads the whole body as one token. An empty body throws
		// NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	static JSONObject song(String id) throws Exception {
		return get("http://api3.music-app.example/song/" + id + "/info");
	}

	/** the backend's records of a collection whose field has the value */
	static JSONArray records(String coll, String field, String value) throws Exception {
		// The routes are reached by reflection through the system class loader, and the answer
		// comes back as a JSON string.
		Object json = ClassLoader.getSystemClassLoader().loadClass("server.PlayerRoutes")
				.getMethod("records", String.class, String.class, String.class).invoke(null, coll, field, value);
		return new JSONArray((String) json);
	}

	static JSONObject record(String coll, String id) throws Exception {
		Object json = ClassLoader.getSystemClassLoader().loadClass("server.PlayerRoutes")
				.getMethod("record", String.class, String.class).invoke(null, coll, id);
		// Null means there is no record with that id.
		return json == null ? null : new JSONObject((String) json);
	}

	/** a queue entry as the app's lists make them, from the backend's song */
	static Music music(String id) throws Exception {
		JSONObject s = song(id);
		Music m = new Music();
		m.setMusicId(s.getString("id"));
		m.setTitle(s.getString("title"));
		m.setSongURL(s.getString("src"));
		m.setIcon(s.getString("icon"));
		m.setArtist(s.getString("artist"));
		m.setOriginal(s.getString("original_singer"));
		return m;
	}
}
