package com.drarelix.providers.skype;

/**
 * A general exception that indicates a generic error.
 */
public class SkypeException extends Exception {
	/**
	 * Both constructors are package-private, so other packages can only catch these exceptions.
	 */
	SkypeException() {
	}

	SkypeException(String message) {
		super(message);
	}
}
