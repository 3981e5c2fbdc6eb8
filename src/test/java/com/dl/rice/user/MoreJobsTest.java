/*
 * Robolectric tests of the More screen and the user screens it leads to, run against the stub
 * server with the medal user logged in unless a test switches to the plain user. Unlike the job
 * tests, background work keeps its own threads, so the local settle waits for the loading dialog
 * to go before trusting the screen. The click, open, next and start wrappers call settle after
 * each step. Lists are read through their adapter, whose row 0 is the pull header, and list
 * gestures are slow drags that advance the shadow clock.
 */
package com.dl.rice.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dl.rice.MoreActivity;
import com.dl.rice.R;
import com.dl.rice.Screens;
import com.dl.rice.job.JobInfoActivity;
import com.dl.rice.job.JobListActivity;
import com.dl.rice.job.MyApplyActivity;
import com.dl.rice.service.DownloadService;
import com.my.dialog.MyProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** More and the update, my applications, income, account, collection, wish. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = Screens.server();
		Screens.loggedIn(Screens.MEDAL_USER);
	}

	private static boolean loading() {
		// True while any MyProgressDialog that has been shown is still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MyProgressDialog && d.isShowing());
	}

	/**
	 * Screens.settle, and on until the progress dialog that BaseActivity.loadData shows is gone: Screens.settle
	 * alone can return before a new AsyncTask's thread has begun.
	 */
	private static void settle() {
		// Repeats until a settle leaves no dialog, because handling one answer can start another
		// load that shows the dialog again.
		do {
			Screens.waitFor("the server's answer", () -> !loading());
			Screens.settle();
		} while (loading());
	}

	private static void click(Activity activity, int id) {
		Screens.click(activity, id);
		settle();
	}

	private static void click(View view) {
		Screens.click(view);
		settle();
	}

	private static <T extends Activity> T open(Class<T> cls) {
		T activity = Screens.open(cls);
		settle();
		return activity;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		T activity = Screens.next(from, cls);
		settle();
		return activity;
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls).setup();
		settle();
		return c;
	}

	/** Row pos of the list (0 is the pull header), bound by the screen's adapter. */
	private static View row(ListView lv, int pos) {
		// Asks the adapter to bind row pos with no view to reuse, so this works for rows that are
		// off screen too.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static String rowText(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both event times use the current uptime, which drag moves forward on the shadow clock.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		Screens.idle();
	}

	/** A slow finger drag, as a user moves it. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 10; i++) {
			// Each step is 50 ms after the last, so a drag lasts 550 ms from down to up.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Scrolls to the end of the list, then pulls up once more (YsPullList's load more). */
	private static void pullUp(ListView lv) {
		// Makes up to 20 upward drags of 280 px until the last position shows, then one more 100
		// px upward drag at the end to trigger the load more.
		for (int k = 0; k < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; k++) {
			drag(lv, 100, 300, 100, 20);
		}
		drag(lv, 100, 300, 100, 200);
		settle();
	}

	private static JobInfoActivity openDetail(Activity from, ListView lv, int pos, String jobid) {
		// Clicks using the adapter-bound row and checks that the detail received the expected
		// jobid.
		lv.performItemClick(row(lv, pos), pos, pos);
		JobInfoActivity info = next(from, JobInfoActivity.class);
		assertEquals(jobid, info.getIntent().getStringExtra("jobid"));
		return info;
	}

	@Test
	public void moreOpensItsEntriesAndUpdateDownloadsThroughDownloadService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.setupService(DownloadService.class);
		// bindService calls for DownloadService receive this service's binder directly, so the
		// download runs inside the test.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownloadService.class), service.onBind(null));
		// The start takes the app's version (1), older than the published 1.1; its next screen stays closed.
		shadowOf(Screens.open(LoginActivity.class)).getNextStartedActivity();
		MoreActivity more = open(MoreActivity.class);
		int[] entries = {R.id.set_myapply_btn, R.id.set_income_btn, R.id.set_info_btn, R.id.set_message_btn};
		Class<?>[] screens = {MyApplyActivity.class, IncomeActivity.class, PersonInfoActivity.class, MessageActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(more, entries[i]);
			// Each entry must start its own screen; taking the started intent also removes it from
			// the queue before the next click.
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}

		click(more, R.id.set_update_btn);
		assertTrue(Screens.alertMessage().contains("修复已知问题"));
		Screens.alert().findViewById(com.my.R.id.button1).performClick(); // 马上更新
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Set<String> progress = new HashSet<>();
		Intent installer = null; // one message at a time, to see the notification before the download ends
		// Runs the main looper one task at a time, sleeping 5 ms whenever it is idle so the
		// download thread can post more work. It stops at the installer intent or after 20 s.
		for (long end = System.currentTimeMillis() + 20000; installer == null && System.currentTimeMillis() < end;) {
			Thread.sleep(shadowOf(Looper.getMainLooper()).isIdle() ? 5 : 0);
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (shadowOf(nm).size() > 0) {
				// Inflates the notification's RemoteViews to read the progress text; the set keeps
				// only distinct values.
				View shown = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null);
				progress.add(((TextView) shown.findViewById(R.id.my_notify_pro_tv)).getText().toString());
			}
			installer = shadowOf(app).getNextStartedActivity();
		}
		// At least two distinct values, one of them 100%, show that progress was reported before
		// the download ended.
		assertTrue(progress.toString(), progress.size() > 1 && progress.contains("100%"));
		assertEquals(0, shadowOf(nm).size());
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The saved file has the published size of 65536 bytes.
		assertEquals(65536, new File(installer.getData().getPath()).length());
	}

	@Test
	public void moreSaysUpToDateWhenTheServerPublishesTheAppsVersion() {
		shadowOf(Screens.open(LoginActivity.class)).getNextStartedActivity(); // the start takes the app's version
		// Publishing version 1, the same as the app's, makes the update check report that no
		// update exists.
		server.publishUpdate("1", "65536", "修复已知问题");
		click(open(MoreActivity.class), R.id.set_update_btn);
		assertEquals("当前已是最新版本", Screens.toast());
	}

	@Test
	public void myApplicationsShowStatusSearchPageAndOpenOnlyLiveOnes() throws Exception {
		for (String job : new String[] {"402", "501", "601", "1001"}) {
			Screens.api("applyinterview?userid=1&jobid=" + job);
		}
		// Marks 601 passed and 501 failed, which leaves 402 and 1001 waiting.
		server.setInterviewResult("1", "601", true);
		server.setInterviewResult("1", "501", false);
		ActivityController<MyApplyActivity> c = start(MyApplyActivity.class);
		MyApplyActivity a = c.get();
		ListView lv = a.findViewById(R.id.apply_job_lv);
		assertTrue("the screen stays shown", lv.isShown());
		String[] status = {"待回应", "通过", "未通过", "待回应"};
		for (int i = 0; i < status.length; i++) {
			// Rows start at 1 because row 0 is the pull header.
			assertEquals(status[i], rowText(lv, i + 1, R.id.job_item_status_tv));
		}
		// The failed application's row opens nothing, while the passed one opens a detail where
		// the job can be taken.
		lv.performItemClick(row(lv, 3), 3, 3); // 未通过
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("获取兼职", Screens.text(openDetail(a, lv, 2, "601"), R.id.jobinfo_apply_btn));

		Screens.type(a, R.id.apply_search_edt, "");
		click(a, R.id.right_btn);
		assertEquals("请填写关键字搜索", Screens.toast());
		Screens.type(a, R.id.apply_search_edt, "车展");
		click(a, R.id.right_btn);
		// The adapter counts the header and footer, so 3 means one matching application and 6
		// below means all four.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("车展礼仪", rowText(lv, 1, R.id.job_item_task));
		// Four rows do not fill the screen, so no drag shows the footer: call the list's listener.
		a.onDownRefresh();
		settle();
		assertEquals("没有更多页了哦，已经是全部结果了", Screens.toast());
		// Resuming reloads the full list without the keyword.
		c.pause().resume(); // back from a detail
		settle();
		assertEquals(6, lv.getAdapter().getCount());

		a.onBackPressed();
		assertEquals("你是否是要退出？", Screens.alertMessage());
		// In this alert button1 confirms leaving the screen.
		Screens.press(com.my.R.id.button1);
		assertTrue(a.isFinishing());
	}

	@Test
	public void myApplicationsSearchSendsTheWholeKeywordAndItsNextPageKeepsIt() {
		MyApplyActivity a = start(MyApplyActivity.class).get();
		Screens.type(a, R.id.apply_search_edt, "车展 礼仪");
		click(a, R.id.right_btn);
		// The keyword is sent exactly as typed, including the space.
		assertEquals("车展 礼仪", server.lastForm().get("title"));
		Screens.type(a, R.id.apply_search_edt, "车展");
		click(a, R.id.right_btn);
		a.onDownRefresh();
		settle();
		// The second page request carries the keyword of the latest search.
		assertEquals("2", server.lastForm().get("page"));
		assertEquals("车展", server.lastForm().get("title"));
	}

	@Test
	public void incomeListsSettledJobsByPageAndOpensTheirDetail() {
		for (String job : new String[] {"103", "104", "105", "201", "202", "203", "301", "302", "303", "601", "602", "603"}) {
			server.settle("1", job);
		}
		IncomeActivity income = open(IncomeActivity.class);
		click(income, R.id.income_total_btn);
		InComeListActivity a = next(income, InComeListActivity.class);
		ListView lv = a.findViewById(R.id.income_job_lv);
		assertEquals(12, lv.getCount());
		pullUp(lv);
		// The second page adds four rows; the third pull finds no more pages.
		assertEquals(16, lv.getCount());
		pullUp(lv);
		assertEquals("没有更多页了哦，已经是全部结果了", Screens.toast());
		assertEquals("120元", rowText(lv, 14, R.id.job_item_price));
		// Row 14 is job 101, and its detail shows that the user has already applied.
		assertEquals("您已成功申请", Screens.text(openDetail(a, lv, 14, "101"), R.id.jobinfo_apply_btn));
	}

	@Test
	public void accountEditsBankCardAndAlipay() {
		Screens.loggedIn(Screens.PLAIN_USER);
		ActivityController<AccountActivity> c = start(AccountActivity.class);
		AccountActivity a = c.get();
		assertEquals("我的银行卡", Screens.text(a, R.id.account_bank_btn));
		click(a, R.id.account_bank_btn);
		AccontEditActivity edit = next(a, AccontEditActivity.class);
		Screens.type(edit, R.id.account_edit_bank_edt, "工商银行");
		click(edit, R.id.account_bank_btn);
		assertEquals("所有信息不能为空!", Screens.toast());
		Screens.type(edit, R.id.account_edit_code_edt, "622202000000000");
		click(edit, R.id.account_bank_btn);
		// The card number must pass the format check: the 15-digit number is refused and the
		// 19-digit one below is saved.
		assertEquals("卡号格式不正确!", Screens.toast());
		Screens.type(edit, R.id.account_edit_code_edt, "6222020000000000001");
		click(edit, R.id.account_bank_btn);
		assertTrue(edit.isFinishing());

		click(a, R.id.account_zhi_btn);
		edit = next(a, AccontEditActivity.class);
		click(edit, R.id.account_zhi_btn);
		assertEquals("所有信息不能为空!", Screens.toast());
		Screens.type(edit, R.id.account_edit_zhi_edt, "13800000002");
		click(edit, R.id.account_zhi_btn);
		assertEquals("保存成功", Screens.toast());
		// Pause and resume reload the account, so both buttons now show the saved values instead
		// of their labels.
		c.pause().resume();
		settle();
		assertEquals("6222020000000000001", Screens.text(a, R.id.account_bank_btn));
		assertEquals("13800000002", Screens.text(a, R.id.account_zhi_btn));
	}

	@Test
	public void collectionRowSlidesOpenAndDeletes() throws Exception {
		String[] jobs = {"103", "104", "105", "106", "107", "108", "201", "202"};
		for (String job : jobs) {
			Screens.api("collectionapplyjob?userid=1&jobid=" + job);
		}
		CollectActivity a = open(CollectActivity.class);
		ListView lv = a.findViewById(R.id.collect_job_lv);
		// Eight collections need a second page, and the load more hits the last page.
		pullUp(lv); // a load more must leave the rows slidable
		assertEquals("没有更多页了哦，已经是全部结果了", Screens.toast());
		View item = lv.getChildAt(2);
		View delete = item.findViewById(R.id.item_regist_btn);
		String jobid = (String) delete.getTag();
		// A 150 px leftward drag on the row slides it open to a third of the list's width.
		drag(lv, 200, item.getTop() + 20, 50, item.getTop() + 20);
		Screens.waitFor("the row slid open", () -> item.getScrollX() == lv.getWidth() / 3);
		drag(lv, 190, item.getTop() + 20, 170, item.getTop() + 20); // the open row dragged on stays open
		Screens.waitFor("the row kept open", () -> item.getScrollX() == lv.getWidth() / 3);
		click(delete);
		// Eight were collected and one deleted, and with the header and footer that makes 9 rows,
		// which is jobs.length + 1.
		assertEquals(jobs.length + 1, lv.getCount());
		assertFalse(Screens.api("getmycollection?userid=1").contains("\"id\":\"" + jobid + "\""));
	}

	@Test
	public void wishIsShownEditedAndSearched() {
		ActivityController<HopeListActivity> c = start(HopeListActivity.class);
		HopeListActivity h = c.get();
		assertEquals("买一台笔记本电脑", Screens.text(h, R.id.hope_mubiao_tv));
		click(h, R.id.right_btn);
		HopeEditActivity edit = next(h, HopeEditActivity.class);
		assertEquals("5000", Screens.text(edit, R.id.hope_money_edt));
		Screens.type(edit, R.id.hope_mubiao_edt, "");
		click(edit, R.id.hope_ok_btn);
		assertEquals("请填写愿望目标", Screens.toast());
		// The goal contains a space and &, and it must come back unchanged after the save.
		Screens.type(edit, R.id.hope_mubiao_edt, "暑假 旅行&露营");
		Screens.type(edit, R.id.hope_money_edt, "");
		click(edit, R.id.hope_ok_btn);
		assertEquals("请填写目标金额", Screens.toast());
		Screens.type(edit, R.id.hope_money_edt, "3000");
		click(edit, R.id.hope_ok_btn);
		assertTrue(edit.isFinishing());
		c.pause().resume();
		settle();
		assertEquals("暑假 旅行&露营", Screens.text(h, R.id.hope_mubiao_tv));
		assertEquals("3000", Screens.text(h, R.id.hope_money_tv));
		click(h, R.id.hope_serach_btn);
		// The wish's search button opens JobListActivity in search mode.
		assertTrue(next(h, JobListActivity.class).getIntent().getBooleanExtra("search", false));
	}
}
