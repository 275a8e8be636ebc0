/*
 * Shows an order screen whose header title comes from orders_text_5 and whose back button finishes
 * the activity. init runs after the layout is set: it binds the header and looks up four TextViews
 * of activity_orders_not_affirm into fields. The back button is the only view given a click
 * listener.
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

public class OrdersNotAffirmActivity extends Activity implements View.OnClickListener{
	private ImageView back_btn_main;//返回键
	private TextView head_title_main;//标题
	/**
	 * Each of the four fields holds the view with the matching order_not_affirm_text id, looked up
	 * once in init.
	 */
	private TextView order_not_affirm_text1,order_not_affirm_text2,order_not_affirm_text3,order_not_affirm_text4;//布局数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PageViews.getInstance().addActivity("OrdersNotAffirmActivity", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_not_affirm);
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
    	back_btn_main = (ImageView)findViewById(R.id.back_btn_main);//返回键
    	head_title_main = (TextView)findViewById(R.id.head_title_main);//标题
    	order_not_affirm_text1 = (TextView)findViewById(R.id.order_not_affirm_text1);//布局数据
    	order_not_affirm_text2 = (TextView)findViewById(R.id.order_not_affirm_text2);//布局数据
    	order_not_affirm_text3 = (TextView)findViewById(R.id.order_not_affirm_text3);//布局数据
    	order_not_affirm_text4 = (TextView)findViewById(R.id.order_not_affirm_text4);//布局数据
    	
    	// The back button is the only view with this activity as its click listener, so onClick's
    	// switch only ever sees back_btn_main.
    	back_btn_main.setOnClickListener(this);
    	head_title_main.setText(R.string.orders_text_5);
    }
}
