// Part of the backend stand-in: the settings' version check (/apk.php) from the releases in the store.
package server;

import com.alibaba.fastjson.JSONObject;

public class SettingRoutes {

	public static void register(Router router, final Store store) {
		// the newest release: the one with the highest version code (its id)
		router.get("/apk.php", r -> {
			JSONObject newest = null;
			for (JSONObject a : store.list("releases"))
				if (newest == null || a.getLongValue("id") > newest.getLongValue("id"))
					newest = a;
			if (newest == null)
				return Router.state("no_release");
			JSONObject o = Router.ok();
			o.put("version_code", newest.getLongValue("id"));
			o.put("version_name", newest.getString("version_name"));
			o.put("url", newest.getString("url"));
			return o;
		});
	}
}
