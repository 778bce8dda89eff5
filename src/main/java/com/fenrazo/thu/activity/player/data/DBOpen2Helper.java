/*
 * Opens the download_song2.db SQLite file and creates one song table keyed by the song id as text,
 * so the primary key allows only one row per song id, with no user column.
 */
package com.fenrazo.thu.activity.player.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 歌曲下载记录的数据库（Database2Manager 使用）：表 song，以歌曲 id 为主键，不分用户。
 * 与 DBOpenHelper 的 song 表结构不同，所以是另一个数据库文件
 */
public class DBOpen2Helper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "download_song2.db";
	private static final int DATABASE_VERSION = 1;

	public DBOpen2Helper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列的顺序与 Database2Manager.add 的插入顺序一致
		db.execSQL("CREATE TABLE IF NOT EXISTS song (id varchar(100) PRIMARY KEY, icon varchar(200), title varchar(100), size varchar(20), time varchar(50), url varchar(200), original varchar(100), artist varchar(100), loadstate varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, discarding every stored row.
		db.execSQL("DROP TABLE IF EXISTS song");
		onCreate(db);
	}
}
