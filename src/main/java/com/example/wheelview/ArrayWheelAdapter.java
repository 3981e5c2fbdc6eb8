/*
 * Wheel adapter over a fixed array: getItem gets a centred, black, 18-size TextView from
 * getEmptyItem, reused when possible, and fills it with the item's toString. Observers register
 * with a DataSetObservable, and this class never notifies them, because the array does not change
 * after construction.
 */
package com.example.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**每项显示为一个TextView*/
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View reusableView, ViewGroup parent) {
		// The passed view is reused only when it is a TextView; any other view is replaced by a
		// new one.
		TextView view = (TextView) getEmptyItem(reusableView, parent);
		// index must lie in 0 to length-1, and a null element throws on toString.
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getEmptyItem(View reusableView, ViewGroup parent) {
		TextView view = reusableView instanceof TextView ? (TextView) reusableView
				: new TextView(context);
		// 复用前须有LayoutParams，否则再次setText时重新布局会抛空指针
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(Color.BLACK);
		// Cleared so a reused view shows no old text when returned as an empty item.
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
