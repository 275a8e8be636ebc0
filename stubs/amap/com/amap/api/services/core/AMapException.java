// Stand-in for the AMap search SDK (com.amap.api:search), used because that SDK is not served by
// any registry here. Only what the app calls: an Exception carrying its message.
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
