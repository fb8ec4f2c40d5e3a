package com.gotye.api;

/** Stand-in for the Gotye client's user, known by name. */
public class GotyeUser extends GotyeChatTarget {
	public GotyeUser(String name) {
		super(GotyeChatTargetType.GotyeChatTargetTypeUser, 0, name);
	}
}
