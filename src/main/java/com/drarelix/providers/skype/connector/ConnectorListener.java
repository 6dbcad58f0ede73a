package com.drarelix.providers.skype.connector;

/**
 * The interface ConnectorListener that declares methods that can be used for the implementation of
 * a listener that needs to be notified. This is the bottom level Connector Listener.
 */
public interface ConnectorListener {
	/**
	 * Occurs when a message is received.
	 * @param message a message. Must not be null.
	 */
	void messageReceived(String message);
}
