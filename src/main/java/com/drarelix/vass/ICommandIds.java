/*
 * String ids for the commands that open each screen, kept together so declarations and handlers
 * share one spelling.
 */
package com.drarelix.vass;

/**
 * Command IDs.
 */
public interface ICommandIds {
	/**
	 * Every id shares the "zaltetor." prefix.
	 */
	public static final String CMD_OPEN = "zaltetor.open";

	public static final String CMD_OPEN_MESSAGE = "zaltetor.openMessage";
	
	public static final String CMD_OPEN_CONTACTS = "zaltetor.openContacts";
	
	public static final String CMD_OPEN_CONTACT_GRPS = "zaltetor.openContactGrps";
	
	public static final String CMD_OPEN_AUTORESP = "zaltetor.openAutoResp";
	
	public static final String CMD_OPEN_CALENDAR = "zaltetor.openCalendar";
	

	}
