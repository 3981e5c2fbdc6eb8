/*
 * Builds a geo: URI from the lat and lon extras and hands it to any app that handles ACTION_VIEW.
 * It shows a toast when no such app exists, and it always finishes, so it never shows a screen of
 * its own.
 */
package com.dl.rice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**把extra中lon、lat的地点交给手机的地图应用*/
public class MapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String point = getIntent().getStringExtra("lat") + "," + getIntent().getStringExtra("lon");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的地图应用", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
