// Part of the backend stand-in: the in-memory data, named collections of JSON records keyed by id,
// seeded from stubs/seed.json ({"_keys":{"users":"uid"}, "users":[...], "songs":[...], ...}).
// The dispatcher runs each handler while holding this store's lock.
package server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class Store {

	final Map<String, Map<String, JSONObject>> colls = new HashMap<String, Map<String, JSONObject>>();
	final Map<String, String> keys = new HashMap<String, String>();
	final Map<String, Long> lastIds = new HashMap<String, Long>();

	public synchronized void load(Path seed) throws Exception {
		JSONObject all = JSON.parseObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Feature.OrderedField);
		JSONObject k = all.getJSONObject("_keys");
		if (k != null)
			for (String c : k.keySet())
				keys.put(c, k.getString(c));
		for (String c : all.keySet()) {
			if (c.startsWith("_"))
				continue;
			JSONArray rows = all.getJSONArray(c);
			coll(c);
			for (int i = 0; i < rows.size(); i++)
				add(c, rows.getJSONObject(i));
		}
	}

	/** the id field of a collection: "id" unless the seed's _keys says otherwise */
	public synchronized String key(String coll) {
		String k = keys.get(coll);
		return k == null ? "id" : k;
	}

	/** the records of a collection by id, in insertion order (live map) */
	public synchronized Map<String, JSONObject> coll(String coll) {
		Map<String, JSONObject> m = colls.get(coll);
		if (m == null)
			colls.put(coll, m = new LinkedHashMap<String, JSONObject>());
		return m;
	}

	/** a copy of the records of a collection, in insertion order */
	public synchronized List<JSONObject> list(String coll) {
		return new ArrayList<JSONObject>(coll(coll).values());
	}

	public synchronized JSONObject get(String coll, Object id) {
		return id == null ? null : coll(coll).get(String.valueOf(id));
	}

	/** the records whose field equals the value (compared as text) */
	public synchronized List<JSONObject> where(String coll, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : coll(coll).values())
			if (value != null && String.valueOf(value).equals(o.getString(field)))
				out.add(o);
		return out;
	}

	public synchronized JSONObject find(String coll, String field, Object value) {
		List<JSONObject> l = where(coll, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** the next free numeric id of a collection */
	public synchronized long nextId(String coll) {
		Long last = lastIds.get(coll);
		long id = (last == null ? 0 : last) + 1;
		lastIds.put(coll, id);
		return id;
	}

	/** stores the record under its id, giving it the next numeric id when it has none */
	public synchronized JSONObject add(String coll, JSONObject o) {
		String k = key(coll);
		if (o.get(k) == null)
			o.put(k, nextId(coll));
		String id = o.getString(k);
		try {
			long n = Long.parseLong(id);
			Long last = lastIds.get(coll);
			if (last == null || n > last)
				lastIds.put(coll, n);
		} catch (NumberFormatException e) {
			// a non-numeric id takes no part in the counter
		}
		coll(coll).put(id, o);
		return o;
	}

	public synchronized JSONObject remove(String coll, Object id) {
		return coll(coll).remove(String.valueOf(id));
	}
}
