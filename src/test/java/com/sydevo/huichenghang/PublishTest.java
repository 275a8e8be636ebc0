/*
 * Robolectric tests fill and submit the five publishing forms on the Release tab and from the VIP
 * fast-service screen, then check the JSON objects that Publishing.latest() and
 * Publishing.purchases return; other tests open the user's own listings, change their status, edit
 * one, and list favourites and footprints. Photo picking runs end to end: addPhoto writes a PNG
 * into a temporary directory and answers the form's ACTION_PICK with a content Uri, and the
 * Gallery provider, registered under the media authority, maps that Uri back to the file's path.
 * Form rows are addressed by their include id and then the inner input or picker view, because
 * every row reuses the same inner ids.
 */
package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.huichenghang.activity.ReleaseActivity;
import com.sydevo.huichenghang.activity.ReleaseSucActivity;
import com.sydevo.huichenghang.activity.VipFastServiceActivity;
import com.sydevo.huichenghang.activity.person.CollectActivity;
import com.sydevo.huichenghang.activity.person.ReleaseDetailActivity;
import com.sydevo.huichenghang.activity.person.ReleaseEditActivity;
import com.sydevo.huichenghang.activity.person.ReleaseListActivity;
import com.sydevo.huichenghang.activity.vipservice.VipServiceActivity;
import com.sydevo.huichenghang.util.AssignShared;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.Publishing;

/** Publishing (the five forms, the success page) and the user's own listings, favourites and footprints. */
public class PublishTest extends AppTest {

