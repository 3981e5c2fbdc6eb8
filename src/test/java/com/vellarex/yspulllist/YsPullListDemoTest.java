/*
 * Drives the demo activity's YsPullList under Robolectric with synthetic touch streams and checks
 * its pull-to-refresh header and load-more footer. drag sends one DOWN and then twenty evenly
 * spaced MOVEs, 10 ms apart. release sends UP and runs the main looper through five simulated
 * seconds. touch dispatches, recycles and idles after every event. The list field is assigned
 * inside the test before any helper runs, and every helper needs it set. All pull distances are
 * scaled from the header's starting top padding.
 */
package com.vellarex.yspulllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dl.rice.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

/** The YsPullList demo (layout main, my_lit, menu main). */
@RunWith(RobolectricTestRunner.class)
public class YsPullListDemoTest {
	private YsPullList list;

	private void drag(float from, float to) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 20; i++) {
			// Step i moves y by (to - from) * i / 20, so the last step lands exactly on to. With
			// from 50 and to 290, each step adds 12 px.
			touch(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 20, 0));
		}
	}

	private void release(float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
		// Five simulated seconds let delayed main-thread posts run, so the state is settled before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private void touch(MotionEvent e) {
		list.dispatchTouchEvent(e);
		// The event is returned to the MotionEvent pool after dispatch. The idle then runs
		// whatever the list posted in response.
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void demoListPullsDownToRefreshAndUpToLoad() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(demo); // the menu key, as the window asks for it
		assertTrue(demo.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
		list = (YsPullList) demo.findViewById(R.id.my_lit);
		assertEquals(32 + 2, list.getCount()); // the rows, the header and the footer
		TextView head = (TextView) list.findViewById(R.id.head_tv);
		View header = (View) head.getParent().getParent();
		// Read before any touch, this is the hidden padding. Each drag below treats 50 - hidden as
		// a point under the start at 50, which holds while this padding is negative.
		int hidden = header.getPaddingTop();
		assertEquals(Color.WHITE, head.getCurrentTextColor());

		for (int pull = 0; pull < 2; pull++) { // the demo ends each refresh, so the next pull works too
			drag(50, 50 - 4 * hidden);
			assertEquals(YsPullList.RELEASE_To_REFRESH, list.getState());
			assertEquals("松开刷新", head.getText().toString());
			release(50 - 4 * hidden);
			Screens.waitFor("the header to close", () -> list.getState() == YsPullList.INITIAL);
			assertTrue(header.getPaddingTop() <= hidden); // it closes in steps of 2 px
		}
		drag(50, 50 - hidden); // half a pull, then the finger goes back above its start
		// y 40 is 10 px above the DOWN at 50, so the pull distance goes negative before release.
		touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 40, 0));
		release(40);
		Screens.waitFor("the half-pulled header to close", () -> header.getPaddingTop() <= hidden);

		View footer = list.findViewById(R.id.foot_tv);
		footer = (View) footer.getParent().getParent();
		// Upward drags of 400 px scroll the 34 rows until the last position, the footer, is
		// visible. The bound of five stops the loop if it never gets there.
		for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(400, 0);
			release(0);
		}
		drag(400, 300);
		assertEquals(YsPullList.FOOT_SHOW, list.getState());
		assertEquals(0, footer.getPaddingTop());
		long t = SystemClock.uptimeMillis(); // released, then dragged up again while the load runs
		// These three events skip touch's idle, so the load begun by UP is still running when the
		// new drag arrives, and the state stays FOOT_LOADING.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		assertEquals(YsPullList.FOOT_LOADING, list.getState());
		// release idles the looper, which lets the load finish and returns the footer to the same
		// hidden padding as the header.
		release(200);
		assertEquals(YsPullList.INITIAL, list.getState());
		assertEquals(hidden, footer.getPaddingTop());
	}
}
