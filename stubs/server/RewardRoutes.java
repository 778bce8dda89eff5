// Part of the backend stand-in: tipping artists. An artist takes tips once the collection code is made (seek):
// the user's bound Alipay account, users.alipay {ali, title, qrcode, url, identification, is_off 0|1} (the wallet's
// field), where url is the text of the QR code (it names the identification) and qrcode the picture of it that
// /reward/qrcode/{identification}.png draws. A tip paid with the balance lowers the payer's balance and is a
// record of the wallet's rewards {uid (payer), to_uid, money, anonymous 0|1, ctime}, the artist's reward income.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class RewardRoutes {

	public static void register(Router router, final Store store) {

		// the artists who take tips, the newest first (plain: page from 0, pageSize)
		router.get("/reward/list", r -> {
			List<JSONObject> artists = new ArrayList<JSONObject>();
			for (JSONObject u : store.list("users"))
				if (account(u) != null && account(u).getString("identification") != null
						&& !"1".equals(account(u).getString("is_off")))
					artists.add(0, u);
			int size = Math.max(r.num("pageSize", 10), 1);
			JSONArray list = new JSONArray();
			for (JSONObject u : WalletRoutes.page(artists, Math.max(r.num("page", 0), 0) * size, size))
				list.add(reward(store, u));
			JSONObject o = Router.ok();
			o.put("reward", list);
			return o;
		});

		// the artist a scanned code names (plain: identification, uid); an unknown code has no user
		router.get("/reward/info", r -> {
			JSONObject o = Router.ok();
			for (JSONObject u : store.list("users"))
				if (account(u) != null && account(u).getString("identification") != null
						&& account(u).getString("identification").equals(r.str("identification")))
					o.putAll(reward(store, u));
			return o;
		});

		// the artist's own income: today's, all, the number of tips, and the code (plain)
		router.get("/reward/(\\w+)/income", r -> {
			JSONObject u = store.get("users", r.g(1));
			if (u == null)
				return Router.state("user_not_exist");
			JSONObject o = Router.ok();
			o.putAll(reward(store, u));
			long today = LocalDate.now(SignInRoutes.ZONE).atStartOfDay(SignInRoutes.ZONE).toEpochSecond();
			double sum = 0;
			for (JSONObject w : store.where("rewards", "to_uid", u.getString("uid")))
				if (w.getLongValue("ctime") >= today)
					sum += w.getDoubleValue("money");
			o.put("accountGain", WalletRoutes.money(sum));
			if (account(u) != null)
				o.put("aliAccount", account(u).getString("ali"));
			return o;
		});

		// the collection code (old secure: title, aliAccount): binds the account and makes the code, kept on a
		// second call
		router.post("/reward/(\\w+)/seek", r -> {
			JSONObject u = store.get("users", r.g(1));
			if (u == null)
				return Router.state("user_not_exist");
			if (!r.has("title") || !r.has("aliAccount"))
				return Router.state("parameter_error");
			JSONObject a = account(u);
			if (a == null)
				u.put("alipay", a = new JSONObject(true));
			if (a.getString("identification") == null)
				a.put("identification", UUID.randomUUID().toString().replace("-", ""));
			String id = a.getString("identification");
			a.put("ali", r.str("aliAccount"));
			a.put("title", r.str("title"));
			a.put("url", "http://m.musicapp.example/reward?identification=" + id);
			a.put("qrcode", "http://api2.musicapp.example/reward/qrcode/" + id + ".png");
			a.put("is_off", "0");
			return Router.ok();
		});

		// taking tips or not (old secure: switch OPEN|CLOSE, identification)
		router.put("/reward/(\\w+)/switch", r -> {
			JSONObject u = store.get("users", r.g(1));
			JSONObject a = u == null ? null : account(u);
			if (a == null || !a.getString("identification").equals(r.str("identification")))
				return Router.state("reward_not_exist");
			if (!"OPEN".equals(r.str("switch")) && !"CLOSE".equals(r.str("switch")))
				return Router.state("parameter_error");
			a.put("is_off", "OPEN".equals(r.str("switch")) ? "0" : "1");
			return Router.ok();
		});

		// the picture of an artist's code
		router.get("/reward/qrcode/(\\w+)\\.png", r -> {
			for (JSONObject u : store.list("users"))
				if (account(u) != null && r.g(1).equals(account(u).getString("identification")))
					throw new Router.Status(200, "image/png", png(account(u).getString("url")));
			throw new Router.Status(404);
		});

		// a tip paid with the balance (old secure: uid (the artist), from_uid, money, anonymous 1|0, pwd)
		router.post("/reward/doreward", r -> {
			JSONObject payer = store.get("users", r.str("from_uid")), artist = store.get("users", r.str("uid"));
			if (payer == null || artist == null)
				return Router.state("user_not_exist");
			if (account(artist) == null || "1".equals(account(artist).getString("is_off")))
				return Router.state("该艺人暂不接受打赏");
			double money;
			try {
				money = Double.parseDouble(r.str("money"));
			} catch (Exception e) {
				money = 0;
			}
			if (money <= 0)
				return Router.state("parameter_error");
			String code = payer.containsKey("pay_password") ? payer.getString("pay_password") : payer.getString("password");
			if (code == null || !code.equals(r.str("pwd")))
				return Router.state("支付密码错误");
			double balance = payer.getDoubleValue("balance");
			if (balance < money)
				return Router.state("余额不足");
			payer.put("balance", balance - money);
			JSONObject w = new JSONObject(true);
			w.put("uid", payer.getString("uid"));
			w.put("to_uid", artist.getString("uid"));
			w.put("money", money);
			w.put("anonymous", "1".equals(r.str("anonymous")) ? 1 : 0);
			w.put("ctime", WalletRoutes.now());
			store.add("rewards", w);
			return Router.ok();
		});
	}

	static JSONObject account(JSONObject u) {
		return u.getJSONObject("alipay");
	}

	/** an artist as the app's Reward reads it */
	static JSONObject reward(Store store, JSONObject u) {
		JSONObject a = account(u), o = new JSONObject(true);
		o.put("uid", u.getString("uid"));
		List<JSONObject> got = store.where("rewards", "to_uid", u.getString("uid"));
		double sum = 0;
		for (JSONObject w : got)
			sum += w.getDoubleValue("money");
		o.put("cumulativeGain", WalletRoutes.money(sum));
		o.put("rewardCount", String.valueOf(got.size()));
		if (a != null) {
			o.put("title", a.getString("title"));
			o.put("qrcode", a.getString("qrcode"));
			o.put("identification", a.getString("identification"));
			o.put("isOff", "1".equals(a.getString("is_off")) ? "1" : "0");
		}
		o.put("user", AccountRoutes.info(store, u));
		return o;
	}

	/** the QR code of the text as a PNG, black on white with a margin */
	static byte[] png(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
