/*
 * No-op MessageReceivedListener; subclasses override messageReceived only when needed.
 */
package com.drarelix.providers.skype;

public class MessageReceivedAdapter implements MessageReceivedListener {
	public void messageReceived(Message aMessage) {
	}
}
