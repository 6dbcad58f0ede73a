package com.drarelix.providers.skype;

/**
 * SkypeCallDistro implements this and maps each status to ringing, connected or ended events.
 */
public interface CallListener {
	/**
	 * Occurs when a call status is changed.
	 * @param call a call. Must not be null.
	 * @param status a call status. Must not be null.
	 */
	void statusChanged(Call call, Call.Status status);
}
