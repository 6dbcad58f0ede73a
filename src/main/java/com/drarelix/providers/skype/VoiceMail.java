package com.drarelix.providers.skype;

/**
 * An object that represents a VoiceMail.
 */
public class VoiceMail {
	/**
	 * The id never changes, and only this package can create instances.
	 */
	private final String id;

	VoiceMail(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
