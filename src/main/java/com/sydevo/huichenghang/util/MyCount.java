package com.sydevo.huichenghang.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.sydevo.huichenghang.R;

public class MyCount extends CountDownTimer{
	Button findpwd_gaincode_btn;
    EditText phone;
	public MyCount(long millisInFuture, long countDownInterval,Button test,EditText phone) {
			super(millisInFuture, countDownInterval);
			findpwd_gaincode_btn = test;
			this.phone = phone;
			}
					/*计时结束时*/
	@Override
	public void onFinish() {
					findpwd_gaincode_btn.setText("发送验证");
					phone.setEnabled(true);
					findpwd_gaincode_btn.setEnabled(true);
					findpwd_gaincode_btn.setBackgroundResource(R.drawable.code_buttons);
					}
							/*计时进行时*/
	@Override
	public void onTick(long millisUntilFinished) {
							findpwd_gaincode_btn.setEnabled(false);
							findpwd_gaincode_btn.setBackgroundResource(R.drawable.shape_code1_btn);
							phone.setEnabled(false);
							findpwd_gaincode_btn.setText(millisUntilFinished / 1000 + "秒重发");
							/*将按钮文字中的数值改成剩余的秒数*/
								}
   public boolean test(){
	   onFinish();
	   return true;
   }

}
