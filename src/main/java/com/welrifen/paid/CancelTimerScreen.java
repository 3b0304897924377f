/*
 * Runs a countdown timer screen that also serves as the ringing screen when a timer alarm fires.
 * Timer state is stored through DBHelper as "h:m:s,MM/dd/yyyy HH:mm:ss" plus a state flag (0
 * running, 1 paused), so startPrevioslyStopped can rebuild the remaining time from the saved
 * duration and the clock time elapsed since it was stored. A java.util.Timer runs UpdateTimeTask
 * once a second; the task counts hourVal/minuteVal/secondVal down on its own thread and posts
 * updateUI to the main thread, while TimerService is started and stopped along with it. When
 * launched with the ALARM_ACTION extra, detectAlarm locks the controls and loops the chosen sound
 * at full media volume until cancel is pressed. A preset dialog saves durations, and a
 * single-choice list loads them back into the display.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.TimerService;
import com.welrifen.paid.util.AlarmAlertWakeLockUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every click listener in the main layout and in the preset dialog is this activity, so all taps
 * arrive at onClick and are told apart by view identity.
 */
public class CancelTimerScreen extends Activity implements View.OnClickListener {

	private ImageView cancelBtn_dialog, hourMinusImg_dialog,
			minuteMinusImg_dialog, secondMinusImg_dialog,
			hourPlusImg_dialog, minutePlusImg_dialog, secondPlusImg_dialog,
			saveBtn_dialog;

	private DBHelper dbHelper = null;
	private TextView minuteText_dialog, secondText_dialog, hourText_dialog;
	private Dialog presetSetterDialog = null;
	private EditText presetLabelEdit;
	/**
	 * Live countdown values, read and written both on the main thread (click handlers, updateUI)
	 * and on the Timer thread (UpdateTimeTask).
	 */
	private int hourVal = 0, minuteVal = 0, secondVal = 0;
	/**
	 * Working copies of the preset dialog's three fields, parsed again from the dialog text on
	 * every click.
	 */
	private int hourVal_dialog = 0, minuteVal_dialog = 0, secondVal_dialog = 0;
	private Timer timer = null;
	private Intent timerService = null;
	private SharedPreferences pref;
	/**
	 * startSelected is true while counting down, cancelSelected while no timer is set (the initial
	 * state), and pauseSelected after a pause; onClick checks them to decide whether the start
	 * button pauses or starts.
	 */
	private boolean startSelected = false;
	private boolean cancelSelected = true;
	private boolean pauseSelected = false;
	private SharedPreferences prefs;
	/**
	 * Duration that startTimer copies into hourVal/minuteVal/secondVal; filled by setTimerValues
	 * or by the restore path.
	 */
	private int sethour = 0, setmin = 0, setSeconds = 0;
	private ImageView transp1, transp2, transp3, transp4, transp5, transp6;
	private AlertDialog valuesDialog = null;
	/**
	 * Index picked in the presets list; it starts at 0 to match the item checked at first and is
	 * kept between showings of the dialog.
	 */
	private int selectedPosition;
	private RelativeLayout resetImg;
	private RelativeLayout cancelImg;
	private RelativeLayout startImg;

	private RelativeLayout horizontalBarLayout;

	private ImageView hourPlusImg, hourMinusImg, minutePlusImg, minuteMinusImg,
			plusImg, arrowImg, secondMinusImg, secondPlusImg;

	private boolean update_display_ad;

	private RelativeLayout backgroundRelative;

	private TelephonyManager mTelephonyManager = null;

	/**
	 * Set in onCreate when the launch intent carries ALARM_ACTION; it blocks the back key, skips
	 * restoring a stored timer and makes cancel close the screen.
	 */
	private boolean isAlarmStarted = false;

	// Alarm Started Variables
	private MediaPlayer mediaPlayer = null;
	private AlarmGeneralSettingsData settings = null;
	private PowerManager.WakeLock wl;
	private AudioManager audioManager = null;
	final Handler mHandler = new Handler();
	private boolean isCallActive = false;
	/**
	 * Media volume read just before detectAlarm raises it to the maximum; cancelTimer and
	 * onDestroy set it back.
	 */
	private int currentMediaVolume = 0;

