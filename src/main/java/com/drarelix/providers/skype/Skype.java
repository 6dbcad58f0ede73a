package com.drarelix.providers.skype;

import com.drarelix.providers.skype.connector.Connector;
import com.drarelix.providers.skype.connector.ConnectorException;
import com.drarelix.providers.skype.connector.ConnectorListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Entry point to the client: every member is static. Commands go through the Connector; the
 * notifications "CALL id STATUS s" reach the CallListeners and "APPLICATION name ..." reach the
 * registered applications.
 */
public final class Skype {
	static Logger logger = Logger.getLogger(Skype.class);

	private static final CopyOnWriteArrayList<CallListener> callListeners = new CopyOnWriteArrayList<CallListener>();
	private static final Map<String, Application> applications = new ConcurrentHashMap<String, Application>();

	static {
		Connector.getInstance().addConnectorListener(new ConnectorListener() {
			public void messageReceived(String message) {
				handle(message);
			}
		});
	}

	private Skype() {
	}

	/**
	 * Sends a command and returns its reply; a reply starting with ERROR, or no reply, throws.
	 */
	static String execute(String command) throws SkypeException {
		String reply;
		try {
			reply = Connector.getInstance().execute(command);
		} catch (com.drarelix.providers.skype.connector.NotAttachedException exp) {
			throw new NotAttachedException();
		} catch (com.drarelix.providers.skype.connector.TimeOutException exp) {
			throw new TimeOutException(exp.getMessage());
		} catch (ConnectorException exp) {
			throw new SkypeException(exp.getMessage());
		}
		if (reply.startsWith("ERROR"))
			throw new SkypeException(command + ": " + reply);
		return reply;
	}

	/**
	 * "GET obj prop" answered by "obj prop value": returns value ("" when empty).
	 */
	static String get(String object, String property) throws SkypeException {
		String head = object + " " + property;
		String reply = execute("GET " + head);
		if (!reply.startsWith(head))
			throw new SkypeException("Unexpected reply to GET " + head + ": " + reply);
		return reply.substring(head.length()).trim();
	}

	/**
	 * Splits a list reply such as "a, b, c" or "a b c".
	 */
	static String[] split(String list) {
		list = list.trim();
		return list.length() == 0 ? new String[0] : list.split(",?\\s+|,");
	}

	public static Application addApplication(String name) throws SkypeException {
		execute("CREATE APPLICATION " + name);
		Application app = new Application(name);
		applications.put(name, app);
		return app;
	}

	static void removeApplication(String name) {
		applications.remove(name);
	}

	/**
	 * Adding a listener that is already there changes nothing, so its events are never doubled.
	 */
	public static void addCallListener(CallListener listener) {
		callListeners.addIfAbsent(listener);
	}

	public static void removeCallListener(CallListener listener) {
		callListeners.remove(listener);
	}

	public static Call call(String id) throws SkypeException {
		return call(new String[] { id });
	}

	/**
	 * Places one call to all the ids (a conference when there are several).
	 */
	public static Call call(String[] ids) throws SkypeException {
		String reply = execute("CALL " + String.join(", ", ids));
		String[] words = reply.split(" ");
		if (words.length < 2 || !words[0].equals("CALL"))
			throw new SkypeException("Unexpected reply to CALL: " + reply);
		return new Call(words[1]);
	}

	public static Chat chat(String id) throws SkypeException {
		String reply = execute("CHAT CREATE " + id);
		String[] words = reply.split(" ");
		if (words.length < 2 || !words[0].equals("CHAT"))
			throw new SkypeException("Unexpected reply to CHAT CREATE: " + reply);
		return new Chat(words[1]);
	}

	public static void showUserInformationWindow(String id) throws SkypeException {
		execute("OPEN USERINFO " + id);
	}

	/**
	 * Opens the file transfer window to the friend, starting in the given folder.
	 */
	public static void showFileTransferWindow(String id, File folder) throws SkypeException {
		execute("OPEN FILETRANSFER " + id + " IN " + folder.getAbsolutePath());
	}

	public static void setAudioInDevice(String device) throws SkypeException {
		execute("SET AUDIO_IN " + device);
	}

	public static void setAudioOutDevice(String device) throws SkypeException {
		execute("SET AUDIO_OUT " + device);
	}

	public static void setMute(boolean on) throws SkypeException {
		execute("SET MUTE " + (on ? "ON" : "OFF"));
	}

	public static String getCurrentUser() throws SkypeException {
		return execute("GET CURRENTUSERHANDLE").substring("CURRENTUSERHANDLE".length()).trim();
	}

	public static Profile getProfile() {
		return new Profile();
	}

	public static ContactList getContactList() {
		return new ContactList();
	}

	/**
	 * True when the client answers on its connection.
	 */
	public static boolean isRunning() {
		try {
			Connector.getInstance().assureAttached();
			return true;
		} catch (ConnectorException exp) {
			return false;
		}
	}

	/**
	 * Logs the traffic of this layer and its connector at debug level.
	 */
	public static void setDebug(boolean on) {
		Logger.getLogger("com.drarelix.providers.skype").setLevel(on ? Level.DEBUG : null);
	}

	private static void handle(String message) {
		String[] words = message.split(" ", 4);
		if (words.length == 4 && words[0].equals("CALL") && words[2].equals("STATUS")) {
			Call.Status status;
			try {
				status = Call.Status.valueOf(words[3].trim());
			} catch (IllegalArgumentException exp) {
				return;
			}
			Call call = new Call(words[1]);
			for (CallListener listener : callListeners) {
				try {
					listener.statusChanged(call, status);
				} catch (Exception exp) {
					logger.debug(exp.toString(), exp);
				}
			}
		} else if (words.length >= 3 && words[0].equals("APPLICATION")) {
			Application app = applications.get(words[1]);
			if (app != null)
				app.handle(words[2], words.length > 3 ? words[3] : "");
		}
	}
}
