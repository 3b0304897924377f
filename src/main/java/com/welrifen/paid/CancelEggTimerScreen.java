/*
 * Shows a running egg timer or its ringing alarm and lets the user cancel it. onCreate registers
 * for call-state changes, locks portrait, wakes and unlocks the screen, and reads settings through
 * DBHelper. If the launching intent carries an alarm-action extra, detectAlarm stops
 * EggTimerService and loops a rooster sound at full music volume, pausing it during calls.
 * Otherwise startPrevioslyStopped rebuilds the remaining time from the stored timer record.
 * initializeElements must run before disableAll and detectAlarm, because they use the views, wake
 * lock and service intent it creates.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.EggTimerService;
import com.welrifen.paid.util.AlarmAlertWakeLockUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class CancelEggTimerScreen extends Activity implements
		View.OnClickListener {
	private TextView minuteText;
	private TextView secondsText;
	private ImageView rightarrow;
	private ImageView leftarrow;
	private DBHelper dbHelper = null;
	private Timer timer = null;
	private Intent eggTimerService = null;
	/**
	 * Set together by startTimer and cancelTimer, so these two flags always hold opposite values.
	 */
	private boolean startSelected = false;
	private boolean cancelSelected = true;
	/**
	 * setmin/setSeconds hold the remaining time. minuteVal/secondVal are what updateUI shows, and
	 * startTimer copies the former into the latter.
	 */
	private int setmin = 0,setSeconds = 0,minuteVal=0,secondVal=0;
	private ImageView actionBtn = null;
	private TextView eggTypeText = null;
	private ImageView transp1,transp2,transp3,transp4,transp5,transp6;
	private ImageView xlImg,largeImg,mediumImg;
	/**
	 * Medium is the default size. startTimer tests XL first and calculateAndSetTimerValue tests
	 * medium first, so with exactly one flag true both pick the same size.
	 */
	private boolean mediumSelected = true;
	private boolean largeSelected = false;
	private boolean xlSelected = false;
	private RelativeLayout eggSizeRelative = null;
	private RelativeLayout horizontalBarLayout = null;
	/**
	 * True when the screen was opened by the alarm. It makes the back key do nothing, lets
	 * detectAlarm ring, skips restoring a stored timer, and makes cancelTimer finish instead of
	 * opening the startup screen.
	 */
	private boolean isAlarmStarted = false;
	private AudioManager audioManager = null;
	private PowerManager.WakeLock wakeLock;
	final Handler mHandler = new Handler();
	private SharedPreferences prefs = null;
	private AlarmGeneralSettingsData settings = null;
	private SharedPreferences pref = null;
	private float actualVolume;
	private float maxVolume;
	/**
	 * Music-stream volume read before detectAlarm raises it to maximum; cancelTimer restores it.
	 */
	private int currentMediaVolume=0;
	private RelativeLayout backgroundRelative = null;
	private boolean update_display_ad;
	private boolean isCallActive = false;
	private TelephonyManager mTelephonyManager = null;
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		 @Override
		 public void onCallStateChanged(int state, String incomingNumber) {
		     
			 // Reacts only once onCreate has stored the TelephonyManager, so callbacks that arrive
			 // before then change nothing.
			 if(mTelephonyManager != null){
				 if ( state != TelephonyManager.CALL_STATE_IDLE ) {
					    // Phone is either ringing or in use
					    isCallActive = true;
					} else {
						Log.i("message", "set call active false");
					    // Phone is available
					    isCallActive = false;
					}
				 // Applies the new call state to the alarm sound at once.
				 setInCallBehavoiur();
			 }
		}
	};
	private MediaPlayer mediaPlayer;
	/**
	 * Pauses a playing alarm while a call rings or is active, and resumes it once the line is
	 * idle; with no player it does nothing.
	 */
	private void setInCallBehavoiur(){
		if(isCallActive) {
			if(mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			
		} else if(mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			
		}
	}
	
	/**
	 * Runnable form of updateUI, for posting to the UI thread.
	 */
	private Runnable uiRunnable  = new Runnable() {
			
		public void run() {
			updateUI();
		}
	};

	/**
	 * Order matters: settings must be loaded before initializeElements reads the brightness, and
	 * isAlarmStarted must be known before initializeElements decides whether to restore a stored
	 * timer.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eggtimer);
		
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Starts call-state callbacks into mPhoneStateListener; onDestroy stops them.
		mTelephonyManager.listen(mPhoneStateListener,
     	        PhoneStateListener.LISTEN_CALL_STATE);
		// Called with null here only to apply the portrait lock at start.
		onConfigurationChanged(null);
		dbHelper = new DBHelper(CancelEggTimerScreen.this);
		settings = dbHelper.getGeneralSettings();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setFlags();

		// Only the presence of this extra matters, not its value.
		if(getIntent().getExtras() != null && getIntent().getExtras().getString(IConstants.ALARM_ACTION) != null) {
			isAlarmStarted = true;
		}
		initializeElements();

		disableAll();


		// Any failure while starting the alarm sound is ignored, so the screen still shows and the
		// cancel button still works.
		try {
			detectAlarm();
		} catch (Exception e) {
			
		}
	

	}


	/**
	 * Lets an alarm light the screen, show past the keyguard and keep the display on.
	 */
	private void setFlags() {
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The wake lock is created in initializeElements during onCreate, so it exists here. Each
		// acquire is paired with the release in onPause.
		this.wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.wakeLock.release();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onBackPressed() {
		// While the alarm rings, back is ignored, so the cancel button is the only way out.
		if(!isAlarmStarted) {
			finish();
		}
	}

	private void detectAlarm() throws Exception {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// eggTimerService is the intent built in initializeElements; stopping it ends the timer
		// service before the rooster sound starts.
		if(isAlarmStarted) {

			// Stop Egg Timer Alarm and EggTimerService
			stopService(eggTimerService);

			// Start Rooster Alarm
			currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);		  
			maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			disableAll();
			setAlarmSound();
			mediaPlayer.setLooping(true);
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Forces the music stream to its maximum. Flag 0 shows no volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
			mediaPlayer.start();
				 
		
		}
	}

	/**
	 * Only the arrows and egg-size images are disabled. actionBtn and the transp views stay
	 * clickable, though onClick reacts to actionBtn alone.
	 */
	private void disableAll() {
		rightarrow.setClickable(false);
		leftarrow.setClickable(false);
		xlImg.setClickable(false);
		largeImg.setClickable(false);
		mediumImg.setClickable(false);
	}

	private void setAlarmSound() throws Exception {
		mediaPlayer = MediaPlayer.create(this, R.raw.rooster);
	}
	private void initializeElements() {

		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen bright, and ACQUIRE_CAUSES_WAKEUP turns it on when
		// onResume acquires the lock.
		this.wakeLock =pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "DoNotDimScreen");
		horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		horizontalBarLayout.setBackgroundResource(R.drawable.hbar5);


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
	        
	        backgroundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
	        
		
		secondsText = (TextView) findViewById(R.id.secondsText_eggtimer);
		minuteText = (TextView) findViewById(R.id.minuteText_eggtimer);
		eggTypeText = (TextView) findViewById(R.id.eggTypeText);
		rightarrow = (ImageView) findViewById(R.id.right_arrow);
		leftarrow = (ImageView) findViewById(R.id.left_arrow);
		xlImg = (ImageView) findViewById(R.id.xlSize);
		largeImg = (ImageView) findViewById(R.id.largeSize);
		mediumImg = (ImageView) findViewById(R.id.mediumSize);
		eggSizeRelative = (RelativeLayout) findViewById(R.id.eggSizeRelative);
		actionBtn = (ImageView) findViewById(R.id.actionBtn_eggtimer);

		rightarrow.setOnClickListener(this);
		leftarrow.setOnClickListener(this);
		actionBtn.setOnClickListener(this);
		xlImg.setOnClickListener(this);
		mediumImg.setOnClickListener(this);
		largeImg.setOnClickListener(this);

		// Default image; startPrevioslyStopped switches it to the start image when no timer is
		// stored.
		actionBtn.setImageResource(R.drawable.cancel_eggtimer);

		minuteText.setText("00");
		secondsText.setText("00");
		ThemeUtil.setTheme(backgroundRelative , dbHelper.getGeneralSettings(),1);
		timer = new Timer();
		eggTimerService = new Intent(CancelEggTimerScreen.this , EggTimerService.class);

		/* Check for previously started and interrupted Alarm */
		if(!isAlarmStarted) {
			startPrevioslyStopped();
		}
		 int brightness = settings.getBrightnessLevel();
	        // The stored level is divided by 100 to get the window's 0–1 scale, e.g. 80 becomes
	        // 0.8.
	        setBrightnessLevel(brightness / 100f );
		

	}
    private void setBrightnessLevel(float brightness) {
        // Failures to set brightness are ignored and leave the window's default.
        try {
        	WindowManager.LayoutParams layout = getWindow().getAttributes();
        	layout.screenBrightness = brightness;
        	getWindow().setAttributes(layout);
        } catch (Exception e) {
        	
        }
    }
	/*
	 * Get time difference between current and set time and set Min:Sec
	 * 
	 * @params none
	 * 
	 * @return void
	 */
	private void startPrevioslyStopped() {
		// Null means no timer record is stored; the display then shows 00:00.
		if(getPreviousValues() == null) {
			minuteVal =0;
			secondVal =0;
			actionBtn.setImageResource(R.drawable.start_eggtimer);
		} else {

			String data = dbHelper.getEggTimerAlarm();

			// The code reads the record as comma-separated fields: 0 is "min:sec", 1 is the start
			// timestamp, 2 is the egg type, 3 is the size.
			String eggSize = data.split(",")[3];
			String eggType = data.split(",")[2];
			eggTypeText.setText(eggType);
			if(eggSize.equalsIgnoreCase("M")) {
				eggSizeRelative.setBackgroundResource(R.drawable.size_med);
			} else if(eggSize.equalsIgnoreCase("L")) {
				eggSizeRelative.setBackgroundResource(R.drawable.size_lage);
			} else if(eggSize.equalsIgnoreCase("XL")) {
				eggSizeRelative.setBackgroundResource(R.drawable.size_xl);
			}
			Calendar calendar = Calendar.getInstance();
			String timerTime = dbHelper.getEggTimerAlarm().split(",")[1];

			// Field 1 is "MM/dd/yyyy HH:mm:ss", so part [1] after the space is "HH:mm:ss". Only
			// the time of day is used; the date is ignored.
			int min  = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
			int secs =Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);
			int hour = Integer.parseInt(timerTime.split(" ")[1].split(":")[0]);

			String[] values = getPreviousValues().split(":");
			minuteVal = Integer.parseInt(values[0]);
			secondVal = Integer.parseInt(values[1]);

			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minuteOfDay = calendar.get(Calendar.MINUTE);
			int secondOfMinute = calendar.get(Calendar.SECOND);
			// Elapsed time is now minus the start time, counting the start hour, minute and second.
			String diff = getDifference(hourOfDay, hour, minuteOfDay, min, secondOfMinute, secs);
			int gotHour = Integer.parseInt(diff.split(":")[0]);
			int gotMinutes = Integer.parseInt(diff.split(":")[1]);
			int gotSeconds = Integer.parseInt(diff.split(":")[2]);
			// Remaining time is the stored duration minus the elapsed time, counted in seconds with
			// the hours included; nothing is left once the duration has passed.
			int remaining = (minuteVal * 60 + secondVal) - (gotHour * 3600 + gotMinutes * 60 + gotSeconds);

			setmin = remaining > 0 ? remaining / 60 : 0;
			setSeconds = remaining > 0 ? remaining % 60 : 0;
			// When time is left, startTimer rewrites the record with the remaining time and the
			// current moment as the new start, so a later restore measures from now.
			if(setmin != 0 || setSeconds !=0) {
				actionBtn.setImageResource(R.drawable.cancel_eggtimer);
				startTimer();
			}




		}
		// Shows minuteVal/secondVal. startTimer has replaced them with the remaining time whenever
		// any is left.
		updateUI();

	}

	/*
	 * Get Time Difference between Two Times
	 * 
	 * @params int,int,int... Current time and set time
	 * 
	 * @return String
	 */
	public String getDifference(int FirstHour, int secondHour, int FirstMin,
			int secondMin, int FirstSeconds, int secondSeconds) {

		String diffHour = "0";
		String diffMin = "0";

		String diffSecond = "0";

		// Borrows a minute when the seconds would go negative; a current minute of 0 becomes 59.
		int newSeconds = FirstSeconds - secondSeconds;
		if (FirstSeconds < secondSeconds) {
			newSeconds = (FirstSeconds + 60) - secondSeconds;
			if (FirstMin == 0) {
				FirstMin = 59;
			} else {
				FirstMin = FirstMin - 1;
			}
		}
		diffSecond = String.valueOf(newSeconds);

		int newMin = FirstMin - secondMin;
		// Borrows an hour when the minutes would go negative; hour 0 becomes 23.
		if (FirstMin < secondMin) {
			newMin = (FirstMin + 60) - secondMin;

			if (FirstHour == 0) {
				FirstHour = 23;
			} else {
				FirstHour = FirstHour - 1;

			}
		}
		diffMin = String.valueOf(newMin);

		int newHour = FirstHour - secondHour;
		// Wraps across midnight, e.g. current hour 0 and start hour 23 give 1.
		if (FirstHour < secondHour) {
			newHour = (FirstHour + 24) - secondHour;
		}
		diffHour = String.valueOf(newHour);
		return diffHour + ":" + diffMin + ":" + diffSecond;
	}

	/*
	 * Get set Min:Sec
	 * 
	 * @params none
	 * 
	 * @return String
	 */
	private String getPreviousValues() {

		String time = dbHelper.getEggTimerAlarm();

		// Returns field 0 of the stored record as "min:sec", unpadded (e.g. "5:0"), or null when
		// nothing is stored.
		if(time == null) {
			return null;
		} else {
			String[] values = time.split(",");
			String[] timerVals = values[0].split(":");
			String finalVal = timerVals[0] + ":" +timerVals[1];
			return finalVal;
		}
	}

	/*
	 * Read Min:Sec from the TextViews
	 * 
	 * @params none
	 * 
	 * @return void
	 */
	private void setTimerValues() {
		// Parses the displayed text, which must be numeric or parseInt throws.
		setSeconds = Integer.parseInt(secondsText.getText().toString());
		setmin = Integer.parseInt(minuteText.getText().toString());

	}
	/*
	 * Start EggTimer if Previously Stopped
	 * 
	 * @params none
	 * 
	 * @return void
	 */
	private void startTimer() {
        // The remaining time becomes the displayed value. The start time is stamped as "MM/dd/yyyy
        // HH:mm:ss", matching what startPrevioslyStopped parses.
        minuteVal = setmin;
        secondVal = setSeconds;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String currDate = dateFormat.format(new Date());
		String eggSize = "";
		if(xlSelected) {
			eggSize = "XL";
		}else if(mediumSelected) {
			eggSize = "M";
		}else if(largeSelected) {
			eggSize = "L";
		}

		// Record layout is "min:sec,timestamp" plus size and type as separate arguments.
		dbHelper.insertEggTimerData(minuteVal+":"+secondVal+","+currDate,eggSize,eggTypeText.getText().toString());
			startSelected = true;
			cancelSelected = false;

	}

	/*
	 * Cancel EggTimer
	 * 
	 * @params none
	 * 
	 * @return void
	 */
	private void cancelTimer() {

		startSelected = false;
		cancelSelected = true;

		// Stop EggTimerService
		stopService(eggTimerService);
		// When the timer was not ringing, only the service is stopped and the startup screen
		// opened; this activity is not finished here.
		if(! isAlarmStarted) {
			Intent i = new Intent(CancelEggTimerScreen.this,AlarmClockStartupActivity.class);
			startActivity(i);
		
		} else {
			if(mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer=null;
			}
			// Restores the volume saved in detectAlarm, then drops the CPU lock and the timer
			// notification before closing.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
			AlarmAlertWakeLockUtil.releaseCpuLock();
			// Cancel Egg Timer Notification
			cancelNotification(IConstants.EGGTIMER_ALARM_NOTIFY_ID);
			finish();
		}
	}

	/*
	 * Cancel Notification
	 * 
	 * @params int .... Notification Id
	 * 
	 * @return void
	 */
	private void cancelNotification(final int notifID) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// Removes the notification posted under this id.
		mNotificationManager.cancel(notifID);
	}

	/*
	 * Update TextViews with new Min:Sec values
	 * 
	 * @params none
	 * 
	 * @return void
	 */
	private void updateUI() {
		// Pads to two digits, e.g. 7 shows as "07" and 12 as "12".
		if (minuteVal < 10) {
			minuteText.setText("0" + minuteVal);
		} else {
			minuteText.setText(String.valueOf(minuteVal));
		}
		if (secondVal < 10) {
			secondsText.setText("0" + secondVal);
		} else {
			secondsText.setText(String.valueOf(secondVal));
		}
	}
	public void onClick(View view) {

		// Only the action button acts. The arrows, sizes and transp views have listeners, but
		// their clicks are ignored.
		if (view == actionBtn) {
			
				cancelTimer();
	
		} 

	}

	/*
	 * calculateAndSetTimerValue
	 * 
	 * depending upon egg's type and size default min:sec value will be set by this method.
	 * 
	 * @params none
	 * 			
	 * @return void
	 * 
	 */

	
	private void calculateAndSetTimerValue() {

		// Sets the default duration for egg type and size from a fixed table, matching the type
		// case-insensitively. An unknown type leaves the text unchanged.
		String eggSize ="";
		if(mediumSelected ) {
			eggSize ="M";
		}else if(largeSelected ) {
			eggSize = "L";
		}else if(xlSelected ) {
			eggSize = "XL";
		}

		if(eggTypeText.getText().toString().equalsIgnoreCase("soft") && eggSize.equalsIgnoreCase("M")  ) {
			minuteText.setText("03");
			secondsText.setText("00");
		}
		if(eggTypeText.getText().toString().equalsIgnoreCase("soft") && eggSize.equalsIgnoreCase("L")  ) {
			minuteText.setText("03");
			secondsText.setText("30");
		}
		if(eggTypeText.getText().toString().equalsIgnoreCase("soft") && eggSize.equalsIgnoreCase("XL")  ) {
			minuteText.setText("04");
			secondsText.setText("00");
		} 
		if(eggTypeText.getText().toString().equalsIgnoreCase("medium") && eggSize.equalsIgnoreCase("M")  ) {
			minuteText.setText("11");
			secondsText.setText("00");
		}
		if(eggTypeText.getText().toString().equalsIgnoreCase("medium") && eggSize.equalsIgnoreCase("L")  ) {
			minuteText.setText("13");
			secondsText.setText("00");
		}
		if(eggTypeText.getText().toString().equalsIgnoreCase("medium") && eggSize.equalsIgnoreCase("XL")  ) {
			minuteText.setText("13");
			secondsText.setText("45");
		}
		if(eggTypeText.getText().toString().equalsIgnoreCase("hard") && eggSize.equalsIgnoreCase("M")  ) {
			minuteText.setText("18");
			secondsText.setText("00");
		}
		if(eggTypeText.getText().toString().equalsIgnoreCase("hard") && eggSize.equalsIgnoreCase("L")  ) {
			minuteText.setText("22");
			secondsText.setText("00");
		}
		if(eggTypeText.getText().toString().equalsIgnoreCase("hard") && eggSize.equalsIgnoreCase("XL")  ) {
			minuteText.setText("23");
			secondsText.setText("00");
		}

	}
	/*
	 * getTimerValue
	 * 
	 * @params none
	 * 			
	 * @return String ... zero-padded "MM:SS" from the TextViews
	 * 
	 */
	private String getTimerValue() {
		String min = minuteText.getText().toString();
		String second = secondsText.getText().toString();

		// Parsing then re-padding normalises the values, e.g. "7" and "5" become "07:05";
		// two-digit text stays as it is.
		if (Integer.parseInt(min) < 10) {
			min = "0" + Integer.parseInt(min);
		}
		if (Integer.parseInt(second) < 10) {
			second = "0" + Integer.parseInt(second);
		}

		String val = String.valueOf(min) +":" + String.valueOf(second);
		return val;
	}


	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Swallows the volume keys so the alarm's forced volume can't be changed from this screen;
		// onKeyDown does the same.
		return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? true: super.onKeyUp(keyCode, event);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? true: super.onKeyDown(keyCode, event);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the call-state callbacks registered in onCreate.
		if(mTelephonyManager != null) {
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		try {
			System.gc();
		} catch (Exception e) {}
	}
	
	/**
	 * Walks the view tree depth-first, clearing each background's callback and then removing every
	 * child of each group.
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
