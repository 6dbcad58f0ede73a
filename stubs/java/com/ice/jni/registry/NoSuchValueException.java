// Stand-in for com.ice.jni.registry.NoSuchValueException of the JNI Windows registry library:
// thrown when a read or deleted value does not exist.
package com.ice.jni.registry;

public class NoSuchValueException extends RegistryException {
	private static final long serialVersionUID = 1L;
	public static final int ERROR_FILE_NOT_FOUND = 2;

	public NoSuchValueException(String valueName) {
		super("value '" + valueName + "' does not exist", ERROR_FILE_NOT_FOUND);
	}
}
