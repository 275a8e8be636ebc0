package com.sydevo.huichenghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.huichenghang.activity.ReleaseSucActivity;
import com.sydevo.huichenghang.activity.VipFastServiceActivity;
import com.sydevo.huichenghang.activity.person.ReleaseDetailActivity;
import com.sydevo.huichenghang.activity.person.ReleaseListActivity;
import com.sydevo.huichenghang.activity.vipservice.VipServiceActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.Publishing;

/** Publishing (the five forms, the success page) and the user's own listings, favourites and footprints. */
public class PublishTest extends AppTest {

	/** The phone's gallery, played by the test: each picked Uri's DATA column names a PNG the test made. */
	public static class Gallery extends ContentProvider {
		static File dir;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { new File(dir, uri.getLastPathSegment() + ".png").getPath() });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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
		Gallery.dir = java.nio.file.Files.createTempDirectory("gallery").toFile();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Taps the add-photo slot and answers the form's ACTION_PICK with a new w x h PNG. */
	static void addPhoto(Activity host, View form, int slot, String name, int w) throws Exception {
		ImageIO.write(new BufferedImage(w, w / 2, BufferedImage.TYPE_INT_RGB), "png", new File(Gallery.dir, name + ".png"));
		form.findViewById(slot).performClick();
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + name)));
	}

	static void fill(View form, int row, int input, String text) {
		((EditText) form.findViewById(row).findViewById(input)).setText(text);
	}

	static String shown(View form, int row) {
		return ((TextView) form.findViewById(row).findViewById(R.id.select)).getText().toString();
	}

	/** The rows the open picker lists. */
	static List<String> choices() {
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
			int i = choices().indexOf(name);
			assertTrue(name + " not in " + choices(), i >= 0);
			list.getAdapter().getView(i, null, list).findViewById(R.id.linear).performClick();
		}
	}

	static void tab(MainActivity main, int index) {
		ViewGroup segments = (ViewGroup) main.findViewById(R.id.segmentView);
		for (int i = 0; i < segments.getChildCount(); i++)
			if (Integer.valueOf(index).equals(segments.getChildAt(i).getTag()))
				segments.getChildAt(i).performClick();
		waitFor("the form", () -> main.findViewById(R.id.store_framelayout).findViewById(R.id.btn_1) != null);
	}

	/** Logged in, the Release tab shows the rent form. */
	static MainActivity releaseTab() {
		MainActivity main = startApp();
		logIn();
		click(main, R.id.root_index_4);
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
		pick(form, R.id.include_5, "男");
		fill(form, R.id.include4_5, R.id.input, "13800138000");
	}

	static ReleaseSucActivity publish(MainActivity main, View form) {
		form.findViewById(R.id.btn_1).performClick();
		return awaitNext(main, ReleaseSucActivity.class);
	}

	@Test
	public void publishesAShopForRentATransferAndASecondHandShop() throws Exception {
		final MainActivity main = releaseTab();
		View form = main.findViewById(R.id.store_framelayout);
		form.findViewById(R.id.btn_1).performClick();
		assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.include_1).performClick();
		assertEquals(java.util.Arrays.asList("南山区", "福田区", "罗湖区", "宝安区", "龙岗区"), choices());
		fillShop(form, "科技园临街旺铺");
		pick(form, R.id.include_2, "2号线", "科苑");
		pick(form, R.id.include_3, "餐饮", "中餐");
		pick(form, R.id.include_4, "临街", "地铁口");
		assertEquals("南山区    科技园", shown(form, R.id.include_1));
		fill(form, R.id.include4_2, R.id.input, "12000");
		addPhoto(main, form, R.id.add_1, "front", 40);
		addPhoto(main, form, R.id.add_2, "inside", 60);
		addPhoto(main, form, R.id.add_11, "licence", 80);
		publish(main, form);
		JSONObject rent = Publishing.latest();
		assertEquals("科技园临街旺铺", rent.getString("name"));
		assertEquals(1, rent.getInt("house_type"));
		assertEquals(1102, rent.getInt("businessid"));
		assertEquals(5203, rent.getInt("metro_station"));
		assertEquals("[1,4]", rent.getJSONArray("label").toString());
		assertEquals(2, rent.getJSONArray("images").length());
		assertTrue(rent.getString("real_image").startsWith("http"));

		tab(main, 1);
		form = main.findViewById(R.id.store_framelayout);
		fillShop(form, "科技园餐饮店转让");
		fill(form, R.id.include4_2, R.id.input, "9000");
		pick(form, R.id.include_4, "带设备");
		form.findViewById(R.id.btn_1).performClick();
		assertEquals("请输入转手费", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.include4_11, R.id.input, "50000");
		addPhoto(main, form, R.id.add_1, "shop", 40);
		publish(main, form);
		assertEquals(50000, Publishing.latest().getInt("transfer_fee"));
		assertEquals(2, Publishing.latest().getInt("house_type"));

		tab(main, 2);
		form = main.findViewById(R.id.store_framelayout);
		fillShop(form, "科技园商铺出售");
		fill(form, R.id.include5_2, R.id.input, "3000000");
		fill(form, R.id.include5_2, R.id.input2, "37500");
		pick(form, R.id.include_4, "产权清晰");
		publish(main, form);
		assertEquals(4, Publishing.latest().getInt("house_type"));
		assertEquals(3000000, Publishing.latest().getInt("price"));
		assertEquals(37500, Publishing.latest().getInt("unitprice_second"));
	}

	@Test
	public void seeksToRentAndToBuy() {
		final MainActivity main = releaseTab();
		tab(main, 3);
		View form = main.findViewById(R.id.store_framelayout);
		pick(form, R.id.include_1, "福田区", "华强北");
		form.findViewById(R.id.btn_1).performClick();
		assertEquals("请选择地铁", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.include_2, "1号线", "华强路");
		pick(form, R.id.include_3, "零售", "服装鞋帽");
		fill(form, R.id.include4_1, R.id.input, "优衣库");
		pick(form, R.id.include_4, "临街", "人流量大");
		fill(form, R.id.include3_1, R.id.input, "50");
		fill(form, R.id.include3_1, R.id.input2, "120");
		fill(form, R.id.include3_2, R.id.input, "8000");
		fill(form, R.id.include3_2, R.id.input2, "15000");
		fill(form, R.id.include4_2, R.id.input, "李女士");
		fill(form, R.id.include4_3, R.id.input, "13900139000");
		ReleaseSucActivity done = publish(main, form);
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
		assertEquals(0, rent.optInt("typeid"));
		assertEquals("1201", rent.optString("businessid"));
		assertEquals("202", rent.optString("industry_sec"));
		assertEquals("1,5", rent.optString("label"));
		assertEquals("优衣库", rent.optString("shop"));
		assertEquals(1, buy.optInt("typeid"));
		assertEquals("5102", buy.optString("metro_station"));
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
		assertEquals("1", next(done, VipServiceActivity.class).getIntent().getStringExtra("type"));
		click(done, R.id.btn_release_suc);
		next(done, VipFastServiceActivity.class);
		click(done, R.id.btn_1);
		final ReleaseListActivity mine = next(done, ReleaseListActivity.class);
		assertEquals("南山科技园旺铺", rows(mine).get(0));
	}

	/** The titles of the rows a list screen shows, once loaded. */
	static List<String> rows(final Activity screen) {
		final ListView list = (ListView) screen.findViewById(R.id.main_vendor_list);
		waitFor("the list", () -> list.getAdapter() != null);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		return titles;
	}

	/** Taps the list row with this title. */
	static void tapRow(Activity screen, String title) {
		ListView list = (ListView) screen.findViewById(R.id.main_vendor_list);
		int i = rows(screen).indexOf(title);
		assertTrue(title + " not listed", i >= 0);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the image view shows a picture of this width, loaded from the server. */
	static void showsPhoto(final ImageView v, final int width) {
		waitFor("a photo " + width + " wide", () -> v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width);
	}

	static ReleaseDetailActivity openMine(MainActivity main, String title) {
		click(main, R.id.root_index_5);
		click(main, R.id.person_release_btn);
		ReleaseListActivity mine = next(main, ReleaseListActivity.class);
		tapRow(mine, title);
		final ReleaseDetailActivity detail = next(mine, ReleaseDetailActivity.class);
		waitFor("the listing", () -> detail.findViewById(R.id.release_linear).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void myListingsOpenTheirDetail() {
		MainActivity main = startApp();
		logIn();
		click(main, R.id.root_index_5);
		click(main, R.id.person_release_btn);
		ReleaseListActivity mine = next(main, ReleaseListActivity.class);
		assertEquals(java.util.Arrays.asList("宝安中心社区商铺出售", "梅林餐饮店转让", "南山中心商场旺铺出租", "东门临街旺铺出租"), rows(mine));
		tapRow(mine, "梅林餐饮店转让");
		final ReleaseDetailActivity detail = next(mine, ReleaseDetailActivity.class);
		waitFor("the listing", () -> detail.findViewById(R.id.release_linear).getVisibility() == View.VISIBLE);
		assertEquals("梅林餐饮店转让", text(detail, R.id.head_title_main));
		assertEquals("店家转让", text(detail, R.id.release_detail_3));
		assertEquals("已成交", text(detail, R.id.release_detail_17));
		assertEquals("空转", text(detail, R.id.release_detai_label1));
		ViewGroup pages = (ViewGroup) detail.findViewById(R.id.banner_viewpager);
		showsPhoto((ImageView) pages.getChildAt(0), 160);
	}
}
