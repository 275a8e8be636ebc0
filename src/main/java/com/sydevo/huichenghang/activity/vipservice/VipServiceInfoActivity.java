/*
 * Shows the VIP tier choice and the payment method choice. Two radio-group listeners keep isVip,
 * isVipPay, the visibility of the jewel and online-pay layouts, and the pay button's label in step
 * with the current selection. The first tier label is built as a two-style SpannableString. The
 * "type" string from VipServiceActivity is read and stored.
 */
package com.sydevo.huichenghang.activity.vipservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

public class VipServiceInfoActivity extends Activity implements OnClickListener {
	private ImageView back_btn_main; // 返回按钮
	private TextView head_title_main;//头部标题	
	private Button btn_1;
	private CheckBox yesornot;
	private RadioGroup vipinfo_pay_radioGroup;
	private RadioGroup vipinfo_radioGroup;
	private RadioButton btn_vipinfo_radio1;
	private RadioButton btn_vip_pay_radio1;
	private RelativeLayout rela_jewel_layout;
	private RelativeLayout rela_online_pay_layout;
	/**
	 * Holds 1 or 2, the value the tier listener writes for the first or second tier button.
	 */
	private int isVip = 1;
	/**
	 * Holds 1 or 2 for the payment method. Choosing tier 1 resets it to 1, and choosing tier 2
	 * leaves it as it was.
	 */
	private int isVipPay = 1;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The key "VipServiceInfoActivity" must match the string VipServiceActivity passes to
		// PageViews exit before it starts this screen.
		PageViews.getInstance().addActivity("VipServiceInfoActivity", VipServiceInfoActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipservice_info);
		// 获取上一页面传入的type值
		type = (String) getIntent().getSerializableExtra("type");
		// Reads the extra as a Serializable and casts it to String to match how VipServiceActivity
		// stored it. A missing extra gives null, and an extra of a different class would fail the
		// cast.
		init();
	}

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

	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		btn_1 = (Button) findViewById(R.id.btn_1);
		yesornot = (CheckBox) findViewById(R.id.yesornot);
		vipinfo_pay_radioGroup = (RadioGroup) findViewById(R.id.vipinfo_pay_radioGroup);
		vipinfo_radioGroup = (RadioGroup) findViewById(R.id.vipinfo_radioGroup);
		btn_vipinfo_radio1 = (RadioButton) findViewById(R.id.btn_vipinfo_radio1);
		btn_vip_pay_radio1 = (RadioButton) findViewById(R.id.btn_vip_pay_radio1);
		rela_jewel_layout = (RelativeLayout) findViewById(R.id.rela_jewel_layout);
		rela_online_pay_layout = (RelativeLayout) findViewById(R.id.rela_online_pay_layout);
		back_btn_main.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		yesornot.setOnClickListener(this);
		btn_1.setBackgroundResource(R.drawable.btttons_style_1);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		// This price label is also set in the tier-1 and pay-method-1 branches below, so a price
		// change has to be made in all three places.
		btn_1.setText("马上支付  ￥1960元");
		SpannableString styledText = new SpannableString("钻石VIP特权 ( 预付￥1000元 抵 ￥2000元 )");
		// Spans use character offsets into the literal: 0 to 7 covers "钻石VIP特权" and 7 to the end
		// covers the bracketed price part. Changing the text means recounting these offsets.
		styledText.setSpan(new TextAppearanceSpan(this, R.style.text_size_13), 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.text_size_13_1), 7, styledText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// BufferType.SPANNABLE keeps the two TextAppearanceSpans so the label shows both text
		// sizes.
		btn_vipinfo_radio1.setText(styledText, TextView.BufferType.SPANNABLE);
		head_title_main.setText(R.string.vipservice_text_11);
		// VIP特权单选按钮监听
		vipinfo_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Reads the current selection from the group rather than the arg1
						// parameter. Unknown ids, such as -1 after a clear, change nothing.
						switch (vipinfo_radioGroup.getCheckedRadioButtonId()) {
						case R.id.btn_vipinfo_radio1:
							isVip = 1;
							isVipPay = 1;
							// Checks the first payment button again, so going back from tier 2 to
							// tier 1 starts from the default payment method and its label.
							btn_vip_pay_radio1.setChecked(true);
							rela_jewel_layout.setVisibility(View.VISIBLE);
							btn_1.setText("马上支付  ￥1960元");
							break;
						case R.id.btn_vipinfo_radio2:
							isVip = 2;
							// Tier 2 hides both payment layouts and replaces the price label with
							// a string resource.
							rela_jewel_layout.setVisibility(View.GONE);
							rela_online_pay_layout.setVisibility(View.GONE);
							btn_1.setText(R.string.vipservice_text_24);
							break;
						}
					}
				});
		// 支付方式单选按钮监听
		vipinfo_pay_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (vipinfo_pay_radioGroup.getCheckedRadioButtonId()) {
						case R.id.btn_vip_pay_radio1:
							isVipPay = 1;
							// The online-pay layout appears only for payment method 2.
							rela_online_pay_layout.setVisibility(View.GONE);
							btn_1.setText("马上支付  ￥1960元");
							break;
						case R.id.btn_vip_pay_radio2:
							isVipPay = 2;
							rela_online_pay_layout.setVisibility(View.VISIBLE);
							btn_1.setText(R.string.feedback_text_3);
							break;
						}
					}
				});
	}
}