	/** The phone's gallery, played by the test: each picked Uri's DATA column names a PNG the test made;
	 *  an image named "cloud…" is kept only online and has no file path. */
	public static class Gallery extends ContentProvider {
		static File dir;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has a single DATA column and a single row, which is all a DATA lookup of
			// the picked Uri needs.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			String name = uri.getLastPathSegment();
			// The Uri's last segment is the name addPhoto used, so name.png leads to the file it
			// wrote; names starting with cloud get a null path.
			c.addRow(new Object[] { name.startsWith("cloud") ? null : new File(dir, name + ".png").getPath() });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri reports image/png, whatever it names.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing is written: insert returns null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void gallery() throws Exception {
		// A new temporary directory for each test keeps photo names from earlier tests from
		// colliding.
		Gallery.dir = Files.createTempDirectory("gallery").toFile();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Width of the photos the test takes: one size for all, as the image loader's memory cache outlives a
	 *  test while the server numbers its uploads anew after each reset. */
	static final int PHOTO = 40;

	/** Taps the add-photo slot and answers the form's ACTION_PICK with a new PNG. */
	static void addPhoto(Activity host, View form, int slot, String name) throws Exception {
		// The picture is PHOTO pixels wide and 30 high, and a new BufferedImage is all zeros, so
		// it is black.
		ImageIO.write(new BufferedImage(PHOTO, 30, BufferedImage.TYPE_INT_RGB), "png", new File(Gallery.dir, name + ".png"));
		form.findViewById(slot).performClick();
		// The slot's click must have started an activity for result, and the test answers that
		// request instead of a gallery app.
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result carries a Uri whose last segment is the file name, and Gallery.query turns
		// that back into the PNG's path.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + name)));
	}

	/**
	 * The row is found first because the rows share their input ids.
	 */
	static void fill(View form, int row, int input, String text) {
		((EditText) form.findViewById(row).findViewById(input)).setText(text);
	}

	static String shown(View form, int row) {
		// Picker rows show their choice in the R.id.select text view.
		return ((TextView) form.findViewById(row).findViewById(R.id.select)).getText().toString();
	}

	@Test
	public void aPhotoWithoutAFileIsLeftOutAndAPickIntoAFilledSlotReplacesItsPhoto() throws Exception {
		final MainActivity main = releaseTab();
		int[] slots = { R.id.add_1, R.id.add_2, R.id.add_3, R.id.add_4, R.id.add_5 };
		View form = null;
		// The tabs run from 2 down to 0, so the rent form on tab 0 is the one left filled for
		// publishing.
		for (int tab = 2; tab >= 0; tab--) { // second-hand, transfer, rent
			tab(main, tab);
			form = main.findViewById(R.id.store_framelayout);
			// The cloud photo has no file path, so no delete button appears for slot 1.
			addPhoto(main, form, R.id.add_1, "cloud" + tab);
			assertEquals(View.GONE, form.findViewById(R.id.del_1).getVisibility());
			for (int i = 0; i < slots.length; i++)
				addPhoto(main, form, slots[i], "shop" + tab + i);
			// Picking into the filled slot 3 replaces its photo, so five photos stay and the fifth
			// delete button is still visible.
			addPhoto(main, form, R.id.add_3, "again" + tab);
			assertEquals(View.VISIBLE, form.findViewById(R.id.del_5).getVisibility());
		}
		fillShop(form, "科技园五图旺铺");
		fill(form, R.id.include4_2, R.id.input, "12000");
		pick(form, R.id.include_4, "临街");
		publish(main, form);
		// Five images arrive: the cloud photo was left out and the replaced one counted once.
		assertEquals(5, Publishing.latest().getJSONArray("images").length());
	}

	/** 首页 → VIP快速服务 → a category → 了解详情: the publishing screen it opens, its form built. */
	static ActivityController<ReleaseActivity> fastServiceForm(VipFastServiceActivity fast, int category) {
		click(fast, category);
		click(fast, R.id.vip_fast_detail_btn);
		// The screen is built from the recorded intent so that leave can destroy it while a reply
		// is on its way.
		final ActivityController<ReleaseActivity> c = Robolectric
				.buildActivity(ReleaseActivity.class, shadowOf(fast).getNextStartedActivity()).setup();
		// The form is inflated asynchronously, and its submit button appears last.
		waitFor("the form", () -> c.get().findViewById(R.id.store_framelayout).findViewById(R.id.btn_1) != null);
		return c;
	}

	/** Leaves the screen (back) and lets the main thread run a second, so a reply on its way arrives. */
	static void leave(ActivityController<ReleaseActivity> c) throws Exception {
		c.pause().stop().destroy();
		// Fifty rounds of idling plus 20 ms of sleep give about a second of wall time for a
		// background reply to post and run.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A destroyed screen must not start another one, such as the success page, when its reply
		// arrives.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	static boolean published(String title) {
		// latest can be null before anything has been published, so it is checked first.
		return Publishing.latest() != null && title.equals(Publishing.latest().optString("name"));
	}

	/** Publishes the form and leaves its screen once the server has the request, before the reply. */
	static void publishAndLeave(ActivityController<ReleaseActivity> c, Callable<Boolean> received) throws Exception {
		c.get().findViewById(R.id.store_framelayout).findViewById(R.id.btn_1).performClick();
		// The poll lasts up to 15 seconds of wall time, checking every 10 ms whether the server
		// has the request.
		for (long end = System.currentTimeMillis() + 15000; !received.call() && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		assertTrue("the server got the request", received.call());
		leave(c);
	}

	/** Fills the rows the 求租 and 求购 forms require (district, metro, area, price, contact). */
	static void fillSeek(View form) {
		// District then area, and line then station, are each picked in one popup, in the same two
		// steps as pick performs.
		pick(form, R.id.include_1, "福田区", "华强北");
		pick(form, R.id.include_2, "1号线", "华强路");
		// Each range row takes its lower value in input and its upper value in input2.
		fill(form, R.id.include3_1, R.id.input, "50");
		fill(form, R.id.include3_1, R.id.input2, "120");
		fill(form, R.id.include3_2, R.id.input, "8000");
		fill(form, R.id.include3_2, R.id.input2, "15000");
		fill(form, R.id.include4_2, R.id.input, "李女士");
		fill(form, R.id.include4_3, R.id.input, "13900139000");
	}

	@Test
	public void leavingThePublishScreenBeforeTheReplyArrivesCrashesNothing() throws Exception {
		logIn();
		MainActivity main = startApp();
		// The button with id women opens the fast-service screen.
		click(main, R.id.women);
		VipFastServiceActivity fast = next(main, VipFastServiceActivity.class);
		click(fast, R.id.vip_fast_btn_4);
		click(fast, R.id.vip_fast_detail_btn);
		// This first screen is left while its form is still loading, before anything has been
		// filled in.
		leave(Robolectric.buildActivity(ReleaseActivity.class, shadowOf(fast).getNextStartedActivity()).create().start().resume());

		ActivityController<ReleaseActivity> c = fastServiceForm(fast, R.id.vip_fast_btn_4);
		View form = c.get().findViewById(R.id.store_framelayout);
		fillSeek(form);
		pick(form, R.id.include_3, "零售", "服装鞋帽");
		// The seek-to-rent form is counted in Publishing.purchases, so its arrival is the list
		// reaching one entry.
		publishAndLeave(c, () -> Publishing.purchases.size() == 1);

		c = fastServiceForm(fast, R.id.vip_fast_btn_5);
		fillSeek(c.get().findViewById(R.id.store_framelayout));
		publishAndLeave(c, () -> Publishing.purchases.size() == 2);

		c = fastServiceForm(fast, R.id.vip_fast_btn_6);
		form = c.get().findViewById(R.id.store_framelayout);
		fillShop(form, "华强北临街旺铺");
		fill(form, R.id.include4_2, R.id.input, "9000");
		pick(form, R.id.include_4, "临街");
		// The shop forms are checked through the latest publish's name instead.
		publishAndLeave(c, () -> published("华强北临街旺铺"));

		c = fastServiceForm(fast, R.id.vip_fast_btn_7);
		form = c.get().findViewById(R.id.store_framelayout);
		fillShop(form, "华强北餐饮店转让");
		fill(form, R.id.include4_2, R.id.input, "9000");
		fill(form, R.id.include4_11, R.id.input, "50000");
		pick(form, R.id.include_4, "空转");
		publishAndLeave(c, () -> published("华强北餐饮店转让"));
	}

	/** The rows the open picker lists. */
	static List<String> choices() {
		// Each row's text comes from a freshly built row view at that position.
		ListView list = (ListView) popup().findViewById(R.id.main_vendor_list);
		List<String> names = new ArrayList<String>();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			names.add(((TextView) a.getView(i, null, list).findViewById(R.id.match_dialog_list_item_text)).getText().toString());
		return names;
	}

	/** Opens the form row's picker and taps the named rows in turn (a district, then its area; or labels). */
	static void pick(View form, int row, String... names) {
		form.findViewById(row).performClick();
		ListView list = (ListView) popup().findViewById(R.id.main_vendor_list);
		for (String name : names) {
			// The choices are read again for each name, because tapping a district replaces the
			// list with its areas.
			int i = choices().indexOf(name);
			assertTrue(name + " not in " + choices(), i >= 0);
			// The click goes to the row's inner R.id.linear view, where the selection listener
			// sits.
			list.getAdapter().getView(i, null, list).findViewById(R.id.linear).performClick();
		}
	}

	static void tab(MainActivity main, int index) {
		ViewGroup segments = (ViewGroup) main.findViewById(R.id.segmentView);
		// Segments are found by an Integer tag equal to the tab index, not by their position.
		for (int i = 0; i < segments.getChildCount(); i++)
			if (Integer.valueOf(index).equals(segments.getChildAt(i).getTag()))
				segments.getChildAt(i).performClick();
		// Switching tabs inflates a new form, so the helper waits until its submit button exists.
		waitFor("the form", () -> main.findViewById(R.id.store_framelayout).findViewById(R.id.btn_1) != null);
	}

	/** Logged in, the Release tab shows the rent form. */
	static MainActivity releaseTab() {
		MainActivity main = startApp();
		logIn();
		click(main, R.id.root_index_4);
		// The frame can exist before the form is inflated into it, so both lookups are needed.
		waitFor("the publish form", () -> main.findViewById(R.id.store_framelayout) != null
				&& main.findViewById(R.id.store_framelayout).findViewById(R.id.btn_1) != null);
		return main;
	}

	/** The rows the three shop forms share, filled in. */
	static void fillShop(View form, String title) {
		pick(form, R.id.include_1, "南山区", "科技园");
		fill(form, R.id.include9_1, R.id.input, "科苑路");
		fill(form, R.id.include9_1, R.id.input2, "A栋");
		fill(form, R.id.include9_1, R.id.input3, "1层101");
		fill(form, R.id.include2_1, R.id.input, title);
		fill(form, R.id.include4_1, R.id.input, "科技园广场");
		fill(form, R.id.include5_1, R.id.input, "80");
		fill(form, R.id.include5_1, R.id.input2, "60");
		fill(form, R.id.include4_4, R.id.input, "张先生");
		// The gender row is a picker, while its neighbours are text inputs.
		pick(form, R.id.include_5, "男");
		fill(form, R.id.include4_5, R.id.input, "13800138000");
	}

	static ReleaseSucActivity publish(MainActivity main, View form) {
		// awaitNext waits for the success screen that a valid submit starts.
		form.findViewById(R.id.btn_1).performClick();
		return awaitNext(main, ReleaseSucActivity.class);
	}

	@Test
	public void publishesAShopForRentATransferAndASecondHandShop() throws Exception {
		final MainActivity main = releaseTab();
		View form = main.findViewById(R.id.store_framelayout);
		// Submitting an empty form fails its first check, on the district.
		form.findViewById(R.id.btn_1).performClick();
		assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());

		// Each picker is opened only to read its choices; the picks below reopen them.
		form.findViewById(R.id.include_1).performClick();
		assertEquals(Arrays.asList("南山区", "福田区", "罗湖区", "宝安区", "龙岗区"), choices());
		form.findViewById(R.id.include_2).performClick();
		assertEquals(Arrays.asList("1号线", "2号线", "3号线"), choices());
		form.findViewById(R.id.include_3).performClick();
		assertEquals("[餐饮, 零售, 美容美发, 教育培训, 休闲娱乐, 生活服务, 酒店住宿, 汽车服务, 医疗健康]", choices().toString());
		form.findViewById(R.id.include_4).performClick();
		assertEquals("[临街, 可餐饮, 有燃气, 地铁口, 人流量大, 带阁楼]", choices().toString());
		fillShop(form, "科技园临街旺铺");
		pick(form, R.id.include_2, "2号线", "科苑");
		pick(form, R.id.include_3, "餐饮", "中餐");
		// 临街 and 地铁口 sit at positions 1 and 4 of the label choices, counting from 1, which matches
		// the label array [1,4] asserted below.
		pick(form, R.id.include_4, "临街", "地铁口");
		assertEquals("南山区    科技园", shown(form, R.id.include_1));
		fill(form, R.id.include4_2, R.id.input, "12000");
		addPhoto(main, form, R.id.add_1, "front");
		addPhoto(main, form, R.id.add_2, "inside");
		addPhoto(main, form, R.id.add_11, "licence");
		publish(main, form);
		JSONObject rent = Publishing.latest();
		assertEquals("科技园临街旺铺", rent.getString("name"));
		assertEquals(1, rent.getInt("house_type"));
		assertEquals(1102, rent.getInt("businessid"));
		assertEquals(5203, rent.getInt("metro_station"));
		assertEquals("[1,4]", rent.getJSONArray("label").toString());
		// Only the two shop photos count as images; the licence photo taken through add_11 is sent
		// separately, as real_image.
		assertEquals(2, rent.getJSONArray("images").length());
		assertTrue(rent.getString("real_image").startsWith("http"));

		tab(main, 1);
		form = main.findViewById(R.id.store_framelayout);
		fillShop(form, "科技园餐饮店转让");
		fill(form, R.id.include4_2, R.id.input, "9000");
		pick(form, R.id.include_4, "带设备");
		// The transfer form needs a transfer fee, so this submit stops at that check.
		form.findViewById(R.id.btn_1).performClick();
		assertEquals("请输入转手费", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.include4_11, R.id.input, "50000");
		addPhoto(main, form, R.id.add_1, "shop");
		publish(main, form);
		assertEquals(50000, Publishing.latest().getInt("transfer_fee"));
		assertEquals(1, Publishing.latest().getJSONArray("images").length());
		assertEquals(2, Publishing.latest().getInt("house_type"));

		tab(main, 2);
		form = main.findViewById(R.id.store_framelayout);
		fillShop(form, "科技园商铺出售");
		fill(form, R.id.include5_2, R.id.input, "3000000");
		// The second-hand form takes a total price in input and a unit price in input2 of the same
		// row.
		fill(form, R.id.include5_2, R.id.input2, "37500");
		pick(form, R.id.include_4, "产权清晰");
		publish(main, form);
		assertEquals(4, Publishing.latest().getInt("house_type"));
		assertEquals(3000000, Publishing.latest().getInt("price"));
		assertEquals(37500, Publishing.latest().getInt("unitprice_second"));
	}

	@Test
	public void theLabelPickerTicksAtMostFour() {
		View form = releaseTab().findViewById(R.id.store_framelayout);
		// The fifth label is refused with a toast, leaving the first four ticked.
		pick(form, R.id.include_4, "临街", "可餐饮", "有燃气", "地铁口", "人流量大");
		assertEquals("最多选择4个标签", ShadowToast.getTextOfLatestToast());
		// Tapping a ticked label unticks it, which leaves three of the four.
		pick(form, R.id.include_4, "可餐饮");
		assertEquals("临街  有燃气  地铁口", shown(form, R.id.include_4).trim());
	}

	@Test
	public void seeksToRentAndToBuy() {
		final MainActivity main = releaseTab();
		tab(main, 3);
		View form = main.findViewById(R.id.store_framelayout);
		pick(form, R.id.include_1, "福田区", "华强北");
		// With only the district filled in, validation stops at the metro row.
		form.findViewById(R.id.btn_1).performClick();
		assertEquals("请选择地铁", ShadowToast.getTextOfLatestToast());
		fillSeek(form);
		pick(form, R.id.include_3, "零售", "服装鞋帽");
		fill(form, R.id.include4_1, R.id.input, "优衣库");
		// 临街 and 人流量大 are choices 1 and 5, hence the label string 1,5 below.
		pick(form, R.id.include_4, "临街", "人流量大");
		ReleaseSucActivity done = publish(main, form);
		// After a seek-to-rent the success page's btn_2 is disabled.
		assertTrue(!done.findViewById(R.id.btn_2).isEnabled());

		tab(main, 4);
		form = main.findViewById(R.id.store_framelayout);
		pick(form, R.id.include_1, "罗湖区", "国贸");
		pick(form, R.id.include_2, "1号线", "国贸");
		fill(form, R.id.include3_1, R.id.input, "30");
		fill(form, R.id.include3_1, R.id.input2, "60");
		fill(form, R.id.include3_2, R.id.input, "200");
		fill(form, R.id.include3_2, R.id.input2, "400");
		fill(form, R.id.include4_2, R.id.input, "李女士");
		fill(form, R.id.include4_3, R.id.input, "13900139000");
		publish(main, form);

		assertEquals(2, Publishing.purchases.size());
		JSONObject rent = Publishing.purchases.get(0), buy = Publishing.purchases.get(1);
		// typeid tells the two seek forms apart: 0 for the rent seek on tab 3 and 1 for the buy
		// seek on tab 4.
		assertEquals(0, rent.optInt("typeid"));
		assertEquals("1201", rent.optString("businessid"));
		assertEquals("202", rent.optString("industry_sec"));
		assertEquals("1,5", rent.optString("label"));
		assertEquals("优衣库", rent.optString("shop"));
		assertEquals(1, buy.optInt("typeid"));
		assertEquals("5102", buy.optString("metro_station"));
		// pricebig is the upper price entered in input2 of the price row.
		assertEquals("400", buy.optString("pricebig"));
	}

	@Test
	public void theSuccessPageOpensMyListingsTheVipServiceAndTheFastService() {
		final MainActivity main = releaseTab();
		View form = main.findViewById(R.id.store_framelayout);
		fillShop(form, "南山科技园旺铺");
		fill(form, R.id.include4_2, R.id.input, "8000");
		pick(form, R.id.include_4, "带阁楼");
		ReleaseSucActivity done = publish(main, form);
		click(done, R.id.btn_2);
		// The VIP service screen is opened with the extra type set to 1.
		assertEquals("1", next(done, VipServiceActivity.class).getIntent().getStringExtra("type"));
		click(done, R.id.btn_release_suc);
		next(done, VipFastServiceActivity.class);
		click(done, R.id.btn_1);
		final ReleaseListActivity mine = next(done, ReleaseListActivity.class);
		// The listing just published appears first in my listings.
		assertEquals("南山科技园旺铺", rows(mine).get(0));
	}

	/** The titles of the rows a list screen shows, once loaded. */
	static List<String> rows(final Activity screen) {
		return rows(screen, R.id.title);
	}

	static List<String> rows(final Activity screen, int title) {
		final ListView list = (ListView) screen.findViewById(R.id.main_vendor_list);
		// Only the adapter is waited for, not a row count, so callers must call this after the
		// list has loaded.
		waitFor("the list", () -> list.getAdapter() != null);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(title)).getText().toString());
		return titles;
	}

