// Part of the backend stand-in: starts it before the first test (surefire's "listener" property).
package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		Backend.start();
	}
}
