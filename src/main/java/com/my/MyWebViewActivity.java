/*
 * Abstract base for a screen built around a WebView. Subclasses supply the view, the title
 * handling and the handling of non-http links, and the page is loaded from the "path" intent
 * extra. The activity is exposed to page script as "android", load progress drives the inherited
 * progress dialog, and script alerts go through MyDialog. http links leave the app unless they
 * share the opening page's host. getData fetches JSON with GET and passes it to the page's setData
 * function, caching replies by path in a map shared by all instances.
 */
package com.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.dialog.MyDialog;
import com.my.http.HttpErro;
import com.my.http.MyUrlConnection;
import com.my.listener.MyLoadListener;
import com.my.util.MyLoad;
import com.my.util.MyTools;

import org.json.JSONObject;

import java.util.HashMap;

public abstract class MyWebViewActivity extends BaseActivity
{

	/**
	 * Static, so a reply fetched by one screen is reused by any other instance for the same path;
	 * nothing here removes entries.
	 */
	private static HashMap<String, String> cacheMap = new HashMap<String, String>();
	protected WebView web;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra("path");
		web = getWebView();
		if (web != null)
		{
			web.addJavascriptInterface(this, "android");
			web.getSettings().setJavaScriptEnabled(true);
			web.setBackgroundColor(Color.TRANSPARENT);
			web.setWebChromeClient(new WebChromeClient()
			{
				public void onProgressChanged(WebView view, int newProgress)
				{
					// Any value below 100 shows the dialog again, so it stays up until the page
					// finishes.
					if (newProgress == 100)
					{
						dismissProgressDialog();
					} else
					{
						showProgressDialog();
					}
				}

				public void onReceivedTitle(WebView view, String title)
				{
					setTitleText(title);
				}

				// The message is shown in a MyDialog, and the JsResult is cancelled at once, so
				// the script does not wait for the dialog's buttons. Returning true suppresses the
				// WebView's own alert.
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result)
				{
					MyDialog dialog = new MyDialog(MyWebViewActivity.this,
							MyWebViewActivity.this);
					dialog.showAlertDialog(message);
					result.cancel();
					return true;
				}

			});

			web.setWebViewClient(new WebViewClient()
			{

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Covers both http and https; every other scheme goes to the subclass's
					// handleUrl.
					if (url.startsWith("http"))
					{
						// Only the page's own host stays here, where the "android" bridge is; other sites open outside
						String own = path != null ? path : view.getUrl();
						String host = Uri.parse(url).getHost();
						if (own != null && host != null && host.equalsIgnoreCase(Uri.parse(own).getHost()))
						{
							view.loadUrl(url);
						} else
						{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					} else
					{
						handleUrl(view, url);
					}
					// Returning true means the WebView never follows a link on its own; every
					// branch has already dealt with it.
					return true;
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error)
				{
					// Any certificate error stops the load.
					handler.cancel();
				}

			});
			if (path != null)
			{
				web.loadUrl(path);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (web != null)
		{
			web.requestFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through page history first, and only falls through to the default handling
		// when no history is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web != null && web.canGoBack())
		{
			web.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public abstract void setTitleText(String title);

	public abstract WebView getWebView();

	public abstract void handleUrl(WebView view, String url);

	/**
	 * With iscache true and a stored reply, the page gets it at once. Otherwise the data is
	 * fetched again, and the new reply replaces the stored one. JSONObject.quote turns the text
	 * into a JavaScript string literal, so quotes or newlines in the reply stay inside the setData
	 * argument.
	 */
	public void getData(String path, boolean iscache)
	{
		String jsonData = cacheMap.get(path);
		if (jsonData != null && iscache)
		{
			String url = "javascript:setData(" + JSONObject.quote(jsonData) + ")";
			web.loadUrl(url);
		} else
		{
			Bundle data = new Bundle();
			data.putString("my_path", path);
			MyLoadListener listener = new MyLoadListener.SimpleMyLoadListener(this)
			{
				@Override
				public void doInUI(int id, Bundle Param)
				{
					// A missing responseData means the fetch threw, and that case is reported as
					// DefError through requestErro.
					String responseData = Param.getString("responseData");
					if (responseData != null)
					{
						String path = Param.getString("my_path");
						cacheMap.put(path, responseData);
						String url = "javascript:setData(" + JSONObject.quote(responseData) + ")";
						web.loadUrl(url);
					} else
					{
						requestErro(HttpErro.DefError);
					}
				}

				@Override
				public Bundle doInBackground(int id, Bundle Param)
				{
					// Exceptions are only logged, which leaves responseData unset for doInUI to
					// detect.
					try
					{
						String path = Param.getString("my_path");
						String responseData = MyUrlConnection.getConnectionStr(MyWebViewActivity.this, path, "GET");
						Param.putString("responseData", responseData);
					} catch (Exception e)
					{
						MyTools.writeLog(e);
					}
					return Param;
				}
			};
			// Uses a new MyLoad for each call, so these requests do not go through the activity's
			// shared loader or its progress dialog.
			MyLoad.getAloneInstance(listener).load(data);
		}
	}

	/**
	 * type is passed straight through as a WebSettings cache mode; nothing happens when there is
	 * no WebView.
	 */
	protected void setCache(int type)
	{
		if (web != null)
		{
			web.getSettings().setCacheMode(type);
		}
	}

}
