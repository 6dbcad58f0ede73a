package com.drarelix.providers.skype;

/**
 * Kept separate from CallListener, with the same non-null rule for both arguments.
 */
public interface CallReceivedListener {
	/**
	 * Occurs when we receive a incoming call.
	 * @param call a call. Must not be null.
	 * @param status a call status. Must not be null.
	 */
	void callReceived(Call call, Call.Status status);
}
