/*
 * Robolectric tests of YsTools' excel export, database calls, multipart uploads, downloads,
 * picture intents, dialogs, network check and head image saving, plus YHttpLoad's thread hand-off.
 * setUp starts the stub server and a fresh activity whose cache directory holds every file.
 * Asynchronous call-backs append to the shared results list, through uploaded and downloaded.
 * got(n) blocks until n results exist, and part reads a field of the last multipart form the stub
 * server received, so each upload's parts are checked before the next upload.
 */
package com.dl.ys_android_tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ProgressBar;

import com.dl.rice.Screens;
import com.dl.ys_android_tool.http.YHttpLoad;
import com.dl.ys_android_tool.http.YHttpLoadListener;
import com.my.http.MyUrlConnection;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** YsTools (excel, database, uploads, downloads, picture intents, dialogs, network, head image) and YHttpLoad. */
@RunWith(RobolectricTestRunner.class)
public class YsToolsTest {
	private static final String API = "http://203.0.113.10/api/";
	private Activity activity;
	private File dir;
	/**
	 * Shared by all call-backs of a test; tests read it by index, so a stray call-back shifts
	 * every later check.
	 */
	private final List<Object> results = new ArrayList<>();
	/**
	 * Keeps only the response string an upload's bundle carries under RESPONSE_DATA.
	 */
	private final MyUpLoadImage uploaded = b -> results.add(b.getString(YsTools.RESPONSE_DATA));
	/**
	 * Keeps whatever a download delivers: the bytes, or null when the download fails.
	 */
	private final MyDownLoadFile downloaded = b -> results.add(b);

	@Before
	public void setUp() {
		Screens.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dir = activity.getCacheDir();
	}

