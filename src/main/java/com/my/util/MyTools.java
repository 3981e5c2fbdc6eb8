/*
 * Static helpers shared across the app. They hold global flags and screen metrics, logging gated
 * on the log flag, and file helpers under an external-storage directory. They also cover MD5
 * naming, Gson parsing, reflection lookups and asynchronous image loading. initData should run
 * before code that reads the MyConst metrics, such as hpx2otherpx. The image loader keeps bitmaps
 * in a shared CacheMap of SoftReferences keyed by URL.
 */
package com.my.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.my.consts.MyConst;
import com.my.http.MyUrlConnection;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.Map;

public class MyTools
{
	public static boolean qa;
	public static boolean log;
	public static boolean local;
	/**缓存有效时间（分钟）*/
	public static int expired = 15;
	public static String product = "";
	public static String packageName;

	/**
	 * Values are SoftReferences, so the garbage collector may clear a bitmap; readers must check
	 * ref.get() as well as ref.
	 */
	private static CacheMap<Bitmap> imageCache = new CacheMap<Bitmap>(30);

	public static void initData(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		MyConst.density = dm.density;
		MyConst.densityDip = dm.densityDpi;
		MyConst.width = dm.widthPixels;
		MyConst.height = dm.heightPixels;
		try
		{
			// If the package lookup fails, the error is only logged and MyConst.ver keeps its
			// previous value.
			MyConst.ver = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e)
		{
			writeLog(e);
		}
	}

	public static void writeLog(String msg)
	{
		if (log && msg != null)
		{
			Log.i(MyConst.TAG, msg);
		}
	}

	public static void writeLog(Throwable e)
	{
		if (log && e != null)
		{
			Log.e(MyConst.TAG, e.toString(), e);
		}
	}

	/**外部存储上的数据目录*/
	public static String getDataPath()
	{
		File dir = new File(Environment.getExternalStorageDirectory(), MyConst.TAG);
		// Creates the directory on every call, so callers get an existing path without creating it
		// themselves.
		dir.mkdirs();
		return dir.getPath();
	}

	public static void writeFile(String fileName, byte[] data)
	{
		writeFile(fileName, new ByteArrayInputStream(data));
	}

	public static void writeFile(String fileName, InputStream is)
	{
		File file = new File(fileName);
		// Creates missing parent directories so the FileOutputStream can open the file.
		file.getParentFile().mkdirs();
		try
		{
			inputStreamToOutput(is, new FileOutputStream(file));
		} catch (IOException e)
		{
			writeLog(e);
		}
	}

	/**复制后关闭两个流*/
	public static void inputStreamToOutput(InputStream is, OutputStream os) throws IOException
	{
		try
		{
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, len);
			}
		} finally
		{
			is.close();
			os.close();
		}
	}

	/**删除文件，或目录及其内容*/
	public static void clearFile(File file)
	{
		File[] files = file.listFiles();
		if (files != null)
		{
			// Deletes children first, because File.delete fails on a non-empty directory;
			// listFiles returns null for plain files, which ends the recursion.
			for (File f : files)
			{
				clearFile(f);
			}
		}
		file.delete();
	}

	/**每项作为String extra放入intent*/
	public static void mapToIntent(Map<String, ?> map, Intent intent)
	{
		for (Map.Entry<String, ?> entry : map.entrySet())
		{
			Object value = entry.getValue();
			// A null value is still put, as a null String extra, so the key exists in the Intent.
			intent.putExtra(entry.getKey(), value == null ? null : value.toString());
		}
	}

	public static String getMd5(String str)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				// Masks each byte to 0 to 255 and pads it to two lowercase hex digits, giving 32
				// characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e)
		{
			writeLog(e);
			return "";
		}
	}

	/**JSON转bean，null或格式错误返回null*/
	public static <T> T getJsonDataToBean(String json, Class<T> clz)
	{
		try
		{
			return json == null ? null : new Gson().fromJson(json, clz);
		} catch (Exception e)
		{
			writeLog(e);
			return null;
		}
	}

	/**后台加载url的图片，加载中和失败时显示defaultRes*/
	public static void setImageView(final String url, final ImageView v, int defaultRes)
	{
		// A cache hit sets the bitmap synchronously and starts no task.
		SoftReference<Bitmap> ref = imageCache.get(url);
		if (ref != null && ref.get() != null)
		{
			v.setImageBitmap(ref.get());
			return;
		}
		if (defaultRes != 0)
		{
			v.setImageResource(defaultRes);
		}
		// Runs on THREAD_POOL_EXECUTOR so several images load in parallel rather than one at a
		// time on the serial executor.
		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... params)
			{
				try
				{
					return BitmapFactory.decodeStream(MyUrlConnection.getInputStream(
							v.getContext(), url, "GET"));
				} catch (Exception e)
				{
					writeLog(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				// On failure the default image stays, and nothing is cached, so a later call
				// retries the URL.
				if (bitmap != null)
				{
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
					v.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**hdpi下的像素值换算为本机像素*/
	public static int hpx2otherpx(int px)
	{
		// Scales from the hdpi density of 1.5 and rounds by adding 0.5 before truncating. For
		// example, 30 px at density 3.0 gives 30 × 3 / 1.5 + 0.5 = 60.5, which truncates to 60.
		return (int) (px * MyConst.density / 1.5f + 0.5f);
	}

	/**className类中名为fieldName的静态int值*/
	public static int getFieldValue(String className, String fieldName)
	{
		try
		{
			// getInt(null) works only for a static field; any lookup or access failure is logged
			// and gives 0.
			return Class.forName(className).getField(fieldName).getInt(null);
		} catch (Exception e)
		{
			writeLog(e);
			return 0;
		}
	}
}
