/*
 * Shows the user's income screen and requests a job list on every resume. Only after a response
 * passes checkBean is the total button wired to open the income list. Pressing back opens a
 * confirmation dialog tagged with id 101, and the activity finishes only when that dialog's first
 * button is pressed.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetmyjobBean;

public class IncomeActivity extends RootActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.income);
		this.setTitle("我的收入");
		Button btn=showLeftButton();
		btn.setBackgroundResource(R.drawable.btn_logo_sel);
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadData(1, "http://203.0.113.1/api/succjoblist?");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.income_total_btn:
			startActivity(new Intent(this,InComeListActivity.class));
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
			break;
		}
	}
	@Override
	public void doInUI(int requestCode, Bundle bundle) {
		super.doInUI(requestCode, bundle);
		GetmyjobBean bean=getBeanData(bundle, GetmyjobBean.class);
		if(checkBean(bean)){
			// Until a valid response arrives, this code registers no listener for the button, so
			// earlier taps do not reach onClick.
			Button btn=(Button)findViewById(R.id.income_total_btn);
			btn.setOnClickListener(this);
		}
	}
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		// This id is what OnDialog_button1 switches on to tell this dialog apart from others.
		bundle.putInt("id", 101);// int 类型的id
		showAlertDialog("提示", "你是否是要退出？", "确定", "取消", bundle);

	}

	public void OnDialog_button1(Bundle bundle) {
		super.OnDialog_button1(bundle);
		switch (bundle.getInt("id")) {
		case 101:
			finish();
			break;
		}
	}
	
}
