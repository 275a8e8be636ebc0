/*
 * Shows a pull-to-refresh list of coupons whose rows are generated in code. Each load runs on a
 * worker thread that makes five rows, numbered by the running testId counter, and posts them to
 * MyHandler on the main thread. The handler adds them to the shared item list, then
 * evaluListAdapter acts on the status field: the first load attaches the adapter, a pull-up
 * completes the footer and a pull-down completes the header. Tapping a row does nothing.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.adapter.CouponAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.util.PageViews;

import java.util.ArrayList;

/**
 * 优惠券
 */
@SuppressLint("UseSparseArrays")
public class CouponActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ImageView back_btn_main;
	private TextView head_title_main;
	private PopupWindow popupwindow = null;
	private PullToRefreshView vendor_refresh_view;
	private NoScrollListView main_vendor_list;
	private MyHandler handler;

	// ListView加载数据需要
	private ArrayList<StoreListDataStruct> item;
	/**
	 * Null until the first load's message reaches lisneterView; refreshAdapter needs it set.
	 */
	private CouponAdapter couponAdapter;
	private int status = 1; // 1显示图标,2上拉加载,3下拉加载
	/**
	 * Raised by one on each pull-up and reset to 0 on pull-down.
	 */
	private int page = 0;
	/**
	 * Raised on the worker thread for each generated row and reset to 0 on the main thread by
	 * pull-down. Its value is the id of the last row made.
	 */
	private int testId = 0;
	private String test;
	/**
	 * The list is created once, so the adapter and the handler work on the same instance.
	 */
	public CouponActivity() {
		item = new ArrayList<StoreListDataStruct>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this screen with PageViews under "CouponActivity" before the framework's
		// onCreate.
		PageViews.getInstance().addActivity("CouponActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		init();
		// Created before updateInfo starts the worker thread, which posts its result to it.
		handler = new MyHandler();
		updateInfo();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second, status 2 routes the result to the footer branch. For example, the
		// first pull-up after the initial load appends ids 6 to 10.
		vendor_refresh_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				status = 2;
				page += 1;
				updateInfo();
			}

		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		vendor_refresh_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resets testId along with page, so the ids and titles made on reload start again
				// from 1; the handler empties the list when the reload arrives.
				status = 3;
				page = 0;
				testId = 0;
				updateInfo();
			}

		}, 1000);
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it finishes the activity.
		switch (v.getId()) {
		case R.id.back_btn_main:
			finish();
			break;
		default:
			break;
		}
	}

	private void updateInfo() {
		gainReleaseList();
	}

	private void gainReleaseList() {
		new Thread() {
			@SuppressWarnings("unused")
			public void run() {
				// The code is 1, or 2 if building throws. The handler ignores 2, so a refresh that
				// is showing is not completed.
				int res = 1;
				StoreListDataStruct tt ;
				ArrayList<StoreListDataStruct> rows = new ArrayList<StoreListDataStruct>();
				try {
					// Each call makes five entries, which the handler adds to the adapter's list.
					// testId keeps rising across calls, so after two loads the ids run from 1 to 10.
					for (int i = 0; i < 5; i++) {
						tt = new StoreListDataStruct();
						testId += 1;
						tt.id = testId;
						// The title and order number append the id. For example, id 1 gives order
						// number "99090901".
						tt.title = "沙井万科翡丽金街餐饮商铺出租"+testId;
						tt.orderNum = "9909090"+testId;
						// Every row gets the same start and end time text and the same image URL.
						tt.time = ""+"2016-01-06 12:00";
						tt.endTime = ""+"2016-01-26 12:00";
						tt.imageUrl = "http://tv01.tgbusdata.cn/v2/thumb/jpg/NmUzZCwwLDAsNCwzLDEsLTEsMCxyazUw/u/olpic.tgbusdata.cn/uploads/allimg/130315/62-130315153A5.jpg";
						// Every generated coupon has state 1.
						tt.state = 1;
						rows.add(tt);
					}

				} catch (Exception e) {
					res = 2;
				}

				// The code travels in the Bundle and the rows in obj, which the handler casts back
				// to the list.
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				m.obj = rows;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 适配器显示
	 * */
	@SuppressLint("ShowToast")
	public void evaluListAdapter(int type) {
		// The branch follows status; it stays 1 only until the first pull changes it.
		switch (status) {
		case 1:
			lisneterView();
			break;
		case 2:
			// 调用更新适配器
			refreshAdapter();
			// Type 1 restores the pull label. Otherwise the footer shows no more data and a toast
			// appears.
			if (type == 1) {
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view
						.setFooterLabel(getString(R.string.pull_to_refresh_footer_pull_label));
			} else {
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view
						.setFooterLabel(getString(R.string.xlistview_footer_hint_nomore));
				Toast.makeText(this, "亲，数据已经加载完了！", Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			// 调用更新适配器
			refreshAdapter();
			vendor_refresh_view.onHeaderRefreshComplete(null);
			break;
		default:
			break;
		}
	}

	/**
	 * 适配器显示
	 * */
	private void lisneterView() {
		// Gets the shared item list, so rows added later appear after notifyDataSetChanged.
		couponAdapter = new CouponAdapter(this.getApplicationContext(),
				item, R.layout.activity_coupon_item, this);
		main_vendor_list.setAdapter(couponAdapter);
		// The listener is set but its body is empty, so a tap has no effect.
		main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}


	/**
	 * Depends on lisneterView having created couponAdapter.
	 */
	public void refreshAdapter() {
		// 调用更新适配器
		couponAdapter.notifyDataSetChanged();
	}

	/**
	 * Must follow setContentView so the lookups find the inflated views.
	 */
	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main  = (TextView) findViewById(R.id.head_title_main);
		vendor_refresh_view = (PullToRefreshView) findViewById(R.id.vendor_refresh_view);
		main_vendor_list = (NoScrollListView) findViewById(R.id.main_vendor_list);
		back_btn_main.setOnClickListener(this);
		head_title_main.setText(R.string.coupon_text_1);
		vendor_refresh_view.setOnHeaderRefreshListener(this);
		vendor_refresh_view.setOnFooterRefreshListener(this);
		vendor_refresh_view.setLastUpdated();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// A missing key reads as 0 and falls through with no change.
			int res = msg.getData().getInt("res");
			// The worker's rows join the adapter's list here, on the main thread, just before the
			// adapter is notified; a pull-down's reload replaces the old rows.
			if (res == 1 || res == 3) {
				if (status == 3)
					item.clear();
				item.addAll((ArrayList<StoreListDataStruct>) msg.obj);
			}
			// Code 1 completes normally; code 3 passes type 2, the no-more footer. The worker here
			// only sends 1 or 2.
			switch (res) {
			case 1:
				evaluListAdapter(1);
				break;
			case 3:
				evaluListAdapter(2);
				break;
			default:
				break;
			}
		}
	}
}
