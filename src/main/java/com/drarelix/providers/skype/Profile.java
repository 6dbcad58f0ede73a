/*
 * Reads and sets the signed-in user's own data, asking the client anew on each call.
 */
package com.drarelix.providers.skype;

/**
 * The signed-in user's own profile.
 */
public final class Profile {
	/** The user's status; toString is the protocol word. */
	public enum Status { UNKNOWN, ONLINE, OFFLINE, SKYPEME, AWAY, NA, DND, INVISIBLE, LOGGEDOUT }

	Profile() {
	}

	public String getId() throws SkypeException {
		return Skype.getCurrentUser();
	}

	public Status getStatus() throws SkypeException {
		try {
			// Drops the "USERSTATUS" word from the reply and trims, so "USERSTATUS AWAY" gives
			// AWAY; an unknown word gives UNKNOWN.
			return Status.valueOf(Skype.execute("GET USERSTATUS").substring("USERSTATUS".length()).trim());
		} catch (IllegalArgumentException exp) {
			return Status.UNKNOWN;
		}
	}

	public void setMoodMessage(String mood) throws SkypeException {
		Skype.execute("SET PROFILE MOOD_TEXT " + mood);
	}
}
