package com.drarelix.providers.skype;

/**
 * A call of the client, known by its id; its type and partner are asked of the client.
 */
public final class Call {
	public enum Status { ROUTING, RINGING, INPROGRESS, ONHOLD, BUSY, CANCELLED, FAILED, FINISHED, MISSED, REFUSED }

	public enum Type { INCOMING_P2P, INCOMING_PSTN, OUTGOING_P2P, OUTGOING_PSTN }

	private final String id;

	Call(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Type getType() throws SkypeException {
		try {
			return Type.valueOf(Skype.get("CALL " + id, "TYPE"));
		} catch (IllegalArgumentException exp) {
			throw new SkypeException("Unknown call type of " + id);
		}
	}

	/**
	 * The far party; for a conference the first one called.
	 */
	public String getPartnerId() throws SkypeException {
		return Skype.get("CALL " + id, "PARTNER_HANDLE");
	}

	public void answer() throws SkypeException {
		Skype.execute("ALTER CALL " + id + " ANSWER");
	}

	public void finish() throws SkypeException {
		Skype.execute("ALTER CALL " + id + " HANGUP");
	}

	/**
	 * Feeds the call's input from a WAV file, or from a TCP port on this machine when isPort.
	 */
	public void setCallInput(String source, boolean isPort) throws SkypeException {
		Skype.execute("ALTER CALL " + id + " SET_INPUT " + (isPort ? "PORT=\"" : "FILE=\"") + source + "\"");
	}
}
