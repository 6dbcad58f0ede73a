// Stand-in for com.ice.jni.registry.RegistryException of the JNI Windows registry library
// (com.ice.jni.registry); see Registry for how the stand-in keeps keys and values.
package com.ice.jni.registry;

public class RegistryException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public RegistryException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public RegistryException(String message, Throwable cause) {
		super(message, cause);
		this.errorCode = -1;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
