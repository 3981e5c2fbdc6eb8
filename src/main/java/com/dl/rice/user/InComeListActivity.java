/*
 * Shows a paged, pull-to-refresh list of income entries and opens a job detail screen when one is
 * tapped. onResume reloads the first page, and onDownRefresh requests the page held in page. Both
 * responses arrive in doInUI as request code 1, where the beans become maps that either replace or
 * extend mList. The adapter is created on the first response and bound to mList itself, so every
 * later change needs only notifyDataSetChanged.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetmyjobBean;
import com.dl.rice.job.JobInfoActivity;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.RiceUtils;
import com.my.util.MyTools;
import com.vellarex.yspulllist.RefreshListener;
import com.vellarex.yspulllist.YsPullList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InComeListActivity extends RootActivity implements
		RefreshListener, AdapterView.OnItemClickListener {
	private YsPullList mListView;
	private SimpleAdapter mAdapter;
	/**
	 * Next page number to request. It starts at 2 because onResume fetches the first page without
	 * a page parameter. For example, after a resume page is 2; a down refresh then asks for page
	 * 2, and on a non-empty result page becomes 3.
	 */
	private int page = 2;

	private List<Map<String, Object>> mList;
	/**
	 * True means the next non-empty response replaces mList, false means it is appended. Each
	 * request sets it just before loading.
	 */
	private boolean reLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.in_come_list);
		this.setTitle("收入明细");
		showLeftButton();
		mListView = (YsPullList) findViewById(R.id.income_job_lv);
		mListView.setOnRefreshListener(this, 2);
		mListView.setOnItemClickListener(this);
		mList = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		reLoad = true;
		loadData(1, "http://203.0.113.1/api/getrevenue?");
	}

	@Override
	public void onUpRefresh() {
		
		
	}

	@Override
	public void onDownRefresh() {
		reLoad = false;
		loadData(1, "http://203.0.113.1/api/getrevenue?page=" + page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent inte = new Intent(InComeListActivity.this,
				JobInfoActivity.class);
		// The map is taken at position minus one, so tapped row 1 maps to mList index 0.
		MyTools.mapToIntent(mList.get(position - 1), inte);
		inte.putExtra("from", Const.INTENT_VALUE.INFO_FROM_INCOME);
		startActivity(inte);
		overridePendingTransition(R.anim.activity_to_left,
				R.anim.activity_to_right);
	}

	@Override
	public void doInUI(int requestCode, Bundle bundle) {
		super.doInUI(requestCode, bundle);
		switch (requestCode) {
		case 1:
			GetmyjobBean jbBean = getBeanData(bundle,
					GetmyjobBean.class);
			if (checkBean(jbBean)) {
				List<GetmyjobBean> js = jbBean.getList();
				if (js != null && js.size() > 0) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (GetmyjobBean b : js) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", "" + b.getId());
						// Both id and jobid hold the bean's getId value.
						map.put("jobid", "" + b.getId());
						map.put("title", "" + b.getJobtitle());
						map.put("date", "" + b.getDate());
						map.put("time", "" + b.getTime());
						map.put("companyname", "" + b.getCompanyname());
						map.put("jobtypename", "" + b.getJobtypename());
						// The money text gets the currency unit 元 appended for display.
						map.put("money", "" + b.getMoney() + "元");
						map.put("address", "" + b.getAddress());
						map.put("icon",
								RiceUtils.getJobIcon(b.getJobtypename()));
						list.add(map);
					}
					if (mList == null) {
						mList = new ArrayList<Map<String, Object>>();
					}
					// A reload clears old rows and resets page to 2. An append only advances page
					// after a page actually returned rows.
					if (reLoad) {
						mList.clear();
						page = 2;
					} else {
						page++;
					}
					mList.addAll(list);
				} else {
					// An empty reload clears stale rows. An empty append keeps the rows and leaves
					// page unchanged, so the same page is asked for again next time.
					if (reLoad) {
						if (mList != null) {
							mList.clear();
						}
						showToast("没有搜索到相应结果");
					} else {
						showToast("没有更多页了哦，已经是全部结果了");
					}
				}
				mListView.complete(true);
				// The adapter holds the mList reference. Assigning a new list to mList after this
				// would leave the adapter showing the old one.
				if (mAdapter == null) {
					mAdapter = new SimpleAdapter(this, mList
							, R.layout.income_item,
							new String[] { "icon", "title", "address", "date",
									"money" }, new int[] {
									R.id.job_item_des_iv, R.id.job_item_task,
									R.id.job_item_address, R.id.job_item_date,
									R.id.job_item_price });
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				mListView.complete(false);
			}
			// The bottom loading state is ended whether or not the response passed checkBean.
			mListView.bottomComplete();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
			break;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back_enter,
				R.anim.activity_back_exit);
	}

}
