/*
 * Shows one contract's detail, using the contractId and state string extras sent by the contract
 * list. A worker thread fills a CompanyInfo with fixed broker text and posts result code 1.
 * MyHandler then writes that text into three views on the main thread and picks a layout from
 * state. State "1" reveals a linear layout with two styled action buttons; any other value reveals
 * a relative layout whose status text depends on the number.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.util.PageViews;

/**
 * 合同详情
 */
public class ContractInfoActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView head_title_main, contract_state_text;
	private RelativeLayout contract_rela_layout;
	private LinearLayout contract_layout_linear;
	private MyHandler handler;
	/**
	 * Created in the constructor. The worker writes its fields before sending the message, and
	 * showObject reads them only after that message arrives.
	 */
	private CompanyInfo companyInfo;
	/**
	 * Holds the raw extra, such as "1" to "4". It must be present, because showObject calls equals
	 * on it and isViewText parses it.
	 */
	private String state;
	private String contractId;
	
	public ContractInfoActivity() {
		companyInfo = new CompanyInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers under "ContractInfoActivity", the key the list screen passes to PageViews.exit
		// before opening a new detail screen.
		PageViews.getInstance().addActivity("ContractInfoActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_info);
		contractId = this.getIntent().getStringExtra("contractId");
		state = this.getIntent().getStringExtra("state");
		init();
		// Created on the main thread and before gainReleaseDetail, since the worker sends its
		// message to this handler.
		handler = new MyHandler();
		gainReleaseDetail();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// The three action ids only show a toast; the back id finishes the activity.
		switch (v.getId()) {
		case R.id.btn_contract_text:
			Toast.makeText(getApplicationContext(), "正在开发...",
					Toast.LENGTH_LONG).show();
			break;
		case R.id.contract_btn1:
			Toast.makeText(getApplicationContext(), "正在开发...",
					Toast.LENGTH_LONG).show();
			break;
		case R.id.contract_btn2:
			Toast.makeText(getApplicationContext(), "正在开发...",
					Toast.LENGTH_LONG).show();
			break;
		case R.id.back_btn_main:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求详情数据
	 * */
	private void gainReleaseDetail() {
		new Thread() {
			public void run() {
				// Stays 1 unless the assignments throw, which yields 2.
				int res = 1;
				try {
					companyInfo.title = "李经理";
					companyInfo.tel_1 = "13800138000";
					companyInfo.info = "合同已经准备好，没问题就签收一下";
				} catch (Exception e) {
					res = 2;
				}

				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				// No obj is attached; the handler reads only the result code.
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 显示结果数据
	 * */
	private void showObject() {
		TextView contract_name = (TextView) findViewById(R.id.contract_name);
		TextView contract_tel = (TextView) findViewById(R.id.contract_tel);
		TextView contract_info = (TextView) findViewById(R.id.contract_info);
		contract_name.setText("经纪人：" + companyInfo.title);
		contract_tel.setText("联系电话：" + companyInfo.tel_1);
		contract_info.setText("客服留言：" + companyInfo.info);
		// Example: state "1" shows the linear layout and styles both buttons; state "3" shows the
		// relative layout with the contract_text_5 status.
		if (this.state.equals("1")) {
			contract_layout_linear.setVisibility(View.VISIBLE);
			btnBackgroud();
		} else {
			contract_rela_layout.setVisibility(View.VISIBLE);
			isViewText();
		}
	}

	/**
	 * Both buttons get the same background and white text, and differ only in their label strings.
	 */
	public void btnBackgroud() {
		Button contract_btn1 = (Button) findViewById(R.id.contract_btn1);
		Button contract_btn2 = (Button) findViewById(R.id.contract_btn2);
		contract_btn1.setBackgroundResource(R.drawable.btttons_style_1);
		contract_btn1.setTextColor(Color.parseColor("#FFFFFF"));
		contract_btn1.setText(R.string.contract_text_2);
		contract_btn2.setBackgroundResource(R.drawable.btttons_style_1);
		contract_btn2.setTextColor(Color.parseColor("#FFFFFF"));
		contract_btn2.setText(R.string.contract_text_3);
	}

	public void isViewText() {
		contract_state_text = (TextView) findViewById(R.id.contract_state_text);
		// Integer.valueOf throws on non-numeric text. A value other than 2, 3 or 4 leaves the
		// status text as the layout defines it.
		switch (Integer.valueOf(this.state)) {
		case 2:
			contract_state_text.setText(R.string.contract_text_4);
			break;
		case 3:
			contract_state_text.setText(R.string.contract_text_5);
			break;
		case 4:
			contract_state_text.setText(R.string.contract_text_6);
			break;
		default:
			break;
		}
	}

	/**
	 * Of the clickable views, only the back button gets this listener here.
	 */
	private void init() {
		btn_back = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		contract_layout_linear = (LinearLayout) findViewById(R.id.contract_layout_linear);
		contract_rela_layout = (RelativeLayout) findViewById(R.id.contract_rela_layout);
		btn_back.setOnClickListener(this);
		head_title_main.setText(R.string.contract_text_1);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// Only code 1 fills the screen; any other code leaves it as inflated.
			int res = msg.getData().getInt("res");
			switch (res) {
			case 1:
				showObject();
				break;
			default:
				break;
			}
		}
	}
}
