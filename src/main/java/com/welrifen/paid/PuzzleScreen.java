/*
 * Runs the screen shown when an alarm rings, drawn over the lock screen. To snooze or dismiss, the
 * user may have to tap all four balls of a randomly named colour in a 16-ball grid. onCreate reads
 * the launching intent's extras to decide whether the alarm is ringing now or the screen was
 * reopened for a pending snooze. It then loads the alarm row and its settings from DBHelper,
 * builds the views, and calls detectAlarm, which either starts the playback service and
 * notifications or reschedules a preset snooze and closes. Each click toggles per-colour selection
 * flags and then re-runs operationAllowed to enable or disable the puzzle-gated buttons. A strong
 * accelerometer shake can also dismiss or snooze, and a one-second Timer refreshes the clock
 * labels on the UI thread.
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
import com.welrifen.paid.util.RandomUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.welrifen.paid.util.NotificationsUtil;

/**
 * Acts as the click listener for the two buttons, the sixteen balls and the overlay images, and as
 * the accelerometer listener while the activity is between onStart and onStop.
 */
public class PuzzleScreen extends Activity implements View.OnClickListener,SensorEventListener {
	private TextView hourText, minuteText, dayText, monthText, dayNumberText, ampmText,
			batteryValText;
	private ImageView alarmImg, blankImg, transp1, transp2, transp3, transp4, transp5, transp6;
	private RelativeLayout snoozeBtn,cancelBtn, backgroundRelative;
	private RelativeLayout ball1Relative,ball2Relative,ball3Relative, ball4Relative,ball5Relative,ball6Relative,
	ball7Relative, ball8Relative, ball9Relative,ball10Relative,ball11Relative, ball12Relative,
	ball13Relative,ball14Relative,ball15Relative,ball16Relative;
	/**
	 * Created in onCreate before any settings are read; every later database read or write in this
	 * screen goes through this helper.
	 */
	private DBHelper dbHelper = null;
	/**
	 * True when the alarm is actually ringing: either a snooze has expired, or a fresh alarm
	 * action arrived with no snooze amount. False when the screen was reopened from a snooze
	 * notification that carries a nonzero amount. It chooses the branch taken by detectAlarm,
	 * dismissAlarm and snoozeAlarm, and whether the back key may close the screen.
	 */
	private boolean isAlarmStarted = false;
	/**
	 * Row id of the alarm, read from the intent; it is also added to notification ids and
	 * PendingIntent request codes so that each alarm gets its own.
	 */
	private Integer alarmID = 0;
	/**
	 * Per-alarm options loaded in initializeVariables; it stays null if no branch in onCreate
	 * calls that method, and initializeElements reads it right away.
	 */
	private AlarmSettingsData settings;
	/**
	 * Created in initializeElements and paired across the lifecycle: acquired in onResume and
	 * released in onPause.
	 */
	private PowerManager.WakeLock wl;
	private Vibrator v;
	private AudioManager audioManager = null;
	private int maxVolume = 0;
	private Thread thread;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Alarm row loaded in initializeVariables; dismissAlarm, snoozeAlarm and detectAlarm change
	 * its flags and write it back through dbHelper.updateAlarmData.
	 */
	private AlarmData alarm;
	private Timer timer = null;
	/**
	 * Created in handleScreenUnlock and re-enabled in onDestroy, so the keyguard is disabled only
	 * for as long as this activity lives.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Set by setAlarmIcon and read on every uiRunnable tick, so setAlarmIcon has to run before the
	 * timer is scheduled.
	 */
	private boolean is24HourFormat = false;
	/**
	 * Indexed directly by Calendar.MONTH, which runs from 0 for January to 11.
	 */
	private String[] months = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
			"JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
	/**
	 * The leading empty entry exists because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so
	 * index 0 is never used.
	 */
	private String[] days = { "", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY",
			"THURSDAY", "FRIDAY", "SATURDAY" };
	/**
	 * True when the screen was opened by tapping one of its own notifications; detectAlarm then
	 * does not post the expired-alarm notification a second time.
	 */
	private boolean fromNotification = false;
	/**
	 * Obtained in initializeElements; dismissAlarm, snoozeAlarm and scheduleSnooze all depend on
	 * it, so none of them may run before that method.
	 */
	private AlarmManager alarmManager = null;
	/**
	 * Target colour name returned by getRandomColor; operationAllowed compares it
	 * case-insensitively against the four colour names.
	 */
	private String selectedColor = "";
	/**
	 * Set by getRandomColor. The values 0, 1, 2 and 3 pick yellow, red, blue or green as the
	 * target, and the same number selects the ball layout in manageBalls and the click handler in
	 * handleBallsRelativeClicks.
	 */
	private int selectedNumber = 0;
	private TextView alarmLabel, colorLabel;
	private RelativeLayout horizontalBarLayout;
	/**
	 * Set when the intent says the alarm came from an expired snooze; setNotificationBar uses it
	 * to choose the snooze wording.
	 */
	private boolean fromSnooze;
	/**
	 * Four flags per colour, all starting false. Which ball sets which flag depends on the active
	 * layout. operationAllowed needs all four flags of the target colour, and a second tap on a
	 * ball clears its flag again.
	 */
	private boolean yellow1Selected = false,yellow2Selected=false,yellow3Selected=false,
			yellow4Selected=false,red1Selected=false,red2Selected=false,red3Selected=false,
			red4Selected=false,blue1Selected=false,blue2Selected=false,
			blue3Selected=false,blue4Selected=false,green1Selected=false,green2Selected=false,
			green3Selected=false,green4Selected=false;
	/**
	 * Minutes, either taken from the SNOOZE_AMOUNT extra or computed in snoozeAlarm as the snooze
	 * duration in seconds divided by 60; it appears in the snooze notification text and its extra.
	 */
	private int snoozeMinutes = 0;
	/**
	 * True when SnoozeScreen reopened this activity with a chosen preset; detectAlarm then
	 * schedules that snooze and closes at once.
	 */
	private boolean fromSnoozePreset = false;
	private TextView timeLabelText = null;
	/**
	 * Loop gate for the volume runnables; dismissAlarm and snoozeAlarm set it to false.
	 */
	private boolean shouldContinue = false;
	private float currenForce;
	/**
	 * Volume step for increaseVolume; it starts at 1 and grows by one per step up to maxVolume.
	 */
	private int increaseBy = 1;
	private Integer isVibrating = 0;
	private SharedPreferences prefs;
	/**
	 * Explicit intent for the playback service. detectAlarm starts it, and the ringing branches of
	 * dismissAlarm and snoozeAlarm stop it with this same intent.
	 */
	private Intent mediaPlayerService = null;
	/**
	 * Static, so the value chosen from the sensitivity setting is shared by every instance and
	 * kept when the setting string matches none of the three names; before any match it is 0.
	 */
	private static int FORCE_THRESHOLD;
	private AlarmGeneralSettingsData generalSettings;
	private SensorManager sensorManager;
    private List<Sensor> sensors;
    private Sensor sensor;
    /**
     * Starts at -1 so that the first accelerometer event always passes the 100 ms throttle.
     */
    private long lastUpdate = -1;
    /**
     * The last_ values start at 0, so the first reading is compared against a zero vector; the
     * very long first interval keeps that first force tiny.
     */
    private float current_x, current_y, current_z, last_x, last_y, last_z;
    private long currentTime = -1;

