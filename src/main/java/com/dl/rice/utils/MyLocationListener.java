/*
 * Adapts the Baidu location callback to a caller-supplied onGetLocation, forwarding every received
 * location unchanged.
 */
package com.dl.rice.utils;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度地图定位监听其他方式监听
 *
 */
public class MyLocationListener implements BDLocationListener {
	private onGetLocation mLocation;

	public MyLocationListener(onGetLocation mLocation) {
		super();
		this.mLocation = mLocation;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// This path has no extra data, so the bundle argument is always null.
		mLocation.getLocation(location,null);
	}

	public interface onGetLocation {
		public void getLocation(BDLocation location,Bundle bundle );
	}

}
