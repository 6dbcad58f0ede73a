/*
 * Reacts to contact and chat events by keeping the Friends table, the VogueDataModel singleton and
 * the Friends view in step, and sends auto-replies to new chats. Each contact handler writes the
 * database first, then updates the model, then tells the frontend, so the view reads the changed
 * state. A status change for the signed-in user also updates VassConsoleUtils.userStatus, the
 * value newChat checks before it replies. contactChanged, contactGroupCreated and
 * contactGroupDeleted do nothing.
 */
package com.drarelix.apps.admin;

import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.AdminAutoResponse;
import com.drarelix.db.Friends;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Chat;

import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AdapterChangeImpl implements AdapterChangeListener{
	static Logger logger = Logger.getLogger(AdapterChangeImpl.class);
	
	public void contactAdded(Friends frnd) {
		Friends.insertFriends(frnd);
		VogueDataModel.getInstance().addFrnd(frnd);
		VogueDataModel.getInstance().frontendChanged(VassConsoleUtils.ViewId.Friends_View, true, frnd, 0, null);
	}

	public void contactChanged(Friends frnd) {
		
	}

	public void contactStatusChanged(Friends frnd) {
		logger.debug("Changing User Status - " + frnd.getFriendId() + ", " + frnd.getStatus());
		Friends.updateStatus(frnd);
		VogueDataModel.getInstance().frndStatusChanged(frnd);
		// Only the signed-in user's own entry updates the shared console status and raises the
		// userStatusChanged flag.
		if(frnd.getFriendId().equals(VassConsoleUtils.userId)) {
			VassConsoleUtils.userStatus = frnd.getStatus();
			VassConsoleUtils.userStatusChanged = true;
		}
		logger.debug("Changed User Status - " + frnd.getFriendId());
	}

	public void contactDeleted(Friends frnd) {
		Friends.deleteFriend(frnd.getFriendId());
		VogueDataModel.getInstance().removeFriends(new Vector<String>(Arrays.asList(frnd.getFriendId())));
		VogueDataModel.getInstance().frontendChanged(VassConsoleUtils.ViewId.Friends_View, true, frnd, 0, null);
	}

	public void contactGroupCreated(String grpName) {
		
	}

	public void contactGroupChanged(String grpName, Vector<String> frnds) {
		// Each friend's group is written to the database before the model learns the group, so an
		// empty vector only adds the group and refreshes the view.
		for(int ind=0; ind<frnds.size(); ind++) {
			logger.debug("Changing User Grp - " +  frnds.get(ind) + ", " + grpName);
			Friends.updateGroupId(frnds.get(ind), grpName);
		}
		VogueDataModel.getInstance().addGrp(grpName, frnds);
		VogueDataModel.getInstance().frontendChanged(VassConsoleUtils.ViewId.Friends_View, true, frnds, 0, null);
	}

	public void contactGroupDeleted(String grpName) {
		
	}

	public void newChat(String id, String[] members) {
		try {
			logger.debug("New Chat - " + id + ", Members - " + members.length);
			// Replies go out only while the user's status is one of the auto-text states.
			Vector<String> states = VassConstants.autoTextAllowedStates();
			if(states.contains(VassConsoleUtils.userStatus)) {
				AdminAutoResponse aar = null;
				if(members != null && members[0]!=null) {
					// More than two members get the default text; exactly two look up the other
					// member, members[1], for a custom reply; a single member gets nothing.
					if(members.length > 2) {
						Chat.sendMessage(id,VassConstants.PRES_TEXT_RESP_TEXT);
					}else if(members.length == 2){
						logger.debug("Sending AutoReply to - " + members[1]);
						VassConfig conf = VassConfig.getInstance();
						aar = conf.getFrndCustomSettings(members[1]);
						if(aar == null)
							Chat.sendMessage(id,VassConstants.PRES_TEXT_RESP_TEXT);
						else
							Chat.sendMessage(id,aar.getAutoText());
					}
				}else {
					logger.debug("Invalid number of Members.");
				}
			}else {
				logger.debug("User Status is not a AutoResp Text.");
			}
		}catch(Exception exp) {
			logger.debug(exp.toString(),exp);
			logger.debug("Exception in newChat - " + exp.toString());
		}
	}

}
