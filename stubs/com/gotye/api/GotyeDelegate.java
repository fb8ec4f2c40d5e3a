package com.gotye.api;

import java.util.List;

/** Stand-in for the Gotye client's listener. */
public interface GotyeDelegate {
	void onLogin(int code, GotyeUser user);
	void onEnterRoom(int code, GotyeRoom room);
	void onLeaveRoom(int code, GotyeRoom room);
	void onGetRoomMemberList(int code, GotyeRoom room, int pageIndex,
			List<GotyeUser> currentPageMembers, List<GotyeUser> totalMembers);
	void onSendMessage(int code, GotyeMessage message);
	void onStopTalk(int code, GotyeMessage message, boolean isVoiceReal);
	void onReceiveMessage(GotyeMessage message);
	void onDownloadMediaInMessage(int code, GotyeMessage message);
	void onPlayStop(int code);
}
