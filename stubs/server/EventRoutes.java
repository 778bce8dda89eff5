// Part of the backend stand-in: events and votes, lotteries. A vote spends the voter's free tickets (the
// users' free_tickets that the daily sign-in and the 免费N票 prizes fill) and adds to the player's vote_count. Collections:
// player_votes {uid, activity_id, schedule_id, player_id, count, time}; lotteries {id, title, per_day, banner
// {heightlight, normal}, prizes [{title, min, max, weight, type other|address|sms|url, url}]}; draws {id,
// uid, lottery_id, day, title, type, claim}; prizes {id, match_id, title, weight, url} for the older wheels
// (prize/prize, one draw a user and match); prize_draws {uid, match_id, prize_id}; the addresses are WalletRoutes';
// units {id, title, icon, address, tel, businessTime, route, products [{icon, title, website}]}, the contests' sponsors.
package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class EventRoutes {

	static final Random RANDOM = new Random();

	public static void register(Router router, final Store store) {
		// the free tickets of a user: {total_free_count, today_state (signed in today)}
		router.get("/activity/(\\w+)/schedule/(\\w+)/(\\w+)/state", r -> {
			JSONObject user = store.get("users", r.g(3));
			if (user == null)
				return Router.state("user_not_exist");
			if (!r.g(3).equals(r.str("current_uid")))
				return Router.state("permission_denied");
			JSONObject o = Router.ok();
			o.put("total_free_count", user.getIntValue("free_tickets"));
			o.put("today_state", SignInRoutes.signin(store, r.g(3), LocalDate.now(SignInRoutes.ZONE)) != null);
			return o;
		});

		// one player of a schedule with the work
		router.get("/activity/(\\w+)/schedule/(\\w+)/player/(\\w+)/info", r -> {
			JSONObject a = store.get("activities", r.g(1));
			JSONObject p = a == null ? null : player(a, r.g(2), r.g(3));
			JSONObject s = p == null ? null : RankRoutes.schedule(a, p.getString("schedule_id"));
			if (s == null)
				return Router.state("player_not_exist");
			JSONObject o = HomeRoutes.player(store, p);
			o.put("unit", JSON.parseObject("{}").fluentPut("title", p.getString("unit")));
			o.put("schedule", JSON.parseObject("{}").fluentPut("state", RankRoutes.state(s).getString("schedule_state")));
			JSONObject song = store.get("songs", p.get("work_id"));
			JSONObject w = o.getJSONObject("work");
			if (song != null) {
				w.put("icon", song.getString("icon"));
				w.put("original", song.getString("original_singer"));
				JSONObject studio = store.get("studios", song.get("studio_id"));
				w.put("recorder", JSON.parseObject("{}").fluentPut("title", studio == null ? "" : studio.getString("name")));
			}
			o.put("state", "OK");
			return o;
		});

		// a vote with free tickets: {vote_count} is the player's new count
		router.post("/activity/(\\w+)/schedule/(\\w+)/player/(\\w+)/vote/free", r -> {
			JSONObject a = store.get("activities", r.g(1));
			JSONObject p = a == null ? null : player(a, r.g(2), r.g(3));
			JSONObject s = p == null ? null : RankRoutes.schedule(a, p.getString("schedule_id"));
			JSONObject user = store.get("users", r.str("current_uid"));
			int n = r.num("vote_count", 0);
			if (s == null)
				return Router.state("player_not_exist");
			if (user == null)
				return Router.state("user_not_exist");
			if (!HomeRoutes.open(s))
				return Router.state("schedule_not_open");
			if (n < 1)
				return Router.state("parameter_error");
			if (user.getIntValue("free_tickets") < n)
				return Router.state("no_free_ticket");
			user.put("free_tickets", user.getIntValue("free_tickets") - n);
			p.put("vote_count", p.getLongValue("vote_count") + n);
			JSONObject v = new JSONObject(true);
			v.put("uid", user.get("uid"));
			v.put("activity_id", a.get("id"));
			v.put("schedule_id", s.get("schedule_id"));
			v.put("player_id", p.get("id"));
			v.put("count", n);
			v.put("time", System.currentTimeMillis() / 1000);
			store.add("player_votes", v);
			JSONObject o = new JSONObject(true);
			o.put("vote_count", p.getLongValue("vote_count"));
			return o;
		});

		// the day's sign-in from a contest's vote page (as /bin/sign_in/{uid}/sign, once a day): {total_free_count}
		router.post("/activity/(\\w+)/schedule/(\\w+)/(\\w+)/signin", r -> {
			JSONObject user = store.get("users", r.g(3));
			if (user == null)
				return Router.state("user_not_exist");
			if (!r.g(3).equals(r.str("current_uid")))
				return Router.state("permission_denied");
			LocalDate today = LocalDate.now(SignInRoutes.ZONE);
			if (SignInRoutes.signin(store, r.g(3), today) == null) {
				JSONObject yesterday = SignInRoutes.signin(store, r.g(3), today.minusDays(1));
				int streak = yesterday == null ? 1 : yesterday.getIntValue("streak") + 1;
				JSONObject s = new JSONObject(true);
				s.put("uid", r.g(3));
				s.put("day", today.toString());
				s.put("time", System.currentTimeMillis() / 1000);
				s.put("streak", streak);
				s.put("ticket_num", SignInRoutes.tickets(streak));
				store.add("signins", s);
				user.put("free_tickets", user.getIntValue("free_tickets") + SignInRoutes.tickets(streak));
			}
			return Router.ok().fluentPut("total_free_count", user.getIntValue("free_tickets"));
		});

		// the schedules of a contest as model/Schedules reads them; status prepare|progressing|finished
		router.get("/activity/(\\w+)/schedule/list", r -> {
			JSONObject a = store.get("activities", r.g(1));
			if (a == null)
				return Router.state("activity_not_exist");
			JSONArray out = new JSONArray();
			for (JSONObject s : schedules(a)) {
				JSONObject o = new JSONObject(true);
				o.put("id", s.get("schedule_id"));
				o.put("title", s.getString("title"));
				o.put("status", System.currentTimeMillis() / 1000 < s.getLongValue("start_time") ? "prepare" : HomeRoutes.open(s) ? "progressing" : "finished");
				o.put("beginDate", LibraryRoutes.date(s.getLongValue("start_time")).substring(0, 10));
				o.put("endDate", s.containsKey("end_time") ? LibraryRoutes.date(s.getLongValue("end_time")).substring(0, 10) : "");
				o.put("step", s.getString("step"));
				o.put("rule", s.getString("rule"));
				out.add(o);
			}
			return Router.ok().fluentPut("schedules", out);
		});

		// the rankings of a contest, one a schedule (its id) with its number of players; scheduleId 0: every schedule
		router.get("/activity/(\\w+)/top/list", r -> {
			JSONObject a = store.get("activities", r.g(1));
			if (a == null)
				return Router.state("activity_not_exist");
			JSONArray out = new JSONArray();
			for (JSONObject s : schedules(a)) {
				if (r.has("scheduleId") && !"0".equals(r.str("scheduleId")) && !r.str("scheduleId").equals(s.getString("schedule_id")))
					continue;
				int total = 0;
				for (Object p : a.getJSONArray("players"))
					if (s.getString("schedule_id").equals(((JSONObject) p).getString("schedule_id")))
						total++;
				JSONObject o = new JSONObject(true);
				o.put("id", s.get("schedule_id"));
				o.put("title", s.getString("title") + "排行榜");
				o.put("total", total);
				o.put("schedule", JSON.parseObject("{}").fluentPut("id", s.get("schedule_id")).fluentPut("title", s.getString("title")));
				out.add(o);
			}
			return Router.ok().fluentPut("tops", out);
		});

		// the players' works of a contest as model/Music reads them, the most voted player's first: page (from 0), pageSize
		router.get("/activity/(\\w+)/works/list", r -> {
			JSONObject a = store.get("activities", r.g(1));
			if (a == null)
				return Router.state("activity_not_exist");
			List<JSONObject> players = new ArrayList<JSONObject>();
			for (Object p : a.getJSONArray("players"))
				players.add((JSONObject) p);
			players.sort(HomeRoutes.desc("vote_count"));
			List<JSONObject> songs = new ArrayList<JSONObject>();
			for (JSONObject p : players) {
				JSONObject song = store.get("songs", p.get("work_id"));
				if (song != null && !songs.contains(song))
					songs.add(song);
			}
			JSONArray out = new JSONArray();
			for (JSONObject s : LibraryRoutes.page(r, songs))
				out.add(LibraryRoutes.song(store, s, null));
			return Router.ok().fluentPut("total", songs.size()).fluentPut("works", out);
		});

		// a sponsor (unit) of the contests with its products; old secure scheme in, the reply goes back in plain text
		router.post("/activity/qidi/unit/(\\w+)/info", r -> {
			JSONObject u = store.get("units", r.g(1));
			JSONObject o = u == null ? Router.state("unit_not_exist") : Router.ok();
			if (u != null) {
				o.put("unitId", u.get("id"));
				for (String f : new String[] { "title", "icon", "address", "tel", "businessTime", "route", "products" })
					o.put(f, u.get(f));
			}
			throw new Router.Status(200, Backend.JSON_TYPE, Backend.text(o).getBytes(StandardCharsets.UTF_8));
		});

		// the banner of a contest's player pages
		router.get("/ad/match", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : store.where("banners", "place", "match"))
				out.add(JSON.parseObject("{}").fluentPut("src", b.getString("src")).fluentPut("url", b.getString("link")));
			JSONObject o = Router.ok();
			o.put("banners", out);
			return o;
		});

		// the lotteries with their wheels and prizes (the weights stay here)
		router.get("/bin/lottery/list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject l : store.list("lotteries")) {
				JSONObject o = new JSONObject(true);
				o.put("id", l.get("id"));
				o.put("title", l.getString("title"));
				o.put("banner", l.get("banner"));
				JSONArray prizes = new JSONArray();
				for (Object x : l.getJSONArray("prizes")) {
					JSONObject p = (JSONObject) x;
					prizes.add(JSON.parseObject("{}").fluentPut("title", p.getString("title")).fluentPut("min", p.get("min")).fluentPut("max", p.get("max")));
				}
				o.put("prizes", prizes);
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("loteries", out);
			return o;
		});

		// one draw, at most per_day a user and day: {id, title, type, url}
		router.post("/bin/lottery/draw", r -> {
			JSONObject user = store.get("users", r.str("current_uid"));
			JSONObject l = store.get("lotteries", r.str("lottery_id"));
			if (user == null)
				return Router.state("user_not_exist");
			if (l == null)
				return Router.state("lottery_not_exist");
			String today = LocalDate.now(SignInRoutes.ZONE).toString();
			int drawn = 0;
			for (JSONObject d : store.where("draws", "uid", user.get("uid")))
				if (today.equals(d.getString("day")) && l.getString("id").equals(d.getString("lottery_id")))
					drawn++;
			if (drawn >= Math.max(1, l.getIntValue("per_day")))
				return Router.state("no_chance");
			JSONObject p = weighted(l.getJSONArray("prizes"));
			JSONObject d = new JSONObject(true);
			d.put("uid", user.get("uid"));
			d.put("lottery_id", l.get("id"));
			d.put("day", today);
			d.put("title", p.getString("title"));
			d.put("type", p.getString("type"));
			store.add("draws", d);
			tickets(user, p.getString("title"));
			JSONObject o = new JSONObject(true);
			o.put("id", d.get("id"));
			o.put("title", p.getString("title"));
			o.put("type", p.getString("type"));
			o.put("url", p.getString("url"));
			return o;
		});

		// a prize claimed by SMS: the draw gets the name and phone; the reply's body is the plain sentence the app shows
		router.put("/bin/lottery/send_sms", r -> {
			JSONObject d = store.get("draws", r.str("id"));
			if (d == null || !d.getString("uid").equals(r.str("current_uid")) || !"sms".equals(d.getString("type")))
				return Router.state("draw_not_exist");
			if (!r.has("name") || !r.has("phone"))
				return Router.state("parameter_error");
			d.put("claim", JSON.parseObject("{}").fluentPut("name", r.str("name")).fluentPut("phone", r.str("phone")));
			String sent = Crypto.aesEncrypt("领奖短信已发送至" + r.str("phone"), Crypto.newClients.get(r.uuid));
			throw new Router.Status(200, Backend.JSON_TYPE, Backend.text(Router.ok().fluentPut("body", sent)).getBytes(StandardCharsets.UTF_8));
		});

		// the older wheels: one draw a user and match; a miss has no prize_id
		router.post("/prize/prize", r -> {
			if (store.get("users", r.str("uid")) == null)
				return JSON.parseObject("{}").fluentPut("state", "error").fluentPut("msg", "请先登录");
			String match = r.str("match_id");
			for (JSONObject d : store.where("prize_draws", "uid", r.str("uid")))
				if (d.getString("match_id").equals(match))
					return JSON.parseObject("{}").fluentPut("state", "error").fluentPut("msg", "您已经抽过奖了");
			JSONArray pool = new JSONArray(new java.util.ArrayList<Object>(store.where("prizes", "match_id", match)));
			pool.add(JSON.parseObject("{}").fluentPut("weight", 1));
			JSONObject p = weighted(pool);
			JSONObject d = new JSONObject(true);
			d.put("uid", r.str("uid"));
			d.put("match_id", match);
			d.put("prize_id", p.get("id"));
			store.add("prize_draws", d);
			tickets(store.get("users", r.str("uid")), p.getString("title"));
			JSONObject body = new JSONObject(true);
			body.put("prize_id", p.get("id"));
			body.put("url", p.getString("url"));
			return JSON.parseObject("{}").fluentPut("state", "ok").fluentPut("msg", "").fluentPut("body", body);
		});
	}

	/** a player of a contest's schedule; schedule 0 (the whole contest, as the top list's scheduleId) finds him in any */
	static JSONObject player(JSONObject a, String schedule, String id) {
		JSONArray list = a.getJSONArray("players");
		for (int i = 0; list != null && i < list.size(); i++)
			if (id.equals(list.getJSONObject(i).getString("id")) && (schedule.equals(list.getJSONObject(i).getString("schedule_id")) || "0".equals(schedule)))
				return list.getJSONObject(i);
		return null;
	}

	static List<JSONObject> schedules(JSONObject a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray list = a.getJSONArray("schedules");
		for (int i = 0; list != null && i < list.size(); i++)
			out.add(list.getJSONObject(i));
		return out;
	}

	/** a prize of free tickets (免费N票) adds them to the user's free_tickets */
	static void tickets(JSONObject user, String title) {
		Matcher m = Pattern.compile("免费(\\d+)票").matcher(title == null ? "" : title);
		if (m.matches())
			user.put("free_tickets", user.getIntValue("free_tickets") + Integer.parseInt(m.group(1)));
	}

	/** one entry of a list, drawn by its weight */
	static JSONObject weighted(JSONArray list) {
		int total = 0;
		for (int i = 0; i < list.size(); i++)
			total += Math.max(0, list.getJSONObject(i).getIntValue("weight"));
		int x = RANDOM.nextInt(Math.max(1, total));
		for (int i = 0; i < list.size(); i++)
			if ((x -= Math.max(0, list.getJSONObject(i).getIntValue("weight"))) < 0)
				return list.getJSONObject(i);
		return list.getJSONObject(list.size() - 1);
	}

	/** records of a collection whose field has the value, as JSON (read by tests through the system class loader) */
	public static String records(String coll, String field, String value) {
		Store store = Backend.store();
		synchronized (store) {
			List<JSONObject> list = store.where(coll, field, value);
			return JSON.toJSONString(list);
		}
	}
}
