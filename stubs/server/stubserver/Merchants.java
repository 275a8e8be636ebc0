/*
 * Stand-in server area: shopping centres, brand shops by industry and the
 * company introduction pages; for the server that can't be had here.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Merchants {
	private Merchants() {
	}

	static void register() {
		// the city's shopping centres; "page" is an object here.
		StubServer.route("List/merchants", r -> {
			List<JSONObject> all = inCity(StubServer.data.getJSONArray("merchants"), r.json.optString("region"), false);
			int p = r.json.optInt("page", 1);
			List<JSONObject> rows = StubServer.page(all, p);
			JSONArray out = new JSONArray();
			for (JSONObject m : rows)
				out.put(new JSONObject().put("id", m.getInt("id")).put("name", m.getString("name"))
						.put("business_name", StubServer.name(StubServer.places, m.optInt("businessid")))
						.put("status_name", m.optString("status_name")).put("type_name", m.optString("type_name"))
						.put("open_time", m.optString("open_time")).put("area", m.optString("area"))
						.put("thumb", photos("mall", m).getString(0)));
			return StubServer.ok(new JSONObject().put("page", StubServer.pageStatus(rows, StubServer.hasNext(all, p)))
					.put("merchants", out));
		});
		// one shopping centre, under "merchants".
		StubServer.route("Detail/merchants", r -> {
			JSONObject m = byId(StubServer.data.getJSONArray("merchants"), r.json.optInt("id"));
			if (m == null)
				return StubServer.fail("no such shopping centre");
			JSONObject d = new JSONObject().put("image", photos("mall", m)).put("name", m.getString("name"));
			for (String k : new String[] { "type_name", "status_name", "area", "open_time", "developer", "service_phone" })
				d.put(k, m.optString(k));
			StubServer.placeNames(d.put("merchants_desc", m.optString("desc")), m);
			return StubServer.ok(new JSONObject().put("merchants", d));
		});
		// brand shops. No industry_id: every industry (the client puts its "更多" cell at
		// index 7, so a placeholder holds that place) and all the city's shops. An industry id:
		// that industry first (the client shows it as "全部"), then its categories, and its shops.
		// A category id: its shops. "name" searches the shop names.
		StubServer.route("List/industry", r -> {
			JSONArray ind = StubServer.data.getJSONArray("industries");
			JSONArray nav = new JSONArray();
			int id = r.json.optInt("industry_id");
			boolean isIndustry = StubServer.industries.containsKey(id) && !StubServer.parent.containsKey(id);
			if (!r.json.has("industry_id")) {
				for (int i = 0; i < ind.length(); i++) {
					if (nav.length() == 7 && ind.length() > 7)
						nav.put(new JSONObject().put("id", 0).put("name", "更多"));
					nav.put(new JSONObject().put("id", ind.getJSONObject(i).getInt("id")).put("name", ind.getJSONObject(i).getString("name")));
				}
			} else {
				int top = isIndustry ? id : StubServer.parent.containsKey(id) ? StubServer.parent.get(id) : -1;
				JSONObject industry = byId(ind, top);
				if (industry == null)
					return StubServer.fail("no such industry");
				nav.put(new JSONObject().put("id", top).put("name", industry.getString("name")));
				JSONArray cats = industry.getJSONArray("categories");
				for (int j = 0; j < cats.length(); j++)
					nav.put(new JSONObject().put("id", cats.getJSONObject(j).getInt("id")).put("name", cats.getJSONObject(j).getString("name")));
			}
			String name = r.json.optString("name").trim();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : inCity(StubServer.data.getJSONArray("shops"), r.json.optString("region"), true)) {
				int cat = s.getInt("category");
				if ((!r.json.has("industry_id") || (isIndustry ? StubServer.parent.get(cat) == id : cat == id))
						&& s.getString("name").contains(name))
					all.add(s);
			}
			int p = r.json.optInt("page", 1);
			List<JSONObject> rows = StubServer.page(all, p);
			JSONArray shops = new JSONArray();
			for (JSONObject s : rows)
				shops.put(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name"))
						.put("thumb", StubServer.img("shop", s.getInt("id") + "-0")));
			return StubServer.ok(new JSONObject().put("nav", nav)
					.put("page", new JSONArray().put(StubServer.pageStatus(rows, StubServer.hasNext(all, p)))).put("shop", shops));
		});
		// one brand shop; "thumb" may be empty (the client then shows its own placeholder).
		StubServer.route("Detail/shop", r -> {
			JSONObject s = byId(StubServer.data.getJSONArray("shops"), r.json.optInt("id"));
			if (s == null)
				return StubServer.fail("no such shop");
			JSONArray thumb = new JSONArray();
			for (int n = 1; n <= s.optInt("photos"); n++)
				thumb.put(StubServer.img("shop", s.getInt("id") + "-" + n));
			return StubServer.ok(new JSONObject().put("descs", s.optString("descs")).put("service_phone", s.optString("service_phone"))
					.put("thumb", thumb));
		});
		// the titles of the company pages (empty POST).
		StubServer.route("Index/introduce", r -> {
			JSONArray out = new JSONArray(), pages = StubServer.data.getJSONArray("introduce");
			for (int i = 0; i < pages.length(); i++)
				out.put(new JSONObject().put("id", pages.getJSONObject(i).getInt("id")).put("title", pages.getJSONObject(i).getString("title")));
			return StubServer.ok(new JSONObject().put("introduce", out));
		});
		// one page's HTML; its images are made absolute, on this server.
		StubServer.route("Index/introduceDetail", r -> {
			JSONObject page = byId(StubServer.data.getJSONArray("introduce"), r.json.optInt("id"));
			if (page == null)
				return StubServer.fail("no such page");
			String html = page.getString("content").replace("src=\"/img/", "src=\"" + StubServer.BASE + "img/");
			return StubServer.ok(new JSONObject().put("introduce", new JSONObject().put("content", html)));
		});
	}

	/** Rows of a city: by their "city" key (shops) or by the city of their district. */
	private static List<JSONObject> inCity(JSONArray rows, String city, boolean byKey) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (city.equals(byKey ? o.optString("city") : StubServer.cityOf.get(o.optInt("regionid"))))
				l.add(o);
		}
		return l;
	}

	private static JSONObject byId(JSONArray rows, int id) throws JSONException {
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getInt("id") == id)
				return rows.getJSONObject(i);
		return null;
	}

	/** A row's photos on this server (at least one). */
	private static JSONArray photos(String kind, JSONObject o) throws JSONException {
		JSONArray a = new JSONArray();
		for (int n = 1; n <= Math.max(1, o.optInt("photos")); n++)
			a.put(StubServer.img(kind, o.getInt("id") + "-" + n));
		return a;
	}
}
