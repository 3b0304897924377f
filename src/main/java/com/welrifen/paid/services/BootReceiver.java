package com.welrifen.paid.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welrifen.paid.R;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This {@link BootReceiver} class is used to set the repeating alarm when the
 * device is booted up after a shutdown
 */
public class BootReceiver extends BroadcastReceiver {

	/**
	 * Each broadcast gets a new receiver instance, so these fields only carry state between the
	 * helper methods of a single onReceive call.
	 */
	private DBHelper dbHelper = null;
	private int setHour = 0;
	private int setMin = 0;
	private Context appContext = null;
	private PendingIntent pendingIntent = null;
	private AlarmManager alarmManager = null;
	private Intent eggTimerService = null;
	private Intent timerService = null;
	private SharedPreferences pref;
	private Intent quickNapService = null;
	private Intent clockService = null;
	private Intent socialService = null;
	private Intent alarmMediaPlayerService = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.appContext = context;
		this.dbHelper = new DBHelper(context);
		this.alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		this.pref = PreferenceManager.getDefaultSharedPreferences(context);

		// The services start on every broadcast this receiver gets, before the action is checked,
		// so they run whatever action caused the delivery.
		clockService = new Intent(appContext, ClockService.class);
		socialService = new Intent(appContext, SocialNetworkSevice.class);

		// Initialize media player service
		alarmMediaPlayerService = new Intent(appContext, AlarmMediaPlayerService.class);
		alarmMediaPlayerService.putExtra("fake", true);

		appContext.startService(clockService);
		appContext.startService(socialService);

		// Start dummy media player service
		appContext.startService(alarmMediaPlayerService);

		// AlarmManager alarms do not survive a reboot, so everything is rescheduled only after
		// boot completion.
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

			// Set the alarm here.
			try {
				// Catching here still lets the timer, egg timer and quick nap be rescheduled. A
				// ParseException inside the loop stops the alarms that come after it.
				handleAlarms();
			} catch (ParseException e) {
			}
			handleTimer();
			handleEggTimer();
			handleQuickNap();

