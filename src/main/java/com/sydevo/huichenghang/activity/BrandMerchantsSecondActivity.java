/*
 * Shows merchant categories as a row of tabs over a ViewPager, one list page per category, with a
 * sliding indicator image under the tabs. onCreate reads the "title" and "id" extras, binds views
 * in init(), then loads the category list for that id on a background thread. The result code
 * comes back through MyHandler on the UI thread, which builds the pages and tabs only on code 1.
 * The tabs, the pager and MyOnPageChangeListener share item_width and the indicator state fields.
 * The search button passes the typed text to the first page, which reloads its own list.
 */
package com.sydevo.huichenghang.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.BrandMerchantsJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.DensityUtil;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class BrandMerchantsSecondActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView back_btn_main;
	private TextView head_title_main;
	private LinearLayout hsv_content;

	private ViewPager pager;
	/**
	 * Filled by BrandMerchantsJSON.synchronization on the loader thread and read on the UI thread
	 * only after its result message arrives; each entry becomes one page and one tab in the same
	 * order, so tab i, page i and sortList.get(i) match.
	 */
	private ArrayList<TestInfo> sortList = new ArrayList<TestInfo>();
	private ArrayList<Fragment> fragments;

	private PopupWindow popupwindow;
	private MyHandler handler;

	private ImageView mImageView;
	private int mScreenWidth;
	private HorizontalScrollView mHorizontalScrollView;
	private String title;
	private int id;

	/**
	 * Width of one tab slot in pixels, a quarter of the screen rounded; every indicator offset is
	 * a multiple or fraction of it.
	 */
	private int item_width;

	private ArrayList<TextView> textList = new ArrayList<TextView>();
	private EditText editText;
	/**
	 * Search text; empty for the category request in onCreate, later set by the search button.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("BrandMerchantsSecondActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_second);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//键盘一直隐藏
		getSystemService(INPUT_METHOD_SERVICE);
		title = getIntent().getStringExtra("title");
		// Without an "id" extra the categories for id 1 are requested.
		id = getIntent().getIntExtra("id", 1);
		init();
		// The handler must exist before the loader thread starts, because that thread posts its
		// result to it.
		handler = new MyHandler();
		Progress_Dialog.show(BrandMerchantsSecondActivity.this);
		gainReleaseList();
	}

	private void gainReleaseList() {
		new Thread() {
			public void run() {
				// Stays 2, the error case in MyHandler, when building the request or loading
				// throws.
				int res = 2;
				try {
					// The region string is read from AssignShared with key 4; only page 1 of
					// categories is requested.
					String citys = AssignShared.fetchStringShared(getApplicationContext(), 4);
					JSONObject person = new JSONObject();
					person.put("page", 1);
					person.put("region", citys);
					person.put("industry_id", id);
					person.put("name", name);
					res = BrandMerchantsJSON.synchronization(BrandMerchantsSecondActivity.this, person, sortList, null, id, 1, 1);
				} catch (Exception e) {
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Code 1 builds pages and tabs from sortList and code 2 shows the error popup; any
			// other code only closes the progress dialog and leaves the pager empty.
			int res = msg.getData().getInt("res");
			switch (res) {
				case 1:
					initViewPager();
					addTextView();
					break;
				case 2:
					ShowDialogWindow.showSortDisWindow(popupwindow, BrandMerchantsSecondActivity.this, getString(R.string.error), 1);
					break;
			}
			Progress_Dialog.diss(BrandMerchantsSecondActivity.this);
		}
	}

	@Override
	public void onClick(View view) {
		Log.i("BrandSecondItemActivity", "onClick :" + view.getTag());
		// The tag is the tab's index, set in addTextView, so a tab click shows the matching page;
		// onPageSelected then recolours the tabs.
		pager.setCurrentItem(((Integer) view.getTag()));
	}

	/**
	 * Serves the prebuilt fragment list by position; only the two-argument constructor, which
	 * supplies that list, is used here.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	private void initViewPager() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mImageView = (ImageView) findViewById(R.id.test_img1);
		// For example a 1080 px wide screen gives 270.0 + 0.5, truncated to 270 px per tab, so
		// four tabs fit across and the rest scroll.
		item_width = (int) (mScreenWidth / 4.0 + 0.5);
		mImageView.getLayoutParams().width = item_width;
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < sortList.size(); i++) {
			Bundle data = new Bundle();
			// Each page receives its category id as a string under "text", which
			// BrandSecondItemActivity reads as its categoryId.
			data.putString("text", "" + sortList.get(i).id);
			BrandSecondItemActivity fragment = new BrandSecondItemActivity();
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(fragmentPagerAdapter);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
	}

	private void addTextView() {
		// Tab height is 50 dp in pixels; tab width uses mScreenWidth / 4, which initViewPager must
		// set first, so the handler calls initViewPager before this method.
		int dp = DensityUtil.dip2px(getApplicationContext(), 50);
		for (int i = 0; i < sortList.size(); i++) {
			TextView text = new TextView(this);
			// The first tab starts highlighted because initViewPager shows page 0.
			if (i == 0) {
				text.setTextColor(Color.parseColor("#E44740"));
			} else {
				text.setTextColor(Color.parseColor("#505050"));
			}
			text.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 4, dp));
			text.setTag(i);
			text.setOnClickListener(this);
			text.setText(sortList.get(i).name);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(13);
			hsv_content.addView(text);
			textList.add(text);
		}
	}

	private void resetTabColors(String color) {
		for (TextView textView : textList) {
			textView.setTextColor(Color.parseColor(color));
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			resetTabColors("#505050");
			textList.get(position).setTextColor(Color.parseColor("#E44740"));
			// Moves the indicator from where the last drag left it (endPosition) to the selected
			// slot with no visible duration; fillAfter keeps it there.
			Animation animation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置  
				animation.setDuration(0);//动画持续时间  
				mImageView.startAnimation(animation);
				// Scrolls the tab strip so the tab left of the selected one sits at the left edge;
				// with 270 px tabs, page 3 scrolls to 540.
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While a drag is in progress the indicator follows the finger by a fraction of
			// item_width.
			if (!isEnd) {//未到达所选页面，继续滚动  
				// 当前View 位置是向右滑动时的位置 && !isEnd 。  
				if (currentFragmentIndex == position)
					endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
				// 当前View 位置是向左滑动时的位置 && !isEnd 。  
				if (currentFragmentIndex == position + 1)
					endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
				// Example with 270 px tabs and currentFragmentIndex 1: dragging toward page 2
				// (position 1, offset 0.5) gives 270 + 135 = 405, toward page 0 (position 0,
				// offset 0.5) gives 270 - 135 = 135. The move is instant, and beginPosition then
				// catches up so the next frame starts from there.
				Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
				mAnimation.setFillAfter(true);// True:图片停在动画结束位置  
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();//刷新view  
				beginPosition = endPosition;
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			// Idle is not handled here.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {//正在拖动  
				// Lets onPageScrolled move the indicator with the drag.
				isEnd = false;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {//松手后自动滑向目标页  
				// Once the finger lifts, onPageScrolled stops driving the indicator.
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				// If the pager's current item still equals the stored index, the indicator snaps
				// back from wherever the drag left it to that page's slot, and endPosition is
				// reset to match.
				if (pager.getCurrentItem() == currentFragmentIndex) {//未跳入下一个页面  
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置  
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}

	/**
	 * Indicator state shared by the listener's callbacks: the last selected page, the indicator's
	 * start and end x offsets in pixels, and whether a drag has been released; isEnd starts false.
	 */
	private int currentFragmentIndex;
	private int beginPosition;
	private int endPosition;
	private boolean isEnd;

	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		pager = (ViewPager) findViewById(R.id.pager);

		editText = (EditText) findViewById(R.id.edit_merchants);

		findViewById(R.id.head_edit_1btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast and leaves name unchanged.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					Toast.makeText(BrandMerchantsSecondActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					name = editText.getText().toString();
					// 分类列表尚未加载或为空时没有可刷新的页面
					if (fragments == null || fragments.isEmpty()) {
						return;
					}
					Bundle data = new Bundle();
					data.putString("text", "" + sortList.get(0).id);
					data.putString("name", name);
					// The pager returns to the first category, whose page carries out the search.
					pager.setCurrentItem(0);

					// The first page's fragment takes the search text and reloads its list itself,
					// sending that name with its request.
					BrandSecondItemActivity item = (BrandSecondItemActivity) fragments.get(0);
					if (item != null) {
						item.name = name;
						item.loadView();
					}
				}
			}
		});

		back_btn_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head_title_main.setText(title);
	}
}
