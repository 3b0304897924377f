/*
 * Runs the home clock screen. onCreate loads the general settings through DBHelper, builds the
 * layout for the current orientation (handleConfiguration, then initializeElements, then
 * initializeClock) and starts two one-second java.util.Timer tasks that post their work to the UI
 * thread. uiRunnable rotates the info panel through date, weather, high/low and next alarm on a
 * tick counter, and socialRunnable refreshes the music icon and the social message list every
 * tenth tick. Time text is also refreshed by system time broadcasts while the window is attached.
 * A night-mode screen flag changes colours, brightness and visibility, and the night-mode setting
 * holds a wake lock between onResume and onPause.
 */
package com.welrifen.paid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.SocialMessage;
import com.welrifen.paid.services.AlarmMediaPlayerService;
import com.welrifen.paid.services.SocialNetworkSevice;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.DeviceInfoGetterUtil;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.SocialMessagesComparator;
import com.welrifen.paid.util.ThemeUtil;
import com.welrifen.paid.util.WeatherHelpUtil;
import com.welrifen.paid.weather.util.WeatherUtils;
import com.welrifen.paid.yahooweather.util.YahooWeather;
import com.facebook.android.Facebook;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class is mainly responsible for displaying basic details like time, date, weather
 * and social updates to the user.
 */
public class AlarmClockStartupActivity extends LicenseActivity implements View.OnClickListener {

	/**
	 * Clock ticker. It is created in initializeTimerNBattery or onResume, and onPause cancels it
	 * and sets it back to null; null means no ticker is running.
	 */
	private Timer timer = null;
	private boolean is24HourFormat = false;
	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
	 */
	private String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	/**
	 * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the
	 * value indexes this array directly.
	 */
	private String[] days = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	private TextView hourText, minuteText, ampmText, dayText, dayNumberText, monthText, batteryValText, temperatureValText;
	private TextView highValText, lowValText, conditionValText, nextAlarmValText;
	private ImageView alarmImg, blankImg, batteryImg, brightnessIcon, brightnessImg, socialStatusIcon, weatherConditionImg_highlow;
	private RelativeLayout backgroundRelative = null;
	private boolean isLandscape = false;
	/**
	 * Battery percent from the last reading, or -1 when the broadcast had no usable level or
	 * scale. It stays 0 until the first reading, so the first layout shows "0%".
	 */
	private int batterylevel;
	private AlarmGeneralSettingsData generalsettings = null;
	private AlertDialog brightnessDialog;
	/**
	 * Brightness on a 0 to 100 scale. setClockBrightnessLevel sets it to the applied window value
	 * times 100, and the dialog's Set button stores it in the settings.
	 */
	private int selectedBrightnessVal = 0;
	private SeekBar sb = null;
	/**
	 * Created only when the night-mode setting is 1. onResume and onPause test the same setting
	 * before they touch it.
	 */
	private PowerManager.WakeLock wl;
	private Intent mediaPlayerIntent = null;
	private Intent socialNetworkService;
	private boolean isActiveAlarm = false;
	private ImageView alarmDivider = null, batteryDivider = null, soundDivider = null;
	/**
	 * Last values shown on the clock. An empty string means the value has not been computed yet.
	 * initializeClock copies the non-empty ones into the views again after a layout rebuild.
	 */
	private String hour = "", minute = "", ampmVal = "", dayVal = "", dayNumVal = "", monthVal = "";
	private GestureDetector mGestureDetector;
	private TextView socialrecentText = null;
	private String mFacebookToken;
	private Facebook facebook = null;
	/**
	 * messageIndex is the position of the shown message in socialMessages, and MAX_LIMIT is that
	 * list's size. With MAX_LIMIT at 0, setSocialMessage shows nothing.
	 */
	private int messageIndex = 0, MAX_LIMIT = 0;
	private List<SocialMessage> socialMessages = null;
	private String highVal = "", lowVal = "", temperatureVal = "", conditionVal = "";
	private ImageView weatherConditionImg = null;
	private SharedPreferences prefs = null;
	private String temperatureType = "";
	private YahooWeather currentWeather = null;
	/**
	 * Tick count for uiRunnable that selects the info panel. It cycles up to 20 and is held at 0
	 * while the night-mode screen is on.
	 */
	private int counter = 0;
	private RelativeLayout dateTimeRelative = null, highlowRelative = null, weatherRelative = null;
	private RelativeLayout horizontalBarLayout = null, socialBar = null;
	private boolean isMusicOn = false;
	/**
	 * Each flag is 1 when that update feed is on. The social flags come from
	 * DBHelper.getSocialUpdatesStatus and the weather flag from the general settings.
	 */
	private int isFbUpdatesOn = 0, isTwitterUpdatesOn = 0, isNewsUpdatesOn = 0, isWeatherUpdatesOn = 0;
	private TextView cityText = null;
	private RelativeLayout nextAlarmRelative = null;
	private RelativeLayout timeRelative = null, timerLeftRelative = null, timerRightRelative = null,inforBarRelative = null;
	private ImageView soundBlankImg, soundImg, transp1, transp2, transp3, transp4, transp5, transp6;
	/**
	 * Counts socialRunnable ticks; the real work runs on the tenth tick and the count then
	 * restarts.
	 */
	private int socialCounter = 0;
	/**
	 * Timestamp in milliseconds of the first message after sorting. socialRunnable compares it
	 * with the GLOBAL_RECENT_UPDATE_TIME preference to decide whether to reload.
	 */
	private Long globalRecentTime = 0L;
	private ImageView nextAlarmImg = null;
	/**
	 * 1 for the portrait layout and 2 for landscape, as set in handleConfiguration and passed to
	 * ThemeUtil.setTheme.
	 */
	private int orientation = 0;
	private ImageView moonImg = null, leftArrow = null, rightArrow = null;
	private Timer socialTimer = null;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private ImageView nightModeIcon = null;
	private boolean isNightModeScreenOn = false;
	private String externalStorageDirectory = "";
	/**
	 * Gates the time receiver: registration in onAttachedToWindow and unregistration in
	 * onDetachedFromWindow read the same flag, so the two calls always pair up.
	 */
	private boolean mLive = true;
	protected String cityVal;
	private AlertDialog instructionsAlertDialog = null;
	/**
	 * Built on the thread that constructs the activity, so runnables posted from mIntentReceiver
	 * run on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * The application context. The time receiver is registered and unregistered on this same
	 * context, and both calls must use the same one.
	 */
	private Context mContext = null;
	/** The database object through which we capture the data from UI. */
	public static DBHelper dbHelper = null;
	/**
	 * Passed with _telephonyManager to DeviceInfoGetterUtil on the device-info thread.
	 */
	private WifiManager _wifiManager = null;
	private TelephonyManager _telephonyManager;
	/**
	 * Loaded from DBHelper at the end of onCreate. When false, uiRunnable skips the weather and
	 * high/low phases and shows the date instead.
	 */
	private boolean showWeatherOnClock = true;