	/**
	 * Any call state other than idle (ringing or off-hook) pauses alarm playback, and returning to
	 * idle resumes it.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {

			if (mTelephonyManager != null) {
				if (state != TelephonyManager.CALL_STATE_IDLE) {
					isCallActive = true;
					setInCallBehavoiur();
				} else {
					Log.i("message", "set call active false");
					isCallActive = false;
					setInCallBehavoiur();
				}
			}
		}
	};

	/**
	 * Acts only when a MediaPlayer exists, so outside alarm mode call state changes have no
	 * effect.
	 */
	private void setInCallBehavoiur() {
		if (isCallActive) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} else {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Order matters: dbHelper must exist before initializeElements reads settings, isAlarmStarted
	 * must be set before it so a stored timer is not restored in alarm mode, and detectAlarm runs
	 * after the buttons are bound because it hides them. Any exception from detectAlarm, such as
	 * an unreadable sound file, is swallowed so the screen still shows.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timerscreen);
		mTelephonyManager =
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		setFlags();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Called directly with null so the portrait lock is applied at start and not only after a
		// configuration change.
		onConfigurationChanged(null);
		dbHelper = new DBHelper(this);
		if (getIntent().getExtras() != null &&
				getIntent().getExtras().getString(IConstants.ALARM_ACTION) != null)
			isAlarmStarted = true;
		initializeElements();
		try {
			detectAlarm();
		} catch (Exception exp) {
		}
	}

	/**
	 * Lets the screen show over the keyguard, turns the display on and keeps it on, which an alarm
	 * needs when the device is asleep.
	 */
	private void setFlags() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
	}

	/**
	 * wl is created in initializeElements during onCreate, so it exists here; each acquire is
	 * paired with the release in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wl.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * In alarm mode the back key is ignored, so only the cancel button can dismiss the ringing
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if (!isAlarmStarted)
			finish();
	}

	/**
	 * Stops TimerService because the countdown has already ended, stores the current media volume
	 * before forcing it to maximum so it can be restored later, and deletes the stored timer
	 * record so the screen will not resume it on its next launch.
	 */
	private void detectAlarm() throws Exception {
		audioManager =
				(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if (isAlarmStarted) {
			stopService(timerService);
			startImg.setVisibility(View.GONE);
			resetImg.setVisibility(View.GONE);
			cancelImg.setVisibility(View.VISIBLE);
			disableAll();
			// setAlarmSound must run first, as it assigns the mediaPlayer that setLooping and
			// start use.
			setAlarmSound();
			mediaPlayer.setLooping(true);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			mediaPlayer.start();
			dbHelper.deleteTimerAlarm();
		}
	}

	/**
	 * Takes the sound from one of two places: when the music flag is 1 it plays a file path,
	 * falling back to the bundled clock sound if the path is null or empty; otherwise it compares
	 * the stored name, ignoring case, against the built-in names. IOExceptions from setDataSource
	 * or prepare propagate to onCreate.
	 */
	private void setAlarmSound() throws Exception {
		if (settings.getIsCountDownAlarmSoundFromMusic().intValue() == 1) {
			String path = settings.getCountDownAlarmSoundPath();
			// replace removes every "/mnt", so "/mnt/sdcard/a.mp3" becomes "/sdcard/a.mp3".
			if (path != null && path.contains("/mnt"))
				path = path.replace("/mnt", "").trim();
			if (path == null || path.isEmpty()) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.traditional_alarm_clock);
			} else {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			}
		} else {
			String soundName = settings.getCountDownAlarmSoundName();
			if (soundName.equalsIgnoreCase("Bavarian Mountains")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.bavarian_mountains);
			} else if (soundName.equalsIgnoreCase("Beeper Town")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.beeper_town);
			} else if (soundName.equalsIgnoreCase("Ding A Ling")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.ding_a_ling);
			} else if (soundName.equalsIgnoreCase("Get The Funk Out")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.get_the_funk_out);
			} else if (soundName.equalsIgnoreCase("On The Jazz")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.on_the_jazz);
			} else if (soundName.equalsIgnoreCase("Rock Your Socks Off")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.rock_your_socks_off);
			} else if (soundName.equalsIgnoreCase("Salsa Dip")) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.salsa_dip);
			}

			else if (soundName.equalsIgnoreCase(getString(R.string.cuckooText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.cuckoo);
			} else if (soundName.equalsIgnoreCase(getString(R.string.arabialDreamsText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.arabian_dreams);
			} else if (soundName.equalsIgnoreCase(getString(R.string.boomTownText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.boomtown);
			} else if (soundName.equalsIgnoreCase(getString(R.string.electicSoulText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.electric_soul);
			} else if (soundName.equalsIgnoreCase(getString(R.string.ivoryTinklerText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.ivory_tinkler);
			} else if (soundName.equalsIgnoreCase(getString(R.string.melodyText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.melody);
			} else if (soundName.equalsIgnoreCase(getString(R.string.slapdaBassText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.slap_da_bass);
			} else if (soundName.equalsIgnoreCase(getString(R.string.sunriseText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.sunrise);
			} else if (soundName.equalsIgnoreCase(getString(R.string.synthmaniaText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.synthmania);
			} else if (soundName.equalsIgnoreCase(getString(R.string.tranquilText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.tranquil);
			} else if (soundName.equalsIgnoreCase(getString(R.string.whoistheBossaText))) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.whos_the_bossa);
			} else {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.traditional_alarm_clock);
			}
		}
	}

	/**
	 * Reads settings, builds the wake lock, binds every view to this listener, builds both dialogs
	 * and applies brightness; it runs before detectAlarm, which relies on the buttons, the
	 * settings and timerService set here.
	 */
	private void initializeElements() {

		settings = dbHelper.getGeneralSettings();
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when onResume acquires the
		// lock.
		wl = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"DoNotDimScreen");

		horizontalBarLayout =
				(RelativeLayout)findViewById(R.id.relativebar);
		horizontalBarLayout.setBackgroundResource(R.drawable.hbar4);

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

		backgroundRelative =
				(RelativeLayout)findViewById(R.id.backgroundRelative);

		hourText =
				(TextView)findViewById(R.id.hourTextVal);
		minuteText =
				(TextView)findViewById(R.id.minuteTextVal);
		secondText =
				(TextView)findViewById(R.id.secondTextVal);

		hourPlusImg =
				(ImageView)findViewById(R.id.hourPlusImg);
		hourMinusImg =
				(ImageView)findViewById(R.id.hourMinusImg);
		minutePlusImg =
				(ImageView)findViewById(R.id.minutePlusImg);
		minuteMinusImg =
				(ImageView)findViewById(R.id.minuteMinusImg);
		secondPlusImg =
				(ImageView)findViewById(R.id.secondPlusImg);
		secondMinusImg =
				(ImageView)findViewById(R.id.secondMinusImg);

		hourPlusImg.setOnClickListener(CancelTimerScreen.this);
		hourMinusImg.setOnClickListener(CancelTimerScreen.this);
		minutePlusImg.setOnClickListener(CancelTimerScreen.this);
		minuteMinusImg.setOnClickListener(CancelTimerScreen.this);
		secondPlusImg.setOnClickListener(CancelTimerScreen.this);
		secondMinusImg.setOnClickListener(CancelTimerScreen.this);

		startImg =
				(RelativeLayout) findViewById(R.id.starttimerBtn);
		resetImg =
				(RelativeLayout) findViewById(R.id.resetTimerBtn);
		cancelImg =
				(RelativeLayout) findViewById(R.id.canceltimerBtn);

		startImg.setOnClickListener(CancelTimerScreen.this);
		resetImg.setOnClickListener(CancelTimerScreen.this);
		cancelImg.setClickable(true);
		cancelImg.setFocusable(true);
		cancelImg.setOnClickListener(CancelTimerScreen.this);

		plusImg = (ImageView) findViewById(R.id.plusImg);
		arrowImg = (ImageView) findViewById(R.id.arrowImg);

		plusImg.setOnClickListener(CancelTimerScreen.this);
		arrowImg.setOnClickListener(CancelTimerScreen.this);

		// The preset list is read once here and kept in the dialog, so a preset saved on this
		// screen does not appear in the list until the activity is created again.
		final String[] values = dbHelper.getAllTimerPresets();

		AlertDialog dialog =
				new AlertDialog.Builder(CancelTimerScreen.this).setTitle(
						"Timer Presets").setSingleChoiceItems(values, 0,
						new DialogInterface.OnClickListener() {

							// Only records the choice; the Set button applies it.
							public void onClick(DialogInterface dialog, int whichButton) {

								selectedPosition = whichButton;

							}
						}).setPositiveButton("Set", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// With no presets there is nothing to index, so Set does nothing.
						if (values.length == 0) {
							return;
						}
						// Presets use the "Hh Mm Ss" form written by saveTimerPreset; "1h 5m 30s"
						// splits into "1h", "5m" and "30s" and shows as 01:05:30. Only the text
						// changes, and setTimerValues reads it when start is pressed.
						String splitted_str[] = values[selectedPosition].split(" ");
						String hour = splitted_str[0].replace("h", "").trim();
						String min = splitted_str[1].replace("m", "").trim();
						String sec = splitted_str[2].replace("s", "").trim();

						if (Integer.parseInt(hour) < 10) {
							hourText.setText("0" + Integer.parseInt(hour));
						}
						else {
							hourText.setText("" + Integer.parseInt(hour));
						}

						if (Integer.parseInt(min) < 10) {
							minuteText.setText("0" + Integer.parseInt(min));
						}
						else {
							minuteText.setText("" + Integer.parseInt(min));
						}

						if (Integer.parseInt(sec) < 10) {
							secondText.setText("0" + Integer.parseInt(sec));
						}
						else {
							secondText.setText("" + Integer.parseInt(sec));
						}
					}
				}).setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).create();
		valuesDialog = dialog;

		ThemeUtil.setTheme(backgroundRelative,
				dbHelper.getGeneralSettings(),
				1);

		// Created here so pauseTimer and the cancel paths always have a Timer to cancel, even
		// before any countdown was started.
		timer = new Timer();
		timerService = new Intent(this, TimerService.class);
		initializePresetSetterDialog();

		// Stored brightness is a percentage; 75 becomes 0.75f, the 0 to 1 range used by the
		// window's screenBrightness.
		setBrightnessLevel(settings.getBrightnessLevel().intValue() / 100.0f);

		// A stored timer is restored only outside alarm mode, since detectAlarm deletes the record
		// in that mode.
		if (!isAlarmStarted) {
			try {
				startPrevioslyStopped();
			} catch (ParseException exp) {

			}
		}

	}

	/**
	 * Failures are ignored, leaving the default brightness.
	 */
	private void setBrightnessLevel(float value) {
		try {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness = value;
			getWindow().setAttributes(layoutParams);
		}
		catch (Exception exp) {

		}
	}

	/**
	 * With no stored record the display is zeroed. Otherwise it reads the saved duration and the
	 * saved time of day, measures the time since then with getDifference, and subtracts that from
	 * the duration. Example: "0:10:0" saved at 14:00:00 and now 14:03:20 gives 0:3:20 elapsed and
	 * 0:6:40 left. A non-zero result is resumed as running or shown as paused, depending on the
	 * stored state.
	 */
	private void startPrevioslyStopped() throws ParseException {

		if (getPreviousValues() == null) {
			minuteVal = 0;
			secondVal = 0;
			hourVal = 0;
			startImg.setBackgroundResource(R.drawable.start_timer);
		}
		else {
			Calendar cal = Calendar.getInstance();

			// The record is "duration,timestamp"; arr[1] splits on the space into date and time,
			// and only the HH:mm:ss part is parsed.
			String timerAlarm = dbHelper.getTimerAlarm();
			String arr[] = timerAlarm.split(",");
			String dbdate = arr[1];
			String splitted_db_time[] = dbdate.split(" ");
			String splitted_actual_time[] =
					splitted_db_time[1].split(":");
			int hour = Integer.parseInt(splitted_actual_time[0]);
			int min = Integer.parseInt(splitted_actual_time[1]);
			int secs = Integer.parseInt(splitted_actual_time[2]);

			String previousValues = getPreviousValues();

			String[] splitted_values = previousValues.split(":");
			hourVal = Integer.parseInt(splitted_values[0]);
			minuteVal = Integer.parseInt(splitted_values[1]);
			secondVal = Integer.parseInt(splitted_values[2]);

			int c_hour = cal.get(Calendar.HOUR_OF_DAY);
			int c_min = cal.get(Calendar.MINUTE);
			int c_sec = cal.get(Calendar.SECOND);

			String diff = getDifference(c_hour, hour, c_min, min, c_sec,
					secs);

			String temp_arr[] = diff.split(":");
			int gotHour = Integer.parseInt(temp_arr[0]);
			int gotMinutes = Integer.parseInt(temp_arr[1]);
			int gotSeconds = Integer.parseInt(temp_arr[2]);

			// Same subtraction used again: set duration minus elapsed. For a running timer an
			// elapsed time past the duration counts as expired.
			String vall = (dbHelper.getTimerState() == 0 && gotHour * 3600 + gotMinutes * 60 + gotSeconds
					> hourVal * 3600 + minuteVal * 60 + secondVal) ? "0:0:0"
					: getDifference(hourVal, gotHour, minuteVal, gotMinutes,
					secondVal, gotSeconds);

			// Seeds the duration that startTimer copies into the live counters.
			String settedValues[] = vall.split(":");
			sethour = Integer.parseInt(settedValues[0]);
			setmin = Integer.parseInt(settedValues[1]);
			setSeconds = Integer.parseInt(settedValues[2]);

			if (sethour != 0 || setmin != 0 || setSeconds != 0) {

				// For a running timer the adjust buttons are locked and the countdown resumes.
				// startTimer writes a new record with this remaining time and the current time, so
				// the next restore measures from now.
				if (dbHelper.getTimerState() == 0) {
					startImg.setBackgroundResource(R.drawable.pause_timer);
					hourPlusImg.setClickable(false);
					hourMinusImg.setClickable(false);
					minutePlusImg.setClickable(false);
					minuteMinusImg.setClickable(false);
					secondPlusImg.setClickable(false);
					secondMinusImg.setClickable(false);
					startTimer();
				}
				else {
					pauseTimer();
				}
			}

		}
		// Shows hourVal/minuteVal/secondVal in all cases, including when nothing was stored.
		updateUI();
	}

	private void cancelNotification(int notifID) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(notifID);

	}

	/**
	 * Subtracts time db from time hr:min:sec with borrowing and wraps hours modulo 24, returning
	 * unpadded "h:m:s". Example: 1:0:5 minus 23:59:50 gives 15 seconds with a borrowed minute,
	 * then 0 minutes with a borrowed hour, then 0 + 24 - 23 = 1 hour, so "1:0:15".
	 */
	public String getDifference(int hr, int dbhr, int min, int dbmin, int sec,
			int dbsec) {
		int diff_hour = 0, diff_min = 0, diff_sec = 0;

		if (sec < dbsec) {
			diff_sec = sec + 60 - dbsec;
			min = min - 1;
		}
		else {
			diff_sec = sec - dbsec;
		}
		if (min < dbmin) {
			diff_min = min + 60 - dbmin;
			// Borrowing an hour from 0 wraps to 23, the previous day's last hour.
			if (hr == 0) {
				hr = 23;
			}
			else {
				hr = hr - 1;
			}
		}
		else {
			diff_min = min - dbmin;
		}
		if (hr < dbhr) {
			diff_hour = hr + 24 - dbhr;
		}
		else {
			diff_hour = hr - dbhr;
		}
		return diff_hour + ":" + diff_min + ":" + diff_sec;
	}

	private TextView secondText;
	private TextView minuteText;
	private TextView hourText;

	/**
	 * Used in alarm mode: locks the preset buttons, every +/- button and the six transparent
	 * overlays.
	 */
	private void disableAll() {

		arrowImg.setClickable(false);
		plusImg.setClickable(false);
		hourPlusImg.setClickable(false);
		hourMinusImg.setClickable(false);
		minutePlusImg.setClickable(false);
		minuteMinusImg.setClickable(false);
		secondPlusImg.setClickable(false);
		secondMinusImg.setClickable(false);
		transp1.setClickable(false);
		transp2.setClickable(false);
		transp3.setClickable(false);
		transp4.setClickable(false);
		transp5.setClickable(false);
		transp6.setClickable(false);
	}

	/**
	 * Reverses disableAll; resetTimer calls it to restore editing.
	 */
	private void enableAll() {

		arrowImg.setClickable(true);
		plusImg.setClickable(true);
		hourPlusImg.setClickable(true);
		hourMinusImg.setClickable(true);
		minutePlusImg.setClickable(true);
		minuteMinusImg.setClickable(true);
		secondPlusImg.setClickable(true);
		secondMinusImg.setClickable(true);
		transp1.setClickable(true);
		transp2.setClickable(true);
		transp3.setClickable(true);
		transp4.setClickable(true);
		transp5.setClickable(true);
		transp6.setClickable(true);
	}

	/**
	 * Built once, so the values and label typed into the dialog remain between showings; its
	 * buttons also send clicks to onClick.
	 */
	private void initializePresetSetterDialog() {
		presetSetterDialog = new Dialog(this);
		presetSetterDialog.setTitle("Set Preset Time");
		presetSetterDialog.setContentView(R.layout.presetsetterdialog);

		presetLabelEdit =
				(EditText)presetSetterDialog.findViewById(R.id.presetLabelValText);
		hourText_dialog =
				(TextView)presetSetterDialog.findViewById(R.id.hourTextVal_dialog);
		minuteText_dialog =
				(TextView)presetSetterDialog.findViewById(R.id.minuteTextVal_dialog);
		secondText_dialog =
				(TextView)presetSetterDialog.findViewById(R.id.secondTextVal_dialog);

		hourPlusImg_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.hourPlusImg_dialog);
		hourMinusImg_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.hourMinusImg_dialog);
		minutePlusImg_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.minutePlusImg_dialog);
		minuteMinusImg_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.minuteMinusImg_dialog);
		secondPlusImg_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.secondPlusImg_dialog);
		secondMinusImg_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.secondMinusImg_dialog);

		saveBtn_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.saveBtn);
		cancelBtn_dialog =
				(ImageView)presetSetterDialog.findViewById(R.id.cancelBtn);

		saveBtn_dialog.setOnClickListener(CancelTimerScreen.this);
		cancelBtn_dialog.setOnClickListener(CancelTimerScreen.this);

		hourPlusImg_dialog.setOnClickListener(CancelTimerScreen.this);
		hourMinusImg_dialog.setOnClickListener(CancelTimerScreen.this);
		minutePlusImg_dialog.setOnClickListener(CancelTimerScreen.this);
		minuteMinusImg_dialog.setOnClickListener(CancelTimerScreen.this);
		secondPlusImg_dialog.setOnClickListener(CancelTimerScreen.this);
		secondMinusImg_dialog.setOnClickListener(CancelTimerScreen.this);
	}

	/**
	 * If a stored record exists, its duration replaces the displayed text before parsing, so
	 * starting after a pause uses the value written at pause time. The display text must be
	 * numeric here.
	 */
	private void setTimerValues() {
		if (getPreviousValues() != null) {
			String previousValues = getPreviousValues();
			String[] splitted_values = previousValues.split(":");
			hourText.setText(splitted_values[0]);
			minuteText.setText(splitted_values[1]);
			secondText.setText(splitted_values[2]);

		}
		sethour = Integer.parseInt(hourText.getText().toString());
		setmin = Integer.parseInt(minuteText.getText().toString());
		setSeconds = Integer.parseInt(secondText.getText().toString());
	}

	/**
	 * Returns the duration part of the stored record; "0:10:0,..." gives "0:10:0". It returns null
	 * when no record exists.
	 */
	private String getPreviousValues() {
		String previousValues = null;
		String timerVal = dbHelper.getTimerAlarm();
		if (timerVal == null) {
			return null;
		}
		String[] timer = timerVal.split(",");
		String[] settedTimer = timer[0].split(":");
		previousValues =
				settedTimer[0] + ":" + settedTimer[1] + ":" + settedTimer[2];
		return previousValues;
	}

	/**
	 * Writes the starting duration with the current time as a running (state 0) record, then ticks
	 * every 1000 ms from a zero delay, so the first second is taken off at once. A new Timer is
	 * made each time because a cancelled Timer cannot schedule tasks again.
	 */
	private void startTimer() {

		hourVal = sethour;
		minuteVal = setmin;
		secondVal = setSeconds;

		SimpleDateFormat dateFormat =
				new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date curr_date = new Date();
		String current_date = dateFormat.format(curr_date);

		dbHelper.insertTimerData(hourVal + ":" + minuteVal + ":" + secondVal
				+ "," + current_date, 0);

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, secondVal - 1);
		cal.add(Calendar.MINUTE, minuteVal);
		cal.add(Calendar.HOUR, hourVal);

		startSelected = true;
		cancelSelected = false;
		timer = new Timer();
		timer.schedule(new UpdateTimeTask(), 0, 1000);
		startService(timerService);

	}

	/**
	 * Stops ticking and the service but leaves the displayed digits, so getTimerValue afterwards
	 * reads the frozen remaining time; the caller writes the paused record.
	 */
	private void pauseTimer() {
		startImg.setBackgroundResource(R.drawable.start_timer);
		startSelected = false;
		pauseSelected = true;
		cancelSelected = false;
		timer.cancel();
		stopService(timerService);
	}

	/**
	 * Deletes the stored record, zeroes the display and all counters, and unlocks every control.
	 */
	private void resetTimer() {
		stopService(timerService);
		startImg.setBackgroundResource(R.drawable.start_timer);
		dbHelper.deleteTimerAlarm();

		hourText.setText("00");
		minuteText.setText("00");
		secondText.setText("00");
		if (timer != null) {
			timer.cancel();
		}
		hourVal = 0;
		minuteVal = 0;
		secondVal = 0;
		startSelected = false;
		cancelSelected = true;
		sethour = 0;
		setmin = 0;
		setSeconds = 0;

		enableAll();

	}

	/**
	 * Stops the countdown and service and deletes the record. In normal mode it opens
	 * AlarmClockStartupActivity without finishing this screen; in alarm mode it restores the media
	 * volume, releases the CPU lock and player, clears the timer notification and finishes.
	 */
	private void cancelTimer() {
		Log.i("Inside cancel Timer", "Inside cancel Timer");
		startSelected = false;
		cancelSelected = true;

		if (timer != null) {
			timer.cancel();
		}

		stopService(timerService);
		dbHelper.deleteTimerAlarm();

		hourVal = 0;
		minuteVal = 0;
		secondVal = 0;
		if (!isAlarmStarted) {
			Intent intent = new Intent(this, AlarmClockStartupActivity.class);
			startActivity(intent);
		}
		else {
			Log.i("Inside mediaplayer", "Inside mediaplayer");
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
			AlarmAlertWakeLockUtil.releaseCpuLock();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			cancelNotification(IConstants.TIMER_ALARM_NOTIFY_ID);
			finish();
		}
	}

	/**
	 * Posted from the Timer thread because views may only be changed on the main thread.
	 */
	private Runnable uiRunnable = new Runnable() {

		public void run() {
			updateUI();

		}

	};

	/**
	 * Each tick takes one second off with borrowing, so 1:00:00 becomes 0:59:59. The zero check
	 * comes before the decrement, so the tick after reaching 0:0:0 cancels the Timer; the display
	 * is refreshed on every tick.
	 */
	private class UpdateTimeTask extends TimerTask {

		public void run() {
			if (hourVal == 0 && minuteVal == 0 && secondVal == 0) {
				timer.cancel();
			}
			else {
				if (secondVal > 0) {
					secondVal--;
				}
				else if (minuteVal > 0) {
					secondVal = 59;
					minuteVal--;
				}
				else if (hourVal > 0) {
					secondVal = 59;
					minuteVal = 59;
					hourVal--;
				}
			}
			CancelTimerScreen.this.runOnUiThread(uiRunnable);
		}
	}

	/**
	 * Pads each part to two digits, so 5 shows as "05".
	 */
	private void updateUI() {

		if (minuteVal < 10) {
			minuteText.setText("0" + minuteVal);
		}
		else {
			minuteText.setText(minuteVal + "");
		}
		if (secondVal < 10) {
			secondText.setText("0" + secondVal);
		}
		else {
			secondText.setText(secondVal + "");
		}
		if (hourVal < 10) {
			hourText.setText("0" + hourVal);
		}
		else {
			hourText.setText(hourVal + "");
		}

	}

	/**
	 * Runs for every click, not only dialog clicks, parsing the dialog text first. Hours wrap
	 * within 0 to 23 and minutes and seconds within 0 to 59, so minus on 0 seconds gives 59. Save
	 * dismisses the dialog and stores the preset, and the fields are always rewritten padded.
	 */
	private void handleDialogClickEvents(View view) {

		hourVal_dialog = Integer.parseInt(hourText_dialog.getText().toString());
		minuteVal_dialog =
				Integer.parseInt(minuteText_dialog.getText().toString());
		secondVal_dialog =
				Integer.parseInt(secondText_dialog.getText().toString());

		if (view == hourPlusImg_dialog) {
			if (hourVal_dialog < 23) {
				hourVal_dialog++;
			}
			else {
				hourVal_dialog = 0;
			}
		}
		else if (view == hourMinusImg_dialog) {
			if (hourVal_dialog > 0) {
				hourVal_dialog--;
			}
			else {
				hourVal_dialog = 23;
			}
		}
		else if (view == minutePlusImg_dialog) {
			if (minuteVal_dialog < 59) {
				minuteVal_dialog++;
			}
			else {
				minuteVal_dialog = 0;
			}
		}

		else if (view == minuteMinusImg_dialog) {
			if (minuteVal_dialog > 0) {
				minuteVal_dialog--;
			}
			else {
				minuteVal_dialog = 59;
			}
		}

		else if (view == secondPlusImg_dialog) {
			if (secondVal_dialog < 59) {
				secondVal_dialog++;
			}
			else {
				secondVal_dialog = 0;
			}
		}
		else if (view == secondMinusImg_dialog) {

			if (secondVal_dialog > 0) {
				secondVal_dialog--;
			}
			else {
				secondVal_dialog = 59;
			}
		}
		else if (view == saveBtn_dialog) {
			presetSetterDialog.dismiss();
			saveTimerPreset();
		}
		else if (view == cancelBtn_dialog) {
			presetSetterDialog.dismiss();
		}

		if (hourVal_dialog < 10) {
			hourText_dialog.setText("0" + hourVal_dialog);
		}
		else {
			hourText_dialog.setText("" + hourVal_dialog);
		}
		if (minuteVal_dialog < 10) {
			minuteText_dialog.setText("0" + minuteVal_dialog);
		}
		else {
			minuteText_dialog.setText("" + minuteVal_dialog);
		}
		if (secondVal_dialog < 10) {
			secondText_dialog.setText("0" + secondVal_dialog);
		}
		else {
			secondText_dialog.setText("" + secondVal_dialog);
		}
	}

	/**
	 * Also runs for every click, loading the displayed digits into hourVal/minuteVal/secondVal
	 * before onClick dispatches. Wrapping matches the dialog: plus on hour 23 gives 0.
	 */
	private void handleTimerClickEvents(View view) {
		hourVal = Integer.parseInt(hourText.getText().toString());
		minuteVal = Integer.parseInt(minuteText.getText().toString());
		secondVal = Integer.parseInt(secondText.getText().toString());

		if (view == hourPlusImg) {
			if (hourVal < 23) {
				hourVal++;
			}
			else {
				hourVal = 0;
			}
		}
		else if (view == hourMinusImg) {
			if (hourVal > 0) {
				hourVal--;
			}
			else {
				hourVal = 23;
			}
		}
		else if (view == minutePlusImg) {
			if (minuteVal < 59) {
				minuteVal++;
			}
			else {
				minuteVal = 0;
			}
		}

		else if (view == minuteMinusImg) {
			if (minuteVal > 0) {
				minuteVal--;
			}
			else {
				minuteVal = 59;
			}
		}

		else if (view == secondPlusImg) {
			if (secondVal < 59) {
				secondVal++;
			}
			else {
				secondVal = 0;
			}
		}
		else if (view == secondMinusImg) {

			if (secondVal > 0) {
				secondVal--;
			}
			else {
				secondVal = 59;
			}
		}

		if (hourVal < 10) {
			hourText.setText("0" + hourVal);
		}
		else {
			hourText.setText("" + hourVal);
		}
		if (minuteVal < 10) {
			minuteText.setText("0" + minuteVal);
		}
		else {
			minuteText.setText("" + minuteVal);
		}
		if (secondVal < 10) {
			secondText.setText("0" + secondVal);
		}
		else {
			secondText.setText("" + secondVal);
		}
	}

	/**
	 * Both handlers run first for every view, then one branch acts on the state flags. Cancel
	 * while running resets the buttons and cancels; start while running pauses and stores the
	 * displayed time as state 1; start while idle or paused begins the countdown.
	 */
	public void onClick(View view) {
		handleDialogClickEvents(view);
		handleTimerClickEvents(view);

		Log.i("Inside click event", "Inside click event");
		if (view == cancelImg && startSelected) {
			Log.i("Inside click event", "view == cancelImg && startSelected");

			cancelImg.setVisibility(View.GONE);
			startImg.setVisibility(View.VISIBLE);
			resetImg.setVisibility(View.VISIBLE);
			cancelTimer();

		}
		else if (view == cancelImg && isAlarmStarted) {
			Log.i("Inside click event", "view == cancelImg && isAlarmStarted");
			cancelTimer();
		}
		else if (view == startImg && startSelected) {
			Log.i("Inside click event", "view == startImg && startSelected");
			SimpleDateFormat dateFormat =
					new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			Date curr_date = new Date();
			String current_date = dateFormat.format(curr_date);

			// Pausing first freezes the display, so getTimerValue saves the exact remaining time.
			pauseTimer();
			// state 1 = paused
			dbHelper.insertTimerData(
					getTimerValue() + "," + current_date,
					1);
		}
		else if (view == startImg && (cancelSelected || pauseSelected)) {
			Log.i("Inside click event", "view == startImg && (cancelSelected || pauseSelected");
			setTimerValues();
			// A zero duration is ignored, so start does nothing on 00:00:00.
			if (sethour != 0 || setmin != 0 || setSeconds != 0) {

				SimpleDateFormat dateFormat =
						new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				Date curr_date = new Date();
				String current_date = dateFormat.format(curr_date);

				startImg.setBackgroundResource(R.drawable.pause_timer);
				cancelImg.setVisibility(View.GONE);
				// state 0 = running
				dbHelper.insertTimerData(
						getTimerValue() + "," + current_date,
						0);

				hourPlusImg.setClickable(false);
				hourMinusImg.setClickable(false);
				minutePlusImg.setClickable(false);
				minuteMinusImg.setClickable(false);
				secondPlusImg.setClickable(false);
				secondMinusImg.setClickable(false);
				startTimer();
			}

		}
		else if (view == resetImg) {
			resetTimer();
		}
		else if (view == arrowImg) {

			valuesDialog.show();

		}
		else if (view == plusImg) {
			presetSetterDialog.show();

		}
	}

	/**
	 * Stored unpadded in the form the presets list parses: 1, 5, 30 becomes "1h 5m 30s".
	 */
	private void saveTimerPreset() {
		int hour = Integer.parseInt(hourText_dialog.getText().toString());
		int minute = Integer.parseInt(minuteText_dialog.getText().toString());
		int seconds = Integer.parseInt(secondText_dialog.getText().toString());
		String label = presetLabelEdit.getText().toString();

		String val =
				hour + "h" + " " + minute + "m" + " " + seconds + "s";
		dbHelper.insertTimerPresetData(val, label);

	}

	/**
	 * Pads each displayed part to two digits, so "5" becomes "05", giving "hh:mm:ss" for the
	 * stored record.
	 */
	private String getTimerValue() {

		String hour = hourText.getText().toString();
		String min = minuteText.getText().toString();
		String second = secondText.getText().toString();

		if (Integer.parseInt(hour) < 10) {
			hour = "0" + Integer.parseInt(hour);
		}
		if (Integer.parseInt(min) < 10) {
			min = "0" + Integer.parseInt(min);
		}
		if (Integer.parseInt(second) < 10) {
			second = "0" + Integer.parseInt(second);
		}

		return hour + ":" + min + ":" + second;

	}

	/**
	 * Volume key releases are reported as handled, so the default volume adjustment is skipped
	 * while this screen is in front.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) ||
				(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return true;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Same for key presses, matching onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) ||
				(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Stops any ticking Timer. In alarm mode it restores the volume and releases the player if
	 * cancelTimer has not already done so, since cancelTimer sets mediaPlayer to null.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (isAlarmStarted && mediaPlayer != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			System.gc();
		}
		catch (Exception exp) {

		}
	}

	/**
	 * Walks the view tree depth first, clearing each background drawable's callback and removing
	 * the children of every ViewGroup after visiting them.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
	}

}
