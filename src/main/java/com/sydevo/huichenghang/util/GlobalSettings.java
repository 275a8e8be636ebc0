/*
 * Application subclass whose onCreate sets up app-wide image loading and fills two fixed pick
 * lists. It starts the ImageLoader singleton, builds two display option sets and adds gender and
 * identity entries. All shared data sits in static fields, so any class can read it without an
 * instance. The instance getters and setters only read or replace those static lists.
 */
package com.sydevo.huichenghang.util;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.TestInfo;

import java.util.ArrayList;

public class GlobalSettings extends Application{
     /**
      * Default location city, used until other code assigns a new value.
      */
     public static String locationCity = "深圳";//当前定位城市默认深圳
     public static String[] phone = null;
     public static String[] city = null;
     public static int BANNER_HEIGHT = 150;
     public static int BANNER_HEIGHT_BIG = 250;
     public static int HOME_STORE_HEIGHT = 80;
     public static int BANNER_HEIGHT_200 = 200;
     /**
      * These lists start empty. In this file only genderItem and identityItem are filled, in
      * onCreate.
      */
     public static ArrayList<TestInfo> areaItem = new ArrayList<TestInfo>();
     public static ArrayList<TestInfo> metroItem = new ArrayList<TestInfo>();
     public static ArrayList<TestInfo>  industryItem= new ArrayList<TestInfo>();
     public static ArrayList<TestInfo>  qiuzhuItem= new ArrayList<TestInfo>();
     public static ArrayList<TestInfo>  zhuanrangItem= new ArrayList<TestInfo>();
     public static ArrayList<TestInfo>  ershoupuItem= new ArrayList<TestInfo>();
     public static ArrayList<TestInfo>  genderItem= new ArrayList<TestInfo>();
     public static ArrayList<TestInfo>  identityItem= new ArrayList<TestInfo>();
     public ArrayList<TestInfo> getAreaItem() {
		return areaItem;
	}
	public void setAreaItem(ArrayList<TestInfo> areaItem) {
		// Replaces the static reference, so code still holding the old list keeps the old
		// contents.
		GlobalSettings.areaItem = areaItem;
	}
	
	public ArrayList<TestInfo> getMetroItem() {
		return metroItem;
	}
	public void setMetroItem(ArrayList<TestInfo> metroItem) {
		GlobalSettings.metroItem = metroItem;
	}
	
	public ArrayList<TestInfo> getIndustryItem() {
		return industryItem;
	}
	public void setIndustryItem(ArrayList<TestInfo> industryItem) {
		GlobalSettings.industryItem = industryItem;
	}
	
	public ArrayList<TestInfo> getQiuzhuItem() {
		return qiuzhuItem;
	}
	public void setQiuzhuItem(ArrayList<TestInfo> qiuzhuItem) {
		GlobalSettings.qiuzhuItem = qiuzhuItem;
	}
	public ArrayList<TestInfo> getZhuanrangItem() {
		return zhuanrangItem;
	}
	public void setZhuanrangItem(ArrayList<TestInfo> zhuanrangItem) {
		GlobalSettings.zhuanrangItem = zhuanrangItem;
	}
	public ArrayList<TestInfo> getErshoupuItem() {
		return ershoupuItem;
	}
	public void setErshoupuItem(ArrayList<TestInfo> ershoupuItem) {
		GlobalSettings.ershoupuItem = ershoupuItem;
	}
	/**
	 * The singleton is fetched when the class loads, but it cannot display anything until init
	 * runs in onCreate.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options;
	public static DisplayImageOptions options2;
	private String TAG = "GlobalSettings";
	@Override
	public void onCreate() {		
		super.onCreate();		
		//使用ImageLoader之前初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .build();		   
	    imageLoader.init(config);

	    // options caches in memory and on disk. options2 below caches neither, so its images load
	    // fresh each time. Both show the same drawable while loading, for an empty URI and on
	    // failure.
	    options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.cat)
		.showImageForEmptyUri(R.drawable.cat)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.cat)
		.showImageOnFail(R.drawable.cat)
		.build();
	    options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.cat)
		.showImageForEmptyUri(R.drawable.cat)
		.cacheInMemory(false)
		.cacheOnDisc(false)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.cat)
		.showImageOnFail(R.drawable.cat)
		.build();
	    // Each label is paired with a numeric value; gender gets 1 and 0, identity 0 and 1.
	    TestInfo t1 = new TestInfo("男",1);
	    TestInfo t2 = new TestInfo("女",0);
	    genderItem.add(t1);
	    genderItem.add(t2);
	    TestInfo t3 = new TestInfo("业主",0);
	    TestInfo t4 = new TestInfo("商家",1);
	    identityItem.add(t3);
	    identityItem.add(t4);
	}		
}
