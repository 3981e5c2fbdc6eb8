/*
 * Bound service that downloads an APK: the binder hands the service instance to the caller, which
 * then calls downAPk with the url and the expected byte count. downAPk builds an ongoing
 * notification from a RemoteViews layout and copies the stream to a file in a background
 * AsyncTask. Percent updates go back to the notification on the main thread. When the task ends,
 * the notification is cancelled and either the installer opens on the file or a failure toast
 * appears.
 */
package com.dl.rice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dl.rice.R;
import com.my.http.MyUrlConnection;
import com.my.util.MyTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载新版本安装包，通知栏显示进度，完成后打开安装界面
 */
public class DownloadService extends Service {
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL = "download";
	private final IBinder binder = new LocalBinder();

	/**
	 * The binder returns the enclosing service itself, so a caller in the same process can call
	 * downAPk directly.
	 */
	public class LocalBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**下载url，size为文件字节数*/
	public void downAPk(final String url, final int size) {
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist from Android O on, and the channel must be registered before
		// a notification that names it is posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
		// The progress bar and percent text live in these RemoteViews; each update changes them
		// and posts the builder's notification again under the same id.
		final RemoteViews views = new RemoteViews(getPackageName(), R.layout.my_notify);
		views.setTextViewText(R.id.my_notify_name_tv, "正在下载新版本");
		final Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setContent(views).setOngoing(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(CHANNEL);
		}
		new AsyncTask<Void, Integer, File>() {
			@Override
			protected File doInBackground(Void... params) {
				// The target path is fixed, so each download overwrites the previous file of the
				// same name.
				File file = new File(MyTools.getDataPath(), MyTools.product + ".apk");
				try {
					InputStream is = MyUrlConnection.getInputStream(DownloadService.this, url, "GET");
					OutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					// shown starts at -1 so that the first chunk always posts progress, even at
					// 0%.
					int len, done = 0, shown = -1;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						done += len;
						// Multiplied as a long so large byte counts do not overflow, e.g. 30000000
						// of 60000000 bytes gives 50; without a positive size the bar stays at 0.
						int progress = size > 0 ? (int) (done * 100L / size) : 0;
						// Posts only when the whole percent changes, so a download makes about 101
						// notification updates instead of one per 4 KB read.
						if (progress != shown) {
							shown = progress;
							publishProgress(progress);
						}
					}
					is.close();
					os.close();
					return file;
				} catch (Exception e) {
					MyTools.writeLog(e);
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				views.setProgressBar(R.id.my_notify_pro_prb, 100, values[0], false);
				views.setTextViewText(R.id.my_notify_pro_tv, values[0] + "%");
				manager.notify(NOTIFY_ID, builder.build());
			}

			@Override
			protected void onPostExecute(File file) {
				// Runs on the main thread after the background work; a null file means the copy
				// threw and was logged.
				manager.cancel(NOTIFY_ID);
				if (file != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// A service has no activity task of its own, so the new-task flag is needed to
					// start the installer from here.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Toast.makeText(DownloadService.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
