package com.dl.rice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dl.rice.R;

import java.util.Map;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class JobInfoListView extends ListView {

	private float y;
	private Context c;
	private Rect normal = new Rect();
	private boolean animationFinish = true;

	boolean overScrolled = false;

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

	public void initView(){
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headView = (LinearLayout) inflater.inflate(R.layout.job_info_head, null);
		headView.setLayoutParams(params);
		headView.setPadding(0, 0, 0, 0);
		headView.invalidate();
		addHeaderView(headView);
		setFadingEdgeLength(0);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		init();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	private void init() {
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// any regular scroll resets the over-scroll flag
				overScrolled = false;
			}
		});
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {
		overScrolled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		commOnTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public void commOnTouchEvent(MotionEvent ev) {
		if (animationFinish) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float itemeY = y == 0 ? ev.getY() : y;
				float nowY = ev.getY();
				int deltaY = (int) (itemeY - nowY);
				y = nowY;
				if (isNeedMove(deltaY)) {
					if (normal.isEmpty()) {
						normal.set(getLeft(), getTop(), getRight(), getBottom());
					}
					// move the list by half the finger distance for an elastic feel
					layout(getLeft(), getTop() - deltaY / 2, getRight(),
							getBottom() - deltaY / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
				y = 0;
				if (isNeedAnimation()) {
					animation();
				}
				break;
			}
		}
	}

	public void animation() {
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, normal.top
				- getTop());
		ta.setDuration(200);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animationFinish = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clearAnimation();
				layout(normal.left, normal.top, normal.right, normal.bottom);
				normal.setEmpty();
				animationFinish = true;
			}
		});
		startAnimation(ta);
	}

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	public boolean isNeedMove(float deltaY) {
		return overScrolled
				&& getChildCount() > 0
				&& ((getLastVisiblePosition() == getCount() - 1 && deltaY > 0) || (getFirstVisiblePosition() == 0 && deltaY < 0));
	}
	
	
	public void setHeadViewData(Map<Integer, Object> map) {
		for (Map.Entry<Integer, Object> entry : map.entrySet()) {
			View v = headView.findViewById(entry.getKey());	
			if(v instanceof ImageView){
				((ImageView)v).setVisibility(View.VISIBLE);
				((ImageView)v).setImageResource((Integer)entry.getValue());
			}else if(v instanceof TextView){
				((TextView)v).setText((CharSequence)entry.getValue());
			}
		}
	}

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
