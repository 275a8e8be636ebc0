/*
 * Shows a fixed about screen that registers itself with PageViews, sets the header title from a
 * string resource and closes when the back button is tapped.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

public class AboutActivity extends Activity implements View.OnClickListener {

	private ImageView back_btn_main;
	private TextView head_title_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("AboutActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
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

	/**
	 * Must run after setContentView, because both views are looked up in activity_about. The back
	 * button uses this activity as its click listener.
	 */
	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		back_btn_main.setOnClickListener(this);
		head_title_main.setText(R.string.about_text_1);
	}
}
