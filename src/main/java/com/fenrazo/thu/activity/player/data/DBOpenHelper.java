/*
 * Opens the download_song.db SQLite file with one song table whose numeric id is generated,
 * holding userId and musicId as plain columns so several users can each have a row for the same
 * song.
 */
package com.fenrazo.thu.activity.player.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已购歌曲下载记录的数据库（DatabaseManager 使用）：表 song，按 musicId 和 userId 区分各用户的记录，
 * loadstate 为 1 表示已下载完成
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "download_song.db";
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列的顺序与 DatabaseManager.add 的插入顺序一致
		db.execSQL("CREATE TABLE IF NOT EXISTS song (id INTEGER PRIMARY KEY AUTOINCREMENT, icon varchar(200), title varchar(100), size varchar(20), time varchar(50), url varchar(200), original varchar(100), artist varchar(100), loadstate varchar(10), userId varchar(100), musicId varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION above 1 runs this, which drops the table and every stored row
		// before recreating it.
		db.execSQL("DROP TABLE IF EXISTS song");
		onCreate(db);
	}
}
