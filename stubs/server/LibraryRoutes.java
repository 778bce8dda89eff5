// Part of the backend stand-in: the music library (留声机). A user's playlists, songs and albums (released or
// not), album details, songs, comments and votes, and the lists of favourite songs and albums.
// Collections: playlists {id, uid, title, song_ids [...], ctime}, favorites {uid, song_id | album_id, ctime}
// (the toggles that fill it live with the song routes), album_comments {album_id, uid, content, ctime},
// songs and albums carry released "NO" while unpublished (else published),
// albums {uid, title, icon, artist, genre, song_ids, praise_count, ctime}. Pages count from 0 here.
// The secure calls (old scheme) send uid in the body; a reply with another state is an error code.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class LibraryRoutes {

	public static void register(Router router, final Store store) {
		// the user's playlists, oldest first
		router.get("/user/(\\w+)/playlist", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_found");
			JSONArray out = new JSONArray();
			for (JSONObject p : store.where("playlists", "uid", r.g(1))) {
				JSONObject o = new JSONObject(true);
				o.put("playlistId", p.getString("id"));
				o.put("title", p.getString("title"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("playlist", out);
			return o;
		});

		router.post("/playlist/create", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_found");
			if (!r.has("title"))
				return Router.state("title_empty");
			JSONObject p = new JSONObject(true);
			p.put("uid", Long.valueOf(r.str("uid")));
			p.put("title", r.str("title").trim());
			p.put("song_ids", new JSONArray());
			p.put("ctime", now());
			store.add("playlists", p);
			JSONObject o = Router.ok();
			o.put("playlistId", p.getString("id"));
			return o;
		});

		router.put("/playlist/(\\w+)/rename", r -> {
			JSONObject p = store.get("playlists", r.g(1));
			String err = p == null ? "playlist_not_found" : own(p, r);
			if (err != null)
				return Router.state(err);
			if (!r.has("title"))
				return Router.state("title_empty");
			p.put("title", r.str("title").trim());
			return Router.ok();
		});

		router.post("/playlist/(\\w+)/delete", r -> {
			JSONObject p = store.get("playlists", r.g(1));
			String err = p == null ? "playlist_not_found" : own(p, r);
			if (err != null)
				return Router.state(err);
			store.remove("playlists", r.g(1));
			return Router.ok();
		});

		// action add | delete, songId a comma list; a song is in a playlist once
		router.put("/playlist/(\\w+)/manage", r -> {
			JSONObject p = store.get("playlists", r.g(1));
			String err = p == null ? "playlist_not_found" : own(p, r);
			if (err != null)
				return Router.state(err);
			String action = r.str("action");
			if (!"add".equals(action) && !"delete".equals(action))
				return Router.state("parameter_error");
			JSONArray ids = p.getJSONArray("song_ids");
			int size = ids.size();
			for (String id : (r.has("songId") ? r.str("songId") : "").split(",")) {
				id = id.trim();
				if (id.isEmpty())
					continue;
				if (store.get("songs", id) == null)
					return Router.state("song_not_found");
				int at = -1;
				for (int i = 0; i < ids.size(); i++)
					if (id.equals(ids.getString(i)))
						at = i;
				if ("add".equals(action) && at < 0)
					ids.add(Long.valueOf(id));
				else if ("delete".equals(action) && at >= 0)
					ids.remove(at);
			}
			if ("add".equals(action) && ids.size() == size)
				return Router.state("song_in_playlist");
			return Router.ok();
		});

		router.get("/playlist/(\\w+)/list", r -> {
			JSONObject p = store.get("playlists", r.g(1));
			if (p == null)
				return Router.state("playlist_not_found");
			List<JSONObject> songs = new ArrayList<JSONObject>();
			for (Object id : p.getJSONArray("song_ids")) {
				JSONObject s = store.get("songs", id);
				if (s != null)
					songs.add(s);
			}
			return songs(store, r, songs, p.getString("uid"));
		});

		// a user's songs, published (isreleased YES) or not (NO), the newest first
		router.get("/user/(\\w+)/songlist", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_found");
			List<JSONObject> songs = new ArrayList<JSONObject>();
			for (JSONObject s : store.where("songs", "uid", r.g(1)))
				if (!r.has("isreleased") || released(s) == HomeRoutes.yes(r.str("isreleased")))
					songs.add(s);
			songs.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			return songs(store, r, songs, r.str("currentUid"));
		});

		// a user's albums, published (released YES) or not (NO), the newest first
		router.get("/user/(\\w+)/album_list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_found");
			List<JSONObject> albums = new ArrayList<JSONObject>();
			for (JSONObject a : store.where("albums", "uid", r.g(1)))
				if (!r.has("released") || released(a) == HomeRoutes.yes(r.str("released")))
					albums.add(a);
			albums.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			return albums(store, r, albums);
		});

		router.get("/album/(\\w+)/info", r -> {
			JSONObject a = store.get("albums", r.g(1));
			if (a == null)
				return Router.state("album_not_found");
			JSONObject o = album(store, a);
			o.put("state", "OK");
			return o;
		});

		router.get("/album/(\\w+)/song_list", r -> {
			JSONObject a = store.get("albums", r.g(1));
			if (a == null)
				return Router.state("album_not_found");
			JSONArray out = new JSONArray();
			for (JSONObject s : albumSongs(store, a))
				out.add(song(store, s, r.str("currentUid")));
			JSONObject o = Router.ok();
			o.put("total", out.size());
			o.put("songs", out);
			return o;
		});

		// the newest comment first
		router.get("/album/(\\w+)/comment/list", r -> {
			if (store.get("albums", r.g(1)) == null)
				return Router.state("album_not_found");
			List<JSONObject> all = store.where("album_comments", "album_id", r.g(1));
			all.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			JSONArray out = new JSONArray();
			for (JSONObject c : page(r, all)) {
				JSONObject o = new JSONObject(true);
				o.put("commentId", c.getString("id"));
				o.put("content", c.getString("content"));
				o.put("createDate", date(c.getLongValue("ctime")));
				o.put("user", owner(store.get("users", c.get("uid"))));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("comments", out);
			return o;
		});

		router.post("/album/(\\w+)/comment", r -> {
			JSONObject a = store.get("albums", r.g(1));
			if (a == null)
				return Router.state("album_not_found");
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_found");
			if (!released(a))
				return Router.state("album_not_released");
			if (!r.has("content"))
				return Router.state("content_empty");
			JSONObject c = new JSONObject(true);
			c.put("album_id", Long.valueOf(r.g(1)));
			c.put("uid", Long.valueOf(r.str("uid")));
			c.put("content", r.str("content"));
			c.put("ctime", now());
			store.add("album_comments", c);
			return Router.ok();
		});

		// favourites, the newest first
		router.get("/user/(\\w+)/favorite_song_list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_found");
			List<JSONObject> songs = new ArrayList<JSONObject>();
			for (JSONObject f : favorites(store, r.g(1), "song_id")) {
				JSONObject s = store.get("songs", f.get("song_id"));
				if (s != null)
					songs.add(s);
			}
			return songs(store, r, songs, r.g(1));
		});

		router.get("/user/(\\w+)/favorite_album_list", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_found");
			List<JSONObject> albums = new ArrayList<JSONObject>();
			for (JSONObject f : favorites(store, r.g(1), "album_id")) {
				JSONObject a = store.get("albums", f.get("album_id"));
				if (a != null)
					albums.add(a);
			}
			return albums(store, r, albums);
		});
	}

	/** A record put into the store as it is (for data no route of the app makes); returns its id. */
	public static String add(String coll, String json) {
		synchronized (Backend.store) {
			return Backend.store.add(coll, JSON.parseObject(json)).getString(Backend.store.key(coll));
		}
	}

	/** A record of the store as JSON, null when there is none. */
	public static String get(String coll, String id) {
		synchronized (Backend.store) {
			JSONObject o = Backend.store.get(coll, id);
			return o == null ? null : o.toJSONString();
		}
	}

	/** The records of a collection whose field has the value, as a JSON array. */
	public static String where(String coll, String field, String value) {
		synchronized (Backend.store) {
			return JSON.toJSONString(Backend.store.where(coll, field, value));
		}
	}

	/** null when the request's uid owns the playlist, else the error state */
	static String own(JSONObject playlist, Router.Req r) {
		if (!r.has("uid"))
			return "user_not_found";
		return r.str("uid").equals(playlist.getString("uid")) ? null : "not_owner";
	}

	static boolean released(JSONObject songOrAlbum) {
		return !"NO".equalsIgnoreCase(songOrAlbum.getString("released"));
	}

	static List<JSONObject> favorites(Store store, String uid, String field) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : store.where("favorites", "uid", uid))
			if (f.get(field) != null)
				out.add(f);
		out.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
		return out;
	}

	static List<JSONObject> albumSongs(Store store, JSONObject album) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray ids = album.getJSONArray("song_ids");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject s = store.get("songs", ids.get(i));
			if (s != null)
				out.add(s);
		}
		return out;
	}

	/** page (from 0) of pageSize / pagesize (default 10) */
	static List<JSONObject> page(Router.Req r, List<JSONObject> all) {
		int size = Math.max(r.num("pageSize", r.num("pagesize", 10)), 0), from = Math.max(r.num("page", 0), 0) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(from + size, all.size()));
	}

	/** {"state":"OK","total":all,"songs":[one page]}, isFav for the viewer */
	static JSONObject songs(Store store, Router.Req r, List<JSONObject> all, String viewer) {
		JSONArray out = new JSONArray();
		for (JSONObject s : page(r, all))
			out.add(song(store, s, viewer));
		JSONObject o = Router.ok();
		o.put("total", all.size());
		o.put("songs", out);
		return o;
	}

	static JSONObject albums(Store store, Router.Req r, List<JSONObject> all) {
		JSONArray out = new JSONArray();
		for (JSONObject a : page(r, all))
			out.add(album(store, a));
		JSONObject o = Router.ok();
		o.put("total", all.size());
		o.put("albums", out);
		return o;
	}

	/** a song as model/Music reads it */
	static JSONObject song(Store store, JSONObject s, String viewer) {
		JSONObject u = store.get("users", s.get("uid"));
		JSONObject o = new JSONObject(true);
		o.put("id", s.getString("id"));
		o.put("title", s.getString("title"));
		o.put("icon", HomeRoutes.or(s.getString("icon"), u == null ? null : u.getString("icon")));
		String artist = HomeRoutes.or(s.getString("artist"), u == null ? null : u.getString("nickname"));
		o.put("artist", artist);
		o.put("original", HomeRoutes.or(s.getString("original_singer"), artist));
		o.put("songURL", s.getString("src"));
		o.put("genre", s.getString("genre"));
		o.put("playNum", s.getLongValue("play_count"));
		o.put("voteNum", s.getLongValue("praise_count"));
		o.put("saleNum", s.getLongValue("sale_count"));
		o.put("favoriteNum", count(store, "song_id", s.getString("id")));
		o.put("price", s.getDoubleValue("price"));
		o.put("isReleased", released(s) ? "YES" : "NO");
		o.put("releaseDate", date(s.getLongValue("ctime")));
		o.put("isFav", fav(store, viewer, "song_id", s.getString("id")) ? "YES" : "NO");
		o.put("owner", owner(u));
		return o;
	}

	/** an album as model/Album reads it */
	static JSONObject album(Store store, JSONObject a) {
		long plays = 0;
		List<JSONObject> songs = albumSongs(store, a);
		for (JSONObject s : songs)
			plays += s.getLongValue("play_count");
		JSONObject u = store.get("users", a.get("uid"));
		JSONObject o = new JSONObject(true);
		o.put("albumId", a.getString("id"));
		o.put("title", a.getString("title"));
		o.put("icon", a.getString("icon"));
		o.put("artist", HomeRoutes.or(a.getString("artist"), u == null ? null : u.getString("nickname")));
		o.put("genre", HomeRoutes.or(a.getString("genre"), ""));
		o.put("owner", owner(u));
		o.put("musiccount", songs.size());
		o.put("releaseDate", date(a.getLongValue("ctime")));
		o.put("createDate", date(a.getLongValue("ctime")));
		o.put("voteNum", a.getLongValue("praise_count"));
		o.put("favoriteNum", count(store, "album_id", a.getString("id")));
		o.put("playNum", plays);
		o.put("commentNum", store.where("album_comments", "album_id", a.getString("id")).size());
		o.put("isReleased", released(a) ? "YES" : "NO");
		return o;
	}

	static JSONObject owner(JSONObject u) {
		JSONObject o = new JSONObject(true);
		if (u != null) {
			o.put("uid", u.getString("uid"));
			o.put("nickname", u.getString("nickname"));
			o.put("icon", u.getString("icon"));
			o.put("gender", u.getString("gender"));
		}
		return o;
	}

	static int count(Store store, String field, String id) {
		return store.where("favorites", field, id).size();
	}

	static boolean fav(Store store, String uid, String field, String id) {
		if (uid == null)
			return false;
		for (JSONObject f : store.where("favorites", field, id))
			if (uid.equals(f.getString("uid")))
				return true;
		return false;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String date(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(seconds * 1000));
	}
}
