// Part of the backend stand-in: gift cards (buying with the balance and the pay password, the user's cards and
// orders, sending a card's password to a phone, its send record), paying studio service packs and cart orders with
// a card, setting and recovering the pay password.
// Collection giftcards {id = tradeId, uid, cardType V (virtual) | P (physical), faceValue (yuan, the price paid
// for one), num, surplus (cards not yet sent), cardId, password, date, issend YES|NO, phone, recordTime,
// express, goods_name, records [{phone, num, message, recordTime}] (the sendings), balance (yuan left once it has
// paid)}. Times in seconds. Service packs: services {studio_id, title, money, content} on sale; tradecars {uid, name,
// money, pay, card, over, debt, status WaitingForBuy|Buying|Complete, servicePackage [...], ctime} the cart's orders;
// servicepacks {uid, status, title, money, content, num, orderid} the packs bought.
// The pay password: users.pay_password (the sign-in password while none is set); a forgotten one is drawn anew
// and sent to the bound phone (users.mobile, bound with a check code from sms_codes; else the sign-up phone).
package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class GiftCardRoutes {

	public static void register(Router router, final Store store) {

		// buying cards with the balance (old secure scheme: uid, cardType, num, money, pwd, timestamp)
		router.post("/giftcard/buy", r -> {
			JSONObject u = store.get("users", r.str("uid"));
			if (u == null)
				return Router.state("user_not_exist");
			String type = r.str("cardType");
			int num = r.num("num", 0);
			double money;
			try {
				money = Double.parseDouble(r.str("money"));
			} catch (Exception e) {
				money = 0;
			}
			if (!"V".equals(type) && !"P".equals(type) || num < 1 || money <= 0)
				return Router.state("parameter_error");
			String code = u.containsKey("pay_password") ? u.getString("pay_password") : u.getString("password");
			if (code == null || !code.equals(r.str("pwd")))
				return Router.state("pay_code_error");
			double balance = u.getDoubleValue("balance");
			if (balance < money * num)
				return Router.state("balance_not_enough");
			u.put("balance", balance - money * num);
			JSONObject o = card(newCard(store, u.getString("uid"), type, r.str("money"), num));
			o.put("state", "OK");
			return o;
		});

		// the cards on sale (plain); collection giftcard_shelf {faceValue, goods_name}
		router.get("/giftcard/list", r -> {
			JSONObject o = Router.ok();
			o.put("giftCards", new JSONArray(new ArrayList<Object>(store.list("giftcard_shelf"))));
			return o;
		});

		// the user's cards (old secure scheme: pageSize, page from 0, cardType All|V|P, faceValue, isUse, Category)
		router.get("/user/(\\w+)/gift_list", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : newest(store.where("giftcards", "uid", r.g(1))))
				if (!r.has("cardType") || "All".equals(r.str("cardType")) || r.str("cardType").equals(c.getString("cardType")))
					all.add(c);
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("gifts", page(all, r));
			return o;
		});

		// the user's card orders, the newest first (old secure scheme: pageSize, page from 0)
		router.get("/account2/(\\w+)/order/list", r -> {
			JSONObject o = Router.ok();
			o.put("orders", page(newest(store.where("giftcards", "uid", r.g(1))), r));
			return o;
		});

		// a card and its last sending (old secure scheme: uid), as the card detail asks
		router.post("/giftcard/(\\w+)/record", r -> {
			JSONObject c = store.get("giftcards", r.g(1));
			if (c == null || !c.getString("uid").equals(r.str("uid")))
				return Router.state("giftcard_not_exist");
			JSONObject o = Router.ok();
			o.put("issend", c.getString("issend"));
			JSONArray records = new JSONArray();
			records.add(card(c));
			o.put("records", records);
			return o;
		});

		// a card's sendings, the newest first (old secure scheme: uid, page from 0, pageSize)
		router.get("/giftcard/(\\w+)/record", r -> {
			JSONObject c = store.get("giftcards", r.g(1));
			if (c == null || !c.getString("uid").equals(r.str("uid")))
				return Router.state("giftcard_not_exist");
			List<JSONObject> sent = new ArrayList<JSONObject>();
			JSONArray all = c.getJSONArray("records");
			for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
				JSONObject s = new JSONObject(true);
				s.putAll(c);
				s.putAll(all.getJSONObject(i));
				sent.add(s);
			}
			JSONObject o = Router.ok();
			o.put("records", page(sent, r));
			return o;
		});

		// sending a card's password to a phone (old secure scheme: tradeId, uid, phone, num, timestamp)
		router.post("/giftcard/present", r -> {
			JSONObject c = store.get("giftcards", r.str("tradeId"));
			int num = r.num("num", 0);
			if (c == null || !c.getString("uid").equals(r.str("uid")))
				return Router.state("giftcard_not_exist");
			if (r.str("phone") == null || !r.str("phone").matches("1\\d{10}") || num < 1)
				return Router.state("parameter_error");
			if (c.getIntValue("surplus") < num)
				return Router.state("giftcard_already_sent");
			c.put("surplus", c.getIntValue("surplus") - num);
			c.put("issend", "YES");
			c.put("phone", r.str("phone"));
			c.put("recordTime", System.currentTimeMillis() / 1000);
			JSONObject sent = new JSONObject(true);
			sent.put("phone", c.get("phone"));
			sent.put("num", num);
			sent.put("message", r.str("message"));
			sent.put("recordTime", c.get("recordTime"));
			if (c.getJSONArray("records") == null)
				c.put("records", new JSONArray());
			c.getJSONArray("records").add(sent);
			JSONObject o = Router.ok();
			o.put("success", true);
			return o;
		});

		// the user's service packs in one state (old secure scheme: status Notreserve|Havereserve|Therecorded|
		// Express|Complete, pageSize, page from 0); collection servicepacks {uid, status, title, money, content}
		router.get("/studio/(\\w+)/service", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject p : store.where("servicepacks", "uid", r.g(1)))
				if (!r.has("status") || r.str("status").equals(p.getString("status")))
					all.add(p);
			int size = Math.max(r.num("pageSize", 10), 0), from = Math.max(r.num("page", 0), 0) * size;
			JSONObject o = Router.ok();
			o.put("services", new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))));
			return o;
		});

		// a studio's service packs on sale (plain); collection services {studio_id, title, money, content}
		router.get("/studio/(\\w+)/service/list", r -> {
			JSONArray services = new JSONArray();
			for (JSONObject p : store.where("services", "studio_id", r.g(1))) {
				JSONObject o = new JSONObject(true);
				for (String k : new String[] { "id", "title", "money", "content" })
					o.put(k, p.get(k));
				services.add(o);
			}
			JSONObject o = Router.ok();
			o.put("services", services);
			return o;
		});

		// the cart: the user's orders not yet paid in full, the newest first (old secure scheme: uid, pageSize, page)
		router.get("/tradecar/list", r -> {
			List<JSONObject> open = new ArrayList<JSONObject>();
			for (JSONObject t : store.where("tradecars", "uid", r.str("uid")))
				if (!"Complete".equals(t.getString("status")))
					open.add(t);
			open.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			int size = Math.max(r.num("pageSize", 10), 0), from = Math.max(r.num("page", 0), 0) * size;
			JSONArray order = new JSONArray();
			for (JSONObject t : open.subList(Math.min(from, open.size()), Math.min(from + size, open.size()))) {
				JSONObject o = new JSONObject(true);
				o.putAll(t);
				o.put("orderid", t.get("id"));
				order.add(o);
			}
			JSONObject o = Router.ok();
			o.put("order", order);
			return o;
		});

		// buying a studio's service pack with a gift card (old secure scheme: uid, id = the card, number, expense,
		// serviceId, timestamp): an order of the pack, paid with what the card holds; the rest stays in the cart
		router.post("/giftcard/buy/service", r -> {
			JSONObject u = store.get("users", r.str("uid")), p = store.get("services", r.str("serviceId"));
			int number = r.num("number", 0);
			if (u == null)
				return Router.state("user_not_exist");
			if (p == null || number < 1)
				return Router.state("parameter_error");
			JSONObject studio = store.get("studios", p.get("studio_id"));
			JSONObject item = new JSONObject(true);
			item.put("serviceId", p.get("id"));
			item.put("number", String.valueOf(number));
			item.put("price", p.get("money"));
			item.put("serviceTitle", p.get("title"));
			item.put("content", p.get("content"));
			item.put("studioId", p.get("studio_id"));
			item.put("studioTitle", studio == null ? null : studio.get("title"));
			JSONArray items = new JSONArray();
			items.add(item);
			JSONObject t = new JSONObject(true);
			t.put("uid", u.getString("uid"));
			t.put("name", p.get("title"));
			t.put("money", p.getIntValue("money") * number);
			t.put("pay", 0);
			t.put("card", 0);
			t.put("over", 0);
			t.put("debt", p.getIntValue("money") * number);
			t.put("status", "WaitingForBuy");
			t.put("servicePackage", items);
			t.put("ctime", System.currentTimeMillis() / 1000);
			store.add("tradecars", t);
			return payWithCard(store, t, r.str("id"));
		});

		// paying a cart order with a gift card (old secure scheme: uid, tradeId = the order, id = the card)
		router.post("/giftcard/tradeOrder", r -> {
			JSONObject t = store.get("tradecars", r.str("tradeId"));
			if (t == null || !t.getString("uid").equals(r.str("uid")) || "Complete".equals(t.getString("status")))
				return Router.state("order_not_exist");
			return payWithCard(store, t, r.str("id"));
		});

		// setting the pay password (old secure scheme: uid, pwd = the present pay password, or the sign-in
		// password while none is set, newpwd, newpwdconf)
		router.post("/account/payPasswd", r -> {
			JSONObject u = store.get("users", r.str("uid"));
			if (u == null)
				return Router.state("user_not_exist");
			String code = u.containsKey("pay_password") ? u.getString("pay_password") : u.getString("password");
			if (code == null || !code.equals(r.str("pwd")))
				return Router.state("pay_code_error");
			if (!r.has("newpwd") || !r.str("newpwd").equals(r.str("newpwdconf")))
				return Router.state("parameter_error");
			u.put("pay_password", r.str("newpwd"));
			return Router.ok();
		});

		// a check code for binding a phone, "sent" by SMS (old secure scheme: mobile, uid)
		router.post("/account/sendcheckstr", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			String mobile = r.str("mobile");
			if (mobile == null || !RegisterRoutes.PHONE.matcher(mobile).matches())
				return Router.state("phone_error");
			JSONObject c = new JSONObject(true);
			c.put("id", mobile);
			c.put("code", String.valueOf(100000 + Crypto.RANDOM.nextInt(900000)));
			c.put("type", "bind");
			c.put("time", System.currentTimeMillis());
			store.add("sms_codes", c);
			RegisterRoutes.send(mobile, "您的FenraZo验证码是：" + c.getString("code"));
			return Router.ok();
		});

		// binding the phone with the code sent to it, used once (old secure scheme: uid, mobile, checkstr)
		router.post("/account/bind", r -> {
			JSONObject u = store.get("users", r.str("uid"));
			if (u == null)
				return Router.state("user_not_exist");
			JSONObject c = r.str("mobile") == null ? null : store.get("sms_codes", r.str("mobile"));
			if (c == null || !"bind".equals(c.getString("type")) || !c.getString("code").equals(r.str("checkstr")))
				return Router.state("checkstr_error");
			store.remove("sms_codes", r.str("mobile"));
			u.put("mobile", r.str("mobile"));
			return Router.ok();
		});

		// a forgotten pay password: a new one is drawn and sent by SMS to the bound phone (old secure scheme: uid)
		router.post("/account/refindpd", r -> {
			JSONObject u = store.get("users", r.str("uid"));
			if (u == null)
				return Router.state("user_not_exist");
			String mobile = u.getString("mobile") != null ? u.getString("mobile") : u.getString("phone");
			if (mobile == null || mobile.isEmpty())
				return Router.state("mobile_not_bound");
			u.put("pay_password", String.valueOf(100000 + Crypto.RANDOM.nextInt(900000)));
			RegisterRoutes.send(mobile, "您的FenraZo临时支付密码是：" + u.getString("pay_password") + "，请尽快修改");
			return Router.ok();
		});
	}

	/** a new order of num cards of the type (V | P) at money yuan each, the user's (bought or paid through Alipay or WeChat) */
	static JSONObject newCard(Store store, String uid, String type, String money, int num) {
		JSONObject c = new JSONObject(true);
		c.put("id", String.valueOf(store.nextId("giftcards")));
		c.put("uid", uid);
		c.put("cardType", type);
		c.put("faceValue", money);
		c.put("num", num);
		c.put("surplus", num);
		c.put("cardId", "FZ" + String.format("%08d", Long.parseLong(c.getString("id"))));
		c.put("password", Crypto.randomKey(12));
		c.put("date", System.currentTimeMillis() / 1000);
		c.put("issend", "NO");
		c.put("goods_name", money + "元星乐" + ("V".equals(type) ? "虚拟卡" : "实体卡"));
		store.add("giftcards", c);
		return c;
	}

	/** pays what the card holds towards the order's debt; paid in full, the order's packs go to the user's box */
	static JSONObject payWithCard(Store store, JSONObject t, String cardId) {
		JSONObject c = cardId == null ? null : store.get("giftcards", cardId);
		if (c == null || !c.getString("uid").equals(t.getString("uid")))
			return Router.state("giftcard_not_exist");
		int left = balance(c), use = Math.min(left, t.getIntValue("debt"));
		if (use <= 0)
			return Router.state("giftcard_balance_empty");
		c.put("balance", left - use);
		t.put("card", t.getIntValue("card") + use);
		t.put("pay", t.getIntValue("pay") + use);
		t.put("debt", t.getIntValue("debt") - use);
		t.put("status", t.getIntValue("debt") == 0 ? "Complete" : "Buying");
		if (t.getIntValue("debt") == 0)
			for (Object o : t.getJSONArray("servicePackage")) {
				JSONObject item = (JSONObject) o, pack = new JSONObject(true);
				pack.put("uid", t.get("uid"));
				pack.put("status", "Notreserve");
				pack.put("title", item.get("serviceTitle"));
				pack.put("money", item.get("price"));
				pack.put("content", item.get("content"));
				pack.put("num", item.get("number"));
				pack.put("orderid", t.get("id"));
				store.add("servicepacks", pack);
			}
		return Router.ok();
	}

	/** yuan left on a card: its face value for each card not sent, less what it has paid */
	static int balance(JSONObject c) {
		if (c.containsKey("balance"))
			return c.getIntValue("balance");
		return (int) c.getDoubleValue("faceValue") * c.getIntValue("surplus");
	}

	/** a card as the app reads it (the password only goes to the phone) */
	static JSONObject card(JSONObject c) {
		JSONObject o = new JSONObject(true);
		o.put("id", c.get("id"));
		o.put("tradeId", c.get("id"));
		for (String k : new String[] { "cardId", "cardType", "faceValue", "num", "surplus", "date", "issend", "phone",
				"recordTime", "express", "goods_name" })
			o.put(k, c.get(k));
		o.put("balance", balance(c));
		return o;
	}

	static List<JSONObject> newest(List<JSONObject> cards) {
		cards.sort(HomeRoutes.desc("date").thenComparing(HomeRoutes.desc("id")));
		return cards;
	}

	static JSONArray page(List<JSONObject> all, Router.Req r) {
		int size = Math.max(r.num("pageSize", 10), 0), from = Math.max(r.num("page", 0), 0) * size;
		JSONArray out = new JSONArray();
		for (JSONObject c : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))
			out.add(card(c));
		return out;
	}

	static Store store() {
		return Backend.store();
	}

	/** for tests: adds yuan to a user's balance (a recharge the test has paid) and returns the new balance */
	public static String credit(String uid, String yuan) {
		synchronized (store()) {
			JSONObject u = store().get("users", uid);
			u.put("balance", u.getDoubleValue("balance") + Double.parseDouble(yuan));
			return u.getString("balance");
		}
	}

	/** for tests: a new user with the sign-in password, no pay password and no balance; returns the uid */
	public static String newUser(String password) {
		synchronized (store()) {
			return RegisterRoutes.newUser(null, null, password, "礼品卡用户", "female", null).getString("uid");
		}
	}
}
