/*
 * Single-method callback interface that delivers a Bundle to its implementer.
 */
package com.dl.ys_android_tool;

import android.os.Bundle;

public interface MyUpLoadImage {
	public void finnshUpdate(Bundle bundle);
}