	/** Taps the list row with this title. */
	static void tapRow(Activity screen, String title) {
		ListView list = (ListView) screen.findViewById(R.id.main_vendor_list);
		// The index in the titles is used as both the position and the id of the click.
		int i = rows(screen).indexOf(title);
		assertTrue(title + " not listed", i >= 0);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Waits until the image view shows a picture of this width, loaded from the server. */
	static void showsPhoto(final ImageView v, final int width) {
		// The width tells the pictures apart: the listings already on the server are 160 wide,
		// while uploads made by the test are PHOTO wide.
		waitFor("a photo " + width + " wide", () -> v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width);
	}

	static ReleaseListActivity myListings(MainActivity main) {
		click(main, R.id.root_index_5);
		click(main, R.id.person_release_btn);
		return next(main, ReleaseListActivity.class);
	}

	/** Taps my listing with this title and waits for its detail. */
	static ActivityController<ReleaseDetailActivity> openDetail(ReleaseListActivity mine, String title) {
		tapRow(mine, title);
		// The detail screen is built from the recorded intent so that a test can pause and resume
		// it.
		final ActivityController<ReleaseDetailActivity> c = Robolectric
				.buildActivity(ReleaseDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		// The detail layout becomes visible only once the listing has loaded.
		waitFor("the listing", () -> c.get().findViewById(R.id.release_linear).getVisibility() == View.VISIBLE);
		return c;
	}

	@Test
	public void myListingsOpenTheirDetail() {
		MainActivity main = startApp();
		logIn();
		click(main, R.id.root_index_5);
		click(main, R.id.person_release_btn);
		ReleaseListActivity mine = next(main, ReleaseListActivity.class);
		assertEquals(Arrays.asList("宝安中心社区商铺出售", "梅林餐饮店转让", "南山中心商场旺铺出租", "东门临街旺铺出租"), rows(mine));
		ReleaseDetailActivity detail = openDetail(mine, "梅林餐饮店转让").get();
		assertEquals("梅林餐饮店转让", text(detail, R.id.head_title_main));
		assertEquals("店家转让", text(detail, R.id.release_detail_3));
		assertEquals("已成交", text(detail, R.id.release_detail_17));
		assertEquals("空转", text(detail, R.id.release_detai_label1));
		ViewGroup pages = (ViewGroup) detail.findViewById(R.id.banner_viewpager);
		showsPhoto((ImageView) pages.getChildAt(0), 160);
	}

	/** Taps the status button and confirms the dialog, which must ask this. */
	static void confirm(Activity a, int button, String question) {
		click(a, button);
		View dialog = popup();
		// The dialog's question is asserted before confirming, so a wrong button fails here.
		assertEquals(question, ((TextView) dialog.findViewById(R.id.info)).getText().toString());
		// R.id.relative1 is the dialog's confirm button.
		dialog.findViewById(R.id.relative1).performClick();
	}

	static void waitForState(final ReleaseDetailActivity d, final String state) {
		waitFor(state, () -> state.equals(text(d, R.id.release_detail_17)));
	}

	@Test
	public void aListingIsSoldTakenDownAndPublishedAgain() {
		MainActivity main = startApp();
		logIn();
		ReleaseListActivity mine = myListings(main);
		ReleaseDetailActivity live = openDetail(mine, "南山中心商场旺铺出租").get();
		// Confirming the deal turns the live listing's state to 已成交.
		confirm(live, R.id.release_detail_btn2, "确认成交?");
		waitForState(live, "已成交");
		ReleaseDetailActivity down = openDetail(mine, "宝安中心社区商铺出售").get();
		assertEquals("已下架", text(down, R.id.release_detail_17));
		// A listing that was taken down offers republishing on the same button that takes a live
		// one down.
		confirm(down, R.id.release_detail_btn1, "是否重新发布");
		waitForState(down, "发布中");

		// Reopening the details shows that each change was kept by the server, not just on screen.
		assertEquals("已成交", text(openDetail(mine, "南山中心商场旺铺出租").get(), R.id.release_detail_17));
		ReleaseDetailActivity again = openDetail(mine, "宝安中心社区商铺出售").get();
		assertEquals("发布中", text(again, R.id.release_detail_17));
		confirm(again, R.id.release_detail_btn1, "是否取消发布？");
		waitForState(again, "已下架");
		assertEquals("已下架", text(openDetail(mine, "宝安中心社区商铺出售").get(), R.id.release_detail_17));
	}

	static String input(View form, int row) {
		return ((EditText) form.findViewById(row).findViewById(R.id.input)).getText().toString();
	}

	@Test
	public void anEditedListingShowsItsChangesInTheDetail() throws Exception {
		MainActivity main = startApp();
		logIn();
		ActivityController<ReleaseDetailActivity> shown = openDetail(myListings(main), "东门临街旺铺出租");
		final ReleaseDetailActivity detail = shown.get();
		click(detail, R.id.head_right_btn);
		final ReleaseEditActivity edit = next(detail, ReleaseEditActivity.class);
		final View form = edit.findViewById(R.id.release_edit);
		// The edit form fills in from the listing asynchronously, so the title input is polled.
		waitFor("the form filled", () -> "东门临街旺铺出租".equals(input(form, R.id.include2_1)));
		assertEquals("14400", input(form, R.id.include4_2));
		assertEquals("保存修改", ((TextView) form.findViewById(R.id.btn_1)).getText().toString());
		assertEquals("罗湖区  东门", shown(form, R.id.include_1));
		fill(form, R.id.include4_1, R.id.input, "东门町");
		fill(form, R.id.include4_2, R.id.input, "15000");
		form.findViewById(R.id.btn_1).performClick();
		// The edit form needs a mobile number, so this save stops at that check.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.include4_5, R.id.input, "13800138000");
		// The old photo is deleted before the new one is added, which leaves a banner of exactly
		// one page.
		form.findViewById(R.id.del_1).performClick();
		addPhoto(edit, form, R.id.add_1, "new-front");
		form.findViewById(R.id.btn_1).performClick();
		waitFor("the edit saved", () -> edit.isFinishing());
		assertEquals("编辑完成并已发布", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the detail screen makes it show the edited listing.
		shown.pause().resume();
		waitFor("the new rent", () -> "15000元/月".equals(text(detail, R.id.release_detail_1)));
		assertEquals("东门町", text(detail, R.id.release_detail_8));
		ViewPager pages = (ViewPager) detail.findViewById(R.id.banner_viewpager);
		assertEquals(1, pages.getAdapter().getCount());
		// A PHOTO-wide picture shows the banner holds the new upload rather than a server photo
		// 160 wide.
		showsPhoto((ImageView) pages.getChildAt(0), PHOTO);
	}

	@Test
	public void favouritesAndFootprintsComeFromThePhoneThenFromTheServer() {
		Application app = RuntimeEnvironment.getApplication();
		// Before login, the favourite and footprints are saved on the phone by id alone.
		AssignShared.saveCollection(app, 125);
		AssignShared.saveFootprint(app, 126);
		AssignShared.saveFootprint(app, 108);
		MainActivity main = startApp();
		click(main, R.id.root_index_5);
		click(main, R.id.person_collect_btn);
		// While logged out, the favourites screen lists only the saved id.
		assertEquals(Arrays.asList("布吉社区商铺出售"), rows(next(main, CollectActivity.class), R.id.store_list_title));
		click(main, R.id.person_footprint_btn);
		assertEquals(Arrays.asList("东门餐饮店转让", "国贸临街商铺出售"), rows(next(main, CollectActivity.class), R.id.store_list_title));

		// Once logged in, both lists come from the server instead of the saved ids.
		logIn();
		click(main, R.id.person_collect_btn);
		assertEquals(Arrays.asList("壹方城新铺", "布吉商场旺铺出租"), rows(next(main, CollectActivity.class), R.id.store_list_title));
		click(main, R.id.person_footprint_btn);
		CollectActivity footprints = next(main, CollectActivity.class);
		assertEquals(Arrays.asList("国贸服装店转让", "布吉商场旺铺出租"), rows(footprints, R.id.store_list_title));
		// The footprints list also shows each row's browse time.
		assertEquals(Arrays.asList("浏览时间：2016-09-22", "浏览时间：2016-09-20"), rows(footprints, R.id.my_time));
	}
}
