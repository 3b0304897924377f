/*
 * Counts down a timer whose duration and start moment are stored in the database, so the countdown
 * can be rebuilt whenever the service is created. startTimer reads the stored record, subtracts
 * the wall-clock time elapsed since the start from the duration, and schedules UpdateTimeTask
 * every second on that remainder. Ten seconds before zero the task sets extra wake-up alarms; at
 * zero it cancels itself, broadcasts the timer alarm to AlarmReceiver, unlocks the screen, posts a
 * persistent notification and deletes the stored record. pauseTimer and cancelTimer only stop the
 * Timer and set the state flags.
 */
package com.welrifen.paid.services;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.welrifen.paid.CancelTimerScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.util.AlarmAlertWakeLockUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.IConstants;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import com.welrifen.paid.util.NotificationsUtil;

public class TimerService extends Service {

	/**
	 * Created up front so pauseTimer and cancelTimer can call cancel before any countdown has been
	 * scheduled.
	 */
	private Timer timer = new Timer();

	public int minuteVal = 0;
	public int secondVal = 0;
	public int hourVal = 0;

	public boolean startSelected = false;
	public boolean pauseSelected = false;
	public boolean cancelSelected = false;

	private SharedPreferences prefs = null;
	private DBHelper dbHelper = null;
	private AlarmManager alarmManager = null;
	/**
	 * Kept so onDestroy can re-enable the keyguard that was disabled when the countdown ended.
	 */
	private KeyguardManager.KeyguardLock keyguardLock = null;

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = new DBHelper(this);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		startTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_shutdownService();
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		dbHelper = new DBHelper(this);
		startTimer();
		return null;
	}

	private void _shutdownService() {
		if (timer != null)
			cancelTimer();

	}

	public void startTimer() {
		// With no stored record the fields are zeroed and no Timer is scheduled.
		if (getPreviousValues() == null) {
			minuteVal = 0;
			secondVal = 0;
			hourVal = 0;
		} else {
			setPreviousValues();
			startSelected = true;
			pauseSelected = false;
			cancelSelected = false;
			// A cancelled Timer cannot be reused, so each start creates a new one; resuming
			// recomputes the remainder from the database rather than from the paused fields.
			timer = new Timer();
			timer.schedule(new UpdateTimeTask(), 0, 1000);
		}
	}

	private void setPreviousValues() {
		Calendar calendar = Calendar.getInstance();
		// The stored record's second comma field holds, after a space, the start time as H:M:S;
		// the first field holds the duration, read by getPreviousValues.
		String[] timerAlarmVal = dbHelper.getTimerAlarm().split(",");

		String alarmTiming = timerAlarmVal[1];

		int timerHour = Integer.parseInt(alarmTiming.split(" ")[1].split(":")[0]);
		int timerMin = Integer.parseInt(alarmTiming.split(" ")[1].split(":")[1]);
		int timerSecs = Integer.parseInt(alarmTiming.split(" ")[1].split(":")[2]);

		String[] values = getPreviousValues().split(":");
		hourVal = Integer.parseInt(values[0]);
		minuteVal = Integer.parseInt(values[1]);
		secondVal = Integer.parseInt(values[2]);

		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int currentSecond = calendar.get(Calendar.SECOND);

		// Elapsed time since the start. Example: duration 0:10:0 started at 14:00:00, now
		// 14:03:20, gives elapsed 0:3:20, and then getDifference(0,0,10,3,0,20) borrows a minute
		// for 40 seconds, leaves 9-3=6 minutes, and returns "0:6:40".
		String diff = getDifference(currentHour, timerHour, currentMinute, timerMin,
				currentSecond, timerSecs);

		int gotHour = Integer.parseInt(diff.split(":")[0]);
		int gotMinutes = Integer.parseInt(diff.split(":")[1]);
		int gotSeconds = Integer.parseInt(diff.split(":")[2]);

		String vall = getDifference(hourVal, gotHour, minuteVal, gotMinutes, secondVal,
				gotSeconds);
		// Once elapsed time reaches the duration, one second is left so the first tick, which runs
		// immediately, reaches zero and fires the alarm.
		if (gotHour * 3600 + gotMinutes * 60 + gotSeconds >= hourVal * 3600 + minuteVal * 60 + secondVal)
			vall = "0:0:1";

		hourVal = Integer.parseInt(vall.split(":")[0]);
		minuteVal = Integer.parseInt(vall.split(":")[1]);
		secondVal = Integer.parseInt(vall.split(":")[2]);
	}

	/**
	 * Returns h2:m2:s2 minus h1:m1:s1 as "h:m:s" with borrows, wrapping past midnight. Example:
	 * 0:0:5 minus 23:59:50 borrows a minute (min2 becomes -1), then an hour (hour2 0 becomes 23),
	 * giving "0:0:15".
	 */
	public String getDifference(int hour2, int hour1, int min2, int min1, int sec2,
			int sec1) {

		// compute difference in seconds
		int seconds;
		if (sec2 < sec1) {
			seconds = (sec2 + 60) - sec1;
			min2--;
		} else
			seconds = sec2 - sec1;

		// compute difference in minutes
		int minutes;
		if (min2 < min1) {
			minutes = (min2 + 60) - min1;
			hour2 = (hour2 == 0) ? 23 : (hour2 - 1);
		} else
			minutes = min2 - min1;

		// compute difference in hours
		int hours;
		if (hour2 < hour1) {
			hours = (hour2 + 24) - hour1;
		} else
			hours = hour2 - hour1;

		return hours + ":" + minutes + ":" + seconds;

	}

	private String getPreviousValues() {
		String[] timerValues = null;
		String timerAlarm = dbHelper.getTimerAlarm();
		if (timerAlarm == null)
			return null;

		String[] timerAlarmVal = timerAlarm.split(",");
		timerValues = timerAlarmVal[0].split(":");
		// Only the first three colon parts of the first comma field are kept, which form the
		// duration.
		return timerValues[0] + ":" + timerValues[1] + ":" + timerValues[2];
	}

	private class UpdateTimeTask extends TimerTask {

		public void run() {

			// Decrements one second, borrowing from minutes and then hours.
			if (secondVal > 0) {
				secondVal--;
			} else {
				secondVal = 59;
				if (minuteVal > 0) {
					minuteVal--;
				} else {
					minuteVal = 59;
					if (hourVal > 0)
						hourVal--;
				}
			}

			if (hourVal == 0 && minuteVal == 0 && secondVal == 10) {
				Calendar cal = Calendar.getInstance();
				// Extra wake-up alarms are set one second ahead when exactly ten seconds remain.
				cal.add(Calendar.SECOND, 1);
				long triggerTime = cal.getTimeInMillis();
				ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(triggerTime,
						TimerService.this.getApplicationContext(), alarmManager);
			}
			if (hourVal == 0 && minuteVal == 0 && secondVal == 0) {

				timer.cancel();
				int flags = PendingIntent.FLAG_UPDATE_CURRENT;
				PendingIntent sender;
				Intent mainScreenIntent = new Intent(TimerService.this,
						AlarmReceiver.class);
				mainScreenIntent.putExtra(IConstants.ALARM_TYPE,
						IConstants.TIMER_ALARM);
				mainScreenIntent.putExtra(IConstants.ALARM_ID, 0);
				sender = PendingIntent.getBroadcast(TimerService.this,
						IConstants.TIMER_REQUEST_CODE, mainScreenIntent, flags);
				AlarmAlertWakeLockUtil.acquireCpuWakeLock(TimerService.this.getApplicationContext());

				handleScreenUnlock();
				// A trigger time of 0 lies in the past, so AlarmManager delivers the broadcast at
				// once, and RTC_WAKEUP wakes the device for it.
				alarmManager.set(AlarmManager.RTC_WAKEUP, 0, sender);
				setNotificationBar();
				// Deleting the record makes getPreviousValues return null, so a later startTimer
				// schedules nothing.
				dbHelper.deleteTimerAlarm();
			}
		}

	}

	private int getNotificationIcon() {
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// An icon id of 0 means none is stored, so the bell drawable is used.
		return dbHelper.getNotificationIcon() == 0 ? R.drawable.bell : dbHelper.getNotificationIcon();
	}

	private void setNotificationBar() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = getNotificationIcon();
		CharSequence tickerText = "Timer time is up!";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		// FLAG_NO_CLEAR keeps the notification from being removed by clear-all; tapping it opens
		// CancelTimerScreen, and the fixed id replaces any earlier timer notification.
		notification.flags = Notification.FLAG_NO_CLEAR;

		Context context = getApplicationContext();
		CharSequence contentTitle = "Alarm Clock Ultra Pro";
		CharSequence contentText = "Timer time is up!";

		Intent notificationIntent = new Intent(TimerService.this,
				CancelTimerScreen.class);

		PendingIntent contentIntent = PendingIntent.getActivity(TimerService.this,
				0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText,
				contentIntent);

		mNotificationManager.notify(IConstants.TIMER_ALARM_NOTIFY_ID, notification);
	}

	private void handleScreenUnlock() {
		KeyguardManager kgm = (KeyguardManager) getSystemService("keyguard");
		boolean phoneLocked = kgm.inKeyguardRestrictedInputMode();
		keyguardLock = kgm.newKeyguardLock("TimerService");
		// The keyguard is only disabled when the phone is locked, though the lock object is
		// created either way.
		if (phoneLocked)
			keyguardLock.disableKeyguard();
	}

	public void pauseTimer() {
		startSelected = false;
		pauseSelected = true;
		cancelSelected = false;
		timer.cancel();
	}

	public void cancelTimer() {
		startSelected = false;
		pauseSelected = false;
		cancelSelected = true;
		minuteVal = 0;
		secondVal = 0;
		// Cancelling zeroes the fields but leaves the database record, so a later startTimer
		// resumes the countdown from it.
		hourVal = 0;
		timer.cancel();
	}

}
