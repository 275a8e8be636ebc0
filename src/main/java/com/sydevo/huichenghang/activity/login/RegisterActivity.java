/*
 * Lets a user register an account or, when the intent's "type" extra is "3", change an existing
 * one, using a phone number, a code requested from the server, a password, a nickname, a gender
 * and, for types "1" and "2", an invite code. The get-code button checks the number, stores it in
 * tel and posts it to the server on a worker thread. Submitting works only once a code is typed
 * and the phone field still equals tel. Both workers return an int result under "res" in a Bundle,
 * which MyHandler or SubmitHandler turns into UI feedback on the main thread.
 */
package com.sydevo.huichenghang.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.UserJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.InternetUtil;
import com.sydevo.huichenghang.util.MD5;
import com.sydevo.huichenghang.util.MyCount;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;
import com.sydevo.huichenghang.util.Verify_Phone;

import org.json.JSONObject;

/**
 * 注册界面
 */
@SuppressLint("ShowToast")
public class RegisterActivity extends Activity implements View.OnClickListener {

	private RelativeLayout register_relative;
	private EditText register_invite_code, register_tel, register_new_pwd,
			register_name, register_code;
	private Button btn_1, register_gaincode_btn;
	private ImageView back_btn_main;
	private TextView head_title_main;
	/**
	 * A new instance is built and started on each successful code request; it is given the
	 * get-code button and the phone field.
	 */
	private MyCount myCount;
	private RadioGroup radioGroup;
	private PopupWindow popupwindow = null;
	/**
	 * Starts at 1 to match the default radio choice and is sent to the server as "gender".
	 */
	private int sex = 1;
	/**
	 * "3" hides the invite-code row and sends the modify request; "1" and "2" send the register
	 * request and send_type "1".
	 */
	private String type;

