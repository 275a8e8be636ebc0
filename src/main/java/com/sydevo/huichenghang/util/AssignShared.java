/*
 * Wraps Android SharedPreferences so the rest of the app reads and writes a fixed set of keys by
 * small integer status codes, spread over the "userInfo", "otherInfo", "homepage", "tempInfo" and
 * "First" files. The save and fetch methods of each type map the same code to the same key, so a
 * value saved with code N comes back with code N. Collections and footprints are each kept as two
 * parallel comma-joined strings, one of ids and one of "yyyy-MM-dd HH:mm:ss" times, where the i-th
 * time belongs to the i-th id. The save, delete and clear methods update both strings of a pair
 * together to keep them aligned. Every write goes through apply(), which stores asynchronously.
 */
package com.sydevo.huichenghang.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class AssignShared{
	/**
	 * Codes 1, 5, 6 and 7 write to "userInfo" and codes 2 to 4 write to "otherInfo". Any other
	 * code writes nothing.
	 */
	public static void saveStringShared(Context activity,String info,int status){
		switch (status) {
		case 1:
			activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
			.putString("userId",info).apply();
			break;
		case 2:
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("versonName",info).apply();
			break;
		case 3:
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("versonNum",info).apply();
			break;
		case 4:
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("city",info).apply();
			break;
		case 5:
			activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
			.putString("loginTocken",info).apply();
			break;
		case 6:
			activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
			.putString("loginTime",info).apply();
			break;
		case 7:
			activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
			.putString("userName",info).apply();
			break;
		default:
			break;
		}
	}
	/**
	 * Each entry is prefixed with a comma and the first character is then dropped, so {"a","b"}
	 * builds ",a,b" and stores "a,b". An entry that itself holds a comma comes back from getBanner
	 * as two entries.
	 */
	public static void savePageBannerShared(Context activity,String[] banner){//保存首页滚动信息
		String url = "";
		for(String item : banner){
			url += "," + item;
		}
		// For an empty array url stays "", and this guard keeps substring(1) from throwing on it.
		if(url.length() > 0){
			url = url.substring(1);
		}
		activity.getSharedPreferences("homepage", Context.MODE_PRIVATE).edit()
		.putString("pageBanner",url).apply();
	}
	/**
	 * With nothing stored, splitting "" gives a one-element array holding "", not an empty array.
	 */
	public static String[] getBanner(Context activity){
		return activity.getSharedPreferences("homepage", Context.MODE_PRIVATE)
				.getString("pageBanner","").split(",");
	}
	/**
	 * Appends the id and the current time to the end of the paired lists. There is no duplicate
	 * check, so saving the same id twice stores it twice with two times.
	 */
	public static void saveCollection(Context activity,int id){//收藏模块数据保存
		String collect = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("collect","");
		String collect_time = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("collect_time","");
	    Date date= new Date();// 获取当前时间     
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    String time = format.format(date);
		// The first entry is stored without a leading comma, so the lists never start with one.
		if(collect.equals("")){
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("collect",id + "").apply();
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("collect_time",time).apply();
		}else{
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("collect",collect + "," + id).apply();
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("collect_time",collect_time + "," + time).apply();
		}

	}
	/**
	 * Finds the time at the first position holding the id, then removes that id and that time.
	 * Wrapping in commas lets first and last entries match ",id," too, and keeps 2 from matching
	 * inside 12. For example, removing 12 from "3,12,5" goes ",3,12,5," to ",3,5," to "3,5".
	 */
	public static void deleteCollection(Context activity,int id){//删除收藏信息
		String collect = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("collect","");
		String collect_time = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("collect_time","");
		String[] col_array = collect.split(",");
		String[] time_array = collect_time.split(",");
		String time = "";
		// If the id is absent, the loop never matches and time stays "".
		for(int i = 0;i < col_array.length;i++){
			if(col_array[i].equals(id + "")){
				time = time_array[i];
				break;
				}
			}
		// Skipped for an empty list, so nothing is written.
		if(!collect.equals("")){
			collect = "," + collect + ",";
			collect = collect.replace(","+id+",", ",");
			// After wrapping, the first character is always a comma.
			if(collect.substring(0, 1).equals(",")){
				collect = collect.substring(1);
			}
			// The length check matters when the only id is removed: ",12," becomes "," and then ""
			// after the first strip, and substring on "" would throw.
			if(collect.length()>0&&collect.substring(collect.length()-1,collect.length()).equals(",")){
				collect = collect.substring(0,collect.length()-1);
			}
			collect_time = "," + collect_time + ",";
			// Removes the time found in the loop above, using the same comma wrapping as the id
			// list.
			collect_time = collect_time.replace(","+time+",", ",");
			if(collect_time.substring(0, 1).equals(",")){
				collect_time = collect_time.substring(1);
			}
			if(collect_time.length()>0&&collect_time.substring(collect_time.length() - 1,collect_time.length()).equals(",")){
				collect_time = collect_time.substring(0,collect_time.length()-1);
			}
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("collect_time",collect_time).apply();
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("collect",collect).apply();
		}
	}
	/**
	 * An empty list yields {""}, as with getBanner.
	 */
	public static String[] getCollection(Context activity){//获取所有收藏信息组
		return 	activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("collect","").split(",");
	}
	
	/**
	 * Works like saveCollection on the footprint pair. Each call appends, so a repeated id gains
	 * one entry per call.
	 */
	public static void saveFootprint(Context activity,int id){//保存足迹信息
		String footprint = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("footprint","");
		String footprint_time = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("footprint_time","");
	    Date date= new Date();// 获取当前时间     
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    String time = format.format(date);
		if(footprint.equals("")){
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("footprint",id + "").apply();
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("footprint_time",time).apply();
		}else{
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("footprint",footprint + "," + id).apply();
			activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
			.putString("footprint_time",footprint_time + "," + time).apply();
		}
	}
	/**
	 * Scans from the end so the most recent entry for the id wins. It returns only the date part
	 * before the space, in "yyyy-MM-dd" form. An absent id returns "", since "".split(" ")[0] is
	 * "".
	 */
	public static String getFootprintTime(Context activity,int id){//获取给定企业的足迹时间
		String footprint = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("footprint","");
		String footprint_time = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE)
				.getString("footprint_time","");
		String[] foot_array = footprint.split(",");
		String[] time_array = footprint_time.split(",");
		String time = "";
		for(int i = foot_array.length - 1; i>=0 ;i--){
			if(foot_array[i].equals(id + "")){
				time = time_array[i];break;
			}
		}
		return time.split(" ")[0];
	}
	/**
	 * Empties all four list keys at once, so each pair stays aligned. Other keys in "otherInfo"
	 * are left unchanged.
	 */
	public static void clearRecord(Context activity){
		activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
		.putString("collect","").apply();
		activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
		.putString("collect_time","").apply();
		activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
		.putString("footprint","").apply();
		activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).edit()
		.putString("footprint_time","").apply();
	}
	/**
	 * Only code 1 is handled, writing "isFirst" in "First".
	 */
	public static void saveBooleanShared(Context activity,boolean info,int status){
		switch (status) {
		case 1:
			activity.getSharedPreferences("First", Context.MODE_PRIVATE).edit()
			.putBoolean("isFirst",info).apply();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Codes 1 and 2 write to "tempInfo" and code 3 writes "sex" to "userInfo".
	 */
	public static void saveIntShared(Context activity,int info,int status){
		switch (status) {
		case 1:
			activity.getSharedPreferences("tempInfo", Context.MODE_PRIVATE).edit()
			.putInt("auditState",info).apply();
			break;
		case 2:
			activity.getSharedPreferences("tempInfo", Context.MODE_PRIVATE).edit()
			.putInt("releaseState",info).apply();
			break;
		case 3:
			activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
			.putInt("sex",info).apply();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Codes 1 to 7 mirror saveStringShared. Codes 8 to 11 read the raw comma-joined collection and
	 * footprint strings. An unknown code or a missing key returns "".
	 */
	public static String fetchStringShared(Context activity,int status){
		String info = "";
		switch (status) {
		case 1:
			info = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).
			getString("userId","");
			break;
		case 2:
			info = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).
			getString("versonName","");
			break;
		case 3:
			info = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).
			getString("versonNum","");
			break;
		case 4:
			info = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).
			getString("city","");
			break;
		case 5:
			info = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).
			getString("loginTocken","");
			break;
		case 6:
			info = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).
			getString("loginTime", "");
			break;
		case 7:
			info = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).
			getString("userName", "");
			break;
		case 8:
			info = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).
			getString("collect", "");
			break;
		case 9:
			info = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).
			getString("footprint", "");
			break;
		case 10:
			info = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).
			getString("collect_time", "");
			break;
		case 11:
			info = activity.getSharedPreferences("otherInfo", Context.MODE_PRIVATE).
			getString("footprint_time", "");
			break;
		default:
			break;
		}
		
	return info;
	}
	
	/**
	 * Returns true both when the key is missing and when the code is unknown.
	 */
	public static boolean fetchBooleanShared(Context activity,int status){
		boolean info = true;
		switch (status) {
		case 1:
			info = activity.getSharedPreferences("First", Context.MODE_PRIVATE).
			getBoolean("isFirst", true);
			break;
		default:
			break;
		}
	return info;
	}
	
	/**
	 * Returns 0 for an unknown code or a missing key.
	 */
	public static int fetchIntShared(Context activity,int status){
		int info = 0;
		switch (status) {
		case 1:
			info = activity.getSharedPreferences("tempInfo", Context.MODE_PRIVATE).
			getInt("auditState",0);
			break;
		case 2:
			info=activity.getSharedPreferences("tempInfo", Context.MODE_PRIVATE).
			getInt("releaseState", 0);
			break;
		case 3:
			info=activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).
			getInt("sex", 0);
			break;
		default:
			break;
		}
		return info;
	}
	/**
	 * Login is judged only by whether a non-empty userId is stored under code 1.
	 */
	public static boolean isLogin(Context activity){
		boolean flag = true;
		String id = fetchStringShared(activity, 1);
		if(id.equals("")){
			flag = false;
		}
		return flag;
	}
}
