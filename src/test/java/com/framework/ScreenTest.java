/*
 * Checks the GL view's link to the engine: the files path given at start, render setup and frames,
 * touches, keys, and pause and resume. The renderer is reached by reflection and driven by hand.
 * Touch events are built with explicit pointer ids.
 */
package com.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class ScreenTest extends AppHarness {
	@Test
	public void startShowsTheGlViewAndGivesTheEngineTheFilesPath() {
		// onCreate hands the files directory to the engine through setPath.
		assertTrue(engine().contains("nativeSetPath " + activity.getFilesDir().getAbsolutePath()));
		assertSame(view(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void renderLoopPassesDisplaySizeAndFramesToTheEngine() throws Exception {
		// The interval is given in seconds and stored in milliseconds: 0.033 becomes 33.
		OGLView.setInterval(0.033);
		assertEquals(33, OGLView.interval);
		OGLView view = view();
		view.onSizeChanged(1, 1, 0, 0);
		// The renderer is private, so reflection is needed to call its surface and frame methods
		// directly.
		Field field = OGLView.class.getDeclaredField("renderer");
		field.setAccessible(true);
		OGLRenderer renderer = (OGLRenderer) field.get(view);
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		assertTrue(engine().contains("nativeInit " + view.screenWidth + " " + view.screenHeight));
		// The 1×1 passed to onSizeChanged is not what reaches nativeInit; the width comes out
		// larger than 1.
		assertTrue(view.screenWidth > 1);
		assertTrue(engine().contains("nativeDraw"));
	}

	@Test
	public void touchesReachTheEngineWithIdsAndCoordinates() {
		OGLView view = view();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// Index 1 shifted left by 8 goes into the pointer-index bits, so pointer 1 is the one
		// going down.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 20, 30, 40));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 11, 21, 32, 42));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 13, 23));
		awaitEngine("nativeTouchCancel [0] [13] [23] 1");
		// Earlier lines may be present, so the test finds the first Begin and reads the rest
		// relative to it. Begin and End carry one pointer, Move carries every pointer, and the
		// last number is the pointer count.
		int begin = engine().indexOf("nativeTouchBegin 0 10 20 1");
		assertTrue(begin >= 0);
		assertEquals("nativeTouchBegin 1 30 40 2", engine().get(begin + 1));
		assertEquals("nativeTouchMove [0,1] [11,31] [21,41] 2", engine().get(begin + 2));
		assertEquals("nativeTouchEnd 1 32 42 2", engine().get(begin + 3));
		assertEquals("nativeTouchEnd 0 12 22 1", engine().get(begin + 4));
	}

	@Test
	public void backKeyReachesTheEngineAndOtherKeysDoNot() {
		OGLView view = view();
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		awaitEngine("nativeKeyDown " + KeyEvent.KEYCODE_BACK);
		assertFalse(engine().contains("nativeKeyDown " + KeyEvent.KEYCODE_A));
	}

	@Test
	public void pauseAndResumeReachTheEngineAndResumeWaitsForUnlock() {
		awaitEngine("nativeResume");
		controller.pause();
		awaitEngine("nativePause");
		((FBActivity) activity).fdat.put("1002", null);
		KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode acts as a locked screen, so the engine hears nothing until
		// ACTION_USER_PRESENT arrives.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		ShadowLog.clear();
		controller.resume();
		idle();
		assertTrue(engine().isEmpty());
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		awaitEngine("nativeResume");
		assertTrue("cached friends cleared", ((FBActivity) activity).fdat.isEmpty());
	}

	// One event whose pointers have ids 0, 1, ... at the given x, y pairs.
	private static MotionEvent touch(int action, float... xy) {
		// The pointer count is half the number of floats; an odd trailing value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Event and down times are 0, precisions are 1, and all other flags are 0.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
