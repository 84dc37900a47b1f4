/*
 * Runs NativeNotificator once from the system properties app, title, text, delay, daily and code,
 * and prints what happens instead of asserting. It prints the locale codes, schedules a
 * notification and lists the alarms that were set, and advances the main looper by the delay. It
 * then prints the shown notifications, posts one with Notify and prints again, and finally clears
 * them and prints the count.
 */
package com.brarivo.unityplugins;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import com.amazing.magicage.uc.GhActivity;
import com.unity3d.player.UnityPlayer;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

// Does Unity's part, as a game's script would, under Robolectric: no test, it asserts nothing (README: how to run it).
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	NotificationManager nm;

	@Test
	public void run() throws Exception {
		String app = System.getProperty("app"), title = System.getProperty("title"), text = System.getProperty("text");
		// The delay property must be set, because Integer.parseInt(null) throws
		// NumberFormatException.
		int delay = Integer.parseInt(System.getProperty("delay"));
		UnityPlayer.currentActivity = Robolectric.setupActivity(GhActivity.class);
		nm = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is set before ShowNotification, so the alarm fires during the idleFor below.
		ShadowAlarmManager.setAutoSchedule(true);
		System.out.println("language: " + LocaleHelperTest.call("getCurrentLanguage") + ", country: " + LocaleHelperTest.call("getCurrentCountry"));
		try {
			// Boolean.getBoolean is true only when daily is "true", ignoring case;
			// Integer.getInteger gives null when code is unset.
			NativeNotificator.ShowNotification(app, title, text, delay, Boolean.getBoolean("daily"), Integer.getInteger("code"));
			for (ScheduledAlarm a : shadowOf((AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
				System.out.println("alarm set: type " + a.getType() + ", at " + a.getTriggerAtMs() + " ms elapsed, every " + a.getIntervalMs() + " ms");
			// Waiting exactly delay seconds reaches the trigger time of a one-off alarm.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(delay));
		} catch (IllegalArgumentException e) {
			// A rejected call skips the wait, but the run still goes on to Notify and
			// ClearNotification.
			System.out.println("rejected: " + e.getMessage());
		}
		show("after the delay");
		NativeNotificator.Notify(app, title, text);
		show("after Notify");
		NativeNotificator.ClearNotification();
		System.out.println("after ClearNotification: " + nm.getActiveNotifications().length + " shown");
	}

	/**
	 * Prints each active notification's id, ticker, title, text and the activity its tap opens.
	 */
	void show(String when) {
		for (StatusBarNotification s : nm.getActiveNotifications()) {
			Notification n = s.getNotification();
			System.out.println(when + ": id " + s.getId() + ", ticker " + n.tickerText + ", title " + shadowOf(n).getContentTitle()
					+ ", text " + shadowOf(n).getContentText() + ", tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}
}
