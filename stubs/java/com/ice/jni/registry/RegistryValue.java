// Stand-in for com.ice.jni.registry.RegistryValue of the JNI Windows registry library:
// a named value of a key. Only string values (RegStringValue) are used by the callers.
package com.ice.jni.registry;

public abstract class RegistryValue {
	protected final RegistryKey key;
	protected final String name;

	protected RegistryValue(RegistryKey key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The text kept in the store for this value. */
	abstract String storedText();
}
