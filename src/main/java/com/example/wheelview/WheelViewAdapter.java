/*
 * Supplies a count and a view for each index, or an empty view, each with an old view offered for
 * reuse, and lets observers register for data changes.
 */
package com.example.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public View getItem(int index, View reusableView, ViewGroup parent);

	public int getItemsCount();
	
	public View getEmptyItem(View reusableView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

}
