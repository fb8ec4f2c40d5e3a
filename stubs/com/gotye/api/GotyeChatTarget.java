package com.gotye.api;

/** Stand-in for the Gotye client's chat target, the common base of GotyeUser and GotyeRoom. */
public abstract class GotyeChatTarget {
	private final GotyeChatTargetType type;
	private final long id;
	final String name;

	GotyeChatTarget(GotyeChatTargetType type, long id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public GotyeChatTargetType getType() {
		return type;
	}

	public long getId() {
		return id;
	}
}
