// Stand-in for com.ice.jni.registry.Registry, the JNI binding to the Windows registry (an OS
// service this machine lacks). Keys and values are kept for real, across runs, in the JDK's
// java.util.prefs user tree: one node per key path under a node per top-level key, below the
// node named by the system property "com.ice.jni.registry.prefsRoot" (default /com/ice/jni/registry).
package com.ice.jni.registry;

import java.util.prefs.Preferences;

public class Registry {
	public static final String ROOT_PROPERTY = "com.ice.jni.registry.prefsRoot";

	private static final String[][] TOP_KEYS = {
		{"HKCR", "HKEY_CLASSES_ROOT"}, {"HKCU", "HKEY_CURRENT_USER"}, {"HKLM", "HKEY_LOCAL_MACHINE"},
		{"HKU", "HKEY_USERS"}, {"HKCC", "HKEY_CURRENT_CONFIG"}};

	/** The top-level key of that short or long name, or null when there is none such. */
	public static RegistryKey getTopLevelKey(String keyName) {
		for (String[] names : TOP_KEYS) {
			if (names[0].equalsIgnoreCase(keyName) || names[1].equalsIgnoreCase(keyName)) {
				String root = System.getProperty(ROOT_PROPERTY, "/com/ice/jni/registry");
				return new RegistryKey(Preferences.userRoot().node(root).node(names[0]), names[0], false);
			}
		}
		return null;
	}
}
