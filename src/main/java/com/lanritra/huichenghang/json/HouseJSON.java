/*
 * Turns the server's JSON replies about shop listings, filter menus, a user's own listings and
 * merchants into the app's bean objects. Each public static method builds its endpoint from a
 * string resource, posts the caller's request JSON through InternetUtil.post and reads the reply
 * at once. Only when the reply's code is "success" does it fill caller-owned lists or objects, or
 * the shared GlobalSettings lookup lists. Most methods return 1 for parsed, 2 for a failed or
 * rejected reply and 3 for no further page. synchronization_My_Detail instead uses 3 for every
 * failure. Paging is driven by the caller's count argument and the reply's page.isList flag.
 */
package com.lanritra.huichenghang.json;

import android.app.Activity;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.ReleaseDetail;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.fragment.HomeFragment;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the class has no fields, so the only state that outlives a call is
 * the GlobalSettings lists and whatever the caller passed in.
 */
public class HouseJSON {
	// 首页
	public static int synchronization(Activity activity, JSONObject json,
			ArrayList<StoreListDataStruct> items, int count) {
		// Parses the Index/index house list. It returns 1 after adding every entry of data.house,
		// and 3 when data.page[0].isList is "noMore". It returns 2 when code is not "success" or
		// when an expected key is missing or has the wrong type.
		try {
			String url = activity.getString(R.string.serviceurl) + "Index/index";
			JSONObject result = InternetUtil.post(json, url);
			if (result.getString("code").equals("success")) {
				// A count of 2 appends this page to the existing list, as when loading more; any
				// other value clears the list first. The clear runs before the noMore check, so a
				// refresh answered with "noMore" returns 3 with items left empty.
				if (count != 2)
					items.clear();
				JSONArray pageArray = result.getJSONObject("data").getJSONArray("page");
				// page is an array here, and only its first element is read; its isList value
				// alone decides whether the house array is parsed.
				JSONObject pageObject = (JSONObject) pageArray.get(0);
				String isList = pageObject.getString("isList");
				if (isList.equals("noMore"))
					return 3;
				JSONArray jsonArray = result.getJSONObject("data").getJSONArray(
						"house");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					JSONArray labelArray = object.getJSONArray("label");
					// The array is sized from the label array and filled in server order with each
					// label's name. An empty label array gives a zero-length array, not null.
					String[] labels = new String[labelArray.length()];
					for (int j = 0; j < object.getJSONArray("label").length(); j++) {
						labels[j] = ((JSONObject) object.getJSONArray("label")
								.get(j)).getString("name");
					}
					StoreListDataStruct struct = new StoreListDataStruct();
					struct.imageUrl = object.getString("thumb");
					struct.title = object.getString("name");
					struct.vipLevel = object.getString("agreement_name");
					struct.location = object.getString("region_name");
					struct.money = object.getInt("price");
					struct.labels = labels;
					struct.id = object.getInt("id");
					// Here the entry's own house_type picks which extra fields are read. A value
					// other than 1 to 4 keeps only the common fields read above.
					struct.type = object.getInt("house_type");
					switch (struct.type) {
					case 2:
						struct.area = object.getInt("structure_area");
						struct.history = object.getString("industry_name");
						struct.transferFee = object.getInt("transfer_fee");
						break;
					case 1:
						struct.area = object.getInt("structure_area");
						break;
					case 3:
						// For type 3 the display strings are built from integers. For example,
						// price intervals 2 and 5 give "2~5万元/m²", area intervals 50 and 200 give
						// "50~200", and price 120 gives moneyStr "120万起".
						struct.prices = object.getInt("priceinterval_small_new") + "~"
								+ object.getInt("priceinterval_big_new") + "万元/m²";
						struct.areaStr = object.getInt("areainterval_small_new") + "~"
								+ object.getInt("areainterval_big_new");
						struct.storeCount = object.getInt("storecount_new");
						struct.moneyStr = struct.money + "万起";
						
						break;
					case 4:
						struct.area = object.getInt("structure_area");
						struct.unitPrice = object.getInt("unitprice_second");
						struct.history = object.getString("industry_name");
						break;
					}
					items.add(struct);
				}
				return 1;
			}
			return 2;
		} 
		catch (JSONException e) {
			// A JSONException stops the loop part-way. Entries added before the bad one stay in
			// items and the call returns 2.
			e.printStackTrace();
		}
		return 2;
	}
	// 首页
		public static int synchronization(Activity activity, JSONObject json,
				ArrayList<StoreListDataStruct> items, HomeFragment.BannerImages im,int count) {
			// Same flow and return codes as the four-argument home parser, with banner image URLs
			// read into im as an extra step.
			try {
				String url = activity.getString(R.string.serviceurl) + "Index/index";
				JSONObject result = InternetUtil.post(json, url);
				if (result.getString("code").equals("success")) {
					if (count != 2)
						items.clear();
					JSONArray pageArray = result.getJSONObject("data").getJSONArray("page");
					JSONObject pageObject = (JSONObject) pageArray.get(0);
					String isList = pageObject.getString("isList");
					if (isList.equals("noMore"))
						return 3;
					
					// Banner thumbs are read only after the noMore check passes, so a "noMore"
					// reply leaves im.images untouched.
					JSONArray infoArray = result.getJSONObject("data").getJSONArray("image");
					String[] infoImages = new String[infoArray.length()];
					for (int i = 0; i < infoArray.length(); i++)
					{
						infoImages[i] = infoArray.getJSONObject(i).getString("thumb");
					}
					// im.images is replaced by a new array rather than extended. A later failure
					// in the house entries still leaves this new banner set in place.
					im.images = infoImages;
					
					JSONArray jsonArray = result.getJSONObject("data").getJSONArray(
							"house");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						JSONArray labelArray = object.getJSONArray("label");
						String[] labels = new String[labelArray.length()];
						for (int j = 0; j < object.getJSONArray("label").length(); j++) {
							labels[j] = ((JSONObject) object.getJSONArray("label")
									.get(j)).getString("name");
						}
						StoreListDataStruct struct = new StoreListDataStruct();
						struct.imageUrl = object.getString("thumb");
						struct.title = object.getString("name");
						struct.vipLevel = object.getString("agreement_name");
						struct.location = object.getString("region_name");
						struct.money = object.getInt("price");
						struct.labels = labels;
						struct.id = object.getInt("id");
						struct.type = object.getInt("house_type");
						switch (struct.type) {
						case 2:
							struct.area = object.getInt("structure_area");
							struct.history = object.getString("industry_name");
							struct.transferFee = object.getInt("transfer_fee");
							break;
						case 1:
							struct.area = object.getInt("structure_area");
							break;
						case 3:
							struct.prices = object.getInt("priceinterval_small_new") + "~"
									+ object.getInt("priceinterval_big_new") + "万元/m²";
							struct.areaStr = object.getInt("areainterval_small_new") + "~"
									+ object.getInt("areainterval_big_new");
							struct.storeCount = object.getInt("storecount_new");
							struct.moneyStr = struct.money + "万起";
							break;
						case 4:
							struct.area = object.getInt("structure_area");
							struct.unitPrice = object.getInt("unitprice_second");
							struct.history = object.getString("industry_name");
							break;
						}
						items.add(struct);
					}
					return 1;
				}
				return 2;
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
			return 2;
		}
	
	
	
	
	
	public static int synchronization(Activity activity, JSONObject json,
			ArrayList<StoreListDataStruct> items, ArrayList<TestInfo> item,
			ArrayList<TestInfo> item1, Map<Integer, TestInfo> item2,
			ArrayList<TestInfo> item3, ArrayList<TestInfo> item4,
			ArrayList<TestInfo> item5, ArrayList<List<TestInfo>> item6,
			ArrayList<List<TestInfo>> item7, ArrayList<List<TestInfo>> item8,
			int count, int type, int isOne) {
		try {
			// Parses List/getList. When isOne is 1 it also fills the filter menus from data.nav:
			// regions into item4 and item7, metro lines into item5 and item8, area ranges into
			// item, price ranges into item1 and the "more" options into item2.
			String url = activity.getString(R.string.serviceurl) + "List/getList";

			JSONObject result = InternetUtil.post(json, url);
			if (result.getString("code").equals("success")) {
				// Same paging rule as the home parsers: a count of 2 appends and any other value
				// clears items first.
				if (count != 2)
					items.clear();

				// The filter lists are only appended to here, never cleared. A second call with
				// isOne 1 on the same lists adds every region, line and range again.
				if (isOne == 1) {
					JSONObject jsonObject = result.getJSONObject("data").getJSONObject(
							"nav");

					// 地区
					List<TestInfo> isEmpty = new ArrayList<TestInfo>();
					TestInfo info = new TestInfo();
					info.name = "";
					info.id = -1;

					TestInfo info1 = new TestInfo();
					info1.name = "";
					info1.id = -1;
					// item6 receives exactly one empty list each time the nav is parsed.
					item6.add(isEmpty);
					JSONArray jsonArray = jsonObject.getJSONObject("area")
							.getJSONArray("address");
					// The loop runs one past the array length. Index 0 is a synthetic "全部" entry
					// with id 0, whose child list holds that same entry; index i reads
					// address[i-1]. For example, two regions give three entries in item4 and three
					// child lists in item7, so item4.get(k) and item7.get(k) stay aligned.
					for (int i = 0; i < jsonArray.length() + 1; i++) {
						List<TestInfo> childList = new ArrayList<TestInfo>();
						TestInfo areaInfo = new TestInfo();
						if (i == 0) {
							areaInfo.name = "全部";
							areaInfo.id = 0;
							childList.add(areaInfo);
						} else {
							JSONObject object = (JSONObject) jsonArray.get(i - 1);
							areaInfo.name = object.getString("region");
							areaInfo.id = object.getInt("id");
							// Each real region's child list also starts with a "全部" entry of id 0,
							// followed by child[j-1]. A region with three children therefore
							// yields four entries.
							for (int j = 0; j < object.getJSONArray("child").length() + 1; j++) {
								TestInfo childInfo = new TestInfo();
								if (j == 0) {
									childInfo.name = "全部";
									childInfo.id = 0;
								} else {
									JSONObject childObject = (JSONObject) object.getJSONArray(
											"child").get(j - 1);
									childInfo.name = childObject.getString("region");
									childInfo.id = childObject.getInt("id");
								}
								childList.add(childInfo);
							}
						}
						item7.add(childList);
						item4.add(areaInfo);
					}

					// 地铁
					jsonArray = jsonObject.getJSONObject("area").getJSONArray("metro");
					// Metro lines use the same layout as regions. item5 holds the lines and item8
					// the matching station lists, and both start with a "全部" entry of id 0.
					for (int i = 0; i < jsonArray.length() + 1; i++) {
						List<TestInfo> childList = new ArrayList<TestInfo>();
						TestInfo areaInfo = new TestInfo();
						if (i == 0) {
							areaInfo.name = "全部";
							areaInfo.id = 0;
							childList.add(areaInfo);
						} else {
							JSONObject object = (JSONObject) jsonArray.get(i - 1);
							areaInfo.name = object.getString("line");
							areaInfo.id = object.getInt("id");
							for (int j = 0; j < object.getJSONArray("metro_station")
									.length() + 1; j++) {
								TestInfo childInfo = new TestInfo();
								if (j == 0) {
									childInfo.name = "全部";
									childInfo.id = 0;
								} else {
									JSONObject childObject = (JSONObject) object.getJSONArray(
											"metro_station").get(j - 1);
									childInfo.name = childObject.getString("station");
									childInfo.id = childObject.getInt("id");
								}
								childList.add(childInfo);
							}
						}
						item8.add(childList);
						item5.add(areaInfo);
					}

					// 面积
					jsonArray = jsonObject.getJSONArray("mianji");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						TestInfo info2 = new TestInfo();
						info2.min = object.getInt("area_small");
						info2.max = object.getInt("area_big");
						// An area_big of -1 marks an open-ended range. area_small 100 with -1
						// gives "100m²以上", while 50 and 100 give "50~100m²".
						if (info2.max == -1)
							info2.name = info2.min + "m²以上";
						else
							info2.name = info2.min + "~" + info2.max + "m²";
						item.add(info2);
					}

					// 价格
					jsonArray = jsonObject.getJSONArray("price");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						TestInfo info2 = new TestInfo();
						info2.min = object.getInt("price_small");
						info2.max = object.getInt("price_big");
						// Price bounds of 10000 or more are shown in 万 by integer division, which
						// drops the remainder. Type 3 adds "/m²". For example, type 1 with 5000
						// and 20000 gives "5000~2万", and 15000 with 30000 gives "1~3万". Type 3
						// with 20000 and -1 gives "2万/m²以上".
						if (info2.max == -1) {
							if (type == 3) {
								if (info2.min < 10000)
									info2.name = info2.min + "元/m²以上";
								else
									info2.name = info2.min / 10000 + "万/m²以上";
							} else {
								if (info2.min < 10000)
									info2.name = info2.min + "元以上";
								else
									info2.name = info2.min / 10000 + "万以上";
							}
						} else {
							if (type == 3) {
								if (info2.max < 10000)
									info2.name = info2.min + "~" + info2.max + "元/m²";
								else if (info2.min < 10000)
									info2.name = info2.min + "~" + info2.max / 10000 + "万/m²";
								else
									info2.name = info2.min / 10000 + "~" + info2.max / 10000
											+ "万/m²";
							} else {
								if (info2.max < 10000)
									info2.name = info2.min + "~" + info2.max + "元";
								else if (info2.min < 10000)
									info2.name = info2.min + "~" + info2.max / 10000 + "万";
								else
									info2.name = info2.min / 10000 + "~" + info2.max / 10000
											+ "万";
							}
						}
						item1.add(info2);
					}

					// 更多
					jsonArray = jsonObject.getJSONArray("more");
					// The "more" options are keyed by their position in the reply, so a repeated
					// call overwrites entries instead of adding duplicates. Every option starts
					// unselected.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						TestInfo info2 = new TestInfo();
						info2.name = object.getString("name");
						info2.id = object.getInt("id");
						info2.isSelect = false;
						item2.put(i, info2);
					}
				}

				// The page check comes after the nav parsing, so the filter lists are filled even
				// when the call returns 3.
				JSONArray pageArray = result.getJSONObject("data").getJSONArray("page");
				JSONObject pageObject = (JSONObject) pageArray.get(0);
				String isList = pageObject.getString("isList");
				if (isList.equals("noMore"))
					return 3;

				JSONArray jsonArray = result.getJSONObject("data").getJSONArray(
						"house");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					JSONArray labelArray = object.getJSONArray("label");
					String[] labels = new String[labelArray.length()];
					for (int j = 0; j < object.getJSONArray("label").length(); j++) {
						JSONObject labelObject = (JSONObject) object.getJSONArray(
								"label").get(j);
						labels[j] = labelObject.getString("name");
					}
					StoreListDataStruct struct = new StoreListDataStruct();
					struct.imageUrl = object.getString("thumb");
					struct.title = object.getString("name");
					struct.vipLevel = object.getString("agreement_name");
					struct.location = object.getString("region_name");
					struct.money = object.getInt("price");
					struct.labels = labels;
					struct.id = object.getInt("id");
					// Unlike the home parsers, the type parameter picks the fields and is copied
					// into struct.type, not the entry's house_type. A type outside 1 to 4 leaves
					// struct.type unassigned by this method.
					switch (type) {
					case 1:
						struct.area = object.getInt("structure_area");
						struct.type = type;
						break;
					case 2:
						struct.area = object.getInt("structure_area");
						// An empty industry_name is stored as "暂无" so the list never shows a blank
						// trade.
						if (object.getString("industry_name").equals(""))
							struct.history = "暂无";
						else
							struct.history = object.getString("industry_name");
						struct.transferFee = object.getInt("transfer_fee");
						struct.type = type;
						break;
					case 3:
						struct.prices = object.getInt("priceinterval_small_new") + "~"
								+ object.getInt("priceinterval_big_new") + "万元/m²";
						struct.areaStr = object.getInt("areainterval_small_new") + "~"
								+ object.getInt("areainterval_big_new");
						struct.storeCount = object.getInt("storecount_new");
						// For type 3 the region_name read above as location is replaced by
						// roadname, and the project name is kept as well.
						struct.location = object.getString("roadname");
						struct.proName = object.getString("projectname");
						struct.moneyStr = struct.money + "万起";
						struct.type = type;
						break;
					case 4:
						struct.area = object.getInt("structure_area");
						if (object.getString("industry_name").equals(""))
							struct.history = "暂无";
						else
							struct.history = object.getString("industry_name");
						struct.unitPrice = object.getInt("unitprice_second");
						struct.type = type;
						break;
					}
					items.add(struct);
				}
				return 1;
			}
			return 2;
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	// 发布详情
	public static int synchronization(Activity activity, JSONObject json,
			ReleaseDetail item, int type) {
		// Parses Detail/index for one listing into item in place. It returns 1 on success and 2
		// otherwise; after a 2, item may already hold the fields set before the failing key.
		try {
			String url = activity.getString(R.string.serviceurl) + "Detail/index";
			JSONObject result = InternetUtil.post(json, url);
			if (result.getString("code").equals("success")) {
				JSONObject jsonObject = result.getJSONObject("data");
				// 标签
				JSONArray labelArray = jsonObject.getJSONArray("label");
				String[] labels = new String[labelArray.length()];
				JSONArray imagesArray = jsonObject.getJSONArray("thumb");
				String[] images, msg;
				// An empty thumb array still yields one image "" and one message " ", so callers
				// always get at least one slot. Otherwise both arrays match the thumb count and
				// every message is " ".
				if (imagesArray.length() == 0) {
					images = new String[1];
					msg = new String[1];
					images[0] = "";
					msg[0] = " ";
				} else {
					images = new String[imagesArray.length()];
					msg = new String[imagesArray.length()];
				}

				for (int i = 0; i < labelArray.length(); i++) {
					JSONObject labelObject = (JSONObject) labelArray.get(i);
					labels[i] = labelObject.getString("name");
				}
				for (int i = 0; i < imagesArray.length(); i++) {
					images[i] = (String) imagesArray.get(i);
					msg[i] = " ";
				}
				item.id = jsonObject.getInt("id");
				item.lable = labels;
				item.picUrls = images;
				item.msgs = msg;
				// Only the string "0" means not collected; any other value, such as "1" or "", is
				// treated as collected.
				item.isCollected = jsonObject.getString("isCollected").equals("0") ? false
						: true;

				// type picks the field set. Types 1, 2 and 4 share most fields, while type 3 reads
				// ranges, opening time and project status instead. Any other value sets only the
				// common fields above.
				switch (type) {
				case 1:
					item.title = jsonObject.getString("name");
					item.money = jsonObject.getInt("price");
					item.time = jsonObject.getString("update_time");
					item.infoNumber = jsonObject.getString("serial_number");
					// The three region parts are joined with no separator between them.
					item.region = jsonObject.getString("regionCity")
							+ jsonObject.getString("regionRegionid")
							+ jsonObject.getString("regionBusinessid");
					// An empty metro_line gives "暂无"; otherwise the line and station are joined by
					// a comma.
					if (jsonObject.getString("metro_line").equals(""))
						item.metro = "暂无";
					else
						item.metro = jsonObject.getString("metro_line") + ","
								+ jsonObject.getString("metro_station");
					item.proName = jsonObject.getString("projectname");
					item.address = jsonObject.getString("roadname");
					item.coveredArea = jsonObject.getInt("structure_area");
					// history is "暂无" when industryid_fri is empty; otherwise the two trade levels
					// are joined as "first>second".
					if (jsonObject.getString("industryid_fri").equals(""))
						item.history = "暂无";
					else
						item.history = jsonObject.getString("industryid_fri") + ">"
								+ jsonObject.getString("industryid_sec");
					item.info = jsonObject.getString("descs");
					item.phone = jsonObject.getString("broker_phone");
					item.vipLevel = jsonObject.getString("agreement_name");
					// Without connector_phone, phone1 comes from the phone array element at index
					// 2 for type 1; types 2 and 4 use index 3. A shorter array throws
					// JSONException, and the call returns 2.
					if (jsonObject.getString("connector_phone").equals("")) {
						JSONObject obj = (JSONObject) jsonObject.getJSONArray("phone")
								.get(2);
						item.phone1 = obj.getString("phone");
					} else
						item.phone1 = jsonObject.getString("connector_phone");
					item.auditState = jsonObject.getInt("is_verify");
					// An empty is_certify is stored as "2".
					if (jsonObject.getString("is_certify").equals(""))
						item.certify = "2";
					else
						item.certify = jsonObject.getString("is_certify");
					break;
				case 2:
					item.title = jsonObject.getString("name");
					item.money = jsonObject.getInt("price");
					item.time = jsonObject.getString("update_time");
					item.infoNumber = jsonObject.getString("serial_number");
					item.region = jsonObject.getString("regionCity")
							+ jsonObject.getString("regionRegionid")
							+ jsonObject.getString("regionBusinessid");
					if (jsonObject.getString("metro_line").equals(""))
						item.metro = "暂无";
					else
						item.metro = jsonObject.getString("metro_line") + ","
								+ jsonObject.getString("metro_station");
					item.proName = jsonObject.getString("projectname");
					item.address = jsonObject.getString("roadname");
					item.coveredArea = jsonObject.getInt("structure_area");
					if (jsonObject.getString("industryid_fri").equals(""))
						item.history = "暂无";
					else
						item.history = jsonObject.getString("industryid_fri") + ">"
								+ jsonObject.getString("industryid_sec");
					item.info = jsonObject.getString("descs");
					item.phone = jsonObject.getString("broker_phone");
					item.vipLevel = jsonObject.getString("agreement_name");
					if (jsonObject.getString("connector_phone").equals("")) {
						JSONObject obj = (JSONObject) jsonObject.getJSONArray("phone")
								.get(3);
						item.phone1 = obj.getString("phone");
					} else
						item.phone1 = jsonObject.getString("connector_phone");
					item.auditState = jsonObject.getInt("is_verify");
					if (jsonObject.getString("is_certify").equals(""))
						item.certify = "2";
					else
						item.certify = jsonObject.getString("is_certify");
					// Type 2 differs from type 1 only by transfer_fee and by the index used for
					// the fallback phone.
					item.transferFee = jsonObject.getInt("transfer_fee");
					break;
				case 3:
					// Type 3 sets no title. Its price is a range string, for example 2 and 5 give
					// "2~5万元/m²", and its area range ends in "m²". phone1 comes straight from
					// servicephone_new with no fallback.
					item.money = jsonObject.getInt("price");
					item.price = jsonObject.getInt("priceinterval_small_new") + "~"
							+ jsonObject.getInt("priceinterval_big_new") + "万元/m²";
					item.time = jsonObject.getString("update_time");
					item.infoNumber = jsonObject.getString("serial_number");
					item.region = jsonObject.getString("regionCity")
							+ jsonObject.getString("regionRegionid")
							+ jsonObject.getString("regionBusinessid");
					if (jsonObject.getString("metro_line").equals(""))
						item.metro = "暂无";
					else
						item.metro = jsonObject.getString("metro_line") + ","
								+ jsonObject.getString("metro_station");
					item.proName = jsonObject.getString("projectname");
					item.address = jsonObject.getString("roadname");
					item.time1 = jsonObject.getString("open_time");
					item.areaRegion = jsonObject.getInt("areainterval_small_new") + "~"
							+ jsonObject.getInt("areainterval_big_new") + "m²";
					if (jsonObject.getString("industryid_fri").equals(""))
						item.history = "暂无";
					else
						item.history = jsonObject.getString("industryid_fri") + ">"
								+ jsonObject.getString("industryid_sec");
					item.corevalue = jsonObject.getString("corevalue_new");
					item.houseNum = jsonObject.getInt("storecount_new");
					item.info = jsonObject.getString("descs");
					item.phone = jsonObject.getString("broker_phone");
					// Empty new-project type and sale status are each shown as "暂无".
					if (jsonObject.getString("hose_new_type").equals(""))
						item.mType = "暂无";
					else
						item.mType = jsonObject.getString("hose_new_type");
					if (jsonObject.getString("hose_sole_status").equals(""))
						item.mState = "暂无";
					else
						item.mState = jsonObject.getString("hose_sole_status");
					item.phone1 = jsonObject.getString("servicephone_new");
					break;
				case 4:
					item.title = jsonObject.getString("name");
					item.money = jsonObject.getInt("price");
					// Type 4 also reads the rent, and stores unitprice_second as a string in
					// price, whereas the list parsers read it as an int.
					item.rent = jsonObject.getInt("price_rent");
					item.price = jsonObject.getString("unitprice_second");
					item.time = jsonObject.getString("update_time");
					item.infoNumber = jsonObject.getString("serial_number");
					item.region = jsonObject.getString("regionCity")
							+ jsonObject.getString("regionRegionid")
							+ jsonObject.getString("regionBusinessid");
					if (jsonObject.getString("metro_line").equals(""))
						item.metro = "暂无";
					else
						item.metro = jsonObject.getString("metro_line") + ","
								+ jsonObject.getString("metro_station");
					item.proName = jsonObject.getString("projectname");
					item.address = jsonObject.getString("roadname");
					item.coveredArea = jsonObject.getInt("structure_area");
					if (jsonObject.getString("industryid_fri").equals(""))
						item.history = "暂无";
					else
						item.history = jsonObject.getString("industryid_fri") + ">"
								+ jsonObject.getString("industryid_sec");
					item.info = jsonObject.getString("descs");
					item.phone = jsonObject.getString("broker_phone");
					if (jsonObject.getString("connector_phone").equals("")) {
						JSONObject obj = (JSONObject) jsonObject.getJSONArray("phone")
								.get(3);
						item.phone1 = obj.getString("phone");
					} else
						item.phone1 = jsonObject.getString("connector_phone");
					item.auditState = jsonObject.getInt("is_verify");
					if (jsonObject.getString("is_certify").equals(""))
						item.certify = "2";
					else
						item.certify = jsonObject.getString("is_certify");
					break;
				}
				return 1;
			}
			return 2;
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	/**
	 * The lookup tables are appended into the shared GlobalSettings lists and never cleared here,
	 * so a second successful call duplicates every entry. A JSONException part-way is printed and
	 * empties the tables again, so the next call loads them afresh. The method returns 1 only
	 * on full success, otherwise 2.
	 */
	public static int synchronization(Activity activity, JSONObject json) {
		try {
			String url = activity.getString(R.string.serviceurl) + "Index/addHouse";
			JSONObject result = InternetUtil.post(json, url);
			// A reply whose code is not "success" falls through to return 2 without touching any
			// table.
			if (result.getString("code").equals("success")) {
				JSONArray areaArray = result.getJSONObject("data").getJSONArray("area");
				for (int i = 0; i < areaArray.length(); i++) {
					// Each area keeps its districts in info.item, and every child copies its
					// parent's name and id so a picked child can be mapped back to its area.
					JSONObject object = (JSONObject) areaArray.get(i);
					TestInfo info = new TestInfo();
					info.id = object.getInt("id");
					info.name = object.getString("region");
					JSONArray infoArray = object.getJSONArray("child");
					for (int j = 0; j < infoArray.length(); j++) {
						JSONObject cObject = (JSONObject) infoArray.get(j);
						TestInfo cInfo = new TestInfo();
						cInfo.id = cObject.getInt("id");
						cInfo.name = cObject.getString("region");
						cInfo.parentname = info.name;
						cInfo.parentid = info.id;
						info.item.add(cInfo);
					}
					GlobalSettings.areaItem.add(info);
				}

				// Metro lines use "line" and "station" for names, with the same parent links as
				// the areas.
				JSONArray metroArray = result.getJSONObject("data").getJSONArray(
						"metro");
				for (int i = 0; i < metroArray.length(); i++) {
					JSONObject object = (JSONObject) metroArray.get(i);
					TestInfo info = new TestInfo();
					info.id = object.getInt("id");
					info.name = object.getString("line");
					JSONArray infoArray = object.getJSONArray("metro_station");
					for (int j = 0; j < infoArray.length(); j++) {
						JSONObject cObject = (JSONObject) infoArray.get(j);
						TestInfo cInfo = new TestInfo();
						cInfo.id = cObject.getInt("id");
						cInfo.name = cObject.getString("station");
						cInfo.parentname = info.name;
						cInfo.parentid = info.id;
						info.item.add(cInfo);
					}
					GlobalSettings.metroItem.add(info);
				}

				// Industries use "name" for both levels and the same parent links.
				JSONArray industryArray = result.getJSONObject("data")
						.getJSONArray("industry");
				for (int i = 0; i < industryArray.length(); i++) {
					JSONObject object = (JSONObject) industryArray.get(i);
					TestInfo info = new TestInfo();
					info.id = object.getInt("id");
					info.name = object.getString("name");
					JSONArray infoArray = object.getJSONArray("child");
					for (int j = 0; j < infoArray.length(); j++) {
						JSONObject cObject = (JSONObject) infoArray.get(j);
						TestInfo cInfo = new TestInfo();
						cInfo.id = cObject.getInt("id");
						cInfo.name = cObject.getString("name");
						cInfo.parentname = info.name;
						cInfo.parentid = info.id;
						info.item.add(cInfo);
					}
					GlobalSettings.industryItem.add(info);
				}

				JSONArray qiuzhuArray = result.getJSONObject("data").getJSONArray(
						"qiuzhu");
				// These three lists are flat: id and name only, with no children.
				for (int i = 0; i < qiuzhuArray.length(); i++) {
					JSONObject object = (JSONObject) qiuzhuArray.get(i);
					TestInfo info = new TestInfo();
					info.id = object.getInt("id");
					info.name = object.getString("name");
					GlobalSettings.qiuzhuItem.add(info);
				}

				JSONArray zhuanrangArray = result.getJSONObject("data").getJSONArray(
						"zhuanrang");
				for (int i = 0; i < zhuanrangArray.length(); i++) {
					JSONObject object = (JSONObject) zhuanrangArray.get(i);
					TestInfo info = new TestInfo();
					info.id = object.getInt("id");
					info.name = object.getString("name");
					GlobalSettings.zhuanrangItem.add(info);
				}

				JSONArray ershoupuArray = result.getJSONObject("data").getJSONArray(
						"ershoupu");
				for (int i = 0; i < ershoupuArray.length(); i++) {
					JSONObject object = (JSONObject) ershoupuArray.get(i);
					TestInfo info = new TestInfo();
					info.id = object.getInt("id");
					info.name = object.getString("name");
					GlobalSettings.ershoupuItem.add(info);
				}
				return 1;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			GlobalSettings.areaItem.clear();
			GlobalSettings.metroItem.clear();
			GlobalSettings.industryItem.clear();
			GlobalSettings.qiuzhuItem.clear();
			GlobalSettings.zhuanrangItem.clear();
			GlobalSettings.ershoupuItem.clear();
		}
		return 2;
	}

	public static int synchronization_My(Activity activity, JSONObject json,
			ArrayList<StoreListDataStruct> items, int count) {
		try {
			// The URL comes whole from the myhouseurl resource, not from serviceurl plus a path.
			String url = activity.getString(R.string.myhouseurl);
			JSONObject result = InternetUtil.post(json, url);
			if (result.getString("code").equals("success")) {
				// Same paging rule: a count of 2 appends, and any other value clears before the
				// noMore check.
				if (count != 2)
					items.clear();
				// Here page is an object, not the one-element array read by the home parsers.
				JSONObject jsonObject = result.getJSONObject("data").getJSONObject(
						"page");
				if (jsonObject.getString("isList").equals("noMore"))
					return 3;
				JSONArray jsonArray = result.getJSONObject("data").getJSONArray(
						"house");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					JSONArray labelArray = object.getJSONArray("label");
					String[] labels = new String[labelArray.length()];
					for (int j = 0; j < object.getJSONArray("label").length(); j++) {
						labels[j] = ((JSONObject) object.getJSONArray("label")
								.get(j)).getString("name");
					}
					StoreListDataStruct struct = new StoreListDataStruct();
					struct.state = object.getInt("is_verify");
					struct.imageUrl = object.getString("thumb");
					struct.title = object.getString("name");
					struct.vipLevel = object.getString("agreement_name");
					struct.location = object.getString("region_name");
					struct.money = object.getInt("price");
					struct.labels = labels;
					struct.id = object.getInt("id");
					struct.type = object.getInt("house_type");
					// areaStr joins region_name, two spaces and structure_area with "m²", for
					// example "X  80m²". For type 3 it is later replaced by the area range.
					struct.areaStr = object.getString("region_name") + "  "
							+ object.getString("structure_area") + "m²";
					// A mytime value in the reply wins. Otherwise the time comes from
					// AssignShared.getFootprintTime for this listing's id.
					if(object.has("mytime"))
					{
						struct.time = object.getString("mytime");
					}
					else
						struct.time = AssignShared.getFootprintTime(activity, struct.id);
					// The two counts are read only when both keys are present; otherwise this
					// method leaves them unassigned.
					if(object.has("collect_counts") && object.has("pv_counts"))
					{
						struct.collectCount = object.getInt("collect_counts");
						struct.browseCount = object.getInt("pv_counts");
					}
					// status is required on every entry, and a missing key fails the whole call
					// with 2.
					struct.status = object.getInt("status");
					switch (struct.type) {
					case 2:
						struct.area = object.getInt("structure_area");
						struct.history = object.getString("industry_name");
						struct.transferFee = object.getInt("transfer_fee");
						break;
					case 1:
						struct.area = object.getInt("structure_area");
						break;
					case 3:
						struct.prices = object.getInt("priceinterval_small_new") + "~"
								+ object.getInt("priceinterval_big_new") + "万元/m²";
						struct.areaStr = object.getInt("areainterval_small_new") + "~"
								+ object.getInt("areainterval_big_new");
						struct.storeCount = object.getInt("storecount_new");
						struct.moneyStr = struct.money + "万起";
						break;
					case 4:
						struct.area = object.getInt("structure_area");
						struct.unitPrice = object.getInt("unitprice_second");
						struct.history = object.getString("industry_name");
						break;
					}
					items.add(struct);
				}
				return 1;
			}
			return 2;
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}
	
	public static int synchronization_My_Detail(Activity activity, JSONObject json,
			ReleaseDetail item) {
		// Parses one of the user's own listings for editing. It returns 1 on success and 3 both
		// for a reply that is not "success" and for any Exception, so 2 is never returned. After a
		// 3, item may be partly filled.
		try {
			String url = activity.getString(R.string.myHouseDetailUrl);

			JSONObject result = InternetUtil.post(json, url);
			if (result.getString("code").equals("success")) {

				JSONObject jsonObject = result.getJSONObject("data").getJSONObject("house");
				JSONArray array = jsonObject.getJSONArray("label");
				String[] lables = new String[array.length()];
				// Label names and ids are kept in parallel arrays, so lables[i] and lableIds[i]
				// describe the same label.
				int[] lableIds = new int[array.length()];
				for(int i = 0;i < array.length();i++){
					lables[i] = ((JSONObject)array.get(i)).getString("name");
					lableIds[i] = ((JSONObject)array.get(i)).getInt("id");
				}
				JSONArray arrayPic = jsonObject.getJSONArray("image");
				String[] pics = new String[arrayPic.length()];
				for(int i = 0;i < arrayPic.length();i++){
					pics[i] = arrayPic.getString(i);
				}



                item.labelid = lableIds;
                // ids
                item.regionid = jsonObject.getInt("regionid");
                item.businessid = jsonObject.getInt("businessid");
                // The metro line and station are read as integer ids here, with their display
                // names read separately below.
                item.line_id = jsonObject.getInt("metro_line");
                item.station_id = jsonObject.getInt("metro_station");
                item.roadname = jsonObject.getString("roadname");
                item.building = jsonObject.getString("building");
                item.floors = jsonObject.getString("floors");
                item.industry_fri = jsonObject.getInt("industryid_fri");
                item.industry_sec = jsonObject.getInt("industryid_sec");
                item.gender = jsonObject.getInt("connector_gender");
                item.id_type = jsonObject.getInt("connector_type");
                // names
                item.region_name = jsonObject.getString("region_name");
                item.business_name = jsonObject.getString("business_name");
                item.line_name = jsonObject.getString("line_name");
                item.station_name = jsonObject.getString("station_name");
                item.industry_fri_name = jsonObject.getString("industry_fri_name");
                item.industry_sec_name = jsonObject.getString("industry_sec_name");
                
				item.title = jsonObject.getString("name");
				item.picUrls = pics;
				item.lable = lables;
				item.id = jsonObject.getInt("id");
				// rent takes the reply's price field, and unitprice takes unitprice_second.
				item.rent = jsonObject.getInt("price");
				item.unitprice = jsonObject.getInt("unitprice_second");
				item.infoNumber = jsonObject.getString("serial_number");
				item.type = jsonObject.getInt("house_type");
				item.region = jsonObject.getString("region_name") + "  "+jsonObject.getString("business_name");
				// The metro text is "暂无" when station_name is empty; otherwise the line and
				// station names are joined by two spaces.
				if (jsonObject.getString("station_name").equals(""))
					item.metro = "暂无";
				else
					item.metro = jsonObject.getString("line_name") + "  "
							+ jsonObject.getString("station_name");
				
				// The address joins roadname, building and floors with two spaces each, even when
				// a part is empty.
				item.address = jsonObject.getString("roadname") + "  " + jsonObject.getString("building")
						+ "  " + jsonObject.getString("floors");
				
				// The check uses the second-level trade name. The display then joins first and
				// second with ">".
				if (jsonObject.getString("industry_sec_name").equals(""))
					item.history = "暂无";
				else
					item.history = jsonObject.getString("industry_fri_name") + ">"
							+ jsonObject.getString("industry_sec_name");
				
				item.proName = jsonObject.getString("projectname");
				item.coveredArea = jsonObject.getInt("structure_area");
				item.innerArea = jsonObject.getInt("net_area");
				item.overhead = jsonObject.getInt("manage_fee");
				item.transfer_fee = jsonObject.getInt("transfer_fee");
				item.contact = jsonObject.getString("connector");
				// A connector_type of 0 is shown as "业主" and any other value as "商家".
				item.identity = jsonObject.getInt("connector_type") == 0 ? "业主":"商家";
				item.phone = jsonObject.getString("connector_phone");
				item.picUrl = jsonObject.getString("real_image");
				item.time = jsonObject.getString("publish_time");
				item.auditState = jsonObject.getInt("is_verify");
				// releaseState is status shifted by one, so a status of 0 becomes 1.
				item.releaseState = jsonObject.getInt("status")+1;
				item.info = jsonObject.getString("descs");
			} else {
				return 3;
			}
		}
		catch (Exception e) {
			return 3;
		}

		return 1;
	}
	
	// 商家管理
		public static int synchronization_merchant(Activity activity, JSONObject json,ArrayList<StoreListDataStruct> items, int count) {
			// Parses the merchant list. It returns 1 after adding every merchant, 3 for "noMore"
			// and 2 for a reply that is not "success" or for a JSONException.
			try {
				String url = activity.getString(R.string.getMerchantsUrl);
				JSONObject result = InternetUtil.post(json, url);
				// Prints the whole reply to standard output on every call.
				System.out.println(result);
				if (result.getString("code").equals("success")) {
					// A count of 2 appends; any other value clears the list before the noMore
					// check, as in the house parsers.
					if (count != 2)
						items.clear();
					JSONObject jsonObject = result.getJSONObject("data").getJSONObject("page");
					if (jsonObject.getString("isList").equals("noMore")){
						return 3;
					}else{
						JSONArray jsonArray = result.getJSONObject("data").getJSONArray("merchants");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
						
							StoreListDataStruct struct = new StoreListDataStruct();
							struct.id=object.getInt("id");
							struct.title = object.getString("name");
							struct.business_name = object.getString("business_name");
							struct.status_name = object.getString("status_name");
							struct.type_name = object.getString("type_name");
							struct.time = object.getString("open_time");
							struct.areaStr =object.getString("area");
							struct.imageUrl = object.getString("thumb");
							// Only the listed fields are set; every merchant entry must carry all
							// eight keys, or the call stops with 2.
							items.add(struct);
						}
						return 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 2;
		}
		
		// 商家管理
				public static int synchronization_merchant_detail(Activity activity, JSONObject json,StoreListDataStruct item) {
					// Fills one merchant's detail into item and returns 1, or 2 for a reply that
					// is not "success" or for a missing key.
					try {
						String url = activity.getString(R.string.getMerchantsDetailUrl);
						JSONObject result = InternetUtil.post(json, url);
						if (result.getString("code").equals("success")) {
							JSONObject jsonObject = result.getJSONObject("data").getJSONObject("merchants");

							JSONArray array = jsonObject.getJSONArray("image");
							String[] pics = new String[array.length()];
							for(int i = 0;i < array.length();i++){
								pics[i] = array.getString(i);
							}
							// The image URLs replace item.images as a new array in reply order; an
							// empty array gives zero images.
							item.images = pics;
							item.title = jsonObject.getString("name");
							item.type_name = jsonObject.getString("type_name");
							item.status_name = jsonObject.getString("status_name");
							// city joins region and business names with two spaces. location joins
							// line and station the same way, with no "暂无" substitute when they are
							// empty.
							item.city = jsonObject.getString("region_name")+"  "+jsonObject.getString("business_name");
							item.location = jsonObject.getString("line_name") + "  "+ jsonObject.getString("station_name");
							item.areaStr = jsonObject.getString("area");
							item.time = jsonObject.getString("open_time");
							item.developers = jsonObject.getString("developer");
							item.info = jsonObject.getString("merchants_desc");       
							item.tel = jsonObject.getString("service_phone");
				           return 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return 2;
				}
	
}
