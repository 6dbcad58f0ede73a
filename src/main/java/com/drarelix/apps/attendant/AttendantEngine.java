/*
 * Lazily created singleton whose construction only calls DBUtil.getInstance, so the first
 * getInstance call also calls DBUtil.getInstance.
 */
package com.drarelix.apps.attendant;

import com.drarelix.db.DBUtil;

import org.apache.log4j.Logger;

public class AttendantEngine {

	static Logger logger = Logger.getLogger(AttendantEngine.class);
	static AttendantEngine attEngine = null;
	
	public static AttendantEngine getInstance() {
		if(attEngine == null)
			attEngine = new AttendantEngine();
		return attEngine;
	}
	
	private AttendantEngine() {
		DBUtil.getInstance();
	}
}
