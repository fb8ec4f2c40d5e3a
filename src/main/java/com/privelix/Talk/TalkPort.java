/*
 * Wraps the GotyeAPI voice-chat SDK behind calls that take a JSON string and reply with JSON
 * strings sent through AsynSns. A lazily created singleton holds the callback target, the text
 * from the last stopTalk in result, and up to 100 recent messages in mMessageList. init must run
 * first, so that the GotyeDelegate listener is registered and callbacks have a target. Requests
 * parse their params and call GotyeAPI. SDK events reach the listener, which builds small JSON
 * objects with a "return" key and sends them back under the types init, initSDK, setRoomState or
 * playTalk. Recorded and received voice messages pass through addMessage, which caches them so
 * that playTalk and removeTalk can find them by id.
 */
package com.privelix.Talk;

import android.content.Context;
import android.util.Log;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.WhineMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydDelegateManager;

public class TalkPort {
	public static TalkPort instance = null;
	private String path = "";
	private String result;
	private ArrayList<GotyeMessage> mMessageList = new ArrayList<GotyeMessage>();
	protected Object m_callBackObject = null;
	public static TalkPort getInstance() {
		if (instance == null)
			instance = new TalkPort();
		return instance;
	}

	public  void setcallBackObj(Object _callBackObject) {
		m_callBackObject = _callBackObject;
	}
	/**
	 * A missing key or a failed read both give "", so callers never see the JSONException.
	 */
	private String getJsonString(JSONObject obj, String key) {		
		if (obj.has(key)) {
			try {
				return obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	private boolean deBug = true;
	private void showLog(String str) {
		if (deBug) {
			Log.v("SDKLOG",str);
		}
		
	}
	public void init(Context activity, String param) {
		showLog("init");
		String appKey="";
		try {
			// Expects params like {"SDKInitConfig":{"AppKey":...}}; on a parse error the SDK is
			// still initialised, with an empty app key.
			JSONObject obj = new JSONObject(param);
			obj = obj.getJSONObject("SDKInitConfig");
			if (obj.has("AppKey") ) {
				appKey = getJsonString(obj, "AppKey");
			}						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GotyeAPI.getInstance().init(activity, appKey);
		// The listener field below receives every SDK event used here; login and room results only
		// come back once it is added.
		GotyeAPI.getInstance().addListener(listener);
		
	    WydDelegateManager.addDelegate(new Delegate());
	}
	  GotyeDelegate listener = new GotyeDelegate() {
		  	String mTag = "SDKLOG";
		  	GotyeAPI gotyeApi = GotyeAPI.getInstance();
			@Override
			public void onLogin(int code, GotyeUser user) {//登录聊天服务器
				// Codes 0, 5 and 6 are all reported as a successful init; any other code sends
				// nothing back.
				if (code == 0 
						|| code == 5  
						|| code == 6) {
					JSONObject addMessage = new JSONObject();
			    	   try {
						addMessage.put("return", "success");
			    		getcallBackObj().callBack("init", addMessage.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onEnterRoom(int code, GotyeRoom room) {
				showLog("onEnterRoom:"+code+"---"+room);
				JSONObject addMessage = new JSONObject();
				String result = "fail";
				// Only code 0 counts as entered; entry and exit both go back under setRoomState,
				// with the room id as a string.
				if (code==0) {
					result = "success";
				}
				try {
					addMessage.put("return", result);
					addMessage.put("id",""+room.getId());
					getcallBackObj().callBack("setRoomState", addMessage.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLeaveRoom(int code, GotyeRoom room) {//退出房间
				JSONObject addMessage = new JSONObject();
				// Exit uses exitSuccess and exitFail so that native code can tell it apart from
				// entry under the same type.
				String result = "exitFail";
				if (code==0) {
					result = "exitSuccess";
				}
				try {
					addMessage.put("return", result);
					addMessage.put("id",""+room.getId());
					getcallBackObj().callBack("setRoomState", addMessage.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetRoomMemberList(final int code,
					final GotyeRoom room,
					final int pageIndex, final List<GotyeUser> currentPageMembers,
					final List<GotyeUser> totalMembers) {
				
			}

			@Override
			public void onSendMessage(int code, GotyeMessage message) {
				showLog("onSendMessage:"+code);
				// A successful send needs no report, since addMessage already announced the
				// message in onStopTalk; failures go back as return fail under initSDK.
				if (code!=0) {
					addFailMessage();
				} 
				
			}

			@Override
			public void onStopTalk(int code,GotyeMessage message, boolean isVoiceReal) {
				showLog("onStopTalk:"+code);
				JSONObject addMessage = new JSONObject();
				if (code==0) {
					// result is set by stopTalk and reset to "" by starTalk; "cancel" or an empty
					// text discards the recording and reports cancelOk, any other text is attached
					// as extra data, cached, announced and sent, e.g. stopTalk("hi") sends the
					// recording with the bytes of "hi".
					if ("cancel".equals(result) || "".equals(result)) {
						try {
							addMessage.put("return", "cancelOk");
							getcallBackObj().callBack("initSDK", addMessage.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GotyeAPI.getInstance().deleteMessage(message);
					}else {
						message.putExtraData(result.getBytes());
						// With isDb true, addMessage reports the id as "DB" plus the database id,
						// a form playTalk also matches.
						addMessage(message, true);
						gotyeApi.sendMessage(message);
					}
				}else {
					// A failed recording is reported to native code as a cancel too.
					try {
						addMessage.put("return", "cancelOk");
						getcallBackObj().callBack("initSDK", addMessage.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onReceiveMessage(GotyeMessage message) {
				showLog("onReceiveMessage:");
				// Received messages are reported by their plain id, not the "DB" form.
				addMessage(message, false);
			}

			@Override
			public void onDownloadMediaInMessage(int code,GotyeMessage message) {
				Log.v(mTag,"DownloadMediaInMessage ");
				// playTalk only starts a download; playback begins here once it succeeds, and
				// onPlayStop reports the end.
				if (code == 0) {
					gotyeApi.playMessage(message);
				}
			}

			@Override
			public void onPlayStop(int code) {
				showLog("onPlayStop:"+code);
				// Only a clean stop is reported; other codes send nothing.
				if (code==0) {
					JSONObject addMessage = new JSONObject();
					try {
						addMessage.put("return", "success");
						getcallBackObj().callBack("playTalk", addMessage.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		public void login(String param) {
			showLog("login:"+param);
			String id="";
			try {				
				JSONObject obj = new JSONObject(param);
				id = getJsonString(obj, "id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Params {"id":...} name the user; a missing id or bad JSON logs in with "".
			GotyeAPI.getInstance().login(id, null);
			
		}
		public void starTalk(String param) {
			showLog("starTalk:"+param);
			// Clears the stop text, so a stop without new text counts as a cancel in onStopTalk.
			result = "";
			try {		
				JSONObject obj = new JSONObject(param);				
				// "id" takes priority over "room"; with neither key nothing is recorded, and a
				// non-numeric room value throws NumberFormatException, which this catch does not
				// handle.
				if (obj.has("id")) {
					GotyeUser receiver = new GotyeUser(obj.getString("id"));
					GotyeAPI.getInstance().startTalk(receiver, WhineMode.DEFAULT, false, 100000);
				}else if (obj.has("room")) {
					GotyeRoom receiver = new  GotyeRoom(Long.parseLong(obj.getString("room")));
					GotyeAPI.getInstance().startTalk(receiver, WhineMode.DEFAULT, false, 100000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public void stopTalk(String params) {
			// Stored for onStopTalk, which uses it to decide whether to send or discard the
			// recording.
			result = params;
			GotyeAPI.getInstance().stopTalk();
		}
		public void playTalk(String param) {
			showLog("playTalk:"+param);
			GotyeMessage message = null;
			// Each cached message is matched against both "DB"+dbId and its plain id, and the
			// first match wins, e.g. "DB7" finds the message whose dbId is 7; an unknown id does
			// nothing.
			for (int i = 0; i < mMessageList.size(); i++) {
				if (param.equals("DB"+mMessageList.get(i).getDbId())) {
					message = mMessageList.get(i);
					break;
				}
				if (param.equals(String.valueOf(mMessageList.get(i).getId()))) {
					message = mMessageList.get(i);
					break;
				}
			}
			
			if (message!=null) {
				GotyeAPI.getInstance().downloadMediaInMessage(message);
			}
		}
		public void stopPlayTalk(String param) {
			GotyeAPI.getInstance().stopPlay();
		}
		public void cleanTalk() {
			// After each removal the index steps back, so the message that shifted into slot i is
			// not skipped.
			for (int i = 0; i < mMessageList.size(); i++) {
				GotyeMessage message = mMessageList.get(i);
				GotyeAPI.getInstance().deleteMessage(message);
				mMessageList.remove(i);
				i--;
			}
		}
		public void removeTalk(String param) {
			GotyeMessage message = null;
			for (int i = 0; i < mMessageList.size(); i++) {
				// Only plain ids match, never the "DB" form, and only the first match is removed.
				if (param.equals(String.valueOf(mMessageList.get(i).getId()))) {
					message = mMessageList.get(i);
					// The message is deleted from the SDK as well as from the cache.
					GotyeAPI.getInstance().deleteMessage(message);
					mMessageList.remove(i);
					break;
				}
			}
		}
		public void setRoomState(String params) {
			showLog("setRoomState:"+params);
			String state = "";
			// Missing fields or bad JSON leave state "" and id 0; any state other than "enter", ""
			// included, leaves room id.
			long id = 0;
			try {
				JSONObject obj = new JSONObject(params);
				if (obj.has("state")) {					
					state = obj.getString("state");
				}
				if (obj.has("id")) {
					id = Long.parseLong(obj.getString("id"));
				}
			} catch (JSONException e) {	
				e.printStackTrace();
			}
			if (state.equals("enter")) {
				GotyeRoom room = new GotyeRoom(id);
				// If already in the room, success goes straight back with a numeric id
				// (onEnterRoom sends it as a string); otherwise onEnterRoom reports the outcome.
				if (GotyeAPI.getInstance().isInRoom(room)) {
					JSONObject addMessage = new JSONObject();
					try {
						addMessage.put("return", "success");
						addMessage.put("id",id);
						getcallBackObj().callBack("setRoomState", addMessage.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					GotyeAPI.getInstance().enterRoom(room);
				}
			}else {
				GotyeAPI.getInstance().leaveRoom(new GotyeRoom(id));
			}
		}
		/**
		 * 消息数组更新
		 */
		public void addMessage(GotyeMessage message,boolean isDb) {
			showLog("setRoomState:"+message);
			// Caps the cache at 100: the oldest message is deleted from the SDK and dropped before
			// the new one is added, so the 101st message evicts the first.
			if (mMessageList.size() >= 100) {
				GotyeAPI.getInstance().deleteMessage(mMessageList.get(0));
				mMessageList.remove(0);
			}
			String id = ""+message.getId();
			if (isDb) {
				id = "DB"+message.getDbId();
			}
			mMessageList.add(message);
			String text = message.getText();
			JSONObject addMessage = new JSONObject();
			// Only user and room receivers are announced, both under initSDK with return user or
			// room; room messages also carry the room id in reviceRoom, and other receiver types
			// are cached but not announced.
			if (message.getReceiver().getType() == GotyeChatTargetType.GotyeChatTargetTypeUser) {
				try {
					addMessage.put("messageId",id);
					addMessage.put("messageText",text);
					try {
						Log.v("SDKLOG","addMessage extreDate:"+id);
						// Extra data is decoded as UTF-8 before it is put in the JSON.
						addMessage.put("extreDate",new String(message.getExtraData(),"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					addMessage.put("return", "user");
					getcallBackObj().callBack("initSDK", addMessage.toString());
				} catch (JSONException e) {					
					e.printStackTrace();
				}
			}else if(message.getReceiver().getType() == GotyeChatTargetType.GotyeChatTargetTypeRoom) {
				try {
					addMessage.put("messageId",id);
					addMessage.put("messageText",text);
					addMessage.put("reviceRoom",""+message.getReceiver().getId());
					try {
						addMessage.put("extreDate",new String(message.getExtraData(),"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					addMessage.put("return", "room");
					getcallBackObj().callBack("initSDK", addMessage.toString());
				} catch (JSONException e) {					
					e.printStackTrace();
				}
			} 	
		}
		private void addFailMessage() {
			JSONObject addMessage = new JSONObject();
			try {
				addMessage.put("return", "fail");
				getcallBackObj().callBack("initSDK", addMessage.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * m_callBackObject is set only by setcallBackObj, which AsynSns calls while handling init.
		 */
		private AsynSns getcallBackObj() {
			return (AsynSns) m_callBackObject;
		}
}
