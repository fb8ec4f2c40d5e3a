package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Gotye voice-chat client, playing client and chat server in one process. Every
 * result goes to each listener at once. Microphone and speaker are devices that are not here: a
 * recording holds no sound, and playback is silent.
 */
public class GotyeAPI {
	private static final int OK = 0;
	private static final int FAILED = 1;
	private static GotyeAPI instance;
	private final Set<GotyeDelegate> listeners = new LinkedHashSet<GotyeDelegate>();
	private final Set<Long> rooms = new HashSet<Long>();
	/** Messages sent or received and not deleted. */
	private final Set<GotyeMessage> held = new HashSet<GotyeMessage>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable endPlay = new Runnable() {
		@Override
		public void run() {
			stopPlay();
		}
	};
	private String appKey = "";
	private String user;
	private GotyeChatTarget talkTarget;
	private boolean playing;
	private long lastId;
	private long lastDbId;

	public static synchronized GotyeAPI getInstance() {
		if (instance == null)
			instance = new GotyeAPI();
		return instance;
	}

	public void init(Context context, String appKey) {
		this.appKey = appKey;
	}

	public void addListener(GotyeDelegate listener) {
		listeners.add(listener);
	}

	public void login(String id, String password) {
		boolean ok = !appKey.isEmpty() && !id.isEmpty();
		if (ok)
			user = id;
		for (GotyeDelegate l : listeners)
			l.onLogin(ok ? OK : FAILED, new GotyeUser(id));
	}

	public void enterRoom(GotyeRoom room) {
		boolean ok = user != null;
		if (ok)
			rooms.add(room.getId());
		for (GotyeDelegate l : listeners)
			l.onEnterRoom(ok ? OK : FAILED, room);
	}

	public boolean isInRoom(GotyeRoom room) {
		return rooms.contains(room.getId());
	}

	public void leaveRoom(GotyeRoom room) {
		int code = rooms.remove(room.getId()) ? OK : FAILED;
		for (GotyeDelegate l : listeners)
			l.onLeaveRoom(code, room);
	}

	public void startTalk(GotyeChatTarget target, WhineMode mode, boolean realtime, int maxDuration) {
		talkTarget = target;
	}

	public void stopTalk() {
		GotyeMessage message = talkTarget == null ? null : new GotyeMessage(++lastDbId, talkTarget);
		talkTarget = null;
		for (GotyeDelegate l : listeners)
			l.onStopTalk(message == null ? FAILED : OK, message, false);
	}

	/**
	 * The server takes the message from the logged-in user and delivers a copy to each receiver
	 * that is here: that user, when it is the receiver or a member of the receiving room.
	 */
	public void sendMessage(GotyeMessage message) {
		GotyeChatTarget receiver = message.getReceiver();
		boolean toRoom = receiver.getType() == GotyeChatTargetType.GotyeChatTargetTypeRoom;
		if (user == null || toRoom && !rooms.contains(receiver.getId())) {
			for (GotyeDelegate l : listeners)
				l.onSendMessage(FAILED, message);
			return;
		}
		message.id = ++lastId;
		held.add(message);
		for (GotyeDelegate l : listeners)
			l.onSendMessage(OK, message);
		if (toRoom || user.equals(receiver.name)) {
			GotyeMessage copy = new GotyeMessage(++lastDbId, message);
			held.add(copy);
			for (GotyeDelegate l : listeners)
				l.onReceiveMessage(copy);
		}
	}

	public void downloadMediaInMessage(GotyeMessage message) {
		int code = held.contains(message) ? OK : FAILED;
		for (GotyeDelegate l : listeners)
			l.onDownloadMediaInMessage(code, message);
	}

	public void deleteMessage(GotyeMessage message) {
		held.remove(message);
	}

	/** The playback ends on the main looper's next turn. */
	public void playMessage(GotyeMessage message) {
		playing = true;
		handler.post(endPlay);
	}

	public void stopPlay() {
		handler.removeCallbacks(endPlay);
		if (playing) {
			playing = false;
			for (GotyeDelegate l : listeners)
				l.onPlayStop(OK);
		}
	}
}
