/*
 * Robolectric tests of the My Plan tab. setUp has the medal user apply for three jobs through the
 * server API, opens the main screen on the plan tab and keeps the inner ListView of its
 * pull-to-refresh list. Tests find a row by the job id stored as its cancel button's tag,
 * scrolling with FindJobsTest.drag when needed. They check row states, cancelling, GPS sign-in and
 * sign-out, and the address button's map intent.
 */
package com.dl.rice.job;

import static com.dl.rice.job.FindJobsTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dl.rice.MainActivity;
import com.dl.rice.MapActivity;
import com.dl.rice.R;
import com.dl.rice.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.R.id;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** My plan, cancel, sign in and out by the location; the plan's address button. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		FindJobsTest.serialWork();
		Screens.server();
		Screens.loggedIn(Screens.MEDAL_USER);
		// These jobs cover both today and tomorrow, so the plan shows both an ongoing row and a
		// not-yet-started row. Each apply must answer 0000 or setUp fails.
		for (String job : new String[] { "104", "103", "202" }) { // tomorrow, today 09:00, today 10:30
			assertTrue(Screens.api("applyjob?userid=1&jobid=" + job).contains("0000"));
		}
		main = Screens.open(MainActivity.class);
		Screens.click(main, R.id.tab_plan_btn);
		// getRefreshableView gives the ListView inside the wrapper, which receives all row
		// lookups, counts and drags.
		list = ((PullToRefreshListView) main.findViewById(R.id.myplan_lv)).getRefreshableView();
	}

	/** The row of that job, scrolled into sight. */
	private View row(String jobid) {
		// Makes up to ten passes, each scanning the visible children and then dragging 50 px
		// upward. A row matches when its cancel button's tag equals the job id, even if that
		// button is hidden.
		for (int tries = 0; tries < 10; tries++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				View cancel = row.findViewById(R.id.planitem_cancel_btn);
				if (cancel != null && jobid.equals(cancel.getTag())) {
					return row;
				}
			}
			FindJobsTest.drag(list, list.getHeight() - 10, list.getHeight() - 60);
		}
		// fail throws, so the null return is never reached; Java still needs a return statement
		// here.
		fail("no row of " + jobid);
		return null;
	}

	private static String text(View row, int viewId) {
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	@Test
	public void planShowsTodayAndLaterJobsAndCancels() throws Exception {
		// Today's jobs come first in start-time order, then tomorrow's.
		assertEquals(Arrays.asList("103", "202", "104"), ids(list));
		View today = row("103");
		assertEquals("(正在进行)", text(today, R.id.planitem_state_tv));
		assertEquals(View.VISIBLE, today.findViewById(R.id.planitem_regist_ly).getVisibility());
		// An ongoing job shows the sign-in controls and hides cancel; a job that has not started
		// does the reverse.
		assertEquals(View.GONE, today.findViewById(R.id.planitem_cancel_btn).getVisibility());
		View later = row("104");
		assertEquals("(未开始)", text(later, R.id.planitem_state_tv));
		assertEquals(View.GONE, later.findViewById(R.id.planitem_regist_ly).getVisibility());
		Screens.click(later.findViewById(R.id.planitem_cancel_btn));
		assertEquals("是否要取消本兼职?", Screens.alertMessage());
		// In this alert button1 keeps the job and button2 cancels it, so the list first stays the
		// same and then loses 104.
		Screens.press(id.button1); // 再想想
		assertEquals(Arrays.asList("103", "202", "104"), ids(list));
		Screens.click(row("104").findViewById(R.id.planitem_cancel_btn));
		Screens.press(id.button2); // 确定
		assertEquals("取消成功", Screens.toast());
		assertEquals(Arrays.asList("103", "202"), ids(list));
		assertFalse(Screens.api("getmyjob?page=1&userid=1").contains("\"jobid\":\"104\""));
	}

	@Test
	public void signInAndOutByTheLocation() {
		ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// With GPS off the app only asks for it to be turned on. With GPS on, the network provider
		// off and no fix yet, it shows the failure toast and the row stays unsigned.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Screens.click(row("103").findViewById(R.id.planitem_regist_btn));
		assertEquals("请打开GPS提高定位的准确性!", Screens.alertMessage());
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Screens.click(row("103").findViewById(R.id.planitem_regist_btn)); // no fix yet
		assertEquals("扫描整合定位依据失败。", Screens.toast());
		assertEquals("未签到", text(row("103"), R.id.planitem_result1_tv));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.12);
		fix.setLongitude(117.2);
		gps.simulateLocation(fix);
		// Clearing the log first means the later match can only come from this sign-in's request,
		// which carries the fix's coordinates, the job and type 0.
		ShadowLog.clear();
		Screens.click(row("103").findViewById(R.id.planitem_regist_btn));
		assertEquals("打卡成功", Screens.toast());
		assertTrue(ShadowLog.getLogsForTag("My").stream().anyMatch(l -> l.msg.contains("signin?lat=39.12&lon=117.2&jobid=103&type=0")));
		// After signing in, the result shows the time as HH:mm.
		assertTrue(text(row("103"), R.id.planitem_result1_tv).matches("\\d\\d:\\d\\d"));
		Screens.click(row("103").findViewById(R.id.planitem_unregist_btn));
		assertEquals("打卡成功", Screens.toast());
		assertTrue(text(row("103"), R.id.planitem_result2_tv).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void planAddressOpensMap() {
		// The map screen turns this row's coordinates into the geo: intent checked below.
		Screens.click(row("202").findViewById(R.id.planitem_address_btn));
		MapActivity map = Screens.next(main, MapActivity.class);
		Intent view = shadowOf(map).getNextStartedActivity();
		assertEquals("geo:39.1165,117.1683?q=39.1165,117.1683", view.getDataString());
	}
}
