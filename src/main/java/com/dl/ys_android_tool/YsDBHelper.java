/*
 * SQLite open helper that runs each given statement in order when the database is first created. A
 * null array creates nothing, and the empty onUpgrade leaves tables unchanged when version rises.
 */
package com.dl.ys_android_tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**名为name的数据库，创建时依次执行createSql*/
public class YsDBHelper extends SQLiteOpenHelper {
	private String[] createSql;

	public YsDBHelper(Context context, String name, String[] createSql, int version) {
		super(context, name, null, version);
		this.createSql = createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (createSql != null) {
			for (String sql : createSql) {
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