	/** Checks the license and stores the result in the database. */
	private Runnable checkLicense = new Runnable() {
		// Runs on a background thread started from onCreate, so the database write below never
		// blocks the UI.
		@Override
		public void run() {
			AlarmClockStartupActivity.this.checkLicense();
			// Stores 1 when licensed and 0 otherwise, after checkLicense has updated the licensed
			// flag. This thread uses its own helper: the shared one's database is opened and
			// closed by the UI thread at the same time.
			final DBHelper licenseDb = new DBHelper(AlarmClockStartupActivity.this);
			if (licensed) {
				licenseDb.insertLicenseVal(1);
			} else {
				licenseDb.insertLicenseVal(0);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.timescreen);
			mContext = getApplicationContext();
			// Stored in a static field, so every onCreate replaces the helper other code reaches
			// through AlarmClockStartupActivity.dbHelper.
			dbHelper = new DBHelper(this);
			_telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			_wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

				// Collecting the device details in the background.
				new Thread(deviceInfoRunnable).start();
				// Runs the license check on its own thread, next to the device-info thread started
				// just above. Neither thread is joined, so onCreate carries on at once.
				new Thread(checkLicense).start();
			
			prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			AlarmListingPageScreen.insertDefaultSettings();
			// generalsettings must be loaded before onConfigurationChanged(null) below, because
			// initializeElements, onResume and onPause all read it.
			generalsettings = dbHelper.getGeneralSettings();
			temperatureType = generalsettings.getWeatherParam();
			currentWeather = WeatherHelpUtil.getCurrentWeather(prefs);
			// The window flags and the wake lock come only with the night-mode setting. onResume
			// acquires the lock and onPause releases it.
			if (generalsettings.getIsNightMode() == 1) {
				setFlags();
				final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
						"DoNotDimScreen");
			}
			// Restores the message position saved by the arrow buttons. The bottom-bar navigation
			// buttons reset this preference to 0.
			messageIndex = prefs.getInt("MESSAGE_INDEX", 0);
			// A null config makes handleConfiguration read the orientation from the current
			// resources. This builds the real layout and replaces the one set just above.
			onConfigurationChanged(null);
			// Must follow the layout build, because getCurrentBatteryLevel writes to
			// batteryValText and the update flags tested here are loaded by initializeElements.
			initializeTimerNBattery();
			try {
				// Shows the message at the restored index from the list initializeTimerNBattery
				// has just loaded. A ParseException is ignored and leaves the text as it was.
				setSocialMessage();
			} catch (ParseException e) {
			}

			// Initializing the Gesture to be used for tap events in the home
			// screen.
			mGestureDetector = new GestureDetector(this, new GestureListener());
			mediaPlayerIntent = new Intent(AlarmClockStartupActivity.this,AlarmMediaPlayerService.class);	
			// Stores the current network codes before the startup dialogs open.
			storeNetworkConfiguration();
			
			// This method will be responsible for pop up of terms and condition when application is launched.
			try{
				openTermsNConditionsDialog();
			}catch(Exception e){
			}
			// Rebuilds the next-alarm notification each time the screen is created.
			handleNextAlarmNotification();
			// Read after the timers start, but uiRunnable runs on this same UI thread and cannot
			// run until onCreate returns, so its first tick already sees this value.
			showWeatherOnClock = dbHelper.showWeatherOnClock()==1;
			// This and openTermsNConditionsDialog both test isTermsShown, so while terms have not
			// been accepted both dialogs open in the same launch.
			openDialog();
	}
	
	
	
	
	
	
	
	/** 
	 * Function responsible for handling the next alarm notification
	 * by clearing and preparing the notification again.
	 */
	private void handleNextAlarmNotification(){
		// Has HelpUtil prepare the next-alarm data from the database and preferences, then posts
		// the notification.
		HelpUtil.prepareNextAlarmNotification(dbHelper, prefs, getApplicationContext());
		showNextAlarmNotification();
	}
	
	
	
	/** Function responsible for showing the next alarm. */
	private void showNextAlarmNotification() {

		// Tapping the notification reopens this screen.
		final Intent notificationIntent = new Intent(this, AlarmClockStartupActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(ns);
		HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm, mNotificationManager, this, notificationIntent, dbHelper);
	}
	
	/** store the local mobile code value to be used in future. */
	private void storeNetworkConfiguration(){
		// Network codes from the resource configuration; Android reports 0 when a code is
		// undefined, and that 0 is stored as is.
		int mcc = getResources().getConfiguration().mcc;
		int mnc = getResources().getConfiguration().mnc;
		prefs.edit().putInt("MNC_CODE", mnc).commit();
		prefs.edit().putInt("MCC_CODE", mcc).commit();
	}
	
	
	

	
	

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * This method is responsible for setting the flags for the window to stay
	 * turned on always.
	 */
	private void setFlags() {
		// Lets the night-mode clock show over the keyguard, turn the screen on and stay lit. It
		// runs in onCreate before any layout is set.
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		if (prefs != null) {
			// Writes 2 under LAST_ACTIVITY each time this screen stops, as long as the preferences
			// were loaded.
			prefs.edit().putInt(IConstants.LAST_ACTIVITY, 2).commit();
		}
		super.onStop();
	}

