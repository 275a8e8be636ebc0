/*
 * Shows a pending-payment order page: onCreate registers the activity with PageViews, inflates the
 * layout and calls init, which binds the views and installs the listeners. The back button
 * finishes the page, and the radio group switches between two payment modes, keeping isVipPay, the
 * online-payment layout's visibility and the pay button's text in step.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

/**
 * 待支付页
 * 
 */
public class OrdersNotPayActivity extends Activity implements View.OnClickListener {

	private Button btn_1;
	private ImageView back_btn_main;
	private TextView head_title_main, orders_notpay_text1, orders_notpay_text2,
			orders_notpay_text3, orders_notpay_text4, orders_notpay_text5;
	private CheckBox yesornot;
	private RadioGroup vipinfo_pay_radioGroup;
	private RelativeLayout rela_online_pay_layout;
	/**
	 * Starts at 1 so it agrees with the amount text that init puts on the button before any radio
	 * change; only the radio listener changes it afterwards.
	 */
	private int isVipPay = 1;// 1表示直接刷卡,2表示在线支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("OrdersNotPayActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_notpay);
		// init must run after setContentView, because every findViewById in it needs the inflated
		// layout and would otherwise return null.
		init();

	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// Only the back button has a case here; clicks from the other views registered with this
		// listener reach default.
		switch (v.getId()) {
		// 返回键
		case R.id.back_btn_main:
			finish();
			break;
		default:
			break;
		}
	}

	// init资源的通知
	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		btn_1 = (Button) findViewById(R.id.btn_1);
		orders_notpay_text1 = (TextView) findViewById(R.id.orders_notpay_text1);
		orders_notpay_text2 = (TextView) findViewById(R.id.orders_notpay_text2);
		orders_notpay_text3 = (TextView) findViewById(R.id.orders_notpay_text3);
		orders_notpay_text4 = (TextView) findViewById(R.id.orders_notpay_text4);
		orders_notpay_text5 = (TextView) findViewById(R.id.orders_notpay_text5);
		yesornot = (CheckBox) findViewById(R.id.yesornot);
		vipinfo_pay_radioGroup = (RadioGroup) findViewById(R.id.vipinfo_pay_radioGroup);
		rela_online_pay_layout = (RelativeLayout) findViewById(R.id.rela_online_pay_layout);
		back_btn_main.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		yesornot.setOnClickListener(this);
		btn_1.setBackgroundResource(R.drawable.btttons_style_1);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText("马上支付  ￥1960元");

		head_title_main.setText(R.string.orders_text_4);

		// 选择支付方式
		vipinfo_pay_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Reads the group's checked id rather than arg1; inside this callback both
						// name the newly checked button, and an id matching neither option changes
						// nothing.
						switch (vipinfo_pay_radioGroup
								.getCheckedRadioButtonId()) {
						case R.id.btn_vip_pay_radio1:
							isVipPay = 1;
							rela_online_pay_layout.setVisibility(View.GONE);
							// Same text that init sets, so switching back from online payment
							// restores the original amount label.
							btn_1.setText("马上支付  ￥1960元");
							break;
						case R.id.btn_vip_pay_radio2:
							isVipPay = 2;
							rela_online_pay_layout.setVisibility(View.VISIBLE);
							btn_1.setText(R.string.feedback_text_3);
							break;

						default:
							break;
						}
					}
				});
	}

}
