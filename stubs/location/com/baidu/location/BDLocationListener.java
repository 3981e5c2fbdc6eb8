// Stand-in for the Baidu location SDK (a device service that cannot be had here).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
