// Part of the backend stand-in: playing music, the now-playing screen and the song detail (song info, play
// count, comments, buyers, favourite, the player's ad; votes, playlists and follows have their routes in
// SearchRoutes and LibraryRoutes).
// Collections: songs {uid, title, artist, original_singer, src, icon, type, price, style, lyricist, composer,
// studio_id, play_count, praise_count, sale_count}, song_comments {song_id, uid, body, reply_to, ctime},
// favorites {uid, song_id or album_id}, sales {song_id, buyer, price, ctime}, banners {place player, link, src}.
// Times in seconds.
package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PlayerRoutes {

	static Store store;

	public static void register(Router router, final Store store) {
		PlayerRoutes.store = store;

		// the new API's song (NewMusicModel), with the old API's names (Music.readFrom) beside them
		router.get("/song/(\\d+)/info", r -> {
			JSONObject s = store.get("songs", r.g(1));
			if (s == null)
				throw new Router.Status(404, Backend.JSON_TYPE, "{\"state\":\"song_not_exist\"}".getBytes("UTF-8"));
			JSONObject o = Router.ok();
			o.putAll(HomeRoutes.song(store, s));
			o.put("price", s.getIntValue("price"));
			for (String k : new String[] { "type", "style", "lyricist", "composer" })
				o.put(k, text(s, k));
			o.put("genre", text(s, "style"));
			o.put("comment_count", store.where("song_comments", "song_id", s.get("id")).size());
			JSONObject owner = store.get("users", s.get("uid")), w = new JSONObject(true);
			if (owner != null) {
				w.put("id", owner.get("uid"));
				w.put("uid", owner.get("uid"));
				w.put("nickname", owner.getString("nickname"));
				w.put("icon", owner.getString("icon"));
				w.put("gender", owner.getString("gender"));
			}
			o.put("owner", w);
			JSONObject studio = store.get("studios", s.get("studio_id")), rec = new JSONObject(true);
			rec.put("recorderId", studio == null ? "" : studio.getString("id"));
			rec.put("title", studio == null ? "" : studio.getString("name"));
			o.put("recorder", rec);
			o.put("songURL", o.getString("src"));
			o.put("original", o.getString("original_singer"));
			o.put("playNum", o.get("play_count"));
			o.put("voteNum", o.get("praise_count"));
			o.put("commentNum", o.get("comment_count"));
			o.put("saleNum", o.get("sale_count"));
			o.put("favoriteNum", LibraryRoutes.count(store, "song_id", s.getString("id")));
			return o;
		});

		// one more play of the song (old secure scheme: uid, timestamp)
		router.put("/song/(\\d+)/play", r -> {
			JSONObject s = store.get("songs", r.g(1));
			if (s == null)
				return Router.state("song_not_exist");
			s.put("play_count", s.getLongValue("play_count") + 1);
			JSONObject o = Router.ok();
			o.put("play_count", s.getLongValue("play_count"));
			return o;
		});

		// the newest comments first: page, page_size (the old API: page from 0, pageSize); the old API's names
		// (MusicComment) beside the new ones
		router.get("/song/(\\d+)/comment/list", r -> {
			List<JSONObject> all = store.where("song_comments", "song_id", r.g(1));
			all.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			JSONArray out = new JSONArray();
			for (JSONObject c : r.params.containsKey("pageSize") ? LibraryRoutes.page(r, all) : HomeRoutes.page(r, all)) {
				JSONObject u = store.get("users", c.get("uid")), o = new JSONObject(true), by = new JSONObject(true);
				o.put("id", c.get("id"));
				o.put("body", c.getString("body"));
				o.put("comment_date", c.getLongValue("ctime"));
				by.put("id", c.get("uid"));
				by.put("icon", u == null ? null : u.getString("icon"));
				by.put("nickname", u == null ? null : u.getString("nickname"));
				o.put("commentator", by);
				o.put("commentId", c.get("id"));
				o.put("content", c.getString("body"));
				o.put("createDate", LibraryRoutes.date(c.getLongValue("ctime")));
				o.put("user", LibraryRoutes.owner(u));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("comments", out);
			return o;
		});

		// a comment (comment id 0) or a reply to one of the song's comments (new secure scheme: current_uid, body)
		router.post("/song/(\\d+)/comment/(\\d+)/create", r -> {
			if (store.get("songs", r.g(1)) == null)
				return Router.state("song_not_exist");
			if (store.get("users", r.str("current_uid")) == null)
				return Router.state("user_not_exist");
			if (!r.has("body"))
				return Router.state("content_empty");
			JSONObject to = store.get("song_comments", r.g(2));
			if (!"0".equals(r.g(2)) && (to == null || !r.g(1).equals(to.getString("song_id"))))
				return Router.state("comment_not_exist");
			JSONObject c = new JSONObject(true);
			c.put("song_id", id(r.g(1)));
			c.put("uid", id(r.str("current_uid")));
			c.put("body", r.str("body"));
			c.put("reply_to", to == null ? 0 : to.get("id"));
			c.put("ctime", System.currentTimeMillis() / 1000);
			store.add("song_comments", c);
			JSONObject o = Router.ok();
			o.put("id", c.get("id"));
			return o;
		});

		// the song's buyers, the newest sale first: page, page_size
		router.get("/song/(\\d+)/sale/list", r -> {
			List<JSONObject> all = store.where("sales", "song_id", r.g(1));
			all.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			JSONArray out = new JSONArray();
			for (JSONObject s : HomeRoutes.page(r, all)) {
				JSONObject u = store.get("users", s.get("buyer")), o = new JSONObject(true), c = new JSONObject(true);
				c.put("id", s.get("buyer"));
				c.put("icon", u == null ? null : u.getString("icon"));
				c.put("nickname", u == null ? null : u.getString("nickname"));
				o.put("customer", c);
				o.put("ctime", s.getLongValue("ctime"));
				o.put("price", s.get("price"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("sales", out);
			return o;
		});

		// favourite the song, or take it off the favourites when it is there (old secure scheme: uid, timestamp)
		router.put("/song/(\\d+)/favorite/update", r -> {
			JSONObject s = store.get("songs", r.g(1));
			if (s == null)
				return Router.state("song_not_exist");
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			JSONObject fav = favorite(r.str("uid"), r.g(1)), o = Router.ok();
			if (fav != null)
				store.remove("favorites", fav.get("id"));
			else {
				fav = new JSONObject(true);
				fav.put("uid", id(r.str("uid")));
				fav.put("song_id", s.get("id"));
				store.add("favorites", fav);
			}
			o.put("isFav", store.get("favorites", fav.get("id")) == null ? "NO" : "YES");
			return o;
		});

		// the player's ad
		router.get("/ad/app_player", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : store.where("banners", "place", "player")) {
				String url = HomeRoutes.bannerUrl(store, b);
				if (url == null)
					continue;
				JSONObject o = new JSONObject(true);
				o.put("url", url);
				o.put("src", b.getString("src"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("banners", out);
			return o;
		});
	}

	static JSONObject favorite(String uid, String songId) {
		for (JSONObject f : store.where("favorites", "song_id", songId))
			if (uid.equals(f.getString("uid")))
				return f;
		return null;
	}

	/** a numeric id as a number, as the seed keeps them */
	static Object id(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return v;
		}
	}

	static String text(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}

	/** for tests: the record of a collection as JSON text, or null */
	public static String record(String coll, String id) {
		synchronized (store) {
			JSONObject o = store.get(coll, id);
			return o == null ? null : JSON.toJSONString(o);
		}
	}

	/** for tests: the records of a collection whose field has the value, as a JSON array */
	public static String records(String coll, String field, String value) {
		synchronized (store) {
			return JSON.toJSONString(store.where(coll, field, value));
		}
	}
}
