/*
 * Stores a per-user record of songs in the song table through one writable database, opened in the
 * constructor and held until closeDB. Writes and keyed lookups match on the music id plus the uid
 * from LocalUserService, so each user can have their own row for a song. query, queryIds and
 * queryTheCursor read every row with no user filter. The load state is written as text and parsed
 * back to an int on read.
 */
package com.fenrazo.thu.activity.player.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	private DBOpenHelper helper;
	/**
	 * Shared by every method, so none of them can run after closeDB has closed it.
	 */
	private SQLiteDatabase db;

	public DatabaseManager(Context context) {
		helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * add a song
	 * 
	 * @param song
	 */
	public void add(Music song, String size, String time) {
		// Wraps the single insert so that endTransaction in finally rolls it back if execSQL
		// throws before setTransactionSuccessful is reached.
		db.beginTransaction(); // 开始事务
		try {
			// Values are positional, so their order must match the column order of the song table;
			// the leading null fills the first column.
			db.execSQL(
					"INSERT INTO song VALUES(?, ?, ?, ?,?,?,?,?,?,?,?)",
					new Object[] { null, song.getIcon(), song.getTitle(), size,
							time, song.getSongURL(), song.getOriginal(),
							song.getArtist(), String.valueOf(song.loadSongState), LocalUserService.getUid(),
							song.getMusicId() });
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * update the song's load state
	 * 
	 * @param person
	 */
	public void updateLoadState(Music person) {
		ContentValues cv = new ContentValues();
		// Stored as text, as in add, so that query can read it back with Integer.parseInt.
		cv.put("loadstate", String.valueOf(person.loadSongState));
		db.update("song", cv, "musicId = ? and userId=?", new String[] { person.getMusicId(), LocalUserService.getUid()});
	}

	/**
	 * delete a song of the current user
	 * 
	 * @param songId
	 */
	public void deleteOldSong(String songId) {
		db.delete("song", "musicId = ? and userId=?", new String[] { songId, LocalUserService.getUid()});
	}

	/**
	 * query all songs, return list
	 * 
	 * @return List<Music>
	 */
	public List<Music> query() {
		ArrayList<Music> songs = new ArrayList<Music>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			Music song = new Music();
			song.setMusicId(c.getString(c.getColumnIndex("musicId")));
			song.setTitle(c.getString(c.getColumnIndex("title")));
			song.setIcon(c.getString(c.getColumnIndex("icon")));
			song.setSongURL(c.getString(c.getColumnIndex("url")));
			song.setSize(c.getString(c.getColumnIndex("size")));
			song.setDownLoadTime(c.getString(c.getColumnIndex("time")));
			song.setOriginal(c.getString(c.getColumnIndex("original")));
			song.setArtist(c.getString(c.getColumnIndex("artist")));
			// Throws NumberFormatException if a row's loadstate is not numeric text.
			song.loadSongState = Integer.parseInt(c.getString((c
					.getColumnIndex("loadstate"))));
			song.down_uid = c.getString(c.getColumnIndex("userId"));
			songs.add(song);
		}
		c.close();
		return songs;
	}

	/**
	 * query all song ids, return list
	 * 
	 * @return List<String>
	 */
	public List<String> queryIds() {
		ArrayList<String> musicIds = new ArrayList<String>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			musicIds.add(c.getString(c.getColumnIndex("musicId")));
		}
		c.close();
		return musicIds;
	}

	/**
	 * query the url of a song of the current user
	 * 
	 * @return String
	 */
	public String queryUrl(String musicId) {
		String id = "";
		// If several rows match, the last one wins; if none match, the empty string is returned.
		Cursor c = db.query("song", null, "musicId=? and userId=?", new String[] { musicId ,LocalUserService.getUid()}, null,
				null, null);
		while (c.moveToNext()) {
			id = c.getString(c.getColumnIndex("url"));
		}
		c.close();
		return id;
	}

	/**
	 * query the load state of a song of the current user
	 * 
	 * @return Integer
	 */
	public Integer queryloadState(String musicId) {
		int id = 0;
		Cursor c = db.query("song", null, "musicId=? and userId=?", new String[] { musicId, LocalUserService.getUid()},
				null, null, null);
		// Stays 0 when the current user has no row for this id.
		while (c.moveToNext()) {
			id = c.getInt(c.getColumnIndex("loadstate"));
	
		}
		c.close();
		return id;
	}

	/**
	 * query all songs, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// The caller owns the cursor and must close it, as query and queryIds do.
		Cursor c = db.rawQuery("SELECT * FROM song", null);
		return c;
	}

	public boolean queryMusic(String musicId) {

		boolean id = false;
		Cursor c = db.query("song", null, "musicId = ? and userId=?", new String[] { musicId, LocalUserService.getUid()},
				null, null, null);
		// Only the last matching row decides: true when its url is not null, false when it is null
		// or when no row matches.
		while (c.moveToNext()) {
			if(c.getString(c.getColumnIndex("url"))!=null){
				id = true;
			}else{
				id = false;				
			}
	
		}
		c.close();
		return id;	
	}

	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
}
