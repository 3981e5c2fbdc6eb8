/*
 * Form for a wish's target name and amount. When launched with an "id" extra it prefills both
 * fields from the "name" and "price" extras and relabels the button as save. Confirming requires
 * both fields to be non-empty, then sends them URL-encoded to the updatewish endpoint under
 * request id 1. doInUI closes the screen once the response bean passes checkBean.
 */
package com.dl.rice.user;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.Const;

public class HopeEditActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.hope_edit);
		setTitle("编辑心愿");
		showLeftButton();

		Button ok = (Button) findViewById(R.id.hope_ok_btn);
		
		// The id extra only switches the screen into edit mode; the request below sends just name
		// and price.
		if (getIntent().getStringExtra("id") != null) {
			ok.setText("保存");
			
			EditText money = (EditText) findViewById(R.id.hope_money_edt);
			EditText mubiao = (EditText) findViewById(R.id.hope_mubiao_edt);
			
			money.setText(getIntent().getStringExtra("price"));
			mubiao.setText(getIntent().getStringExtra("name"));
		}
		
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hope_ok_btn:
			String name = getEditStr(R.id.hope_mubiao_edt);
			String price = getEditStr(R.id.hope_money_edt);

			if (name == null || name.equals("")) {
				showToast("请填写愿望目标");
			} else if (price == null || price.equals("")) {
				showToast("请填写目标金额");
			} else {
				// Uri.encode escapes the user text so characters such as & or spaces cannot split
				// the query; id 1 is matched in doInUI.
				loadData(1, Const.Host.updatewish + "name=" + Uri.encode(name)
						+ "&price=" + Uri.encode(price));
			}
			break;
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
			break;
		}
	}
	
	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		switch (id) {
		case 1:
			RootBean bean = getBeanData(data, RootBean.class);
			// When checkBean fails the screen stays open with the typed values.
			if(checkBean(bean)){
				showToast("操作成功");
				finish();
				overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
	}
}
