/*
 * Robolectric tests that drive the job-finding screens against a stub server. They cover the main
 * screen's job list with its paging and filter popups, the job detail with its apply button and
 * map link, and the search and recommend lists. setUp makes background work run inline, sets up
 * the server through Screens.server and logs in the medal user. Expected rows are computed from
 * StubServer's seed jobs through jobs and from, so the tests follow the seed rather than fixed id
 * lists. Helpers such as drag, toEnd, pull and choose turn list gestures into touch events and let
 * the looper settle before the next assertion.
 */
package com.dl.rice.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dl.rice.MainActivity;
import com.dl.rice.MapActivity;
import com.dl.rice.R;
import com.dl.rice.Screens;
import com.dl.rice.user.PersonInfoActivity;
import com.my.R.id;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Find, view, apply for and take a job; the detail's address icon; the job search. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {
	/**
	 * Read once when the class loads, and every date expectation is an offset from it. For
	 * example, TODAY.plusDays(1) is the first day the main list shows by default.
	 */
	static final LocalDate TODAY = LocalDate.now();

	/** The app's background work runs at once on the caller's thread; its result still comes through the main looper. */
	static void serialWork() {
		// With Runnable::run as the executor, doInBackground finishes inside execute, so a test
		// only has to drain the main looper to see the result. PlanJobsTest calls this too.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Before
	public void setUp() {
		// Must run before any screen opens, so that even the first loads use the inline executor.
		serialWork();
		Screens.server();
		// The medal user is the default; the apply and take tests switch to PLAIN_USER partway
		// through.
		Screens.loggedIn(Screens.MEDAL_USER);
	}

	/** The job ids that the list's rows hold, in order. */
	static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows that are not a Map, such as a header or footer row, are skipped, so the result
			// holds only job rows in list order.
			if (list.getItemAtPosition(i) instanceof Map) {
				ids.add((String) ((Map<?, ?>) list.getItemAtPosition(i)).get("jobid"));
			}
		}
		return ids;
	}

	/** The ids of the stub's jobs that hold, by date then id. */
	static List<String> jobs(Predicate<Map<String, String>> which) {
		// Dates sort by their string, which is ISO yyyy-MM-dd since from parses it with
		// LocalDate.parse. Ties sort by numeric id, so "9" comes before "10".
		return StubServer.start().jobs().stream().filter(which)
				.sorted(Comparator.comparing((Map<String, String> j) -> j.get("date"))
						.thenComparing(j -> Integer.parseInt(j.get("id"))))
				.map(j -> j.get("id")).collect(Collectors.toList());
	}

	static boolean from(Map<String, String> job, LocalDate day) {
		// The day itself counts, so a job dated tomorrow passes from(j, TODAY.plusDays(1)).
		return !LocalDate.parse(job.get("date")).isBefore(day);
	}

	/** A finger drags over the view from y0 to y1 and lets go. */
	static void drag(View view, float y0, float y1) {
		// Sends one down, then ten moves 20 ms apart that each cover a tenth of the distance, then
		// an up at 300 ms, with x fixed at 50. For example, y0 100 to y1 0 passes through 90, 80 …
		// 0.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, y1, 0));
		// Runs after the up event, so any refresh or load the gesture set off is handled before
		// the caller checks the list.
		Screens.settle();
	}

	/** Scrolls the list by short drags until its last row shows. */
	static void toEnd(ListView list) {
		// Each drag moves 50 px upward near the bottom edge. The loop stops as soon as the last
		// position shows, and the 50-try cap ends it on a list that never gets there.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() - 10, list.getHeight() - 60);
		}
	}

	/** Pulls the list (view wraps it) down at its top, or up at its end. */
	static void pull(View view, ListView list, boolean down) {
		// A pull down needs the list at row 0 and a pull up needs the last row visible. view is
		// the wrapper that receives the drag, which may differ from list.
		if (down) {
			list.setSelection(0);
			Screens.idle();
		} else {
			toEnd(list);
		}
		// Down drags from 20 px below the top to 20 px above the bottom, and up drags the reverse,
		// so both cover the view's height less 40.
		drag(view, down ? 20 : view.getHeight() - 20, down ? view.getHeight() - 20 : 20);
	}

	/** Taps the row at that position of a list that shows it. */
	static void choose(ListView list, int position) {
		// The selection brings the row on screen so getChildAt can find it. The child index is the
		// position minus the first visible position: position 3 with first visible 1 is child 2.
		list.setSelection(position);
		Screens.idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Screens.settle();
	}

	static ListView popupList() {
		// Takes the newest popup the application shadow has seen and fails if it is no longer
		// showing. The city, county, type and interview lists all use the address_lv id inside it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (ListView) pop.getContentView().findViewById(R.id.address_lv);
	}

	static ListView dialogList() {
		// Unlike popupList, this does not check that the dialog is showing. The latest dialog is
		// the one the search popup's type or address button just opened.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.address_lv);
	}

	/** Sets the date picker just opened to day and presses its OK button. */
	static void pick(LocalDate day) {
		// The cast fails if the latest dialog is not a date picker. updateDate takes a zero-based
		// month, so 5 March becomes (year, 2, 5).
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
	}

	static JobInfoActivity detail(String jobid) {
		// Opens the detail directly with only a jobid extra, the same extra the list rows pass.
		return Screens.open(JobInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobInfoActivity.class).putExtra("jobid", jobid));
	}

	@Test
	public void findJobLoadsDefaultCityAndPages() {
		MainActivity main = Screens.open(MainActivity.class);
		// The pull-to-refresh wrapper receives the drags; list is the ListView inside it that
		// holds the rows.
		View pullView = main.findViewById(R.id.findjob_lv);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// The default list holds jobs of city 1201, which the button shows as 天津, dated tomorrow
		// or later.
		List<String> all = jobs(j -> j.get("cityid").equals("1201") && from(j, TODAY.plusDays(1)));
		assertEquals("天津", Screens.text(main, R.id.right_btn));
		// Pages hold ten rows, so the first load holds the first ten jobs.
		assertEquals(all.subList(0, 10), ids(list));
		pull(pullView, list, false);
		// A pull at the end appends the next page, so the list now holds the first twenty.
		assertEquals(all.subList(0, 20), ids(list));
		pull(pullView, list, false);
		pull(pullView, list, false); // the seed's 38 jobs: the fourth page is the last
		assertEquals(all, ids(list));
		// A pull past the last page keeps the rows and only shows the toast.
		pull(pullView, list, false);
		assertEquals("没有更多页了哦，已经是全部结果了", Screens.toast());
		assertEquals(all, ids(list));
		// A pull down reloads page one and replaces the rows, bringing the list back to ten.
		pull(pullView, list, true);
		assertEquals(all.subList(0, 10), ids(list));
	}

	@Test
	public void findJobFiltersNarrowTheList() {
		MainActivity main = Screens.open(MainActivity.class);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		LocalDate tomorrow = TODAY.plusDays(1);
		Screens.click(main, R.id.right_btn);
		// Choosing a province replaces the popup's rows with that province's cities, so two
		// chooses are needed to pick a city.
		choose(popupList(), 3); // 河北省: its cities replace the provinces
		choose(popupList(), 1); // 石家庄市
		assertEquals("石家庄市", Screens.text(main, R.id.right_btn));
		assertEquals(jobs(j -> j.get("cityid").equals("1301") && from(j, tomorrow)), ids(list));
		Screens.click(main, R.id.right_btn);
		choose(popupList(), 1); // 天津市
		choose(popupList(), 1); // 天津市
		Screens.click(main, R.id.find_country_btn);
		choose(popupList(), 3); // 南开区
		assertEquals("南开区", Screens.text(main, R.id.find_country_btn));
		// Setting the county keeps the tomorrow-onward start date; later filters are added to this
		// predicate.
		Predicate<Map<String, String>> nankai = j -> j.get("countyid").equals("120104") && from(j, tomorrow);
		assertEquals(jobs(nankai), ids(list));
		Screens.click(main, R.id.find_type_btn);
		choose(popupList(), 4); // 家教
		assertEquals(jobs(nankai.and(j -> j.get("jobtypeid").equals("4"))), ids(list));
		Screens.click(main, R.id.find_check_btn);
		// The filters combine, so county, type and interview together leave no rows.
		choose(popupList(), 0); // 不需面试: no 家教 job in 南开区 is without interview
		assertEquals("没有搜索到相应结果", Screens.toast());
		assertEquals(0, ids(list).size());
		Screens.click(main, R.id.find_type_btn);
		// Resetting the type keeps the county and interview filters.
		choose(popupList(), 0); // 全部类型
		assertEquals(jobs(nankai.and(j -> j.get("isaudition").equals("0"))), ids(list));
		Screens.click(main, R.id.find_date_btn);
		pick(TODAY); // before tomorrow: raised to tomorrow
		// The button shows the raised date as zero-padded MM月dd日, for example 03月05日.
		assertEquals(String.format("%02d月%02d日", tomorrow.getMonthValue(), tomorrow.getDayOfMonth()), Screens.text(main, R.id.find_date_btn));
		Screens.click(main, R.id.find_date_btn);
		pick(TODAY.plusDays(3));
		// A later start date narrows the list while the county and interview filters stay.
		assertEquals(jobs(j -> j.get("countyid").equals("120104") && from(j, TODAY.plusDays(3)) && j.get("isaudition").equals("0")), ids(list));
	}

	@Test
	public void jobDetailFromListAndItsOtherDates() {
		MainActivity main = Screens.open(MainActivity.class);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// In this list the jobs start at position 1, as they do in the other-dates list below.
		choose(list, 1); // the first row: 商场周末促销员 tomorrow (job 104)
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Building only up to create lets the test read the head before the server's answer
		// arrives, so the date comes from what the list row put in the intent.
		ActivityController<JobInfoActivity> opening = Robolectric.buildActivity(JobInfoActivity.class, intent).create();
		// until the server answers, the head shows what the list row gave
		assertEquals(TODAY.plusDays(1).toString(), Screens.text(opening.get(), R.id.jobinfo_date_tv));
		// Finishing the lifecycle and settling lets the detail load fill the fields from the
		// server.
		JobInfoActivity info = opening.start().postCreate(null).resume().visible().get();
		Screens.settle();
		assertEquals("商场周末促销员", Screens.text(info, R.id.jobinfo_title_tv));
		assertEquals("09:00-17:00", Screens.text(info, R.id.jobinfo_time_tv));
		assertEquals("天津市和平区南京路189号", Screens.text(info, R.id.jobinfo_address_tv));
		assertEquals("120元/天", Screens.text(info, R.id.jobinfo_money_tv));
		assertEquals("6人", Screens.text(info, R.id.jobinfo_count_tv));
		assertEquals("获取兼职", Screens.text(info, R.id.jobinfo_apply_btn));
		ListView others = (ListView) info.findViewById(R.id.jobinfo_lv);
		// The other dates are the same joballid group from today on, without the job being shown.
		assertEquals(jobs(j -> j.get("joballid").equals("1") && from(j, TODAY) && !j.get("id").equals("104")), ids(others));
		choose(others, 3); // the third other date: job 106
		JobInfoActivity other = Screens.next(info, JobInfoActivity.class);
		assertEquals(TODAY.plusDays(3).toString(), Screens.text(other, R.id.jobinfo_date_tv));
		assertEquals("商场周末促销员", Screens.text(other, R.id.jobinfo_title_tv));
	}

	@Test
	public void applyForInterviewWithAndWithoutMedal() throws Exception {
		JobInfoActivity info = detail("402"); // 初中数学家教 needs an interview
		assertEquals("申请面试", Screens.text(info, R.id.jobinfo_apply_btn));
		Screens.click(info, R.id.jobinfo_apply_btn);
		assertEquals("已成功提交申请", Screens.toast());
		assertEquals("等待面试通知", Screens.text(info, R.id.jobinfo_apply_btn));
		// The server now reports menutype 3 for this user and job, so the application was recorded
		// as well as shown.
		assertTrue(Screens.api("jobinfo?jobid=402&userid=1").contains("\"menutype\":\"3\""));

		// The plain user first gets the incomplete-profile alert. button2 applies anyway, while
		// button1 opens the profile screen without applying, which leaves menutype 0 on job 501.
		Screens.loggedIn(Screens.PLAIN_USER);
		info = detail("402");
		Screens.click(info, R.id.jobinfo_apply_btn);
		assertEquals("您的个人资料尚未完善，大米建议您先完善个人资料，提高求职成功率。", Screens.alertMessage());
		Screens.press(id.button2); // 直接申请
		assertEquals("等待面试通知", Screens.text(info, R.id.jobinfo_apply_btn));
		assertTrue(Screens.api("jobinfo?jobid=402&userid=2").contains("\"menutype\":\"3\""));
		info = detail("501");
		Screens.click(info, R.id.jobinfo_apply_btn);
		Screens.press(id.button1); // 去完善
		assertEquals(PersonInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Screens.api("jobinfo?jobid=501&userid=2").contains("\"menutype\":\"0\""));
	}

	@Test
	public void applyForInterviewWhenTheProfileReplyHasNoStatus() {
		JobInfoActivity info = detail("402");
		Bundle reply = new Bundle();
		reply.putString("responseData", "{\"respCode\":\"0000\",\"respMsg\":\"成功\",\"truename\":\"张三\"}");
		// Calls doInUI with code 4 and a success reply whose JSON has no status field. The test
		// expects the same incomplete-profile alert a plain user gets.
		info.doInUI(4, reply);
		assertEquals("您的个人资料尚未完善，大米建议您先完善个人资料，提高求职成功率。", Screens.alertMessage());
	}

	@Test
	public void takeJobAndCode0008() throws Exception {
		JobInfoActivity info = detail("104");
		Screens.click(info, R.id.jobinfo_apply_btn);
		assertEquals("成功获取本兼职", Screens.text(info, R.id.jobinfo_apply_btn));
		// A medal user takes the job at once, and it appears in the user's job list on the server.
		assertTrue(Screens.api("getmyjob?page=1&userid=1").contains("\"jobid\":\"104\""));

		Screens.loggedIn(Screens.PLAIN_USER);
		info = detail("104");
		Screens.click(info, R.id.jobinfo_apply_btn);
		assertTrue(Screens.alertMessage().startsWith("只有完善了个人资料并获得大米兼职勋章后才可以直接获取兼职"));
		Screens.press(id.button1); // 去完善
		assertEquals(PersonInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Leaving for the profile does not change the button, since the job was not taken.
		assertEquals("获取兼职", Screens.text(info, R.id.jobinfo_apply_btn));
	}

	@Test
	public void detailAddressOpensMap() {
		JobInfoActivity info = detail("104");
		Screens.click(info, R.id.jobinfo_address_iv);
		MapActivity map = Screens.next(info, MapActivity.class);
		// MapActivity starts a geo: view intent with the job's coordinates and closes itself, so
		// the test checks both the intent and that it is finishing.
		Intent view = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("geo:39.1199,117.2004?q=39.1199,117.2004", view.getDataString());
		assertTrue(map.isFinishing());
	}

	@Test
	public void jobSearchPopupFiltersRefreshAndMore() {
		// the popup opens when the window first gets the focus
		JobListActivity search = Robolectric.buildActivity(JobListActivity.class).setup().windowFocusChanged(true).get();
		Screens.settle();
		// The search form lives in the popup's content view, so its buttons are found there rather
		// than in the activity.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Screens.click(pop.findViewById(R.id.pop_type_btn));
		choose(dialogList(), 1); // 服务员
		Screens.click(pop.findViewById(R.id.pop_time_btn));
		pick(TODAY.plusDays(1));
		// The end date is the fifth of next month, so a run on 20 January ends the range on 5
		// February.
		LocalDate end = TODAY.plusMonths(1).withDayOfMonth(5);
		Screens.click(pop.findViewById(R.id.pop_endtime_btn));
		pick(end);
		assertEquals(end.toString(), ((TextView) pop.findViewById(R.id.pop_endtime_btn)).getText().toString());
		Screens.click(pop.findViewById(R.id.pop_address_btn));
		choose(dialogList(), 1); // 天津市: its cities
		choose(dialogList(), 1); // 天津市
		// The address choice also updates the activity's title-bar button.
		assertEquals("天津市", Screens.text(search, R.id.right_btn));
		((TextView) pop.findViewById(R.id.pop_guanjiezi_edt)).setText("午市");
		Screens.click(pop.findViewById(R.id.pop_search_btn));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ListView list = (ListView) search.findViewById(R.id.job_job_lv);
		// Matches on title keyword, type 1 and the city, within a date range that includes both
		// ends.
		Predicate<Map<String, String>> found = j -> j.get("title").contains("午市") && j.get("jobtypeid").equals("1")
				&& j.get("cityid").equals("1201") && from(j, TODAY.plusDays(1)) && !LocalDate.parse(j.get("date")).isAfter(end);
		assertEquals(jobs(found), ids(list));
		toEnd(list);
		// The last child is the footer that loads the next page; here every result fits on the
		// first page, so it only toasts.
		Screens.click(list.getChildAt(list.getChildCount() - 1)); // 查看更多
		assertEquals("没有更多页了哦，已经是全部结果了", Screens.toast());
		choose(list, 1);
		JobInfoActivity info = Screens.next(search, JobInfoActivity.class);
		assertEquals(TODAY.plusDays(1).toString(), Screens.text(info, R.id.jobinfo_date_tv));
		assertEquals("餐厅午市服务员", Screens.text(info, R.id.jobinfo_title_tv));
	}

	@Test
	public void jobRecommendLoadsMore() {
		JobListActivity recommend = Screens.open(JobListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JobListActivity.class).putExtra("search", false));
		assertEquals("兼职推荐", Screens.text(recommend, R.id.title_text));
		ListView list = (ListView) recommend.findViewById(R.id.job_job_lv);
		// Recommend order puts the highest joballid first and then sorts by date, over all jobs
		// from today on, with no city filter.
		List<String> all = StubServer.start().jobs().stream().filter(j -> from(j, TODAY))
				.sorted(Comparator.comparing((Map<String, String> j) -> -Integer.parseInt(j.get("joballid"))).thenComparing(j -> j.get("date")))
				.map(j -> j.get("id")).collect(Collectors.toList());
		assertEquals(all.subList(0, 10), ids(list));
		toEnd(list);
		// The footer loads page two and appends it.
		Screens.click(list.getChildAt(list.getChildCount() - 1)); // 查看更多
		assertEquals(all.subList(0, 20), ids(list));
		// On this screen the ListView itself takes the pull, so it is passed as both arguments.
		pull(list, list, true); // page 1 again
		assertEquals(all.subList(0, 10), ids(list));
	}
}
