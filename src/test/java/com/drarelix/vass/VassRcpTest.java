/*
 * Builds a fragment bundle under target/rcp/probe, copies the compiled ViewProbe classes into it
 * and starts the RCP host through rcp/run.sh with the probe's path. The fragment attaches to host
 * zaltetor and registers ViewProbe at org.eclipse.ui.startup, so the probe runs inside the
 * workbench and closes it once it has printed. The test reads the PROBE lines from the process log
 * and checks the first ten in order, an eleventh text line, and a zero exit code.
 */
package com.drarelix.vass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Starts the plug-in in its Eclipse RCP host (rcp/run.sh over the bundles the build assembles in target/rcp)
 * with ViewProbe attached as a fragment, and checks what the window showed before the probe closed it.
 * Needs a display (xvfb-run).
 */
public class VassRcpTest {

	@Test
	public void workbenchOpensPerspectiveWithMessageView() throws Exception {
		Path rcp = Path.of("target/rcp"), probe = rcp.resolve("probe"), out = rcp.resolve("probe.log");
		Files.createDirectories(probe.resolve("META-INF"));
		Files.writeString(probe.resolve("META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: zaltetor.probe;singleton:=true\nBundle-Version: 1.0.0\nFragment-Host: zaltetor\n"
				+ "Require-Bundle: org.eclipse.e4.ui.model.workbench,org.eclipse.e4.ui.workbench\n");
		Files.writeString(probe.resolve("fragment.xml"), "<?xml version=\"1.0\"?><fragment><extension point=\"org.eclipse.ui.startup\">"
				+ "<startup class=\"com.drarelix.vass.ViewProbe\"/></extension></fragment>");
		Path classes = Path.of(ViewProbe.class.getResource("ViewProbe.class").toURI()).getParent();
		Path pkg = Files.createDirectories(probe.resolve("com/drarelix/vass"));
		// Takes every class file whose name starts with ViewProbe, so any ViewProbe$ inner classes
		// come along.
		for (File f : classes.toFile().listFiles((d, n) -> n.startsWith("ViewProbe")))
			Files.copy(f.toPath(), pkg.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		// A fresh workspace, so state kept there by an earlier run does not carry over.
		deleteTree(rcp.resolve("workspace"));

		Process p = new ProcessBuilder("bash", "rcp/run.sh", probe.toAbsolutePath().toString())
				.redirectErrorStream(true).redirectOutput(out.toFile()).start();
		boolean ended = p.waitFor(120, TimeUnit.SECONDS);
		// A host that hangs is killed; the assertion below then fails with the log.
		if (!ended)
			p.destroyForcibly();
		String log = Files.readString(out, StandardCharsets.UTF_8);
		assertTrue("workbench did not close in time:\n" + log, ended);
		List<String> seen = log.lines().filter(l -> l.startsWith("PROBE ")).map(l -> l.substring(6))
				.collect(Collectors.toList());
		assertEquals(log, List.of("perspective=zaltetor.perspective", "navigation=AppView", "view=View", "folder=status",
				"label=Subject:", "label=This is a message about the cool Eclipse RCP!", "label=From:",
				"link=<a>someone@mail.example</a>", "label=Date:", "label=10:34 am"), seen.subList(0, Math.min(10, seen.size())));
		assertTrue(log, seen.size() == 11 && seen.get(10).startsWith("text=This RCP Application was generated"));
		assertEquals(0, p.exitValue());
	}

	private static void deleteTree(Path dir) throws Exception {
		if (Files.exists(dir))
			try (var s = Files.walk(dir)) {
				// Reverse order puts children before their parents, so each folder is already
				// empty when it is deleted.
				s.sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
			}
	}
}
