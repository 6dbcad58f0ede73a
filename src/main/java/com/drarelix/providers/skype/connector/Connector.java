package com.drarelix.providers.skype.connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The one connection to the client's text API, a TCP connection to the client on this machine.
 * Host and port come from the system properties skype.client.host and skype.client.port (default
 * localhost:2727), read at each attach. A command goes as one line "#id COMMAND" and its reply comes
 * back as "#id REPLY" (a line break inside a command, as in a multi-line chat text, goes as the two
 * characters \n); every other line the client sends is handed, in order and on one dispatch
 * thread, to the ConnectorListeners.
 */
public final class Connector {
	static Logger logger = Logger.getLogger(Connector.class);

	private static final String HOST_PROPERTY = "skype.client.host";
	private static final String PORT_PROPERTY = "skype.client.port";
	private static final int DEFAULT_PORT = 2727;
	/** Put in a waiting reply slot when the connection drops. */
	private static final String LOST = "\u0000LOST";

	private static Connector instance = null;

	private final CopyOnWriteArrayList<ConnectorListener> listeners = new CopyOnWriteArrayList<ConnectorListener>();
	private final Map<String, BlockingQueue<String>> pending = new ConcurrentHashMap<String, BlockingQueue<String>>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Connector-events");
		t.setDaemon(true);
		return t;
	});
	private volatile int commandResponseTime = 10000;
	private Socket socket = null;
	private PrintWriter out = null;

	private Connector() {
	}

	public static synchronized Connector getInstance() {
		if (instance == null)
			instance = new Connector();
		return instance;
	}

	/**
	 * Adding a listener that is already there changes nothing.
	 */
	public void addConnectorListener(ConnectorListener listener) {
		Utils.checkNotNull("listener", listener);
		listeners.addIfAbsent(listener);
	}

	public void removeConnectorListener(ConnectorListener listener) {
		Utils.checkNotNull("listener", listener);
		listeners.remove(listener);
	}

	/**
	 * Milliseconds a command waits for its reply before TimeOutException.
	 */
	public void setCommandResposeTime(int time) {
		commandResponseTime = time;
	}

	/**
	 * Connects to the client unless already connected.
	 */
	public synchronized void assureAttached() throws ConnectorException {
		if (socket != null && !socket.isClosed())
			return;
		String host = System.getProperty(HOST_PROPERTY, "localhost");
		int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
		try {
			final Socket s = new Socket(host, port);
			final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			socket = s;
			out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
			Thread reader = new Thread("Connector-reader") {
				public void run() {
					read(s, in);
				}
			};
			reader.setDaemon(true);
			reader.start();
			logger.debug("Attached to the client at " + host + ":" + port);
		} catch (IOException exp) {
			logger.debug("Can not attach to the client at " + host + ":" + port + " - " + exp);
			throw new NotAttachedException();
		}
	}

	/**
	 * Sends one command and returns its reply (without the "#id " prefix).
	 */
	public String execute(String command) throws ConnectorException {
		Utils.checkNotNull("command", command);
		String id = "#" + nextId.getAndIncrement();
		BlockingQueue<String> slot = new ArrayBlockingQueue<String>(1);
		pending.put(id, slot);
		try {
			synchronized (this) {
				assureAttached();
				logger.debug("-> " + id + " " + command);
				out.println(id + " " + command.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\\n"));
			}
			String reply = slot.poll(commandResponseTime, TimeUnit.MILLISECONDS);
			if (reply == null)
				throw new TimeOutException("No reply to " + command);
			if (reply == LOST)
				throw new NotAttachedException();
			return reply;
		} catch (InterruptedException exp) {
			Thread.currentThread().interrupt();
			throw new ConnectorException("Interrupted waiting for " + command);
		} finally {
			pending.remove(id);
		}
	}

	private void read(Socket s, BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				logger.debug("<- " + line);
				if (line.startsWith("#")) {
					int sp = line.indexOf(' ');
					String id = sp < 0 ? line : line.substring(0, sp);
					BlockingQueue<String> slot = pending.get(id);
					if (slot != null)
						slot.offer(sp < 0 ? "" : line.substring(sp + 1));
				} else {
					final String message = line;
					dispatcher.execute(() -> fire(message));
				}
			}
		} catch (IOException exp) {
			logger.debug("Connection to the client lost - " + exp);
		}
		synchronized (this) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
			if (socket == s)
				socket = null;
		}
		for (BlockingQueue<String> slot : pending.values())
			slot.offer(LOST);
	}

	private void fire(String message) {
		for (ConnectorListener listener : listeners) {
			try {
				listener.messageReceived(message);
			} catch (Exception exp) {
				logger.debug(exp.toString(), exp);
			}
		}
	}
}
