package com.drarelix.providers.skype.connector;

/**
 * A ConnectorException that indicates that the Application is not yet attached to Skype.
 */
public class NotAttachedException extends ConnectorException {
	/**
	 * This is not the same type as the identically named SkypeException subclass.
	 */
	NotAttachedException() {
	}
}