			showNextAlarmNotification();
		}
	}

	/**
	 * This method is used to reschedule all active alarms.
	 */
	private void handleAlarms() throws ParseException {
		List<AlarmData> alarms = dbHelper.getActiveAlarms();
		for (AlarmData alarm : alarms) {
			// Called only for its side effect of filling setHour and setMin, which scheduleAlarm
			// logs. It must run first so the logged values belong to this alarm.
			getTimeDifference(alarm.getAlarmTime());
			alarm.setIsAlarmScheduled(1);
			scheduleAlarm(alarm);
			// Persists the scheduled flag only after the PendingIntent has been registered.
			dbHelper.updateAlarmData(alarm);
		}
	}

	private void handleTimer() {
		setTimerAlarm();
	}

	private void handleQuickNap() {

		quickNapService = new Intent(appContext, QuickSleepService.class);

		Calendar calendar = Calendar.getInstance();
		// The stored value is comma-separated. Field 1 is the nap length code (15, 30, 60 or 2 for
		// two hours; any other code gives a zero length). Field 2 is the start timestamp, whose
		// time part "HH:mm:ss" comes after the first space.
		String gotValue = dbHelper.getQuickNapTime();
		String selectedVal = null;
		int hour = 0;
		int minute = 0;
		int seconds = 0;

		int hourVal = 0;
		int minuteVal = 0;
		int secondVal = 0;

		// With no stored nap, nothing is scheduled.
		if (gotValue != null) {
			selectedVal = gotValue.split(",")[1];
			String insertedTime = gotValue.split(",")[2];

			// Setting the quick nap length from which the elapsed time
			// is subtracted to obtain the remaining time
			if (Integer.parseInt(selectedVal) == 15) {
				minuteVal += 15;
				secondVal = 0;
			} else if (Integer.parseInt(selectedVal) == 30) {
				minuteVal += 30;
				secondVal = 0;
			} else if (Integer.parseInt(selectedVal) == 60) {
				hourVal = 1;
				minuteVal = 0;
				secondVal = 0;
			} else if (Integer.parseInt(selectedVal) == 2) {
				hourVal = 2;
				minuteVal = 0;
				secondVal = 0;
			}

			hour = Integer.parseInt(insertedTime.split(" ")[1].split(":")[0]);
			minute = Integer.parseInt(insertedTime.split(" ")[1].split(":")[1]);
			seconds = Integer.parseInt(insertedTime.split(" ")[1].split(":")[2]);

			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minuteOfDay = calendar.get(Calendar.MINUTE);
			int secondOfMinute = calendar.get(Calendar.SECOND);

			// Elapsed time compares only times of day. For example, a 30 minute nap started at
			// 10:20:00, now 10:25:30, gives "0:5:30" elapsed and then "0:24:30" remaining. If more
			// has elapsed than the nap length, the remaining time is zero.
			String diff = getDifference(hourOfDay, hour, minuteOfDay, minute, secondOfMinute, seconds);
			int gotHour = Integer.parseInt(diff.split(":")[0]);
			int gotMinutes = Integer.parseInt(diff.split(":")[1]);
			int gotSeconds = Integer.parseInt(diff.split(":")[2]);
			if (gotHour * 3600 + gotMinutes * 60 + gotSeconds >= hourVal * 3600 + minuteVal * 60 + secondVal) {
				gotHour = hourVal;
				gotMinutes = minuteVal;
				gotSeconds = secondVal;
			}

			String vall = getDifference(hourVal, gotHour, minuteVal, gotMinutes, secondVal, gotSeconds);
			hourVal = Integer.parseInt(vall.split(":")[0]);
			minuteVal = Integer.parseInt(vall.split(":")[1]);
			secondVal = Integer.parseInt(vall.split(":")[2]);

			// converting the remaining hours into minutes before adding them to the current time
			if (hourVal != 0) {
				minuteVal += hourVal * 60;
			}

			calendar.add(Calendar.MINUTE, minuteVal);
			calendar.add(Calendar.SECOND, secondVal);

			Intent intent = new Intent(appContext, AlarmReceiver.class);
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.QUICKNAP_ALARM);
			intent.putExtra(IConstants.ALARM_ID, 0);

			// Because the request code is fixed, FLAG_UPDATE_CURRENT replaces any pending quick
			// nap alarm instead of adding a second one.
			pendingIntent = PendingIntent.getBroadcast(appContext, IConstants.QUICKNAP_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Schedule the quick nap alarm for the remaining time
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
	}

	/**
	 * This method is used to get the values that were previously set for timer.
	 */
	private String getPreviousTimerValues() {

		// Field 0 of the stored timer record is the duration "H:M:S".
		String time = dbHelper.getTimerAlarm();
		String[] timerVals = null;
		String[] values = null;

		if (time == null) {
			return null;
		}
		values = time.split(",");
		timerVals = values[0].split(":");

		return timerVals[0] + ":" + timerVals[1] + ":" + timerVals[2];
	}

	/**
	 * This method is used to set the alarm for the timer.
	 */
	private void setTimerAlarm() {
		// A missing record or malformed field lands in the catch. No timer alarm is set, and the
		// boot handling continues.
		try {
			Calendar calendar = Calendar.getInstance();

			String timerTime = dbHelper.getTimerAlarm().split(",")[1];

			int hour = Integer.parseInt(timerTime.split(" ")[1].split(":")[0]);
			int min = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
			int secs = Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);

			String[] values = getPreviousTimerValues().split(":");

			int hourVal = Integer.parseInt(values[0]);
			int minuteVal = Integer.parseInt(values[1]);
			int secondVal = Integer.parseInt(values[2]);

			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minuteOfDay = calendar.get(Calendar.MINUTE);
			int secondOfMinute = calendar.get(Calendar.SECOND);

			// Getting the difference between the current time and time when timer was set to get
			// the elapsed time.
			String diff = getDifference(hourOfDay, hour, minuteOfDay, min, secondOfMinute, secs);
			int gotHour = Integer.parseInt(diff.split(":")[0]);
			int gotMinutes = Integer.parseInt(diff.split(":")[1]);
			int gotSeconds = Integer.parseInt(diff.split(":")[2]);

			if (gotHour * 3600 + gotMinutes * 60 + gotSeconds >= hourVal * 3600 + minuteVal * 60 + secondVal) {
				gotHour = hourVal;
				gotMinutes = minuteVal;
				gotSeconds = secondVal;
			}
			String vall = getDifference(hourVal, gotHour, minuteVal, gotMinutes, secondVal, gotSeconds);

			hourVal = Integer.parseInt(vall.split(":")[0]);
			minuteVal = Integer.parseInt(vall.split(":")[1]);
			secondVal = Integer.parseInt(vall.split(":")[2]);

			Intent intent = new Intent(appContext, AlarmReceiver.class);
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.TIMER_ALARM);
			intent.putExtra(IConstants.ALARM_ID, 0);

			PendingIntent sender = PendingIntent.getBroadcast(appContext, IConstants.TIMER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Calendar cal = Calendar.getInstance();

			// This fires one second ahead of the computed remaining time. When secondVal is 0,
			// Calendar.add with -1 borrows from the minute.
			cal.add(Calendar.SECOND, secondVal - 1);
			cal.add(Calendar.MINUTE, minuteVal);
			cal.add(Calendar.HOUR, hourVal);

			// Schedule the alarm with the get time.
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

			// ExtraWakeUp utils is used.
			ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(cal.getTimeInMillis(), appContext, alarmManager);
		} catch (Exception e) {

		}
	}

	/**
	 * This method is used to handle egg timer.
	 */
	private void handleEggTimer() {

		setEggTimerAlarm();
	}

	/**
	 * This method is used to get the values that were previously set for egg timer.
	 */
	private String getPreviousEggTimerValues() {

		String time = dbHelper.getEggTimerAlarm();
		String[] timerVals = null;
		String[] values = null;

		if (time == null) {
			return null;
		}
		values = time.split(",");
		// Field 0 of the stored egg timer record is the duration "M:S", with no hour part.
		timerVals = values[0].split(":");

		return timerVals[0] + ":" + timerVals[1];
	}

	/**
	 * This method is used to set alarm for calling {@link AlarmReceiver} for this egg timer. {@link AlarmReceiver} will call the egg timer playing
	 * service at the appropriate time.
	 */
	private void setEggTimerAlarm() {

		try {

			Calendar calendar = Calendar.getInstance();

			String timerTime = dbHelper.getEggTimerAlarm().split(",")[1];

			int min = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
			int secs = Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);

			String[] values = getPreviousEggTimerValues().split(":");

			int minuteVal = Integer.parseInt(values[0]);
			int secondVal = Integer.parseInt(values[1]);

			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minuteOfDay = calendar.get(Calendar.MINUTE);
			int secondOfMinute = calendar.get(Calendar.SECOND);

			// Hours are dropped from both times, so elapsed time counts within one hour. For
			// example, a 5:00 timer set at xx:58:00, now yy:01:30, gives 3:30 elapsed and 1:30
			// remaining.
			String diff = getDifference(hourOfDay, 0, minuteOfDay, min, secondOfMinute, secs);
			int gotHour = Integer.parseInt(diff.split(":")[0]);
			int gotMinutes = Integer.parseInt(diff.split(":")[1]);
			int gotSeconds = Integer.parseInt(diff.split(":")[2]);

			if (gotMinutes * 60 + gotSeconds >= minuteVal * 60 + secondVal) {
				gotMinutes = minuteVal;
				gotSeconds = secondVal;
			}
			String vall = getDifference(0, gotHour, minuteVal, gotMinutes, secondVal, gotSeconds);

			// The hour of this result is ignored, so only minutes and seconds are scheduled.
			minuteVal = Integer.parseInt(vall.split(":")[1]);
			secondVal = Integer.parseInt(vall.split(":")[2]);

			Intent intent = new Intent(appContext, AlarmReceiver.class);
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.EGG_TIMER_ALARM);
			intent.putExtra(IConstants.ALARM_ID, 0);

			PendingIntent sender = PendingIntent.getBroadcast(appContext, IConstants.EGGTIMER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, minuteVal);
			cal.add(Calendar.SECOND, secondVal);

			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

			// ExtraWakeUp utils is used.
			ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(cal.getTimeInMillis(), appContext, alarmManager);
		} catch (Exception e) {

		}
	}

	/**
	 * Get time difference between alarm time and current time
	 * 
	 * @param setTime
	 *            the set time
	 * @return timeDiff the time difference as string
	 */
	private String getTimeDifference(Date setTime) {

		String timeDiff = null;
		Date currentDate = new Date();
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
		SimpleDateFormat hourFormat24 = new SimpleDateFormat("HH");
		String currentHour = hourFormat24.format(currentDate);
		String currentMinute = minuteFormat.format(currentDate);
		String setHour = hourFormat24.format(setTime);
		String setMinute = minuteFormat.format(setTime);

		// Only hours and minutes are compared, so "0:1" can mean just a few seconds. For example,
		// alarm 07:30 and now 22:45 gives "8:45:0".
		String difference = getDifference(Integer.parseInt(setHour),
				Integer.parseInt(currentHour), Integer.parseInt(setMinute),
				Integer.parseInt(currentMinute), 0, 0);

		String[] parts = difference.split(":");

		this.setHour = Integer.parseInt(parts[0]);
		this.setMin = Integer.parseInt(parts[1]);
		if (this.setHour == 0 && this.setMin == 1) {
			timeDiff = "less than 1 minute from now";
		} else if (this.setHour == 0 && this.setMin == 0) {
			this.setHour = 23;
			this.setMin = 59;
			timeDiff = "23 hours and 59 minutes from now.";
		} else {
			timeDiff = this.setHour + " hours and "
					+ this.setMin + " minutes from now.";
		}

		return timeDiff;
	}

	/**
	 * Subtract two times given as hour, minute and second values, wrapping
	 * around a 24 hour day.
	 * 
	 * @return String of time in H:m:s format
	 */
	public String getDifference(int minuendHour, int subtrahendHour,
			int minuendMin, int subtrahendMin, int minuendSec, int subtrahendSec) {

		String result = "00";
		int diffSec = 0;
		int diffMin = 0;
		int diffHour = 0;

		// Borrows like column subtraction. A seconds borrow takes one from the minuend minutes (at 0
		// minutes the minutes borrow below then takes the hour), a minutes borrow takes one from the
		// minuend hour, and a negative hour wraps by adding 24.
		// Inputs are expected in 0-23 and 0-59. Output is unpadded "H:m:s", and equal times give
		// "0:0:0".
		if (minuendSec < subtrahendSec) {
			diffSec = 60 + minuendSec - subtrahendSec;
			minuendMin = minuendMin - 1;
		} else {
			diffSec = minuendSec - subtrahendSec;
		}

		if (minuendMin < subtrahendMin) {
			diffMin = 60 + minuendMin - subtrahendMin;
			if (minuendHour == 0) {
				minuendHour = 23;
			} else {
				minuendHour = minuendHour - 1;
			}
		} else {
			diffMin = minuendMin - subtrahendMin;
		}

		if (minuendHour < subtrahendHour) {
			diffHour = 24 + minuendHour - subtrahendHour;
		} else {
			diffHour = minuendHour - subtrahendHour;
		}

		result = diffHour + ":" + diffMin + ":" + diffSec;

		return result;
	}

	/**
	 * This method is used to set the alarm, repeating if required. It sets the alarm to
	 * {@link AlarmReceiver} for listening.
	 * 
	 * @param alarm
	 *            the {@link AlarmData} object
	 */
	private void scheduleAlarm(AlarmData alarm) {

		Intent intent = new Intent(appContext, AlarmReceiver.class);

		AlarmSettingsData alarmSettings = dbHelper
				.getAlarmSettingsByAlarmId(alarm.getId());
		// If both are set, the puzzle type takes priority over math.
		if (alarmSettings.getIsPuzzleToDismiss() == 1
				|| alarmSettings.getIsPuzzleToSnooze() == 1) {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
		} else if (alarmSettings.getIsMathToDismiss() == 1
				|| alarmSettings.getIsMathToSnooze() == 1) {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);
		} else {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);
		}

		intent.putExtra(IConstants.ALARM_ID, alarm.getId());

		if (alarm.getIsRepeat() == 1) {
			intent.putExtra(IConstants.IS_REPEATING, true);
			intent.putExtra(IConstants.REPEAT_DAYS,
					alarmSettings.getRepeatDays());
		} else {
			intent.putExtra(IConstants.IS_REPEATING, false);
		}

		intent.putExtra(IConstants.ALARM_ID, alarm.getId());

		// The alarm id is the request code, so each alarm gets its own PendingIntent and
		// rescheduling the same alarm replaces it.
		pendingIntent = PendingIntent.getBroadcast(appContext, alarm.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		long timeToAlarm = getCalendarTime(alarm.getAlarmTime());

		if (alarm.getIsRepeat() == 1) {

			// Fires daily. The repeat days travel in the intent for AlarmReceiver.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToAlarm,
					AlarmManager.INTERVAL_DAY, pendingIntent);
			// This local shadows the pref field. The flag goes into the separate "com.pref" file,
			// keyed by the alarm id as a string.
			SharedPreferences pref = appContext.getSharedPreferences(
					"com.pref", 0);
			pref.edit().putBoolean("" + alarm.getId(), true).commit();
		} else {

			// Testing Purpose code
			Log.i("message", "Alarm for:" + setHour + " " + setMin);
			alarmManager
					.set(AlarmManager.RTC_WAKEUP, timeToAlarm, pendingIntent);
		}

		ExtraWakeUpUtil.setExtraWakeupAlarms(timeToAlarm, alarm, appContext,
				alarmManager);
	}

	/**
	 * Get the next occurrence of the given time of day
	 * 
	 * @param date
	 *            the date
	 * @return timeInMillis the time in milliseconds
	 */
	private long getCalendarTime(Date date) {

		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
		int hour = Integer.parseInt(hourFormat.format(date));
		int minute = Integer.parseInt(minuteFormat.format(date));

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);

		// An alarm at or before the current minute moves to tomorrow. At 08:15, an alarm for 08:15
		// fires the next day and one for 08:16 fires today.
		if ((hour < nowHour) || ((hour == nowHour) && (minute <= nowMinute))) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		// The fields are set after the day roll, so the rolled date is kept. Seconds and millis
		// are zeroed so the alarm fires exactly on the minute.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}

	/**
	 * This generates the notification that shows upcoming alarm.
	 */
	private void showNextAlarmNotification() {

		HelpUtil.prepareNextAlarmNotification(dbHelper, pref, appContext);
		Intent notificationIntent = new Intent();

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) appContext
				.getSystemService(ns);

		HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm,
				mNotificationManager, appContext, notificationIntent,
				dbHelper);
	}
}
