/*
 * Test helpers built on Robolectric. They reset the stub server and seed logins in shared
 * preferences. They open Activities and then run the main looper until AsyncTask work and what it
 * posts are finished. They also find the showing MyAlertDialog, read texts and toasts, and draw
 * views. open, click and next call settle, so each step in a test sees the screen after its
 * background requests have finished. type and text act directly on views.
 */
package com.dl.rice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.my.dialog.MyAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test support: the stub server in a fresh state, the app's background work run to its end, and
 * the host's screens, dialogs and toasts as a user meets them.
 */
public final class Screens {
	/** Seeded user with the student medal and a full profile (userid 1). */
	public static final String MEDAL_USER = "13800000001";
	/** Seeded user without the medal (userid 2). */
	public static final String PLAIN_USER = "13800000002";

	/**
	 * reset runs on every call, so each test starts from the server's seeded data.
	 */
	public static StubServer server() {
		StubServer server = StubServer.start();
		server.reset();
		return server;
	}

	/** Keeps a login as LoginActivity does; returns the preferences. */
	public static SharedPreferences loggedIn(String username) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes synchronously, so a screen opened right afterward reads these values.
		sp.edit().putBoolean("login", true).putInt("login_type", 1)
				.putString("userid", StubServer.start().userid(username)).commit();
		return sp;
	}

	/** A new user registered on the stub server with password 123456; returns its userid. */
	public static String newUser(String mobile) throws Exception {
		// sendmsg must run first, because register needs the code that codeFor reports for this
		// mobile.
		api("sendmsg?mobile=" + mobile);
		api("register?username=" + mobile + "&password=123456&code=" + StubServer.start().codeFor(mobile));
		return StubServer.start().userid(mobile);
	}

	/** Calls the app's API directly, through the same proxy setting as the app. */
	public static String api(String call) throws Exception {
		InputStream in = new URL("http://203.0.113.10/api/" + call).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the app's background tasks and what they post are done. A task
	 * handed to the pool can be running before the pool counts it; SERIAL_EXECUTOR's mActive covers
	 * that gap for AsyncTask.execute.
	 */
	public static void settle() {
		// Cast so the active count and queue can be read; a task counts as finished only when it
		// is neither active nor queued.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		// Needs three quiet checks in a row. Any busy check resets the count to zero, so work that
		// a finishing task starts or posts is caught before returning.
		for (int quiet = 0; quiet < 3;) {
			idle();
			boolean done = ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null
					&& pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle();
			quiet = done ? quiet + 1 : 0;
			// The deadline of 20000 ms covers the whole wait, busy and quiet checks alike.
			if (System.currentTimeMillis() > end) {
				fail("background work did not finish");
			}
			// Quiet checks sleep 5 ms and busy ones 20 ms, so a settled looper returns after about
			// three short pauses.
			sleep(done ? 5 : 20);
		}
	}

	/** Runs the main looper until cond holds. */
	public static void waitFor(String what, BooleanSupplier cond) {
		// Times out after 20000 ms, failing with what in the message.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no throws clause; the interrupt flag stays
			// cleared.
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the Activity through create, start, resume and visible before settling.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens, as the host does, the Activity that from started last; it must be cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Reads and consumes the next started Intent, so a second call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no Activity was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	public static void click(View view) {
		assertNotNull(view);
		// performClick runs the click listener synchronously; settle then finishes any work it
		// started.
		view.performClick();
		settle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether MainActivity's person tab draws its red dot. */
	public static boolean personTabDot(Activity main) throws Exception {
		// Reports true if the tab button's onDraw drew any circle on the new Canvas.
		return shadowOf(draw(main.findViewById(R.id.tab_person_btn))).hasDrawnCircle();
	}

	/** Runs v's onDraw on a new Canvas (the host's View.draw skips onDraw) and returns the Canvas. */
	public static Canvas draw(View v) throws Exception {
		Canvas canvas = new Canvas();
		Method onDraw = View.class.getDeclaredMethod("onDraw", Canvas.class);
		onDraw.setAccessible(true);
		onDraw.invoke(v, canvas);
		return canvas;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The MyAlertDialog shown last and still showing. */
	public static MyAlertDialog alert() {
		// Searches from the newest shown dialog down and skips dismissed ones, so after a button
		// press the dialog underneath is found.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof MyAlertDialog && shown.get(i).isShowing()) {
				return (MyAlertDialog) shown.get(i);
			}
		}
		// fail throws, so the null return is never reached.
		fail("no alert is showing");
		return null;
	}

	public static String alertMessage() {
		return ((TextView) alert().findViewById(com.my.R.id.message)).getText().toString();
	}

	/** Presses button1, button2 or button3 (com.my.R.id) of the alert showing. */
	public static void press(int buttonId) {
		// Clicks through click(View), so the callback's background work is settled before
		// returning.
		click(alert().findViewById(buttonId));
	}
}
