// Part of the backend stand-in: gift cards (buying with the balance and the pay password, the user's cards and
// orders, sending a card's password to a phone, its send record), setting and recovering the pay password.
// Collection giftcards {id = tradeId, uid, cardType V (virtual) | P (physical), faceValue (yuan, the price paid
// for one), num, surplus (cards not yet sent), cardId, password, date, issend YES|NO, phone, recordTime,
// express, goods_name, records [{phone, num, message, recordTime}] (the sendings)}. Times in seconds.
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
			JSONObject c = new JSONObject(true);
			c.put("id", String.valueOf(store.nextId("giftcards")));
			c.put("uid", u.getString("uid"));
			c.put("cardType", type);
			c.put("faceValue", r.str("money"));
			c.put("num", num);
			c.put("surplus", num);
			c.put("cardId", "FZ" + String.format("%08d", Long.parseLong(c.getString("id"))));
			c.put("password", Crypto.randomKey(12));
			c.put("date", System.currentTimeMillis() / 1000);
			c.put("issend", "NO");
			c.put("goods_name", r.str("money") + "元星乐" + ("V".equals(type) ? "虚拟卡" : "实体卡"));
			store.add("giftcards", c);
			JSONObject o = card(c);
			o.put("state", "OK");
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

	/** a card as the app reads it (the password only goes to the phone) */
	static JSONObject card(JSONObject c) {
		JSONObject o = new JSONObject(true);
		o.put("id", c.get("id"));
		o.put("tradeId", c.get("id"));
		for (String k : new String[] { "cardId", "cardType", "faceValue", "num", "surplus", "date", "issend", "phone",
				"recordTime", "express", "goods_name" })
			o.put(k, c.get(k));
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
