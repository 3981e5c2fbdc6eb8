/*
 * Robolectric tests that pin down the rice helpers: the query string and MD5 signature that
 * RiceUtils.getCommonurl appends, pixel-to-dp rounding, GPS and running-service checks, the job
 * icon lookup, RecruitmentListView's head and foot rows, the college lookup and the device id
 * fallback. setUp writes the static token and version that getCommonurl reads, so every expected
 * URL is fixed. The private signature helper recomputes the expected signature the same way for
 * each case.
 */
package com.dl.rice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dl.rice.R;
import com.dl.rice.service.DownloadService;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

/** RiceUtils (getCommonurl's signature, Px2Dp, isRunService, gpsIsOpen, the job icons), RecruitmentListView; the college lookup, the device id. */
@RunWith(RobolectricTestRunner.class)
public class RiceUtilsTest {
	/**
	 * Default preferences of the test application; getCommonurl reads the optional userid and
	 * baidu_appid entries from it, and nothing is stored unless a test puts it there.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() {
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Both are static fields that getCommonurl reads, so they are reset before every test;
		// this yields token=T and version=3 in every expected URL.
		AndroidIDUtils.ANDROID_ID = "T";
		RiceUtils.version = 3;
	}

	/**
	 * Hashes the concatenated values with the salt appended, then formats the digest as 32
	 * uppercase hex digits; the BigInteger signum of 1 treats the digest as unsigned, and %032X
	 * keeps any leading zeros.
	 */
	private static String signature(String values) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest((values + "YOUR_SIGNATURE_SALT").getBytes("UTF-8"));
		return String.format("%032X", new BigInteger(1, md5));
	}

	@Test
	public void commonUrlAppendsIdsAndSignsTheValuesInOrder() throws Exception {
		// commit writes synchronously, so getCommonurl sees both ids at once.
		sp.edit().putString("userid", "5").putString("baidu_appid", "A").commit();
		String os = Build.VERSION.RELEASE;
		// The query keeps this order: userid, baidu_appid, token, os, version, os_version. The
		// signature hashes only the values in that order, after the URL's own values: page 2,
		// userid 5, appid A, token T, "android" and version 3 give "25ATandroid3" followed by the
		// OS release.
		String query = "userid=5&baidu_appid=A&token=T&os=android&version=3&os_version=" + os;
		assertEquals("http://h/api/getmyjob?page=2&" + query + "&signature=" + signature("25ATandroid3" + os),
				RiceUtils.getCommonurl("http://h/api/getmyjob?page=2", sp));
	}

	@Test
	public void commonUrlRules() throws Exception {
		// Nothing is stored in the preferences here, so userid and baidu_appid drop out of both
		// the query and the signed string.
		String os = Build.VERSION.RELEASE;
		// no "?" gets one, a bare "?" takes no "&", empty ids are left out
		String tail = "token=T&os=android&version=3&os_version=" + os + "&signature=" + signature("Tandroid3" + os);
		assertEquals("http://h/api/getprov?" + tail, RiceUtils.getCommonurl("http://h/api/getprov", sp));
		assertEquals("http://h/api/getprov?" + tail, RiceUtils.getCommonurl("http://h/api/getprov?", sp));
		// a value holding "=" signs only its part before that sign; an empty value signs nothing
		assertEquals("http://h/x?a=b=c&k=&" + "token=T&os=android&version=3&os_version=" + os + "&signature="
				+ signature("bTandroid3" + os), RiceUtils.getCommonurl("http://h/x?a=b=c&k=", sp));
		// A null URL gives null rather than a bare query.
		assertNull(RiceUtils.getCommonurl(null, sp));
	}

	@Test
	public void pxToDpGpsAndRunningService() {
		Application app = RuntimeEnvironment.getApplication();
		// At xhdpi the density is 2.0, so 45 px becomes 22.5 dp, which Px2Dp rounds to 23.
		RuntimeEnvironment.setQualifiers("xhdpi");
		assertEquals(23, RiceUtils.Px2Dp(app, 45)); // 22.5 rounds up
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Only the GPS provider counts: an enabled network provider alone still leaves gpsIsOpen
		// false.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertFalse(RiceUtils.gpsIsOpen(app));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(RiceUtils.gpsIsOpen(app));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, DownloadService.class);
		// The shadow's running-service list holds only DownloadService, so matching by class finds
		// it and misses any other class.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		assertTrue(RiceUtils.isRunService(app, DownloadService.class));
		assertFalse(RiceUtils.isRunService(app, RiceUtils.class));
	}

	@Test
	public void collegesOfASchoolNotInTheDatabaseAreNone() {
		SchoolDatabaseUtils schools = new SchoolDatabaseUtils(RuntimeEnvironment.getApplication());
		// A school absent from the bundled database gives an empty list rather than null; a school
		// present in it gives at least one college.
		assertEquals(0, schools.getCollageDataByName("天津理工大学").size());
		assertTrue(schools.getCollageDataByName("复旦大学").size() > 0);
	}

	@Test
	public void androidIdWithoutThePhonesDeviceId() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// With the phone-state permission denied, initID stores the Settings.Secure ANDROID_ID
		// value set just above.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		AndroidIDUtils.initID(app);
		assertEquals("a1b2c3", AndroidIDUtils.ANDROID_ID);
	}

	@Test
	public void jobIconsByTypeName() {
		assertEquals(R.drawable.icon_fuwu, RiceUtils.getJobIcon("服务员"));
		// Several type names share one icon, and a name the table lacks, as well as null, maps to
		// icon_qita.
		assertEquals(R.drawable.icon_fuwu, RiceUtils.getJobIcon("财务"));
		assertEquals(R.drawable.icon_xiaonei, RiceUtils.getJobIcon("校内"));
		assertEquals(R.drawable.icon_qita, RiceUtils.getJobIcon("摄影"));
		assertEquals(R.drawable.icon_qita, RiceUtils.getJobIcon(null));
		assertEquals(R.drawable.bukedian_icon_xiaoshou, RiceUtils.getJobBlackIcon("销售"));
		assertEquals(R.drawable.bukedian_icon_qita, RiceUtils.getJobBlackIcon("摄影"));
		// The black variant has its own icons for known and unknown names, but null still gives
		// the plain icon_qita.
		assertEquals(R.drawable.icon_qita, RiceUtils.getJobBlackIcon(null));
	}

	@Test
	public void recruitmentListShowsItsHeadAndFootTexts() {
		RecruitmentListView list = new RecruitmentListView(RuntimeEnvironment.getApplication());
		// The head and foot data map view ids to texts and are set before setAdapter. Position 0
		// of the resulting adapter is the head and position 1 the foot, because the wrapped
		// ArrayAdapter has no rows.
		list.setHeadViewData(Map.of(R.id.recruit_info_tv, "招聘说明"));
		list.setFootViewData(Map.of(R.id.recruit_tel_tv, "022-12345678", R.id.recruit_email_tv, "hr@example.com"));
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1));
		View head = list.getAdapter().getView(0, null, list), foot = list.getAdapter().getView(1, null, list);
		assertEquals("招聘说明", ((TextView) head.findViewById(R.id.recruit_info_tv)).getText().toString());
		assertEquals("022-12345678", ((TextView) foot.findViewById(R.id.recruit_tel_tv)).getText().toString());
		assertEquals("hr@example.com", ((TextView) foot.findViewById(R.id.recruit_email_tv)).getText().toString());
	}
}
