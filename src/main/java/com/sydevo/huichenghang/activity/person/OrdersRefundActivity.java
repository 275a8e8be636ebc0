/*
 * Shows a refund request page: onCreate registers the activity with PageViews, inflates the layout
 * and calls init to bind views and listeners. The submit button starts enabled with a red
 * background. Pressing it shows a success toast and then uses viewBtn to disable it with a gray
 * background and new text, so it cannot be pressed again on this instance. The back button
 * finishes the page.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

/**
 * 申请 退款页
 * 
 */
public class OrdersRefundActivity extends Activity implements View.OnClickListener {

	private Button btn_1;
	private ImageView back_btn_main;
	private TextView head_title_main, orders_refund_text1, orders_refund_text2,
			orders_refund_text3, orders_refund_text4;
	private EditText orders_refund_text5;
	private RadioGroup orders_refund_radiogroup;
	private RelativeLayout orders_refund_relative;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("OrdersRefundActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_refund);
		init();

	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交申请
		case R.id.btn_1:
			Toast.makeText(getApplicationContext(), "提交成功！", Toast.LENGTH_LONG)
					.show();
			// Nothing in this class enables the button again, so it stays disabled until the
			// activity is created anew and init runs.
			viewBtn(R.drawable.btn_style_gray_none, R.string.orders_text_23,
					false);
			break;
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

		orders_refund_text1 = (TextView) findViewById(R.id.orders_refund_text1);
		orders_refund_text2 = (TextView) findViewById(R.id.orders_refund_text2);
		orders_refund_text3 = (TextView) findViewById(R.id.orders_refund_text3);
		orders_refund_text4 = (TextView) findViewById(R.id.orders_refund_text4);

		orders_refund_radiogroup = (RadioGroup) findViewById(R.id.orders_refund_radiogroup);
		orders_refund_relative = (RelativeLayout) findViewById(R.id.orders_refund_relative);
		orders_refund_text5 = (EditText) findViewById(R.id.orders_refund_text5);

		btn_1 = (Button) findViewById(R.id.btn_1);

		btn_1.setOnClickListener(this);

		// Text color is set once here because viewBtn changes only enabled state, text and
		// background, so the white text holds for both states.
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		viewBtn(R.drawable.red_click_selector_rect, R.string.orders_text_22,
				true);

		back_btn_main.setOnClickListener(this);

		// 退款单选
		orders_refund_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (orders_refund_radiogroup
								.getCheckedRadioButtonId()) {
						default:
							break;
						}
					}
				});

		head_title_main.setText(R.string.orders_text_7);
	}

	/**
	 * Applies one button state in a single call: res is a drawable id, content a string resource
	 * id, and state false disables the button so its clicks no longer reach onClick.
	 */
	private void viewBtn(int res, int content, boolean state) {
		btn_1.setEnabled(state);
		btn_1.setText(content);
		btn_1.setBackgroundResource(res);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
	 * refund layout.
	 */
	private void isView(int i) {
		orders_refund_relative.setVisibility(i);
	}
}
