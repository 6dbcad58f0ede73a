// Stand-in for com.ice.jni.registry.RegStringValue of the JNI Windows registry library:
// a string (REG_SZ) value.
package com.ice.jni.registry;

public class RegStringValue extends RegistryValue {
	private final String data;

	public RegStringValue(RegistryKey key, String name, String data) {
		super(key, name);
		this.data = data == null ? "" : data;
	}

	public String getData() {
		return data;
	}

	String storedText() {
		return data;
	}
}
