/*
 * Drives the local-notification path that the game calls by reflection, as Unity would.
 * showNatotion schedules an alarm whose intent action is the JSON text itself, and fire then
 * delivers that alarm, after which a notification with the JSON's id, title and content is
 * expected. Each test starts its own MainActivity in start and reads that activity's alarm and
 * notification shadows. The tests also pin the trigger time, the repeat interval, replacement by
 * id, bad input, the tap target and what ClearNatotion removes.
 */
package cn.zalneria.sheep;

import static cn.zalneria.sheep.UnityHostExample.call;
import static cn.zalneria.sheep.UnityHostExample.fire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;

import cn.zalneria.sheep.Alert.PollingUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	/**
	 * A delay of 30 seconds gives the 30000 ms checked below, and 7 becomes the notification id.
	 */
	private static final String JSON = "{\"seconds\":30,\"title\":\"T\",\"content\":\"C\",\"id\":7}";
	/**
	 * The id is the only 7 in JSON, so only it changes, to 8; its notification sits beside id 7's,
	 * and its alarm action is a different string.
	 */
	private static final String OTHER = JSON.replace("7", "8");

	private MainActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		notifications = shadowOf(activity.getSystemService(NotificationManager.class));
	}

	@Test
	public void alarmPostsTheNotification() throws Exception
	{
		call(activity, "showNatotion", JSON);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduled.get(0).getType());
		// The expected trigger is now plus 30 × 1000 = 30000 ms. Exact equality relies on the
		// Robolectric clock not advancing between the call and this check.
		assertEquals(SystemClock.elapsedRealtime() + 30000, scheduled.get(0).getTriggerAtMs());
		// The JSON travels as the intent action, which is how fire finds this alarm again.
		assertEquals(JSON, shadowOf(scheduled.get(0).operation).getSavedIntent().getAction());
		fire(activity, JSON);
		Notification n = notifications.getNotification(7);
		assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("C", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.iapppay_pay_logo, n.getSmallIcon().getResId());

		// Same id 7 with a new title: the old notification is replaced, so the count stays 1 and
		// the title becomes T2. A different id (OTHER) adds a second notification.
		String same = JSON.replace("\"T\"", "\"T2\"");
		call(activity, "showNatotion", same);
		fire(activity, same);
		assertEquals(1, notifications.size());
		assertEquals("T2", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
		call(activity, "showNatotion", OTHER);
		fire(activity, OTHER);
		assertEquals(2, notifications.size());
	}

	@Test
	public void longDelayKeepsItsTime() throws Exception
	{
		call(activity, "showNatotion", JSON.replace("30", "2592000"));
		// 2592000 s × 1000 = 2592000000 ms, which exceeds the int maximum 2147483647, so this
		// exact value only matches if the delay is computed without int overflow.
		assertEquals(SystemClock.elapsedRealtime() + 2592000000L, alarms.getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void repeatingAlarmUsesTheInterval()
	{
		// With the flag true, 60 seconds also becomes the repeat interval: 60 × 1000 = 60000 ms.
		PollingUtils.startAlarm(activity, 60, true, JSON);
		assertEquals(60000, alarms.getNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void mistakesSetNoAlarmAndPostNothing() throws Exception
	{
		// JSON without seconds, and text that is not JSON, must set no alarm. Whether or not the
		// title-less JSON schedules anything, firing it must post nothing.
		call(activity, "showNatotion", "{\"title\":\"T\",\"content\":\"C\",\"id\":7}");
		call(activity, "showNatotion", "not json");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		String noTitle = "{\"seconds\":1,\"content\":\"C\",\"id\":7}";
		call(activity, "showNatotion", noTitle);
		fire(activity, noTitle);
		assertEquals(0, notifications.size());
	}

	@Test
	public void tapOpensResultActivityWhichFinishes() throws Exception
	{
		call(activity, "showNatotion", JSON);
		fire(activity, JSON);
		// The tap intent is read back from the notification's contentIntent. ResultActivity is
		// expected to be finishing as soon as it is created.
		android.content.Intent tap = shadowOf(notifications.getNotification(7).contentIntent).getSavedIntent();
		assertEquals(ResultActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(ResultActivity.class, tap).create().get().isFinishing());
	}

	@Test
	public void clearCancelsTheAlarmAndRemovesAllNotifications() throws Exception
	{
		call(activity, "showNatotion", OTHER);
		fire(activity, OTHER);
		call(activity, "showNatotion", OTHER);
		call(activity, "showNatotion", JSON);
		call(activity, "ClearNatotion", JSON);
		// getNextScheduledAlarm takes the alarm off the shadow's list, so the empty check that
		// follows means OTHER's alarm was the only one left. ClearNatotion with JSON is thus
		// expected to cancel JSON's alarm but not OTHER's, while removing every notification,
		// OTHER's included.
		assertEquals(OTHER, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, notifications.size());
	}
}
