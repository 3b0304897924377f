/*
 * Schedules a broadcast to AlarmReceiver 30 s before a given time. Its request code is 800000 plus
 * the alarm's id for alarms, and plain 800000 for everything else. PendingIntent.getBroadcast with
 * FLAG_UPDATE_CURRENT matches on the request code and the intent data, so a new call for the same
 * alarm and time replaces the earlier wake-up instead of adding a second one.
 */
package com.welrifen.paid.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.services.AlarmReceiver;

/**
 * Sets an extra wake-up shortly before an alarm, timer or nap rings. AlarmReceiver gets it with
 * ALARM_ID 0 and EXTRA_ALARM_CHECK, and keeps the device awake for ALARM_SECONDS so that the real
 * alarm is delivered on time.
 */
public class ExtraWakeUpUtil {

	/** Request codes of the extra wake-ups; an alarm's id is added to it. */
	private static final int EXTRA_WAKEUP_REQUEST_CODE = 800000;
	/**
	 * E.g. an alarm at 07:00:00 gets its wake-up at 06:59:30.
	 */
	private static final long WAKEUP_BEFORE_MILLIS = 30 * 1000;
	private static final int WAKE_SECONDS = 60;

	public static void setExtraWakeupAlarms(long alarmTime, AlarmData alarm, Context context, AlarmManager alarmManager) {
		// Alarm id 7 gives request code 800007, so each alarm keeps its own wake-up.
		setExtraWakeup(alarmTime, EXTRA_WAKEUP_REQUEST_CODE + alarm.getId(), context, alarmManager);
	}

	public static void setExtraAdditionalWakeupAlarms(long alarmTime, Context context, AlarmManager alarmManager) {
		// All of these wake-ups share code 800000, so only the data Uri keeps two with different
		// times apart.
		setExtraWakeup(alarmTime, EXTRA_WAKEUP_REQUEST_CODE, context, alarmManager);
	}

	private static void setExtraWakeup(long alarmTime, int requestCode, Context context, AlarmManager alarmManager) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// The time in the data keeps the wake-ups of a timer, an egg timer and a nap apart.
		intent.setData(Uri.fromParts("wakeup", String.valueOf(alarmTime), null));
		intent.putExtra(IConstants.ALARM_ID, 0);
		intent.putExtra("EXTRA_ALARM_CHECK", true);
		intent.putExtra(IConstants.ALARM_SECONDS, WAKE_SECONDS);
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// A time less than 30 s away gives a trigger in the past, which AlarmManager delivers at
		// once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime - WAKEUP_BEFORE_MILLIS, sender);
	}

	/** Keeps the CPU awake for the given seconds; the lock releases itself. */
	public static void acquireWakeLock(Context context, int seconds) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExtraWakeUp");
		// 1000L makes the product a long, e.g. 60 gives 60000 ms.
		wakeLock.acquire(seconds * 1000L);
	}
}
