// Stand-in for the Baidu location SDK (a device service that cannot be had here). requestLocation
// hands each listener, on the main thread, the last fix that Android's LocationManager holds: GPS
// as TypeGpsLocation (61), network as TypeNetWorkLocation (161), or code 62 when it has none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * start only sets the flag that requestLocation checks. Unlike the Baidu client, it starts no
	 * locating and never reads the scan span for repeated fixes.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		final BDLocation location = currentLocation();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation currentLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		int type = BDLocation.TypeCriteriaException;
		try {
			if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				type = BDLocation.TypeGpsLocation;
			}
			if (fix == null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				type = BDLocation.TypeNetWorkLocation;
			}
		} catch (SecurityException e) {
			fix = null;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		if (fix == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, time, Double.MIN_VALUE, Double.MIN_VALUE, 0, 0, 0, null);
		}
		// The address is always null here, even after setIsNeedAddress(true), unlike the Baidu
		// SDK.
		return new BDLocation(type, time, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(),
				fix.getSpeed(), 0, null);
	}
}
