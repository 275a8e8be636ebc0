/*
 * Robolectric tests drive the brand-merchant, shopping-centre and company screens and check what
 * their lists, tabs, banners, dialogs, web page and map show once StubServer's replies arrive.
 * Each test starts the app, follows taps from one activity to the next with next, and polls with
 * waitFor before asserting, because loads finish on the main looper some time after a tap. The
 * static helpers at the end turn views into lists of strings, build finger gestures from
 * MotionEvents, and idle the main looper so that posted work runs. Some tests stop and restart
 * StubServer around a step to cover failed loads and screens closed before their load ends.
 */
package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.sydevo.huichenghang.activity.BrandMerchantsActivity;
import com.sydevo.huichenghang.activity.BrandMerchantsInfoActivity;
import com.sydevo.huichenghang.activity.BrandMerchantsSecondActivity;
import com.sydevo.huichenghang.activity.MapActivity;
import com.sydevo.huichenghang.activity.ShopCenterInfoActivity;
import com.sydevo.huichenghang.activity.person.ReleaseListActivity;
import com.sydevo.huichenghang.activity.webview.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** Brand merchants, shopping centres and the company pages. */
public class MerchantsTest extends AppTest {

	@Test
	public void brandGridOpensItsCategoriesAndABrandDialsItsNumber() {
		MainActivity main = startApp();
		click(main, R.id.home_index_7);
		BrandMerchantsActivity brands = next(main, BrandMerchantsActivity.class);
		AdapterView<?> grid = (AdapterView<?>) brands.findViewById(R.id.brand_merchants_grid);
		// The list waits for exactly six rows, and after pullUp it waits for exactly twelve, which
		// shows the second page was appended after the first six rather than replacing them.
		AdapterView<?> list = awaitRows(brands.findViewById(R.id.main_vendor_list), 6);
		assertEquals(Arrays.asList("餐饮", "零售", "美容美发", "教育培训", "休闲娱乐", "生活服务", "酒店住宿", "更多"), texts(grid, R.id.text));
		pullUp(brands.findViewById(R.id.vendor_refresh_view));
		assertEquals(Arrays.asList("海底捞火锅", "西贝莜面村", "必胜客", "真功夫", "喜茶", "奈雪的茶", "麦当劳", "点都德", "7-ELEVEN", "优衣库", "苏宁易购",
				"丝域养发"), texts(awaitRows(list, 12), R.id.title));

		// The first grid cell opens that category's page, whose tab strip starts with 全部 followed
		// by the sub-categories.
		tap(grid, 0);
		BrandMerchantsSecondActivity second = next(brands, BrandMerchantsSecondActivity.class);
		ViewGroup tabs = (ViewGroup) second.findViewById(R.id.hsv_content);
		assertEquals(Arrays.asList("全部", "中餐", "西餐", "快餐小吃", "茶饮甜品"), texts(awaitTabs(tabs)));
		// tabList checks both that the pager is on the asked tab and that its page's list holds
		// exactly that many rows.
		assertEquals(Arrays.asList("海底捞火锅", "西贝莜面村", "必胜客", "真功夫", "喜茶", "奈雪的茶"), texts(tabList(second, 0, 6), R.id.title));
		// Clicking the second tab moves the pager to item 1, so the three-row list is read from
		// that page's fragment.
		tabs.getChildAt(1).performClick();
		assertEquals(Arrays.asList("海底捞火锅", "西贝莜面村", "点都德"), texts(tabList(second, 1, 3), R.id.title));

		// The tab strip goes back to 全部 first, so the search result below is read from page 0.
		tabs.getChildAt(0).performClick();
		type(second, R.id.edit_merchants, "茶");
		click(second, R.id.head_edit_1btn);
		AdapterView<?> found = tabList(second, 0, 2);
		assertEquals(Arrays.asList("喜茶", "奈雪的茶"), texts(found, R.id.title));

		// Position 1 of the two search results is the second title, so the info screen opens for
		// that brand.
		tap(found, 1);
		BrandMerchantsInfoActivity info = next(second, BrandMerchantsInfoActivity.class);
		final TextView text = (TextView) info.findViewById(R.id.brand_detail_1);
		// The brand text fills in only after its load returns, and asserting earlier would read an
		// empty view.
		waitFor("the brand's text", new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().length() > 0;
			}
		});
		assertEquals("奈雪的茶", ((TextView) info.findViewById(R.id.head_title_main)).getText().toString());
		assertEquals("奈雪的茶品牌招商加盟，寻深圳优质铺位。\n\n面积需求：60~150m²。", text.getText().toString().trim());
		// bannerPages counts the pages of the ViewPager inside the layout's first child.
		assertEquals(3, bannerPages(info.findViewById(R.id.brand_info_linear)));
		click(info, R.id.btn_1);
		// Robolectric records the started intent instead of dialing, so the call button's action
		// and tel: data can be read back here.
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-600-0006", call.getData().toString());
	}

	@Test
	public void moreDialogOpensThePickedIndustrysCategories() {
		MainActivity main = startApp();
		click(main, R.id.home_index_7);
		BrandMerchantsActivity brands = next(main, BrandMerchantsActivity.class);
		awaitRows(brands.findViewById(R.id.main_vendor_list), 6);
		// Position 7 is the eighth cell, 更多 in the grid texts above; it opens a dialog rather than
		// an activity, so its list is read through ShadowDialog.
		tap((AdapterView<?>) brands.findViewById(R.id.brand_merchants_grid), 7);
		AdapterView<?> more = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.main_vendor_list);
		assertEquals(Arrays.asList("汽车服务", "医疗健康"), texts(more, R.id.match_dialog_list_item_text));
		// Picking the first industry in the dialog opens a category page titled with that industry
		// and showing its own tabs.
		tap(more, 0);
		BrandMerchantsSecondActivity second = next(brands, BrandMerchantsSecondActivity.class);
		assertEquals("汽车服务", ((TextView) second.findViewById(R.id.head_title_main)).getText().toString());
		assertEquals(Arrays.asList("全部", "洗车美容", "汽修"), texts(awaitTabs((ViewGroup) second.findViewById(R.id.hsv_content))));
	}

	@Test
	public void shoppingCentresOpenTheirDetailsDialAndDrillDownTheMap() {
		MainActivity main = startApp();
		click(main, R.id.home_index_8);
		ReleaseListActivity centres = next(main, ReleaseListActivity.class);
		AdapterView<?> list = awaitRows(centres.findViewById(R.id.main_vendor_list), 6);
		assertEquals(Arrays.asList("海岸城购物中心", "壹方城", "华润万象天地", "京基百纳广场", "星河COCO City", "卓悦汇"), texts(list, R.id.title));
		pullUp(centres.findViewById(R.id.vendor_refresh_view));
		// Only the seventh row is checked here; the first six are the ones asserted just above.
		assertEquals("龙岗万达广场", texts(awaitRows(list, 7), R.id.title).get(6));

		tap(list, 1);
		final ShopCenterInfoActivity centre = next(centres, ShopCenterInfoActivity.class);
		// The centre's details arrive asynchronously, and the first detail field is the one polled
		// for text.
		waitFor("the centre", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) centre.findViewById(R.id.shop_detail_1)).getText().length() > 0;
			}
		});
		List<String> fields = new ArrayList<String>();
		// The nine detail views are read in this fixed order and trimmed, so the expected list
		// below follows the same order.
		for (int id : new int[] { R.id.shop_detail_1, R.id.shop_detail_2, R.id.shop_detail_3, R.id.shop_detail_4, R.id.shop_detail_5,
				R.id.shop_detail_6, R.id.shop_detail_7, R.id.shop_detail_8, R.id.shop_detail_9 })
			fields.add(((TextView) centre.findViewById(id)).getText().toString().trim());
		assertEquals(Arrays.asList("壹方城", "招商中", "福田区  车公庙", "3号线  布吉", "购物中心", "12万平方米", "2015-10", "星河地产",
				"壹方城位于福田区车公庙，定位家庭消费，主力店已进驻。\n\n现开放餐饮、零售、儿童业态招商。"), fields);
		assertEquals(4, bannerPages(centre.findViewById(R.id.shop_center_linear)));
		click(centre, R.id.btn_1);
		assertEquals("tel:0755-8610-4002", shadowOf(centre).getNextStartedActivity().getData().toString());

		click(centre, R.id.btn_shop_map);
		MapActivity map = next(centre, MapActivity.class);
		AMap amap = ((MapView) map.findViewById(R.id.basicmap)).getMap();
		// The map sets itself up only when drawn, so the screen is drawn before any marker is
		// read.
		show(map);
		assertEquals(Arrays.asList("中山东区"), markers(amap));
		// Tapping the first marker drills down from the district to its business areas.
		tapMarker(map, amap, 0);
		assertEquals(Arrays.asList("中山利和商圈", "中山兴中商圈"), markers(amap));
		// A second tap on the first marker drills into that business area.
		tapMarker(map, amap, 0);
		// the sites around the business area's first one, those that fit on the screen
		assertEquals(Arrays.asList("中山宝利大厦", "中山蔷薇山庄", "中山中山日报"), markers(amap));
	}

	@Test
	public void companyTabListsThePagesAndARowShowsItsText() {
		MainActivity main = startApp();
		click(main, R.id.root_index_2);
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.company_list);
		// The list must reach five adapter rows, yet only three titles come back, because texts
		// skips rows that have no title view.
		awaitRows(list, 5);
		assertEquals(Arrays.asList("公司简介", "服务项目", "联系我们"), texts(list, R.id.title));
		// Row 1 is a row that holds a ViewPager; find digs it out of the row view, and its adapter
		// has one page.
		assertEquals(1, find(list.getAdapter().getView(1, null, list), ViewPager.class).getAdapter().getCount());
		// Position 2 is an adapter position that counts the rows without titles, so it does not
		// index the three-title list above.
		tap(list, 2);
		WebViewActivity page = next(main, WebViewActivity.class);
		final ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
		// ShadowWebView records the last loadDataWithBaseURL call, and it stays null until the
		// page has loaded its HTML.
		waitFor("the page", new Callable<Boolean>() {
			public Boolean call() {
				return web.getLastLoadDataWithBaseURL() != null;
			}
		});
		assertEquals("公司简介", ((TextView) page.findViewById(R.id.head_title_main)).getText().toString());
		// plain UTF-8 text, not a URL-encoded data: URL, in which a "#" or "%" would cut the page
		assertEquals("utf-8", web.getLastLoadDataWithBaseURL().encoding);
		String html = web.getLastLoadDataWithBaseURL().data;
		// The HTML is passed as the assertion message, so a failure prints the whole page.
		assertTrue(html, html.contains("<body><h3>汇城行</h3><p>专注商铺租售与品牌招商的信息服务平台。</p><img src=\"http://127.0.0.1:18080/img/intro/about.png\"/></body>"));
	}

	/** Waits for the error popup, then closes it as the back key does. */
	static void closeError() {
		// The screen shows its error as a PopupWindow, which Robolectric records on the
		// application's shadow.
		waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing();
			}
		});
		// Dismissing the popup directly stands in for the back key, so the next gesture reaches
		// the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
	}

	@Test
	public void brandPullsAfterFailedLoadsFillTheListAndEndTheirSpinner() throws Exception {
		MainActivity main = startApp();
		click(main, R.id.home_index_7);
		// The server goes down before the brand screen is created, so its first load fails and
		// shows the error popup.
		StubServer.stop();
		BrandMerchantsActivity brands = next(main, BrandMerchantsActivity.class);
		View refresh = brands.findViewById(R.id.vendor_refresh_view);
		closeError();
		StubServer.start();
		// With the server back up, a downward drag on the refresh view loads the first page again.
		BrowseTest.drag(refresh, 300);
		AdapterView<?> list = awaitRows(brands.findViewById(R.id.main_vendor_list), 6);
		// a failed next page ends its footer, and the next pull asks for that page again
		StubServer.stop();
		pullUp(refresh);
		closeError();
		StubServer.start();
		// The second pull, with the server up, must bring the list to exactly twelve rows; a
		// repeated page would give eighteen, and awaitRows would time out.
		pullUp(refresh);
		assertEquals(Arrays.asList("海底捞火锅", "西贝莜面村", "必胜客", "真功夫", "喜茶", "奈雪的茶", "麦当劳", "点都德", "7-ELEVEN", "优衣库", "苏宁易购",
				"丝域养发"), texts(awaitRows(list, 12), R.id.title));
	}

	@Test
	public void aCentreLeftBeforeItsLoadFailsShowsNoError() {
		MainActivity main = startApp();
		click(main, R.id.home_index_8);
		ReleaseListActivity centres = next(main, ReleaseListActivity.class);
		// Tapping a centre only records the start intent here; the activity is built by hand below
		// so that the test controls its lifecycle.
		tap(awaitRows(centres.findViewById(R.id.main_vendor_list), 6), 1);
		// The popup shown so far is kept so that any new error popup would show up as a different
		// object.
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		StubServer.stop();
		ActivityController<ShopCenterInfoActivity> centre = Robolectric
				.buildActivity(ShopCenterInfoActivity.class, shadowOf(centres).getNextStartedActivity()).create().start().resume();
		centre.get().findViewById(R.id.back_btn_main).performClick();
		// settle gives the failed load time to come back after the screen has closed.
		BrowseTest.settle(1500);
		// The same popup object means that no new error popup appeared for the screen that was
		// left.
		assertSame(shown, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void closingTheAppBeforeTheCompanyTabLoadsIsQuiet() {
		Activity first = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
		final StartActivity splash = next(first, StartActivity.class);
		final Intent[] started = new Intent[1];
		// getNextStartedActivity hands the intent over only once, so it is kept in a one-element
		// array that the anonymous Callable can write to.
		waitFor("the main screen", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(splash).getNextStartedActivity();
				return started[0] != null;
			}
		});
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
		// The tab buttons get their click listeners only after the main screen has set itself up,
		// so clicking earlier would do nothing.
		waitFor("the tabs", new Callable<Boolean>() {
			public Boolean call() {
				return main.get().findViewById(R.id.root_index_2).hasOnClickListeners();
			}
		});
		main.get().findViewById(R.id.root_index_2).performClick();
		// Pending fragment transactions run now so that the company fragment is attached and
		// starts its load before the activity is torn down.
		main.get().getSupportFragmentManager().executePendingTransactions();
		// The activity is destroyed while the company load is still on its way; the test passes as
		// long as nothing throws while the main looper settles.
		main.pause().stop().destroy();
		BrowseTest.settle(1500);
	}

	// ---- helpers ----

	static List<String> markers(AMap amap) {
		// getMapScreenMarkers lists only the markers on screen, so the titles reflect what the
		// current zoom and drill-down level shows.
		List<String> out = new ArrayList<String>();
		for (Marker m : amap.getMapScreenMarkers())
			out.add(m.getTitle());
		return out;
	}

	/** Draws the screen, as the device does; the map sets itself up and redraws its markers when drawn. */
	static void show(Activity a) {
		View root = a.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the view must already be laid out with a
		// nonzero width and height.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Four rounds of drawing, each followed by 500 ms of main-looper time, give the map two
		// seconds to set up and redraw its markers.
		for (int i = 0; i < 4; i++) {
			root.draw(new Canvas(screen));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** A finger taps the n-th marker on the map (just above its anchor, the pin's foot). */
	static void tapMarker(Activity a, AMap amap, int n) {
		// The projection turns the marker's geographic position into screen pixels, which gives
		// the point at its anchor.
		Point p = amap.getProjection().toScreenLocation(amap.getMapScreenMarkers().get(n).getPosition());
		View map = a.findViewById(R.id.basicmap);
		long t = SystemClock.uptimeMillis();
		// The touch lands 10 px above the anchor, on the pin itself rather than at its foot.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
		// The up event comes 50 ms after the down event at the same point, so the map reads the
		// pair as a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
		// The map is drawn again so that the markers of the new level become visible.
		show(a);
	}

	/** The list once it shows n rows. */
	static AdapterView<?> awaitRows(View v, final int n) {
		// The cast throws ClassCastException if the view is not an AdapterView.
		final AdapterView<?> list = (AdapterView<?>) v;
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The count must equal n exactly, so a list that passes n is never accepted, and
				// waitFor then fails.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
		return list;
	}

	static ViewGroup awaitTabs(final ViewGroup tabs) {
		waitFor("the tabs", new Callable<Boolean>() {
			public Boolean call() {
				return tabs.getChildCount() > 0;
			}
		});
		return tabs;
	}

	/** The brand list of a category page, once it shows n rows. */
	static AdapterView<?> tabList(BrandMerchantsSecondActivity second, int tab, int n) {
		// Idling first lets a tab click just made finish moving the pager.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) second.findViewById(R.id.pager);
		assertEquals(tab, pager.getCurrentItem());
		// This relies on getItem handing back the fragment already shown, because a newly created
		// fragment would have no view to search.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
		return awaitRows(page.getView().findViewById(R.id.main_vendor_list), n);
	}

	static void tap(AdapterView<?> list, int pos) {
		// A fresh row view is built with a null convertView and passed along with the adapter's
		// id, which is enough for the item-click listener.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		// Idling runs whatever the click posted, such as starting an activity or showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger scrolls to the end of the list, drags it further up and lets go; the app loads a second later. */
	static void pullUp(View refresh) {
		// The refresh view's second child is the scroll container, whose first child is its
		// content.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) refresh).getChildAt(1);
		// Scrolling by the content's full height puts the list at its end, so the upward drag
		// counts as a pull for the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=600 and then moves to y=560, 520 and so on up to 200, ten
		// moves that drag it 400 px upward.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 560; y >= 200; y -= 40)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
		// One second of looper time covers the delay before the app loads the next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The pages of the banner the screen put first in this layout. */
	static int bannerPages(View layout) {
		// The banner is taken to be the layout's first child, as the screen put it there.
		View banner = ((ViewGroup) layout).getChildAt(0);
		return find(banner, ViewPager.class).getAdapter().getCount();
	}

	static <T extends View> T find(View v, Class<T> cls) {
		// The search is depth-first in child order, returns the first view of that class, the root
		// included, and returns null when none is found.
		if (cls.isInstance(v))
			return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null)
				return t;
		}
		return null;
	}

	static List<String> texts(ViewGroup tabs) {
		List<String> out = new ArrayList<String>();
		// Each child is cast to TextView, so a tab strip holding any other kind of view throws.
		for (int i = 0; i < tabs.getChildCount(); i++)
			out.add(((TextView) tabs.getChildAt(i)).getText().toString());
		return out;
	}

	/** The texts the rows of a list show in their view id. */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		// A list without an adapter gives an empty list, and rows without the id are skipped, so
		// positions in the result can differ from adapter positions.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, list).findViewById(id);
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}
}
