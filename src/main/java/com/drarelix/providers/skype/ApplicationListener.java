package com.drarelix.providers.skype;

/**
 * The interface ApplicationListener declares methods for a listener that is
 * interested in application events. Such a listener can be added to an
 * application using the {@link Application#addApplicationListener(ApplicationListener)}
 * method.
 *
 * @see Application
 */
public interface ApplicationListener {
	/**
	 * Occurs when a connection is setup to a stream.
	 * @param stream a new stream. Must not be null.
	 */
	void connected(Stream stream);

	/**
	 * Occurs when the connection to a stream is lost.
	 * @param stream a stream. Must not be null.
	 */
	void disconnected(Stream stream);
}
