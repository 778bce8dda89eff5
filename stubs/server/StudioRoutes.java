// Part of the backend stand-in: studios (recording rooms, training schools, vocal coaches): the list and search,
// the detail with photos, works, comments, tutors and students, the price of recording a song, the map card and
// Baidu's static map image it leads to, comments, and booking a recording paid from the balance.
// Collections: studios {name, category recording|training|coach, icon, intro, city, province_code, city_code,
// area_code, address, tel, hours, subway, star, price (yuan a song), market_price, photos [{photoId, pic, icon}],
// tutors [uids], students [uids], lng, lat, ctime}, studio_comments {studio_id, uid, star, content, song_ids,
// ctime}, songs {studio_id}, users {balance, pay_password}, orders {uid, channel, type, goods_id, price, name,
// paid, ctime}. Times in seconds.
// Also: studio partner applications, the vocal coaches and their works, and bookings.
// Collections: studios {name, category recording|training|coach, icon, intro, address, service (a coach's
// training mode), uid (a coach's own account: its songs and albums are the coach's works), ctime},
// studio_applies {title, studioType, phone, uid, ctime}, studio_orders {studio_id, studioType, userName,
// phone, content, uid, ctime}. Times in seconds.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;

public class StudioRoutes {

	public static void register(Router router, final Store store) {

		// the list (studioType recorder|school|coach, page from 0, pagesize) and its search: keyword in the
		// name, intro or address, order default|star|commentNum, region codes (0 or absent: any)
		router.get("/studio2/search", r -> {
			String type = r.str("studioType"), kw = r.str("keyword"), order = r.str("order");
			String cat = "recorder".equals(type) ? "recording" : "school".equals(type) ? "training" : type;
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : store.where("studios", "category", cat)) {
				if (kw != null && !kw.isEmpty() && !(s.getString("name") + s.getString("intro") + s.getString("address")).contains(kw))
					continue;
				if (!inRegion(r, s, "province") || !inRegion(r, s, "city") || !inRegion(r, s, "area"))
					continue;
				all.add(s);
			}
			if ("star".equals(order))
				all.sort((a, b) -> Double.compare(b.getDoubleValue("star"), a.getDoubleValue("star")));
			else if ("commentNum".equals(order))
				all.sort((a, b) -> comments(store, b).size() - comments(store, a).size());
			else
				all.sort(HomeRoutes.desc("ctime"));
			int size = Math.max(r.num("pagesize", 20), 1), from = Math.max(r.num("page", 0), 0) * size;
			JSONArray out = new JSONArray();
			for (int i = from; i < Math.min(from + size, all.size()); i++)
				out.add(brief(all.get(i)));
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("studios", out);
			return o;
		});

		// the detail: photos, works (songs recorded there), the last comments, tutors and students
		router.get("/studio/(\\d+)/info", r -> {
			JSONObject s = store.get("studios", r.g(1));
			if (s == null)
				return Router.state("studio_not_exist");
			JSONObject o = Router.ok();
			o.putAll(brief(s));
			o.put("subway", s.getString("subway"));
			o.put("fenrazo_price", s.getString("price"));
			o.put("market_price", s.getString("market_price"));
			o.put("photos", s.getJSONArray("photos") == null ? new JSONArray() : s.getJSONArray("photos"));
			JSONArray works = new JSONArray();
			for (JSONObject song : store.where("songs", "studio_id", s.get("id"))) {
				JSONObject w = HomeRoutes.song(store, song), x = new JSONObject(true);
				x.put("id", w.get("id"));
				x.put("title", w.get("title"));
				x.put("photo", w.get("icon"));
				x.put("name", w.get("artist"));
				x.put("original", w.get("original_singer"));
				works.add(x);
			}
			o.put("works", works);
			List<JSONObject> cs = comments(store, s);
			JSONArray last = new JSONArray();
			for (int i = 0; i < Math.min(3, cs.size()); i++)
				last.add(comment(store, cs.get(i)));
			o.put("comments", last);
			JSONArray tutor = new JSONArray(), student = new JSONArray();
			for (Object uid : list(s, "tutors")) {
				JSONObject u = store.get("users", uid);
				if (u == null)
					continue;
				JSONObject t = new JSONObject(true);
				t.put("id", u.get("uid"));
				t.put("photo", u.getString("icon"));
				t.put("nickname", u.getString("nickname"));
				t.put("intro", u.getString("intro"));
				tutor.add(t);
			}
			for (Object uid : list(s, "students")) {
				JSONObject u = store.get("users", uid);
				if (u != null)
					student.add(user(u));
			}
			o.put("tutor", tutor);
			o.put("student", student);
			return o;
		});

		// the comments, the newest first (page from 0, pagesize)
		router.get("/studio/(\\d+)/comment/list", r -> {
			JSONObject s = store.get("studios", r.g(1));
			if (s == null)
				return Router.state("studio_not_exist");
			List<JSONObject> cs = comments(store, s);
			int size = Math.max(r.num("pagesize", 20), 1), from = Math.max(r.num("page", 0), 0) * size;
			JSONArray out = new JSONArray();
			for (int i = from; i < Math.min(from + size, cs.size()); i++)
				out.add(comment(store, cs.get(i)));
			JSONObject o = Router.ok();
			o.put("total", cs.size());
			o.put("comments", out);
			return o;
		});

