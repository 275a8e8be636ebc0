/*
 * Stand-in server area: publishing (the form tables, new listings and edits with
 * their photos, 求租/求购 requests) and the user's own lists (my listings, favourites,
 * footprints, my listing detail, status changes); for the server that can't be had here.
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

public final class Publishing {
	/** 求租 (typeid 0) and 求购 (typeid 1) requests received; no call reads them back (a test does). */
	public static List<JSONObject> purchases = new ArrayList<JSONObject>();

	private Publishing() {
	}

	static void reset() {
		purchases = new ArrayList<JSONObject>();
	}

	/** The listing published last, as kept: what a test checks after the app published. */
	public static JSONObject latest() {
		return StubServer.houses.get(StubServer.nextHouseId - 1);
	}

	static void register() {
		// the pickers of the publish forms for the city.
		StubServer.route("Index/addHouse", r -> {
			JSONObject city = StubServer.city(r.json.optString("region"));
			if (city == null)
				return StubServer.fail("unknown city");
			JSONObject labels = StubServer.data.getJSONObject("labels");
			JSONArray industry = new JSONArray(), ind = StubServer.data.getJSONArray("industries");
			for (int i = 0; i < ind.length(); i++) {
				JSONArray child = new JSONArray(), cats = ind.getJSONObject(i).getJSONArray("categories");
				for (int j = 0; j < cats.length(); j++)
					child.put(new JSONObject().put("id", cats.getJSONObject(j).getInt("id")).put("name", cats.getJSONObject(j).getString("name")));
				industry.put(new JSONObject().put("id", ind.getJSONObject(i).getInt("id")).put("name", ind.getJSONObject(i).getString("name"))
						.put("child", child));
			}
			return StubServer.ok(new JSONObject().put("area", Browsing.districts(city)).put("metro", Browsing.metro(city))
					.put("industry", industry).put("qiuzhu", labels.getJSONArray("qiuzhu"))
					.put("zhuanrang", labels.getJSONArray("zhuanrang")).put("ershoupu", labels.getJSONArray("ershoupu")));
		});
		// a new listing (rent 1, transfer 2, second-hand 4), pending review and live.
		StubServer.route("Index/upload", r -> {
			JSONObject u = StubServer.user(r.json);
			int type = r.json.optInt("house_type");
			if (u == null)
				return StubServer.fail("not logged in");
			if (type != 1 && type != 2 && type != 4)
				return StubServer.fail("bad house_type");
			int id = StubServer.nextHouseId;
			JSONObject h = new JSONObject().put("id", id).put("house_type", type).put("owner", u.getInt("uid"))
					.put("agreement_name", u.optString("agreement_name")).put("is_verify", 0).put("status", 0)
					.put("is_certify", "").put("publish_time", StubServer.now()).put("pv_counts", 0)
					.put("images", new JSONArray()).put("real_image", "");
			String bad = fill(h, r);
			if (bad != null)
				return StubServer.fail(bad);
			StubServer.houses.put(id, h);
			StubServer.nextHouseId++;
			return StubServer.ok(new JSONObject().put("id", id));
		});
		// an edit: the same form plus id, removedPicUrl, removedValidPicUrl; only new photos come as files.
		StubServer.route("Index/update", r -> {
			JSONObject u = StubServer.user(r.json);
			JSONObject h = own(u, r.json.optInt("id"));
			if (h == null)
				return StubServer.fail(u == null ? "not logged in" : "no such listing of yours");
			JSONObject edited = new JSONObject(h.toString());
			JSONArray removed = r.json.optJSONArray("removedPicUrl"), kept = new JSONArray(), old = h.getJSONArray("images");
			for (int i = 0; i < old.length(); i++) {
				boolean gone = false;
				for (int j = 0; removed != null && j < removed.length(); j++)
					gone |= old.getString(i).equals(removed.optString(j));
				if (!gone)
					kept.put(old.getString(i));
			}
			edited.put("images", kept);
			if (!r.json.optString("removedValidPicUrl").equals(""))
				edited.put("real_image", "");
			String bad = fill(edited, r);
			if (bad != null)
				return StubServer.fail(bad);
			StubServer.houses.put(h.getInt("id"), edited);
			return StubServer.ok(null);
		});
		// 求租 / 求购: the fields come wrapped in "info".
		StubServer.route("Index/addPurchase", r -> {
			JSONObject info = r.json.getJSONObject("info");
			if (StubServer.user(info) == null)
				return StubServer.fail("not logged in");
			purchases.add(new JSONObject(info.toString()).put("received", StubServer.now()));
			return StubServer.ok(null);
		});
		// type 1 = my listings, 2 = favourites, 3 = footprints; logged out, the ids kept on the phone.
		StubServer.route("User/myHouse", r -> {
			int type = r.json.optInt("type");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (type == 1) {
				int uid = r.json.optInt("uid", -1);
				for (JSONObject h : StubServer.houses.values())
					if (h.optInt("owner", -2) == uid)
						rows.add(Browsing.row(h).put("mytime", date(h.optString("publish_time"))));
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.optInt("id") - a.optInt("id");
					}
				});
			} else if (type == 2 || type == 3) {
				if (r.json.has("uid")) {
					Map<Integer, String> l = (type == 2 ? StubServer.favourites : StubServer.footprints).get(r.json.optInt("uid"));
					List<Integer> ids = l == null ? new ArrayList<Integer>() : new ArrayList<Integer>(l.keySet());
					Collections.reverse(ids);
					for (int id : ids)
						rows.add(Browsing.row(StubServer.houses.get(id)).put("mytime", date(l.get(id))));
				} else {
					String[] ids = r.json.optString(type == 2 ? "collect" : "footprint").split(",");
					List<Integer> seen = new ArrayList<Integer>();
					for (int i = ids.length - 1; i >= 0; i--) {
						try {
							int id = Integer.parseInt(ids[i].trim());
							if (StubServer.houses.containsKey(id) && !seen.contains(id)) {
								seen.add(id);
								rows.add(Browsing.row(StubServer.houses.get(id)));
							}
						} catch (NumberFormatException e) {
							// "" when nothing is kept
						}
					}
				}
			} else {
				return StubServer.fail("bad type");
			}
			for (JSONObject row : rows) {
				JSONObject h = StubServer.houses.get(row.getInt("id"));
				row.put("is_verify", h.optInt("is_verify")).put("status", h.optInt("status"));
				if (type == 1)
					row.put("collect_counts", collectCount(h.getInt("id"))).put("pv_counts", h.optInt("pv_counts"));
			}
			int p = r.json.optInt("page", 1);
			List<JSONObject> pageRows = StubServer.page(rows, p);
			return StubServer.ok(new JSONObject().put("page", StubServer.pageStatus(pageRows, StubServer.hasNext(rows, p)))
					.put("house", new JSONArray(pageRows)));
		});
		// my listing, with ids and names, as the detail page and the edit forms read it.
		StubServer.route("User/myHouseDetail", r -> {
			JSONObject u = StubServer.user(r.json);
			JSONObject h = own(u, r.json.optInt("houseid"));
			if (h == null)
				return StubServer.fail(u == null ? "not logged in" : "no such listing of yours");
			JSONObject d = new JSONObject().put("id", h.getInt("id")).put("house_type", h.getInt("house_type"))
					.put("label", Browsing.labels(h, true)).put("image", Browsing.images(h)).put("real_image", h.optString("real_image"))
					.put("serial_number", Browsing.serial(h));
			for (String k : new String[] { "name", "roadname", "building", "floors", "projectname", "connector",
					"connector_phone", "publish_time", "descs" })
				d.put(k, h.optString(k));
			for (String k : new String[] { "regionid", "businessid", "metro_line", "metro_station", "industryid_fri",
					"industryid_sec", "price", "unitprice_second", "structure_area", "net_area", "manage_fee", "transfer_fee",
					"connector_gender", "connector_type", "is_verify", "status" })
				d.put(k, h.optInt(k));
			StubServer.placeNames(d, h)
					.put("industry_fri_name", StubServer.name(StubServer.industries, h.optInt("industryid_fri")))
					.put("industry_sec_name", StubServer.name(StubServer.industries, h.optInt("industryid_sec")));
			return StubServer.ok(new JSONObject().put("house", d));
		});
		// status 1 = sold, 2 = taken down, 3 = publish again (live, pending review once more).
		StubServer.route("User/changeStatus", r -> {
			JSONObject u = StubServer.user(r.json);
			JSONObject h = own(u, r.json.optInt("houseid"));
			int status = r.json.optInt("status");
			if (h == null)
				return StubServer.fail(u == null ? "not logged in" : "no such listing of yours");
			if (status == 1 || status == 2)
				h.put("status", status);
			else if (status == 3)
				h.put("status", 0).put("is_verify", 0).put("update_time", StubServer.now());
			else
				return StubServer.fail("bad status");
			return StubServer.ok(null);
		});
	}

	/** The listing id if u owns it, else null. */
	private static JSONObject own(JSONObject u, int id) throws JSONException {
		JSONObject h = StubServer.houses.get(id);
		return u != null && h != null && h.optInt("owner", -2) == u.getInt("uid") ? h : null;
	}

	private static int collectCount(int id) {
		int n = 0;
		for (Map<Integer, String> l : StubServer.favourites.values())
			if (l.containsKey(id))
				n++;
		return n;
	}

	private static String date(String time) {
		return time == null ? "" : time.split(" ")[0];
	}

	/** Copies the publish form ("info") and its photos into h; returns what is wrong, or null. */
	private static String fill(JSONObject h, StubServer.Request r) throws JSONException {
		JSONObject f = r.json;
		int region = StubServer.num(f, "regionid"), business = StubServer.num(f, "businessid");
		int line = StubServer.num(f, "metro_line"), station = StubServer.num(f, "metro_station");
		int fri = StubServer.num(f, "industryid_fri"), sec = StubServer.num(f, "industryid_sec");
		if (!"district".equals(StubServer.placeKind.get(region)) || StubServer.parent.get(business) == null
				|| StubServer.parent.get(business) != region)
			return "bad regionid/businessid";
		if (station != 0 && (StubServer.parent.get(station) == null || StubServer.parent.get(station) != line))
			return "bad metro_line/metro_station";
		if (sec != 0 && (StubServer.parent.get(sec) == null || StubServer.parent.get(sec) != fri))
			return "bad industryid_fri/industryid_sec";
		JSONArray labels = new JSONArray(), sent = f.optJSONArray("house_label");
		for (int i = 0; sent != null && i < sent.length(); i++) {
			int l = StubServer.num(new JSONObject().put("l", sent.get(i)), "l");
			if (StubServer.labels.containsKey(l) && labels.length() < 4)
				labels.put(l);
		}
		h.put("regionid", region).put("businessid", business).put("metro_line", line).put("metro_station", station)
				.put("industryid_fri", fri).put("industryid_sec", sec).put("label", labels)
				.put("manage_fee", StubServer.num(f, "managefee")).put("unitprice_second", StubServer.num(f, "unit_price"))
				.put("price_rent", 0).put("update_time", StubServer.now());
		for (String k : new String[] { "roadname", "building", "floors", "name", "projectname", "descs", "connector",
				"connector_phone" })
			h.put(k, f.optString(k));
		for (String k : new String[] { "structure_area", "net_area", "connector_gender", "connector_type", "transfer_fee",
				"price" })
			h.put(k, StubServer.num(f, k));
		JSONArray images = h.getJSONArray("images");
		for (StubServer.Part p : r.files) {
			if (p.name.equals("uploadfileTrue"))
				h.put("real_image", StubServer.keepUpload(p));
			else
				images.put(StubServer.keepUpload(p));
		}
		return null;
	}
}
