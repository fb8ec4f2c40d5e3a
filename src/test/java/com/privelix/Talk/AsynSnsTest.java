package com.privelix.Talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wyd.thirdparty.IWydSocial;

/** Drives AsynSns as the game's native side does and reads what reaches that side. */
@RunWith(RobolectricTestRunner.class)
public class AsynSnsTest {
	/**
	 * The only result a finished or stopped playback gives.
	 */
	private static final String PLAYED = "playTalk {\"return\":\"success\"}";
	/**
	 * What test 172 expects for a recording that is cancelled, empty, or never started.
	 */
	private static final String CANCELLED = "initSDK {\"return\":\"cancelOk\"}";
	/** TalkPort and the Gotye client live on between tests, so each test takes fresh ids. */
	private static long lastAddr = 1000;
	private long addr;
	private AsynSns sns;

	@Before
	public void setUp() {
		// runOnMainThread goes through this activity, so without it the first posted callback
		// would throw a NullPointerException.
		IWydSocial.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// The first test gets 1001, the next 1002, and so on, so users ("u1001") and rooms (1001)
		// never meet those of an earlier test.
		addr = ++lastAddr;
		sns = new AsynSns(addr);
	}

	/** What reached the native side for this test's address, as "type params". */
	private List<String> results() {
		List<String> results = new ArrayList<String>();
		// The trailing space keeps address 1001 from also matching lines of 10010.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(IWydSocial.TAG))
			if (item.msg.startsWith(addr + " "))
				results.add(item.msg.substring(item.msg.indexOf(' ') + 1));
		return results;
	}

	private JSONObject result(int index) throws Exception {
		String result = results().get(index);
		// Type names hold no space, so everything after the first space is the JSON, as in "init
		// {\"return\":\"success\"}".
		return new JSONObject(result.substring(result.indexOf(' ') + 1));
	}

	private void login() {
		sns.init("{\"SDKInitConfig\":{\"AppKey\":\"key\"}}");
		sns.initSDK(toMe());
		// Clearing drops the "init success" line, so the next result is index 0.
		ShadowLog.clear();
	}

	private void enter() {
		sns.setRoomState("{\"state\":\"enter\",\"id\":\"" + addr + "\"}");
	}

	private void talk(String to, String params) {
		// starTalk takes the target JSON, and stopTalk's params come back as extreDate or, for
		// "cancel" or "", as a cancel.
		sns.starTalk(to);
		sns.stopTalk(params);
	}

	private String toMe() {
		return "{\"id\":\"u" + addr + "\"}";
	}

	/** Sends a voice message to this test's user and gives the id that result index reported. */
	private String sendToMe(int index) throws Exception {
		login();
		// Sending to oneself gives two results: index 0 for the sent message and index 1 for the
		// copy received.
		talk(toMe(), "x");
		String id = result(index).getString("messageId");
		ShadowLog.clear();
		return id;
	}

