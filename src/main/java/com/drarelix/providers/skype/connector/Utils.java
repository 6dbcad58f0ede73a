package com.drarelix.providers.skype.connector;

/**
 * Utility class that is used internally.
 *
 * <p/>
 * Methods from this class should never become part of the public api.
 */
final class Utils {
	/**
	 * The message takes the form "<name> is null", for example "listener is null".
	 */
	static void checkNotNull(String name, Object value) {
		if (value == null) throw new IllegalArgumentException(name + " is null");
	}

	private Utils() {
	}
}
