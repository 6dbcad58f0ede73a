package com.drarelix.providers.skype;

/**
 * A SkypeException that indicates that something has timed out.
 */
public class TimeOutException extends SkypeException {
	/**
	 * No no-argument form exists; the message should say what timed out.
	 */
	TimeOutException(String message) {
		super(message);
	}
}
