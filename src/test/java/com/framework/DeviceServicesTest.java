/*
 * Checks the device services that OGLActivity offers the engine: device info, alarm-driven
 * notifications through the Notice service, network status, asset reads, vibration and FontCache.
 * Alarms are tracked by a count kept as one byte in the alramf file under the files directory.
 * ClearNotificationAll relies on that count to cancel alarms, including alarms set by an earlier
 * run.
 */
package com.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.calneno.AOSBTEAM.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

public class DeviceServicesTest extends AppHarness {
	@Test
	public void deviceInfoByType() {
		// Types 0 to 5 map to country, language, device id, empty, model and release; type 6,
		// beyond that range, answers an empty string.
		Locale locale = activity.getResources().getConfiguration().locale;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals(locale.getCountry(), OGLActivity.getDvInfo(0));
		assertEquals(locale.getLanguage(), OGLActivity.getDvInfo(1));
		assertEquals("a1b2c3", OGLActivity.getDvInfo(2));
		assertEquals("", OGLActivity.getDvInfo(3));
		assertEquals(Build.MODEL, OGLActivity.getDvInfo(4));
		assertEquals(Build.VERSION.RELEASE, OGLActivity.getDvInfo(5));
		assertEquals("", OGLActivity.getDvInfo(6));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void notificationAlarmStartsNoticeWhichPostsTheKindsTitle() throws Exception {
		// Clearing first gives a zeroed count, so the file ends up holding exactly the two alarms
		// set here.
		OGLActivity.ClearNotificationAll();
		long now = System.currentTimeMillis();
		OGLActivity.SetNotification(0, 3, 60, 0);
		OGLActivity.SetNotification(0, 2, 120, 0);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm first = alarms().peekNextScheduledAlarm();
		// The delay is in seconds, so 60 becomes now plus 60000 ms, checked with a second of
		// slack; peek returns the earliest alarm, the 60-second one.
		assertTrue(Math.abs(first.getTriggerAtMs() - (now + 60000)) < 1000);
		Intent intent = shadowOf(first.operation).getSavedIntent();
		assertEquals(Notice.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("kind", 0));
		// After two SetNotification calls the count byte is 2.
		assertArrayEquals(new byte[] {2}, Files.readAllBytes(new File(activity.getFilesDir(), "alramf").toPath()));

		// Starting Notice with the alarm's own intent posts the title for kind 3, and tapping it
		// opens MainActivity.
		Robolectric.buildService(Notice.class, intent).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Charge of autogage is completed.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		// Under the ko qualifier, kind 4 posts its text from the Korean resources.
		RuntimeEnvironment.setQualifiers("ko");
		Robolectric.buildService(Notice.class, new Intent().putExtra("kind", 4)).create().startCommand(0, 2);
		Notification korean = shadowOf(manager).getAllNotifications().stream().filter(n -> n != posted).findFirst().get();
		assertEquals("\ud398\uc774\uc2a4\ubd81 \uce5c\uad6c \ucda9\uc804 \uc644\ub8cc",
				korean.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Cancels a single alarm, leaving one of the two.
		OGLActivity.ClearNotification(0, 1);
		assertEquals(1, alarms().getScheduledAlarms().size());
		OGLActivity.ClearNotificationAll();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertFalse(new File(activity.getFilesDir(), "alramf").exists());
	}

	@Test
	public void clearAllCancelsAlarmsCountedByAnEarlierProcess() throws Exception {
		OGLActivity.ClearNotificationAll();
		AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (int code = 1; code <= 3; code++) {
			manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, PendingIntent.getService(activity, code,
					new Intent(activity, Notice.class).putExtra("kind", code), PendingIntent.FLAG_ONE_SHOT));
		}
		try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "alramf"))) {
			out.write(3);
		}
		OGLActivity.ClearNotificationAll();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertFalse(new File(activity.getFilesDir(), "alramf").exists());
	}

	@Test
	public void networkStatusPrefersMobileThenWifiThenAnyActive() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ethernet = network(ConnectivityManager.TYPE_ETHERNET);
		// Mobile and wifi are cleared first, so only the active network decides; the result is 0
		// when there is none.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, OGLActivity.getNetworkStatus());
		// Priority runs mobile 1, wifi 2, any other active network 3, each step overriding the one
		// below it.
		shadowOf(cm).setActiveNetworkInfo(ethernet);
		assertEquals(3, OGLActivity.getNetworkStatus());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertEquals(2, OGLActivity.getNetworkStatus());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertEquals(1, OGLActivity.getNetworkStatus());
	}

	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void resFileGivesAssetBytesOrNull() {
		// getResFile reads a whole asset as bytes and answers null for a missing asset.
		assertEquals("asset text\n", new String(OGLActivity.getResFile("hello.txt")));
		assertNull(OGLActivity.getResFile("no-such-file.txt"));
	}

	@Test
	public void vibrationLastsTheGivenTime() {
		OGLActivity.startVib(250);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void typefaceIsLoadedOnceAndMissingFontsAreNotCached() {
		// A loaded typeface is cached and returned as the same instance. A missing font throws on
		// each call, so the failure is not cached.
		Typeface font = FontCache.getTypeface(activity, "fonts/test.ttf");
		assertSame(font, FontCache.getTypeface(activity, "fonts/test.ttf"));
		for (int i = 0; i < 2; i++) {
			try {
				FontCache.getTypeface(activity, "fonts/missing.ttf");
				fail("a missing font must throw");
			} catch (RuntimeException expected) {
			}
		}
	}
}
