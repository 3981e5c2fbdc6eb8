/*
 * Lists the user's saved jobs in a YsPullList with swipe-to-delete rows, and opens JobInfoActivity
 * for a tapped job. Every onResume reloads the first page as request 1. Pulling for more requests
 * "page=" with the current page, and doInUI either replaces or appends rows depending on reLoad. A
 * delete sends request 2 and, on success, reloads from the first page.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetmyjobBean;
import com.dl.rice.bean.RootBean;
import com.dl.rice.job.JobInfoActivity;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.MySlidingAdapter;
import com.dl.rice.utils.RiceUtils;
import com.my.util.MyTools;
import com.vellarex.yspulllist.RefreshListener;
import com.vellarex.yspulllist.YsPullList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends RootActivity implements RefreshListener,
		AdapterView.OnItemClickListener {

	private YsPullList mListView;
	private List<Map<String, Object>> mList;
	private MySlidingAdapter mAdapter;
	/**
	 * Next page to request. The first page is loaded without a page parameter, so after a full
	 * reload this is 2, and each successful append raises it: loading page 2 sets it to 3.
	 */
	private int page = 2;
	/**
	 * True for a full reload (onResume, or after a delete) that replaces mList; false for a
	 * load-more that appends to it.
	 */
	private boolean reLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.collect);
		setTitle("我的收藏");
		showLeftButton();
		mListView = (YsPullList) findViewById(R.id.collect_job_lv);
		mListView.setBWidth(1 / 3.0f);
		mListView.setOnRefreshListener(this, 2);
		mListView.setScrollHorizontal(true);
		mListView.setOnItemClickListener(this);
		mList = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		reLoad = true;
		loadData(1, Const.Host.getmycollection);
	}

	@Override
	public void onUpRefresh() {
	}

	@Override
	public void onDownRefresh() {
		reLoad = false;
		loadData(1, Const.Host.getmycollection + "page="
				+ page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, JobInfoActivity.class);
		// List positions are one ahead of mList, so position 1 maps to entry 0. That row's map is
		// passed to MyTools.mapToIntent together with the intent.
		MyTools.mapToIntent(mList.get(position - 1),
				intent);
		intent.putExtra("from", Const.INTENT_VALUE.INFO_FROM_COLLECT);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back_enter,
				R.anim.activity_back_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
			break;
		case R.id.item_regist_btn:// 删除
			mListView.smoothClose();
			loadData(2,
					Const.Host.delcollectionapplyjob + "jobid=" + v.getTag().toString());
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
			GetmyjobBean jbBean = getBeanData(data, GetmyjobBean.class);
			if (checkBean(jbBean)) {
				List<GetmyjobBean> js = jbBean.getJoblist();
				if (js != null && js.size() > 0) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (GetmyjobBean b : js) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", "" + b.getId());
						// Both "id" and "jobid" hold the same b.getId() value.
						map.put("jobid", "" + b.getId());
						map.put("title", "" + b.getTitle());
						map.put("date", "" + b.getDate());
						map.put("time", "" + b.getTime());
						map.put("companyname", "" + b.getCompanyname());
						map.put("jobtypename", "" + b.getJobtypename());
						map.put("money", b.getMoney() + "元/天");
						map.put("address", "" + b.getAddress());
						map.put("isinterview", "" + b.getIsinterview());
						map.put("icon",
								RiceUtils.getJobIcon(b.getJobtypename()));
						list.add(map);
					}
					if (mList == null) {
						mList = new ArrayList<Map<String, Object>>();
					}
					if (reLoad) {
						mList.clear();
						page = 2;
					} else {
						page++;
					}
					mList.addAll(list);
				} else {
					// An empty result on a full reload clears the list, so deleted jobs disappear.
					// On a load-more it only reports the end and leaves page unchanged.
					if (reLoad) {
						if (mList != null) {
							mList.clear();
						}
						showToast("没有搜索到相应结果");
					} else {
						showToast("没有更多页了哦，已经是全部结果了");
					}
				}
				// The adapter is created once over mList; later replies only notify it, because
				// the same list object is changed in place.
				if (mAdapter == null) {
					mAdapter = new MySlidingAdapter(this, mList,
							R.layout.collect_lv_item, this);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			}
			// Called whether or not the reply passed checkBean, so the pull indicator finishes in
			// both cases.
			mListView.bottomComplete();
			break;
		case 2:
			if (checkBean(getBeanData(data, RootBean.class))) {
				reLoad = true;
				loadData(1, Const.Host.getmycollection);
			}
			break;

		default:
			break;
		}

	}
}
