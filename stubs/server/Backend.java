// Part of the backend stand-in: one dispatcher for every host the app names (stubs/hosts maps them
// to 127.0.0.1), on ports 80 and 8080 (HTTP) and 443 (HTTPS, stubs/tls/server.p12). It reads query and
// form fields, opens and seals the app's envelopes (plain JSON, the old and the new secure scheme)
// and routes by method and path to the handlers the *Routes classes register.
package server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import server.Router.Handler;
import server.Router.Req;
import server.Router.Status;

public class Backend implements HttpHandler {

	static final String JSON_TYPE = "application/json;charset=UTF-8";
	static final char[] PASSWORD = "fenrazo".toCharArray();

	static Store store;
	static Router router;
	static boolean started;

	/** every area's routes */
	static void routes(Router router, Store store) {
		BinRoutes.register(router, store);
		HomeRoutes.register(router, store);
		AccountRoutes.register(router, store);
		SignInRoutes.register(router, store);
		SearchRoutes.register(router, store);
		RankRoutes.register(router, store);
		LibraryRoutes.register(router, store);
		PurchaseRoutes.register(router, store);
		RegisterRoutes.register(router, store);
		PlayerRoutes.register(router, store);
		StudioRoutes.registerAppliesCoachesAndBookings(router, store);
		SpaceRoutes.registerPhotosAndGroups(router, store);
		GiftCardRoutes.register(router, store);
		StudioRoutes.register(router, store);
		SpaceRoutes.register(router, store);
		ChatRoutes.register(router, store);
		WalletRoutes.register(router, store);
		EventRoutes.register(router, store);
		SettingRoutes.register(router, store);
		RewardRoutes.register(router, store);
		WishRoutes.register(router, store);
	}

	public static Store store() {
		return store;
	}

	/** Starts the servers once (later calls do nothing). The seed is stubs/seed.json under the working
	 * directory unless -Dbackend.seed names another file; the TLS key pair lies beside it in tls/. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			Path seed = Paths.get(System.getProperty("backend.seed", "stubs/seed.json")).toAbsolutePath();
			store = new Store();
			store.load(seed);
			router = new Router();
			routes(router, store);
			listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
			listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0));
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			SSLContext tls = tls(seed.getParent().resolve("tls/server.p12"));
			// one TLS engine now, before a test installs another security provider (Robolectric's Conscrypt):
			// the JDK's TLS classes then set up their elliptic curves with the JDK's own providers
			tls.createSSLEngine();
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			listen(https);
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in could not start: " + e, e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in on 127.0.0.1:80, :8080, :443");
		Thread.currentThread().join();
	}

	static SSLContext tls(Path p12) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12.toFile())) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** daemon threads throughout: the server's own thread inherits the daemon flag of the thread that starts it */
	static void listen(final HttpServer server) throws InterruptedException {
		server.createContext("/", new Backend());
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread t = new Thread(task, "backend");
			t.setDaemon(true);
			return t;
		}));
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod().toUpperCase();
			r.path = ex.getRequestURI().getPath();
			r.headers = ex.getRequestHeaders();
			r.body = ex.getRequestBody().readAllBytes();
			JSONObject fields = new JSONObject(true);
			parseForm(ex.getRequestURI().getRawQuery(), fields);
			String type = r.header("Content-Type");
			if (type == null || type.contains("x-www-form-urlencoded"))
				parseForm(new String(r.body, StandardCharsets.UTF_8), fields);
			Handler h = router.find(r);
			String reply;
			if (h == null)
				throw new Status(404, JSON_TYPE, "{\"state\":\"not_found\"}".getBytes(StandardCharsets.UTF_8));
			else if (fields.containsKey("aeskey"))
				reply = oldScheme(r, fields, h);
			else if (fields.containsKey("body"))
				reply = newScheme(r, fields, h);
			else {
				r.params = fields;
				r.uuid = fields.containsKey("uuid") ? fields.getString("uuid") : r.header("UUID");
				reply = text(call(h, r));
			}
			send(ex, 200, JSON_TYPE, reply.getBytes(StandardCharsets.UTF_8));
		} catch (Status s) {
			send(ex, s.code, s.type, s.body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, JSON_TYPE, "{\"state\":\"server_error\"}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** query uuid, body = AES(json, k), aeskey = RSA(k, server key); the reply goes back the same way */
	static String oldScheme(Req r, JSONObject f, Handler h) throws Exception {
		r.scheme = "old";
		r.uuid = f.getString("uuid");
		String client = r.uuid == null ? null : Crypto.oldClients.get(r.uuid);
		String k = client == null ? null : Crypto.rsaDecrypt(f.getString("aeskey"));
		JSONObject p = k == null ? null : object(Crypto.aesDecrypt(f.getString("body"), k));
		if (p == null)
			return "{\"state\":\"AuthorizationRequired\"}";
		r.params = p;
		String reply = text(call(h, r));
		String k2 = Crypto.randomKey(16);
		JSONObject o = new JSONObject(true);
		o.put("body", Crypto.aesEncrypt(reply, k2));
		o.put("aeskey", Crypto.rsaEncrypt(k2, client));
		return text(o);
	}

	/** header UUID, body = AES(json, issued key); reply {"state":"OK","body":AES(reply)} or {"state":code} */
	static String newScheme(Req r, JSONObject f, Handler h) throws Exception {
		r.scheme = "new";
		r.uuid = r.header("UUID");
		String key = r.uuid == null ? null : Crypto.newClients.get(r.uuid);
		JSONObject p = key == null ? null : object(Crypto.aesDecrypt(f.getString("body"), key));
		if (p == null)
			return "{\"state\":\"outdated\"}";
		r.params = p;
		JSON res = call(h, r);
		if (res instanceof JSONObject) {
			String state = ((JSONObject) res).getString("state");
			if (state != null && !"OK".equals(state))
				return text(Router.state(state));
		}
		JSONObject o = Router.ok();
		o.put("body", Crypto.aesEncrypt(text(res), key));
		return text(o);
	}

	/** runs a handler under the store's lock; a null reply means {"state":"OK"} */
	static JSON call(Handler h, Req r) throws Exception {
		synchronized (store) {
			JSON res = h.handle(r);
			return res == null ? Router.ok() : res;
		}
	}

	static String text(JSON o) {
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
	}

	static JSONObject object(String json) {
		try {
			return json == null ? null : JSON.parseObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	static void parseForm(String s, JSONObject into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			if (!k.isEmpty())
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		// the app asks to close each connection: say so, so that no client reuses a closed socket
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
	}
}
