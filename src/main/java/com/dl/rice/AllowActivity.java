/*
 * Shows the usage-agreement layout inside the root screen frame, with a title and the left button.
 */
package com.dl.rice;

import android.os.Bundle;

/**使用协议*/
public class AllowActivity extends RootActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.allow);
		setTitle("使用协议");
		showLeftButton();
	}
}
