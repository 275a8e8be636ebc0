// Stand-in for the AMap location SDK (com.amap.api:location), used because that SDK is not served
// by any registry here. It stands for the phone's location service.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
