/*
 * Stand-in server area: browsing listings: home list and banners, the category
 * lists with their filters, sort and search, the listing detail, favourites and footprints; for
 * the server that can't be had here. Only live listings (status 0) are listed.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Browsing {
	/** The label group of each listing type: the tags of the "more" filter. */
	static final String[] LABEL_GROUP = { "", "qiuzhu", "zhuanrang", "xinpu", "ershoupu" };

	private Browsing() {
	}

	static void register() {
		// home: the city's live listings of every type, newest first, and its banners.
		StubServer.route("Index/index", r -> {
			String cityName = r.json.optString("region");
			List<JSONObject> all = live(cityName, 0);
			int p = r.json.optInt("page", 1);
			JSONArray images = new JSONArray();
			JSONObject city = StubServer.city(cityName);
			JSONArray banners = (city != null ? city : StubServer.data.getJSONArray("cities").getJSONObject(0))
					.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++)
				images.put(new JSONObject().put("thumb", StubServer.img("banner", banners.getString(i))));
			List<JSONObject> rows = StubServer.page(all, p);
			return StubServer.ok(new JSONObject().put("page", new JSONArray().put(StubServer.pageStatus(rows, StubServer.hasNext(all, p))))
					.put("image", images).put("house", rows(rows)));
		});
		// one type's list, filtered, sorted and searched, with the filter menus of the city.
		StubServer.route("List/getList", r -> {
			JSONObject q = r.json;
			int type = q.getInt("type_new");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject h : live(q.optString("region"), type))
				if (matches(h, q))
					all.add(h);
			final int order = q.optInt("hourse_price_orderid");
			if (order == 1 || order == 2)
				Collections.sort(all, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						int c = Integer.compare(a.optInt("price"), b.optInt("price"));
						return order == 1 ? -c : c;
					}
				});
			int p = q.optInt("page", 1);
			List<JSONObject> rows = StubServer.page(all, p);
			return StubServer.ok(new JSONObject().put("nav", nav(q.optString("region"), type))
					.put("page", new JSONArray().put(StubServer.pageStatus(rows, StubServer.hasNext(all, p))))
					.put("house", rows(rows)));
		});
		// detail; a view counts for the owner's "已浏览" figure.
		StubServer.route("Detail/index", r -> {
			JSONObject h = StubServer.houses.get(r.json.optInt("id"));
			if (h == null)
				return StubServer.fail("no such listing");
			h.put("pv_counts", h.optInt("pv_counts") + 1);
			Map<Integer, String> fav = r.json.has("uid") ? StubServer.favourites.get(r.json.optInt("uid")) : null;
			JSONObject d = detail(h);
			d.put("isCollected", fav != null && fav.containsKey(h.getInt("id")) ? "1" : "0");
			return StubServer.ok(d);
		});
		// toggle a favourite, by the listing's serial number: 1 = now collected, 2 = removed.
		StubServer.route("User/collection", r -> {
			JSONObject u = StubServer.user(r.json);
			JSONObject h = bySerial(r.json.optString("infonumber"));
			if (u == null || h == null)
				return StubServer.fail(u == null ? "not logged in" : "no such listing");
			Map<Integer, String> fav = StubServer.list(StubServer.favourites, u.getInt("uid"));
			int id = h.getInt("id");
			boolean had = fav.remove(id) != null;
			if (!had)
				fav.put(id, StubServer.now());
			return StubServer.ok(new JSONObject().put("code", had ? 2 : 1));
		});
		// a view while logged in; the latest view of a listing moves it to the front.
		StubServer.route("User/footprint", r -> {
			JSONObject u = StubServer.user(r.json);
			int id = r.json.optInt("houseid");
			if (u == null || !StubServer.houses.containsKey(id))
				return StubServer.fail(u == null ? "not logged in" : "no such listing");
			Map<Integer, String> fp = StubServer.list(StubServer.footprints, u.getInt("uid"));
			fp.remove(id);
			fp.put(id, StubServer.now());
			return StubServer.ok(null);
		});
	}

	/** Live listings of a city (type 0 = every type), newest update first. */
	static List<JSONObject> live(String city, int type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject h : StubServer.houses.values())
			if (h.optInt("status") == 0 && city.equals(StubServer.cityOf.get(h.optInt("regionid")))
					&& (type == 0 || h.optInt("house_type") == type))
				l.add(h);
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString("update_time").compareTo(a.optString("update_time"));
				return c != 0 ? c : b.optInt("id") - a.optInt("id");
			}
		});
		return l;
	}

	/** The List/getList filters. regionid/businessid hold a district/business area or, from the
	 *  metro menu, a line/station; ids are unique across these, so the id tells which. Area and
	 *  price ranges: 0/0 = none, -1 = no upper bound; type 3 matches its ranges (price in 万元/m²
	 *  against the filter's 元/m²). Tags: the listing has every one. Search: a substring of the
	 *  title, project, road or place names. */
	private static boolean matches(JSONObject h, JSONObject q) throws JSONException {
		if (!place(h, q.optInt("regionid")) || !place(h, q.optInt("businessid")))
			return false;
		boolean t3 = h.optInt("house_type") == 3;
		if (!range(q, "areainterval", t3 ? h.optInt("areainterval_small_new") : h.optInt("structure_area"),
				t3 ? h.optInt("areainterval_big_new") : h.optInt("structure_area")))
			return false;
		if (!range(q, "priceinterval", t3 ? h.optInt("priceinterval_small_new") * 10000 : h.optInt("price"),
				t3 ? h.optInt("priceinterval_big_new") * 10000 : h.optInt("price")))
			return false;
		JSONArray tags = q.optJSONArray("hourse_label");
		for (int i = 0; tags != null && i < tags.length(); i++)
			if (!contains(h.optJSONArray("label"), tags.getInt(i)))
				return false;
		String s = q.optString("search").trim();
		if (s.equals(""))
			return true;
		String text = h.optString("name") + " " + h.optString("projectname") + " " + h.optString("roadname") + " "
				+ StubServer.name(StubServer.places, h.optInt("regionid")) + " "
				+ StubServer.name(StubServer.places, h.optInt("businessid"));
		return text.contains(s);
	}

	private static boolean place(JSONObject h, int id) {
		String kind = StubServer.placeKind.get(id);
		if (id == 0)
			return true;
		if (kind == null)
			return false;
		String key = kind.equals("district") ? "regionid" : kind.equals("area") ? "businessid"
				: kind.equals("line") ? "metro_line" : "metro_station";
		return h.optInt(key) == id;
	}

	/** Whether [lo, hi] meets the request's <prefix>_small_new..<prefix>_big_new range. */
	private static boolean range(JSONObject q, String prefix, int lo, int hi) {
		int min = q.optInt(prefix + "_small_new"), max = q.optInt(prefix + "_big_new");
		if (min == 0 && max == 0)
			return true;
		return hi >= min && (max == -1 || lo <= max);
	}

	static boolean contains(JSONArray a, int v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optInt(i) == v)
				return true;
		return false;
	}

	/** The filter menus of the List/getList answer. */
	private static JSONObject nav(String cityName, int type) throws JSONException {
		JSONObject city = StubServer.city(cityName);
		JSONObject f = StubServer.data.getJSONObject("filters");
		JSONArray mianji = new JSONArray(), price = new JSONArray();
		JSONArray m = f.getJSONArray("mianji"), pr = f.getJSONObject("price").optJSONArray(String.valueOf(type));
		for (int i = 0; i < m.length(); i++)
			mianji.put(new JSONObject().put("area_small", m.getJSONArray(i).getInt(0)).put("area_big", m.getJSONArray(i).getInt(1)));
		for (int i = 0; pr != null && i < pr.length(); i++)
			price.put(new JSONObject().put("price_small", pr.getJSONArray(i).getInt(0)).put("price_big", pr.getJSONArray(i).getInt(1)));
		JSONArray more = type >= 1 && type <= 4 ? StubServer.data.getJSONObject("labels").getJSONArray(LABEL_GROUP[type]) : new JSONArray();
		return new JSONObject().put("area", new JSONObject().put("address", districts(city)).put("metro", metro(city)))
				.put("mianji", mianji).put("price", price).put("more", more);
	}

	/** A city's districts as [{id, region, child:[{id, region}]}] (empty for an unknown city). */
	static JSONArray districts(JSONObject city) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ds = city == null ? new JSONArray() : city.getJSONArray("districts");
		for (int i = 0; i < ds.length(); i++) {
			JSONArray child = new JSONArray();
			JSONArray as = ds.getJSONObject(i).getJSONArray("areas");
			for (int j = 0; j < as.length(); j++)
				child.put(new JSONObject().put("id", as.getJSONObject(j).getInt("id")).put("region", as.getJSONObject(j).getString("name")));
			out.put(new JSONObject().put("id", ds.getJSONObject(i).getInt("id")).put("region", ds.getJSONObject(i).getString("name"))
					.put("child", child));
		}
		return out;
	}

	/** A city's metro lines as [{id, line, metro_station:[{id, station}]}]. */
	static JSONArray metro(JSONObject city) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ls = city == null ? new JSONArray() : city.getJSONArray("metro");
		for (int i = 0; i < ls.length(); i++) {
			JSONArray st = new JSONArray();
			JSONArray ss = ls.getJSONObject(i).getJSONArray("stations");
			for (int j = 0; j < ss.length(); j++)
				st.put(new JSONObject().put("id", ss.getJSONObject(j).getInt("id")).put("station", ss.getJSONObject(j).getString("name")));
			out.put(new JSONObject().put("id", ls.getJSONObject(i).getInt("id")).put("line", ls.getJSONObject(i).getString("line"))
					.put("metro_station", st));
		}
		return out;
	}

	static JSONArray rows(List<JSONObject> houses) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject h : houses)
			a.put(row(h));
		return a;
	}

	/** The listing row of the lists, with the keys of every type. */
	static JSONObject row(JSONObject h) throws JSONException {
		int sec = h.optInt("industryid_sec");
		JSONObject r = new JSONObject().put("id", h.getInt("id")).put("house_type", h.getInt("house_type"))
				.put("name", h.optString("name")).put("thumb", thumb(h)).put("agreement_name", h.optString("agreement_name"))
				.put("region_name", StubServer.name(StubServer.places, h.optInt("regionid"))).put("price", h.optInt("price"))
				.put("label", labels(h, false)).put("structure_area", h.optInt("structure_area"))
				.put("industry_name", StubServer.name(StubServer.industries, sec != 0 ? sec : h.optInt("industryid_fri")))
				.put("transfer_fee", h.optInt("transfer_fee")).put("unitprice_second", h.optInt("unitprice_second"))
				.put("roadname", h.optString("roadname")).put("projectname", h.optString("projectname"));
		for (String k : new String[] { "priceinterval_small_new", "priceinterval_big_new", "areainterval_small_new",
				"areainterval_big_new", "storecount_new" })
			r.put(k, h.optInt(k));
		return r;
	}

	/** The listing's photos; a listing without any shows one placeholder. */
	static JSONArray images(JSONObject h) throws JSONException {
		JSONArray a = h.getJSONArray("images");
		return a.length() > 0 ? a : new JSONArray().put(StubServer.img("house", h.getInt("id") + "-0"));
	}

	static String thumb(JSONObject h) throws JSONException {
		return images(h).getString(0);
	}

	/** [{name}] or, withIds, [{name, id}] of the listing's labels. */
	static JSONArray labels(JSONObject h, boolean withIds) throws JSONException {
		JSONArray out = new JSONArray(), ids = h.optJSONArray("label");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject l = new JSONObject().put("name", StubServer.name(StubServer.labels, ids.getInt(i)));
			out.put(withIds ? l.put("id", ids.getInt(i)) : l);
		}
		return out;
	}

	static String serial(JSONObject h) {
		return String.format("HC%06d", h.optInt("id"));
	}

	private static JSONObject bySerial(String serial) {
		for (JSONObject h : StubServer.houses.values())
			if (serial(h).equals(serial))
				return h;
		return null;
	}

	/** The detail keys of every type; place, metro and industry keys carry names here. */
	private static JSONObject detail(JSONObject h) throws JSONException {
		JSONArray phones = new JSONArray(), list = StubServer.data.getJSONArray("phones");
		for (int i = 0; i < list.length(); i++)
			phones.put(new JSONObject().put("phone", list.getString(i)));
		int region = h.optInt("regionid"), fri = h.optInt("industryid_fri");
		JSONObject d = new JSONObject().put("id", h.getInt("id")).put("label", labels(h, false)).put("thumb", images(h))
				.put("name", h.optString("name")).put("price", h.optInt("price")).put("price_rent", h.optInt("price_rent"))
				.put("unitprice_second", String.valueOf(h.optInt("unitprice_second")))
				.put("update_time", h.optString("update_time")).put("serial_number", serial(h))
				.put("regionCity", StubServer.name(StubServer.cityOf, region))
				.put("regionRegionid", StubServer.name(StubServer.places, region))
				.put("regionBusinessid", StubServer.name(StubServer.places, h.optInt("businessid")))
				.put("metro_line", StubServer.name(StubServer.places, h.optInt("metro_line")))
				.put("metro_station", StubServer.name(StubServer.places, h.optInt("metro_station")))
				.put("projectname", h.optString("projectname")).put("roadname", h.optString("roadname"))
				.put("structure_area", h.optInt("structure_area"))
				.put("industryid_fri", fri == 0 ? "" : StubServer.name(StubServer.industries, fri))
				.put("industryid_sec", StubServer.name(StubServer.industries, h.optInt("industryid_sec")))
				.put("descs", h.optString("descs"))
				.put("broker_phone", h.optString("broker_phone", list.getString(1)))
				.put("agreement_name", h.optString("agreement_name")).put("connector_phone", h.optString("connector_phone"))
				.put("phone", phones).put("is_verify", h.optInt("is_verify")).put("is_certify", h.optString("is_certify"))
				.put("transfer_fee", h.optInt("transfer_fee"));
		for (String k : new String[] { "priceinterval_small_new", "priceinterval_big_new", "areainterval_small_new",
				"areainterval_big_new", "storecount_new" })
			d.put(k, h.optInt(k));
		for (String k : new String[] { "open_time", "corevalue_new", "hose_new_type", "hose_sole_status", "servicephone_new" })
			d.put(k, h.optString(k));
		return d;
	}
}
