/*
 * Shows one part-time job's details and lets the user apply for it. The screen is drawn first from
 * the extras of the launching Intent, then redrawn from the job-detail response. Results of
 * loadData requests come back in doInUI under the code that was passed in: 1 is the detail, 2 is
 * an interview application, 3 is a direct job claim and 4 is a profile fetch. The apply button's
 * text doubles as state: onClick reads the label set by initView to choose between request 4 and
 * request 3. Dialogs send their choice back through OnDialog_button1/2, tagged with an integer id
 * in a Bundle.
 */
package com.dl.rice.job;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.dl.rice.MapActivity;
import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.ApplyjobBean;
import com.dl.rice.bean.GetmyinfoBean;
import com.dl.rice.bean.JobinfoBean;
import com.dl.rice.user.PersonInfoActivity;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.JobInfoListView;
import com.dl.rice.utils.RiceUtils;
import com.my.consts.MyConst;
import com.my.util.MyTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兼职详情
 */
@SuppressLint("UseSparseArrays")
public class JobInfoActivity extends RootActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Custom list whose header carries the job details and whose rows list related jobs; row
	 * positions are offset by the header.
	 */
	private JobInfoListView mListView; // View
	/**
	 * Rows built from the response's joblist; stays null until a non-empty joblist arrives, and
	 * index i here is list position i+1.
	 */
	private ArrayList<Map<String, Object>> mList; // 列表
	/**
	 * Its label is read back in onClick to pick the request, so label strings must match the ones
	 * set in initView exactly.
	 */
	private Button apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.job_info);
		setTitle("兼职详情");
		showLeftButton();

		mListView = (JobInfoListView) findViewById(R.id.jobinfo_lv);

		apply = (Button) findViewById(R.id.jobinfo_apply_btn);
		// The activity itself handles clicks; onClick routes them by view id.
		apply.setOnClickListener(this);

		// Installs an empty adapter so the list has one before data arrives; initView replaces it
		// only when related jobs exist.
		mListView.setAdapter(new ArrayAdapter<String>(JobInfoActivity.this,
				android.R.layout.test_list_item, new String[] {}));

		mListView.setOnItemClickListener(this);

		// Draws from Intent extras right away, then request 1 fetches the full detail for the same
		// jobid and initView runs again with it.
		initView(getMap(getIntent()));
		loadData(1, Const.Host.jobinfo + "jobid="
				+ getIntent().getStringExtra("jobid"));

	}

	/**
	 * Dispatches each request's response by the request code it was started with; cases 2, 3 and 4
	 * all update the apply button or lead to a further request or dialog.
	 */
	@Override
	public void doInUI(int requestCode, Bundle data) {
		super.doInUI(requestCode, data);

		switch (requestCode) {
		case 1:
			// Only the server response carries menutype, so the apply button gets its label here
			// rather than from the Intent extras.
			JobinfoBean bean = getBeanData(data, JobinfoBean.class);
			if (checkBean(bean))
				initView(getMap(bean));
			break;
		case 2:
			ApplyjobBean aBean = getBeanData(data, ApplyjobBean.class);
			// Once disabled and relabelled, the button no longer matches either label onClick
			// tests, so no request can be sent again.
			if (checkBean(aBean)) {
				showToast("已成功提交申请");
				apply.setText("等待面试通知");
				apply.setClickable(false);
			}
			break;
		case 3:
			ApplyjobBean aB = getBeanData(data, ApplyjobBean.class);
			// Checks the bean by hand instead of using checkBean, so that one response code can be
			// handled separately; a null bean means the response could not be read.
			if (aB != null) {
				if (aB.getRespCode().equals(MyConst.SUCCESS)) {
					apply.setText("成功获取本兼职");
					apply.setClickable(false);
				} else {
					// For this code, a dialog with id 1144 offers a path to PersonInfoActivity;
					// any other failure just shows the server message.
					if (aB.getRespCode().equals("0008")) {
						Bundle b = new Bundle();
						b.putInt("id", 1144);
						showAlertDialog(
								"提示",
								"只有完善了个人资料并获得大米兼职勋章后才可以直接获取兼职。建议你先去完善自己的个人资料再来申请兼职",
								"去完善", "以后再说", b);

					} else {
						showToast("" + aB.getRespMsg());
					}
				}
			} else {
				showToast("获取网络数据失败。");
			}
			break;
		case 4:
			// Fetches the user's profile before an interview application, caches it in preferences
			// and decides whether to apply at once.
			GetmyinfoBean ib = getBeanData(data, GetmyinfoBean.class);
			dismissProgressDialog();
			if (checkBean(ib)) {
				// Counts the profile fields that are actually filled in; it is stored as the
				// profile progress.
				int p = 0;
				SharedPreferences.Editor editor = sp.edit();
				
				Bundle bundle = new Bundle();
				
				// A field counts only when it is non-null, non-empty and not the placeholder
				// "未填写"; otherwise the stored preference is left untouched, not cleared.
				if (ib.getHeadpicurl() != null && !ib.getHeadpicurl().equals("")&& !ib.getHeadpicurl().equals("未填写")) {
						editor.putString(Const.SPKEY.USER_IMAGE, ib.getHeadpicurl());
						p++;
				}
				if (ib.getSex() != null && !ib.getSex().equals("")
						&& !ib.getSex().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_SEX, ib.getSex());
					p++;
				}
				if (ib.getTruename() != null && !ib.getTruename().equals("")
						&& !ib.getTruename().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_TRUE_NAME, ib.getTruename());
					p++;
				}
				if (ib.getTelephone() != null && !ib.getTelephone().equals("")
						&& !ib.getTelephone().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_MOBILE, ib.getTelephone());
					bundle.putString("usermobile", ib.getTelephone());
					p++;
				}
				if (ib.getSchool() != null && !ib.getSchool().equals("")
						&& !ib.getSchool().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_SCHOOL, ib.getSchool());
					p++;
				}
				if (ib.getCollege() != null && !ib.getCollege().equals("")
						&& !ib.getCollege().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_COLLEGE, ib.getCollege());
					p++;
				}
				if (ib.getCardid() != null && !ib.getCardid().equals("")
						&& !ib.getCardid().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_CARDID, ib.getCardid());
					p++;
				}
				if (ib.getEducation() != null && !ib.getEducation().equals("")
						&& !ib.getEducation().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_EDUCATION, ib.getEducation());
					p++;
				}
				if (ib.getEnterdate() != null && !ib.getEnterdate().equals("")
						&& !ib.getEnterdate().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_ENTERDATE, ib.getEnterdate());
					p++;
				}
				if (ib.getStudentid() != null && !ib.getStudentid().equals("")
						&& !ib.getStudentid().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_STUDENTID, ib.getStudentid());
					p++;
				}
				if (ib.getIndustry() != null && !ib.getIndustry().equals("")
						&& !ib.getIndustry().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_INDUSTRY, ib.getIndustry());
					p++;
				}
				if (ib.getCurrstatus() != null
						&& !ib.getCurrstatus().equals("")
						&& !ib.getCurrstatus().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_CURRSTATUS, ib.getCurrstatus());
					p++;
				}
				if (ib.getBankcode() != null && !ib.getBankcode().equals("")
						&& !ib.getBankcode().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_BANKCODE, ib.getBankcode());
					p++;
				}
				if (ib.getBank() != null && !ib.getBank().equals("")
						&& !ib.getBank().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_BANK, ib.getBank());
					p++;
				}
				if (ib.getBankcardname() != null
						&& !ib.getBankcardname().equals("")
						&& !ib.getBankcardname().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_BANKCARDNAME, ib.getBankcardname());
					p++;
				}
				// The origin field is cached but does not add to p.
				if (ib.getFrom() != null && !ib.getFrom().equals("")
						&& !ib.getFrom().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_FROM, ib.getFrom());

				}
				if (ib.getStudentpicurl() != null
						&& !ib.getStudentpicurl().equals("")
						&& !ib.getStudentpicurl().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_STUDENTPICURL, ib.getStudentpicurl());
					p++;
				}
				if (ib.getCardidpicurl() != null
						&& !ib.getCardidpicurl().equals("")
						&& !ib.getCardidpicurl().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_CARIDPICURL, ib.getCardidpicurl());
					p++;
				}
				// Status is cached without adding to p; it is compared below to decide whether to
				// apply directly.
				if (ib.getStatus() != null && !ib.getStatus().equals("")
						&& !ib.getStatus().equals("未填写")) {
					editor.putString(Const.SPKEY.USER_STATUS, ib.getStatus());
				}
				// Example: if only sex, telephone and school pass the filter, p is 3; from and
				// status never count.
				editor.putInt(Const.SPKEY.USER_PROGRESS, p);
				editor.commit();

				// Status "2" applies for the interview at once; any other status shows dialog
				// 1133, whose buttons lead to the profile screen or apply anyway.
				if ("2".equals(ib.getStatus())) {
					loadData(2,	Const.Host.applyinterview + "jobid="+ getIntent().getStringExtra("jobid"));
				} else {
					Bundle b = new Bundle();
					b.putInt("id", 1133);
					showAlertDialog("提示", "您的个人资料尚未完善，大米建议您先完善个人资料，提高求职成功率。",
							"去完善", "直接申请", b);
					
				}

			}
			break;
		}
	}

	/**
	 * Handles the back button, the map icon in the header and the apply button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
			break;
		case R.id.jobinfo_address_iv:
			Intent intent = new Intent(this, MapActivity.class);
			// The tag is set in initView as "lon,lat". For example, "116.3,39.9" gives lon "116.3"
			// and lat "39.9" for MapActivity.
			intent.putExtra("lon", v.getTag().toString().split(",")[0]);
			intent.putExtra("lat", v.getTag().toString().split(",")[1]);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
			break;
		case R.id.jobinfo_apply_btn:
			// "申请面试" (menutype 0) first fetches the profile through request 4; "获取兼职" (menutype 1)
			// claims the job directly through request 3. Any other label does nothing.
			if (apply.getText().toString().equals("申请面试")) {
				loadData(4, Const.Host.getmyinfo);
			}
			if ((apply.getText().toString().equals("获取兼职"))) {
				loadData(3, Const.Host.applyjob + "jobid="
						+ getIntent().getStringExtra("jobid"));
			}
			break;

		}
	}

	/**
	 * Both dialogs' first button opens the profile editor.
	 */
	@Override
	public void OnDialog_button1(Bundle bundle) {
		super.OnDialog_button1(bundle);
		switch (bundle.getInt("id")) {
		case 1133:
		case 1144:
			startActivity(new Intent(this, PersonInfoActivity.class));
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
			break;
		}
	}

	/**
	 * Only dialog 1133's second button acts, applying for the interview without completing the
	 * profile; for 1144 it just closes.
	 */
	@Override
	public void OnDialog_button2(Bundle bundle) {
		super.OnDialog_button2(bundle);
		switch (bundle.getInt("id")) {
		case 1133:
			loadData(2, Const.Host.applyinterview + "jobid="
					+ getIntent().getStringExtra("jobid"));
			break;
		}
	}

	/** 获取兼职请求传递过来的数据 **/
	private HashMap<String, Object> getMap(Intent intent) {
		// Builds the header data from the launching Intent's extras. Prefixing "" turns every
		// value into a non-null String, so initView's null checks pass for each of these keys.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("jobid", "" + getIntent().getStringExtra("jobid"));
		map.put("title", "" + getIntent().getStringExtra("title"));
		map.put("date", "" + getIntent().getStringExtra("date"));
		map.put("starttime", "" + getIntent().getStringExtra("starttime"));
		map.put("endtime", "" + getIntent().getStringExtra("endtime"));
		map.put("time", "" + getIntent().getStringExtra("time"));
		map.put("companyname", "" + getIntent().getStringExtra("companyname"));
		map.put("countyname", "" + getIntent().getStringExtra("countyname"));
		map.put("jobtypename", "" + getIntent().getStringExtra("jobtypename"));
		map.put("jobtypeid", "" + getIntent().getStringExtra("jobtypeid"));
		map.put("money", "" + getIntent().getStringExtra("money"));
		// Unlike the others, balancetype and isauditiontext stay as the raw extra and may be null,
		// in which case initView skips their header fields.
		map.put("balancetype", getIntent().getStringExtra("balancetype"));
		map.put("isaudition", "" + getIntent().getStringExtra("isaudition"));
		map.put("isauditiontext",
				getIntent().getStringExtra("isauditiontext"));
		map.put("isvip", "" + getIntent().getStringExtra("isvip"));
		return map;
	}

	/** 获取兼职请求返回数据 **/
	private HashMap<String, Object> getMap(JobinfoBean bean) {
		// Converts the detail response into the same key set initView reads, adding server-only
		// fields such as address, fines, coordinates, menutype and joblist.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("jobid", bean.getJobid());
		map.put("title", bean.getTitle());
		map.put("date", bean.getDate());
		map.put("time", bean.getStarttime() + "-" + bean.getEndtime());
		map.put("companyname", bean.getCompanyname());
		map.put("jobtypename", bean.getJobtypename());
		map.put("money", bean.getMoney());
		map.put("address", bean.getAddress());
		map.put("isvip", bean.getIsvip());
		// The certification icon is added only when isvip is "1", so initView shows it only for
		// those jobs.
		if (bean.getIsvip().equals("1"))
			map.put("isvipicon", R.drawable.icon_qiyerenzhen_xiao);
		// Wraps the settlement type in brackets for display, e.g. "日结" becomes "【日结】".
		map.put("balancetype", "【" + bean.getBalancetype() + "】");
		map.put("latefine", bean.getLatefine());
		map.put("earlyfine", bean.getEarlyfine());
		map.put("num", bean.getNum());
		map.put("info", bean.getInfo());
		map.put("lat", bean.getLat());
		map.put("lon", bean.getLon());
		map.put("lon", bean.getLon());
		map.put("isaudition", bean.getIsaudition());
		// Maps the interview flag to a label: "1" gives "需面试", anything else "不需面试".
		map.put("isauditiontext", "" + (bean.getIsaudition().equals("1") ? "需面试":"不需面试"));

		map.put("menutype", bean.getMenutype());
		map.put("joblist", bean.getJoblist());
		return map;
	}

	/**
	 * Fills the apply button, the header fields, the map-icon tag and listener, and the
	 * related-jobs list from one map; it is called once with Intent data and once with response
	 * data.
	 */
	private void initView(HashMap<String, Object> map) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Logs every key and value to help compare the two data sources.
			MyTools.writeLog(entry.getKey() + "---" + entry.getValue());
		}

		// 根据状态设置申请按钮
		if (map.get("menutype") != null && !map.get("menutype").equals("")) {
			// A non-numeric menutype throws here. Values outside 0–3 leave the button's label and
			// clickability as they were.
			int type = Integer.valueOf(map.get("menutype").toString());
			switch (type) {
			case 0:
				apply.setText("申请面试");
				break;
			case 1:
				apply.setText("获取兼职");
				break;
			case 2:
				apply.setText("您已成功申请");
				apply.setClickable(false);
				break;
			case 3:
				apply.setText("已申请面试");
				apply.setClickable(false);
				break;

			}

		}

		// 设置Head内容
		Map<Integer, Object> hasMap = new HashMap<Integer, Object>();
		// Header views are keyed by view id; keys missing from the map are left out, so those
		// views keep what they showed before.
		if (map.get("title") != null)
			hasMap.put(R.id.jobinfo_title_tv, map.get("title"));
		if (map.get("balancetype") != null)
			hasMap.put(R.id.jobinfo_bal_tv, map.get("balancetype"));
		if (map.get("jobtypename") != null)
			hasMap.put(R.id.jobinfo_type_tv, map.get("jobtypename"));
		if (map.get("isauditiontext") != null)
			hasMap.put(R.id.jobinfo_inter_tv, map.get("isauditiontext"));
		if (map.get("date") != null)
			hasMap.put(R.id.jobinfo_date_tv, map.get("date"));
		if (map.get("time") != null)
			hasMap.put(R.id.jobinfo_time_tv, map.get("time"));
		if (map.get("companyname") != null)
			hasMap.put(R.id.jobinfo_company_tv, map.get("companyname"));
		if (map.get("isvipicon") != null)
			hasMap.put(R.id.jobinfo_renzhen_iv, map.get("isvipicon"));
		if (map.get("address") != null)
			hasMap.put(R.id.jobinfo_address_tv, map.get("address"));
		// Unit suffixes are added here, e.g. num 5 is shown as "5人" and money 80 as "80元/天".
		if (map.get("num") != null)
			hasMap.put(R.id.jobinfo_count_tv, map.get("num") + "人");
		if (map.get("address") != null)
			hasMap.put(R.id.jobinfo_address_tv, map.get("address"));
		if (map.get("money") != null)
			hasMap.put(R.id.jobinfo_money_tv, map.get("money")+"元/天");
		if (map.get("latefine") != null)
			hasMap.put(R.id.jobinfo_chidao_tv, map.get("latefine")+"元/小时");
		if (map.get("earlyfine") != null)
			hasMap.put(R.id.jobinfo_zaotui_tv, map.get("earlyfine")+"元/小时");
		// A leading newline separates the description from its heading in the header.
		if (map.get("info") != null)
			hasMap.put(R.id.jobinfo_d_tv, "\n" + map.get("info"));

		// 地址Tag
		if (map.get("lon") != null && map.get("lat") != null)
			mListView.setHeadViewTag(R.id.jobinfo_address_iv, map.get("lon")
					+ "," + map.get("lat"));

		// 设置HeadView
		mListView.setHeadViewData(hasMap);
		// 设置HeadView监听器
		mListView.setHeadViewLintener(R.id.jobinfo_address_iv, this);

		// Registers the map icon as a clickable child of the header so its taps reach onClick.
		mListView.setChildViewInHeadClickListener(new int[] { R.id.jobinfo_address_iv }, this);

		// 设置ListView
		if (map.get("joblist") != null) {
			// The response stores joblist as a list of JobinfoBean, using the list_ getters for
			// each related job.
			List<JobinfoBean> bs = (List<JobinfoBean>) map.get("joblist");
			if (bs != null && bs.size() > 0) {
				// A new list is built on every call with a non-empty joblist; otherwise the
				// previous rows, if any, remain.
				mList = new ArrayList<Map<String, Object>>();
				for (JobinfoBean b : bs) {
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("jobid", "" + b.getList_id());
					m.put("title", "" + b.getList_title());
					m.put("starttime", "" + b.getList_starttime());
					m.put("endtime", "" + b.getList_endtime());
					m.put("time", b.getList_starttime() + "-"
							+ b.getList_endtime());
					m.put("countyname", "" + b.getList_countyname());
					m.put("jobtypename", "" + b.getList_jobtypename());
					m.put("jobtypeid", "" + b.getList_jobtypeid());
					m.put("money", b.getList_money()+"元/天");
					m.put("balancetype", "" + b.getList_balancetype());
					m.put("isaudition", "" + b.getList_isaudition());
					// Each row keeps the same string keys getMap(Intent) reads, so a tapped row
					// can be passed straight to a new JobInfoActivity.
					m.put("isauditiontext", b.getList_isaudition().equals("1")? "需面试":"不需面试");
					m.put("isvip", b.getList_isvip());
					if (b.getList_isvip().equals("1"))
						m.put("isvipicon", R.drawable.icon_qiyerenzheng_da);
					// Chooses the row's icon from the job-type name.
					m.put("icon", RiceUtils.getJobIcon(b.getList_jobtypename()));// 设置item图标
					mList.add(m);
				}
			}
		}
		// The SimpleAdapter binds each key in order to the view id at the same index in
		// find_job_item.
		if (mList != null) {
			mListView.setAdapter(new SimpleAdapter(this, mList,
					R.layout.find_job_item, new String[] { "icon", "title",
							"balancetype", "money", "isauditiontext","countyname", "time",
							"isvipicon" }, new int[] { R.id.jobitem_des_iv,
							R.id.jobitem_title_tv, R.id.jobitem_balancetype_tv,	R.id.jobitem_money_tv, R.id.jobitem_isaudition_tv,	R.id.jobitem_county_tv,R.id.jobitem_time_tv, R.id.jobitem_renzhen_iv }));
		}
	}

	@Override
	public void onBackPressed() {
		// Plays the backward slide animation when leaving, the same as the header's back button.
		super.onBackPressed();

		finish();

		overridePendingTransition(R.anim.activity_back_enter,
				R.anim.activity_back_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Position 0 is the header, so it is ignored and row n reads mList entry n-1; the row's
		// map becomes the new activity's extras.
		if (position > 0) {
			Intent intent = new Intent(this, JobInfoActivity.class);
			MyTools.mapToIntent(mList.get(position - 1), intent);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_to_left,
					R.anim.activity_to_right);
		}

	}

}
