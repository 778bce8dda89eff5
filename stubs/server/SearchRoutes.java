// Part of the backend stand-in: nearby singers (/search/nearby), the site search (/search/gobal, sic) and
// the actions on a search result: follow state and follow/unfollow, send a flower, like and favourite a
// song or an album, share texts, a user's info.
// Collections: users {latitude, longitude, gender, flower_count (received), gift_num (flowers left to give), intro}, songs {praise_count}, albums
// {praise_count, song_ids}, wishes {uid, title, intro, icon, category_id, expect, current, sponsor_count,
// gift_num, status, end_time (s)}, follows {uid, fid, group_id, ctime}, favorites {uid, song_id | album_id},
// votes {uid, song_id | album_id}, gifts {uid, friend_id, category, time}, share_contents {id = sharetype, body}.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SearchRoutes {

	public static void register(Router router, final Store store) {
		// users with a position, the nearest to the position sent first; gender all|male|female
		router.get("/search/nearby", r -> {
			final double lat, lng;
			try {
				lat = Double.parseDouble(r.str("latitude"));
				lng = Double.parseDouble(r.str("longitude"));
			} catch (RuntimeException e) {
				return Router.state("parameter_error");
			}
			String gender = r.has("gender") ? r.str("gender") : "all";
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : store.list("users"))
				if (u.get("latitude") != null && u.get("longitude") != null
						&& ("all".equals(gender) || gender.equals(u.getString("gender"))))
					found.add(u);
			found.sort(Comparator.comparingDouble(u -> km(lat, lng, u)));
			JSONArray out = new JSONArray();
			for (JSONObject u : HomeRoutes.page(r, found)) {
				JSONObject o = new JSONObject(true);
				o.put("id", u.getString("uid"));
				o.put("nickname", u.getString("nickname"));
				o.put("icon", u.getString("icon"));
				o.put("gender", u.getString("gender"));
				o.put("distance", Math.round(km(lat, lng, u) * 100) / 100.0);
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", found.size());
			o.put("users", out);
			return o;
		});

		// keyword search over one kind (type user|song|album|wish), page from 0 of pagesize (default 10)
		router.get("/search/gobal", r -> {
			String type = r.str("type");
			String coll = "user".equals(type) ? "users" : "song".equals(type) ? "songs" : "album".equals(type) ? "albums"
					: "wish".equals(type) ? "wishes" : null;
			if (coll == null)
				return Router.state("type_error");
			if (!r.has("keyword"))
				return Router.state("keyword_empty");
			String key = r.str("keyword").trim().toLowerCase(Locale.ROOT);
			String uid = r.str("currentUid");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject x : store.list(coll))
				if (contains(x, key, "nickname", "title", "artist", "intro"))
					found.add(x);
			int size = Math.max(r.num("pagesize", 10), 0), from = Math.max(r.num("page", 0), 0) * size;
			JSONArray out = new JSONArray();
			for (JSONObject x : from >= found.size() ? new ArrayList<JSONObject>() : found.subList(from, Math.min(from + size, found.size())))
				out.add(coll.equals("users") ? user(store, x, uid) : coll.equals("songs") ? song(store, x, uid)
						: coll.equals("albums") ? album(store, x) : wish(store, x));
			JSONObject o = Router.ok();
			o.put("total", found.size());
			o.put(coll.equals("wishes") ? "wishs" : coll, out);
			return o;
		});

		// whether uid follows the friend: state YES|NO and the group
		router.get("/friend/(\\w+)/followings/state", r -> {
			JSONObject f = follow(store, r.str("uid"), r.g(1));
			JSONObject o = Router.state(f == null ? "NO" : "YES");
			if (f != null)
				o.put("groupId", f.getString("group_id"));
			return o;
		});

		// follows the friend, or stops following
		router.put("/friend/(\\w+)/followings/state/update", r -> {
			if (store.get("users", r.str("uid")) == null || store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			if (r.str("uid").equals(r.g(1)))
				return Router.state("follow_self");
			JSONObject f = follow(store, r.str("uid"), r.g(1));
			JSONObject o = Router.ok();
			o.put("success", true);
			if (f != null) {
				store.remove("follows", f.get("id"));
				o.put("message", "取消关注");
			} else {
				f = new JSONObject(true);
				f.put("uid", r.str("uid"));
				f.put("fid", r.g(1));
				f.put("group_id", "0");
				f.put("ctime", System.currentTimeMillis() / 1000);
				store.add("follows", f);
				o.put("message", "关注成功");
			}
			return o;
		});

		// a gift (category 1 = a flower, taken from the sender's gift_num) from uid to friendId: the friend's flower count grows
		router.post("/gift/present", r -> {
			JSONObject friend = store.get("users", r.str("friendId"));
			JSONObject sender = store.get("users", r.str("uid"));
			if (sender == null || friend == null)
				return Router.state("user_not_exist");
			if ("1".equals(r.str("category"))) {
				if (sender.getLongValue("gift_num") < 1)
					return Router.state("没有足够的鲜花哦");
				sender.put("gift_num", sender.getLongValue("gift_num") - 1);
			}
			JSONObject g = new JSONObject(true);
			g.put("uid", r.str("uid"));
			g.put("friend_id", r.str("friendId"));
			g.put("category", r.str("category"));
			g.put("time", System.currentTimeMillis() / 1000);
			store.add("gifts", g);
			if ("1".equals(r.str("category")))
				friend.put("flower_count", friend.getLongValue("flower_count") + 1);
			return Router.ok();
		});

		// one like a user: the praise count grows
		router.put("/(song|album)/(\\w+)/vote", r -> vote(store, r.g(1), r.g(2), r.str("uid")));
		router.put("/album/(\\w+)/favorite", r -> favorite(store, "album", r.g(1), r.str("uid")));

		// the share text of a kind ($$title$$, $$url$$, $$artist$$ are filled in by the app)
		router.get("/bin/share/content", r -> {
			JSONObject c = store.get("share_contents", r.str("sharetype"));
			if (c == null)
				return Router.state("sharetype_error");
			JSONObject o = Router.ok();
			o.put("body", c.getString("body"));
			return o;
		});
	}

	static JSONObject vote(Store store, String kind, String id, String uid) {
		JSONObject target = store.get(kind + "s", id);
		if (target == null)
			return Router.state(kind + "_not_exist");
		if (store.get("users", uid) == null)
			return Router.state("user_not_exist");
		if (mark(store, "votes", kind, id, uid) != null)
			return Router.state("has_voted");
		JSONObject v = new JSONObject(true);
		v.put("uid", uid);
		v.put(kind + "_id", id);
		store.add("votes", v);
		target.put("praise_count", target.getLongValue("praise_count") + 1);
		return Router.ok();
	}

	static JSONObject favorite(Store store, String kind, String id, String uid) {
		if (store.get(kind + "s", id) == null)
			return Router.state(kind + "_not_exist");
		if (store.get("users", uid) == null)
			return Router.state("user_not_exist");
		JSONObject f = mark(store, "favorites", kind, id, uid);
		if (f != null)
			store.remove("favorites", f.get("id"));
		else {
			f = new JSONObject(true);
			f.put("uid", uid);
			f.put(kind + "_id", id);
			store.add("favorites", f);
		}
		return Router.ok();
	}

	/** the vote or favourite of uid on a song or album */
	static JSONObject mark(Store store, String coll, String kind, String id, String uid) {
		for (JSONObject m : store.where(coll, "uid", uid))
			if (id.equals(m.getString(kind + "_id")))
				return m;
		return null;
	}

	static JSONObject follow(Store store, String uid, String fid) {
		for (JSONObject f : store.where("follows", "uid", uid))
			if (fid.equals(f.getString("fid")))
				return f;
		return null;
	}

	static boolean contains(JSONObject x, String key, String... fields) {
		for (String f : fields) {
			String v = x.getString(f);
			if (v != null && v.toLowerCase(Locale.ROOT).contains(key))
				return true;
		}
		return false;
	}

	/** great-circle distance in km */
	static double km(double lat, double lng, JSONObject u) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(u.getDoubleValue("latitude"));
		double dp = p2 - p1, dl = Math.toRadians(u.getDoubleValue("longitude") - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** a user as the app's User.readFrom reads it; is_following when the asking user is known */
	static JSONObject user(Store store, JSONObject u, String current) {
		String uid = u.getString("uid");
		JSONObject o = new JSONObject(true);
		o.put("uid", uid);
		o.put("nickname", u.getString("nickname"));
		o.put("gender", u.getString("gender"));
		o.put("icon", u.getString("icon"));
		o.put("intro", u.getString("intro"));
		o.put("flowers_count", u.getLongValue("flower_count"));
		o.put("fans_count", store.where("follows", "fid", uid).size());
		o.put("followings_count", store.where("follows", "uid", uid).size());
		o.put("song_count", store.where("songs", "uid", uid).size());
		o.put("album_count", store.where("albums", "uid", uid).size());
		if (current != null)
			o.put("is_following", follow(store, current, uid) == null ? "NO" : "YES");
		return o;
	}

	static JSONObject owner(Store store, Object uid) {
		JSONObject u = store.get("users", uid);
		return u == null ? null : user(store, u, null);
	}

	/** a song as the app's Music.readFrom reads it */
	static JSONObject song(Store store, JSONObject s, String current) {
		String id = s.getString("id");
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("title", s.getString("title"));
		o.put("artist", s.getString("artist"));
		o.put("original", s.getString("original_singer"));
		o.put("icon", s.getString("icon"));
		o.put("mp3URL", s.getString("src"));
		o.put("playNum", s.getLongValue("play_count"));
		o.put("voteNum", s.getLongValue("praise_count"));
		o.put("saleNum", s.getLongValue("sale_count"));
		o.put("price", s.getDoubleValue("price"));
		if (current != null)
			o.put("isFav", mark(store, "favorites", "song", id, current) == null ? "NO" : "YES");
		o.put("owner", owner(store, s.get("uid")));
		return o;
	}

	/** an album as the app's Album.readFrom reads it */
	static JSONObject album(Store store, JSONObject a) {
		String id = a.getString("id");
		int favs = 0;
		for (JSONObject f : store.list("favorites"))
			if (id.equals(f.getString("album_id")))
				favs++;
		JSONArray songs = a.getJSONArray("song_ids");
		JSONObject o = new JSONObject(true);
		o.put("albumId", id);
		o.put("title", a.getString("title"));
		o.put("icon", a.getString("icon"));
		o.put("artist", a.getString("artist"));
		o.put("musiccount", songs == null ? 0 : songs.size());
		o.put("voteNum", a.getLongValue("praise_count"));
		o.put("favoriteNum", favs);
		o.put("owner", owner(store, a.get("uid")));
		return o;
	}

	/** a wish as the app's Wish.readFrom reads it; surplusDay = whole days until its end */
	static JSONObject wish(Store store, JSONObject w) {
		long left = w.getLongValue("end_time") - System.currentTimeMillis() / 1000;
		JSONObject o = new JSONObject(true);
		o.put("wishId", w.getString("id"));
		o.put("title", w.getString("title"));
		o.put("intro", w.getString("intro"));
		o.put("icon", w.getString("icon"));
		o.put("categoryId", w.getString("category_id"));
		o.put("expectMoney", w.getDoubleValue("expect"));
		o.put("currentMoney", w.getDoubleValue("current"));
		o.put("surplusDay", String.valueOf(Math.max(left, 0) / 86400));
		o.put("sponsorCount", w.getString("sponsor_count"));
		o.put("giftNum", w.getString("gift_num"));
		o.put("status", w.getString("status"));
		o.put("owner", owner(store, w.get("uid")));
		return o;
	}
}
