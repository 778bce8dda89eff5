// Stand-in for xUtils 2 com.lidroid.xutils.DbUtils (over android.database.sqlite).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库工具：每个实体类一张表，表名为类的全名（"." 换成 "_"），
 * 列为类及其父类的非 static、非 transient 字段中的基本类型、包装类型和 String；
 * 名为 id 或 _id 的字段作主键。版本号变化时删除旧表。
 */
public class DbUtils {

	private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;

	private DbUtils(DaoConfig config) {
		this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
		int oldVersion = database.getVersion();
		if (oldVersion != config.getDbVersion()) {
			if (oldVersion != 0) {
				// On a version change all tables are dropped, whereas xUtils calls a
				// DbUpgradeListener when one is set, which this DaoConfig cannot hold.
				dropAllTables();
			}
			database.setVersion(config.getDbVersion());
		}
	}

	public static synchronized DbUtils create(DaoConfig daoConfig) {
		DbUtils dao = daoMap.get(daoConfig.getDbName());
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(daoConfig);
			daoMap.put(daoConfig.getDbName(), dao);
		}
		return dao;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		String table = tableName(entityType);
		try {
			if (tableExists(table)) {
				return;
			}
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
			boolean first = true;
			boolean hasId = false;
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
						continue;
					}
					String type = columnType(field.getType());
					if (type == null) {
						continue;
					}
					String name = field.getName();
					if (!first) {
						sql.append(", ");
					}
					first = false;
					sql.append('"').append(name).append("\" ");
					if (!hasId && ("id".equals(name) || "_id".equals(name))) {
						hasId = true;
						if ("INTEGER".equals(type)) {
							sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
						} else {
							sql.append(type).append(" PRIMARY KEY");
						}
					} else {
						sql.append(type);
					}
				}
			}
			if (first) {
				throw new DbException("no column in " + entityType.getName());
			}
			sql.append(')');
			database.execSQL(sql.toString());
		} catch (DbException e) {
			throw e;
		} catch (Throwable e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(String table) {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private void dropAllTables() {
		Cursor cursor = database.rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence' AND name<>'android_metadata'",
				null);
		try {
			while (cursor.moveToNext()) {
				database.execSQL("DROP TABLE IF EXISTS \"" + cursor.getString(0) + "\"");
			}
		} finally {
			cursor.close();
		}
	}

	private static String tableName(Class<?> entityType) {
		// Table and column names always come from the class and its fields, because annotations
		// such as @Table, @Column or @Id are not read here as they are in xUtils.
		return entityType.getName().replace('.', '_').replace('$', '_');
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class || type == java.util.Date.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Context getContext() {
			return context;
		}

		public String getDbName() {
			return dbName;
		}

		public void setDbName(String dbName) {
			if (dbName != null && dbName.length() > 0) {
				this.dbName = dbName;
			}
		}

		public int getDbVersion() {
			return dbVersion;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}
}
