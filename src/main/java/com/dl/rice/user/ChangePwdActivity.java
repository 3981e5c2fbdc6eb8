/*
 * Resets a password by phone verification. The code button checks the phone number and requests an
 * SMS as request 1. The OK button checks all fields and posts phone, code and new password as
 * request 2. A successful request 1 starts a one-second countdown on a Timer whose task posts to
 * mHandler, because only the UI thread may change gCode. The Timer is cancelled in onDestroy.
 */
package com.dl.rice.user;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.Const;
import com.my.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePwdActivity extends RootActivity {

	private Timer mTimer;
	private Handler mHandler;
	private Button gCode;
	/**
	 * Seconds left in the resend countdown; it is put back to 60 when a countdown ends, so the
	 * next one starts full.
	 */
	private int s = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.change_pwd);
		setTitle("找回密码");
		showLeftButton();
		gCode = (Button) findViewById(R.id.change_getcode_btn);
		setOnclickListener(R.id.change_ok_btn);
		setOnclickListener(gCode);
		mTimer = new Timer();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A what of 1 carries the remaining seconds in arg1; any other what ends the
				// countdown and re-enables the button.
				if (msg.what == 1) {
					gCode.setText(msg.arg1 + "s后可重新获取");
				} else {
					gCode.setText("获取验证码");
					gCode.setClickable(true);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phone = getEditStr(R.id.change_phone_edt);
		switch (v.getId()) {
		case R.id.change_getcode_btn:
			if (!StringUtil.checkPhoneNum(phone)) {
				showAlertDialog("手机号格式不正确！");
				break;
			}
			loadData(1, Const.Host.sendmsg + "mobile="
					+ phone);
			break;
		case R.id.change_ok_btn:
			String pwd = getEditStr(R.id.change_pwd_edt);
			String pwdRepeat = getEditStr(R.id.change_repeat_edt);
			String code = getEditStr(R.id.change_code_edt);
			if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(phone)
					|| TextUtils.isEmpty(code)||TextUtils.isEmpty(pwdRepeat)) {
				showAlertDialog("用户名、密码、手机号和激活码均不能为空！");
				break;
			}
			if (!StringUtil.checkPhoneNum(phone)) {
				showAlertDialog("手机号格式不正确！");
				break;
			}
			if(!pwd.equals(pwdRepeat)){
				showAlertDialog("两次密码输入不一致!");
				break;
			}
			loadData(2, Const.Host.updatepsd + "mobile="
					+ phone + "&code=" + Uri.encode(code) + "&"+"newpsd=" + Uri.encode(pwd));
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		switch (id) {
		case 1:
			RootBean rb = getBeanData(data, RootBean.class);
			if(checkBean(rb) && mTimer != null){
				showToast("验证码已发送！");
				// Making the button unclickable stops a second countdown from being scheduled
				// while one is still running.
				gCode.setClickable(false);
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// s is posted before it is decremented, so the ticks show 60, 59, … 1.
						// After the tick that shows 1, s reaches 0: it is reset, the end message
						// is sent and only this task is cancelled, which leaves mTimer usable for
						// the next send.
						mHandler.obtainMessage(1, s--, 0).sendToTarget();
						if (s == 0) {
							s = 60;
							mHandler.sendEmptyMessage(2);
							cancel();
						}
					}
				}, 0, 1000);
			}
			break;
		case 2:
			if(checkBean(getBeanData(data, RootBean.class))){
				showToast("修改成功");
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
