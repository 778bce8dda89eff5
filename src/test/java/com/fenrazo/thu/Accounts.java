package com.fenrazo.thu;

import java.util.Random;

import org.json.JSONObject;

/** Fresh accounts for a test, and what the backend stand-in holds of them (read through the system class loader,
 * where the backend runs). */
public class Accounts {

	static final Random RANDOM = new Random();

	/** a phone number no account has yet */
	public static String freshPhone() throws Exception {
		while (true) {
			// "139" plus 8 zero-padded digits makes 11 digits. Numbers are drawn until the backend
			// has no user for one.
			String phone = "139" + String.format("%08d", RANDOM.nextInt(100000000));
			if (user(phone) == null)
				return phone;
		}
	}

	/** the backend's user record of the phone or e-mail, or null */
	public static JSONObject user(String phoneOrEmail) throws Exception {
		String json = (String) backend("user", phoneOrEmail);
		return json == null ? null : new JSONObject(json);
	}

	/** the SMS code the backend drew for the phone, or null */
	public static String smsCode(String phone) throws Exception {
		return (String) backend("smsCode", phone);
	}

	static Object backend(String method, String arg) throws Exception {
		// Goes through the system class loader; a class loaded by the test's own loader would be a
		// separate copy without the backend's state.
		return ClassLoader.getSystemClassLoader().loadClass("server.RegisterRoutes").getMethod(method, String.class)
				.invoke(null, arg);
	}
}
