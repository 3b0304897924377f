/*
 * Runs a full-screen alarm activity that shows the clock, date, battery level and alarm label, and
 * lets the user stop or snooze an alarm by button or by shaking the device. onCreate loads
 * settings, adds window flags so the screen can appear over the lock screen, and picks the first
 * accelerometer. It then calls updateLayout, which reads the intent extras to decide whether the
 * alarm is ringing (isAlarmStarted) or the screen was opened in a snoozed state. updateLayout
 * builds the layout for the current orientation, starts a once-a-second clock refresh and calls
 * detectAlarm. When the alarm is ringing, detectAlarm starts AlarmMediaPlayerService and records
 * the alarm as fired. dismissAlarm and snoozeAlarm clear that state, and a snooze schedules an
 * AlarmReceiver broadcast through AlarmManager.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.services.AlarmMediaPlayerService;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.util.AlarmAlertWakeLockUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.welrifen.paid.util.NotificationsUtil;

/**
 * Covers the deprecated platform calls this class makes, such as the Notification constructor,
 * KeyguardLock, SensorManager.DATA_X and FULL_WAKE_LOCK.
 */
@SuppressWarnings("deprecation")
public class StandardAlarmScreen extends Activity implements View.OnClickListener, SensorEventListener {
	private RelativeLayout stopBtn;
	private RelativeLayout snoozeBtn;
	private ImageView transp1;
	private ImageView transp2;
	private ImageView transp3;
	private ImageView transp4;
	private ImageView transp5;
	private ImageView transp6;
	private RelativeLayout horizontalBarLayout;
	private ImageView blankImg;
	private TextView hourText;
	private TextView minuteText;
	private TextView ampmText;
	private TextView dayText;
	private TextView batteryValText;
	private TextView alarmLabel;
	private ImageView alarmImg;
	private RelativeLayout backgroundRelative;
	private MediaPlayer mediaPlayer;
	private DBHelper dbHelper = null;
	private boolean isAlarmStarted = false;
	private int alarmID = 0;
	private AlarmSettingsData settings = null;
	private PowerManager.WakeLock wl;
	private KeyguardManager _keyguardManager;
	private KeyguardManager.KeyguardLock _keyguardLock;
	@SuppressWarnings("unused")
	private int orientation;
	/**
	 * Static, so its value is shared by every instance. initializeVariables sets it from the shake
	 * sensitivity setting. If that setting matches none of the three names, the field keeps its
	 * previous value, which starts at 0.
	 */
	private static int FORCE_THRESHOLD;

