/*
 * Stand-in for the app's HTTP server, which can't be had here. It answers every call the app makes
 * on http://127.0.0.1:18080/ from its data file
 * (stubs/server/data.json, read relative to the working directory) and from what earlier calls
 * stored in memory; reset() reloads the file and forgets those calls.
 *
 * Transport, as InternetUtil sends it: every call is a POST whose body is either JSON text
 * (Content-Type text/plain), empty, or multipart/form-data with files uploadfile1..N,
 * uploadfileTrue and a JSON part "info". Every answer is {"code":"success"|"error","data":{...}}
 * in UTF-8. Images are served by GET /img/...: uploaded photos as kept, everything else as a
 * one-colour PNG made here.
 *
 * This file is the core; the areas register their paths: Startup (basic data), Account,
 * Browsing, Publishing (publish forms and my listings), Merchants (shopping centres, brand shops,
 * company pages).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	static final String DATA_FILE = "stubs/server/data.json";
	/** Rows per page of every paged list (the client sends only the page number). */
	static final int PAGE_SIZE = 6;
	/** The bound server is kept JVM-wide so that a copy of this class in another class loader
	 *  (each Robolectric sandbox has its own) takes it over instead of failing to bind. */
	private static final String RUNNING = "stubserver.running";

	interface Handler {
		JSONObject handle(Request r) throws JSONException;
	}

	static final class Part {
		String name, filename;
		byte[] body;
	}

	static final class Request {
		JSONObject json;
		/** File parts in the order sent (uploadfile1..N, uploadfileTrue). */
		List<Part> files = new ArrayList<Part>();
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static final Object lock = new Object();
	static final Random random = new Random();

	// ---- state: the data file, and what calls stored since the last reset ----
	static JSONObject data;
	/** Listings by id; each holds ids (places, industries, labels) plus "images" and "real_image". */
	static Map<Integer, JSONObject> houses;
	static Map<Integer, JSONObject> users;
	static Map<String, Integer> tokens;
	/** Per uid: listing id -> time, in the order added (the newest last). */
	static Map<Integer, LinkedHashMap<Integer, String>> favourites, footprints;
	static Map<String, byte[]> uploads;
	static int nextHouseId, nextUserId;
	/** Names of places (districts, business areas, metro lines, stations) and of industries and
	 *  their categories, by id; ids are unique across each group, which tells a metro pick from a
	 *  district pick. parent: business area -> district, station -> line, category -> industry. */
	static Map<Integer, String> places, industries, labels;
	static Map<Integer, Integer> parent;
	static Map<Integer, String> placeKind;
	static Map<Integer, String> cityOf;

	static {
		Startup.register();
		Account.register();
		Browsing.register();
		Publishing.register();
		Merchants.register();
	}

	private StubServer() {
	}

	static void route(String path, Handler h) {
		routes.put(path, h);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server on " + BASE + " (data " + Paths.get(DATA_FILE).toAbsolutePath() + ")");
	}

	/** Loads the data file and serves on 127.0.0.1:18080. */
	public static void start() throws IOException {
		synchronized (lock) {
			reset();
			Object running = System.getProperties().get(RUNNING);
			if (running instanceof HttpServer) {
				((HttpServer) running).removeContext("/");
				((HttpServer) running).createContext("/", StubServer::exchange);
				return;
			}
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			http.createContext("/", StubServer::exchange);
			http.start();
			System.getProperties().put(RUNNING, http);
		}
	}

	public static void stop() {
		synchronized (lock) {
			Object running = System.getProperties().remove(RUNNING);
			if (running instanceof HttpServer)
				((HttpServer) running).stop(0);
		}
	}

	/** Reloads the data file and forgets everything earlier calls stored. */
	public static void reset() {
		synchronized (lock) {
			try {
				load(new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)));
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("cannot read " + DATA_FILE + ": " + e, e);
			}
		}
	}

	private static void load(JSONObject d) throws JSONException {
		data = d;
		places = new HashMap<Integer, String>();
		placeKind = new HashMap<Integer, String>();
		parent = new HashMap<Integer, Integer>();
		cityOf = new HashMap<Integer, String>();
		industries = new HashMap<Integer, String>();
		labels = new HashMap<Integer, String>();
		JSONArray cities = d.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject c = cities.getJSONObject(i);
			index(c.getString("name"), c.getJSONArray("districts"), "district", "name", "areas", "area");
			index(c.getString("name"), c.getJSONArray("metro"), "line", "line", "stations", "station");
		}
		JSONArray ind = d.getJSONArray("industries");
		for (int i = 0; i < ind.length(); i++) {
			JSONObject o = ind.getJSONObject(i);
			industries.put(o.getInt("id"), o.getString("name"));
			JSONArray cats = o.getJSONArray("categories");
			for (int j = 0; j < cats.length(); j++) {
				industries.put(cats.getJSONObject(j).getInt("id"), cats.getJSONObject(j).getString("name"));
				parent.put(cats.getJSONObject(j).getInt("id"), o.getInt("id"));
			}
		}
		JSONObject lab = d.getJSONObject("labels");
		for (String group : keys(lab)) {
			JSONArray a = lab.getJSONArray(group);
			for (int i = 0; i < a.length(); i++)
				labels.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i).getString("name"));
		}
		houses = new LinkedHashMap<Integer, JSONObject>();
		nextHouseId = 1;
		JSONArray hs = d.getJSONArray("houses");
		for (int i = 0; i < hs.length(); i++) {
			JSONObject h = new JSONObject(hs.getJSONObject(i).toString());
			int id = h.getInt("id");
			JSONArray images = new JSONArray();
			for (int n = 1; n <= h.optInt("photos"); n++)
				images.put(img("house", id + "-" + n));
			h.remove("photos");
			h.put("images", images);
			h.put("real_image", "");
			h.put("pv_counts", 0);
			h.put("status", h.optInt("status"));
			houses.put(id, h);
			nextHouseId = Math.max(nextHouseId, id + 1);
		}
		users = new LinkedHashMap<Integer, JSONObject>();
		nextUserId = 1;
		JSONArray us = d.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			JSONObject u = new JSONObject(us.getJSONObject(i).toString());
			users.put(u.getInt("uid"), u);
			nextUserId = Math.max(nextUserId, u.getInt("uid") + 1);
		}
		tokens = new HashMap<String, Integer>();
		favourites = new HashMap<Integer, LinkedHashMap<Integer, String>>();
		footprints = new HashMap<Integer, LinkedHashMap<Integer, String>>();
		record(favourites, d.optJSONArray("favourites"));
		record(footprints, d.optJSONArray("footprints"));
		uploads = new HashMap<String, byte[]>();
		Account.reset();
		Publishing.reset();
	}

	private static void index(String city, JSONArray top, String kind, String nameKey, String childKey,
			String childKind) throws JSONException {
		for (int i = 0; i < top.length(); i++) {
			JSONObject o = top.getJSONObject(i);
			int id = o.getInt("id");
			places.put(id, o.getString(nameKey));
			placeKind.put(id, kind);
			cityOf.put(id, city);
			JSONArray children = o.getJSONArray(childKey);
			for (int j = 0; j < children.length(); j++) {
				int cid = children.getJSONObject(j).getInt("id");
				places.put(cid, children.getJSONObject(j).getString("name"));
				placeKind.put(cid, childKind);
				parent.put(cid, id);
				cityOf.put(cid, city);
			}
		}
	}

	private static void record(Map<Integer, LinkedHashMap<Integer, String>> into, JSONArray rows)
			throws JSONException {
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			list(into, r.getInt("uid")).put(r.getInt("house"), r.getString("time"));
		}
	}

	// ---- helpers shared by the areas ----

	static LinkedHashMap<Integer, String> list(Map<Integer, LinkedHashMap<Integer, String>> m, int uid) {
		LinkedHashMap<Integer, String> l = m.get(uid);
		if (l == null) {
			l = new LinkedHashMap<Integer, String>();
			m.put(uid, l);
		}
		return l;
	}

	static List<String> keys(JSONObject o) {
		List<String> k = new ArrayList<String>();
		java.util.Iterator<String> it = o.keys();
		while (it.hasNext())
			k.add(it.next());
		return k;
	}

	/** The city entry of the data file by name, or null. */
	static JSONObject city(String name) throws JSONException {
		JSONArray cities = data.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++)
			if (cities.getJSONObject(i).getString("name").equals(name))
				return cities.getJSONObject(i);
		return null;
	}

	static String name(Map<Integer, String> names, int id) {
		String n = names.get(id);
		return n == null ? "" : n;
	}

	/** Puts the names of the district, business area, metro line and station that {@code from} names by id. */
	static JSONObject placeNames(JSONObject out, JSONObject from) throws JSONException {
		return out.put("region_name", name(places, from.optInt("regionid")))
				.put("business_name", name(places, from.optInt("businessid")))
				.put("line_name", name(places, from.optInt("metro_line")))
				.put("station_name", name(places, from.optInt("metro_station")));
	}

	/** The user whose uid and token the request carries (as int or string), or null. */
	static JSONObject user(JSONObject req) {
		int uid = req.optInt("uid", -1);
		Integer owner = tokens.get(req.optString("token"));
		return owner != null && owner == uid ? users.get(uid) : null;
	}

	static String newToken(int uid) {
		String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(t, uid);
		return t;
	}

	/** A number sent as typed (string or number); 0 when empty or not a number. */
	static int num(JSONObject o, String key) {
		try {
			return (int) Double.parseDouble(o.optString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String img(String kind, Object key) {
		return BASE + "img/" + kind + "/" + key + ".png";
	}

	/** Page p (1-based) of rows. */
	static <T> List<T> page(List<T> rows, int p) {
		int from = Math.max(0, (p - 1) * PAGE_SIZE);
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	/** Page status as the client reads it: "noMore" only for a page with no rows. */
	static JSONObject pageStatus(List<?> pageRows, boolean more) throws JSONException {
		return new JSONObject().put("isList", pageRows.isEmpty() ? "noMore" : more ? "more" : "last");
	}

	static boolean hasNext(List<?> rows, int p) {
		return rows.size() > p * PAGE_SIZE;
	}

	static JSONObject ok(JSONObject d) throws JSONException {
		return new JSONObject().put("code", "success").put("data", d == null ? new JSONObject() : d);
	}

	static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("code", "error").put("data", new JSONObject().put("msg", msg));
	}

	static JSONObject failType(int errorType) throws JSONException {
		return new JSONObject().put("code", "error").put("data", new JSONObject().put("error_type", errorType));
	}

	// ---- HTTP ----

	private static void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				image(ex, path);
				return;
			}
			Handler h = routes.get(path.substring(1));
			if (h == null || !"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String answer;
			synchronized (lock) {
				answer = answer(h, ex.getRequestHeaders().getFirst("Content-Type"), body);
			}
			send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The handler's answer; a request it can't read (a key missing, not JSON) gets an error answer. */
	private static String answer(Handler h, String contentType, byte[] body) {
		try {
			try {
				return h.handle(parse(contentType, body)).toString();
			} catch (JSONException e) {
				return fail("bad request: " + e.getMessage()).toString();
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static Request parse(String contentType, byte[] body) throws JSONException {
		Request r = new Request();
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			r.json = new JSONObject();
			for (Part p : multipart(contentType, body)) {
				if (p.filename != null)
					r.files.add(p);
				else if (p.name.equals("info"))
					r.json = new JSONObject(new String(p.body, StandardCharsets.UTF_8));
			}
		} else {
			r.json = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static List<Part> multipart(String contentType, byte[] body) {
		String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		// Prepending CRLF lets the first delimiter match like the others.
		byte[] b = new byte[body.length + 2];
		b[0] = '\r';
		b[1] = '\n';
		System.arraycopy(body, 0, b, 2, body.length);
		List<Part> parts = new ArrayList<Part>();
		int at = indexOf(b, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
				break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(b, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			p.name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
			p.filename = head.matches("(?is).*filename=\".*") ? head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1") : null;
			p.body = java.util.Arrays.copyOfRange(b, headEnd + 4, next);
			parts.add(p);
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = from; i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (b[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- images ----

	/** Keeps an uploaded photo and returns the address it is served back from. */
	static String keepUpload(Part p) {
		String ext = p.filename.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)$")
				? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
		String name = (uploads.size() + 1) + ext;
		uploads.put(name, p.body);
		return BASE + "img/up/" + name;
	}

	private static final int[] COLOURS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292,
			0xA1887F, 0x90A4AE, 0xDCE775 };

	private static void image(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/img/up/")) {
			byte[] b;
			synchronized (lock) {
				b = uploads.get(path.substring("/img/up/".length()));
			}
			if (b == null)
				send(ex, 404, "text/plain", new byte[0]);
			else
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
			return;
		}
		send(ex, 200, "image/png", png(160, 120, COLOURS[(path.hashCode() & 0x7fffffff) % COLOURS.length]));
	}

	/** A w x h PNG of one colour. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!z.finished())
			idat.write(buf, 0, z.deflate(buf));
		z.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] { (byte) (d.length >> 24), (byte) (d.length >> 16), (byte) (d.length >> 8), (byte) d.length });
		out.write(t);
		out.write(d);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(d);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
