/*
 * Shows a list of Integral records that can be refreshed by pulling on its header or its footer.
 * Each load starts a worker thread that builds three fixed rows and sends them in a Message to
 * MyHandler on the UI thread, which adds them to item and calls evaluListAdapter. The status field
 * tells that method which load finished: 1, the first load, adds a header view and sets the
 * adapter; 2, a footer load, and 3, a header refresh, both notify the adapter and end their
 * refresh animation.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.adapter.IntegralAdapter;
import com.sydevo.huichenghang.bean.Integral;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.util.PageViews;

import java.util.ArrayList;

public class IntegralActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private ImageView back_btn_main;//返回键
	private TextView head_title_main;//标题
	private MyHandler handler;
	private PopupWindow popupwindow = null;
	private PullToRefreshView vendor_refresh_view;
	private NoScrollListView main_vendor_list;
	private View headerView;
	private IntegralAdapter integralAdapter;//我的积分列表
	/**
	 * status stays 1 until the first pull gesture, and each gesture then sets it to 2 (footer) or
	 * 3 (header); page goes up by one per footer load and goes back to 0 on a header refresh.
	 */
	private int status=1,page=0;//列表区分状态值，翻页计算
	private ArrayList<Integral> item = new ArrayList<Integral>();
	private TextView integral_text1;//我的积分
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PageViews.getInstance().addActivity("IntegralActivity", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        init();
		// handler must be assigned before updateInfo starts the worker, because the worker calls
		// handler.sendMessage; since it is created on the main thread, handleMessage runs there.
		handler = new MyHandler();
        //请求信息
        updateInfo();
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
    @Override
	public void onFooterRefresh(PullToRefreshView view) {
    	vendor_refresh_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				// status is set before the load starts because the handler reads it when the rows
				// arrive, and uses it to choose how evaluListAdapter ends the gesture.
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
				// The handler clears the list when the reload arrives, so a refresh starts from page
				// 0 instead of appending to the old rows.
				// 现实信息
				updateInfo();
			}
		}, 1000);
	}
	/**
	 * 信息更新
	 */
	private void updateInfo(){
		gainReleaseList();
	}
	/**
	 * 填充示例积分数据
	 */
	private void gainReleaseList(){
		// The worker thread builds its rows apart from item, the list the adapter reads on the UI
		// thread; the handler adds them to item and refreshes the list on the main thread.
		Thread t = new Thread() {
			public void run() {
				// res is 1 when the rows were built and 2 if building them threw; the handler
				// changes the list only for 1 or 3, so a 2 leaves the list and the refresh views
				// as they were.
				int res = 1;
				ArrayList<Integral> rows = new ArrayList<Integral>();
				try {
					Integral tt=new Integral();
					tt.time="2016-01-06";
					tt.type=1;
					tt.integralNum=1000;
					tt.info="抵扣";
					rows.add(tt);
					Integral tt1=new Integral();
					tt1.time="2016-01-07";
					tt1.type=2;
					tt1.integralNum=500;
					tt1.info="邀请好友";
					rows.add(tt1);
					Integral tt2=new Integral();
					tt2.time="2016-01-07";
					tt2.type=2;
					tt2.integralNum=500;
					tt2.info="邀请好友";
					rows.add(tt2);
				} catch (Exception e) {
					res = 2;
				}
				// The result code goes in the data Bundle under "res" and the rows go in obj,
				// which handleMessage casts back to ArrayList<Integral>.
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
			int res = msg.getData().getInt("res");
			// The worker's rows join item here, just before the adapter is notified; a refresh's
			// reload replaces the old rows.
			if (res == 1 || res == 3) {
				if (status == 3)
					item.clear();
				item.addAll((ArrayList<Integral>) msg.obj);
			}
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
		// Example: after a footer pull, status is 2, so a res of 1 calls evaluListAdapter(1); the
		// adapter is notified and the footer label returns to its pull text.
		switch (status) {
		case 1:
				headerView = getLayoutInflater().inflate(R.layout.include_integral_text, null);
				integral_text1=(TextView)headerView.findViewById(R.id.integral_text1);
				// The header is added before lisneterView calls setAdapter, because older ListView
				// versions throw if addHeaderView comes after setAdapter.
				main_vendor_list.addHeaderView(headerView);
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
		// integralAdapter is null until this first load is handled, so the status 2 and 3
		// branches, which call refreshAdapter, depend on this having run first.
		integralAdapter = new IntegralAdapter(getApplicationContext(),
				item, R.layout.activity_integral_item, this);
		main_vendor_list.setAdapter(integralAdapter);
	}
	/**
	 * 刷新列表
	 */
	public void refreshAdapter() {
		integralAdapter.notifyDataSetChanged();
	}

    /**
     * 初始化组件
     */
    private void init(){
    	back_btn_main = (ImageView)findViewById(R.id.back_btn_main);//返回键
    	head_title_main = (TextView)findViewById(R.id.head_title_main);//标题
    	vendor_refresh_view = (PullToRefreshView)findViewById(R.id.vendor_refresh_view);//上拉刷新控件
		main_vendor_list = (NoScrollListView)findViewById(R.id.main_vendor_list);//积分列表
    	
    	back_btn_main.setOnClickListener(this);
    	head_title_main.setText(R.string.integral_text_1);//积分纪录
		//下拉刷新，上拉加载
		vendor_refresh_view.setOnHeaderRefreshListener(this);
		vendor_refresh_view.setOnFooterRefreshListener(this);
		//设置刷新时间
		vendor_refresh_view.setLastUpdated();
    }
}
