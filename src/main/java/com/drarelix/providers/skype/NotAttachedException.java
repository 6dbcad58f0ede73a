package com.drarelix.providers.skype;

/**
 * A SkypeException that indicates that the Application is not yet attached to Skype.
 */
public class NotAttachedException extends SkypeException {
	/**
	 * The constructor is package-private, so only this package can throw it.
	 */
	NotAttachedException() {
	}
}
