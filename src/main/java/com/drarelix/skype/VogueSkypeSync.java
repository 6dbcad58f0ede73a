/*
 * Brings the stored friends table and the in-memory VogueDataModel in line with the Skype contact
 * list. sync reads the stored friends, then walks the ungrouped system group and then every custom
 * group. It updates or inserts each contact through populateFrns and adds it to the data model.
 * Finally it deletes stored friends that no group listed. Along the way it fills the static groups
 * table of Skype group ids to names, which SkypeConnectorListener reads to resolve group events.
 */
package com.drarelix.skype;

import com.drarelix.db.Friends;
import com.drarelix.frontend.VassConsole;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Friend;
import com.drarelix.providers.skype.Group;
import com.drarelix.providers.skype.Skype;
import com.drarelix.providers.skype.SkypeException;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Synchronizes the local friends store with the Skype contact list.
 */
public class VogueSkypeSync {
	static Logger logger = Logger.getLogger(VogueSkypeSync.class);
	/**
	 * Group id to display name, with the ungrouped system group stored under the type name
	 * UNGROUPED_FRIENDS; sync only adds entries, so a group removed in Skype keeps its entry.
	 */
	public static Hashtable<String, String> groups = new Hashtable<String, String>();
	/**
	 * Set at the start of sync and cleared after it ends, whether it succeeded or not.
	 */
	public static boolean syncInProgress = false;

