/*
 * Exercises the sound manager and the accelerometer through OGLActivity's static entry points
 * under Robolectric. Sound effects are checked through the manager's own maps and music through
 * the shadowed MediaPlayer's state and position. The accelerometer is checked through the
 * listeners registered with the shadow sensor manager and the calls recorded by engine(). sound()
 * reaches the same static manager that those entry points act on, so each test can inspect it.
 */
package com.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.calneno.AOSBTEAM.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

public class SoundAndAccelTest extends AppHarness {
	/**
	 * Reads OGLActivity's private static field sound; get(null) works only because the field is
	 * static.
	 */
	private static SoundManager sound() throws Exception {
		Field field = OGLActivity.class.getDeclaredField("sound");
		field.setAccessible(true);
		return (SoundManager) field.get(null);
	}

	// Asset sounds load through a native SoundPool call that Robolectric stubs, so the manager's
	// own bookkeeping is what shows here.
	@Test
	public void soundEffectsLoadPlayStopAndClear() throws Exception {
		SoundManager sound = sound();
		// playSnd loads beep.wav on demand, since sounds ends up holding it though loadSnd was
		// never called for it. missing.wav fails to load and leaves no key.
		OGLActivity.playSnd("beep.wav", -1);
		OGLActivity.loadSnd("missing.wav");
		assertEquals("[beep.wav]", sound.sounds.keySet().toString());
		assertEquals("[beep.wav]", sound.streams.keySet().toString());
		// Stopping one name empties streams, and stopSndAll does the same; clearing or clearing
		// all empties sounds in turn.
		OGLActivity.stopSnd("beep.wav");
		assertTrue(sound.streams.isEmpty());
		OGLActivity.playSnd("beep.wav", 0);
		OGLActivity.stopSndAll();
		assertTrue(sound.streams.isEmpty());
		OGLActivity.clearSnd("beep.wav");
		assertTrue(sound.sounds.isEmpty());
		OGLActivity.loadSnd("beep.wav");
		OGLActivity.clearSndAll();
		assertTrue(sound.sounds.isEmpty());
	}

	@Test
	public void musicLoadsPlaysLoopsStopsAndClears() throws Exception {
		// Gives every data source a 10000 ms duration and no preparation delay, so loadBgm's
		// prepare reaches PREPARED at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		SoundManager sound = sound();
		// A file that cannot be opened adds nothing to bgms.
		OGLActivity.loadBgm("missing.wav");
		assertTrue(sound.bgms.isEmpty());
		OGLActivity.loadBgm("beep.wav");
		MediaPlayer player = sound.bgms.get("beep.wav");
		assertEquals(State.PREPARED, shadowOf(player).getState());
		OGLActivity.playBgm("beep.wav", true, false);
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());
		// Playing an already started player again with looping off changes only the loop flag:
		// position 5000 survives, so it is not restarted.
		shadowOf(player).setCurrentPosition(5000);
		OGLActivity.playBgm("beep.wav", false, false);
		assertFalse(player.isLooping());
		assertEquals(5000, player.getCurrentPosition());
		// With the third argument true the player starts over at 0, which the asserts check only
		// after idle() has run queued work.
		OGLActivity.playBgm("beep.wav", false, true);
		idle();
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertEquals(0, player.getCurrentPosition());
		OGLActivity.stopBgm("beep.wav");
		assertEquals(State.STOPPED, shadowOf(player).getState());
		OGLActivity.playBgm("beep.wav", true, false);
		assertEquals(State.STARTED, shadowOf(player).getState());
		OGLActivity.stopAll();
		assertEquals(State.STOPPED, shadowOf(player).getState());
		// clearBgm releases the player (END). playBgm on the cleared name then builds a new
		// player, which is why it is fetched again.
		OGLActivity.clearBgm("beep.wav");
		assertEquals(State.END, shadowOf(player).getState());
		OGLActivity.playBgm("beep.wav", false, false);
		MediaPlayer again = sound.bgms.get("beep.wav");
		OGLActivity.clearBgmAll();
		assertEquals(State.END, shadowOf(again).getState());
		assertTrue(sound.bgms.isEmpty());
	}

	private static SensorEvent event(float x, float y, float z) {
		Sensor sensor = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The timestamp 7 shows up as the last number in each recorded call.
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).setTimestamp(7).build();
	}

	@Test
	public void accelerometerFollowsSetAccelAndLifecycleAndThinsEvents() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Rebuilds the activity after the accelerometer is added, so the new setup sees a sensor
		// manager that has one.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLog.clear();
		// 0.05 s is stored as 50,000,000 ns.
		OGLActivity.setAccelInterval(0.05);
		assertEquals(50000000L, Cocos2dxAccelerometer.minInterval);
		OGLActivity.setAccel(true);
		assertEquals(1, sensors.getListeners().size());
		// Only the second event, sent after a 60 ms sleep longer than the 50 ms interval, is
		// expected; the first and third are thinned out. Its values come out in the order 5 4 6.
		sensors.sendSensorEventToListeners(event(1, 2, 3));
		Thread.sleep(60);
		sensors.sendSensorEventToListeners(event(4, 5, 6));
		sensors.sendSensorEventToListeners(event(7, 8, 9));
		assertEquals("[onSensorChanged 5 4 6 7]", engine().toString());
		// Pause drops the listener and resume restores it while setAccel(true) holds; after
		// setAccel(false), a resume registers nothing.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertEquals(1, sensors.getListeners().size());
		OGLActivity.setAccel(false);
		assertTrue(sensors.getListeners().isEmpty());
		controller.pause();
		controller.resume();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void accelerometerAxesFollowRotationAndOrientation() {
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// An interval of 0 lets both events through without thinning.
		OGLActivity.setAccelInterval(0);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// Built directly rather than through the activity, and fed by calling onSensorChanged by
		// hand, after the display is set to rotation 90.
		Cocos2dxAccelerometer rotated = new Cocos2dxAccelerometer(RuntimeEnvironment.getApplication());
		ShadowLog.clear();
		RuntimeEnvironment.setQualifiers("land");
		rotated.onSensorChanged(event(1, 2, 3));
		RuntimeEnvironment.setQualifiers("port");
		rotated.onSensorChanged(event(1, 2, 3));
		// With rotation 90, (1,2,3) becomes (-2,1,3) under land and (2,-1,3) under port, so the
		// orientation at the time of each event, not only the rotation, picks the signs.
		assertEquals("[onSensorChanged -2 1 3 7, onSensorChanged 2 -1 3 7]", engine().toString());
	}
}
