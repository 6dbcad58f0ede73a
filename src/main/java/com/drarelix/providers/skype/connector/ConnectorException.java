package com.drarelix.providers.skype.connector;

/**
 * Super class for more specific Connector exceptions.
 *
 * <p/>
 * By default this is a general exception, but if the exception is
 * thrown within a connector context, it is more likely a subclass of
 * this class that is thrown.
 */
public class ConnectorException extends Exception {
	/**
	 * This is unrelated to SkypeException. The same-named subclasses in the two packages are
	 * distinct types, so the import decides which one is caught.
	 */
	ConnectorException() {
	}

	ConnectorException(String message) {
		super(message);
	}
}
