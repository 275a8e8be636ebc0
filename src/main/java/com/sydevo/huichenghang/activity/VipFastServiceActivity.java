/*
 * Shows one of seven fast-service entries at a time. Each entry button passes a title, three text
 * resources, a value for the RotateView, a visibility for the details button and a number from
 * GlobalSettings.phone into showInfo, which writes them all to the screen. showInfo also stores
 * that number in phone, and onClick stores a request type, so the call and details buttons act on
 * whichever entry was shown last. At start, init shows the same entry as vip_fast_btn_4, which
 * matches type's default of 4. If GlobalSettings.phone is null, a toast is shown and the screen
 * closes before any view is bound.
 */
package com.sydevo.huichenghang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.ui.RotateView;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;

public class VipFastServiceActivity extends Activity implements View.OnClickListener{
	private ImageView back_btn_main;
	private TextView head_title_main; //标题
	private RotateView vip_fast_image; //图片
	private TextView vip_fast_text1; //文本 
	private TextView vip_fast_text3; //文本
	private TextView vip_fast_text4; //文本
	private TextView vip_fast_text5; //文本 
	private Button vip_fast_tel_btn; //应急电话
	private Button vip_fast_detail_btn;//了解详情
	
	/**
	 * Passed as the "type" extra to ReleaseActivity. It starts at 4 because init first shows the
	 * entry that vip_fast_btn_4 sets to 4.
	 */
	private int type=4;
	private String phone="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("VipFastServiceActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_fast_service);
		init();
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		Intent intent=null;
		Uri uri =null;
		switch(v.getId()){
		case R.id.back_btn_main:
			finish();
			break;
		case R.id.vip_fast_tel_btn: //打电话
			// Dials the number saved by the last showInfo call. Until another entry is chosen,
			// that is GlobalSettings.phone[6], set by init.
			uri = Uri.parse("tel:"+phone); 
			intent = new Intent(Intent.ACTION_CALL, uri); 
			startActivity(intent);
			break;
		case R.id.vip_fast_detail_btn: //了解详情
			PageViews.getInstance().exit("ReleaseActivity");
			intent = new Intent(getApplicationContext(),ReleaseActivity.class);
			// Example: after tapping vip_fast_btn_5, type is 5 and ReleaseActivity receives type
			// 5.
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		// The first two entries hide the details button and leave type unchanged, so the details
		// action is reachable only from entries that set type.
		case R.id.vip_fast_btn_1:
			showInfo(R.string.fastservice_text_2,145,R.string.fastservice_text_2_1,R.string.fastservice_text_2_2,R.string.fastservice_text_2_3,View.GONE,GlobalSettings.phone[8]);
			break;
		case R.id.vip_fast_btn_2:
			showInfo(R.string.fastservice_text_4,250,R.string.fastservice_text_4_1,R.string.fastservice_text_4_2,R.string.fastservice_text_4_3,View.GONE,GlobalSettings.phone[5]);
			break;
		case R.id.vip_fast_btn_3:
			type=3;
			showInfo(R.string.fastservice_text_7,45,R.string.fastservice_text_7_1,R.string.fastservice_text_7_2,R.string.fastservice_text_7_3,View.VISIBLE,GlobalSettings.phone[4]);
			break;
		case R.id.vip_fast_btn_4:
			type=4;
			showInfo(R.string.fastservice_text_8,95,R.string.fastservice_text_8_1,R.string.fastservice_text_8_2,R.string.fastservice_text_8_3,View.VISIBLE,GlobalSettings.phone[6]);
			break;
		case R.id.vip_fast_btn_5:
			type=5;
			showInfo(R.string.fastservice_text_3,195,R.string.fastservice_text_3_1,R.string.fastservice_text_3_2,R.string.fastservice_text_3_3,View.VISIBLE,GlobalSettings.phone[7]);
			break;
		case R.id.vip_fast_btn_6:
			type=1;
			showInfo(R.string.fastservice_text_6,350,R.string.fastservice_text_6_1, R.string.fastservice_text_6_2, R.string.fastservice_text_6_3,View.VISIBLE,GlobalSettings.phone[2]);
			break;
		case R.id.vip_fast_btn_7:
			type=2;
			showInfo(R.string.fastservice_text_5,300,R.string.fastservice_text_5_1, R.string.fastservice_text_5_2, R.string.fastservice_text_5_3,View.VISIBLE,GlobalSettings.phone[3]);
			break;
		}
	}
	
	/**
	 * Argument order matters. degree goes to the RotateView's updateCurDegree, phone becomes both
	 * the dialled number and the call button's label, and visibility applies only to the details
	 * button.
	 */
	private void showInfo(int texttitle,int degree,int text1,int text2,int text3,int visibility,String phone){
		this.phone=phone;
		vip_fast_image.updateCurDegree(degree);
		vip_fast_tel_btn.setText(phone);
		vip_fast_detail_btn.setVisibility(visibility);
		vip_fast_text1.setText(texttitle);
		vip_fast_text3.setText(text1);
		vip_fast_text4.setText(text2);
		vip_fast_text5.setText(text3);
	}
		
	private void init(){
		// Entries read GlobalSettings.phone at indexes 2 to 8, so a null array ends the screen
		// here. The return after finish keeps the view setup below from running.
		if(GlobalSettings.phone==null){
			Toast.makeText(this,getString(R.string.text170), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		back_btn_main=(ImageView) findViewById(R.id.back_btn_main);
		head_title_main=(TextView) findViewById(R.id.head_title_main);
		vip_fast_image=(RotateView) findViewById(R.id.vip_fast_image);
		vip_fast_text1=(TextView) findViewById(R.id.vip_fast_text1);
		vip_fast_text3=(TextView) findViewById(R.id.vip_fast_text3);
		vip_fast_text4=(TextView) findViewById(R.id.vip_fast_text4);
		vip_fast_text5=(TextView) findViewById(R.id.vip_fast_text5);
		vip_fast_tel_btn=(Button) findViewById(R.id.vip_fast_tel_btn);
		vip_fast_detail_btn=(Button) findViewById(R.id.vip_fast_detail_btn);
		vip_fast_tel_btn.setBackgroundResource(R.drawable.btttons_style_1);
		vip_fast_tel_btn.setTextColor(Color.parseColor("#FFFFFF"));
		// This label is replaced by the showInfo call below before the screen is displayed.
		vip_fast_tel_btn.setText("400-88888888");
		vip_fast_detail_btn.setBackgroundResource(R.drawable.btttons_style_1);
		vip_fast_detail_btn.setTextColor(Color.parseColor("#FFFFFF"));
		vip_fast_detail_btn.setText(R.string.root_index_4);
		back_btn_main.setOnClickListener(this);
		// Same arguments as the vip_fast_btn_4 case, so the first entry shown agrees with type's
		// default of 4.
		showInfo(R.string.fastservice_text_8,95,R.string.fastservice_text_8_1,R.string.fastservice_text_8_2,R.string.fastservice_text_8_3,View.VISIBLE,GlobalSettings.phone[6]);
		head_title_main.setText(R.string.fastservice_text_1);
	}


}
