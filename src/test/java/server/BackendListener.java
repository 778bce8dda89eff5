// Part of the backend stand-in: starts the chat server (prosody, stubs/prosody/prosody.cfg.lua) and the
// backend before the first test (surefire's "listener" property) and stops the chat server after the last.
package server;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

	static Process prosody;

	@Override
	public void testRunStarted(Description description) throws Exception {
		startProsody();
		Backend.start();
	}

	@Override
	public void testRunFinished(Result result) {
		// Set only when startProsody started a process. destroy does not wait for the process to
		// exit.
		if (prosody != null)
			prosody.destroy();
	}

	/** a fresh chat server on 127.0.0.1:5222 with its data under target/prosody; waits until it listens */
	static void startProsody() throws Exception {
		// Emptied first, so each run starts the chat server with no data from an earlier run.
		File data = new File("target/prosody");
		delete(data);
		data.mkdirs();
		try {
			prosody = new ProcessBuilder("prosody", "--config", ChatRoutes.CONFIG).redirectErrorStream(true)
					.redirectOutput(new File(data, "prosody.out")).start();
		} catch (Exception e) {
			System.err.println("chat server (prosody) could not start: " + e);
			// The run goes on without the chat server, and the backend still starts.
			return;
		}
		// also when the run ends without testRunFinished
		final Process p = prosody;
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// At most 100 tries, each with a connect timeout of up to 200 ms plus a 50 ms pause, so
		// roughly 25 s in all. It stops early if prosody exits.
		for (int i = 0; i < 100 && prosody.isAlive(); i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 5222), 200);
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		System.err.println("chat server (prosody) does not listen on 127.0.0.1:5222");
	}

	/**
	 * Children go before their directory, because File.delete does not remove a non-empty
	 * directory. Failed deletes are ignored.
	 */
	static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}
}