	private MyHandler handler;
	/**
	 * Set only by checkPhone, so it holds the number the last code was requested for.
	 */
	private String tel;
	private SubmitHandler submithandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("RegisterActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getSystemService(Context.INPUT_METHOD_SERVICE);
		// This extra picks the mode used in the layout, both requests and both result handlers.
		type = getIntent().getStringExtra("type");
		gainObject();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			if (register_code.getText().toString().equals("")) {
				ShowDialogWindow.showSortDisWindow(popupwindow, this,
						"请输入验证码！", 2);
			} else {
				// The server checks the code with the request.
				if (register_tel.getText().toString().equals(tel)) {
					if (register_new_pwd.getText().toString().equals("")) {
						ShowDialogWindow.showSortDisWindow(popupwindow,
								RegisterActivity.this, "请输入密码！", 2);
					} else {

						// The worker posts to this field, so it has to exist before submitAccount
						// starts the thread.
						if (submithandler == null) {
							submithandler = new SubmitHandler();
						}
						Progress_Dialog.show(this);
						submitAccount();
					}
				} else {
					ShowDialogWindow.showSortDisWindow(popupwindow, this,
							"手机号码有误！", 2);
				}
			}

			break;
		case R.id.register_gaincode_btn:
			checkPhone();
			break;
		case R.id.back_btn_main:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void checkPhone() {
		boolean tt = Verify_Phone.isCellphone(register_tel.getText().toString());
		// The number must pass Verify_Phone and also have exactly 11 characters.
		if (tt && register_tel.getText().toString().length() == 11) {
			tel = register_tel.getText().toString();
			startGainCode();
		} else {
			ShowDialogWindow.showSortDisWindow(popupwindow, this,
					"手机号码格式不正确!", 2);
		}
	}

	private void startGainCode() {
		// Created before the worker starts because gainCode's thread sends its result to this
		// field.
		if (handler == null) {
			handler = new MyHandler();
		}
		Progress_Dialog.show(this);
		gainCode();
	}

	protected void gainCode() {
		new Thread() {
			public void run() {
				// Stays 2 if the post or JSON parsing throws, so failures show the generic error.
				int res = 2;
				try {
					JSONObject person = new JSONObject();
					person.put("phone", register_tel.getText().toString());
					// For example, type "2" sends send_type "1", while type "3" sends "3".
					if (type.equals("1") || type.equals("2")) {
						person.put("send_type", "1");
					} else {
						person.put("send_type", type);
					}
					JSONObject result = InternetUtil.post(person,
							getString(R.string.serviceurl) + "Index/sendMessage");
					// Results: 1 for "success", 3 or 4 for error_type "1" or "2", and 2 for
					// anything else.
					if (result.getString("code").equals("success")) {
						res = 1;
					} else {

						if (result.getJSONObject("data").getString("error_type")
								.equals("1")) {
							res = 3;
						} else if (result.getJSONObject("data")
								.getString("error_type").equals("2")) {
							res = 4;
						} else {
							res = 2;// 其他错误
						}
					}
				} catch (Exception e) {
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();

	}

	protected void submitAccount() {
		new Thread() {
			public void run() {
				// 2 remains if an exception is thrown, so SubmitHandler shows the generic error.
				int res = 2;
				try {
					JSONObject person = new JSONObject();
					person.put("phone", tel);
					// The password is hashed with MD5.onceMd5 before it leaves the device.
					person.put("password", MD5.onceMd5(register_new_pwd
							.getText().toString()));
					person.put("nickname", register_name.getText().toString());
					person.put("gender", sex);
					person.put("code", register_code.getText().toString());
					if (type.equals("1") || type.equals("2")) {
						person.put("invite_code", register_invite_code
								.getText().toString());
						res = UserJSON.synchronization(RegisterActivity.this,
								person);
					} else {
						// In modify mode the account is identified by the user id stored in shared
						// slot 1.
						String user_id = AssignShared.fetchStringShared(
								getApplicationContext(), 1);
						person.put("uid", user_id);
						res = UserJSON.modifyAccount(RegisterActivity.this,
								person);
					}
				} catch (Exception e) {
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				submithandler.sendMessage(m);
			}
		}.start();

	}

	private void gainObject() {
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		btn_1 = (Button) findViewById(R.id.btn_1);
		register_tel = (EditText) findViewById(R.id.register_tel);
		register_new_pwd = (EditText) findViewById(R.id.register_new_pwd);
		register_name = (EditText) findViewById(R.id.register_name);
		register_code = (EditText) findViewById(R.id.register_code);
		register_invite_code = (EditText) findViewById(R.id.register_invite_code);
		register_relative = (RelativeLayout) findViewById(R.id.register_relative);
		register_gaincode_btn = (Button) findViewById(R.id.register_gaincode_btn);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		back_btn_main.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		// Type "3" hides register_relative, the row for the invite code that only registration
		// sends.
		if (type.equals("3")) {
			head_title_main.setText(R.string.person_text_9);
			register_relative.setVisibility(View.GONE);
			btn_1.setText(R.string.person_text_17);
		} else {
			head_title_main.setText(R.string.register_text_9);
			btn_1.setText(R.string.register_text_8);
		}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkid) {
						// Reads the group's checked id rather than the callback argument; any
						// other id leaves sex unchanged.
						switch (radioGroup.getCheckedRadioButtonId()) {
						case R.id.btn_radio1:
							sex = 1;
							break;
						case R.id.btn_radio2:
							sex = 2;
							break;
						default:
							break;
						}
					}
				});
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");
			if (res == 1) {
				myCount = new MyCount(60000, 1000, register_gaincode_btn,
						register_tel);
				myCount.start();
			} else if (res == 3) {
				// Result 3 reads as "already registered" in register mode and as "does not exist"
				// in modify mode.
				if (type.equals("1") || type.equals("2")) {
					ShowDialogWindow.showSortDisWindow(popupwindow,
							RegisterActivity.this, "此号码已被注册！", 2);
				} else {
					ShowDialogWindow.showSortDisWindow(popupwindow,
							RegisterActivity.this, "此号码不存在！", 2);
				}
			} else if (res == 4) {
				ShowDialogWindow.showSortDisWindow(popupwindow, RegisterActivity.this, "此号码有误！", 2);
			} else {
				ShowDialogWindow.showSortDisWindow(popupwindow,
						RegisterActivity.this, getString(R.string.error), 2);
			}
			// Runs on every branch, closing the dialog opened in startGainCode.
			Progress_Dialog.diss(RegisterActivity.this);
		}
	}

	@SuppressLint("HandlerLeak")
	class SubmitHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");
			if (res == 1) {
				Intent intent = new Intent();
				// On success, type "1" returns result code 1 and type "2" returns 6 before
				// finishing.
				switch (Integer.valueOf(type)) {
				case 1:
					Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
					setResult(1, intent);
					finish();
					break;
				case 2:
					Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
					setResult(6, intent);
					finish();
					break;
				// Modify mode only shows a toast and keeps the screen open.
				case 3:
					Toast.makeText(RegisterActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
					break;
				}
			} else if (res == 3) {
				ShowDialogWindow.showSortDisWindow(popupwindow,
						RegisterActivity.this, "没有此邀请码！", 2);
			} else if (res == 4) {
				ShowDialogWindow.showSortDisWindow(popupwindow,
						RegisterActivity.this, "此号码已被注册！", 2);
			} else if (res == 5) {
				ShowDialogWindow.showSortDisWindow(popupwindow,
						RegisterActivity.this, "验证码错误！", 2);
			} else {
				ShowDialogWindow.showSortDisWindow(popupwindow,
						RegisterActivity.this, getString(R.string.error), 2);
			}
			// Runs on every branch, closing the dialog opened in onClick before submitAccount.
			Progress_Dialog.diss(RegisterActivity.this);
		}
	}
}
