/*
 * Personal-center menu that opens the apply, income, info and message screens with a slide
 * animation, and checks for an upgrade. The check is request id 4; its reply comes to doInUI,
 * which compares the server version with RiceUtils.version and, when the server's is newer, shows
 * a dialog tagged id 102. Confirming that dialog binds DownloadService and, once connected, starts
 * the download with the saved url and size. The connection is kept so onDestroy can unbind it.
 */
package com.dl.rice;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.dl.rice.bean.UpgradeBean;
import com.dl.rice.job.MyApplyActivity;
import com.dl.rice.service.DownloadService;
import com.dl.rice.user.IncomeActivity;
import com.dl.rice.user.MessageActivity;
import com.dl.rice.user.PersonInfoActivity;
import com.dl.rice.utils.RiceUtils;

public class MoreActivity extends RootActivity{
	/**
	 * Created on the first confirm and reused; non-null means a bind was attempted, which
	 * onDestroy then undoes.
	 */
	private ServiceConnection mConnection;
	private String url;
	private int size;
	/**
	 * 0 when idle or after the service disconnects, 1 once a download has been started through the
	 * binder.
	 */
	private int updateState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.registration);
		setTitle("个人中心");
		showLeftButton();
		setOnclickListener(R.id.set_myapply_btn,R.id.set_income_btn,R.id.set_info_btn,R.id.set_message_btn,R.id.set_update_btn);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
			break;
		case R.id.set_info_btn:
			startActivity(new Intent(this,PersonInfoActivity.class));
			overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case R.id.set_income_btn:
			startActivity(new Intent(this,IncomeActivity.class));
			overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case R.id.set_myapply_btn:
			startActivity(new Intent(this,MyApplyActivity.class));
			overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case R.id.set_message_btn:
			startActivity(new Intent(this,MessageActivity.class));
			overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case R.id.set_update_btn:
			loadData(4, "http://203.0.113.1/api/upgrade?type=android");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mConnection!=null){
			unbindService(mConnection);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
	}
	@Override
	public void doInUI(int id, Bundle bundle) {
		super.doInUI(id, bundle);
		switch (id) {
		case 4:
			UpgradeBean bb=getBeanData(bundle, UpgradeBean.class);
			if(checkBean(bb)){
				String v=bb.getVersion();
				try {
					// Versions are compared as floats, e.g. server "13" against local 12 offers
					// the update; a non-numeric version or size throws here and is only logged.
					if(v!=null&&Float.parseFloat(v)>RiceUtils.version){
						url=bb.getUrl();
						size=Integer.valueOf(bb.getSize());
						Bundle b=new Bundle();
						// The id travels in the dialog bundle so OnDialog_button1 can tell which
						// dialog was confirmed.
						b.putInt("id", 102);
						showAlertDialog("更新", bb.getMessage(), "马上更新", "稍后再说", b);
					}else{
						showToast("当前已是最新版本");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void OnDialog_button1(Bundle b) {
		super.OnDialog_button1(b);
		switch (b.getInt("id")) {
		case 102:
			if(mConnection==null){
				mConnection=new ServiceConnection() {
					
					@Override
					public void onServiceDisconnected(ComponentName name) {
						updateState=0;
					}
					
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						DownloadService mService=((DownloadService.LocalBinder)service).getService();
						mService.downAPk(url, size);
						updateState=1;
					}
				};
			}
			// While a download runs, another confirm only shows a toast and does not bind again.
			if(updateState==0){
				bindService(new Intent(this, DownloadService.class), mConnection, BIND_AUTO_CREATE);
			}else{
				showToast("正在更新....");
			}
			break;

		default:
			break;
		}
	}
}
