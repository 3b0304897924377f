/*
 * Runs an egg-timer countdown that resumes from a stored database record and, on reaching zero,
 * raises the alarm. onCreate and onBind call startTimer, which reads the record through
 * getPreviousValues and setPreviosValues, subtracts the time already elapsed since the stored
 * start, and schedules UpdateTimeTask once a second on a java.util.Timer. The task counts
 * minuteVal and secondVal down, arms extra wake-up alarms ten seconds before the end, and at zero
 * broadcasts an egg-timer alarm, unlocks the keyguard, posts a notification and deletes the
 * record. cancelTimer and onDestroy stop the timer, and onDestroy also re-enables the keyguard.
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

import com.welrifen.paid.CancelEggTimerScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.util.AlarmAlertWakeLockUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.IConstants;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import com.welrifen.paid.util.NotificationsUtil;

public class EggTimerService extends Service {

	private SharedPreferences prefs;
	// timer handling
	private Timer timer = new Timer();
	/**
	 * Remaining minutes and seconds of the countdown, written by setPreviosValues and cancelTimer
	 * and decremented on the timer thread by UpdateTimeTask.
	 */
	public int minuteVal = 0;
	public int secondVal = 0;
	public boolean startSelected = false;
	public boolean cancelSelected = false;
	public String eggType = "";
	public String eggSize = "";
	private AlarmManager alarmManager = null;
	/**
	 * Created only when the alarm fires; onDestroy re-enables it if it is set.
	 */
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private DBHelper dbHelper = null;

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = new DBHelper(this);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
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
	public IBinder onBind(Intent intent) {
		dbHelper = new DBHelper(this);
		startTimer();
		return null;
	}

	// timer handling
	private void _shutdownService() {
		if (timer != null) {
			cancelTimer();
		}
	}

	// timer task
	public void startTimer() {

		// With no stored record the counters stay at zero and no timer is scheduled, so the
		// service idles.
		if (getPreviousValues() == null) {
			minuteVal = 0;
			secondVal = 0;
		} else {
			setPreviosValues();
			startSelected = true;
			cancelSelected = false;

			// A cancelled java.util.Timer cannot schedule again, so a fresh one is created; delay
			// 0 runs the first tick at once, then every 1000 ms.
			timer = new Timer();
			timer.schedule(new UpdateTimeTask(), 0, 1000);
		}

	}

	/**
	 * The stored record is a comma-separated string: field 0 is the duration as minutes:seconds,
	 * field 2 the egg type and field 3 the size. Fills eggType and eggSize as a side effect and
	 * returns "minutes:seconds", or null when no record exists.
	 */
	private String getPreviousValues() {
		String eggDetails = dbHelper.getEggTimerAlarm();
		StringBuilder sb = null;
		if (eggDetails == null) {
			return null;
		} else {
			String[] values = eggDetails.split(",");
			String[] timerVals = values[0].split(":");
			eggSize = values[3];
			eggType = values[2];
			sb = new StringBuilder().append(timerVals[0]).append(":")
					.append(timerVals[1]);
		}
		return sb.toString();
	}

	/**
	 * Field 1 holds the start time, whose part after the first space is hours:minutes:seconds;
	 * only its minutes and seconds are used, so elapsed time is measured modulo one hour. Example:
	 * a 5:00 duration stored at 10:20:30 with the clock now at 10:22:45 gives 0:2:15 elapsed,
	 * which is 135 s and under 300 s, so the remaining time becomes 2:45.
	 */
	private void setPreviosValues() {
		String eggDetails = dbHelper.getEggTimerAlarm();
		String eggSize = eggDetails.split(",")[3];
		String eggType = eggDetails.split(",")[2];

		if (eggSize.equalsIgnoreCase("M") || eggSize.equalsIgnoreCase("L")) {
		} else if (eggSize.equalsIgnoreCase("XL")) {
		}
		this.eggType = eggType;
		Calendar calendar = Calendar.getInstance();
		eggDetails = dbHelper.getEggTimerAlarm();
		String timerTime = eggDetails.split(",")[1];
		int min = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
		int secs = Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);

		String[] values = getPreviousValues().split(":");
		minuteVal = Integer.parseInt(values[0]);
		secondVal = Integer.parseInt(values[1]);

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minuteOfDay = calendar.get(Calendar.MINUTE);
		int secondOfMinute = calendar.get(Calendar.SECOND);

		String diff = getDifference(hourOfDay, 0, minuteOfDay, min,
				secondOfMinute, secs);
		int gotHour = Integer.parseInt(diff.split(":")[0]);
		int gotMinutes = Integer.parseInt(diff.split(":")[1]);
		int gotSeconds = Integer.parseInt(diff.split(":")[2]);

		// Once the elapsed time reaches the duration, one second is left, so the first tick hits
		// 0:00 and fires the alarm straight away.
		if (gotMinutes * 60 + gotSeconds >= minuteVal * 60 + secondVal) {
			minuteVal = 0;
			secondVal = 1;
		} else {
			String vall = getDifference(0, gotHour, minuteVal, gotMinutes,
					secondVal, gotSeconds);
			minuteVal = Integer.parseInt(vall.split(":")[1]);
			secondVal = Integer.parseInt(vall.split(":")[2]);
		}

	}

	// difference of two times as "0:minutes:seconds", hours are ignored
	public String getDifference(int hourA, int hourB, int minuteA, int minuteB,
			int secondA, int secondB) {
		int minute;
		int second;
		// Subtracts B from A as minutes:seconds with borrows: a seconds borrow takes one minute
		// from A, wrapping 0 to 59, and a minutes borrow wraps modulo 60. Example: A 5:10 and B
		// 3:20 give seconds 50, A minutes 4, result "0:1:50".
		if (secondA < secondB) {

			second = secondA + 60 - secondB;
			if (minuteA == 0) {
				minuteA = 59;
			} else {
				minuteA = minuteA - 1;
			}
		} else {

			second = secondA - secondB;
		}

		if (minuteA < minuteB) {
			minute = minuteA + 60 - minuteB;
		} else {
			minute = minuteA - minuteB;
		}

		String theDiff = 0 + ":" + minute + ":" + second;
		return theDiff;

	}

	// Alarm Notification Icon
	private int getNotificationIcon() {

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// A stored icon id of 0 means none was chosen, so the bell drawable is used.
		if (dbHelper.getNotificationIcon() == 0) {
			return R.drawable.bell;
		} else {
			return dbHelper.getNotificationIcon();
		}
	}

	// set the notification Bar
	private void setNotificationBar() {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = getNotificationIcon();
		CharSequence tickerText = "Egg Timer time is up!";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_NO_CLEAR keeps the notification through a clear-all, so it stays until it is
		// cancelled through the notification manager.
		notification.flags = Notification.FLAG_NO_CLEAR;

		Context context = getApplicationContext();
		CharSequence contentTitle = "Alarm Clock Ultra";
		CharSequence contentText = "Your " + eggType + " with " + eggSize
				+ " is ready!";
		// Tapping the notification opens CancelEggTimerScreen, and FLAG_UPDATE_CURRENT reuses any
		// existing PendingIntent for it.
		Intent notificationIntent = new Intent(this,
				CancelEggTimerScreen.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText,
				contentIntent);
		// The fixed id means each new egg-timer notification replaces the previous one.
		mNotificationManager.notify(
				IConstants.EGGTIMER_ALARM_NOTIFY_ID, notification);
	}

	private class UpdateTimeTask extends TimerTask {
		public void run() {
			// If both counters are zero, a tick wraps them to 59:59. startTimer only schedules
			// this task after setPreviosValues has left at least one second, so the zero check
			// below is reached first.
			if (secondVal > 0) {
				secondVal = secondVal - 1;
			} else {
				secondVal = 59;
				if (minuteVal > 0) {
					minuteVal = minuteVal - 1;
				} else
					minuteVal = 59;
			}

			// Ten seconds before the end, extra wake-up alarms are set through ExtraWakeUpUtil for
			// one second from now.
			if (minuteVal == 0 && secondVal == 10) {
				Calendar ajCal = Calendar.getInstance();
				ajCal.add(Calendar.SECOND, 1);
				ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(
						ajCal.getTimeInMillis(), getApplicationContext(),
						alarmManager);
			}
			if (minuteVal == 0 && secondVal == 0) {
				// The timer is cancelled first so no further tick wraps the counters to 59:59.
				timer.cancel();

				Intent myIntent = new Intent(EggTimerService.this,
						AlarmReceiver.class);
				myIntent.putExtra(IConstants.ALARM_TYPE,
						IConstants.EGG_TIMER_ALARM);
				myIntent.putExtra(IConstants.ALARM_ID, 0);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						EggTimerService.this, IConstants.EGGTIMER_REQUEST_CODE,
						myIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmAlertWakeLockUtil
						.acquireCpuWakeLock(getApplicationContext());
				handleScreenUnlock();
				// A trigger time of 0 is already past, so AlarmManager delivers the broadcast to
				// AlarmReceiver at once, after the CPU wake lock and keyguard handling above.
				alarmManager.set(AlarmManager.RTC_WAKEUP, 0, pendingIntent);
				setNotificationBar();
				// Deleting the record keeps a later startTimer from resuming this finished
				// countdown.
				dbHelper.deleteEggTimerAlarm();
			}
		}
	}

	private void handleScreenUnlock() {

		KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		boolean isKeyguardUp = kgm.inKeyguardRestrictedInputMode();
		// The keyguard is disabled only when it is showing, until the service is stopped.
		keyguardLock = kgm.newKeyguardLock("EggTimerService");
		if (isKeyguardUp) {
			keyguardLock.disableKeyguard();
		}

	}

	/**
	 * Resets the counters and egg details to defaults and stops the timer; the cancelled timer
	 * cannot be reused, so only startTimer, which creates a new one, can run the countdown again.
	 */
	public void cancelTimer() {
		this.startSelected = false;
		this.cancelSelected = true;
		minuteVal = 0;
		secondVal = 0;
		this.eggType = "MEDIUM";
		this.eggSize = "M";
		timer.cancel();
	}
}
