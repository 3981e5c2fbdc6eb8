/*
 * Custom wheel that draws five adapter rows centred on currentItem, with a highlight bar behind
 * the middle row. Touch moves add up in scrollOffset. Whenever that passes half a row, the offset
 * is pulled back by one row height and setCurrentItem steps the selection, which notifies
 * listeners and redraws. Lifting the finger sets the offset to zero, so the rows snap into place.
 */
package com.example.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及其上下各两项，上下拖动改变当前项并通知监听器
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Drawable centerDrawable;
	private int itemHeight;
	/**
	 * lastY is the previous touch y; scrollOffset is the pixel drag not yet turned into an item
	 * change, usually within half a row and larger only at the first or last item.
	 */
	private float lastY, scrollOffset;
	/**
	 * One cached view per visible slot, handed back to the adapter for reuse.
	 */
	private View[] itemViews = new View[VISIBLE_ITEMS];

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Row height is 40 dp; e.g. at density 2 it is 80 pixels, which makes the preferred height
		// 400.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.scroll_picker_bar);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamped into range, e.g. 7 with 5 items becomes 4; listeners fire only when the index
		// really changes.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres the five-row block when the view is taller or shorter than its preferred height.
		int top = (getHeight() - itemHeight * VISIBLE_ITEMS) / 2;
		centerDrawable.setBounds(0, top + itemHeight * 2, getWidth(), top + itemHeight * 3);
		centerDrawable.draw(canvas);
		if (viewAdapter == null) {
			return;
		}
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			// Slot 2 is the current item and slots 0, 1, 3, 4 show the two before and after it;
			// indexes outside the data are skipped.
			int index = currentItem + i - VISIBLE_ITEMS / 2;
			if (index < 0 || index >= viewAdapter.getItemsCount()) {
				continue;
			}
			View item = itemViews[i] = viewAdapter.getItem(index, itemViews[i], null);
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// Shifts each row by the leftover drag so that the rows follow the finger between item
			// steps.
			canvas.translate(0, top + i * itemHeight - scrollOffset);
			item.draw(canvas);
			canvas.restore();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops the parent, such as a scrolling container, from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += lastY - event.getY();
			lastY = event.getY();
			// e.g. with 80-pixel rows, a 100-pixel upward drag steps one item forward and leaves
			// 20 pixels of offset.
			while (scrollOffset > itemHeight / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (scrollOffset < -itemHeight / 2 && currentItem > 0) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			invalidate();
			break;
		default:
			// Up, cancel and any other action land here and drop the remaining drag, snapping the
			// rows back into place.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
