/*
 * Launch screen that routes once and closes. It reads AssignShared boolean slot 1 and opens
 * GuidanceActivity when it is false, otherwise StartActivity, then finishes itself so back never
 * returns here.
 */
package com.sydevo.huichenghang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;

/**
 * App Start First Open Page Activity
 */
@SuppressLint("HandlerLeak")
public class FirstMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise Android throws when the
		// feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PageViews.getInstance().addActivity("FirstMainActivity",this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstmain);
		openFirstPage();
	}
	/**
	 * 判断App首次打开
	 */
	public void openFirstPage(){
		boolean isFirst = AssignShared.fetchBooleanShared(this.getApplicationContext(),
				1);
		if(isFirst==false){
		Intent intent=new Intent(FirstMainActivity.this,GuidanceActivity.class); 
		startActivity(intent);
		}else{
			Intent intent=new Intent(FirstMainActivity.this,StartActivity.class); 
			startActivity(intent);
		}
		FirstMainActivity.this.finish();
	}
}
