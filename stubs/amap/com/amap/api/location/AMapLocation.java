// Stand-in for the AMap location SDK (com.amap.api:location), used because that SDK is not served
// by any registry here. It stands for the phone's location service.
package com.amap.api.location;

import android.location.Location;

/**
 * A position with the city it lies in. Error code 0 means the fix and the city were found; any
 * other code means they were not, and the city is then null.
 */
public class AMapLocation extends Location {
	private final int errorCode;
	private final String city;

	AMapLocation(Location fix, int errorCode, String city) {
		super(fix != null ? fix : new Location(""));
		this.errorCode = errorCode;
		this.city = city;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getCity() {
		return city;
	}
}
