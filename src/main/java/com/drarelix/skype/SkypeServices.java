/*
 * Carries out call, chat, profile and file-transfer requests, one method per request, by
 * delegating to the static Skype API. Every method catches any exception and only logs it at debug
 * level, so the only failure signal a caller gets is call returning null.
 */
package com.drarelix.skype;

import com.drarelix.common.AdapterServices;
import com.drarelix.providers.skype.Call;
import com.drarelix.providers.skype.Chat;
import com.drarelix.providers.skype.Skype;

import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Skype Adapter - an implementation of the services needed from Skype.
 */
public class SkypeServices implements AdapterServices {
	static Logger logger = Logger.getLogger(SkypeServices.class);

	public Call call(String[] ids) {
		Call call = null;
		try {

			logger.debug("Calling " + Arrays.toString(ids));

			// A single id uses the one-person call and two or more use the multi-id form; null or
			// empty ids leave the result null.
			if (ids != null) {
				if (ids.length == 1)
					call = Skype.call(ids[0]);
				else if (ids.length > 1)
					call = Skype.call(ids);
			}
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
		return call;
	}

	public void chat(String id) {
		try {
			Chat c = Skype.chat(id);
			c.openChatWindow();
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
	}

	public void chat(String id, String message) {
		try {
			Chat c = Skype.chat(id);
			c.openChatWindow();
			// If opening the window throws, the message is not sent.
			c.send(message);
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
	}

	public void showProfile(String id) {
		try {
			Skype.showUserInformationWindow(id);
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
	}

	public void showFileTxWindow(String id, String file) {
		try {
			Skype.showFileTransferWindow(id, new File(file));
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
	}
}
