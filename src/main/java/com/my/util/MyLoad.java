/*
 * Runs a MyLoadListener's doInBackground on an AsyncTask thread and passes the result to doInUI on
 * the UI thread. The load overloads differ only in how they build the request bundle.
 */
package com.my.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.my.consts.MyConst;
import com.my.listener.MyLoadListener;

public class MyLoad
{
	private static MyLoad load;
	private MyLoadListener listener;
	
	private MyLoad()
	{
		
	}
	
	/**共享单例，每次调用都会替换监听器*/
	public static synchronized MyLoad getInstance(MyLoadListener listener)
	{
		if (load == null)
		{
			load = new MyLoad();
		}
		load.listener = listener;
		return load;
	}
	
	public static MyLoad getAloneInstance(MyLoadListener listener)
	{
		MyLoad load = new MyLoad();
		load.listener = listener;
		return load;
	}
	
	/**在独立线程中运行耗时操作 如:网络请求、文件读写等;*/
	public void load(Bundle data)
	{
		Bundle b = data != null ? data: new Bundle();
		// The task reads the listener field when it runs, so a later getInstance or setListener
		// call redirects the results of a load already started.
		new AsyncTask<Bundle, Integer, Bundle>()
		{
			@Override
			protected Bundle doInBackground(Bundle... params)
			{
				Bundle b = params[0];
				return listener != null ? listener.doInBackground(b.getInt(MyConst.LOAD_TAG, -1), b):null;
			}
			
			protected void onPostExecute(Bundle result) 
			{
				if (listener != null)
				{
					// The tag comes from the result, or from the request when the result is null,
					// and in that case doInUI receives a null bundle.
					listener.doInUI((result != null ? result : b).getInt(MyConst.LOAD_TAG, -1), result);
				}
			}
		}.execute(b);
	}
	
	public void load(String path)
	{
		Bundle b=new Bundle();
		b.putString("my_path", path);
		load(b);
	}
	
	public void load(Context context,String path,int cache_mode)
	{
		Bundle b=new Bundle();
		b.putString("my_path", path);
		b.putInt("cacheMode", cache_mode);
		load(b);
	}
	
	public void load(Context context,Bundle data,int cache_mode)
	{
		data.putInt("cacheMode", cache_mode);
		load(data);
	}
	
	public void setListener(MyLoadListener listener)
	{
		this.listener = listener;
	}
}
