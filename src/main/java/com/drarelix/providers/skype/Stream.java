/*
 * Holds one application stream with id "friend:number". write and disconnect send commands under
 * the owning application's name, and Application calls fireText and fireDatagram to pass incoming
 * data to the listeners.
 */
package com.drarelix.providers.skype;

import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * A stream of an application to one friend, known by its id "friend:number".
 */
public final class Stream {
	static Logger logger = Logger.getLogger(Stream.class);

	private final Application application;
	private final String id;
	private final CopyOnWriteArrayList<StreamListener> listeners = new CopyOnWriteArrayList<StreamListener>();

	Stream(Application application, String id) {
		this.application = application;
		this.id = id;
	}

	public void addCommunicationListener(StreamListener listener) {
		listeners.addIfAbsent(listener);
	}

	public Friend getFriend() {
		// Splits at the last colon, so "user1:3" gives friend user1 and number 3.
		return new Friend(id.substring(0, id.lastIndexOf(':')));
	}

	public int getNumber() {
		// Throws NumberFormatException if the part after the colon is not a number.
		return Integer.parseInt(id.substring(id.lastIndexOf(':') + 1));
	}

	public void write(String text) throws SkypeException {
		Skype.execute("ALTER APPLICATION " + application.getName() + " WRITE " + id + " " + text);
	}

	public void disconnect() throws SkypeException {
		Skype.execute("ALTER APPLICATION " + application.getName() + " DISCONNECT " + id);
	}

	/**
	 * Listeners run in turn on the calling thread; an exception from one is only logged, so the
	 * rest still get the text.
	 */
	void fireText(String text) {
		for (StreamListener listener : listeners) {
			try {
				listener.textReceived(text);
			} catch (Exception exp) {
				logger.debug(exp.toString(), exp);
			}
		}
	}

	void fireDatagram(String datagram) {
		for (StreamListener listener : listeners) {
			try {
				listener.datagramReceived(datagram);
			} catch (Exception exp) {
				logger.debug(exp.toString(), exp);
			}
		}
	}
}
