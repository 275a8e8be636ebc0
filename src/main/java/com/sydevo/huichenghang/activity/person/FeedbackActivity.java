/*
 * Feedback form with a text field and a submit button. Submitting empty text shows a dialog
 * through ShowDialogWindow. Otherwise a handler is created and a worker thread posts result code 1
 * to it, and the handler shows a second dialog on the main thread. The back button closes the
 * screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.PageViews;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private ImageView back_btn_main;
	private Button btn_1;
	private EditText feedBack;
	private TextView head_title_main;
	private PopupWindow popupwindow = null;
	/**
	 * Not set in onCreate; each non-empty submit creates a new handler before starting the worker.
	 */
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("FeedbackActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// Compares against the empty string exactly, so text of only spaces counts as filled
			// in.
			if (feedBack.getText().toString().equals("")) {
				// Passes the popupwindow field, which is null here, and this activity as the
				// context.
				ShowDialogWindow.showSortDisWindow(popupwindow, this,"\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f4!",2);
			} else {
				// The handler must exist before feedBack starts the worker, which sends to it
				// right away.
				handler = new MyHandler();
				feedBack();
			}
			break;
		case R.id.back_btn_main:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 提交反馈
	 */
	protected void feedBack() {
		new Thread() {
			@SuppressWarnings("unused")
			@Override
			public void run() {
				// The code is fixed at 1, so the handler takes its first branch.
				int res = 1;

				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Runs after setContentView and wires the back and submit buttons to onClick.
	 */
	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		btn_1 = (Button) findViewById(R.id.btn_1);
		feedBack = (EditText) findViewById(R.id.feedback);
		back_btn_main.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		head_title_main.setText(R.string.feedback_text_1);
		// The submit button gets a red selector background, white text and its label in code.
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText(R.string.feedback_text_3);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Code 1 shows the first dialog; any other value shows the second one.
			int res = msg.getData().getInt("res");
			if (res == 1) {
				ShowDialogWindow.showSortDisWindow(popupwindow, FeedbackActivity.this,  "\ufffd\ufffd\u043b\ufffd\ufffd\ufffd\u0131\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\u01fb\u1fa1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00e3\ufffd",
						1);
			} else {
				ShowDialogWindow.showSortDisWindow(popupwindow, FeedbackActivity.this, "\ufffd\ufffd\ufffd\ufffd",
						1);
			}
		}
	}
}
