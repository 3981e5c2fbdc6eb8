/*
 * Shows two pull-to-refresh lists, interview records and interview plans, and a radio group
 * switches between them. Each list has its own page counter and reload flag. getNoteSearch or
 * getPlanSearch sets these and sends request 1 or 2. doInUI then replaces or appends rows and
 * notifies the adapter it built on the first good reply. Confirming the cancel dialog sends
 * request 3, after which the plans reload from page one. A passed interview record shows a button
 * that opens ApplyListActivity in batch mode, and each plan row shows a cancel button that carries
 * its plan id.
 */
package com.dl.rice.job;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetinterviewlistBean;
import com.dl.rice.bean.GetinterviewplanBean;
import com.dl.rice.bean.RootBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InterviewActivity extends RootActivity implements RadioGroup.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView noteListView,planListView;
	/**
	 * Page of the last request per list; a pull-up raises it before sending, and an empty or
	 * failed pull-up reply lowers it again.
	 */
	private int pageNote=1,pagePlan=1;
	/**
	 * Tells doInUI whether the reply for that list replaces its rows (true) or is appended to
	 * them.
	 */
	private boolean reLoadNote = true,reLoadPlan = true;
	
	private SimpleAdapter pAdapter,nAdapter;
	/**
	 * Backing lists handed to the adapters; they are cleared and refilled in place so each adapter
	 * keeps seeing the same list.
	 */
	private ArrayList<Map<String, Object>> planList,noteList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.interview);
		setTitle("我的面试");
		showLeftButton();
		
		noteListView = (PullToRefreshListView) findViewById(R.id.interviewnote_lv);
		planListView = (PullToRefreshListView) findViewById(R.id.interviewplan_lv);
		noteListView.setOnRefreshListener(this);
		planListView.setOnRefreshListener(this);
		
		RadioGroup group = (RadioGroup) findViewById(R.id.interview_rg);
		group.setOnCheckedChangeListener(this);
		
		// Checking this button fires onCheckedChanged, which shows the records and loads their
		// first page, so the listener must be set before this call.
		group.check(R.id.interview_note_rb);
	}
	
	private void getNoteSearch(boolean reLoad){
		// From page 3, reLoad false requests page 4; reLoad true always requests page 1.
		reLoadNote = reLoad;
		if(reLoadNote)
			pageNote = 1;
		else 
			pageNote++;
		
		loadData(1, "http://203.0.113.5/api/getinterviewlist?page="+pageNote);
	}
	
	private void getPlanSearch(boolean reLoad){
		reLoadPlan = reLoad;
		if(reLoadPlan)
			pagePlan = 1;
		else 
			pagePlan++;
		
		loadData(2, "http://203.0.113.5/api/getinterviewplan?page="+pagePlan);
	}
	
	private void showNote(){
		planListView.setVisibility(View.GONE);
		noteListView.setVisibility(View.VISIBLE);
		
		planListView.invalidate();
		noteListView.invalidate();
		planListView.postInvalidate();
		noteListView.postInvalidate();
	}
	
	private void showPlan(){
		noteListView.setVisibility(View.GONE);
		planListView.setVisibility(View.VISIBLE);
		
		planListView.invalidate();
		noteListView.invalidate();
		planListView.postInvalidate();
		noteListView.postInvalidate();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.noteitem_apply_btn:
			// The tag is the joballid that the record binder put on this button.
			startActivity(new Intent(this, ApplyListActivity.class)
							.putExtra("jobid", v.getTag().toString())
							.putExtra(ApplyListActivity.ACTIVITY_TYPE, ApplyListActivity.BATCH_APPLY));
			overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case R.id.planitem_cancel_btn:
			Bundle b = new Bundle();
			// 1010 marks the dialog as a cancel confirmation so OnDialog_button2 acts only on it.
			b.putInt("type", 1010);
			b.putString("id", v.getTag().toString());
			showAlertDialog("提示", "你是否要取消此面试安排？", "取消", "确定", b);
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
	public void OnDialog_button2(Bundle bundle) {
		super.OnDialog_button2(bundle);
		
		if(bundle.getInt("type") == 1010){
			// Request 3 cancels the plan whose id the cancel button carried into the dialog
			// bundle.
			loadData(3, "http://203.0.113.5/api/cancelinterview?id="+bundle.getString("id"));
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.interview_note_rb:
			showNote();
			// A tab loads only while its list is empty, so returning to a filled tab keeps its
			// rows and page.
			if(noteList == null || noteList.size() == 0){
				getNoteSearch(true);
			}
			break;
		case R.id.interview_plan_rb:
			showPlan();
			if(planList == null || planList.size() == 0){
				getPlanSearch(true);
			}
			break;
		}
	}
	
	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		
		switch (id) {
		case 1:
			GetinterviewlistBean noteBean = getBeanData(data, GetinterviewlistBean.class);
			if(checkBean(noteBean)){
				List<GetinterviewlistBean> noteBeans = noteBean.getList();
				
				// Created once and cleared in place on reload, so the adapter built below keeps
				// pointing at this list.
				if(noteList == null)
					noteList = new ArrayList<Map<String,Object>>();
				if(reLoadNote)
					noteList.clear();
				
				if(noteBeans != null && noteBeans.size() > 0){
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for(GetinterviewlistBean b : noteBeans){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("joballid", b.getJoballid()+"");
						map.put("title", b.getTitle()+"");
						map.put("statusstr", b.getStatusstr()+"");
						
						map.put("companyname", b.getCompanyname()+"");
						map.put("address", b.getAddress()+"");
						map.put("date", b.getDate()+"");
						// Status and joballid are packed into one value so the button binder can
						// read both after splitting on the comma.
						map.put("button", b.getStatusstr()+","+b.getJoballid());
						
						Date d = null;
						try {
							d = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(""+b.getDate());
						} catch (ParseException e) {e.printStackTrace();}
						Calendar c = Calendar.getInstance();
						if(d != null)// 日期缺失或格式不符时为今天
							c.setTime(d);
						
						// Calendar.MONTH counts from zero, so a March date gives 2 and shows 3月;
						// an unparsed date shows today.
						map.put("month", (c.get(Calendar.MONTH)+1)+"月");
						map.put("day", c.get(Calendar.DATE)+"");
						map.put("year", c.get(Calendar.YEAR)+"年");
						list.add(map);
					}
					
					noteList.addAll(list);
				} else if(reLoadNote){
					showToast("您还没有面试记录！");
				} else {// 上拉没有下一页：页数退回
					pageNote--;
					showToast("没有更多页了哦，已经是全部结果了");
				}
				
				// The adapter is built on the first good reply only; later replies just notify it.
				if(nAdapter == null){
					nAdapter = new SimpleAdapter(this, noteList, R.layout.interview_note_tem, 
							new String[]{"year","month","day","title","address","companyname","statusstr","button"}, 
							new int[]{R.id.noteitem_year_tv,R.id.noteitem_month_tv,R.id.noteitem_date_tv,R.id.noteitem_title_tv
							,R.id.noteitem_address_tv,R.id.noteitem_company_tv
							,R.id.noteitem_state_tv,R.id.noteitem_apply_btn});
					nAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
						@Override
						public boolean setViewValue(View view, Object data, String textRepresentation) {
							// Value is "status,joballid"; the apply button is shown only for passed interviews
							if(view.getId() == R.id.noteitem_apply_btn){
								if(textRepresentation.split(",")[0].equals("面试通过")){
									view.setVisibility(View.VISIBLE);
									view.setOnClickListener(InterviewActivity.this);
									view.setTag(textRepresentation.split(",")[1]);
								} else {
									view.setVisibility(View.GONE);
								}
								
								return true;
							}
							return false;
						}
					});
					noteListView.setAdapter(nAdapter);
				}
				
				nAdapter.notifyDataSetChanged();
			} else if(!reLoadNote){
				pageNote--;
			}
			
			// Ends the pull animation whether or not the reply was good.
			noteListView.onRefreshComplete();
			break;
		case 2:
			GetinterviewplanBean planBean = getBeanData(data, GetinterviewplanBean.class);
			if(checkBean(planBean)){
				List<GetinterviewplanBean> planBeans = planBean.getList();
				
				if(planList == null)
					planList = new ArrayList<Map<String,Object>>();
				if(reLoadPlan)
					planList.clear();
				
				if(planBeans != null && planBeans.size() > 0){
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for(GetinterviewplanBean b : planBeans){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("joballid", b.getJoballid()+"");
						map.put("id", b.getId()+"");
						map.put("title", b.getTitle()+"");
						map.put("companyname", b.getCompanyname()+"");
						map.put("address", b.getAddress()+"");
						map.put("date", b.getDate()+"");
						// The plan id becomes the cancel button's tag through the binder, and
						// onClick puts it into the dialog bundle.
						map.put("button", b.getId()+"");
						
						Date d = null;
						try {
							d = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(""+b.getDate());
						} catch (ParseException e) {e.printStackTrace();}
						Calendar c = Calendar.getInstance();
						if(d != null)// 日期缺失或格式不符时为今天
							c.setTime(d);
						
						map.put("month", (c.get(Calendar.MONTH)+1)+"月");
						map.put("day", c.get(Calendar.DATE)+"");
						map.put("year", c.get(Calendar.YEAR)+"年");
						list.add(map);
					}
					
					planList.addAll(list);
				} else if(reLoadPlan){
					showToast("您还没有面试安排！");
				} else {
					pagePlan--;
					showToast("没有更多页了哦，已经是全部结果了");
				}
				
				if(pAdapter == null){
					pAdapter = new SimpleAdapter(this, planList, R.layout.interview_plan_item, 
							new String[]{"year","month","day","title","address","companyname","button"}, 
							new int[]{R.id.planitem_year_tv,R.id.planitem_month_tv,R.id.planitem_date_tv,R.id.planitem_title_tv
							,R.id.planitem_address_tv,R.id.planitem_company_tv
							,R.id.planitem_cancel_btn});
					pAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
						@Override
						public boolean setViewValue(View view, Object data, String textRepresentation) {
							if(view.getId() == R.id.planitem_cancel_btn){
								view.setOnClickListener(InterviewActivity.this);
								view.setTag(textRepresentation);
								return true;
							}
							return false;
						}
					});
					planListView.setAdapter(pAdapter);
				}
				
				pAdapter.notifyDataSetChanged();
			} else if(!reLoadPlan){
				pagePlan--;
			}
			
			planListView.onRefreshComplete();
			break;
		case 3:
			RootBean rootBean = getBeanData(data, RootBean.class);
			if(checkBean(rootBean)){
				showToast("取消成功");
				// Reloads plans from page one so the list matches what the server holds after the
				// cancel.
				getPlanSearch(true);
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both lists share this listener, so the view id picks which one reloads page one.
		switch (refreshView.getId()) {
		case R.id.interviewnote_lv:
			getNoteSearch(true);
			break;
		case R.id.interviewplan_lv:
			getPlanSearch(true);
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page of whichever list was pulled.
		switch (refreshView.getId()) {
		case R.id.interviewnote_lv:
			getNoteSearch(false);
			break;
		case R.id.interviewplan_lv:
			getPlanSearch(false);
			break;
		}
	}
	
}
