/*
 * Defines a background load in two steps: the loader calls doInBackground off the UI thread and
 * then hands the returned Bundle to doInUI on the UI thread, while doReset is for cleanup.
 * SimpleMyLoadListener reads a path from the bundle and stores the fetched text back in the same
 * bundle.
 */
package com.my.listener;

import android.content.Context;
import android.os.Bundle;

import com.my.http.MyUrlConnection;
import com.my.util.MyCache;
import com.my.util.MyTools;

/**1:默认采用AsyncTask的后台处理，MyAsyncTaskLoader的后台处理，2:根据需求选择更改doInBackground和doReset函数*/
public interface MyLoadListener
{
	/**UI线程更新UI*/
	public void doInUI(int asyncTag, Bundle data);
	/**在独立线程中运行耗时操作 如:网络请求、文件读写等;*/
	public Bundle doInBackground(int asyncTag, Bundle data);
	/**回收，在AsyncTask中暂不调用*/
	public void doReset(int asyncTag, Bundle data);
	
	public static class SimpleMyLoadListener implements MyLoadListener
	{
		private Context context;
		
		public SimpleMyLoadListener(Context context)
		{
			this.context = context;
		}
		
		@Override
		public void doInUI(int asyncTag, Bundle data)
		{
		}
		
		@Override
		public Bundle doInBackground(int asyncTag, Bundle data)
		{
			String path = data.getString("my_path");
			try
			{
				if (path != null)
				{
					// A cacheMode of 0 reads the cache first and 1 defers to MyCache's timed
					// lookup; an absent entry (-1) or any other value goes straight to the
					// network.
					int cache_mode = data.getInt("cacheMode", -1);
					String responseData;
					if (cache_mode == 0)
					{
						/**直接读缓存，没有就存*/
						responseData = MyCache.getStrDataFromCaches(path);
						if (responseData == null)
						{
							responseData = MyCache.getStrDataFromSDOrIntenet(context, path, "POST");
						}
					}
					else if (cache_mode == 1)
					{
						/**先判断更新时间，没有或过时就走下载，或直接读缓存*/
						responseData = MyCache.getStrDataFromIntent(context, path, "POST");
					}
					else
					{
						responseData = MyUrlConnection.getConnectionStr(context, path);
					}
					data.putString("responseData", responseData);
				}
			}
			catch (Exception e)
			{
				MyTools.writeLog(e);
			}
			// The request bundle itself is returned, and after an exception its responseData entry
			// is simply absent.
			return data;
		}
		
		@Override
		public void doReset(int asyncTag, Bundle data)
		{
			
		}
	}
}
