/*
 * Robolectric tests that walk the home shortcuts for smart matching, phone valuation, fast VIP
 * service and VIP service, driving real activities by clicks and checking the texts, call intents,
 * toasts and screens that follow. Small static helpers read a TextView's text, advance the main
 * looper's clock, tap rows in list popups, tap segment-bar entries, and read the dial's drawn
 * angle or the publishing fragment on screen. Each test starts from startApp, some after logIn,
 * and steps screen to screen with next or awaitNext. fastServiceForm and publishRent chain into
 * the longest flow, which ends on the VIP payment page.
 */
package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.huichenghang.activity.MatchActivity;
import com.sydevo.huichenghang.activity.ReleaseActivity;
import com.sydevo.huichenghang.activity.ReleaseSucActivity;
import com.sydevo.huichenghang.activity.StoreDetailActivity;
import com.sydevo.huichenghang.activity.TelEvaluateActivity;
import com.sydevo.huichenghang.activity.VipFastServiceActivity;
import com.sydevo.huichenghang.activity.vipservice.VipServiceActivity;
import com.sydevo.huichenghang.activity.vipservice.VipServiceInfoActivity;
import com.sydevo.huichenghang.fragment.ReleaseForPurchaseFragment;
import com.sydevo.huichenghang.fragment.ReleaseForRentFragment;
import com.sydevo.huichenghang.fragment.ReleaseRentFragment;
import com.sydevo.huichenghang.fragment.ReleaseSecondFragment;
import com.sydevo.huichenghang.fragment.ReleaseTransferFragment;
import com.sydevo.huichenghang.util.GlobalSettings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home shortcuts' services: smart match, phone valuation, fast VIP service, VIP service. */
public class ServicesTest extends AppTest {

