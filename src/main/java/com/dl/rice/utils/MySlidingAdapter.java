/*
 * Adapter that binds a list of maps to rows wider than the screen, sizing each row's parts from
 * the display width read once in the constructor. getView inflates and sizes a row only when no
 * recycled view is given, caching its child views in a ViewHolder tag. It then fills those views
 * from the map at that position.
 */
package com.dl.rice.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dl.rice.R;

import java.util.List;
import java.util.Map;

/**
 * 自定义适配器
 *
 */
public class MySlidingAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;
	private int resource;
	private int windowX;
	private View.OnClickListener mListener;

	public MySlidingAdapter(Context context, List<Map<String, Object>> mList,
			int resource,View.OnClickListener listener) {
		super();
		this.mContext = context;
		this.mList = mList;
		this.resource = resource;
		// The context must be an Activity, or this cast throws ClassCastException.
		windowX = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource,null);
			// Row width is four thirds of the screen width using integer division; for example,
			// windowX 720 gives 720 + 240 = 960.
			convertView.setLayoutParams(new AbsListView.LayoutParams(windowX+(windowX/3), AbsListView.LayoutParams.MATCH_PARENT));
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_des_iv);
			holder.task = (TextView) convertView.findViewById(R.id.item_task);
			holder.address = (TextView) convertView.findViewById(R.id.item_address);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.price = (TextView) convertView.findViewById(R.id.item_price);
			holder.regist = (Button) convertView.findViewById(R.id.item_regist_btn);
			LinearLayout content = (LinearLayout) convertView.findViewById(R.id.item_content_ll);
			RelativeLayout other = (RelativeLayout) convertView.findViewById(R.id.item_other_rl);
			// The image is a square one fifth of the width, and the content and other areas are
			// two fifths each. For 720 that gives 144, 288 and 288, which together fill one screen
			// width before margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowX/5, windowX/5);
			params.setMargins(10, 10, 10, 10);
			holder.imageView.setLayoutParams(params);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(windowX/5*2, LinearLayout.LayoutParams.MATCH_PARENT);
			params1.setMargins(10, 10, 10, 10);
			content.setLayoutParams(params1);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(windowX/5*2, LinearLayout.LayoutParams.MATCH_PARENT);
			other.setLayoutParams(params2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map must hold an Integer drawable id under "icon". The text fields come from
		// "title", "address", "date" and "money", each converted to text by string concatenation.
		holder.imageView.setImageDrawable(mContext.getResources().getDrawable((Integer)mList.get(position).get("icon")));
		holder.task.setText(mList.get(position).get("title")+"");
		holder.address.setText(mList.get(position).get("address")+"");
		holder.date.setText(mList.get(position).get("date")+"");
		holder.price.setText(mList.get(position).get("money")+"");
		// The row's id goes into the button's tag, so the single shared listener can tell which
		// row was clicked.
		holder.regist.setTag(mList.get(position).get("id")+"");
		holder.regist.setOnClickListener(mListener);
		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView task;
		public TextView address;
		public TextView date;
		public TextView price;
		public Button regist;
	}
}
