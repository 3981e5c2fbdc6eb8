/*
 * List view that drags its whole frame with the finger once the list has hit its top or bottom
 * edge, and animates it back on release. onOverScrolled sets overScrolled and any regular scroll
 * clears it. On each move, commOnTouchEvent reads that flag, saves the resting frame in normal
 * before the first shift, and on release starts a translate back to it. initView must be called
 * after construction to install the scroll listener and over-scroll settings.
 */
package com.dl.rice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 越界时随手指弹性移动、松手后弹回的ListView；子类在构造后调用initView
 */
@SuppressLint("ClickableViewAccessibility")
public class ElasticityListView extends ListView {

	/**
	 * Touch y of the previous event; reset to 0 on release.
	 */
	private float y;
	/**
	 * Resting frame before the drag; empty means the list is not displaced.
	 */
	private Rect normal = new Rect();
	/**
	 * False while the return animation runs, so touches during it do not move the list.
	 */
	private boolean animationFinish = true;

	boolean overScrolled = false;

	public ElasticityListView(Context context) {
		super(context);
	}

	public ElasticityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElasticityListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initView(){
		setFadingEdgeLength(0);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		init();
	}

	/**
	 * Overridden with an empty body, so no superclass scroll-change work runs.
	 */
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
		// Marks that the list reached an edge; the next regular scroll clears this again.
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
				// If no start point is recorded (y is 0), the move is measured from itself and
				// gives a delta of 0.
				float lastY = y == 0 ? ev.getY() : y;
				float nowY = ev.getY();
				// A positive delta means the finger moved up; e.g. from 300 to 260 gives 40 and
				// shifts the list up by 20.
				int deltaY = (int) (lastY - nowY);
				y = nowY;
				if (isNeedMove(deltaY)) {
					// Saved only once per drag, so the frame to return to is always the
					// undisplaced one.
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
				// Animates back only when a drag actually moved the list, that is, when normal was
				// saved.
				if (isNeedAnimation()) {
					animation();
				}
				break;
			}
		}
	}

	public void animation() {
		// Goes from the displaced position to the saved top; e.g. top 80 against saved 100
		// animates down by 20 pixels.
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
				// The animation only moves the drawing, so the real layout is reset to the saved
				// frame and normal is emptied to end the displaced state.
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
		// True only after an over-scroll with rows present, and only for an upward drag at the
		// last row or a downward drag at the first row.
		return overScrolled
				&& getChildCount() > 0
				&& ((getLastVisiblePosition() == getCount() - 1 && deltaY > 0) || (getFirstVisiblePosition() == 0 && deltaY < 0));
	}
}
