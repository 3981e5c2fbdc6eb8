/*
 * Provides one shared handle to a bundled SQLite database, copying it out of a raw resource on
 * first use and reopening it whenever the cached handle is closed.
 */
package com.dl.rice.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dl.rice.R;
import com.my.util.MyTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class JobDBManager {
	
    private static SQLiteDatabase database;
    private static String path = MyTools.getDataPath()+"/data";
    private static String name = "school.db";

    public static SQLiteDatabase openDatabase(Context context) {
    	// closeDB leaves the field non-null, so the isOpen check is what triggers a reopen after a
    	// close.
    	if(database==null||!database.isOpen()){
    		database = openDatabase(context, path+"/"+name);
    	}
        return database;
    }

    private static SQLiteDatabase openDatabase(Context context, String dbfile) {
    	SQLiteDatabase database = null;
        try {
            if (!(new File(dbfile).exists())) {//判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库 
            	File file = new File(path);
            	file.mkdirs();
                InputStream is = context.getResources().openRawResource(R.raw.school); //欲导入的数据库 
                FileOutputStream fos = new FileOutputStream(dbfile); 
                MyTools.inputStreamToOutput(is, fos);
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null); 
        } catch (Exception e) {
            e.printStackTrace();
            new File(dbfile).delete();//导入或打开失败时删掉不完整的副本，下次重新导入
        } 
        // Returns null when copying or opening failed; the public overload then caches null and
        // retries on the next call.
        return database;
    }

    public static void closeDB(){
    	if(database!=null){
    		try {
				database.close();
			} catch (Exception e) {
				MyTools.writeLog(e);
			}
    	}
    }
}
