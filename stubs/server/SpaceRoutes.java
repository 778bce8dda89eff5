// Part of the backend stand-in: a user's space (songs, albums and photo wall as the new space screens read
// them) and the lists of whom a user follows and who follows the user.
// Collections: songs {uid, ...}, albums {uid, ...}, photos {uid, src, square_src, ctime} and uploads
// {uid, type photo, src, time (ms)} as /upload stores them, follows {uid (the fan), fid (the one followed), group_id}.
// Space lists page from 1 (page, page_size), friend lists from 0 (page, pagesize).
package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SpaceRoutes {

	public static void register(Router router, final Store store) {

		// a user's songs, the newest first, as MyMusicEntity reads them
		router.get("/user/(\\w+)/song/list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			List<JSONObject> all = store.where("songs", "uid", r.g(1));
			all.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			JSONArray out = new JSONArray();
			for (JSONObject s : page(r, all)) {
				JSONObject o = HomeRoutes.song(store, s);
				o.put("artist", HomeRoutes.or(s.getString("artist"), store.get("users", r.g(1)).getString("nickname")));
				o.put("original_singer", s.getString("original_singer"));
				o.put("src", s.getString("src"));
				o.put("comment_count", store.where("song_comments", "song_id", s.getString("id")).size());
				o.put("praise_count", s.getLongValue("praise_count"));
				o.put("sale_count", s.getLongValue("sale_count"));
				o.put("iplay_countcon", s.getLongValue("play_count"));
				out.add(o);
			}
			return list("songs", all.size(), out);
		});

		// a user's albums, the newest first
		router.get("/user/(\\w+)/album/list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			List<JSONObject> all = store.where("albums", "uid", r.g(1));
			all.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			JSONArray out = new JSONArray();
			for (JSONObject a : page(r, all)) {
				JSONObject o = new JSONObject(true);
				o.put("id", a.getString("id"));
				o.put("title", a.getString("title"));
				o.put("icon", a.getString("icon"));
				out.add(o);
			}
			return list("albums", all.size(), out);
		});

		// whom the user follows (groupId 0 = every group)
		router.get("/friend/(\\w+)/following/list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject f : store.where("follows", "uid", r.g(1)))
				if (!r.has("groupId") || "0".equals(r.str("groupId")) || r.str("groupId").equals(f.getString("group_id")))
					all.add(store.get("users", f.getString("fid")));
			return friends(store, r, "followings", all);
		});

		// who follows the user
		router.get("/friend/(\\w+)/fans/list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject f : store.where("follows", "fid", r.g(1)))
				all.add(store.get("users", f.getString("uid")));
			return friends(store, r, "fans", all);
		});
	}

	static JSONObject friends(Store store, Router.Req r, String name, List<JSONObject> users) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject u : users)
			if (u != null)
				all.add(u);
		int size = Math.max(r.num("pagesize", 20), 0), from = Math.max(r.num("page", 0), 0) * size;
		JSONArray out = new JSONArray();
		for (JSONObject u : from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(from + size, all.size())))
			out.add(AccountRoutes.info(store, u));
		return list(name, all.size(), out);
	}

	/** page from 1 */
	static List<JSONObject> page(Router.Req r, List<JSONObject> all) {
		int size = Math.max(r.num("page_size", 10), 0), from = (Math.max(r.num("page", 1), 1) - 1) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(from + size, all.size()));
	}

	static JSONObject list(String name, int total, JSONArray items) {
		JSONObject o = Router.ok();
		o.put("total", total);
		o.put(name, items);
		return o;
	}
}
