/*
 * Callback given a row view, its map-backed data and its position; it returns a boolean.
 */
package com.my.listener;

import android.view.View;

import java.util.Map;

public interface AdapterSpecialListener
{
	public boolean handleSpecialView(View v, Object bean, View now_view, Map<String,?> data,int position);
}
