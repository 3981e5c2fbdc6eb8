/*
 * Lists the user's job applications, with a title keyword search and paging from the bottom of a
 * YsPullList. onResume reloads the list with no filter, the search button reloads it with a filter
 * saved in title, and onDownRefresh asks for the next page with that filter appended. All three
 * use request id 1. doInUI turns each bean into a map with a job-type icon, replaces or extends
 * mList, and moves page forward only when rows arrive. MyViewBinder draws each row's icon, price
 * colour and status label, and rows with status "2" cannot be opened.
 */
package com.dl.rice.job;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetmyjobBean;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.RiceUtils;
import com.my.util.MyTools;
import com.vellarex.yspulllist.RefreshListener;
import com.vellarex.yspulllist.YsPullList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplyActivity extends RootActivity implements
		RefreshListener, SimpleAdapter.ViewBinder,
		AdapterView.OnItemClickListener {
	private YsPullList mListView;
	private List<HashMap<String, Object>> mList;
	private SimpleAdapter mAdapter;
	private MyViewBinder myViewBinder;
	/**
	 * The next page a bottom refresh asks for. A reload's request carries no page number and
	 * resets this to 2, and each appended page adds one. Example: a reload sets 2, a bottom
	 * refresh fetches page 2, and on success it becomes 3.
	 */
	private int page = 2;
	/**
	 * True while the pending reply replaces the list, false while it is appended as the next page.
	 */
	private boolean reLoad = true;
	/**
	 * The title filter of the list shown, "&title=" and the keyword or empty, kept by the next pages.
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.my_apply);
		setTitle("工作申请");
		getLeftButton().setBackgroundResource(R.drawable.btn_logo_sel);
		getRightButton().setBackgroundResource(R.drawable.btn_sousuo_sel);
		mListView = (YsPullList) findViewById(R.id.apply_job_lv);
		mListView.setRefreshBackground(this.getResources().getDrawable(
				R.drawable.bg_refresh));
		mListView.setRefreshTextColor(Color.WHITE);
		mListView.setBWidth(0.4f);
		mListView.setOnRefreshListener(this, 2);
		mListView.setScrollHorizontal(false);
		mListView.setOnItemClickListener(this);
		myViewBinder = new MyViewBinder();
		mList = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any search keyword, so coming back to the screen always shows the unfiltered
		// list.
		reLoad = true;
		title = "";
		loadData(1, "http://203.0.113.1/api/getinterview?");
	}

	@Override
	public void onUpRefresh() {
		// 获取头部刷新时执行
	}

	@Override
	public void onDownRefresh() {
		// 获取底部刷新时执行
		reLoad = false;
		// Keeps the active filter, for example "page=3&title=" followed by the encoded keyword.
		loadData(1, "http://203.0.113.1/api/getinterview?page=" + page + title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			String str = getEditStr(R.id.apply_search_edt);
			String path = "http://203.0.113.1/api/getinterview?";
			// An empty keyword only shows a prompt, and no request is sent.
			if (str == null || str.equals("")) {
				showToast("请填写关键字搜索");
			} else {
				// Uri.encode percent-encodes the keyword, so spaces and Chinese text survive in
				// the query.
				path += "title=" + Uri.encode(str);
				title = "&title=" + Uri.encode(str);
				reLoad = true;
				loadData(1, path);
			}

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
			GetmyjobBean jb = getBeanData(data,
					GetmyjobBean.class);
			if (checkBean(jb)) {
				List<GetmyjobBean> js = jb.getJoblist();// 获取结果集
				if (js != null && js.size() > 0) {
					List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					for (GetmyjobBean b : js) {
						// Bean的List转化成列表可用的数据格式
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", "" + b.getId());
						map.put("jobid", "" + b.getId());
						map.put("title", "" + b.getTitle());
						map.put("date", "" + b.getDate());
						map.put("time", "" + b.getTime());
						map.put("companyname", "" + b.getCompanyname());
						map.put("jobtypename", "" + b.getJobtypename());
						// "status,amount" is split again by MyViewBinder, which colours the price
						// by status.
						map.put("money", b.getStatus() + "," + b.getMoney()
								+ "元/天");
						map.put("address", "" + b.getAddress());
						map.put("isinterview", "" + b.getIsinterview());
						map.put("status", "" + b.getStatus());
						Integer icon;
						// Status "2" marks an expired job, which gets the black icon instead of
						// the normal one.
						if (b.getStatus().equals("2"))// 失效
							icon = RiceUtils.getJobBlackIcon(b.getJobtypename()
									.toString());
						else
							icon = RiceUtils.getJobIcon(b.getJobtypename()
									.toString());

						map.put("icon", icon);
						list.add(map);
					}
					if (mList == null)
						mList = new ArrayList<HashMap<String, Object>>();
					// page moves only when rows arrive, so an empty or failed bottom refresh asks
					// for the same page next time.
					if (reLoad) {// 清空重新加载
						mList.clear();
						page = 2;
					} else {
						page++;
					}
					mList.addAll(list);
				} else {
					if (reLoad) {// 没有结果
						if (mList != null)
							mList.clear();
						showToast("您还没有任何工作申请!");
					} else
						showToast("没有更多页了哦，已经是全部结果了");
				}
				if (mAdapter == null) {
					mAdapter = new SimpleAdapter(this, mList,
							R.layout.job_apply_item, new String[] { "icon",
									"status", "title", "address", "date",
									"money", "surplusnum" }, new int[] {
									R.id.job_item_des_iv,
									R.id.job_item_status_tv,
									R.id.job_item_task, R.id.job_item_address,
									R.id.job_item_date, R.id.job_item_price,
									R.id.job_item_shenyu_tv });
					mAdapter.setViewBinder(myViewBinder);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			}
			// Ends the bottom-refresh indicator whatever the reply was.
			mListView.bottomComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the list's header row, and taps on expired rows do nothing.
		if (!mList.get(position - 1).get("status").toString().equals("2")) {// 不是失效列表
			Intent intent = new Intent(this, JobInfoActivity.class);
			MyTools.mapToIntent(mList.get(position - 1), intent);
			intent.putExtra("from", Const.INTENT_VALUE.INFO_FROM_APPLY);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation, and dialog id 101 is handled in OnDialog_button1.
		Bundle bundle = new Bundle();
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

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		return false;
	}

	/**
	 * Returns true for the three views it fills, so SimpleAdapter binds the remaining views as
	 * text.
	 */
	private class MyViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean b = false;
			switch (view.getId()) {
			case R.id.job_item_des_iv:
				ImageView iv = (ImageView) view;
				// data is the drawable resource id placed under "icon" in doInUI.
				iv.setImageResource((Integer) data);
				b = true;
				break;
			case R.id.job_item_price:
				TextView tv = (TextView) view;
				String[] ts = textRepresentation.split(",");
				if (ts[0].equals("2"))
					tv.setTextColor(Color.BLACK);// 失效
				else
					tv.setTextColor(getResources().getColor(R.color.my_orange));
				tv.setText(ts[1]);
				b = true;
				break;
			case R.id.job_item_status_tv:
				TextView tv2 = (TextView) view;
				// Status "0" shows pending in orange, "1" shows passed in black, and any other
				// value shows not passed in red.
				if (textRepresentation.equals("0")) {
					tv2.setTextColor(getResources().getColor(R.color.my_orange));
					tv2.setText("待回应");
				} else if (textRepresentation.equals("1")) {// 面试通过
					tv2.setTextColor(Color.BLACK);
					tv2.setText("通过");
				} else {
					tv2.setTextColor(Color.RED);
					tv2.setText("未通过");
				}
				b = true;
				break;
			default:
				break;
			}
			return b;
		}
	}
}
