/* Stand-in for the Baidu location SDK (not served): receives the location LocationClient hands on. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
