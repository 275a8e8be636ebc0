/*
 * Stand-in server area: start-up basic data, for the server that can't be had here.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Startup {
	private Startup() {
	}

	static void register() {
		// basicDataUrl: version, service phone numbers, city names (empty POST).
		StubServer.route("Index/basicData", r -> {
			JSONObject d = StubServer.data;
			JSONArray phones = new JSONArray();
			JSONArray list = d.getJSONArray("phones");
			for (int i = 0; i < list.length(); i++)
				phones.put(new JSONObject().put("number", list.getString(i)));
			JSONArray cities = new JSONArray();
			JSONArray cs = d.getJSONArray("cities");
			for (int i = 0; i < cs.length(); i++)
				cities.put(cs.getJSONObject(i).getString("name"));
			return StubServer.ok(new JSONObject().put("version", version("name", "id")).put("phone", phones)
					.put("city", cities));
		});
	}

	/** The data file's version under the given key names (basic data and the account screen
	 *  read it under different names). */
	static JSONObject version(String nameKey, String idKey) throws JSONException {
		JSONObject v = StubServer.data.getJSONObject("version");
		return new JSONObject().put(nameKey, v.getString("name")).put(idKey, v.getString("id"));
	}
}
