/*
 * Countdown for a send-code button. Each tick disables the button and the phone field and shows
 * the remaining whole seconds. When the countdown finishes, it restores the button text, its
 * background and both enabled states. The duration and tick interval come from the constructor.
 */
package com.sydevo.huichenghang.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.sydevo.huichenghang.R;

public class MyCount extends CountDownTimer{
	Button codeButton;
    EditText phone;
	public MyCount(long millisInFuture, long countDownInterval,Button codeButton,EditText phone) {
			super(millisInFuture, countDownInterval);
			this.codeButton = codeButton;
			this.phone = phone;
			}
					/*计时结束时*/
	@Override
	public void onFinish() {
					codeButton.setText("发送验证");
					phone.setEnabled(true);
					codeButton.setEnabled(true);
					codeButton.setBackgroundResource(R.drawable.code_buttons);
					}
							/*计时进行时*/
	@Override
	public void onTick(long millisUntilFinished) {
							codeButton.setEnabled(false);
							codeButton.setBackgroundResource(R.drawable.shape_code1_btn);
							phone.setEnabled(false);
							// Integer division truncates, so 59800 ms left shows 59.
							codeButton.setText(millisUntilFinished / 1000 + "秒重发");
							/*将按钮文字中的数值改成剩余的秒数*/
								}
   /**
    * Restores the idle state at once by calling onFinish directly, then returns true.
    */
   public boolean test(){
	   onFinish();
	   return true;
   }

}
