/*
 * Runs one background job per call: load() starts a new AsyncTask whose worker-thread step calls
 * the listener's doInBack, and the Bundle it returns is handed to doInFront on the UI thread. Each
 * getAloneInstance call makes a fresh loader bound to one listener.
 */
package com.dl.ys_android_tool.http;

import android.os.AsyncTask;
import android.os.Bundle;

public class YHttpLoad
{
	private YHttpLoadListener listener;

	public static YHttpLoad getAloneInstance(YHttpLoadListener listener)
	{
		YHttpLoad load = new YHttpLoad();
		load.listener = listener;
		return load;
	}

	/**
	 * 加载数据
	 * 
	 * @param bundle 请求参数
	 */
	public void load(Bundle bundle)
	{
		new AsyncTask<Bundle, Integer, Bundle>()
		{
			protected Bundle doInBackground(Bundle... params)
			{
				Bundle result = null;
				if (listener != null)
				{
					result = listener.doInBack(params[0]);
				}
				return result;
			}

			protected void onPostExecute(Bundle result)
			{
				super.onPostExecute(result);
				listener.doInFront(result);
			}
		}.execute(bundle);
	}

}
