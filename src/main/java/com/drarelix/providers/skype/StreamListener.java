package com.drarelix.providers.skype;

/**
 * The interface StreamListener declares methods that can be used for
 * implementation of a listener that is interested in stream communication
 * events. Such listener can be added to a stream to listen for communication
 * events.
 *
 * @see Stream
 */
public interface StreamListener {
	/**
	 * Occurs when a text message is received by a stream.
	 * @param text a text message. Must not be null.
	 */
	void textReceived(String text);

	/**
	 * Occurs when a datagram is received by a stream.
	 * @param datagram a datagram. Must not be null.
	 */
	void datagramReceived(String datagram);
}
