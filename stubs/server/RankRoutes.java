// Part of the backend stand-in: the rankings (top 10 strips and the full top lists of songs, albums and
// users) and the contests with their players. Song lists take a song type (all|original|cover) and a window
// begin_date..end_date (seconds) on the songs' ctime; the best sellers of a window count the window's sales.
// Collections as in HomeRoutes, plus follows {uid (the follower), fid} and users' address {province,
// city, area}.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RankRoutes {

	static final String[] MUSIC = { "sale_songs", "last_songs", "recommend_songs", "praise_songs", "hot_songs", "24h_songs",
			"praise_albums" };
	static final String[] USERS = { "star", "flower", "buy", "sale", "fan", "city", "last" };

	static Store store;

	public static void register(Router router, final Store store) {
		RankRoutes.store = store;

		// the top 10 of each song list of a type; the recommendations are a random draw
		router.get("/search/top10/music", r -> {
			JSONObject o = Router.ok();
			for (String list : MUSIC) {
				boolean albums = list.equals("praise_albums");
				List<JSONObject> all = albums ? albums(store, r.str("type"), r) : songs(store, list, r.str("type"), r, true);
				JSONArray items = new JSONArray();
				for (JSONObject x : all.subList(0, Math.min(10, all.size())))
					items.add(albums ? album(store, x) : HomeRoutes.song(store, x));
				o.put(list.equals("24h_songs") ? "h24_songs" : list, items);
			}
			return o;
		});

		router.get("/search/top99/(sale_songs|last_songs|praise_songs|hot_songs)",
				r -> HomeRoutes.top(r, "songs", songs(store, r.g(1), r.str("song_type"), r, false), s -> HomeRoutes.song(store, s)));

		router.get("/search/top99/praise_albums", r -> HomeRoutes.top(r, "albums", albums(store, r.str("song_type"), r), a -> album(store, a)));

		// the top 10 of each user list ({uid, icon, nickname}); the same city is the one of current_uid
		router.get("/search/top10/user", r -> {
			JSONObject o = Router.ok();
			for (String list : USERS) {
				List<JSONObject> all = users(store, list + "_users", r);
				JSONArray items = new JSONArray();
				for (JSONObject u : all == null ? new ArrayList<JSONObject>() : all.subList(0, Math.min(10, all.size()))) {
					JSONObject i = new JSONObject(true);
					i.put("uid", u.get("uid"));
					i.put("icon", u.getString("icon"));
					i.put("nickname", u.getString("nickname"));
					items.add(i);
				}
				o.put(list, items);
			}
			return o;
		});

		router.get("/search/top99/(star_users|flower_users|buy_users|sale_users|fan_users|last_users|city_users)", r -> {
			List<JSONObject> all = users(store, r.g(1), r);
			if (all == null)
				return Router.state(store.get("users", r.str("current_uid")) == null ? "user_not_exist" : "no_city");
			return HomeRoutes.top(r, "users", all, u -> HomeRoutes.user(u));
		});

		// contests, the newest first; is_school=YES|NO picks school contests or the others
		router.get("/activity/list", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject a : store.list("activities"))
				if (!r.has("is_school") || HomeRoutes.yes(r.str("is_school")) == HomeRoutes.yes(a.getString("is_school")))
					all.add(a);
			all.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			return HomeRoutes.top(r, "activities", all, a -> activity(a));
		});

		// the players of one schedule of a contest, the most voted first
		router.get("/activity/(\\w+)/schedule/(\\w+)/player/list", r -> {
			JSONObject a = store.get("activities", r.g(1));
			JSONObject sched = a == null ? null : schedule(a, r.g(2));
			if (sched == null)
				return Router.state(a == null ? "activity_not_exist" : "schedule_not_exist");
			List<JSONObject> players = new ArrayList<JSONObject>();
			JSONArray list = a.getJSONArray("players");
			for (int i = 0; list != null && i < list.size(); i++)
				if (r.g(2).equals(list.getJSONObject(i).getString("schedule_id")))
					players.add(list.getJSONObject(i));
			players.sort(HomeRoutes.desc("vote_count").thenComparing((x, y) -> Long.compare(HomeRoutes.plays(store, y), HomeRoutes.plays(store, x))));
			JSONObject o = HomeRoutes.top(r, "players", players, p -> HomeRoutes.player(store, p));
			JSONObject act = activity(a);
			act.put("schedule", state(sched));
			o.put("activity", act);
			return o;
		});
	}

	/** stores a record (JSON) in a collection and returns its id: the data a test makes for itself */
	public static String add(String coll, String json) {
		synchronized (store) {
			JSONObject o = store.add(coll, JSON.parseObject(json));
			return o.getString(store.key(coll));
		}
	}

	/** one song list: best sellers (counting the window's sales, as sale_count, when a window is given),
	 * newest, recommended, most praised, most played */
	static List<JSONObject> songs(Store store, String list, String type, Router.Req r, boolean random) {
		if (list.equals("sale_songs") && (r.has("begin_date") || r.has("end_date"))) {
			Map<String, Long> sold = new HashMap<String, Long>();
			for (JSONObject s : store.list("sales"))
				if (HomeRoutes.within(s, r))
					sold.merge(s.getString("song_id"), 1L, Long::sum);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject s : HomeRoutes.songs(store, type, null))
				if (sold.containsKey(s.getString("id"))) {
					JSONObject c = (JSONObject) s.clone();
					c.put("sale_count", sold.get(s.getString("id")));
					out.add(c);
				}
			out.sort(HomeRoutes.desc("sale_count").thenComparing(HomeRoutes.desc("ctime")));
			return out;
		}
		List<JSONObject> all = HomeRoutes.songs(store, type, r);
		if (list.equals("24h_songs") || list.equals("hot_songs"))
			return HomeRoutes.mostPlayed(all);
		if (list.equals("recommend_songs"))
			return HomeRoutes.recommended(all, random);
		all.sort(HomeRoutes.desc(list.equals("sale_songs") ? "sale_count" : list.equals("praise_songs") ? "praise_count" : "ctime")
				.thenComparing(HomeRoutes.desc("ctime")).thenComparing(HomeRoutes.desc("id")));
		return all;
	}

	/** albums made in the window that hold a song of the type, the most praised first */
	static List<JSONObject> albums(Store store, String type, Router.Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : store.list("albums")) {
			boolean typed = type == null || type.isEmpty() || type.equals("all");
			for (JSONObject s : tracks(store, a))
				typed |= type.equals(s.getString("type"));
			if (typed && HomeRoutes.within(a, r))
				out.add(a);
		}
		out.sort(HomeRoutes.desc("praise_count").thenComparing(HomeRoutes.desc("ctime")));
		return out;
	}

	static List<JSONObject> tracks(Store store, JSONObject album) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray ids = album.getJSONArray("song_ids");
		for (int i = 0; ids != null && i < ids.size(); i++)
			if (store.get("songs", ids.get(i)) != null)
				out.add(store.get("songs", ids.get(i)));
		return out;
	}

	static JSONObject album(Store store, JSONObject a) {
		JSONObject owner = store.get("users", a.get("uid"));
		JSONObject o = new JSONObject(true);
		o.put("id", a.get("id"));
		o.put("icon", a.getString("icon"));
		o.put("title", a.getString("title"));
		o.put("artist", HomeRoutes.or(a.getString("artist"), owner == null ? null : owner.getString("nickname")));
		long plays = 0, sales = 0;
		for (JSONObject s : tracks(store, a)) {
			plays += s.getLongValue("play_count");
			sales += s.getLongValue("sale_count");
		}
		o.put("play_count", plays);
		o.put("praise_count", a.getLongValue("praise_count"));
		o.put("sale_count", sales);
		return o;
	}

	/** one user list, the first place first; null for the same city when current_uid is unknown or has no city
	 * (the top 10 asks without one: then the list is empty) */
	static List<JSONObject> users(Store store, String list, Router.Req r) {
		List<JSONObject> all = store.list("users");
		final Map<String, Long> score = new HashMap<String, Long>();
		if (list.equals("star_users")) {
			// independent musicians: the owners of original songs, the most played first
			for (JSONObject s : store.where("songs", "type", "original"))
				score.merge(s.getString("uid"), s.getLongValue("play_count"), Long::sum);
			all.removeIf(u -> !score.containsKey(u.getString("uid")));
		} else if (list.equals("fan_users")) {
			for (JSONObject f : store.list("follows"))
				score.merge(f.getString("fid"), 1L, Long::sum);
		} else if (list.equals("city_users")) {
			JSONObject me = store.get("users", r.str("current_uid"));
			String city = city(me);
			if (city == null)
				return r.has("current_uid") ? null : new ArrayList<JSONObject>();
			all.removeIf(u -> u == me || !city.equals(city(u)));
		}
		String field = list.equals("last_users") ? "ctime" : list.equals("buy_users") ? "buy_count"
				: list.equals("sale_users") ? "sale_count" : "flower_count";
		for (JSONObject u : all)
			if (!list.equals("star_users") && !list.equals("fan_users"))
				score.put(u.getString("uid"), u.getLongValue(field));
		all.sort((a, b) -> Long.compare(score.getOrDefault(b.getString("uid"), 0L), score.getOrDefault(a.getString("uid"), 0L)));
		return all;
	}

	static String city(JSONObject user) {
		JSONObject address = user == null ? null : user.getJSONObject("address");
		String city = address == null ? null : address.getString("city");
		return city == null || city.isEmpty() ? null : city;
	}

	static JSONObject activity(JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.put("id", a.get("id"));
		o.put("title", a.getString("title"));
		o.put("url", a.getString("url"));
		o.put("banners", a.getString("banners"));
		JSONObject s = HomeRoutes.currentSchedule(a);
		o.put("schedule", s == null ? JSON.parseObject("{\"schedule_state\":\"schedule_unfound\"}") : state(s));
		return o;
	}

	/** {schedule_id, title, schedule_state: schedule_not_begin|schedule_ok|schedule_has_end} */
	static JSONObject state(JSONObject s) {
		long now = System.currentTimeMillis() / 1000;
		JSONObject o = new JSONObject(true);
		o.put("schedule_id", s.get("schedule_id"));
		o.put("title", s.getString("title"));
		o.put("schedule_state", now < s.getLongValue("start_time") ? "schedule_not_begin"
				: HomeRoutes.open(s) ? "schedule_ok" : "schedule_has_end");
		return o;
	}

	static JSONObject schedule(JSONObject a, String id) {
		JSONArray list = a.getJSONArray("schedules");
		for (int i = 0; list != null && i < list.size(); i++)
			if (id.equals(list.getJSONObject(i).getString("schedule_id")))
				return list.getJSONObject(i);
		return null;
	}
}
