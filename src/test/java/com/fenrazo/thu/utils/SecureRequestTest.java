/*
 * Checks the app's two secured request schemes against the backend. The old scheme keeps a server
 * public key in the "ServerVerification.old" store; the new one keeps a uuid and an AES key in
 * "ServerVerification.new". Tests plant keys the backend does not know in these stores, send a
 * request, and check that it still succeeds and that the stored key was replaced. Refusals must
 * arrive with the backend's state. Asynchronous calls report into an Answer that Wait.until polls
 * as a Callable. The last test checks that an unresolvable host gives a failure reply.
 */
package com.fenrazo.thu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.service.BinService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two secure schemes against the backend stand-in: key exchange, envelopes, re-keying, refusals. */
@RunWith(RobolectricTestRunner.class)
public class SecureRequestTest {

	/** what an asynchronous call of the app answered */
	static class Answer<T> implements OldHttpUtils.onResult<T>, NewHttpUtils.onReuslt<T>, Callable<Boolean> {
		T result;
		String failure;

		/**
		 * A success whose result is null leaves call() false, and the waiting never ends.
		 */
		public void onSuccess(T r) {
			result = r;
		}

		/**
		 * Only the message is kept; the code is dropped, and tests parse the message as JSON.
		 */
		public void onFaild(int code, String msg) {
			failure = msg;
		}

		public void onLoadCatch(String json) {
		}

		/**
		 * Wait.until(answer) polls this until either callback has run.
		 */
		public Boolean call() {
			return result != null || failure != null;
		}
	}

	@Test
	public void oldSchemeRoundTripsAndRefusalCarriesState() {
		Result<Void> sent = BinService.feedback("歌单加载太慢了");
		assertTrue(sent.getMsg(), sent.isSuccess());
		// A stored public key after a successful send shows the key exchange took place.
		assertTrue(new SharedUtils("ServerVerification.old").getString("Public.key", false) != null);

		Result<Void> refused = BinService.feedback("");
		assertFalse(refused.isSuccess());
		// The backend's refusal state reaches the caller as the Result's message.
		assertEquals("msg_empty", refused.getMsg());
	}

	@Test
	public void oldSchemeRekeysAfterAuthorizationRequired() throws Exception {
		// a server key the backend does not hold: it cannot read the request and asks for a new exchange
		SharedUtils old = new SharedUtils("ServerVerification.old");
		// genNewKeys returns a fresh key map; its public key is one the backend never issued.
		String stale = RSA.genNewKeys("stale").get("Public.key");
		old.setString("Public.key", stale, false);
		old.setLong("key.time", System.currentTimeMillis());
		Map<String, String> params = new HashMap<String, String>();
		params.put("msg", "重新交换密钥");
		Answer<String> answer = new Answer<String>();
		OldHttpUtils http = new OldHttpUtils();
		http.SecureStringRequest(http.POST, params, "http://api.service.example/bin/feedback", answer);
		Wait.until(answer);
		assertEquals("OK", new JSONObject(answer.result).getString("state"));
		// The retry after the new exchange succeeded, so the stored key must now differ from the
		// planted one.
		assertNotEquals(stale, old.getString("Public.key", false));
	}

	@Test
	public void newSchemeRoundTripsAndRekeysWhenOutdated() throws Exception {
		// a key the backend never issued: it answers outdated, the app registers again and retries
		SharedUtils store = new SharedUtils("ServerVerification.new");
		store.setString("uuid", FenraZoApp.getRadomUUID(), true);
		store.setString("aes_key", StringUtils.getRandomString(16), true);
		store.setLong("key_time", System.currentTimeMillis());
		// Read back after storing, so the comparison below uses exactly what the app will read.
		String stale = store.getString("aes_key", true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("current_uid", "10001");
		Answer<String> answer = new Answer<String>();
		NewHttpUtils http = new NewHttpUtils();
		http.getSecurityString(http.POST, params, "http://api.musicapp.example:8080/bin/access_token", answer);
		Wait.until(answer);
		assertTrue(new JSONObject(answer.result).getString("access_token").length() > 0);
		// The outdated answer made the app register again and store a new AES key.
		assertNotEquals(stale, store.getString("aes_key", true));

		params.put("current_uid", "no-such-user");
		Answer<String> refused = new Answer<String>();
		http.getSecurityString(http.POST, params, "http://api.musicapp.example:8080/bin/access_token", refused);
		Wait.until(refused);
		// The failure message carries the backend's JSON, whose state names the refusal.
		assertEquals("user_not_exist", new JSONObject(refused.failure).getString("state"));
	}

	@Test
	public void unnamedHostFailsWithoutLeavingTheMachine() throws Exception {
		try {
			InetAddress.getByName("api.unknown-host.example");
			// This throw sits outside the catch, so a host that does resolve fails the test here,
			// before any request.
			throw new AssertionError("resolved a host the hosts file does not name");
		} catch (UnknownHostException expected) {
		}
		JSONObject reply = HttpUtils.getRequest("http://api.unknown-host.example/bin/statistics");
		// An unresolvable host yields a reply with success false rather than an exception.
		assertFalse(reply.getBoolean("success"));
	}
}