	/**
	 * Casts without checking, so a view that is not a TextView throws ClassCastException.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void idle(int millis) {
		// Advances the paused main looper's clock by millis and runs every task due in that span,
		// so delayed posts such as animations or timed loads have run when it returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Taps the row that reads {@code name} in a picker's list: the publishing pickers' rows take
	 * the tap themselves, MatchDialog's go to the list's item listener.
	 */
	private static void tapRow(ListView list, String name) {
		// Only rows currently attached as children are scanned, so a row scrolled out of view is
		// never found and the test fails.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The first row whose label matches exactly wins; later rows with the same label are
			// never tapped.
			if (name.equals(text(row.findViewById(R.id.match_dialog_list_item_text)))) {
				View linear = row.findViewById(R.id.linear);
				// performItemClick below passes the index i as both the position and the id.
				if (linear.hasOnClickListeners())
					linear.performClick();
				else
					list.performItemClick(row, i, i);
				// Runs the handlers the tap posted, so the selection is applied before the caller
				// asserts on it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no attached row matched, which ends the test with the missing label.
		fail("no row " + name);
	}

	/** Taps the row that reads {@code name} in the selector popup shown last. */
	private static void pick(String name) {
		// Lets the popup that the preceding click posts appear and lay out its list before popup()
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		tapRow((ListView) popup().findViewById(R.id.main_vendor_list), name);
	}

	/** Taps the segment of the screen's segment bar that reads {@code name}. */
	private static void tapSegment(Activity a, String name) {
		// Only TextView children are compared, and every one that matches is clicked; when none
		// matches, nothing happens and nothing fails here.
		ViewGroup segments = (ViewGroup) a.findViewById(R.id.segmentView);
		for (int i = 0; i < segments.getChildCount(); i++)
			if (segments.getChildAt(i) instanceof TextView && name.equals(text(segments.getChildAt(i))))
				segments.getChildAt(i).performClick();
	}

	@Test
	public void smartMatchFormShowsMatchesAndARowOpensItsDetail() {
		logIn();
		MainActivity main = startApp();
		click(main, R.id.home_index_5);
		MatchActivity match = next(main, MatchActivity.class);
		// Choosing 我要转店 must reveal the transfer block include3_3 with its own fee label.
		tapSegment(match, "我要转店");
		View transfer = match.findViewById(R.id.include3_3);
		assertTrue(transfer.isShown());
		assertEquals("转  让  费", text(transfer.findViewById(R.id.labelname)));
		click(match, R.id.include_1);
		// The district picker here is a dialog rather than a popup, so its list is taken from the
		// latest dialog.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.main_vendor_list), "西区");
		assertEquals("西区", text(match.findViewById(R.id.include_1).findViewById(R.id.select)));
		((EditText) transfer.findViewById(R.id.input)).setText("5");
		click(match, R.id.submit);
		// Submitting hides the selection form before any results are shown.
		assertFalse(match.findViewById(R.id.match_select).isShown());
		// Two seconds of looper time let the delayed result load run before the count is read.
		idle(2000);
		assertEquals("9", text(match, R.id.match_count));
		ListView list = (ListView) match.findViewById(R.id.match_list);
		assertEquals(9, list.getCount());
		assertEquals("沙井万科新铺出租", text(list.getChildAt(0).findViewById(R.id.store_list_title)));
		// The first row is tapped with position 0 and id 0, and the detail address is polled for
		// because it fills in after the activity starts.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final StoreDetailActivity detail = next(match, StoreDetailActivity.class);
		waitFor("the detail", () -> "沙井万科新铺转让".equals(text(detail, R.id.store_rent_detail_address)));
	}

	@Test
	public void valuationButtonsDialTheirNumbersOnceConfirmed() {
		// No logIn here, so valuation is expected to work without a signed-in user.
		MainActivity main = startApp();
		click(main, R.id.male);
		final TelEvaluateActivity tel = next(main, TelEvaluateActivity.class);
		waitFor("the call buttons", () -> tel.findViewById(R.id.tel_btn2).isShown());
		String[] titles = { "评估热线", "客服电话" };
		int[] buttons = { R.id.tel_btn1, R.id.tel_btn2 };
		// titles and buttons are paired by index: tel_btn1 with 评估热线, tel_btn2 with 客服电话.
		for (int i = 0; i < 2; i++) {
			click(tel, buttons[i]);
			View ask = popup();
			assertEquals(titles[i], text(ask.findViewById(R.id.text)));
			assertEquals("拨打号码：0755-00000000", text(ask.findViewById(R.id.info)));
			// relative1 is the confirming control, and getNextStartedActivity consumes the started
			// intent, so each loop pass sees only its own call.
			ask.findViewById(R.id.relative1).performClick();
			Intent call = shadowOf(tel).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:0755-00000000", call.getData().toString());
		}
	}

	/** The angle the dial is drawn at once it has turned. */
	private static float dial(Activity a) {
		// The 400 ms wait lets the turn finish; the image is then drawn into a Canvas whose rotate
		// override records the last angle passed, and 0 is returned if rotate is never called.
		idle(400);
		final float[] turned = { 0 };
		a.findViewById(R.id.vip_fast_image).draw(new Canvas() {
			@Override
			public void rotate(float degrees) {
				turned[0] = degrees;
			}
		});
		return turned[0];
	}

	/** The publishing form ReleaseActivity shows, once it is there. */
	private static Class<?> form(final ReleaseActivity release) {
		// A one-element array because the lambda cannot assign a local; waitFor polls until
		// release_root holds a fragment whose child fragment in store_framelayout has a view, then
		// that child's class is returned.
		final Fragment[] form = new Fragment[1];
		waitFor("the publishing form", () -> {
			Fragment f = release.getSupportFragmentManager().findFragmentById(R.id.release_root);
			form[0] = f == null ? null : f.getChildFragmentManager().findFragmentById(R.id.store_framelayout);
			return form[0] != null && form[0].getView() != null;
		});
		return form[0].getClass();
	}

	@Test
	public void fastServiceCategoriesShowTheirTextsTurnTheDialAndDial() {
		logIn();
		MainActivity main = startApp();
		click(main, R.id.women);
		VipFastServiceActivity fast = next(main, VipFastServiceActivity.class);
		// button, its three lines, the number's index in the server's phones, dial angle, form
		Object[][] categories = {
				{ R.id.vip_fast_btn_1, R.string.fastservice_text_2_1, R.string.fastservice_text_2_2, R.string.fastservice_text_2_3, 8, 145, null },
				{ R.id.vip_fast_btn_2, R.string.fastservice_text_4_1, R.string.fastservice_text_4_2, R.string.fastservice_text_4_3, 5, 250, null },
				{ R.id.vip_fast_btn_3, R.string.fastservice_text_7_1, R.string.fastservice_text_7_2, R.string.fastservice_text_7_3, 4, 45, ReleaseSecondFragment.class },
				{ R.id.vip_fast_btn_4, R.string.fastservice_text_8_1, R.string.fastservice_text_8_2, R.string.fastservice_text_8_3, 6, 95, ReleaseForRentFragment.class },
				{ R.id.vip_fast_btn_5, R.string.fastservice_text_3_1, R.string.fastservice_text_3_2, R.string.fastservice_text_3_3, 7, 195, ReleaseForPurchaseFragment.class },
				{ R.id.vip_fast_btn_6, R.string.fastservice_text_6_1, R.string.fastservice_text_6_2, R.string.fastservice_text_6_3, 2, 350, ReleaseRentFragment.class },
				{ R.id.vip_fast_btn_7, R.string.fastservice_text_5_1, R.string.fastservice_text_5_2, R.string.fastservice_text_5_3, 3, 300, ReleaseTransferFragment.class } };
		// Each row is clicked in order: the header must echo the button's own label, the three
		// lines must match, and the dial must land within 0.01 degrees; e.g. vip_fast_btn_7 turns
		// to 300, shows GlobalSettings.phone[3] and opens ReleaseTransferFragment.
		for (Object[] c : categories) {
			click(fast, (Integer) c[0]);
			assertEquals(text(fast, (Integer) c[0]), text(fast, R.id.vip_fast_text1));
			assertEquals(fast.getString((Integer) c[1]), text(fast, R.id.vip_fast_text3));
			assertEquals(fast.getString((Integer) c[2]), text(fast, R.id.vip_fast_text4));
			assertEquals(fast.getString((Integer) c[3]), text(fast, R.id.vip_fast_text5));
			// The Integer angle unboxes and widens to float, so the float overload with a delta is
			// used.
			assertEquals((Integer) c[5], dial(fast), 0.01f);
			String number = GlobalSettings.phone[(Integer) c[4]];
			assertEquals(number, text(fast, R.id.vip_fast_tel_btn));
			click(fast, R.id.vip_fast_tel_btn);
			Intent call = shadowOf(fast).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + number, call.getData().toString());
			// The detail button is visible only for rows that name a form class, and then it must
			// open ReleaseActivity on that fragment.
			assertEquals(c[6] != null, fast.findViewById(R.id.vip_fast_detail_btn).isShown());
			if (c[6] != null) {
				click(fast, R.id.vip_fast_detail_btn);
				assertEquals(c[6], form(next(fast, ReleaseActivity.class)));
			}
		}
	}

