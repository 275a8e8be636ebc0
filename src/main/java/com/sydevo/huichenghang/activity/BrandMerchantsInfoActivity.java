/*
 * Loads and shows the details of one brand listing, chosen by the id passed in the launching
 * intent. A worker thread sends that id through BrandMerchantsJSON.synchronization, which fills
 * the shared companyInfo object and returns a result code. The code travels in a message to
 * MyHandler on the UI thread. On 1 the banner, HTML description and call button are built from
 * companyInfo, on 2 an error popup appears, and the progress dialog closes either way.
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

import com.lanritra.huichenghang.json.BrandMerchantsJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.ui.BannerView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import org.json.JSONObject;

public class BrandMerchantsInfoActivity extends Activity implements View.OnClickListener{
	private ImageView back_btn_main;//返回按钮
	private TextView head_title_main;//标题栏TV
	private LinearLayout brand_info_linear;//广告布局
	private BannerView banner;//广告条
	private MyHandler handler;
	private PopupWindow popupwindow = null;
	private String titleId,title;
	/**
	 * Created up front so the worker can fill it in place; the UI reads it only after the handler
	 * receives code 1.
	 */
	private CompanyInfo companyInfo = new CompanyInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("BrandMerchantsInfoActivity",this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_info);
		// Set by BrandMerchantsActivity from the chosen row; titleId is the only request
		// parameter, and title only labels the header.
		titleId = getIntent().getStringExtra("titleId");//接收ID
		title = getIntent().getStringExtra("title");//接收title
		init();//初始化控件
		// MyHandler closes this dialog whatever the result, so the worker always sends a message,
		// even after an exception.
		Progress_Dialog.show(BrandMerchantsInfoActivity.this);
		handler = new MyHandler();
		gainReleaseDetail();
	}
	
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_1:
			// btn_1 gets this listener only in showObject, so a call is offered only once tel_1
			// has been loaded.
			Uri uri = Uri.parse("tel:"+companyInfo.tel_1);
			Intent intent = new Intent(Intent.ACTION_CALL,uri);
			startActivity(intent);
			break;
		case R.id.btn_shop_map: {// 进入地图
			PageViews.getInstance().exit("MapActivity");
			Intent map = new Intent(getApplicationContext(),MapActivity.class);
			startActivity(map);
			break;
		}
		case R.id.back_btn_main://返回按钮
			finish();
			break;
		default:
		    break;
		}
	}
	/**
	 * 获取更新界面的集合
	 */
	private void gainReleaseDetail(){
		new Thread(){
			@Override
			public void run() {
				// Starts as the failure code, so an exception while building or sending the
				// request still reports failure.
				int res = 2;
				try{					
					JSONObject person = new JSONObject();
					person.put("id",titleId);//存入参数id
					res = BrandMerchantsJSON.synchronization(BrandMerchantsInfoActivity.this,person,companyInfo);
				}catch (Exception e) {
				}
				Message m = new Message();  
				Bundle b = new Bundle();  
				b.putInt("res",res);
				m.setData(b);  
				handler.sendMessage(m); 
			}
		}.start();
	}
	private void showObject(){
		banner = new BannerView(this,GlobalSettings.BANNER_HEIGHT_200,2);
		LinearLayout.LayoutParams normalLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Index 0 places the banner above the layout's existing children.
		brand_info_linear.addView(banner,0,normalLp);
		banner.updateBanner(companyInfo.msgs,companyInfo.picUrls);
		
		TextView shop_detail_1 = (TextView)findViewById(R.id.brand_detail_1);
		// info is rendered as HTML markup, not plain text.
		shop_detail_1.setText(Html.fromHtml(companyInfo.info));
		Button btn_1 = (Button)findViewById(R.id.btn_1);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText("咨询招商详情："+companyInfo.tel_1);
		btn_1.setOnClickListener(this);
	}
	
	
    @SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res"); 
			switch (res) {
			case 1:
				showObject();
				break;
			case 2:
				ShowDialogWindow.showSortDisWindow(popupwindow,BrandMerchantsInfoActivity.this,getString(R.string.error),1);
				break;
			// Codes other than 1 and 2 leave the screen unfilled but still close the dialog.
			default:
				break;
			}
			Progress_Dialog.diss(BrandMerchantsInfoActivity.this);
		}
	}
	private void init(){
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		brand_info_linear = (LinearLayout) findViewById(R.id.brand_info_linear);
		back_btn_main.setOnClickListener(this);
		// The header shows the title from the intent, not a field of the loaded record.
		head_title_main.setText(title);
	}
}
