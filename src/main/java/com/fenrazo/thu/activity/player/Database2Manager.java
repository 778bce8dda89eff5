/*
 * Keeps song records in the song table of the database that DBOpen2Helper opens, keyed by the
 * song's id. The constructor opens one writable handle that every method shares. add inserts a
 * row, updateLoadState and deleteOldSong change rows by id, and the query methods read rows back
 * as Music objects, id lists or single column values. closeDB closes that shared handle, so it
 * belongs after the other calls.
 */
package com.fenrazo.thu.activity.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrazo.thu.model.Music;

import java.util.ArrayList;
import java.util.List;

public class Database2Manager {
    private DBOpen2Helper helper;
    /**
     * Opened once in the constructor and used by every method until closeDB.
     */
    private SQLiteDatabase db;

    public Database2Manager(Context context) {
        helper = new DBOpen2Helper(context);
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

            // Values bind by position, so this array must follow the song table's column order.
            // loadSongState is stored as its decimal text, so 2 becomes "2". If execSQL throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
            db.execSQL("INSERT INTO song VALUES(?, ?, ?, ?,?,?,?,?,?)",
                    new Object[]{person.getMusicId(), person.getIcon(),
                            person.getTitle(), size, time, person.getSongURL(), person.getOriginal(), person.getArtist(), String.valueOf(person.loadSongState)});

            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    public void updateLoadState(Music person) {
        ContentValues cv = new ContentValues();
        cv.put("loadstate", String.valueOf(person.loadSongState));
        // Matches on id only; when no row has that id, nothing changes.
        db.update("song", cv, "id = ?", new String[]{person.getMusicId()});
    }

    public void deleteOldSong(String songId) {
        db.delete("song", "id = ?", new String[]{songId});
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
            song.setMusicId(c.getString(c.getColumnIndex("id")));
            song.setTitle(c.getString(c.getColumnIndex("title")));
            song.setIcon(c.getString(c.getColumnIndex("icon")));
            song.setSongURL(c.getString(c.getColumnIndex("url")));
            song.setSize(c.getString(c.getColumnIndex("size")));
            song.setDownLoadTime(c.getString(c.getColumnIndex("time")));
            song.setOriginal(c.getString(c.getColumnIndex("original")));
            song.setArtist(c.getString(c.getColumnIndex("artist")));
            // loadstate is stored as text, so it is parsed back; a value that is not a decimal
            // integer makes parseInt throw NumberFormatException.
            song.loadSongState = Integer.parseInt(c.getString(c.getColumnIndex("loadstate")));
            songs.add(song);
        }
        // query closes the cursor it got from queryTheCursor itself.
        c.close();
        return songs;
    }

    public List<String> queryIds() {
        ArrayList<String> musicIds = new ArrayList<String>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            musicIds.add(c.getString(c.getColumnIndex("id")));
        }
        c.close();
        return musicIds;
    }

    public String queryUrl(String musicId) {
        Cursor c = db.query("song", null, "id=?", new String[]{musicId}, null, null, null);
        String id = "";
        // If several rows share the id, the loop keeps the last one's url; with no row the result
        // stays "".
        while (c.moveToNext()) {
            id = c.getString(c.getColumnIndex("url"));
        }
        c.close();
        return id;
    }

    public String queryloadState(String musicId) {
        Cursor c = db.query("song", null, "id=?", new String[]{musicId}, null, null, null);
        String id = "";
        while (c.moveToNext()) {
            // Returns the stored text rather than a number, and "" when no row has that id.
            id = c.getString(c.getColumnIndex("loadstate"));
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

    public void closeDB() {
        db.close();
    }
}
