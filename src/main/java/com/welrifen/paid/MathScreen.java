/*
 * Runs the screen shown when an alarm rings or a snooze runs out, where the user must solve
 * arithmetic problems, then snooze or dismiss the alarm by button or by shaking the device.
 * onCreate reads the intent extras into alarm state and builds the layout for the current
 * orientation through onConfigurationChanged(null). It then restores or creates the current
 * problem, starts a one-second clock timer, and calls detectAlarm. For a ringing alarm,
 * detectAlarm starts the media player service and the notifications; for a launch from a snooze
 * notification, it enables only dismiss. The problem text, solved flag and problem number are kept
 * in default SharedPreferences under MATH_PROBLEM, MATH_SOLVED and MATH_PROBLEM_NUMBER, so a
 * recreated screen resumes the same challenge; snoozeAlarm and dismissAlarm reset them. The fields
 * alarm and settings must be loaded by initializeVariables before any layout is built, because
 * initializeElements and setMathProblem read both.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welrifen.paid.util.MathUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.welrifen.paid.util.NotificationsUtil;

/**
 * Listens to the accelerometer for shake gestures and handles every keypad, snooze and dismiss
 * click itself.
 */
public class MathScreen extends Activity implements SensorEventListener, android.view.View.OnClickListener {
	
	private DBHelper dbHelper = null;
	private boolean isAlarmStarted = false;
	private int alarmID = 0;
	private AlarmSettingsData settings = null;
	private ImageView transp1 = null;
	private ImageView transp2 = null;
	private ImageView transp3 = null;
	private ImageView transp4 = null;
	private ImageView transp5 = null;
	private ImageView transp6 = null;
	/**
	 * Starting at -1 makes the first sensor event pass the 100 ms gap check. The huge diffTime
	 * this gives keeps the first computed force near zero, even though the last_* values start at
	 * 0.
	 */
	private long lastUpdate = -1;
	private long currentTime = -1;
	private float last_x, last_y, last_z;
	private float current_x, current_y, current_z, currenForce;
	/**
	 * Static, so it is shared by every instance of this screen. It stays 0 until
	 * initializeVariables maps the shake sensitivity, and it keeps its previous value if the
	 * setting matches none of the three names.
	 */
	private static int FORCE_THRESHOLD = 0;
	/**
	 * Indexes into SensorEvent.values for each axis.
	 */
	private final int DATA_X = SensorManager.DATA_X;
	private final int DATA_Y = SensorManager.DATA_Y;
	private final int DATA_Z = SensorManager.DATA_Z;
	private Sensor sensor;
	private SensorManager sensorManager;
	// you could use an OrientationListener array instead
	// if you plans to use more than one listener
	private List<Sensor> sensors;
	private Timer	timer = null;
	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Created once in initializeElements, acquired in onResume and released in onPause.
	 */
	private PowerManager.WakeLock wl = null;
	private RelativeLayout horizontalBarLayout = null;
	private RelativeLayout backgroundRelative = null;
	private TextView alarmLabel = null;
	private TextView currentProblemText = null;
	private TextView problemTotalText = null;
	private TextView equationText = null;
	private TextView equalSignText = null;
	private EditText solutionEdit = null;
	private Button oneBtn = null;
	private Button twoBtn = null;
	private Button threeBtn = null;
	private Button fourBtn = null;
	private Button fiveBtn = null;
	private Button sixBtn = null;
	private Button sevenBtn = null;
	private Button eightBtn = null;
	private Button nineBtn = null;
	private Button zeroBtn = null;
	private Button passBtn = null;
	private Button clearBtn = null;
	private Button submitBtn = null;
	private Button snoozeBtn = null;
	private Button dismissBtn = null;
	private TextView problemText = null;
	private MediaPlayer mediaPlayer = null;
	private boolean is24HourFormat = false;
	private int orientation;
	private AudioManager audioManager = null;
	private AlarmManager alarmManager = null;
	private AlarmData alarm = null;
	private boolean fromNotification = false;
	private int snoozeMinutes = 0;
	private boolean fromSnoozePreset = false;
	private int maxVolume = 0;
	private TextView outOfText = null;
	private TextView totalNumberText = null;
    private boolean fromSnooze = false;
    /**
     * Loop guard for the volume runnables; dismissAlarm clears it so they stop at their next pass.
     */
    private boolean shouldContinue = true;
    private AlarmGeneralSettingsData generalSettings = null;
    /**
     * Volume level that increaseVolume applies on each pass, raised by one per pass up to
     * maxVolume.
     */
    private int increaseBy = 1;
    /**
     * Expected answer for the shown problem, compared as a string against the typed digits in
     * submitSolution.
     */
    private int solution = 0;
    /**
     * One-based number of the current problem, re-read from the on-screen counter on each submit.
     */
    private int currProblem = 1;
    private String mathProb = "";
    private boolean isSolved = false;
    /**
     * Digits typed so far. initializeMaths writes it back into the edit box, so a rotation keeps
     * the partial answer.
     */
    private String setValue = "";
    private Intent mediaPlayerService = null;
    private SharedPreferences prefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder layout; handleConfiguration replaces it at once with the portrait or
		// landscape layout.
		setContentView(R.layout.calc);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

