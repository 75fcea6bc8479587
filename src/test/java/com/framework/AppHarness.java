package com.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calneno.AOSBTEAM.MainActivity;
import com.facebook.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the program does and reads what reaches the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp() {
		Session.setActiveSession(null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	protected OGLView view() {
		return ((OGLActivity) activity).glview;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The engine stand-in's lines so far. */
	protected static List<String> engine() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Runs the main looper until the engine has heard the line (other threads may send it). */
	protected static void awaitEngine(final String line) {
		await("engine never heard \"" + line + "\"", () -> engine().contains(line));
	}

	/** Runs the main looper, its clock kept with real time, until the condition holds, for ten seconds at most. */
	protected static void await(String failure, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		fail(failure + " in " + engine());
	}
}
