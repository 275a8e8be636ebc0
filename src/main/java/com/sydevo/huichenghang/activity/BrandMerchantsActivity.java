package com.sydevo.huichenghang.activity;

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

import com.lanritra.huichenghang.json.BrandMerchantsJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.adapter.BrandGridViewAdapter;
import com.sydevo.huichenghang.adapter.BrandListViewAdapter;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.ui.MatchDialog;
import com.sydevo.huichenghang.ui.NoScrollGridView;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class BrandMerchantsActivity extends  Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private ImageView back_btn_main;//返回按钮
	private TextView head_title_main;//标题栏TV
	private PullToRefreshView vendor_refresh_view;//上下拉刷新
	
	private BrandListViewAdapter brandListViewAdapter;
	private BrandGridViewAdapter brandGridViewAdapter;
	
	private NoScrollListView main_vendor_list;
	private NoScrollGridView brand_merchants_grid;//gridview数据显示
	private MyHandler handler;
	private MatchDialog dialog;
	private PopupWindow popupwindow = null;
	/**
	 * status: 1 first load, 2 pull-up for the next page, 3 pull-down reload. page starts at 1.
	 */
	private int status = 1,page = 1;
	/**
	 * 1 until the grid adapter is built; showGridList then sets it to 2 so the grid is built only
	 * once.
	 */
	private int type = 1;
	
	private ArrayList<CompanyInfo> item = new ArrayList<CompanyInfo>();//listview数据集
	private ArrayList<TestInfo> item_gridview = new ArrayList<TestInfo>();//gridview数据集
	private ArrayList<TestInfo> item_gridview_more = new ArrayList<TestInfo>();//更多品牌数据集
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("BrandMerchantsActivity",this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_merchants);
		init();//初始化控件
		handler = new MyHandler();
		updateInfo();//更新列表数据
	}
	
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_btn_main://返回按钮
			finish();
			break;
		default:
		    break;
		}
	}
	
	/**
	 * 品牌级店铺GridView
	 */
	private void gridViewAdapter(){
		brandGridViewAdapter = new BrandGridViewAdapter(this,item_gridview,R.layout.activity_brand_gridview_item,this);
		brand_merchants_grid.setAdapter(brandGridViewAdapter);
		brand_merchants_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The last grid cell opens the "more brands" dialog instead of a brand page. The
				// dialog is created once and reuses the same item_gridview_more list.
				if(item_gridview.size()-1 == position){
					if(dialog == null){
						System.out.println(item_gridview_more);
						dialog = new MatchDialog(BrandMerchantsActivity.this,R.style.chooseCityDialog,item_gridview_more,2);
					}
					dialog.show();
				}else{
					Intent intent = null;
					if(intent == null){
						// Closes any open BrandMerchantsSecondActivity before starting a new one,
						// so only one stays open.
						PageViews.getInstance().exit("BrandMerchantsSecondActivity");
						intent = new Intent(getApplicationContext(),BrandMerchantsSecondActivity.class);
					}
					intent.putExtra("title",item_gridview.get(position).name);
					intent.putExtra("id",item_gridview.get(position).id);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onFooterRefresh(final PullToRefreshView view){
		vendor_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread after a one-second delay. The page advances before
				// loading, so the first pull-up asks for page 2.
				status = 2;page = page+1;
				updateInfo();
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(final PullToRefreshView view){
		vendor_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A reload starts again from page 1 and empties the list, telling its adapter,
				// before the fetch refills it.
				status = 3;page = 1;item.clear();refreshAdapter();
				updateInfo();
			}
		}, 1000);
	}
	/**
	 * 更新界面时消息的发送
	 */
    private void updateInfo(){
    	Progress_Dialog.show(this);
    	gainReleaseList();
    }
    /**
     * 获取更新界面的集合
     */
	private void gainReleaseList(){
		new Thread(){
			@Override
			public void run() {
				// Stays 2, the error code, if building the request or the fetch throws.
				int res = 2;
				ArrayList<CompanyInfo> rows = new ArrayList<CompanyInfo>();
				try{
					// Region sent with the request comes from shared preferences slot 4.
					String citys = AssignShared.fetchStringShared(getApplicationContext(), 4);
					JSONObject person = new JSONObject();
					person.put("page",page);//存入参数page
					person.put("region",citys);//存入参数region
					// Runs on a background thread. The page's rows go into rows, which the handler
					// adds to item on the UI thread, where the list's adapter reads it; the grid
					// lists are filled only while type is 1, before the grid's adapter exists.
					res = BrandMerchantsJSON.synchronization(BrandMerchantsActivity.this,person,rows,item_gridview,item_gridview_more,status,type);
				}catch (Exception e) {
				}
				Message m = new Message();
				Bundle b = new Bundle(); 
				b.putInt("res",res); 
				m.setData(b);  
				m.obj = rows;
				handler.sendMessage(m);  
			}
		}.start();
	}
	/**
	 * 显示GridList界面
	 */
	private void showGridList(){
		if(type == 1){
			type = 2;
			gridViewAdapter();
		}
	}
	/**
	 * 刷新列表
	 * @param i 1 还有更多数据，其他 没有更多数据
	 */
	@SuppressLint("ShowToast")
	public void evaluListAdapter(int i){
		// Status 1 builds the list adapter; statuses 2 and 3 refresh it, which builds it first
		// if the first load failed.
		switch (status){
		case 1://第一次进入
			lisneterView();
			break;
		case 2://上拉刷新
			refreshAdapter();
			// i == 1 means more pages remain. Any other value shows the "no more data" footer and
			// toast.
			if(i == 1){
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view.setFooterLabel(this.getString(R.string.pull_to_refresh_footer_pull_label));
			}else{
				vendor_refresh_view.onFooterRefreshComplete();
				vendor_refresh_view.setFooterLabel(this.getString(R.string.xlistview_footer_hint_nomore));
				Toast.makeText(this,"已经没有更多数据了！",Toast.LENGTH_LONG).show();
			}
			break;
		case 3://下拉刷新
			refreshAdapter();
			vendor_refresh_view.onHeaderRefreshComplete(null);
			break;
		default:
		    break;
		}
	}
	/**
	 * 写入ListView
	 */
	private void lisneterView(){
		brandListViewAdapter =new BrandListViewAdapter(getApplicationContext(),item,R.layout.activity_brand_listview_item,this);		
		main_vendor_list.setAdapter(brandListViewAdapter);
		main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				PageViews.getInstance().exit("BrandMerchantsInfoActivity");
				Intent intent = new Intent(getApplicationContext(),BrandMerchantsInfoActivity.class);
				intent.putExtra("titleId",String.valueOf(item.get(position).titleId));//标题ID
				intent.putExtra("title",String.valueOf(item.get(position).title));//标题
				startActivity(intent);
			}
		});
	}
	/**
	 * 更新列表
	 */
	public void refreshAdapter(){
		if(brandListViewAdapter == null){
			lisneterView();
		}
		brandListViewAdapter.notifyDataSetChanged();
	}
	
	
    @SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// 1 means more data and 3 means no more data; both show the lists. 2 means failure and
			// shows the error popup. A result that comes after the user has left is dropped.
			if(isFinishing()){
				return;
			}
			int res = msg.getData().getInt("res"); 
			// The page's rows join item here, on the UI thread; a first load or reload starts
			// the list over, as the loader would.
			if(res == 1 || res == 3){
				if(status != 2){
					item.clear();
				}
				item.addAll((ArrayList<CompanyInfo>) msg.obj);
			}
			switch (res) {
			case 1:
				showGridList();
				evaluListAdapter(1);//写入listview
				break;
			case 2:
				// A failed pull ends its footer or header; a failed next page is asked for again
				// on the next pull.
				if(status == 2){
					page = page-1;
					vendor_refresh_view.onFooterRefreshComplete();
				}else if(status == 3){
					vendor_refresh_view.onHeaderRefreshComplete(null);
				}
				ShowDialogWindow.showSortDisWindow(popupwindow,BrandMerchantsActivity.this,getString(R.string.error),1);
				break;
		    case 3:
		    	showGridList();
		    	evaluListAdapter(2);
		    	break;
			default:
				break;
			}
			// The progress dialog is dismissed for every result, including unknown codes.
			Progress_Dialog.diss(BrandMerchantsActivity.this);
		}
	}
	private void init(){
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		brand_merchants_grid = (NoScrollGridView) findViewById(R.id.brand_merchants_grid);
		vendor_refresh_view = (PullToRefreshView) findViewById(R.id.vendor_refresh_view);
		main_vendor_list = (NoScrollListView) findViewById(R.id.main_vendor_list);
		back_btn_main.setOnClickListener(this);
		head_title_main.setText(R.string.bank_text_1);
		vendor_refresh_view.setOnHeaderRefreshListener(this);
		vendor_refresh_view.setOnFooterRefreshListener(this);
		vendor_refresh_view.setLastUpdated();
    }
}
