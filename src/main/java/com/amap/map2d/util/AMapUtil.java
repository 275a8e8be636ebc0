package com.amap.map2d.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts the search SDK's points into the map's.
 */
public class AMapUtil {

	/**
	 * Latitude and longitude are copied unchanged; a null point throws NullPointerException.
	 */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
