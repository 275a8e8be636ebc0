/*
 * Wraps the user account requests to the server. Each public method posts a JSON body to a path
 * under the serviceurl string resource, checks the reply's code field and returns a small int
 * result code to the calling screen. On success, registration and login store the returned uid,
 * token, time, nickname and gender through AssignShared under fixed slot numbers, and the account
 * change stores two version fields. Login takes two requests in order: login fetches the salt for
 * the phone, then loginWithSalt hashes the password with it and posts the login.
 */
package com.lanritra.huichenghang.json;

import android.app.Activity;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.InternetUtil;
import com.sydevo.huichenghang.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJSON {
	
	/**
	 * 注册并保存用户信息
	 */
	public static int synchronization(Activity activity, JSONObject jsonData) {
		// Result codes: 1 registered and saved, 2 failure or unreadable reply, 3 when error_type
		// is 1, 4 when error_type is 2, 5 when error_type is 4 (a wrong SMS code). Any JSONException, including a missing field, collapses to
		// 2.
		int judge = 2;
		try {
			JSONObject object = InternetUtil.post(jsonData, activity.getString(R.string.serviceurl) + "User/register");
			// Any code other than success counts as a failure, and data.error_type then picks the
			// result; a reply with no code field throws JSONException and gives 2.
			if (object.getString("code").equals("success")) {
				judge = 1;
				JSONObject data = object.getJSONObject("data");
				JSONObject userInfo = data.getJSONObject("userInfo");
				// judge is already 1 before these writes, so if a later field is missing, the
				// slots written so far stay written while the method still returns 2.
				AssignShared.saveStringShared(activity,
						userInfo.getString("uid"), 1);
				// 登录token
				AssignShared.saveStringShared(activity,
						userInfo.getString("token"), 5);
				// 登录time
				AssignShared.saveStringShared(activity,
						userInfo.getString("time"), 6);
				AssignShared.saveStringShared(activity,
						userInfo.getString("nickname"), 7);

				AssignShared.saveIntShared(activity,
						userInfo.getInt("gender"), 3);
			} else {
				JSONObject data = object.getJSONObject("data");
				if (data.getInt("error_type") == 1) {
					judge = 3;
				}else if (data.getInt("error_type") == 2) {
					judge = 4;
				}else if (data.getInt("error_type") == 4) {
					judge = 5;
				} else {
					judge = 2;
				}
			}
		} catch (JSONException e) {
			judge = 2;
		}
		return judge;
	}
	
	/**
	 * 修改账户信息（手机号、密码、昵称、性别），保存返回的版本信息
	 */
	public static int modifyAccount(Activity activity,JSONObject jsonData) {
		// Unlike registration, error_type 2 maps to 3 and error_type 3 maps to 4 (4 maps to 5 in
		// both); callers must not
		// share one switch across both methods.
		int judge = 2;
		try {
			JSONObject object = InternetUtil.post(jsonData, activity.getString(R.string.serviceurl) + "User/register");
			if (object.getString("code").equals("success")) {
				judge = 1;
				JSONObject data = object.getJSONObject("data");
				JSONObject version = data.getJSONObject("version");
				AssignShared.saveStringShared(activity, version.getString("varsion_name"), 2);
				AssignShared.saveStringShared(activity, version.getString("version_id"), 3);
			} else {
				JSONObject data = object.getJSONObject("data");
				if (data.getInt("error_type") == 2) {
					judge = 3;
				} else if (data.getInt("error_type") == 3) {
					judge = 4;
				} else if (data.getInt("error_type") == 4) {
					judge = 5;
				} else {
					judge = 2;
				}
			}
		} catch (JSONException e) {
			judge = 2;
		}
		return judge;
	}
	
	/**
	 * 联网登录
	 */
	private static int loginWithSalt(Activity activity,JSONObject jsonData,String salt) {
		// Private: reached only through login, which supplies the salt fetched for the
		// same phone.
		int judge = 2;
		try {
			// The salted hash replaces the plain password inside the caller's own jsonData, so
			// passing the same object in again would hash the hash.
			String md5salt = MD5.Md5(jsonData.getString("password"), salt);
			jsonData.put("password", md5salt);
			JSONObject object = InternetUtil.post(jsonData, activity.getString(R.string.serviceurl) + "User/login");
			if (object.getString("code").equals("success")) {
				judge = 1;
				JSONObject data = object.getJSONObject("data");
				// The login reply carries these fields directly under data, not under
				// data.userInfo as registration does, but they go to the same slots.
				AssignShared.saveStringShared(activity,
						data.getString("uid"), 1);
				// 登录token
				AssignShared.saveStringShared(activity,
						data.getString("token"), 5);
				// 登录time
				AssignShared.saveStringShared(activity,
						data.getString("time"), 6);
				AssignShared.saveStringShared(activity,
						data.getString("nickname"), 7);

				AssignShared.saveIntShared(activity,data.getInt("gender"), 3);
			} else {
				JSONObject data = object.getJSONObject("data");
				// error_type 2 gives 3 and 3 gives 4; every other type, 4 included, gives 2.
				if (data.getInt("error_type") == 2) {
					judge = 3;
				} else if (data.getInt("error_type") == 3) {
					judge = 4;
				} else {
					judge = 2;
				}
			}
		} catch (JSONException e) {
			judge = 2;
		}

		return judge;
	}
	
	/**
	 * 获取登录所需信息
	 */
	public static int login(Activity activity, JSONObject jsonData) {
		int judge = 2;
		try {
			JSONObject data = new JSONObject();
			data.put("phone", jsonData.getString("phone"));
			// Only the phone goes to getsalt, and if that request fails, 2 is returned without any
			// login attempt.
			JSONObject object = InternetUtil.post(data, activity.getString(R.string.serviceurl) + "User/getsalt");
			if (object.getString("code").equals("success")) {
				JSONObject jsondata1 = object.getJSONObject("data");
				judge = loginWithSalt(activity, jsonData, jsondata1.getString("salt"));
			} else {
				judge = 2;
			}
		} catch (JSONException e) {
			judge = 2;
		}
		return judge;
	}
	
	/**
	 * 重置密码
	 */
	public static int resetPassword(Activity activity, JSONObject jsonData) {
		// The only results are 1 for success and 3 for anything else, including a JSONException; 2
		// is never returned here.
		int judge = 3;
		try {
			JSONObject object = InternetUtil.post(jsonData, activity.getString(R.string.serviceurl) + "User/modPassword");
			if (object.getString("code").equals("success")) {
				judge = 1;
			} else {
				judge = 3;
			}
		} catch (JSONException e) {
			judge = 3;
		}
		return judge;
	}
	
}
