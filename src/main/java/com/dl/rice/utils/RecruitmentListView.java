/*
 * List view with one inflated header and one inflated footer whose TextViews callers fill by view
 * id. Unlike JobInfoListView, it runs super.initView before adding its views, and it turns off
 * fading edges and over-scroll.
 */
package com.dl.rice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl.rice.R;

import java.util.Map;

@SuppressLint("InflateParams")
public class RecruitmentListView extends ElasticityListView {
	private LinearLayout headView, footView;
	private Context c;

	public RecruitmentListView(Context context) {
		super(context);
		c = context;
		initRecruitView();
	}

	public RecruitmentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
		initRecruitView();
	}

	public RecruitmentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
		initRecruitView();
	}

	private void initRecruitView() {
		super.initView();
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same params object is applied to both header and footer, giving each full width and
		// content height.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headView = (LinearLayout) inflater.inflate(R.layout.recruit_head, null);
		headView.setLayoutParams(params);
		headView.setPadding(0, 0, 0, 0);
		headView.invalidate();
		addHeaderView(headView);
		footView = (LinearLayout) inflater.inflate(R.layout.recruit_foot, null);
		footView.setLayoutParams(params);
		footView.setPadding(0, 0, 0, 0);
		footView.invalidate();
		addFooterView(footView);
		// A fading edge length of 0 and OVER_SCROLL_NEVER stop the list from drawing edge shading
		// or over-scroll effects.
		setFadingEdgeLength(0);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Every key must be the id of a TextView in the header and every value a CharSequence. A
	 * missing id makes setText throw NullPointerException, and the id of another view type throws
	 * ClassCastException.
	 */
	public void setHeadViewData(Map<Integer, Object> map) {
		for (Map.Entry<Integer, Object> entry : map.entrySet()) {
			View v = headView.findViewById(entry.getKey());
			((TextView) v).setText((CharSequence) entry.getValue());
		}
	}

	/**
	 * Same rules as setHeadViewData, applied to views inside the footer.
	 */
	public void setFootViewData(Map<Integer, Object> map) {
		for (Map.Entry<Integer, Object> entry : map.entrySet()) {
			View v = footView.findViewById(entry.getKey());
			((TextView) v).setText((CharSequence) entry.getValue());
		}
	}

}
