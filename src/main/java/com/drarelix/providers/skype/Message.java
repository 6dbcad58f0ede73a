package com.drarelix.providers.skype;

/**
 * A chat message, as handed to MessageReceivedListener.
 */
public final class Message {
	private Message() {
	}
}