	private void play(String id) {
		sns.playTalk(id);
		// The stub posts the end of playback to the main looper, so PLAYED appears only after this
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initSDKLogsIn() {
		sns.init("{\"SDKInitConfig\":{\"AppKey\":\"key\"}}");
		sns.initSDK(toMe());
		assertEquals(List.of("init {\"return\":\"success\"}"), results());
	}

	@Test
	public void noAppKeyOrNoIdGivesNoInit() {
		sns.init("{\"SDKInitConfig\":{}}");
		// The stub's login fails on an empty app key or id, and that failure is expected to report
		// nothing.
		sns.initSDK(toMe());
		sns.init("{\"SDKInitConfig\":{\"AppKey\":\"key\"}}");
		sns.initSDK("{}");
		assertEquals(List.of(), results());
	}

	@Test
	public void setRoomStateEntersAndLeaves() {
		login();
		enter();
		sns.setRoomState("{\"state\":\"leave\",\"id\":\"" + addr + "\"}");
		assertEquals(List.of("setRoomState {\"return\":\"success\",\"id\":\"" + addr + "\"}",
				"setRoomState {\"return\":\"exitSuccess\",\"id\":\"" + addr + "\"}"), results());
	}

	@Test
	public void enteringTwiceSucceedsAndLeavingTwiceFails() throws Exception {
		login();
		enter();
		enter();
		// A state that is missing counts as leaving; the second leave fails because the room is no
		// longer held.
		sns.setRoomState("{\"id\":\"" + addr + "\"}");
		sns.setRoomState("{\"id\":\"" + addr + "\"}");
		assertEquals("success", result(1).getString("return"));
		assertEquals("exitSuccess", result(2).getString("return"));
		assertEquals("exitFail", result(3).getString("return"));
	}

	@Test
	public void stopTalkSendsVoiceToUser() throws Exception {
		login();
		talk(toMe(), "hello");
		JSONObject sent = result(0);
		assertTrue(sent.getString("messageId").startsWith("DB"));
		assertEquals("hello", sent.getString("extreDate"));
		assertEquals("user", sent.getString("return"));
	}

	@Test
	public void incomingRoomMessageIsListedAndPlayable() throws Exception {
		login();
		enter();
		talk("{\"room\":\"" + addr + "\"}", "hi room");
		// After clearing at login, index 0 is the enter result, 1 is the sent message and 2 is the
		// room's copy.
		JSONObject received = result(2);
		assertEquals("room", received.getString("return"));
		assertEquals("" + addr, received.getString("reviceRoom"));
		assertEquals("hi room", received.getString("extreDate"));
		ShadowLog.clear();
		play(received.getString("messageId"));
		assertEquals(List.of(PLAYED), results());
	}

	@Test
	public void playTalkPlaysSentMessage() throws Exception {
		String id = sendToMe(0);
		play(id);
		assertEquals(List.of(PLAYED), results());
	}

	@Test
	public void stopPlayTalkEndsPlaybackAtOnce() throws Exception {
		String id = sendToMe(0);
		sns.playTalk(id);
		sns.stopPlayTalk("");
		// PLAYED already arrives from stopPlayTalk, before any idle.
		assertEquals(List.of(PLAYED), results());
		shadowOf(Looper.getMainLooper()).idle();
		// The idle adds nothing because stopPlay removed the posted end.
		assertEquals(List.of(PLAYED), results());
	}

	@Test
	public void cancelledOrMissingRecordingIsNotSent() {
		login();
		talk(toMe(), "cancel");
		talk(toMe(), "");
		// This stopTalk has no starTalk before it, so the stub reports no message.
		sns.stopTalk("x");
		assertEquals(List.of(CANCELLED, CANCELLED, CANCELLED), results());
	}

	@Test
	public void starTalkIdWinsOverRoom() throws Exception {
		login();
		enter();
		ShadowLog.clear();
		talk("{\"id\":\"u" + addr + "\",\"room\":\"" + addr + "\"}", "x");
		assertEquals("user", result(0).getString("return"));
	}

	@Test
	public void sendToRoomNotEnteredIsListedThenFailsAndDoesNotPlay() throws Exception {
		login();
		talk("{\"room\":\"" + addr + "\"}", "x");
		String id = result(0).getString("messageId");
		// A message is listed (index 0) before the send to a room not entered fails (index 1), and
		// playing it or an unknown id reports nothing.
		assertEquals("fail", result(1).getString("return"));
		assertEquals(2, results().size());
		play(id);
		play("unknown");
		assertEquals(2, results().size());
	}

	@Test
	public void cleanTalkEmptiesList() throws Exception {
		String id = sendToMe(0);
		// TalkPort's list outlives the AsynSns, so it is emptied through the singleton.
		TalkPort.getInstance().cleanTalk();
		play(id);
		assertEquals(List.of(), results());
	}

	@Test
	public void removeTalkRemovesReceivedMessage() throws Exception {
		String id = sendToMe(1);
		// The "DB" form that sent messages are reported under removes nothing and must not throw.
		sns.removeTalk("DB" + id);
		// The sent message carries the same plain id and is listed first; each call removes one.
		sns.removeTalk(id);
		sns.removeTalk(id);
		play(id);
		assertEquals(List.of(), results());
	}

	@Test
	public void listDropsOldestPastHundred() throws Exception {
		login();
		// Emptied first so that earlier tests' messages don't count toward the hundred.
		TalkPort.getInstance().cleanTalk();
		// 51 sends to self list 102 messages, so the two oldest are dropped: the first sent (index
		// 0) and its copy. The second sent (index 2) stays playable.
		for (int i = 0; i < 51; i++)
			talk(toMe(), "x");
		String oldest = result(0).getString("messageId");
		String next = result(2).getString("messageId");
		ShadowLog.clear();
		play(oldest);
		play(next);
		assertEquals(List.of(PLAYED), results());
	}
}
