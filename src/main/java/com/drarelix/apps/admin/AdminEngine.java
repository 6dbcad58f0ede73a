/*
 * Lazily created singleton that owns the contact event handler and the adapter services, plus a
 * static helper that relocates the repository folder. Services stay null until setAdapterServices
 * is called, so callers such as CalEngine must not reach getServices before then.
 */
package com.drarelix.apps.admin;

import com.drarelix.common.AdapterServices;
import com.drarelix.common.VassConstants;

import java.io.File;

import org.apache.log4j.Logger;

public class AdminEngine {

	static Logger logger = Logger.getLogger(AdminEngine.class);
	AdapterChangeImpl eventHandler = null;
	static AdminEngine admin = null;
	AdapterServices adapterServices = null;
	private AdminEngine() {
		eventHandler = new AdapterChangeImpl();
		logger.debug("Initialized AdminEngine");
	}

	public static AdminEngine getInstance() {
		if(admin == null) 
			admin = new AdminEngine();
		return admin;
	}

	public AdapterChangeImpl getEventHandler() {
		return eventHandler;
	}
	
	public AdapterServices getServices() {
		return adapterServices;
	}
	
	public void setAdapterServices(AdapterServices as) {
		logger.debug("Adapter Services are initialized.");
		adapterServices = as;
	}
	
	/**
	 * On Linux this only logs; elsewhere it renames the repository root to newLoc. If newLoc names
	 * an existing directory, the root moves inside it under its own folder name, e.g. "D:\data"
	 * becomes "D:\data\" plus that name. A failed rename or an exception is only logged.
	 */
	public static void moveRepository(String newLoc) {
		logger.debug("moveRepository");
		try {
			if(VassConstants.osType == VassConstants.OsType.LINUX_OS) {
				logger.debug("OS=Linux");
			}else {
				logger.debug("OS=Windows");
				String currLoc = VassConstants.VASS_REPOSITORY_ROOT;
				String newLocWithSlashes = newLoc.replace("\\", File.separator);
				logger.debug("Moving - " + currLoc + " to " + newLocWithSlashes);
				try {
					File src = new File(currLoc);
					File dest = new File(newLocWithSlashes);
					if(dest.isDirectory())
						dest = new File(dest, src.getName());
					if(!src.renameTo(dest))
						logger.debug("Can not Move the Repository - " + currLoc + " to " + dest.getPath());
				}catch(Exception exp) {
					logger.debug("Can not Move the Repository - " + exp.toString());
				}
			}
			
		}catch(Exception exp) {
			logger.debug("Exception " + exp.toString() + " Moving Repository to - " + newLoc);
		}
	}
}
