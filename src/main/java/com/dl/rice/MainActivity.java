/*
 * Hosts the three bottom tabs and swaps one fragment at a time into the content area as the radio
 * group's checked button changes. When the intent carries first=true, it instead opens the profile
 * editor and closes itself before any layout is built. The running instance is kept in the static
 * main field so other screens can reach mark. The unread-message request sets the person tab's red
 * dot once its reply arrives.
 */
package com.dl.rice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dl.rice.bean.GetreadmessageBean;
import com.dl.rice.fragment.FindJobFragment;
import com.dl.rice.fragment.MyPlanFragment;
import com.dl.rice.fragment.PersonCenterFragment;
import com.dl.rice.user.UpdateInfoActivity;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.MarkRadioButton;

/**
 * 主界面：底部三个标签切换找兼职、我的计划、个人中心
 */
public class MainActivity extends RootActivity implements RadioGroup.OnCheckedChangeListener {
	/**正在运行的主界面*/
	public static MainActivity main;
	/**
	 * Each tab fragment is created once and reused; current is the attached one and stays null
	 * until the first selection.
	 */
	private Fragment job = new FindJobFragment(), plan = new MyPlanFragment(),
			person = new PersonCenterFragment(), current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册后先完善资料，保存或返回后再回到主界面
		if (getIntent().getBooleanExtra("first", false)) {
			startActivity(new Intent(this, UpdateInfoActivity.class).putExtra("from", "login"));
			finish();
			return;
		}
		main = this;
		addContentView(R.layout.bottom_bar);
		RadioGroup group = (RadioGroup) findViewById(R.id.tab_radio_group);
		group.setOnCheckedChangeListener(this);
		// Called by hand because setting the listener does not fire for the button already checked
		// in the layout, so otherwise no tab would be shown at start.
		onCheckedChanged(group, group.getCheckedRadioButtonId());
		// 个人中心创建时读取未读消息数，先取来并设置个人标签的红点
		loadData(GetreadmessageBean.class, Const.Host.getreadmessage);
	}

	/**
	 * Stores the unread count in preferences before updating the dot.
	 */
	private void getreadmessageResponse(GetreadmessageBean bean) {
		if (checkBean(bean)) {
			sp.edit().putString(Const.SPKEY.UNREADMESSAGECOUNT, bean.getMsgnum()).commit();
			// The count string is parsed to an int and any value above 0 shows the dot, e.g. "3"
			// marks the tab and "0" clears it.
			mark(Integer.valueOf(bean.getMsgnum()) > 0, R.id.tab_person_btn);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment f = checkedId == R.id.tab_plan_btn ? plan
				: checkedId == R.id.tab_person_btn ? person : job;
		// Reselecting the attached tab does nothing, so the same fragment is never added twice.
		if (f == current) {
			return;
		}
		// 切走的标签只分离视图，仍属于本界面，未完成的请求回来时getActivity()不为空
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.detach(current);
		}
		// A fragment detached earlier is attached again, and one never shown is added, so each
		// fragment is added at most once.
		if (f.isDetached()) {
			ft.attach(f);
		} else {
			ft.add(R.id.realtabcontent, f);
		}
		ft.commit();
		current = f;
	}

	/**设置标签tabId上的红点*/
	public void mark(boolean mark, int tabId) {
		((MarkRadioButton) findViewById(tabId)).setMark(mark);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer instance is not
		// wiped.
		if (main == this) {
			main = null;
		}
	}
}
