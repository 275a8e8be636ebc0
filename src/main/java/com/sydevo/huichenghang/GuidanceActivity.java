/*
 * Shows the paging welcome screens. onCreate finds the ViewPager, attaches a page listener and
 * calls managerInfo, which builds a WelcomePagerAdapter over a new view list and writes false into
 * AssignShared boolean slot 1, the slot FirstMainActivity reads to choose between this screen and
 * StartActivity.
 */
package com.sydevo.huichenghang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.sydevo.huichenghang.adapter.WelcomePagerAdapter;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;

import java.util.ArrayList;

public class GuidanceActivity extends Activity {

	private ViewPager mViewPager;
	private ArrayList<View> pageViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PageViews.getInstance().addActivity("GuidanceActivity",this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);

		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		managerInfo();
	}

	@SuppressLint("NewApi")
	private void managerInfo() {
		// The list is empty when it is handed to the adapter, so what the pager shows is decided
		// inside WelcomePagerAdapter.
		pageViews = new ArrayList<View>();
		
		WelcomePagerAdapter mPagerAdapter = new WelcomePagerAdapter(
				pageViews, this);
		mViewPager.setAdapter(mPagerAdapter);
		AssignShared.saveBooleanShared(GuidanceActivity.this.getApplicationContext(), false, 1);
	}

	private void clearBitmap(Bitmap bitmap) {
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Attached in onCreate; none of its three callbacks changes the screen.
	 */
	private class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				break;
			case 1:
				break;
			}
		}
	}

}
