/*
 * Hands a fixed list of ready-made views to a ViewPager, one page per view. Each page's key object
 * is the view itself, added to the container when the pager asks for it and removed when the pager
 * drops it.
 */
package com.sydevo.huichenghang.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the first-run guide, one given view per page. activity is not used.
 */
public class WelcomePagerAdapter extends PagerAdapter {

	private ArrayList<View> mPageViews;

	public WelcomePagerAdapter(ArrayList<View> pageViews, Activity activity) {
		mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This is true because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPageViews.get(position);
		// A view can have one parent only, so destroyItem must remove it before the pager
		// instantiates the same position again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
