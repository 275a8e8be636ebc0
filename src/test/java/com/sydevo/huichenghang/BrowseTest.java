/*
 * Drives the app's browsing screens under Robolectric against the stub server and checks the rows,
 * details, popups and started intents a user would see. Static helpers read list rows by their
 * title view, send synthetic MotionEvents for drags and taps, pick rows in the latest popup and
 * open a listing's detail. Each test starts from startApp() or rentList() and moves between
 * screens through next(), which builds each started activity from its intent. Replies from the
 * app's worker threads are posted to the main looper, so any check that depends on the server goes
 * through waitFor, which idles that looper until the condition holds or 15 seconds pass. Several
 * tests stop and restart StubServer to make loads fail.
 */
package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.sydevo.huichenghang.activity.ChooseCity;
import com.sydevo.huichenghang.activity.StoreActivity;
import com.sydevo.huichenghang.activity.StoreDetailActivity;
import com.sydevo.huichenghang.activity.StoreMapDetailActivity;
import com.sydevo.huichenghang.activity.login.LoginActivity;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.InternetUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Browsing: the home list, the city, search, the four listing lists, a listing's detail, the map. */
public class BrowseTest extends AppTest {

	/** The titles the list's rows show, top to bottom. */
	static List<String> titles(ListView list) {
		// Idling first lets rows posted by worker threads reach the list before they are read.
		// Only the list's current child views are read, not its adapter, so the result is what is
		// laid out.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.store_list_title);
			// Children without a store_list_title view, such as header views, are skipped by the
			// null check.
			if (title != null)
				t.add(title.getText().toString());
		}
		return t;
	}

	/** A finger drag of dy pixels on a pull-to-refresh view, then the second its listener waits. */
	static void drag(View pull, int dy) {
		// All events share down time t and their event times step 10 ms apart, so the gesture
		// reads as one continuous drag. The ten moves spread dy evenly: dy = -300 moves the finger
		// up 30 px per step and ends 300 px above the start. A negative dy is a pull-up that loads
		// the next page; a positive one is a pull-down that reloads.
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Advancing the looper's clock by a second lets delayed callbacks from the pull view's
		// listener run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Scrolls the list's scroll view to its end, as a user would before pulling up. */
	static void scrollToEnd(View pull) {
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the pull view's second child to be the ScrollView that holds the list. Scrolling
		// to content height minus view height puts it at the bottom, where an upward drag counts
		// as a pull-up.
		ScrollView sv = (ScrollView) ((ViewGroup) pull).getChildAt(1);
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
	}

	/** Waits until the list shows exactly these rows. */
	static void showsRows(final ListView list, String... titles) {
		// The comparison is exact and ordered, so passing no titles waits for an empty list, as
		// the no-match search test does.
		final List<String> want = Arrays.asList(titles);
		waitFor("rows " + want, () -> titles(list).equals(want));
	}

	/** Taps row pos of the list listId in the dropdown shown last. */
	static void pick(int listId, int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		// The dropdown is the latest PopupWindow. pos is an adapter position and becomes a child
		// index by subtracting the first visible position, so the row must be laid out or
		// getChildAt returns null.
		AdapterView<?> l = (AdapterView<?>) popup().findViewById(listId);
		l.getChildAt(pos - l.getFirstVisiblePosition()).performClick();
		// Idling after the tap lets the reload that the pick triggers be posted before the caller
		// starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps listing row row (0 = the first below the headers); the detail, once loaded. */
	static StoreDetailActivity openRow(Activity from, ListView list, int row) {
		// row counts from the first listing below the headers. With two header views, for example,
		// row 2 becomes position 4, the fifth child.
		int pos = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getChildAt(pos), pos, 0);
		// next() asserts that the tap started StoreDetailActivity and builds it from that intent.
		// The wait then holds until the detail's scroll view turns visible, which the
		// missing-listing test shows does not happen when the load fails.
		final StoreDetailActivity d = next(from, StoreDetailActivity.class);
		waitFor("the detail", () -> d.findViewById(R.id.store_scroll).getVisibility() == View.VISIBLE);
		return d;
	}

	/** The text a TextView shows. */
	/** The ids of the user's favourites (2) or footprints (3) as the server keeps them. */
	static List<Integer> kept(int type) throws Exception {
		// Asks the server directly instead of reading a screen. It posts page 1 with the uid kept
		// in shared preferences and the given type, then collects the id of each entry under
		// data.house. Only the first page's ids are returned.
		Context c = RuntimeEnvironment.getApplication();
		JSONArray rows = InternetUtil.post(new JSONObject().put("page", 1).put("uid", AssignShared.fetchStringShared(c, 1))
				.put("type", type), c.getString(R.string.myhouseurl)).getJSONObject("data").getJSONArray("house");
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rows.length(); i++)
			ids.add(rows.getJSONObject(i).getInt("id"));
		return ids;
	}

	/** The marker titled so on the map's screen, once the map has drawn the frames it needs. */
	static Marker marker(final Activity a, final String title) {
		// Markers exist only once the map has rendered. Each round therefore draws the whole
		// window into a throwaway bitmap and advances the looper 100 ms before scanning the
		// on-screen markers for an equal title; if titles repeat, the last match wins. found is a
		// one-element array so the lambda can write to it.
		final AMap map = ((MapView) a.findViewById(R.id.basicmap)).getMap();
		final Marker[] found = new Marker[1];
		waitFor("the marker " + title, () -> {
			View decor = a.getWindow().getDecorView();
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (Marker m : map.getMapScreenMarkers())
				if (m.getTitle().equals(title))
					found[0] = m;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void homeShowsTheCitysBannerAndRowsPagesReloadsAndOpensARow() {
		MainActivity main = startApp();
		final ListView list = (ListView) main.findViewById(R.id.main_vendor_list);
		final View pull = main.findViewById(R.id.vendor_refresh_view);
		// Home's first page holds 6 rows.
		waitFor("home rows", () -> titles(list).size() == 6);
		assertEquals(Arrays.asList("南山中心商场旺铺出租", "蛇口社区旺铺出租", "壹方城新铺", "东门服装店转让", "国贸服装店转让",
				"科技园临街商铺出售"), titles(list));
		// For this city's data the banner's point container holds 3 children.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.banner_point)).getChildCount());

		// pulling up brings 6 rows a page until Shenzhen's 28 are all there, then no more
		for (int n = 12; n <= 30; n += 6) {
			// n takes the values 12, 18, 24 and 30. The last round expects min(30, 28) = 28,
			// because only 4 rows remain after 24.
			final int want = Math.min(n, 28);
			scrollToEnd(pull);
			drag(pull, -300);
			waitFor(want + " rows", () -> titles(list).size() == want);
		}
		scrollToEnd(pull);
		drag(pull, -300);
		// One more pull past the end adds nothing and shows this toast, and the count stays at 28.
		waitFor("no more", () -> ShadowToast.showedToast("已经没有更多数据了！"));
		assertEquals(28, titles(list).size());

		// pulling down reloads the first page
		((ScrollView) ((ViewGroup) pull).getChildAt(1)).scrollTo(0, 0);
		drag(pull, 300);
		// The reload replaces the 28 rows with page 1's 6 instead of appending to them.
		waitFor("page 1 again", () -> titles(list).size() == 6);

		// a row opens its listing's detail
		StoreDetailActivity detail = openRow(main, list, 2);
		// The third listing on home passes id 116 and type 3 as intent extras, and its detail puts
		// the 总价 text in the address view.
		assertEquals(116, detail.getIntent().getIntExtra("id", 0));
		assertEquals(3, detail.getIntent().getIntExtra("type", 0));
		assertEquals("总价20万元起", text(detail, R.id.store_rent_detail_address));
	}

	@Test
	public void cityButtonChoosesAnotherCityAndHomeReloadsItsRows() {
		MainActivity main = startApp();
		final ListView list = (ListView) main.findViewById(R.id.main_vendor_list);
		waitFor("home rows", () -> titles(list).size() == 6);
		click(main, R.id.main_city);
		// ChooseCity is started for a result with request code 6. Robolectric does not run it, so
		// the test builds it from that intent.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(6, started.requestCode);
		ChooseCity choose = Robolectric.buildActivity(ChooseCity.class, started.intent).setup().get();
		ListView cities = (ListView) choose.findViewById(R.id.choose_city_listview);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("深圳", ((TextView) cities.getChildAt(0).findViewById(R.id.choose_opened_city)).getText().toString());
		assertEquals("广州", ((TextView) cities.getChildAt(1).findViewById(R.id.choose_opened_city)).getText().toString());
		// Tapping the second city finishes the picker. Its result code and intent are then handed
		// to main through receiveResult, as the system would deliver them.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertTrue(choose.isFinishing());
		shadowOf(main).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("广州", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
		// The city label changes at once, but the rows come from a new server load, so the wait
		// looks for a Guangzhou title.
		waitFor("Guangzhou's rows", () -> titles(list).contains("北京路美发店转让"));
		assertEquals(Arrays.asList("北京路美发店转让", "北京路带租约商铺出售", "卓越世纪新铺", "江南西社区商铺出售", "珠江新城服装店转让",
				"万象汇新铺"), titles(list));
	}

	@Test
	public void homeSearchOpensTheListOfTheTypeWithTheMatchingRows() {
		MainActivity main = startApp();
		((Spinner) main.findViewById(R.id.main_spinner)).setSelection(3);
		type(main, R.id.main_input_search, "国贸");
		click(main, R.id.main_search);
		StoreActivity store = next(main, StoreActivity.class);
		final ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
		waitFor("the matches", () -> titles(list).size() > 0);
		assertEquals("二手铺", ((TextView) store.findViewById(R.id.head_title)).getText().toString());
		assertEquals("国贸", ((TextView) store.findViewById(R.id.head_search)).getText().toString());
		// Only matching rows are listed, and two of them share a title.
		assertEquals(Arrays.asList("国贸社区商铺出售", "国贸临街商铺出售", "国贸临街商铺出售"), titles(list));
	}

	@Test
	public void theFourShortcutsOpenPagedListsWhoseFilterBarNarrowsTheRows() {
		MainActivity main = startApp();
		// The four arrays are parallel: index t gives each shortcut's expected header title and
		// first row.
		String[] names = { "商铺出租", "店家转让", "新铺", "二手铺" };
		int[] shortcuts = { R.id.home_index_1, R.id.home_index_2, R.id.home_index_3, R.id.home_index_4 };
		String[] firsts = { "南山中心商场旺铺出租", "东门服装店转让", "壹方城新铺", "科技园临街商铺出售" };
		StoreActivity store = null, rent = null;
		for (int t = 0; t < 4; t++) {
			click(main, shortcuts[t]);
			store = next(main, StoreActivity.class);
			final ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
			waitFor(names[t] + " rows", () -> titles(list).size() == 6);
			assertEquals(names[t], ((TextView) store.findViewById(R.id.head_title)).getText().toString());
			assertEquals(firsts[t], titles(list).get(0));
			View pull = store.findViewById(R.id.vendor_refresh_view);
			scrollToEnd(pull);
			drag(pull, -300);
			// Each list's page 2 adds a single row, which brings it to 7.
			waitFor(names[t] + " page 2", () -> titles(list).size() == 7);
			// The first list, 商铺出租, is kept for the filter checks because later rounds overwrite
			// store.
			if (t == 0)
				rent = store;
		}
		store = rent;
		final ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
		// more: sort by price, low to high
		click(store, R.id.store_rent_index4_bg);
		// Row 1 of the price grid in the more dropdown applies at once and reorders the rows by
		// price, ascending.
		pick(R.id.more_price_gridview, 1);
		showsRows(list, "布吉商场旺铺出租", "布吉商场旺铺出租", "国贸写字楼底商旺铺出租", "蛇口社区旺铺出租", "东门临街旺铺出租", "南山中心商场旺铺出租");
		// more: the label 带阁楼
		click(store, R.id.store_rent_index4_bg);
		// A label pick is only selected in the grid. The filter applies when button_more is
		// pressed, and it narrows the sorted rows to four.
		pick(R.id.more_label_gridview, 5);
		popup().findViewById(R.id.button_more).performClick();
		showsRows(list, "布吉商场旺铺出租", "布吉商场旺铺出租", "国贸写字楼底商旺铺出租", "蛇口社区旺铺出租");
		// price 1~2万
		click(store, R.id.store_rent_index3_bg);
		// The price pick stacks on the sort and the label, which leaves three rows.
		pick(R.id.navigation_drop_list, 2);
		showsRows(list, "布吉商场旺铺出租", "国贸写字楼底商旺铺出租", "蛇口社区旺铺出租");
		// metro line 1, any station
		click(store, R.id.store_rent_index1_bg);
		// The metro tab fills list1 with lines. Line row 1 with station row 0 leaves one row.
		popup().findViewById(R.id.navigation_drop_underline).performClick();
		pick(R.id.navigation_drop_list1, 1);
		pick(R.id.navigation_drop_list2, 0);
		showsRows(list, "布吉商场旺铺出租");
		// district 罗湖区, any business area
		click(store, R.id.store_rent_index1_bg);
		// Switching to the area tab replaces the metro pick instead of adding to it: 国贸写字楼底商旺铺出租
		// comes back although the metro pick had excluded it.
		popup().findViewById(R.id.navigation_drop_area).performClick();
		pick(R.id.navigation_drop_list1, 3);
		pick(R.id.navigation_drop_list2, 0);
		showsRows(list, "国贸写字楼底商旺铺出租");
	}

	@Test
	public void detailShowsEachTypeCollectsRecordsTheViewCallsTextsAndGatesTheCoupon() throws Exception {
		MainActivity main = startApp();
		final ListView list = (ListView) main.findViewById(R.id.main_vendor_list);
		waitFor("home rows", () -> titles(list).size() == 6);
		Context app = RuntimeEnvironment.getApplication();

		// rent, logged out: fields and labels; collect and uncollect on the phone; the view kept there
		StoreDetailActivity d = openRow(main, list, 0);
		assertEquals("南山中心商场旺铺出租", text(d, R.id.store_rent_detail_address));
		assertEquals("租金：2.64万/月", text(d, R.id.store_rent_detail_money));
		assertEquals("深圳南山区南山中心", text(d, R.id.businessCircle_detail));
		assertEquals("地铁口", text(d, R.id.store_detail_label1));
		assertEquals(View.GONE, d.findViewById(R.id.store_detail_label2).getVisibility());
		// Opening the detail while logged out stores a footprint time for id 104 in local
		// preferences, and a non-empty value means it was recorded.
		assertTrue(!AssignShared.getFootprintTime(app, 104).equals(""));
		// While logged out, each tap changes the label and the stored collection by the time
		// click() has idled the looper, so no wait is needed.
		click(d, R.id.collection_btn);
		assertEquals("已收藏", text(d, R.id.collection_text));
		assertTrue(Arrays.asList(AssignShared.getCollection(app)).contains("104"));
		click(d, R.id.collection_btn);
		assertEquals("收藏", text(d, R.id.collection_text));
		assertTrue(!Arrays.asList(AssignShared.getCollection(app)).contains("104"));
		// the talk popup dials the broker; the watch-house popup texts him
		click(d, R.id.talk);
		popup().findViewById(R.id.popup_talk).performClick();
		// getNextStartedActivity consumes each intent it returns, so the later read sees only the
		// SMS intent.
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-8610-2129", call.getDataString());
		click(d, R.id.watchHouse);
		popup().findViewById(R.id.popup_information).performClick();
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:0755-8610-2129", sms.getDataString());

		// transfer and second-hand: their own fields
		d = openRow(main, list, 3);
		assertEquals("东门服装店转让", text(d, R.id.store_rent_detail_address));
		assertEquals("150000元", text(d, R.id.turnaround_detail));
		assertEquals("客流稳定", text(d, R.id.store_detail_label2));
		d = openRow(main, list, 5);
		assertEquals("总价：288万/套", text(d, R.id.store_rent_detail_money));
		assertEquals("单价：48000元/m²", text(d, R.id.store_unitprice));
		assertEquals("9000元", text(d, R.id.history_detail));

		// new shop: its coupon waits for the login, then opens
		d = openRow(main, list, 2);
		assertEquals("总价20万元起", text(d, R.id.store_rent_detail_address));
		assertEquals("我要咨询：0755-8610-3116", text(d, R.id.new_consult_text));
		assertEquals("社区商业", text(d, R.id.store_detail_label3));
		click(d, R.id.coupon);
		// While logged out, the coupon button starts LoginActivity for a result with request code
		// 9 instead of showing the coupon.
		ShadowActivity.IntentForResult gate = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(9, gate.requestCode);
		assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
		logIn();
		// logIn uses its own login screen and waits for it to finish. The test then delivers
		// result code 6 to the detail, and the coupon popup appears.
		shadowOf(d).receiveResult(gate.intent, 6, null);
		assertNotNull(popup().findViewById(R.id.view_coupon));

		// logged in: the server knows the listing is collected, toggles it, and records the view
		final StoreDetailActivity shown = openRow(main, list, 2);
		assertEquals("已收藏", text(shown, R.id.collection_text));
		click(shown, R.id.collection_btn);
		waitFor("uncollected", () -> "收藏".equals(text(shown, R.id.collection_text)));
		// After the uncollect only 103 is left on the server, and collecting again puts 116 first.
		assertEquals(Arrays.asList(103), kept(2));
		click(shown, R.id.collection_btn);
		waitFor("collected", () -> "已收藏".equals(text(shown, R.id.collection_text)));
		assertEquals(Arrays.asList(116, 103), kept(2));
		// The footprint is recorded in the background, so it is polled instead of asserted once.
		waitFor("the footprint", () -> kept(3).contains(116));
	}

	/** The app's start, then 商铺出租 from the home shortcuts, once its first page is there. */
	private static StoreActivity rentList() {
		MainActivity main = startApp();
		click(main, R.id.home_index_1);
		StoreActivity store = next(main, StoreActivity.class);
		final ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
		waitFor("rows", () -> titles(list).size() == 6);
		return store;
	}

	@Test
	public void mapButtonShowsTheMarkersWhoseLeafOpensThePanelOfRows() {
		StoreActivity store = rentList();
		ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
		click(store, R.id.location_btn);
		StoreMapDetailActivity map = next(store, StoreMapDetailActivity.class);
		// The map screen takes its header title from the list that opened it.
		assertEquals("商铺出租", text(map, R.id.head_title));
		// district, then business area: each zooms in to the next level's markers
		map.onMarkerClick(marker(map, "宝安区"));
		map.onMarkerClick(marker(map, "保安中心区"));
		// District and area markers only zoom in, and the detail panel stays hidden until a
		// community marker is clicked.
		assertEquals(View.GONE, map.findViewById(R.id.map_detail_content).getVisibility());
		map.onMarkerClick(marker(map, "仙湖花园"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_detail_content).getVisibility());
		assertEquals("仙湖花园", text(map, R.id.map_detail_title));
		assertEquals("在售3套房源", text(map, R.id.map_detail_sale));
		ListView rows = (ListView) map.findViewById(R.id.map_detail_list);
		// The panel's adapter has 3 rows, matching the 在售3套 text.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("这里是测试的文字二", titles(rows).get(1));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		final StoreDetailActivity detail = next(map, StoreDetailActivity.class);
		// The detail from the map carries the list's title and type 1.
		assertEquals("商铺出租", detail.getIntent().getStringExtra("title"));
		assertEquals(1, detail.getIntent().getIntExtra("type", 0));
		waitFor("the listing", () -> detail.findViewById(R.id.store_scroll).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theListsOwnSearchShowsTheMatchesAndSaysSoWhenNothingMatches() {
		StoreActivity store = rentList();
		ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
		// The first tap reveals the search field and the second runs the query.
		click(store, R.id.search_btn);
		assertEquals(View.VISIBLE, store.findViewById(R.id.head_search).getVisibility());
		type(store, R.id.head_search, "布吉");
		click(store, R.id.search_btn);
		showsRows(list, "布吉写字楼底商旺铺出租", "布吉商场旺铺出租", "布吉商场旺铺出租");
		type(store, R.id.head_search, "前海");
		click(store, R.id.search_btn);
		// An empty wait means the rows are cleared, and the no-match toast has been shown.
		showsRows(list);
		assertTrue(ShadowToast.showedToast("很抱歉，没有找到符合您条件的商铺！"));
	}

	@Test
	public void aDetailTheServerLacksShowsTheErrorWhoseButtonClosesIt() {
		// Id 9999 is absent from the server's data. The intent carries the same extras a list row
		// would pass.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
				.putExtra("title", "商铺出租").putExtra("type", 1).putExtra("id", 9999);
		final StoreDetailActivity d = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		// The failure appears as a PopupWindow, not a toast. The scroll view stays GONE, and
		// tapping relative1 finishes the screen.
		waitFor("the error", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals("网络异常，请稍后重试！", ((TextView) popup().findViewById(R.id.info)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.store_scroll).getVisibility());
		popup().findViewById(R.id.relative1).performClick();
		assertTrue(d.isFinishing());
	}

	/** Runs the main looper for ms milliseconds, as the app's threads post to it. */
	static void settle(int ms) {
		// The condition depends only on the clock, so waitFor keeps idling the looper every 20 ms
		// for ms milliseconds and lets late callbacks run. Because waitFor stops at 15 seconds, ms
		// above 15000 fails.
		final long end = System.currentTimeMillis() + ms;
		waitFor("a while", () -> System.currentTimeMillis() >= end);
	}

	@Test
	public void aFailedPullOnHomeEndsItsSpinnerAndTheNextPullBringsThatPage() throws Exception {
		MainActivity main = startApp();
		final ListView list = (ListView) main.findViewById(R.id.main_vendor_list);
		View pull = main.findViewById(R.id.vendor_refresh_view);
		waitFor("home rows", () -> titles(list).size() == 6);
		// With the server stopped, the page-2 request fails. The test waits for the loading dialog
		// to be hidden, which shows that the failed load ended it.
		StubServer.stop();
		scrollToEnd(pull);
		drag(pull, -300);
		waitFor("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The server restarts from its data file. The next pull must fetch page 2, not page 3, so
		// the failed pull did not advance the page: row 7 is page 2's first row.
		StubServer.start();
		scrollToEnd(pull);
		drag(pull, -300);
		waitFor("page 2", () -> titles(list).size() == 12);
		assertEquals("宝安中心美发店转让", titles(list).get(6));
	}

	@Test
	public void aTapOnTheShortcutPanelOutsideItsButtonsOpensNothing() {
		MainActivity main = startApp();
		final ListView list = (ListView) main.findViewById(R.id.main_vendor_list);
		waitFor("home rows", () -> titles(list).size() == 6);
		// row 0 is the banner, row 1 the shortcut panel; its padding holds no button
		View panel = list.getChildAt(1);
		// Two pixels inside the panel's top-left corner is padding, where no button lies.
		touch(list, panel.getLeft() + 2, panel.getTop() + 2);
		assertNull(shadowOf(main).getNextStartedActivity());
		// its buttons still take a tap
		int[] button = new int[2], at = new int[2];
		// getLocationInWindow gives window coordinates. Subtracting the list's position gives a
		// point in the list's own frame, which its dispatchTouchEvent expects, and +10 moves that
		// point inside the button.
		panel.findViewById(R.id.home_index_1).getLocationInWindow(button);
		list.getLocationInWindow(at);
		touch(list, button[0] - at[0] + 10, button[1] - at[1] + 10);
		assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A finger's tap at x, y on the view, and the second that follows. */
	static void touch(View v, float x, float y) {
		// Down and up come 50 ms apart at the same point, which makes a tap. Idling a second then
		// lets delayed click handling run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** 区域, then the district in row row of the first list and 不限 of the second. */
	private static void district(StoreActivity store, int row) {
		click(store, R.id.store_rent_index1_bg);
		popup().findViewById(R.id.navigation_drop_area).performClick();
		pick(R.id.navigation_drop_list1, row);
		pick(R.id.navigation_drop_list2, 0);
	}

	@Test
	public void nearbyOrAMetroPickDropsTheDistrictPickedBefore() {
		StoreActivity store = rentList();
		ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
		// A snapshot of the unfiltered first page, taken before any filter.
		String[] all = titles(list).toArray(new String[0]);
		String[] luohu = { "国贸写字楼底商旺铺出租", "东门临街旺铺出租" };
		district(store, 3);
		showsRows(list, luohu);
		click(store, R.id.store_rent_index1_bg);
		// The nearby tab drops the district, so every row returns.
		popup().findViewById(R.id.navigation_drop_nearby).performClick();
		showsRows(list, all);
		// the metro menu's first row, with no line picked first
		district(store, 3);
		showsRows(list, luohu);
		click(store, R.id.store_rent_index1_bg);
		popup().findViewById(R.id.navigation_drop_underline).performClick();
		// Picking the metro menu's first row without choosing a line first also drops the
		// district.
		pick(R.id.navigation_drop_list2, 0);
		showsRows(list, all);
	}

	@Test
	public void theLocationTabOfAListWhoseFirstLoadFailedOpensNothing() {
		MainActivity main = startApp();
		click(main, R.id.home_index_1);
		// The server stops after the tap but before the list is built, so the list's first load
		// fails.
		StubServer.stop();
		StoreActivity store = next(main, StoreActivity.class);
		waitFor("the error", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		// the back key closes the error
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(store, R.id.store_rent_index1_bg);
		// With no data, the location tab opens nothing, and the latest popup is still the
		// dismissed error.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aFailedPullOnAListEndsItsSpinnerAndTheNextPullBringsThatPage() throws Exception {
		StoreActivity store = rentList();
		final ListView list = (ListView) store.findViewById(R.id.main_vendor_list);
		View pull = store.findViewById(R.id.vendor_refresh_view);
		// The server stops after the first page has loaded, so only the pull's request fails.
		StubServer.stop();
		scrollToEnd(pull);
		drag(pull, -300);
		MerchantsTest.closeError();
		StubServer.start();
		scrollToEnd(pull);
		drag(pull, -300);
		// Page 2 then adds one row, 7 in all, so the failed pull did not use up a page.
		waitFor("page 2", () -> titles(list).size() == 7);
	}

	@Test
	public void leavingAListBeforeItsFirstPageComesIsQuiet() {
		MainActivity main = startApp();
		click(main, R.id.home_index_1);
		// The list is built with create, start and resume but never made visible, and back is
		// tapped before its first page can arrive. The controller then pauses, stops and destroys
		// it, and settle lets the late reply land on the destroyed screen; the test passes if
		// nothing throws.
		ActivityController<StoreActivity> c = Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity())
				.create().start().resume();
		c.get().findViewById(R.id.back_btn).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		settle(1500);
	}
}
