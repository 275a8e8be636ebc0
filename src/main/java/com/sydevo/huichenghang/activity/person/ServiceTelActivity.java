/*
 * Shows a customer service hotline screen with one button that starts a phone call. init styles
 * the button, sets its label, and wires both the button and the back arrow to onClick, which
 * either places the call or finishes the activity.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

/**
 * @class   ServiceTelActivity 
 * @description 客服热线
 */
public class ServiceTelActivity extends Activity implements View.OnClickListener{
	/**标题*/
	private ImageView back_btn_main;
	private TextView head_title_main;
	
	
	/**电话按钮*/
	private Button btn_1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("ServiceTelActivity", this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_servicetel);
		init();
		
	}
	
	@SuppressLint("ShowToast") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// ACTION_CALL places the call directly rather than opening the dialer, and the
			// platform requires the CALL_PHONE permission for it. The number in this URI is
			// separate from the button label set in init, so the two must be changed together.
			Uri uri = Uri.parse("tel:400-0000000");  
			Intent intent = new Intent(Intent.ACTION_CALL,uri);  
			startActivity(intent);  
			break;
		case R.id.back_btn_main:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	private void init(){
		back_btn_main=(ImageView) findViewById(R.id.back_btn_main);
		head_title_main=(TextView) findViewById(R.id.head_title_main);
		/**电话*/
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_1.setOnClickListener(this);
		// The selector background and white text are set in code, so they override any styling
		// given in activity_servicetel.
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText("400-000-0000");
		back_btn_main.setOnClickListener(this);
		// The title comes from a string resource, while the button label is a literal.
		head_title_main.setText(R.string.servicetel_text_1);
	}
}
