// Part of the backend stand-in: the daily sign-in of the home page (new secure scheme, header UUID, body).
// Collection: signins {uid, day (yyyy-MM-dd, Asia/Shanghai), time (seconds), streak, ticket_num}, one a
// uid and day. A sign-in gives as many free vote tickets as days signed in a row, at most MAX_TICKETS;
// they add up in the user's free_tickets, which the log reports as total_free_count.
package server;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SignInRoutes {

	/** the app's time zone: a day runs from midnight to midnight there */
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final int MAX_TICKETS = 5;

	public static void register(Router router, final Store store) {
		// today's sign-in: {current_ticket, next_ticket (tomorrow's, if the run goes on), total_free_count}
		router.post("/bin/sign_in/(\\w+)/sign", r -> {
			JSONObject user = store.get("users", r.g(1));
			if (user == null)
				return Router.state("user_not_exist");
			if (!r.g(1).equals(r.str("current_uid")))
				return Router.state("permission_denied");
			LocalDate today = LocalDate.now(ZONE);
			if (signin(store, r.g(1), today) != null)
				return Router.state("already_signed_in");
			JSONObject yesterday = signin(store, r.g(1), today.minusDays(1));
			int streak = yesterday == null ? 1 : yesterday.getIntValue("streak") + 1;
			JSONObject s = new JSONObject(true);
			s.put("uid", r.g(1));
			s.put("day", today.toString());
			s.put("time", System.currentTimeMillis() / 1000);
			s.put("streak", streak);
			s.put("ticket_num", tickets(streak));
			store.add("signins", s);
			user.put("free_tickets", user.getIntValue("free_tickets") + tickets(streak));
			JSONObject o = Router.ok();
			o.put("current_ticket", tickets(streak));
			o.put("next_ticket", tickets(streak + 1));
			o.put("total_free_count", user.getIntValue("free_tickets"));
			return o;
		});

		// the days signed in one month ("yyyy-M", M of 0 being the December before; none: this month)
		router.get("/bin/sign_in/(\\w+)/log", r -> {
			JSONObject user = store.get("users", r.g(1));
			if (user == null)
				return Router.state("user_not_exist");
			if (!r.g(1).equals(r.str("current_uid")))
				return Router.state("permission_denied");
			YearMonth month = YearMonth.now(ZONE);
			if (r.has("month")) {
				String[] ym = r.str("month").trim().split("-");
				try {
					month = YearMonth.of(Integer.parseInt(ym[0]), 1).plusMonths(Integer.parseInt(ym[1]) - 1);
				} catch (RuntimeException e) {
					return Router.state("parameter_error");
				}
			}
			JSONArray logs = new JSONArray();
			for (JSONObject s : store.where("signins", "uid", r.g(1))) {
				if (!YearMonth.from(LocalDate.parse(s.getString("day"))).equals(month))
					continue;
				JSONObject l = new JSONObject(true);
				l.put("signin_date", s.getLongValue("time"));
				l.put("ticket_num", s.getIntValue("ticket_num"));
				logs.add(l);
			}
			JSONObject o = Router.ok();
			o.put("total_free_count", user.getIntValue("free_tickets"));
			o.put("logs", logs);
			return o;
		});
	}

	static int tickets(int streak) {
		return Math.min(streak, MAX_TICKETS);
	}

	static JSONObject signin(Store store, String uid, LocalDate day) {
		for (JSONObject s : store.where("signins", "uid", uid))
			if (day.toString().equals(s.getString("day")))
				return s;
		return null;
	}

	/** the sign-ins of a user, oldest first, as JSON (read by tests through the system class loader) */
	public static String signins(String uid) {
		Store store = Backend.store();
		synchronized (store) {
			List<JSONObject> list = store.where("signins", "uid", uid);
			return JSON.toJSONString(list);
		}
	}
}
