/*
 * Shows a pull-to-refresh list of contracts and opens a contract's detail screen when a row is
 * tapped. Each load runs on a worker thread that builds four fixed rows and posts them, with a
 * result code, to MyHandler on the main thread. The handler adds the rows to the shared item list,
 * then evaluListAdapter acts on the status field: the first load attaches the adapter, a pull-up
 * completes the footer and a pull-down completes the header. A pull needs the first load to have
 * attached the adapter, because both pull branches only notify it.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.sydevo.huichenghang.adapter.ContractAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.util.PageViews;

import java.util.ArrayList;

/**
 * 合同列表
 */
public class ContractActivity extends Activity implements View.OnClickListener,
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
	 * Stays null until the first load's message reaches lisneterView; refreshAdapter dereferences
	 * it, so the status 2 and 3 branches depend on that first load.
	 */
	private ContractAdapter contractAdapter;
	private int status = 1; // 1显示图标,2上拉加载,3下拉加载
	/**
	 * Raised by one on each pull-up and reset to 0 on pull-down.
	 */
	private int page = 0;
	private int testId = 0;
	
	/**
	 * The list is created once, before onCreate, so the adapter and the handler share one instance
	 * for the activity's life.
	 */
	public ContractActivity() {
		item = new ArrayList<StoreListDataStruct>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this screen with PageViews under the key "ContractActivity" before the
		// framework's own onCreate runs.
		PageViews.getInstance().addActivity("ContractActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		init();
		// The Handler is built on the main thread, so handleMessage runs there. It must exist
		// before updateInfo starts the worker, which sends to it.
		handler = new MyHandler();
		updateInfo();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, status 2 sends the coming result to the footer branch of
		// evaluListAdapter. Because the worker builds the same four rows each time, each pull-up
		// appends four more rows with ids 1 to 4.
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
				// Pull-down resets paging; the handler empties the list when the reload arrives, so
				// the refreshed list starts from the first page again.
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
		// Only the back button is handled here; it finishes the activity.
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
				// The result code is 1 unless building the rows throws, in which case it is 2. The
				// handler ignores 2, so a refresh indicator that is showing is not completed.
				int res = 1;
				StoreListDataStruct tt ;
				ArrayList<StoreListDataStruct> rows = new ArrayList<StoreListDataStruct>();
				try {

					tt = new StoreListDataStruct();
					tt.id = 1;
					tt.title = "沙井万科翡丽金街餐饮商铺出租";
					tt.orderNum = "0001(甲方提供编号规则)";
					tt.info = "HCH2015112001";
					tt.imageUrl = "http://shop.example/temp/gongsi3.jpg";
					tt.state = 1;
					// The rows are built here and handed to the handler, which adds them to the
					// adapter's list on the main thread and notifies it.
					rows.add(tt);
					
					tt = new StoreListDataStruct();
					tt.id = 2;
					tt.title = "沙井万科翡丽金街餐饮商铺出租";
					tt.orderNum = "0002(甲方提供编号规则)";
					tt.info = "HCH2015112101";
					tt.imageUrl = "http://shop.example/temp/gongsi4.jpg";
					tt.state = 2;
					rows.add(tt);
					
					tt = new StoreListDataStruct();
					tt.id = 3;
					tt.title = "沙井万科翡丽金街餐饮商铺出租";
					tt.orderNum = "0003(甲方提供编号规则)";
					tt.info = "HCH2015112201";
					tt.imageUrl = "http://shop.example/temp/gongsi5.jpg";
					tt.state = 3;
					rows.add(tt);
					
					tt = new StoreListDataStruct();
					tt.id = 4;
					tt.title = "沙井万科翡丽金街餐饮商铺出租";
					tt.orderNum = "0004(甲方提供编号规则)";
					tt.info = "HCH2015112301";
					tt.imageUrl = "http://shop.example/temp/gongsi2.jpg";
					tt.state = 4;
					rows.add(tt);

				} catch (Exception e) {
					res = 2;
				}

				// The result code travels in the Bundle and the row list in obj; the handler reads
				// "res" and casts obj back to the list.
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
		// The branch follows the status field, not type. Status stays 1 only until the first pull
		// sets it to 2 or 3.
		switch (status) {
		case 1:
			lisneterView();
			break;
		case 2:
			// 调用更新适配器
			refreshAdapter();
			// Type 1 restores the normal pull label. Any other type marks the footer as having no
			// more data and shows a toast.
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
		// The adapter is given the shared item list, so later additions show once
		// notifyDataSetChanged runs.
		contractAdapter = new ContractAdapter(this.getApplicationContext(),
				item, R.layout.activity_contract_item, this);
		main_vendor_list.setAdapter(contractAdapter);
		main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Before launching the detail screen, this calls PageViews.exit with the same key
				// that ContractInfoActivity registers under.
				PageViews.getInstance().exit("ContractInfoActivity");
				Intent intent = new Intent(getApplicationContext(),
						ContractInfoActivity.class);
				// Both extras are sent as strings because ContractInfoActivity reads them with
				// getStringExtra. The click position is used directly as an index into item. For
				// example, tapping the second row sends state "2", which shows the detail screen's
				// status-text layout.
				intent.putExtra("contractId", String.valueOf(item.get(arg2).id));
				intent.putExtra("state", String.valueOf(item.get(arg2).state));
				startActivity(intent);
			}
		});
	}

	/**
	 * Requires lisneterView to have run first.
	 */
	public void refreshAdapter() {
		// 调用更新适配器
		contractAdapter.notifyDataSetChanged();
	}

	/**
	 * Must run after setContentView; findViewById looks views up in the inflated layout.
	 */
	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main  = (TextView) findViewById(R.id.head_title_main);
		vendor_refresh_view = (PullToRefreshView) findViewById(R.id.vendor_refresh_view);
		main_vendor_list = (NoScrollListView) findViewById(R.id.main_vendor_list);
		back_btn_main.setOnClickListener(this);
		head_title_main.setText(R.string.contract_text_1);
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
			// getInt returns 0 when the key is absent, which falls to the default branch and
			// changes nothing.
			int res = msg.getData().getInt("res");
			// The worker's rows join the adapter's list here, on the main thread, just before the
			// adapter is notified; a pull-down's reload replaces the old rows.
			if (res == 1 || res == 3) {
				if (status == 3)
					item.clear();
				item.addAll((ArrayList<StoreListDataStruct>) msg.obj);
			}
			// Code 1 maps to type 1, the normal footer. Code 3 maps to type 2, the no-more footer
			// with a toast. The worker here only sends 1 or 2.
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
