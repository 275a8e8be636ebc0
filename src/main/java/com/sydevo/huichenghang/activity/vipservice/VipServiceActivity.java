/*
 * Shows the VIP service agreement screen and moves the user on to the VIP detail screen. The
 * confirm button works only while the checkbox is ticked. When it is, the code asks PageViews to
 * exit any "VipServiceInfoActivity" entry, then starts VipServiceInfoActivity with the incoming
 * "type" string. It then finishes this screen. The radio group only records the chosen option in
 * isradio.
 */
package com.sydevo.huichenghang.activity.vipservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

public class VipServiceActivity extends Activity implements OnClickListener {
	private ImageView back_btn_main; // 返回按钮
	private TextView head_title_main;//头部标题	
	private Button btn_1;
	private CheckBox yesornot;
	private RadioGroup radioGroup;
	/**
	 * Holds 1 or 2 to mirror the checked radio button, starting at 1.
	 */
	private int isradio = 1;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers under the key "VipServiceActivity" before super.onCreate, so PageViews holds
		// this screen from the first moment of its creation.
		PageViews.getInstance().addActivity("VipServiceActivity", VipServiceActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipservice);
		// Null when the caller set no "type" extra; the null is passed on unchanged to the next
		// screen.
		type = getIntent().getStringExtra("type");
		init();
	}

	@SuppressLint("ShowToast")
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.back_btn_main:
			finish();
			break;
		case R.id.btn_1:
			if (yesornot.isChecked()) {
				// Uses the same key that VipServiceInfoActivity registers itself under, so an
				// older instance is targeted before a new one starts.
				PageViews.getInstance().exit("VipServiceInfoActivity");
				intent.setClass(getApplicationContext(),
						VipServiceInfoActivity.class);
				// Stored as a Serializable, which is why VipServiceInfoActivity reads it back with
				// getSerializableExtra and a String cast.
				bundle.putSerializable("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back on the info screen
				// does not return here.
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"请选择使用全托管服务！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		btn_1 = (Button) findViewById(R.id.btn_1);
		yesornot = (CheckBox) findViewById(R.id.yesornot);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		back_btn_main.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		yesornot.setOnClickListener(this);
		btn_1.setBackgroundResource(R.drawable.btttons_style_1);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText(R.string.vipservice_text_10);
		head_title_main.setText(R.string.vipservice_text_1);
		//Vip服务单选按钮监听
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Any id other than the two known buttons, such as -1 when the group is
						// cleared, leaves isradio unchanged.
						switch (radioGroup.getCheckedRadioButtonId()) {
						case R.id.btn_vip_radio1:
							isradio = 1;
							break;
						case R.id.btn_vip_radio2:
							isradio = 2;
							break;
						}
					}
				});
	}
}
