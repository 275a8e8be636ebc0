/*
 * Shows a horizontally paged image banner with a row of dots and a caption. initView inflates
 * banner_layout, builds one dot per caption and adds the root at the chosen height. An
 * updateBanner call then swaps in new URLs and captions and a fresh adapter whose pages are
 * ImageViews cached by position in mImageViews. Each page-scroll state change moves the white dot
 * and the caption to the current page. Captions and URLs are parallel arrays indexed by page, so
 * msgs needs at least as many entries as imageUrls.
 */
package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.Util;

import java.util.HashMap;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private RelativeLayout root;
	private LinearLayout bannerPoint;
	private TextView bannerMsg;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private HashMap<Integer, View> mImageViews;
	private Context mContext;
	/**
	 * Default single-entry arrays let initView build one dot and one caption before any
	 * updateBanner call.
	 */
	private String[] imageUrls = new String[] {"http://images.example/temp1/1.jpg" };
	private String[] msgs = new String[]{""};

	/**
	 * Pixel height given to the root's layout params in initView, or MATCH_PARENT when inflated
	 * from XML.
	 */
	private int bannerHeight;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated from a layout, the banner fills the height the layout gives it; the other
		// constructor passes no attributes and builds the views once it knows the height.
		if (attrs != null) {
			mContext = context;
			bannerHeight = LayoutParams.MATCH_PARENT;
			initView();
		}
	}

	//@type=1 height use px
	public BannerView(Context context, int height, int type) {
		this(context, null);
		mContext = context;
		// Any type other than 1 sends height through Util.dip2px before it is used as the layout
		// height.
		if (type == 1)
			bannerHeight = height;
		else
			bannerHeight = Util.dip2px(context, height);

		initView();
	}

	/**
	 * Replaces captions and URLs, then rebuilds the dots from _msgs and selects page 0. Both
	 * arrays must be non-empty, since msgs[0] and dot 0 are read at once, and _msgs alone sets the
	 * dot count.
	 */
	public void updateBanner(String[] _msgs, String[] _imageUrls) {
		msgs = _msgs;
		imageUrls = _imageUrls;
		// Page views of earlier URLs are dropped, so the new adapter loads the new images.
		mImageViews.clear();
		mAdapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Views are cached by position in mImageViews until the next update. The size
				// check assumes keys are 0..size-1 with no gaps, which holds because pages are
				// created from the start.
				if (mImageViews.size() > position)
					container.removeView(mImageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A cached page is re-added as it is, so its image is not loaded again; otherwise
				// a new ImageView starts loading imageUrls[position] through the shared image
				// loader and is cached.
				if (mImageViews.size() > position)
					container.addView(mImageViews.get(position));
				else {
					ImageView im = new ImageView(mContext);
					GlobalSettings.imageLoader.displayImage(imageUrls[position],im,GlobalSettings.options);
					im.setScaleType(ImageView.ScaleType.CENTER_CROP);
					container.addView(im);
					mImageViews.put(position, im);
				}
				return mImageViews.get(position);
			}

			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		mViewPager.setAdapter(mAdapter);
		// setPoint drops the old dots and adds msgs.length black ones, so no resetPoint is needed
		// before dot 0 turns white.
		setPoint(bannerPoint, msgs.length);
		setPointAtPosition(0);
		bannerMsg.setText(msgs[0]);
		
		mAdapter.notifyDataSetChanged();
	}
	
	public void updateBanner(String[] _imageUrls) {
		// A fresh array of nulls gives one caption slot per URL, which keeps the dot count equal
		// to the page count; it is passed on and becomes the msgs field.
		String[] msgs = new String[_imageUrls.length];
		updateBanner(msgs, _imageUrls);
	}

	/**
	 * Like updateBanner, this clears the page cache before the new adapter is set, so views for
	 * the old URLs are not reused. An empty _imageUrls throws at setPointAtPosition(0).
	 */
	public void updateBanner_new(String[] _imageUrls) {
		msgs = new String[_imageUrls.length];
		imageUrls = _imageUrls;
		
		
		setPoint(bannerPoint, msgs.length);
		setPointAtPosition(0);

		bannerMsg = (TextView) root.findViewById(R.id.banner_text);
		
		bannerMsg.setText(msgs[0]);
		
		mImageViews.clear();
		
		mAdapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				if (mImageViews.size() > position)
					container.removeView(mImageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (mImageViews.size() > position)
					container.addView(mImageViews.get(position));
				else {
					ImageView im = new ImageView(mContext);
					GlobalSettings.imageLoader.displayImage(imageUrls[position],im,GlobalSettings.options);
					im.setScaleType(ImageView.ScaleType.CENTER_CROP);
					container.addView(im);
					mImageViews.put(position, im);
				}
				return mImageViews.get(position);
			}

			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
		
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * Needs mContext and bannerHeight set first; the dots and caption come from the current msgs,
	 * which is the one-entry default at construction.
	 */
	public void initView() {
		root = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.banner_layout, null);
		bannerPoint = (LinearLayout) root.findViewById(R.id.banner_point);
		setPoint(bannerPoint, msgs.length);
		setPointAtPosition(0);
		bannerMsg = (TextView) root.findViewById(R.id.banner_text);
		bannerMsg.setText(msgs[0]);
		mImageViews = new HashMap<Integer, View>();
		mViewPager = (ViewPager) root.findViewById(R.id.banner_viewpager);
		mViewPager.setOnPageChangeListener(this);
		// Width always fills this view; height is bannerHeight.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bannerHeight);
		root.setLayoutParams(lp);
		addView(root);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Runs on each drag, settle and idle transition; each time all dots turn black, then the
		// dot and caption of getCurrentItem are shown.
		resetPoint();
		setPointAtPosition(mViewPager.getCurrentItem());
		bannerMsg.setText(msgs[mViewPager.getCurrentItem()]);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Rebuilds the row from scratch with count black dots that share one WRAP_CONTENT params
	 * object, each padded by 10 px.
	 */
	private void setPoint(LinearLayout liner, int count) {
		liner.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.black_point);
			img.setLayoutParams(params);
			img.setPadding(10, 10, 10, 10);
			liner.addView(img);
		}
	}

	private void resetPoint() {
		for (int i = 0; i < bannerPoint.getChildCount(); i++) {
			ImageView img = (ImageView) bannerPoint.getChildAt(i);
			img.setImageResource(R.drawable.black_point);
		}
	}

	/**
	 * Expects a dot at position to exist, so position must be below the dot count built by
	 * setPoint.
	 */
	private void setPointAtPosition(int position) {
		ImageView img = (ImageView) bannerPoint.getChildAt(position);
		img.setImageResource(R.drawable.white_point);
	}
}
