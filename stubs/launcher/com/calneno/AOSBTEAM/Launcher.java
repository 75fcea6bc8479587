/*
 * The start command's launcher (see README): Robolectric is this program's host here. It builds
 * MainActivity through create, start and resume, then pause, resume and destroy, runs the main
 * looper between steps and prints the log, so the engine stand-in's lines show.
 */
package com.calneno.AOSBTEAM;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		controller.create();
		step();
		controller.start();
		step();
		controller.resume();
		step();
		controller.pause();
		step();
		controller.resume();
		step();
		controller.pause().stop().destroy();
		step();
	}

	// Runs the main looper and gives the GL thread time to pass its events to the engine.
	private static void step() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
	}
}
