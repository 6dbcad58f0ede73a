package com.drarelix.providers.skype;

/**
 * This class provides empty implementation of {@link
 * ApplicationListener}, which can be extended to create a {@link
 * ApplicationListener} object.
 *
 * @see ApplicationListener
 * @see Application
 */
public class ApplicationAdapter implements ApplicationListener {
	/**
	 * @see ApplicationListener#connected(Stream)
	 */
	public void connected(Stream stream) {
	}

	/**
	 * @see ApplicationListener#disconnected(Stream)
	 */
	public void disconnected(Stream stream) {
	}
}
