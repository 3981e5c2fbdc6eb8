/*
 * Login entry screen. It first records the installed versionCode in RiceUtils.version for later
 * upgrade checks. It then skips straight to the main screen when preferences say the user is
 * logged in and the intent did not ask for a new login. Otherwise it checks that both fields are
 * filled and sends a request whose reply comes to doInUI; on a good reply it stores the login and
 * opens the main screen.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dl.rice.MainActivity;
import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.LoginBean;
import com.dl.rice.utils.AndroidIDUtils;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.RiceUtils;
import com.my.util.MyTools;

public class LoginActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidIDUtils.initID(this);
		try {
			// Read before any early return, so the version is set even when the login form is
			// skipped.
			RiceUtils.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			MyTools.writeLog(e);
		}
		// 已登录且不是服务器要求重新登录时直接进入主界面
		if (sp.getBoolean(Const.SPKEY.LOGIN, false)
				&& !getIntent().getBooleanExtra("login_again", false)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		addContentView(R.layout.login);
		setTitle("登录");
		setOnclickListener(R.id.login_ok_btn, R.id.login_register_tv, R.id.login_forget_tv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_ok_btn:
			String username = getEditStr(R.id.login_username_edt);
			String pwd = getEditStr(R.id.login_pwd_edt);
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
				showAlertDialog("用户名和密码均不能为空！");
			} else {
				// Both values are URL-encoded so that characters such as & or spaces cannot break
				// the query string.
				loadData(1, Const.Host.login + "username=" + Uri.encode(username)
						+ "&password=" + Uri.encode(pwd));
			}
			break;
		case R.id.login_register_tv:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case R.id.login_forget_tv:
			startActivity(new Intent(this, ChangePwdActivity.class));
			overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		}
	}

	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		// This screen sends only request id 1, so the reply is handled without switching on id.
		LoginBean lb = getBeanData(data, LoginBean.class);
		if (checkBean(lb)) {
			// The login is saved to preferences first, so a later launch takes the early path to
			// the main screen.
			RegisterActivity.keepLogin(sp, lb);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
