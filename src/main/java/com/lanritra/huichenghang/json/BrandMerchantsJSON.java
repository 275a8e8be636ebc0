/*
 * Posts a request JSON to the service and copies the reply into lists or objects the caller
 * supplies. Each method returns a status int: 1 on success, and 2 when the reply's code is not
 * "success" or a JSONException occurs. The list calls also return 3 when the first page entry's
 * isList is "noMore". Two overloads call List/industry. The first fills the shop list and can
 * split nav entries into eight grid items plus an overflow list. The second fills either nav
 * entries, led by a "全部" item, or the shop list. The third reads Detail/shop into one CompanyInfo.
 */
package com.lanritra.huichenghang.json;

import android.app.Activity;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.util.InternetUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandMerchantsJSON {
	/**
	 * With record 2, new shops are appended to item; any other value clears item first. With flag
	 * 1, the method also fills gridview_item and gridview_item_more from data.nav.
	 */
	public static int synchronization(Activity activity, JSONObject jsonObject,
			ArrayList<CompanyInfo> item,ArrayList<TestInfo> gridview_item,
			ArrayList<TestInfo> gridview_item_more,int record,int flag) {
		int result;
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.serviceurl) + "List/industry");
			JSONObject tempvalue = null;
			// A missing code key makes getString throw JSONException, which the catch turns into
			// 2.
			if (resultJSON.getString("code").equals("success")) {
				if (record != 2) {
					// This clear runs before the noMore check, so a noMore reply with record other
					// than 2 leaves item empty.
					item.clear();
				}
				if(flag==1){
					JSONArray tempgridview_item=resultJSON.getJSONObject("data")
							.getJSONArray("nav");
					JSONObject tempgridview_info=new JSONObject();
					tempgridview_info.put("name", "更多");
					tempgridview_info.put("id", 0);
					// Overwrites whatever sits at index 7 with the "更多" entry (id 0), so it
					// becomes the eighth grid item.
					tempgridview_item.put(7, tempgridview_info);
					int i=0;
					for (int ii = 0; ii < tempgridview_item.length(); ii++) {
						tempvalue = (JSONObject) tempgridview_item.get(ii);
						TestInfo info = new TestInfo();
						info.name = tempvalue.getString("name");
						info.id = tempvalue.getInt("id");
						// i counts the items given to the grid. Entries 0 to 7 go to
						// gridview_item, with the last being 更多, and the rest go to
						// gridview_item_more. Example: 11 nav entries give 8 grid items and 3
						// overflow items.
						if(i<8){
							i++;
							gridview_item.add(info);
						}else{
							gridview_item_more.add(info);
						}
					}
				}
				// Only page[0].isList is checked. "noMore" returns 3 before any shop is added,
				// even though the nav lists may already be filled.
				tempvalue = (JSONObject) resultJSON.getJSONObject("data")
						.getJSONArray("page").get(0);
				if (tempvalue.getString("isList").equals("noMore"))
					//加载完成
					return 3;
				JSONArray shopItem = resultJSON.getJSONObject("data")
						.getJSONArray("shop");
				for (int ii = 0; ii < shopItem.length(); ii++) {
					tempvalue = (JSONObject) shopItem.get(ii);
					CompanyInfo info = new CompanyInfo();
					info.title = tempvalue.getString("name");
					info.webUrl = tempvalue.getString("thumb");
					info.titleId = tempvalue.getInt("id");
					item.add(info);
				}
				result = 1;
			} else {
				// 失败
				result = 2;
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return 2;
		}
	}
	
	/**
	 * With flag 1 the method only builds the category list into item; it does not touch allItem or
	 * the page info. Any other flag loads the paged shop list, where record 2 appends and any
	 * other record clears allItem first.
	 */
	public static int synchronization(Activity activity, JSONObject jsonObject,
			ArrayList<TestInfo> item,ArrayList<CompanyInfo> allItem,int tempid, int flag,int record) {
		int result;
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.serviceurl) + "List/industry");
			JSONObject tempvalue = null;
			if (resultJSON.getString("code").equals("success")) {
				if(flag==1){
					JSONArray tempgridview_item=resultJSON.getJSONObject("data")
							.getJSONArray("nav");
					JSONObject tempgridview_info=new JSONObject();
					tempgridview_info.put("name", "全部");
					tempgridview_info.put("id", tempid);
					// Index 0 is replaced, not inserted before: the first nav entry gives way to
					// "全部" carrying the caller's tempid.
					tempgridview_item.put(0, tempgridview_info);
					for (int ii = 0; ii < tempgridview_item.length(); ii++) {
						tempvalue = (JSONObject) tempgridview_item.get(ii);
						TestInfo info = new TestInfo();
						info.name = tempvalue.getString("name");
						info.id = tempvalue.getInt("id");
						// item is only appended to and never cleared here, so two calls with flag
						// 1 produce duplicate entries.
						item.add(info);
					}
					result = 1;
				}else{
					if (record != 2) {
						// As in the other list overload, the clear happens before the noMore
						// check, so a noMore reply can leave allItem empty.
						allItem.clear();
					}
					tempvalue = (JSONObject) resultJSON.getJSONObject("data")
							.getJSONArray("page").get(0);
					if (tempvalue.getString("isList").equals("noMore"))
						//加载完成
						return 3;
					JSONArray shopItem = resultJSON.getJSONObject("data")
							.getJSONArray("shop");
					for (int ii = 0; ii < shopItem.length(); ii++) {
						tempvalue = (JSONObject) shopItem.get(ii);
						CompanyInfo info = new CompanyInfo();
						info.title = tempvalue.getString("name");
						info.webUrl = tempvalue.getString("thumb");
						info.titleId = tempvalue.getInt("id");
						allItem.add(info);
					}
					result = 1;
				}
			} else {
				// 失败
				result = 2;
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return 2;
		}
	}

	/**
	 * Fills an existing CompanyInfo in place from Detail/shop. It sets the description, the
	 * service phone, and the parallel picUrls and msgs arrays built from data.thumb.
	 */
	public static int synchronization(Activity activity, JSONObject jsonObject,
			CompanyInfo item) {
		try {
			JSONObject resultJSON = InternetUtil.post(jsonObject,
					activity.getString(R.string.serviceurl) + "Detail/shop");
			if (resultJSON.getString("code").equals("success")) {
				JSONObject Data=resultJSON.getJSONObject("data");
				item.info = Data.getString("descs");
				item.tel_1 = Data.getString("service_phone");
				JSONArray thumb = resultJSON.getJSONObject("data")
						.getJSONArray("thumb");
				String[] picUrls;
				String[] msgs;
				// An empty thumb array gets a one-element placeholder image and message. The loop
				// below then runs zero times, so both arrays keep one entry.
				if(thumb.length()==0){
					picUrls = new String[1];
					msgs = new String[1];
					picUrls[0]="http://images.example/temp/cat.png";
					msgs[0]=" ";
				}else{
					picUrls = new String[thumb.length()];
					msgs = new String[thumb.length()];					
				}
				for (int i = 0; i < thumb.length(); i++) {
					// The cast expects each thumb entry to be a JSON string. Each picture gets a
					// single-space message, so both arrays have equal length.
					picUrls[i] = (String) thumb.get(i);
					msgs[i] = " ";
				}
				// info and tel_1 are already set above, so a JSONException while reading thumb
				// returns 2 with item partly updated.
				item.picUrls = picUrls;
				item.msgs = msgs;
				return 1;
			} else {
				// 失败
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 2;
		}
	}
}
