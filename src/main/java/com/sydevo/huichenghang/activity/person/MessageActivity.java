/*
 * Shows a header-only screen whose title comes from message_text_1 and whose back button finishes
 * the activity. onCreate registers the activity with PageViews under "MessageActivity", sets the
 * layout and then calls init.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PageViews;

public class MessageActivity extends Activity implements View.OnClickListener{
	private ImageView back_btn_main;//返回键
	private TextView head_title_main;//标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PageViews.getInstance().addActivity("MessageActivity", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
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
    	// The casts must match the view types in activity_message; a different type there would
    	// throw ClassCastException when the screen opens.
    	back_btn_main = (ImageView)findViewById(R.id.back_btn_main);//返回键
    	head_title_main = (TextView)findViewById(R.id.head_title_main);//标题
    	
    	back_btn_main.setOnClickListener(this);
    	head_title_main.setText(R.string.message_text_1);//消息中心
    }
}
