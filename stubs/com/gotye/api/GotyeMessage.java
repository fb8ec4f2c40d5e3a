package com.gotye.api;

/** Stand-in for the Gotye client's message. Every message here is a voice message. */
public class GotyeMessage {
	long id;
	private final long dbId;
	private byte[] extraData = new byte[0];
	private final GotyeChatTarget receiver;

	GotyeMessage(long dbId, GotyeChatTarget receiver) {
		this.dbId = dbId;
		this.receiver = receiver;
	}

	/** A receiver's copy of a sent message, under its own DB id. */
	GotyeMessage(long dbId, GotyeMessage sent) {
		this(dbId, sent.receiver);
		id = sent.id;
		extraData = sent.extraData;
	}

	public long getId() {
		return id;
	}

	public long getDbId() {
		return dbId;
	}

	/** A voice message has no text. */
	public String getText() {
		return null;
	}

	public void putExtraData(byte[] data) {
		extraData = data;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public GotyeChatTarget getReceiver() {
		return receiver;
	}
}
