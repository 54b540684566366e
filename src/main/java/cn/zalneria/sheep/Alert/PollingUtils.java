/*
 * Schedules one-shot or repeating wake-up alarms whose broadcast carries a JSON string, and posts
 * or clears the notifications those alarms lead to. startAlarm puts the whole JSON into the action
 * of a broadcast intent for alarmreceiver, which parses it back and calls showNatotion. stopAlarm
 * rebuilds a matching PendingIntent from the same JSON string so it can cancel the alarm. The
 * static fields hold the most recent PendingIntent, AlarmManager, Intent and NotificationManager,
 * and each call overwrites them.
 */
package cn.zalneria.sheep.Alert;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.zalneria.sheep.R;
import cn.zalneria.sheep.ResultActivity;

import org.json.JSONObject;

public class PollingUtils
{
	private static PendingIntent sender;
	private static AlarmManager manager;
	private static Intent intent;
	private static NotificationManager nm;

	/**
	 * Posts an auto-cancelling notification with the default sound, vibration and lights; tapping
	 * it opens ResultActivity. The id is used as both the notification id and the PendingIntent
	 * request code, so posting with the same id again replaces the earlier notification and its
	 * tap intent.
	 */
	public static void showNatotion(Context context, String title,String content, int id)
	{
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.iapppay_pay_logo);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		Intent myIntent = new Intent(context, ResultActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		nm.notify(id, builder.build());
	}

	public static void startAlarm(Context context, int itimes, boolean IsRepeat,String jsonStr)
	{

		try
		{
			// The JSON needs a "seconds" field giving the delay before the first alarm; if that
			// field is missing or the JSON is malformed, the call lands in the catch below and no
			// alarm is set.
			JSONObject obj = new JSONObject(jsonStr);
			int iSeconds = obj.getInt("seconds");

			intent = new Intent(context, alarmreceiver.class);
			// The action carries the payload and also tells alarms apart: intents with different
			// actions give separate PendingIntents even with request code 0, while the same JSON
			// updates the existing one.
			intent.setAction(jsonStr);
			sender = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Counts from now on the elapsed-realtime clock, which includes deep sleep; for
			// example, "seconds" of 30 gives a first firing about 30000 ms later.
			long firstime = SystemClock.elapsedRealtime() + iSeconds * 1000L;
			manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (IsRepeat)
			{
				manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						firstime, itimes * 1000, sender);// 按设定的循环 秒数进行
				Toast.makeText(context, "\u046d\ufffd\ufffdalarm\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();

			} else
			{
				manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
						sender);
				Toast.makeText(context, "alarm\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();

			}
		} catch (Exception e)
		{

		}

	}

	// 关闭定时器
	public static void stopAlarm(Context context, String jsonStr)
	{
		// The receiver class, action and request code must match those in startAlarm, or cancel
		// will not find the alarm.
		intent = new Intent(context, alarmreceiver.class);
		intent.setAction(jsonStr);
		sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(sender);

		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, not only the one tied to this alarm.
		nm.cancelAll();

	}

}
