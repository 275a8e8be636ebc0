/*
 * Stand-in server area: accounts and the upload of offline favourites/footprints
 * after login, for the server that can't be had here. The server keeps md5(password) as
 * the client sends it at register/reset, hands out a fresh salt per getsalt and checks
 * md5(salt + stored hash) at login, as util/MD5.Md5 computes it.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Account {
	/** Salt last handed out per phone; used once by the next login. */
	private static Map<String, String> salts = new HashMap<String, String>();
	/** The SMS sent last per phone: the code the user reads on the phone. */
	private static Map<String, String> sms = new HashMap<String, String>();

	private Account() {
	}

	static void reset() {
		salts = new HashMap<String, String>();
		sms = new HashMap<String, String>();
	}

	/** The code last texted to the phone, or null: what its owner reads and types. */
	public static String smsTo(String phone) {
		return sms.get(phone);
	}

	static void register() {
		// SMS code: send_type 1 = register (the number must be new), 2 = forgot password and
		// 3 = modify account (the number must exist). error_type 1 = taken / not found, 2 = bad number.
		// The code goes to the phone only; the answer doesn't carry it.
		StubServer.route("Index/sendMessage", r -> {
			String phone = r.json.optString("phone");
			if (!phone.matches("1\\d{10}"))
				return StubServer.failType(2);
			boolean known = byPhone(phone) != null;
			if (r.json.optInt("send_type") == 1 ? known : !known)
				return StubServer.failType(1);
			String code = String.format("%06d", StubServer.random.nextInt(1000000));
			sms.put(phone, code);
			return StubServer.ok(null);
		});
		// register; with a uid, the account change: that user's phone, password, nickname and
		// gender, answered with the version. error_type 3 there = the phone is another user's;
		// error_type 4 = not the code texted to the phone.
		StubServer.route("User/register", r -> {
			String phone = r.json.getString("phone");
			if (!codeFits(r.json, phone))
				return StubServer.failType(4);
			JSONObject holder = byPhone(phone);
			if (r.json.has("uid")) {
				JSONObject u = StubServer.users.get(r.json.optInt("uid"));
				if (u == null)
					return StubServer.fail("no such account");
				if (holder != null && holder != u)
					return StubServer.failType(3);
				u.put("phone", phone).put("password", r.json.getString("password"))
						.put("nickname", r.json.optString("nickname")).put("gender", r.json.optInt("gender", 1));
				return StubServer.ok(new JSONObject().put("version", Startup.version("varsion_name", "version_id")));
			}
			if (holder != null)
				return StubServer.failType(2);
			String invite = r.json.optString("invite_code");
			if (!invite.equals("") && byInvite(invite) == null)
				return StubServer.failType(1);
			int uid = StubServer.nextUserId++;
			JSONObject u = new JSONObject().put("uid", uid).put("phone", phone)
					.put("password", r.json.getString("password")).put("nickname", r.json.optString("nickname"))
					.put("gender", r.json.optInt("gender", 1)).put("invite_code", "HC" + (1000 + uid))
					.put("invited_by", invite).put("agreement_name", "普通会员");
			StubServer.users.put(uid, u);
			return StubServer.ok(new JSONObject().put("userInfo", session(u)));
		});
		// a fresh salt for every call, for known and unknown numbers alike.
		StubServer.route("User/getsalt", r -> {
			String salt = Long.toHexString(StubServer.random.nextLong());
			salts.put(r.json.getString("phone"), salt);
			return StubServer.ok(new JSONObject().put("salt", salt));
		});
		// login: error_type 2 = no such account, 3 = wrong password.
		StubServer.route("User/login", r -> {
			String phone = r.json.getString("phone");
			JSONObject u = byPhone(phone);
			String salt = salts.remove(phone);
			if (u == null)
				return StubServer.failType(2);
			if (salt == null || !md5(salt + u.getString("password")).equals(r.json.optString("password")))
				return StubServer.failType(3);
			return StubServer.ok(session(u));
		});
		// reset password: the new md5(password) replaces the stored one; error_type 4 = not the
		// code texted to the phone.
		StubServer.route("User/modPassword", r -> {
			if (!codeFits(r.json, r.json.getString("phone")))
				return StubServer.failType(4);
			JSONObject u = byPhone(r.json.getString("phone"));
			if (u == null || r.json.optString("password").equals(""))
				return StubServer.fail("no such account");
			u.put("password", r.json.getString("password"));
			return StubServer.ok(null);
		});
		// favourites and footprints kept on the phone while logged out, with their times.
		StubServer.route("User/uploadRecord", r -> {
			JSONObject u = StubServer.user(r.json);
			if (u == null)
				return StubServer.fail("not logged in");
			int uid = u.getInt("uid");
			merge(StubServer.list(StubServer.favourites, uid), r.json.optString("collect"), r.json.optString("collect_time"));
			merge(StubServer.list(StubServer.footprints, uid), r.json.optString("footprint"), r.json.optString("footprint_time"));
			return StubServer.ok(null);
		});
	}

	/** Whether the request's "code" is the one last texted to the phone. */
	private static boolean codeFits(JSONObject request, String phone) {
		return request.optString("code").equals(sms.get(phone));
	}

	/** Adds "id,id" with parallel "time,time" to a user's list; a repeated id moves to the end. */
	private static void merge(LinkedHashMap<Integer, String> into, String ids, String times) {
		String[] id = ids.split(","), time = times.split(",");
		for (int i = 0; i < id.length; i++) {
			try {
				int h = Integer.parseInt(id[i].trim());
				if (StubServer.houses.containsKey(h)) {
					into.remove(h);
					into.put(h, i < time.length && !time[i].equals("") ? time[i] : StubServer.now());
				}
			} catch (NumberFormatException e) {
				// an empty list gives one empty entry
			}
		}
	}

	/** A new login of u: what register and login hand back. */
	private static JSONObject session(JSONObject u) throws JSONException {
		int uid = u.getInt("uid");
		return new JSONObject().put("uid", String.valueOf(uid)).put("token", StubServer.newToken(uid))
				.put("time", StubServer.now()).put("nickname", u.optString("nickname")).put("gender", u.optInt("gender"));
	}

	private static JSONObject byPhone(String phone) throws JSONException {
		for (JSONObject u : StubServer.users.values())
			if (u.getString("phone").equals(phone))
				return u;
		return null;
	}

	private static JSONObject byInvite(String code) {
		for (JSONObject u : StubServer.users.values())
			if (u.optString("invite_code").equalsIgnoreCase(code))
				return u;
		return null;
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
