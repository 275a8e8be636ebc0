/*
 * Shows a paged list of stores of the kind given by the "activityType" extra, with pull-down to
 * reload and pull-up to load more. Each load runs on a worker thread that fills its own row list
 * through HouseJSON.synchronization_My. MyHandler merges those rows into list on the UI thread.
 * The shared fields status and page tell the worker what to fetch and tell evaluListAdapter how to
 * finish the load.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.HouseJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.StoreDetailActivity;
import com.sydevo.huichenghang.adapter.StoreListAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ImageView back_btn_main;
	private TextView head_title_main;
	private PopupWindow popupwindow = null;
	/**
	 * 1 means the first load, 2 a footer load-more and 3 a header reload. The worker reads it and
	 * so do the handler and evaluListAdapter.
	 */
	private int status = 1;
	/**
	 * One-based page number, raised by a load-more and reset to 1 by a reload.
	 */
	private int page = 1;
	/**
	 * Defaults to 2. 2 and 3 pick the header title and are sent as "type".
	 */
	private int activityType;
	private MyHandler handler;

	private PullToRefreshView vendor_refresh_view;
	private ArrayList<StoreListDataStruct> list = new ArrayList<StoreListDataStruct>();
	private BaseAdapter mAdapter;
	private NoScrollListView main_vendor_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("CollectActivity", this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		activityType = getIntent().getIntExtra("activityType", 2);
		init();
		
		// The handler must exist before updateInfo starts the worker that posts to it.
		handler = new MyHandler();
		updateInfo();
		// It is shown after the worker starts. The result is handled on the main thread only after
		// onCreate returns, so the dismiss always comes after this.
		Progress_Dialog.show(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_main:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1 s delay the next page is requested, for example page 2 becomes 3 with status
		// 2.
		vendor_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				status = 2;
				page = page + 1;
				updateInfo();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		vendor_refresh_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				status = 3;
				page = 1;
				updateInfo();
			}
		}, 1000);
	}
	
	private void updateInfo() {
		gainReleaseList();
	}
	
	private void gainReleaseList() {
		// Each worker fills its own rows; the handler puts them into list on the UI thread.
		final ArrayList<StoreListDataStruct> rows = new ArrayList<StoreListDataStruct>();
		// Without a login, the request carries the strings in shared slots 8 and 9 instead of a
		// user id.
		if (!AssignShared.isLogin(CollectActivity.this)) {
			new Thread() {
				@Override
				public void run() {
					int res = 2;
					try {
						JSONObject person = new JSONObject();
						person.put("page", page);
						person.put("collect",
								AssignShared.fetchStringShared(CollectActivity.this, 8));
						person.put("footprint",
								AssignShared.fetchStringShared(CollectActivity.this, 9));
						person.put("type", activityType);
						res = HouseJSON.synchronization_My(
								CollectActivity.this, person, rows,
								status);
					} catch (Exception e) {
					}
					Message m = new Message();
					Bundle b = new Bundle();
					b.putInt("res", res);
					m.setData(b);
					m.obj = rows;
					handler.sendMessage(m);
				}
			}.start();
		} else {
			new Thread() {
				public void run() {
					int res = 2;
					try {
						JSONObject person = new JSONObject();
						person.put("page", page);
						// When logged in, the user id from shared slot 1 identifies whose list is
						// fetched.
						person.put("uid",
								AssignShared.fetchStringShared(CollectActivity.this, 1));
						person.put("type", activityType);
						res = HouseJSON.synchronization_My(
								CollectActivity.this, person, rows,
								status);
					} catch (Exception e) {
					}
					Message m = new Message();
					Bundle b = new Bundle();
					b.putInt("res", res);
					m.setData(b);
					m.obj = rows;
					handler.sendMessage(m);
				}
			}.start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@SuppressWarnings("unchecked")
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");
			// A page's rows are added after the earlier pages; the first load and a pull-down
			// replace them.
			if (res == 1 || res == 3) {
				if (status != 2)
					list.clear();
				list.addAll((ArrayList<StoreListDataStruct>) msg.obj);
			}

			// Result 1 means more pages may follow, and 3 means the data has run out, which
			// evaluListAdapter gets as 2.
			switch (res) {
			case 1:
				evaluListAdapter(1);
				break;
			case 3:
				evaluListAdapter(2);
				break;
			default:
				// A failed load ends its dialog or spinner with no new rows and says so; a failed
				// load-more leaves the page counter on the last page loaded.
				if (status == 2)
					page = page - 1;
				evaluListAdapter(1);
				Toast.makeText(CollectActivity.this, R.string.error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	@SuppressLint("ShowToast")
	public void evaluListAdapter(int type) {
		// Status 1 builds the adapter and closes the first-load dialog. Status 2 and 3 update that
		// adapter and end the footer or header spinner.
		switch (status) {
		case 1:
			lisneterView();
			Progress_Dialog.diss(this);
			break;
		case 2:
			refreshAdapter();
			// For type 2 the footer label changes to the no-more hint, but later pulls are still
			// handled.
			if (type == 1) {// 还可以加载
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view
						.setFooterLabel(getString(R.string.pull_to_refresh_footer_pull_label));
			} else {
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view
						.setFooterLabel(getString(R.string.xlistview_footer_hint_nomore));
				Toast.makeText(CollectActivity.this, "亲，数据已经加载完了！", Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			refreshAdapter();
			vendor_refresh_view.onHeaderRefreshComplete(null);
			break;
		}
	}

	private void lisneterView() {
		// The adapter is bound to the field list itself, so later merges reach it through
		// refreshAdapter.
		mAdapter = new StoreListAdapter(CollectActivity.this, list, activityType);
		main_vendor_list.setAdapter(mAdapter);
		main_vendor_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long id) {
						Intent intent = new Intent(CollectActivity.this,
								StoreDetailActivity.class);
						intent.putExtra("title", "详情");
						// Positions count header views, so with one header the first row is
						// position 1 and maps to list index 0.
						intent.putExtra("id",
								list.get(arg2 - main_vendor_list.getHeaderViewsCount()).id);
						intent.putExtra(
								"type",
								list.get(arg2 - main_vendor_list.getHeaderViewsCount()).type);
						startActivity(intent);
					}
				});
	}
	
	public void refreshAdapter() {
		((StoreListAdapter) mAdapter).update(list);
		mAdapter.notifyDataSetChanged();
	}

	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		vendor_refresh_view = (PullToRefreshView) findViewById(R.id.vendor_refresh_view);
		main_vendor_list = (NoScrollListView) findViewById(R.id.main_vendor_list);

		back_btn_main.setOnClickListener(this);
		// Any other value leaves the title as set in the layout.
		switch (activityType) {
		case 2:
			head_title_main.setText(R.string.collect_text_1);
			break;
		case 3:
			head_title_main.setText(R.string.footprint_text_1);
			break;
		}
		
		vendor_refresh_view.setOnHeaderRefreshListener(this);
		vendor_refresh_view.setOnFooterRefreshListener(this);
		vendor_refresh_view.setLastUpdated();
	}
}
