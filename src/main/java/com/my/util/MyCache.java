/*
 * A cache of string responses, stored one file per request path under the data directory.
 * getStrDataFromNet fetches through MyUrlConnection and writes the result to the cache.
 * getStrDataFromSDOrIntenet prefers any cached copy, whatever its age. getStrDataFromIntent uses
 * the cache only while the file is younger than MyTools.expired minutes.
 */
package com.my.util;

import android.content.Context;

import com.my.consts.MyConst;
import com.my.excption.HttpServiceErrorException;
import com.my.excption.NoNetworkActivityException;
import com.my.http.MyUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**按请求路径缓存字符串数据，文件名为路径的MD5加MyConst.string_postfix*/
public class MyCache
{
	private static File getCacheFile(String path)
	{
		return new File(MyTools.getDataPath() + MyConst.CACHEDIR, MyTools.getMd5(path)
				+ MyConst.string_postfix);
	}

	/**缓存中的数据，没有返回null*/
	public static String getStrDataFromCaches(String path)
	{
		File file = getCacheFile(path);
		// A missing file means no cache; read errors are logged and also give null, so callers see
		// a single miss value.
		if (!file.exists())
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MyTools.inputStreamToOutput(new FileInputStream(file), out);
			return out.toString("UTF-8");
		} catch (IOException e)
		{
			MyTools.writeLog(e);
			return null;
		}
	}

	/**有缓存读缓存，没有则从网络获取并保存*/
	public static String getStrDataFromSDOrIntenet(Context ctx, String path, String method)
			throws NoNetworkActivityException, HttpServiceErrorException, IOException
	{
		String data = getStrDataFromCaches(path);
		return data != null ? data : getStrDataFromNet(ctx, path, method);
	}

	/**没有缓存或缓存超过MyTools.expired分钟则从网络获取，否则读缓存*/
	public static String getStrDataFromIntent(Context ctx, String path, String method)
			throws NoNetworkActivityException, HttpServiceErrorException, IOException
	{
		File file = getCacheFile(path);
		// With the default of 15 minutes the limit is 900000 ms. A file modified 10 minutes ago
		// (600000 ms) is read from the cache; one modified 20 minutes ago is fetched again.
		if (file.exists()
				&& System.currentTimeMillis() - file.lastModified() < MyTools.expired * 60 * 1000L)
		{
			String data = getStrDataFromCaches(path);
			// A file that exists but cannot be read falls through to the network instead of
			// returning null.
			if (data != null)
			{
				return data;
			}
		}
		return getStrDataFromNet(ctx, path, method);
	}

	private static String getStrDataFromNet(Context ctx, String path, String method)
			throws NoNetworkActivityException, HttpServiceErrorException, IOException
	{
		// Network and HTTP errors propagate before anything is written, so a failed fetch leaves
		// any older cache file untouched.
		String data = MyUrlConnection.getConnectionStr(ctx, path, method);
		// writeFile logs and swallows its own I/O errors, so the fetched data is returned even
		// when caching it fails.
		MyTools.writeFile(getCacheFile(path).getPath(),
				new ByteArrayInputStream(data.getBytes("UTF-8")));
		return data;
	}
}