	public static String getId() {
		try {
			// Returns the signed-in profile id, or null if the lookup throws.
			return Skype.getProfile().getId();
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
		return null;
	}

	/**
	 * Copies Skype profile fields onto ourFrnEntry and returns that same object. A null or empty
	 * display name falls back to the id, a missing birthday is stored as the text "null", and the
	 * about text is cut to 59 characters, so an 80-character text keeps indices 0 to 58. A
	 * SkypeException stops copying midway; fields set before it stay and the entry is still
	 * returned.
	 */
	public static Friends populateFrns(Friend skypeFrnEntry,
			Friends ourFrnEntry, String grpname) {
		try {
			Date bDay = null;

			logger.debug("populateFrns - " + skypeFrnEntry.getId() + " - "
					+ skypeFrnEntry.getDisplayName());

			ourFrnEntry.setFriendId(skypeFrnEntry.getId());
			ourFrnEntry.setGroupId(grpname);

			if (skypeFrnEntry.getDisplayName() == null
					|| skypeFrnEntry.getDisplayName().length() == 0)
				ourFrnEntry.setDisplayName(skypeFrnEntry.getId());
			else
				ourFrnEntry.setDisplayName(skypeFrnEntry.getDisplayName()
						.trim());

			ourFrnEntry.setStatus(skypeFrnEntry.getOnlineStatus().toString());
			ourFrnEntry.setSex(skypeFrnEntry.getSex().toString().trim());
			ourFrnEntry.setLang(skypeFrnEntry.getLauguage().trim());

			if ((bDay = skypeFrnEntry.getBirthDay()) != null)
				ourFrnEntry.setBirthDay(bDay.toString().trim());
			else
				ourFrnEntry.setBirthDay("null");

			ourFrnEntry.setHomePhone(skypeFrnEntry.getHomePhone().trim());
			ourFrnEntry.setOfficePhone(skypeFrnEntry.getOfficePhone().trim());
			ourFrnEntry.setCellPhone(skypeFrnEntry.getMobilePhone().trim());
			ourFrnEntry.setHomePage(skypeFrnEntry.getHomePageAddress().trim());
			ourFrnEntry.setCity(skypeFrnEntry.getCity().trim());
			ourFrnEntry.setState(skypeFrnEntry.getProvince().trim());
			ourFrnEntry.setCountry(skypeFrnEntry.getCountry().trim());
			skypeFrnEntry.getAbout().trim();

			if (skypeFrnEntry.getAbout().length() > 59)
				ourFrnEntry.setAdditional(skypeFrnEntry.getAbout().substring(0,
						59));
			else
				ourFrnEntry.setAdditional(skypeFrnEntry.getAbout());
		} catch (SkypeException e) {
			logger.debug(e.toString(), e);
		}
		return ourFrnEntry;

	}

	/*
	 * Updates, inserts and deletes the stored friends so that they match the
	 * Skype contact list and its groups.
	 */
	public boolean sync() {
		boolean status = true;

		logger.debug("About to sync with Skype.");
		syncInProgress = true;

		try {
			Friends[] currFriends = Friends.getAllFriends();
			Vector<String> currFriendIds = new Vector<String>();
			Vector<String> newFriendIds;
			Group unGrouped;
			Group[] custGrps;
			Friend[] unGrpContacts;
			Friend[] custGrpContacts;
			Vector<String> idsNoLongerExist;
			int  dbEntryInd;

			// Stored ids are collected only when the array is non-null with a non-null first
			// element; otherwise every Skype contact is inserted as new and nothing is deleted at
			// the end. The list keeps the order of currFriends, so an index found in it addresses
			// the matching array entry.
			if (currFriends != null && currFriends[0] != null) {
				logger.debug("Frnd Cnt: " + currFriends.length);

				for (int ind = 0; ind < currFriends.length; ind++)
					currFriendIds.add(currFriends[ind].getFriendId());
			}

			unGrouped = Skype.getContactList().getSystemGroup(
					Group.Type.UNGROUPED_FRIENDS);
			groups.put(unGrouped.getId(), Group.Type.UNGROUPED_FRIENDS
					.toString());
			unGrpContacts = unGrouped.getAllFriends();
			newFriendIds = new Vector<String>();

			// newFriendIds gathers every id seen in any group and decides which stored friends
			// survive.
			if (unGrpContacts != null) {
				for (int ind = 0; ind < unGrpContacts.length; ind++) {
					newFriendIds.add(unGrpContacts[ind].getId());
					// Known ids are refreshed and updated in place, unknown ones inserted; both go
					// into the data model.
					if (currFriendIds.contains(unGrpContacts[ind].getId())) {
						dbEntryInd = currFriendIds.indexOf(unGrpContacts[ind]
								.getId());
						currFriends[dbEntryInd] = populateFrns(
								unGrpContacts[ind], currFriends[dbEntryInd],
								"UNGROUPED_FRIENDS");
						Friends.updateFriends(currFriends[dbEntryInd]);
						VogueDataModel.getInstance().addFrnd(currFriends[dbEntryInd]);
					} else {
						Friends newFrnd = new Friends();
						newFrnd = populateFrns(unGrpContacts[ind], newFrnd,
								"UNGROUPED_FRIENDS");
						Friends.insertFriends(newFrnd);
						VogueDataModel.getInstance().addFrnd(newFrnd);
					}// End of Else
				}// End of For

				VogueDataModel.getInstance().addGrp(
						Group.Type.UNGROUPED_FRIENDS.toString(), newFriendIds);
			}

			custGrps = Skype.getContactList().getAllGroups();
			if (custGrps != null) {
				for (int grpInd = 0; grpInd < custGrps.length; grpInd++) {
					Vector<String> grpFriends = new Vector<String>();

					// A group with a null or empty id is skipped; the later groups are still read.
					if (custGrps[grpInd] != null
							&& custGrps[grpInd].getId() != null
							&& custGrps[grpInd].getId().length() > 0) {
						groups.put(custGrps[grpInd].getId(), custGrps[grpInd]
								.getDisplayName());
						custGrpContacts = custGrps[grpInd].getAllFriends();

						if (custGrpContacts != null) {

							for (int ind = 0; ind < custGrpContacts.length; ind++) {
								if (custGrpContacts[ind] != null) {
									grpFriends.add(custGrpContacts[ind]
											.getId());
									newFriendIds.add(custGrpContacts[ind]
											.getId());
									// A contact in several groups is updated once per group, so
									// its stored group is the name of the last group listing it;
									// its id then appears in newFriendIds more than once, which
									// does not affect the contains check.
									if (currFriendIds
											.contains(custGrpContacts[ind]
													.getId())) {
										dbEntryInd = currFriendIds
												.indexOf(custGrpContacts[ind]
														.getId());
										currFriends[dbEntryInd] = populateFrns(
												custGrpContacts[ind],
												currFriends[dbEntryInd],
												custGrps[grpInd]
														.getDisplayName());
										Friends
												.updateFriends(currFriends[dbEntryInd]);
										VogueDataModel.getInstance().addFrnd(
												currFriends[dbEntryInd]);
									} else {
										Friends newFrnd = new Friends();
										newFrnd.setGroupId(custGrps[grpInd]
												.getDisplayName());
										newFrnd = populateFrns(
												custGrpContacts[ind], newFrnd,
												custGrps[grpInd]
														.getDisplayName());
										Friends.insertFriends(newFrnd);
										VogueDataModel.getInstance().addFrnd(
												newFrnd);
									}
								}
							}// End of Friends For Loop

							// A group is added to the model only when its contact array is
							// non-null.
							VogueDataModel.getInstance().addGrp(
									custGrps[grpInd].getDisplayName(),
									grpFriends);
						}
					} else
						continue;
				}// Group For Loop
			}

			idsNoLongerExist = new Vector<String>();
			// Each stored id absent from newFriendIds is deleted from the store and collected,
			// then all are removed from the model in one call.
			for (int ind = 0; ind < currFriendIds.size(); ind++)
				if (!newFriendIds.contains(currFriendIds.get(ind))) {
					Friends.deleteFriend(currFriendIds.get(ind));
					idsNoLongerExist.add(currFriendIds.get(ind));
				}
			VogueDataModel.getInstance().removeFriends(idsNoLongerExist);

			// The friends table is redrawn only when it is the view on screen.
			if (VassConsole.getCurrentViewId() == VassConsoleUtils.ViewId.Friends_View) {
				/* Reload the friends view table */
				VassConsole.reloadTable(VassConsoleUtils.ViewId.Friends_View);
			}
			logger.debug("Grps: " + groups.size() + " - " + groups.toString());
		} catch (Exception exp) {
			// Any exception ends the sync at that point: earlier updates and inserts remain, later
			// groups and the deletions are skipped, and false is returned.
			logger.debug(exp.toString(), exp);
			logger.debug("Exception Syncing up with Skype.");
			status = false;
		}

		syncInProgress = false;
		return status;
	}
}
