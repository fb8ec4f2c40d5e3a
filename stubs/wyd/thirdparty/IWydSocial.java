package wyd.thirdparty;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the game framework's IWydSocial, through which the game's native side loads a
 * plug-in and hears its results. It plays that native side: each result is written to the log
 * under TAG as "address type params".
 */
public abstract class IWydSocial {
	public static final String TAG = "WydNative";
	private static Activity activity;
	protected long m_cppObjectAddr;

	public IWydSocial(long cppObjectAddr) {
		m_cppObjectAddr = cppObjectAddr;
	}

	/** The host's part: hands in the game's activity. */
	public static void setActivity(Activity gameActivity) {
		activity = gameActivity;
	}

	public static Activity getActivity() {
		return activity;
	}

	public void runOnMainThread(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	/** There is no GL thread without the engine, so the runnable runs at once. */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}

	public void callbackByMethodName(long cppObjectAddr, String type, String params) {
		Log.i(TAG, cppObjectAddr + " " + type + " " + params);
	}

	public abstract String getVersion();
	public abstract void initSDK(String params);
	public abstract void login(String params);
	public abstract void logout(String params);
	public abstract void getTokenInfo(String params);
	public abstract void share(String params);
	public abstract void invite(String params);
	public abstract void getFriends(String params);
	public abstract void getUserInfo(String params);
	public abstract void getFollowers(String params);
	public abstract void getBilateral(String params);
	public abstract void others(String params);
}
