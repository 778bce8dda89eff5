// Part of the backend stand-in: the wallet (income, withdrawal, the bound Alipay account, the spending log),
// payment notifications (Alipay, WeChat) that credit a recharge, a tip or a gift card, flowers (shelf, buying with the balance,
// the received list) and delivery addresses.
// Collections: users {balance, gift_num (flowers to give), alipay {ali, title, qrcode, url}}, sales (PurchaseRoutes),
// rewards {uid (payer), to_uid, money, anonymous 0|1, ctime}, cashes {uid, kind copyright|reward, money, ctime},
// orders (PurchaseRoutes; alipay ones carry out_trade_no), gift_shelf {giftId, category, price, intro},
// flower_buys {uid, giftId, count, cost, ctime}, gifts (SearchRoutes' /gift/present),
// addresses {uid, name, address, postcode, phone, is_default YES|NO}; giftcards and tradecars (GiftCardRoutes) read.
// Money in yuan, times in seconds.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WalletRoutes {

	public static void register(Router router, final Store store) {

		// the bound Alipay account (plain); none bound answers 404, which the wallet takes as nothing to show
		router.post("/account2/(\\w+)/check/alibind", r -> {
			JSONObject u = store.get("users", r.g(1));
			if (u == null)
				return Router.state("user_not_exist");
			if (u.getJSONObject("alipay") == null)
				throw new Router.Status(404, Backend.JSON_TYPE, "{\"state\":\"not_bound\"}".getBytes("UTF-8"));
			JSONObject o = Router.ok();
			o.putAll(u.getJSONObject("alipay"));
			return o;
		});

		// withdrawing all copyright (sale) or reward income (plain, https): it waits for the transfer as a cash record
		router.get("/account2/(copyright|reward)/(\\w+)/cash", r -> {
			JSONObject u = store.get("users", r.g(2));
			if (u == null)
				return Router.state("user_not_exist");
			String kind = r.g(1);
			double money = "copyright".equals(kind) ? sale(store, r.g(2)) : reward(store, r.g(2));
			if (money <= 0) {
				JSONObject o = Router.state("no_income");
				o.put("message", "没有可提现的收入");
				return o;
			}
			JSONObject c = new JSONObject(true);
			c.put("uid", r.g(2));
			c.put("kind", kind);
			c.put("money", money);
			c.put("ctime", now());
			store.add("cashes", c);
			JSONObject o = Router.ok();
			o.put("message", "申请提交成功");
			return o;
		});

		// income and spending records (old secure): saleIn / saleOut = songs sold / bought, rewardIn / rewardOut =
		// rewards received / paid, cardOut = cart orders paid with a gift card, other types none; newest first
		router.get("/account2/(\\w+)/rewardnew", r -> {
			String uid = r.g(1), type = String.valueOf(r.str("type"));
			int size = Math.max(r.num("pageSize", 20), 1), from = Math.max(r.num("page", 0), 0) * size;
			JSONObject o = Router.ok();
			if (type.startsWith("reward")) {
				boolean in = "rewardIn".equals(type);
				JSONArray data = new JSONArray();
				for (JSONObject w : page(sorted(store.where("rewards", in ? "to_uid" : "uid", uid)), from, size)) {
					JSONObject d = new JSONObject(true);
					JSONObject other = store.get("users", w.get(in ? "uid" : "to_uid"));
					d.put("project", in ? "打赏了你" : "打赏");
					d.put("remark", in && "1".equals(w.getString("anonymous")) || other == null ? null : other.getString("nickname"));
					d.put("type", in ? "+" : "-");
					d.put("money", money(w.getDoubleValue("money")));
					d.put("ctime", date(w.getLongValue("ctime")));
					data.add(d);
				}
				o.put("data", data);
				return o;
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (type.startsWith("sale"))
				rows = store.where("sales", "saleIn".equals(type) ? "seller" : "buyer", uid);
			if ("cardOut".equals(type))
				for (JSONObject t : store.where("tradecars", "uid", uid))
					if (t.getIntValue("card") > 0)
						rows.add(t);
			JSONArray flows = new JSONArray();
			for (JSONObject s : page(sorted(rows), from, size)) {
				JSONObject f = new JSONObject(true), obj = new JSONObject(true);
				JSONObject song = s.containsKey("song_id") ? store.get("songs", s.get("song_id")) : null;
				obj.put("objectId", s.getString("song_id"));
				obj.put("title", song != null ? song.getString("title") : s.containsKey("name") ? s.getString("name") : "");
				f.put("object", obj);
				f.put("timeDate", date(s.getLongValue("ctime")));
				f.put("money", money(s.containsKey("song_id") ? s.getDoubleValue("price") : s.getDoubleValue("card")));
				flows.add(f);
			}
			o.put("flows", flows);
			return o;
		});

		// the older account log (old secure): {project, remark (the other user), type + | -, money, ctime} of sales,
		// rewards, gift cards bought and withdrawals, newest first; its state "ok" as the older screen reads it
		router.post("/account/(\\w+)/summarynew", r -> {
			String uid = r.g(1);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : store.where("sales", "seller", uid))
				all.add(entry(store, "版权收入", s.getString("buyer"), "+", s.getDoubleValue("price"), s.getLongValue("ctime")));
			for (JSONObject s : store.where("sales", "buyer", uid))
				all.add(entry(store, "点歌支出", s.getString("seller"), "-", s.getDoubleValue("price"), s.getLongValue("ctime")));
			for (JSONObject w : store.where("rewards", "to_uid", uid))
				all.add(entry(store, "打赏收入", "1".equals(w.getString("anonymous")) ? null : w.getString("uid"), "+", w.getDoubleValue("money"), w.getLongValue("ctime")));
			for (JSONObject w : store.where("rewards", "uid", uid))
				all.add(entry(store, "打赏支出", w.getString("to_uid"), "-", w.getDoubleValue("money"), w.getLongValue("ctime")));
			for (JSONObject c : store.where("giftcards", "uid", uid))
				all.add(entry(store, "购买礼品卡", null, "-", c.getDoubleValue("faceValue") * c.getIntValue("num"), c.getLongValue("date")));
			for (JSONObject c : store.where("cashes", "uid", uid))
				all.add(entry(store, "提现", null, "-", c.getDoubleValue("money"), c.getLongValue("ctime")));
			all.sort(HomeRoutes.desc("t"));
			for (JSONObject e : all)
				e.remove("t");
			JSONObject o = Router.state("ok");
			o.put("data", new JSONArray(new ArrayList<Object>(all)));
			return o;
		});

		// the older summary (old secure, GET, as PurseEARActivity reads it): each kind with entries as {total, last {money}},
		// flowers bought, paid recharges, songs bought and sold, rewards received and paid
		router.get("/account/(\\w+)/summarynew", r -> {
			String uid = r.g(1);
			List<JSONObject> recharges = new ArrayList<JSONObject>();
			for (JSONObject d : store.where("orders", "uid", uid))
				if ("2".equals(d.getString("type")) && "YES".equals(d.getString("paid")))
					recharges.add(d);
			JSONObject o = Router.ok();
			item(o, "flower", store.where("flower_buys", "uid", uid), "cost");
			item(o, "recharge", recharges, "price");
			item(o, "saleOut", store.where("sales", "buyer", uid), "price");
			item(o, "saleIn", store.where("sales", "seller", uid), "price");
			item(o, "rewardIn", store.where("rewards", "to_uid", uid), "money");
			item(o, "rewardOut", store.where("rewards", "uid", uid), "money");
			return o;
		});

		// the spending log with income (plain: uid, page from 0, pageSize): 1 reward paid, 2 gift card bought, 4 song bought,
		// 5 song sold (copyright income); newest first
		router.get("/account/flowlist", r -> {
			String uid = r.str("uid");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : store.where("sales", "buyer", uid))
				all.add(songFlow(store, s, "4", s.getString("seller")));
			for (JSONObject s : store.where("sales", "seller", uid))
				all.add(songFlow(store, s, "5", s.getString("buyer")));
			for (JSONObject w : store.where("rewards", "uid", uid))
				all.add(rewardFlow(store, w, "1", w.getString("to_uid")));
			for (JSONObject c : store.where("giftcards", "uid", uid)) {
				JSONObject f = new JSONObject(true);
				f.put("type", "2");
				f.put("title", c.getString("goods_name"));
				f.put("price", money(c.getDoubleValue("faceValue") * c.getIntValue("num")));
				f.put("tradeId", c.getString("id"));
				f.put("card_type", c.getString("cardType"));
				f.put("order_id", c.getString("cardId"));
				f.put("ctime", c.getLongValue("date"));
				all.add(f);
			}
			all.sort(HomeRoutes.desc("ctime"));
			int size = Math.max(r.num("pageSize", 20), 1), from = Math.max(r.num("page", 0), 0) * size;
			JSONArray flows = new JSONArray();
			for (JSONObject f : page(all, from, size)) {
				f.put("time", date(f.getLongValue("ctime")));
				f.remove("ctime");
				flows.add(f);
			}
			JSONObject o = Router.ok();
			o.put("flows", flows);
			return o;
		});

		// Alipay's asynchronous notification of a paid order, a JSON body (a form field "body" would read as the new
		// secure envelope): out_trade_no, trade_status, total_fee and the order's body {type, uid, goods_id} as the
		// app's AliPay wrote it (desc, the order's name); a recharge (type 2) raises the balance once
		router.post("/index.php/Alipay/notify", r -> {
			// The notification is read as a JSON body. Alipay itself posts its asynchronous
			// notification as form fields.
			r.params = JSON.parseObject(new String(r.body, "UTF-8"));
			String no = r.str("out_trade_no"), status = r.str("trade_status");
			if (no == null || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status)))
				return Router.state("parameter_error");
			for (JSONObject o : store.where("orders", "out_trade_no", no))
				if ("alipay".equals(o.getString("channel")))
					return Router.ok();
			JSONObject body;
			try {
				body = JSON.parseObject(r.str("body").replace('\'', '"'));
			} catch (Exception e) {
				return Router.state("parameter_error");
			}
			JSONObject u = store.get("users", body.getString("uid"));
			double price;
			try {
				price = Double.parseDouble(r.str("total_fee"));
			} catch (Exception e) {
				price = 0;
			}
			if (u == null || price <= 0)
				return Router.state("parameter_error");
			JSONObject order = new JSONObject(true);
			order.put("uid", u.getString("uid"));
			order.put("channel", "alipay");
			order.put("out_trade_no", no);
			order.put("type", body.getString("type"));
			order.put("goods_id", body.getString("goods_id"));
			order.put("price", price);
			order.put("name", body.getString("desc"));
			order.put("paid", "YES");
			order.put("ctime", now());
			store.add("orders", order);
			credit(store, order);
			return Router.ok();
		});

		// WeChat's notification of a paid order (out_trade_no = the order_id wechatPay gave, result_code SUCCESS):
		// the order's own price counts; a recharge raises the balance once
		router.post("/index.php/Wechat/notify", r -> {
			// The fields are read as request parameters. WeChat Pay itself posts its payment
			// result as an XML body.
			JSONObject order = store.get("orders", r.str("out_trade_no"));
			if (order == null || !"wechat".equals(order.getString("channel")) || !"SUCCESS".equals(r.str("result_code")))
				return Router.state("parameter_error");
			if (!"YES".equals(order.getString("paid"))) {
				order.put("paid", "YES");
				credit(store, order);
			}
			return Router.ok();
		});

		// the flower shop (plain)
		router.get("/gift/shelf", r -> {
			JSONObject o = Router.ok();
			o.put("shelf", new JSONArray(new ArrayList<Object>(store.list("gift_shelf"))));
			return o;
		});

		// buying a pack of flowers with the balance (old secure: uid, giftId); a short balance is refused
		router.post("/gift/buy", r -> {
			JSONObject u = store.get("users", r.str("uid")), g = store.get("gift_shelf", r.str("giftId"));
			if (u == null)
				return Router.state("user_not_exist");
			if (g == null)
				return Router.state("gift_not_exist");
			double cost = g.getDoubleValue("price"), balance = u.getDoubleValue("balance");
			if (balance < cost)
				return Router.state("余额不足");
			u.put("balance", balance - cost);
			u.put("gift_num", u.getLongValue("gift_num") + g.getLongValue("count"));
			JSONObject b = new JSONObject(true);
			b.put("uid", u.getString("uid"));
			b.put("giftId", g.getString("giftId"));
			b.put("count", g.getLongValue("count"));
			b.put("cost", cost);
			b.put("ctime", now());
			store.add("flower_buys", b);
			JSONObject o = Router.ok();
			o.put("balance", money(u.getDoubleValue("balance")));
			o.put("cost", money(cost));
			o.put("giftNum", u.getLongValue("gift_num"));
			return o;
		});

		// the flowers a user received, newest first (plain: uid, page from 0, pageSize)
		router.get("/gift/receive_list", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject g : store.where("gifts", "friend_id", r.str("uid")))
				if ("1".equals(g.getString("category")))
					all.add(g);
			all.sort(HomeRoutes.desc("time").thenComparing(HomeRoutes.desc("id")));
			int size = Math.max(r.num("pageSize", 10), 1), from = Math.max(r.num("page", 0), 0) * size;
			JSONArray gifts = new JSONArray();
			for (JSONObject g : page(all, from, size)) {
				JSONObject o = new JSONObject(true), from_ = store.get("users", g.get("uid"));
				o.put("category", g.getString("category"));
				o.put("giftId", g.getString("id"));
				o.put("intro", "鲜花");
				o.put("price", "1");
				if (from_ != null)
					o.put("presenter", AccountRoutes.info(store, from_));
				o.put("receiveDate", date(g.getLongValue("time")));
				gifts.add(o);
			}
			JSONObject o = Router.ok();
			o.put("gifts", gifts);
			return o;
		});

		// delivery addresses (old secure)
		router.get("/account2/(\\w+)/address/list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : store.where("addresses", "uid", r.g(1)))
				list.add(address(a));
			JSONObject o = Router.ok();
			o.put("address", list);
			return o;
		});

		router.post("/account2/(\\w+)/address/create", r -> {
			if (store.get("users", r.g(1)) == null)
				return Router.state("user_not_exist");
			if (!r.has("name") || !r.has("address") || !r.has("phone"))
				return Router.state("parameter_error");
			JSONObject a = new JSONObject(true);
			a.put("uid", r.g(1));
			for (String k : new String[] { "name", "address", "postcode", "phone" })
				a.put(k, r.str(k));
			a.put("is_default", store.where("addresses", "uid", r.g(1)).isEmpty() ? "YES" : "NO");
			store.add("addresses", a);
			return Router.ok();
		});

		router.put("/account2/(\\w+)/address/select", r -> {
			JSONObject a = store.get("addresses", r.str("addressId"));
			if (a == null || !r.g(1).equals(a.getString("uid")))
				return Router.state("address_not_exist");
			for (JSONObject o : store.where("addresses", "uid", r.g(1)))
				o.put("is_default", o == a ? "YES" : "NO");
			return Router.ok();
		});
	}

	/** the wallet fields of the balance reply beside balance */
	static JSONObject wallet(Store store, JSONObject u) {
		String uid = u.getString("uid");
		JSONObject o = new JSONObject(true);
		o.put("sale", sale(store, uid));
		o.put("reward", reward(store, uid));
		o.put("donate", 0);
		o.put("giftNum", u.getLongValue("gift_num"));
		int card = 0, cart = 0;
		for (JSONObject c : store.where("giftcards", "uid", uid))
			card += GiftCardRoutes.balance(c);
		for (JSONObject t : store.where("tradecars", "uid", uid))
			if (!"Complete".equals(t.getString("status")))
				cart++;
		o.put("card", card);
		o.put("cart", cart);
		o.put("service", store.where("servicepacks", "uid", uid).size());
		o.put("address", new JSONObject(true)); // no default address: an empty one, as the physical card tab reads it
		for (JSONObject a : store.where("addresses", "uid", uid))
			if ("YES".equals(a.getString("is_default")))
				o.put("address", address(a));
		return o;
	}

	/** copyright income not yet withdrawn */
	static double sale(Store store, String uid) {
		double sum = 0;
		for (JSONObject s : store.where("sales", "seller", uid))
			sum += s.getDoubleValue("price");
		return sum - cashed(store, uid, "copyright");
	}

	/** reward income not yet withdrawn */
	static double reward(Store store, String uid) {
		double sum = 0;
		for (JSONObject w : store.where("rewards", "to_uid", uid))
			sum += w.getDoubleValue("money");
		return sum - cashed(store, uid, "reward");
	}

	static double cashed(Store store, String uid, String kind) {
		double sum = 0;
		for (JSONObject c : store.where("cashes", "uid", uid))
			if (kind.equals(c.getString("kind")))
				sum += c.getDoubleValue("money");
		return sum;
	}

	/** a paid order takes effect: a recharge raises the payer's balance; a tip is the artist's (goods_id) reward; a gift
	 * card order (its name ends with the card's kind) makes the payer's card as /giftcard/buy does */
	static void credit(Store store, JSONObject order) {
		JSONObject u = store.get("users", order.get("uid"));
		if (u != null && "2".equals(order.getString("type")))
			u.put("balance", u.getDoubleValue("balance") + order.getDoubleValue("price"));
		if (u != null && "5".equals(order.getString("type")) && store.get("users", order.get("goods_id")) != null)
			store.add("rewards", JSON.parseObject("{}").fluentPut("uid", u.getString("uid")).fluentPut("to_uid", order.getString("goods_id"))
					.fluentPut("money", order.getDoubleValue("price")).fluentPut("anonymous", "打赏_匿名".equals(order.getString("name")) ? 1 : 0).fluentPut("ctime", now()));
		if (u != null && "6".equals(order.getString("type")))
			GiftCardRoutes.newCard(store, u.getString("uid"), String.valueOf(order.getString("name")).endsWith("实体卡") ? "P" : "V", money(order.getDoubleValue("price")), 1);
	}

	static JSONObject songFlow(Store store, JSONObject s, String type, String other) {
		JSONObject song = store.get("songs", s.get("song_id")), user = store.get("users", other);
		JSONObject f = new JSONObject(true);
		f.put("type", type);
		f.put("title", song == null ? "" : song.getString("title"));
		f.put("price", money(s.getDoubleValue("price")));
		f.put("uid", other);
		f.put("uname", user == null ? "" : user.getString("nickname"));
		f.put("goods_id", s.getString("song_id"));
		f.put("isoff", song == null ? "off" : "on");
		f.put("ctime", s.getLongValue("ctime"));
		return f;
	}

	static JSONObject entry(Store store, String project, String other, String sign, double money, long ctime) {
		JSONObject u = other == null ? null : store.get("users", other), e = new JSONObject(true);
		e.put("project", project);
		e.put("remark", u == null ? "" : u.getString("nickname"));
		e.put("type", sign);
		e.put("money", money(money));
		e.put("ctime", date(ctime));
		e.put("t", ctime);
		return e;
	}

	/** a kind of the summary: the total of the rows' field and the newest row's */
	static void item(JSONObject into, String kind, List<JSONObject> rows, String field) {
		if (rows.isEmpty())
			return;
		double total = 0;
		for (JSONObject x : rows)
			total += x.getDoubleValue(field);
		JSONObject o = new JSONObject(true), last = new JSONObject(true);
		last.put("money", money(sorted(rows).get(0).getDoubleValue(field)));
		o.put("total", total);
		o.put("last", last);
		into.put(kind, o);
	}

	static JSONObject rewardFlow(Store store, JSONObject w, String type, String other) {
		JSONObject user = store.get("users", other);
		JSONObject f = new JSONObject(true);
		f.put("type", type);
		f.put("title", user == null ? "" : user.getString("nickname"));
		f.put("price", money(w.getDoubleValue("money")));
		f.put("uid", other);
		f.put("uname", user == null ? "" : user.getString("nickname"));
		f.put("ctime", w.getLongValue("ctime"));
		return f;
	}

	static JSONObject address(JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.put("addressId", a.getString("id"));
		for (String k : new String[] { "name", "address", "postcode", "phone" })
			o.put(k, a.getString(k));
		o.put("isDefault", a.getString("is_default"));
		return o;
	}

	static List<JSONObject> sorted(List<JSONObject> l) {
		l.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
		return l;
	}

	static List<JSONObject> page(List<JSONObject> l, int from, int size) {
		return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	static String money(double m) {
		return m == Math.floor(m) ? String.valueOf((long) m) : String.format("%.2f", m);
	}

	static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