    /**
     * Indices 0, 1 and 2 into SensorEvent.values for the x, y and z axes.
     */
    private final int DATA_X = SensorManager.DATA_X;
    private final int DATA_Y = SensorManager.DATA_Y;
    private final int DATA_Z = SensorManager.DATA_Z;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the landscape layout, and the orientation is also pinned to landscape on the next
		// line.
		setContentView(R.layout.puzzlescreen_landscape);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Calls the override directly so that its setRequestedOrientation call locks landscape
		// before the views are built.
		onConfigurationChanged(null);
		dbHelper = new DBHelper(this);
		// General settings are loaded before initializeVariables because that method reads the
		// shake sensitivity from them.
		generalSettings = this.dbHelper.getGeneralSettings();
		// set the necessary flags
		setFlags();
		mediaPlayerService = new Intent(this, AlarmMediaPlayerService.class);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Takes the first accelerometer. On a device with none, sensor stays null and onStart
        // registers no listener, so shaking does nothing.
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            sensor = sensors.get(0);
        }
		// A nonzero snooze amount means the screen was reopened from a snooze notification, so the
		// alarm is not ringing.
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getInt(IConstants.SNOOZE_AMOUNT) != 0) {
			isAlarmStarted = false;
			initializeVariables();
		}
		// An expired snooze wins over the other cases. The else branch needs an alarm action, no
		// expired flag and a snooze amount of 0. initializeElements below reads settings and
		// alarm, so the launching intent must match at least one of these cases.
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getBoolean(
						IConstants.EXPIRED_FROM_SNOOZE)) {
			isAlarmStarted = true;
			fromSnooze = true;
			initializeVariables();
		} else if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getString(
						IConstants.ALARM_ACTION) != null
				&& !this.getIntent().getExtras().getBoolean(
						IConstants.EXPIRED_FROM_SNOOZE)
				&& this.getIntent().getExtras().getInt(
						IConstants.SNOOZE_AMOUNT) == 0) {
			isAlarmStarted = true;
			initializeVariables();
		}
		// Views are wired before disableAll, because setOnClickListener makes each view clickable
		// and disableAll has to turn that off afterwards.
		initializeElements();
		disableAll();
		// Any exception from detectAlarm is swallowed, so the screen stays up even if starting the
		// service or posting notifications fails.
		try {
			detectAlarm();
		} catch (Exception e) {

		}
	}

	
	@Override
	public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
	
	}
	
	@Override
	    public void onSensorChanged(SensorEvent event) {
	        // only allow one update every 100ms
	        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	                if (event.values.length >= 3) {
	                        currentTime = System.currentTimeMillis();
	                        // Samples at most every 100 ms. The force is the change in the summed
	                        // axes divided by the elapsed milliseconds, times 10000. For example,
	                        // a summed change of 15 over 200 ms gives 15 / 200 * 10000 = 750.
	                        // Because the three axes are added with their signs before the
	                        // subtraction, opposite moves on two axes cancel each other.
	                        if ((currentTime - lastUpdate) > 100) {
	                                long diffTime = (currentTime - lastUpdate);
	                                lastUpdate = currentTime;
	                                current_x = event.values[DATA_X];
	                                current_y = event.values[DATA_Y];
	                                current_z = event.values[DATA_Z];
	                                currenForce = Math.abs(current_x + current_y + current_z - last_x - last_y - last_z) / diffTime * 10000;
	                                if (currenForce > FORCE_THRESHOLD) {
	                                        // Shake-to-dismiss is checked first and does not
	                                        // depend on isAlarmStarted; shake-to-snooze is
	                                        // considered only when that option is off and the
	                                        // alarm is ringing.
	                                        if (settings.getIsShakeToDismiss() == 1) {
		                                            dismissAlarm();
		                                            // Unregistering stops further events from calling
		                                            // dismissAlarm again while finish is still taking
		                                            // effect.
		                                            sensorManager.unregisterListener(this);
	                                        } else if (settings.getIsShakeToSnooze() == 1
	                                                        && isAlarmStarted) {
	                                        		// -1 marks snoozes as used up; shaking then does
	                                        		// nothing. Either action ends this screen, so the
	                                        		// listener goes with it.
	                                        		if(alarm.getSnoozeLeft() != -1){
	                                        			snoozeAlarm();
	                                        			sensorManager.unregisterListener(this);
	                                        		}
	                                        }
	                                }
	                                // The baseline is updated only for accepted samples, so the
	                                // next force is measured against the last sample that passed
	                                // the throttle.
	                                last_x = current_x;
	                                last_y = current_y;
	                                last_z = current_z;
	                        }
	                }
	        }
	    }

	private void initializeVariables() {
		// Assumes the intent has extras; onCreate calls this only after checking that they are not
		// null.
		this.alarmID = getIntent().getExtras().getInt(IConstants.ALARM_ID);
		settings = this.dbHelper.getAlarmSettingsByAlarmId(alarmID);
		this.isVibrating = settings.getIsVibrating();
		this.alarm = dbHelper.getAlarmById(alarmID);
		// The value is minutes, and 0 when the extra is absent; detectAlarm multiplies it by 60
		// before scheduling.
		this.snoozeMinutes = getIntent().getExtras().getInt(IConstants.SNOOZE_AMOUNT);
		this.fromSnoozePreset = getIntent().getExtras().getBoolean(IConstants.FROM_SNOOZE_PRESET);
		if (getIntent().getExtras().getBoolean(IConstants.FROM_NOTIFICATION, false)) {
			this.fromNotification = true;
		} else {
			this.fromNotification = false;
		}
		if (getIntent().getExtras().getBoolean(
				IConstants.EXPIRED_FROM_SNOOZE, false)) {
			this.fromSnooze = true;
		} else {
			this.fromSnooze = false;
		}
		// The sensitivity name is matched case-insensitively against three fixed strings; any
		// other text leaves FORCE_THRESHOLD as it was. The getter must not return null.
		if (generalSettings.getShakeSensitivity().equalsIgnoreCase("Normal")) {
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_NORMAL_SENSITIVE;
		} else if (generalSettings.getShakeSensitivity().equalsIgnoreCase("Least Sensitive")) {
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_LEAST_SENSITIVE;
		} else if (generalSettings.getShakeSensitivity().equalsIgnoreCase("Very Sensitive")) {
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_VERY_SENSITIVE;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so every configuration change keeps the
		// screen in landscape.
		setRequestedOrientation(0);
	}

	private void dismissAlarm() {
		// commit writes synchronously, so the fired flag is cleared on disk before the activity
		// finishes.
		prefs.edit().putBoolean("ALARM_FIRED", false).commit();
		this.shouldContinue = false;
		// A one-shot alarm is switched off once handled, while a repeating alarm keeps its status.
		// Either way it is marked unscheduled before the row is saved.
		if (alarm.getIsRepeat() == 0) {
			alarm.setIsAlarmStatus(0);
		}
		alarm.setIsAlarmScheduled(0);
		this.dbHelper.updateAlarmData(alarm);
		// While ringing, the service, the CPU wake lock and the ringing notification are all
		// released before closing.
		if (isAlarmStarted) {
			stopService(this.mediaPlayerService);
			AlarmAlertWakeLockUtil.releaseCpuLock();
			cancelNotification(alarmID + IConstants.PUZZLE_ALARM_NOTIFY_ID);
			finish();
		} else {
			// When not ringing, the screen was opened for a pending snooze, so that broadcast is
			// cancelled. The request code SNOOZE_ALARM_ID + alarmID matches the one used in
			// scheduleSnooze, and PendingIntent matching ignores extras, so a bare intent to
			// AlarmReceiver finds it.
			Intent intent = new Intent(this, AlarmReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(this,
					IConstants.SNOOZE_ALARM_ID + alarmID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(sender);
			cancelNotification(IConstants.PUZZLE_ALARM_NOTIFY_ID + alarmID);
			finish();
		}
	}
	
	private void showNextAlarmNotification(){
		// Delegates building the next-alarm notification to HelpUtil; tapping it opens
		// AlarmClockStartupActivity.
		Intent notificationIntent = new Intent(this,AlarmClockStartupActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm, mNotificationManager, this, notificationIntent,dbHelper);
	}

	private void snoozeAlarm() {
		prefs.edit().putBoolean("ALARM_FIRED", false).commit();
		if (alarm.getIsRepeat() == 0) {
			alarm.setIsAlarmStatus(0);
		}
		shouldContinue = false;
		if (isAlarmStarted) {
			stopService(this.mediaPlayerService);
			AlarmAlertWakeLockUtil.releaseCpuLock();
			cancelNotification(IConstants.PUZZLE_ALARM_NOTIFY_ID + alarmID);
			// With presets on, the choice of duration is left to SnoozeScreen, which receives the
			// alarm id and type; only the snooze count and the snoozed flag are saved here.
			if (settings.getIsShowSnoozePresets() == 1) {
				// Counts one snooze down. For example, 3 left becomes 2, while 1 left becomes 0
				// and is stored as -1, which initializeElements, operationAllowed and the shake
				// handler read as no snoozes left.
				if (settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					snoozeAmount -= 1;
					if (snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				alarm.setIsSnoozed(1);
				this.dbHelper.updateAlarmData(alarm);
				Intent intent = new Intent(this, SnoozeScreen.class);
				intent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
				intent.putExtra(IConstants.ALARM_ID, alarmID);
				intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
				startActivity(intent);
				finish();
			} else {
				// The stored duration is in seconds; integer division gives minutes for the
				// notification text only. For example, 300 becomes 5, and 90 becomes 1.
				// scheduleSnooze receives the full number of seconds.
				snoozeMinutes = (alarm.getSnoozeDuration() / 60);
				int snoozeDuration = alarm.getSnoozeDuration();
				if (settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					snoozeAmount -= 1;
					if (snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				alarm.setIsSnoozed(1);
				this.dbHelper.updateAlarmData(alarm);
				scheduleSnooze(alarmID, snoozeDuration);
				showSnoozeNotification();
				finish();
			}
		} else {
			// Not ringing: the broadcast registered under request code alarmID is cancelled and
			// the notification is removed before a new snooze is set.
			Intent pendingintent = new Intent(this, AlarmReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(this, alarmID,
					pendingintent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(sender);
			cancelNotification(IConstants.PUZZLE_ALARM_NOTIFY_ID + alarmID);
			if (settings.getIsShowSnoozePresets() == 1) {
				Intent intent = new Intent(this, SnoozeScreen.class);
				intent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
				intent.putExtra(IConstants.ALARM_ID, alarmID);
				intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
				startActivity(intent);
				finish();
			} else {
				snoozeMinutes = (alarm.getSnoozeDuration() / 60);
				int snoozeDuration = alarm.getSnoozeDuration();
				// This snooze counts against the snoozes left, as on the ringing path.
				if (settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					snoozeAmount -= 1;
					if (snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				this.dbHelper.updateAlarmData(alarm);
				// FLAG_UPDATE_CURRENT inside scheduleSnooze reuses the PendingIntent for this
				// alarm's snooze request code, so the new time replaces any snooze already set for
				// it.
				scheduleSnooze(alarmID, snoozeDuration);
				showSnoozeNotification();
				finish();
			}
		}
	}

	private void scheduleSnooze(int ID, int seconds) {
		// Fires the given number of seconds from now; for example, 600 means ten minutes later.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds);
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
		// The extra takes the field alarmID, while the request code uses the parameter; every call
		// in this screen passes this.alarmID, so the two agree.
		intent.putExtra(IConstants.ALARM_ID, alarmID);
		// EXPIRED_FROM_SNOOZE is the extra that onCreate reads to take the ringing path with
		// fromSnooze set.
		intent.putExtra(IConstants.EXPIRED_FROM_SNOOZE, true);
		// Offsetting by SNOOZE_ALARM_ID keeps the snooze PendingIntent apart from the one
		// registered under the bare alarmID, and dismissAlarm cancels with the same offset code.
		PendingIntent sender = PendingIntent.getBroadcast(this,
				IConstants.SNOOZE_ALARM_ID + ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP wakes the device at the wall-clock trigger time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		// ExtraWakeUpUtil receives the same trigger time and alarm so that its extra wake-ups line
		// up with the snooze.
		ExtraWakeUpUtil.setExtraWakeupAlarms(cal.getTimeInMillis(),alarm,getApplicationContext(),this.alarmManager);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The empty catch covers onResume calls that happen before the wake lock could be created.
        try {
			wl.acquire();
		} catch (Exception e) {
		}
    }
	@Override
	public void onStart() {
		super.onStart();
	    // sensor is null when no accelerometer exists. SENSOR_DELAY_GAME delivers events often,
	    // and onSensorChanged thins them to one every 100 ms.
	    if(this.sensor != null){
            try {
				sensorManager.registerListener(this, sensor,
				        SensorManager.SENSOR_DELAY_GAME);
			} catch (Exception e) {
			}
	    }
	}
	@Override
    protected void onPause() {
    	super.onPause();
    	// Releasing a reference-counted wake lock that is not held throws a RuntimeException,
    	// which the empty catch absorbs.
    	try {
			wl.release();
		} catch (Exception e) {
		}
    }
    @Override
    protected void onStop() {
    	// Paired with onStart, so shake detection runs only while the screen is visible.
    	sensorManager.unregisterListener(this);
    	super.onStop();
    }
	

	 @Override
	 public void onBackPressed() {
		 // While the alarm is ringing, the back key is ignored; otherwise the screen closes and
		 // its task moves to the background.
		 if(!isAlarmStarted){
			 this.finish();
			 this.moveTaskToBack(true);
		 }
	 }

	private void setFlags() {
		// These flags show the window over the lock screen, switch the display on, keep it on, and
		// dismiss a non-secure keyguard.
		final Window window = getWindow();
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

	private void showSnoozeNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = getNotificationIcon();
		// snoozeMinutes must already be set; snoozeAlarm and detectAlarm assign it before calling
		// here.
		CharSequence tickerText = "Snooze Alarm set for " + snoozeMinutes + " minutes";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
		notification.flags = Notification.FLAG_NO_CLEAR;
		Context context = getApplicationContext();
		CharSequence contentTitle = "Alarm Clock Ultra";
		CharSequence contentText = "Snooze Alarm set for " + snoozeMinutes + " minutes";
		Intent notificationIntent = new Intent(this, PuzzleScreen.class);
		// NO_HISTORY keeps a reopened screen out of the back stack once it is left. The preset
		// case also clears the activities above it, while the other case reuses an instance
		// already on top.
		if (!fromSnoozePreset) {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		notificationIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
		notificationIntent.putExtra(IConstants.ALARM_ID, alarmID);
		notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
		// Carrying the minutes makes a reopened screen take the not-ringing path in onCreate, as
		// long as the value is not 0.
		notificationIntent.putExtra(IConstants.SNOOZE_AMOUNT, snoozeMinutes);
		// The alarm id as request code gives each alarm its own PendingIntent. FLAG_CANCEL_CURRENT
		// voids this alarm's earlier one, whose notification this one replaces.
		PendingIntent contentIntent = PendingIntent.getActivity(this, alarmID,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText,
				contentIntent);
		// Uses the same id as the ringing notification, so it replaces that notification instead
		// of adding a second one.
		mNotificationManager.notify(alarmID + IConstants.PUZZLE_ALARM_NOTIFY_ID, notification);
	}

	private void setNotificationBar() {
		// HelpUtil formats the alarm's set time from the general settings; it appears only in the
		// non-snooze text.
		String wholeTime = HelpUtil.getTime(generalSettings, alarm);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = getNotificationIcon();
		String text;
		if (fromSnooze) {
			text = "Snooze Alarm is expired";
		} else {
			text = "Alarm set for " + wholeTime + " is expired";
		}
		CharSequence tickerText = text;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_NO_CLEAR;
		Context context = getApplicationContext();
		CharSequence contentTitle = "Alarm Clock Ultra";
		CharSequence contentText = text;
		Intent notificationIntent = new Intent(this, PuzzleScreen.class);
		// This intent has no snooze amount, so reopening from it takes the ringing path in
		// onCreate with fromNotification set.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
		notificationIntent.putExtra(IConstants.ALARM_ID, alarmID);
		notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
		// FLAG_UPDATE_CURRENT rewrites the extras of this alarm's PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, alarmID,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(alarmID + IConstants.PUZZLE_ALARM_NOTIFY_ID, notification);
	}

	private int getNotificationIcon() {
		int icon;
		// 0 means no custom icon is stored, so the bell drawable is used; otherwise the stored
		// value is used as the icon resource.
		if (this.dbHelper.getNotificationIcon() == 0) {
			icon = R.drawable.bell;
		} else {
			icon = this.dbHelper.getNotificationIcon();
		}
		return icon;
	}

	private void handleScreenUnlock() {
		KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The lock is always created, so onDestroy re-enables it, but it is disabled only when the
		// keyguard was actually showing.
		boolean isKeyguardUp = kgm.inKeyguardRestrictedInputMode();
		keyguardLock = kgm.newKeyguardLock("PuzzleScreen");
		if (isKeyguardUp)
			keyguardLock.disableKeyguard();
	}

	private void detectAlarm() throws Exception {
		if (isAlarmStarted) {
			// Marks the alarm as firing; dismissAlarm and snoozeAlarm reset this flag to false.
			prefs.edit().putBoolean("ALARM_FIRED", true).commit();
			SharedPreferences pref = getSharedPreferences("com.pref",0);
			// Stored in the separate com.pref file with a synchronous commit, so the id is on disk
			// before the service is started on the next line.
			pref.edit().putInt("alarmID", this.alarmID).commit();
			startService(this.mediaPlayerService);
			// The row is updated as soon as the alarm rings: a one-shot alarm is switched off and
			// any alarm is marked unscheduled, even if the user never answers.
			if (alarm.getIsRepeat() == 0) {
				alarm.setIsAlarmStatus(0);
			}
			alarm.setIsAlarmScheduled(0);
			dbHelper.updateAlarmData(alarm);
			// The next-alarm data is prepared before the next-alarm notification is built from it.
			HelpUtil.prepareNextAlarmNotification(dbHelper, prefs, getApplicationContext());
			showNextAlarmNotification();
			if (!fromNotification) {
				setNotificationBar();
			}
			handleScreenUnlock();
		} else {
			// For a pending snooze, snoozing again is blocked and only the cancel button can act.
			// This overrides the button state that initializeElements set.
			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_inactive);
			snoozeBtn.setClickable(false);
			// Schedules the preset in seconds and closes without showing the puzzle; for example,
			// a 10-minute preset gives 600 seconds.
			if (this.fromSnoozePreset) {
				scheduleSnooze(this.alarmID, this.snoozeMinutes * 60);
				showSnoozeNotification();
				finish();
			}
		}
	}

	private void setAlarmSound() throws Exception {
		if (this.settings.getIsAlarmFromMusic() == 1) {
			String path = this.settings.getAlarmSoundPath();
			if ((path!=null) && path.contains("/mnt")) {
				path = path.replace("/mnt", "").trim();
			}
			if ((path!=null) && (path!="")) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			} else {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.traditional_alarm_clock);
			}
		} else {
			String soundName = this.settings.getAlarmSoundName();
			if (soundName.equalsIgnoreCase("Bavarian Mountains")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.bavarian_mountains);
			} else if (soundName.equalsIgnoreCase("Beeper Town")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
			} else if (soundName.equalsIgnoreCase("Ding A Ling")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
			} else if (soundName.equalsIgnoreCase("Get The Funk Out")) {
				mediaPlayer = MediaPlayer
						.create(this, R.raw.get_the_funk_out);
			} else if (soundName.equalsIgnoreCase("On The Jazz")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.on_the_jazz);
			} else if (soundName.equalsIgnoreCase("Rock Your Socks Off")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.rock_your_socks_off);
			} else if (soundName.equalsIgnoreCase("Salsa Dip")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.salsa_dip);
			} else {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.traditional_alarm_clock);
			}
		}
	}

	private void disableAll() {
		// The overlay images and the blank image keep their listener but become unclickable, so
		// taps on them do nothing.
		transp1.setClickable(false);
		transp2.setClickable(false);
		transp3.setClickable(false);
		transp4.setClickable(false);
		transp5.setClickable(false);
		transp6.setClickable(false);
		blankImg.setClickable(false);
	}

	private void initializeElements() {
		this.alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// A full wake lock that also turns the screen on when acquired; it is acquired in onResume
		// and released in onPause.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "WelriFen");
		v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		alarmLabel = (TextView) findViewById(R.id.timeText_puzzle);
		horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		horizontalBarLayout.setBackgroundResource(R.drawable.vbar_blank);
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
		// The theme is applied to the root layout, using a fresh read of the general settings.
		ThemeUtil.setTheme(backgroundRelative, this.dbHelper.getGeneralSettings(),2);
		snoozeBtn = (RelativeLayout) findViewById(R.id.snooze_puzzle);
		cancelBtn = (RelativeLayout) findViewById(R.id.cancel_puzzle);
		snoozeBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// When the puzzle gates dismissal, the cancel button starts inactive, and operationAllowed
		// enables it once the colour set is complete.
		if (this.settings.getIsPuzzleToDismiss() == 1) {
			cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_inactive);
			cancelBtn.setClickable(false);
		} else {
			cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_active);
			cancelBtn.setClickable(true);
		}
		if (this.settings.getIsPuzzleToSnooze() == 1) {
			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_inactive);
			snoozeBtn.setClickable(false);
		} else {
			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_active);
			snoozeBtn.setClickable(true);
		}
		// The first battery reading comes from the sticky broadcast; the receiver registered below
		// replaces it once.
		getCurrentBatteryLevel(this);
		setAlarmIcon();
		timer = new Timer();
		// The first tick runs at once, then one every 1000 ms. The TimerTask runs on the timer's
		// own thread, and onDestroy cancels the timer.
		timer.schedule(new UpdateTimeTask(), 0, 1000);
		// ACTION_BATTERY_CHANGED is sticky, so the receiver fires soon after registering and then
		// unregisters itself.
		this.registerReceiver(this.mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		colorLabel = (TextView) findViewById(R.id.colorText);
		
		ball1Relative = (RelativeLayout) findViewById(R.id.ball1Relative);
		ball2Relative = (RelativeLayout) findViewById(R.id.ball2Relative);
		ball3Relative = (RelativeLayout) findViewById(R.id.ball3Relative);
		ball4Relative = (RelativeLayout) findViewById(R.id.ball4Relative);
		ball5Relative = (RelativeLayout) findViewById(R.id.ball5Relative);
		ball6Relative = (RelativeLayout) findViewById(R.id.ball6Relative);
		ball7Relative = (RelativeLayout) findViewById(R.id.ball7Relative);
		ball8Relative = (RelativeLayout) findViewById(R.id.ball8Relative);
		ball9Relative = (RelativeLayout) findViewById(R.id.ball9Relative);
		ball10Relative = (RelativeLayout) findViewById(R.id.ball10Relative);
		ball11Relative = (RelativeLayout) findViewById(R.id.ball11Relative);
		ball12Relative = (RelativeLayout) findViewById(R.id.ball12Relative);
		ball13Relative = (RelativeLayout) findViewById(R.id.ball13Relative);
		ball14Relative = (RelativeLayout) findViewById(R.id.ball14Relative);
		ball15Relative = (RelativeLayout) findViewById(R.id.ball15Relative);
		ball16Relative = (RelativeLayout) findViewById(R.id.ball16Relative);
		
		ball1Relative.setOnClickListener(this);
		ball2Relative.setOnClickListener(this);
		ball3Relative.setOnClickListener(this);
		ball4Relative.setOnClickListener(this);
		ball5Relative.setOnClickListener(this);
		ball6Relative.setOnClickListener(this);
		ball7Relative.setOnClickListener(this);
		ball8Relative.setOnClickListener(this);
		ball9Relative.setOnClickListener(this);
		ball10Relative.setOnClickListener(this);
		ball11Relative.setOnClickListener(this);
		ball12Relative.setOnClickListener(this);
		ball13Relative.setOnClickListener(this);
		ball14Relative.setOnClickListener(this);
		ball15Relative.setOnClickListener(this);
		ball16Relative.setOnClickListener(this);
		// pick a random target colour; its number also selects the ball layout
		selectedColor = getRandomColor();
		colorLabel.setText(selectedColor);
		// The setting is a percentage turned into the 0 to 1 window brightness; for example, 80
		// becomes 0.8f. Dividing by 100f keeps the result a float.
		setBrightnessLevel(this.generalSettings.getBrightnessLevel()/100f);
		// Runs after selectedNumber is set, because that number chooses the layout.
		manageBalls();
		// No snoozes left, or snooze disabled, makes the snooze button inactive no matter what the
		// puzzle setting says; operationAllowed checks the same two conditions before enabling it.
		if(this.alarm.getSnoozeLeft() == -1 || this.settings.getIsDisableSnooze() == 1){
			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_inactive);
			snoozeBtn.setClickable(false);
		}
	}
	
	private void setBrightnessLevel(float value){
		try {
			// Changes the brightness of this window only; any failure leaves the current
			// brightness.
			WindowManager.LayoutParams layoutParams = getWindow()
			.getAttributes();
			layoutParams.screenBrightness = value;
			getWindow().setAttributes(layoutParams);
		} 
		catch (Exception e) {
			
		}
	}
	
	private String getRandomColor(){
		String colorName = "";
		// The drawn number becomes the target colour and, through selectedNumber, the layout. Any
		// value outside 0 to 3 falls to the last branch and shows RED.
		this.selectedNumber = RandomUtil.getRandomNumber(3, 0);
		if(selectedNumber == 0){
			colorLabel.setTextColor(Color.YELLOW);
			colorName = "YELLOW";
		}
		else if(selectedNumber == 1){
			colorLabel.setTextColor(Color.RED);
			colorName = "RED";
		}
		else if(selectedNumber == 2){
			colorLabel.setTextColor(Color.BLUE);
			colorName = "BLUE";
		}
		else if(selectedNumber == 3){
			colorLabel.setTextColor(Color.GREEN);
			colorName = "GREEN";
		}
		else 
		{
			colorLabel.setTextColor(Color.RED);
			colorName = "RED";
		}
		return colorName;
	}
	
	private void recurse(int val){
		if(val > 4){
			String vals = ""+val;
			if(vals.length() >= 2){
				int newVal = Integer.parseInt(vals.substring(0,1))+Integer.parseInt(vals.substring(1,2));
				if(newVal > 4){
					recurse(newVal);
				}
				else{
					this.selectedNumber = newVal;
				}
			}
		}
	}

	private void getCurrentBatteryLevel(Context context) {
		// Registering with a null receiver returns the current sticky battery intent without
		// registering anything.
		Intent batteryIntent = context.getApplicationContext()
				.registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = batteryIntent.getIntExtra("level", -1);
		double scale = batteryIntent.getIntExtra("scale", -1);
		double level = -1;
		if (rawlevel >= 0 && scale > 0) {
			// The level is computed in double, so the text has a decimal: raw 45 on a scale of 100
			// gives "45.0%". A missing level shows "-1.0%". The text turns red at 10 or below.
			level = rawlevel * 100 / scale;
			if (level <= 10) {
				batteryValText.setTextColor(Color.RED);
			} else {
				batteryValText.setTextColor(Color.WHITE);
			}
		}
		batteryValText.setText(level + "%");
	}

	private void setAlarmIcon() {
		boolean isActiveAlarm = this.dbHelper.isActiveAlarm();
		// Caches the 24-hour setting for uiRunnable.
		if (this.generalSettings.getIs24hourFormat() == 1) {
			is24HourFormat = true;
		} else {
			is24HourFormat = false;
		}
		// The icon shows whether the database reports any active alarm.
		if (!isActiveAlarm) {
			alarmImg.setImageResource(R.drawable.alarmoff);
		} else {
			alarmImg.setImageResource(R.drawable.alarmon);
		}
	}
	
	private boolean operationAllowed(){
		boolean isAllowed = false;
		// All four flags of the target colour must be set. The same shape repeats for each colour:
		// complete enables the gated buttons, incomplete disables them. Options that are not
		// puzzle-gated are left as they were. A colour name matching none of the four returns
		// false.
		if(selectedColor.equalsIgnoreCase("YELLOW")){
			if(yellow1Selected && yellow2Selected && yellow3Selected && yellow4Selected){
				// Snooze is enabled only if it is not disabled, is gated by the puzzle, and has
				// snoozes left; the dismiss check below needs only its puzzle gate.
				if(this.settings.getIsDisableSnooze() == 0 && this.settings.getIsPuzzleToSnooze() == 1 && this.alarm.getSnoozeLeft() != -1){
					snoozeBtn.setClickable(true);
        			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_active);
				}
				isAllowed = true;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setClickable(true);
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_active);
				}
	}
			else{
				// Clearing a flag after the puzzle was solved makes the gated buttons inactive
				// again.
				isAllowed = false;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_inactive);
					cancelBtn.setClickable(false);
				}
				if(this.settings.getIsPuzzleToSnooze() == 1){
					snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_inactive);
					snoozeBtn.setClickable(false);
				}
			}
		}
		else if(selectedColor.equalsIgnoreCase("RED")){
			if(red1Selected && red2Selected && red3Selected && red4Selected)
			{
				if(this.settings.getIsDisableSnooze() == 0 && this.settings.getIsPuzzleToSnooze() == 1 && this.alarm.getSnoozeLeft() != -1){
					snoozeBtn.setClickable(true);
        			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_active);
				}
				isAllowed = true;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setClickable(true);
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_active);
				}
			}
			else{
				isAllowed = false;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_inactive);
					cancelBtn.setClickable(false);
				}
					if(this.settings.getIsPuzzleToSnooze() == 1){
						snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_inactive);
						snoozeBtn.setClickable(false);
					}
				}
			}
		else if(selectedColor.equalsIgnoreCase("BLUE")){
			if(blue1Selected && blue2Selected && blue3Selected && blue4Selected)
			{
				if(this.settings.getIsDisableSnooze() == 0 && this.settings.getIsPuzzleToSnooze() == 1 && this.alarm.getSnoozeLeft() != -1){
					snoozeBtn.setClickable(true);
        			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_active);
				}
				isAllowed = true;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setClickable(true);
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_active);
				}
			}
			else{
				isAllowed = false;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_inactive);
					cancelBtn.setClickable(false);
				}
				if(this.settings.getIsPuzzleToSnooze() == 1){
					snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_inactive);
					snoozeBtn.setClickable(false);
					}
				}
			}
		else if(selectedColor.equalsIgnoreCase("GREEN")){
			if(green1Selected && green2Selected && green3Selected && green4Selected)
			{
				if(this.settings.getIsDisableSnooze() == 0 && this.settings.getIsPuzzleToSnooze() == 1 && this.alarm.getSnoozeLeft() != -1){
					snoozeBtn.setClickable(true);
        			snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_active);
				}
				isAllowed = true;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setClickable(true);
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_active);
				}
			}
			else{
				isAllowed = false;
				if(this.settings.getIsPuzzleToDismiss() == 1){
					cancelBtn.setBackgroundResource(R.drawable.puzzle_cancel_inactive);
					cancelBtn.setClickable(false);
				}
					if(this.settings.getIsPuzzleToSnooze() == 1){
						snoozeBtn.setBackgroundResource(R.drawable.puzzle_snooze_inactive);
						snoozeBtn.setClickable(false);
				}
			}
		}
		return isAllowed;
	}

	@Override
	public void onClick(View v) {
		// Toggles a ball first, so the check that follows sees the new flags; for the button views
		// the toggle step matches no ball and changes nothing.
		handleBallsRelativeClicks(v);
		boolean isAllowed = operationAllowed();
		// A button acts if the puzzle is solved or if that action is not gated by the puzzle.
		if(v == snoozeBtn && (isAllowed || this.settings.getIsPuzzleToSnooze() == 0)){
			snoozeAlarm();
		}
		else if ((v == cancelBtn) && (isAllowed || this.settings.getIsPuzzleToDismiss() == 0)) {
			this.dismissAlarm();
		}
	}
	
	private void manageBalls(){
		// Each layout places four balls of each colour. The last branch repeats layout 1, so only
		// 0 to 3 are distinct layouts.
		if(selectedNumber == 0){
			ball1Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball2Relative.setBackgroundResource(R.drawable.ball_green);
			ball3Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball4Relative.setBackgroundResource(R.drawable.ball_blue);
			ball5Relative.setBackgroundResource(R.drawable.ball_green);
			ball6Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball7Relative.setBackgroundResource(R.drawable.ball_red);
			ball8Relative.setBackgroundResource(R.drawable.ball_red);
			ball9Relative.setBackgroundResource(R.drawable.ball_blue);
			ball10Relative.setBackgroundResource(R.drawable.ball_red);
			ball11Relative.setBackgroundResource(R.drawable.ball_green);
			ball12Relative.setBackgroundResource(R.drawable.ball_red);
			ball13Relative.setBackgroundResource(R.drawable.ball_green);
			ball14Relative.setBackgroundResource(R.drawable.ball_blue);
			ball15Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball16Relative.setBackgroundResource(R.drawable.ball_blue);
		}
		else if(selectedNumber == 1){
			ball1Relative.setBackgroundResource(R.drawable.ball_green);
			ball2Relative.setBackgroundResource(R.drawable.ball_blue);
			ball3Relative.setBackgroundResource(R.drawable.ball_blue);
			ball4Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball5Relative.setBackgroundResource(R.drawable.ball_red);
			ball6Relative.setBackgroundResource(R.drawable.ball_green);
			ball7Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball8Relative.setBackgroundResource(R.drawable.ball_green);
			ball9Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball10Relative.setBackgroundResource(R.drawable.ball_red);
			ball11Relative.setBackgroundResource(R.drawable.ball_red);
			ball12Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball13Relative.setBackgroundResource(R.drawable.ball_green);
			ball14Relative.setBackgroundResource(R.drawable.ball_blue);
			ball15Relative.setBackgroundResource(R.drawable.ball_red);
			ball16Relative.setBackgroundResource(R.drawable.ball_blue);
		}
		else if(selectedNumber  == 2){
			ball1Relative.setBackgroundResource(R.drawable.ball_green);
			ball2Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball3Relative.setBackgroundResource(R.drawable.ball_green);
			ball4Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball5Relative.setBackgroundResource(R.drawable.ball_red);
			ball6Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball7Relative.setBackgroundResource(R.drawable.ball_blue);
			ball8Relative.setBackgroundResource(R.drawable.ball_red);
			ball9Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball10Relative.setBackgroundResource(R.drawable.ball_blue);
			ball11Relative.setBackgroundResource(R.drawable.ball_green);
			ball12Relative.setBackgroundResource(R.drawable.ball_blue);
			ball13Relative.setBackgroundResource(R.drawable.ball_green);
			ball14Relative.setBackgroundResource(R.drawable.ball_blue);
			ball15Relative.setBackgroundResource(R.drawable.ball_red);
			ball16Relative.setBackgroundResource(R.drawable.ball_red);
		}
		else if(selectedNumber == 3){
			ball1Relative.setBackgroundResource(R.drawable.ball_red);
			ball2Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball3Relative.setBackgroundResource(R.drawable.ball_red);
			ball4Relative.setBackgroundResource(R.drawable.ball_blue);
			ball5Relative.setBackgroundResource(R.drawable.ball_green);
			ball6Relative.setBackgroundResource(R.drawable.ball_blue);
			ball7Relative.setBackgroundResource(R.drawable.ball_red);
			ball8Relative.setBackgroundResource(R.drawable.ball_green);
			ball9Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball10Relative.setBackgroundResource(R.drawable.ball_red);
			ball11Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball12Relative.setBackgroundResource(R.drawable.ball_green);
			ball13Relative.setBackgroundResource(R.drawable.ball_blue);
			ball14Relative.setBackgroundResource(R.drawable.ball_green);
			ball15Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball16Relative.setBackgroundResource(R.drawable.ball_blue);
		}
		else{
			ball1Relative.setBackgroundResource(R.drawable.ball_green);
			ball2Relative.setBackgroundResource(R.drawable.ball_blue);
			ball3Relative.setBackgroundResource(R.drawable.ball_blue);
			ball4Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball5Relative.setBackgroundResource(R.drawable.ball_red);
			ball6Relative.setBackgroundResource(R.drawable.ball_green);
			ball7Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball8Relative.setBackgroundResource(R.drawable.ball_green);
			ball9Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball10Relative.setBackgroundResource(R.drawable.ball_red);
			ball11Relative.setBackgroundResource(R.drawable.ball_red);
			ball12Relative.setBackgroundResource(R.drawable.ball_yellow);
			ball13Relative.setBackgroundResource(R.drawable.ball_green);
			ball14Relative.setBackgroundResource(R.drawable.ball_blue);
			ball15Relative.setBackgroundResource(R.drawable.ball_red);
			ball16Relative.setBackgroundResource(R.drawable.ball_blue);
		}
	}
	// route a ball click to the toggle handler of the current layout
	private void handleBallsRelativeClicks(View v){
		// Numbers outside 0 to 3 match no handler, so ball clicks change no flags.
		if(selectedNumber == 0){
			setRandomPositions1(v);
		}
		else if(selectedNumber == 1){
			setRandomPositions2(v);
		}
		else if(selectedNumber  == 2){
			setRandomPositions3(v);
		}
		else if(selectedNumber == 3){
			setRandomPosition4(v);
		}
	}
		
		/**
		 * Layout 0 handler. Each ball maps to one flag of its own colour: the first tap greys the
		 * ball and sets the flag, and the second tap restores its colour and clears the flag. The
		 * two if-chains cover separate balls, so at most one branch runs for a click.
		 */
		private void setRandomPositions1(View v){
			if(v == ball13Relative){
				if(!green1Selected){
					green1Selected = true;
					ball13Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green1Selected = false;
					ball13Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball2Relative){
				if(!green2Selected){
					green2Selected = true;
					ball2Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green2Selected = false;
					ball2Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball5Relative){
				if(!green3Selected){
					green3Selected = true;
					ball5Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green3Selected = false;
					ball5Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball11Relative){
				if(!green4Selected){
					green4Selected = true;
					ball11Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green4Selected = false;
					ball11Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			if(v == ball1Relative){
				if(!yellow1Selected){
					yellow1Selected = true;
					ball1Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow1Selected = false;
					ball1Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball3Relative){
				if(!yellow2Selected){
					yellow2Selected = true;
					ball3Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow2Selected = false;
					ball3Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball15Relative){
				if(!yellow3Selected){
					yellow3Selected = true;
					ball15Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow3Selected = false;
					ball15Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball6Relative){
				if(!yellow4Selected){
					yellow4Selected = true;
					ball6Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow4Selected = false;
					ball6Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball10Relative){
				if(!red1Selected){
					red1Selected = true;
					ball10Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red1Selected = false;
					ball10Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball8Relative){
				if(!red2Selected){
					red2Selected = true;
					ball8Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red2Selected = false;
					ball8Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball7Relative){
				if(!red3Selected){
					red3Selected = true;
					ball7Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red3Selected = false;
					ball7Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball12Relative){
				if(!red4Selected){
					red4Selected = true;
					ball12Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red4Selected = false;
					ball12Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball16Relative){
				if(!blue1Selected){
					blue1Selected = true;
					ball16Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue1Selected = false;
					ball16Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball4Relative){
				if(!blue2Selected){
					blue2Selected = true;
					ball4Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue2Selected = false;
					ball4Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball14Relative){
				if(!blue3Selected){
					blue3Selected = true;
					ball14Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue3Selected = false;
					ball14Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball9Relative){
				if(!blue4Selected){
					blue4Selected = true;
					ball9Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue4Selected = false;
					ball9Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
		}
		
		/**
		 * Layout 1 handler, with the same toggle rules; here green is balls 1, 6, 8 and 13, blue
		 * 2, 3, 14 and 16, yellow 4, 7, 9 and 12, and red 5, 10, 11 and 15.
		 */
		private void setRandomPositions2(View v){
			if(v == ball13Relative){
				if(!green3Selected){
					green3Selected = true;
					ball13Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green3Selected = false;
					ball13Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball2Relative){
				if(!blue4Selected){
					blue4Selected = true;
					ball2Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue4Selected = false;
					ball2Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball5Relative){
				if(!red2Selected){
					red2Selected = true;
					ball5Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red2Selected = false;
					ball5Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball11Relative){
				if(!red1Selected){
					red1Selected = true;
					ball11Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red1Selected = false;
					ball11Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			if(v == ball1Relative){
				if(!green1Selected){
					green1Selected = true;
					ball1Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green1Selected = false;
					ball1Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball3Relative){
				
				if(!blue2Selected){
					blue2Selected = true;
					ball3Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue2Selected = false;
					ball3Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball15Relative){
				if(!red3Selected){
					red3Selected = true;
					ball15Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red3Selected = false;
					ball15Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball6Relative){
				if(!green4Selected){
					green4Selected = true;
					ball6Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green4Selected = false;
					ball6Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball10Relative){
				if(!red4Selected){
					red4Selected = true;
					ball10Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red4Selected = false;
					ball10Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball8Relative){
				if(!green2Selected){
					green2Selected = true;
					ball8Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green2Selected = false;
					ball8Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball7Relative){
				if(!yellow4Selected){
					yellow4Selected = true;
					ball7Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow4Selected = false;
					ball7Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball12Relative){
				if(!yellow3Selected){
					yellow3Selected = true;
					ball12Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow3Selected = false;
					ball12Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball16Relative){
				if(!blue1Selected){
					blue1Selected = true;
					ball16Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue1Selected = false;
					ball16Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball4Relative){
				if(!yellow2Selected){
					yellow2Selected = true;
					ball4Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow2Selected = false;
					ball4Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball14Relative){
				if(!blue3Selected){
					blue3Selected = true;
					ball14Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue3Selected = false;
					ball14Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball9Relative){
				if(!yellow1Selected){
					yellow1Selected = true;
					ball9Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow1Selected = false;
					ball9Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
		}
		
		/**
		 * Layout 2 handler; green is balls 1, 3, 11 and 13, yellow 2, 4, 6 and 9, red 5, 8, 15 and
		 * 16, and blue 7, 10, 12 and 14.
		 */
		private void setRandomPositions3(View v){
			if(v == ball13Relative){
				if(!green3Selected){
					green3Selected = true;
					ball13Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green3Selected = false;
					ball13Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball2Relative){
				if(!yellow4Selected){
					yellow4Selected = true;
					ball2Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow4Selected = false;
					ball2Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball5Relative){
				if(!red3Selected){
					red3Selected = true;
					ball5Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red3Selected = false;
					ball5Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball11Relative){
				if(!green4Selected){
					green4Selected = true;
					ball11Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green4Selected = false;
					ball11Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			if(v == ball1Relative){
				if(!green1Selected){
					green1Selected = true;
					ball1Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green1Selected = false;
					ball1Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball3Relative){
				if(!green2Selected){
					green2Selected = true;
					ball3Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green2Selected = false;
					ball3Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball15Relative){
				if(!red4Selected){
					red4Selected = true;
					ball15Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red4Selected = false;
					ball15Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball6Relative){
				if(!yellow2Selected){
					yellow2Selected = true;
					ball6Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow2Selected = false;
					ball6Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball10Relative){
				if(!blue2Selected){
					blue2Selected = true;
					ball10Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue2Selected = false;
					ball10Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball8Relative){
				if(!red2Selected){
					red2Selected = true;
					ball8Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red2Selected = false;
					ball8Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball7Relative){
				if(!blue1Selected){
					blue1Selected = true;
					ball7Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue1Selected = false;
					ball7Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball12Relative){
				if(!blue4Selected){
					blue4Selected = true;
					ball12Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue4Selected = false;
					ball12Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball16Relative){
				if(!red1Selected){
					red1Selected = true;
					ball16Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red1Selected = false;
					ball16Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball4Relative){
				if(!yellow1Selected){
					yellow1Selected = true;
					ball4Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow1Selected = false;
					ball4Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball14Relative){
				if(!blue3Selected){
					blue3Selected = true;
					ball14Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue3Selected = false;
					ball14Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball9Relative){
				if(!yellow3Selected){
					yellow3Selected = true;
					ball9Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow3Selected = false;
					ball9Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}	
		}
		
		/**
		 * Layout 3 handler; red is balls 1, 3, 7 and 10, yellow 2, 9, 11 and 15, blue 4, 6, 13 and
		 * 16, and green 5, 8, 12 and 14.
		 */
		private void setRandomPosition4(View v){
			if(v == ball13Relative){
				if(!blue3Selected){
					blue3Selected = true;
					ball13Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue3Selected = false;
					ball13Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball2Relative){
				if(!yellow1Selected){
					yellow1Selected = true;
					ball2Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow1Selected = false;
					ball2Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball5Relative){
				if(!green1Selected){
					green1Selected = true;
					ball5Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green1Selected = false;
					ball5Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball11Relative){
				if(!yellow4Selected){
					yellow4Selected = true;
					ball11Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow4Selected = false;
					ball11Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			if(v == ball1Relative){
				if(!red4Selected){
					red4Selected = true;
					ball1Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red4Selected = false;
					ball1Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball3Relative){
				if(!red2Selected){
					red2Selected = true;
					ball3Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red2Selected = false;
					ball3Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball15Relative){
				if(!yellow3Selected){
					yellow3Selected = true;
					ball15Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow3Selected = false;
					ball15Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}
			else if(v == ball6Relative){
				if(!blue4Selected){
					blue4Selected = true;
					ball6Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue4Selected = false;
					ball6Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball10Relative){
				if(!red1Selected){
					red1Selected = true;
					ball10Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red1Selected = false;
					ball10Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball8Relative){
				if(!green2Selected){
					green2Selected = true;
					ball8Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green2Selected = false;
					ball8Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball7Relative){
				if(!red3Selected){
					red3Selected = true;
					ball7Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					red3Selected = false;
					ball7Relative.setBackgroundResource(R.drawable.ball_red);
				}
			}
			else if(v == ball12Relative){
				if(!green3Selected){
					green3Selected = true;
					ball12Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green3Selected = false;
					ball12Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball16Relative){
				if(!blue2Selected){
					blue2Selected = true;
					ball16Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue2Selected = false;
					ball16Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball4Relative){
				if(!blue1Selected){
					blue1Selected = true;
					ball4Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					blue1Selected = false;
					ball4Relative.setBackgroundResource(R.drawable.ball_blue);
				}
			}
			else if(v == ball14Relative){
				if(!green4Selected){
					green4Selected = true;
					ball14Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					green4Selected = false;
					ball14Relative.setBackgroundResource(R.drawable.ball_green);
				}
			}
			else if(v == ball9Relative){
				if(!yellow2Selected){
					yellow2Selected = true;
					ball9Relative.setBackgroundResource(R.drawable.ball_grey);}
				else{
					yellow2Selected = false;
					ball9Relative.setBackgroundResource(R.drawable.ball_yellow);
				}
			}	
	}

	private class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			// Views may only be changed on the UI thread, so the timer thread posts the update
			// there.
			PuzzleScreen.this.runOnUiThread(uiRunnable);
		}
	}

	private Runnable retainVoume = new Runnable() {
		public void run() {
			try {
				for (int i = 0; i < 1000; i++) {
					if (shouldContinue) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								maxVolume, 0);
						Thread.sleep(4000);
					} else {
						break;
					}
				}
			} catch (InterruptedException e) {

			}
		}
	};

	private Runnable increaseVolume = new Runnable() {
		public void run() {
			try {
				for (int i = 0; i < 1000; i++) {
					if (shouldContinue) {
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, increaseBy, 0);
						Thread.sleep(4000);
						if (increaseBy < maxVolume) {
							increaseBy += 1;
						}
					} else {
						break;
					}
				}
			} catch (InterruptedException e) {

			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume keys are consumed, so the user cannot change the volume from this screen.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume key presses are consumed here as well, matching the key-up handler.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Unregistering first makes this a one-time update that follows the sticky
				// broadcast; later battery changes are not shown.
				context.unregisterReceiver(this);
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				if (rawlevel >= 0 && scale > 0) {
					// Integer arithmetic, so raw 45 on a scale of 100 gives "45%", without the
					// decimal of the first reading.
					level = (rawlevel * 100) / scale;
					if (level <= 10) {
						batteryValText.setTextColor(Color.RED);
					} else {
						batteryValText.setTextColor(Color.WHITE);
					}
				}
				batteryValText.setText(level + "%");
			} catch (Exception e) {
			}
		}
	};

	private Runnable uiRunnable = new Runnable() {
		public void run() {
			Calendar calendar = Calendar.getInstance();
			int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int monthofYear = calendar.get(Calendar.MONTH);
			int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
			String hour, minute;
			Date currDate = new Date(System.currentTimeMillis());
			SimpleDateFormat localDateFormat = new SimpleDateFormat("HH");
			// AM or PM comes from the 24-hour value: 12 and above counts as PM.
			if (Integer.parseInt(localDateFormat.format(currDate)) >= 12) {
				ampmText.setText("PM");
			} else {
				ampmText.setText("AM");
			}
			if (is24HourFormat) {
				localDateFormat = new SimpleDateFormat("HH");
				SimpleDateFormat localDateFormatMinutes = new SimpleDateFormat(
						"mm");
				hour = localDateFormat.format(currDate).toString();
				minute = localDateFormatMinutes.format(currDate).toString();
				ampmText.setVisibility(View.INVISIBLE);
			} else {
				SimpleDateFormat localDateFormatHours = new SimpleDateFormat(
						"hh");
				SimpleDateFormat localDateFormatMinutes = new SimpleDateFormat(
						"mm");
				hour = localDateFormatHours.format(currDate).toString();
				minute = localDateFormatMinutes.format(currDate).toString();
				ampmText.setVisibility(View.VISIBLE);
			}
			int hourVal = Integer.parseInt(hour);
			// Both formats already give two digits, so the padding rebuilds the same text; for
			// example, "07" parses to 7 and becomes "07" again.
			if (hourVal < 10) {
				hour = "0" + hourVal;
			}
			hourText.setText(hour);
			minuteText.setText(minute);
			// Array lookups as described at the two fields; the day of the month is shown without
			// padding.
			dayText.setText(days[dayofWeek]);
			dayNumberText.setText(dayofMonth + "");
			monthText.setText(months[monthofYear]);
			if (is24HourFormat) {
				// Shows the current time, with the alarm's label after a dash when it is not
				// empty, for example "07:05 AM - Gym". The label must not be null.
				if (!alarm.getAlarmLabel().equals("")) {
					alarmLabel.setText(hour + ":"
							+ minute + " " + "- " + alarm.getAlarmLabel());
				} else {
					alarmLabel.setText(hour + ":"+ minute);
				}
			} else {
				if (!alarm.getAlarmLabel().equals("")) {
					alarmLabel.setText(hour + ":"
							+ minute + " "
							+ ampmText.getText().toString() + " "
							+ "- " + alarm.getAlarmLabel());
				} else {
					alarmLabel.setText(hour + ":"
							+ minute + " "
							+ ampmText.getText().toString());
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the clock updates, so no task posts work to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		// Restores the keyguard that handleScreenUnlock disabled.
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		try {
			System.gc();
		} catch (Exception e) {
		}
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

}
