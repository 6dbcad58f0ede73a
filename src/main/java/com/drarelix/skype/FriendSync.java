/*
 * Background thread that keeps calling VogueSkypeSync.sync while running is true. It first waits
 * the startup delay and then waits four sync intervals between rounds. If Skype is not running or
 * the sync fails, it goes back to the startup delay. After a good round it fills in the shared
 * user id and status in VassConsoleUtils if they are still empty.
 */
package com.drarelix.skype;

import com.drarelix.common.VassConstants;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.providers.skype.Skype;

import org.apache.log4j.Logger;

public class FriendSync extends Thread {
	static Logger logger = Logger.getLogger(FriendSync.class);
	
	boolean running = true;
	public void stopSync() {
		// The loop notices this only after its current sleep ends, so stopping can take up to one
		// full wait.
		running = false;
	}
	
	public void run() {
		boolean start = true;
		VogueSkypeSync cisSkypeSync = new VogueSkypeSync();
		
		while (running) {
			try {
				if (start) {
					Thread.sleep(VassConstants.AGENT_SYNC_STARTUP);
					start = false;
				} else {
					// Example: with a sync interval of 30000 ms, the gap between rounds is 120000
					// ms.
					Thread.sleep(VassConstants.AGENT_SYNC_INTERVAL_TIME * 4L);
				}
				logger.debug("Trying to Sync Again.");
				if (!Skype.isRunning() || !cisSkypeSync.sync()) {
					logger.debug("Skype is not running. Try again...");
					// Setting start both selects the startup delay for the next round and skips
					// the user lookup below.
					start = true;
				}
				
				// The user id and status are filled only when the id is still empty, and
				// userStatusChanged flags the change for other readers.
				if (!start && (VassConsoleUtils.userId.length() == 0)) {
					VassConsoleUtils.userId = Skype.getCurrentUser();
					VassConsoleUtils.userStatus = Skype.getProfile().getStatus().toString();
					VassConsoleUtils.userStatusChanged = true;
					logger.debug("USER:" + VassConsoleUtils.userId+", Status:"+VassConsoleUtils.userStatus);
				}
			} catch (InterruptedException e) {
				logger.debug(e.toString(),e);
			} catch (Exception exp) {
				logger.debug(exp.toString(),exp);
			}
		}
	}
	
}
