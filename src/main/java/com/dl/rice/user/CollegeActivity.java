/*
 * Lets the user pick a college from a list loaded through SchoolDatabaseUtils, looked up by the
 * "id" extra or, when that is absent, by the "name" extra. depList keeps the full result and mList
 * is a filtered copy that backs the adapter. Each edit in the search box rebuilds mList by
 * substring match on "DepName" and refreshes the list. A tap puts the chosen "DepName" on the
 * launching intent and returns it, unless no education is stored yet, in which case
 * EducationActivity runs first and its result is passed back instead.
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
import com.dl.rice.utils.Const;
import com.dl.rice.utils.SchoolDatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollegeActivity extends RootActivity implements TextWatcher,
		AdapterView.OnItemClickListener {

	/**
	 * Full unfiltered college list; it stays empty when loading throws, so the screen then shows
	 * no rows.
	 */
	private List<Map<String, Object>> depList = new ArrayList<Map<String, Object>>();

	private SimpleAdapter mAdapter;

	/**
	 * Rows the adapter shows; it is cleared and refilled in place, never replaced, because the
	 * SimpleAdapter holds this same list object.
	 */
	private List<Map<String, Object>> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.college);
		setTitle("选择学院");
		showLeftButton();

		SchoolDatabaseUtils utils = new SchoolDatabaseUtils(this);

		try {
			// The id extra takes priority; the name extra is used only when no id was passed.
			if (getIntent().getStringExtra("id") != null) {
				depList = utils.getCollageDataById(getIntent()
						.getStringExtra("id"));
			} else {
				depList = utils.getCollageDataByName(getIntent()
						.getStringExtra("name"));
			}
		} catch (Exception e) {
			showToast("数据错误，获取学院列表失败");
		}
		
		ListView listView = (ListView) findViewById(R.id.college_lv);
		EditText editText = (EditText) findViewById(R.id.college_edt);
		editText.addTextChangedListener(this);

		mList = new ArrayList<Map<String, Object>>();
		// Copies into a separate list so filtering can clear mList without losing depList.
		mList.addAll(depList);

		mAdapter = new SimpleAdapter(this, mList, R.layout.school_item,
				new String[] { "DepName" }, new int[] { R.id.school_item_tv });
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void afterTextChanged(Editable s) {

		mList.clear();
		// An empty query restores every college.
		if (s.toString().equals("")) {
			mList.addAll(depList);
		} else {
			mList.addAll(getList(s.toString()));
		}
		mAdapter.notifyDataSetChanged();
	}

	private List<Map<String, Object>> getList(String s) {

		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();

		for (Map<String, Object> map : depList) {
			// Case-sensitive substring test; for example the query "Eng" keeps "Engineering" but
			// not "engineering".
			if (map.get("DepName").toString().contains(s)) {
				l.add(map);
			}
		}
		return l;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reuses the launching intent, so its original extras travel with DepName into the result.
		Intent intent = getIntent();
		intent.putExtra("DepName", mList.get(position).get("DepName")
				.toString());
		setResult(RESULT_OK, intent);
		
		// No education stored yet: chain to EducationActivity with the same intent, which carries
		// DepName forward, and finish only once it answers under request code 1111.
		if(sp.getString(Const.SPKEY.USER_EDUCATION,"").equals("")){
			intent.setClass(this, EducationActivity.class);
			startActivityForResult(intent, 1111);
		}else {
			finish();
			overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// EducationActivity writes onto the intent it was started with, so this result holds
		// DepName plus year and degree; on cancel this screen stays open.
		if(requestCode == 1111 && resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
			overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, null);
		overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
		finish();
	}
}
