/*
 * Robolectric tests of login, registration, the agreement, password reset, the forced re-login on
 * code 98, and the main screen's tabs and unread dot. All run against the StubServer that setUp
 * gets from Screens.server, and login results are read back from the default SharedPreferences.
 * Screens with a verification-code button run a countdown on their own Timer. Tests add those
 * screens to countdowns, and stopCountdowns cancels each Timer through reflection after the test.
 */
package com.dl.rice.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dl.rice.AllowActivity;
import com.dl.rice.MainActivity;
import com.dl.rice.R;
import com.dl.rice.Screens;
import com.dl.rice.fragment.FindJobFragment;
import com.dl.rice.fragment.MyPlanFragment;
import com.dl.rice.fragment.PersonCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import stubserver.StubServer;

/** Log in, register, agreement, forgotten password, code 98, main screen tabs and red dot. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private StubServer server;
	/** Screens whose code button counts down on their own Timer. */
	private final List<Activity> countdowns = new ArrayList<Activity>();

	@Before
	public void setUp() {
		server = Screens.server();
	}

	/** Stops the countdowns, so that no tick lands in a later test before its host is set up. */
	@After
	public void stopCountdowns() {
		for (Activity screen : countdowns) {
			((Timer) ReflectionHelpers.getField(screen, "mTimer")).cancel();
		}
	}

	private static SharedPreferences sp() {
		// The app stores login, userid and ismedal here, so the tests read and clear this same
		// store.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void logIn(LoginActivity login, String username, String pwd) {
		// Types both fields, even when one is empty, and presses OK; the caller checks the
		// outcome.
		Screens.type(login, R.id.login_username_edt, username);
		Screens.type(login, R.id.login_pwd_edt, pwd);
		Screens.click(login, R.id.login_ok_btn);
	}

	@Test
	public void logsIn() {
		LoginActivity login = Screens.open(LoginActivity.class);
		logIn(login, Screens.MEDAL_USER, "123456");
		// A successful login stores the flag, the user id and the medal flag; the medal user has
		// id 1 and ismedal 1.
		assertTrue(sp().getBoolean("login", false));
		assertEquals("1", sp().getString("userid", null));
		assertEquals("1", sp().getString("ismedal", null));
		Screens.next(login, MainActivity.class);
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerMessage() {
		LoginActivity login = Screens.open(LoginActivity.class);
		logIn(login, Screens.MEDAL_USER, "");
		assertEquals("用户名和密码均不能为空！", Screens.alertMessage());
		// Dismisses the empty-field alert before the second try.
		Screens.press(com.my.R.id.button1);
		logIn(login, Screens.MEDAL_USER, "wrong");
		assertEquals("用户名或密码错误", Screens.toast());
		assertFalse(sp().getBoolean("login", false));
		// A failed login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private RegisterActivity fillRegister(String phone) {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.login_register_tv);
		RegisterActivity reg = Screens.next(login, RegisterActivity.class);
		Screens.type(reg, R.id.register_phone_edt, phone);
		// Added before the code button is clicked, so its Timer is cancelled after the test.
		countdowns.add(reg);
		Screens.click(reg, R.id.register_getcode_btn);
		// The stub server gives back the code it sent to that phone, so the form holds a valid
		// code.
		Screens.type(reg, R.id.register_code_edt, server.codeFor(phone));
		Screens.type(reg, R.id.register_pwd_edt, "abc123");
		Screens.type(reg, R.id.register_pwd_repeat_edt, "abc123");
		Screens.click(reg, R.id.register_agree_cb);
		return reg;
	}

	@Test
	public void registersThenCompletesProfile() {
		RegisterActivity reg = fillRegister("13900000009");
		assertEquals("验证码已发送！", Screens.toast());
		Screens.click(reg, R.id.register_ok_btn);
		assertEquals(server.userid("13900000009"), sp().getString("userid", null));
		MainActivity first = Screens.next(reg, MainActivity.class);
		// The first main screen finishes at once and starts the profile form with from=login. peek
		// leaves that intent in the queue for Screens.next.
		assertTrue(first.isFinishing());
		Intent intent = shadowOf(first).peekNextStartedActivity();
		assertEquals("login", intent.getStringExtra("from"));
		UpdateInfoActivity info = Screens.next(first, UpdateInfoActivity.class);
		Screens.type(info, R.id.info_name_edt, "张三");
		Screens.click(info, R.id.right_btn);
		assertEquals("资料保存成功！", Screens.toast());
		Screens.next(info, MainActivity.class);

		// Reopening the same intent and pressing back also ends on the main screen, this time
		// without saving.
		UpdateInfoActivity back = Screens.open(UpdateInfoActivity.class, intent);
		back.onBackPressed();
		Screens.next(back, MainActivity.class);
	}

	private static void refused(Activity activity, int button, String message) {
		// Clicks, checks the alert text and dismisses the alert, so the next check sees a new one.
		Screens.click(activity, button);
		assertEquals(message, Screens.alertMessage());
		Screens.press(com.my.R.id.button1);
	}

	@Test
	public void registerRefusesBadInput() {
		RegisterActivity reg = fillRegister("13900000008");
		// Each step breaks one field of an otherwise valid form and restores it before the next,
		// so each alert belongs to that single field.
		Screens.type(reg, R.id.register_phone_edt, "1234");
		refused(reg, R.id.register_getcode_btn, "手机号格式不正确！");
		refused(reg, R.id.register_ok_btn, "手机号格式不正确！");
		Screens.type(reg, R.id.register_phone_edt, "13900000008");
		Screens.click(reg, R.id.register_agree_cb);
		refused(reg, R.id.register_ok_btn, "请先同意使用协议！");
		Screens.click(reg, R.id.register_agree_cb);
		Screens.type(reg, R.id.register_pwd_repeat_edt, "abc124");
		refused(reg, R.id.register_ok_btn, "两次密码输入不一致！");
		Screens.type(reg, R.id.register_code_edt, "");
		refused(reg, R.id.register_ok_btn, "用户名、密码、手机号和激活码均不能为空！");
		// None of the refused attempts created a user for the phone.
		assertNull(server.userid("13900000008"));
	}

	@Test
	public void registerCodeCountdownEndsAndStartsAgainAt60() {
		RegisterActivity reg = Screens.open(RegisterActivity.class);
		countdowns.add(reg);
		Screens.type(reg, R.id.register_phone_edt, "13900000007");
		// Setting field s to 2 makes the first countdown end after about two seconds. The next
		// click starts again from 60, as the assertion shows.
		ReflectionHelpers.setField(reg, "s", 2); // 2 s, not 60, for the first countdown
		Button code = reg.findViewById(R.id.register_getcode_btn);
		Screens.click(code);
		// Polls until the button is clickable again and shows its original label.
		Screens.waitFor("the countdown's end", () -> code.isClickable() && "获取验证码".equals(code.getText().toString()));
		Screens.click(code);
		Screens.waitFor("a tick", () -> code.getText().toString().endsWith("s后可重新获取"));
		assertEquals("60s后可重新获取", code.getText().toString());

		ActivityController<RegisterActivity> left = Robolectric.buildActivity(RegisterActivity.class).setup();
		Screens.type(left.get(), R.id.register_phone_edt, "13900000007");
		left.get().findViewById(R.id.register_getcode_btn).performClick();
		// The screen is destroyed while its send and countdown may still be pending; the settle
		// after it must run without an error.
		left.pause().stop().destroy(); // left before the code was sent
		Screens.settle();
	}

	@Test
	public void showsAgreement() {
		RegisterActivity reg = Screens.open(RegisterActivity.class);
		Screens.click(reg, R.id.register_allow_tv);
		AllowActivity allow = Screens.next(reg, AllowActivity.class);
		assertEquals("使用协议", Screens.text(allow, R.id.title_text));
		assertTrue(Screens.text(allow, R.id.allow_tv).startsWith("注册并使用本软件"));
	}

	@Test
	public void resetsForgottenPassword() {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.login_forget_tv);
		ChangePwdActivity change = Screens.next(login, ChangePwdActivity.class);
		Screens.type(change, R.id.change_phone_edt, Screens.PLAIN_USER);
		countdowns.add(change);
		Screens.click(change, R.id.change_getcode_btn);
		Screens.type(change, R.id.change_code_edt, server.codeFor(Screens.PLAIN_USER));
		// The password contains +, # and &, and logging in with it afterwards must succeed, so
		// those characters have to reach the server intact.
		Screens.type(change, R.id.change_pwd_edt, "a+b#c&d");
		Screens.type(change, R.id.change_repeat_edt, "a+b#c&d");
		Screens.click(change, R.id.change_ok_btn);
		assertEquals("修改成功", Screens.toast());
		// Success finishes the reset screen. The login screen is still open, so the same
		// LoginActivity is used to log in.
		assertTrue(change.isFinishing());
		logIn(login, Screens.PLAIN_USER, "a+b#c&d");
		Screens.next(login, MainActivity.class);
	}

	@Test
	public void changePwdRefusesBadInput() {
		ChangePwdActivity change = Screens.open(ChangePwdActivity.class);
		Screens.type(change, R.id.change_phone_edt, "1234");
		refused(change, R.id.change_getcode_btn, "手机号格式不正确！");
		// The other fields are filled so that the phone format is the only check that can fail.
		Screens.type(change, R.id.change_code_edt, "000000");
		Screens.type(change, R.id.change_pwd_edt, "newpw1");
		Screens.type(change, R.id.change_repeat_edt, "newpw1");
		refused(change, R.id.change_ok_btn, "手机号格式不正确！");
		Screens.type(change, R.id.change_phone_edt, Screens.PLAIN_USER);
		Screens.type(change, R.id.change_repeat_edt, "newpw2");
		// This screen's mismatch message ends in an ASCII ! rather than ！.
		refused(change, R.id.change_ok_btn, "两次密码输入不一致!");
		Screens.type(change, R.id.change_repeat_edt, "");
		refused(change, R.id.change_ok_btn, "用户名、密码、手机号和激活码均不能为空！");
		assertFalse(change.isFinishing());
	}

	@Test
	public void code98OpensLoginAgain() {
		// Stores a login for user id 999, which the server answers with code 98. Both the
		// unread-count request and the plan request get that code, so two intents with login_again
		// are started.
		sp().edit().putBoolean("login", true).putString("userid", "999").commit();
		MainActivity main = Screens.open(MainActivity.class);
		Screens.click(main, R.id.tab_plan_btn);
		assertEquals("登录已失效，请重新登录", Screens.toast());
		Intent intent = shadowOf(main).getNextStartedActivity(); // the main screen's unread count
		assertTrue(intent.getBooleanExtra("login_again", false));
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("login_again", false)); // the plan's
		LoginActivity login = Screens.open(LoginActivity.class, intent);
		// With login_again set, the login screen does not move on by itself.
		assertNull(shadowOf(login).getNextStartedActivity());
		logIn(login, Screens.MEDAL_USER, "123456");
		Screens.next(login, MainActivity.class);
	}

	@Test
	public void tabsSwitchAndUnreadShowFromLogin() throws Exception {
		for (String user : new String[] {Screens.MEDAL_USER, Screens.PLAIN_USER}) {
			boolean unread = user.equals(Screens.MEDAL_USER); // one unread message; none for the other
			// Preferences are cleared each round so the second user's login starts fresh.
			sp().edit().clear().commit();
			LoginActivity login = Screens.open(LoginActivity.class);
			logIn(login, user, "123456");
			MainActivity main = Screens.next(login, MainActivity.class);
			assertEquals(unread, Screens.personTabDot(main));
			assertTrue(content(main) instanceof FindJobFragment);
			Screens.click(main, R.id.tab_plan_btn);
			assertTrue(content(main) instanceof MyPlanFragment);
			Screens.click(main, R.id.tab_person_btn);
			assertTrue(content(main) instanceof PersonCenterFragment);
			assertEquals(unread, Screens.personTabDot(main));
			TextView entry = ((ListView) main.findViewById(R.id.person_lv)).getChildAt(0).findViewById(R.id.person_center_item_tv);
			// Index 2 of getCompoundDrawables is the end (right-hand) drawable, present only when
			// there is an unread message.
			assertEquals(unread, entry.getCompoundDrawables()[2] != null);
		}
	}

	private static Object content(MainActivity main) {
		// The current tab's fragment sits in the realtabcontent container.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}
}
