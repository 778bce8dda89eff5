// Part of the backend stand-in: the /bin routes (key exchange of both secure schemes, server time,
// thumbs, visit statistics, feedback, reports, upload tokens).
package server;

import com.alibaba.fastjson.JSONObject;

public class BinRoutes {

	public static void register(Router router, final Store store) {
		// old scheme: keep the client's public key, answer with the server's
		router.post("/bin/regist", r -> {
			if (!r.has("UUID") || !r.has("publicKey") || Crypto.rsaEncrypt("x", r.str("publicKey")) == null)
				return Router.state("parameter_error");
			Crypto.oldClients.put(r.str("UUID"), r.str("publicKey"));
			JSONObject o = Router.ok();
			o.put("publicKey", Crypto.serverPublicKey());
			return o;
		});

		// new scheme: issue an AES key, sent wrapped in the client's public key
		router.post("/bin/register", r -> {
			String uuid = r.has("uuid") ? r.str("uuid") : r.header("UUID");
			String key = Crypto.randomKey(16);
			String wrapped = r.has("public_key") ? Crypto.rsaEncrypt(key, r.str("public_key")) : null;
			if (uuid == null || wrapped == null)
				return Router.state("parameter_error");
			Crypto.newClients.put(uuid, key);
			JSONObject o = Router.ok();
			o.put("aes_key", wrapped);
			return o;
		});

		// the app reads the Date header, which the server sets on every reply
		router.get("/special/time", r -> Router.ok());

		// the views keep their placeholder
		router.get("/bin/image/thumb", r -> {
			throw new Router.Status(404);
		});

		router.get("/bin/statistics", r -> {
			String uuid = r.has("uuid") ? r.str("uuid") : "unknown";
			JSONObject v = store.get("visits", uuid);
			if (v == null) {
				v = new JSONObject();
				v.put("id", uuid);
				v.put("count", 0);
				store.add("visits", v);
			}
			v.put("count", v.getIntValue("count") + 1);
			if (r.has("uid"))
				v.put("uid", r.str("uid"));
			JSONObject o = Router.ok();
			o.put("count", v.getIntValue("count"));
			return o;
		});

		router.post("/bin/feedback", r -> {
			if (!r.has("msg"))
				return Router.state("msg_empty");
			JSONObject f = new JSONObject();
			f.put("msg", r.str("msg"));
			f.put("uid", r.str("uid"));
			f.put("type", r.str("type"));
			f.put("time", System.currentTimeMillis());
			store.add("feedback", f);
			return Router.ok();
		});

		router.post("/bin/report", r -> {
			if (!r.has("objectType") || !r.has("objectId"))
				return Router.state("parameter_error");
			JSONObject f = new JSONObject();
			for (String k : new String[] { "uid", "objectType", "objectId", "commentId", "reason" })
				f.put(k, r.str(k));
			f.put("time", System.currentTimeMillis());
			store.add("reports", f);
			return Router.ok();
		});

		// a token for the upload that follows
		router.post("/bin/access_token", r -> {
			if (store.get("users", r.str("current_uid")) == null)
				return Router.state("user_not_exist");
			JSONObject t = new JSONObject();
			t.put("id", Crypto.randomKey(32));
			t.put("uid", r.str("current_uid"));
			t.put("time", System.currentTimeMillis());
			store.add("tokens", t);
			JSONObject o = Router.ok();
			o.put("access_token", t.getString("id"));
			return o;
		});
	}
}
