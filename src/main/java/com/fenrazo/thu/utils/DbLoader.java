/*
 * A process-wide SQLiteOpenHelper singleton for the area database. getInstance lazily creates it
 * from the application context; on first open SQLiteOpenHelper calls onCreate, which runs the
 * bundled SQL script in one transaction. onUpgrade drops the table and reruns the same script, so
 * raising DATABASE_VERSION rebuilds the data from scratch.
 */
package com.fenrazo.thu.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地地区数据库（表 area：id, title, parentid, child, arrparentid, arrchildid），供 AreaService 查询省、市、区。
 * 第一次打开时执行 res/raw/area.sql 建表并写入数据
 */
public class DbLoader extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "area.db";
	private static final int DATABASE_VERSION = 1;

	private static DbLoader instance;

	private final Context context;

	private DbLoader(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			// Keeping only the application context means the singleton holds no Activity.
			instance = new DbLoader(context.getApplicationContext());
		}
	}

	/** 未调用 init 时用应用的 Context 初始化 */
	public static synchronized DbLoader getInstance() {
		if (instance == null) {
			init(FenraZoApp.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			executeScript(db);
			// Without this call, endTransaction rolls back. An IOException skips it, so a partly
			// read script leaves no rows, and the RuntimeException aborts the open.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			throw new RuntimeException("读取地区数据失败", e);
		} finally {
			db.endTransaction();
		}
	}

	/** 逐条执行脚本：每条语句以分号结尾，“--”开头的行是注释 */
	private void executeScript(SQLiteDatabase db) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.area), "UTF-8"));
		try {
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("--")) {
					continue;
				}
				// Lines are joined with a space so a statement may span lines: "INSERT INTO area"
				// and "VALUES (1);" become "INSERT INTO area VALUES (1); ".
				sql.append(line).append(' ');
				// A statement runs only once a line ends with a semicolon; text after the last
				// semicolon is never executed.
				if (line.endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
		} finally {
			reader.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS area");
		// Rebuilds the table from the same script.
		onCreate(db);
	}
}
