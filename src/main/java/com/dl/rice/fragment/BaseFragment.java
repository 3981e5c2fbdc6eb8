/*
 * A base fragment that hands most of its work to the RootActivity hosting it: header buttons,
 * request bundles, toasts, progress dialogs, bean parsing and result checks. An async request
 * starts in loadData(Bundle). That method may show a progress dialog, rewrites the path with
 * RiceUtils.getCommonurl and passes the bundle to MyLoad. MyLoad then calls back doInBackground
 * and doInUI, which again forward to the activity. Alert dialogs are handled differently: each
 * fragment creates its own MyDialog on first use and gets that dialog's button callbacks.
 */
package com.dl.rice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dl.rice.RootActivity;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.RiceUtils;
import com.my.bean.BaseBean;
import com.my.consts.MyConst;
import com.my.dialog.MyAlertDialog;
import com.my.dialog.MyDialog;
import com.my.dialog.MyProgressDialog;
import com.my.listener.MyDialogOnClickListener;
import com.my.listener.MyLoadListener;
import com.my.util.MyLoad;

public class BaseFragment extends Fragment implements OnClickListener,
		MyLoadListener, MyDialogOnClickListener {
	/**
	 * Set in onAttach and null before it, so every method that forwards to the activity must run
	 * after attachment.
	 */
	protected RootActivity activity;
	/**
	 * Created on the first alert by checkDialog and reused for every later alert from this
	 * fragment.
	 */
	protected MyDialog dialog;

	@Override
	public void onAttach(Activity activity) {
		/***********
		 * 获取当前fragment所在的activity
		 * 
		 */
		super.onAttach(activity);
		try {
			// The cast ties this fragment to RootActivity hosts, because the helpers below call
			// RootActivity methods.
			this.activity = (RootActivity) activity;
		} catch (Exception e) {
			new RuntimeException(activity.getClass().getName() + "没有继承RootActivity");
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Bundle doInBackground(int aysnc_tag, Bundle bundle) {
		// The activity's return value is ignored, and the same bundle that came in is returned as
		// the result.
		this.activity.doInBackground(aysnc_tag, bundle);
		return bundle;
	}

	@Override
	public void doReset(int aysnc_tag, Bundle bundle) {
	}

	@Override
	public void OnDialog_button1(Bundle bundle) {
	}

	@Override
	public void OnDialog_button2(Bundle bundle) {
	}

	@Override
	public void onDialog_button3(Bundle bundle) {
	}

	/*
	 * 在UI中显示按钮
	 */
	protected Button showRightButton() {
		Button b = this.activity.showRightButton();
		// The fragment becomes the button's listener, so taps go to this fragment's onClick, which
		// is empty here for subclasses to fill in.
		b.setOnClickListener(this);
		return b;
	}

	protected Button showLeftButton() {
		Button b = this.activity.showLeftButton();
		b.setOnClickListener(this);
		return b;
	}

	@Override
	public void doInUI(int aysnc_tag, Bundle bundle) {
		activity.doInUI(aysnc_tag, bundle);
	}

	public void showToast(String toast) {
		activity.showToast(toast);
	}

	protected Bundle getBundle(String path, int async_Tag) {
		return activity.getBundle(path, async_Tag);
	}

	protected Bundle getBundle(String path, String methodName) {
		return activity.getBundle(path, methodName);
	}

	protected Bundle getBundle(int async_Tag) {
		return activity.getBundle(async_Tag);
	}

	protected Bundle getBundle(String methodName) {
		return activity.getBundle(methodName);
	}

	// ---------------------------
	// 封装的异步请求方法
	// ---------------------------
	/**
	 * 传入url
	 * 
	 * @param path
	 */
	protected void loadData(String path) {
		// 按path请求，异步标签为-1
		Bundle bundle = getBundle(path, -1);
		// A tag of -1 marks a request made only by path.
		this.loadData(bundle);
	}

	protected void loadData(int sysnc_tag, Bundle bundle) {
		// 传入异步请求标签，和创建好的bundle
		bundle.putInt(MyConst.LOAD_TAG, sysnc_tag);
		this.loadData(bundle);
	}

	protected void loadData(int aysnc_tag, String path) {
		loadData(getBundle(path, aysnc_tag));
	}

	protected void loadData(int aysnc_tag) {
		/**
		 * 用序号代替url进行请求
		 */
		loadData(getBundle(aysnc_tag));
	}

	/**
	 * 按bundle发起异步请求，需要时显示进度框
	 * 
	 * @param bundle
	 */
	protected void loadData(Bundle bundle) {
		// A progress dialog is shown unless the bundle holds false under MyConst.SHOW_LOADING_DIALOG.
		boolean showDialog = bundle.getBoolean(MyConst.SHOW_LOADING_DIALOG, true);
		if (showDialog) {
			showProgressDialog();
		}
		// The "my_path" value is replaced by what RiceUtils.getCommonurl builds from it and the
		// activity's getSP() value, before the load starts.
		String url = RiceUtils.getCommonurl(bundle.getString("my_path"),
				activity.getSP());
		bundle.putString("my_path", url);
		// This fragment is passed in as the load listener, so the async callbacks reach these
		// overrides first.
		MyLoad.getAloneInstance(this).load(bundle);
	}

	// ---------------------------
	// 封装的异步请求方法（结束）
	// ---------------------------
	protected <T extends BaseBean> T getBeanData(Bundle data, Class<T> t) {
		/**
		 * 获取当前请求的JavaBean对象
		 */
		return activity.getBeanData(data, t);
	}

	/**
	 * 给组件添加事件监听 传入id
	 */
	protected void setOnclickListener(Integer... ids) {
		// The fragment itself is the listener, so the clicks end up in onClick above.
		this.setOnclickListener(this, ids);
	}

	protected void setOnclickListener(OnClickListener onclickListener,
			Integer... ids) {
		activity.setOnclickListener(onclickListener, ids);
	}

	protected void setOnclickListener(View... view) {
		this.setOnclickListener(this, view);
	}

	protected void setOnclickListener(OnClickListener onclickListener,
			View... views) {
		activity.setOnclickListener(onclickListener, views);
	}

	// *********************
	// 初始化Dialog方法
	// *********************
	private void checkDialog(){
		if(dialog == null){
			// The dialog is built with this fragment as its listener, so alert buttons call
			// OnDialog_button1, OnDialog_button2 and onDialog_button3 here.
			dialog=new MyDialog(getActivity(),this);
		}
	}
	protected MyAlertDialog showAlertDialog(String message) {
		checkDialog();
		return dialog.showAlertDialog(message);
	}

	protected MyAlertDialog showAlertDialog(String message, int alertflag) {
		checkDialog();
		Bundle bundle = new Bundle();
		// The flag travels in the bundle under MyConst.ALERT_TAG, so button handlers can tell alerts
		// apart.
		bundle.putInt(MyConst.ALERT_TAG, alertflag);
		return this.showAlertDialog(message, bundle);
	}

	protected MyAlertDialog showAlertDialog(String message, Bundle bundle) {
		/**
		 * 标题和按钮文字使用默认值
		 */
		return this.showAlertDialog("提示", message, "确定", "取消", bundle);
	}

	protected MyAlertDialog showAlertDialog(String title, String message,
			String button1_text, String button2_text, Bundle bundle) {
		checkDialog();
		return dialog.showAlertDialog(title, message, button1_text,
				button2_text, bundle);
	}

	// *******************
	// 初始化ProgressDialog方法
	// *******************

	protected MyProgressDialog showProgressDialog() {
		// Progress dialogs belong to the activity, unlike alerts, so loadData's dialog is shared
		// with the host.
		return this.activity.showProgressDialog();
	}

	protected void dismissProgressDialog() {
		activity.dismissProgressDialog();
	}

	// *****************
	// 初始化公共方法
	// *****************
	protected boolean checkBean(RootBean rootbean) {
		return this.activity.checkBean(rootbean);
	}

	protected void handleErroRequest(RootBean rootbean) {
		// The default error handling only shows the bean's response message as a toast.
		showToast(rootbean.getRespMsg());
	}

}
