/*
 * Stand-in for the desktop Skype client (a host program this machine lacks) and its text API, as
 * reached by com.drarelix.providers.skype.connector.Connector over TCP. Keeps the state the program
 * asks about (user, profile, contacts from a text file, groups, calls, chats, application streams,
 * audio devices, mute). Typed commands on standard input play the far ends; "help" lists them.
 * Every line the program sends that a user would see is printed with "> ".
 */
package skypestub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkypeClientStub {
	static final String USAGE = String.join("\n",
			"Commands (the far ends):",
			"  ring <contact>             the contact calls the user (rings until answered)",
			"  answer <callId>            the far party answers the user's call",
			"  hangup <callId>            the far party hangs up",
			"  status <contact> <STATUS>  ONLINE, AWAY, NA, DND, SKYPEME, OFFLINE",
			"  add <contact> [group]      a new contact (in a custom group, else ungrouped)",
			"  remove <contact>           the contact is removed",
			"  move <contact> <group|->   regroup the contact (- for ungrouped)",
			"  chat <contact> <text>      the contact starts a chat with the user",
			"  stream <contact> <text>    the contact writes a line on the application stream",
			"  datagram <contact> <text>  the contact sends a datagram on the application stream",
			"  state                      print the state;  help;  quit (end of input keeps it serving)");

	private final PrintStream log;
	private final List<PrintWriter> clients = new CopyOnWriteArrayList<PrintWriter>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
	private ServerSocket server;

	private String user = "me";
	private String userStatus = "ONLINE";
	private String mood = "";
	/** Contact id -> properties (FULLNAME, ONLINESTATUS, CITY ...). */
	private final Map<String, Map<String, String>> contacts = new LinkedHashMap<String, Map<String, String>>();
	/** Custom group id -> display name and members. */
	private final Map<String, String> groupNames = new LinkedHashMap<String, String>();
	private final Map<String, Set<String>> groupUsers = new LinkedHashMap<String, Set<String>>();
	private static final String UNGROUPED = "1";
	private static final Set<String> LIVE = Set.of("ROUTING", "RINGING", "INPROGRESS", "ONHOLD");
	/** Call id -> {type, status, partner(s)}. */
	private final Map<String, String[]> calls = new LinkedHashMap<String, String[]>();
	/** Chat id -> members; chat messages, kept in order. */
	private final Map<String, String> chats = new LinkedHashMap<String, String>();
	private final List<String> messages = new ArrayList<String>();
	/** Application name -> stream id ("contact:n") -> lines waiting to be read. */
	private final Map<String, Map<String, Deque<String>>> apps = new LinkedHashMap<String, Map<String, Deque<String>>>();
	private String audioIn = "", audioOut = "";
	private boolean mute = false;
	private int nextId = 10;

	/**
	 * contacts: the text file (null: the one on the class path, /skypestub/contacts.txt).
	 * Lines: "me|id|STATUS" for the user; "id|STATUS|group or -|KEY=value|..." for a contact.
	 */
	public SkypeClientStub(File contacts, PrintStream log) throws IOException {
		this.log = log;
		List<String> lines;
		if (contacts != null) {
			lines = Files.readAllLines(contacts.toPath(), StandardCharsets.UTF_8);
		} else {
			try (InputStream in = SkypeClientStub.class.getResourceAsStream("/skypestub/contacts.txt")) {
				lines = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
			}
		}
		for (String line : lines) {
			String[] f = line.trim().split("\\|");
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			} else if (f[0].equals("me")) {
				user = f[1];
				userStatus = f.length > 2 ? f[2] : "ONLINE";
			} else {
				Map<String, String> props = newContact(f[0]);
				props.put("ONLINESTATUS", f.length > 1 ? f[1] : "OFFLINE");
				for (int i = 3; i < f.length; i++)
					props.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
				if (f.length > 2 && !f[2].equals("-"))
					groupUsers.get(groupId(f[2])).add(f[0]);
			}
		}
	}

	/** Listens on the port (0: a free one) of this machine; returns the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "skypestub-accept");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/** Closes the port and the program's connections. */
	public void stop() throws IOException {
		server.close();
		for (Socket s : sockets)
			s.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("skype.client.port", 2727);
		SkypeClientStub stub = new SkypeClientStub(args.length > 1 ? new File(args[1]) : null, System.out);
		System.out.println("Skype client stand-in on port " + stub.start(port) + ", user " + stub.user + "; type help");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().equals("quit")) {
				stub.stop();
				return;
			}
			stub.command(line);
		}
		// Input closed (started in the background): serve until killed.
		try {
			Thread.currentThread().join();
		} catch (InterruptedException exp) {
			stub.stop();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "skypestub-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException exp) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		PrintWriter out = null;
		try (Socket sock = s) {
			sockets.add(sock);
			out = new PrintWriter(sock.getOutputStream(), true, StandardCharsets.UTF_8);
			clients.add(out);
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				int sp = line.indexOf(' ');
				String id = line.startsWith("#") && sp > 0 ? line.substring(0, sp) + " " : "";
				List<String> events = new ArrayList<String>();
				String reply;
				synchronized (this) {
					try {
						reply = api(line.substring(id.length()).trim(), events);
					} catch (RuntimeException exp) {
						// Every failure answers ERROR 1 with the exception's text, for example
						// "ERROR 1 Unknown command", whereas the Skype API numbers its errors by
						// kind. Code that tells errors apart by their number therefore only ever
						// sees 1 here.
						reply = "ERROR 1 " + exp.getMessage();
					}
					synchronized (out) {
						out.println(id + reply);
					}
					for (String e : events)
						notifyClients(e);
				}
			}
		} catch (IOException exp) {
			// the program went away
		} finally {
			clients.remove(out);
			sockets.remove(s);
		}
	}

	private void notifyClients(String event) {
		for (PrintWriter out : clients) {
			synchronized (out) {
				out.println(event);
			}
		}
	}

	/** Answers one command of the text API; notifications it causes go to events. */
	private String api(String cmd, List<String> events) {
		String[] w = cmd.split(" ");
		String[] w4 = cmd.split(" ", 4);
		String rest3 = w4.length > 3 ? w4[3] : "";
		if (cmd.equals("GET CURRENTUSERHANDLE")) return "CURRENTUSERHANDLE " + user;
		if (cmd.equals("GET USERSTATUS")) return "USERSTATUS " + userStatus;
		if (cmd.startsWith("SET PROFILE MOOD_TEXT")) {
			mood = cmd.substring("SET PROFILE MOOD_TEXT".length()).trim();
			log.println("> mood: " + mood);
			return "PROFILE MOOD_TEXT " + mood;
		}
		if (cmd.equals("SEARCH FRIENDS")) return "USERS " + String.join(", ", contacts.keySet());
		if (cmd.startsWith("GET USER ") && w.length == 4) {
			Map<String, String> p = contact(w[2]);
			return "USER " + w[2] + " " + w[3] + " " + p.getOrDefault(w[3], w[3].equals("BIRTHDAY") ? "0" : "");
		}
		if (cmd.equals("SEARCH GROUPS ALL") || cmd.equals("SEARCH GROUPS CUSTOM")) {
			List<String> ids = new ArrayList<String>(groupNames.keySet());
			if (w[2].equals("ALL")) ids.add(0, UNGROUPED);
			return "GROUPS " + String.join(", ", ids);
		}
		if (cmd.startsWith("GET GROUP ") && w.length == 4) {
			String g = w[2];
			if (!g.equals(UNGROUPED) && !groupNames.containsKey(g)) throw new IllegalArgumentException("Invalid group id");
			String v = w[3].equals("TYPE") ? (g.equals(UNGROUPED) ? "UNGROUPED_FRIENDS" : "CUSTOM_GROUP")
					: w[3].equals("DISPLAYNAME") ? (g.equals(UNGROUPED) ? "" : groupNames.get(g))
					: w[3].equals("USERS") ? String.join(", ", members(g)) : null;
			if (v == null) throw new IllegalArgumentException("Invalid property");
			return "GROUP " + g + " " + w[3] + " " + v;
		}
		if (w[0].equals("CALL") && w.length > 1) {
			String[] parties = cmd.substring(5).split(",\\s*");
			for (String p : parties) contact(p);
			String id = "" + nextId++;
			calls.put(id, new String[] { "OUTGOING_P2P", "ROUTING", String.join(", ", parties) });
			log.println("> call " + id + " to " + String.join(", ", parties));
			events.add("CALL " + id + " STATUS ROUTING");
			boolean reachable = !contacts.get(parties[0]).get("ONLINESTATUS").equals("OFFLINE");
			setCall(id, reachable ? "RINGING" : "FAILED", events);
			return "CALL " + id + " STATUS ROUTING";
		}
		if (cmd.startsWith("GET CALL ") && w.length == 4) {
			String[] c = call(w[2]);
			// Only TYPE, STATUS and PARTNER_HANDLE are known. Any other call property the Skype
			// API has, such as DURATION or FAILUREREASON, is an Invalid property error here. A
			// call to several parties reports only the first of them as its partner.
			String v = w[3].equals("TYPE") ? c[0] : w[3].equals("STATUS") ? c[1]
					: w[3].equals("PARTNER_HANDLE") ? c[2].split(",")[0] : null;
			if (v == null) throw new IllegalArgumentException("Invalid property");
			return "CALL " + w[2] + " " + w[3] + " " + v;
		}
		if (cmd.startsWith("ALTER CALL ") && w.length >= 4) {
			String[] c = call(w[2]);
			if (w[3].equals("ANSWER")) {
				if (!c[0].startsWith("INCOMING") || !c[1].equals("RINGING")) throw new IllegalArgumentException("Cannot answer");
				log.println("> answered call " + w[2]);
				setCall(w[2], "INPROGRESS", events);
			} else if (w[3].equals("HANGUP")) {
				if (!LIVE.contains(c[1])) throw new IllegalArgumentException("Call is over");
				log.println("> hung up call " + w[2]);
				setCall(w[2], c[1].equals("INPROGRESS") || c[1].equals("ONHOLD") ? "FINISHED"
						: c[0].startsWith("INCOMING") ? "REFUSED" : "CANCELLED", events);
			} else if (w[3].equals("SET_INPUT")) {
				log.println("> call " + w[2] + " input " + rest3.substring(w[3].length()).trim());
			} else throw new IllegalArgumentException("Invalid action");
			return cmd;
		}
		if (cmd.startsWith("CHAT CREATE ") && w.length == 3) {
			contact(w[2]);
			String id = "#" + user + "/$" + w[2] + ";" + nextId++;
			chats.put(id, user + " " + w[2]);
			return "CHAT " + id + " STATUS DIALOG";
		}
		if (cmd.startsWith("OPEN CHAT ")) {
			chat(w[2]);
			log.println("> window: chat " + w[2]);
			return cmd;
		}
		if (w[0].equals("CHATMESSAGE") && w.length > 2) {
			chat(w[1]);
			String text = cmd.substring(w[0].length() + w[1].length() + 2);
			messages.add(w[1] + " " + user + ": " + text);
			log.println("> chat " + w[1] + " " + user + ": " + text);
			// A sent message stays SENDING, because no later status notification follows it. The
			// Skype client, by contrast, reports a message as SENT once it is delivered.
			return "CHATMESSAGE " + nextId++ + " STATUS SENDING";
		}
		if (cmd.startsWith("OPEN USERINFO ")) {
			contact(w[2]);
			log.println("> window: profile of " + w[2]);
			return cmd;
		}
		if (cmd.startsWith("OPEN FILETRANSFER ")) {
			contact(w[2]);
			log.println("> window: send file to " + w[2] + " " + rest3);
			return cmd;
		}
		if (cmd.startsWith("SET AUDIO_IN") || cmd.startsWith("SET AUDIO_OUT")) {
			String dev = cmd.substring(w[0].length() + w[1].length() + 1).trim();
			if (w[1].equals("AUDIO_IN")) audioIn = dev; else audioOut = dev;
			log.println("> " + w[1] + ": " + dev);
			return w[1] + " " + dev;
		}
		if (cmd.equals("SET MUTE ON") || cmd.equals("SET MUTE OFF")) {
			mute = w[2].equals("ON");
			log.println("> mute " + w[2]);
			return "MUTE " + w[2];
		}
		if (cmd.startsWith("CREATE APPLICATION ") && w.length == 3) {
			apps.putIfAbsent(w[2], new LinkedHashMap<String, Deque<String>>());
			return cmd;
		}
		if (cmd.startsWith("DELETE APPLICATION ") && w.length == 3) {
			app(w[2]);
			apps.remove(w[2]);
			return cmd;
		}
		if (cmd.startsWith("GET APPLICATION ") && w.length == 4) {
			Map<String, Deque<String>> streams = app(w[2]);
			List<String> v = new ArrayList<String>();
			if (w[3].equals("STREAMS")) v.addAll(streams.keySet());
			else if (w[3].equals("CONNECTED")) for (String s : streams.keySet()) v.add(s.substring(0, s.indexOf(':')));
			else if (w[3].equals("CONNECTABLE")) for (String c : contacts.keySet()) {
				if (!contacts.get(c).get("ONLINESTATUS").equals("OFFLINE")) v.add(c);
			} else throw new IllegalArgumentException("Invalid property");
			return "APPLICATION " + w[2] + " " + w[3] + " " + String.join(" ", v);
		}
		if (cmd.startsWith("ALTER APPLICATION ") && w.length >= 5) {
			Map<String, Deque<String>> streams = app(w[2]);
			String[] w6 = cmd.split(" ", 6);
			String text = w6.length > 5 ? w6[5] : "";
			if (w[3].equals("CONNECT")) {
				if (contact(w[4]).get("ONLINESTATUS").equals("OFFLINE")) throw new IllegalArgumentException("Not connectable");
				openStream(w[2], w[4], events);
				return cmd;
			}
			if (!streams.containsKey(w[4])) throw new IllegalArgumentException("Invalid stream");
			if (w[3].equals("WRITE")) {
				// A line the program writes is only logged, and no far end receives it. The Skype
				// client would deliver it over the stream to the contact.
				log.println("> " + w[2] + " " + w[3].toLowerCase() + " to " + w[4] + ": " + text);
			} else if (w[3].equals("READ")) {
				String line = streams.get(w[4]).poll();
				return cmd + (line == null ? "" : " " + line);
			} else if (w[3].equals("DISCONNECT")) {
				streams.remove(w[4]);
				events.add("APPLICATION " + w[2] + " STREAMS " + String.join(" ", streams.keySet()));
			} else throw new IllegalArgumentException("Invalid action");
			return cmd;
		}
		throw new IllegalArgumentException("Unknown command");
	}

	/** One typed command playing a far end (see USAGE); returns the id of a call, chat or stream it made. */
	public String command(String line) {
		String[] w = line.trim().split("\\s+", 3);
		List<String> events = new ArrayList<String>();
		String made = null;
		synchronized (this) {
			try {
				switch (w[0]) {
				case "ring": {
					contact(w[1]);
					String id = "" + nextId++;
					calls.put(id, new String[] { "INCOMING_P2P", "", w[1] });
					setCall(id, "RINGING", events);
					log.println("call " + id + " from " + w[1] + " is ringing");
					made = id;
					break;
				}
				case "answer":
					if (!call(w[1])[0].startsWith("OUTGOING") || !call(w[1])[1].equals("RINGING")) throw new IllegalArgumentException("not ringing out");
					setCall(w[1], "INPROGRESS", events);
					break;
				case "hangup": {
					String[] c = call(w[1]);
					if (!LIVE.contains(c[1])) throw new IllegalArgumentException("call " + w[1] + " is over");
					setCall(w[1], c[1].equals("RINGING") && c[0].startsWith("INCOMING") ? "MISSED"
							: c[1].equals("RINGING") ? "REFUSED" : "FINISHED", events);
					break;
				}
				case "status":
					contact(w[1]).put("ONLINESTATUS", w[2].toUpperCase());
					events.add("USER " + w[1] + " ONLINESTATUS " + w[2].toUpperCase());
					break;
				case "add":
					if (contacts.containsKey(w[1])) throw new IllegalArgumentException("already a contact");
					newContact(w[1]).put("ONLINESTATUS", "OFFLINE");
					events.add("USER " + w[1] + " BUDDYSTATUS 2");
					if (w.length > 2) move(w[1], w[2], events);
					break;
				case "remove":
					contact(w[1]);
					for (Set<String> users : groupUsers.values()) users.remove(w[1]);
					contacts.remove(w[1]);
					events.add("USER " + w[1] + " BUDDYSTATUS 1");
					break;
				case "move":
					contact(w[1]);
					move(w[1], w[2], events);
					break;
				case "chat": {
					contact(w[1]);
					String id = "#" + w[1] + "/$" + user + ";" + nextId++;
					chats.put(id, user + " " + w[1]);
					messages.add(id + " " + w[1] + ": " + w[2]);
					// The contact's opening message is only stored. No CHATMESSAGE notification is
					// sent for it, unlike the Skype client, which announces each received message.
					// The program learns of this chat from its MEMBERS event alone.
					events.add("CHAT " + id + " MEMBERS " + chats.get(id));
					made = id;
					break;
				}
				case "stream":
				case "datagram": {
					contact(w[1]);
					if (apps.isEmpty()) throw new IllegalArgumentException("the program has no application");
					String app = new ArrayList<String>(apps.keySet()).get(apps.size() - 1);
					String sid = null;
					for (String s : apps.get(app).keySet()) if (s.startsWith(w[1] + ":")) sid = s;
					if (sid == null) sid = openStream(app, w[1], events);
					made = sid;
					if (w[0].equals("stream")) {
						apps.get(app).get(sid).add(w[2]);
						events.add("APPLICATION " + app + " RECEIVED " + sid + "=" + w[2].length());
					} else {
						events.add("APPLICATION " + app + " DATAGRAM " + sid + " " + w[2]);
					}
					break;
				}
				case "state":
					log.println("user " + user + " " + userStatus + " mood '" + mood + "' in '" + audioIn + "' out '" + audioOut + "' mute " + mute);
					log.println("contacts " + contacts);
					log.println("groups " + groupNames + " " + groupUsers + " ungrouped " + members(UNGROUPED));
					calls.forEach((k, v) -> log.println("call " + k + " " + String.join(" ", v)));
					log.println("chats " + chats + " messages " + messages);
					log.println("applications " + apps);
					break;
				case "help":
					log.println(USAGE);
					break;
				default:
					if (!w[0].isEmpty()) log.println("? " + USAGE);
				}
			} catch (RuntimeException exp) {
				log.println("! " + exp.getMessage());
			}
			for (String e : events)
				notifyClients(e);
		}
		return made;
	}

	private Map<String, String> newContact(String id) {
		Map<String, String> props = new LinkedHashMap<String, String>();
		props.put("FULLNAME", "");
		contacts.put(id, props);
		return props;
	}

	private Map<String, String> contact(String id) {
		Map<String, String> p = contacts.get(id);
		if (p == null) throw new IllegalArgumentException("Unknown user " + id);
		return p;
	}

	private String[] call(String id) {
		String[] c = calls.get(id);
		if (c == null) throw new IllegalArgumentException("Unknown call " + id);
		return c;
	}

	private void chat(String id) {
		if (!chats.containsKey(id)) throw new IllegalArgumentException("Unknown chat " + id);
	}

	private Map<String, Deque<String>> app(String name) {
		Map<String, Deque<String>> a = apps.get(name);
		if (a == null) throw new IllegalArgumentException("Unknown application " + name);
		return a;
	}

	private void setCall(String id, String status, List<String> events) {
		calls.get(id)[1] = status;
		events.add("CALL " + id + " STATUS " + status);
	}

	private String groupId(String name) {
		for (Map.Entry<String, String> e : groupNames.entrySet())
			if (e.getValue().equals(name)) return e.getKey();
		String id = "" + nextId++;
		groupNames.put(id, name);
		groupUsers.put(id, new LinkedHashSet<String>());
		return id;
	}

	private List<String> members(String group) {
		if (!group.equals(UNGROUPED)) return new ArrayList<String>(groupUsers.get(group));
		List<String> ids = new ArrayList<String>(contacts.keySet());
		for (Set<String> users : groupUsers.values()) ids.removeAll(users);
		return ids;
	}

	/** Puts the contact in the named custom group (- for none): notifies the groups it left and joined. */
	private void move(String contact, String group, List<String> events) {
		Set<String> changed = new LinkedHashSet<String>();
		for (Map.Entry<String, Set<String>> e : groupUsers.entrySet())
			if (e.getValue().remove(contact)) changed.add(e.getKey());
		String to = UNGROUPED;
		if (!group.equals("-")) {
			boolean isNew = !groupNames.containsValue(group);
			to = groupId(group);
			if (isNew) events.add("GROUP " + to + " TYPE CUSTOM_GROUP");
			groupUsers.get(to).add(contact);
		}
		changed.add(to);
		if (!to.equals(UNGROUPED)) changed.add(UNGROUPED);
		for (String g : changed)
			events.add("GROUP " + g + " USERS " + String.join(", ", members(g)));
	}

	private String openStream(String app, String contact, List<String> events) {
		String sid = contact + ":" + nextId++;
		apps.get(app).put(sid, new ArrayDeque<String>());
		events.add("APPLICATION " + app + " STREAMS " + String.join(" ", apps.get(app).keySet()));
		return sid;
	}
}
