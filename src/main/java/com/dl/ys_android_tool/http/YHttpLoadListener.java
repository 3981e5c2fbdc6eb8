/*
 * The callback pair YHttpLoad drives: whatever doInBack returns is passed unchanged to doInFront.
 */
package com.dl.ys_android_tool.http;

import android.os.Bundle;

public interface YHttpLoadListener
{

	/**
	 * 在后台操作
	 * 
	 * @param Param
	 *            doInBack参数
	 * 
	 * @return 传给 doInFront 的结果
	 */

	Bundle doInBack(Bundle Param);

	/**
	 * UI线程回调
	 * 
	 * @param my_erro  doInBack 返回的结果
	 *         
	 */
	void doInFront(Bundle my_erro);

}
