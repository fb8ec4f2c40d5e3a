package com.gotye.api;

/** Stand-in for the Gotye client's chat room, known by id. */
public class GotyeRoom extends GotyeChatTarget {
	public GotyeRoom(long id) {
		super(GotyeChatTargetType.GotyeChatTargetTypeRoom, id, null);
	}
}
