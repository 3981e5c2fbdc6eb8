/*
 * Shows a pull-to-refresh list of part-time jobs: either a fixed recommended feed or the results
 * of a search built from a popup of filters. In search mode the popup opens when the window first
 * gains focus. Its buttons open a date picker or a bottom list dialog, which is reused for job
 * types, provinces and cities; each list is fetched on first use and then kept in a field. The
 * search button builds a query URL into path, and onRefresh and onLoadMore repeat that URL with
 * paging. Each loadData id is handled by the matching branch of doInUI, where reLoad decides
 * whether new rows replace or extend mList.
 */
package com.dl.rice.job;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.AddressBean;
import com.dl.rice.bean.GetjobtypeBean;
import com.dl.rice.bean.GetmyjobBean;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.RiceUtils;
import com.my.util.MyTools;
import com.my.view.listview.MyPullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 说明:兼职列表
 * 作用:显示兼职信息列表
 */
public class JobListActivity extends RootActivity implements
		DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener,
		MyPullListView.MyListViewListener {
	private MyPullListView mListView;// 显示兼职信息列表
	private View conditionView;// 按钮区域
	private SimpleAdapter mAdapter;// 规图层数据处理器
	/**
	 * Backing list of the SimpleAdapter; it is cleared and refilled in place, never replaced once
	 * the adapter exists, so the adapter keeps seeing the same list.
	 */
	private List<Map<String, Object>> mList;// 数据
	private Button sTypeButton, sTimeButton, sEndButton, sAddressButton;
	private Button jTypeButton, jTimeButton, jTextButton;
	private PopupWindow searchWindow;// 弹出搜索框
	/**
	 * Cached lookup lists; each is filled by its doInUI branch and reused afterwards, so its
	 * request is sent only while it is still null.
	 */
	private List<GetjobtypeBean> typeList;
	private List<AddressBean> provs, citys;
	private DatePickerDialog dialog;
	/**
	 * Moment the activity was created; the date picker starts here, and onDateSet never lets a
	 * chosen date fall before it.
	 */
	private Calendar calendar;
	private int timeType;// 1是开始时间，2是结束时间设置
	private int addressType = 0;// 0是省市选择，1是省选择，2是市选择
	private int listType = 0;// 1是工种选择，2是地址选择
	private Dialog listDialog;
	private ListView addressListView;
	/**
	 * Ensures the search popup opens automatically only on the first focus gain.
	 */
	private boolean first = true;
	/**
	 * Next page number to request on load-more; page 1 is the one a reload fetches, so after a
	 * reload the next page is 2.
	 */
	private int page = 2;
	/**
	 * Last search URL without a page parameter; null until the search button is pressed, which
	 * disables refresh and load-more in search mode.
	 */
	private String path;
	/**
	 * True when the next job result should replace the list (new search or refresh), false when it
	 * should be appended (load-more).
	 */
	private boolean reLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.job_list);
		// 区别是兼职推荐还是兼职搜索
		if (!getIntent().getBooleanExtra("search", true)) {
			loadData(1, Const.Host.recommendjob);
			setTitle("兼职推荐");
		} else {
			showRightButton().setText("不限");
			setTitle("兼职搜索");
			conditionView = findViewById(R.id.joblist_conditions);
			conditionView.setVisibility(View.VISIBLE);
		}
		// 设置titleBar返回键
		showLeftButton().setBackgroundResource(R.drawable.btn_back_sel);
		// Order matters: initButton reads the popup's content view and the calendar, so initPopUp
		// and initDialog must run first.
		initPopUp();// 初始化弹出框
		initDialog();// 初始化选择时间dialog
		initButton();// 初始化按钮
		mListView = (MyPullListView) findViewById(R.id.job_job_lv);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 初始化选择日期的dialog
	private void initDialog() {
		calendar = Calendar.getInstance();
		// Listener is this activity, so picks arrive in onDateSet; timeType set just before show()
		// tells which button they belong to.
		dialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

	// 初始化地址选择的dialog
	private void initAddressDialog() {
		listDialog = new Dialog(this, R.style.addressDialog);
		listDialog.setContentView(R.layout.address_list);
		Window window = listDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		WindowManager.LayoutParams lp = listDialog.getWindow().getAttributes();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Full width, with the height reduced by the title bar and by the top of the visible frame
		// so the bottom-anchored dialog ends under the title bar.
		lp.width = w;
		lp.height = h - getTitleBar().getHeight() - rect.top;
		listDialog.getWindow().setAttributes(lp);
		addressListView = (ListView) listDialog.findViewById(R.id.address_lv);
		addressListView.setFadingEdgeLength(0);
		addressListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Shares onItemClick with the job list; the two are told apart by the parent view's id.
		addressListView.setOnItemClickListener(this);
	}

	// 初始化按钮
	private void initButton() {
		View v = searchWindow.getContentView();
		sTypeButton = (Button) v.findViewById(R.id.pop_type_btn);
		sTimeButton = (Button) v.findViewById(R.id.pop_time_btn);
		sEndButton = (Button) v.findViewById(R.id.pop_endtime_btn);
		sAddressButton = (Button) v.findViewById(R.id.pop_address_btn);
		jTypeButton = (Button) findViewById(R.id.joblist_type_btn);
		jTimeButton = (Button) findViewById(R.id.joblist_date_btn);
		jTextButton = (Button) findViewById(R.id.joblist_text_btn);
		// Both date buttons start with today's date, so the start date is always set in the search
		// URL.
		sTimeButton.setText(getDateStr(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
		jTimeButton.setText(getDateStr(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
		setOnclickListener(sTypeButton, sTimeButton, sEndButton, sAddressButton,
				jTypeButton, jTimeButton, jTextButton);
	}

	// 初始化PopupWindow
	private void initPopUp() {
		searchWindow = getPopupWindow(getApplicationContext(),
				R.layout.search_pop, R.style.popview_anim_style);
		View view = searchWindow.getContentView();
		view.findViewById(R.id.pop_search_btn).setOnClickListener(this);
		view.findViewById(R.id.pop_type_btn).setOnClickListener(this);
		view.findViewById(R.id.pop_time_btn).setOnClickListener(this);
		view.findViewById(R.id.pop_endtime_btn).setOnClickListener(this);
		view.findViewById(R.id.pop_address_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three summary buttons above the list just toggle the search popup.
		case R.id.joblist_type_btn:
			showSearch();
			break;
		case R.id.joblist_date_btn:
			showSearch();
			break;
		case R.id.joblist_text_btn:
			showSearch();
			break;
		case R.id.pop_type_btn:
			// The list dialog is built lazily on the first type or address click and then reused
			// for both.
			if (listDialog == null) {
				initAddressDialog();
			}
			// listType is set before any request so the later item click knows the list holds job
			// types.
			listType = 1;
			if (typeList != null) {
				List<String> list = new ArrayList<String>();
				list.add("不限");
				for (GetjobtypeBean bean : typeList) {
					list.add(bean.getName());
				}
				addressListView.setAdapter(new ArrayAdapter<String>(this,
						R.layout.address_item, list));
			} else {
				// With no cached types, the dialog is shown empty now and filled when case 5 of
				// doInUI delivers the list.
				loadData(5, Const.Host.getjobtype);
			}
			listDialog.show();
			break;
		case R.id.pop_time_btn:
			timeType = 1;
			String t = ((Button) v).getText().toString();
			// A formatted date has 10 characters, while a placeholder such as "不限" is shorter;
			// only a real date is parsed and preset in the picker.
			if (t.length() > 4) {
				Date d = getDateFromStr(t);
				// Date.getYear counts from 1900 and getMonth from 0, matching the picker's 0-based
				// month.
				dialog.updateDate(d.getYear() + 1900, d.getMonth(), d.getDate());
			}
			dialog.show();
			break;
		case R.id.pop_endtime_btn:
			timeType = 2;
			String tt = ((Button) v).getText().toString();
			if (tt.length() > 4) {
				Date d = getDateFromStr(tt);
				dialog.updateDate(d.getYear() + 1900, d.getMonth(), d.getDate());
			}
			dialog.show();
			break;
		case R.id.pop_address_btn:
			if (listDialog == null) {
				initAddressDialog();
			}
			listType = 2;
			// Unlike the type list, the dialog is not shown here; case 3 of doInUI shows it once
			// provinces arrive.
			if (provs == null) {
				loadData(3, Const.Host.getprov);
			} else {
				List<String> list = new ArrayList<String>();
				list.add("不限");
				for (AddressBean bean : provs) {
					list.add(bean.getName());
				}
				addressListView.setAdapter(new ArrayAdapter<String>(this,
						R.layout.address_item, list));
				addressType = 1;
				listDialog.show();
			}
			break;
		case R.id.pop_search_btn:
			String text = ((EditText) searchWindow.getContentView()
					.findViewById(R.id.pop_guanjiezi_edt)).getText().toString();
			String end = sEndButton.getText().toString();
			String type = sTypeButton.getText().toString();
			String add = sAddressButton.getText().toString();
			path = Const.Host.searchjob;
			// The start date is always sent; the other filters are appended only when they hold a
			// real value.
			path += "date=" + sTimeButton.getText().toString();
			if (text == null || text.equals("")) {
				jTextButton.setText("不限");
			} else {
				jTextButton.setText(text);
				// Only the keyword is URL-encoded; dates and ids are appended as they are.
				path+="&title=" + Uri.encode(text);
			}
			if (end != null && !end.equals("") && !end.equals("不限")) {
				path += "&enddate=" + end;
			}
			if (type != null && !type.equals("") && !type.equals("不限")) {
				// The type and city ids are read from the button tags set in onItemClick, and only
				// when the visible text is not "不限", so a stale tag left behind after choosing
				// "不限" is never sent.
				path+="&job_type="+sTypeButton.getTag().toString();
			}
			if (add != null && !add.equals("") && !add.equals("不限")) {
				path+="&cityid="+sAddressButton.getTag().toString();
			}
			// A new search replaces the current rows and restarts paging.
			reLoad = true;
			loadData(2, path);
			break;
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
			break;
		case R.id.right_btn:
			showSearch();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.address_lv:
			// 选择兼职类型需要增加的处理
			if (listType == 1) {
				String tt = "不限";
				// Row 0 is the added "不限" entry, so data index is position minus one; choosing it
				// changes only the text, not the tag.
				if (position > 0) {
					tt = typeList.get(position - 1).getName();
					sTypeButton.setTag(typeList.get(position - 1).getTypeid());
				}
				sTypeButton.setText(tt);
				jTypeButton.setText(tt);
				listDialog.dismiss();
				break;
			}
			// 选择地址相关代码
			if (addressType == 1) {
				// addressType 1 means provinces are showing: row 0 clears the city filter, any
				// other row requests that province's cities, and case 4 of doInUI then swaps in
				// the city list.
				if (position == 0) {
					sAddressButton.setText("不限");
					getRightButton().setText("不限");
					listDialog.dismiss();
				} else {
					loadData(
							4,
							Const.Host.getcity + "provid="
									+ provs.get(position - 1).getProvid());
				}
			} else {
				// Here the city list is showing, whose row 0 is "返回省份列表"; it rebuilds the cached
				// province list instead of closing the dialog.
				if (position == 0) {
					List<String> list = new ArrayList<String>();
					list.add("不限");
					for (AddressBean bean : provs) {
						list.add(bean.getName());
					}
					addressListView.setAdapter(new ArrayAdapter<String>(this,
							R.layout.address_item, list));
					addressType = 1;
					listDialog.show();
				} else {
					// Picking a city ends the address flow; the city id goes into the tag read by
					// the search button.
					addressType = 0;
					sAddressButton.setText(citys.get(position - 1).getName());
					sAddressButton.setTag(citys.get(position-1).getCityid());
					getRightButton().setText(citys.get(position - 1).getName());
					listDialog.dismiss();
				}
			}
			break;
		case R.id.job_job_lv:
			// 跳转到兼职详情页面
			Intent intent = new Intent(this, JobInfoActivity.class);
			// Positions are offset by one from mList, so the first data row is position 1.
			MyTools.mapToIntent(mList
					.get(position - 1), intent);
			intent.putExtra("from", Const.INTENT_VALUE.INFO_FROM_JOB);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUI(int id, Bundle data) {
		switch (id) {
		// No break: after closing the popup, search results go through the same list handling as
		// case 1.
		case 2:// 搜索，关闭搜索框后按兼职列表处理
			searchWindow.dismiss();
		case 1:// 兼职列表
			GetmyjobBean jbBean = getBeanData(data,
					GetmyjobBean.class);
			if (checkBean(jbBean)) {
				List<GetmyjobBean> js = jbBean.getJoblist();
				if (js != null && js.size() > 0) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (GetmyjobBean b : js) {
						Map<String, Object> map = new HashMap<String, Object>();
						// Every value is stored as a String, money with its unit suffix, so the
						// detail page receives plain text extras.
						map.put("jobid",""+b.getId());
						map.put("title", "" + b.getTitle());
						map.put("date", "" + b.getDate());
						map.put("time", "" + b.getTime());
						map.put("companyname", "" + b.getCompanyname());
						map.put("jobtypename", "" + b.getJobtypename());
						map.put("money", b.getMoney() + "元/天");
						map.put("address", "" + b.getAddress());
						map.put("isinterview", "" + b.getIsinterview());
						map.put("status", "" + b.getStatus());
						// 根据工种名称得到相应的图片
						map.put("icon", RiceUtils.getJobIcon(b.getJobtypename()));
						list.add(map);
					}
					if (mList == null) {
						mList = new ArrayList<Map<String, Object>>();
					}
					// On a reload with results the list is emptied and paging restarts; otherwise
					// page moves on, e.g. a load-more that requested page 2 and got rows sets page
					// to 3.
					if (reLoad) {// 清除数据
						mList.clear();
						page = 2;
						mListView.setRefreshTime(new SimpleDateFormat("HH:mm",
								Locale.getDefault()).format(new Date(System
								.currentTimeMillis())));
					} else {// 页数加一
						// page advances only when rows came back, so an empty load-more asks for
						// the same page again next time.
						page++;
					}
					mList.addAll(list);
				} else {
					// An empty reload still clears old rows, so a search with no hits shows an
					// empty list rather than stale results.
					if (reLoad) {// 清除数据
						if (mList != null) {
							mList.clear();
						} else {
							mList = new ArrayList<Map<String, Object>>();
						}
						showToast("没有搜索到相应结果");
					} else {
						showToast("没有更多页了哦，已经是全部结果了");
					}
				}
				// The adapter is created once, on the first successful reply, and bound to mList;
				// later replies only notify it.
				if (mAdapter == null) {
					mAdapter = new SimpleAdapter(
							this,
							mList,
							R.layout.job_item,
							new String[] { "icon", "title", "address", "date",
									"money", "surplusnum" },
							new int[] { R.id.job_item_des_iv,
									R.id.job_item_task, R.id.job_item_address,
									R.id.job_item_date, R.id.job_item_price,
									R.id.job_item_shenyu_tv });
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			}
			// Both pull indicators are stopped whatever the outcome, because this reply may come
			// from either a refresh or a load-more.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			break;
		case 3:// 获取省份
			AddressBean ab = getBeanData(data, AddressBean.class);
			if (checkBean(ab)) {
				// An empty or missing list leaves the cache null and the dialog unchanged, so the
				// next click asks again.
				if (ab.getProvlist() != null && ab.getProvlist().size() > 0) {
					provs = ab.getProvlist();
					List<String> list = new ArrayList<String>();
					list.add("不限");
					for (AddressBean bean : provs) {
						list.add(bean.getName());
					}
					addressListView.setAdapter(new ArrayAdapter<String>(this,
							R.layout.address_item, list));
					addressType = 1;
					listDialog.show();
				}
			}
			break;
		case 4:// 获取城市
			AddressBean cb = getBeanData(data, AddressBean.class);
			if (checkBean(cb)) {
				if (cb.getCitylist() != null && cb.getCitylist().size() > 0) {
					citys = cb.getCitylist();
					List<String> list = new ArrayList<String>();
					// Row 0 of the city list is a way back, which onItemClick handles when
					// addressType is 2.
					list.add("返回省份列表");
					for (AddressBean bean : citys) {
						list.add(bean.getName());
					}
					addressListView.setAdapter(new ArrayAdapter<String>(this,
							R.layout.address_item, list));
					addressType = 2;
					listDialog.show();
				}
			}
			break;
		case 5:// 获取兼职类型
			GetjobtypeBean tb = getBeanData(data,
					GetjobtypeBean.class);
			if (checkBean(tb)) {
				if (tb.getTypelist() != null && tb.getTypelist().size() > 0) {
					typeList = tb.getTypelist();
					List<String> list = new ArrayList<String>();
					list.add("不限");
					for (GetjobtypeBean bean : typeList) {
						list.add(bean.getName());
					}
					addressListView.setAdapter(new ArrayAdapter<String>(this,
							R.layout.address_item, list));
					listType = 1;
					listDialog.show();
				}
			}
			break;
		default:
			break;
		}
		// Runs for every id, including failed or empty replies.
		dismissProgressDialog();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is shown here rather than in onCreate, because showAtLocation needs the window
		// shown and the title bar measured.
		if (first && hasFocus) {
			if (getIntent().getBooleanExtra("search", true)) {
				first = false;
				showSearch();
			}
		}
	}

	// 显示搜索框
	private void showSearch() {
		if (searchWindow.isShowing()) {
			searchWindow.dismiss();
		} else {
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// Anchored just below the title bar: the visible frame's top plus the title bar
			// height.
			searchWindow.showAtLocation((View) getTitleBar().getParent(),
					Gravity.TOP, 0, getTitleBar().getHeight() + rect.top);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// The deprecated Date constructor takes year minus 1900 and a 0-based month; the result is
		// at midnight, so picking today compares as before calendar and becomes calendar, which is
		// still today.
		c.setTime(new Date(year - 1900, monthOfYear, dayOfMonth));
		if (c.before(calendar)) {
			c = calendar;
		}
		switch (timeType) {
		case 1:
			sTimeButton.setText(getDateStr(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DATE)));
			String e = sEndButton.getText().toString();
			// If the end date now falls before the new start, it is moved up to the start date.
			if (e.length() > 4) {
				Calendar ec = Calendar.getInstance();
				ec.setTime(getDateFromStr(e));
				if (ec.before(c)) {
					sEndButton.setText(getDateStr(c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DATE)));
				}
			}
			jTimeButton.setText(sTimeButton.getText().toString());
			break;
		case 2:
			String s = sTimeButton.getText().toString();
			if (s.length() > 4) {
				Calendar sc = Calendar.getInstance();
				sc.setTime(getDateFromStr(s));
				// An end date earlier than the start date is raised to the start date.
				if (c.before(sc)) {
					c = sc;
				}
			}
			sEndButton.setText(getDateStr(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DATE)));
			break;
		default:
			break;
		}

	}

	// 将年、月(从0开始)、日拼成日期字符串
	private String getDateStr(int y, int m, int d) {
		String s = "";
		s += y;
		m += 1;
		// The month arrives 0-based, so index 8 becomes "09" and index 9 becomes "10"; a day of 5
		// becomes "05", giving the yyyy-MM-dd form parsed by getDateFromStr.
		if (("" + m).length() == 1) {
			s += "-0" + m;
		} else {
			s += "-" + m;
		}
		s += (d < 10 ? "-0" : "-") + d;
		return s;
	}

	private Date getDateFromStr(String s) {
		Date date = null;
		try {
			// Returns null if the text does not match yyyy-MM-dd; the stack trace is printed and
			// no exception is thrown.
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
					.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!searchWindow.isShowing()) {
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
		}
	}

	@Override
	public void onRefresh() {
		reLoad = true;
		// Recommend mode refreshes the fixed feed; search mode repeats the last search, and both
		// use id 1 so the popup is left alone.
		if (!getIntent().getBooleanExtra("search", true)) {
			loadData(1, Const.Host.recommendjob);
		}else if (path != null) {
			loadData(1, path);
		}else{// 还未搜索，没有可重复的请求
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		reLoad = false;
		if (!getIntent().getBooleanExtra("search", true)) {
			// reLoad is false, so rows are appended; e.g. right after a reload page is 2, and a
			// successful load-more then makes it 3.
			loadData(1, Const.Host.recommendjob + "page=" + page);
		}else if (path != null) {
			loadData(1, path + "&page=" + page);
		}else{
			mListView.stopLoadMore();
		}
	}
}
