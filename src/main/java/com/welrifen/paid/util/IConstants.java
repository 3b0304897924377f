/*
 * Gathers the string keys, request and notification codes, colours and thresholds that the app's
 * classes share, plus a few mutable static fields. The final constants are fixed at compile time
 * and copied into the classes that use them, so changing one means recompiling those classes. The
 * non-final fields hold state shared by all code in the process and reset when the process
 * restarts.
 */
package com.welrifen.paid.util;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * Shared keys, codes and values of the application. A class rather than an interface, since some
 * members are set at run time.
 */
public class IConstants {

	// Intent extra keys
	public static final String ALARM_ACTION = "ALARM_ACTION";
	public static final String ALARM_ID = "ALARM_ID";
	public static final String ALARM_TYPE = "ALARM_TYPE";
	public static final String ALARM_SECONDS = "ALARM_SECONDS";
	public static final String EXPIRED_FROM_SNOOZE = "EXPIRED_FROM_SNOOZE";
	public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION";
	public static final String FROM_SNOOZE_PRESET = "FROM_SNOOZE_PRESET";
	public static final String SNOOZE_AMOUNT = "SNOOZE_AMOUNT";
	public static final String IS_REPEATING = "IS_REPEATING";
	public static final String REPEAT_DAYS = "REPEAT_DAYS";

	// Alarm types, and the action that starts a ringing screen
	public static final String STANDARD_ALARM = "STANDARD_ALARM";
	public static final String PUZZLE_ALARM = "PUZZLE_ALARM";
	public static final String MATH_ALARM = "MATH_ALARM";
	public static final String TIMER_ALARM = "TIMER_ALARM";
	public static final String EGG_TIMER_ALARM = "EGG_TIMER_ALARM";
	public static final String QUICKNAP_ALARM = "QUICKNAP_ALARM";
	public static final String SOOTHER_ALARM = "SOOTHER_ALARM";
	public static final String START_ALARM = "START_ALARM";

	// PendingIntent request codes; alarms use their own ids, so these stay far above them
	public static final int SNOOZE_ALARM_ID = 500000;
	/**
	 * These stay apart from ExtraWakeUpUtil's codes, which are 800000 plus the alarm id, only
	 * while ids are below 100001.
	 */
	public static final int TIMER_REQUEST_CODE = 900001;
	public static final int EGGTIMER_REQUEST_CODE = 900002;
	public static final int QUICKNAP_REQUEST_CODE = 900003;
	public static final int SOOTHER_CODE = 900004;

	// Notification ids; alarm ids are added to the per-alarm ones
	public static final int STANDARD_ALARM_NOTIFY_ID = 100000;
	/**
	 * E.g. alarm id 42 gives 200042 here and 100042 for a standard alarm. The ranges stay apart
	 * only while ids are below 100000.
	 */
	public static final int PUZZLE_ALARM_NOTIFY_ID = 200000;
	public static final int MATH_ALARM_NOTIFY_ID = 300000;
	public static final int SNOOZE_ALARM_NOTIFY_ID = 400000;
	public static final int TIMER_ALARM_NOTIFY_ID = 910001;
	public static final int EGGTIMER_ALARM_NOTIFY_ID = 910002;
	public static final int QUICKNAP_ALARM_NOTIFY_ID = 910003;
	public static final int ALARMSPAGE_NOTIFY_ID = 910004;

	// Activity request and result codes
	public static final int REPEATACTIVITY_CODE = 101;
	public static final int REPEATACTIVITY_YESCODE = 102;
	public static final int REPEATACTIVITY_NOCODE = 103;
	public static final int SOUNDACTIVITY_REQUESTCODE = 104;
	public static final int SOUNDACTIVITY_RESULTCODE = 105;
	public static final int THEMESELECTION_REQUESTCODE = 106;
	public static final int ALARMSOUND_COUNTDOWN_REQUESTCODE = 107;
	public static final int ALARMSOUND_QUICKNAP_REQUESTCODE = 108;

	/** Preference key of the screen that the start reopens (see LastActivityUtil). */
	public static final String LAST_ACTIVITY = "LAST_ACTIVITY";

	// Colours (ARGB)
	public static final int NIGHTMODECOLOR = 0xFF8B0000;
	public static final int LINKCOLOR = 0xFF3399FF;
	public static final int REPEATDAYSCOLOR = 0xFF99CCFF;

	// Shake force thresholds: a lower threshold is more sensitive
	public static final int SHAKE_SENSITIVITY_VERY_SENSITIVE = 350;
	public static final int SHAKE_SENSITIVITY_NORMAL_SENSITIVE = 800;
	public static final int SHAKE_SENSITIVITY_LEAST_SENSITIVE = 1300;

	/** Indexed by Calendar.DAY_OF_WEEK (1 = Sunday); index 0 is unused. */
	public static final String[] weekdays = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	/**
	 * Same indexing as weekdays: Calendar.MONDAY is 2, so weekdays_short[2] is "Mon". The empty
	 * first entry lets the Calendar value index the array directly.
	 */
	public static final String[] weekdays_short = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	public static final String MATH_PROBLEM_EASY = "Easy";
	public static final String MATH_PROBLEM_MEDIUM = "Medium";
	public static final String MATH_PROBLEM_HARD = "Hard";

	/**
	 * An FQL query for the name, uid and status of the signed-in user's friends.
	 */
	public static final String FQL = "SELECT name, uid, status FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())";
	/**
	 * The place to look up is appended after the closing q=.
	 */
	public static final String worldweatherLink = "http://free.worldweatheronline.com/feed/weather.ashx?format=json&num_of_days=1&q=";

	// Values shared at run time
	public static boolean isVacationModeOn = false;
	/**
	 * Like isVacationModeOn, these fields persist only while the process lives; brightnessValue is
	 * 0 until it is assigned.
	 */
	public static int brightnessValue;
	/**
	 * Null until some code stores a text, so readers must allow for null.
	 */
	public static String NEXT_ALARM_STRING = null;
	public static String NEXT_ALARM_NOTIFICATION = null;
	public static String NEXT_ALARM_CLOCK = null;
	public static String LATITUTE = null;
	public static String LONGITUTE = null;
	/**
	 * Null until assigned elsewhere, and shared by every screen that uses Facebook.
	 */
	public static Facebook facebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
