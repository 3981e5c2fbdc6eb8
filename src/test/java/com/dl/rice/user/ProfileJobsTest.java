/*
 * Robolectric tests for the profile screen, its pickers (school, college, education wheels, choice
 * list), the picture screen and the quick profile. Started activities are not run by Robolectric,
 * so the helpers act as the system: child takes the next for-result intent, opens that activity
 * itself and keeps the request in req; back checks that the child finished and hands its code and
 * intent to the parent; crop answers a system crop request with an in-memory bitmap. Tests check
 * both on-screen texts and what the stub server stored, which info reads through the getmyinfo API
 * and parses with Gson into a map.
 */
package com.dl.rice.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dl.rice.MainActivity;
import com.dl.rice.R;
import com.dl.rice.Screens;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

/** The profile, its dialog checks, school/college/degree, industry/status, pictures, quick profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	@Before
	public void setUp() {
		// The returned handle is not kept; these tests reach the server only through Screens.api.
		Screens.server();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> info(String userid) throws Exception {
		return new Gson().fromJson(Screens.api("getmyinfo?userid=" + userid), Map.class);
	}

	/** The Activity that from started for a result, opened by the host; the request is kept in req. */
	private IntentForResult req;

	private <T extends Activity> T child(Activity from, Class<T> cls) {
		// req is overwritten on every call, so tests that nest children copy it to a local (stu,
		// toSchool, toCollege) before opening the next one.
		req = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), req.intent.getComponent().getClassName());
		// The child is opened with a copy of the recorded intent, so it carries the same extras
		// the parent sent.
		return Screens.open(cls, new Intent(req.intent));
	}

	/** Hands the finished child's result back to from, for the request r. */
	private static void back(Activity from, IntentForResult r, Activity child) {
		// The result code and intent come from the child's shadow, and the child must already be
		// finishing.
		assertTrue(child.isFinishing());
		answer(from, r, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void answer(Activity from, IntentForResult r, int code, Intent data) {
		// receiveResult looks up the request code from r.intent and calls from's onActivityResult;
		// settle then runs whatever that posts.
		shadowOf(from).receiveResult(r.intent, code, data);
		Screens.settle();
	}

	/** The system crop's answer (return-data): the picture as the "data" Bitmap. */
	private static Intent crop(Activity a, int w, int h) {
		IntentForResult c = shadowOf(a).getNextStartedActivityForResult();
		// The request must be the system crop action; the reply puts a w by h bitmap in the "data"
		// extra, and the reply's own action is not read by this helper.
		assertEquals("com.android.camera.action.CROP", c.intent.getAction());
		answer(a, c, Activity.RESULT_OK, new Intent("inline-data").putExtra("data", Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
		// The crop request is returned so callers can check the Uri and size it asked for.
		return c.intent;
	}

	/** Types into the PersonInfoActivity edit dialog opened by row ly and confirms; true when it closed. */
	private static boolean edit(PersonInfoActivity a, int ly, String text) {
		Screens.click(a, ly);
		// The row click opens the dialog; the result tells whether confirming dismissed it, so
		// false means the input was refused and the dialog stayed open.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.addinfo_content_edt)).setText(text);
		Screens.click(d.findViewById(R.id.addinfo_button2));
		return !d.isShowing();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Raw down and up events at (5,5), 50 ms apart, run the view's own touch handling rather
		// than performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Screens.settle();
	}

	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// Down at y 200 and up at 200 - dy, so a positive dy drags the content upward; no settle
		// follows, and the caller draws the wheel afterwards.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 200 - dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 200 - dy, 0));
	}

	private static void clickRow(Activity a, int listId, String text) {
		ListView lv = a.findViewById(listId);
		Screens.idle();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// Rows of choose_lv keep their label in choose_item_tv; every other list, the college
			// list included, uses school_item_tv.
			if (text.equals(((TextView) row.findViewById(listId == R.id.choose_lv ? R.id.choose_item_tv : R.id.school_item_tv)).getText().toString())) {
				// Position is the first visible position plus the child index; an AssertionError
				// follows if no attached row matches.
				lv.performItemClick(row, lv.getFirstVisiblePosition() + i, 0);
				Screens.settle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void profileShownEditedAndSubmittedWithPicture() throws Exception {
		Screens.loggedIn(Screens.MEDAL_USER);
		PersonInfoActivity a = Screens.open(PersonInfoActivity.class);
		assertEquals("张三", Screens.text(a, R.id.info_name_tv));
		assertEquals("2022年 大学生", Screens.text(a, R.id.info_enterdate_tv));
		((Spinner) a.findViewById(R.id.info_sex_tv)).setSelection(1);
		Screens.click(a, R.id.info_stupic_ly);
		GetImageActivity g = child(a, GetImageActivity.class);
		IntentForResult stu = req;
		Screens.click(g, R.id.getimage_photo_btn);
		IntentForResult pick = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery pick is answered with a content Uri, and the crop that follows is answered
		// with a 300 by 200 bitmap.
		answer(g, pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(g, 300, 200);
		Screens.click(g, R.id.right_btn);
		back(a, stu, g);
		assertEquals("已选择", Screens.text(a, R.id.info_stupic_tv));

		Screens.click(a, R.id.right_btn);
		assertTrue(Screens.alertMessage().contains("审核"));
		Screens.press(com.my.R.id.button2);
		Screens.waitFor("profile closed", a::isFinishing);
		Map<String, String> u = info("1");
		assertEquals("女", u.get("sex"));
		assertEquals("1", u.get("status"));
		// ISO-8859-1 maps each byte to one char, so comparing the two strings compares the saved
		// file and the server's copy byte for byte.
		try (InputStream in = new URL(u.get("studentpicurl")).openStream()) {
			byte[] sent = Files.readAllBytes(new File(shadowOf(g).getResultIntent().getStringExtra("data")).toPath());
			assertTrue(sent.length > 0);
			assertEquals(new String(sent, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
		}
	}

	@Test
	public void unreviewedEditsAreCheckedThenSentWithoutAsking() throws Exception {
		Screens.loggedIn(Screens.MEDAL_USER);
		PersonInfoActivity a = Screens.open(PersonInfoActivity.class);
		// Ten digits are refused for a phone number, and fifteen digits for a bank card while
		// nineteen pass; these fields save without a question and set status "2".
		assertFalse(edit(a, R.id.info_tel_ly, "2380000000"));
		assertEquals("手机号格式不正确！", Screens.toast());
		assertTrue(edit(a, R.id.info_tel_ly, "13900000009"));
		assertFalse(edit(a, R.id.info_bankcode_ly, "123456789012345"));
		assertEquals("卡号格式不正确!", Screens.toast());
		assertTrue(edit(a, R.id.info_bankcode_ly, "6222000011112222333"));
		assertFalse(edit(a, R.id.info_bank_ly, "工商银行&"));
		assertEquals("内容包含非法字符！", Screens.toast());
		assertTrue(edit(a, R.id.info_bank_ly, "工商银行"));
		assertEquals("13900000009", Screens.text(a, R.id.info_tel_tv));
		Screens.click(a, R.id.right_btn);
		Screens.waitFor("profile closed", a::isFinishing);
		Map<String, String> u = info("1");
		assertEquals("13900000009", u.get("telephone"));
		assertEquals("6222000011112222333", u.get("bankcode"));
		assertEquals("工商银行", u.get("bank"));
		assertEquals("2", u.get("status"));
	}

	@Test
	public void reviewedEditsAreCheckedAndAskedFirst() throws Exception {
		Screens.loggedIn(Screens.MEDAL_USER);
		PersonInfoActivity a = Screens.open(PersonInfoActivity.class);
		// An empty name, an id number ending in Y and a student number with a letter are refused,
		// while a lowercase x ending is accepted.
		assertFalse(edit(a, R.id.info_name_ly, ""));
		assertEquals("内容不可为空！", Screens.toast());
		assertFalse(edit(a, R.id.info_card_ly, "12010120030101123Y"));
		assertEquals("证件号格式不正确,请重新填写", Screens.toast());
		assertTrue(edit(a, R.id.info_card_ly, "12010120030101123x"));
		assertFalse(edit(a, R.id.info_stuid_ly, "S2022"));
		assertEquals("学生证号格式不正确!", Screens.toast());
		assertTrue(edit(a, R.id.info_stuid_ly, "2022019999"));
		Screens.click(a, R.id.right_btn);
		// button1 declines the question: the profile stays open, and the server still holds the
		// earlier id number, not the edited one.
		Screens.press(com.my.R.id.button1);
		assertFalse(a.isFinishing());
		assertEquals("120101200301011234", info("1").get("cardid"));
	}

	@Test
	public void schoolCollegeAndDegreeComeBackToTheProfile() throws Exception {
		Screens.loggedIn(Screens.PLAIN_USER);
		PersonInfoActivity a = Screens.open(PersonInfoActivity.class);
		Screens.click(a, R.id.info_school_ly);
		SchoolActivity s = child(a, SchoolActivity.class);
		IntentForResult toSchool = req;
		Screens.type(s, R.id.school_edt, "复旦");
		// Typing filters the school list to one row, while the college list starts with four rows
		// before filtering.
		assertEquals(1, ((ListView) s.findViewById(R.id.school_lv)).getCount());
		clickRow(s, R.id.school_lv, "复旦大学");
		CollegeActivity c = child(s, CollegeActivity.class);
		IntentForResult toCollege = req;
		assertEquals(4, ((ListView) c.findViewById(R.id.college_lv)).getCount());
		Screens.type(c, R.id.college_edt, "管理");
		clickRow(c, R.id.college_lv, "管理学院");
		EducationActivity e = child(c, EducationActivity.class);
		// One wheel item is 40 dp, converted to px; drawing before the drag lays the wheel out,
		// and the final assertion expects last year and 硕士研究生 after one item's drag.
		float item = 40 * e.getResources().getDisplayMetrics().density;
		for (View wheel : new View[] {e.findViewById(R.id.education_year), e.findViewById(R.id.education_degree)}) {
			Screens.draw(wheel);
			drag(wheel, item);
			Screens.draw(wheel); // the wheel draws its reused items again
		}
		Screens.click(e, R.id.education_btn);
		// Results are handed back innermost first, each with its own saved request, because req
		// now holds only the last one.
		back(c, req, e);
		back(s, toCollege, c);
		back(a, toSchool, s);
		assertEquals("复旦大学", Screens.text(a, R.id.info_school_tv));
		assertEquals("管理学院", Screens.text(a, R.id.info_collage_tv));
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1) + "年 硕士研究生", Screens.text(a, R.id.info_enterdate_tv));
	}

	@Test
	public void collegeOfTheSchoolOnFileReturnsAtOnce() {
		// The medal user already has a school on file, so the college picker opens directly and
		// returns in one hop.
		Screens.loggedIn(Screens.MEDAL_USER);
		PersonInfoActivity a = Screens.open(PersonInfoActivity.class);
		Screens.click(a, R.id.info_collage_ly);
		CollegeActivity c = child(a, CollegeActivity.class);
		clickRow(c, R.id.college_lv, "经济学院");
		back(a, req, c);
		assertEquals("经济学院", Screens.text(a, R.id.info_collage_tv));
	}

	@Test
	public void industryPicksOneStatusAtMostThree() throws Exception {
		Screens.loggedIn(Screens.MEDAL_USER);
		PersonInfoActivity a = Screens.open(PersonInfoActivity.class);
		Screens.click(a, R.id.info_industry_ly);
		ChooseListActivity c = child(a, ChooseListActivity.class);
		// Industry is a single choice that returns as soon as a row is clicked.
		clickRow(c, R.id.choose_lv, "金融");
		back(a, req, c);
		assertEquals("金融", Screens.text(a, R.id.info_industry_tv));

		Screens.click(a, R.id.info_state_ly);
		c = child(a, ChooseListActivity.class);
		ListView lv = c.findViewById(R.id.choose_lv);
		// Four boxes are tapped: the fourth is refused with a toast and stays unticked, and the
		// chosen three return joined by commas in tap order.
		for (int i = 0; i < 4; i++) {
			tap(lv.getChildAt(i).findViewById(R.id.choose_cb));
		}
		assertEquals("最多只能勾选3项", Screens.toast());
		assertFalse(((CheckBox) lv.getChildAt(3).findViewById(R.id.choose_cb)).isChecked());
		Screens.click(c, R.id.right_btn);
		back(a, req, c);
		assertEquals("在校学生,应届毕业生,实习中", Screens.text(a, R.id.info_state_tv));
		Screens.click(a, R.id.right_btn);
		Screens.waitFor("profile closed", a::isFinishing);
		assertEquals("金融", info("1").get("industry"));
		assertEquals("在校学生,应届毕业生,实习中", info("1").get("currstatus"));
	}

	@Test
	public void cameraPictureCroppedSavedReturned_noneRefused() throws Exception {
		// Opened without a login for the card picture; saving with no picture raises an alert and
		// keeps the screen open.
		GetImageActivity g = Screens.open(GetImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GetImageActivity.class).putExtra("type", GetImageActivity.CARD_PIC));
		Screens.click(g, R.id.right_btn);
		assertEquals("请先选择图片后保存", Screens.alertMessage());
		assertFalse(g.isFinishing());
		Screens.press(com.my.R.id.button1);

		Screens.click(g, R.id.getimage_take_btn);
		IntentForResult cam = shadowOf(g).getNextStartedActivityForResult();
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera request names a file through EXTRA_OUTPUT; two bytes are written there so the
		// file is not empty when cropping reads it.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			f.write(new byte[] {(byte) 0xFF, (byte) 0xD8});
		}
		answer(g, cam, Activity.RESULT_OK, null);
		// The first crop answer carries only outputX and no bitmap; peek leaves the request
		// queued, so crop below reads the next one, which must point at the camera file.
		answer(g, shadowOf(g).peekNextStartedActivityForResult(), Activity.RESULT_OK, new Intent().putExtra("outputX", 330)); // no bitmap
		Intent c = crop(g, 330, 200);
		assertEquals(out, c.getData());
		assertEquals(330, c.getIntExtra("outputX", 0));
		Screens.click(g, R.id.right_btn);
		assertTrue(g.isFinishing());
		String path = shadowOf(g).getResultIntent().getStringExtra("data");
		// The saved picture's path returns in the "data" extra, named after the card type, and the
		// file must not be empty.
		assertTrue(path, path.endsWith("/card_pic.jpg") && new File(path).length() > 0);
	}

	@Test
	public void quickProfileCheckedSavedAndHeadUploaded() throws Exception {
		String userid = Screens.newUser("13700000028");
		Screens.loggedIn("13700000028");
		UpdateInfoActivity a = Screens.open(UpdateInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateInfoActivity.class).putExtra("from", "login"));
		Screens.type(a, R.id.info_name_edt, "赵六");
		// Ten digits are refused for the mobile number and sixteen characters for the id number;
		// the server name stays empty while saves are refused.
		Screens.type(a, R.id.info_mobile_edt, "1370000002");
		Screens.click(a, R.id.right_btn);
		assertEquals("手机号格式不正确,请重新填写", Screens.alertMessage());
		Screens.press(com.my.R.id.button1);
		Screens.type(a, R.id.info_mobile_edt, "13700000029");
		Screens.type(a, R.id.info_cardid_edt, "1201012003010112");
		Screens.click(a, R.id.right_btn);
		assertEquals("证件号格式不正确,请重新填写", Screens.alertMessage());
		Screens.press(com.my.R.id.button1);
		assertEquals("", info(userid).get("truename"));
		Screens.type(a, R.id.info_cardid_edt, "120101200301015678");

		Screens.click(a, R.id.info_head_iv);
		Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_paizhao_btn));
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull(cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera reply carries no data, so the picture comes only from the EXTRA_OUTPUT file
		// and the 200 by 200 crop.
		answer(a, cam, Activity.RESULT_OK, null);
		crop(a, 200, 200);
		Screens.click(a, R.id.right_btn);
		Screens.waitFor("head uploaded", () -> "头像上传成功！".equals(Screens.toast()));
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> u = info(userid);
		assertEquals("赵六", u.get("truename"));
		assertEquals("13700000029", u.get("telephone"));
		assertEquals("120101200301015678", u.get("cardid"));
		assertTrue(u.get("headpicurl").startsWith("http://"));
	}

	@Test
	public void headNotFound_cameraAnswerWithoutData_refusedSaveStaysOpen() throws Exception {
		String userid = Screens.newUser("13700000038");
		// loggedIn's preferences are edited so the stored head picture points at a URL the server
		// does not have.
		Screens.loggedIn("13700000038").edit().putString("userimage", "http://203.0.113.10/upload/none.png").commit();
		UpdateInfoActivity a = Screens.open(UpdateInfoActivity.class);
		Screens.click(a, R.id.info_head_iv);
		Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_paizhao_btn));
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		// Here the camera answers with an empty Intent, and then a crop reply without a bitmap,
		// before the real crop whose Uri must be the camera's output file.
		answer(a, cam, Activity.RESULT_OK, new Intent());
		answer(a, shadowOf(a).peekNextStartedActivityForResult(), Activity.RESULT_OK, new Intent().putExtra("outputX", 200)); // no bitmap
		assertEquals(cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop(a, 200, 200).getData());
		Screens.type(a, R.id.info_cardid_edt, "12010120030101567Y");
		Screens.click(a, R.id.right_btn);
		// A Y ending on the id number is refused with a toast, not an alert, and the screen stays
		// open.
		assertEquals("证件号格式不正确", Screens.toast());
		assertFalse(a.isFinishing());
		Screens.type(a, R.id.info_cardid_edt, "120101200301015678");
		Screens.click(a, R.id.right_btn);
		Screens.waitFor("head uploaded", () -> "头像上传成功！".equals(Screens.toast()));
		assertTrue(a.isFinishing() && info(userid).get("headpicurl").startsWith("http://"));
	}
}
