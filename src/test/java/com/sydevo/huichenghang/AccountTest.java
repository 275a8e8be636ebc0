/*
 * Robolectric tests that work the app's account screens through their real views. They check the
 * outcome in the app's shared store, in toasts and in the message popup. When a screen finishes,
 * returns passes its result back to the screen that opened it, because Robolectric does not run
 * onActivityResult by itself. SMS codes are read back from the stub Account by phone number. The
 * tests rely on the stub's accounts: 13800138000 with password 123456 as uid 1, 13900139000 with
 * 654321 as uid 2, and 13700137000 unregistered.
 */
package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.huichenghang.activity.StoreDetailActivity;
import com.sydevo.huichenghang.activity.login.FindPwdActivity;
import com.sydevo.huichenghang.activity.login.LoginActivity;
import com.sydevo.huichenghang.activity.login.RegisterActivity;
import com.sydevo.huichenghang.activity.person.CollectActivity;
import com.sydevo.huichenghang.util.AssignShared;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;

/** Account jobs from the My tab: register, log in, reset a password, change the account, log out. */
public class AccountTest extends AppTest {

	/** The app's start, then the My tab. */
	private static MainActivity myTab() {
		MainActivity main = startApp();
		click(main, R.id.root_index_5);
		return main;
	}

	/** Waits until the screen closes and hands its result to the screen that started it. */
	private static void returns(Activity to, final Activity from) {
		waitFor(from.getClass().getSimpleName() + " closed", new Callable<Boolean>() {
			public Boolean call() {
				// isFinishing turns true as soon as the screen calls finish, and by then its
				// result has been set.
				return from.isFinishing();
			}
		});
		// Robolectric finds the request code from the intent the opener started, which is the
		// closed screen's own intent, and then runs the opener's onActivityResult with it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Waits for the message popup to say {@code text}. */
	private static void says(final String text) {
		waitFor("the message " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Only the newest popup is checked, so an older one still showing the text does
				// not count.
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				TextView info = p == null ? null : (TextView) p.getContentView().findViewById(R.id.info);
				// The whole text must match exactly, with nothing trimmed.
				return info != null && p.isShowing() && text.equals(info.getText().toString());
			}
		});
	}

	/** Taps the get-code button and waits for the countdown, which starts once the app has the
	 *  code; returns the SMS the server texted to the phone. */
	private static String getCode(final Activity a, final int button, final String phone) {
		click(a, button);
		waitFor("the SMS to " + phone, new Callable<Boolean>() {
			public Boolean call() {
				// The button is disabled only during the countdown, so while it is enabled the
				// code has not been sent yet.
				return !a.findViewById(button).isEnabled();
			}
		});
		// Read only after the wait, so the stub has recorded the SMS by then.
		return Account.smsTo(phone);
	}

	/**
	 * Submits without waiting for the result; the caller waits, because the login screen stays
	 * open when login fails.
	 */
	private static LoginActivity login(MainActivity main, String phone, String password) {
		click(main, R.id.personal_account_btn);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.et_account, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_1);
		return login;
	}

	/** Logged out: the old password is refused, the new one logs in as uid. */
	private static void onlyTheNewPasswordLogsIn(MainActivity main, String phone, String oldPassword, String newPassword,
			String uid) {
		LoginActivity login = login(main, phone, oldPassword);
		// The old password must be refused first, which shows the change took effect.
		says("密码错误！");
		type(login, R.id.login_password, newPassword);
		click(login, R.id.btn_1);
		returns(main, login);
		// Key 1 of the shared store holds the logged-in uid; the logout tests expect it to be
		// empty.
		assertEquals(uid, AssignShared.fetchStringShared(main, 1));
	}

	private static boolean shown(Activity a, int id) {
		// Checks only this view's own visibility flag, not whether a parent is hidden.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void registersFromTheMyTabHeaderAndIsLoggedIn() {
		MainActivity main = myTab();
		// head_right_btn is shown only while logged out, and after the login below it is hidden.
		click(main, R.id.head_right_btn);
		RegisterActivity reg = next(main, RegisterActivity.class);
		type(reg, R.id.register_tel, "13700137000");
		type(reg, R.id.register_code, getCode(reg, R.id.register_gaincode_btn, "13700137000"));
		type(reg, R.id.register_new_pwd, "abc123");
		type(reg, R.id.register_name, "王五");
		click(reg, R.id.btn_radio2);
		type(reg, R.id.register_invite_code, "HC1001");
		click(reg, R.id.btn_1);
		returns(main, reg);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		// Keys 1 and 5 must both be filled, key 7 holds the name typed, and the choice made with
		// btn_radio2 is stored under key 3 as 2.
		assertFalse(AssignShared.fetchStringShared(main, 1).equals(""));
		assertFalse(AssignShared.fetchStringShared(main, 5).equals(""));
		assertEquals("王五", AssignShared.fetchStringShared(main, 7));
		assertEquals(2, AssignShared.fetchIntShared(main, 3));
		// A successful registration logs the user in, so the logged-in rows appear and the
		// register button goes away.
		assertTrue(shown(main, R.id.person_exit_btn));
		assertFalse(shown(main, R.id.head_right_btn));
	}

	@Test
	public void registerRefusesATakenPhoneAndAWrongCode() {
		MainActivity main = myTab();
		click(main, R.id.personal_account_btn);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_registe);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.register_tel, "13800138000");
		click(reg, R.id.register_gaincode_btn);
		// A phone that is already registered is refused when the code is requested, before any SMS
		// is sent.
		says("此号码已被注册！");
		type(reg, R.id.register_tel, "13700137000");
		String code = getCode(reg, R.id.register_gaincode_btn, "13700137000");
		// Picks a code sure to differ from the real one: 111111 when the real code is 000000, and
		// 000000 otherwise.
		type(reg, R.id.register_code, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.register_new_pwd, "abc123");
		click(reg, R.id.btn_1);
		says("验证码错误！");
		assertFalse(reg.isFinishing());
		// The screen stays open and no one is logged in.
		assertEquals("", AssignShared.fetchStringShared(main, 1));
	}

	@Test
	public void logsInFromTheMyTab() {
		MainActivity main = myTab();
		assertFalse(shown(main, R.id.person_exit_btn));
		LoginActivity login = login(main, "13800138000", "123456");
		returns(main, login);
		assertEquals("1", AssignShared.fetchStringShared(main, 1));
		assertEquals("张先生", AssignShared.fetchStringShared(main, 7));
		// Each of these rows is shown only after a login.
		int[] rows = { R.id.person_exit_btn, R.id.person_release_btn, R.id.person_message_btn, R.id.person_integral_btn,
				R.id.person_contract_btn, R.id.person_orders_btn, R.id.person_coupon_btn };
		for (int row : rows)
			assertTrue(shown(main, row));
	}

	@Test
	public void loginTellsAnUnknownPhoneFromAWrongPassword() {
		MainActivity main = myTab();
		LoginActivity login = login(main, "13700137000", "123456");
		// An unknown phone and a wrong password get different messages.
		says("账号不存在！");
		type(login, R.id.et_account, "13800138000");
		type(login, R.id.login_password, "654321");
		click(login, R.id.btn_1);
		says("密码错误！");
		assertFalse(login.isFinishing());
	}

	@Test
	public void resetRefusesAWrongCodeAndReplacesTheOldPassword() {
		MainActivity main = myTab();
		click(main, R.id.personal_account_btn);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_find_pwd);
		FindPwdActivity find = next(login, FindPwdActivity.class);
		type(find, R.id.findpwd_tel, "13900139000");
		String code = getCode(find, R.id.findpwd_gaincode_btn, "13900139000");
		// The same trick as in the register test gives a wrong code.
		type(find, R.id.findpwd_code, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.new_pwd, "newpass");
		type(find, R.id.affirm_pwd, "newpass");
		click(find, R.id.btn_1);
		// A wrong reset code gets the general failure message, not the register screen's
		// wrong-code message.
		says("操作失败,请重试!");
		assertFalse(find.isFinishing());
		type(find, R.id.findpwd_code, code);
		click(find, R.id.btn_1);
		// A successful reset closes back to the login screen, which then closes without logging
		// anyone in, so key 1 stays empty.
		returns(login, find);
		assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
		returns(main, login);
		assertEquals("", AssignShared.fetchStringShared(main, 1));

		onlyTheNewPasswordLogsIn(main, "13900139000", "654321", "newpass", "2");
	}

	@Test
	public void backingOutOfRegisterOrResetKeepsTheLoginScreen() {
		MainActivity main = myTab();
		click(main, R.id.personal_account_btn);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_registe);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// Each back button closes only its own screen, and the login screen under it stays open.
		click(reg, R.id.back_btn_main);
		returns(login, reg);
		click(login, R.id.btn_find_pwd);
		FindPwdActivity find = next(login, FindPwdActivity.class);
		click(find, R.id.back_btn_main);
		returns(login, find);
		assertFalse(login.isFinishing());
	}

	@Test
	public void changeAccountSetsTheNewPassword() {
		MainActivity main = myTab();
		returns(main, login(main, "13800138000", "123456"));
		click(main, R.id.personal_account_btn);
		RegisterActivity reg = next(main, RegisterActivity.class);
		// While logged in, the account row opens the register screen in change-account mode, with
		// register_relative hidden.
		assertEquals(View.GONE, reg.findViewById(R.id.register_relative).getVisibility());
		type(reg, R.id.register_tel, "13900139000");
		type(reg, R.id.register_code, getCode(reg, R.id.register_gaincode_btn, "13900139000"));
		type(reg, R.id.register_new_pwd, "abc123");
		click(reg, R.id.btn_1);
		// Changing to a phone held by another account is refused only at submit, after the code
		// has been sent.
		says("此号码已被注册！");
		// Moves the main looper 60 seconds ahead so the first countdown ends; otherwise getCode's
		// wait would pass at once on the still-disabled button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		type(reg, R.id.register_tel, "13800138000");
		type(reg, R.id.register_code, getCode(reg, R.id.register_gaincode_btn, "13800138000"));
		type(reg, R.id.register_new_pwd, "abc123");
		click(reg, R.id.btn_1);
		// Waits on the toast, because this test does not wait for the register screen to close.
		waitFor("the change reported", new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		click(main, R.id.person_exit_btn);
		onlyTheNewPasswordLogsIn(main, "13800138000", "123456", "abc123", "1");
	}

	@Test
	public void logOutHidesTheAccountRows() {
		MainActivity main = myTab();
		returns(main, login(main, "13800138000", "123456"));
		click(main, R.id.person_exit_btn);
		// Logging out clears the uid under key 1.
		assertEquals("", AssignShared.fetchStringShared(main, 1));
		assertFalse(shown(main, R.id.person_exit_btn));
		assertFalse(shown(main, R.id.person_release_btn));
		assertTrue(shown(main, R.id.head_right_btn));
	}

	@Test
	public void recordsKeptLoggedOutGoToTheServerAfterALogin() {
		MainActivity main = startApp();
		final ListView home = (ListView) main.findViewById(R.id.main_vendor_list);
		waitFor("the home list", new Callable<Boolean>() {
			public Boolean call() {
				// Only rows beyond the headers count, so a list that loaded empty keeps the wait
				// going.
				return home.getAdapter() != null && home.getCount() > home.getHeaderViewsCount();
			}
		});
		// The first position after the headers is the first shop.
		home.performItemClick(null, home.getHeaderViewsCount(), 0);
		final StoreDetailActivity detail = next(main, StoreDetailActivity.class);
		// The shop's id, compared at the end with the favourite opened from the server's list.
		int id = detail.getIntent().getIntExtra("id", 0);
		waitFor("the footprint kept on the phone", new Callable<Boolean>() {
			public Boolean call() {
				// Opening a shop while logged out keeps a record on the phone under key 9.
				return !AssignShared.fetchStringShared(detail, 9).equals("");
			}
		});
		click(detail, R.id.collection_btn);
		// The favourite made while logged out is kept on the phone under key 8, already set when
		// the click returns.
		assertFalse(AssignShared.fetchStringShared(main, 8).equals(""));
		detail.finish();

		click(main, R.id.root_index_5);
		returns(main, login(main, "13900139000", "654321"));
		final MainActivity m = main;
		waitFor("the phone's records cleared", new Callable<Boolean>() {
			public Boolean call() {
				// After the login, both records kept on the phone must be cleared.
				return AssignShared.fetchStringShared(m, 8).equals("") && AssignShared.fetchStringShared(m, 9).equals("");
			}
		});
		click(main, R.id.person_collect_btn);
		final CollectActivity favourites = next(main, CollectActivity.class);
		final ListView rows = (ListView) favourites.findViewById(R.id.main_vendor_list);
		waitFor("the server's favourites", new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one row past the headers: the shop saved as a favourite while logged
				// out.
				return rows.getAdapter() != null && rows.getCount() == rows.getHeaderViewsCount() + 1;
			}
		});
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		// The favourite from the server opens the same shop that was saved while logged out.
		assertEquals(id, next(favourites, StoreDetailActivity.class).getIntent().getIntExtra("id", 0));
	}
}
