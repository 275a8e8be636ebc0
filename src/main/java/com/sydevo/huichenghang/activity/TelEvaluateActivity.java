/*
 * Shows a screen with two telephone buttons and fills in their numbers on a worker thread.
 * onCreate binds the views, creates the handler and then calls gainInfo. The thread writes both
 * numbers into companyInfo and posts a result code: code 1 makes the buttons visible and code 2
 * shows a failure window. The handler has to exist before gainInfo starts, because the thread
 * calls handler.sendMessage.
 */
package com.sydevo.huichenghang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.ui.ShowExitWindow;
import com.sydevo.huichenghang.util.PageViews;

public class TelEvaluateActivity extends Activity implements View.OnClickListener{
    private ImageView back_btn_main;
    private TextView head_title_main;
    private PopupWindow popupwindow = null;
    private Button tel_btn1,tel_btn2;
    /**
     * Written by the worker thread before it sends its message, then read by onClick on the main
     * thread.
     */
    private CompanyInfo companyInfo = new CompanyInfo();
    private MyHandler handler;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("TelEvaluateActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_evalute);
		init();
		// The Handler is created on the main thread, so handleMessage and the view changes it
		// makes run there.
		handler = new MyHandler();
		gainInfo();
	}
	
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_btn1:
			// Each button passes its own number and a distinct numeric code to ShowExitWindow.
			ShowExitWindow.showExitWindow(popupwindow, TelEvaluateActivity.this,companyInfo.tel_1, 5, null, null);
			break;
		case R.id.tel_btn2:
			ShowExitWindow.showExitWindow(popupwindow, TelEvaluateActivity.this,companyInfo.tel_2, 6, null, null);
			break;
		case R.id.back_btn_main:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg){
			int res = msg.getData().getInt("res");
			switch (res) {
			case 1:
				showView();
				break;
			case 2:
				ShowDialogWindow.showSortDisWindow(popupwindow, TelEvaluateActivity.this, "失败！", 1);
				break;
			default:
				break;
			}
		}
	}
	
	//获取信息
	private void gainInfo(){
		 new Thread(){
            public void run() {
            	// The result stays 1 unless an exception in the try block switches it to 2.
            	int res=1;
				try {
				companyInfo.tel_1 = "0755-00000000";
				companyInfo.tel_2 = "0755-00000000";
				} catch (Exception e) {
					res = 2;
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
            }
         }.start();
	}
	
	//显示信息
	private void showView(){
		// Makes both telephone buttons visible once the numbers have been filled in.
		tel_btn1.setVisibility(View.VISIBLE);
		tel_btn2.setVisibility(View.VISIBLE);
	}
	
	//初始化
	private void init(){
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		tel_btn1 = (Button) findViewById(R.id.tel_btn1);
		tel_btn2 = (Button) findViewById(R.id.tel_btn2);
		doListener();
		head_title_main.setText(R.string.evaluate_text_1);
	}
	
	//事件
	private void doListener(){
		// Only the back button gets a click listener here.
		back_btn_main.setOnClickListener(this);
	}

}
