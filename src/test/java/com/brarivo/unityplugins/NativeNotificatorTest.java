/*
 * Drives NativeNotificator's static entry points under Robolectric and checks what they post and
 * schedule. Each test first makes a fresh GhActivity the UnityPlayer.currentActivity, reads the
 * shadow notification and alarm managers from it, and calls ClearNotification so ids start at 0.
 * Notify posts at once, and tapping its notification opens UnityPlayerProxyActivity.
 * ShowNotification sets an alarm aimed at NativeNotificator, and advancing the main looper fires
 * it, so a notification that opens GhActivity appears. assertShown checks the ticker, title, text
 * and tap target of one posted id.
 */
package com.brarivo.unityplugins;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import com.amazing.magicage.uc.GhActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerProxyActivity;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NativeNotificatorTest {
	NotificationManager nm;
	ShadowAlarmManager alarms;

	@Before
	public void startGame() {
		// Auto-schedule makes the shadow alarm manager fire alarms as the main looper's clock
		// passes them, which the idleFor calls rely on.
		ShadowAlarmManager.setAutoSchedule(true);
		UnityPlayer.currentActivity = Robolectric.setupActivity(GhActivity.class);
		nm = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms = shadowOf((AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE));
		NativeNotificator.ClearNotification();
	}

	void assertShown(int id, String title, Class<?> tap) {
		Notification n = shadowOf(nm).getNotification(id);
		assertEquals("Game", n.tickerText);
		assertEquals(title, shadowOf(n).getContentTitle());
		assertEquals("Text", shadowOf(n).getContentText());
		assertEquals(tap.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void notifyPostsEachBesideTheOtherAndClearRestartsIds() {
		NativeNotificator.Notify("Game", "One", "Text");
		NativeNotificator.Notify("Game", "Two", "Text");
		// Ids count up from 0, so the second Notify gets 1 and does not replace the first.
		assertShown(0, "One", UnityPlayerProxyActivity.class);
		assertShown(1, "Two", UnityPlayerProxyActivity.class);
		NativeNotificator.ClearNotification();
		assertEquals(0, shadowOf(nm).size());
		NativeNotificator.Notify("Game", "Three", "Text");
		assertEquals(1, shadowOf(nm).size());
		// After the clear, the count starts again at 0.
		assertShown(0, "Three", UnityPlayerProxyActivity.class);
	}

	@Test
	public void scheduledNotificationShowsWhenTheAlarmGoesOff() {
		long now = SystemClock.elapsedRealtime();
		NativeNotificator.ShowNotification("Game", "Later", "Text", 60, false, 1);
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, set.get(0).getType());
		// A delay of 60 seconds becomes 60000 ms past the current elapsed time.
		assertEquals(now + 60000, set.get(0).getTriggerAtMs());
		assertEquals(NativeNotificator.class.getName(), shadowOf(set.get(0).operation).getSavedIntent().getComponent().getClassName());
		// After 59 s the alarm is one second short, so nothing is posted yet.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(0, shadowOf(nm).size());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertShown(0, "Later", GhActivity.class);
	}

	@Test
	public void dailyLoopShowsAgainADayLater() {
		NativeNotificator.ShowNotification("Game", "Daily", "Text", 0, true, 2);
		// 86400000 ms is one day, the repeat interval for a daily loop.
		assertEquals(86400000, alarms.peekNextScheduledAlarm().getIntervalMs());
		shadowOf(getMainLooper()).idleFor(Duration.ofDays(1));
		// Delay 0 fires at once and posts id 0, so the repeat a day later posts id 1.
		assertShown(1, "Daily", GhActivity.class);
	}

	@Test
	public void sameRequestCodeReplacesAndNegativeDelayIsRejected() {
		NativeNotificator.ShowNotification("Game", "First", "Text", 100, false, 3);
		NativeNotificator.ShowNotification("Game", "Second", "Text", 100, false, 3);
		// The -1 delay throws before any alarm is set, so only one alarm remains below.
		assertThrows(IllegalArgumentException.class, () -> NativeNotificator.ShowNotification("Game", "Bad", "Text", -1, false, 4));
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(1, set.size());
		// Reusing request code 3 makes the second alarm replace the first, so its saved title
		// extra is now Second.
		assertEquals("Second", shadowOf(set.get(0).operation).getSavedIntent().getStringExtra("title"));
	}
}
