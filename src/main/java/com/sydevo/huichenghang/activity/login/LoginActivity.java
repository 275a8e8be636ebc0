/*
 * Signs a user in by phone and password. Tapping login checks that both fields are non-empty,
 * shows a progress dialog and runs UserJSON.login on a background thread. That thread posts its
 * int result to MyHandler on the UI thread, and success closes the screen with result code 6. The
 * register and reset links open those screens for a result, and any non-cancelled result from them
 * also closes this screen with result code 6.
 */
package com.sydevo.huichenghang.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.lanritra.huichenghang.json.UserJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Created on the UI thread the first time login is tapped, before userLogin's thread needs it.
	 */
	private MyHandler handler;
	private ImageView back_btn_main; //返回
	private TextView btn_registe; //新用户注册
	private TextView btn_find_pwd; //找回密码
	private Button btn_1; //登录
	private TextView head_title_main; //标题
	private EditText et_account;//账号
	private EditText login_password;//密码
	private PopupWindow popupwindow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("LoginActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		init();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn_main:
			finish();
			break;
		case R.id.btn_registe:
			PageViews.getInstance().exit("RegisterActivity");
			intent.setClass(this, RegisterActivity.class);
			// Request code 1 marks the register screen in onActivityResult. The type extra is
			// passed as the string "1".
			intent.putExtra("type", "1");
			startActivityForResult(intent,1);
			break;
		case R.id.btn_find_pwd:
			PageViews.getInstance().exit("FindPwdActivity");
			intent.setClass(this, FindPwdActivity.class);
			// Request code 2 marks the password reset screen, which returns RESULT_OK after a
			// successful reset.
			startActivityForResult(intent,2);
			break;
		case R.id.btn_1:
			// The account is checked before the password, so only one prompt shows at a time.
			if(et_account.getText().toString().equals("")){
				ShowDialogWindow.showSortDisWindow(popupwindow,this,"请输入手机号！",2);
			}else if(login_password.getText().toString().equals("")){
				ShowDialogWindow.showSortDisWindow(popupwindow,this,"请输入密码！",2);
			}else{
				if (handler == null)
					handler = new MyHandler();
				Progress_Dialog.show(LoginActivity.this);
				
				userLogin();
			}
			break;
		}
	}
	
	/**
	 * 登录
	 */
	protected void userLogin() {
		new Thread(){
			@Override
			public void run() {
				int res;
				try {
					JSONObject person = new JSONObject();
					person.put("phone", et_account.getText().toString());
					// The password is sent as typed, whereas FindPwdActivity hashes its new
					// password with MD5 before sending.
					person.put("password", login_password.getText().toString());
					res = UserJSON.login(LoginActivity.this,person);
				} catch (Exception e) {
					res = 2;
				}
			
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();
	}
	
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");

			// Dismissed before the switch, so the dialog closes for every result, including codes
			// the switch does not handle.
			Progress_Dialog.diss(LoginActivity.this);

			// 1 is success, 2 a general error, 3 an unknown account and 4 a wrong password. Any
			// other value shows nothing.
			switch (res) {
			case 1://登录成功
				Intent intent = new Intent();
				// Result code 6 is what this screen returns to its caller on sign-in, both here
				// and in onActivityResult.
				setResult(6, intent);
				finish();
				break;
			case 2:
				ShowDialogWindow.showSortDisWindow(popupwindow,LoginActivity.this,getString(R.string.error),2);
				break;
			case 3:
				ShowDialogWindow.showSortDisWindow(popupwindow,LoginActivity.this,"账号不存在！",2);
				break;
			case 4:
				ShowDialogWindow.showSortDisWindow(popupwindow,LoginActivity.this,"密码错误！",2);
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the register or reset screen leaves this screen open.
		if (resultCode == RESULT_CANCELED)
			return;
		Intent intent = new Intent();
		// Both request codes give the same result. For any other request code the screen still
		// finishes, but no result is set here.
		if(requestCode==1){
			setResult(6, intent);
		}else if(requestCode==2){
			setResult(6, intent);
		}
		finish();
	}
	
	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		btn_registe = (TextView) findViewById(R.id.btn_registe);
		btn_find_pwd = (TextView) findViewById(R.id.btn_find_pwd);
		btn_1 = (Button) findViewById(R.id.btn_1);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		et_account=(EditText) findViewById(R.id.et_account);
		login_password=(EditText) findViewById(R.id.login_password);
		back_btn_main.setOnClickListener(this);
		btn_registe.setOnClickListener(this);
		btn_find_pwd.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText(R.string.login_text_6);
		head_title_main.setText(R.string.login_text_5); //登录
	}
}
