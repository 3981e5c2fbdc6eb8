/*
 * Robolectric tests drive the person centre, the message list and detail, job records with the
 * apply-again screen, and interviews against the stub server that Screens provides. Each test logs
 * a fixture user in through Screens, opens an activity, and then polls with Screens.waitFor,
 * because the app's answers arrive on background threads. The helpers below find a list row by the
 * exact text of any TextView inside it, tap it the way a user would, and read texts or compound
 * drawables off the row they found. The server handle is fetched again before every test, and
 * tests use it to seed messages, settlements and interview results before they open a screen.
 */
package com.dl.rice.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dl.rice.MainActivity;
import com.dl.rice.MoreActivity;
import com.dl.rice.R;
import com.dl.rice.Screens;
import com.dl.rice.job.ApplyListActivity;
import com.dl.rice.job.InterviewActivity;
import com.dl.rice.job.JobNoteActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

/** The person centre, messages, message detail, job records, apply again, interviews. */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreJobsTest {
	/**
	 * Stub server handle used to add data for user "1" before the app asks for it.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = Screens.server();
	}

	/** The person tab, once the find-job tab has shown its list, as a user waits for the main screen. */
	private static MainActivity personTab(String user) throws InterruptedException {
		Screens.loggedIn(user);
		MainActivity main = Screens.open(MainActivity.class);
		// Waiting for a known row of the find-job list means the first tab's load has landed; the
		// sleeps and settles after it let any later background replies post before the tab
		// switches.
		row(list(main, R.id.findjob_lv), "商场周末促销员");
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			Screens.settle();
		}
		Screens.click(main, R.id.tab_person_btn);
		return main;
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// A PullToRefreshListView wraps the real ListView, so getRefreshableView unwraps it; any
		// other view is cast directly and throws ClassCastException if the id is not a ListView.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** Waits until the view shows text (the app's answers come in the background). */
	private static void shows(Activity a, int id, String text) {
		Screens.waitFor(text, () -> text.equals(Screens.text(a, id)));
	}

	/** The row of the list that shows text, once it is there. */
	private static View row(ListView list, String text) {
		// A one-element array holds the match because a lambda can only capture effectively final
		// locals; it stays null, and waitFor keeps polling, until a row appears.
		View[] found = new View[1];
		Screens.waitFor("a row showing " + text, () -> {
			// Only attached children are searched, so a row scrolled out of view is not found; the
			// loop stops at the first match.
			for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
				found[0] = has(list.getChildAt(i), text) ? list.getChildAt(i) : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Depth-first search through the row: a TextView matches only on equal whole text, not on a
	 * substring, and a view that is neither a TextView nor a ViewGroup never matches.
	 */
	private static boolean has(View v, String text) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().equals(text);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void tap(ListView list, String text) {
		View row = row(list, text);
		// performItemClick needs the adapter position, which getPositionForView maps from the
		// child view, so header rows ahead of it are counted too.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Screens.settle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Drawable dot(View row, int id, int side) {
		// side indexes getCompoundDrawables as left, top, right, bottom: the tests use 0 for the
		// unread mark on a message title and 2 for the dot on a person-centre entry.
		return ((TextView) row.findViewById(id)).getCompoundDrawables()[side];
	}

	private static void toasted(String text) {
		// ShadowToast.showedToast looks at every toast shown in the test, not just the latest, so
		// two toasts shown in a row can both be checked.
		Screens.waitFor(text, () -> ShadowToast.showedToast(text));
	}

	@Test
	public void personCentreShowsTheUserAndOpensItsEntries() throws Exception {
		MainActivity main = personTab(Screens.MEDAL_USER);
		shows(main, R.id.person_name_tv, "张三");
		shows(main, R.id.person_renzheng_tv, "您已获得学生勋章");
		shows(main, R.id.person_progress_tv, "资料完善度82%");
		shows(main, R.id.person_total_tv, "240");
		shows(main, R.id.person_yestoday_tv, "120");
		ListView entries = list(main, R.id.person_lv);
		String[] names = {"我的消息", "工作记录", "我的面试", "更多"};
		// opens[i] is the activity that tapping names[i] must start; getNextStartedActivity
		// removes the intent it returns, so each check sees only the activity just started.
		Class<?>[] opens = {MessageActivity.class, JobNoteActivity.class, InterviewActivity.class, MoreActivity.class};
		for (int i = 0; i < names.length; i++) {
			tap(entries, names[i]);
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		Screens.click(main, R.id.person_ly);
		assertEquals(PersonInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A second MainActivity is opened in the same test for the plain fixture user, whose
		// profile gives lower completeness and no medal.
		MainActivity plain = personTab(Screens.PLAIN_USER);
		shows(plain, R.id.person_renzheng_tv, "未获得学生勋章快去填写资料吧！");
		shows(plain, R.id.person_progress_tv, "资料完善度12%");
	}

	@Test
	public void aTappedMessageShowsItsTextAndTheUnreadCountFollows() throws Exception {
		server.sendMessage("1", "面试通知", "明天上午九点面试");
		MainActivity main = personTab(Screens.MEDAL_USER);
		// The first pass reads the seeded message while the settlement message stays unread, so
		// the entry's dot must remain; the second pass reads the last unread message, and both
		// dots must go.
		for (String[] message : new String[][] {{"面试通知", "明天上午九点面试"}, {"工资已结算", "您的商场周末促销员工资120元已结算。"}}) {
			tap(list(main, R.id.person_lv), "我的消息");
			// peek leaves the intent queued so Screens.next can open it, and the same request is
			// needed later to deliver the result back.
			Intent request = shadowOf(main).peekNextStartedActivity();
			MessageActivity messages = Screens.next(main, MessageActivity.class);
			ListView rows = list(messages, R.id.message_lv);
			assertNull(dot(row(rows, "欢迎使用大米兼职"), R.id.meaage_title_tv, 0));
			assertNotNull("unread is marked", dot(row(rows, message[0]), R.id.meaage_title_tv, 0));
			tap(rows, message[0]);
			Screens.waitFor("the text, read", () -> message[1].equals(text(row(rows, message[0]), R.id.message_child_tv))
					&& dot(row(rows, message[0]), R.id.meaage_title_tv, 0) == null);
			assertEquals(View.VISIBLE, row(rows, message[0]).findViewById(R.id.message_child_tv).getVisibility());
			messages.onBackPressed();
			// Going back does not hand a result to main here, so the test delivers RESULT_CANCELED
			// for the original request, as a device would when the list closes.
			shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
			boolean unread = message[0].equals("面试通知");
			Screens.waitFor("the entry's dot", () -> unread == (dot(row(list(main, R.id.person_lv), "我的消息"),
					R.id.person_center_item_tv, 2) != null));
			assertEquals("red dot on the person tab", unread, Screens.personTabDot(main));
		}
	}

	@Test
	public void messageTitlesShowWhole() {
		// One message has an empty title and one a Latin title; because row matching uses exact
		// text, a shortened or altered title would not be found.
		server.sendMessage("1", "", "无标题的消息");
		server.sendMessage("1", "New price list", "价目表已更新");
		Screens.loggedIn(Screens.MEDAL_USER);
		ListView rows = list(Screens.open(MessageActivity.class), R.id.message_lv);
		tap(rows, "New price list");
		Screens.waitFor("the text", () -> "价目表已更新".equals(text(row(rows, "New price list"), R.id.message_child_tv)));
	}

	@Test
	public void messageDetailShowsTheText() {
		Screens.loggedIn(Screens.MEDAL_USER);
		// The detail opens straight from extras: the title is checked at once, while the body only
		// shows after a background reply for id "2".
		MessageInfoActivity info = Screens.open(MessageInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class)
						.putExtra("id", "2").putExtra("title", "工资已结算").putExtra("date", "2026-01-01"));
		shows(info, R.id.message_info_tv, "您的商场周末促销员工资120元已结算。");
		assertEquals("工资已结算", Screens.text(info, R.id.message_info_title_tv));
	}

	@Test
	public void jobRecordsApplyAgainForTickedDates() throws Exception {
		Screens.loggedIn(Screens.MEDAL_USER);
		JobNoteActivity note = Screens.open(JobNoteActivity.class);
		Screens.click(row(list(note, R.id.note_job_lv), "已结算 120元工资").findViewById(R.id.noteitem_apply_btn));
		ApplyListActivity apply = Screens.next(note, ApplyListActivity.class);
		assertEquals("再次申请", Screens.text(apply, R.id.title_text));
		shows(apply, R.id.applylist_title_tv, "商场周末促销员");

		Screens.click(apply, R.id.right_btn);
		// Submitting with no date ticked raises an alert, and button1 closes it before any date is
		// ticked.
		assertEquals("请先勾选兼职对应日期", Screens.alertMessage());
		Screens.press(com.my.R.id.button1);

		ListView dates = list(apply, R.id.applylist_lv);
		String[] weeks = new String[2];
		for (int i = 0; i < 2; i++) {
			// i * 2 picks today and the day after tomorrow; each row's week label is kept so the
			// success toasts, which start with it, can be matched.
			View date = row(dates, LocalDate.now().plusDays(i * 2).toString());
			weeks[i] = text(date, R.id.applyitem_week_tv);
			Screens.click(date.findViewById(R.id.apply_cb));
		}
		Screens.click(apply, R.id.right_btn);
		toasted(weeks[0] + "申请成功");
		toasted(weeks[1] + "申请成功");
		String plan = Screens.api("getmyjob?userid=1");
		assertTrue(plan, plan.contains("\"jobid\":\"103\"") && plan.contains("\"jobid\":\"105\""));

		// Submitting the same ticks again is refused for the first date, because that job is now
		// already held.
		Screens.click(apply, R.id.right_btn);
		toasted(weeks[0] + "申请失败：您已获取过该兼职");
	}

	@Test
	public void applyAgainKeepsEachDatesTickWhenRowsAreReused() {
		Screens.loggedIn(Screens.MEDAL_USER);
		ApplyListActivity apply = Screens.open(ApplyListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApplyListActivity.class).putExtra("jobid", "6"));
		ListView dates = list(apply, R.id.applylist_lv);
		// The checkbox tag identifies the row's date, so it says which boxes should stay ticked
		// after rows are reused.
		View first = row(dates, LocalDate.now().toString()).findViewById(R.id.apply_cb); // the first of 9 dates
		Object ticked = first.getTag();
		Screens.click(first);
		// Twenty steps of 40 px scroll down, then twenty scroll back; after each sweep, every
		// attached box must be ticked exactly when its tag equals the first date's tag.
		for (int step : new int[] {40, -40}) {
			for (int i = 0; i < 20; i++) {
				dates.scrollListBy(step); // as a finger scrolls: rows that leave are reused for those that come
				Screens.idle();
			}
			for (int i = 0; i < dates.getChildCount(); i++) {
				CheckBox box = dates.getChildAt(i).findViewById(R.id.apply_cb);
				assertEquals("" + box.getTag(), box.getTag().equals(ticked), box.isChecked());
			}
		}
	}

	@Test
	public void jobRecordsComeByPage() {
		// Nine settlements are added on top of the user's existing records; getCount includes two
		// rows beyond the records, so page 1 expects 10 + 2 and page 2 one more, 11 + 2.
		for (String job : new String[] {"201", "202", "203", "204", "205", "206", "207", "301", "302"}) {
			server.settle("1", job);
		}
		Screens.loggedIn(Screens.MEDAL_USER);
		JobNoteActivity note = Screens.open(JobNoteActivity.class);
		PullToRefreshListView records = (PullToRefreshListView) note.findViewById(R.id.note_job_lv);
		Screens.waitFor("page 1", () -> records.getRefreshableView().getCount() == 10 + 2);
		note.onPullUpToRefresh(records);
		Screens.waitFor("page 2 appended", () -> records.getRefreshableView().getCount() == 11 + 2);
		// A third pull finds no further page: it toasts, and the count stays at 13.
		note.onPullUpToRefresh(records);
		toasted("没有更多页了哦，已经是全部结果了");
		assertEquals(11 + 2, records.getRefreshableView().getCount());
	}

	@Test
	public void jobRecordsWithoutAYearMonthDayDateStillShow() {
		Screens.loggedIn(Screens.MEDAL_USER);
		JobNoteActivity note = Screens.open(JobNoteActivity.class);
		Bundle reply = new Bundle();
		// A hand-made reply: the first record has no date at all and the second a month-day date
		// with no year; both must still give rows, so 2 records plus the two extra rows make 4.
		reply.putString("responseData", "{\"respCode\":\"0000\",\"list\":[{\"joballid\":\"1\",\"title\":\"商场周末促销员\"},"
				+ "{\"joballid\":\"2\",\"title\":\"餐厅午市服务员\",\"date\":\"5月3日\"}]}");
		note.doInUI(1, reply);
		Screens.idle();
		assertEquals(2 + 2, list(note, R.id.note_job_lv).getCount());
	}

	@Test
	public void interviewsOfferApplyWhenPassedAndCancelAfterAsking() throws Exception {
		Screens.loggedIn(Screens.MEDAL_USER);
		// Two interviews are applied for and only one is marked passed, so the list has one
		// waiting row and one passed row.
		Screens.api("applyinterview?userid=1&jobid=402");
		Screens.api("applyinterview?userid=1&jobid=501");
		server.setInterviewResult("1", "402", true);
		InterviewActivity interviews = Screens.open(InterviewActivity.class);
		ListView records = list(interviews, R.id.interviewnote_lv);
		// The apply button is hidden on a waiting interview and opens ApplyListActivity on a
		// passed one.
		assertEquals(View.GONE, row(records, "等待面试").findViewById(R.id.noteitem_apply_btn).getVisibility());
		Screens.click(row(records, "面试通过").findViewById(R.id.noteitem_apply_btn));
		ApplyListActivity apply = Screens.next(interviews, ApplyListActivity.class);
		assertEquals("申请兼职", Screens.text(apply, R.id.title_text));
		shows(apply, R.id.applylist_title_tv, "初中数学家教");

		Screens.click(interviews, R.id.interview_plan_rb);
		ListView plan = list(interviews, R.id.interviewplan_lv);
		assertTrue(plan.isShown());
		Screens.click(row(plan, "车展礼仪").findViewById(R.id.planitem_cancel_btn));
		assertEquals("你是否要取消此面试安排？", Screens.alertMessage());
		// The plan still holds the interview while the question is open, which shows that
		// cancelling waits for the answer.
		assertTrue(Screens.api("getinterviewplan?userid=1").contains("车展礼仪"));
		Screens.press(com.my.R.id.button2);
		toasted("取消成功");
		assertFalse(Screens.api("getinterviewplan?userid=1").contains("车展礼仪"));
		// A count of 2 is the plan with no records left, only the two extra rows.
		Screens.waitFor("the empty plan", () -> plan.getCount() == 2);
	}
}
