/*
 * Lets the user pick an enrollment year and a degree on two wheels and returns both. The year
 * wheel runs from the current year down to 2005, each entry suffixed with 年, and the degree wheel
 * has three fixed entries. Incoming "year" and "degree" extras choose the starting positions, and
 * onChanged keeps year and degreeText in step with the wheels. The confirm button puts year,
 * degree and a numeric degreeID on the launching intent and returns RESULT_OK.
 */
package com.dl.rice.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.example.wheelview.ArrayWheelAdapter;
import com.example.wheelview.OnWheelChangedListener;
import com.example.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EducationActivity extends RootActivity implements
		OnWheelChangedListener {

	private String[] ys;
	private String[] ds;

	private String year;
	private String degreeText;
	/**
	 * Starting wheel indexes into ys and ds; both default to 0, meaning the current year and the
	 * first degree.
	 */
	private int cy, cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.education);
		setTitle("入学时间和学历");
		showLeftButton();

		ds = new String[] { "大学生", "硕士研究生", "博士研究生" };

		WheelView year = (WheelView) findViewById(R.id.education_year);
		WheelView degree = (WheelView) findViewById(R.id.education_degree);

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		this.year = currentYear + "年";
		this.degreeText = "大学生";

		// Extras preselect earlier choices. A value not found in the wheel lists leaves index 0,
		// and index 0 is what is returned.
		if (getIntent().getStringExtra("year") != null) {
			this.year = getIntent().getStringExtra("year");
		}
		if (getIntent().getStringExtra("degree") != null) {
			this.degreeText = getIntent().getStringExtra("degree");
		}

		List<String> list = new ArrayList<String>();
		// Descending order, so index 0 is the current year; for example, in 2015 this gives 11
		// entries, 2015年 down to 2005年.
		for (int i = currentYear; i >= 2005; i--) {
			list.add(i + "年");
		}
		ys = new String[list.size()];
		for (int i = 0; i < ys.length; i++) {
			ys[i] = list.get(i);
			if (this.year.equals(ys[i])) {
				cy = i;
			}
		}

		for (int i = 0; i < ds.length; i++) {
			if (this.degreeText.equals(ds[i])) {
				cd = i;
			}
		}
		// Resets both fields to what the wheels will show, so an unmatched extra is never returned
		// unchanged.
		this.year = ys[cy];
		this.degreeText = ds[cd];

		year.setViewAdapter(new ArrayWheelAdapter<String>(this, ys));
		degree.setViewAdapter(new ArrayWheelAdapter<String>(this, ds));

		year.addChangingListener(this);
		degree.addChangingListener(this);

		year.setCurrentItem(cy);
		degree.setCurrentItem(cd);

		setOnclickListener(R.id.education_btn);
	}

	private String getDegreeID(String str) {
		// Maps the three labels to "0", "1" and "2"; any other text falls through to "2".
		return str.equals("大学生") ? "0" : str.equals("硕士研究生") ? "1" : "2";
	}

	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Both wheels share this listener, so the view id tells which field to update.
		switch (wheel.getId()) {
		case R.id.education_year:
			this.year = ys[newValue];
			break;
		case R.id.education_degree:
			this.degreeText = ds[newValue];
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.education_btn:
			// Writes onto the launching intent, so extras it arrived with, such as DepName from
			// CollegeActivity, stay in the result.
			Intent intent = getIntent();
			intent.putExtra("year", this.year);
			intent.putExtra("degree", this.degreeText);
			intent.putExtra("degreeID", getDegreeID(this.degreeText));
			setResult(RESULT_OK, intent);
			overridePendingTransition(R.anim.activity_back_enter,
					R.anim.activity_back_exit);
			finish();
			break;

		}
	}
}
