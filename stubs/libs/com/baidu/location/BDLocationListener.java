/*
 * Stand-in for Baidu location SDK's com.baidu.location.BDLocationListener, written for this project
 * (the SDK is not served here). onReceiveLocation gets each fix LocationClient reports;
 * onReceivePoi (nearby places) is part of the interface the app's listeners implement, but this
 * stand-in never reports places.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
