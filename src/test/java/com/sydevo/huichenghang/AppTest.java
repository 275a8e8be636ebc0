package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.huichenghang.activity.login.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the tests that drive the app as a user would: the server replacement runs (reset to its
 * data file), the app starts from its launcher, and each screen the app starts is built from the
 * intent it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		// Runs before every test, so each starts from the server's data file.
		StubServer.start();
	}

	/** Runs the main looper until the condition holds; the app's worker threads post to it. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// 15 seconds of wall clock, not looper time: worker threads need real time to answer.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Runs what the workers have posted before the condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				// A null from the condition counts as false.
				if (Boolean.TRUE.equals(condition.call()))
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test at once, under the name of what
			// was awaited.
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Builds and shows the activity that {@code from} started last, which must be of {@code cls}. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent off the queue, so the next call sees the activity started after it.
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Built from the intent itself so the screen gets its extras; setup takes it through
		// create, start and resume to visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The waiting variant of {@link #next}: for screens that start the next one from a thread. */
	public static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) {
		final Intent[] started = new Intent[1];
		waitFor(cls.getSimpleName() + " started", new Callable<Boolean>() {
			public Boolean call() {
				// Polled because the starting happens on a thread after a delay.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** The launcher, the splash and the main screen, once its tabs are built from the server's data. */
	public static MainActivity startApp() {
		Activity first = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
		StartActivity splash = next(first, StartActivity.class);
		final MainActivity main = awaitNext(splash, MainActivity.class);
		waitFor("the main screen's tabs", new Callable<Boolean>() {
			public Boolean call() {
				// A click listener on the first tab and a fragment list show the main screen has
				// finished building.
				return main.findViewById(R.id.root_index_1).hasOnClickListeners()
						&& main.getSupportFragmentManager().getFragments() != null;
			}
		});
		return main;
	}

	/** The popup window shown last, e.g. a confirm dialog or a picker. */
	public static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns the popup shown last even if it has since been dismissed.
		assertNotNull("no popup", p);
		return p.getContentView();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		// Runs what the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly: no key events or input methods are involved.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in on the login screen as a user of the server's data file (13800138000 / 123456). */
	public static void logIn() {
		// Built on its own, not from an intent, so no result goes to any other screen.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_account, "13800138000");
		type(login, R.id.login_password, "123456");
		click(login, R.id.btn_1);
		waitFor("the login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}
}
