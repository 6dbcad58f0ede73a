/*
 * Callbacks for contact, contact-group and new-chat events; AdminEngine creates AdapterChangeImpl
 * as the handler that receives them.
 */
package com.drarelix.apps.admin;

import com.drarelix.db.Friends;

import java.util.Vector;

public interface AdapterChangeListener {

	public void contactAdded(Friends frnd);
	public void contactChanged(Friends frnd);
	public void contactStatusChanged(Friends frnd);
	public void contactDeleted(Friends frnd);
	
	public void contactGroupCreated(String grpName);
	public void contactGroupChanged(String grpName, Vector<String> frnds);
	public void contactGroupDeleted(String grpName);
	
	public void newChat(String id, String[] members);
}
