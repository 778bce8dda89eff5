// Part of the backend stand-in: routes (HTTP method + path regex) to handlers.
// Each app area registers its routes in its own class, e.g. BinRoutes.register(router, store).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Router {

	/** A handler returns the reply payload: a JSONObject carrying "state" (or, for a list reply, a JSONArray). */
	public interface Handler {
		JSON handle(Req r) throws Exception;
	}

	/** Thrown by a handler for a reply that is no JSON payload (e.g. 404), optionally with a raw body. */
	public static class Status extends RuntimeException {
		public final int code;
		public final String type;
		public final byte[] body;

		public Status(int code) {
			this(code, null, null);
		}

		public Status(int code, String type, byte[] body) {
			super("HTTP " + code, null, false, false);
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** One request as a handler sees it. */
	public static class Req {
		public String method, path;
		/** "plain", "old" or "new": the envelope the request came in */
		public String scheme = "plain";
		/** the client's uuid (query uuid in the old scheme, header UUID in the new one) */
		public String uuid;
		/** query, form or decrypted fields */
		public JSONObject params = new JSONObject();
		public Map<String, List<String>> headers;
		public byte[] body;
		String[] groups;

		/** regex group i of the path (1 = first) */
		public String g(int i) {
			return groups[i];
		}

		public String str(String key) {
			return params.getString(key);
		}

		/** true when the field is there and not blank */
		public boolean has(String key) {
			String v = params.getString(key);
			return v != null && v.trim().length() > 0;
		}

		public int num(String key, int def) {
			try {
				return has(key) ? Integer.parseInt(str(key).trim()) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet())
				if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
					return e.getValue().get(0);
			return null;
		}
	}

	static class Route {
		String method;
		Pattern path;
		Handler handler;
	}

	final List<Route> routes = new ArrayList<Route>();

	public void add(String method, String pathRegex, Handler h) {
		Route r = new Route();
		r.method = method;
		r.path = Pattern.compile(pathRegex);
		r.handler = h;
		routes.add(r);
	}

	public void get(String pathRegex, Handler h) {
		add("GET", pathRegex, h);
	}

	public void post(String pathRegex, Handler h) {
		add("POST", pathRegex, h);
	}

	public void put(String pathRegex, Handler h) {
		add("PUT", pathRegex, h);
	}

	public void delete(String pathRegex, Handler h) {
		add("DELETE", pathRegex, h);
	}

	/** finds the handler and fills the request's path groups; null when no route matches */
	Handler find(Req req) {
		for (Route r : routes) {
			Matcher m = r.path.matcher(req.path);
			if (r.method.equals(req.method) && m.matches()) {
				req.groups = new String[m.groupCount() + 1];
				for (int i = 0; i <= m.groupCount(); i++)
					req.groups[i] = m.group(i);
				return r.handler;
			}
		}
		return null;
	}

	/** {"state":"OK"} */
	public static JSONObject ok() {
		return state("OK");
	}

	/** {"state":code} */
	public static JSONObject state(String code) {
		JSONObject o = new JSONObject(true);
		o.put("state", code);
		return o;
	}
}
