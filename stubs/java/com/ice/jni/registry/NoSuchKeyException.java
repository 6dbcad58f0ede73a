// Stand-in for com.ice.jni.registry.NoSuchKeyException of the JNI Windows registry library:
// thrown when an opened key does not exist.
package com.ice.jni.registry;

public class NoSuchKeyException extends RegistryException {
	private static final long serialVersionUID = 1L;
	public static final int ERROR_FILE_NOT_FOUND = 2;

	public NoSuchKeyException(String keyName) {
		super("key '" + keyName + "' does not exist", ERROR_FILE_NOT_FOUND);
	}
}
