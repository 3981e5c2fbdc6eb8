/*
 * Shows a paged, pull-to-refresh list of job postings and the filters that narrow it: job type,
 * date, province, city or county, and whether an interview is needed. Every server call here goes
 * through loadData with a request code (1 search, 2 provinces, 3 cities, 4 counties, 5 job types),
 * and doInUI handles each response by that code. On first creation the provinces load, and the
 * province whose name contains the saved default city starts the city fetch. The matching city
 * then sets the location level and fires a search, and the county fetch that follows searches
 * again. One shared popup list serves every selector, so listType records which list it holds and
 * decides how a tap in it is read.
 */
package com.dl.rice.fragment;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.dl.rice.R;
import com.dl.rice.bean.AddressBean;
import com.dl.rice.bean.GetjobtypeBean;
import com.dl.rice.bean.GetmyjobBean;
import com.dl.rice.job.JobInfoActivity;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.RiceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.consts.MyConst;
import com.my.util.MyTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FindJobFragment extends BaseFragment implements OnItemClickListener, OnDateSetListener,
		OnRefreshListener2<ListView> {

	private View				view;
	private Button				jTypeButton, jTimeButton, jAddressButton, jInterviewButton;
	private Button				jRightButton;
	private DatePickerDialog	dialog;
	private Calendar			calendar;
	private PopupWindow			listDialog;
	private ListView			addressListView;
	private List<AddressBean>	provs, citys, countys;
	/**
	 * Rows shown by the job list; the adapter keeps this same instance, so results are merged into
	 * it with clear and addAll rather than replaced.
	 */
	private List<Map<String, Object>>	mList;
	private PullToRefreshListView	mListView;
	private SimpleAdapter		mAdapter;
	/**
	 * Set by getSearch: true makes the next search response replace mList, false makes it append a
	 * further page.
	 */
	private boolean	reLoad = true;
	/**
	 * listType is what the popup holds: 1 provinces, 2 counties, 3 interview choices, 4 job types,
	 * 5 cities. addressLevel is the location filter: 0 none, 1 province id and 2 city id (both
	 * from the right button's tag), 3 county id (from the address button's tag). interview equals
	 * the tapped row of the interview list and starts at 2, the "全部" row. page is the 1-based page
	 * of the last search.
	 */
	private int					listType = 0, addressLevel = 0, interview = 2, page = 1;
	/**
	 * Date filter in yyyy-MM-dd form, sent as the date parameter.
	 */
	private String				timeString;
	private List<GetjobtypeBean>	typeList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across calls, so setup and the first province and job-type
		// requests run only once; later the view is detached from its old parent, because Android
		// throws if a view that already has a parent is added to another.
		if (view == null) {
			view = inflater.inflate(R.layout.find_job, container, false);
			initView();
			getProv();
			getType();
		} else {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}

		}
		activity.setTitle("找工作");
		showRightButton();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initView()
	{
		mListView = (PullToRefreshListView) view.findViewById(R.id.findjob_lv);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), JobInfoActivity.class);
				// position - 1 maps the tapped row back to its index in mList, row 0 not being a
				// job row; the row's map is copied into the intent extras.
				MyTools.mapToIntent(mList.get(position - 1), intent);
				intent.putExtra("from", Const.INTENT_VALUE.INFO_FROM_JOB);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			}
		});

		activity.setTitle("找工作");
		jTypeButton = (Button) view.findViewById(R.id.find_type_btn);
		jTimeButton = (Button) view.findViewById(R.id.find_date_btn);
		jAddressButton = (Button) view.findViewById(R.id.find_country_btn);
		jInterviewButton = (Button) view.findViewById(R.id.find_check_btn);
		jRightButton = showRightButton();
		// Shows the saved default city name, or 天津 if none is saved; the button's tag later
		// carries the province or city id that getSearch sends.
		jRightButton.setText(activity.getSP().getString(Const.SPKEY.DEFAULT_CITY, "天津"));
		jTypeButton.setText("全部类型");
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Subtracting the current hour and adding a day makes calendar tomorrow at hour 0 with the
		// current minutes and seconds kept, e.g. 15:40 on 3 May becomes 00:40 on 4 May. This is
		// both the default date and the earliest date onDateSet accepts.
		calendar.add(Calendar.HOUR_OF_DAY, -calendar.get(Calendar.HOUR_OF_DAY));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		jTimeButton.setText((new SimpleDateFormat("MM月dd日", Locale.getDefault())).format(calendar.getTime()));
		timeString = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(calendar.getTime());
		jAddressButton.setText("全部地区");
		jInterviewButton.setText("全部");
		setOnclickListener(jTypeButton, jTimeButton, jAddressButton, jInterviewButton);
		initAddressDialog();
	}

	private void initAddressDialog()
	{
		listDialog = activity.getPopupWindow(getActivity().getApplicationContext(), R.layout.address_list, R.style.popview_anim_style);
		listDialog.setWidth(activity.getW());
		addressListView = (ListView) listDialog.getContentView().findViewById(R.id.address_lv);
		addressListView.setFadingEdgeLength(0);
		addressListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addressListView.setOnItemClickListener(this);
		// The picker opens on the date set in initView, so calendar must be set before this runs.
		dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void getProv()
	{
		String path = Const.Host.getprov;
		// Request code 2; doInUI stores the provinces and starts the city fetch for the default
		// city.
		Bundle bundle = getBundle(path, 2);
		bundle.putBoolean(MyConst.SHOW_LOADING_DIALOG, true);
		loadData(bundle);
	}

	public void getCity(String id)
	{
		String path = Const.Host.getcity + "provid=" + id;
		// Request code 3; id is a province id.
		Bundle bundle = getBundle(path, 3);
		bundle.putBoolean(MyConst.SHOW_LOADING_DIALOG, true);
		loadData(bundle);
	}

	public void getCounty(String id)
	{
		String path = Const.Host.getcounty + "cityid=" + id;
		// Request code 4; id is a city id.
		Bundle bundle = getBundle(path, 4);
		bundle.putBoolean(MyConst.SHOW_LOADING_DIALOG, true);
		loadData(bundle);
	}

	public void getType()
	{
		String path = Const.Host.getjobtype;
		// Request code 5; doInUI keeps the job types for the type button.
		Bundle bundle = getBundle(path, 5);
		bundle.putBoolean(MyConst.SHOW_LOADING_DIALOG, true);
		loadData(bundle);
	}

	public void loadForDefaultCity()
	{
		// The first city whose name contains the saved default city sets level 2 and puts its id
		// in the right button's tag. A search then runs at once and the counties are fetched, and
		// their arrival runs another search. If no city matches, nothing changes.
		for (AddressBean bean : citys) {
			MyTools.writeLog("city:" + bean.getName());
			if (bean.getName().contains(activity.getSP().getString(Const.SPKEY.DEFAULT_CITY, "天津"))) {
				jRightButton.setText(activity.getSP().getString(Const.SPKEY.DEFAULT_CITY, "天津"));
				addressLevel = 2;
				jRightButton.setTag(bean.getCityid());
				getSearch(true, true);
				getCounty(bean.getCityid());
				break;
			}
		}
	}

	/**
	 * 省份列表
	 */
	public void showProvList()
	{
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		listDialog.setWidth(activity.getW());
		// The list fills the screen below the title bar: screen height minus title bar height
		// minus rect.top, the top of the visible window frame; e.g. 1920 - 144 - 72 = 1704 pixels.
		addressListView.setLayoutParams(new LinearLayout.LayoutParams(activity.getW(), activity.getH() - activity.getTitleBar().getHeight() - rect.top));
		List<String> list = new ArrayList<String>();
		// Row 0 is the "不限" choice, so province i sits at row i + 1.
		list.add("不限");
		for (AddressBean limitBean : provs) {
			list.add(limitBean.getName());
		}
		addressListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.address_item, list));
		listType = 1;
		// Shown only if hidden, since going back from the city list reaches here with the popup
		// already open.
		if (!listDialog.isShowing())
			listDialog.showAtLocation((View) activity.getTitleBar().getParent(), Gravity.TOP, 0, activity.getTitleBar().getHeight() + rect.top);
	}

	/**
	 * 城市列表
	 */
	public void showCityList()
	{
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		listDialog.setWidth(activity.getW());
		addressListView.setLayoutParams(new LinearLayout.LayoutParams(activity.getW(), activity.getH() - activity.getTitleBar().getHeight() - rect.top));
		List<String> list = new ArrayList<String>();
		// Row 0 goes back to the province list; city i sits at row i + 1.
		list.add("返回上级");
		for (AddressBean limitBean : citys) {
			list.add(limitBean.getName());
		}
		addressListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.address_item, list));
		// Only the contents change; the popup is expected to be open already, as it is when a
		// province was just tapped.
		listType = 5;
	}

	/**
	 * b decides whether the loading dialog shows. A reload resets to page 1, otherwise the page
	 * number is advanced. If provinces have not loaded, they are requested instead and no search
	 * is sent.
	 */
	public void getSearch(boolean b, boolean isReLoad)
	{
		reLoad = isReLoad;
		if (isReLoad) {
			page = 1;
		} else {
			page++;
		}
		if (provs == null) {
			getProv();
		} else {
			String path = Const.Host.searchjob;
			// Only the deepest chosen location is sent; level 0 adds no location parameter.
			switch (addressLevel) {
			case 1:
				path += "&provid=" + jRightButton.getTag().toString();
				break;
			case 2:
				path += "&cityid=" + jRightButton.getTag().toString();
				break;
			case 3:
				path += "&countyid=" + jAddressButton.getTag().toString();
				break;
			}
			path += "&isaudition=" + interview;
			// The type filter is chosen by the button's text: any label other than "全部类型" means
			// the tag holds a type id.
			if (!jTypeButton.getText().equals("全部类型")) {
				path += "&job_type=" + jTypeButton.getTag().toString();
			}
			path += "&date=" + timeString;
			path += "&page=" + page;

			Bundle bundle = getBundle(path, 1);
			bundle.putBoolean(MyConst.SHOW_LOADING_DIALOG, b);
			loadData(bundle);
			// When a location is chosen, the right button's text is saved as the default city, so
			// at level 1 a province name is saved.
			if (addressLevel > 0)
				activity.getSP().edit().putString(Const.SPKEY.DEFAULT_CITY, jRightButton.getText().toString()).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only taps on the shared popup list are handled here; the job list has its own listener.
		switch (parent.getId()) {
		case R.id.address_lv:
			switch (listType) {
			case 1:
				// Row 0 clears the location filter. Any other row picks that province and leaves
				// the popup open while its cities load, and doInUI then swaps in the city list.
				if (position == 0) {
					jRightButton.setText("不限");
					addressLevel = 0;
					listDialog.dismiss();
					getSearch(true, true);
				} else {
					jRightButton.setText(provs.get(position - 1).getName());
					jRightButton.setTag(provs.get(position - 1).getProvid());
					addressLevel = 1;
					getCity(provs.get(position - 1).getProvid());
				}
				break;
			case 2:
				// Row 0 drops the county filter and falls back to the city id held in the right
				// button's tag.
				if (position == 0) {
					jAddressButton.setText("全部地区");
					addressLevel = 2;
					listDialog.dismiss();
				} else {
					jAddressButton.setText(countys.get(position - 1).getName());
					jAddressButton.setTag(countys.get(position - 1).getCountyid());
					addressLevel = 3;
					listDialog.dismiss();
				}
				getSearch(true, true);
				break;
			case 3:
				// Rows 0, 1 and 2 are "no interview", "interview" and "all", and the row number
				// itself is sent as isaudition.
				switch (position) {
				case 0:
					jInterviewButton.setText("不需面试");
					break;
				case 1:
					jInterviewButton.setText("需面试");
					break;
				case 2:
					jInterviewButton.setText("全部");
					break;
				}
				interview = position;
				listDialog.dismiss();
				getSearch(true, true);
				break;
			case 4:
				// Row 0 clears the type filter by restoring the label that getSearch checks.
				if (position == 0) {
					jTypeButton.setText("全部类型");
				} else {
					jTypeButton.setText(typeList.get(position - 1).getName());
					MyTools.writeLog(typeList.get(position - 1).getTypeid() + "-" + typeList.get(position - 1).getName());
					jTypeButton.setTag(typeList.get(position - 1).getTypeid());
				}
				listDialog.dismiss();
				getSearch(true, true);
				break;
			case 5:
				// Row 0 goes back up to the province list in the same popup. A city row sets level
				// 2 and fetches its counties, and their arrival runs the search.
				if (position == 0) {
					showProvList();
				} else {
					listDialog.dismiss();
					jRightButton.setText(citys.get(position - 1).getName());
					jRightButton.setTag(citys.get(position - 1).getCityid());
					addressLevel = 2;
					getCounty(citys.get(position - 1).getCityid());
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{

		super.onClick(v);
		switch (v.getId()) {
		case R.id.find_type_btn:
			// Tapping the button while its own list is open closes it; otherwise the list is built
			// only once job types have loaded.
			if (listDialog != null && listDialog.isShowing() && listType == 4) {
				listDialog.dismiss();
			} else if (typeList != null) {
				List<String> list = new ArrayList<String>();
				list.add("全部类型");
				for (GetjobtypeBean typeBean : typeList) {
					list.add(typeBean.getName());
				}
				// More than five rows cap the list at two thirds of the screen height, else it
				// wraps its content; with a height of 1920 the cap is 1920 / 3 * 2 = 1280, integer
				// division first.
				if (list.size() > 5) {
					addressListView.setLayoutParams(new LinearLayout.LayoutParams(activity.getW(), activity.getH() / 3 * 2));
				} else {
					addressListView.setLayoutParams(new LinearLayout.LayoutParams(activity.getW(), LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				addressListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.address_item, list));
				listType = 4;
				listDialog.showAsDropDown(v);
			}
			break;
		case R.id.find_date_btn:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} else {
				dialog.show();
			}
			break;
		case R.id.find_country_btn:
			if (listDialog != null && listDialog.isShowing() && listType == 2) {
				listDialog.dismiss();
			} else if (countys != null) {
				List<String> list = new ArrayList<String>();
				list.add("不限");
				for (AddressBean limitBean : countys) {
					list.add(limitBean.getName());
				}
				if (list.size() > 5) {
					addressListView.setLayoutParams(new LinearLayout.LayoutParams(activity.getW(), activity.getH() / 3 * 2));
				} else {
					addressListView.setLayoutParams(new LinearLayout.LayoutParams(activity.getW(), LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				addressListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.address_item, list));
				listType = 2;

				listDialog.showAsDropDown(v);
			}
			break;
		case R.id.find_check_btn:
			if (listDialog != null && listDialog.isShowing() && listType == 3) {
				listDialog.dismiss();
			} else {
				List<String> list = new ArrayList<String>();
				list.add("不需面试");
				list.add("需面试");
				list.add("全部");
				addressListView.setLayoutParams(new LinearLayout.LayoutParams(activity.getW(), LinearLayout.LayoutParams.WRAP_CONTENT));
				addressListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.address_item, list));
				listType = 3;

				listDialog.showAsDropDown(v);
			}
			break;

		case R.id.right_btn:
			// With no provinces yet the tap refetches them; the list opens on a later tap.
			if (provs == null) {
				getProv();
			} else {
				showProvList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUI(int requestCode, Bundle response)
	{
		super.doInUI(requestCode, response);
		switch (requestCode) {
		case 1:
			
			GetmyjobBean jbBean = getBeanData(response, GetmyjobBean.class);
			if(checkBean(jbBean)){
				List<GetmyjobBean> js = jbBean.getJoblist();
				// A non-empty page becomes maps keyed by the names the row layout binds below.
				if (js != null && js.size() > 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (GetmyjobBean b : js) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("jobid", "" + b.getJobid());
					map.put("title", "" + b.getTitle());//任务名称
					map.put("date", "" + b.getDate());
					map.put("starttime", "" + b.getStarttime());//任务开始时间
					map.put("endtime", "" + b.getEndtime());//任务结束时间
					map.put("time", b.getStarttime() + "-" + b.getEndtime());//任务时间
					map.put("companyname", "" + b.getCompanyname());//所属公司
					map.put("countyname", "" + b.getCountyname());//任务地址
					map.put("jobtypename", "" + b.getJobtypename());
					map.put("jobtypeid", "" + b.getJobid());
					map.put("money", b.getMoney() + "元/天");//日薪
					map.put("balancetype", "【" + b.getBalancetype() + "】");//结算方式
					map.put("isaudition", "" + b.getIsaudition());
					map.put("isauditiontext", "" + (b.getIsaudition().equals("1") ? "需面试" : "不需面试"));//是否需要面试
					map.put("isvip", "" + b.getIsvip());//是否是企业认证用户
					// isvipicon is added only when isvip is "1".
					if (b.getIsvip().equals("1")) {
						map.put("isvipicon", R.drawable.icon_qiyerenzheng_da);
					}
					map.put("icon", RiceUtils.getJobIcon(b.getJobtypename()));
					list.add(map);
				}
				if (mList == null)
					mList = new ArrayList<Map<String, Object>>();
				
				// A reload replaces the rows; a further page is appended to them.
				if(reLoad)
					mList.clear();
				
				mList.addAll(list);
			} else {

				// An empty result on a reload clears the list and says nothing was found; on a
				// later page it says there are no more pages.
				if (reLoad) {
					if (mList != null) {
						mList.clear();
					} else {
						mList = new ArrayList<Map<String, Object>>();
					}
					
					showToast("没有搜索到相应结果");
				}
				else{
					showToast("没有更多页了哦，已经是全部结果了");
				}
				
			}
			// The adapter is created on the first successful search and binds mList itself, which
			// is why mList is only changed in place.
			if (mAdapter == null) {
				mAdapter = new SimpleAdapter(getActivity(), mList, R.layout.find_job_item, new String[] { "icon", "title",
					"balancetype", "money", "isauditiontext", "countyname", "time", "isvipicon" }, new int[] {
						R.id.jobitem_des_iv, R.id.jobitem_title_tv, R.id.jobitem_balancetype_tv, R.id.jobitem_money_tv,
						R.id.jobitem_isaudition_tv, R.id.jobitem_county_tv, R.id.jobitem_time_tv, R.id.jobitem_renzhen_iv });
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
			}
			// Runs whatever the response, so the pull indicator stops even when the bean check
			// fails.
			mListView.onRefreshComplete();
			break;
		case 2:
			AddressBean ab = getBeanData(response, AddressBean.class);
			if (checkBean(ab)) {
				// The province containing the saved default city name starts the city fetch; if
				// none matches, no city list loads.
				if (ab.getProvlist() != null && ab.getProvlist().size() > 0) {
					provs = ab.getProvlist();
					for (AddressBean bean : provs) {
						MyTools.writeLog("" + bean.getName());
						if (bean.getName().contains(activity.getSP().getString(Const.SPKEY.DEFAULT_CITY, "天津"))) {
							getCity(bean.getProvid());
							break;
						}
					}
				}
			}
			break;
		case 3:
			AddressBean cb = getBeanData(response, AddressBean.class);
			if (checkBean(cb)) {
				if (cb.getCitylist() != null && cb.getCitylist().size() > 0) {
					citys = cb.getCitylist();
					// With the popup open at province level the user is choosing a province, so
					// the city list is shown; otherwise this is the start-up chain and the default
					// city is applied.
					if (listDialog.isShowing() && addressLevel == 1) {
						showCityList();
					} else {
						loadForDefaultCity();
					}
				}
			}
			break;
		case 4:
			AddressBean cob = getBeanData(response, AddressBean.class);
			if (checkBean(cob)) {
				// County data arrives in the city-list field of the response; once stored, a
				// search runs with the current filters.
				if (cob.getCitylist() != null && cob.getCitylist().size() > 0) {
					countys = cob.getCitylist();
					getSearch(true, true);
				}
			}
			break;
		case 5:
			GetjobtypeBean tb = getBeanData(response, GetjobtypeBean.class);
			if (checkBean(tb)) {
				if (tb.getTypelist() != null && tb.getTypelist().size() > 0) {
					typeList = tb.getTypelist();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		Calendar c = Calendar.getInstance();
		// The Date constructor counts years from 1900 and gives local midnight of the picked day.
		// Days before calendar fall back to it, e.g. with calendar at 00:40 on 4 May, picking 2
		// May gives 4 May while picking 6 May is kept.
		c.setTime(new Date(year - 1900, monthOfYear, dayOfMonth));
		if (c.before(calendar)) {
			jTimeButton.setText((new SimpleDateFormat("MM月dd日", Locale.getDefault())).format(calendar.getTime()));
			timeString = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(calendar.getTime());
		} else {
			jTimeButton.setText((new SimpleDateFormat("MM月dd日", Locale.getDefault())).format(c.getTime()));
			timeString = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(c.getTime());
		}
		getSearch(true, true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pulling down reloads page 1.
		getSearch(true, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pulling up asks for the next page, which doInUI appends.
		getSearch(true, false);
	}

}
