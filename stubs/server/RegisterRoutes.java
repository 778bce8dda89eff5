// Part of the backend stand-in: accounts made and recovered (the phone check, the SMS code, both
// sign-ups, the profile update, the file upload, the stock avatars, the forgotten password) and the
// user's own info that the app loads after them.
// Collections: users {uid, phone, email, password, nickname, gender, icon, default_icon, space_icon, intro, birthday,
// address {province, city, area}, education {college, department}, qq, weixin, weibo, ctime},
// sms_codes {id = phone, code, type, time}, tokens {id = access token, uid} (made by /bin/access_token),
// uploads {id, uid, type photo|icon|space_icon|song|song_icon, name, size, src, time},
// default_icons {id, icon}, messages {to, text, time} (what the server "sent" by SMS or mail).
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.Router.Req;

public class RegisterRoutes {

	static final Pattern PHONE = Pattern.compile("1\\d{10}");
	static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	static final String[] UPLOAD_TYPES = { "photo", "icon", "space_icon", "song", "song_icon" };
	static final String[] PROFILE_FIELDS = { "nickname", "gender", "birthday", "intro", "qq", "weixin", "weibo" };

	static Store store;

	public static void register(Router router, final Store store) {
		RegisterRoutes.store = store;

		// is the phone free for a new account
		router.get("/user/(\\d+)/check", r -> {
			JSONObject o = Router.ok();
			o.put("result", account(r.g(1)) == null ? "has_not_registed" : "has_registed");
			return o;
		});

		// new scheme: draws a code for the phone and "sends" it; the app reads the state inside the body
		router.get("/utilities/send_sms", r -> {
			String phone = r.str("phone");
			if (phone == null || !PHONE.matcher(phone).matches())
				throw sealed(r, Router.state("phone_error"));
			JSONObject c = new JSONObject(true);
			c.put("id", phone);
			c.put("code", String.valueOf(100000 + Crypto.RANDOM.nextInt(900000)));
			c.put("type", r.str("type"));
			c.put("time", System.currentTimeMillis());
			store.add("sms_codes", c);
			send(phone, "您的FenraZo验证码是：" + c.getString("code"));
			throw sealed(r, Router.state("success"));
		});

		// new scheme: phone sign-up with the code drawn for that phone (used once)
		router.post("/user/sign_up", r -> {
			String phone = r.str("phone");
			JSONObject code = store.get("sms_codes", phone);
			if (phone == null || !PHONE.matcher(phone).matches())
				throw sealed(r, Router.state("phone_error"));
			if (account(phone) != null)
				throw sealed(r, Router.state("phone_repeat"));
			if (code == null || !code.getString("code").equals(r.str("identifying_code")))
				throw sealed(r, Router.state("indentifying_code_error"));
			if (!r.has("password") || r.str("password").length() < 6)
				throw sealed(r, Router.state("password_error"));
			store.remove("sms_codes", phone);
			JSONObject u = newUser(phone, "", r.str("password"), "", "", "");
			JSONObject o = Router.ok();
			o.put("uid", u.get("uid"));
			return o;
		});

		// old scheme: sign-up by phone (type sms) or e-mail, with nickname, gender and a stock avatar
		router.post("/user2/sign_up", r -> {
			String type = r.str("type"), account = r.str("email_phone");
			boolean sms = "sms".equals(type);
			if (!sms && !"email".equals(type))
				return Router.state("parameter_error");
			if (account == null || !(sms ? PHONE : EMAIL).matcher(account).matches())
				return Router.state(sms ? "phone_error" : "email_error");
			if (account(account) != null)
				return Router.state(sms ? "phone_repeat" : "email_repeat");
			if (!r.has("password") || r.str("password").length() < 6)
				return Router.state("password_error");
			if (!r.has("nickname"))
				return Router.state("nickname_empty");
			String gender = "female".equals(r.str("gender")) ? "female" : "male";
			String icon = r.has("defaultIcon") ? r.str("defaultIcon") : "";
			JSONObject u = newUser(sms ? account : "", sms ? "" : account, r.str("password"), r.str("nickname").trim(), gender, icon);
			JSONObject o = Router.ok();
			o.put("uid", u.get("uid"));
			return o;
		});

		// the stock avatars, a page at a time (page counts from 0)
		router.get("/user/default_icon", r -> {
			List<JSONObject> all = store.list("default_icons");
			int size = Math.max(r.num("pageSize", 24), 1);
			int from = Math.max(r.num("page", 0), 0) * size;
			JSONArray icons = new JSONArray();
			for (int i = from; i < all.size() && i < from + size; i++) {
				JSONObject o = new JSONObject(true);
				o.put("icon", all.get(i).getString("icon"));
				icons.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("icon", icons);
			return o;
		});

		// old scheme: a new password for the account of the phone (tel) or e-mail, "sent" to it
		router.get("/user/getpassword", r -> {
			String to = r.has("tel") ? r.str("tel") : r.str("email");
			if (to == null || to.trim().isEmpty())
				return Router.state("parameter_error");
			JSONObject u = r.has("tel") ? store.find("users", "phone", to) : store.find("users", "email", to);
			if (u == null)
				return Router.state("user_not_exist");
			u.put("password", String.valueOf(100000 + Crypto.RANDOM.nextInt(900000)));
			send(to, "您的FenraZo新密码是：" + u.getString("password") + "，登录后请及时修改。");
			return Router.ok();
		});

		// new scheme: the user's own profile
		router.put("/user/(\\d+)/info/update", r -> {
			JSONObject u = store.get("users", r.g(1));
			if (u == null)
				return Router.state("user_not_exist");
			if (!r.g(1).equals(r.str("current_uid")))
				return Router.state("permission_denied");
			if (r.params.containsKey("nickname")) {
				String nick = text(r.str("nickname"));
				if (nick.isEmpty() || nick.length() > 14 || nick.contains(" "))
					return Router.state("nickname_error");
			}
			for (String f : PROFILE_FIELDS)
				if (r.params.containsKey(f))
					u.put(f, text(r.str(f)));
			for (String f : new String[] { "address", "education" }) {
				Object v = r.params.get(f);
				if (v instanceof String)
					v = JSON.parse((String) v);
				if (v instanceof JSONObject)
					u.put(f, v);
			}
			return Router.ok();
		});

		// multipart upload with a token from /bin/access_token; an icon or space_icon becomes the user's
		router.post("/upload", r -> {
			JSONObject file = new JSONObject();
			JSONObject f = multipart(r, file);
			JSONObject token = store.get("tokens", f.getString("access_token"));
			String uid = f.getString("current_uid");
			if (token == null || uid == null || !uid.equals(token.getString("uid")))
				return Router.state("access_token_error");
			String type = f.getString("type");
			if (!Arrays.asList(UPLOAD_TYPES).contains(type))
				return Router.state("type_error");
			if (file.getIntValue("size") == 0)
				return Router.state("file_empty");
			store.remove("tokens", token.getString("id"));
			JSONObject up = new JSONObject(true);
			up.put("uid", uid);
			up.put("type", type);
			up.put("name", file.getString("name"));
			up.put("size", file.getIntValue("size"));
			up.put("time", System.currentTimeMillis());
			store.add("uploads", up);
			String ext = file.getString("name") != null && file.getString("name").contains(".")
					? file.getString("name").substring(file.getString("name").lastIndexOf('.')) : ".jpg";
			// an avatar goes to the user's own src, which the app reloads after an upload
			up.put("src", "http://pic.photos.example/" + type + "/" + ("icon".equals(type) ? uid + ".jpg" : up.get("id") + ext));
			BinRoutes.pictures.put(up.getString("src"), file.getBytes("bytes"));
			JSONObject u = store.get("users", uid);
			if (u != null && ("icon".equals(type) || "space_icon".equals(type)))
				u.put(type, up.getString("src"));
			JSONObject o = Router.ok();
			o.put("id", up.get("id"));
			return o;
		});

	}

	/** the user whose phone or e-mail this is */
	static JSONObject account(String phoneOrEmail) {
		if (phoneOrEmail == null || phoneOrEmail.isEmpty())
			return null;
		JSONObject u = store.find("users", "phone", phoneOrEmail);
		return u != null ? u : store.find("users", "email", phoneOrEmail);
	}

	static JSONObject newUser(String phone, String email, String password, String nickname, String gender, String icon) {
		JSONObject u = new JSONObject(true);
		u.put("uid", null);
		u.put("phone", phone);
		u.put("email", email);
		u.put("password", password);
		u.put("nickname", nickname);
		u.put("gender", gender);
		u.put("default_icon", icon);
		u.put("intro", "");
		u.put("flower_count", 0);
		u.put("buy_count", 0);
		u.put("sale_count", 0);
		u.put("ctime", System.currentTimeMillis() / 1000);
		store.add("users", u);
		// the avatar has its own src from sign-up on; until an upload it shows the stock avatar picked
		u.put("icon", "http://pic.photos.example/icon/" + u.getString("uid") + ".jpg");
		if (icon != null && BinRoutes.pictures.containsKey(icon))
			BinRoutes.pictures.put(u.getString("icon"), BinRoutes.pictures.get(icon));
		ChatRoutes.account(u.getString("uid"));
		return u;
	}

	static void send(String to, String text) {
		JSONObject m = new JSONObject(true);
		m.put("to", to);
		m.put("text", text);
		m.put("time", System.currentTimeMillis());
		store.add("messages", m);
	}

	/** the app sends an empty text field as "" (two quotes) */
	static String text(String v) {
		return v == null || "\"\"".equals(v) ? "" : v.trim();
	}

	/** new scheme, a reply whose state the app reads inside the body: {"state":s,"body":AES(reply)}
	 * (the dispatcher answers a state other than OK without a body) */
	static Router.Status sealed(Req r, JSONObject reply) {
		String key = r.uuid == null ? null : Crypto.newClients.get(r.uuid);
		JSONObject o = reply;
		if (key != null) {
			o = new JSONObject(true);
			o.put("state", reply.getString("state"));
			o.put("body", Crypto.aesEncrypt(Backend.text(reply), key));
		}
		return new Router.Status(200, Backend.JSON_TYPE, Backend.text(o).getBytes(StandardCharsets.UTF_8));
	}

	/** the text fields of a multipart/form-data body; the file part's name, size and bytes go into file */
	static JSONObject multipart(Req r, JSONObject file) {
		JSONObject fields = new JSONObject();
		String type = r.header("Content-Type");
		Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (b == null || !b.find())
			return fields;
		// ISO-8859-1 keeps one char per byte, so the parts can be cut as text
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (!name.find())
				continue;
			if (filename.find()) {
				file.put("name", filename.group(1));
				file.put("size", value.length());
				file.put("bytes", value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/* for tests, which read the backend through the system class loader */

	/** the last code drawn for the phone, or null */
	public static String smsCode(String phone) {
		synchronized (store) {
			JSONObject c = store.get("sms_codes", phone);
			return c == null ? null : c.getString("code");
		}
	}

	/** the user record of the phone or e-mail as JSON, or null */
	public static String user(String phoneOrEmail) {
		synchronized (store) {
			JSONObject u = account(phoneOrEmail);
			return u == null ? null : Backend.text(u);
		}
	}
}
