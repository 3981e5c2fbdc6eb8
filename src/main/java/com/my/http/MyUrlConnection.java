/*
 * Fetches an HTTP response as a UTF-8 string. getInputStream first checks the active network and
 * throws if there is none. It then opens the connection with 30-second connect and read timeouts
 * and throws if the status is anything other than 200. getConnectionStr drains that stream into
 * memory and closes it, defaulting the method to POST.
 */
package com.my.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.my.excption.HttpServiceErrorException;
import com.my.excption.NoNetworkActivityException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyUrlConnection
{
	/**
	 * Thirty seconds in milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public static String getConnectionStr(Context ctx, String path)
			throws NoNetworkActivityException, HttpServiceErrorException, IOException
	{
		return getConnectionStr(ctx, path, "POST");
	}

	public static String getConnectionStr(Context ctx, String path, String method)
			throws NoNetworkActivityException, HttpServiceErrorException, IOException
	{
		InputStream is = getInputStream(ctx, path, method);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try
		{
			// The whole body is buffered before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			while ((len = is.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
		} finally
		{
			// Closes the stream in finally, so a failed read does not leave it open.
			is.close();
		}
		return out.toString("UTF-8");
	}

	/**无网络抛NoNetworkActivityException，状态码非200抛HttpServiceErrorException*/
	public static InputStream getInputStream(Context ctx, String url, String method)
			throws NoNetworkActivityException, HttpServiceErrorException, IOException
	{
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			throw new NoNetworkActivityException("没有可用的网络");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		// getResponseCode sends the request, so the method and timeouts must be set before this
		// line.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
		{
			conn.disconnect();
			throw new HttpServiceErrorException("服务器返回" + code);
		}
		return conn.getInputStream();
	}
}
