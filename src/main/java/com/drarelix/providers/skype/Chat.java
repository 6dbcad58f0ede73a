/*
 * Wraps a chat id; each method sends one client command through Skype.execute, which throws on an
 * ERROR reply.
 */
package com.drarelix.providers.skype;

/**
 * A chat of the client, known by its id.
 */
public final class Chat {
	private final String id;

	Chat(String id) {
		this.id = id;
	}

	public void openChatWindow() throws SkypeException {
		Skype.execute("OPEN CHAT " + id);
	}

	public void send(String text) throws SkypeException {
		sendMessage(id, text);
	}

	public static void sendMessage(String chatId, String text) throws SkypeException {
		// Text follows the id unquoted; Connector sends its line breaks as \n.
		Skype.execute("CHATMESSAGE " + chatId + " " + text);
	}
}
