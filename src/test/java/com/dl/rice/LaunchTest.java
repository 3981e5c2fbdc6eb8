/*
 * Checks the launcher Activity in three states on a reset stub server. Logged out, the login
 * screen stays open and starts nothing. With a saved login, it finishes and starts MainActivity.
 * With the login_again extra, it stays on the login screen even though a login is saved. The same
 * launch Intent is reused, so only the preferences and the extra differ between the cases.
 */
package com.dl.rice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dl.rice.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the login screen, or the main screen when logged in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() {
		Screens.server();
	}

	@Test
	public void opensLoginScreenOrGoesOnWhenLoggedIn() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Screens.open(LoginActivity.class, launch);
		assertEquals("登录", Screens.text(login, R.id.title_text));
		assertNull(shadowOf(login).getNextStartedActivity());

		// Writes the login preferences after the first screen, so only the second and third opens
		// see a logged-in user.
		Screens.loggedIn(Screens.MEDAL_USER);
		LoginActivity kept = Screens.open(LoginActivity.class, launch);
		assertTrue(kept.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(kept).getNextStartedActivity().getComponent().getClassName());

		// Copies the launch Intent before adding the extra, so the earlier cases are not affected.
		LoginActivity again = Screens.open(LoginActivity.class, new Intent(launch).putExtra("login_again", true));
		assertEquals("登录", Screens.text(again, R.id.title_text));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
