/*
 * Shows the detail page of one shop chosen by the shopId and title intent extras. onCreate binds
 * the header. A worker thread then sends {"id": shopId} with the shared storeListDataStruct to
 * HouseJSON.synchronization_merchant_detail and posts the returned code to MyHandler on the main
 * thread. Code 1 runs showObject, which reads the struct's fields into a banner, nine text views
 * and the call button. Code 2 shows a failure popup. The struct is read on the UI thread only
 * after that message arrives.
 */
package com.sydevo.huichenghang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanritra.huichenghang.json.HouseJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.BannerView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import org.json.JSONObject;

public class ShopCenterInfoActivity extends Activity implements
		View.OnClickListener {

	private String shopId;
	private String title;
	private ImageView back_btn_main;
	private TextView head_title_main;
	/**
	 * Passed as is to ShowDialogWindow.showSortDisWindow on failure; nothing in this class assigns
	 * it.
	 */
	private PopupWindow popupwindow = null;
	/**
	 * Handed to the HouseJSON call on the worker thread and read on the UI thread by showObject
	 * and onClick; those reads happen only after the worker's result message has been handled.
	 */
	private StoreListDataStruct storeListDataStruct = new StoreListDataStruct();
	private BannerView banner;
	private LinearLayout shop_center_linear;
	/**
	 * Created on the main thread in onCreate, so its messages are handled on the UI thread, where
	 * the views may be touched.
	 */
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("ShopCenterInfoActivity", this); // 添加当前加载的
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_center);
		// If the extra is absent this is null, and JSONObject.put with a null value leaves the
		// "id" key out of the request.
		shopId = getIntent().getStringExtra("shopId");
		// Must be read before init, which puts this title in the header.
		title = getIntent().getStringExtra("title");

		init();
		handler = new MyHandler();
		// The detail request starts on a worker thread before the progress dialog is shown; its
		// result comes back through handler, so handler must be created first or the
		// thread could post to a null field.
		gainReleaseDetail();
		Progress_Dialog.show(ShopCenterInfoActivity.this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_main:
			finish();
			break;
		case R.id.btn_shop_map:
			PageViews.getInstance().exit("MapActivity");
			Intent MapActivity_intent = new Intent(getApplicationContext(),
					MapActivity.class);
			startActivity(MapActivity_intent);
			break;
		case R.id.btn_1:
			// 用intent启动拨打电话
			Uri uri = Uri.parse("tel:"+storeListDataStruct.tel);
			// ACTION_CALL places the call at once rather than opening the dialer, and needs the
			// CALL_PHONE permission; tel is filled by the time this runs because btn_1 gets this
			// listener only in showObject.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			startActivity(intent);
			break;
		}
	}

	class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// The worker always sends exactly one message: res 1 builds the page, res 2 closes the
			// dialog and shows the failure popup. Any other value leaves the progress dialog open.
			// A result that comes after the user has left the screen is dropped.
			if (isFinishing())
				return;
			int res = msg.getData().getInt("res");
			switch (res) {
			case 1:
				showObject();
				break;
			case 2:
				Progress_Dialog.diss(ShopCenterInfoActivity.this);
				ShowDialogWindow.showSortDisWindow(popupwindow,
						ShopCenterInfoActivity.this, "失败", 1);
				break;
			}
		}
	}

	private void gainReleaseDetail() {
		new Thread() {
			public void run() {
				// Starts at 2 so that a thrown exception still reports failure to the handler.
				int res = 2;
				try {
					JSONObject person = new JSONObject();
					person.put("id", shopId);
					res = HouseJSON.synchronization_merchant_detail(
							ShopCenterInfoActivity.this, person,
							storeListDataStruct);
				} catch (Exception e) {
					res = 2;
				}
				// One message is posted per request whatever the outcome, carrying the code in the
				// Bundle under "res".
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();
	}

	private void showObject() {
		// A new banner is built on each success and inserted at index 0, so it sits above the
		// existing children of shop_center_linear.
		banner = new BannerView(ShopCenterInfoActivity.this,
				GlobalSettings.BANNER_HEIGHT_200, 3);
		LinearLayout.LayoutParams normalLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shop_center_linear.addView(banner, 0, normalLp);
		banner.updateBanner(storeListDataStruct.images);

		TextView shop_detail_1 = (TextView) findViewById(R.id.shop_detail_1);
		TextView shop_detail_2 = (TextView) findViewById(R.id.shop_detail_2);
		TextView shop_detail_3 = (TextView) findViewById(R.id.shop_detail_3);
		TextView shop_detail_4 = (TextView) findViewById(R.id.shop_detail_4);
		TextView shop_detail_5 = (TextView) findViewById(R.id.shop_detail_5);
		TextView shop_detail_6 = (TextView) findViewById(R.id.shop_detail_6);
		TextView shop_detail_7 = (TextView) findViewById(R.id.shop_detail_7);
		TextView shop_detail_8 = (TextView) findViewById(R.id.shop_detail_8);
		TextView shop_detail_9 = (TextView) findViewById(R.id.shop_detail_9);

		shop_detail_1.setText(storeListDataStruct.title);
		shop_detail_3.setText(storeListDataStruct.city);

		shop_detail_4.setText(storeListDataStruct.location);

		// areaStr is in units of ten thousand square metres: "3.5" shows as "3.5万平方米", that is
		// 35,000 m².
		shop_detail_6.setText(storeListDataStruct.areaStr + "万平方米");
		shop_detail_7.setText(storeListDataStruct.time);
		shop_detail_8.setText(storeListDataStruct.developers);

		// info is parsed as HTML so its tags become styled text instead of showing literally.
		shop_detail_9.setText(Html.fromHtml(storeListDataStruct.info));

		shop_detail_2.setText(storeListDataStruct.status_name);

		shop_detail_5.setText(storeListDataStruct.type_name);
		// The button is restyled and gets its click listener only here, once tel is known; for tel
		// "12345" the label reads "咨询招商详情：12345".
		Button btn_1 = (Button) findViewById(R.id.btn_1);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText("咨询招商详情："+storeListDataStruct.tel);
		btn_1.setOnClickListener(this);

		// Dismissed only after every view is filled, so the dialog covers the whole build.
		Progress_Dialog.diss(ShopCenterInfoActivity.this);
	}

	/** 初始化 */
	private void init() {
		// Needs title already set by onCreate; shop_center_linear must be bound here before
		// showObject adds the banner to it.
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);

		shop_center_linear = (LinearLayout) findViewById(R.id.shop_center_linear);

		back_btn_main.setOnClickListener(this);
		head_title_main.setText(title);

	}
}
