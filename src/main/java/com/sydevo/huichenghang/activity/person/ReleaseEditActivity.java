/*
 * Shows an edit screen for one existing release. It reads the release id and type from the
 * launching intent and puts a matching fragment into the release_edit container. onCreate
 * registers the activity with PageViews by name, sets up the header through init, gets the
 * fragment manager, then calls checkFragment to build and commit the fragment. The back arrow
 * routes to onBackPressed.
 */
package com.sydevo.huichenghang.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.fragment.ReleaseRentFragment;
import com.sydevo.huichenghang.fragment.ReleaseSecondFragment;
import com.sydevo.huichenghang.fragment.ReleaseTransferFragment;
import com.sydevo.huichenghang.util.PageViews;

public class ReleaseEditActivity extends FragmentActivity implements View.OnClickListener{
	/**标题*/
	private ImageView back_btn_main;
	private TextView head_title_main;
	
	
	/**定义一个数据类型的状态*/
	private int releaseType;
	
	/**定义一个发布Id*/
	private int releaseId;
	/**编辑页面的Fragment*/
	private Fragment releaseEditFragment;
	private FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("ReleaseEditActivity", this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_release_edit);
		/**接收发布ID*/
		Intent intent=getIntent();
		// Both extras are read as Serializable and cast to String, so the caller must send decimal
		// strings. For example, "12" gives 12, while a missing extra or a non-numeric string makes
		// Integer.valueOf throw here.
		releaseId=Integer.valueOf((String) intent.getSerializableExtra("releaseId"));
		/**接收发布状态*/
		releaseType=Integer.valueOf((String) intent.getSerializableExtra("releaseType"));
		init();
		// The manager must be set before checkFragment, which begins a transaction on it.
		fragmentManager=getSupportFragmentManager();
		checkFragment(releaseType);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_main:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**绑定类型*/
	public void checkFragment(int status) {
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		// The choice reads the releaseType field set in onCreate, and each factory receives the
		// same releaseId.
		switch (releaseType) {
		/**租房*/
		case 1:
			releaseEditFragment=ReleaseRentFragment.instance(releaseId);
			break;
		/**二手*/
		case 4:
			releaseEditFragment=ReleaseSecondFragment.instance(releaseId);
			break;
		/**转让*/
		case 2:
			releaseEditFragment=ReleaseTransferFragment.instance(releaseId);
			break;

		default:
			break;
		}
		// Because this is a replace, any fragment already in release_edit is removed, so a second
		// call swaps the form instead of stacking another one.
		fragmentTransaction.replace(R.id.release_edit, releaseEditFragment);
		fragmentTransaction.commit();
	}
	
	
	/**
	 * Must run after setContentView, since findViewById searches the inflated
	 * activity_release_edit layout.
	 */
	private void init(){
		back_btn_main=(ImageView) findViewById(R.id.back_btn_main);
		head_title_main=(TextView) findViewById(R.id.head_title_main);
		head_title_main.setText(R.string.release_text_27);
		back_btn_main.setOnClickListener(this);
	}
}
