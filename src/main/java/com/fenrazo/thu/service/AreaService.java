/*
 * Reads region nodes from the local SQLite table "area" and maps each row into an Area by column
 * position. Provinces are the nodes whose parent id is 0. Each query opens the database through
 * DbLoader and closes both the cursor and the database before returning.
 */
package com.fenrazo.thu.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrazo.thu.model.Area;
import com.fenrazo.thu.utils.DbLoader;

import java.util.ArrayList;
import java.util.List;

public class AreaService {

	private static final String TAG = "AreaService";

	// 获取所有省份
	public static List<Area> getProvinces() {
		return getSubNodeBy(0);
	}

	public static Area getNodeById(Integer id) {
		Area node = null;
		SQLiteDatabase db = DbLoader.getInstance().getReadableDatabase();
		// The id is concatenated into the SQL. A null id produces "id=null", which matches no
		// rows, so the method returns null.
		Cursor cursor = db.rawQuery("select * from area where id=" + id, null);
		List<Area> nodes = converCursorToList(cursor);
		// converCursorToList always returns a list, so this branch does not change the result.
		if (nodes == null) {
			nodes = new ArrayList<Area>(0);
		}
		cursor.close();
		db.close();
		// Returns the first matching row, or null when there is none.
		return nodes.isEmpty() ? node : nodes.get(0);
	}

	// 获取所有子节点
	public static List<Area> getSubNodeBy(Integer parentId) {

		SQLiteDatabase db = DbLoader.getInstance().getReadableDatabase();
		// If no rows have this parent, the result is an empty list, not null.
		Cursor cursor = db.rawQuery("select * from area where parentid=" + parentId, null);
		List<Area> nodes = converCursorToList(cursor);
		cursor.close();
		db.close();
		return nodes;
	}

	private static List<Area> converCursorToList(Cursor cursor) {
		// Relies on the table's column order: id, title, parentid, child, then the parent-id and
		// child-id strings. A table with columns in a different order would fill the wrong fields.
		ArrayList<Area> list = new ArrayList<Area>(cursor.getCount());
		while (cursor.moveToNext()) {
			Integer id = cursor.getInt(0);
			String title = cursor.getString(1);
			Integer parentId = cursor.getInt(2);
			Integer child = cursor.getInt(3);
			String arrParentId = cursor.getString(4);
			String arrChildId = cursor.getString(5);

			Area node = new Area();
			node.setId(id);
			node.setTitle(title);
			node.setParentId(parentId);
			node.setChild(child);
			node.setArrChildId(arrChildId);
			node.setArrParentId(arrParentId);
			list.add(node);
		}
		return list;
	}
}
