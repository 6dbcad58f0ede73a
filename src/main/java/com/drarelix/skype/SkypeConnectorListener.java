/*
 * Receives every text event from the Skype connector and turns it into calls on the adapter change
 * listener. The constructor registers the instance with the connector singleton. After that,
 * messageReceived routes each message by its prefix to userMsgReceived or grpMsgReceived, or
 * handles deleted groups and chats itself. Group ids in messages are turned into display names
 * through the static groups table that VogueSkypeSync.sync fills. Nothing is dispatched until
 * setAdapterListener has supplied a listener.
 */
package com.drarelix.skype;

import com.drarelix.apps.admin.AdapterChangeListener;
import com.drarelix.common.DataBinder;
import com.drarelix.db.Friends;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.providers.skype.connector.Connector;
import com.drarelix.providers.skype.connector.ConnectorListener;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * One listener to handle all Skype connector events.
 */
public class SkypeConnectorListener implements ConnectorListener {
	static Logger logger = Logger.getLogger(SkypeConnectorListener.class);

	AdapterChangeListener adapterChangeListener = null;
	/**
	 * Maps each chat id seen to the time, in milliseconds as a string, when it was first recorded,
	 * so that each chat is reported only once.
	 */
	Hashtable<String, String> chatIds = new Hashtable<String, String>();

	public SkypeConnectorListener() {
		try {
			// A failure to register is only logged, and the object is still created.
			Connector.getInstance().addConnectorListener(this);
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
			logger.debug("Exception Registering a Connection Listener.");
		}
	}

	public void setAdapterListener(AdapterChangeListener listener) {
		this.adapterChangeListener = listener;
	}

	/**
	 * Maintains a list of chat Ids and checks if one already exists. Chats
	 * whose Id was already recorded are ignored.
	 * 
	 * @return true if the chat Id had already been recorded
	 */
	public boolean addChatId(String id) {
		boolean alreadyAdded = false;

		if (chatIds.containsKey(id)) {
			alreadyAdded = true;
		} else
			chatIds.put(id, "" + System.currentTimeMillis());

		return alreadyAdded;
	}

	/**
	 * User 111 CHATMESSAGING ENABLED User 111 BUDDYSTATUS 1 User 111
	 * ONLINESTATUS ONLINE User 111 ONLINESTATUS SKYPEME
	 */
	public void userMsgReceived(String message) {
		Friends frnd = new Friends();
		// The id sits between "USER " and the space before the status keyword: for "USER bob
		// ONLINESTATUS ONLINE" that is indices 5 to 8, giving "bob", and the status is the text
		// after "ONLINESTATUS ", here "ONLINE".
		int msgIdStart = message.indexOf("USER ");
		int msgIdEnd = 0;
		// BUDDYSTATUS 1 reports a removed contact and BUDDYSTATUS 2 an added one; the added
		// contact gets OFFLINE status and its id as display name because the message carries
		// neither.
		if (message.contains("BUDDYSTATUS 1")) {
			msgIdEnd = message.indexOf("BUDDYSTATUS");
			frnd.setFriendId(message.substring(
					msgIdStart + "USER ".length(), msgIdEnd
							- 1));
			adapterChangeListener.contactDeleted(frnd);
		} else if (message.contains("BUDDYSTATUS 2")) {
			msgIdEnd = message.indexOf("BUDDYSTATUS");
			frnd.setFriendId(message.substring(
					msgIdStart + "USER ".length(), msgIdEnd
							- 1));
			frnd.setStatus("OFFLINE");
			frnd.setDisplayName(frnd.getFriendId());
			adapterChangeListener.contactAdded(frnd);
		} else if (message
				.contains("ONLINESTATUS")) {
			msgIdEnd = message
					.indexOf("ONLINESTATUS");
			frnd.setFriendId(message.substring(
					msgIdStart + "USER ".length(), msgIdEnd
							- 1));
			frnd.setStatus(message.substring(msgIdEnd
					+ "ONLINESTATUS".length()
					+ 1));
			adapterChangeListener.contactStatusChanged(frnd);
		}
	}

