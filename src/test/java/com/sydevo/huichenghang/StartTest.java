/*
 * Drives the app from launch through Robolectric and checks the main screen, the splash hand-over,
 * the hotline tab, the located city and the back-key exit. Most tests start the app through the
 * AppTest helpers, then read shared state in GlobalSettings, the main activity's shadow or the
 * latest toast. The location test swaps the device geocoder for DeviceGeocoder and seeds a last
 * known GPS fix, so the city it gets follows from fixed coordinates.
 */
package com.sydevo.huichenghang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import com.sydevo.huichenghang.util.GlobalSettings;

import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, splash, main screen with its tabs and the server's base data. */
public class StartTest extends AppTest {

	@Test
	public void startsToTheMainScreenWithTheServersData() {
		MainActivity main = startApp();
		assertTrue(main.findViewById(R.id.main_frameLayout).isShown());
		// The phone and city lists are filled from the server's base data during start; nine
		// numbers and Shenzhen first are what that data holds.
		assertEquals(9, GlobalSettings.phone.length);
		assertEquals("深圳", GlobalSettings.city[0]);
		assertTrue(GlobalSettings.city.length >= 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashStillDrawsWhileHandingOverToTheMainScreen() {
		// The launcher is built first and the splash is taken from what it starts, so the splash
		// runs through the same hand-over as in a real launch.
		Activity first = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
		final StartActivity splash = next(first, StartActivity.class);
		waitFor("the hand-over", new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// The splash is drawn after it has begun finishing. In NATIVE graphics mode this renders
		// for real, so the test fails only if measure, layout or draw throws.
		View root = splash.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void hotlineTabDialsTheFirstNumberOnceConfirmed() {
		MainActivity main = startApp();
		click(main, R.id.root_index_3);
		View dialog = popup();
		// relative1 is the dialog's confirming row, and the call intent is read only after it has
		// been clicked.
		dialog.findViewById(R.id.relative1).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + GlobalSettings.phone[0], call.getData().toString());
	}

	/** The device's geocoder, played by the test: Guangzhou's centre lies in 广州市. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			// The locality is 广州市 only within 0.2 degrees of (23.13, 113.26) and null elsewhere.
			// The fix seeded below lies exactly there, so both differences are 0.
			a.setLocality(Math.abs(lat - 23.13) < 0.2 && Math.abs(lon - 113.26) < 0.2 ? "广州市" : null);
			return Collections.singletonList(a);
		}
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void locationSetsTheCurrentCityWithoutTheTrailingShi() {
		// Without this permission, the last known position could not be read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Presetting another city means the wait below passes only once location has replaced it,
		// with the trailing 市 dropped from 广州市.
		GlobalSettings.locationCity = "深圳";
		startApp();
		waitFor("the located city", new Callable<Boolean>() {
			public Boolean call() {
				return "广州".equals(GlobalSettings.locationCity);
			}
		});
	}

	@Test
	public void backTwiceLeavesOnceOnlyWarns() {
		MainActivity main = startApp();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		// checkExit throws, so an exit on the second press ends neither the JVM nor the test.
		// checkPermission is left empty so that the earlier manager can be restored in the finally
		// block.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		// Whether or not an exit was attempted, the second press must leave the activity
		// finishing.
		assertTrue(main.isFinishing());
	}
}
