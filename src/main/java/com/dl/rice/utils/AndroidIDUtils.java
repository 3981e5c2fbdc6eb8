/*
 * Builds a device identifier by joining the telephony device id with the system Android ID, stores
 * it in ANDROID_ID and logs it, ignoring any exception from either lookup.
 */
package com.dl.rice.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.my.util.MyTools;

public class AndroidIDUtils {

	/**
	 * Stays empty until initID reaches the assignment below.
	 */
	public static String ANDROID_ID = "";

	public static void initID(Context c){
		String DeviceId = "";
		try {
			DeviceId = DeviceId + ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		// 取不到设备号（如无电话权限）时仍用系统的ANDROID_ID
		try {
			String androidId = "";
			androidId = androidId + android.provider.Settings.Secure.getString(c.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			ANDROID_ID =  DeviceId + androidId;

			MyTools.writeLog("设备标识:"+ANDROID_ID);
		} catch (Exception e) {
		}
	}
}