	/** Logged in, 首页 → VIP快速服务 → a category → 了解详情: the publishing screen it opens. */
	private static ReleaseActivity fastServiceForm(int category) {
		// Every call logs in and starts a fresh app, so each test using it begins from the home
		// screen.
		logIn();
		MainActivity main = startApp();
		click(main, R.id.women);
		VipFastServiceActivity fast = next(main, VipFastServiceActivity.class);
		click(fast, category);
		click(fast, R.id.vip_fast_detail_btn);
		return next(fast, ReleaseActivity.class);
	}

	@Test
	public void theTransferFormOpenedFromFastServiceSwitchesToTheRentTab() {
		final ReleaseActivity release = fastServiceForm(R.id.vip_fast_btn_7);
		// Fast-service row 7 opens the transfer form; tapping 商铺出租 must swap in the rent form,
		// which form polls for.
		assertEquals(ReleaseTransferFragment.class, form(release));
		tapSegment(release, "商铺出租");
		waitFor("the rent form", () -> form(release) == ReleaseRentFragment.class);
	}

	/** Fills the rent form a user must fill and publishes it; the success page follows. */
	private static ReleaseSucActivity publishRent(ReleaseActivity release) {
		// Precondition: the rent form is the one on screen, as fast-service row 6 opens it.
		assertEquals(ReleaseRentFragment.class, form(release));
		click(release, R.id.include_1);
		// District and then area come from two successive popups, each read after the previous
		// pick.
		pick("罗湖区");
		pick("东门");
		// Each pair is {container include, field inside it}, matched by index with values, so both
		// arrays must stay the same length, currently ten.
		int[][] inputs = { { R.id.include9_1, R.id.input }, { R.id.include9_1, R.id.input2 }, { R.id.include9_1, R.id.input3 },
				{ R.id.include2_1, R.id.input }, { R.id.include4_1, R.id.input }, { R.id.include4_2, R.id.input },
				{ R.id.include5_1, R.id.input }, { R.id.include5_1, R.id.input2 }, { R.id.include4_4, R.id.input },
				{ R.id.include4_5, R.id.input } };
		String[] values = { "东门路1号", "1栋", "1层01号", "东门临街小铺出租", "东门广场", "8000", "40", "32", "王先生", "13800138000" };
		for (int i = 0; i < inputs.length; i++)
			((EditText) release.findViewById(inputs[i][0]).findViewById(inputs[i][1])).setText(values[i]);
		click(release, R.id.include_4);
		pick("临街");
		// After 临街 is picked the popup is dismissed with its back control before the next selector
		// opens.
		popup().findViewById(R.id.match_dialog_back).performClick();
		click(release, R.id.include_5);
		pick("男");
		// btn_1 publishes, and awaitNext waits for the success page because it arrives later
		// rather than straight from the click.
		click(release, R.id.btn_1);
		return awaitNext(release, ReleaseSucActivity.class);
	}

