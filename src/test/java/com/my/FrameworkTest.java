/*
 * Robolectric tests of the com.my framework on a stub server: BaseActivity.loadData and its
 * call-backs, MyLoad caching modes, MyProgressDialog, CheckUpdate, MyWebViewActivity's page
 * bridge, the bean and cursor adapters, MyDialog, MyDatabaseHelper, MyAsyncTaskLoader, PlaySound
 * and CacheMap. Host is the activity under test and records every call-back in got, which got(n)
 * waits on. The static host helper uploads bytes to the stub server and returns the URL that
 * serves them, so update files and adapter pictures come from the network like real data.
 */
package com.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl.rice.Screens;
import com.dl.rice.bean.RootBean;
import com.my.adapters.MyBeanAdapter;
import com.my.adapters.MyCursorAdapter;
import com.my.annotation.AdapterAnnotation;
import com.my.bean.AdapterBean;
import com.my.consts.MyConst;
import com.my.dialog.MyDialog;
import com.my.dialog.MyProgressDialog;
import com.my.listener.MyDialogOnClickListener;
import com.my.listener.MyLoadListener;
import com.my.service.CheckUpdate;
import com.my.service.MyAsyncTaskLoader;
import com.my.util.CacheMap;
import com.my.util.MyDatabaseHelper;
import com.my.util.MyLoad;
import com.my.util.MyTools;
import com.my.util.PlaySound;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The framework's calls (com.my). */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	static final String API = "http://203.0.113.10/api/";

	/** A screen of a framework user: loadData's call-backs and the dialog buttons. */
	public static class Host extends BaseActivity {
		final ArrayList<Object> got = new ArrayList<>();

		void rootResponse(RootBean bean) {
			got.add(bean);
		}

		void counted(Bundle data) {
			got.add(data.getString("responseData"));
		}

		@Override
		public void OnDialog_button2(Bundle bundle) {
			// Records which alert tag the second button carried, so tests can tell dialogs apart.
			got.add("2:" + bundle.getInt(MyConst.ALERT_TAG));
		}
	}

	public static class Web extends MyWebViewActivity {
		WebView view;

		@Override
		protected void onCreate(Bundle state) {
			// The web view is set before super.onCreate, which loads the intent's path into it, as
			// the test checks.
			setContentView(view = new WebView(this));
			super.onCreate(state);
		}

		public void setTitleText(String title) {}

		public WebView getWebView() { return view; }

		public void handleUrl(WebView view, String url) {}
	}

	/**
	 * The class annotation gives the row layout; each field annotation names the view its value is
	 * bound to, and image holds a picture URL or null.
	 */
	@AdapterAnnotation(itemLayout = android.R.layout.activity_list_item)
	static class Row implements AdapterBean {
		@AdapterAnnotation(toID = android.R.id.text1)
		String name;
		@AdapterAnnotation(toID = android.R.id.icon)
		String image;

		Row(String name, String image) {
			this.name = name;
			this.image = image;
		}
	}

	private Host host;

	@Before
	public void setUp() {
		Screens.server();
		host = Robolectric.buildActivity(Host.class).setup().get();
	}

	/** Puts data on the stub server (an upload of user 1) and returns the URL that serves it. */
	private static String host(String name, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(API + "upimg?userid=1").openConnection();
		c.setDoOutput(true);
		// The boundary named here must match the --b markers written below, or the server cannot
		// split the form.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			out.write("\r\n--b--\r\n".getBytes("UTF-8"));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("headpicurl");
	}

	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank w×h PNG with the desktop ImageIO of the test JVM; distinct widths let
		// width() tell which picture a row shows.
		ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void loadDataCallsBackTheBeansResponseMethodBehindTheProgressDialog() {
		host.loadData(RootBean.class, API + "getprov");
		MyProgressDialog dialog = (MyProgressDialog) ShadowDialog.getLatestDialog();
		// The message and animation are applied only when the window gets focus, which Robolectric
		// does not deliver by itself.
		dialog.onWindowFocusChanged(true); // as its window gets the focus
		assertEquals("数据加载中,请稍候...", ((TextView) dialog.findViewById(R.id.progress_message_id)).getText().toString());
		assertTrue(((AnimationDrawable) ((ImageView) dialog.findViewById(R.id.progress_image_id)).getDrawable()).isRunning());
		assertTrue(dialog.isShowing());
		MyProgressDialog first = MyProgressDialog.createDialog(host, -1, -1);
		// Two dialogs exist at once, and only the first one's message changes; this checks that
		// each dialog updates its own views.
		MyProgressDialog.createDialog(host, -1, -1);
		first.setProgressDialogMessage("第一个");
		first.onWindowFocusChanged(true); // the first of two gets the focus: its own views change
		assertEquals("第一个", ((TextView) first.findViewById(R.id.progress_message_id)).getText().toString());
		got(1);
		assertEquals("0000", ((RootBean) host.got.get(0)).getRespCode());
		// The progress dialog closes once the response is delivered.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cacheModesKeepTheCopyWithinExpiredMinutes() throws Exception {
		String url = API + "getreadmessage?userid=1";
		String before = Screens.api("getreadmessage?userid=1");
		MyLoadListener listener = new MyLoadListener.SimpleMyLoadListener(host) {
			@Override
			public void doInUI(int tag, Bundle data) {
				host.got.add(data.getString("responseData"));
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("my_path", url);
		// Tag 0 loads from the network and stores a copy, so the first result is the old answer.
		MyLoad.getAloneInstance(listener).load(host, bundle, 0); // no copy yet: network, stored
		got(1);
		// Sending a message changes what the server answers, so before and after differ and show
		// where each later result came from.
		StubServer.start().sendMessage("1", "t", "new");
		String after = Screens.api("getreadmessage?userid=1");
		Bundle mode1 = host.getBundle(url, "counted");
		mode1.putInt("cacheMode", 1);
		// cacheMode 1 accepts a copy younger than MyTools.expired minutes; the copy was just
		// written, so the old answer returns.
		host.loadData(mode1); // a fresh copy
		got(2);
		File[] copies = new File(MyTools.getDataPath() + MyConst.CACHEDIR).listFiles();
		assertEquals(1, copies.length);
		// Ages the only copy past the limit: with expired at 30, for instance, it is dated 31
		// minutes back.
		copies[0].setLastModified(System.currentTimeMillis() - (MyTools.expired + 1) * 60000L);
		Bundle mode0 = host.getBundle(url, "counted");
		mode0.putInt("cacheMode", 0);
		host.loadData(mode0); // mode 0 takes any copy
		got(3);
		// Mode 1 with an aged copy goes to the network and gets the new answer.
		MyLoad.getAloneInstance(listener).load(host, url, 1); // an old copy: network
		got(4);
		assertEquals(Arrays.asList(before, before, before, after), host.got);
		assertFalse(before.equals(after));
		MyLoad.getAloneInstance(new MyLoadListener.SimpleMyLoadListener(host) {
			@Override
			public Bundle doInBackground(int tag, Bundle data) {
				// A null result still reaches doInUI, as null data under the same tag.
				return null; // no result
			}

			@Override
			public void doInUI(int tag, Bundle data) {
				host.got.add(tag + ":" + data);
			}
		}).load(host.getBundle(5));
		got(5);
		assertEquals("5:null", host.got.get(4));
	}

	@Test
	public void checkUpdateDownloadsTheNewVersionOrSaysNoUpdate() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject upgrade = new JSONObject(Screens.api("upgrade"));
		// The served JSON says an update exists and points at the real upgrade file.
		String newer = host("u.json", ("{\"upgrade\":\"true\",\"version\":\"2.0\",\"upgrade_url\":\"" + upgrade.getString("url")
				+ "\"}").getBytes("UTF-8"));
		String same = host("n.json", "{\"upgrade\":\"false\",\"version\":\"1.0\"}".getBytes("UTF-8"));
		ArrayList<String> none = new ArrayList<>();
		class Check extends CheckUpdate {
			Check() {
				super(host);
			}

			public void noUpdate() {
				none.add("none");
			}

			public void doReset(int tag, Bundle data) {}
		}
		// A "false" upgrade flag calls noUpdate and shows no dialog.
		new Check().check(same);
		Screens.waitFor("noUpdate", () -> none.size() == 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// This update points at a file the server lacks.
		String gone = host("g.json", "{\"upgrade\":\"true\",\"version\":\"2.0\",\"upgrade_url\":\"http://203.0.113.10/gone.apk\"}".getBytes("UTF-8"));
		new Check().check(gone); // an optional update whose download fails: the app goes on
		Screens.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the failed download, noUpdate still runs, the failure toast shows, the activity
		// stays open and the progress dialog is closed.
		Screens.waitFor("noUpdate", () -> none.size() == 2);
		assertEquals("下载失败,请检查SD卡状态或网络连接！", Screens.toast());
		assertFalse(host.isFinishing());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog(); // its progress dialog
		assertFalse(failed.isShowing());

		new Check().check(newer);
		Screens.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != failed);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message includes the new version from the JSON.
		assertEquals("发现新版本2.0，请更新！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clicking downloads the file, starts the package installer on it, then finishes the host
		// and kills the process; the file's length must equal the advertised size.
		Screens.waitFor("the download", host::isFinishing);
		Intent install = shadowOf(host).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Integer.parseInt(upgrade.getString("size")), new File(install.getData().getPath()).length());
		assertTrue(host.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void webViewPageGetsSetDataFromTheNetworkThenFromItsCache() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Web.class).putExtra("path", API + "getprov");
		Web web = Robolectric.buildActivity(Web.class, intent).setup().get();
		assertEquals(API + "getprov", shadowOf(web.view).getLastLoadedUrl());
		String setData = "javascript:setData(" + JSONObject.quote(Screens.api("getcity?provid=12")) + ")";
		// Fetches the URL and passes the answer to the page as a JSON-quoted argument of setData.
		web.getData(API + "getcity?provid=12", true);
		Screens.waitFor("setData", () -> shadowOf(web.view).getLastLoadedUrl().startsWith("javascript"));
		assertEquals(setData, shadowOf(web.view).getLastLoadedUrl());
		web.view.loadUrl("about:blank");
		// The second call is checked without waiting, so the page's stored copy is used
		// synchronously instead of the network.
		web.getData(API + "getcity?provid=12", true); // the page's copy, at once
		assertEquals(setData, shadowOf(web.view).getLastLoadedUrl());
		android.webkit.WebViewClient client = shadowOf(web.view).getWebViewClient();
		client.shouldOverrideUrlLoading(web.view, API + "getcity?provid=1"); // a link on the page's own host
		assertEquals(API + "getcity?provid=1", shadowOf(web.view).getLastLoadedUrl());
		// A different host is not loaded in the view; it starts an outside activity with the URL
		// as its data.
		client.shouldOverrideUrlLoading(web.view, "http://example.com/"); // another site opens outside the bridge
		assertEquals(API + "getcity?provid=1", shadowOf(web.view).getLastLoadedUrl());
		assertEquals("http://example.com/", shadowOf(web).getNextStartedActivity().getDataString());
	}

	@Test
	public void adaptersBindRowsAndImagesByUrl() throws Exception {
		String url = host("row.png", png(7, 5)) + "?adapter"; // a URL no other test shows
		FrameLayout parent = new FrameLayout(host);
		MyBeanAdapter beans = new MyBeanAdapter(host, Arrays.asList(new Row("司机", url), new Row("无图", null)));
		// The default drawable shows at once, before the picture arrives, and stays for a row
		// whose image is null.
		beans.setDefulatDrawableId(android.R.drawable.ic_delete);
		View row = beans.getView(0, null, parent);
		View empty = beans.getView(1, null, parent);
		assertEquals("司机", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		ImageView image = (ImageView) row.findViewById(android.R.id.icon);
		assertEquals(android.R.drawable.ic_delete, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(android.R.drawable.ic_delete,
				shadowOf(((ImageView) empty.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());

		String url2 = host("cur.png", png(3, 4)) + "?adapter";
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "img" });
		cursor.addRow(new Object[] { 1, "网址", url2 });
		// A string column is treated as a URL and loaded later, while a blob column is decoded at
		// once; the 6-wide picture is there before any wait.
		cursor.addRow(new Object[] { 2, "字节", png(6, 2) });
		MyCursorAdapter cursors = new MyCursorAdapter(host, cursor, android.R.layout.activity_list_item,
				new String[] { "name", "img" }, new int[] { android.R.id.text1, android.R.id.icon });
		View byUrl = cursors.getView(0, null, parent);
		View byBlob = cursors.getView(1, null, parent);
		assertEquals("网址", ((TextView) byUrl.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(6, width(byBlob));
		String url3 = host("path.png", png(8, 2)) + "?adapter";
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
		db.execSQL("create table pic(_id integer primary key, name text, img text)");
		db.execSQL("insert into pic(name, img) values(?, ?)", new Object[] { "路径", url3 });
		db.execSQL("insert into pic(name) values('无图')");
		MyCursorAdapter paths = new MyCursorAdapter(host, db.rawQuery("select * from pic", null), android.R.layout.activity_list_item,
				new String[] { "name", "img" }, new int[] { android.R.id.text1, android.R.id.icon });
		paths.setDef_image_id(android.R.drawable.ic_delete);
		View byPath = paths.getView(0, null, parent);
		// A recycled row whose image column is null must show the default, not the blob picture
		// the view held before.
		View none = paths.getView(1, byBlob, parent); // a recycled row: the default, not the last picture
		assertEquals(android.R.drawable.ic_delete,
				shadowOf(((ImageView) none.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
		ArrayList<Row> later = new ArrayList<>();
		// The adapter reads the list it was given, so items added afterwards show after
		// notifyDataSetChanged.
		MyBeanAdapter filled = new MyBeanAdapter(host, later); // empty at first, filled later
		later.add(new Row("后来", null));
		filled.notifyDataSetChanged();
		assertEquals("后来", ((TextView) filled.getView(0, null, parent).findViewById(android.R.id.text1)).getText().toString());
		// All three network pictures must eventually replace the defaults, each identified by its
		// width.
		Screens.waitFor("the images", () -> width(row) == 7 && width(byUrl) == 3 && width(byPath) == 8);
	}

	@Test
	public void dialogsCallBackWithTheirBundle() {
		// The host's two-button alert hides button3; pressing button2 calls the host back with tag
		// 7.
		host.showAlertDialog("删除吗？", 7);
		assertEquals(View.GONE, Screens.alert().findViewById(R.id.button3).getVisibility());
		Screens.press(R.id.button2);
		ArrayList<String> calls = new ArrayList<>();
		MyDialog dialog = new MyDialog(host, new MyDialogOnClickListener() {
			public void OnDialog_button1(Bundle b) {
				calls.add("1:" + b.getInt(MyConst.ALERT_TAG));
			}

			public void OnDialog_button2(Bundle b) {}

			public void onDialog_button3(Bundle b) {
				calls.add("3:" + b.getString("job"));
			}
		});
		// A one-button dialog gets a default title and hides button2; its bundle carries no tag,
		// so button1 reports 0.
		dialog.showAlertDialog("只有一个按钮");
		assertEquals("提示", ((TextView) Screens.alert().findViewById(R.id.alertTitle)).getText().toString());
		assertEquals(View.GONE, Screens.alert().findViewById(R.id.button2).getVisibility());
		Screens.press(R.id.button1);
		Bundle bundle = new Bundle();
		bundle.putString("job", "j1");
		// The bundle passed here is handed back to the button's call-back, which reads "job" from
		// it.
		dialog.showAlertDialog("标题", "三个按钮", "申请", "取消", "忽略", bundle);
		assertEquals("忽略", ((TextView) Screens.alert().findViewById(R.id.button3)).getText().toString());
		Screens.press(R.id.button3);
		// Passing 0 for a resource id hides that part: here the title and the second button.
		dialog.showAlertDialog(0, android.R.string.ok, android.R.string.yes, 0, 0, null); // 0 drops that part
		assertEquals(View.GONE, Screens.alert().findViewById(R.id.alertTitle).getVisibility());
		assertEquals(View.GONE, Screens.alert().findViewById(R.id.button2).getVisibility());
		assertEquals(Arrays.asList("2:7"), host.got);
		assertEquals(Arrays.asList("1:0", "3:j1"), calls);
	}

	@Test
	public void databaseHelperLoaderSoundAndCacheMap() throws Exception {
		// The name and create statements are static settings and must be set before the helper is
		// constructed.
		MyDatabaseHelper.setName("framework.db");
		MyDatabaseHelper.setCreate_table_sql(new ArrayList<>(Arrays.asList("create table note(id integer primary key, text text)")));
		android.database.sqlite.SQLiteDatabase db = new MyDatabaseHelper(host).getWritableDatabase();
		db.execSQL("insert into note(text) values(?)", new Object[] { "便签" });
		android.database.Cursor c = db.rawQuery("select text from note", null);
		assertTrue(c.moveToFirst());
		assertEquals("便签", c.getString(0));
		c.close();

		// loading signals that the slow background call has started, and stopped holds it there
		// until the test releases it.
		CountDownLatch loading = new CountDownLatch(1), stopped = new CountDownLatch(1);
		MyLoadListener slow = new MyLoadListener.SimpleMyLoadListener(host) {
			@Override
			public Bundle doInBackground(int tag, Bundle data) {
				loading.countDown();
				try {
					stopped.await();
				} catch (InterruptedException e) {}
				return host.doInBackground(tag, data);
			}
		};
		LoaderManager.LoaderCallbacks<Bundle> calls = new LoaderManager.LoaderCallbacks<Bundle>() {
			public Loader<Bundle> onCreateLoader(int id, Bundle args) {
				// Loader 4 runs the blocking listener; all others run the host's own background
				// work.
				return new MyAsyncTaskLoader(host, args, id == 4 ? slow : host);
			}

			public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
				host.doInUI(loader.getId(), data);
			}

			public void onLoaderReset(Loader<Bundle> loader) {}
		};
		host.getLoaderManger().initLoader(3, host.getBundle(API + "getprov", "counted"), calls);
		got(1);
		assertEquals("0000", MyTools.getJsonDataToBean((String) host.got.get(0), RootBean.class).getRespCode());
		ActivityController<Host> other = Robolectric.buildActivity(Host.class).setup();
		other.get().getLoaderManger().initLoader(4, host.getBundle(API + "getprov", "counted"), calls);
		loading.await();
		// The second activity is stopped while its load is blocked, then restarted. The load must
		// run again with its original request and deliver the same answer as the first.
		other.pause().stop(); // stopped mid-load and back: the load runs again with its request
		Screens.idle();
		stopped.countDown();
		other.restart().resume();
		got(2);
		assertEquals(host.got.get(0), host.got.get(1));

		PlaySound sound = new PlaySound(host);
		// The sound is loaded under id 1 and played by that id; the pool is read through
		// reflection to check the resource was played.
		sound.loadSound(com.dl.rice.R.raw.school, 1); // the host's SoundPool plays any raw resource
		sound.play(1, 0);
		Field pool = PlaySound.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((android.media.SoundPool) pool.get(sound)).wasResourcePlayed(com.dl.rice.R.raw.school));

		CacheMap<String> cache = new CacheMap<>(2);
		cache.put("a", new java.lang.ref.SoftReference<>("A"));
		cache.put("b", new java.lang.ref.SoftReference<>("B"));
		// CacheMap holds 2 entries in access order: reading a makes b the least recent, so adding
		// c evicts b and leaves a and c.
		cache.get("a");
		cache.put("c", new java.lang.ref.SoftReference<>("C"));
		assertEquals(Arrays.asList("a", "c"), new ArrayList<>(cache.keySet()));
	}

	private void got(int n) {
		// Waits for at least n entries in the host's call-back list.
		Screens.waitFor(n + " call-backs", () -> host.got.size() >= n);
	}

	private static int width(View row) {
		Drawable image = ((ImageView) row.findViewById(android.R.id.icon)).getDrawable();
		// A default resource drawable counts as 0, so waits keep polling until a downloaded bitmap
		// replaces it.
		return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
	}
}
