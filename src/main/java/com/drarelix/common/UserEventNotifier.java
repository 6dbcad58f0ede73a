/*
 * Callback that takes a title and a message for a dialog notification.
 */
package com.drarelix.common;

public interface UserEventNotifier {
	public void notifyDialog(String title, String message);
}
