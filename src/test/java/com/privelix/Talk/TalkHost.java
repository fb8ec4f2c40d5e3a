/*
 * Runs a script of AsynSns calls under Robolectric and prints what the native side hears. Each
 * line of the -Dcalls file is split at its first space into a method name and params, the method
 * is called by reflection, and the main looper is idled so that posted ends of playback arrive in
 * order.
 */
package com.privelix.Talk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wyd.thirdparty.IWydSocial;

/**
 * The example host: plays the game's native side with Robolectric as Android. It makes each call
 * of the file named by -Dcalls= ("method params", one a line) on an AsynSns, and prints each
 * result that reaches the native side as "type params".
 */
@RunWith(RobolectricTestRunner.class)
public class TalkHost {
	@Test
	public void run() throws Exception {
		IWydSocial.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// A single AsynSns at address 1 keeps state across all lines of the script.
		AsynSns sns = new AsynSns(1);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// The limit of 2 lets params hold spaces; a line with no space is called with "".
			String[] call = line.split(" ", 2);
			// Only public methods taking one String can be called, and an unknown name throws
			// NoSuchMethodException.
			AsynSns.class.getMethod(call[0], String.class).invoke(sns, call.length > 1 ? call[1] : "");
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (ShadowLog.LogItem result : ShadowLog.getLogsForTag(IWydSocial.TAG))
			System.out.println(result.msg.substring(result.msg.indexOf(' ') + 1));
	}
}
