/*
 * Registers an account by phone number: a code is requested, then phone, password and code are
 * sent, and on success the same credentials log in at once. Requests go out through loadData and
 * return to doInUI as a chain of ids 1 (code sent), 2 (registered, starts login) and 3 (logged in,
 * saves the session and opens the main screen). A Timer drives a 60 second countdown on the code
 * button and hands each tick to a main-thread Handler, because the task runs off the UI thread.
 */
package com.dl.rice.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.dl.rice.AllowActivity;
import com.dl.rice.MainActivity;
import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.LoginBean;
import com.dl.rice.bean.RegisterBean;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.Const;
import com.my.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends RootActivity {
	private Button gCode;
	private Timer mTimer;
	private Handler mHandler;
	/**
	 * Seconds left in the countdown; reset to 60 when it ends so a later request starts afresh.
	 */
	private int s = 60;
	/**
	 * Kept in fields because the login request in doInUI case 2 reuses them.
	 */
	private String phone,pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.register);
		setTitle("注册");
		showRightButton().setText("登陆");
		gCode = (Button)findViewById(R.id.register_getcode_btn);
		setOnclickListener(R.id.register_ok_btn,R.id.register_allow_tv);
		setOnclickListener(gCode);
		mTimer = new Timer();
		// Created in onCreate on the main thread, so messages from the timer thread are handled
		// where the button may be changed.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 1: countdown tick, otherwise countdown finished
				if(msg.what==1){
					gCode.setText(msg.arg1+"s后可重新获取");
				}else{
					gCode.setText("获取验证码");
					gCode.setClickable(true);
				}
			}
			
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read on every click so each branch sees the current phone text.
		phone = getEditStr(R.id.register_phone_edt);
		switch (v.getId()) {
		case R.id.right_btn:
			startActivity(new Intent(this,LoginActivity.class));
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
			break;
		case R.id.register_allow_tv:
			startActivity(new Intent(this,AllowActivity.class));
			break;
		case R.id.register_getcode_btn:
			if(!StringUtil.checkPhoneNum(phone)){
				showAlertDialog("手机号格式不正确！");
			}else{
				showProgressDialog();
				String path =Const.Host.sendmsg + "mobile="+phone;
				loadData(1, path);
			}
			break;
		case R.id.register_ok_btn:
			pwd = getEditStr(R.id.register_pwd_edt);
			String repeat = getEditStr(R.id.register_pwd_repeat_edt);
			String code = getEditStr(R.id.register_code_edt);
			if(!((CheckBox)findViewById(R.id.register_agree_cb)).isChecked()){
				showAlertDialog("请先同意使用协议！");
			}else if(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)||TextUtils.isEmpty(repeat)){
				showAlertDialog("用户名、密码、手机号和激活码均不能为空！");
			}else if(!StringUtil.checkPhoneNum(phone)){
				showAlertDialog("手机号格式不正确！");
			}else if(!pwd.equals(repeat)){
				showAlertDialog("两次密码输入不一致！");
			}else{
				String path =Const.Host.register + "username="+phone+"&password="+Uri.encode(pwd)+"&code="+Uri.encode(code);
				loadData(2, path);
			}
			break;
		}
	}

	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		switch (id) {
		case 1:
			RootBean rb = getBeanData(data, RootBean.class);
			// mTimer is null after onDestroy, so no countdown is scheduled on a closed screen.
			if(checkBean(rb)&&mTimer!=null){
				showToast("验证码已发送！");
				gCode.setClickable(false);
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Posts the current value, then decrements: the first tick shows 60, and
						// after the tick showing 1, s reaches 0, is reset, and message 2 makes the
						// button clickable again.
						mHandler.obtainMessage(1, s--, 0).sendToTarget();
						if(s==0){
							s= 60;
							mHandler.sendEmptyMessage(2);
							// cancel() stops only this task; the Timer stays usable for the next
							// code request.
							cancel();
						}
					}
				}, 0,1*1000);
				
			}
			break;
		case 2:
			RegisterBean bean = getBeanData(data, RegisterBean.class);
			if(checkBean(bean)){
				String path =Const.Host.login + "username="+phone+"&password="+Uri.encode(pwd);
				loadData(3, path);
			}
			break;
		case 3:
			LoginBean lb = getBeanData(data, LoginBean.class);
			if(checkBean(lb)){
				keepLogin(sp, lb);
				startActivity(new Intent(this, MainActivity.class).putExtra("first",true));
				finish();
			}
			break;
		}
	}

	/**保存登录信息，LoginActivity登录成功后也调用*/
	static void keepLogin(SharedPreferences sp, LoginBean lb) {
		// commit writes synchronously, so the login flags are stored before MainActivity starts.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Const.SPKEY.LOGIN, true);
		editor.putInt(Const.SPKEY.LOGIN_TYPE, 1);
		editor.putString(Const.SPKEY.USER_ID, lb.getUserid());
		editor.putString(Const.SPKEY.USER_NAME, lb.getTruename());
		editor.putString(Const.SPKEY.USER_IMAGE, lb.getImageurl());
		editor.putString(Const.SPKEY.USER_ISMEDAL,lb.getIsmedal());
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		showAlertDialog("提示", "您是否要取消注册并退出程序？", "取消", "确定", null);
	}

	@Override
	public void OnDialog_button2(Bundle bundle) {
		super.OnDialog_button2(bundle);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer ends its thread and any running countdown; nulling it makes doInUI
		// case 1 skip scheduling.
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	
}