	/**
	 * LinkedHashMap keeps argument order, which fixes the excel column order, the database column
	 * order and the order of signed values. An odd argument count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Writes the text as UTF-8 into the cache directory and returns the file, so uploads send
	 * known bytes.
	 */
	private File file(String name, String text) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
		return f;
	}

	private void got(int n) {
		// Waits on a count rather than an exact size, so an extra call-back does not hang the
		// wait.
		Screens.waitFor(n + " results", () -> results.size() >= n);
	}

	private static Object part(String name) throws Exception {
		// File parts arrive as byte[] and are decoded as UTF-8 text for comparison; a field the
		// form lacks gives null.
		Object v = StubServer.start().lastForm().get(name);
		return v instanceof byte[] ? new String((byte[]) v, "UTF-8") : v;
	}

	@Test
	public void writeExcelWritesHeadingKeysThenOneRowPerMap() throws Exception {
		// Three maps, the third without the second key: the progress bar should end at 3, one step
		// per map.
		new YsTools(activity).writeExcel(Arrays.asList(map("姓名", "张三", "城市", "天津"), map("姓名", "李四", "城市", "北京"),
				map("姓名", "王五")), "jobs", dir.getPath() + "/");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Screens.waitFor("the export", () -> !dialog.isShowing());
		assertEquals(3, ((ProgressBar) dialog.findViewById(R.id.progressBar1)).getProgress());
		assertEquals("导出excel表格成功", Screens.toast());
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(dir, "jobs.xls")))) {
			// Row 0 holds the sheet title in cell 3. Row 1 holds the first map's keys as headings.
			// Rows 2 to 4 hold one map each, and a key a map lacks becomes an empty cell, so the
			// last row index is 4.
			Sheet sheet = book.getSheet("location");
			assertEquals("测设表", sheet.getRow(0).getCell(3).getStringCellValue());
			assertEquals("城市", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("张三", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals("北京", sheet.getRow(3).getCell(1).getStringCellValue());
			assertEquals("王五", sheet.getRow(4).getCell(0).getStringCellValue());
			assertEquals("", sheet.getRow(4).getCell(1).getStringCellValue());
			assertEquals(4, sheet.getLastRowNum());
		}
		// The directory does not exist, so the export fails: the dialog still closes and the
		// failure toast shows.
		new YsTools(activity).writeExcel(Arrays.asList(map("姓名", "张三")), "jobs", dir.getPath() + "/none/");
		Screens.waitFor("the failed export", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("导出excel表格失败", Screens.toast());
	}

	@Test
	public void databaseCallsThroughYsDBHelper() {
		String[] create = { "create table job(id integer primary key autoincrement, title text, city text default '天津')" };
		// Each call takes the database name, create statements, table and version, and returns the
		// new row id: 1, then 2. An empty value is left out of the insert, so the column default
		// applies.
		assertEquals(1, YsTools.insertIntoDatabase(map("title", "派单", "city", ""), activity, "ys.db", create, "job", 1));
		assertEquals(2, YsTools.insertIntoDatabase(map("title", "家教", "city", "北京"), activity, "ys.db", create, "job", 1));
		// The update returns the number of changed rows. Its empty city is skipped too, so row 1
		// keeps the default city, as the query below shows.
		assertEquals(1, YsTools.updateToDatabase(map("title", "促销", "city", ""), activity, "id=?", new String[] { "1" }, "ys.db",
				create, "job", 1));
		assertEquals(1, YsTools.deleteFromDatabase(activity, "id=?", new String[] { "2" }, "ys.db", create, "job", 1));
		// Ordered by id, each row comes back as a map of every column to its text; after the
		// delete only row 1 is left.
		List<Map<String, String>> rows = YsTools.getBeansFromData(activity, null, null, "ys.db", create, "job", "id", 1);
		assertEquals(Arrays.asList(map("id", "1", "title", "促销", "city", "天津")), rows);
		// After the table is removed, the same query returns no rows rather than failing.
		YsTools.reMoveTable(activity, "ys.db", create, new String[] { "job" }, 1);
		assertEquals(0, YsTools.getBeansFromData(activity, null, null, "ys.db", create, "job", null, 1).size());
	}

	@Test
	public void uploadsReachTheServerWithTheirParts() throws Exception {
		String a = file("a.jpg", "AAA").getPath(), b = file("b.jpg", "BBB").getPath(), missing = dir + "/none.jpg";
		Bundle dialog = new Bundle();
		dialog.putBoolean("dialog", true);
		// The "dialog" flag makes the upload show the static progressDialog until the response
		// arrives.
		YsTools.upLoadImageOnePost(activity, API + "upimg", a, "file", "userid=1", uploaded, dialog);
		assertTrue(YsTools.progressDialog.isShowing());
		got(1);
		assertFalse(YsTools.progressDialog.isShowing());
		// progressDialog is static; this checks that a later upload builds its dialog on the new
		// activity instead of reusing one tied to the finished screen.
		activity.finish(); // the next screen's upload shows the dialog in its own window
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		YsTools.upLoadImageOnePost(next, API + "upimg", a, "file", "userid=1", uploaded, dialog);
		assertSame(next, ((ContextWrapper) YsTools.progressDialog.getContext()).getBaseContext());
		got(2);
		// Only the first response is inspected; the second upload's answer would be the same.
		results.remove(1);
		JSONObject answer = new JSONObject((String) results.get(0));
		assertEquals("0000", answer.getString("respCode"));
		assertEquals("AAA", new String(MyUrlConnection.getInputStream(activity, answer.getString("headpicurl"), "GET")
				.readAllBytes(), "UTF-8"));

		// Parts are numbered by array position from 1. The missing file leaves its slot empty but
		// keeps the numbering, so b becomes img3. The params string is split on & and =, and the
		// empty note is still sent as "".
		YsTools.upLoadImagePost(activity, API + "upimg", new String[] { a, missing, b }, "img", new String[] { b }, "card",
				"userid=1&truename=张三&note=", uploaded, new Bundle());
		got(2);
		assertEquals(Arrays.asList("AAA", null, "BBB", "BBB", "张三", ""),
				Arrays.asList(part("img1"), part("img2"), part("img3"), part("card1"), part("truename"), part("note")));

		// Unlike the call above, postFile leaves out both the missing file and the parameter with
		// an empty value.
		YsTools.postFile(activity, API + "upimg", map("userid", "1", "blank", ""), map("file", b, "fileid", missing), uploaded,
				new Bundle());
		got(3);
		assertEquals(Arrays.asList("BBB", null, "1", null),
				Arrays.asList(part("file"), part("fileid"), part("userid"), part("blank")));

		YsTools.postFileToPHP(activity, API + "perfectinfo", "KEY", "sign", map("userid", "1", "sex", "", "truename", "李四"),
				map("filehead", a), uploaded, new Bundle());
		got(4);
		// The signature is the MD5 of the non-empty parameter values in map order, followed by the
		// key: "1" and the name, with the empty sex skipped, then "KEY".
		byte[] md5 = MessageDigest.getInstance("MD5").digest("1李四KEY".getBytes("UTF-8"));
		assertEquals(String.format("%032X", new BigInteger(1, md5)), part("sign"));
		assertEquals("AAA", part("filehead"));
		assertEquals("0000", new JSONObject((String) results.get(3)).getString("respCode"));

		// uploadFile is checked right after the call, so it runs to completion before returning;
		// its parts are named file1 and file2.
		YsTools.uploadFile(API + "upimg?userid=1", new String[] { a, b }, "file");
		assertEquals(Arrays.asList("AAA", "BBB"), Arrays.asList(part("file1"), part("file2")));
	}

	@Test
	public void downloadsReturnTheBytesOrNull() throws Exception {
		JSONObject upgrade = new JSONObject(Screens.api("upgrade"));
		// The upgrade answer names a file and its size; the bytes are fetched once directly to
		// compare against both download helpers.
		byte[] expected = MyUrlConnection.getInputStream(activity, upgrade.getString("url"), "GET").readAllBytes();
		assertEquals(Integer.parseInt(upgrade.getString("size")), expected.length);
		YsTools.downImage(upgrade.getString("url"), 30000, downloaded);
		YsTools.downFile(upgrade.getString("url"), 30000, downloaded);
		// A path the server does not serve makes downFile deliver null rather than empty bytes.
		YsTools.downFile(API.replace("api/", "upload/none.png"), 30000, downloaded);
		got(3);
		assertEquals(3, results.size());
		assertArrayEquals(expected, (byte[]) results.get(0));
		assertArrayEquals(expected, (byte[]) results.get(1));
		assertNull(results.get(2));
	}

	@Test
	public void pictureIntentsDialogsNetworkAndHeadImage() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		YsTools.imageFromGallery(5, activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(5, pick.requestCode);
		// The camera intent asks the capture to be written to the directory and file name passed
		// in, as a file URI.
		YsTools.imageFromCamera(dir.getPath(), "head.jpg", activity, 6);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(Uri.fromFile(new File(dir, "head.jpg")), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(6, camera.requestCode);

		assertNotNull(YsTools.createMyProDialog(activity).findViewById(R.id.progressBar1));
		assertNotNull(YsTools.createBaseDialog(activity, R.layout.my_alert_dialog).findViewById(R.id.button3));

		// Connected while any network reports connected; only after every NetworkInfo is set to
		// disconnected does the check turn false.
		assertTrue(YsTools.isConnectingToInternet(activity));
		for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		assertFalse(YsTools.isConnectingToInternet(activity));

		String head = dir + "/head.jpg";
		// The bitmap is written to the path and decodes back at its 8×4 size.
		YsTools.saveHeadImage(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), head);
		Bitmap saved = BitmapFactory.decodeFile(head);
		assertEquals(8, saved.getWidth());
		assertEquals(4, saved.getHeight());
	}

	@Test
	public void yHttpLoadRunsInBackgroundThenInFront() {
		Bundle in = new Bundle();
		in.putString("path", API + "getprov");
		// doInBack runs off the main looper and gets the bundle passed to load; the bundle it
		// returns reaches doInFront on the main looper. The recorded "false true" prefix proves
		// both threads.
		YHttpLoad.getAloneInstance(new YHttpLoadListener() {
			public Bundle doInBack(Bundle p) {
				try {
					p.putString("data", MyUrlConnection.getConnectionStr(activity, p.getString("path")));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				p.putBoolean("main", Looper.myLooper() == Looper.getMainLooper());
				return p;
			}

			public void doInFront(Bundle r) {
				results.add(r.getBoolean("main") + " " + (Looper.myLooper() == Looper.getMainLooper()) + " " + r.getString("data"));
			}
		}).load(in);
		got(1);
		assertTrue(((String) results.get(0)).startsWith("false true {\"respCode\":\"0000\""));
	}
}
