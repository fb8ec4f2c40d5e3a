/*
 * Bridges native calls into the TalkPort voice-chat wrapper and returns TalkPort's results to
 * native code. Each public entry point hands its JSON params string and a type tag to pushMessage,
 * which runs the matching TalkPort call on the main thread. TalkPort answers later through
 * callBack, which moves to the GL thread and passes type, params and the native object address to
 * callbackByMethodName. The "init" request has to come first, because it is the one that registers
 * this object as TalkPort's callback target.
 */
package com.privelix.Talk;

import wyd.thirdparty.IWydSocial;

public class AsynSns extends IWydSocial {

	public AsynSns(long cppObjectAddr)
    {
        super(cppObjectAddr);
    }

	/**
	 * Every request is moved onto the main thread before TalkPort sees it. The type picks the
	 * TalkPort method, and params is passed on unchanged.
	 */
	public void pushMessage(final String params, final String type) {
		// Captured so the Runnable can register this AsynSns, not the anonymous Runnable, as the
		// callback target.
		final AsynSns sns = this;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {		
				// Only this branch sets TalkPort's callback object, so later listener events
				// depend on init having run first.
				if (type == "init") {
					TalkPort.getInstance().setcallBackObj(sns);
					TalkPort.getInstance().init(AsynSns.getActivity(),params);
				}else if (type =="initSDK") {
					TalkPort.getInstance().login(params);
				}else if (type =="starTalk") {
					TalkPort.getInstance().starTalk(params);
				}else if (type =="stopTalk") {
					TalkPort.getInstance().stopTalk(params);
				}else if (type =="playTalk") {
					TalkPort.getInstance().playTalk(params);
				}else if (type =="setRoomState") {
					TalkPort.getInstance().setRoomState(params);
				}else if (type =="stopPlayTalk") {
					TalkPort.getInstance().stopPlayTalk(params);
				}else if (type =="removeTalk") {
					TalkPort.getInstance().removeTalk(params);
				}
			}
		});
	}

	public void callBack(final String type, final String params) {
		// Whatever thread TalkPort reports from, delivery to native code happens on the GL thread.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {		
				callbackByMethodName(m_cppObjectAddr, type, params);
			}
		});
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void initSDK(String params) {
		pushMessage(params, "initSDK");
	}
	public void init(String params) {
		pushMessage(params, "init");
	}
	public void starTalk(String params) {
		pushMessage(params, "starTalk");
	}
	public void stopTalk(String params) {
		pushMessage(params, "stopTalk");
	}
	public void playTalk(String params) {
		pushMessage(params, "playTalk");
	}
	public void removeTalk(String params) {
		pushMessage(params, "removeTalk");
	}
	
	public void setRoomState(String params) {
		pushMessage(params, "setRoomState");
	}
	public void stopPlayTalk(String params) {
		pushMessage(params, "stopPlayTalk");
	}

	/**
	 * The remaining social-interface methods have empty bodies, so requests of these kinds are
	 * ignored.
	 */
	@Override
	public void login(String params) {
		
	}

	@Override
	public void logout(String params) {
		
	}

	@Override
	public void getTokenInfo(String params) {
		
	}

	@Override
	public void share(String params) {
		
	}

	@Override
	public void invite(String params) {
		
	}

	@Override
	public void getFriends(String params) {
		
	}

	@Override
	public void getUserInfo(String params) {
		
	}

	@Override
	public void getFollowers(String params) {
		
	}

	@Override
	public void getBilateral(String params) {
		
	}

	@Override
	public void others(String params) {
		
	}


}
