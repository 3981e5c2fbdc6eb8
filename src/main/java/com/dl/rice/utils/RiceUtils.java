/*
 * Static helpers. getCommonurl extends a URL with stored user and push identifiers, device fields
 * and an MD5 signature. loadLocation runs a one-shot Baidu location request and passes the result
 * to a callback. The rest check GPS and running services, convert pixels to dp, and map job tag
 * strings to drawable ids. The static version field is read only by getCommonurl, so it must be
 * assigned before signed URLs are built, or 0 is sent.
 */
package com.dl.rice.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dl.rice.R;
import com.my.util.MyTools;

import java.util.List;

public class RiceUtils {
	public static int version;
	@SuppressLint("DefaultLocale")
	public static String getCommonurl(String url, SharedPreferences sp) {
		MyTools.writeLog("添加验证："+url);
		String temp = null;
		if (url != null) {
			temp = url;
			if (temp.contains("?") == false)
				temp += "?";
			String userid = sp.getString(Const.SPKEY.USER_ID, "");
			String baidu_appid = sp.getString(Const.SPKEY.BAIDU_APPID, "");
			String baidu_channelid = sp.getString(Const.SPKEY.BAIDU_CHANNELID, "");
			String baidu_userid = sp.getString(Const.SPKEY.BAIDU_USERID, "");
			// An "=" means query pairs already exist, so a separator goes before the new ones; a
			// URL ending in a bare "?" gets none.
			if (temp.contains("=") == true)
				temp += "&";
			if (userid != null && userid.equals("") == false)
				temp = temp + "userid=" + userid + "&";
			if (baidu_appid != null && baidu_appid.equals("") == false)
				temp = temp + "baidu_appid=" + baidu_appid + "&";
			if (baidu_userid != null && baidu_userid.equals("") == false)
				temp = temp + "baidu_userid=" + baidu_userid + "&";
			if (baidu_channelid != null && baidu_channelid.equals("") == false)
				temp = temp + "baidu_channelid=" + baidu_channelid + "&";
			temp = temp + "token=" + AndroidIDUtils.ANDROID_ID + "&";
			temp = temp + "os=android&version=" + version + "&os_version="
					+ Build.VERSION.RELEASE;
			// signature: concatenated parameter values plus salt, MD5, upper case
			String[] params = temp.split("&");
			String signature = "";
			// Each piece gives only the text between its first and second "=". Pairs with empty
			// values add nothing, and a value containing "=" contributes only its part before that
			// sign.
			for (String str : params) {
				if (str.split("=").length >= 2)
					signature += str.split("=")[1];
			}
			// The salt is added after all values, so it changes the hash but never appears in the
			// URL.
			signature += "YOUR_SIGNATURE_SALT";
			temp += "&signature=" + MyTools.getMd5(signature).toUpperCase();
		}
		return temp;
	}

	/**
	 * Only the GPS provider is checked; network-based location being on does not count.
	 */
	public static boolean gpsIsOpen(Context ctx) {
		LocationManager mLocationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启
		if (mLocationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) == false) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * The listener is registered before start so the first fix reaches it. After handing that fix
	 * and the caller's bundle to getLocation, it unregisters itself and stops the client, so later
	 * fixes are not delivered.
	 */
	public static void loadLocation(final Context context,
			final MyLocationListener.onGetLocation getLocation, final Bundle bundle) {
		final LocationClient client = new LocationClient(context);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				getLocation.getLocation(location, bundle);
				client.unRegisterLocationListener(this);
				client.stop();
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度定位
		option.setCoorType("bd09ll");// 百度定位类型：bd09ll
		option.setScanSpan(1);
		option.setIsNeedAddress(true);// 需要地址信息
		option.setNeedDeviceDirect(true);// 返回方向信息
		option.setOpenGps(true);
		client.setLocOption(option);
		client.start();
		client.requestLocation();
	}

