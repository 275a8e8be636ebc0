/*
 * Robolectric tests open the pages under the My tab and check their list rows, toasts, dialogs and
 * started intents. myTab logs in and starts the app on that tab; rows then polls until a list both
 * reports and lays out exactly n rows, advancing the main looper 100 ms on each poll because the
 * pages' loaders post their results there. pull drives the refresh view with eleven touch events,
 * upward to load the next page and downward to refresh back to the first. Some tests stop
 * StubServer before opening a page, to check the failure toast and that a later pull loads the
 * page again.
 */
package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydevo.huichenghang.activity.person.AboutActivity;
import com.sydevo.huichenghang.activity.person.CollectActivity;
import com.sydevo.huichenghang.activity.person.ContractActivity;
import com.sydevo.huichenghang.activity.person.ContractInfoActivity;
import com.sydevo.huichenghang.activity.person.CouponActivity;
import com.sydevo.huichenghang.activity.person.FeedbackActivity;
import com.sydevo.huichenghang.activity.person.IntegralActivity;
import com.sydevo.huichenghang.activity.person.InvitationActivity;
import com.sydevo.huichenghang.activity.person.MessageActivity;
import com.sydevo.huichenghang.activity.person.OrdersActivity;
import com.sydevo.huichenghang.activity.person.OrdersRefundActivity;
import com.sydevo.huichenghang.activity.person.ReleaseListActivity;
import com.sydevo.huichenghang.activity.person.ServiceTelActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The My tab's pages: contracts, coupons, points, orders, feedback, plain pages; loading lists. */
public class PersonalPagesTest extends AppTest {

	/** The app started logged in, on the My tab. */
	private static MainActivity myTab() {
		logIn();
		MainActivity main = startApp();
		click(main, R.id.root_index_5);
		return main;
	}

