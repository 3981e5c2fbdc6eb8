/*
 * Edits one payout account, chosen by the "type" extra: 1 (also the default when the extra is
 * missing) shows bank name and card number fields, and any other value shows the single zfb field.
 * Fields are prefilled from extras. The save button validates the input and sends it to the
 * updatepay endpoint as request 1. doInUI closes the screen once the reply passes checkBean.
 */
package com.dl.rice.user;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.Const;

public class AccontEditActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的账户");
		showLeftButton();
		// AccountActivity adds no extras at all when it has no loaded data, so that case lands
		// here on the bank form.
		if(getIntent().getIntExtra("type", 1) == 1){
			addContentView(R.layout.accont_edit);
			EditText bank = (EditText) findViewById(R.id.account_edit_bank_edt);
			EditText code = (EditText) findViewById(R.id.account_edit_code_edt);
			bank.setText(getIntent().getStringExtra("bank"));
			code.setText(getIntent().getStringExtra("code"));
			setOnclickListener(R.id.account_bank_btn);
		}else{
			addContentView(R.layout.accont_edit_zhi);
			EditText zhi = (EditText) findViewById(R.id.account_edit_zhi_edt);
			zhi.setText(getIntent().getStringExtra("zfb"));
			setOnclickListener(R.id.account_zhi_btn);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
			break;
		case R.id.account_bank_btn:
			String bank = getEditStr(R.id.account_edit_bank_edt);
			String code = getEditStr(R.id.account_edit_code_edt);
			if(TextUtils.isEmpty(bank)||TextUtils.isEmpty(code)){
				showToast("所有信息不能为空!");
				break;
			}
			// Card numbers are accepted only with 16 to 19 characters inclusive: a 15-character
			// entry is rejected and a 19-character one is sent.
			if(code.length()<16||code.length()>19){
				showToast("卡号格式不正确!");
				break;
			}
			// Values are URI-encoded because they are appended straight into the query string of
			// the endpoint URL.
			loadData(1, Const.Host.updatepay + "bank="+Uri.encode(bank)+"&bankcode="+Uri.encode(code));
			break;
		case R.id.account_zhi_btn:
			String zhi = getEditStr(R.id.account_edit_zhi_edt);
			if(TextUtils.isEmpty(zhi)){
				showToast("所有信息不能为空!");
				break;
			}
			loadData(1, Const.Host.updatepay + "zfb="+Uri.encode(zhi));
			break;
		default:
			break;
		}
	}
	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		// Only request 1 is ever issued by this screen, so the id is not checked.
		RootBean rb = getBeanData(data, RootBean.class);
		if(checkBean(rb)){
			showToast("保存成功");
			finish();
			overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
	}
}
