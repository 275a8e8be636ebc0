/*
 * Shows a list of orders that can be refreshed by pulling on its header or its footer, and opens
 * the refund screen when a row is tapped. A worker thread builds four fixed StoreListDataStruct
 * rows, which differ only in id, image and state (1 to 4). It sends them to MyHandler on the UI
 * thread, which adds them to item and calls evaluListAdapter. The status field picks the next
 * step: 1, the first load, creates the adapter and the row click listener; 2 and 3, set by the
 * footer and header callbacks, notify the adapter and end the matching refresh animation.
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
import com.sydevo.huichenghang.adapter.OrdersAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.util.PageViews;

import java.util.ArrayList;

public class OrdersActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private ImageView back_btn_main;//返回键
	private TextView head_title_main;//标题
	private MyHandler handler;
	private PopupWindow popupwindow = null;
	private PullToRefreshView vendor_refresh_view;
	private NoScrollListView main_vendor_list;
	private OrdersAdapter ordersAdapter;//订单列表
	/**
	 * status starts at 1, and each pull gesture sets it to 2 (footer) or 3 (header); page goes up
	 * by one per footer load and is reset to 0 by a header refresh.
	 */
	private int status=1,page=0;//列表区分状态值，翻页计算
	private ArrayList<StoreListDataStruct> item = new ArrayList<StoreListDataStruct>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PageViews.getInstance().addActivity("OrdersActivity", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        init();
		// handler is assigned before updateInfo because the worker thread that updateInfo starts
		// posts straight to it; since it is created on the main thread, handleMessage runs there.
		handler = new MyHandler();
        //请求信息
        updateInfo();
    }
    @Override
	public void onFooterRefresh(PullToRefreshView view) {
    	// postDelayed runs the runnable on the UI thread after 1000 ms, so status and page change
    	// on the same thread that the handler reads them on.
    	vendor_refresh_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				status = 2;
				//现实信息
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
				page = 0;
				// The handler empties the list when the reload arrives; without it a pull refresh
				// would double the rows.
				// 现实信息
				updateInfo();
			}
		}, 1000);
	}
    /**
     * 点击响应器
     * @param v View变量
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.back_btn_main:
            	finish();
            	break;
            default:
            	break;
        }
    }
    

	/**
	 * 信息更新
	 */
	private void updateInfo(){
		gainReleaseList();
	}
	/**
	 * 填充示例订单数据
	 */
	private void gainReleaseList(){
		// The rows are built off the UI thread and handed to the handler, which adds them to item
		// and notifies the adapter; touching either here would race with ListView.
		Thread t = new Thread() {
			public void run() {
				// 1 means the rows were built; an exception while building them gives 2, which the
				// handler ignores, so neither the list nor the refresh views change.
				int res = 1;
				ArrayList<StoreListDataStruct> rows = new ArrayList<StoreListDataStruct>();
				try {
					StoreListDataStruct tt=new StoreListDataStruct();
					tt.id=1;tt.title="沙井万科翡丽金街餐饮商铺出租";tt.orderNum="99090909";tt.imageUrl="http://shop.example/temp/gongsi1.jpg";
					tt.state=1;tt.type=1;tt.vipType=1;tt.time="0.16-1-13";tt.money=1200;
					rows.add(tt);
					StoreListDataStruct tt1=new StoreListDataStruct();
					tt1.id=2;tt1.title="沙井万科翡丽金街餐饮商铺出租";tt1.orderNum="99090909";tt1.imageUrl="http://shop.example/temp/gongsi2.jpg";
					tt1.state=2;tt1.type=1;tt1.vipType=1;tt1.time="0.16-1-13";tt1.money=1200;
					rows.add(tt1);
					StoreListDataStruct tt2=new StoreListDataStruct();
					tt2.id=3;tt2.title="沙井万科翡丽金街餐饮商铺出租";tt2.orderNum="99090909";tt2.imageUrl="http://shop.example/temp/gongsi1.jpg";
					tt2.state=3;tt2.type=1;tt2.vipType=1;tt2.time="0.16-1-13";tt2.money=1200;
					rows.add(tt2);
					StoreListDataStruct tt3=new StoreListDataStruct();
					tt3.id=4;tt3.title="沙井万科翡丽金街餐饮商铺出租";tt3.orderNum="99090909";tt3.imageUrl="http://shop.example/temp/gongsi2.jpg";
					tt3.state=4;tt3.type=1;tt3.vipType=1;tt3.time="0.16-1-13";tt3.money=1200;
					rows.add(tt3);
				} catch (Exception e) {
					res = 2;
				}
				// The result code goes in the data Bundle under "res" and the rows go in obj,
				// which handleMessage casts back to ArrayList<StoreListDataStruct>.
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				m.obj = rows;
				handler.sendMessage(m);
			}
		};
		t.start();
	}
	class MyHandler extends Handler {

		@SuppressWarnings({ "deprecation", "unchecked" })
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// Only 1 and 3 change the list; 3 means no more data, shown through the footer text
			// and a toast. The worker's rows join item here, on the UI thread, just before the
			// adapter is notified; a pull refresh's reload replaces the old rows.
			int res = msg.getData().getInt("res");
			if (res == 1 || res == 3) {
				if (status == 3)
					item.clear();
				item.addAll((ArrayList<StoreListDataStruct>) msg.obj);
			}
			// Example: a res of 1 after a header pull (status 3) clears item, adds the four rows
			// and calls evaluListAdapter(1), which notifies the adapter and closes the header.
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

	};
	@SuppressLint("ShowToast")
	public void evaluListAdapter(int type) {
		// type is read only when status is 2, where it chooses between the normal footer label and
		// the no-more label.
		switch (status) {
		case 1:
			// Only the first load builds the adapter; ordersAdapter stays null until then, and the
			// status 2 and 3 branches call refreshAdapter on it.
			lisneterView();
			break;
		case 2:
			refreshAdapter();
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
			refreshAdapter();
			vendor_refresh_view.onHeaderRefreshComplete(null);
			break;
		default:
			break;
		}
	}
	/**
	 * 列表监听
	 */
	private void lisneterView() {
		ordersAdapter = new OrdersAdapter(getApplicationContext(),
				item, R.layout.activity_orders_item,this);
		main_vendor_list.setAdapter(ordersAdapter);
		// A tap on any row opens OrdersRefundActivity with an Intent that carries no extras.
		main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//退出之前界面
				PageViews.getInstance().exit("OrdersRefundActivity");
		    	Intent intent = new Intent();
		    	// setClass uses the application context only to name the package; startActivity is
		    	// called on the activity, so no new-task flag is needed.
		    	intent.setClass(OrdersActivity.this.getApplicationContext(), OrdersRefundActivity.class);
		    	OrdersActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * 刷新列表
	 */
	public void refreshAdapter() {
		ordersAdapter.notifyDataSetChanged();
	}

    /**
     * 初始化组件
     */
    private void init(){
    	back_btn_main = (ImageView)findViewById(R.id.back_btn_main);//返回键
    	head_title_main = (TextView)findViewById(R.id.head_title_main);//标题
    	vendor_refresh_view = (PullToRefreshView)findViewById(R.id.vendor_refresh_view);//上拉刷新控件
		main_vendor_list = (NoScrollListView)findViewById(R.id.main_vendor_list);//订单列表
    	
    	back_btn_main.setOnClickListener(this);
    	head_title_main.setText(R.string.orders_text_1);//我的订单
		//下拉刷新，上拉加载
		vendor_refresh_view.setOnHeaderRefreshListener(this);
		vendor_refresh_view.setOnFooterRefreshListener(this);
		//设置刷新时间
		vendor_refresh_view.setLastUpdated();
    }
}
