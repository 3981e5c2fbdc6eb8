/*
 * Looks up universities and their departments in a SQLite database opened through
 * JobDBManager.openDatabase, turning each row into a map from column name to string value via
 * getDateList. Every query method opens the database, reads all rows, then closes the cursor and
 * database before returning, so nothing stays open between calls. getCollageDataByName chains two
 * lookups: an exact name match in Univs for its UnivsID, then the departments with that id.
 */
package com.dl.rice.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolDatabaseUtils {
	private Context mContext;

	public SchoolDatabaseUtils(Context context) {
		mContext = context;
	}

	/**
	 * 查询学校信息 模糊匹配 不区分省份的
	 * 
	 * @param like
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getSchoolData(String like) {
		List<Map<String, Object>> cont = null;
		SQLiteDatabase database = JobDBManager.openDatabase(mContext);
		Cursor cursor = database.query("Univs", null,
				"UnivsName like ?", new String[] { "%" + like + "%" }, null,
				null, "UnivsName asc");
		if (cursor != null)
			cont = getDateList(cursor);
		cursor.close();
		database.close();
		return cont;
	}

	/**
	 * 查询学校信息
	 * 
	 * @param name
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getSchoolDataByName(String name) {
		List<Map<String, Object>> cont = null;
		SQLiteDatabase database = JobDBManager.openDatabase(mContext);
		Cursor cursor = database.query("Univs", null,
				"UnivsName = ?", new String[] { String.valueOf(name) }, null,
				null, "UnivsName asc");
		if (cursor != null)
			cont = getDateList(cursor);
		cursor.close();
		database.close();
		return cont;
	}

	/**
	 * 获取数据
	 * 
	 * @param cursor
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getDateList(Cursor cursor) {
		List<Map<String, Object>> cont = new ArrayList<Map<String, Object>>();
		int i = 0;
		while (cursor.moveToPosition(i)) {
			Map<String, Object> map = new HashMap<String, Object>();
			i++;
			for (int in = 0; in < cursor.getColumnCount(); in++) {
				map.put(cursor.getColumnName(in), cursor.getString(in));
			}
			cont.add(map);
		}
		return cont;

	}

	/**
	 * ID根据学校id获取学院
	 * 
	 * @param id
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getCollageDataById(String id) {
		List<Map<String, Object>> cont = null;
		SQLiteDatabase database = JobDBManager.openDatabase(mContext);
		Cursor cursor = database.query("T_UnivsDep", null,
				"UnivsID=?", new String[] { id }, null, null, "DepName asc");
		if (cursor != null)
			cont = getDateList(cursor);
		cursor.close();
		database.close();
		return cont ;
	}
	/**
	 * 根据学校名字获取学院
	 * 
	 * @param name
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getCollageDataByName(String name) {
		List<Map<String, Object>> cont = null;
		// The name must match a school exactly. With no match there are no colleges; with several,
		// the first returned is used.
		List<Map<String, Object>> schools = getSchoolDataByName(name);
		if (schools.isEmpty())
			return schools;
		// getDateList stores strings, so toString yields the id as text for the department query.
		String id = schools.get(0).get("UnivsID").toString();
		SQLiteDatabase database = JobDBManager.openDatabase(mContext);
		Cursor cursor = database.query("T_UnivsDep", null,
				"UnivsID=?", new String[] { id }, null, null, "DepName asc");
		if (cursor != null)
			cont = getDateList(cursor);
		cursor.close();
		database.close();
		return cont ;
	}
}
