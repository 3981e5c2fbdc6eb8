package com.my.listener;

import android.view.View;

import com.my.bean.AdapterBean;

public interface BeanAdapterSpecialListener
{
	public boolean handleSpecialView(View v, Object bean, View now_view, AdapterBean adapter, int position);
}
