package com.drarelix.providers.skype;

/**
 * Listener to be notified when a message is received.
 */
public interface MessageReceivedListener {
	/**
	 * Occurs when a message is received.
	 * @param aMessage a received message. Not null.
	 */
	void messageReceived(final Message aMessage);
}
