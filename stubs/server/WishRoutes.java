// Part of the backend stand-in: wishes (crowdfunding): the pool with its filters, a wish's detail, supports
// (pledges: no payment, the wish's current sum grows), comments, a user's finished wishes, and the five-page
// wizard that creates or edits the user's one open wish (/wish/fromedit, /wish/toedit, the cover).
// Collections: wishes {uid, title, intro, icon, category_id, expect, current, sponsor_count, gift_num, status
// WaitingSubmit|WaitingReview|Reviewed|Rejected, end_time (s), ctime (s), property 1 public|2 directed, province,
// city, area, end_time_type 0 days|1 date, end_time_data, message (the story, html), contacts, phone, id_num,
// receivables_type 0 Alipay|1 bank, receivables_account, account_bank, account_name, comment_num, finished_date},
// wish_returns {wish_id, money, content, quota}, wish_supports {wish_id, sponsor_id, money, type 0 public|1 private,
// time (ms)}, wish_comments {wish_id, uid, content, time (ms)}, wish_categories {id, title}, uploads (type wish_cover).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WishRoutes {

	static final String HOST = "http://pic.photos.example/";

	public static void register(Router router, final Store store) {
		// the pool: reviewed wishes, filtered by the owner's sex, category and completion, newest or most advanced first
		router.get("/wish/list", r -> {
			String sex = r.has("sex") ? r.str("sex") : "all";
			String cat = r.has("categoryid") ? r.str("categoryid") : "0";
			String completed = r.str("completed");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject w : store.list("wishes")) {
				JSONObject owner = store.get("users", w.get("uid"));
				if (!"Reviewed".equals(w.getString("status")) || owner == null)
					continue;
				if (!"all".equals(sex) && !sex.equals(owner.getString("gender")))
					continue;
				if (!"0".equals(cat) && !cat.equals(w.getString("category_id")))
					continue;
				if (completed != null && !completed.equals(done(w) ? "YES" : "NO"))
					continue;
				found.add(w);
			}
			if ("progress".equals(r.str("order")))
				found.sort(Comparator.comparingDouble((JSONObject w) -> -progress(w)));
			else
				found.sort(HomeRoutes.desc("ctime"));
			return wishes(store, page(r, found, "pagesie"), found.size());
		});

		// the wishes of a user that reached their sum
		router.get("/wish/finished", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject w : store.where("wishes", "uid", r.str("uid")))
				if (done(w))
					found.add(w);
			found.sort(HomeRoutes.desc("ctime"));
			return wishes(store, page(r, found, "pagesize"), found.size());
		});

		router.get("/wish/(\\d+)/info", r -> {
			JSONObject w = store.get("wishes", r.g(1));
			return w == null ? Router.state("心愿不存在") : info(store, w);
		});

		// the newest comment first, page from 0
		router.get("/wish/(\\d+)/comment/list", r -> {
			List<JSONObject> found = store.where("wish_comments", "wish_id", r.g(1));
			found.sort(HomeRoutes.desc("time"));
			JSONArray out = new JSONArray();
			for (JSONObject c : page(r, found, "pageSize")) {
				JSONObject o = new JSONObject(true);
				o.put("commentId", c.getString("id"));
				o.put("content", c.getString("content"));
				o.put("date", date(c.getLongValue("time")));
				o.put("user", SearchRoutes.owner(store, c.get("uid")));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", found.size());
			o.put("comments", out);
			return o;
		});

		router.post("/wish/(\\d+)/comment", r -> {
			JSONObject w = store.get("wishes", r.g(1));
			if (w == null)
				return Router.state("心愿不存在");
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			if (!r.has("content"))
				return Router.state("评论内容不能为空");
			JSONObject c = new JSONObject(true);
			c.put("wish_id", w.getString("id"));
			c.put("uid", r.str("uid"));
			c.put("content", r.str("content").trim());
			c.put("time", System.currentTimeMillis());
			store.add("wish_comments", c);
			w.put("comment_num", w.getIntValue("comment_num") + 1);
			return Router.ok();
		});

		// a pledge: the wish's current sum and its sponsors grow (no payment is made)
		router.post("/wish/support", r -> {
			JSONObject w = store.get("wishes", r.str("wishId"));
			JSONObject sponsor = store.get("users", r.str("sponsorId"));
			if (w == null)
				return Router.state("心愿不存在");
			if (sponsor == null)
				return Router.state("user_not_exist");
			if (!"Reviewed".equals(w.getString("status")))
				return Router.state("心愿不在募集中");
			if (sponsor.getString("uid").equals(w.getString("uid")))
				return Router.state("不能资助自己的心愿");
			double money;
			try {
				money = Double.parseDouble(r.str("money"));
			} catch (RuntimeException e) {
				money = 0;
			}
			if (money <= 0)
				return Router.state("资助金额不正确");
			JSONObject s = new JSONObject(true);
			s.put("wish_id", w.getString("id"));
			s.put("sponsor_id", sponsor.getString("uid"));
			s.put("money", money);
			s.put("type", "1".equals(r.str("type")) ? "1" : "0");
			s.put("time", System.currentTimeMillis());
			store.add("wish_supports", s);
			boolean before = done(w);
			w.put("current", w.getDoubleValue("current") + money);
			w.put("sponsor_count", String.valueOf(w.getIntValue("sponsor_count") + 1));
			if (!before && done(w))
				w.put("finished_date", date(System.currentTimeMillis()));
			return Router.ok();
		});

		// the supporters of a wish (type 1), the newest first, the date in seconds; a private supporter shows no name
		router.get("/wish/checkinfo", r -> {
			JSONObject w = store.get("wishes", r.str("wishId"));
			if (w == null)
				return Router.state("心愿不存在");
			List<JSONObject> found = store.where("wish_supports", "wish_id", w.getString("id"));
			found.sort(HomeRoutes.desc("time"));
			JSONObject owner = store.get("users", w.get("uid"));
			JSONArray out = new JSONArray();
			for (JSONObject s : found) {
				JSONObject u = store.get("users", s.get("sponsor_id"));
				boolean hidden = "1".equals(s.getString("type"));
				JSONObject o = new JSONObject(true);
				o.put("supportId", s.getString("id"));
				o.put("wishId", w.getString("id"));
				o.put("title", w.getString("title"));
				o.put("sponsorName", hidden || u == null ? "匿名" : u.getString("nickname"));
				o.put("sponsorId", hidden ? "" : s.getString("sponsor_id"));
				o.put("beSponsorName", owner == null ? "" : owner.getString("nickname"));
				o.put("beSponsorId", w.getString("uid"));
				o.put("date", String.valueOf(s.getLongValue("time") / 1000));
				o.put("money", amount(s.getDoubleValue("money")));
				o.put("icon", hidden || u == null ? "" : u.getString("icon"));
				o.put("gender", hidden || u == null ? "" : u.getString("gender"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("wishInfo", out);
			return o;
		});

		router.get("/wish/(categories|category)", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : store.list("wish_categories")) {
				JSONObject o = new JSONObject(true);
				o.put("categoryId", c.getString("id"));
				o.put("title", c.getString("title"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("categories", out);
			return o;
		});

		// the one-page form: a wish waiting for review
		router.post("/wish/create", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			if (!r.has("title"))
				return Router.state("请输入名称");
			if (money(r.str("expectMoney")) <= 0)
				return Router.state("所需费用必须是整数");
			JSONObject w = newWish(store, r.str("uid"));
			w.put("title", r.str("title").trim());
			w.put("category_id", r.str("categoryId"));
			w.put("expect", money(r.str("expectMoney")));
			w.put("intro", r.has("intro") ? r.str("intro") : "");
			w.put("status", "WaitingReview");
			JSONObject o = Router.ok();
			o.put("wishId", w.getString("id"));
			return o;
		});

		// the wizard's page of the user's open wish (a blank editable one when there is none)
		router.get("/wish/fromedit", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			return fromEdit(store, open(store, r.str("uid")), r.str("pageIndex"));
		});

		router.post("/wish/toedit", r -> toEdit(store, r));

		// the cover from the device: multipart uid + iconfile, kept as an upload; the open wish shows it
		router.post("/wish/icon/upLoad", r -> {
			JSONObject file = new JSONObject();
			JSONObject f = RegisterRoutes.multipart(r, file);
			String uid = f.getString("uid");
			if (store.get("users", uid) == null)
				return Router.state("user_not_exist");
			if (file.getIntValue("size") == 0)
				return Router.state("file_empty");
			JSONObject up = new JSONObject(true);
			up.put("uid", uid);
			up.put("type", "wish_cover");
			up.put("name", file.getString("name"));
			up.put("size", file.getIntValue("size"));
			up.put("time", System.currentTimeMillis());
			store.add("uploads", up);
			up.put("src", HOST + "wish_cover/" + up.get("id") + ".png");
			BinRoutes.pictures.put(up.getString("src"), file.getBytes("bytes"));
			editable(store, uid).put("icon", up.getString("src"));
			return Router.ok();
		});

		// the cover from the user's own photo wall
		router.post("/wish/icon/network", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			if (!r.has("imgUrl"))
				return Router.state("请选择图片");
			editable(store, r.str("uid")).put("icon", r.str("imgUrl"));
			return Router.ok();
		});
	}

	static JSON toEdit(Store store, Router.Req r) {
		String uid = r.str("uid");
		if (store.get("users", uid) == null)
			return Router.state("user_not_exist");
		JSONObject w = open(store, uid);
		int page = r.num("pageIndex", 0);
		if (page == 3) {
			if (w == null)
				return Router.state("请先填写项目信息");
			return tiers(store, w, r);
		}
		if (w != null && !canEdit(w))
			return Router.state("心愿审核中，不能修改");
		if (page == 1) {
			if (!r.has("name"))
				return Router.state("请填写项目名称");
			if (money(r.str("money")) <= 0)
				return Router.state("请填写正确的筹集金额");
			if (!r.has("type") || store.get("wish_categories", r.str("type")) == null)
				return Router.state("请选择项目类型");
			if (!r.has("endTimeData"))
				return Router.state("请填写募集周期");
			if (w == null)
				w = newWish(store, uid);
			w.put("title", r.str("name").trim());
			w.put("expect", money(r.str("money")));
			w.put("category_id", r.str("type"));
			w.put("property", "2".equals(r.str("property")) ? "2" : "1");
			w.put("province", r.str("province"));
			w.put("city", r.str("city"));
			w.put("area", r.str("area"));
			String end = r.str("endTimeData").trim();
			// a date is sent as epoch seconds, a period as a number of days
			boolean date = end.length() >= 9;
			w.put("end_time_type", date ? "1" : "0");
			w.put("end_time_data", end);
			try {
				w.put("end_time", date ? Long.parseLong(end) : System.currentTimeMillis() / 1000 + Long.parseLong(end) * 86400);
			} catch (NumberFormatException e) {
				return Router.state("请填写正确的募集周期");
			}
			return Router.ok();
		}
		if (w == null)
			return Router.state("请先填写项目信息");
		if (page == 2) {
			if (!r.has("message"))
				return Router.state("请填写项目内容");
			w.put("message", r.str("message"));
			w.put("intro", r.str("message"));
			return Router.ok();
		}
		if (page == 4) {
			boolean bank = "1".equals(r.str("receivablesType"));
			if (!r.has("contacts") || !r.has("phone") || !r.has("IDNum") || !r.has("receivablesAccount")
					|| bank && (!r.has("accountBank") || !r.has("accountName")))
				return Router.state("请填写完整的收款信息");
			w.put("contacts", r.str("contacts"));
			w.put("phone", r.str("phone"));
			w.put("id_num", r.str("IDNum"));
			w.put("receivables_type", bank ? "1" : "0");
			w.put("receivables_account", r.str("receivablesAccount"));
			w.put("account_bank", bank ? r.str("accountBank") : null);
			w.put("account_name", bank ? r.str("accountName") : null);
			return Router.ok();
		}
		if (page == 5) {
			if (!w.getString("id").equals(r.str("wishId")))
				return Router.state("心愿不存在");
			if (w.getString("icon") == null)
				return Router.state("请上传封面");
			if (w.getString("message") == null)
				return Router.state("请填写项目内容");
			if (store.where("wish_returns", "wish_id", w.getString("id")).isEmpty())
				return Router.state("请最少设置一个有效回报信息");
			if (w.getString("contacts") == null)
				return Router.state("请填写完整的收款信息");
			w.put("status", "WaitingReview");
			return Router.ok();
		}
		return Router.state("pageIndex_error");
	}

	/** page 3: type 0 adds a tier (at most 5), 1 edits one, 2 deletes one */
	static JSON tiers(Store store, JSONObject w, Router.Req r) {
		List<JSONObject> tiers = store.where("wish_returns", "wish_id", w.getString("id"));
		String type = r.str("type");
		JSONObject t = null;
		if (!"0".equals(type)) {
			t = store.get("wish_returns", r.str("id"));
			if (t == null || !w.getString("id").equals(t.getString("wish_id")))
				return Router.state("回报不存在");
			if ("2".equals(type)) {
				store.remove("wish_returns", t.getString("id"));
				return Router.ok();
			}
		} else if (tiers.size() >= 5)
			return Router.state("最多设置5个回报");
		if (money(r.str("money")) <= 0)
			return Router.state("请填写正确的回报金额");
		if (!r.has("content"))
			return Router.state("请填写回报内容");
		if (t == null) {
			t = new JSONObject(true);
			t.put("wish_id", w.getString("id"));
			store.add("wish_returns", t);
		}
		t.put("money", String.valueOf((long) money(r.str("money"))));
		t.put("content", r.str("content"));
		t.put("quota", r.has("quota") ? r.str("quota") : "");
		return Router.ok();
	}

	/** page 1 reads the property as its radio button's text, page 5 as 1|2 */
	static JSONObject fromEdit(Store store, JSONObject w, String page) {
		JSONObject o = Router.ok();
		o.put("isEdited", w == null || canEdit(w) ? "YES" : "NO");
		if (w == null)
			return o;
		List<JSONObject> tiers = store.where("wish_returns", "wish_id", w.getString("id"));
		o.put("wishId", w.getString("id"));
		o.put("name", w.getString("title"));
		o.put("type", w.getString("category_id"));
		o.put("money", w.getString("expect"));
		String property = w.getString("property");
		o.put("property", property != null && "1".equals(page) ? ("1".equals(property) ? "公开募集" : "定向募集") : property);
		o.put("province", w.getString("province"));
		o.put("city", w.getString("city"));
		o.put("area", w.getString("area"));
		o.put("endTimeType", w.getString("end_time_type"));
		o.put("endTimeData", w.getString("end_time_data"));
		o.put("message", w.getString("message"));
		o.put("contacts", w.getString("contacts"));
		o.put("phone", w.getString("phone"));
		o.put("IDNum", w.getString("id_num"));
		o.put("receivablesType", w.getString("receivables_type"));
		o.put("receivablesAccount", w.getString("receivables_account"));
		o.put("accountBank", w.getString("account_bank"));
		o.put("accountName", w.getString("account_name"));
		o.put("coverIcon", w.getString("icon"));
		o.put("total", String.valueOf(tiers.size()));
		o.put("returns", returns(tiers));
		return o;
	}

	static JSONObject info(Store store, JSONObject w) {
		JSONObject o = SearchRoutes.wish(store, w);
		o.put("state", "OK");
		o.put("wishid", w.getString("id"));
		o.put("completed", done(w) ? "YES" : "NO");
		o.put("finishedDate", w.getString("finished_date"));
		o.put("commentNum", String.valueOf(w.getIntValue("comment_num")));
		o.put("isAudit", "WaitingReview".equals(w.getString("status")) ? "NO" : "YES");
		if (w.getString("message") != null)
			o.put("intro", w.getString("message"));
		o.put("repaies", returns(store.where("wish_returns", "wish_id", w.getString("id"))));
		return o;
	}

	static JSONArray returns(List<JSONObject> tiers) {
		JSONArray out = new JSONArray();
		for (JSONObject t : tiers) {
			JSONObject o = new JSONObject(true);
			o.put("id", t.getString("id"));
			o.put("money", t.getString("money"));
			o.put("content", t.getString("content"));
			o.put("quota", t.getString("quota"));
			out.add(o);
		}
		return out;
	}

	static JSONObject wishes(Store store, List<JSONObject> page, int total) {
		JSONArray out = new JSONArray();
		for (JSONObject w : page)
			out.add(SearchRoutes.wish(store, w));
		JSONObject o = Router.ok();
		o.put("total", total);
		o.put("wishs", out);
		return o;
	}

	/** the user's open wish: the newest one not yet complete, editable or waiting or collecting */
	static JSONObject open(Store store, String uid) {
		JSONObject found = null;
		for (JSONObject w : store.where("wishes", "uid", uid))
			if (!done(w) && (found == null || w.getLongValue("ctime") >= found.getLongValue("ctime")))
				found = w;
		return found;
	}

	/** the open wish for a cover, made when there is none yet */
	static JSONObject editable(Store store, String uid) {
		JSONObject w = open(store, uid);
		return w != null ? w : newWish(store, uid);
	}

	static JSONObject newWish(Store store, String uid) {
		JSONObject w = new JSONObject(true);
		w.put("uid", uid);
		w.put("current", 0);
		w.put("expect", 0);
		w.put("sponsor_count", "0");
		w.put("gift_num", "0");
		w.put("status", "WaitingSubmit");
		w.put("ctime", System.currentTimeMillis() / 1000);
		return store.add("wishes", w);
	}

	static boolean canEdit(JSONObject w) {
		return "WaitingSubmit".equals(w.getString("status")) || "Rejected".equals(w.getString("status"));
	}

	static boolean done(JSONObject w) {
		return w.getDoubleValue("expect") > 0 && w.getDoubleValue("current") >= w.getDoubleValue("expect");
	}

	static double progress(JSONObject w) {
		return w.getDoubleValue("expect") <= 0 ? 0 : w.getDoubleValue("current") / w.getDoubleValue("expect");
	}

	static double money(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** page from 0 of the size named by the field (default 10) */
	static List<JSONObject> page(Router.Req r, List<JSONObject> all, String sizeField) {
		int size = Math.max(r.num(sizeField, 10), 0), from = Math.max(r.num("page", 0), 0) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(from + size, all.size()));
	}

	static String amount(double yuan) {
		return yuan == Math.floor(yuan) ? String.valueOf((long) yuan) : String.valueOf(yuan);
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	/** for tests: a wish record as JSON */
	public static String wish(String id) {
		synchronized (Backend.store()) {
			JSONObject w = Backend.store().get("wishes", id);
			return w == null ? null : w.toJSONString();
		}
	}

	/** for tests: a collecting wish of the user with one reward tier; returns its id */
	public static String newWish(String uid, String title, String expect, String tier) {
		Store store = Backend.store();
		synchronized (store) {
			JSONObject w = newWish(store, uid);
			w.put("title", title);
			w.put("intro", title);
			w.put("icon", HOST + "wish/" + w.getString("id") + ".jpg");
			w.put("category_id", "6");
			w.put("expect", Double.parseDouble(expect));
			w.put("status", "Reviewed");
			w.put("end_time", System.currentTimeMillis() / 1000 + 30 * 86400);
			JSONObject t = new JSONObject(true);
			t.put("wish_id", w.getString("id"));
			t.put("money", tier);
			t.put("content", "感谢信");
			t.put("quota", "10");
			store.add("wish_returns", t);
			return w.getString("id");
		}
	}

	/** for tests: sets a field of a record (a wish's raised sum or category, a user's gender) */
	public static String set(String coll, String id, String field, String value) {
		synchronized (Backend.store()) {
			Backend.store().get(coll, id).put(field, value);
			return value;
		}
	}

	/** for tests: sets a wish's status */
	public static String status(String id, String status) {
		synchronized (Backend.store()) {
			Backend.store().get("wishes", id).put("status", status);
			return status;
		}
	}

	/** for tests: a new user; returns the uid */
	public static String newUser(String nickname) {
		synchronized (Backend.store()) {
			return RegisterRoutes.newUser(null, null, "123456", nickname, "male", null).getString("uid");
		}
	}
}
