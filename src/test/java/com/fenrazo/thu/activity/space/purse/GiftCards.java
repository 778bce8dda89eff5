package com.fenrazo.thu.activity.space.purse;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the backend stand-in holds of users and gift cards (read through the system class loader). */
class GiftCards {

	/**
	 * Invokes a static backend method by name; every parameter is typed String, so the arguments
	 * must match its arity exactly.
	 */
	static String call(String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// Only credit and newUser are looked up on GiftCardRoutes; every other name goes to
		// PurchaseRoutes.
		String cls = method.equals("credit") || method.equals("newUser") ? "server.GiftCardRoutes" : "server.PurchaseRoutes";
		return (String) ClassLoader.getSystemClassLoader().loadClass(cls).getMethod(method, types)
				.invoke(null, (Object[]) args);
	}

	static JSONObject record(String coll, String id) throws Exception {
		return new JSONObject(call("record", coll, id));
	}

	/** the user's cards, oldest first */
	static JSONArray cards(String uid) throws Exception {
		return new JSONArray(call("where", "giftcards", "uid", uid));
	}
}
