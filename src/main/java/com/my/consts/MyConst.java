/*
 * Holds shared string keys plus process-wide settings such as screen metrics, cache and log paths,
 * version and device id. The settings are non-final, so they can be reassigned at runtime.
 */
package com.my.consts;

import com.my.util.MyTools;

public final class MyConst {

	public static final String METHOD_NAME = "method";

	@Deprecated
	public static final String POST = "POST";

	@Deprecated
	public static final String GET = "GET";

	// ///////////////////////////////////////////////////////////////////
	// #################### public keys ########################
	// ///////////////////////////////////////////////////////////////////

	/** response */
	public static final String response = "Response";

	/** className */
	public static final String className = "className";
	
	public static final String SUCCESS = "0000";
	
	public static final String LOAD_TAG = "asyncTag";
	
	public static final String SHOW_LOADING_DIALOG = "load_dialog_tag";
	
	/**
	 * MyDialog.createAlertDialog stores 0 under this key when a caller passes no bundle.
	 */
	public static final String ALERT_TAG = "my_alert_tag";
	
	public static final String DIALOG_CODE = "dialog_code";
	
	public static final String LOCALHOST_CODE = "local_host_code";
	// ///////////////////////////////////////////////////////////////////
	// #################### 其他工具相关配置.                         #################
	// ///////////////////////////////////////////////////////////////////

	/** 获取本机密度 */
	public static float density;
	/** 获取本机dip大小 */
	public static int densityDip;
	/** 屏幕宽度 */
	public static int width;
	/** 屏幕高度 */
	public static int height;

	/** cache dir */
	public static String CACHEDIR = "/MyCache";

	/**
	 * TAG must stay declared above logFile: static fields initialize in textual order, and logFile
	 * reads TAG.
	 */
	public static String TAG = "My";

	public static String LOCAL_POSTFIX = ".txt";

	/** log file path */
	public static String logFile = MyTools.getDataPath() + "/" + TAG + ".log";

	public static String bitmap_postfix = "b";

	public static String string_postfix = "s";

	public static String ver = "1.0";

	public static String deviceId = "";

}
