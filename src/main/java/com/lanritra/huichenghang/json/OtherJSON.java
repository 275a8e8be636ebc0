/*
 * Wraps several service calls. Each one posts to a URL taken from string resources through
 * InternetUtil, checks whether the reply's code equals "success", and maps the outcome to an int.
 * synchronization returns 1 or 2, storing basic data through AssignShared and into GlobalSettings.
 * doCollect passes through the server's data.code. The remaining methods return 1 on success and 3
 * on failure or JSONException. doUpload and doUpdate first turn local picture paths into File
 * objects, skipping any path that starts with http, and hand them to InternetUtil.httpPost.
 */
package com.lanritra.huichenghang.json;

import android.app.Activity;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.InternetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherJSON {
	/**
	 * Stores version.name and version.id through AssignShared with the int arguments 2 and 3, then
	 * replaces GlobalSettings.phone and GlobalSettings.city with new arrays.
	 */
	public static int synchronization(Activity activity) {
		try {
			JSONObject resultJSON = InternetUtil.post(activity
					.getString(R.string.basicDataUrl));
			if (resultJSON.getString("code").equals("success")) {
				JSONObject Data = resultJSON.getJSONObject("data");
				JSONObject version = Data.getJSONObject("version");
				// Both saves happen before the phone and city arrays are parsed. A later
				// JSONException therefore returns 2 with the version already stored.
				AssignShared.saveStringShared(activity,
						version.getString("name"), 2);
				AssignShared.saveStringShared(activity,
						version.getString("id"), 3);
				JSONArray phone = Data.getJSONArray("phone");
				String phones[] = new String[phone.length()];
				for (int i = 0; i < phone.length(); i++) {
					phones[i] = phone.getJSONObject(i).getString("number");
				}
				// phone is assigned before city is read. A bad city entry returns 2 with the new
				// phones kept and the old city array unchanged.
				GlobalSettings.phone = phones;
				JSONArray citys = Data.getJSONArray("city");
				String city[] = new String[citys.length()];
				for (int i = 0; i < citys.length(); i++) {
					city[i] = citys.getString(i);
				}
				GlobalSettings.city = city;
				return 1;
			} else {
				// 失败
				return 2;
			}
		} catch (JSONException e) {
			// Failure here is 2, while the other methods in this class use 3.
			return 2;
		}
	}

	public static int doCollect(Activity activity, JSONObject jsonObject) {
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.collectionurl));
			if (resultJSON.getString("code").equals("success")) {
				// data.code is returned as is, so a server value of 3 cannot be told apart from
				// the failure result below.
				return resultJSON.getJSONObject("data").getInt("code");
			}
			// 失败
			return 3;
		} catch (JSONException e) {
			return 3;
		}
	}

	public static int doFootPrint(Activity activity, JSONObject jsonObject) {
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.footprinturl));
			if (resultJSON.getString("code").equals("success")) {
				return 1;
			} else {
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}

	public static int doRentPurchase(Activity activity, JSONObject jsonObject) {
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.serviceurl) + "Index/addPurchase");
			if (resultJSON.getString("code").equals("success")) {
				return 1;
			} else {
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}

	/**
	 * uploadPathPics must not be null, and each path needs at least four characters because
	 * substring(0, 4) is taken. A shorter path throws StringIndexOutOfBoundsException, which the
	 * JSONException catch does not handle.
	 */
	public static int doUpload(Activity activity, JSONObject jsonObject,
			ArrayList<String> uploadPathPics, String uploadPathPic) {
		try {
			ArrayList<File> files = new ArrayList<File>();
			Iterator<String> it = uploadPathPics.iterator();
			while (it.hasNext()) {
				String str = it.next();
				// Paths starting with http, in any case, are skipped, and only the other paths
				// become Files. Example: two paths, one beginning with HTTP and one local, yield
				// one File.
				if (!str.substring(0, 4).equalsIgnoreCase("http")) {
					files.add(new File(str));
				}
			}
			File file = null;
			// file stays null when uploadPathPic is null, empty or starts with http, and that null
			// is passed to httpPost.
			if (uploadPathPic != null && !uploadPathPic.equals("")) {
				if (!uploadPathPic.substring(0, 4).equalsIgnoreCase("http")) {
					file = new File(uploadPathPic);
				}
			}
			JSONObject resultJSON = InternetUtil.httpPost(
					activity.getApplicationContext(),
					activity.getString(R.string.uploadurl), jsonObject, files,
					file);
			if (resultJSON.getString("code").equals("success")) {
				return 1;
			} else {
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}

	/**
	 * Uses the same file selection as doUpload; only the target URL differs, updateurl instead of
	 * uploadurl.
	 */
	public static int doUpdate(Activity activity, JSONObject jsonObject,
			ArrayList<String> uploadPathPics, String uploadPathPic) {
		try {
			ArrayList<File> files = new ArrayList<File>();
			Iterator<String> it = uploadPathPics.iterator();
			while (it.hasNext()) {
				String str = it.next();
				if (!str.substring(0, 4).equalsIgnoreCase("http")) {
					files.add(new File(str));
				}
			}
			File file = null;
			if (uploadPathPic != null && !uploadPathPic.equals("")) {
				if (!uploadPathPic.substring(0, 4).equalsIgnoreCase("http")) {
					file = new File(uploadPathPic);
				}
			}
			JSONObject resultJSON = InternetUtil.httpPost(
					activity.getApplicationContext(),
					activity.getString(R.string.updateurl), jsonObject, files,
					file);
			if (resultJSON.getString("code").equals("success")) {
				return 1;
			} else {
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}

	public static int doChangeHouseStatus(Activity activity,
			JSONObject jsonObject) {
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.changeStatusUrl));
			if (resultJSON.getString("code").equals("success")) {
				return 1;
			} else {
				// 失败
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}

	/**
	 * Appends one CompanyInfo per data.introduce entry, setting only id and title. item is not
	 * cleared, so entries added before a failing entry stay in it when 3 is returned.
	 */
	public static int getIntroduce(Activity activity, ArrayList<CompanyInfo> item) {
		try {
			JSONObject resultJSON = InternetUtil.post(activity
					.getString(R.string.introduceurl));
			if (resultJSON.getString("code").equals("success")) {
				JSONArray introduce = resultJSON.getJSONObject("data")
						.getJSONArray("introduce");
				for (int i = 0; i < introduce.length(); i++) {
					CompanyInfo info = new CompanyInfo();
					info.id = ((JSONObject) introduce.get(i)).getInt("id");
					info.title = ((JSONObject) introduce.get(i))
							.getString("title");
					item.add(info);
				}
				return 1;
			} else {
				// 失败
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}
	
	/**
	 * The parameter order differs from the other methods, with jsonObject before activity. Only
	 * item.info is set, from data.introduce.content.
	 */
	public static int getIntroduceDetail(JSONObject jsonObject,
			Activity activity, CompanyInfo item){
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.introduceDetailUrl));
			if (resultJSON.getString("code").equals("success")) {

				JSONObject introduce = resultJSON.getJSONObject("data")
						.getJSONObject("introduce");
				item.info = introduce.getString("content");
				return 1;
			} else {
				// 失败
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}

	/**
	 * Only the reply's code is checked; nothing from the data is read.
	 */
	public static int uploadRecord(Activity activity, JSONObject jsonObject) {
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.uploadRecordUrl));
			if (resultJSON.getString("code").equals("success")) {
				return 1;
			} else {
				return 3;
			}
		} catch (JSONException e) {
			return 3;
		}
	}
}
