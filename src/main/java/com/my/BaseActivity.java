/*
 * Base activity that routes network loads through one shared MyLoad and sends results back by
 * reflection. A caller builds a Bundle holding "my_path" plus either a METHOD_NAME callback name
 * or a LOAD_TAG. loadData shows the progress dialog and starts the load, and doInBackground
 * fetches the text by the chosen cache mode and records an error code. doInUI then hides the
 * dialog and either reports the error or calls the named method with a parsed bean or the raw
 * Bundle. It also keeps one lazily created alert dialog and one progress dialog per activity, and
 * adds helpers for wiring click listeners.
 */
package com.my;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.my.bean.BaseBean;
import com.my.consts.MyConst;
import com.my.dialog.MyAlertDialog;
import com.my.dialog.MyDialog;
import com.my.dialog.MyProgressDialog;
import com.my.excption.HttpServiceErrorException;
import com.my.excption.NoNetworkActivityException;
import com.my.http.HttpErro;
import com.my.http.MyUrlConnection;
import com.my.listener.MyDialogOnClickListener;
import com.my.listener.MyLoadListener;
import com.my.util.MyCache;
import com.my.util.MyLoad;
import com.my.util.MyTools;

import java.lang.reflect.Method;
import java.net.SocketTimeoutException;

public class BaseActivity extends FragmentActivity implements OnClickListener,
		MyLoadListener, MyDialogOnClickListener
{
	/**
	 * Default shared preferences, set in onCreate and fetched again on every onResume.
	 */
	public SharedPreferences sp;

	/**
	 * Created once by initDialog with this activity as its click listener, then shared by every
	 * showAlertDialog call.
	 */
	private MyDialog dialog;
	private MyProgressDialog progressDialog;
	/**
	 * Created on the first loadData call and reused for every later request from this activity.
	 */
	private MyLoad load;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Stores both the callback name and the bean class name, so doInUI can parse the reply into
	 * that bean and call the method with it. For UserBean the name is "user" followed by
	 * MyConst.response. A simple name shorter than five characters makes substring throw; that is
	 * only logged, and no request is sent.
	 */
	@SuppressLint("DefaultLocale")
	public void loadData(Class<? extends BaseBean> clazz, String url)
	{
		try
		{
			// 回调方法名：类名去掉末尾四个字符、首字母小写，再加 Response
			String simpleName = clazz.getSimpleName();
			String name = simpleName.substring(0, 1).toLowerCase()
					+ simpleName.substring(1, simpleName.length() - 4) + MyConst.response;
			Bundle bundle = getBundle(url, name);
			bundle.putString(MyConst.className, clazz.getName());
			loadData(bundle);
		} catch (Exception e)
		{
			MyTools.writeLog(e);
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void hideSystemTitle()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void fullScreen()
	{
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
	}

	public int getFieldValue(String name, String fieldName)
	{
		return MyTools.getFieldValue(name, fieldName);
	}

	/**
	 * Fetches the text at "my_path" and stores it under "responseData". "http_erro" is always
	 * added, even with no path, in which case the result is NoErro with no response. cacheMode 0
	 * tries MyCache's cache and then falls back to getStrDataFromSDOrIntenet, and 1 uses
	 * getStrDataFromIntent. Any other value, including the -1 default when the key is absent, goes
	 * straight to MyUrlConnection.getConnectionStr.
	 */
	public Bundle doInBackground(int id, Bundle Param)
	{
		String path = Param.getString("my_path");
		HttpErro erro = HttpErro.NoErro;
		if (path != null)
		{
			try
			{
				String responseData;
				int cacheMode = Param.getInt("cacheMode", -1);
				if (cacheMode == 0) // 优先获取缓存
				{
					responseData = MyCache.getStrDataFromCaches(path);
					if (responseData == null)
					{
						responseData = MyCache.getStrDataFromSDOrIntenet(this,
								path, "POST");
					}
				} else if (cacheMode == 1)
				{
					responseData = MyCache.getStrDataFromIntent(this, path,
							"POST");
				} else
				{
					responseData = MyUrlConnection.getConnectionStr(this, path);
				}
				MyTools.writeLog(responseData);
				Param.putString("responseData", responseData);
			} catch (NoNetworkActivityException e)
			{
				erro = HttpErro.NoNetwork;
				MyTools.writeLog(e);
			} catch (SocketTimeoutException e)
			{
				erro = HttpErro.Timeout;
				MyTools.writeLog(e);
			} catch (HttpServiceErrorException e)
			{
				erro = HttpErro.ServiceError;
				MyTools.writeLog(e);
			} catch (Exception e)
			{
				erro = HttpErro.DefError;
				MyTools.writeLog(e);
			}

		}
		Param.putInt("http_erro", erro.getValue());
		// The same Bundle is returned, so doInUI still sees METHOD_NAME, className and the tag the
		// caller set.
		return Param;
	}

	@Override
	public void doReset(int id, Bundle Param)
	{

	}

	/**
	 * Hides the progress dialog first, so it closes on both success and failure. Any code other
	 * than NoErro then goes to requestErro.
	 */
	@Override
	public void doInUI(int id, Bundle my_erro)
	{
		dismissProgressDialog();
		int http_error_int = my_erro.getInt("http_erro");
		if (http_error_int != HttpErro.NoErro.getValue())
		{
			requestErro(HttpErro.valueOf(http_error_int));
		} else
		{
			// Without a METHOD_NAME nothing more happens here, so tag-based requests rely on a
			// subclass overriding doInUI.
			String function_str = my_erro.getString(MyConst.METHOD_NAME);
			if (function_str != null)
			{
				try
				{
					String bean_str = my_erro.getString(MyConst.className);
					// With className the callback takes that bean type; otherwise it takes the raw
					// Bundle. A request made with UserBean calls user…Response(UserBean).
					Class parameter_class = null;
					if (bean_str != null)
					{
						parameter_class = Class.forName(bean_str);
					} else
					{
						parameter_class = Bundle.class;
					}
					// getDeclaredMethod looks only at the runtime subclass itself, so the callback
					// must be declared there with exactly that parameter type. setAccessible lets
					// it be private.
					Method method = getClass().getDeclaredMethod(function_str,
							parameter_class);
					method.setAccessible(true);
					method.invoke(this,
							bean_str != null ? getBeanData(my_erro,
									parameter_class) : my_erro);
				} catch (Exception e)
				{
					MyTools.writeLog("调用回调方法" + function_str + "失败");
					MyTools.writeLog(e);
				}
			}
		}

	}

	/**
	 * The default only logs; subclasses override it to react to the given HttpErro.
	 */
	protected void requestErro(HttpErro http_erro)
	{
		Log.e("My", "获取网络数据失败，请检查网络。");
	}

	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Every getBundle variant starts a fresh Bundle. "my_path" is the key doInBackground reads,
	 * and LOAD_TAG or METHOD_NAME decide how doInUI handles the result.
	 */
	public Bundle getBundle(String path, int async_Tag)
	{
		Bundle sb = new Bundle();
		sb.putString("my_path", path);
		sb.putInt(MyConst.LOAD_TAG, async_Tag);
		return sb;
	}

	public Bundle getBundle(String path, String callBackFucName)
	{
		Bundle sb = new Bundle();
		sb.putString("my_path", path);
		sb.putString(MyConst.METHOD_NAME, callBackFucName);
		return sb;
	}

	public Bundle getBundle(int async_Tag)
	{
		Bundle sb = new Bundle();
		sb.putInt(MyConst.LOAD_TAG, async_Tag);
		return sb;
	}

	public Bundle getBundle(String callBackFucName)
	{
		Bundle sb = new Bundle();
		sb.putString(MyConst.METHOD_NAME, callBackFucName);
		return sb;
	}

	/**
	 * Uses tag -1 when the caller needs no tag.
	 */
	public void loadData(String path)
	{
		loadData(-1, path);
	}

	public void loadData(int sysnc_tag, Bundle bundle)
	{
		bundle.putInt(MyConst.LOAD_TAG, sysnc_tag);
		loadData(bundle);
	}

	/**
	 * 获取服务器数据
	 * 
	 * @param aysnc_tag
	 *            请求标签
	 * @param path
	 *            请求路径
	 */
	public void loadData(int aysnc_tag, String path)
	{
		Bundle bundle = getBundle(path, aysnc_tag);
		loadData(bundle);
	}

	public void loadData(int aysnc_tag)
	{
		Bundle bundle = getBundle(aysnc_tag);
		loadData(bundle);
	}

	/**
	 * Every loadData overload ends here. The progress dialog shows unless SHOW_LOADING_DIALOG is
	 * set to false, and doInUI dismisses it. All requests share one MyLoad created with this
	 * activity as listener.
	 */
	public void loadData(Bundle bundle)
	{
		boolean showDialog = bundle.getBoolean(MyConst.SHOW_LOADING_DIALOG,
				true);
		if (showDialog)
		{
			showProgressDialog();
		}
		if (load == null)
		{
			load = MyLoad.getAloneInstance(this);
		}
		load.load(bundle);
	}

	/**
	 * Parses "responseData" into clz through MyTools; a null Bundle gives null.
	 */
	public <T extends BaseBean> T getBeanData(Bundle my_erro, Class<T> clz)
	{
		T data = null;
		if (my_erro != null)
		{
			String jsonStr = my_erro.getString("responseData");
			data = MyTools.getJsonDataToBean(jsonStr, clz);
		}

		return data;
	}

	public void setOnclickListener(Integer... ids)
	{
		setOnclickListener(this, ids);
	}

	/**
	 * Does nothing for a null listener, and skips ids that have no matching view in the current
	 * layout.
	 */
	public void setOnclickListener(OnClickListener listener, Integer... ids)
	{
		if (listener != null)
		{
			int len = ids.length;
			for (int i = 0; i < len; i++)
			{
				View v = findViewById(ids[i]);
				if (v != null)
				{
					v.setOnClickListener(listener);
				}
			}
		}
	}

	public void setOnclickListener(View... views)
	{
		setOnclickListener(this, views);
	}

	/**
	 * Does nothing for a null listener, and skips null entries in views.
	 */
	public void setOnclickListener(OnClickListener listener, View... views)
	{
		if (listener != null)
		{
			int len = views.length;
			for (int i = 0; i < len; i++)
			{
				View v = views[i];
				if (v != null)
				{
					v.setOnClickListener(listener);
				}
			}
		}
	}

	// ----dialog-----//
	@Override
	public void OnDialog_button1(Bundle bundle)
	{

	}

	@Override
	public void OnDialog_button2(Bundle bundle)
	{

	}

	@Override
	public void onDialog_button3(Bundle bundle)
	{

	}

	private void initDialog()
	{
		if (dialog == null)
		{
			dialog = new MyDialog(this, this);
		}
	}

	public MyAlertDialog showAlertDialog(String title)
	{
		initDialog();
		return dialog.showAlertDialog(title);
	}

	/**
	 * 
	 * @param title
	 *            提示内容
	 * @param my_alert_tag
	 *            标签，在onDialog_button1，onDialog_button2回调中带回
	 */
	public MyAlertDialog showAlertDialog(String title, int my_alert_tag)
	{
		// The tag travels inside the Bundle under ALERT_TAG, so the button callbacks can tell
		// alerts apart.
		Bundle bundle = new Bundle();
		bundle.putInt(MyConst.ALERT_TAG, my_alert_tag);
		return showAlertDialog(title, bundle);
	}

	/**
	 * 
	 * @param title
	 *            提示内容
	 * @param bundle
	 *            可以携带参数，在onDialog_button1，onDialog_button2回调中带回
	 */
	public MyAlertDialog showAlertDialog(String title, Bundle bundle)
	{
		// Fills in the default title and the two button labels.
		return showAlertDialog("提示", title, "确定", "取消", bundle);
	}

	/**
	 * 
	 * @param tittle
	 *            标题
	 * @param title
	 * @param button1_text
	 * @param button2_text
	 * @param bundle
	 */
	public MyAlertDialog showAlertDialog(String tittle, String title,
			String button1_text, String button2_text, Bundle bundle)
	{
		return showAlertDialog(tittle, title, button1_text, button2_text,
				bundle, null);
	}

	/**
	 * 显示提示框
	 * 
	 * @param tittle
	 *            标题
	 * @param title
	 *            提示内容
	 * @param button1_text
	 *            按钮1文本
	 * @param button2_text
	 *            按钮2文本
	 * @param bundle
	 *            携带参数，在onDialog_button1，onDialog_button2回调中带回
	 * @param listener
	 *            监听器，提供则优先使用此监听器
	 */
	public MyAlertDialog showAlertDialog(String tittle, String title,
			String button1_text, String button2_text, Bundle bundle,
			MyDialogOnClickListener listener)
	{
		initDialog();
		// A given listener is set on the shared dialog before it is shown; with null, no listener
		// is set here.
		if (listener != null)
		{
			dialog.setMyDialogOnClickListener(listener);
		}
		return dialog.showAlertDialog(tittle, title, button1_text,
				button2_text, bundle);
	}

	// ----progress------//

	private MyProgressDialog createProgressDialog()
	{
		if (progressDialog == null)
		{
			// Built only once; the -1, -1 arguments are passed straight to
			// MyProgressDialog.createDialog.
			progressDialog = MyProgressDialog.createDialog(this, -1, -1);
		}
		return progressDialog;
	}

	public MyProgressDialog showProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = createProgressDialog();
		}
		// Repeated calls show the single dialog only once, because show is called only when it is
		// not already showing.
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
		return progressDialog;
	}

	public void dismissProgressDialog()
	{
		// Does nothing if no dialog was ever created or it is already hidden.
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	}

	public LoaderManager getLoaderManger()
	{
		return getSupportLoaderManager();
	}

	/**
	 * Destroys the loader with this id in the support LoaderManager.
	 */
	public void destroyLoader(int id)
	{
		getLoaderManger().destroyLoader(id);
	}
}
