/*
 * Shows a full-screen splash image, then, after a two-second pause on a background thread, hands
 * control to MainActivity. The worker thread posts a message with a result code to MyHandler on
 * the UI thread, which starts MainActivity and closes this screen. The splash bitmap is freed in
 * onDestroy.
 */
package com.sydevo.huichenghang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.sydevo.huichenghang.util.AddBitmap;
import com.sydevo.huichenghang.util.IsWifi;
import com.sydevo.huichenghang.util.PageViews;

@SuppressLint("HandlerLeak")
public class StartActivity extends Activity{
	private ImageView first_img_image;
	private MyHandler handler;
	private Bitmap bt1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PageViews.getInstance().addActivity("StartActivity",this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		gainObject();
		openMainAfterDelay();
	}
	
	public void openMainAfterDelay(){
		 // Created on the UI thread before the worker starts, because the worker sends to it when
		 // the pause ends.
		 handler = new MyHandler();
		 IsWifi.isNetworkAvailable(this);
		 connecting();
	}
	
	private void connecting(){
		new Thread(){
			@Override
			public void run() {
				// Always 0 here, which is the only code MyHandler acts on.
				int res = 0;
				try {
					// An interruption only cuts the pause short; the message is still sent.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();
	}
	
	@SuppressLint("NewApi")
	private void gainObject(){
		first_img_image = (ImageView) findViewById(R.id.first_img_image);
		bt1 = AddBitmap.readBitMap(getApplicationContext(), R.drawable.start_head_img);
		first_img_image.setBackground(new BitmapDrawable(bt1));
	}
	@SuppressLint("ShowToast")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");
			if(res == 0){
				PageViews.getInstance().exit("MainActivity");
				Intent intent = new Intent(StartActivity.this,MainActivity.class);
				startActivity(intent);
				System.gc();
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only once the window that draws it is gone; the check
		// prevents a second recycle.
		if (!bt1.isRecycled()) {
			bt1.recycle();
		}
	}
}