	/** The list once it shows {@code n} rows; the pages' loaders post to the main looper. */
	private static ListView rows(Activity a, final int n) {
		final ListView list = (ListView) a.findViewById(R.id.main_vendor_list);
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Requiring the child count as well as the adapter count makes sure all n rows are
				// laid out, because text reads rows through getChildAt.
				return list.getAdapter() != null && list.getCount() == n && list.getChildCount() == n;
			}
		});
		return list;
	}

	private static String text(ListView list, int row, int id) {
		// getChildAt returns a laid-out row, so this works only for rows that rows has already
		// waited for.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** A finger pulling the refresh view by dy pixels (down if positive, up if negative). */
	private static void pull(Activity a, int dy) {
		View v = a.findViewById(R.id.vendor_refresh_view);
		// first the list is scrolled to the end the pull starts from
		ScrollView scroll = (ScrollView) ((ViewGroup) v).getChildAt(1);
		// A downward pull starts from the top of the list and an upward one from its bottom, which
		// is where the refresh view reacts to each.
		scroll.scrollTo(0, dy > 0 ? 0 : scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// With dy = -300 the moves go 170, 140, and so on to -100, 10 ms apart, and the finger
		// lifts at -100 at t+120.
		int y = 200;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
		// Idling runs the refresh or load that the release posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void contractsPageByPullingAndOpenWithTheirState() {
		MainActivity main = myTab();
		click(main, R.id.person_contract_btn);
		ContractActivity contracts = next(main, ContractActivity.class);
		ListView list = rows(contracts, 4);
		assertEquals("待确认", text(list, 0, R.id.state));
		assertEquals("合同编号：0002(甲方提供编号规则)", text(list, 1, R.id.contract_num));
		// An upward pull appends the next page, bringing four rows to eight, and the later
		// downward pull goes back to four.
		pull(contracts, -300);
		list = rows(contracts, 8);
		pull(contracts, 300);
		list = rows(contracts, 4);
		// The row view, position and id passed here all refer to row 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ContractInfoActivity info = next(contracts, ContractInfoActivity.class);
		waitFor("the contract", () -> info.findViewById(R.id.contract_rela_layout).isShown());
		assertEquals("经纪人：李经理", ((TextView) info.findViewById(R.id.contract_name)).getText().toString());
		// The state text is compared with the string resource rather than a literal.
		assertEquals(info.getString(R.string.contract_text_4),
				((TextView) info.findViewById(R.id.contract_state_text)).getText().toString());
	}

	@Test
	public void couponsListLoadsMoreAndRefreshes() {
		MainActivity main = myTab();
		click(main, R.id.person_coupon_btn);
		CouponActivity coupons = next(main, CouponActivity.class);
		assertEquals("我的优惠券", text(coupons, R.id.head_title_main));
		ListView list = rows(coupons, 5);
		assertEquals("订单编号：99090901", text(list, 0, R.id.order_num));
		assertEquals("待使用", text(list, 0, R.id.state));
		// The next page brings the list to ten rows, and the tenth title ends in 10.
		pull(coupons, -300);
		list = rows(coupons, 10);
		assertEquals("沙井万科翡丽金街餐饮商铺出租10", text(list, 9, R.id.title));
		pull(coupons, 300);
		list = rows(coupons, 5);
		// After the downward refresh the first title is the first page's again.
		assertEquals("沙井万科翡丽金街餐饮商铺出租1", text(list, 0, R.id.title));
	}

	@Test
	public void pointsListUnderItsHeader() {
		MainActivity main = myTab();
		click(main, R.id.person_integral_btn);
		IntegralActivity points = next(main, IntegralActivity.class);
		ListView list = rows(points, 4);
		// Row 0 is the header, which ListView counts among the four rows, so the points entries
		// start at row 1.
		assertEquals("0", text(list, 0, R.id.integral_text1));
		assertEquals("抵扣", text(list, 1, R.id.info));
		assertEquals("-1000", text(list, 1, R.id.text));
		assertEquals("+500", text(list, 2, R.id.text));
	}

	@Test
	public void anOrderOpensTheRefundWhoseSubmitIsAcknowledgedOnce() {
		MainActivity main = myTab();
		click(main, R.id.person_orders_btn);
		OrdersActivity orders = next(main, OrdersActivity.class);
		ListView list = rows(orders, 4);
		assertEquals("1200元", text(list, 0, R.id.money));
		// Row 2 is passed as both position and id.
		list.performItemClick(list.getChildAt(2), 2, 2);
		OrdersRefundActivity refund = next(orders, OrdersRefundActivity.class);
		assertEquals("申请退款", text(refund, R.id.head_title_main));
		click(refund, R.id.btn_1);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		Button submit = (Button) refund.findViewById(R.id.btn_1);
		// After the toast the submit button is disabled and relabelled, so it cannot be sent a
		// second time.
		assertFalse(submit.isEnabled());
		assertEquals("退款审核中", submit.getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyTextAndAcceptsText() {
		MainActivity main = myTab();
		click(main, R.id.person_feedback_btn);
		final FeedbackActivity feedback = next(main, FeedbackActivity.class);
		// Submitting with no text opens the refusal popup; closing it keeps the screen open.
		click(feedback, R.id.btn_1);
		View refused = popup();
		refused.findViewById(R.id.relative1).performClick();
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.feedback, "希望增加地图找铺");
		click(feedback, R.id.btn_1);
		// The popup object changes only when the thanks popup replaces the refusal.
		waitFor("the thanks", () -> popup() != refused);
		popup().findViewById(R.id.relative1).performClick();
		// Confirming the thanks popup finishes the feedback screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void plainPagesShowAndTheServiceLineDials() {
		MainActivity main = myTab();
		click(main, R.id.person_about_btn);
		assertEquals("关于我们", text(next(main, AboutActivity.class), R.id.head_title_main));
		click(main, R.id.person_invitation_btn);
		assertEquals("分享有奖", text(next(main, InvitationActivity.class), R.id.head_title_main));
		click(main, R.id.person_message_btn);
		assertEquals("消息中心", text(next(main, MessageActivity.class), R.id.head_title_main));
		click(main, R.id.person_service_tel_btn);
		ServiceTelActivity tel = next(main, ServiceTelActivity.class);
		click(tel, R.id.btn_1);
		Intent call = shadowOf(tel).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000000", call.getData().toString());
	}

	/** Waits for a failed load to close its progress dialog and say so. */
	private static void saysTheLoadFailed() {
		// Both conditions must hold: the failure toast is shown and the progress dialog is closed
		// again.
		waitFor("the failure told", () -> "网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast())
				&& !ShadowDialog.getLatestDialog().isShowing());
		// Resetting the toasts keeps the next call from matching this failure's stale toast.
		ShadowToast.reset();
	}

	@Test
	public void listsThatCannotLoadSaySoAndAPullLoadsThemAgain() throws Exception {
		MainActivity main = myTab();
		// The server is down before my listings open, so their first load fails.
		StubServer.stop();
		click(main, R.id.person_release_btn);
		ReleaseListActivity mine = next(main, ReleaseListActivity.class);
		saysTheLoadFailed();
		StubServer.start();
		// With the server back, a downward pull loads the four listings.
		pull(mine, 300);
		assertEquals("宝安中心社区商铺出售", text(rows(mine, 4), 0, R.id.title));
		// Favourites are opened with the server down again, so their load also fails and says so.
		StubServer.stop();
		click(main, R.id.person_collect_btn);
		next(main, CollectActivity.class);
		saysTheLoadFailed();
	}

	@Test
	public void shoppingCentresShownAgainStartFromTheirFirstPage() {
		MainActivity main = startApp();
		click(main, R.id.home_index_8);
		ActivityController<ReleaseListActivity> shown = Robolectric
				.buildActivity(ReleaseListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ReleaseListActivity centres = shown.get();
		rows(centres, 6);
		pull(centres, -300);
		// The upward pull brings the list from six centres to seven.
		rows(centres, 7);
		// back from a centre's page
		shown.pause().resume();
		// After resuming, the list must hold exactly six rows again and start with the first
		// page's first centre.
		assertEquals("海岸城购物中心", text(rows(centres, 6), 0, R.id.title));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
