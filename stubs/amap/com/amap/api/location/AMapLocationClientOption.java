// Stand-in for the AMap location SDK (com.amap.api:location), used because that SDK is not served
// by any registry here. It stands for the phone's location service.
package com.amap.api.location;

public class AMapLocationClientOption {

	/** Hight_Accuracy (the SDK's spelling) lets the client take a fix from any provider. */
	public enum AMapLocationMode {
		/**
		 * The SDK's enum also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}
}
