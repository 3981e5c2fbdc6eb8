/*
 * Same callback shape as AdapterSpecialListener, but the row data comes as an AdapterBean.
 */
package com.my.listener;

import android.view.View;

import com.my.bean.AdapterBean;

public interface BeanAdapterSpecialListener
{
	public boolean handleSpecialView(View v, Object value, View now_view, AdapterBean bean, int position);
}
