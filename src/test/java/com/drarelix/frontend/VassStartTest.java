/*
 * Runs the program's real start twice, each time in a child JVM, and compares what the two runs
 * report. Both runs share one temporary working folder and the same prefsRoot property, so the
 * second run sees whatever the first one left behind. Each child runs Probe, which starts a daemon
 * watcher and then hands control to VassConsole.main. The watcher waits up to a minute for a
 * visible activation shell, prints PROBE key=value facts and exits the JVM. start collects those
 * facts into a map and requires exactly nine of them.
 */
package com.drarelix.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.providers.skype.connector.Connector;

import skypestub.SkypeClientStub;

/**
 * Starts the program as its main() does, twice in one working folder, each in a JVM of its own,
 * against the Skype client stand-in.
 */
public class VassStartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String ACTIVATION = "Trial Version Expired!!! Activate Service Now.";

	@Test
	public void startsAttachesKeepsItsDatabaseAndStaysLicensed() throws Exception {
		SkypeClientStub client = new SkypeClientStub(null, System.out);
		// Port 0 lets the stub take a free port, which each child learns through the
		// skype.client.port property.
		int port = client.start(0);
		// A node path made unique by nanoTime keeps state from other runs out of this one; the
		// finally block removes the node.
		String registry = "/zaltetor-start-test-" + System.nanoTime();
		try {
			Map<String, String> first = start(port, registry);
			assertEquals("true", first.get("db"));
			assertEquals("true", first.get("vmroot"));
			assertEquals("true", first.get("recroot"));
			assertEquals("true", first.get("attached"));
			assertEquals("vass.user", first.get("user"));
			assertEquals("false", first.get("licensed"));
			assertEquals("true", first.get("activation"));
			assertTrue(first.get("trial").matches("\\d+"));

			Map<String, String> second = start(port, registry);
			assertEquals("true", second.get("attached"));
			// The second start must report the same trial value as the first, so a value that is
			// reset on every start fails here.
			assertEquals(first.get("trial"), second.get("trial"));
			assertEquals("true", second.get("activation"));
		} finally {
			client.stop();
			Preferences.userRoot().node(registry).removeNode();
		}
	}

	Map<String, String> start(int port, String registry) throws Exception {
		// Starts the child with the same java executable and classpath as the test, so Probe and
		// the program load from there.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dskype.client.port=" + port,
				"-Dcom.ice.jni.registry.prefsRoot=" + registry, Probe.class.getName());
		// Merging stderr into stdout means the single read loop drains both streams, and stack
		// traces show up in the facts message.
		pb.directory(tmp.getRoot()).redirectErrorStream(true);
		Process p = pb.start();
		Map<String, String> facts = new HashMap<String, String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			// Reading ends when the child closes its output. Each line is split at its first '=',
			// so "PROBE trial=42" gives key trial and value 42.
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("PROBE ")) {
					String[] kv = line.substring(6).split("=", 2);
					facts.put(kv[0], kv[1]);
				}
			}
		}
		// Allows more than the watcher's 60-second limit plus the time taken to print.
		assertTrue(p.waitFor(90, TimeUnit.SECONDS));
		// Nine keys: db, vmroot, recroot, attached, user, licensed, activation, trial and end. A
		// child that failed early falls short and shows its facts here.
		assertEquals(facts.toString(), 9, facts.size());
		return facts;
	}

	/** The program's start, VassConsole.main, with a watcher that reports once the engine is up. */
	public static class Probe {
		public static void main(String[] args) {
			Thread watcher = new Thread(() -> {
				try {
					long end = System.currentTimeMillis() + 60000;
					// A one-element array, so the lambda passed to syncExec can set the flag.
					boolean[] shown = new boolean[1];
					while (!shown[0] && System.currentTimeMillis() < end) {
						Thread.sleep(500);
						// The display stays null until VassConsole.main has created it.
						if (VassConsole.display == null)
							continue;
						// Shells are read on the display's own thread, since SWT allows widget
						// access only there.
						VassConsole.display.syncExec(() -> {
							for (Shell s : VassConsole.display.getShells())
								shown[0] |= ACTIVATION.equals(s.getText()) && s.isVisible();
						});
					}
					// Reached both when the shell showed and when the minute ran out; the
					// activation fact tells which.
					print("db", new File(VassConstants.DB_LOCATION, "vass").isDirectory());
					print("vmroot", new File(VassConfig.getVmRoot()).isDirectory());
					print("recroot", new File(VassConfig.getRecRoot()).isDirectory());
					String user;
					// Any failure of the connector counts as not attached.
					try {
						user = Connector.getInstance().execute("GET CURRENTUSERHANDLE");
					} catch (Exception e) {
						user = null;
					}
					print("attached", user != null);
					print("user", VassConsoleUtils.userId);
					print("licensed", DataBinder.getInstance().checkLic());
					print("activation", shown[0]);
					print("trial", VassConstants.DB_TRIALTIME);
					print("end", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Ends the child even if an exception occurred and VassConsole.main has not
				// returned; the parent's read loop then reaches end of stream.
				System.exit(0);
			});
			// As a daemon, the watcher does not keep the JVM alive if main returns first.
			watcher.setDaemon(true);
			watcher.start();
			VassConsole.main(args);
		}

		static void print(String key, Object value) {
			System.out.println("PROBE " + key + "=" + value);
		}
	}
}
