// Stand-in for the AMap location SDK (com.amap.api:location), used because that SDK is not served
// by any registry here. It stands for the phone's location service: the position comes from
// Android's LocationManager and the city from Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * startLocation looks up the device's last known position and the city it lies in on a worker
 * thread, and hands the result to the listener on the main thread. stopLocation and onDestroy drop
 * a result that has not been delivered yet.
 */
public class AMapLocationClient {
	/** No provider has a position, or the app may not read it. */
	private static final int ERROR_NO_POSITION = 12;
	/** A position was found, but no city for it. */
	private static final int ERROR_NO_CITY = 13;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	/** Raised by every start and stop; a result is delivered only if no call came in between. */
	private volatile int generation;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/**
	 * This stub gives one result per start, unlike the SDK, which by default keeps locating at an
	 * interval until stopped.
	 */
	public void startLocation() {
		final int started = ++generation;
		new Thread() {
			@Override
			public void run() {
				final AMapLocation result = locate();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						AMapLocationListener l = listener;
						if (started == generation && l != null) {
							l.onLocationChanged(result);
						}
					}
				});
			}
		}.start();
	}

	public void stopLocation() {
		generation++;
	}

	public void onDestroy() {
		generation++;
		listener = null;
	}

	private AMapLocation locate() {
		Location fix = lastKnownPosition();
		if (fix == null) {
			return new AMapLocation(null, ERROR_NO_POSITION, null);
		}
		String city = null;
		try {
			List<Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				city = found.get(0).getLocality();
			}
		} catch (IOException e) {
			city = null;
		} catch (IllegalArgumentException e) {
			city = null;
		}
		if (city == null || city.isEmpty()) {
			return new AMapLocation(fix, ERROR_NO_CITY, null);
		}
		return new AMapLocation(fix, 0, city);
	}

	/** The newest last known position over all providers (the only mode is Hight_Accuracy). */
	private Location lastKnownPosition() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			Location fix;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				fix = null;
			} catch (IllegalArgumentException e) {
				fix = null;
			}
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
			}
		}
		return best;
	}
}
