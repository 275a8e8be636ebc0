/*
 * Success page shown after a release, leading to the release list, a VIP service page or fast
 * release. The frameType extra, defaulting to 1, decides in init whether the second button is
 * enabled and how it looks, and onClick passes it on to VipServiceActivity as a string. Before
 * each navigation PageViews exit is called with the target's key; this activity registers itself
 * with PageViews when created.
 */
package com.sydevo.huichenghang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.person.ReleaseListActivity;
import com.sydevo.huichenghang.activity.vipservice.VipServiceActivity;
import com.sydevo.huichenghang.util.PageViews;

/**
 * 类名称：ReleaseSucActivity<br>
 * 类描述：发布成功页面
 */
public class ReleaseSucActivity extends Activity implements OnClickListener {

	 private ImageView back_btn_main;
	 private TextView head_title_main;
	 private Button btn_1,btn_2;
	 private TextView btn_release_suc;
	 private int frameType;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Registered under its own key before super.onCreate so other screens can close it through
        // PageViews.
        PageViews.getInstance().addActivity("ReleaseSucActivity", this);	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_suc);
        frameType=getIntent().getIntExtra("frameType", 1);
        init();
	}

	@SuppressLint("ShowToast") @Override
	public void onClick(View v)
	{switch (v.getId()) {
	case R.id.btn_1:
		PageViews.getInstance().exit("ReleaseListActivity");			
		Intent intent2 = new Intent(getApplicationContext(),ReleaseListActivity.class);
		// The type extra is the string "2", not an int.
		intent2.putExtra("type","2");
		startActivity(intent2);
	break;
	case R.id.btn_2:
		PageViews.getInstance().exit("VipServiceActivity");				
	    Intent intent_rele = new Intent(getApplicationContext(),VipServiceActivity.class);
	    // frameType goes out as a string, e.g. 3 becomes "3".
	    intent_rele.putExtra("type",String.valueOf(frameType));
	    startActivity(intent_rele);
	break;
	case R.id.btn_release_suc://快速发布
		PageViews.getInstance().exit("VipFastServiceActivity");
	    Intent intent_fast = new Intent(getApplicationContext(),VipFastServiceActivity.class);
	    startActivity(intent_fast);
	break;
	case R.id.back_btn_main:
		finish();
		break;
	}	     
		
	}

	private void init() {

		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
        head_title_main=(TextView)findViewById(R.id.head_title_main);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);		
        btn_release_suc=(TextView) findViewById(R.id.btn_release_suc);
        btn_1.setBackgroundResource(R.drawable.btttons_style_1);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText(R.string.release_text_32);
		btn_2.setTextColor(Color.parseColor("#FFFFFF"));
		btn_2.setText(R.string.release_text_33);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);	
        back_btn_main.setOnClickListener(this);
        btn_release_suc.setOnClickListener(this);//快速发布
        // Types 1 to 3 keep btn_2 enabled with the normal style, 4 and 5 grey it out and disable
        // it; any other value leaves its layout background and enabled state.
        switch (frameType) {
        case 1:
        	btnView(R.drawable.btttons_style_1, true);    	
			break;
		case 2:
			btnView(R.drawable.btttons_style_1, true);
			break;
		case 3:
			btnView(R.drawable.btttons_style_1, true);
			break;
		case 4:
			btnView(R.drawable.btn_style_gray, false);
			break;
		case 5:
			btnView(R.drawable.btn_style_gray, false);
			break;
		}
        head_title_main.setText(R.string.release_text_31);
	}
	
	private void btnView(int background,boolean enabled){
		btn_2.setBackgroundResource(background);
		btn_2.setEnabled(enabled);
	}
	
	@SuppressLint("ShowToast") @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is handled on key down and consumed by returning true, so the default handling is
		 // skipped.
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){		
	            finish();
	            return true;
	        }else{
	        	return super.onKeyDown(keyCode, event);
	        }
	}
}