	@Test
	public void vipServiceFromThePublishSuccessPage() {
		ReleaseSucActivity done = publishRent(fastServiceForm(R.id.vip_fast_btn_6));
		// Both buttons are pressed on the same success page: btn_release_suc opens fast service,
		// btn_2 opens VIP service.
		click(done, R.id.btn_release_suc);
		next(done, VipFastServiceActivity.class);
		click(done, R.id.btn_2);
		VipServiceActivity vip = next(done, VipServiceActivity.class);
		// Without the yesornot box ticked, btn_1 only shows a toast and stays on the page.
		click(vip, R.id.btn_1);
		assertEquals("请选择使用全托管服务！", ShadowToast.getTextOfLatestToast());
		click(vip, R.id.yesornot);
		click(vip, R.id.btn_1);
		VipServiceInfoActivity info = next(vip, VipServiceInfoActivity.class);
		// Going on to the info page also finishes the VIP service page.
		assertTrue(vip.isFinishing());
		assertEquals("马上支付  ￥1960元", text(info, R.id.btn_1));
		// The second payment option shows the online pay block and turns the button text into 提交.
		click(info, R.id.btn_vip_pay_radio2);
		assertTrue(info.findViewById(R.id.rela_online_pay_layout).isShown());
		assertEquals("提交", text(info, R.id.btn_1));
		// The second service option hides both the jewel and online pay blocks; the first restores
		// the jewel block and the price text.
		click(info, R.id.btn_vipinfo_radio2);
		assertFalse(info.findViewById(R.id.rela_jewel_layout).isShown());
		assertFalse(info.findViewById(R.id.rela_online_pay_layout).isShown());
		assertEquals("立即开通", text(info, R.id.btn_1));
		click(info, R.id.btn_vipinfo_radio1);
		assertTrue(info.findViewById(R.id.rela_jewel_layout).isShown());
		assertEquals("马上支付  ￥1960元", text(info, R.id.btn_1));
	}
}
