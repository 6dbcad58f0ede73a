package com.drarelix.providers.skype;

/**
 * This class provides empty implementation of {@link StreamListener}, which can
 * be extended to create a {@link StreamListener} object.
 *
 * @see StreamListener
 * @see Stream
 */
public class StreamAdapter implements StreamListener {
	/**
	 * @see StreamListener#textReceived(String)
	 */
	public void textReceived(String text) {
	}

	/**
	 * @see StreamListener#datagramReceived(String)
	 */
	public void datagramReceived(String datagram) {
	}
}
