package com.drarelix.providers.skype;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * An application registered with the client: streams to the user's contacts that carry text and
 * datagrams. Stream changes and incoming text come as "APPLICATION name STREAMS|RECEIVED|DATAGRAM"
 * notifications, which Skype hands to handle.
 */
public final class Application {
	static Logger logger = Logger.getLogger(Application.class);

	private final String name;
	private final CopyOnWriteArrayList<ApplicationListener> listeners = new CopyOnWriteArrayList<ApplicationListener>();
	/** Open streams by stream id ("friend:number"). */
	private final Map<String, Stream> streams = new ConcurrentHashMap<String, Stream>();

	Application(String name) {
		this.name = name;
	}

	public void addApplicationListener(ApplicationListener listener) {
		listeners.addIfAbsent(listener);
	}

	private Friend[] friends(String property) throws SkypeException {
		return ContactList.toFriends(Skype.get("APPLICATION " + name, property));
	}

	public Friend[] getAllConnectableFriends() throws SkypeException {
		return friends("CONNECTABLE");
	}

	public Friend[] getAllConnectedFriends() throws SkypeException {
		return friends("CONNECTED");
	}

	/**
	 * Opens a stream to the friend; the client answers once it is open.
	 */
	public void connect(Friend friend) throws SkypeException {
		Skype.execute("ALTER APPLICATION " + name + " CONNECT " + friend.getId());
	}

	/**
	 * The open stream to the friend, or null when there is none.
	 */
	public Stream getFriendStream(String friendId) throws SkypeException {
		for (String id : Skype.split(Skype.get("APPLICATION " + name, "STREAMS")))
			if (id.startsWith(friendId + ":"))
				return stream(id);
		return null;
	}

	public void finish() throws SkypeException {
		Skype.removeApplication(name);
		Skype.execute("DELETE APPLICATION " + name);
	}

	String getName() {
		return name;
	}

	private Stream stream(String id) {
		return streams.computeIfAbsent(id, streamId -> new Stream(this, streamId));
	}

	void handle(String property, String value) {
		try {
			if (property.equals("STREAMS")) {
				Set<String> now = new HashSet<String>();
				for (String id : Skype.split(value)) {
					now.add(id);
					if (!streams.containsKey(id)) {
						Stream stream = stream(id);
						for (ApplicationListener listener : listeners)
							listener.connected(stream);
					}
				}
				for (String id : streams.keySet()) {
					if (!now.contains(id)) {
						Stream stream = streams.remove(id);
						for (ApplicationListener listener : listeners)
							listener.disconnected(stream);
					}
				}
			} else if (property.equals("RECEIVED")) {
				// "friend:1=12 friend2:3=5": stream ids with bytes waiting, read one by one.
				for (String entry : Skype.split(value)) {
					String id = entry.split("=")[0];
					String head = "ALTER APPLICATION " + name + " READ " + id;
					String reply = Skype.execute(head);
					if (reply.length() > head.length())
						stream(id).fireText(reply.substring(head.length() + 1));
				}
			} else if (property.equals("DATAGRAM")) {
				int sp = value.indexOf(' ');
				if (sp > 0)
					stream(value.substring(0, sp)).fireDatagram(value.substring(sp + 1));
			}
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
	}
}
