/*
 * Shows the user's job records as a pull-to-refresh list fetched one page at a time, and lets each
 * row be opened or applied for again. onResume and the two pull listeners go through getSearch,
 * which sets reLoad and page and then requests id 1. The reply arrives in doInUI, which turns each
 * bean into a map of display strings, replaces or extends mList, and builds the SimpleAdapter once
 * over that same list. setViewValue splits each row's "text" value into the apply button's tag and
 * label, and a button click opens ApplyListActivity for that job id.
 */
package com.dl.rice.job;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.RootBean;
import com.dl.rice.bean.SuccjoblistBean;
import com.dl.rice.utils.Const;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.util.MyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JobNoteActivity extends RootActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		SimpleAdapter.ViewBinder {
	private PullToRefreshListView mListView;
	private List<Map<String, Object>> mList;
	private SimpleAdapter mAdapter;
	/**
	 * The page most recently asked for: 1 after a reload, one higher after each pull-up.
	 */
	private int page = 1;
	/**
	 * Tells doInUI whether the pending reply replaces the list (true) or is appended to it
	 * (false).
	 */
	private boolean reLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.job_note);
		setTitle("工作记录");
		showLeftButton();
		mListView = (PullToRefreshListView) findViewById(R.id.note_job_lv);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	// 获取招聘记录
	@Override
	protected void onResume() {
		super.onResume();
		getSearch(true);
	}

	/**
	 * Example: with pages 1 to 3 shown, a pull-up asks for page 4, while a pull-down asks for page
	 * 1 again.
	 */
	private void getSearch(boolean reload) {
		reLoad = reload;
		if (reload)
			page = 1;
		else
			page++;
		String path = "http://203.0.113.1/api/succjoblist?page=" + page;
		loadData(1, path);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.noteitem_apply_btn:
			// The tag is the job id that setViewValue took from the part of "text" before the
			// comma.
			startActivity(new Intent(this, ApplyListActivity.class)
					.putExtra("jobid", v.getTag().toString()).putExtra(
							ApplyListActivity.ACTIVITY_TYPE, ApplyListActivity.REPEAT_APPLY));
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
			SuccjoblistBean bean = getBeanData(data,
					SuccjoblistBean.class);
			if (checkBean(bean)) {
				List<SuccjoblistBean> js = bean.getList();// 获取结果集
				if (js != null && js.size() > 0) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (SuccjoblistBean b : js) {
						// Bean的List转化成列表可用的数据格式
						Map<String, Object> map = new HashMap<String, Object>();
						// Every value is built with string concatenation, so a null field shows as
						// "null" instead of throwing.
						map.put("jobid", "" + b.getJoballid());
						map.put("title", "" + b.getTitle());
						map.put("date", "" + b.getDate());
						map.put("companyname", "" + b.getCompanyname());
						// Status and amount joined by a space into the single text of the money
						// view.
						map.put("money", b.getStatus() + " "+b.getMoney() + "元工资");
						map.put("address", "" + b.getAddress());
						// Packs "id,label" into one value so the one apply-button binding can
						// carry both.
						map.put("text", b.getJoballid() + ",再次申请");
						Date d = null;
						try { 
							d = new SimpleDateFormat("yyyy-MM-dd",
									Locale.getDefault()).parse("" + b.getDate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// A missing date reads "null" and fails like a malformed one; with no parsed
						// date, the calendar keeps the current time, as in MyPlanFragment.
						Calendar c = Calendar.getInstance();
						if (d != null)
							c.setTime(d);
						// Calendar.MONTH counts from zero, so month index 2 is shown as 3月.
						map.put("month", (c.get(Calendar.MONTH) + 1) + "月");
						map.put("day", "" + c.get(Calendar.DATE));
						map.put("year", c.get(Calendar.YEAR) + "年");
						list.add(map);
					}
					// The adapter keeps a reference to this list object, so later replies clear it
					// and add to it instead of replacing it.
					if (mList == null)
						mList = new ArrayList<Map<String, Object>>();
					if (reLoad) {// 清空重新加载
						mList.clear();
					}
					mList.addAll(list);

				} else {
					if (reLoad) {// 没有结果
						if (mList != null)
							mList.clear();
						else
							mList = new ArrayList<Map<String, Object>>();
						showToast("没有搜索到相应结果");
					} else {
						page--;
						showToast("没有更多页了哦，已经是全部结果了");
					}
				}
				// The adapter is created on the first successful reply, even an empty one; later
				// replies only notify it.
				if (mAdapter == null) {
					mAdapter = new SimpleAdapter(this, mList,
							R.layout.job_note_item, new String[] { "month",
									"day", "year", "title", "address",
									"companyname", "money", "text" }, new int[] {
									R.id.noteitem_month_tv,
									R.id.noteitem_date_tv,
									R.id.noteitem_year_tv,
									R.id.noteitem_title_tv,
									R.id.noteitem_address_tv,
									R.id.noteitem_company_tv,
									R.id.noteitem_money_tv,
									R.id.noteitem_apply_btn });
					mAdapter.setViewBinder(this);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			} else if (!reLoad) {
				page--;
			}
			// A pull-up that brings no rows or fails moves page back, so the next asks again.
			// Runs even when checkBean fails, so the refresh indicator always stops.
			mListView.onRefreshComplete();

			break;
		case 2:
			RootBean rootbean = getBeanData(data, RootBean.class);
			if (checkBean(rootbean)) {
				reLoad = true;
				// A successful id 2 reply refreshes the first page with reLoad set, so the list is
				// replaced.
				loadData(1, "http://203.0.113.1/api/succjoblist?page=1");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Leaves at once with the back animation, with no confirmation dialog.
		finish();
		overridePendingTransition(R.anim.activity_back_enter,
				R.anim.activity_back_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, JobInfoActivity.class);
		// The pull-to-refresh list counts its header row as position 0, so one is subtracted to
		// index mList.
		MyTools.mapToIntent(mList.get(position - 1),
				intent);
		intent.putExtra("from", Const.INTENT_VALUE.INFO_FROM_NOTE);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_to_left,
				R.anim.activity_to_right);
	}

	@Override
	public void OnDialog_button1(Bundle bundle) {
		super.OnDialog_button1(bundle);
		switch (bundle.getInt("id")) {
		// Dialog id 101 confirms leaving the screen.
		case 101:// 退出
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSearch(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSearch(false);
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Returns true only for the apply button, so SimpleAdapter binds the other views' text
		// itself.
		boolean b = true;
		switch (view.getId()) {
		// 再次申请按钮
		case R.id.noteitem_apply_btn:
			Button btn = (Button) view;
			btn.setTag(textRepresentation.split(",")[0]);
			btn.setText(textRepresentation.split(",")[1]);
			btn.setOnClickListener(this);
			break;

		default:
			b = false;
			break;
		}
		return b;
	}
}
