/*
 * Opens every Activity declared in the manifest against a reset stub server and checks that each
 * one opens and shows views. Failures are collected across all Activities and reported together in
 * one assertion. Any error thrown while opening an Activity is recorded under its name instead of
 * stopping the loop. An Activity that finishes itself while opening is excused from the no-views
 * check.
 */
package com.dl.rice;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every Activity of the manifest, started bare by the host, opens and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
	@Test
	public void everyActivityOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.dl.rice", PackageManager.GET_ACTIVITIES).activities;
		StringBuilder failed = new StringBuilder();
		Screens.server();
		for (ActivityInfo info : activities) {
			try {
				Activity activity = Screens.open(Class.forName(info.name).asSubclass(Activity.class));
				View content = activity.findViewById(android.R.id.content);
				// android.R.id.content with no children means nothing was set as the content view.
				if (!activity.isFinishing() && ((ViewGroup) content).getChildCount() == 0) {
					failed.append(info.name).append(": no views\n");
				}
			} catch (Throwable e) {
				failed.append(info.name).append(": ").append(e).append('\n');
			}
		}
		assertTrue(failed.toString(), failed.length() == 0);
	}
}
