/*
 * Keeps a play history per user in its own play_list.db, with one row per song and uid. addMusic
 * records a play either by inserting a new row or by refreshing the time of an existing one.
 * getMusicList reads the current user's rows back with the most recently played first.
 */
package com.fenrazo.thu.activity.player.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayListData extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public PlayListData(Context context) {
		// Raising the version above 2 runs onUpgrade, which drops the table and all the history
		// stored in it.
		super(context, "play_list.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key lets the same musicId appear once for each uid.
		db.execSQL("CREATE TABLE IF NOT EXISTS song (musicId  varchar(100), icon varchar(100),title varchar(100),time timestamp,url varchar(100),original varchar(100),artist varchar(100),uid varchar(100), primary key(musicId, uid))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS song");
		onCreate(db);
	}

	public void addMusic(Music music) {
		db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from song where musicId=? AND uid=?",
				new String[] { music.getMusicId(), LocalUserService.getUid() });
		// Checking first avoids an insert that would clash with the primary key when this user has
		// already played the song.
		if (c.getCount() == 0) {
			LogUtils.i("歌曲记录不存在，插入记录");
			// The time column holds whole seconds, so a clock reading of 12,345 ms stores 12.
			db.execSQL(
					"INSERT INTO song VALUES(?, ?, ?, ?, ?, ?, ?,?)",
					new Object[] { music.getMusicId(), music.getIcon(),
							music.getTitle(),
							System.currentTimeMillis() / 1000,
							music.getSongURL(), music.getOriginal(),
							music.getArtist(), LocalUserService.getUid() });
			db.close();
		} else {
			LogUtils.i("歌曲记录存在，更新播放时间");
			ContentValues values = new ContentValues();
			values.put("time", Long.toString(System.currentTimeMillis() / 1000));
			db.update("song", values, "musicId=? AND uid=?", new String[] {
					music.getMusicId(), LocalUserService.getUid() });
			db.close();

		}

	}

	public List<Music> getMusicList() {
		db = this.getWritableDatabase();
		List<Music> musicList = new ArrayList<Music>();
		String uid = LocalUserService.getUid();
		Cursor c = db.rawQuery("select * from song where uid=? ORDER BY time desc ",
				new String[] { uid == null ? "" : uid });
		while (c.moveToNext()) {
			Music music = new Music();
			music.setMusicId(c.getString(c.getColumnIndex("musicId")));
			music.setIcon(c.getString(c.getColumnIndex("icon")));
			music.setTitle(c.getString(c.getColumnIndex("title")));
			music.setSongURL(c.getString(c.getColumnIndex("url")));
			music.setOriginal(c.getString(c.getColumnIndex("original")));
			music.setArtist(c.getString(c.getColumnIndex("artist")));
			musicList.add(music);
		}
		return musicList;
	}

}