	/**
	 * GROUP 4 Current GROUP 24 RECENTLY_CHATTED_W_PEOPLE GROUP 21 USERS User
	 * 222, User 36 GROUP 4 TYPE CUSTOM_GROUP
	 * 
	 * @param message
	 */
	public void grpMsgReceived(String message) {
		int msgIdStart = message.indexOf("GROUP ");
		int msgIdEnd = 0;
		String grpId = null;
		// TYPE CUSTOM_GROUP is tested first, so a message holding both keywords is handled as a
		// group creation.
		if (message.contains("TYPE CUSTOM_GROUP")) {
			msgIdEnd = message.indexOf("TYPE CUSTOM_GROUP");
			// The id runs from index 6 up to the space before the keyword, so "GROUP 21 USERS a,
			// b" gives "21", which is trimmed and looked up in VogueSkypeSync.groups to get the
			// display name passed on.
			grpId = message.substring(msgIdStart + "GROUP ".length(),
					msgIdEnd - 1);
			adapterChangeListener.contactGroupCreated(VogueSkypeSync.groups.get(grpId.trim()));
		} else if (message.contains("USERS")) {
			msgIdEnd = message.indexOf("USERS");
			grpId = message.substring(msgIdStart + "GROUP ".length(),
					msgIdEnd - 1);
			// Membership for a group id not in the table is dropped; the list after "USERS " is
			// split on ", ", so "a, b" gives a and b, and a list of at most one character sends no
			// change.
			if (VogueSkypeSync.groups.containsKey(grpId.trim())) {
				String userListStr = message.substring(msgIdEnd
						+ "USERS ".length());
				Vector<String> userVector = new Vector<String>();
				if (userListStr != null && userListStr.length() > 1) {
					String[] users = userListStr.split(", ");
					for (int ind = 0; (users != null && ind < users.length); ind++)
						userVector.add(users[ind]);
				}
				if (userVector.size() > 0)
					adapterChangeListener.contactGroupChanged(VogueSkypeSync.groups.get(grpId
							.trim()), userVector);
			}
		}
	}

	public void callMsgReceived(String message) {
		return;
	}

	/**
	 * Dispatches a connector message to the adapter listener by its prefix.
	 * 
	 * @param message
	 */
	public void messageReceived(String message) {
		String grpId = null;
		String chatId = null;
		String[] members = null;

		// Without a listener every message is dropped, not queued.
		if (adapterChangeListener != null) {
			// Prefixes include their trailing space, so "USERSTATUS LOGGEDOUT" does not match
			// "USER " and reaches its own branch below.
			if (message.startsWith("USER ")) {
				userMsgReceived(message);
			} else if (message.startsWith("GROUP ")) {
				grpMsgReceived(message);
			} else if (message.startsWith("DELETED GROUP ")) {
				grpId = message.substring("DELETED GROUP ".length(), message
						.length());
				adapterChangeListener.contactGroupDeleted(VogueSkypeSync.groups.get(grpId
						.trim()));
			} else if (message.startsWith("CHAT ")
					&& message.indexOf(" MEMBERS ") > -1) {
				// Chat events are ignored entirely in the VoiceChumSkypeStandard package.
				if (DataBinder.getInstance().getPkg() != DataBinder.Gampa.VoiceChumSkypeStandard) {
					chatId = message.substring("CHAT "
							.length(), message.indexOf(" MEMBERS"));

					// addChatId returns false only the first time an id is seen, so newChat fires
					// once per chat; members are the text after "MEMBERS " (8 characters) split on
					// single spaces.
					if (!addChatId(chatId)) {
						members = message.substring(
								message.indexOf("MEMBERS ") + 8).split(" ");
						adapterChangeListener.newChat(chatId, members);
					}
				}
			} else if (message.startsWith("CALL ")) {
				callMsgReceived(message);
			} else if (message
					.startsWith("CONNSTATUS LOGGEDOUT")) {
				logger.debug("Connection Status - Loggedout");
			} else if (message
					.startsWith("USERSTATUS LOGGEDOUT")) {
				logger
						.debug("User " + VassConsoleUtils.userId
								+ " Status - Loggedout");
			} else if (message.startsWith("TRIED TO ATTACH")) {
				logger.debug("Reconnect Request");
			}
		}
	}
}
