/*
 * List view that adds one inflated header layout, then lets callers fill, tag and wire click
 * listeners on views inside that header by id. Every setter looks views up in headView, so
 * initView must have run first, which all three constructors ensure.
 */
package com.dl.rice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl.rice.R;

import java.util.Map;

@SuppressLint("InflateParams")
public class JobInfoListView extends ElasticityListView {

	private Context c;

	private LinearLayout headView;

	public JobInfoListView(Context context) {
		super(context);
		c = context;
		initView();
	}

	public JobInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
		initView();
	}

	public JobInfoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
		initView();
	}

	@Override
	public void initView(){
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headView = (LinearLayout) inflater.inflate(R.layout.job_info_head, null);
		headView.setLayoutParams(params);
		headView.setPadding(0, 0, 0, 0);
		headView.invalidate();
		addHeaderView(headView);
		super.initView();
	}

	/**
	 * Keys are view ids in the header. An ImageView needs an Integer drawable resource as its
	 * value and is made visible; a TextView needs a CharSequence. An id that is not found gives
	 * null, matches neither branch and is skipped.
	 */
	public void setHeadViewData(Map<Integer, Object> map) {
		for (Map.Entry<Integer, Object> entry : map.entrySet()) {
			View v = headView.findViewById(entry.getKey());	
			if(v instanceof ImageView){
				v.setVisibility(View.VISIBLE);
				((ImageView)v).setImageResource((Integer)entry.getValue());
			}else if(v instanceof TextView){
				((TextView)v).setText((CharSequence)entry.getValue());
			}
		}
	}

	/**
	 * The id must exist in the header; otherwise findViewById returns null and the call throws.
	 */
	public void setHeadViewLintener(int id,OnClickListener listener){
		headView.findViewById(id).setOnClickListener(listener);
	}
	
	public void setHeadViewTag(int id,String msg){
		headView.findViewById(id).setTag(msg);
	}
	
	public void setChildViewInHeadClickListener(int[] views,OnClickListener listener){
		for(int i:views){
			headView.findViewById(i).setOnClickListener(listener);
		}
	}
}
