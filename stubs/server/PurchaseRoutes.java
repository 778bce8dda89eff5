// Part of the backend stand-in: buying songs (balance, buying with the balance and the pay password, the
// purchases list, WeChat orders) and the song files themselves.
// Collections: users {balance (yuan), pay_password (the pay password; the sign-in password while none is set),
// buy_count, sale_count}, songs {uid, src, sale_count}, sales {song_id, seller, buyer, price, ctime},
// orders {uid, channel, type, goods_id, price, name, paid YES|NO, ctime}. A copy costs 1 yuan, as the buy
// dialog shows it. Times in seconds.
package server;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PurchaseRoutes {

	static Store store;

	public static void register(Router router, final Store store) {
		PurchaseRoutes.store = store;

		// the wallet (old secure scheme), as NewBalance reads it
		router.get("/account2/(\\w+)/balance", r -> {
			JSONObject u = store.get("users", r.g(1));
			if (u == null)
				return Router.state("user_not_exist");
			JSONObject o = Router.ok();
			o.put("balance", u.getDoubleValue("balance"));
			o.putAll(WalletRoutes.wallet(store, u));
			return o;
		});

		// buying copies of a song with the balance (old secure scheme: uid, count, pwd, timestamp)
		router.post("/song/(\\d+)/buy", r -> {
			JSONObject u = store.get("users", r.str("uid")), s = store.get("songs", r.g(1));
			int count = r.num("count", 0);
			if (u == null)
				return Router.state("user_not_exist");
			if (s == null)
				return Router.state("song_not_exist");
			if (count < 1)
				return Router.state("parameter_error");
			String code = u.containsKey("pay_password") ? u.getString("pay_password") : u.getString("password");
			if (code == null || !code.equals(r.str("pwd")))
				return Router.state("pay_code_error");
			double balance = u.getDoubleValue("balance");
			if (balance < count)
				return Router.state("balance_not_enough");
			u.put("balance", balance - count);
			JSONObject sale = new JSONObject(true);
			sale.put("song_id", s.get("id"));
			sale.put("seller", s.get("uid"));
			sale.put("buyer", u.get("uid"));
			sale.put("price", count);
			sale.put("ctime", System.currentTimeMillis() / 1000);
			store.add("sales", sale);
			s.put("sale_count", s.getLongValue("sale_count") + count);
			u.put("buy_count", u.getLongValue("buy_count") + count);
			JSONObject seller = store.get("users", s.get("uid"));
			if (seller != null)
				seller.put("sale_count", seller.getLongValue("sale_count") + count);
			return Router.ok();
		});

		// the songs a user bought, the newest purchase first, each once (old secure scheme: currentUid,
		// page from 0, pageSize)
		router.get("/user/(\\w+)/buy_list", r -> {
			List<JSONObject> sales = store.where("sales", "buyer", r.g(1));
			sales.sort(HomeRoutes.desc("ctime").thenComparing(HomeRoutes.desc("id")));
			Map<String, JSONObject> songs = new LinkedHashMap<String, JSONObject>();
			for (JSONObject sale : sales) {
				JSONObject s = store.get("songs", sale.get("song_id"));
				if (s != null && !songs.containsKey(s.getString("id")))
					songs.put(s.getString("id"), s);
			}
			List<JSONObject> all = new ArrayList<JSONObject>(songs.values());
			int size = Math.max(r.num("pageSize", 10), 0), from = Math.max(r.num("page", 0), 0) * size;
			JSONArray out = new JSONArray();
			for (JSONObject s : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
				JSONObject v = HomeRoutes.song(store, s), o = new JSONObject(true);
				o.put("id", v.get("id"));
				o.put("title", v.getString("title"));
				o.put("artist", v.getString("artist"));
				o.put("original", v.getString("original_singer"));
				o.put("icon", v.getString("icon"));
				o.put("songURL", v.getString("src"));
				out.add(o);
			}
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("songs", out);
			return o;
		});

		// a WeChat order, unpaid until WeChat notifies the payment (price, uid, name, type, goods_id)
		router.get("/index.php/Wechat/wechatPay", r -> {
			if (store.get("users", r.str("uid")) == null)
				return Router.state("user_not_exist");
			double price;
			try {
				price = Double.parseDouble(r.str("price"));
			} catch (Exception e) {
				price = 0;
			}
			if (price <= 0 || !r.has("type"))
				return Router.state("parameter_error");
			JSONObject order = new JSONObject(true);
			order.put("uid", r.str("uid"));
			order.put("channel", "wechat");
			order.put("type", r.str("type"));
			order.put("goods_id", r.str("goods_id"));
			order.put("price", price);
			order.put("name", r.str("name"));
			order.put("paid", "NO");
			order.put("ctime", System.currentTimeMillis() / 1000);
			store.add("orders", order);
			JSONObject o = Router.ok();
			o.put("order_id", order.getString("id"));
			// The prepay_id and nonce_str are random strings here, and no WeChat order is placed.
			// A real prepay_id is issued by WeChat Pay, so a payment cannot be completed with this
			// one.
			o.put("prepay_id", "wx" + Crypto.randomKey(24));
			o.put("nonce_str", Crypto.randomKey(16));
			return o;
		});

		// the song's file at its src: one second of silent MP3 frames
		router.get("/song/[^/]+\\.mp3", r -> {
			// Every song whose src path matches gets the same silent frames here, never the song's
			// own audio file.
			for (JSONObject s : store.list("songs")) {
				String src = s.getString("src");
				if (src != null && r.path.equals(URI.create(src).getPath()))
					throw new Router.Status(200, "audio/mpeg", silence(38));
			}
			throw new Router.Status(404);
		});
	}

	/** MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono, with empty side info (silence) */
	static byte[] silence(int frames) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < frames; i++) {
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0xC0;
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}

	/** for tests: a record of the store as JSON text, null when there is none */
	public static String record(String coll, String id) {
		synchronized (store) {
			JSONObject o = store.get(coll, id);
			return o == null ? null : JSON.toJSONString(o);
		}
	}

	/** for tests: the records of a collection whose field equals the value, as a JSON array */
	public static String where(String coll, String field, String value) {
		synchronized (store) {
			return JSON.toJSONString(store.where(coll, field, value));
		}
	}
}