		// the user's songs recorded at the studio that no comment of theirs names yet
		router.get("/studio/(\\d+)/unmusic", r -> {
			JSONObject s = store.get("studios", r.g(1));
			if (s == null)
				return Router.state("studio_not_exist");
			String uid = r.str("uid");
			List<String> named = new ArrayList<String>();
			for (JSONObject c : comments(store, s))
				if (String.valueOf(c.get("uid")).equals(uid) && c.getString("song_ids") != null)
					named.addAll(Arrays.asList(c.getString("song_ids").split(",")));
			JSONArray out = new JSONArray();
			for (JSONObject song : store.where("songs", "studio_id", s.get("id")))
				if (String.valueOf(song.get("uid")).equals(uid) && !named.contains(song.getString("id"))) {
					JSONObject m = HomeRoutes.song(store, song);
					m.put("musicId", song.getString("id"));
					out.add(m);
				}
			JSONObject o = Router.ok();
			o.put("total", out.size());
			o.put("list", out);
			return o;
		});

		// a comment with its star rating (old secure scheme: id, uid, star, content, category, songId for a
		// recording room); the studio's star becomes the mean of its comments
		router.post("/studio/(\\d+)/comment", r -> {
			JSONObject s = store.get("studios", r.g(1)), u = store.get("users", r.str("uid"));
			if (s == null)
				return Router.state("studio_not_exist");
			if (u == null)
				return Router.state("user_not_exist");
			String content = r.str("content");
			if (content == null || content.trim().isEmpty())
				return Router.state("parameter_error");
			JSONObject c = new JSONObject(true);
			c.put("studio_id", s.get("id"));
			c.put("uid", u.get("uid"));
			c.put("star", Math.max(0, Math.min(5, Double.parseDouble(r.has("star") ? r.str("star") : "0"))));
			c.put("content", content);
			c.put("song_ids", r.str("songId"));
			c.put("ctime", System.currentTimeMillis() / 1000);
			store.add("studio_comments", c);
			double sum = 0;
			List<JSONObject> cs = comments(store, s);
			for (JSONObject x : cs)
				sum += x.getDoubleValue("star");
			s.put("star", Math.round(sum / cs.size() * 10) / 10.0);
			return Router.ok();
		});

		// the map card: a link to Baidu's static map of the studio's point, which carries it as [lng,lat]
		router.get("/studio/map", r -> {
			JSONObject s = store.get("studios", r.str("studioId"));
			if (s == null || s.get("lng") == null || s.get("lat") == null)
				return Router.state("studio_not_exist");
			String point = "%5B" + s.get("lng") + "," + s.get("lat") + "%5D";
			JSONObject o = Router.ok();
			o.put("url", "http://api.map.baidu.com/staticimage?center=" + point + "&markers=" + point);
			return o;
		});

