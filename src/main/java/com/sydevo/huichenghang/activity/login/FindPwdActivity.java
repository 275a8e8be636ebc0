/*
 * Resets a forgotten password in two server round trips. The get-code button validates the number
 * and posts a send request on a background thread; MyHandler, on the UI thread, then either starts
 * a 60-second MyCount countdown on that button or shows an error. The submit button checks that a
 * code was typed and that both password fields match. alterPwd then sends the phone, the
 * MD5-hashed new password and the code through UserJSON.resetPassword, and SubmitHandler closes
 * the screen with RESULT_OK on success. The phone field links the two steps: gainCode sets it and
 * alterPwd sends it, so the reset uses the number from the last code request.
 */
package com.sydevo.huichenghang.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.UserJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.InternetUtil;
import com.sydevo.huichenghang.util.MD5;
import com.sydevo.huichenghang.util.MyCount;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;
import com.sydevo.huichenghang.util.Verify_Phone;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class FindPwdActivity extends Activity implements android.view.View.OnClickListener {
	
	private TextView head_title_main; //标题
	private ImageView back_btn_main; //返回
	private Button btn_1; //确认提交
	private EditText findpwd_tel; //手机号
	private EditText new_pwd;//新密码
	private EditText affirm_pwd;//再次输入
	private EditText findpwd_code;//验证码
	private Button findpwd_gaincode_btn;//获取
	/**
	 * Created lazily on the UI thread in startGainCode, so its messages are handled there. The
	 * background thread only posts to it.
	 */
	private MyHandler handler;
	/**
	 * Number captured by gainCode when a code is requested. alterPwd sends this value rather than
	 * re-reading the field.
	 */
	private String phone;
	private MyCount myCount;
	private String tel;
	/**
	 * Created in pwdInfo before alterPwd starts its thread, for the same reason as handler.
	 */
	private SubmitHandler submithandler;//提交密码
	
	private PopupWindow popupwindow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("FindPwdActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		getSystemService(INPUT_METHOD_SERVICE); 
		gainObject();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn_main:
			onBackPressed();
			break;
		case R.id.btn_1:
			// The server checks the code with the reset.
			if(!findpwd_code.getText().toString().equals("")){
				pwdInfo();
			}else{
				ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,"请输入验证码！",2);
			}
			
			break;
		case R.id.findpwd_gaincode_btn:
			checkPhone();
			break;
		}
	}
	
	
	/**
	 * 获取验证码
	 */
	private void checkPhone(){
		// Both the Verify_Phone check and an exact length of 11 must pass. Otherwise no request is
		// sent and a format message is shown.
		boolean tt = Verify_Phone.isCellphone(findpwd_tel.getText().toString());
		if(tt==true&&findpwd_tel.getText().toString().length()==11){
			tel = findpwd_tel.getText().toString();
			startGainCode();
		}else{
			ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,"手机号码格式不正确!",2);
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void startGainCode(){
		// Must exist before gainCode's thread calls handler.sendMessage.
		if (handler == null)
			handler = new MyHandler();
		// Dismissed in MyHandler.handleMessage whatever the result code.
		Progress_Dialog.show(FindPwdActivity.this);
		
		gainCode();
	}
	
	/**
	 * 获取验证码
	 */
	protected void gainCode() {
		new Thread(){
			@Override
			public void run() {
				int res;
				try {
					JSONObject person = new JSONObject();
					phone=findpwd_tel.getText().toString();
					person.put("phone", phone);
					person.put("send_type", 2);
					JSONObject	jsonobject = InternetUtil.post(person,getString(R.string.serviceurl)+"Index/sendMessage");
					// Sets the result codes MyHandler reads: 1 on success, 3 or 4 when the
					// server's error_type is "1" or "2", and 2 for any other failure. A failure
					// response without data.error_type throws, and the catch also yields 2.
					if (jsonobject.getString("code").equals("success")) {
						res = 1;
					}else{
						if(jsonobject.getJSONObject("data").getString("error_type").equals("1")){
							res = 3;
						}else if(jsonobject.getJSONObject("data").getString("error_type").equals("2")){
							res = 4;
						}else{
							res = 2;
						}
						
					}
				} catch (Exception e) {
					res = 2;
				}
			
				// The result travels as the "res" int in the message bundle, so all view work
				// happens on the UI thread.
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");
			if (res == 1) {
				// 60 * 1000 ms in total with a 1000 ms tick, so 60 ticks. The button and the
				// number field are handed to MyCount.
				myCount = new MyCount(60 * 1000, 1000,findpwd_gaincode_btn,findpwd_tel);
				myCount.start();
			}else if(res == 3){
				ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,"此号码不存在！",2);
			}else if(res == 4){
				ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,"此号码有误！",2);
			}else {
				ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,getString(R.string.error),2);
			}
			Progress_Dialog.diss(FindPwdActivity.this);
		}
	}

	
	/**
	 * 重置密码
	 */
	protected void alterPwd() {
		new Thread(){
			@Override
			public void run() {
				int res;
				try {
					JSONObject person = new JSONObject();
					person.put("phone", phone);
					// Only the hash of the new password leaves the device. The confirmation field
					// is compared in pwdInfo but never sent.
					person.put("password", MD5.onceMd5(new_pwd.getText().toString()));
					person.put("code", findpwd_code.getText().toString());
					// The return value of resetPassword becomes the result code. SubmitHandler
					// treats only 1 as success.
					res = UserJSON.resetPassword(FindPwdActivity.this,person);
				} catch (Exception e) {
					res = 2;
				}
			
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				submithandler.sendMessage(m);
			}
		}.start();
	}
	
	
	/**
	 * 验证
	 */
	public void pwdInfo(){
		// Checks run in order: empty new password first, then equality with the confirmation.
		// Example: "abc" with an empty confirmation fails the equality check, and both fields are
		// cleared.
		if(new_pwd.getText().toString().equals("")){
			ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,"请您输入新的密码",2);
		}else if(affirm_pwd.getText().toString().equals(new_pwd.getText().toString())){
			if (submithandler == null)
				submithandler = new SubmitHandler();
			Progress_Dialog.show(FindPwdActivity.this);
			alterPwd();
		}else{
			ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,"两次密码不匹配，请重新输入",2);
			new_pwd.setText("");
			affirm_pwd.setText("");
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	class SubmitHandler extends Handler {
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");
			if (res == 1) {
				Toast.makeText(FindPwdActivity.this,"密码设置成功！", Toast.LENGTH_LONG).show();
				// LoginActivity receives this non-cancelled result and closes itself as well.
				setResult(RESULT_OK);
				finish();
			}else {
				ShowDialogWindow.showSortDisWindow(popupwindow, FindPwdActivity.this,"操作失败,请重试!",2);
			}
			Progress_Dialog.diss(FindPwdActivity.this); 
		}
	}
	
	

	private void gainObject(){
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		btn_1 = (Button) findViewById(R.id.btn_1);
		findpwd_tel=(EditText) findViewById(R.id.findpwd_tel);
		new_pwd=(EditText) findViewById(R.id.new_pwd);
		affirm_pwd=(EditText) findViewById(R.id.affirm_pwd);
		findpwd_code=(EditText) findViewById(R.id.findpwd_code);
		findpwd_gaincode_btn=(Button) findViewById(R.id.findpwd_gaincode_btn);
		
		
		
		
		head_title_main.setText(R.string.find_pwd_text_2);
		back_btn_main.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText(R.string.find_pwd_text_7); //提交
	}

}
