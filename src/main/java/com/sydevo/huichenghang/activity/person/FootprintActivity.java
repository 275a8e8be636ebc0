/*
 * Displays a fixed screen whose header title comes from footprint_text_1 and whose back button
 * finishes the activity. onCreate hands the activity to PageViews under the key
 * "FootprintActivity", sets the layout, then binds the header views in init.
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

public class FootprintActivity extends Activity implements View.OnClickListener{
	private ImageView back_btn_main;//返回键
	private TextView head_title_main;//标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PageViews.getInstance().addActivity("FootprintActivity", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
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
    	// init must run after setContentView; before it, findViewById returns null and the
    	// setOnClickListener call below would throw.
    	back_btn_main = (ImageView)findViewById(R.id.back_btn_main);//返回键
    	head_title_main = (TextView)findViewById(R.id.head_title_main);//标题
    	
    	back_btn_main.setOnClickListener(this);
    	head_title_main.setText(R.string.footprint_text_1);//我的足迹
    }
}
