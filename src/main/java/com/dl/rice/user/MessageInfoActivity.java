/*
 * Shows one message in full: the title and date passed in the intent appear at once, then the
 * detail request for the intent's id replaces them with the server's title, date and info once the
 * response passes checkBean.
 */
package com.dl.rice.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.MessageBean;
import com.dl.rice.utils.Const;

public class MessageInfoActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.message_info);
		setTitle("消息详情");
		showLeftButton();
		TextView title = (TextView) findViewById(R.id.message_info_title_tv);
		TextView date = (TextView) findViewById(R.id.message_info_date_tv);
		title.setText(getIntent().getStringExtra("title"));
		date.setText(getIntent().getStringExtra("date"));
		// doInUI does not check the request id, since this screen issues only this one request.
		loadData(1, Const.Host.getmessageinfo + "msgid="
				+ getIntent().getStringExtra("id"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title button leaves with the same back animation as the back key.
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
			break;
		}
	}

	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		MessageBean mb = getBeanData(data, MessageBean.class);
		if (checkBean(mb)) {
			TextView title = (TextView) findViewById(R.id.message_info_title_tv);
			TextView date = (TextView) findViewById(R.id.message_info_date_tv);
			TextView info = (TextView) findViewById(R.id.message_info_tv);
			title.setText(mb.getTitle());
			date.setText(mb.getDate());
			info.setText(mb.getInfo());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back_enter,
				R.anim.activity_back_exit);
	}
}
