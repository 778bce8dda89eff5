// Part of the backend stand-in: signing in (phone or e-mail and password, or a third-party openId), a user's
// public and private info, and the push bindings of signed-in devices.
// Collections: users {uid, phone, email, password, nickname, gender male|female, icon, space_icon, real_photo,
// intro, birthday, address {province, city, area}, education {college, department}, qq, weixin, weibo, mobile
// (bound phone), pay_password, flower_count, fans_count, followings_count, sale_count, openid, openid_type
// qzone|weixin|sina, ctime}; push_bindings {uid, clientId, channelId, type}, one a device (clientId).
// Counts of songs, albums, photos and the praise of a user's songs are read from those collections.
package server;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AccountRoutes {

	static Store store;

	public static void register(Router router, final Store store) {
		AccountRoutes.store = store;

		// old secure: email_tel is the phone or the e-mail the user signed up with
		router.put("/user/sign_in", r -> {
			if (!r.has("email_tel") || !r.has("password"))
				return Router.state("parameter_error");
			JSONObject u = byAccount(store, r.str("email_tel").trim());
			if (u == null)
				return Router.state("user_not_exist");
			if (!r.str("password").equals(u.getString("password")))
				return Router.state("password_error");
			JSONObject o = Router.ok();
			o.putAll(info(store, u));
			o.putAll(privateInfo(u));
			return o;
		});

		// old secure: the first sign-in with an openId of a platform creates the user, later ones find it
		router.post("/user/sign_up_with_openid", r -> {
			String type = r.str("type");
			if (!r.has("openId") || !("qzone".equals(type) || "weixin".equals(type) || "sina".equals(type)))
				return Router.state("parameter_error");
			JSONObject u = null;
			for (JSONObject x : store.where("users", "openid", r.str("openId")))
				if (type.equals(x.getString("openid_type")))
					u = x;
			if (u == null) {
				u = new JSONObject(true);
				u.put("openid", r.str("openId"));
				u.put("openid_type", type);
				u.put("nickname", r.has("nickname") ? r.str("nickname") : "用户" + r.str("openId"));
				u.put("gender", gender(r.str("gender")));
				u.put("icon", r.str("icon"));
				u.put("ctime", System.currentTimeMillis() / 1000);
				store.add("users", u);
				ChatRoutes.account(u.getString("uid"));
			}
			JSONObject o = Router.ok();
			o.putAll(info(store, u));
			o.putAll(privateInfo(u));
			return o;
		});

		// plain: what anyone may see of a user
		router.get("/user/([^/]+)/info", r -> {
			JSONObject u = store.get("users", r.g(1));
			if (u == null)
				return Router.state("user_not_exist");
			JSONObject o = Router.ok();
			o.putAll(info(store, u));
			// the birthday is kept in seconds; the older spaces (model.User on this host) read it as yyyy-MM-dd
			if (o.get("birthday") != null && "api2.music.example".equals(r.header("Host")))
				o.put("birthday", LibraryRoutes.date(o.getLongValue("birthday")).substring(0, 10));
			if (r.has("current_uid"))
				o.put("is_following", SearchRoutes.follow(store, r.str("current_uid"), r.g(1)) == null ? "NO" : "YES");
			return o;
		});

		// new secure: the bound phone and whether a payment password is set, for the user only
		router.get("/user/([^/]+)/private/info", r -> {
			JSONObject u = store.get("users", r.g(1));
			if (u == null)
				return Router.state("user_not_exist");
			if (!r.g(1).equals(r.str("current_uid")))
				return Router.state("permission_denied");
			JSONObject o = Router.ok();
			o.putAll(privateInfo(u));
			return o;
		});

		// old secure: a device receives the pushes of the user signed in on it
		router.post("/push/bind", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			if (!r.has("clientId") || !r.has("channelId"))
				return Router.state("parameter_error");
			JSONObject b = binding(store, r.str("clientId"));
			if (b == null) {
				b = new JSONObject(true);
				b.put("id", r.str("clientId"));
				store.add("push_bindings", b);
			}
			b.put("uid", r.str("uid"));
			b.put("clientId", r.str("clientId"));
			b.put("channelId", r.str("channelId"));
			b.put("type", r.str("type"));
			return Router.ok();
		});

		// old secure: the device no longer receives that user's pushes
		router.post("/push/unbind", r -> {
			JSONObject b = r.has("clientId") ? binding(store, r.str("clientId")) : null;
			if (b == null || !b.getString("uid").equals(r.str("uid")))
				return Router.state("not_bound");
			store.remove("push_bindings", b.getString("id"));
			return Router.ok();
		});
	}

	/** the push bindings of a user as a JSON array (for tests, which read it through the system class loader) */
	public static String pushBindings(String uid) {
		JSONArray a = new JSONArray();
		a.addAll(store.where("push_bindings", "uid", uid));
		return a.toJSONString();
	}

	static JSONObject binding(Store store, String clientId) {
		return store.get("push_bindings", clientId);
	}

	static JSONObject byAccount(Store store, String account) {
		JSONObject u = store.find("users", "phone", account);
		if (u == null)
			for (JSONObject x : store.list("users"))
				if (x.getString("email") != null && x.getString("email").equalsIgnoreCase(account))
					u = x;
		return u;
	}

	/** "m"/"f" of the third-party platforms as male/female */
	static String gender(String g) {
		if ("m".equals(g) || "male".equals(g) || "男".equals(g))
			return "male";
		if ("f".equals(g) || "female".equals(g) || "女".equals(g))
			return "female";
		return null;
	}

	/** the public fields, as model.User.readFrom and model.NewUser read them */
	static JSONObject info(Store store, JSONObject u) {
		String uid = u.getString("uid");
		JSONObject o = new JSONObject(true);
		o.put("uid", uid);
		for (String k : new String[] { "nickname", "gender", "icon", "space_icon", "real_photo", "intro", "birthday",
				"email", "qq", "weixin", "weibo", "address", "education" })
			if (u.get(k) != null)
				o.put(k, u.get(k));
		List<JSONObject> songs = store.where("songs", "uid", uid);
		long praise = 0;
		for (JSONObject s : songs)
			praise += s.getLongValue("praise_count");
		o.put("flowers_count", u.getLongValue("flower_count"));
		o.put("fans_count", store.where("follows", "fid", uid).size());
		o.put("followings_count", store.where("follows", "uid", uid).size());
		o.put("photo_count", SpaceRoutes.photos(store, uid).size());
		o.put("album_count", store.where("albums", "uid", uid).size());
		o.put("song_count", songs.size());
		o.put("vote_count", praise);
		o.put("sale_count", u.getLongValue("sale_count"));
		return o;
	}

	/** the bound phone (the sign-up phone unless another is bound) and whether a payment password is set */
	static JSONObject privateInfo(JSONObject u) {
		JSONObject o = new JSONObject(true);
		String mobile = u.getString("mobile") != null ? u.getString("mobile") : u.getString("phone");
		if (mobile != null && mobile.length() > 0)
			o.put("mobile", mobile);
		o.put("pay_code", String.valueOf(u.getString("pay_password") != null && u.getString("pay_password").length() > 0));
		return o;
	}
}
