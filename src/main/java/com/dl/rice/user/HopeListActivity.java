/*
 * Shows the user's current wish, reloading it from the getwish endpoint each time the screen
 * resumes, so edits made in HopeEditActivity appear on return. The response list is scanned for
 * the entry with status "0", which is kept in bean and displayed. The right button opens the
 * editor, passing that entry's id, name and price when one exists. The search button opens
 * JobListActivity in search mode, and back asks for confirmation before finishing.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetwishBean;
import com.dl.rice.job.JobListActivity;
import com.dl.rice.utils.Const;

import java.util.List;

public class HopeListActivity extends RootActivity {

	private GetwishBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.hope_list);
		setTitle("愿望清单");

		setOnclickListener(R.id.hope_serach_btn);

		getLeftButton().setBackgroundResource(R.drawable.btn_logo_sel);
		getRightButton().setText("修改");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate refreshes the wish after returning from the editor.
		loadData(1, Const.Host.getwish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hope_serach_btn:
			startActivity(new Intent(this, JobListActivity.class).putExtra(
					"search", true));
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, HopeEditActivity.class);
			if (bean != null) {
				intent.putExtra("id", bean.getId());
				intent.putExtra("name", bean.getName());
				intent.putExtra("price", bean.getPrice());
			}
			startActivity(intent);
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
			break;
		}
	}

	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);

		switch (id) {
		case 1:
			GetwishBean wb = getBeanData(data, GetwishBean.class);
			if(checkBean(wb)){
				List<GetwishBean> list = wb.getList();
				// Cleared before scanning so a wish gone since the last load is neither shown nor
				// passed to the editor.
				bean = null;
				((TextView) findViewById(R.id.hope_mubiao_tv)).setText("");
				((TextView) findViewById(R.id.hope_money_tv)).setText("");
				if(list != null && list.size()>0){
					for(GetwishBean getwishBean : list){
						// The last entry with status "0" wins. With none, bean stays cleared, so
						// no wish is shown and the editor opens in create mode.
						if(getwishBean.getStatus().equals("0")){
							bean = getwishBean;
						}	
					}
					
					if(bean!=null){
						TextView name = (TextView) findViewById(R.id.hope_mubiao_tv);
						TextView money = (TextView) findViewById(R.id.hope_money_tv);
						
						name.setText(""+bean.getName());
						money.setText(""+bean.getPrice());
					}
					
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		// 101 tags this dialog so OnDialog_button1 can tell it apart.
		bundle.putInt("id", 101);
		showAlertDialog("提示", "你是否是要退出？", "确定", "取消", bundle);
	}

	public void OnDialog_button1(Bundle bundle) {
		super.OnDialog_button1(bundle);
		// Finishes only for the exit dialog tagged 101; the cancel button leaves the screen open.
		switch (bundle.getInt("id")) {
		case 101:
			finish();
			break;
		}
	}
}
