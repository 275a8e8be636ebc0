/*
 * Hosts the app's main tabs and keeps the current city. onCreate registers a connectivity receiver
 * and prepares a MapView whose location source is this activity. When a network is up, it shows a
 * progress dialog and runs OtherJSON.synchronization on a worker thread whose result reaches
 * MyHandler: 1 builds the tab bar, 2 shows an error dialog. setCurrentItem creates each fragment
 * on first selection and afterwards only hides and shows it. The first good location fix is
 * written to GlobalSettings.locationCity without a trailing 市, and location then stops.
 */
package com.sydevo.huichenghang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.activity.login.LoginActivity;
import com.sydevo.huichenghang.fragment.CompanyFragment;
import com.sydevo.huichenghang.fragment.HomeFragment;
import com.sydevo.huichenghang.fragment.MyFragment;
import com.sydevo.huichenghang.fragment.ReleaseFragment;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.ui.ShowExitWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.IsWifi;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,LocationSource,AMapLocationListener{
	private FragmentPagerAdapter mAdapter;
	private FrameLayout frameLayout;
	private TextView root_index_1;
	private TextView root_index_2;
	private TextView root_index_3;
	private TextView root_index_4;
	private TextView root_index_5;
	private HomeFragment homeFragment;
	//高德地图
	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private String strCity;
	private PopupWindow popupwindow = null;
	private MyBroadcastReceiver receiver;
	/**
	 * Failures allowed before location stops: with 1, the second failure calls deactivate, because
	 * the count is checked before it is decremented.
	 */
	public int locationTryCount = 1;
	
	/**
	 * Maps tab index 0 to 3 to its fragment; setCurrentItem adds an entry only the first time that
	 * tab is shown.
	 */
	private HashMap<Integer, Fragment> mFragments;
	
	/**
	 * setCurrentItem hides this fragment before showing the next one, then points this field at
	 * the new one.
	 */
	private Fragment lastFragment;// 上一次的碎片
	private Fragment companyFragment;
	private Fragment releaseFragment;
	private Fragment myFragment;
	
	private MyHandler handler;

	/**
	 * Time in ms of the last back press that only showed the toast; with -1 the gap is far over
	 * 2000, so the first press never exits.
	 */
	private long closeTime = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in PageViews under this name; the back-key handler calls exit on the same
		// PageViews instance.
		PageViews.getInstance().addActivity("MainActivity",this);
		super.onCreate(savedInstanceState);
		// Still before setContentView, after which the feature can no longer be requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 监听网络变化
		receiver = new MyBroadcastReceiver();
		// A connectivity receiver registered this way also fires once at once with the current
		// state, so gainBasicData can run alongside gainVersion.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);

		// MapView.onCreate needs the saved state, so the map is prepared here before anything else
		// uses aMap.
		initCity(savedInstanceState);
		// The handler must exist before gainVersion starts, since its thread posts to it.
		handler = new MyHandler();
		
		// Without a network the tabs are built at once and no progress dialog or version sync
		// starts.
		if (IsWifi.isNetworkAvailable(this)) {
			Progress_Dialog.show(this);
			gainVersion();
		}else {
			Toast.makeText(getApplicationContext(), getString(R.string.text170), Toast.LENGTH_SHORT).show();
			initView();
		}
	}
	
	/**
	 * 后台获取基础数据
	 */
	private void gainBasicData(){
		// Runs the same sync as gainVersion, but it drops the result and any exception and posts
		// no message, so it never touches the UI or the progress dialog.
		new Thread(){
			@Override
			public void run() {
				try {
					OtherJSON.synchronization(MainActivity.this);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
	/**
	 * 获取数据后通知handler
	 */
	private void gainVersion(){
		new Thread(){
			@Override
			public void run() {
				// res starts at 2, so an exception from the sync still posts a message, and the
				// handler shows the error dialog and closes the progress dialog.
				int res = 2;
				try {
					res = OtherJSON.synchronization(MainActivity.this);
				} catch (Exception e) {
				}
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("res", res);
				message.setData(bundle);
				// The handler was built on the main thread in onCreate, so handleMessage, which
				// touches views, runs on the UI thread.
				handler.sendMessage(message);
			}
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			int res = msg.getData().getInt("res");
			// Any result other than 1 or 2 builds no tabs and shows nothing, though the dialog is
			// still dismissed below.
			switch (res) {
			case 1:
				initView();
				break;
			case 2:
				ShowDialogWindow.showSortDisWindow(popupwindow, MainActivity.this, getString(R.string.error), 1);
				break;
			}
			Progress_Dialog.diss(MainActivity.this);
		}
		
	}
	
	private void initCity(Bundle savedInstanceState){
		// The MapView is built in code and not attached to any layout here; it serves only to
		// provide the AMap that drives location.
		mapView = new MapView(this);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
	}
	 /**
	  * Runs from onCreate and again on each broadcast with a network; enabling my-location makes
	  * the map call activate, which starts a client only when none is running.
	  */
	 private void setUpMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		 }
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Must run before any onClick, onPageSelected or resetNavigation call, because those use the
	 * root_index fields and mFragments assigned here; it ends with the home tab highlighted and
	 * shown.
	 */
	private void initView() {
		root_index_1 = (TextView) findViewById(R.id.root_index_1);
		root_index_2 = (TextView) findViewById(R.id.root_index_2);
		root_index_3 = (TextView) findViewById(R.id.root_index_3);
		root_index_4 = (TextView) findViewById(R.id.root_index_4);
		root_index_5 = (TextView) findViewById(R.id.root_index_5);
		
		root_index_1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_home2),
				null, null);
		root_index_1.setTextColor(getResources().getColor(R.color.red));
		root_index_1.setOnClickListener(this);
		root_index_2.setOnClickListener(this);
		root_index_3.setOnClickListener(this);
		root_index_4.setOnClickListener(this);
		root_index_5.setOnClickListener(this);
		
		mFragments=new HashMap<Integer, Fragment>();
		frameLayout = (FrameLayout) findViewById(R.id.main_frameLayout);
		
		resetNavigation();
		root_index_1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_home2),
				null, null);
		root_index_1.setTextColor(getResources().getColor(R.color.red));
        setCurrentItem(0);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Positions 0 to 3 map to root_index_1, 2, 4 and 5; root_index_3 has no page because it
		// opens a window instead.
		resetNavigation();
		switch (position) {
		case 0:
			root_index_1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_home2),
					null, null);
			root_index_1.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1:
			root_index_2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_company2),
					null, null);
			root_index_2.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			root_index_4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_release2),
					null, null);
			root_index_4.setTextColor(getResources().getColor(R.color.red));
			break;
		case 3:
			root_index_5.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_my2),
					null, null);
			root_index_5.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The company and release tabs need a network, and the release tab also needs a login; the
		// home and my tabs switch at once.
		switch (v.getId()) {
		case R.id.root_index_1:
			resetNavigation();
			root_index_1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_home2),
					null, null);
			root_index_1.setTextColor(getResources().getColor(R.color.red));
	        setCurrentItem(0);
			break;
		case R.id.root_index_2:
			if (!IsWifi.isNetworkAvailable(this)) {
				Toast.makeText(getApplicationContext(), getString(R.string.text170), Toast.LENGTH_SHORT).show();
			} else {
				resetNavigation();
				root_index_2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_company2),
						null, null);
				root_index_2.setTextColor(getResources().getColor(R.color.red));
		        setCurrentItem(1);
			}
			break;
		case R.id.root_index_3:
			// The middle button never switches tabs; it opens a window with the first entry of
			// GlobalSettings.phone.
			ShowExitWindow.showExitWindow(popupwindow, this, GlobalSettings.phone[0], 6, null, null);
			break;
		case R.id.root_index_4:
			if (!IsWifi.isNetworkAvailable(this)) {
				Toast.makeText(getApplicationContext(), getString(R.string.text170), Toast.LENGTH_SHORT).show();
			} else {
				// An empty string in string slot 1, where UserJSON stores the uid after login or
				// registration, is taken as logged out.
				if (AssignShared.fetchStringShared(this, 1).equals("")) {
					// 未登录时先跳转登录
					PageViews.getInstance().exit("LoginActivity");
					Intent intent = new Intent(this, LoginActivity.class);
					// Request code 7 comes back to onActivityResult, which opens the release tab
					// if slot 1 is filled by then.
					startActivityForResult(intent, 7);
				}else {
					resetNavigation();
					root_index_4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_release2),
							null, null);
					root_index_4.setTextColor(getResources().getColor(R.color.red));
			        setCurrentItem(2);
				}
			}
			break;
		case R.id.root_index_5:
			resetNavigation();
			root_index_5.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_my2),
					null, null);
			root_index_5.setTextColor(getResources().getColor(R.color.red));
	        setCurrentItem(3);
			break;
		}
	}
	
	/**
	 * 切换碎片，首次显示时创建并添加
	 */
	private void setCurrentItem(int index) {
		FragmentTransaction trans;
        if (lastFragment != null) {  
            trans = getSupportFragmentManager().beginTransaction();  
        } else {  
            trans = getSupportFragmentManager().beginTransaction();  
        }  
        
		// Each fragment is created and added only the first time its index is chosen; later calls
		// just change visibility, so the fragment keeps its state.
		switch (index) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				mFragments.put(index, homeFragment);
                trans.add(R.id.main_frameLayout, mFragments.get(index));  
			}
			break;
		case 1:
			if (companyFragment == null) {
				companyFragment = new CompanyFragment();
				mFragments.put(index, companyFragment);
				trans.add(R.id.main_frameLayout, mFragments.get(index));  
			}
			break;
		case 2:
			if (releaseFragment == null) {
				releaseFragment = ReleaseFragment.instance(true, 1);
				mFragments.put(index, releaseFragment);
				trans.add(R.id.main_frameLayout, mFragments.get(index));  
			}
			break;
		case 3:
			if (myFragment == null) {
				myFragment = new MyFragment();
				mFragments.put(index, myFragment);
				trans.add(R.id.main_frameLayout, mFragments.get(index));  
			}
			break;
		}
		
		// On the first call no fragment is showing yet, so there is nothing to hide.
		if (lastFragment != null) {  
            trans.hide(lastFragment).show(mFragments.get(index)).commit();  
        } else {
        	trans.show(mFragments.get(index)).commit();  
        }
        lastFragment = mFragments.get(index);
	}

	/**
	 * 去掉城市名末尾的"市"
	 */
	private String handlerCity(String city) {
		// A fix without address data has no city; the current city then stays.
		if (city == null || city.length() == 0) {
			return GlobalSettings.locationCity;
		}
		// For example, a city name ending in "市" comes back without that final character.
		if (city.substring(city.length() - 1, city.length()).equals("市")) {
			return city.substring(0, city.length() - 1);
		}
		return city;
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
	        mLocationOption = new AMapLocationClientOption();
	        mlocationClient.setLocationListener(this);
	        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	        mlocationClient.setLocationOption(mLocationOption);
	        mlocationClient.startLocation();
		}
	}
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing mListener makes onLocationChanged ignore late callbacks; a second call only
		// sets the fields to null again.
		mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
	}
	
	/**
	 * 定位回调，成功后保存当前城市
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// After deactivate, mListener is null, so callbacks that were already queued change
		// nothing.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
	            deactivate();
	            // Location stops before the city is saved, so only the first good fix after each
	            // activate updates the city.
	            GlobalSettings.locationCity = handlerCity(amapLocation.getCity());
			} else {
				if (locationTryCount <= 0) {
					deactivate();
				}
				locationTryCount--;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MainActivity", "onActivityResult:"+requestCode);
		// Every result goes to releaseFragment when it exists, whatever the request code;
		// homeFragment gets only code 6 and myFragment only code 5.
		if (releaseFragment!=null) {
			releaseFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 6&&homeFragment!=null) {
			homeFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode==5&&myFragment!=null) {
			myFragment.onActivityResult(requestCode, resultCode, data);
		}
		// Code 7 is the login started from the release tab; once slot 1 holds a uid, the release
		// tab opens as if it had been clicked.
		if (requestCode == 7 && !AssignShared.fetchStringShared(this, 1).equals("")) {
				resetNavigation();
				root_index_4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_release2),
						null, null);
				root_index_4.setTextColor(getResources().getColor(R.color.red));
		        setCurrentItem(2);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs each lifecycle call forwarded to it, here and in the next three
		// methods.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location stops whenever the screen leaves the foreground; onResume does not restart it,
		// but setUpMap on a later broadcast with a network does.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
	
	/**
	 * 重置导航
	 */
	@SuppressWarnings("deprecation")
	private void resetNavigation(){
		// root_index_3 is left alone because nothing ever highlights it.
		root_index_1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_home),
				null, null);
		root_index_1.setTextColor(getResources().getColor(R.color.black));
		
		root_index_2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_company),
				null, null);
		root_index_2.setTextColor(getResources().getColor(R.color.black));
		
		root_index_4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_release),
				null, null);
		root_index_4.setTextColor(getResources().getColor(R.color.black));
		
		root_index_5.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_my),
				null, null);
		root_index_5.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * 两秒内连按两次返回键退出
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10000 ms only sets closeTime; the next press at 11500 ms is
			// 1500 apart, which is within 2000, so the app exits, while one at 12500 ms shows the
			// toast again and resets closeTime.
			Calendar c = Calendar.getInstance();
			long t = c.getTimeInMillis();
			if (t - closeTime <= 2000) {
				PageViews.getInstance().exit();
			} else {
				closeTime = t;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}
			// Consuming the press keeps a single back from closing the activity.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
    /**
     * 网络恢复时重新获取数据和定位
     */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("MyBroadcastReceiver", "MyBroadcastReceiver onReceive");
			// With a network, each connectivity change reruns the background sync and calls
			// setUpMap again to restart location.
			if (IsWifi.isNetworkAvailable(context)) {
				gainBasicData();
				setUpMap();
			}
		}

	}
}
