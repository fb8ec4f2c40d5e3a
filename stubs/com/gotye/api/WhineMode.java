package com.gotye.api;

/** Stand-in for the Gotye client's voice modes. */
public enum WhineMode {
	DEFAULT
}
