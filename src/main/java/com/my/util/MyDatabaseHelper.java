/*
 * SQLite helper whose database name, version and table-creation statements come from static fields
 * shared by every instance, so set them before using the context-only constructor.
 */
package com.my.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MyDatabaseHelper extends SQLiteOpenHelper
{
	private static String name = "mysql";
	private static int version = 1;
	private static ArrayList<String> create_table_sql;

	/** 以下为构造函数，根据需要可以导入不同版本的api */
	public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public MyDatabaseHelper(Context context)
	{
		// The static name and version are read here, so setter calls made later do not affect this
		// instance.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs each stored statement in list order, only when the database is first created; if no
		// list is set, it creates no tables.
		if(create_table_sql != null && create_table_sql.size() > 0)
		{
			for(String sql: create_table_sql)
			{
				db.execSQL(sql);
			}

		}
	}

	/**版本升级时调用，当前不做处理*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void setName(String name)
	{
		MyDatabaseHelper.name = name;
	}

	public static void setVersion(int version)
	{
		MyDatabaseHelper.version = version;
	}

	public static void setCreate_table_sql(ArrayList<String> create_table_sql)
	{
		MyDatabaseHelper.create_table_sql = create_table_sql;
	}

}
