/*
 * Three callbacks, one for each dialog button, each given a Bundle.
 */
package com.my.listener;

import android.os.Bundle;

public interface MyDialogOnClickListener
{
	public void OnDialog_button1(Bundle b);
	public void OnDialog_button2(Bundle b);
	public void onDialog_button3(Bundle b);
}
