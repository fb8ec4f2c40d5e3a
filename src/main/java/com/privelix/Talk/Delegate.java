package com.privelix.Talk;

/** The plug-in's delegate, which TalkPort.init registers with the game framework. */
public class Delegate {
}
