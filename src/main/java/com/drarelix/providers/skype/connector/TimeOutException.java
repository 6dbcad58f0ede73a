package com.drarelix.providers.skype.connector;

/**
 * A ConnectorException that indicates that something has timed out.
 */
public class TimeOutException extends ConnectorException {
	/**
	 * This is distinct from the same-named SkypeException subclass.
	 */
	TimeOutException(String message) {
		super(message);
	}
}
