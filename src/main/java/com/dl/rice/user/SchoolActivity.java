/*
 * Lets the user search schools by name and pick one, then a college within it, returning both to
 * the caller. Each edit in the text box queries SchoolDatabaseUtils and refills mList, which the
 * SimpleAdapter shows. Tapping a row opens CollegeActivity with the school's name and id, and its
 * OK result is passed back up as this screen's result.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.utils.SchoolDatabaseUtils;
import com.my.util.MyTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolActivity extends RootActivity implements TextWatcher,AdapterView.OnItemClickListener {
	private SchoolDatabaseUtils mUtils;
	private List<Map<String, Object>> mList;
	private SimpleAdapter adapter;
	/**
	 * True until the first edit, when the hint panel is swapped for the result list.
	 */
	private boolean tishi = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.school);
		setTitle("选择学校");
		showLeftButton();
		EditText editText = (EditText) findViewById(R.id.school_edt);
		ListView listView = (ListView)findViewById(R.id.school_lv);
		mList = new ArrayList<Map<String,Object>>();
		mUtils = new SchoolDatabaseUtils(this);
		adapter = new SimpleAdapter(this, mList, R.layout.school_item, new String[]{"UnivsName"}, new int[]{R.id.school_item_tv});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		editText.addTextChangedListener(this);	
	}
	
	private void hideTishi(){
		findViewById(R.id.school_tishi_ly).setVisibility(View.GONE);
		findViewById(R.id.school_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.school_lv).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(tishi){
			hideTishi();
			tishi=false;
		}
		// Cleared first so an emptied box shows no rows rather than old matches.
		mList.clear();
		if(s!=null&&!s.toString().equals("")){
			List<Map<String, Object>> l = mUtils.getSchoolData(s.toString());
			mList.addAll(l);
			MyTools.writeLog("-"+s+"-");
			MyTools.writeLog("size"+l.size());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Each row map from getSchoolData is expected to carry the UnivsName and UnivsID keys.
		intent.putExtra("school", mList.get(position).get("UnivsName").toString());
		intent.putExtra("id", mList.get(position).get("UnivsID").toString());
		intent.setClass(this, CollegeActivity.class);
		setResult(RESULT_OK, intent);
		startActivityForResult(intent, 11);
		overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK reply to request 11 closes this screen; a cancelled college pick leaves the
		// search open for another choice.
		if(requestCode == 11&&resultCode ==RESULT_OK){
			setResult(RESULT_OK,data);
			finish();
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A cancelled result tells the caller that no school was chosen.
		setResult(RESULT_CANCELED, null);
		overridePendingTransition(R.anim.activity_back_enter,
				R.anim.activity_back_exit);
		finish();
	}
}