		// Baidu's static map image (width, height, center, markers). Drawing a map is a map renderer's work:
		// this stand-in answers a plain generated PNG of the asked size (Baidu's 400x300 when none), a grid
		// with the marker in its middle
		router.get("/staticimage", r -> {
			if (!r.has("center"))
				throw new Router.Status(400);
			// Only the presence of center is checked. Its value, the markers and any zoom are
			// never read, so every point gives the same picture. Baidu, unlike this stub, draws
			// the map around the asked center.
			int w = r.num("width", 0) > 0 ? Math.min(r.num("width", 0), 1024) : 400;
			int h = r.num("height", 0) > 0 ? Math.min(r.num("height", 0), 1024) : 300;
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xf2efe9));
			g.fillRect(0, 0, w, h);
			g.setColor(new Color(0xd6d2ca));
			for (int i = 0; i < Math.max(w, h); i += 40) {
				g.drawLine(i, 0, i, h);
				g.drawLine(0, i, w, i);
			}
			g.setColor(Color.RED);
			g.fillOval(w / 2 - 8, h / 2 - 16, 16, 16);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			throw new Router.Status(200, "image/png", out.toByteArray());
		});

		// the price of recording one song (the new API, plain)
		router.get("/unit/(\\d+)/recorder_price", r -> {
			JSONObject s = store.get("studios", r.g(1));
			if (s == null)
				return Router.state("studio_not_exist");
			JSONObject o = Router.ok();
			o.put("market_price", s.getString("market_price"));
			o.put("display_price", s.getString("price"));
			return o;
		});

		// booking a recording paid from the balance (old secure scheme: uid, name, price, pwd, timestamp);
		// the order id comes back as orderId
		router.post("/studio2/(\\d+)/pay", r -> {
			JSONObject s = store.get("studios", r.g(1)), u = store.get("users", r.str("uid"));
			if (s == null)
				return Router.state("studio_not_exist");
			if (u == null)
				return Router.state("user_not_exist");
			String code = u.containsKey("pay_password") ? u.getString("pay_password") : u.getString("password");
			if (code == null || !code.equals(r.str("pwd")))
				return Router.state("pay_code_error");
			double price = s.getDoubleValue("price"), balance = u.getDoubleValue("balance");
			if (balance < price)
				return Router.state("balance_not_enough");
			u.put("balance", balance - price);
			JSONObject order = new JSONObject(true);
			order.put("uid", u.get("uid"));
			order.put("channel", "balance");
			order.put("type", "recording");
			order.put("goods_id", s.get("id"));
			order.put("price", price);
			order.put("name", s.getString("name"));
			order.put("paid", "YES");
			order.put("ctime", System.currentTimeMillis() / 1000);
			store.add("orders", order);
			JSONObject o = Router.ok();
			o.put("orderId", order.getString("id"));
			return o;
		});
	}

	static boolean inRegion(Router.Req r, JSONObject s, String level) {
		String v = r.str(level);
		return v == null || v.isEmpty() || v.equals("0") || v.equals(s.getString(level + "_code"));
	}

	static List<Object> list(JSONObject s, String key) {
		JSONArray a = s.getJSONArray(key);
		return a == null ? new ArrayList<Object>() : a;
	}

	static List<JSONObject> comments(Store store, JSONObject s) {
		List<JSONObject> cs = store.where("studio_comments", "studio_id", s.get("id"));
		cs.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
		return cs;
	}

	static JSONObject brief(JSONObject s) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "id", "name", "icon", "intro", "address", "hours", "tel", "star", "service" })
			o.put(k, s.get(k));
		return o;
	}

	static JSONObject user(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.put("uid", u.get("uid"));
		o.put("nickname", u.getString("nickname"));
		o.put("gender", u.getString("gender"));
		o.put("icon", u.getString("icon"));
		o.put("intro", u.getString("intro"));
		return o;
	}

	static JSONObject comment(Store store, JSONObject c) {
		JSONObject o = new JSONObject(true), u = store.get("users", c.get("uid"));
		o.put("user", u == null ? new JSONObject() : user(u));
		o.put("star", c.getDoubleValue("star"));
		o.put("content", c.getString("content"));
		o.put("ctime", WishRoutes.date(c.getLongValue("ctime") * 1000));
		return o;
	}

	public static void registerAppliesCoachesAndBookings(Router router, final Store store) {
		// a partner's application, from the join screens (old and new secure schemes)
		router.post("/studio2/apply", r -> {
			String title = r.str("title"), phone = r.str("phone");
			if (title == null || title.isEmpty() || phone == null || phone.isEmpty())
				return Router.state("ParamsError");
			JSONObject a = new JSONObject(true);
			a.put("title", title);
			a.put("studioType", r.str("studioType"));
			a.put("phone", phone);
			a.put("uid", r.str("uid"));
			a.put("ctime", System.currentTimeMillis() / 1000);
			store.add("studio_applies", a);
			return Router.ok();
		});

		// a booking of a studio, school or coach
		router.post("/studio2/(\\d+)/order", r -> {
			if (store.get("studios", r.g(1)) == null)
				return Router.state("StudioNotFound");
			JSONObject o = new JSONObject(true);
			o.put("studio_id", Long.parseLong(r.g(1)));
			for (String k : new String[] { "studioType", "userName", "phone", "content", "uid" })
				o.put(k, r.str(k));
			o.put("ctime", System.currentTimeMillis() / 1000);
			store.add("studio_orders", o);
			return Router.ok();
		});

		// a coach's works: the songs and albums of the coach's account, newest first
		router.get("/teacher/(\\d+)/works", r -> {
			JSONObject coach = store.get("studios", r.g(1));
			if (coach == null)
				return Router.state("StudioNotFound");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (String coll : new String[] { "songs", "albums" })
				for (JSONObject w : store.where(coll, "uid", coach.get("uid"))) {
					JSONObject o = new JSONObject(true);
					o.put("workId", w.getString("id"));
					o.put("type", coll.equals("songs") ? "music" : "album");
					o.put("title", w.getString("title"));
					o.put("icon", w.getString("icon"));
					o.put("ctime", w.getLongValue("ctime"));
					all.add(o);
				}
			all.sort((a, b) -> Long.compare(b.getLongValue("ctime"), a.getLongValue("ctime")));
			int size = r.num("pagesize", 10), from = Math.max(r.num("page", 0), 0) * size;
			JSONObject out = Router.ok();
			out.put("works", new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))));
			out.put("total", all.size());
			return out;
		});
	}

	/** the applications sent with this phone, as JSON (read by tests) */
	public static String applies(String phone) {
		return JSON.toJSONString(Backend.store().where("studio_applies", "phone", phone));
	}

	/** the bookings made with this phone, as JSON (read by tests) */
	public static String orders(String phone) {
		return JSON.toJSONString(Backend.store().where("studio_orders", "phone", phone));
	}
}
