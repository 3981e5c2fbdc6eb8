/*
 * Lets the user pick from a list supplied by the server: a target industry (type INDUSTRY, request
 * 1) or current statuses (type STATE, request 2). The choice goes back through setResult as "id"
 * and "name" extras. Each reply becomes rows in mList plus an id-to-name lookup in mapdata, which
 * a SimpleAdapter binds through setViewValue. In industry mode, tapping a row returns at once. In
 * status mode, onTouch caps the number of checked boxes at maxCheck, onCheckedChanged keeps check
 * and ids in step, and the save button returns the joined selection.
 */
package com.dl.rice.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetcurrstatusBean;
import com.dl.rice.bean.GetindustryBean;
import com.dl.rice.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class ChooseListActivity extends RootActivity implements
		AdapterView.OnItemClickListener, SimpleAdapter.ViewBinder, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener {

	private List<Map<String, Object>> mList;
	/**
	 * Upper bound on boxes checked at once; onTouch enforces it, and onTouch is only attached in
	 * STATE mode, where the bound is 3.
	 */
	private int maxCheck;
	/**
	 * Count of checked boxes, changed together with ids in onCheckedChanged.
	 */
	private int check;
	/**
	 * Selected ids in the order they were checked, which is the order the saved result lists them
	 * in.
	 */
	private List<String> ids;
	public static final int INDUSTRY = 101;
	public static final int STATE = 102;

	/**
	 * Maps each item id to its display name; used to build the returned "name" extra.
	 */
	private HashMap<String, String> mapdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.choose_list);
		showLeftButton();
		showRightButton().setText("保存");
		switch (getIntent().getIntExtra("type", INDUSTRY)) {
		case INDUSTRY:
			setTitle("目标行业");
			maxCheck = 1;
			loadData(1, Const.Host.getindustry);
			break;
		case STATE:
			setTitle("当前状态");
			maxCheck = 3;
			loadData(2, Const.Host.getcurrstatus);
			break;
		default:
			break;
		}
		ids = new ArrayList<String>();
		mapdata = new HashMap<String, String>();
		mList = new ArrayList<Map<String, Object>>();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.right_btn:
			// The launching intent is reused as the result, so its original extras, such as
			// "type", travel back along with the new ones.
			intent = getIntent();
			String name = "未填写";
			// With ids [a, b] and mapdata a to X, b to Y, the result gets id "a,b" and name "X,Y".
			// With nothing checked, only the name "未填写" is set and no id extra is added.
			if(ids.size()>0){
				String id = "";
				for (int i = 0; i < ids.size(); i++) {
					if(i==0){
						id = ids.get(i);
						name = mapdata.get(ids.get(i));
					}else{
						id += ","+ids.get(i);
						name += ","+mapdata.get(ids.get(i));
					}
				}
				intent.putExtra("id", id);
			}
			intent.putExtra("name", name);
			setResult(Activity.RESULT_OK, intent);
			overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
			finish();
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
			GetindustryBean iBean = getBeanData(data, GetindustryBean.class);
			if (checkBean(iBean)) {
				List<GetindustryBean> iBeans = iBean.getIndustrylist();
				if (iBeans != null && iBeans.size() > 0) {
					for (GetindustryBean getindustryBean : iBeans) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", getindustryBean.getName());
						map.put("id", getindustryBean.getIndustryid());
						mList.add(map);
						mapdata.put(getindustryBean.getIndustryid(),
								getindustryBean.getName());
					}
					initListView();
				}
			}
			break;
		case 2:
			GetcurrstatusBean cBean = getBeanData(data,
					GetcurrstatusBean.class);
			if (checkBean(cBean)) {
				List<GetcurrstatusBean> cBeans = cBean.getList();
				if (cBeans != null && cBeans.size() > 0) {
					for (GetcurrstatusBean getcurrstatusBean : cBeans) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", getcurrstatusBean.getName());
						map.put("id", getcurrstatusBean.getCurrid());
						mList.add(map);
						mapdata.put(getcurrstatusBean.getCurrid(),
								getcurrstatusBean.getName());
					}
					initListView();
				}
			}
			break;
		default:
			break;
		}
	}

	private void initListView() {
		ListView listView = (ListView) findViewById(R.id.choose_lv);
		// The "id" column is bound to the checkbox, so setViewValue receives each row's id as
		// textRepresentation.
		SimpleAdapter adapter = new SimpleAdapter(this, mList,
				R.layout.choose_item, new String[] { "name", "id" },
				new int[] { R.id.choose_item_tv, R.id.choose_cb });
		adapter.setViewBinder(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getIntent().getIntExtra("type", INDUSTRY) == INDUSTRY) {
			Intent intent = getIntent();
			// The row's id comes from the tag that setViewValue stored on its hidden checkbox.
			intent.putExtra("id", view.findViewById(R.id.choose_cb).getTag()
					.toString());
			intent.putExtra("name",
					mapdata.get(view.findViewById(R.id.choose_cb).getTag()
							.toString()));
			setResult(Activity.RESULT_OK, intent);
			overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
			finish();
		}
	}

	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {
		if (view.getId() == R.id.choose_cb) {
			if (getIntent().getIntExtra("type", INDUSTRY) == INDUSTRY) {
				view.setVisibility(View.GONE);
				view.setTag(textRepresentation);
			} else {
				view.setOnTouchListener(this);
				CheckBox box = (CheckBox) view;
				// The listener is removed before setChecked so that restoring a reused row's state
				// does not fire onCheckedChanged and alter check or ids.
				box.setOnCheckedChangeListener(null);
				box.setChecked(ids.contains(textRepresentation));
				box.setOnCheckedChangeListener(this);
				view.setTag(textRepresentation);
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.choose_cb) {
			CheckBox box = (CheckBox) v;
			// Returning false lets the box toggle normally; returning true swallows the touch.
			// With 3 boxes checked in STATE mode, a fourth cannot be checked, while checked boxes
			// can still be unchecked. The toast is shown only once per touch, on ACTION_UP.
			if (box.isChecked() || check < maxCheck) {
				return false;
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showToast("最多只能勾选" + maxCheck + "项");
				}
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			check++;
			ids.add(buttonView.getTag().toString());
		} else {
			check--;
			ids.remove(buttonView.getTag().toString());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED, null);
		overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
		finish();
	}
}
