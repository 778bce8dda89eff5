/*
 * Stores song records in the song table of the database that DBOpenHelper opens, tagging each row
 * with its musicId and with the current user's id from LocalUserService.getUid(). The constructor
 * opens one writable handle that all methods share. add inserts rows, while updateLoadState,
 * deleteOldSong and the single-song lookups act only on the current user's rows for a musicId.
 * query, queryIds and queryTheCursor read every user's rows, and closeDB closes the shared handle.
 */
package com.fenrazo.thu.activity.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 对音乐数据库操作的类
 */
public class DatabaseManager {
    private DBOpenHelper helper;
    private SQLiteDatabase db;

    public DatabaseManager(Context context) {
        helper = new DBOpenHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * add song
     *
     * @param person the song to add
     */
    public void add(Music person, String size, String time) {
        db.beginTransaction();  //开始事务
        try {
            // Eleven values bind by position: the first column gets null instead of a song field,
            // the user id and musicId go last, and loadSongState is stored as text. A throw before
            // setTransactionSuccessful makes endTransaction roll the insert back.
            db.execSQL("INSERT INTO song VALUES(?, ?, ?, ?,?,?,?,?,?,?,?)",
                    new Object[]{null, person.getIcon(),
                            person.getTitle(), size, time,
                            person.getSongURL(), person.getOriginal(),
                            person.getArtist(), String.valueOf(person.loadSongState), LocalUserService.getUid(), person.getMusicId()});

            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    public void updateLoadState(Music person) {
        ContentValues cv = new ContentValues();
        cv.put("loadstate", String.valueOf(person.loadSongState));
        // Both musicId and the current user id must match, so another user's row for the same song
        // keeps its state.
        db.update("song", cv, "musicId = ? and userId=?", new String[]{person.getMusicId(), LocalUserService.getUid()});
    }

    public void deleteOldSong(String songId) {
        db.delete("song", "musicId = ? and userId=?", new String[]{songId, LocalUserService.getUid()});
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
            song.loadSongState = Integer.parseInt(c.getString(c.getColumnIndex("loadstate")));
            song.down_uid = (c.getString(c.getColumnIndex("userId")));
            songs.add(song);
        }
        c.close();
        return songs;
    }

    public List<String> queryIds() {
        ArrayList<String> musicIds = new ArrayList<String>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            // Every user's rows are read, so the same musicId can appear more than once.
            musicIds.add(c.getString(c.getColumnIndex("musicId")));
        }
        c.close();
        return musicIds;
    }

    public String queryUrl(String musicId) {
        // Only the current user's row counts; with several matches the last url wins, and with
        // none the result is "".
        Cursor c = db.query("song", null, "musicId=? and userId=?", new String[]{musicId, LocalUserService.getUid()}, null, null, null);
        String id = "";
        while (c.moveToNext()) {
            id = c.getString(c.getColumnIndex("url"));
        }
        c.close();
        return id;
    }

    /**
     * Returns 0 when the current user has no row for musicId, and the last matching row's state
     * when there are several.
     */
    public Integer queryloadState(String musicId) {
        Cursor c = db.query("song", null, "musicId=? and userId=?", new String[]{musicId, LocalUserService.getUid()}, null, null, null);
        int id = 0;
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
        Cursor c = db.rawQuery("SELECT * FROM song", null);
        return c;
    }

    /**
     * True only when the current user has a row for musicId whose url is not null; with several
     * rows the last one decides, and with none the result is false.
     */
    public boolean queryMusic(String musicId) {
        Cursor c = db.query("song", null, "musicId = ? and userId=?", new String[]{musicId, LocalUserService.getUid()}, null, null, null);
        boolean id = false;
        while (c.moveToNext()) {
            if (c.getString(c.getColumnIndex("url")) == null) {
                id = false;
            } else {
                id = true;
            }
        }
        c.close();
        return id;
    }

    public void closeDB() {
        db.close();
    }
}