		dbHelper = new DBHelper(this);

		generalSettings = dbHelper.getGeneralSettings();

		mediaPlayerService = new Intent(this, AlarmMediaPlayerService.class);

		// Window flags let this screen show over the lock screen and turn the display on while it
		// rings.
		setFlags();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

        // With no accelerometer, sensor stays null, onStart skips registration and shake actions
        // never fire.
        if(sensors.size() > 0) {
                sensor = sensors.get(0);
        }

        // A nonzero SNOOZE_AMOUNT marks a launch from the snooze notification, so the alarm is
        // loaded but treated as not ringing.
        if(getIntent().getExtras() != null && getIntent().getExtras().getInt(IConstants.SNOOZE_AMOUNT) != 0) {
        	isAlarmStarted = false;
        	initializeVariables();
        }

        // An expired snooze rings again. Otherwise the alarm rings only when ALARM_ACTION is
        // present with no snooze amount. For example, a snooze notification intent carries
        // ALARM_ACTION and SNOOZE_AMOUNT 5, so the first block loads it and this else-if fails. If
        // no branch matches, alarm and settings stay null.
        if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean(IConstants.EXPIRED_FROM_SNOOZE)) {
        	isAlarmStarted = true;
        	fromSnooze = true;
        	initializeVariables();
        } else if(getIntent().getExtras() != null && getIntent().getExtras().getString(IConstants.ALARM_ACTION) != null && !getIntent().getExtras().getBoolean(IConstants.EXPIRED_FROM_SNOOZE) && getIntent().getExtras().getInt(IConstants.SNOOZE_AMOUNT) == 0) {
        	isAlarmStarted = true;
        	initializeVariables();
        }

        // A null configuration makes handleConfiguration pick the layout from the current
        // resources and skip initializeMaths, which runs below once mathProb is set.
        onConfigurationChanged(null);

        // Must run before initializeMaths, which shows mathProb and reads the solution.
        setMathProblem();

        initializeMaths();

        initializeTimerNBattery();

        disableAll();

        // Any exception from the ringing or snooze setup is swallowed, so the screen still opens.
        try {
        	detectAlarm();
        } catch (Exception e) { }
	}

	/**
	 * Copies the launch extras into fields and loads this alarm's settings and data from the
	 * database.
	 */
	private void initializeVariables() {
		alarmID = getIntent().getExtras().getInt(IConstants.ALARM_ID);
		settings = dbHelper.getAlarmSettingsByAlarmId(alarmID);
		alarm = dbHelper.getAlarmById(alarmID);
		snoozeMinutes = getIntent().getExtras().getInt(IConstants.SNOOZE_AMOUNT);
		fromSnoozePreset = getIntent().getExtras().getBoolean(IConstants.FROM_SNOOZE_PRESET);

		if(getIntent().getExtras().getBoolean(IConstants.FROM_NOTIFICATION, false)) {
			fromNotification = true;
		} else {
			fromNotification = false;
		}

		if(getIntent().getExtras().getBoolean(IConstants.EXPIRED_FROM_SNOOZE, false)) {
			fromSnooze = true;
		} else {
			fromSnooze = false;
		}

		// Maps the general shake-sensitivity name, ignoring case, to the force threshold used in
		// onSensorChanged.
		if(generalSettings.getShakeSensitivity().equalsIgnoreCase("Normal")) {
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_NORMAL_SENSITIVE;
		} else if(generalSettings.getShakeSensitivity().equalsIgnoreCase("Least Sensitive")) {
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_LEAST_SENSITIVE;
		} else if(generalSettings.getShakeSensitivity().equalsIgnoreCase("Very Sensitive")) {
			FORCE_THRESHOLD = IConstants.SHAKE_SENSITIVITY_VERY_SENSITIVE;
		}
	}

	private void initializeTimerNBattery() {
		timer = new Timer();
		// First run with no delay, then every 1000 ms, so the time label fills at once and
		// refreshes each second.
		timer.schedule(new UpdateTimeTask(), 0, 1000);
	}

	private class UpdateTimeTask extends TimerTask {
		public void run() {
	        // TimerTask runs on the timer's own thread, so the view update is posted to the UI
	        // thread.
	        runOnUiThread(uiRunnable);
	    }
	}
	/**
	 * Resets the music stream to maxVolume every 4 seconds for up to 1000 passes, about 4000
	 * seconds in all. It returns as soon as shouldContinue is false; an interrupt also ends it.
	 */
	private Runnable retainVoume = new Runnable() {
        public void run() {
        	try {
	        	for(int i=0;i < 1000;i++) {
	        		if(!shouldContinue) {
	        			return;
	        		}
	        		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
	        		Thread.sleep(4000);
	        	}
        	} catch(InterruptedException ex) { }
        }
    };
    /**
     * Raises the music volume step by step. For example, with increaseBy starting at 1 and
     * maxVolume 7, it sets 1 at 0 s, 2 at 4 s, and reaches 7 at 24 s, then holds 7 until
     * shouldContinue clears or the 1000 passes end.
     */
    private Runnable increaseVolume = new Runnable() {
        public void run() {
        	try {
	        	for(int i=0;i < 1000;i++) {
	        		if(!shouldContinue) {
	        			return;
	        		}
	        		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, increaseBy, 0);
	        		Thread.sleep(4000);
	        		if(increaseBy < maxVolume) {
	        			increaseBy++;
	        		}
	        	}
        	} catch(InterruptedException ex) { }
        }
    };

	/**
	 * Builds the clock label as hour:minute, adds AM or PM outside 24-hour mode, and appends the
	 * alarm label when it is not empty.
	 */
	private Runnable uiRunnable = new Runnable() {
	    public void run() {
	        Date currDate = new Date();
			SimpleDateFormat hourFormatter24 = new SimpleDateFormat("HH");
			String amPm = "";
			SimpleDateFormat hourFormatter = null;
			SimpleDateFormat minuteFormatter = null;

			// AM or PM is always decided from the 24-hour hour, whichever display format is used.
			if(Integer.parseInt(hourFormatter24.format(currDate)) >= 12) {
				amPm = "PM";
			} else {
				amPm = "AM";
			}

			if(is24HourFormat) {
				hourFormatter = new SimpleDateFormat("HH");
				minuteFormatter = new SimpleDateFormat("mm");
			} else {
				hourFormatter = new SimpleDateFormat("hh");
				minuteFormatter = new SimpleDateFormat("mm");
			}

			String hour = hourFormatter.format(currDate);
			String minute = minuteFormatter.format(currDate);

			int hourVal = Integer.parseInt(hour);

			// Parsing and re-padding keeps two digits: "07" parses to 7 and becomes "07" again.
			if(hourVal < 10) {
				hour = "0" + hourVal;
			}

			if(is24HourFormat) {
				if(!alarm.getAlarmLabel().equals("")) {
					alarmLabel.setText(hour + ":" + minute + " " + "- " + alarm.getAlarmLabel());
				} else {
					alarmLabel.setText(hour + ":" + minute);
				}
			} else {
				if(!alarm.getAlarmLabel().equals("")) {
					alarmLabel.setText(hour + ":" + minute + " " + amPm + " " + "- " + alarm.getAlarmLabel());
				} else {
					alarmLabel.setText(hour + ":" + minute + " " + amPm);
				}
			}
	    }
	};

	/**
	 * Back is swallowed, so the screen can only be left through snooze, dismiss or a shake.
	 */
	@Override
	public void onBackPressed() {
		// ignore
	}

	/**
	 * A non-repeating alarm is switched off, and in every case it is marked unscheduled and saved.
	 * On the ringing path, this also stops the sound service, resets the three math preferences
	 * and cancels this alarm's notification. When opened from a snooze notification, it cancels
	 * the pending snooze broadcast instead.
	 */
	private void dismissAlarm() {
		prefs.edit().putBoolean("ALARM_FIRED", false).commit();
        shouldContinue = false;
		if(alarm.getIsRepeat() == 0) {
			alarm.setIsAlarmStatus(0);
		}
		alarm.setIsAlarmScheduled(0);
		dbHelper.updateAlarmData(alarm);
		if(isAlarmStarted) {
			AlarmAlertWakeLockUtil.releaseCpuLock();
			stopService(mediaPlayerService);
			prefs.edit().putString("MATH_PROBLEM", null).commit();
			prefs.edit().putBoolean("MATH_SOLVED", false).commit();
        	prefs.edit().putInt("MATH_PROBLEM_NUMBER", 1).commit();
			cancelNotification(alarmID + IConstants.MATH_ALARM_NOTIFY_ID);
			finish();
		} else {
			Intent intent = new Intent(this, AlarmReceiver.class);
	    	// Request code SNOOZE_ALARM_ID plus alarmID and the same receiver class match the
	    	// PendingIntent built in scheduleSnooze, so alarmManager.cancel finds that snooze.
	    	PendingIntent sender = PendingIntent.getBroadcast(this, IConstants.SNOOZE_ALARM_ID + alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	alarmManager.cancel(sender);
			cancelNotification(IConstants.MATH_ALARM_NOTIFY_ID + alarmID);
			finish();
		}
	}

	private void showNextAlarmNotification() {
		Intent notificationIntent = new Intent(this, AlarmClockStartupActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	    HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm, mNotificationManager, this, notificationIntent, dbHelper);
	}

	/**
	 * On the ringing path with snooze presets, it saves the snooze count and hands off to
	 * SnoozeScreen to pick a duration. Without presets, it schedules the alarm's own snooze
	 * duration and posts the snooze notification. The sound service is stopped first on both
	 * paths.
	 */
	private void snoozeAlarm() {
		prefs.edit().putBoolean("ALARM_FIRED", false).commit();
		if(alarm.getIsRepeat() == 0) {
			alarm.setIsAlarmStatus(0);
		}
		stopService(mediaPlayerService);
		if(isAlarmStarted) {
			AlarmAlertWakeLockUtil.releaseCpuLock();
			prefs.edit().putString("MATH_PROBLEM", null).commit();
			prefs.edit().putBoolean("MATH_SOLVED", false).commit();
        	prefs.edit().putInt("MATH_PROBLEM_NUMBER", 1).commit();
			cancelNotification(IConstants.MATH_ALARM_NOTIFY_ID + alarmID);

			if(settings.getIsShowSnoozePresets() == 1) {
				if(settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					// Counts one snooze used. With 3 left it stores 2; with 1 left the count
					// reaches 0 and -1 is stored, which later disables the snooze button and shake
					// snooze.
					if(--snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				alarm.setIsSnoozed(1);
				dbHelper.updateAlarmData(alarm);
				Intent intent = new Intent(this, SnoozeScreen.class);
				intent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
				intent.putExtra(IConstants.ALARM_ID, alarmID);
				intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);
				startActivity(intent);
				finish();
			} else {
				// The snooze duration is in seconds; minutes are kept only for the notification
				// text, so 300 gives 5.
				snoozeMinutes = alarm.getSnoozeDuration() / 60;
				int snoozeDuration = alarm.getSnoozeDuration();

				if (settings.getIsMaxSnoozeLimit() == 1) {
					int snoozeAmount = alarm.getSnoozeLeft();
					if(--snoozeAmount == 0) {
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
			// Not ringing: cancels the AlarmReceiver broadcast registered under request code
			// alarmID and this alarm's notification before snoozing.
			Intent pendingintent = new Intent(this, AlarmReceiver.class);
	    	PendingIntent sender = PendingIntent.getBroadcast(this, alarmID, pendingintent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	alarmManager.cancel(sender);
			cancelNotification(IConstants.MATH_ALARM_NOTIFY_ID + alarmID);

			if(settings.getIsShowSnoozePresets() == 1) {
				Intent intent = new Intent(this, SnoozeScreen.class);
				intent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
				intent.putExtra(IConstants.ALARM_ID, alarmID);
				intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);
				startActivity(intent);
				finish();
			} else {
				snoozeMinutes = alarm.getSnoozeDuration() / 60;
				int snoozeDuration = alarm.getSnoozeDuration();

				if (settings.getIsMaxSnoozeLimit() == 1) {
					// As on the ringing path, the snooze used now counts against the snoozes left.
					int snoozeAmount = alarm.getSnoozeLeft();
					if(--snoozeAmount == 0) {
						alarm.setSnoozeLeft(-1);
					} else {
						alarm.setSnoozeLeft(snoozeAmount);
					}
				}
				dbHelper.updateAlarmData(alarm);
				scheduleSnooze(alarmID, snoozeDuration);
				showSnoozeNotification();
				finish();
			}
		}
	}

	/**
	 * Posts a notification that cannot be swiped away. Tapping it reopens this screen with
	 * SNOOZE_AMOUNT set, which onCreate treats as not ringing, so the user can dismiss the snooze
	 * early.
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
	    Intent notificationIntent = new Intent(MathScreen.this, MathScreen.class);
	    // After a preset-based snooze, CLEAR_TOP is used instead of SINGLE_TOP for the reopened
	    // screen.
	    if(!fromSnoozePreset) {
		    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    } else {
	    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    }
	    notificationIntent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
	    notificationIntent.putExtra(IConstants.ALARM_ID, alarmID);
	    notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
	    notificationIntent.putExtra(IConstants.SNOOZE_AMOUNT, snoozeMinutes);
	    // The alarm id as request code with FLAG_CANCEL_CURRENT replaces this alarm's earlier
	    // content intent, so the extras are always current.
	    PendingIntent contentIntent = PendingIntent.getActivity(MathScreen.this, alarmID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	    NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
	    mNotificationManager.notify(alarmID + IConstants.MATH_ALARM_NOTIFY_ID, notification);
	}

	/**
	 * Fires the alarm again after the given number of seconds from now. EXPIRED_FROM_SNOOZE makes
	 * the relaunch take the expired-snooze branch in onCreate, and FLAG_UPDATE_CURRENT replaces
	 * any snooze already set for this alarm.
	 */
	private void scheduleSnooze(int ID, int seconds) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds);
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);
		intent.putExtra(IConstants.ALARM_ID, alarmID);
		intent.putExtra(IConstants.EXPIRED_FROM_SNOOZE, true);
    	PendingIntent sender = PendingIntent.getBroadcast(this, IConstants.SNOOZE_ALARM_ID + ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        ExtraWakeUpUtil.setExtraWakeupAlarms(cal.getTimeInMillis(), alarm, getApplicationContext(), alarmManager);
	}

	/**
	 * Also called by onCreate with null, to build the first layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	     super.onConfigurationChanged(newConfig);
     	 handleConfiguration(newConfig);
	}

	/**
	 * With a real configuration, setContentView replaces every view, so initializeElements rebinds
	 * them and initializeMaths restores the problem, typed digits and solved state.
	 */
	private void handleConfiguration(Configuration newConfig) {
		int currentOrientation = getResources().getConfiguration().orientation;
		if(newConfig == null) {
			if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.calc_landscape);
				orientation = Configuration.ORIENTATION_LANDSCAPE;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar_blank);
				initializeElements();
			} else {
				setContentView(R.layout.calc);
				orientation = Configuration.ORIENTATION_PORTRAIT;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar_blank);
				initializeElements();
			}
		} else {
			if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				setContentView(R.layout.calc);
				orientation = Configuration.ORIENTATION_PORTRAIT;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar_blank);
				initializeElements();
				initializeMaths();
			} else {
				setContentView(R.layout.calc_landscape);
				orientation = Configuration.ORIENTATION_LANDSCAPE;
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar_blank);
				initializeElements();
				initializeMaths();
			}
		}
	 }

	private void setFlags() {
		Window window = getWindow();
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	private void cancelNotification(int notifID) {
		String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	    mNotificationManager.cancel(notifID);
	}

	/**
	 * The ringing notification cannot be cleared by a swipe. Its tap intent has ALARM_ACTION but
	 * no snooze amount, so onCreate treats the reopened screen as ringing again. FROM_NOTIFICATION
	 * stops this notification from being posted a second time.
	 */
	private void setNotificationBar() {
		String wholeTime = HelpUtil.getTime(generalSettings, alarm);
		String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	    int icon = getNotificationIcon();
	    CharSequence tickerText = "";
	    if(fromSnooze) {
	    	tickerText = "Snooze Alarm is expired";
	    } else {
	    	tickerText = "Alarm set for " + wholeTime + " is expired";
	    }
	    long when = System.currentTimeMillis();
	    Notification notification = new Notification(icon, tickerText, when);
	    notification.flags = Notification.FLAG_NO_CLEAR;
	    Context context = getApplicationContext();
	    CharSequence contentTitle = "Alarm Clock Ultra";
	    CharSequence contentText = tickerText;
	    Intent notificationIntent = new Intent(MathScreen.this, MathScreen.class);
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    notificationIntent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
	    notificationIntent.putExtra(IConstants.ALARM_ID, alarmID);
	    notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
	    PendingIntent contentIntent = PendingIntent.getActivity(MathScreen.this, alarmID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	    NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
	    mNotificationManager.notify(alarmID + IConstants.MATH_ALARM_NOTIFY_ID, notification);
	}

	/**
	 * A stored icon of 0 means none was chosen, so the bell drawable is used.
	 */
	private int getNotificationIcon() {
	    int icon = 0;
	    if(dbHelper.getNotificationIcon() == 0) {
	    	icon = R.drawable.bell;
	    } else {
	    	icon = dbHelper.getNotificationIcon();
	    }
	    return icon;
	}

	/**
	 * The new intent is not stored with setIntent, so getIntent keeps returning the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Disables the keyguard only when it is showing; onDestroy re-enables it through the same
	 * lock.
	 */
	@SuppressWarnings("deprecation")
	private void handleScreenUnlock() {
		KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean isKeyguardUp = kgm.inKeyguardRestrictedInputMode();
		keyguardLock = kgm.newKeyguardLock("MathScreen");
		if(isKeyguardUp) {
			keyguardLock.disableKeyguard();
        }
	}

	/**
	 * Ringing: marks the alarm as fired, stores its id in the "com.pref" preferences, starts the
	 * sound service and updates the alarm and the next-alarm notification. Not ringing: only
	 * dismiss is usable; after a snooze preset, the snooze is scheduled for snoozeMinutes times 60
	 * seconds (10 gives 600) and the screen closes.
	 */
	private void detectAlarm() throws Exception {
		if(isAlarmStarted) {
			prefs.edit().putBoolean("ALARM_FIRED", true).commit();
			SharedPreferences pref = this.getSharedPreferences("com.pref", 0);
			pref.edit().putInt("alarmID", alarmID).commit();
			startService(mediaPlayerService);
			if(alarm.getIsRepeat() == 0) {
				alarm.setIsAlarmStatus(0);
			}
			alarm.setIsAlarmScheduled(0);
			dbHelper.updateAlarmData(alarm);
			HelpUtil.prepareNextAlarmNotification(dbHelper, prefs, getApplicationContext());
			showNextAlarmNotification();
			handleScreenUnlock();
			if(!fromNotification) {
				setNotificationBar();
			}
		} else {
			snoozeBtn.setEnabled(false);
			snoozeBtn.setClickable(false);
			dismissBtn.setEnabled(true);
			dismissBtn.setClickable(true);
			if(fromSnoozePreset) {
				scheduleSnooze(alarmID, (snoozeMinutes * 60));
				showSnoozeNotification();
				finish();
			}
		}
	}

	/**
	 * For a music-file alarm, every "/mnt" in the path is removed, so "/mnt/sdcard/a.mp3" becomes
	 * "/sdcard/a.mp3". Built-in sound names are matched ignoring case, and any name not listed
	 * falls back to the traditional clock sound. Errors from setDataSource or prepare are thrown
	 * to the caller.
	 */
	private void setAlarmSound() throws Exception {
		if(settings.getIsAlarmFromMusic() == 1) {
			String path = settings.getAlarmSoundPath();
			if(path != null) {
				if(path.contains("/mnt")) {
					path = path.replace("/mnt", "").trim();
				}
			}
			if(path != null && path != "") {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			} else {
				mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
			}
		} else {
			String soundName =  settings.getAlarmSoundName();
			if(soundName.equalsIgnoreCase("Bavarian Mountains")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.bavarian_mountains);
			} else if(soundName.equalsIgnoreCase("Beeper Town")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
			} else if(soundName.equalsIgnoreCase("Ding A Ling")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
			} else if(soundName.equalsIgnoreCase("Get The Funk Out")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.get_the_funk_out);
			} else if(soundName.equalsIgnoreCase("On The Jazz")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.on_the_jazz);
			} else if(soundName.equalsIgnoreCase("Rock Your Socks Off")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.rock_your_socks_off);
			} else if(soundName.equalsIgnoreCase("Salsa Dip")) {
				mediaPlayer = MediaPlayer.create(this, R.raw.salsa_dip);
			} else {
				mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
			}
		}
	}

        /**
         * Paired with the release in onPause; failures from the wake lock are ignored.
         */
        @Override
	protected void onResume() {
                super.onResume();
                try {
                wl.acquire();
                } catch(Exception ex) { }
	}

	/**
	 * Shake detection is active only between onStart and onStop, at game-rate sampling.
	 */
	@Override
	public void onStart() {
		super.onStart();
                if(sensor!=null){
                    try {
                    	sensorManager.registerListener(this, sensor,
                    	SensorManager.SENSOR_DELAY_GAME);
                    } catch (Exception ex) { }
		}
	}

        @Override
	protected void onPause() {
		super.onPause();
                try {
                wl.release();
                } catch(Exception ex) { }
	}

	@Override
	protected void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	/**
	 * Uses at most one sample per 100 ms. Force is the change in the summed axes divided by the
	 * elapsed time, times 10000. For example, a sum going from 9.8 to 15.8 over 200 ms gives 6 /
	 * 200 × 10000 = 300, which acts only if it is above FORCE_THRESHOLD.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}

		if (event.values.length < 3) {
			return;
		}

		currentTime = System.currentTimeMillis();

		if ((currentTime - lastUpdate) > 100) {
				long diffTime = (currentTime - lastUpdate);
				lastUpdate = currentTime;
				current_x = event.values[DATA_X];
				current_y = event.values[DATA_Y];
				current_z = event.values[DATA_Z];
				currenForce = Math.abs(current_x + current_y + current_z
				- last_x - last_y - last_z)/ diffTime * 10000;
				// Dismiss wins over snooze when both shake options are on. Shake snooze acts only
				// while ringing and only while snoozes remain, since -1 marks none left. Either
				// action ends this screen, so the listener goes with it.
				if (currenForce > FORCE_THRESHOLD) {
					if(settings.getIsShakeToDismiss() == 1) {
						dismissAlarm();
						sensorManager.unregisterListener(this);
					} else if(settings.getIsShakeToSnooze() == 1) {
						if(isAlarmStarted) {
							if(alarm.getSnoozeLeft() != -1) {
								snoozeAlarm();
								sensorManager.unregisterListener(this);
							}
						}
					}
				}
				last_x = current_x;
				last_y = current_y;
				last_z = current_z;
		}
	}

	/**
	 * The six transp overlay views are made non-clickable after the layout is built.
	 */
	private void disableAll() {
		transp1.setClickable(false);
		transp2.setClickable(false);
		transp3.setClickable(false);
		transp4.setClickable(false);
		transp5.setClickable(false);
		transp6.setClickable(false);
	}

	/**
	 * One wake lock serves every rebind, so a rotation keeps the held one. FULL_WAKE_LOCK with
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired.
	 */
	private void initializeElements() {
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		if (wl == null) {
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "WelriFen");
		}
		transp1 = (ImageView)findViewById(R.id.transp1);
		transp2 = (ImageView)findViewById(R.id.transp2);
		transp3 = (ImageView)findViewById(R.id.transp3);
		transp4 = (ImageView)findViewById(R.id.transp4);
		transp5 = (ImageView)findViewById(R.id.transp5);
		transp6 = (ImageView)findViewById(R.id.transp6);
		backgroundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
		// Theme uses general settings read fresh from the database for the current orientation.
		ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), orientation);
		alarmLabel = (TextView) findViewById(R.id.alarmTimeLabel);
		currentProblemText = (TextView) findViewById(R.id.currentNoText);
		problemTotalText = (TextView) findViewById(R.id.totalNumberTextView);
		equationText = (TextView) findViewById(R.id.equation);
		equalSignText = (TextView) findViewById(R.id.equal);
		solutionEdit = (EditText) findViewById(R.id.solutionEdit);
		oneBtn = (Button) findViewById(R.id.oneBtn);
		twoBtn = (Button) findViewById(R.id.twoBtn);
		threeBtn = (Button) findViewById(R.id.threeBtn);
		fourBtn = (Button) findViewById(R.id.fourBtn);
		fiveBtn = (Button) findViewById(R.id.fiveBtn);
		sixBtn = (Button) findViewById(R.id.sixBtn);
		sevenBtn = (Button) findViewById(R.id.sevenBtn);
		eightBtn = (Button) findViewById(R.id.eightBtn);
		nineBtn = (Button) findViewById(R.id.nineBtn);
		zeroBtn = (Button) findViewById(R.id.zeroBtn);
		passBtn = (Button) findViewById(R.id.passBtn);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		snoozeBtn = (Button) findViewById(R.id.snoozeBtn);
		dismissBtn = (Button) findViewById(R.id.dismissBtn);
		oneBtn.setOnClickListener(this);
		twoBtn.setOnClickListener(this);
		threeBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);
		fiveBtn.setOnClickListener(this);
		sixBtn.setOnClickListener(this);
		sevenBtn.setOnClickListener(this);
		eightBtn.setOnClickListener(this);
		nineBtn.setOnClickListener(this);
		zeroBtn.setOnClickListener(this);
		passBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		snoozeBtn.setOnClickListener(this);
		dismissBtn.setOnClickListener(this);
		// When math is required for an action, its button starts disabled; submitSolution or
		// initializeMaths enable it once the problems are solved.
		disableSnoozeOrDismiss();
		problemText = (TextView) findViewById(R.id.problemTextView);
		outOfText = (TextView) findViewById(R.id.outOfText);
		totalNumberText = (TextView) findViewById(R.id.totalNumberTextView);
        isSolved = prefs.getBoolean("MATH_SOLVED", false);
		// Hard problems hide the equals sign.
		if(settings.getMathDifficultyLevel().equalsIgnoreCase("hard")) {
	        equalSignText.setTextSize(12);
			equalSignText.setVisibility(View.GONE);
	    }
		// Snooze stays off once no snoozes remain (-1) or snooze is disabled for this alarm.
		if(alarm.getSnoozeLeft() == -1 || settings.getIsDisableSnooze() == 1) {
			snoozeBtn.setEnabled(false);
			snoozeBtn.setClickable(false);
		}
        // Brightness is stored as a percentage, so 75 becomes a window brightness of 0.75.
        setBrightnessLevel(((float)generalSettings.getBrightnessLevel() / (float)100));
	}

	/**
	 * TYPE_NULL and hiding the soft keyboard leave the on-screen keypad as the only way to type an
	 * answer.
	 */
	private void initializeMaths() {
		solutionEdit.setText(setValue);
		solutionEdit.setInputType(InputType.TYPE_NULL);
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(solutionEdit.getWindowToken(), 0);
        problemTotalText.setText("" + settings.getNoOfCorrectionsMath());
        currentProblemText.setText("" + prefs.getInt("MATH_PROBLEM_NUMBER", 1));
        // Read after setMathProblem has set mathProb, so it pairs with the problem shown.
        solution = MathUtil.getSolution();
        equationText.setText(mathProb);
        // A challenge already solved before a restart or rotation goes straight to the finished
        // state.
        if(isSolved) {
        	cleanThingsForMathComplete();
        	if(alarm.getSnoozeLeft() != -1 && settings.getIsDisableSnooze() != 1) {
        		snoozeBtn.setEnabled(true);
        	}
        	dismissBtn.setEnabled(true);
        }
	}

	private void disableSnoozeOrDismiss() {
		if(settings.getIsMathToDismiss() == 1) {
			dismissBtn.setEnabled(false);
		}
		if(settings.getIsMathToSnooze() == 1) {
			snoozeBtn.setEnabled(false);
		}
	}

	private void setBrightnessLevel(float value) {
    	try {
    		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    		layoutParams.screenBrightness = value;
    		getWindow().setAttributes(layoutParams);
    	} catch (Exception ex) { }
    }

	/**
	 * Each digit button appends to setValue and mirrors it into the edit box; clear empties both.
	 */
	@Override
	public void onClick(View view) {
		if(view == snoozeBtn) {
			snoozeAlarm();
		} else if(view == dismissBtn) {
			dismissAlarm();
		} else if(view == oneBtn) {
			setValue += "1";
			solutionEdit.setText(setValue);
		} else if(view == twoBtn) {
			setValue += "2";
			solutionEdit.setText(setValue);
		} else if(view == threeBtn) {
			setValue += "3";
			solutionEdit.setText(setValue);
		} else if(view == fourBtn) {
			setValue += "4";
			solutionEdit.setText(setValue);
		} else if(view == fiveBtn) {
			setValue += "5";
			solutionEdit.setText(setValue);
		} else if(view == sixBtn) {
			setValue += "6";
			solutionEdit.setText(setValue);
		} else if(view == sevenBtn) {
			setValue += "7";
			solutionEdit.setText(setValue);
		} else if(view == eightBtn) {
			setValue += "8";
			solutionEdit.setText(setValue);
		} else if(view == nineBtn) {
			setValue += "9";
			solutionEdit.setText(setValue);
		} else if(view == zeroBtn) {
			setValue += "0";
			solutionEdit.setText(setValue);
		} else if(view == submitBtn) {
			submitSolution();
		} else if(view == passBtn) {
			passProblem();
		} else if(view == clearBtn) {
			clearSolution();
			setValue = "";
		}
	}

	/**
	 * Creates a problem only when none is stored, so a restarted screen shows the same one. Any
	 * difficulty other than easy or medium produces a hard problem.
	 */
	private void setMathProblem() {
		if(prefs.getString("MATH_PROBLEM", null) == null) {
			if(settings.getMathDifficultyLevel().equalsIgnoreCase("easy")) {
				mathProb = MathUtil.getMathProblem(IConstants.MATH_PROBLEM_EASY);
				prefs.edit().putString("MATH_PROBLEM", mathProb).commit();
			} else if(settings.getMathDifficultyLevel().equalsIgnoreCase("medium")) {
				mathProb = MathUtil.getMathProblem(IConstants.MATH_PROBLEM_MEDIUM);
				prefs.edit().putString("MATH_PROBLEM", mathProb).commit();
			} else {
				mathProb = MathUtil.getMathProblem(IConstants.MATH_PROBLEM_HARD);
				prefs.edit().putString("MATH_PROBLEM", mathProb).commit();
			}
		} else {
			mathProb = prefs.getString("MATH_PROBLEM", null);
		}
	}

	/**
	 * The answer is matched as text, so "042" fails against 42. Once isSolved is set, any input
	 * passes. With three problems required, a correct answer while the counter shows 3 finishes
	 * the challenge; earlier answers advance the counter and load a new problem.
	 */
	private void submitSolution() {
		currProblem = Integer.parseInt(currentProblemText.getText().toString());
		if(solutionEdit.getText().toString().equals("" + solution) || isSolved) {
			setValue = "";
			solutionEdit.setText("");
			// Clearing the stored problem makes setMathProblem create a fresh one.
			prefs.edit().putString("MATH_PROBLEM", null).commit();
			if(settings.getNoOfCorrectionsMath() == currProblem) {
        		if(alarm.getSnoozeLeft() != -1 && settings.getIsDisableSnooze() != 1) {
        			snoozeBtn.setEnabled(true);
        		}
        		dismissBtn.setEnabled(true);
        		isSolved = true;
	        	prefs.edit().putBoolean("MATH_SOLVED", true).commit();
				cleanThingsForMathComplete();
			} else {
				++currProblem;
	        	prefs.edit().putInt("MATH_PROBLEM_NUMBER", currProblem).commit();
				currentProblemText.setText("" + currProblem);
				setMathProblem();
				solution = MathUtil.getSolution();
                equationText.setText(mathProb);
			}
		} else {
			Toast.makeText(this, "Wrong! please try again!", 2000).show();
		}
	}

	private void cleanThingsForMathComplete() {
		outOfText.setVisibility(View.GONE);
		totalNumberText.setVisibility(View.GONE);
		currentProblemText.setVisibility(View.GONE);
		problemText.setText("Math Problem(s) Solved!");
		solutionEdit.setVisibility(View.GONE);
		equalSignText.setVisibility(View.GONE);
		equationText.setTextSize(17);
		equationText.setText("Click On Dismiss/Snooze");
	}

	/**
	 * Swaps in a new problem without advancing the problem counter.
	 */
	private void passProblem() {
		prefs.edit().putString("MATH_PROBLEM", null).commit();
		setMathProblem();
		setValue = "";
		solutionEdit.setText("");
		currentProblemText.setText("" + currProblem);
		solution = MathUtil.getSolution();
        equationText.setText(mathProb);
	}

	private void clearSolution() {
		solutionEdit.setText("");
	}

	/**
	 * Volume keys are consumed on key up and key down, so they cannot change the volume while this
	 * screen is shown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Cancelling the timer stops the per-second label updates, and the keyguard is turned back on.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		try {
			System.gc();
		} catch(Exception ex) { }
	}

	/**
	 * Walks the view tree depth first, detaching background drawable callbacks and then emptying
	 * each ViewGroup.
	 */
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
