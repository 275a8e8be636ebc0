/*
 * Shows an order evaluation form with a radio group of four choices, a text field for a
 * description and a submit button. init styles the button as red and enabled. A checked-change
 * listener on the group keeps it that way for the first two choices but greys it out and disables
 * it for the last two. onClick handles the submit and back buttons, and the back button finishes
 * the activity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

public class OrdersEvaluateActivity extends Activity implements View.OnClickListener{
	private ImageView back_btn_main;//返回键
	private TextView head_title_main;//标题
	private RadioGroup orders_evaluate_radiogroup;//鉴定类容
	private EditText orders_evaluate_text2;//内容描述
    private Button btn_1;//按钮
    private TextView orders_evaluate_text1;//文本2
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PageViews.getInstance().addActivity("OrdersEvaluateActivity", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_evaluate);
        init();
    }
    /**
     * 点击响应器
     * @param v View变量
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	public void onClick(View v) {
        switch (v.getId()) {
        	// Android does not deliver clicks to a disabled button, so this branch runs only while
        	// no choice, the first choice or the second choice is checked.
        	case R.id.btn_1:  //提交按钮 
        		Toast.makeText(this.getApplicationContext(), "正在开发...", Toast.LENGTH_LONG).show();
        		break;
        	case R.id.back_btn_main:
            	finish();
            	break;
            default:
            	break;
        }
    }
    
    /**
     * 初始化组件
     */
    private void init(){
    	back_btn_main = (ImageView)findViewById(R.id.back_btn_main);//返回键
    	head_title_main = (TextView)findViewById(R.id.head_title_main);//标题
    	orders_evaluate_text1 = (TextView)findViewById(R.id.orders_evaluate_text1);//文本2
    	orders_evaluate_text2 = (EditText)findViewById(R.id.orders_evaluate_text2);//类容描述
    	orders_evaluate_radiogroup = (RadioGroup)findViewById(R.id.orders_evaluate_radiogroup);//鉴定类容
    	
        btn_1 = (Button)findViewById(R.id.btn_1);//提交按钮

        btn_1.setOnClickListener(this);
        btn_1.setText(R.string.orders_text_16);
        btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
        // parseColor("#FFFFFF") yields opaque white; with the red selector background, this is how
        // the button looks before any choice is made.
        btn_1.setTextColor(Color.parseColor("#FFFFFF"));
        
		// 添加控件监听事件
        orders_evaluate_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// The newly checked id is read back from the group. For example, checking
						// btn_orders_radio3 sets the gray background and disables btn_1, and
						// checking btn_orders_radio1 afterwards restores red and enables it.
						// Clearing the check gives -1, which hits default and leaves the button as
						// it was.
						switch (orders_evaluate_radiogroup
								.getCheckedRadioButtonId()) {
						case R.id.btn_orders_radio1:
							btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
					        btn_1.setEnabled(true);
							break;
						case R.id.btn_orders_radio2:
							btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
					        btn_1.setEnabled(true);
							break;
						case R.id.btn_orders_radio3:
							btn_1.setBackgroundResource(R.drawable.btn_style_gray_none);
							btn_1.setEnabled(false);
							break;
						case R.id.btn_orders_radio4:
							btn_1.setBackgroundResource(R.drawable.btn_style_gray_none);
							btn_1.setEnabled(false);
							break;

						default:
							break;
						}
					}
				});
    	back_btn_main.setOnClickListener(this);
    	head_title_main.setText(R.string.orders_text_6);
    }
}