	/** This method is responsible for registering the social status checker timer. */
	private void initializeTimerNBattery() {
		// The social service starts when any feed, weather included, is on, and is stopped
		// otherwise. The flags were loaded by initializeElements during
		// onConfigurationChanged(null).
		socialNetworkService = new Intent(AlarmClockStartupActivity.this, SocialNetworkSevice.class);
		if (isFbUpdatesOn == 1 || isWeatherUpdatesOn == 1 || isTwitterUpdatesOn == 1 || isNewsUpdatesOn == 1){
			startService(socialNetworkService);
		}
		else {
			stopService(socialNetworkService);
		}
		// Loads the messages through DBHelper, sorts them with SocialMessagesComparator and
		// records the size and the first element's time. An empty list leaves globalRecentTime at
		// 0.
		socialMessages = dbHelper.getSocialMessages(0);
		Collections.sort(socialMessages, new SocialMessagesComparator());
		MAX_LIMIT = socialMessages.size();
		if (MAX_LIMIT > 0) {
			globalRecentTime = (socialMessages.get(0).getMessageTime()).getTime();
		}
		timer = new Timer();
		// First tick at once, then one every 1000 ms; each tick only posts uiRunnable to the UI
		// thread.
		timer.schedule(new UpdateTimeTask(), 0, 1000);
		// This timer starts only when a message feed (not weather alone) is on. onResume creates
		// it again after a pause whatever the flags are.
		if (isFbUpdatesOn == 1 || isTwitterUpdatesOn == 1 || isNewsUpdatesOn == 1) {
			socialTimer = new Timer();
			socialTimer.schedule(new SocialTimeTask(), 0, 1000);
		}
		// Fills in the battery text at once, without waiting for the battery receiver.
		getCurrentBatteryLevel(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called by the system on configuration changes this activity handles itself, and called
		// directly with null from onCreate.
		super.onConfigurationChanged(newConfig);
		handleConfiguration(newConfig);
	}

	/**
	 * This method is responsible to handle changes related to orientation of the screen to
	 * either portrait or landscape.
	 * @param newConfig The configuration if any is passed or not.
	 */
	private void handleConfiguration(Configuration newConfig) {
		// Used only when newConfig is null; otherwise the orientation comes from the passed
		// configuration.
		final int currentOrientation = getResources().getConfiguration().orientation;
		if (newConfig == null) {
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// setContentView replaces the whole view tree, so initializeElements must look up
				// every view again and the old references become stale.
				setContentView(R.layout.timescreen_landscape);
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				// The bottom bar background is vbar1 in landscape and hbar1 in portrait.
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar1);
				orientation = 2;
				initializeElements();
			} else {
				setContentView(R.layout.timescreen);
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar1);
				orientation = 1;
				initializeElements();
			}
		} else {
			// Portrait chooses timescreen; any other orientation chooses the landscape layout.
			if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				setContentView(R.layout.timescreen);
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar1);
				orientation = 1;
				initializeElements();
			} else {
				setContentView(R.layout.timescreen_landscape);
				horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar1);
				orientation = 2;
				initializeElements();
			}
		}

		// Puts the cached time, date and weather values into the new views so a rotation does not
		// show blank or default text.
		initializeClock();

	}

	/**
	 * This method is responsible for initializing all the
	 * elements.
	 */
	private void initializeClock() {

		// On the first call all cached strings are empty, so the views keep their layout defaults
		// until updateTime or uiRunnable fills them.
		if (!hour.equals(""))
			hourText.setText(hour);

		if (!minute.equals(""))
			minuteText.setText(minute);

		if (!ampmVal.equals(""))
			ampmText.setText(ampmVal);

		if (!dayNumVal.equals(""))
			dayNumberText.setText(dayNumVal);

		if (!dayVal.equals(""))
			dayText.setText(dayVal);

		if (!monthVal.equals(""))
			monthText.setText(monthVal);

		// The cached temperature is held in Celsius. With a setting other than "Celsius" it is
		// parsed as an int and converted, so a value of "20" becomes the converted number followed
		// by "f".
		if (!temperatureVal.equals("")) {
			if (temperatureType.equalsIgnoreCase("Celsius")) {
				temperatureValText.setText(temperatureVal + "c");
			} else {
				temperatureValText.setText(WeatherUtils.celsiusToFahrenheit(Integer.parseInt(temperatureVal))+ "f");
			}
		}

		if (!conditionVal.equals("")) {
			conditionValText.setText(conditionVal);
		}

		// High and low get the same Celsius test but no unit suffix.
		if (!highVal.equals("")) {
			if (temperatureType.equalsIgnoreCase("Celsius")) {
				highValText.setText(highVal);
			} else {
				highValText.setText((WeatherUtils
						.celsiusToFahrenheit(Integer.parseInt(highVal)))
						+ "");
			}
		}

		if (!lowVal.equals("")) {
			if (temperatureType.equalsIgnoreCase("Celsius")) {
				lowValText.setText(lowVal);
			} else {
				lowValText.setText((WeatherUtils
						.celsiusToFahrenheit(Integer.parseInt(lowVal)))
						+ "");
			}
		}
		// The weather image is restored only when the counter is exactly 5 or 10, the same ticks
		// at which uiRunnable starts the weather and high/low phases.
		if (currentWeather != null) {
			
				if (counter == 5) {
				weatherConditionImg.setImageResource(prefs.getInt("IMAGEVALUE",R.drawable.unknown));
				} else if (counter == 10) {
				weatherConditionImg_highlow.setImageResource(prefs.getInt("IMAGEVALUE", R.drawable.unknown));
				}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Night mode takes the wake lock back that onPause released. An exception from acquire is
		// ignored.
		if (generalsettings.getIsNightMode() == 1) {
			try {
				wl.acquire();
			} catch (Exception e) {
			}
			// onPause empties the root layout in night mode, so it is rebuilt here.
			if (backgroundRelative != null && backgroundRelative.getChildCount() == 0) {
				handleConfiguration(null);
			}
		}
		// onPause cancels and nulls both timers, so after every pause this block starts fresh
		// ones. A cancelled java.util.Timer cannot take new tasks.
		if (timer == null) {
			timer = new Timer();
			// Without dayText the layout was never built, so the new timer is left with no task.
			if (dayText != null)
				timer.schedule(new UpdateTimeTask(), 0, 1000);
		}
		// The social timer comes back here whatever the update flags are.
		if (null == socialTimer) {
			socialTimer = new Timer();
			socialTimer.schedule(new SocialTimeTask(), 0, 1000);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
		// In night mode, leaving the screen releases the lock and strips the drawables from the
		// whole layout. onResume sees the empty root and rebuilds it.
		if (generalsettings.getIsNightMode() == 1) {
			try {
				wl.release();
				unbindDrawables(findViewById(R.id.backgroundRelative));
				System.gc();
			} catch (Exception e) {
			}
		}
		// Stops the per-second ticks while the screen is not visible; nulling the field tells
		// onResume to create a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (null != socialTimer) {
			socialTimer.cancel();
			socialTimer = null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// ACTION_TIME_TICK is sent only to receivers registered at runtime, so this
		// window-attached registration is what drives per-minute updates. updateTime then shows
		// the current time at once.
		if (mLive) {
			final IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction(Intent.ACTION_TIME_TICK);
			localIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			localIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			mContext.registerReceiver(mIntentReceiver, localIntentFilter);
		}
		updateTime();
	}

	/** {@inheritDoc} */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLive) {
			// Undoes the registration from onAttachedToWindow on the same application context.
			mContext.unregisterReceiver(mIntentReceiver);
		}
	}

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With mLive set, every time broadcast posts updateTime to mHandler and so to the UI
			// thread.
			if (mLive || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				mHandler.post(new Runnable() {
					public void run() {
						updateTime();
					}
				});
			}
		}
	};

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the splash flag so the next launch sees it as false.
		prefs.edit().putBoolean("ISSPLASHSHOWN", false).commit();
		try {
			// Releases the drawables of the whole layout on destroy; any exception, such as a
			// missing root view, is ignored.
			unbindDrawables(findViewById(R.id.backgroundRelative));
			System.gc();
		} catch (Exception e) {
		}

	}

	/**
	 * This method is responsible for recycling all the resources used.
	 * @param view The view that needs to be recycled.
	 */
	private void unbindDrawables(View view) {
		// Works depth first: it clears the view's background callback so the drawable no longer
		// points back at the view, then does the same for each child.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
			// The child count is read again on every pass, and views are removed only after the
			// loop, so the indexes stay valid while recursing.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/** This method is responsible for initializing the UI components. */
	private void initializeElements() {
		// For Vacation Mode
		if (generalsettings.getIsVacationModeOn() == 1)
			IConstants.isVacationModeOn = true;
		else
			IConstants.isVacationModeOn = false;
		// The six transparent bottom-bar buttons all report to onClick, which hands them to
		// handleHorizontalBarClickEvents.
		transp1 = (ImageView)findViewById(R.id.transp1);
		transp2 = (ImageView)findViewById(R.id.transp2);
		transp3 = (ImageView)findViewById(R.id.transp3);
		transp4 = (ImageView)findViewById(R.id.transp4);
		transp5 = (ImageView)findViewById(R.id.transp5);
		transp6 = (ImageView)findViewById(R.id.transp6);
		transp1.setOnClickListener(this);
		transp2.setOnClickListener(this);
		transp3.setOnClickListener(this);
		transp4.setOnClickListener(this);
		transp5.setOnClickListener(this);
		transp6.setOnClickListener(this);
		
		timeRelative = (RelativeLayout) findViewById(R.id.mainTimeRelative);
		nextAlarmImg = (ImageView) findViewById(R.id.nextAlarmImg);
		hourText = (TextView) findViewById(R.id.timeTextLeft);
		minuteText = (TextView) findViewById(R.id.timeTextRight);
		ampmText = (TextView) findViewById(R.id.ampmText);
		dayText = (TextView) findViewById(R.id.dayText);
		dayNumberText = (TextView) findViewById(R.id.dayNumberText);
		monthText = (TextView) findViewById(R.id.monthText);
		batteryValText = (TextView) findViewById(R.id.batteryValText);
		soundImg = (ImageView) findViewById(R.id.soundImg);
		soundImg.setOnClickListener(this);
		// The sound icon starts from the ISSOOTHERSPLAYING preference; socialRunnable checks the
		// same preference again every ten ticks.
		if (prefs.getBoolean("ISSOOTHERSPLAYING", false)) {
			soundImg.setImageResource(R.drawable.sleep_music_on);
			isMusicOn = true;
		} else {
			soundImg.setImageResource(R.drawable.sleep_music_off);
			isMusicOn = false;
		}
		soundBlankImg = (ImageView) findViewById(R.id.soundBlankImg);
		soundBlankImg.setOnClickListener(this);
		inforBarRelative = (RelativeLayout) findViewById(R.id.infobarRelative);
		timerLeftRelative = (RelativeLayout) findViewById(R.id.timeleftRelative);
		timerRightRelative = (RelativeLayout) findViewById(R.id.timerightRelative);
		alarmDivider = (ImageView) findViewById(R.id.alarmDivider);
		batteryDivider = (ImageView) findViewById(R.id.batteryDivider);
		soundDivider = (ImageView) findViewById(R.id.soundDivider);
		alarmImg = (ImageView) findViewById(R.id.alarmImg);
		blankImg = (ImageView) findViewById(R.id.blankImg);
		blankImg.setOnClickListener(this);
		moonImg = (ImageView) findViewById(R.id.moonImg);
		moonImg.setOnClickListener(this);
		batteryImg = (ImageView) findViewById(R.id.batteryicon);
		socialBar = (RelativeLayout) findViewById(R.id.soc_relativebar);
		backgroundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
		// Also reloads is24HourFormat, which updateTime uses for the hour text.
		setAlarmIcon();
		highlowRelative = (RelativeLayout) findViewById(R.id.highlowRelative);
		weatherRelative = (RelativeLayout) findViewById(R.id.weatherConditionRelative);
		dateTimeRelative = (RelativeLayout) findViewById(R.id.dateRelative);
		temperatureValText = (TextView) findViewById(R.id.temperatureVal);
		conditionValText = (TextView) findViewById(R.id.conditionVal);
		highValText = (TextView) findViewById(R.id.highValue);
		lowValText = (TextView) findViewById(R.id.lowValue);
		weatherConditionImg = (ImageView) findViewById(R.id.weatherConditionImg);
		weatherConditionImg_highlow = (ImageView) findViewById(R.id.weatherConditionImg_highlow);
		isFbUpdatesOn = dbHelper.getSocialUpdatesStatus("FACEBOOK");
		isTwitterUpdatesOn = dbHelper.getSocialUpdatesStatus("TWITTER");
		isNewsUpdatesOn = dbHelper.getSocialUpdatesStatus("RSS");
		// mBatInfoReceiver unregisters itself on its first delivery, so each layout build
		// registers it again for one fresh battery reading.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		initializeBrightnessDialog();
		// The stored level is on a 0 to 100 scale and the window expects 0 to 1, so 40 is applied
		// as 0.4.
		selectedBrightnessVal = generalsettings.getHomeBrighnessLevel();
		IConstants.brightnessValue = generalsettings.getHomeBrighnessLevel();
		setClockBrightnessLevel(selectedBrightnessVal/100f);
		// Shows the last known level until a new battery reading arrives.
		batteryValText.setText(batterylevel + "%");
		socialrecentText = (TextView) findViewById(R.id.statusText);
		// A marquee scrolls only while the TextView is selected. The repeat limit of -1 makes it
		// scroll forever, so long messages fit on one line.
		socialrecentText.setSelected(true);
		socialrecentText.setSingleLine(true);
		socialrecentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		socialrecentText.setMarqueeRepeatLimit(-1);
		socialrecentText.setOnClickListener(this);
		socialStatusIcon = (ImageView) findViewById(R.id.soc_status_icon);
		socialStatusIcon.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.cityValue);
		leftArrow = (ImageView) findViewById(R.id.leftarrow);
		rightArrow = (ImageView) findViewById(R.id.rightarrow);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		nextAlarmRelative = (RelativeLayout) findViewById(R.id.nextAlarmRelative);
		nextAlarmValText = (TextView) findViewById(R.id.nextAlarmValText);
		nextAlarmValText.setSingleLine();
		// On the first layout build from onCreate the list has not been loaded yet, but MAX_LIMIT
		// is still 0, so setSocialMessage returns without reading it.
		try {
			setSocialMessage();
		} catch (ParseException e) {
		}
		isFbUpdatesOn = dbHelper.getSocialUpdatesStatus("FACEBOOK");
		isNewsUpdatesOn = dbHelper.getSocialUpdatesStatus("RSS");
		isTwitterUpdatesOn = dbHelper.getSocialUpdatesStatus("TWITTER");
		isWeatherUpdatesOn = generalsettings.getIsWeatherOn();
		// The social bar is hidden only when all three message feeds are off; weather does not
		// affect it.
		if (isFbUpdatesOn == 0 && isNewsUpdatesOn == 0 && isTwitterUpdatesOn == 0) {
			socialBar.setVisibility(View.GONE);
		} else {
			socialBar.setVisibility(View.VISIBLE);
		}
		// Applies the stored night-mode screen state after all views are found, because
		// handleNightModeScreen touches most of them.
		if (generalsettings.getIsNightModeScreen() == 1) {
			isNightModeScreenOn = true;
			handleNightModeScreen(true);
		} else {
			isNightModeScreenOn = false;
			handleNightModeScreen(false);
		}

	}

	/**
	 * This method is responsible for setting the social message from facebook, google plus, twitter or rss present on the information bar.
	 * @throws ParseException
	 */
	private void setSocialMessage() throws ParseException {
		// Only an index below the list size is shown; otherwise the text and icon keep their
		// previous content.
		if (MAX_LIMIT > messageIndex) {
			final SocialMessage msg = socialMessages.get(messageIndex);
			// Newlines become spaces so the message fits the single-line marquee. From sender "X",
			// text "a\nb" of type 3 is shown as "X:a b".
			final String message = msg.getMessageText().replace("\n", " ");
			// Type 4 is shown without the sender prefix.
			if (msg.getMessageType() != 4) {
				socialrecentText.setText(msg.getMessageFrom() + ":" + message);
			} else {
				socialrecentText.setText(message);
			}
			// Types 1 to 4 each choose a status icon; any other type keeps the icon already shown.
			switch (msg.getMessageType()) {
				case 1:
					socialStatusIcon.setImageResource(R.drawable.fbook_statusicon_new);
					break;
				case 2:
					socialStatusIcon.setImageResource(R.drawable.gplus_statusicon);
					break;
				case 3:
					socialStatusIcon.setImageResource(R.drawable.twitter_statusicon);
					break;
				case 4:					
					socialStatusIcon.setImageResource(R.drawable.rss_statusicon);
					break;

			}
		}
	}

	/** This method is responsible for initializing the brightness settings for the application. */
	private void initializeBrightnessDialog() {
		// Called on each layout build, so the dialog and its SeekBar are rebuilt and tied to the
		// new views.
		brightnessIcon = (ImageView) findViewById(R.id.brightnessIcon);
		brightnessImg = (ImageView) findViewById(R.id.brightnessImg);
		brightnessImg.setOnClickListener(this);
		nightModeIcon = (ImageView) findViewById(R.id.nightModeImg);
		nightModeIcon.setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.seekbardialog, (ViewGroup) findViewById(R.id.your_dialog_root_element));
		brightnessDialog = new AlertDialog.Builder(this)
				.setView(layout).setTitle("Set Clock Brighness Level")
				.setPositiveButton("Set",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Saves the value the slider last applied, which setClockBrightnessLevel
						// stored in selectedBrightnessVal.
						generalsettings.setHomeBrighnessLevel(selectedBrightnessVal);
						dbHelper.updateGeneralSettingsData(generalsettings);
						brightnessDialog.dismiss();
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancel goes back to the saved level, undoing the preview the
								// slider applied while it moved.
								setClockBrightnessLevel(generalsettings.getHomeBrighnessLevel()/100f);
								brightnessDialog.dismiss();
							}
						}).create();
		sb = (SeekBar) layout.findViewById(R.id.brightnessSkeebar);
		// The slider starts at the saved level on the same 0 to 100 scale.
		sb.setProgress(generalsettings.getHomeBrighnessLevel());
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Moving the slider previews the brightness at once. Progress 0 is raised to 0.1
				// so the clock never goes fully dark; 0.1 is then kept as 10.
				float backLightValue = progress / 100f;
				if (backLightValue == 0)
					backLightValue = 0.1f;
				setClockBrightnessLevel(backLightValue);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * This method is responsible for setting the brightness level of the clock.
	 * 
	 * @param value
	 *            The value to be set.
	 */
	private void setClockBrightnessLevel(float value) {
		try {
			// Changes only this window's brightness, not the system setting. Any exception is
			// ignored, and then selectedBrightnessVal is not updated.
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness = value;
			getWindow().setAttributes(layoutParams);
			// Keeps the applied value on the 0 to 100 scale, cut down to a whole number.
			selectedBrightnessVal = (int) (value * 100);
		} catch (Exception e) {
		}
	}

	/**
	 * This method is responsible for getting the battery level of the device.
	 * 
	 * @param context
	 *            The context of the application.
	 */
	private void getCurrentBatteryLevel(Context context) {
		// Registering a null receiver for the sticky battery broadcast returns its last intent
		// without registering anything.
		Intent batteryIntent = context.getApplicationContext().registerReceiver(
				null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = batteryIntent.getIntExtra("level", -1);
		int scale = batteryIntent.getIntExtra("scale", -1);
		batterylevel = -1;
		// Integer division scales the level to a percent, so level 37 with scale 50 gives 74. Ten
		// or below shows in red; otherwise white, or the night colour when the night-mode screen
		// is on.
		if (rawlevel >= 0 && scale > 0) {
			batterylevel = rawlevel * 100 / scale;
			if (batterylevel <= 10) {
				// make text color to RED
				batteryValText.setTextColor(Color.RED);
			} else {
				// make text color to WHITE
				if (!isNightModeScreenOn)
					batteryValText.setTextColor(Color.WHITE);
				else
					batteryValText.setTextColor(IConstants.NIGHTMODECOLOR);
			}
		}
		// When level or scale is missing, the text shows "-1%" and the colour is left as it was.
		batteryValText.setText(batterylevel + "%");
	}

	/**
	 * This method is responsible for setting the alarm icon in the information bar.
	 */
	private void setAlarmIcon() {
		// Reads the alarm state and settings fresh from the database, so the icon and hour format
		// follow changes made on other screens.
		isActiveAlarm = dbHelper.isActiveAlarm();
		AlarmGeneralSettingsData settings = dbHelper.getGeneralSettings();
		if (settings.getIs24hourFormat() == 1)
			is24HourFormat = true;
		else 
			is24HourFormat = false;
		if (!isActiveAlarm)
			alarmImg.setImageResource(R.drawable.alarmoff);
		else
			alarmImg.setImageResource(R.drawable.alarmon);
	}

	/** This method is responsible for updating the current time value present in the main clock. */
	private void updateTime() {
		// The calendar supplies the day, date and month; the date formats read the hour and minute
		// from the current Date.
		Calendar calendar = Calendar.getInstance();
		int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int monthofYear = calendar.get(Calendar.MONTH);
		int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
		Date currDate = new Date();
		SimpleDateFormat hour24Format = new SimpleDateFormat("HH");
		// AM/PM always comes from the 24-hour value, so 13 gives PM and 0 gives AM. It is hidden
		// below when the 24-hour format is on.
		int hour24Val = Integer.parseInt(hour24Format.format(currDate));
		if (hour24Val >= 12) {
			ampmVal = "PM";
			ampmText.setText("PM");
		} else {
			ampmVal = "AM";
			ampmText.setText("AM");
		}

		SimpleDateFormat hourFormat;
		if (is24HourFormat) {
			hourFormat = new SimpleDateFormat("HH");
			final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
			minute = minuteFormat.format(currDate);
			ampmText.setVisibility(View.INVISIBLE);
		} else {
			// "hh" gives 01 to 12, so hour 13 shows as 01 PM.
			hourFormat = new SimpleDateFormat("hh");
			final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
			minute = minuteFormat.format(currDate);
			ampmText.setVisibility(View.VISIBLE);
		}

		hour = hourFormat.format(currDate);
		// Both hour formats already give two digits, so parsing and padding below ten keeps that
		// form: "07" stays "07".
		final int hourVal = Integer.parseInt(hour);
		if (hourVal < 10)
			hour = "0" + hourVal;

		// Cached for initializeClock as well as shown now.
		dayVal = days[dayofWeek];
		dayNumVal = dayofMonth + "";
		monthVal = months[monthofYear];
		hourText.setText(hour);
		minuteText.setText(minute);
		dayText.setText(days[dayofWeek]);
		dayNumberText.setText(dayofMonth + "");
		monthText.setText(months[monthofYear]);
		try{
			// Refreshes the battery text on every time update; any failure is ignored.
			getCurrentBatteryLevel(getApplicationContext());
		}catch(Exception e){
			
		}
	}

	
	
	/**
	 * This method is responsible for handling the horizontal bar clicking events.
	 * @param view The view on which the click was recieved.
	 */
	private void handleHorizontalBarClickEvents(View view){
		// Every navigation button sets MESSAGE_INDEX back to 0 in the preferences before it
		// leaves, so coming back later starts at the first message. The in-memory index is left as
		// it is.
		if (view == transp1) {
			// The first button has no action.
		}else if (view == transp2) {
			prefs.edit().putInt("MESSAGE_INDEX", 0).commit();
			Intent intent = new Intent(AlarmClockStartupActivity.this, AlarmListingPageScreen.class);
			startActivity(intent);
		}else if (view == transp3) {
			prefs.edit().putInt("MESSAGE_INDEX", 0).commit();
			Intent intent = new Intent(AlarmClockStartupActivity.this, QuickNapScreen.class);
			startActivity(intent);
		}else if (view == transp4) {
			prefs.edit().putInt("MESSAGE_INDEX", 0).commit();
			Intent intent = new Intent(AlarmClockStartupActivity.this,
					StopwatchNTimerWelcomeScreen.class);
			startActivity(intent);
		}else if (view == transp5) {
			prefs.edit().putInt("MESSAGE_INDEX", 0).commit();
			Intent intent = new Intent(AlarmClockStartupActivity.this,
					EggTimerScreen.class);
			startActivity(intent);
		}else if (view == transp6) {
			prefs.edit().putInt("MESSAGE_INDEX", 0).commit();
			Intent intent = new Intent(AlarmClockStartupActivity.this, GeneralSettingsScreen.class);
			startActivity(intent);
		}
	}
	
	
	/** {@inheritDoc} */
	public void onClick(View view) {
			// Every click goes first to the bottom-bar handler; the chain below then tests the
			// other views, so each click matches at most one action.
			handleHorizontalBarClickEvents(view);
			if (view == blankImg) {
				Intent intent = new Intent(AlarmClockStartupActivity.this, AlarmListingPageScreen.class);
				startActivity(intent);
			}else if (view == brightnessImg) {
				brightnessDialog.show();
			}else if (view == nightModeIcon) {
				// Flips the night-mode screen and saves the new value at once, so the next layout
				// build shows the same state.
				if (generalsettings.getIsNightModeScreen() == 1) {
					handleNightModeScreen(false);
					generalsettings.setIsNightModeScreen(0);
				} else {
					handleNightModeScreen(true);
					generalsettings.setIsNightModeScreen(1);
				}
				dbHelper.updateGeneralSettingsData(generalsettings);
			} else if (view == socialrecentText || view == socialStatusIcon) {
				// Hands the current index, and the message type when the index is within the list,
				// to SocialMediaScreen.
				SocialMessage message = null;
				// The message type is sent only when the index is within the list.
				if (messageIndex < socialMessages.size())
					message = socialMessages.get(messageIndex);
				Intent intent = new Intent(AlarmClockStartupActivity.this, SocialMediaScreen.class);
				intent.putExtra("MESSAGE_INDEX", messageIndex);
				if (message != null)
					intent.putExtra("MESSAGE_TYPE",
						message.getMessageType());
				startActivity(intent);

			}  else if (view == leftArrow) {
				// The left arrow stops at index 0. Each move is saved to preferences so onCreate
				// can restore it.
				if (messageIndex != 0) {
					messageIndex--;
					prefs.edit().putInt("MESSAGE_INDEX", messageIndex).commit();
					try {
						setSocialMessage();
					} catch (Exception e) {
					}
				}
			} else if (view == rightArrow) {
				// The right arrow stops at the last message: with 3 messages the index stays
				// between 0 and 2, and with none it never moves.
				if (messageIndex < (MAX_LIMIT - 1)) {
					messageIndex++;
					prefs.edit().putInt("MESSAGE_INDEX", messageIndex).commit();
					try {
						setSocialMessage();
					} catch (Exception e) {
					}
				}
			} else if (view == soundBlankImg) {
				Intent intent = new Intent(getApplicationContext(),SoothersScreen.class);
				startActivity(intent);
			}
		}

	/**
	 * This method is responsible to handle the night mode screen of the clock.
	 * @param isNightModeOn The flag for checking whether the night mode is on or not on the device.
	 */
	private void handleNightModeScreen(boolean isNightModeOn) {
		// Leaving night mode reads the settings again from the database for the theme and the
		// saved brightness. A button brightness of -1 gives the keys back their default
		// brightness.
		if (!isNightModeOn) {
			ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), orientation);
			isNightModeScreenOn = false;
			final float currentBrightness = dbHelper.getGeneralSettings().getHomeBrighnessLevel()/100f;
			setClockBrightnessLevel(currentBrightness);
			changeButtonsLights(-1.0f);
			inforBarRelative.setBackgroundResource(R.drawable.infobar);
			timerLeftRelative.setBackgroundResource(R.drawable.timebgleft1);
			timerRightRelative.setBackgroundResource(R.drawable.timebgright1);
			batteryDivider.setVisibility(View.VISIBLE);
			alarmDivider.setVisibility(View.VISIBLE);
			horizontalBarLayout.setVisibility(View.VISIBLE);
			hourText.setTextColor(Color.WHITE);
			minuteText.setTextColor(Color.WHITE);
			ampmText.setTextColor(Color.WHITE);
			dayText.setTextColor(Color.WHITE);
			dayNumberText.setTextColor(Color.WHITE);
			monthText.setTextColor(Color.WHITE);
			batteryValText.setTextColor(Color.WHITE);
			soundDivider.setVisibility(View.VISIBLE);
			moonImg.setImageResource(R.drawable.moon_white);
			if(!isMusicOn)
				soundImg.setImageResource(R.drawable.sleep_music_off);
			else
				soundImg.setImageResource(R.drawable.sleep_music_on);
			batteryImg.setImageResource(R.drawable.battery);
			if(isActiveAlarm)
				alarmImg.setImageResource(R.drawable.alarmon);
			else
				alarmImg.setImageResource(R.drawable.alarmoff);
			brightnessIcon.setVisibility(View.VISIBLE);
			// The social bar comes back only if a message feed is on, as in initializeElements.
			if (isFbUpdatesOn == 0 && isNewsUpdatesOn == 0 && isTwitterUpdatesOn == 0) {
					socialBar.setVisibility(View.GONE);
			} else {
					socialBar.setVisibility(View.VISIBLE);
			}
		} else {
			
			// Night mode sets full window brightness, hides the date-side panels and the bar, and
			// turns the key lights off.
			setClockBrightnessLevel(1.0f);
			brightnessIcon.setVisibility(View.INVISIBLE);
			dateTimeRelative.setVisibility(View.VISIBLE);
			highlowRelative.setVisibility(View.INVISIBLE);
			weatherRelative.setVisibility(View.INVISIBLE);
			nextAlarmRelative.setVisibility(View.INVISIBLE);
			soundDivider.setVisibility(View.INVISIBLE);
			soundImg.setImageResource(R.drawable.sleep_nightmode);
			isNightModeScreenOn = true;
			changeButtonsLights(0.0f);
			batteryDivider.setVisibility(View.INVISIBLE);
			alarmDivider.setVisibility(View.INVISIBLE);
			inforBarRelative.setBackgroundResource(R.drawable.blank);
			timerLeftRelative.setBackgroundResource(R.drawable.blank);
			timerRightRelative.setBackgroundResource(R.drawable.blank);
			socialBar.setVisibility(View.GONE);
			horizontalBarLayout.setVisibility(View.INVISIBLE);
			// The theme background is replaced with black; the other branch's ThemeUtil.setTheme
			// call puts it back.
			backgroundRelative.setBackgroundResource(R.color.black);
			hourText.setTextColor(IConstants.NIGHTMODECOLOR);
			minuteText.setTextColor(IConstants.NIGHTMODECOLOR);
			ampmText.setTextColor(IConstants.NIGHTMODECOLOR);
			dayText.setTextColor(IConstants.NIGHTMODECOLOR);
			dayNumberText.setTextColor(IConstants.NIGHTMODECOLOR);
			monthText.setTextColor(IConstants.NIGHTMODECOLOR);
			batteryValText.setTextColor(IConstants.NIGHTMODECOLOR);
			moonImg.setImageResource(R.drawable.moon);
			batteryImg.setImageResource(R.drawable.battery_nightmode);
			if(isActiveAlarm)
				alarmImg.setImageResource(R.drawable.alarmon_nightmode);
			else
				alarmImg.setImageResource(R.drawable.alarmoff_nightmode);
			if(!isMusicOn)
				soundImg.setImageResource(R.drawable.sleep_music_off_nightmode);
			else
				soundImg.setImageResource(R.drawable.sleep_music_on_nightmode);
		}
	}

	

	/**
	 * This method is responsible for changing the brightness of the input keys present at the bottom of the screen.
	 * @param brightness Brightness to be set.
	 */
	private void changeButtonsLights(float brightness) {
		try {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// With 0 the window also goes fullscreen; any other value forces it out of fullscreen.
			layoutParams.buttonBrightness = brightness;
			if (brightness == 0f)
				layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			else
				layoutParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			getWindow().setAttributes(layoutParams);
		} catch (Exception e) {

		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Passes screen touches to the gesture detector, which calls the listener below for taps
		// and double taps.
		return mGestureDetector.onTouchEvent(event);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the splash flag and sends the whole task to the background; the event then
		// still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			prefs.edit().putBoolean("ISSPLASHSHOWN", false).commit();
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** This method is responsible for showing the installation instructions dialog. */
	private void openInstuctionsDialog() {
		// Shown once the terms dialog's OK button is pressed.
		instructionsAlertDialog = new AlertDialog.Builder(AlarmClockStartupActivity.this).create();
		instructionsAlertDialog.setTitle("Instruction");
		instructionsAlertDialog
				.setMessage("Do not install this app on your SD card as the app will not work correctly. Also ensure you add Alarm Clock Ultra to the exception list of any task killers.");
		instructionsAlertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		instructionsAlertDialog.show();
	}

	/**
	 * This method is responsible for handling terms and conditions when needed.
	 */
	private void openTermsNConditionsDialog() {
		// Shown only until terms are accepted. The dialog cannot be cancelled, so only OK closes
		// it, and OK stores the flag and then shows the instructions.
		final boolean isShown = dbHelper.isTermsShown();
		if (!isShown) {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.termsconditions, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setView(layout)
					.setIcon(R.drawable.icon_small)
					.setTitle(getString(R.string.app_name));
			AlertDialog dialog = builder.create();
			TextView linkText = ((TextView) layout.findViewById(R.id.termsText));
			linkText.setTextColor(IConstants.LINKCOLOR);
			// Tapping the terms text opens the terms page in a browser.
			linkText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.vendor-one.example/termsconditions.html"));
					startActivity(browserIntent);

				}
			});
			linkText.setMovementMethod(LinkMovementMethod.getInstance());
			dialog.setCancelable(false);
			dialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dbHelper.insertISTERMSSHOWN(1);
							openInstuctionsDialog();
						}
					});
			dialog.show();
		}
	}

	/** This method is responsible for showing the welcome dialog with the website, more apps and help links. */
	private void openDialog() {
		// Uses the same terms flag as the terms dialog, so it appears only on launches before
		// terms are accepted.
		final boolean isShown = dbHelper.isTermsShown();
		if (!isShown) {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.ratedialogtext, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(layout);
			// Marks the dialog as shown in preferences before it is displayed.
			prefs.edit().putBoolean("ISDIALOGSHOWN", true).commit();
			AlertDialog dialog = builder.create();
			TextView linkText = ((TextView) layout
					.findViewById(R.id.websiteText));
			linkText.setTextColor(Color.rgb(23, 86, 157));
			linkText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						Intent web = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://devstudio.example/")); 
							startActivity(web);
					}
					catch (Exception e) {					
					}

				}
			});
			linkText.setMovementMethod(LinkMovementMethod.getInstance());
			dialog.setCancelable(false);
			// setButton, setButton3 and setButton2 set the positive, neutral and negative buttons,
			// so "More Apps", "Help" and "Close" take those positions.
			dialog.setButton("More Apps", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						showMoreApps();
					} catch (Exception e) {
					}
				}
			});
			dialog.setButton3("Help", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try{
						Intent web = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://devstudio.example/support/")); 
								startActivity(web);
					}
						catch (Exception e) {
						
					}
				}
			});
			dialog.setButton2("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/** This method is responsible for showing the other apps if any that the developer has. */
	private void showTryAppsDialog() {
		// Each row first dismisses the dialog and then opens a store page for one app. An
		// exception, such as no app handling the link, is ignored.
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.appsmenu, null);
		final Dialog adb = new Dialog(this);
		adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adb.setContentView(layout);
		RelativeLayout alarmAppRelative = (RelativeLayout) layout
				.findViewById(R.id.firstAppRelative);
		RelativeLayout animatedAppRelative = (RelativeLayout) layout
				.findViewById(R.id.secondAppRelative);
		RelativeLayout clockAppRelative = (RelativeLayout) layout
				.findViewById(R.id.thirdAppRelative);
		RelativeLayout hornAppRelative = (RelativeLayout) layout
				.findViewById(R.id.fourthAppRelative);
		RelativeLayout flashlightAppRelative = (RelativeLayout) layout
				.findViewById(R.id.fifthAppRelative);
		RelativeLayout flashlightUltraAppRelative = (RelativeLayout) layout
				.findViewById(R.id.sixthAppRelative);
		alarmAppRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adb.dismiss();
				try{
					Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("samsungapps://ProductDetail/com.welrifen.free"));
					startActivity(intent);
				}
				catch (Exception e) {
					
				}
			}
		});
		animatedAppRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adb.dismiss();
				try{
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("samsungapps://ProductDetail/com.animated.batterywidget"));
					startActivity(intent);
				}
				catch (Exception e) {
				}
			}
		});
		clockAppRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adb.dismiss();
				try{
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("samsungapps://ProductDetail/com.appsdev.analogclockwidgets"));
					startActivity(intent);
					
				}
				catch (Exception e) {
					
				}
			}
		});
		hornAppRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adb.dismiss();
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("samsungapps://ProductDetail/com.appsdev.airhorn"));
					startActivity(intent);
					
				}
				catch (Exception e) {
					
				}
			}
		});
		flashlightAppRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adb.dismiss();
				try{
					Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("samsungapps://ProductDetail/com.appsdev.flashlight"));
					startActivity(intent);
				}
				
				catch (Exception e) {
					
				}
			}
		});
		flashlightUltraAppRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adb.dismiss();
				try{
					Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("samsungapps://ProductDetail/com.appsdev.flashlight.adfree"));
					startActivity(intent);
				}
				
				catch (Exception e) {
					
				}
			}
		});
		adb.show();
	}

	/**	This method is responsible for other leads to other applications. */
	private void showMoreApps() {
		try {
			// Opens a market search for the publisher's apps; if no activity handles the link, the
			// exception is ignored.
			Uri marketUri = Uri.parse("market://search?q=pub:\"DevStudio\"");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(marketIntent);
		} catch (Exception e) {

		}
	}

	/**  
	 * A gesture listener which handles the double tap and single tap events.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event makes the detector go on to report taps and double
			// taps for the same gesture.
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The tap position is only written to the debug log.
			final float x = e.getX();
			final float y = e.getY();
			Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");
			if(generalsettings.getIsDoubleTapFlashLignt()==1){
				//Open flash light...
				final Intent flashlightIntent = new Intent(AlarmClockStartupActivity.this,Torch.class);
				// NO_HISTORY keeps the Torch screen out of the back stack once the user leaves it.
				flashlightIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(flashlightIntent);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap anywhere leaves the night-mode screen and saves that. When night mode
			// is off the tap does nothing.
			if (generalsettings.getIsNightModeScreen() == 1) {
				handleNightModeScreen(false);
				generalsettings.setIsNightModeScreen(0);
				dbHelper.updateGeneralSettingsData(generalsettings);
			}
			return true;
		}
	}

	/**
	 * The time task which updates the UI paint to the current time.
	 */
	private class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so the view work is posted to the UI thread.
			runOnUiThread(uiRunnable);
		}
	}

	/**
	 * The timer which updates the social status in the UI.
	 */
	private class SocialTimeTask extends TimerTask {
		@Override
		public void run() {
			// Also runs on the Timer thread and hands its work to the UI thread.
			runOnUiThread(socialRunnable);
		}
	}

	/** The runnable which handles the social status updates. */
	private Runnable socialRunnable = new Runnable() {
		@Override
		public void run() {
			socialCounter++;
			// The work runs on every tenth one-second tick, about every ten seconds.
			if (socialCounter == 10) {
				final boolean isPlaying = prefs.getBoolean(
						"ISSOOTHERSPLAYING", false);
				// Follows the ISSOOTHERSPLAYING preference, so the sound icon updates when
				// playback starts or stops on another screen.
				if (!isPlaying) {
					isMusicOn = false;
					if (!isNightModeScreenOn)
						soundImg.setImageResource(R.drawable.sleep_music_off);
					else
						soundImg.setImageResource(R.drawable.sleep_music_off_nightmode);
				} else {
					isMusicOn = true;
					if (!isNightModeScreenOn)
						soundImg.setImageResource(R.drawable.sleep_music_on);
					else
						soundImg.setImageResource(R.drawable.sleep_music_on_nightmode);
				}

				final Long currentTime = prefs.getLong(
						"GLOBAL_RECENT_UPDATE_TIME", 0);
				// Reloads only when the stored update time is later than the time already shown.
				// The reload returns to the first message, but the saved MESSAGE_INDEX preference
				// is not changed.
				if (currentTime > globalRecentTime) {
					socialMessages = dbHelper.getSocialMessages(0);
					Collections
							.sort(socialMessages, new SocialMessagesComparator());
					messageIndex = 0;
					MAX_LIMIT = socialMessages.size();
					globalRecentTime = currentTime;
					try {
						setSocialMessage();
					} catch (ParseException e) {
					}
				}
				socialCounter = 0;
			}
		}
	};

	/**
	 * The runnable which handles for general UI changes and timing values.
	 */
	private Runnable uiRunnable = new Runnable() {
		@Override
		public void run() {

			// Cycle trace: 0 to 4 shows the date, 5 to 9 weather, 10 to 15 high/low and 16 to 20
			// the next alarm. At 20 the counter goes to 0 and the increment below makes it 1, so
			// later cycles are 20 ticks long.
			if (counter >= 5 && counter < 10) {
				// Check for weather display

				if (generalsettings.getIsWeatherOn() == 1	&& !isNightModeScreenOn && showWeatherOnClock) {
					// The weather is read from preferences only on the first tick of the weather
					// phase and then reused for the high/low phase.
					if (counter == 5)
						currentWeather = WeatherHelpUtil.getCurrentWeather(prefs);
					if (currentWeather != null) {
						temperatureVal = currentWeather.getCurrentWeather() + "";
						highVal = currentWeather.getHighValue() + "";
						lowVal = currentWeather.getLowValue() + "";
						conditionVal = currentWeather.getConditionVal();
						cityVal = currentWeather.getCurrentCity();
						// Values from currentWeather are kept as strings in Celsius and converted
						// on display when the setting is not "Celsius".
						if (temperatureType.equalsIgnoreCase("Celsius")) {
							temperatureValText.setText(temperatureVal + "c");
							highValText.setText(highVal);
							lowValText.setText(lowVal);
						} else {
							temperatureValText
									.setText(WeatherUtils
											.celsiusToFahrenheit(Integer
													.parseInt(temperatureVal))
											+ "f");
							highValText
									.setText(WeatherUtils
											.celsiusToFahrenheit(Integer
													.parseInt(highVal))
											+ "");
							lowValText
									.setText(WeatherUtils
											.celsiusToFahrenheit(Integer
													.parseInt(lowVal))
											+ "");
						}
						// The condition image resource id comes from the IMAGEVALUE preference,
						// with R.drawable.unknown when it is not set.
						weatherConditionImg.setImageResource(prefs.getInt("IMAGEVALUE", R.drawable.unknown));
						conditionValText.setText(conditionVal);
						dateTimeRelative.setVisibility(View.INVISIBLE);
						highlowRelative.setVisibility(View.INVISIBLE);
						weatherRelative.setVisibility(View.VISIBLE);
						nextAlarmRelative.setVisibility(View.INVISIBLE);
					} else {
						// With weather on but no stored weather, the date stays on screen for this
						// phase.
						dateTimeRelative.setVisibility(View.VISIBLE);
						highlowRelative.setVisibility(View.INVISIBLE);
						weatherRelative.setVisibility(View.INVISIBLE);
						nextAlarmRelative.setVisibility(View.INVISIBLE);
					}
				} else {
					dateTimeRelative.setVisibility(View.VISIBLE);
					highlowRelative.setVisibility(View.INVISIBLE);
					weatherRelative.setVisibility(View.INVISIBLE);
					nextAlarmRelative.setVisibility(View.INVISIBLE);
				}
			} else if (counter >= 10 && counter <= 15) {
				// Check for High / Low display
				if (generalsettings.getIsWeatherOn() == 1 && !isNightModeScreenOn && showWeatherOnClock) {
					// Relies on the temperature, high and low strings that the weather phase
					// cached.
					if (currentWeather != null) {
						cityVal = currentWeather.getCurrentCity();
						dateTimeRelative.setVisibility(View.INVISIBLE);
						highlowRelative.setVisibility(View.VISIBLE);
						weatherRelative.setVisibility(View.INVISIBLE);
						nextAlarmRelative.setVisibility(View.INVISIBLE);
						cityText.setText(cityVal);
						if (temperatureType.equalsIgnoreCase("Celsius")) {
							temperatureValText.setText(temperatureVal + "c");
							highValText.setText(highVal);
							lowValText.setText(lowVal);
						} else {
							temperatureValText
									.setText(WeatherUtils
											.celsiusToFahrenheit(Integer
													.parseInt(temperatureVal))
											+ "f");
							highValText
									.setText(WeatherUtils
											.celsiusToFahrenheit(Integer
													.parseInt(highVal))
											+ "");
							lowValText
									.setText(WeatherUtils
											.celsiusToFahrenheit(Integer
													.parseInt(lowVal))
											+ "");
						}
						weatherConditionImg_highlow
								.setImageResource(prefs.getInt("IMAGEVALUE",R.drawable.unknown));
					} else {
						dateTimeRelative.setVisibility(View.VISIBLE);
						highlowRelative.setVisibility(View.INVISIBLE);
						weatherRelative.setVisibility(View.INVISIBLE);
						nextAlarmRelative.setVisibility(View.INVISIBLE);
					}
				} else {
					dateTimeRelative.setVisibility(View.VISIBLE);
					highlowRelative.setVisibility(View.INVISIBLE);
					weatherRelative.setVisibility(View.INVISIBLE);
					nextAlarmRelative.setVisibility(View.INVISIBLE);
				}
			} else if (counter > 15 && counter <= 20) {
					// The NEXT_ALARM preference holds the ready text. When it is absent or the
					// night-mode screen is on, the date stays on screen.
					final String nextAlarmString = prefs.getString("NEXT_ALARM", null);
					if (nextAlarmString != null && !isNightModeScreenOn) {
						String alarmString = nextAlarmString;
						// A text containing "will be skipped." is shown without that phrase and
						// with the skip icon.
						if(nextAlarmString.contains("will be skipped.")){
							alarmString = nextAlarmString.replace("will be skipped.", "");
							nextAlarmImg.setImageResource(R.drawable.skip);
						}else{
							nextAlarmImg.setImageResource(R.drawable.next_alarm);
						}
						nextAlarmValText.setText(alarmString);
						dateTimeRelative.setVisibility(View.INVISIBLE);
						highlowRelative.setVisibility(View.INVISIBLE);
						weatherRelative.setVisibility(View.INVISIBLE);
						nextAlarmRelative.setVisibility(View.VISIBLE);
					} else {
						dateTimeRelative.setVisibility(View.VISIBLE);
						highlowRelative.setVisibility(View.INVISIBLE);
						weatherRelative.setVisibility(View.INVISIBLE);
						nextAlarmRelative.setVisibility(View.INVISIBLE);
					}
					if (counter == 20) {
						counter = 0;
				}

			} else {
				// Counter values 0 to 4 fall here and show the date.
				dateTimeRelative.setVisibility(View.VISIBLE);
				highlowRelative.setVisibility(View.INVISIBLE);
				weatherRelative.setVisibility(View.INVISIBLE);
				nextAlarmRelative.setVisibility(View.INVISIBLE);
			}

			// While the night-mode screen is on the counter stays at 0, so only the date is shown.
			// Turning night mode off restarts the cycle from the date phase.
			if (!isNightModeScreenOn) {
				counter++;
			} else {
				counter = 0;
				dateTimeRelative.setVisibility(View.VISIBLE);
				highlowRelative.setVisibility(View.INVISIBLE);
				weatherRelative.setVisibility(View.INVISIBLE);
				nextAlarmRelative.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * The device information retrieval runnable.
	 */
	private Runnable deviceInfoRunnable = new Runnable() {
		@Override
		public void run() {
			try{
				// Runs on a background thread started in onCreate; any exception is ignored so the
				// thread simply ends.
				DeviceInfoGetterUtil.setDeviceDetails(_telephonyManager, _wifiManager, getContentResolver());
			}catch (Exception e) {
				
			}
		}
	};

	/** The broadcast receiver which handles the battery change broadcast. */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// Unregisters itself at once, so each registration from initializeElements gives
				// one battery reading.
				context.unregisterReceiver(this);
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				batterylevel = -1;
				if (rawlevel >= 0 && scale > 0) {
					// Same percent rule as getCurrentBatteryLevel: level 37 with scale 50 gives
					// 74. Ten or below turns red.
					batterylevel = rawlevel * 100 / scale;
					if (batterylevel <= 10) {
						// make text color to RED
						batteryValText.setTextColor(Color.RED);
					} else {
						// make text color to WHITE
						if (!isNightModeScreenOn)
							batteryValText.setTextColor(Color.WHITE);
						else
							batteryValText.setTextColor(IConstants.NIGHTMODECOLOR);
					}
				}
				// Any failure is ignored, including the text update.
				batteryValText.setText(batterylevel + "%");
			}catch(Exception e){
			
			}
		}
	};
}
