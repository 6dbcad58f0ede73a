package com.drarelix.providers.skype;

/**
 * A contact group of the client, known by its id.
 */
public final class Group {
	/** Group type; toString is the protocol word. */
	public enum Type { UNGROUPED_FRIENDS, CUSTOM_GROUP }

	private final String id;

	Group(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() throws SkypeException {
		return Skype.get("GROUP " + id, "DISPLAYNAME");
	}

	public Friend[] getAllFriends() throws SkypeException {
		return ContactList.toFriends(Skype.get("GROUP " + id, "USERS"));
	}

	Type getType() throws SkypeException {
		try {
			return Type.valueOf(Skype.get("GROUP " + id, "TYPE"));
		} catch (IllegalArgumentException exp) {
			return null;
		}
	}
}
