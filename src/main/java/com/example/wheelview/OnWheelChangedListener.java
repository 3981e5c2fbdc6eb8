/*
 * Callback that WheelView calls after its current item changes, with the old and new indexes.
 */
package com.example.wheelview;

public interface OnWheelChangedListener {

	/**当前项改变时回调*/
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
