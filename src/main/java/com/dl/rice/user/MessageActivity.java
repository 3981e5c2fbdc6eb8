/*
 * Shows the user's messages as a paged pull-to-refresh list, and opens a message's text inside its
 * row when tapped. onResume and a pull down reload page 1, while a pull up asks for the next page.
 * loadData responses come back to doInUI with id 1 for a page and id 2 for one message's content.
 * Rows are plain maps in mList, drawn by a SimpleAdapter whose binder, setViewValue, decodes the
 * title field and stores each message id as a view tag, which onItemClick reads to fetch content.
 */
package com.dl.rice.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.MessageBean;
import com.dl.rice.utils.Const;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.util.MyTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends RootActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> ,SimpleAdapter.ViewBinder {
	private List<Map<String, Object>> mList;
	private SimpleAdapter mAdapter;
	private PullToRefreshListView mPullList;
	/**
	 * True while the request in flight is a fresh load; doInUI reads it to choose between
	 * replacing and appending rows.
	 */
	private boolean reLoad = true;
	private int page = 1;
	/**
	 * Unread count summed over every page loaded since the last reload; e.g. 3 unread on page 1
	 * and 2 on page 2 stores 5.
	 */
	private int noReadCount;
	/**
	 * Content view of the row tapped last; doInUI case 2 reaches the title view through it.
	 */
	private TextView child;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.message);
		setTitle("我的消息");
		showLeftButton();
		mPullList = (PullToRefreshListView) findViewById(R.id.message_lv);
		mPullList.setOnItemClickListener(this);
		mPullList.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSearch(true);
	}

	private void getSearch(boolean reLoad) {
		this.reLoad = reLoad;
		// page changes before the request so the URL carries the new number; doInUI undoes the
		// increment if a next-page request fails.
		if (reLoad) {
			page = 1;
			noReadCount = 0;
		} else {
			page++;
		}
		loadData(1, Const.Host.getmessagelist + "page=" + page);

	}

	@Override
	public void doInUI(int id, Bundle data) {
		super.doInUI(id, data);
		switch (id) {
		case 1:
			MessageBean mb = getBeanData(data, MessageBean.class);
			if (checkBean(mb)) {
				if (mb.getList() != null && mb.getList().size() > 0) {
					List<HashMap<String, Object>> maps = new ArrayList<HashMap<String, Object>>();
					for (MessageBean b : mb.getList()) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("msgid", b.getMsgid() + "");
						// status and title joined by "rice", split again in setViewValue
						map.put("title", b.getStatus() + "rice" + b.getTitle());
						map.put("date", b.getDate() + "");
						map.put("status", b.getStatus() + "");
						// Status "0" marks an unread message, the same test setViewValue uses to
						// show the red dot.
						if (b.getStatus().equals("0")) {
							noReadCount += 1;
						}
						maps.add(map);
					}
					// Written after each page, so the stored value is the running total and not
					// the count of this page alone.
					sp.edit().putString(Const.SPKEY.UNREADMESSAGECOUNT, noReadCount + "")
							.commit();
					if (mList == null) {
						mList = new ArrayList<Map<String, Object>>();
					}
					// Clearing on reloads and appending otherwise keeps mList the same list object
					// the adapter was built on.
					if (reLoad) {
						mList.clear();
					}
					mList.addAll(maps);
				} else {
					// An empty first page still clears old rows so the screen shows none.
					if (reLoad) {
						if(mList!=null){
							mList.clear();
						}else{
							mList = new ArrayList<Map<String,Object>>();
						}
						showToast("没有任何消息");
					} else {
						showToast("没有更多页了哦，已经是全部结果了");
					}
				}
				// The adapter is built once, on the first successful response, and bound to mList;
				// later responses only notify it. No "content" key exists until a message is
				// opened, so that row's child text binds empty, which onItemClick uses to tell a
				// fetch from a toggle.
				if (mAdapter == null) {

					mAdapter = new SimpleAdapter(MessageActivity.this, mList,
							R.layout.message_item, new String[] { "title",
									"date", "content", "msgid" }, new int[] {
									R.id.meaage_title_tv,
									R.id.meaage_time_tv,
									R.id.message_child_tv,
									R.id.message_id_tv });
					mAdapter.setViewBinder(this);
					mPullList.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			} else if (!reLoad) {
				page--;
			}
			// Called on every outcome so the pull indicator always stops.
			mPullList.onRefreshComplete();
			break;
		case 2:
			MessageBean content = getBeanData(data, MessageBean.class);
			if(checkBean(content)){
				// postion is the list index stored by onItemClick; the key's spelling must match
				// there.
				Map<String, Object> map =  mList.get(data.getInt("postion"));
				// Rewrites the status prefix to 1 so the binder drops the red dot, e.g. "0riceHi"
				// becomes "1riceHi".
				map.put("title", "1rice"+ map.get("title").toString().split("rice", 2)[1]);
				map.put("content", content.getInfo()+"");
				mList.set(data.getInt("postion"), map);
				mAdapter.notifyDataSetChanged();
				ListView lv = mPullList.getRefreshableView();
				// The ListView child index is the list index plus one for the pull header, minus
				// the first visible position; a row scrolled off screen gives null and is left to
				// the adapter's next bind.
				View row = lv.getChildAt(data.getInt("postion") + 1 - lv.getFirstVisiblePosition());
				if (row != null) {
					row.findViewById(R.id.message_child_tv).setVisibility(View.VISIBLE);
				}
				TextView t = (TextView)child.getRootView().findViewById(R.id.meaage_title_tv);
				t.setCompoundDrawables(null, null, null, null);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_back_enter,
				R.anim.activity_back_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyTools.writeLog("-----"+position);
		child = (TextView) view.findViewById(R.id.message_child_tv);
		// Empty child text means the content was never fetched, so the tap requests it; otherwise
		// the tap only shows or hides it.
		if (child.getText() != null && !child.getText().equals("")) {
			
			if (child.getVisibility() == View.GONE) {
				child.setVisibility(View.VISIBLE);
				
			} else {
				child.setVisibility(View.GONE);
				
			}

		} else {
			Bundle b = getBundle(Const.Host.getmessageinfo + "msgid="
					+ view.findViewById(R.id.message_id_tv).getTag().toString(),
					2);
			// The clicked position counts the pull header row, so one is taken off to index mList.
			b.putInt("postion", position-1);
			loadData(b);
		}
		mPullList.invalidate();
		mPullList.postInvalidate();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSearch(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSearch(false);
	}

	/**
	 * Returning true tells SimpleAdapter the view is handled; other views, such as the child text,
	 * get its default text binding.
	 */
	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {
		boolean r = false;
		switch (view.getId()) {
		case R.id.meaage_title_tv:
			// The limit of 2 splits only at the first "rice", so a title containing that word
			// stays whole; e.g. "0riceHi" gives status "0" and text "Hi".
			String s = textRepresentation.split("rice", 2)[0];
			String text = textRepresentation.split("rice", 2)[1];
			TextView t = (TextView)view;
			if(s.equals("0")){
				Drawable drawable= getResources().getDrawable(R.drawable.icon_hongdian);
				// Compound drawables need bounds before they draw; the drawable's minimum size is
				// used.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				t.setCompoundDrawables(drawable, null, null, null);
			}else{
				// Rows are recycled, so the dot must be removed explicitly for read messages.
				t.setCompoundDrawables(null, null, null, null);
			}
			t.setText(text);
			r = true;
			break;
		case R.id.message_id_tv:
			// The id is kept as a tag and not shown as text; onItemClick reads it back to build
			// the detail URL.
			view.setTag(textRepresentation);
			r=true;
			break;
		}
		return r;
	}
}
