/*
 * Wraps a contact id and reads each property with one "GET USER id property" call through
 * Skype.get, so every getter costs a round trip and can throw SkypeException. Enum getters fall
 * back to UNKNOWN on a word they don't know, and the birthday becomes a Date or null.
 */
package com.drarelix.providers.skype;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A contact of the user; every property is read from the client when asked.
 */
public final class Friend {
	/** Online status; toString is the protocol word. */
	public enum Status { UNKNOWN, OFFLINE, ONLINE, AWAY, NA, DND, SKYPEME }

	public enum Sex { UNKNOWN, MALE, FEMALE }

	private final String id;

	public Friend(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the text after "USER id property" in the reply, trimmed; it is empty when the client
	 * has no value.
	 */
	private String get(String property) throws SkypeException {
		return Skype.get("USER " + id, property);
	}

	public String getDisplayName() throws SkypeException {
		return get("FULLNAME");
	}

	public String getLauguage() throws SkypeException {
		return get("LANGUAGE");
	}

	public String getHomePhone() throws SkypeException {
		return get("PHONE_HOME");
	}

	public String getOfficePhone() throws SkypeException {
		return get("PHONE_OFFICE");
	}

	public String getMobilePhone() throws SkypeException {
		return get("PHONE_MOBILE");
	}

	public String getHomePageAddress() throws SkypeException {
		return get("HOMEPAGE");
	}

	public String getCity() throws SkypeException {
		return get("CITY");
	}

	public String getProvince() throws SkypeException {
		return get("PROVINCE");
	}

	public String getCountry() throws SkypeException {
		return get("COUNTRY");
	}

	public String getAbout() throws SkypeException {
		return get("ABOUT");
	}

	public Status getOnlineStatus() throws SkypeException {
		try {
			// valueOf needs the exact upper-case constant name, so a new or lower-case word gives
			// UNKNOWN instead of an exception.
			return Status.valueOf(get("ONLINESTATUS"));
		} catch (IllegalArgumentException exp) {
			return Status.UNKNOWN;
		}
	}

	public Sex getSex() throws SkypeException {
		try {
			return Sex.valueOf(get("SEX"));
		} catch (IllegalArgumentException exp) {
			return Sex.UNKNOWN;
		}
	}

	/**
	 * The client gives yyyyMMdd, or 0 when unknown (then null).
	 */
	public Date getBirthDay() throws SkypeException {
		String value = get("BIRTHDAY");
		// Only an 8-character value is parsed; "0" or an empty value returns null without trying.
		if (value.length() != 8)
			return null;
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(value);
		} catch (ParseException exp) {
			return null;
		}
	}

	public String toString() {
		return id;
	}
}
