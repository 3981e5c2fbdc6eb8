/*
 * Shows the user's bank card and zfb account, and opens AccontEditActivity to change either one.
 * Every onResume fetches getpayinfo as request 1, so returning from the edit screen refreshes the
 * buttons. The reply is kept in mBean and used to prefill the edit screen's extras. Back asks for
 * confirmation, and the dialog's first button finishes the activity when the bundle id is 101.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetpayinfoBean;
import com.dl.rice.utils.Const;

public class AccountActivity extends RootActivity {

	/**
	 * Null until the first getpayinfo reply passes checkBean; while it is null, edit intents carry
	 * no extras, not even "type".
	 */
	private GetpayinfoBean mBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.account);
		setTitle("我的账户");
		getLeftButton().setBackgroundResource(R.drawable.btn_logo_sel);
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadData(1, Const.Host.getpayinfo);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.account_bank_btn:
			i = new Intent(this, AccontEditActivity.class);
			if(mBean!=null){
				i.putExtra("type", 1);
				i.putExtra("bank", ""+mBean.getBank());
				i.putExtra("code", ""+mBean.getBankcode());
			}
			startActivity(i);
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
			break;
		case R.id.account_zhi_btn:
			i = new Intent(this, AccontEditActivity.class);
			if(mBean!=null){
				i.putExtra("type", 2);
				i.putExtra("zfb", ""+mBean.getZfb());
			}
			startActivity(i);
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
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
			GetpayinfoBean pb = getBeanData(data, GetpayinfoBean.class);
			if(checkBean(pb)){
				mBean = pb;
				Drawable drawable = getResources()
						.getDrawable(R.drawable.btn_add_cheng);
				// setCompoundDrawables draws nothing unless bounds are set, so the drawable is
				// first sized to its minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				Button bank = (Button) findViewById(R.id.account_bank_btn);
				Button zhi = (Button) findViewById(R.id.account_zhi_btn);
				// A null or empty card number shows the placeholder label with the add icon on the
				// right; otherwise the button shows the number itself. The zfb button below
				// follows the same rule.
				if (pb.getBankcode() == null
						|| pb.getBankcode().equals("")) {
					bank.setText("我的银行卡");
					bank.setCompoundDrawables(null, null, drawable, null);
				} else {
					bank.setText("" + pb.getBankcode());
				}
				if (pb.getZfb() == null
						|| pb.getZfb().equals("")) {
					zhi.setText("我的支付宝");
					zhi.setCompoundDrawables(null, null, drawable, null);
				} else {
					zhi.setText("" + pb.getZfb());
				}
				// Within this class, both buttons get their click listener only here, after a
				// reply has passed checkBean.
				setOnclickListener(bank, zhi);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		// 101 tags this dialog so that OnDialog_button1 can tell it apart from other dialogs.
		bundle.putInt("id", 101);
		showAlertDialog("提示", "你是否是要退出？", "确定", "取消", bundle);
	}
	@Override
	public void OnDialog_button1(Bundle bundle) {
		super.OnDialog_button1(bundle);
		switch (bundle.getInt("id")) {
		case 101:
			finish();
			break;

		default:
			break;
		}
	}
}
