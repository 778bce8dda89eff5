// Part of the backend stand-in: studio partner applications, the vocal coaches and their works, and bookings.
// Collections: studios {name, category recording|training|coach, icon, intro, address, service (a coach's
// training mode), uid (a coach's own account: its songs and albums are the coach's works), ctime},
// studio_applies {title, studioType, phone, uid, ctime}, studio_orders {studio_id, studioType, userName,
// phone, content, uid, ctime}. Times in seconds.
package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StudioRoutes2 {

	public static void register(Router router, final Store store) {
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
