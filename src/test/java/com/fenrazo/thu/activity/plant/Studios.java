package com.fenrazo.thu.activity.plant;

import org.json.JSONArray;

/** What the backend stand-in holds for the studio screens. */
class Studios {

	static JSONArray call(String method, String arg) throws Exception {
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.StudioRoutes2")
				.getMethod(method, String.class).invoke(null, arg));
	}

	/** one studio record as the coach list receives it */
	static String studio(String id) throws Exception {
		return (String) ClassLoader.getSystemClassLoader().loadClass("server.StudioRoutes2")
				.getMethod("studio", String.class).invoke(null, id);
	}

	/** the partner applications sent with this phone */
	static JSONArray applies(String phone) throws Exception {
		return call("applies", phone);
	}

	/** the bookings made with this phone */
	static JSONArray orders(String phone) throws Exception {
		return call("orders", phone);
	}
}
