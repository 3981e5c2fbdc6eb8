/*
 * Callbacks from YsPullList: header refresh and footer load, each on release.
 */
package com.vellarex.yspulllist;

public interface RefreshListener {
	public abstract void onUpRefresh();
	public abstract void onDownRefresh();
}
