// Part of the backend stand-in: the /bin routes (key exchange of both secure schemes, server time,
// uploaded pictures and their thumbs, visit statistics, feedback, reports, upload tokens).
package server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;

public class BinRoutes {

	/** the bytes of each uploaded picture, by its src */
	static final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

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

		// an uploaded picture at the width and height asked; any other src keeps the view's placeholder
		router.get("/bin/image/thumb", r -> {
			byte[] kept = r.has("src") ? pictures.get(r.str("src")) : null;
			BufferedImage img = null;
			try {
				img = kept == null ? null : ImageIO.read(new ByteArrayInputStream(kept));
			} catch (IOException notAPicture) {
			}
			if (img == null)
				throw new Router.Status(404);
			int w = r.num("width", 0) > 0 ? r.num("width", 0) : img.getWidth();
			int h = r.num("height", 0) > 0 ? r.num("height", 0) : img.getHeight();
			BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = thumb.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(thumb, "png", out);
			throw new Router.Status(200, "image/png", out.toByteArray());
		});

		// an uploaded picture at its src (http://pic.photos.example/<type>/<id>.<ext>) as it was sent
		router.get("/(photo|icon|space_icon|song_icon|wish_cover)/\\d+\\.\\w+", r -> {
			byte[] kept = pictures.get("http://" + r.header("Host") + r.path);
			if (kept == null)
				throw new Router.Status(404);
			throw new Router.Status(200, URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(kept)), kept);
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
