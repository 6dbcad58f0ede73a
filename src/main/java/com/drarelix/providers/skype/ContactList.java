package com.drarelix.providers.skype;

/**
 * The user's contacts and groups as the client holds them.
 */
public final class ContactList {
	ContactList() {
	}

	static Friend[] toFriends(String list) {
		String[] ids = Skype.split(list);
		Friend[] friends = new Friend[ids.length];
		for (int ind = 0; ind < ids.length; ind++)
			friends[ind] = new Friend(ids[ind]);
		return friends;
	}

	private static Group[] groups(String which) throws SkypeException {
		String reply = Skype.execute("SEARCH GROUPS " + which);
		String[] ids = Skype.split(reply.substring("GROUPS".length()));
		Group[] groups = new Group[ids.length];
		for (int ind = 0; ind < ids.length; ind++)
			groups[ind] = new Group(ids[ind]);
		return groups;
	}

	public Friend[] getAllFriends() throws SkypeException {
		return toFriends(Skype.execute("SEARCH FRIENDS").substring("USERS".length()));
	}

	/**
	 * The custom groups of the user.
	 */
	public Group[] getAllGroups() throws SkypeException {
		return groups("CUSTOM");
	}

	/**
	 * The client's own group of the given type, or null when it has none.
	 */
	public Group getSystemGroup(Group.Type type) throws SkypeException {
		for (Group group : groups("ALL"))
			if (group.getType() == type)
				return group;
		return null;
	}
}
