/*
 * Tests WindowsRegMgr against a registry kept in a preferences tree, covering the install folder,
 * the start-at-logon Run entry and the trial value. Each test points the registry at a fresh root
 * and clears the cached manager, so getInstance builds a new one that reads only that test's keys.
 * Clearing the manager again in the middle of a test shows that a value was written to the
 * registry and was not just held in memory. After each test the whole tree is flushed and removed.
 */
package com.drarelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

/**
 * WindowsRegMgr over the registry stand-in, which keeps keys in a java.util.prefs tree of its own
 * for each test (removed afterwards). WindowsRegMgr runs on any OS: nothing checks for Windows.
 */
public class WindowsRegMgrTest {

	private static final String RUN_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Run";
	private String root;

	@Before
	public void setUp() {
		// Adding System.nanoTime gives every test its own root, so keys left by an earlier test or
		// run cannot change the results.
		root = "/zaltetor-test-reg" + System.nanoTime();
		System.setProperty(Registry.ROOT_PROPERTY, root);
		// Clearing the cached instance makes the next getInstance read the new root.
		WindowsRegMgr.winRegMgr = null;
	}

	@After
	public void tearDown() throws Exception {
		WindowsRegMgr.winRegMgr = null;
		System.clearProperty(Registry.ROOT_PROPERTY);
		Preferences node = Preferences.userRoot().node(root);
		node.flush(); // the file store deletes on removal only folders it has written
		node.removeNode();
		Preferences.userRoot().flush();
	}

	/**
	 * Reads the VoiceChum value under the HKLM Run key; the start-at-logon setting is stored
	 * there.
	 */
	private static String runEntry() throws Exception {
		RegistryKey run = Registry.getTopLevelKey("HKLM").openSubKey(RUN_KEY, 1);
		return ((RegStringValue) run.getValue("VoiceChum")).getData();
	}

	@Test
	public void startAtLogonIsSetWithDefaultPathAndCleared() throws Exception {
		WindowsRegMgr mgr = WindowsRegMgr.getInstance();
		// With no Install_Dir key present, the default folder is used.
		assertEquals("C:\\Program Files\\VogueSystemsLLC\\VoiceChum", mgr.getInstallDir());
		assertFalse(mgr.isStartOnWinStart());

		mgr.setStartOnWinStart(true);
		assertTrue(mgr.isStartOnWinStart());
		assertEquals("C:\\Program Files\\VogueSystemsLLC\\VoiceChum\\VoiceChum.exe", runEntry());

		mgr.setStartOnWinStart(false);
		assertFalse(mgr.isStartOnWinStart());
		// A new manager still reads the entry as off, so clearing it removed the value from the
		// registry.
		WindowsRegMgr.winRegMgr = null;
		assertFalse(WindowsRegMgr.getInstance().isStartOnWinStart());
	}

	@Test
	public void trialValueIsWrittenAndReadBackByALaterStart() {
		assertNull(WindowsRegMgr.getInstance().regEntryVal());
		WindowsRegMgr.getInstance().setTrialValue("1234567890123");
		assertEquals("1234567890123", WindowsRegMgr.getInstance().regEntryVal());

		// A manager built afresh reads the trial value back from the registry.
		WindowsRegMgr.winRegMgr = null;
		assertEquals("1234567890123", WindowsRegMgr.getInstance().regEntryVal());
	}

	@Test
	public void startEntryUsesTheInstallDirFromTheRegistry() throws Exception {
		// The install key is written and flushed before the manager exists, so the new manager
		// finds D:\Apps at the time it is built.
		RegistryKey install = Registry.getTopLevelKey("HKLM").createSubKey("Software\\VoiceChum", "", 2);
		install.setValue(new RegStringValue(install, "Install_Dir", "D:\\Apps"));
		install.flushKey();

		WindowsRegMgr mgr = WindowsRegMgr.getInstance();
		assertEquals("D:\\Apps", mgr.getInstallDir());
		mgr.setStartOnWinStart(true);
		// The Run entry is the install folder joined to VoiceChum.exe by a backslash.
		assertEquals("D:\\Apps\\VoiceChum.exe", runEntry());
	}
}
