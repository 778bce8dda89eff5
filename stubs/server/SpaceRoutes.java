// Part of the backend stand-in: a user's space (songs, albums and photo wall as the new space screens read
// them) and the lists of whom a user follows and who follows the user.
// Collections: songs {uid, ...}, albums {uid, ...}, photos {uid, src, square_src, ctime} and uploads
// {uid, type photo, src, time (ms)} as /upload stores them, follows {uid (the fan), fid (the one followed), group_id}.
// Space lists page from 1 (page, page_size), friend lists from 0 (page, pagesize).
// Also: a user's songs, the photo wall and the studio/wish galleries (the photos are the
// `uploads` records of type photo that /upload stores, see RegisterRoutes; only the owner deletes one), follow
// groups (groups {uid, title}; a follow {uid, fid, group_id} of SearchRoutes sits in one group, "0" none), the
// news of the followed users, and the older albums (galleries {uid, title}; a photo of the wall with a gallery_id is in one).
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

	public static void registerPhotosAndGroups(Router router, final Store store) {
		// a user's photos, the newest first; page from 1 of page_size (default 20)
		router.get("/user/(\\w+)/photo/list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			List<JSONObject> photos = photos(store, r.g(1));
			JSONArray out = new JSONArray();
			for (JSONObject p : HomeRoutes.page(r, photos)) {
				JSONObject o = new JSONObject(true);
				o.put("id", p.getString("id"));
				o.put("src", p.getString("src"));
				o.put("square_src", p.getString("src"));
				o.put("ctime", p.getLongValue("time") / 1000);
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", photos.size());
			o.put("photos", out);
			return o;
		});

		// the last photos of a user (id), page from 0 of pagesize (default 10), as model/Photo reads them
		router.get("/photo/last", r -> {
			if (store.get("users", r.str("id")) == null)
				return Router.state("user_not_exist");
			JSONArray out = new JSONArray();
			for (JSONObject p : LibraryRoutes.page(r, photos(store, r.str("id")))) {
				JSONObject o = new JSONObject(true);
				o.put("photoId", p.getString("id"));
				o.put("uid", p.getString("uid"));
				o.put("pic", p.getString("src"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("photos", out);
			return o;
		});

		// what the users uid follows (in groupId, "0" all) published: songs, albums, photos, the newest first;
		// page from 0 of pagesize (default 10)
		router.get("/friend/(\\w+)/following/news", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			String group = r.has("groupId") ? r.str("groupId") : "0";
			List<JSONObject> news = new ArrayList<JSONObject>();
			for (JSONObject f : store.where("follows", "uid", r.g(1))) {
				if (!"0".equals(group) && !group.equals(f.getString("group_id")))
					continue;
				JSONObject u = store.get("users", f.getString("fid"));
				if (u == null)
					continue;
				for (JSONObject x : store.where("songs", "uid", u.getString("uid")))
					news.add(news(u, "song", x.getString("title"), x.getString("icon"), x.getLongValue("ctime"), x.getIntValue("praise_count")));
				for (JSONObject x : store.where("albums", "uid", u.getString("uid")))
					news.add(news(u, "album", x.getString("title"), x.getString("icon"), x.getLongValue("ctime"), x.getIntValue("praise_count")));
				for (JSONObject x : photos(store, u.getString("uid")))
					news.add(news(u, "photo", "", x.getString("src"), x.getLongValue("time") / 1000, 0));
			}
			news.sort(HomeRoutes.desc("ctime"));
			JSONArray out = new JSONArray();
			for (JSONObject n : LibraryRoutes.page(r, news)) {
				n.put("date", LibraryRoutes.date(n.getLongValue("ctime")));
				n.remove("ctime");
				out.add(n);
			}
			JSONObject o = Router.ok();
			o.put("news", out);
			return o;
		});

		// a user's albums, each with its newest photo as the cover
		router.get("/gallery/list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : store.where("galleries", "uid", r.str("uid"))) {
				List<JSONObject> in = gallery(store, g);
				JSONObject o = new JSONObject(true);
				o.put("galleryId", g.getString("id"));
				o.put("title", g.getString("title"));
				o.put("icon", in.isEmpty() ? null : in.get(0).getString("src"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("galleries", out);
			return o;
		});

		// an album's photos, the newest first; page from 0 of pageSize
		router.get("/gallery/(\\w+)/photo_list", r -> {
			JSONObject g = store.get("galleries", r.g(1));
			if (g == null)
				return Router.state("gallery_not_exist");
			JSONArray out = new JSONArray();
			for (JSONObject p : LibraryRoutes.page(r, gallery(store, g)))
				out.add(photo(p));
			JSONObject o = Router.ok();
			o.put("photos", out);
			return o;
		});

		// the owner deletes one photo of the wall
		router.delete("/user/(\\w+)/photo/(\\w+)/delete", r -> delete(store, r.g(2), r.g(1), r.str("current_uid")));

		// the studio and wish galleries: the owner deletes one photo
		router.post("/photo/(\\w+)/delete", r -> delete(store, r.g(1), r.str("uid"), r.str("uid")));

		// the groups of a user, with the number of followed users in each
		router.get("/friend/group/list", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			JSONArray out = new JSONArray();
			for (JSONObject g : store.where("groups", "uid", r.str("uid"))) {
				JSONObject o = new JSONObject(true);
				o.put("groupId", g.getString("id"));
				o.put("groupTitle", g.getString("title"));
				o.put("friendNum", String.valueOf(store.where("follows", "group_id", g.getString("id")).size()));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("groups", out);
			return o;
		});

		router.post("/friend/group/create", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			if (!r.has("groupTitle"))
				return Router.state("group_title_empty");
			for (JSONObject g : store.where("groups", "uid", r.str("uid")))
				if (r.str("groupTitle").trim().equals(g.getString("title")))
					return Router.state("group_exist");
			JSONObject g = new JSONObject(true);
			g.put("uid", r.str("uid"));
			g.put("title", r.str("groupTitle").trim());
			store.add("groups", g);
			JSONObject o = Router.ok();
			o.put("groupId", g.getString("id"));
			return o;
		});

		router.put("/friend/group/(\\w+)/update", r -> {
			JSONObject g = group(store, r.g(1), r.str("uid"));
			if (g == null)
				return Router.state("group_not_exist");
			if (!r.has("groupTitle"))
				return Router.state("group_title_empty");
			g.put("title", r.str("groupTitle").trim());
			return Router.ok();
		});

		// a deleted group's follows stay, in no group
		router.post("/friend/group/(\\w+)/delete", r -> {
			JSONObject g = group(store, r.g(1), r.str("uid"));
			if (g == null)
				return Router.state("group_not_exist");
			for (JSONObject f : store.where("follows", "group_id", g.getString("id")))
				f.put("group_id", "0");
			store.remove("groups", g.getString("id"));
			return Router.ok();
		});

		// moves a followed user into the group
		router.put("/friend/group/(\\w+)/manage", r -> {
			JSONObject g = group(store, r.g(1), r.str("uid"));
			if (g == null)
				return Router.state("group_not_exist");
			JSONObject f = SearchRoutes.follow(store, r.str("uid"), r.str("friendId"));
			if (f == null)
				return Router.state("not_following");
			f.put("group_id", g.getString("id"));
			return Router.ok();
		});
	}

	static JSONObject news(JSONObject u, String type, String title, String icon, long ctime, int votes) {
		JSONObject n = new JSONObject(true);
		JSONObject user = new JSONObject(true);
		user.put("uid", u.getString("uid"));
		user.put("nickname", u.getString("nickname"));
		user.put("icon", u.getString("icon"));
		n.put("user", user);
		n.put("type", type);
		n.put("title", title);
		n.put("icon", icon);
		n.put("ctime", ctime);
		n.put("commentNum", 0);
		n.put("voteNum", votes);
		return n;
	}

	static List<JSONObject> photos(Store store, String uid) {
		List<JSONObject> photos = new ArrayList<JSONObject>();
		for (JSONObject p : store.where("uploads", "uid", uid))
			if ("photo".equals(p.getString("type")))
				photos.add(p);
		// the photos kept as such (ctime in seconds)
		for (JSONObject p : store.where("photos", "uid", uid)) {
			JSONObject c = (JSONObject) p.clone();
			c.put("time", p.getLongValue("ctime") * 1000);
			photos.add(c);
		}
		photos.sort(HomeRoutes.desc("time").thenComparing(HomeRoutes.desc("id")));
		return photos;
	}

	static List<JSONObject> gallery(Store store, JSONObject g) {
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (JSONObject p : photos(store, g.getString("uid")))
			if (g.getString("id").equals(p.getString("gallery_id")))
				in.add(p);
		return in;
	}

	/** a photo as model/Photo reads it */
	static JSONObject photo(JSONObject p) {
		JSONObject o = new JSONObject(true);
		o.put("photoId", p.getString("id"));
		o.put("uid", p.getString("uid"));
		o.put("pic", p.getString("src"));
		o.put("galleryId", p.getString("gallery_id"));
		return o;
	}

	static JSONObject delete(Store store, String id, String owner, String uid) {
		JSONObject p = store.get("uploads", id);
		if (p == null || !"photo".equals(p.getString("type")))
			return Router.state("photo_not_exist");
		if (uid == null || !uid.equals(owner) || !uid.equals(p.getString("uid")))
			return Router.state("permission_denied");
		store.remove("uploads", id);
		return Router.ok();
	}

	static JSONObject group(Store store, String id, String uid) {
		JSONObject g = store.get("groups", id);
		return g != null && g.getString("uid").equals(uid) ? g : null;
	}

	/** the titles of a user's groups as a JSON array, in the order made (for tests) */
	public static String groups(String uid) {
		List<JSONObject> all = Backend.store.where("groups", "uid", uid);
		all.sort(java.util.Comparator.comparingLong(g -> g.getLongValue("id")));
		JSONArray out = new JSONArray();
		for (JSONObject g : all)
			out.add(g.getString("title"));
		return out.toJSONString();
	}
}
