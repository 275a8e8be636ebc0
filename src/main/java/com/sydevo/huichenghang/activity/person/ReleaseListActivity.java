/*
 * Lists releases page by page: the user's own rent posts when type is "2", or merchant posts for a
 * region when type is "1". Each load sets status (1 first load, 2 load more, 3 pull-down) and
 * page, then gainReleaseList runs the request on a new thread. The result code and rows are posted
 * to MyHandler, which merges the rows into list and calls evaluListAdapter to update the screen
 * according to status. Only the first load builds the adapter and row click listener; later loads
 * just notify it. Tapping a row opens a shop or release detail screen for that row's id.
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

import com.lanritra.huichenghang.json.HouseJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.ShopCenterInfoActivity;
import com.sydevo.huichenghang.adapter.ReleaseAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @class   ReleaseListActivity 
 * @description 发布列表
 */
@SuppressLint("UseSparseArrays") public class ReleaseListActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**标题*/
	private ImageView back_btn_main;
	private TextView head_title_main;
	/**商家最新里表*/
	private NoScrollListView main_vendor_list;
	private PullToRefreshView vendor_refresh_view;
	
	/**自定义弹出框*/
	private PopupWindow popupwindow=null;
	/**定义一个使用页面*/
	private String type;
	/**定义一个状态*/
	private int status = 1;
	/**定义显示页数*/
	private int page = 1;
	
	/**商家最新列表数据结构*/
	private ArrayList<StoreListDataStruct> list = new ArrayList<StoreListDataStruct> ();
	/**适配器*/
	private ReleaseAdapter releaseAdapter;
	/**
	 * Created in onCreate, and onResume, which follows onCreate, starts the first request, so the
	 * handler exists before any worker thread posts to it.
	 */
	private MyHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("ReleaseListActivity", this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_release);
		type=getIntent().getStringExtra("type");
		init();
		
		handler = new MyHandler();
	}
	
	/**
	 * Reloads on every resume from the first page, as the first load does.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		status = 1;
		page = 1;
		updateInfo();		
		// The dialog is dismissed in lisneterView, which a first-load reply reaches whatever its
		// result code.
		Progress_Dialog.show(this);
	}	
	
	
	/** 底部刷新 **/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up waits 1000 ms, then asks for the next page. For example, after page 1 it
		// requests page 2 with status 2, so the reply is appended.
		vendor_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {				
				status = 2;
				page = page + 1;
				updateInfo();
			}
		}, 1000);
	}
	/** 头部刷新 **/
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header refresh resets to page 1, and the handler clears list when the reply arrives, so
		// the reply replaces the old rows.
		vendor_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				status = 3;
				page = 1;
				updateInfo();
			}
		}, 1000);
	}
	
	
	@SuppressLint("ShowToast") @Override
	public void onClick(View v) {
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
	
	
	/**
	 * 个人发布
	 */
	private void gainReleaseList(){
		// The network call runs off the UI thread. Its result code and rows go back through
		// handler, which runs on the thread that created it in onCreate.
		new Thread() {				
			public void run() {				
				// res starts at 1. If type is neither "1" nor "2", no request is made, and the
				// handler gets code 1 with an empty row list.
				ArrayList<StoreListDataStruct> rows = new ArrayList<StoreListDataStruct>();
				int res = 1;
				try {
					/**个人租房发布*/
					if(type.equals("2")){
						JSONObject json = new JSONObject();			
						json.put("page", page);
						// The request sends page, the uid from shared storage, and type 1. status
						// is also passed to the parser call.
						json.put("uid", AssignShared.fetchStringShared(ReleaseListActivity.this, 1));
						json.put("type", 1);						
						res = HouseJSON.synchronization_My(ReleaseListActivity.this, json, rows, status);
					}				
					/**商家发布*/
					if(type.equals("1")){
						// The region comes from shared storage, falling back to
						// GlobalSettings.locationCity when nothing is stored.
						String region=AssignShared.fetchStringShared(getApplicationContext(),4);
						if (region==null) {
							region=GlobalSettings.locationCity;
						}
						JSONObject json = new JSONObject();			
						json.put("page", page);	
						json.put("region",region);
						res = HouseJSON.synchronization_merchant(ReleaseListActivity.this, json, rows, status);
					}		
				} catch (Exception e) {
					// Any exception in building or sending the request becomes code 2. The handler
					// discards rows for that code.
					res = 2;
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);		
				m.setData(b);
				// The rows travel in m.obj while the code travels in the Bundle. MyHandler reads
				// both on the UI thread.
				m.obj = rows;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	
	@SuppressLint("HandlerLeak") 
	class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@SuppressLint("ShowToast") 
		public void handleMessage(Message msg) {
			int rets = msg.getData().getInt("res");
			// A page's rows are added after the earlier pages; the first load and a pull-down
			// replace them. list, which the adapter reads, changes only here on the UI thread.
			if (rets == 1 || rets == 3) {
				if (status != 2)
					list.clear();
				// The cast is unchecked because Message.obj is untyped; only gainReleaseList fills
				// it, always with an ArrayList.
				list.addAll((ArrayList<StoreListDataStruct>) msg.obj);
			}
			switch(rets) {
			case 1:
				evaluListAdapter(1);
				break;
			case 2:
				// A failed load ends its dialog or spinner with no new rows and says so; a failed
				// load-more leaves the page counter on the last page loaded.
				if (status == 2)
					page = page - 1;
				evaluListAdapter(1);
				Toast.makeText(ReleaseListActivity.this, R.string.error, Toast.LENGTH_LONG).show();
				break;
			case 3:
				// Code 3 is passed on as 2. For a load-more this shows the no-more footer label
				// and a toast; for a first load or pull-down it behaves like success.
				evaluListAdapter(2);
				break;
			}
		}
	}
	
	
	/** 加载列表 **/
	@SuppressLint("ShowToast") public void evaluListAdapter(int type){
		// The int parameter type shadows the String field of the same name. Here 1 means a normal
		// finish and 2 means the end of the data.
		switch (status) {
		case 1:
			// The first load builds the adapter. Loads with status 2 and 3 call refreshAdapter,
			// which uses the adapter built here.
			lisneterView();
			break;
		case 2:
			refreshAdapter();			
			if (type == 1) {
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view.setFooterLabel(getString(R.string.pull_to_refresh_footer_pull_label));
			}else {				
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view.setFooterLabel(getString(R.string.xlistview_footer_hint_nomore));
				Toast.makeText(this, "亲，数据已经加载完了！", Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			refreshAdapter();
			vendor_refresh_view.onHeaderRefreshComplete(null);
			break;
		}
	}
	/**
	 * Each call creates a new ReleaseAdapter over the shared list. Because onResume resets status
	 * to 1, every return to this screen rebuilds the adapter and click listener.
	 */
	private void lisneterView(){
		//显示适配器
		releaseAdapter=new ReleaseAdapter(getApplicationContext(), list,R.layout.activity_release_item,this,type);
		main_vendor_list.setAdapter(releaseAdapter);
		//添加列表监听
		main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent;
				if (type.equals("1")) {
					PageViews.getInstance().exit("ShopCenterInfoActivity");
					intent = new Intent(getApplicationContext(), ShopCenterInfoActivity.class);
					// The row's id is sent as a decimal string, for example 12 becomes "12", and
					// the row title goes with it.
					intent.putExtra("shopId", String.valueOf(list.get(arg2).id));
					intent.putExtra("title", list.get(arg2).title);
				}else {
					PageViews.getInstance().exit("ReleaseDetailActivity");
					intent = new Intent(getApplicationContext(), ReleaseDetailActivity.class);
					intent.putExtra("releaseId",String.valueOf(list.get(arg2).id));
					intent.putExtra("releasenName", list.get(arg2).title);
				}
				startActivity(intent);	
			}
		});
		// Ends the progress dialog that onResume showed.
		Progress_Dialog.diss(this);
	}
	
	public void refreshAdapter() {	
		releaseAdapter.notifyDataSetChanged();
	}
	
	private void init(){
		/**返回按钮*/
		back_btn_main=(ImageView) findViewById(R.id.back_btn_main);
		/**标题*/
		head_title_main=(TextView) findViewById(R.id.head_title_main);
		//列表控件
		vendor_refresh_view = (PullToRefreshView) findViewById(R.id.vendor_refresh_view);
		main_vendor_list = (NoScrollListView) findViewById(R.id.main_vendor_list);
		/**初始化监听*/
		back_btn_main.setOnClickListener(this);
		/**判断页面*/
		if (type.equals("1")) {
			head_title_main.setText(R.string.shopcenter_text_1);
		}else {
			head_title_main.setText(R.string.release_text_1);
		}
		//刷新列表监听
		vendor_refresh_view.setOnHeaderRefreshListener(this);
		vendor_refresh_view.setOnFooterRefreshListener(this);
		vendor_refresh_view.setLastUpdated();
	
	}
}
