// Part of the backend stand-in: chat and the notification centre. Chat runs on the chat server (prosody,
// stubs/prosody/prosody.cfg.lua): every user has an account uid/uid there, made when the user is made, and
// the server's message archive (mod_mam, target/prosody/<host>/archive/<uid>.list) is the chat history that
// /chat/log and /chat/list read. Notices are computed from the store: a follow of the user is a
// "follow_user" notice; notice_reads {uid, read_at} holds when the user last cleared them.
package server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ChatRoutes {

	static final String CONFIG = "stubs/prosody/prosody.cfg.lua";
	static final String HOST = "xmpp.app.example";
	static final Path ARCHIVE = Paths.get("target/prosody/xmpp%2eapp%2eexample/archive");

	static void register(Router router, Store store) {
		for (JSONObject u : store.list("users"))
			account(u.getString("uid"));

		// old secure: the messages between the user and a friend, newest page first, oldest first within it
		router.get("/chat/log", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : history(r.str("uid")))
				if (r.str("friendId") != null && r.str("friendId").equals(friend(c, r.str("uid"))))
					all.add(c);
			int size = r.num("pagesize", 15), page = r.num("page", 0);
			int to = Math.max(0, all.size() - page * size), from = Math.max(0, to - size);
			JSONObject o = Router.ok();
			o.put("chats", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
			return o;
		});

		// old secure: the last message with each friend, latest conversation first
		router.get("/chat/list", r -> {
			Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
			List<JSONObject> h = history(r.str("uid"));
			Collections.reverse(h);
			for (JSONObject c : h)
				if (!last.containsKey(friend(c, r.str("uid"))))
					last.put(friend(c, r.str("uid")), c);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, JSONObject> e : last.entrySet()) {
				JSONObject u = store.get("users", e.getKey());
				if (u == null)
					continue;
				JSONObject row = new JSONObject(true);
				row.put("user", AccountRoutes.info(store, u));
				row.put("chat", e.getValue());
				rows.add(row);
			}
			int size = r.num("pagesize", 10), from = Math.min(rows.size(), r.num("page", 0) * size);
			JSONObject o = Router.ok();
			o.put("list", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
			return o;
		});

		// new secure: the number of unread notices
		router.get("/bin/notification_center/summary", r -> {
			JSONObject o = Router.ok();
			o.put("total", notices(store, r.str("current_uid"), true).size());
			return o;
		});

		// new secure: the user's notices, newest first, page from 1
		router.get("/bin/notification_center/list", r -> {
			List<JSONObject> all = notices(store, r.str("current_uid"), false);
			int size = r.num("page_size", 10), from = Math.min(all.size(), (Math.max(1, r.num("page", 1)) - 1) * size);
			JSONObject o = Router.ok();
			o.put("total", all.size());
			o.put("notification_list", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
			return o;
		});

		// new secure: the user has read every notice
		router.put("/bin/notification_center/clear", r -> {
			if (store.get("users", r.str("current_uid")) == null)
				return Router.state("user_not_exist");
			JSONObject read = new JSONObject(true);
			read.put("uid", r.str("current_uid"));
			read.put("read_at", System.currentTimeMillis() / 1000);
			store.coll("notice_reads").put(r.str("current_uid"), read);
			return null;
		});
	}

	/** the user's unread notices (for tests, which read it through the system class loader) */
	public static int unread(String uid) {
		synchronized (Backend.store) {
			return notices(Backend.store, uid, true).size();
		}
	}

	/** makes the user's chat account uid/uid on the chat server */
	static void account(String uid) {
		try {
			Process p = new ProcessBuilder("prosodyctl", "--config", CONFIG, "register", uid, HOST, uid)
					.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			p.waitFor();
		} catch (Exception e) {
			System.err.println("chat account " + uid + " not made: " + e);
		}
	}

	static String friend(JSONObject chat, String uid) {
		return uid.equals(chat.getString("from_uid")) ? chat.getString("to_uid") : chat.getString("from_uid");
	}

	// one archived message (prosody's Lua data: body, time and stanza addresses)
	static final Pattern BODY = Pattern.compile("\\{\\s*\"((?:[^\"\\\\]|\\\\.)*)\";(?:[^{}]|\\{\\})*?\\[\"name\"\\] = \"body\""),
			WHEN = Pattern.compile("\\[\"when\"\\] = ([0-9.e+]+);"), FROM = Pattern.compile("\\[\"from\"\\] = \"([^\"@]*)@"),
			TO = Pattern.compile("\\[\"to\"\\] = \"([^\"@]*)@");

	/** the user's messages from the chat server's archive, oldest first: {body, from_uid, to_uid, date} */
	static List<JSONObject> history(String uid) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		Path f = uid == null ? null : ARCHIVE.resolve(uid + ".list");
		if (f == null || !Files.exists(f))
			return out;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String item : new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).split("item\\(")) {
			Matcher body = BODY.matcher(item), when = WHEN.matcher(item), from = FROM.matcher(item), to = TO.matcher(item);
			if (!body.find() || !when.find() || !from.find() || !to.find())
				continue;
			JSONObject c = new JSONObject(true);
			c.put("body", unquote(body.group(1)));
			c.put("from_uid", from.group(1));
			c.put("to_uid", to.group(1));
			c.put("date", fmt.format(new Date((long) (Double.parseDouble(when.group(1)) * 1000))));
			out.add(c);
		}
		return out;
	}

	/** a Lua string literal's text: \ddd are bytes of UTF-8 */
	static String unquote(String s) {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 == s.length()) {
				b.write(c);
				continue;
			}
			char n = s.charAt(++i);
			if (Character.isDigit(n)) {
				int j = i;
				while (j < s.length() && j < i + 3 && Character.isDigit(s.charAt(j)))
					j++;
				b.write(Integer.parseInt(s.substring(i, j)));
				i = j - 1;
			} else
				b.write(n == 'n' ? '\n' : n == 't' ? '\t' : n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** the user's notices, newest first (only those after the last clear when unread) */
	static List<JSONObject> notices(Store store, String uid, boolean unread) {
		JSONObject read = store.get("notice_reads", uid);
		long readAt = read == null ? 0 : read.getLongValue("read_at");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : store.where("follows", "fid", uid)) {
			JSONObject u = store.get("users", f.getString("uid"));
			if (u == null || unread && f.getLongValue("ctime") <= readAt)
				continue;
			JSONObject n = new JSONObject(true);
			n.put("type", "follow_user");
			JSONObject subject = new JSONObject(true);
			subject.put("id", u.getString("uid"));
			subject.put("title", u.getString("nickname"));
			n.put("subject", subject);
			n.put("assert_", "关注了你");
			n.put("ctime", f.getString("ctime"));
			out.add(0, n);
		}
		return out;
	}
}