	private SensorManager sensorManager;
	private List<Sensor> sensors;
	private Sensor sensor;
	/**
	 * Starting at -1 lets the first sensor event pass the 100 ms check. That first diffTime is the
	 * whole epoch time in milliseconds, so the computed force is close to zero and cannot trigger
	 * an action.
	 */
	private long lastUpdate = -1;
	private float last_x;
	private float last_y;
	private float last_z;
	private long currentTime = -1;
	private float current_x, current_y, current_z, currenForce;
	/**
	 * These are the indices of the x, y and z axes in SensorEvent.values.
	 */
	private final int DATA_X = SensorManager.DATA_X;
	private final int DATA_Y = SensorManager.DATA_Y;
	private final int DATA_Z = SensorManager.DATA_Z;
	private Timer timer = null;
	private boolean is24HourFormat = false;
	/**
	 * Indexed by Calendar.MONTH, which is 0-based, so JAN sits at index 0.
	 */
	private String[] months = { "JAN", "FEB", "MAR", "APR", "MAY",
			"JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
	/**
	 * The empty first slot exists because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7
	 * (Saturday), so days[1] is "SUNDAY".
	 */
	private String[] days = { "", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY",
			"THURSDAY", "FRIDAY", "SATURDAY"};
	private TextView dayNumberText;
	private TextView monthText;
	private AlarmManager alarmManager = null;
	private AlarmGeneralSettingsData generalSettings;
	private AlarmData alarm = null;
	private SharedPreferences prefs;
	private boolean fromNotification = false;
	/**
	 * Minutes of snooze. It comes from the SNOOZE_AMOUNT extra or from the alarm's snooze duration
	 * in seconds divided by 60. It feeds the snooze notification text and detectAlarm's
	 * scheduleSnooze(snoozeMinutes * 60).
	 */
	private int snoozeMinutes = 0;
	private boolean fromSnoozePreset = false;
	private AudioManager audioManager;
	private int maxVolume = 0;
	private boolean fromSnooze = false;
	private Thread thread = null;
	/**
	 * Loop guard for the volume runnables. dismissAlarm and snoozeAlarm set it to false.
	 */
	private boolean shouldContinue = true;
	private int increaseBy = 1;

	private int isVibrating = 0;
	private Vibrator v = null;
	private Intent mediaPlayerService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This first layout is replaced when updateLayout calls onConfigurationChanged(null),
		// which inflates the portrait or landscape layout to match the current orientation.
		setContentView(R.layout.standardalarm_landscape);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		dbHelper = new DBHelper(this);
		generalSettings = dbHelper.getGeneralSettings();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setFlags();

		mediaPlayerService = new Intent(this, AlarmMediaPlayerService.class);

		SensorManager sensorService = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager = sensorService;
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		// On a device with no accelerometer, sensor stays null and onStart skips registration, so
		// shake-to-dismiss and shake-to-snooze are inactive.
		if (sensors.size() > 0) {
			sensor = sensors.get(0);
		}
		// updateLayout needs prefs, dbHelper, alarmManager and mediaPlayerService, so it has to
		// run after they are set above.
		updateLayout(getIntent());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (event.values.length >= 3) {
				currentTime = System.currentTimeMillis();
				// Samples at most once every 100 ms. Events that arrive sooner are dropped without
				// updating the last_* values.
				if (currentTime - lastUpdate > 100) {
					long diffTime = currentTime - lastUpdate;
					lastUpdate = currentTime;
					current_x = event.values[DATA_X];
					current_y = event.values[DATA_Y];
					current_z = event.values[DATA_Z];
					// Uses the change in the plain sum of the axes, not the vector length, divided
					// by the elapsed time in milliseconds.
					currenForce = Math.abs(current_x + current_y + current_z - last_x - last_y - last_z) / diffTime * 10000;
					if (currenForce > FORCE_THRESHOLD) {
						// Dismiss wins when both shake options are set. Shake-snooze works only
						// while the alarm is ringing and snoozes remain (-1 means none are left).
						// Either one ends this screen, so the listener goes with it.
						if (settings.getIsShakeToDismiss() == 1) {
							dismissAlarm();
							sensorManager.unregisterListener(this);
						} else if (settings.getIsShakeToSnooze() == 1 && isAlarmStarted && alarm.getSnoozeLeft() != -1) {
							snoozeAlarm();
							sensorManager.unregisterListener(this);
						}
					}
					// The previous reading is updated on every sampled event, whether or not a
					// shake was acted on.
					last_x = current_x;
					last_y = current_y;
					last_z = current_z;
				}
			}
		}
	}

	/**
	 * Precondition: intent.getExtras() is non-null, which updateLayout checks before every call. A
	 * missing SNOOZE_AMOUNT reads as 0, and the missing booleans read as false.
	 */
	private void initializeVariables(Intent intent) {
		alarmID = intent.getExtras().getInt(IConstants.ALARM_ID);
		settings = dbHelper.getAlarmSettingsByAlarmId(alarmID);
		isVibrating = settings.getIsVibrating();
		alarm = dbHelper.getAlarmById(alarmID);
		snoozeMinutes = intent.getExtras().getInt(IConstants.SNOOZE_AMOUNT);
		fromSnoozePreset = intent.getExtras().getBoolean(IConstants.FROM_SNOOZE_PRESET);

		if (intent.getExtras().getBoolean(IConstants.FROM_NOTIFICATION, false)) {
			fromNotification = true;
		} else {
			fromNotification = false;
		}
		
		if(intent.getExtras().getBoolean(IConstants.EXPIRED_FROM_SNOOZE, false)){
			fromSnooze = true;
		}else{
			fromSnooze = false;
		}
		// The setting is compared by name, ignoring case. Each of the three names picks its own
		// IConstants threshold.
		if(generalSettings.getShakeSensitivity().equalsIgnoreCase("Normal")){
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_NORMAL_SENSITIVE;
		}else if(generalSettings.getShakeSensitivity().equalsIgnoreCase("Least Sensitive")){
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_LEAST_SENSITIVE;
		}else if(generalSettings.getShakeSensitivity().equalsIgnoreCase("Very Sensitive")){
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_VERY_SENSITIVE;
		}
		
	}

	/**
	 * The first tick runs immediately, then one runs every 1000 ms. Each tick only posts
	 * uiRunnable to the UI thread.
	 */
	private void initializeTimerNBattery() {
		timer = new Timer();
		timer.schedule(new UpdateTimeTask(), 0, 1000);
	}

	/**
	 * The back key does nothing here, so the screen ends only through stop, snooze or a shake.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * A one-shot alarm is switched off (status 0), while a repeating alarm stays enabled. Both
	 * kinds have their scheduled and snoozed flags cleared and saved before the screen closes.
	 */
	private void dismissAlarm() {
		prefs.edit().putBoolean("ALARM_FIRED", false).commit();
		shouldContinue = false;
		if (alarm.getIsRepeat() == 0) {
			alarm.setIsAlarmStatus(0);
		}
		alarm.setIsAlarmScheduled(0);
		alarm.setIsSnoozed(0);
		dbHelper.updateAlarmData(alarm);

		if (isAlarmStarted) {
			stopService(mediaPlayerService);
			AlarmAlertWakeLockUtil.releaseCpuLock();
			// alarmID + STANDARD_ALARM_NOTIFY_ID is also the ID posted by setNotificationBar and
			// showSnoozeNotification, so this one cancel removes whichever of them is showing.
			cancelNotification(alarmID + IConstants.STANDARD_ALARM_NOTIFY_ID);
			finish();
		} else {
			// When the alarm is not ringing, this cancels the pending snooze broadcast. It uses
			// the same request code (SNOOZE_ALARM_ID + alarmID) and the same AlarmReceiver target
			// as scheduleSnooze, so AlarmManager matches it.
			Intent intent = new Intent(this, AlarmReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(
					StandardAlarmScreen.this, IConstants.SNOOZE_ALARM_ID+
					alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(sender);
			cancelNotification(IConstants.STANDARD_ALARM_NOTIFY_ID
					+ alarmID);
			finish();
		}
	}

	/**
	 * HelpUtil builds and posts the next-alarm notification from the database. Tapping it opens
	 * AlarmClockStartupActivity.
	 */
	private void showNextAlarmNotification() {
		Intent notificationIntent = new Intent(StandardAlarmScreen.this,
				AlarmClockStartupActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm, 
				mNotificationManager, 
				StandardAlarmScreen.this, 
				notificationIntent, 
				dbHelper);
	}

	/**
	 * There are four paths: ringing or not, and snooze presets or a fixed duration. On the
	 * counting paths, snoozeLeft 3 becomes 2, but snoozeLeft 1 becomes 0 and is stored as -1.
	 * initializeElements and onSensorChanged read -1 as meaning no snoozes are left.
	 */
	private void snoozeAlarm() {
		prefs.edit().putBoolean("ALARM_FIRED", false).commit();
		if (alarm.getIsRepeat() == 0) {
			alarm.setIsAlarmStatus(0);
		}
		shouldContinue = false;
		if (isAlarmStarted) {
			stopService(mediaPlayerService);
			AlarmAlertWakeLockUtil.releaseCpuLock();
			cancelNotification(IConstants.STANDARD_ALARM_NOTIFY_ID + alarmID);

			// With presets on, SnoozeScreen takes over choosing the duration, so this path
			// schedules nothing itself.
			if (settings.getIsShowSnoozePresets() == 1) {
				if (settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					snoozeAmount--;
					if (snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				alarm.setIsSnoozed(1);
				dbHelper.updateAlarmData(alarm);
				Intent intent = new Intent(StandardAlarmScreen.this, SnoozeScreen.class);
				intent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
				intent.putExtra(IConstants.ALARM_ID, alarmID);
				intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);
				StandardAlarmScreen.this.startActivity(intent);
				finish();
			} else {
				// getSnoozeDuration is in seconds, and the integer division floors it. For
				// example, 600 shows as 10 minutes and 90 shows as 1 minute.
				snoozeMinutes = alarm.getSnoozeDuration() / 60;
				int snoozeDuration = alarm.getSnoozeDuration();
				if (settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					snoozeAmount--;
					if (snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				alarm.setIsSnoozed(1);
				dbHelper.updateAlarmData(alarm);
				scheduleSnooze(alarmID, snoozeDuration);
				showSnoozeNotification();
				finish();
			}
		} else {
			// Cancels the AlarmReceiver broadcast that was registered under request code alarmID.
			Intent pendingintent = new Intent(this, AlarmReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(this, alarmID,
					pendingintent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(sender);
			cancelNotification(IConstants.STANDARD_ALARM_NOTIFY_ID + alarmID);

			if (settings.getIsShowSnoozePresets() == 1) {
				Intent intent = new Intent(StandardAlarmScreen.this, SnoozeScreen.class);
				intent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
				intent.putExtra(IConstants.ALARM_ID, alarmID);
				intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);
				StandardAlarmScreen.this.startActivity(intent);
				finish();
			} else {
				snoozeMinutes = alarm.getSnoozeDuration() / 60;
				int snoozeDuration = alarm.getSnoozeDuration();
				if (settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					snoozeAmount--;
					if (snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				// As on the ringing path, this snooze counts against the snoozes left, and
				// reaching 0 is stored as -1.
				dbHelper.updateAlarmData(alarm);
				scheduleSnooze(alarmID, snoozeDuration);
				showSnoozeNotification();
				finish();
			}
		}
	}
	/**
	 * Posts an ongoing (FLAG_NO_CLEAR) notification. Tapping it reopens this activity with
	 * FROM_NOTIFICATION and a SNOOZE_AMOUNT. A non-zero SNOOZE_AMOUNT makes updateLayout treat the
	 * new screen as snoozed, not ringing.
	 */
	private void showSnoozeNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = getNotificationIcon();
		CharSequence tickerText = "Snooze Alarm set for " + snoozeMinutes + " minutes";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_NO_CLEAR;
		Context context = getApplicationContext();
		CharSequence contentTitle = "Alarm Clock Ultra";
		CharSequence contentText = "Snooze Alarm set for " + snoozeMinutes + " minutes";
		Intent notificationIntent = new Intent(StandardAlarmScreen.this, StandardAlarmScreen.class);
		// When the snooze came from a preset, CLEAR_TOP is used instead of SINGLE_TOP.
		if (!fromSnoozePreset) {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		notificationIntent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
		notificationIntent.putExtra(IConstants.ALARM_ID, alarmID);
		notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
		notificationIntent.putExtra(IConstants.SNOOZE_AMOUNT, snoozeMinutes);
		// Request code alarmID with FLAG_UPDATE_CURRENT means a later PendingIntent for this
		// activity and alarm replaces these extras, as setNotificationBar's does.
		PendingIntent contentIntent = PendingIntent.getActivity(StandardAlarmScreen.this, alarmID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(alarmID+IConstants.STANDARD_ALARM_NOTIFY_ID, notification);
	}

	/**
	 * Fires AlarmReceiver the given number of seconds from now, with EXPIRED_FROM_SNOOZE set. The
	 * request code is SNOOZE_ALARM_ID + ID, which dismissAlarm reuses to cancel it.
	 * ExtraWakeUpUtil then schedules its extra alarms relative to the same trigger time.
	 */
	private void scheduleSnooze(int ID, int seconds) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds);
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);
		intent.putExtra(IConstants.ALARM_ID, alarmID);
		intent.putExtra(IConstants.EXPIRED_FROM_SNOOZE, true);
		PendingIntent sender = PendingIntent.getBroadcast(
				StandardAlarmScreen.this, IConstants.SNOOZE_ALARM_ID+ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				sender);
		ExtraWakeUpUtil.setExtraWakeupAlarms(cal.getTimeInMillis(), alarm, getApplicationContext(), alarmManager);
	}

	/**
	 * updateLayout also calls this with null to build the first layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleConfiguration(newConfig);
	}

	/**
	 * A null config means "use the orientation the resources report now". Every branch inflates a
	 * fresh layout, so initializeElements must rebind all view fields. The orientation value
	 * passed on to ThemeUtil is 1 for portrait and 2 for landscape.
	 */
	private void handleConfiguration(Configuration newConfig) {
		int currentOrientation = this.getResources().getConfiguration().orientation;
		if(newConfig == null){
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.standardalarm_landscape);
				orientation = 2;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar_blank);
				initializeElements();
			} else {
				setContentView(R.layout.standardalarm);
				orientation = 1;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar_blank);
				initializeElements();
			}
		}else{
			if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				setContentView(R.layout.standardalarm);
				orientation = 1;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar_blank);
				initializeElements();
			} else {
				setContentView(R.layout.standardalarm_landscape);
				orientation = 2;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar_blank);
				initializeElements();
			}
		}
	}

	/**
	 * Lets the alarm window show over the lock screen, dismiss a non-secure keyguard, turn the
	 * screen on and keep it on while the activity is visible.
	 */
	private void setFlags() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	private void cancelNotification(int notifID) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(notifID);
	}

	/**
	 * A stored icon of 0 means none was chosen, so the bell drawable is used.
	 */
	private int getNotificationIcon() {
		int icon;
		if (dbHelper.getNotificationIcon() == 0) {
			icon = R.drawable.bell;
		} else {
			icon = dbHelper.getNotificationIcon();
		}
		return icon;
	}

	/**
	 * Posts the ongoing "expired" notification. Its tap intent carries no SNOOZE_AMOUNT, which
	 * reads as 0, so reopening takes updateLayout's ringing branch. FROM_NOTIFICATION true then
	 * keeps detectAlarm from posting this notification again.
	 */
	private void setNotificationBar() {
		String wholeTime = HelpUtil.getTime(generalSettings, alarm);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = getNotificationIcon();
		CharSequence tickerText;
		if(fromSnooze){
			tickerText = "Snooze Alarm is expired";
		}else{
			tickerText = "Alarm set for " + wholeTime + " is expired";
		}
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_NO_CLEAR;
		Context context = getApplicationContext();
		CharSequence contentTitle = "Alarm Clock Ultra";
		CharSequence contentText;
		if(fromSnooze){
			contentText = "Snooze Alarm is expired";
		}else{
			contentText = "Alarm set for " + wholeTime + " is expired";
		}
		Intent notificationIntent = new Intent(StandardAlarmScreen.this, StandardAlarmScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
		notificationIntent.putExtra(IConstants.ALARM_ID, alarmID);
		notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
		PendingIntent contentIntent = PendingIntent.getActivity(StandardAlarmScreen.this, alarmID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(alarmID+IConstants.STANDARD_ALARM_NOTIFY_ID, notification);
	}
	/**
	 * Example: SNOOZE_AMOUNT 5 with no EXPIRED flag gives the snoozed state, because the later
	 * branch needs SNOOZE_AMOUNT 0. EXPIRED_FROM_SNOOZE true gives the ringing state with
	 * fromSnooze set. ALARM_ACTION with SNOOZE_AMOUNT 0 also gives the ringing state.
	 * initializeElements reads alarm and settings, so one of these branches has to load them
	 * first.
	 */
	private void updateLayout(Intent intent) {
		if (intent.getExtras() != null && intent.getExtras().getInt(IConstants.SNOOZE_AMOUNT) != 0) {
			isAlarmStarted = false;
			initializeVariables(intent);
		}
		if (intent.getExtras() != null && intent.getExtras().getBoolean(IConstants.EXPIRED_FROM_SNOOZE)) {
			isAlarmStarted = true;
			fromSnooze = true;
			initializeVariables(intent);
		} else if (intent.getExtras() != null
				&& intent.getExtras().getString(IConstants.ALARM_ACTION) != null && !intent.getExtras().getBoolean(IConstants.EXPIRED_FROM_SNOOZE)
				&& intent.getExtras().getInt(IConstants.SNOOZE_AMOUNT) == 0) {
			isAlarmStarted = true;
			initializeVariables(intent);
		}
		onConfigurationChanged(null);
		initializeTimerNBattery();
		// setOnClickListener in initializeElements makes the overlay views clickable, so this has
		// to run after the layout is built.
		disableAll();
		// Any exception from detectAlarm is caught and ignored, so the screen stays up even if
		// starting the alarm stops partway.
		try {
			detectAlarm();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Disables the keyguard only when input is currently restricted by it. The lock object is kept
	 * so onDestroy can re-enable the keyguard.
	 */
	private void handleScreenUnlock() {
		KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		boolean isKeyguardUp = kgm.inKeyguardRestrictedInputMode();
		_keyguardLock = kgm.newKeyguardLock("StandardAlarmScreen");
		if (isKeyguardUp) {
			_keyguardLock.disableKeyguard();
		}
	}
	/**
	 * Ringing: sets ALARM_FIRED and stores alarmID in the "com.pref" preferences, starts the sound
	 * service, disables a one-shot alarm, clears its scheduled flag and saves it. It then
	 * refreshes the next-alarm notification and unlocks the screen. Not ringing: greys out snooze.
	 * A preset snooze of 5 minutes is scheduled as 300 seconds, and then the screen closes.
	 */
	private void detectAlarm() throws Exception {
		if (isAlarmStarted) {
			prefs.edit().putBoolean("ALARM_FIRED", true).commit();
			SharedPreferences pref = getSharedPreferences("com.pref", 0);
			pref.edit().putInt("alarmID", alarmID).commit();
			startService(mediaPlayerService);
			if (alarm.getIsRepeat() == 0) {
				alarm.setIsAlarmStatus(0);
			}
			alarm.setIsAlarmScheduled(0);
			dbHelper.updateAlarmData(alarm);
			HelpUtil.prepareNextAlarmNotification(dbHelper, prefs, getApplicationContext());
			showNextAlarmNotification();
			handleScreenUnlock();
			if (!fromNotification) {
				setNotificationBar();
			}
		} else {
			snoozeBtn.setBackgroundResource(R.drawable.snooze_inactive_standard);
			snoozeBtn.setClickable(false);
			if (fromSnoozePreset) {
				scheduleSnooze(alarmID, snoozeMinutes * 60);
				showSnoozeNotification();
				finish();
			}
		}
	}
	
	private void setAlarmSound() throws Exception{
		if (settings.getIsAlarmFromMusic() == 1) {
			String path = settings.getAlarmSoundPath();
			if (path != null && path.contains("/mnt")) {
				path = path.replace("/mnt", "").trim();
			}
			if (path != null && path != "") {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			} else {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.traditional_alarm_clock);
			}
		} else {
			String soundName = settings.getAlarmSoundName();
			if (soundName.equalsIgnoreCase("Bavarian Mountains")) {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.bavarian_mountains);
			} else if (soundName.equalsIgnoreCase("Beeper Town")) {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.beeper_town);
			} else if (soundName.equalsIgnoreCase("Ding A Ling")) {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.ding_a_ling);
			} else if (soundName.equalsIgnoreCase("Get The Funk Out")) {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.get_the_funk_out);
			} else if (soundName.equalsIgnoreCase("On The Jazz")) {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.on_the_jazz);
			} else if (soundName.equalsIgnoreCase("Rock Your Socks Off")) {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.rock_your_socks_off);
			} else if (soundName.equalsIgnoreCase("Salsa Dip")) {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.salsa_dip);
			} else {
				mediaPlayer = MediaPlayer.create(StandardAlarmScreen.this, R.raw.traditional_alarm_clock);
			}
		}
	}

	/**
	 * Holds the wake lock made in initializeElements while the activity is in the foreground.
	 * onPause releases it, and failures in either call are ignored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			wl.acquire();
		} catch (Exception e) {
		}
	}

	/**
	 * Shake detection works only between onStart and onStop, when the listener is registered.
	 */
	public void onStart() {
		super.onStart();
		if (sensor != null) {
			try {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			} catch (Exception e) {
			}
		}
	}

	protected void onPause() {
		super.onPause();
		try {
			wl.release();
		} catch (Exception e) {
		}
	}

	protected void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	private void disableAll() {
		transp1.setClickable(false);
		transp2.setClickable(false);
		transp3.setClickable(false);
		transp4.setClickable(false);
		transp5.setClickable(false);
		transp6.setClickable(false);
		blankImg.setClickable(false);
	}

	/**
	 * This runs on every layout rebuild: it rebinds all views and registers the battery receiver
	 * again. The wake lock is made once, so a rotation keeps the held one.
	 */
	private void initializeElements() {
		if (wl == null) {
			wl = ((PowerManager) StandardAlarmScreen.this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WelriFen");
		}

		v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		transp1 = (ImageView) findViewById(R.id.transp1);
		transp2 = (ImageView) findViewById(R.id.transp2);
		transp3 = (ImageView) findViewById(R.id.transp3);
		transp4 = (ImageView) findViewById(R.id.transp4);
		transp5 = (ImageView) findViewById(R.id.transp5);
		transp6 = (ImageView) findViewById(R.id.transp6);

		transp1.setOnClickListener(this);
		transp2.setOnClickListener(this);
		transp3.setOnClickListener(this);
		transp4.setOnClickListener(this);
		transp5.setOnClickListener(this);
		transp6.setOnClickListener(this);
		
		hourText = (TextView) findViewById(R.id.timeTextLeft);
		minuteText = (TextView) findViewById(R.id.timeTextRight);
		ampmText = (TextView) findViewById(R.id.ampmText);
		dayText = (TextView) findViewById(R.id.dayText);
		dayNumberText = (TextView) findViewById(R.id.dayNumberText);
		monthText = (TextView) findViewById(R.id.monthText);
		batteryValText = (TextView) findViewById(R.id.batteryValText);
		alarmImg = (ImageView) findViewById(R.id.alarmImg);
		blankImg = (ImageView) findViewById(R.id.blankImg);
		blankImg.setOnClickListener(this);
		backgroundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
		ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), orientation);
		setAlarmIcon();
		alarmLabel = (TextView) findViewById(R.id.alarmLabel_standard);
		stopBtn = (RelativeLayout) findViewById(R.id.stopalarm_standard);
		snoozeBtn = (RelativeLayout) findViewById(R.id.snoozealarm_standard);
		stopBtn.setOnClickListener(this);
		snoozeBtn.setOnClickListener(this);
		
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
		// right away and then unregisters itself.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Reads the sticky battery intent directly (null receiver) so the level text is filled
		// without waiting for the receiver.
		getCurrentBatteryLevel(this);
		// The stored brightness is a percentage. For example, 75 becomes a window brightness of
		// 0.75.
		setBrightnessLevel(generalSettings.getBrightnessLevel()/100.0f);
		
		// Snooze is greyed out and made non-clickable when no snoozes remain (-1) or snooze is
		// disabled for this alarm.
		if(alarm.getSnoozeLeft()==-1 || settings.getIsDisableSnooze() == 1){
			snoozeBtn.setBackgroundResource(R.drawable.snooze_inactive_standard);
			snoozeBtn.setClickable(false);
		}
	}
	private void setBrightnessLevel(float value){
		try{
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.screenBrightness = value;
		this.getWindow().setAttributes(layoutParams);
		}catch(Exception e){}
	}
	/**
	 * Uses double arithmetic. For example, level 45 with scale 100 shows "45.0%", and unknown
	 * values show "-1.0%". Red is used at 10 percent or less.
	 */
	private void getCurrentBatteryLevel(Context context) {
		Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = batteryIntent.getIntExtra("level", -1);
		double scale = batteryIntent.getIntExtra("scale", -1);
		double level = -1;
		if (rawlevel >= 0 && scale > 0) {
			level = rawlevel * 100 / scale;
			if (level <= 10.0) {
				batteryValText.setTextColor(Color.RED);
			} else {
				batteryValText.setTextColor(Color.WHITE);
			}
		}
		batteryValText.setText(String.valueOf(level) + "%");
	}
	/**
	 * Besides choosing the on/off icon from whether any alarm is active, this sets is24HourFormat,
	 * which each clock tick reads.
	 */
	private void setAlarmIcon() {
		boolean isActiveAlarm = dbHelper.isActiveAlarm();
		if (generalSettings.getIs24hourFormat() == 1) {
			is24HourFormat = true;
		} else {
			is24HourFormat = false;
		}
		if (!isActiveAlarm) {
			alarmImg.setImageResource(R.drawable.alarmoff);
		} else {
			alarmImg.setImageResource(R.drawable.alarmon);
		}
	}
	
	/**
	 * Runs on the Timer thread, so the view updates are handed to the UI thread.
	 */
	private class UpdateTimeTask extends TimerTask {
		public void run() {
			runOnUiThread(uiRunnable);
		}
	}

	/**
	 * Example at 14:05 in 12-hour mode: hh gives "02" and mm gives "05". AM/PM comes from the
	 * 24-hour hour 14, so it shows PM. The label reads "02:05 PM - <label>", or "02:05 PM" when
	 * the alarm label is empty.
	 */
	private Runnable uiRunnable = new Runnable() {
		public void run() {
			Calendar calendar = Calendar.getInstance();
			int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int monthofYear = calendar.get(Calendar.MONTH);
			int dayofMonth = calendar.get(Calendar.DATE);
			Date currDate = new Date();
			SimpleDateFormat hour24Format = new SimpleDateFormat("HH");
			if (Integer.parseInt(hour24Format.format(currDate)) >= 12) {
				ampmText.setText("PM");
			} else {
				ampmText.setText("AM");
			}
			SimpleDateFormat hourFormat, minuteFormat;
			if (is24HourFormat) {
				hourFormat = new SimpleDateFormat("HH");
				minuteFormat = new SimpleDateFormat("mm");
				ampmText.setVisibility(View.INVISIBLE);
			} else {
				hourFormat = new SimpleDateFormat("hh");
				minuteFormat = new SimpleDateFormat("mm");
				ampmText.setVisibility(View.VISIBLE);
			}
			String hour = hourFormat.format(currDate);
			String minute = minuteFormat.format(currDate);
			int hourVal = Integer.parseInt(hour);
			// Both hour patterns already pad to two digits, so for a value below 10 this rebuilds
			// the same text, for example "07" parses to 7 and becomes "07" again.
			if (hourVal < 10) {
				hour = "0" + hourVal;
			}
			hourText.setText(hour);
			minuteText.setText(minute);
			dayText.setText(days[dayofWeek]);
			dayNumberText.setText(String.valueOf(dayofMonth));
			monthText.setText(months[monthofYear]);
			if (is24HourFormat) {
				if (!alarm.getAlarmLabel().equals("")) {
					alarmLabel.setText(hour + ":" + minute + " " + "- " + alarm.getAlarmLabel());
				} else {
					alarmLabel.setText(hour + ":" + minute);
				}
			} else {
				if (!alarm.getAlarmLabel().equals("")) {
					alarmLabel.setText(hour + ":" + minute + " " + ampmText.getText().toString() + " " + "- " + alarm.getAlarmLabel());
				} else {
					alarmLabel.setText(hour + ":" + minute + " " + ampmText.getText().toString());
				}
			}
		}
	};

	/**
	 * Only the stop and snooze buttons act. Clicks from the overlays and blankImg fall through
	 * with no effect.
	 */
	@Override
	public void onClick(View view) {
		if (view == snoozeBtn) {
			snoozeAlarm();
		} else if (view == stopBtn) {
			dismissAlarm();
		}
	}

	/**
	 * Consumes the volume keys so they do not change the volume while this screen is in front.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	/**
	 * Volume keys are consumed here too. Other keys are passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		} else {
			return super.onKeyUp(keyCode,event);
		}
	}
	
	/**
	 * Cancelling the timer stops further clock ticks after destruction. Re-enabling undoes the
	 * keyguard disable made in handleScreenUnlock.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (_keyguardLock != null) {
			_keyguardLock.reenableKeyguard();
		}
		try{ 
			System.gc();
		 }catch(Exception e){}
	}
	
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
	private Runnable retainVoume = new Runnable(){
		public void run(){
			try{
				for (int i = 0; i < 1000 && shouldContinue; i++) {
					audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, 
						maxVolume, 
						0);
					Thread.sleep(4000);
				}
			}catch(InterruptedException e){}
		}
	};
	private Runnable increaseVolume = new Runnable(){
		public void run(){
			try{
				for (int i = 0; i < 1000 && shouldContinue; i++) {	
					audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, 
						increaseBy, 
						0);
					Thread.sleep(4000);
					if (increaseBy < maxVolume) {
						increaseBy++;
					}
				}
			}catch(InterruptedException e){}
		}
	};
	/**
	 * Unregisters itself first, so each registration yields one update. Integer math floors the
	 * result, for example level 75 on scale 200 gives 37%. Exceptions are swallowed, such as the
	 * IllegalArgumentException thrown when the receiver is already unregistered.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	try{
	        context.unregisterReceiver(this);
	        int rawlevel = intent.getIntExtra("level", -1);
	        int scale = intent.getIntExtra("scale", -1);
	        int level = -1;
	        if (rawlevel >= 0 && scale > 0) {
	            level = (rawlevel * 100) / scale;
	            if(level <=10){
	            	batteryValText.setTextColor(Color.RED);
	            }else{
	            	batteryValText.setTextColor(Color.WHITE);
	            }
	        }
	        batteryValText.setText(String.valueOf(level)+"%");
	    	}catch(Exception e){}
	    }
	  };
}