	/** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int Px2Dp(Context context, float pxValue) {  
            // Example: with density 2.0, 45 px gives 22.5 + 0.5 = 23.0, truncated to 23; adding
            // 0.5 rounds non-negative values to the nearest integer.
            final float scale = context.getResources().getDisplayMetrics().density;  
            return (int) (pxValue / scale + 0.5f);  
        } 
    
    /**
	 * 判断服务是否开启
	 */
	public static boolean isRunService(Context context, Class<?> service) {
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = activityManager
				.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : runningServices) {
			String className = info.service.getClassName();
			if (className.equals(service.getName())) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}
	
	/**
	 * 黑名单岗位标签图标
	 */
	public static int getJobBlackIcon(String tag){
		int id = R.drawable.bukedian_icon_qita;
		if(tag ==null)
		return R.drawable.icon_qita;
		if(tag.equals("服务员"))
			id= R.drawable.bukedian_icon_fuwu;
		if(tag.equals("校内"))
			id= R.drawable.bukedian_icon_xiaonei;
		if(tag.equals("设计"))
			id= R.drawable.bukedian_icon_sheji;
		if(tag.equals("临时工"))
			id= R.drawable.bukedian_icon_linshi;
		if(tag.equals("文员"))
			id= R.drawable.bukedian_icon_wenan;
		if(tag.equals("派单"))
			id= R.drawable.bukedian_icon_paidan;
		if(tag.equals("模特"))
			id= R.drawable.bukedian_icon_mote;
		if(tag.equals("家教"))
			id= R.drawable.bukedian_icon_jiazheng;
		if(tag.equals("演出"))
			id= R.drawable.bukedian_icon_yanchu;
		if(tag.equals("客服"))
			id= R.drawable.bukedian_icon_kefu;
		if(tag.equals("翻译"))
			id= R.drawable.bukedian_icon_fanyi;
		if(tag.equals("财务"))
			id= R.drawable.bukedian_icon_fuwu;
		if(tag.equals("法务"))
			id= R.drawable.bukedian_icon_fawu;
		if(tag.equals("促销"))
			id= R.drawable.bukedian_icon_cuxiao;
		if(tag.equals("礼仪"))
			id= R.drawable.bukedian_icon_liyi;
		if(tag.equals("安保"))
			id= R.drawable.bukedian_icon_anbao;
		if(tag.equals("销售"))
			id= R.drawable.bukedian_icon_xiaoshou;
		return id;
	}
	/**
	 * 岗位标签图标
	 */
		public static int getJobIcon(String tag){
		int id = R.drawable.icon_qita;
		if(tag ==null)
		return R.drawable.icon_qita;
		if(tag.equals("服务员"))
			id= R.drawable.icon_fuwu;
		if(tag.equals("校内"))
			id= R.drawable.icon_xiaonei;
		if(tag.equals("设计"))
			id= R.drawable.icon_sheji;
		if(tag.equals("临时工"))
			id= R.drawable.icon_linshi;
		if(tag.equals("文员"))
			id= R.drawable.icon_wenan;
		if(tag.equals("派单"))
			id= R.drawable.icon_paidan;
		if(tag.equals("模特"))
			id= R.drawable.icon_mote;
		if(tag.equals("家教"))
			id= R.drawable.icon_jiazheng;
		if(tag.equals("演出"))
			id= R.drawable.icon_yanchu;
		if(tag.equals("客服"))
			id= R.drawable.icon_kefu;
		if(tag.equals("翻译"))
			id= R.drawable.icon_fanyi;
		if(tag.equals("财务"))
			id= R.drawable.icon_fuwu;
		if(tag.equals("法务"))
			id= R.drawable.icon_fawu;
		if(tag.equals("促销"))
			id= R.drawable.icon_cuxiao;
		if(tag.equals("礼仪"))
			id= R.drawable.icon_liyi;
		if(tag.equals("安保"))
			id= R.drawable.icon_anbao;
		if(tag.equals("销售"))
			id= R.drawable.icon_xiaoshou;
		return id;
	}
}
