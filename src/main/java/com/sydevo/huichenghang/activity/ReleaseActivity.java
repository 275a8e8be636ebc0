/*
 * Hosts a ReleaseFragment once the user is logged in. The int "type" extra, defaulting to 1, is
 * read before the login check and passed to the fragment. If the stored login string is empty,
 * LoginActivity starts with request code 7, and onActivityResult then either builds the fragment
 * or finishes. The fragment reports clicks through a listener, and a back_btn click closes this
 * activity.
 */
package com.sydevo.huichenghang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.login.LoginActivity;
import com.sydevo.huichenghang.fragment.ReleaseFragment;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;

/**
 * 类名称：ReleaseActivity<br>
 * 类描述：发布列表二级页面
 */
public class ReleaseActivity extends FragmentActivity {
	
	private int type;
	private FragmentTransaction trans;
	private Fragment releaseFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_layout);
		// Read up front so it is still set when initView runs later from onActivityResult.
		type=getIntent().getIntExtra("type", 1);
		boolean login=!AssignShared.fetchStringShared(this, 1).equals("");
		if(!login){
			PageViews.getInstance().exit("LoginActivity");
			Intent intent3 = new Intent(this, LoginActivity.class);
			startActivityForResult(intent3, 7);
		}else{
			initView();
		}
	}
	
	private void initView(){
		trans=getSupportFragmentManager().beginTransaction();
		// The fragment is created once and reused if initView runs again.
		if(releaseFragment == null){
			releaseFragment=ReleaseFragment.instance(false,type);
		}
		((ReleaseFragment)releaseFragment).setOnClickedInFragmentListener(new ReleaseFragment.OnClickedInFragmentListener() {
			
			@Override
			public void onClickedInFragment(int id) {
				switch (id) {
				case R.id.back_btn:
					finish();
					break;
				}
			}
		});
		// Fills the release_root container, replacing whatever fragment was there.
		trans.replace(R.id.release_root, releaseFragment).commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==7){
			boolean login=!AssignShared.fetchStringShared(ReleaseActivity.this,1).equals("");
			if(login){
				initView();
			}else{
				finish();
			}			
		}
	};
}
