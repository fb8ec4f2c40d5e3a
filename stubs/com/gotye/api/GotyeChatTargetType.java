package com.gotye.api;

/** Stand-in for the Gotye client's kinds of chat target. */
public enum GotyeChatTargetType {
	GotyeChatTargetTypeUser, GotyeChatTargetTypeRoom
}
