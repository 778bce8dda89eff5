// Part of the backend stand-in: the home page (header and footer banners, the broadcast lines, the
// top lists under /search/top99 and the current school contest's players).
// Collections: banners {place header|footer, type web|song|user|album|recorder|school|coach|wish|activity,
// target (id of the record shown) or link (web), src}, broadcasts {msg, ctime}, songs {uid, type
// original|cover, play_count, praise_count, sale_count, ctime}, sales {song_id, seller, buyer, price, ctime},
// users {nickname, icon, flower_count, buy_count, sale_count}, albums, studios {name, category
// recording|training}, activities {title, url, is_school, schedules [{schedule_id, title, start_time,
// end_time}], players [{id, uid, real_name, icon, schedule_id, work_id, vote_count}]}. Times in seconds.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HomeRoutes {

	static final Random RANDOM = new Random();

	public static void register(Router router, final Store store) {
		// banners of one place, the target encoded in the url the app's Banner.getBannersType reads
		router.get("/ad/app_(header|footer)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : store.where("banners", "place", r.g(1))) {
				String url = bannerUrl(store, b);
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

		// the newest broadcast lines first
		router.get("/bin/notification_center/broadcast", r -> {
			List<JSONObject> all = store.list("broadcasts");
			all.sort(desc("ctime").thenComparing(desc("id")));
			JSONArray msg = new JSONArray();
			for (JSONObject b : all.subList(0, Math.min(Math.max(r.num("limit", 20), 0), all.size())))
				msg.add(b.getString("msg"));
			JSONObject o = Router.ok();
			o.put("msg", msg);
			return o;
		});

		// the most played songs
		router.get("/search/top99/24h_songs", r -> top(r, "songs", mostPlayed(songs(store, r.str("song_type"), r)), s -> song(store, s)));

		// sellers, the one with the newest sale first
		router.get("/search/top99/last_sale_users", r -> {
			Map<String, Long> last = new LinkedHashMap<String, Long>();
			for (JSONObject s : store.list("sales")) {
				String seller = s.getString("seller");
				if (seller == null) {
					JSONObject song = store.get("songs", s.get("song_id"));
					seller = song == null ? null : song.getString("uid");
				}
				long t = s.getLongValue("ctime");
				if (seller != null && (!last.containsKey(seller) || last.get(seller) < t))
					last.put(seller, t);
			}
			return top(r, "users", newestFirst(store, last), u -> user(u));
		});

		// owners of original songs, the one with the newest original first
		router.get("/search/top99/last_original_users", r -> {
			Map<String, Long> last = new LinkedHashMap<String, Long>();
			for (JSONObject s : store.where("songs", "type", "original")) {
				String uid = s.getString("uid");
				long t = s.getLongValue("ctime");
				if (uid != null && (!last.containsKey(uid) || last.get(uid) < t))
					last.put(uid, t);
			}
			return top(r, "users", newestFirst(store, last), u -> user(u));
		});

		// a random draw when is_random is set, else the most praised songs
		router.get("/search/top99/recommend_songs", r -> top(r, "songs",
				recommended(songs(store, r.str("song_type"), r), yes(r.str("is_random"))), s -> song(store, s)));

		// the players of the current school contest's current schedule, the most voted first
		router.get("/activity/school/player/list", r -> {
			JSONObject act = null, sched = null;
			for (JSONObject a : store.list("activities")) {
				JSONObject s = yes(a.getString("is_school")) ? currentSchedule(a) : null;
				if (s != null && (act == null || later(s, sched))) {
					act = a;
					sched = s;
				}
			}
			JSONObject activity = new JSONObject(true);
			List<JSONObject> players = new ArrayList<JSONObject>();
			if (act != null) {
				activity.put("id", act.get("id"));
				activity.put("title", act.getString("title"));
				activity.put("url", act.getString("url"));
				activity.put("schedule_id", sched.get("schedule_id"));
				activity.put("schedule_title", sched.getString("title"));
				JSONArray list = act.getJSONArray("players");
				for (int i = 0; list != null && i < list.size(); i++) {
					JSONObject p = list.getJSONObject(i);
					if (sched.getString("schedule_id").equals(p.getString("schedule_id")))
						players.add(p);
				}
			}
			players.sort(desc("vote_count").thenComparing((a, b) -> Long.compare(plays(store, b), plays(store, a))));
			JSONArray out = new JSONArray();
			for (JSONObject p : page(r, players))
				out.add(player(store, p));
			JSONObject o = Router.ok();
			o.put("total", players.size());
			o.put("activity", activity);
			o.put("players", out);
			return o;
		});
	}

	interface Shape {
		JSONObject of(JSONObject record);
	}

	/** the songs of a type (original, cover; all when blank or "all") made between begin_date and end_date
	 * (seconds, each optional) */
	static List<JSONObject> songs(Store store, String type, Router.Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : store.list("songs"))
			if ((type == null || type.isEmpty() || type.equals("all") || type.equals(s.getString("type"))) && within(s, r))
				out.add(s);
		return out;
	}

	/** ctime within the request's begin_date..end_date (no request: any time) */
	static boolean within(JSONObject o, Router.Req r) {
		long t = o.getLongValue("ctime");
		return r == null || t >= r.num("begin_date", Integer.MIN_VALUE) && t <= r.num("end_date", Integer.MAX_VALUE);
	}

	static List<JSONObject> mostPlayed(List<JSONObject> songs) {
		songs.sort(desc("play_count").thenComparing(desc("ctime")));
		return songs;
	}

	static List<JSONObject> recommended(List<JSONObject> songs, boolean random) {
		if (random)
			Collections.shuffle(songs, RANDOM);
		else
			songs.sort(desc("praise_count").thenComparing(desc("ctime")));
		return songs;
	}

	/** {"state":"OK","total":all,"<key>":[one page of views]} */
	static JSONObject top(Router.Req r, String key, List<JSONObject> all, Shape shape) {
		JSONArray out = new JSONArray();
		for (JSONObject x : page(r, all))
			out.add(shape.of(x));
		JSONObject o = Router.ok();
		o.put("total", all.size());
		o.put(key, out);
		return o;
	}

	/** page (1-based, default 1) of page_size (default 20) */
	static List<JSONObject> page(Router.Req r, List<JSONObject> all) {
		int size = Math.max(r.num("page_size", 20), 0), from = (Math.max(r.num("page", 1), 1) - 1) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(from + size, all.size()));
	}

	static Comparator<JSONObject> desc(final String field) {
		return (a, b) -> Long.compare(b.getLongValue(field), a.getLongValue(field));
	}

	static boolean yes(String v) {
		return v != null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1"));
	}

	/** the users named in the map, the newest time first */
	static List<JSONObject> newestFirst(Store store, final Map<String, Long> times) {
		List<String> uids = new ArrayList<String>(times.keySet());
		uids.sort((a, b) -> Long.compare(times.get(b), times.get(a)));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String uid : uids) {
			JSONObject u = store.get("users", uid);
			if (u != null)
				out.add(u);
		}
		return out;
	}

	static JSONObject song(Store store, JSONObject s) {
		JSONObject owner = store.get("users", s.get("uid"));
		JSONObject o = new JSONObject(true);
		o.put("id", s.get("id"));
		o.put("icon", or(s.getString("icon"), owner == null ? null : owner.getString("icon")));
		o.put("title", s.getString("title"));
		String artist = or(s.getString("artist"), owner == null ? null : owner.getString("nickname"));
		o.put("artist", artist);
		o.put("original_singer", or(s.getString("original_singer"), artist));
		o.put("src", s.getString("src"));
		o.put("play_count", s.getLongValue("play_count"));
		o.put("praise_count", s.getLongValue("praise_count"));
		o.put("sale_count", s.getLongValue("sale_count"));
		return o;
	}

	static JSONObject user(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.put("id", u.get("uid"));
		o.put("icon", u.getString("icon"));
		o.put("nickname", u.getString("nickname"));
		o.put("flower_count", u.getLongValue("flower_count"));
		o.put("buy_count", u.getLongValue("buy_count"));
		o.put("sale_count", u.getLongValue("sale_count"));
		return o;
	}

	static JSONObject player(Store store, JSONObject p) {
		JSONObject u = store.get("users", p.get("uid"));
		JSONObject s = store.get("songs", p.get("work_id"));
		JSONObject o = new JSONObject(true);
		o.put("id", p.get("id"));
		o.put("uid", p.get("uid"));
		o.put("icon", or(p.getString("icon"), u == null ? null : u.getString("icon")));
		o.put("real_name", or(p.getString("real_name"), u == null ? null : u.getString("nickname")));
		o.put("vote_count", p.getLongValue("vote_count"));
		JSONObject w = new JSONObject(true);
		if (s != null) {
			w.put("id", s.get("id"));
			w.put("title", s.getString("title"));
			w.put("src", s.getString("src"));
			w.put("play_count", s.getLongValue("play_count"));
			w.put("sale_count", s.getLongValue("sale_count"));
		}
		o.put("work", w);
		return o;
	}

	static long plays(Store store, JSONObject player) {
		JSONObject s = store.get("songs", player.get("work_id"));
		return s == null ? 0 : s.getLongValue("play_count");
	}

	static String or(String a, String b) {
		return a != null && a.length() > 0 ? a : b;
	}

	/** an open schedule goes before a closed one, then the one that started last */
	static boolean later(JSONObject s, JSONObject than) {
		if (open(s) != open(than))
			return open(s);
		return s.getLongValue("start_time") > than.getLongValue("start_time");
	}

	static boolean open(JSONObject schedule) {
		long now = System.currentTimeMillis() / 1000;
		return schedule.getLongValue("start_time") <= now && (!schedule.containsKey("end_time") || now < schedule.getLongValue("end_time"));
	}

	/** the open schedule that started last, else the one that started last before now, else the first */
	static JSONObject currentSchedule(JSONObject activity) {
		JSONArray list = activity.getJSONArray("schedules");
		if (list == null || list.isEmpty())
			return null;
		long now = System.currentTimeMillis() / 1000;
		JSONObject open = null, started = null;
		for (int i = 0; i < list.size(); i++) {
			JSONObject s = list.getJSONObject(i);
			long start = s.getLongValue("start_time");
			if (open(s) && (open == null || start > open.getLongValue("start_time")))
				open = s;
			if (start <= now && (started == null || start > started.getLongValue("start_time")))
				started = s;
		}
		return open != null ? open : started != null ? started : list.getJSONObject(0);
	}

	/** "inner_contentType:<type>_id:<id>_title:<title>[_schedule:<id>_url:<url>]", or the link of a web banner */
	static String bannerUrl(Store store, JSONObject b) {
		String type = b.getString("type");
		if (type == null || "web".equals(type))
			return b.getString("link");
		String coll = type.equals("song") ? "songs" : type.equals("user") ? "users" : type.equals("album") ? "albums"
				: type.equals("recorder") || type.equals("school") || type.equals("coach") ? "studios"
				: type.equals("wish") ? "wishes" : type.equals("activity") ? "activities" : null;
		JSONObject t = coll == null ? null : store.get(coll, b.get("target"));
		if (t == null)
			return null;
		String title = or(b.getString("title"), or(t.getString("title"), or(t.getString("name"), t.getString("nickname"))));
		String url = "inner_contentType:" + type + "_id:" + b.getString("target") + "_title:" + (title == null ? "" : title);
		if (type.equals("activity")) {
			JSONObject s = currentSchedule(t);
			url += "_schedule:" + (s == null ? "0" : s.getString("schedule_id")) + "_url:" + or(t.getString("url"), "");
		}
		return url;
	}
}
