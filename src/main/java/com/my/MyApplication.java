/*
 * Reads flags from the manifest's application meta-data at start-up and copies them into MyTools'
 * static fields before calling MyTools.initData. A missing meta-data block is replaced with an
 * empty Bundle, so every read falls back to its default: false for the flags, 15 for expired and
 * null for product. A null product is only logged, and any exception during start-up is only
 * logged too.
 */
package com.my;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.my.util.MyTools;

public class MyApplication extends Application
{
	public boolean qa;
	public boolean log;
	public boolean local;
	public int expired = 15;
	public String product = "";

	@Override
	public void onCreate()
	{
		super.onCreate();
		MyTools.packageName = getPackageName();
		try
		{
			ApplicationInfo app = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (app != null)
			{
				if (app.metaData == null)
				{
					app.metaData = new Bundle();
				}
				qa = app.metaData.getBoolean("qa");
				log = app.metaData.getBoolean("log");
				local = app.metaData.getBoolean("local");
				expired = app.metaData.getInt("expired", 15);
				product = app.metaData.getString("product");
				if (product == null)
				{
					MyTools.writeLog("请在manifest文件中配置 product 属性");
				}
				initTool();
				MyTools.initData(this);
			}

		} catch (Exception e)
		{
			MyTools.writeLog(e);
		}

	}

	private void initTool()
	{
		MyTools.qa = qa;
		MyTools.log = log;
		MyTools.local = local;
		MyTools.expired = expired;
		MyTools.product = product;
	}

}
