/*
 * Lets the user tick dates of one job and sends one apply request per ticked date. onCreate
 * requests the job's dates with request id 1, and doInUI passes a good reply to updateUI. updateUI
 * fills the header, builds one row per date and rebuilds ids and week. The view binder and
 * onCheckedChanged keep ids matched to the ticked boxes. The right button then sends one id-2
 * request per id, and each id-2 reply names its weekday in a toast. ids stays null until a reply
 * with dates arrives, so ticking and submitting depend on that reply.
 */
package com.dl.rice.job;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetjobagainBean;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.RiceUtils;
import com.my.consts.MyConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApplyListActivity extends RootActivity implements SimpleAdapter.ViewBinder,CompoundButton.OnCheckedChangeListener{
	public static final String ACTIVITY_TYPE = "activity_type";
	public final static int REPEAT_APPLY = 101;
	public final static int BATCH_APPLY = 102;
	
	private ListView mListView;
	/**
	 * Job ids of the ticked rows, in ticking order; replaced by a new empty list each time a reply
	 * with dates is shown.
	 */
	private List<String> ids;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
	 * index 6.
	 */
	private final static String[] weeks = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
	/**
	 * Maps each job id to its weekday label so each submit request can carry the day it applies
	 * for.
	 */
	private HashMap<String, String> week;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.apply_list);
		
		// A missing extra falls to the batch case; a value matching neither case leaves the title
		// unset.
		switch (getIntent().getIntExtra(ACTIVITY_TYPE, BATCH_APPLY)) {
		case REPEAT_APPLY:
			setTitle("再次申请");
			break;
		case BATCH_APPLY:
			setTitle("申请兼职");
			break;
		}
		
		showLeftButton();
		showRightButton().setText("提交申请");
		
		mListView = (ListView) findViewById(R.id.applylist_lv);
		
		// Request id 1 fetches the dates for the job id passed in the "jobid" extra; the reply
		// comes back through doInUI.
		loadData(1, "http://203.0.113.5/api/getjobagain?joballid="+getIntent().getStringExtra("jobid"));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.right_btn:
			if(ids != null && ids.size() > 0){
				Bundle bundle;
				// One request per ticked id, all with request id 2, so ticking three dates gives
				// three separate replies and three toasts.
				for(int i=0;i<ids.size();i++){
					bundle = getBundle("http://203.0.113.5/api/applyjob?jobid="+ids.get(i), 2);
					// doInUI case 2 reads "week" from its data bundle to name the day in the
					// toast.
					bundle.putString("week", week.get(ids.get(i)));
					loadData(bundle);
				}
				
			} else {
				showAlertDialog("请先勾选兼职对应日期");
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		finish();
		overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
	}
	
	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		
		switch (id) {
		case 1:
			// Only a bean that passes checkBean refreshes the header and list.
			GetjobagainBean aBean = getBeanData(data, GetjobagainBean.class);
			if(checkBean(aBean)){
				updateUI(aBean);
			}
			break;
		case 2:
			RootBean rBean = getBeanData(data, RootBean.class);
			// A missing bean or response code is reported as a network failure; otherwise the code
			// is compared with MyConst.SUCCESS.
			if(rBean != null && rBean.getRespCode() != null){
				if(rBean.getRespCode().equals(MyConst.SUCCESS)){
					showToast(data.get("week").toString()+"申请成功");
				} else {
					showToast(data.get("week").toString()+"申请失败："+rBean.getRespMsg());
				}
			} else {
				showToast("抱歉,获取网路数据失败");
			}
			break;
		}
		
	}
	
	private void updateUI(GetjobagainBean b){
		ImageView icon = (ImageView) findViewById(R.id.applylist_iv);
		TextView title = (TextView) findViewById(R.id.applylist_title_tv);
		TextView address = (TextView) findViewById(R.id.applylist_address_tv);
		
		icon.setBackgroundResource(RiceUtils.getJobIcon(b.getJobtypename()));
		title.setText(b.getTitle()+"");
		address.setText(b.getAddress()+"");
		
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// ids and week are rebuilt only when the reply has dates; with none, any earlier rows and
		// ticks stay and the user is told there is nothing to apply for.
		if(b.getList() != null && b.getList().size() > 0){
			ids = new ArrayList<String>();
			week = new HashMap<String, String>();
			for(GetjobagainBean bb : b.getList()){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("jobid", bb.getJobid());
				// Keeps the first five characters of each time, so times of at least five
				// characters are expected; 09:00:00 and 18:00:00 give 09:00-18:00.
				map.put("time", bb.getStarttime().subSequence(0, 5)+"-"+bb.getEndtime().subSequence(0, 5));
				map.put("date", bb.getDate());
				
				Date d = null;
				try {
					// A date that fails to parse is printed and leaves d null.
					d = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(""+bb.getDate());
				} catch (ParseException e) {e.printStackTrace();}
				Calendar c = Calendar.getInstance();
				if(d != null)// 日期缺失或格式不符时为今天
					c.setTime(d);
				
				// A Monday gives DAY_OF_WEEK 2 and so index 1.
				map.put("week", weeks[c.get(Calendar.DAY_OF_WEEK)-1]+"");
				map.put("money", bb.getMoney());
				
				week.put(bb.getJobid()+"", weeks[c.get(Calendar.DAY_OF_WEEK)-1]);
				list.add(map);
			}
			
			// The jobid column is bound to the checkbox, where the binder turns it into a tag
			// rather than text.
			SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.apply_item, 
					new String[]{"jobid","week","date","time","money"}, 
					new int[]{R.id.apply_cb,R.id.applyitem_week_tv,R.id.applyitem_date_tv,R.id.applyitem_time_tv,R.id.applyitem_money_tv});
			adapter.setViewBinder(this);
			mListView.setAdapter(adapter);
			
		} else {
			showToast("此兼职没有可申请日期");
		}
	}

	// The checkbox carries the job id as its tag instead of showing it as text
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if(view.getId() == R.id.apply_cb){
			CheckBox box = (CheckBox) view;
			// A reused row's box first drops its old listener, then shows whether this row's id is ticked
			box.setOnCheckedChangeListener(null);
			box.setTag(textRepresentation);
			box.setChecked(ids.contains(textRepresentation));
			box.setOnCheckedChangeListener(this);
			return true;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// Adding without a contains check relies on setViewValue dropping the listener before
			// setChecked, so rebinding a row never adds its id again.
			ids.add(buttonView.getTag().toString());
		} else if(ids.contains(buttonView.getTag().toString())){
			ids.remove(buttonView.getTag().toString());
		}
	}
	
}
