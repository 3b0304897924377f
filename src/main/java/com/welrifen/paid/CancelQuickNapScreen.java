/*
 * Runs the quick nap screen in two modes: when started with an alarm action extra it plays a
 * looping sound at full music volume, posts a notification that can't be cleared and lifts the
 * keyguard; otherwise it shows the interval picker and the quick sleep or cancel button. onCreate
 * calls initializeElements, which loads settings, builds the wake lock and reflects any stored
 * nap, then setFlags and detectAlarm, which reads those settings. The one button press deletes the
 * stored nap, stops sound, resets QuickSleepService's static counters and closes the screen, and
 * when no nap was set it first stores and schedules one through AlarmManager.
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

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.services.QuickSleepService;
import com.welrifen.paid.util.AlarmAlertWakeLockUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;
import com.welrifen.paid.util.NotificationsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen which appears when user starts QuickSleepNap Alarm.
 * It shows time interval images, which can be used to set alarm minute interval, and cancel button.
 *
 */
public class CancelQuickNapScreen extends Activity implements View.OnClickListener{

	/**
	 * Static and replaced on every onCreate, so any code reading it sees the helper of the latest
	 * instance.
	 */
	public static DBHelper dbHelper = null;
	private RelativeLayout quickSleeporCancelRelative,horizontalBarLayout,backgroundRelative;
	private ImageView fifteenImg, thirtyImg, sixtyImg, twohoursImg,transp1,transp2,transp3,transp4,transp5,transp6;
	/**
	 * onClick keeps at most one of these true; the button press turns the true one into 15, 30, 60
	 * or 120 minutes.
	 */
	private boolean fifteenSelected = false, thirtySelected = false, sixtySelected = false,
			twoHoursSelected = false;
	private AlarmGeneralSettingsData settings;
	/**
	 * True only when the launching intent carries a non-null ALARM_ACTION extra; it decides
	 * whether detectAlarm plays sound, whether the button may schedule a new nap and whether
	 * cancelQuickNapAlarm restores the volume.
	 */
	private boolean isAlarmStarted = false;
	final Handler mHandler = new Handler();
	private MediaPlayer mediaPlayer;
	/**
	 * Created in initializeElements, acquired in onResume and released in onPause, so each hold
	 * lasts only while the screen is in front.
	 */
	private PowerManager.WakeLock wl;
	private AudioManager audioManager;
	private float actualVolume;
	private float maxVolume;
	private boolean update_display_ad;
	/**
	 * Music stream volume saved before detectAlarm raises it to maximum, written back in
	 * cancelQuickNapAlarm.
	 */
	private int currentMediaVolume = 0;
	private SharedPreferences prefs,pref;
	private boolean isCallActive = false;
	private TelephonyManager mTelephonyManager = null;
	/**
	 * Set only when handleScreenUnlock really disabled the keyguard, so onDestroy re-enables just
	 * a lock this screen took.
	 */
	private KeyguardManager.KeyguardLock disabledKeyguardLock = null;

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Call state changes arriving before onCreate has stored the telephony manager are
			// ignored.
			if (mTelephonyManager != null)
				if (state != 0) {    // if active or ringing
					isCallActive = true;
					setInCallBehavoiur();
				} else {
					Log.i("message", "set call active false");
					isCallActive = false;
					setInCallBehavoiur();
				} 
		}
	};

	/**
	 * Does nothing while no sound is loaded, for instance on a screen opened without an alarm,
	 * since mediaPlayer stays null then.
	 */
	private void setInCallBehavoiur() {
		if (isCallActive) {
			if (mediaPlayer != null)
				if (mediaPlayer.isPlaying()) mediaPlayer.pause();
		} else {
			if (mediaPlayer != null)
				if (!mediaPlayer.isPlaying()) mediaPlayer.start();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicknap);
		// Called directly so portrait is requested at creation as well as on later configuration
		// changes.
		onConfigurationChanged(null);
		//Initializes the preferences variable
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		//Initialises the telephony manager object using the system service
		mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		//Checking when the call has ended to unmute the sound
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// Must exist before initializeElements, which reads the general settings and the stored
		// nap time through it.
		dbHelper = new DBHelper(this);
		initializeElements();
		setFlags();
		
		// Only whether the extra is present matters; its value is never read.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getString(IConstants.ALARM_ACTION)!=null){
			
					isAlarmStarted = true;
			}
		}
		
		// An exception anywhere in detectAlarm ends its remaining steps but leaves the screen
		// open, with the picker and button still working.
		try {
			detectAlarm();
		}catch (Exception e){}
	}

	/**
	 * Sets the window flags so the screen turns on, stays on and is shown
	 * without the keyguard
	 */
	private void setFlags() {                                                 
		// These flags let the window show over the lock screen, wake the display and keep it lit
		// while this screen is visible.
		final Window window = getWindow();                                                     
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);    
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    
	}
	/**
	 * Cancel the notification
	 * @param notifID notification id
	 */
	private void cancelNotification(int notifID){
		// Used with QUICKNAP_ALARM_NOTIFY_ID, the same id setNotificationBar posts under, so the
		// alarm notification is removed when the nap is cancelled.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(notifID);

	}

	/**
	 * Sets the notification bar
	 */
	private void setNotificationBar(){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.alarmexpired;
		CharSequence tickerText = "Quick Sleep Alarm";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_NO_CLEAR keeps the user from clearing it from the bar; only cancelNotification
		// removes it.
		notification.flags = Notification.FLAG_NO_CLEAR;
		Context context = getApplicationContext();
		CharSequence contentTitle = "Alarm Clock Ultra";
		CharSequence contentText = "Quick Sleep Alarm!";
		Intent notificationIntent = new Intent(this, CancelQuickNapScreen.class);
		// The intent carries no ALARM_ACTION extra, so an instance started from the notification
		// treats the alarm as not started and plays no sound.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText,contentIntent);
		mNotificationManager.notify(IConstants.QUICKNAP_ALARM_NOTIFY_ID, notification);
	}

	/**
	 *  Disables the keyguard if the screen is locked
	 */
	private void handleScreenUnlock(){
		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE); 
		// The keyguard is disabled only when input is actually restricted by it; otherwise the new
		// lock is simply dropped.
		boolean screenLock = km.inKeyguardRestrictedInputMode();
		KeyguardManager.KeyguardLock keyguardLock;
		keyguardLock = km.newKeyguardLock("CancelQuickNapScreen");
		if(screenLock) {
			keyguardLock.disableKeyguard();
			disabledKeyguardLock = keyguardLock;
		}
	}

	/**
	 * Detects whether the alarm has triggered or not, if so the notification bar is set,
	 * the screen is unlocked and the sound is played
	 * @throws Exception
	 */
	private void detectAlarm() throws Exception{
		// Fetched before the check because cancelQuickNapAlarm uses it whenever isAlarmStarted is
		// true.
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if(isAlarmStarted){
			setNotificationBar();
			handleScreenUnlock();
			actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The fired nap is removed from the database and the countdown service stopped before
			// any sound plays, so neither can fire it again.
			dbHelper.deleteQuickNapAlarm();
			QuickSleepService.cancel();
			// Must assign mediaPlayer, since the next lines use it without a null check.
			setAlarmSound();

			mediaPlayer.setLooping(true);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Forces the music stream to its maximum; flag 0 shows no volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			mediaPlayer.start();
		}
	}

	/**
	 * Sets the sound file fetched from the database
	 * @throws Exception 
	 */
	private void setAlarmSound() throws Exception{
		// 1 means the sound is a music file path; any other value means one of the bundled sounds,
		// picked by name.
		if(settings.getIsQuickNapAlarmSoundFromMusic()==1){
			String alarmSoundPath = settings.getQuickNapAlarmSoundPath();
			
			// Every "/mnt" occurrence is removed, so "/mnt/sdcard/a.mp3" becomes "/sdcard/a.mp3"
			// before it is opened.
			if (alarmSoundPath!=null&&alarmSoundPath.contains("/mnt")) {
				alarmSoundPath = alarmSoundPath.replace("/mnt","").trim();
			}
			// A null or empty path falls back to the bundled traditional alarm clock sound.
			if(alarmSoundPath !=null && !"".equals(alarmSoundPath) ){             	
				
					mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(alarmSoundPath);
					mediaPlayer.prepare();
				} catch (Exception e) {
					Log.e("CancelQuickNapScreen", "Music sound could not be loaded", e);
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
				}
			
			} else {
				mediaPlayer= MediaPlayer.create(this, R.raw.traditional_alarm_clock);
			}
		} else {
			// Names are matched case-insensitively: the first seven against fixed English titles,
			// the rest against string resources; any name that matches none gets the traditional
			// alarm clock sound.
			String selectedText = settings.getQuickNapAlarmSoundName();
			if (selectedText.equalsIgnoreCase("Bavarian Mountains"))		
				mediaPlayer = MediaPlayer.create(this, R.raw.bavarian_mountains);
			else if (selectedText.equalsIgnoreCase("Beeper Town"))
				mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
			else if (selectedText.equalsIgnoreCase("Ding A Ling"))
				mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
			else if (selectedText.equalsIgnoreCase("Get The Funk Out"))
				mediaPlayer = MediaPlayer.create(this, R.raw.get_the_funk_out);
			else if (selectedText.equalsIgnoreCase("On The Jazz"))
				mediaPlayer = MediaPlayer.create(this, R.raw.on_the_jazz);
			else if (selectedText.equalsIgnoreCase("Rock Your Socks Off"))
				mediaPlayer = MediaPlayer.create(this, R.raw.rock_your_socks_off);
			else if (selectedText.equalsIgnoreCase("Salsa Dip"))
				mediaPlayer = MediaPlayer.create(this, R.raw.salsa_dip);
			else if(selectedText.equalsIgnoreCase(getString(R.string.cuckooText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.cuckoo);
			else if(selectedText.equalsIgnoreCase(getString(R.string.arabialDreamsText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.arabian_dreams);
			else if(selectedText.equalsIgnoreCase(getString(R.string.boomTownText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.boomtown);
			else if(selectedText.equalsIgnoreCase(getString(R.string.electicSoulText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.electric_soul);
			else if(selectedText.equalsIgnoreCase(getString(R.string.ivoryTinklerText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.ivory_tinkler);
			else if(selectedText.equalsIgnoreCase(getString(R.string.melodyText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.melody);
			else if(selectedText.equalsIgnoreCase(getString(R.string.slapdaBassText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.slap_da_bass);
			else if(selectedText.equalsIgnoreCase(getString(R.string.sunriseText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.sunrise);
			else if(selectedText.equalsIgnoreCase(getString(R.string.synthmaniaText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.synthmania);
			else if(selectedText.equalsIgnoreCase(getString(R.string.tranquilText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.tranquil);
			else if(selectedText.equalsIgnoreCase(getString(R.string.whoistheBossaText)))
				mediaPlayer = MediaPlayer.create(this, R.raw.whos_the_bossa);
			else 
				mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait is requested whatever the new configuration is.
		setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The wake lock was created in initializeElements during onCreate, which always runs
		// before the first onResume.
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
	 * Disables the four interval buttons and the transparent overlays
	 */
	private void disableAll(){
		// Used once a nap is stored: the intervals can no longer change and only the quick sleep
		// or cancel area stays clickable.
		transp1.setClickable(false);
		transp2.setClickable(false);
		transp3.setClickable(false);
		transp4.setClickable(false);
		transp5.setClickable(false);
		transp6.setClickable(false);
		fifteenImg.setClickable(false);
		thirtyImg.setClickable(false);
		sixtyImg.setClickable(false);
		twohoursImg.setClickable(false);
	}

	/**
	 * Initialize the elements and set the click listeners
	 */
	private void initializeElements() {

		// Loaded first because setAlarmSound and the brightness step below both read these
		// settings.
		settings = dbHelper.getGeneralSettings();
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at each acquire and keeps
		// it bright while held.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DoNotDimScreen");
		
		horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		horizontalBarLayout.setBackgroundResource(R.drawable.hbar3);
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
	
		fifteenImg = (ImageView) findViewById(R.id.fifteenImg);
		thirtyImg = (ImageView) findViewById(R.id.thirtyImg);
		sixtyImg = (ImageView) findViewById(R.id.sixtyImg);
		twohoursImg = (ImageView) findViewById(R.id.twohoursImg);
		quickSleeporCancelRelative = (RelativeLayout) findViewById(R.id.quickSleeporCancelRelative);
		
		fifteenImg.setOnClickListener(this);
		thirtyImg.setOnClickListener(this);
		sixtyImg.setOnClickListener(this);
		twohoursImg.setOnClickListener(this);
		quickSleeporCancelRelative.setOnClickListener(this);
		
		backgroundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
		
		// The theme uses a second, fresh read of the general settings rather than the settings
		// field.
		ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), 1);
		quickSleeporCancelRelative.setBackgroundResource(R.drawable.cancel);

		// The second comma-separated field holds the interval as an integer, with 2 standing for
		// two hours as the button press stores it; a value of 30 highlights only the thirty image.
		String quickSleepVal = dbHelper.getQuickNapTime();
		if(quickSleepVal!=null){
			String[] values = quickSleepVal.split(",");
			int selectedVal = Integer.parseInt(values[1]);
			if(selectedVal==15){
				fifteenImg.setImageResource(R.drawable.fifteen);
				fifteenSelected = true;
			}
			if(selectedVal==30){
				thirtyImg.setImageResource(R.drawable.thirty);
				thirtySelected = true;
			}
			if(selectedVal==60){
				sixtyImg.setImageResource(R.drawable.sixty);
				sixtySelected = true;
			}
			if(selectedVal==2){
				twohoursImg.setImageResource(R.drawable.twoh);
				twoHoursSelected = true;
			}
			// A stored nap means this screen can only cancel it, so the button shows cancel and
			// the intervals are locked; with none stored it shows quick sleep.
			quickSleeporCancelRelative.setBackgroundResource(R.drawable.cancel);
			disableAll();
		} else {
			quickSleeporCancelRelative.setBackgroundResource(R.drawable.quicksleep);
		}
		/* Set the backlight level */
		setBrightnessLevel(settings.getBrightnessLevel()/100F);

	}
	/**
	 * Set brightness level
	 * @param value the brightness level
	 */
	private void setBrightnessLevel(float value) {

		try {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness = (float) value;
			getWindow().setAttributes(layoutParams);

		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View v) {

		/** Image for 15 mins interval has been pressed */
		if(v==fifteenImg){
			if(fifteenSelected){
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				fifteenSelected = false;
			}
			else{
				fifteenSelected = true;
				thirtySelected = false;
				sixtySelected = false;
				twoHoursSelected = false;
				fifteenImg.setImageResource(R.drawable.fifteen);
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				sixtyImg.setImageResource(R.drawable.sixtyunselected);
				twohoursImg.setImageResource(R.drawable.twohunselected);
			}
		} else if(v==thirtyImg){
			if(thirtySelected){
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				thirtySelected = false;
			}
			else{
				fifteenSelected = false;
				thirtySelected = true;
				sixtySelected = false;
				twoHoursSelected = false;
				thirtyImg.setImageResource(R.drawable.thirty);
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				sixtyImg.setImageResource(R.drawable.sixtyunselected);
				twohoursImg.setImageResource(R.drawable.twohunselected);
			}
		} else if(v==sixtyImg){
			if(sixtySelected){
				sixtyImg.setImageResource(R.drawable.sixtyunselected);
				sixtySelected = false;
			}
			else{
				fifteenSelected = false;
				thirtySelected = false;
				sixtySelected = true;
				twoHoursSelected = false;
				sixtyImg.setImageResource(R.drawable.sixty);
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				twohoursImg.setImageResource(R.drawable.twohunselected);
			}
		} else if(v==twohoursImg){
			if(twoHoursSelected){
				twohoursImg.setImageResource(R.drawable.twohunselected);
				twoHoursSelected = false;
			}
			else{
				fifteenSelected = false;
				thirtySelected = false;
				sixtySelected = false;
				twoHoursSelected = true;
				twohoursImg.setImageResource(R.drawable.twoh);
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				sixtyImg.setImageResource(R.drawable.sixtyunselected);
			}
		}

		/** Quick sleep or cancel Button has been pressed */
		else if(v==quickSleeporCancelRelative){  	
			// With no nap set, the chosen interval starts one, stored and scheduled as
			// QuickNapScreen stores and schedules it (two hours are stored as 2).
			int minutes = isAlarmStarted || dbHelper.getQuickNapTime() != null ? 0
					: fifteenSelected ? 15 : thirtySelected ? 30 : sixtySelected ? 60 : twoHoursSelected ? 120 : 0;
			// Both steps run on every press, and cancelQuickNapAlarm already calls finish(); the
			// code after it still runs in this call, so a new nap is stored and scheduled while
			// the screen closes.
			dbHelper.deleteQuickNapAlarm();
			cancelQuickNapAlarm();
			if(minutes > 0){
				// Stored as today's date plus the interval as hours:minutes, e.g. 30 gives
				// "0:30:00" with value 30, and 120 gives "2:0:00" with value 2.
				dbHelper.insertQuickNapData(new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + " " + minutes / 60 + ":" + minutes % 60 + ":00", minutes == 120 ? 2 : minutes);
				Intent intent = new Intent(this, AlarmReceiver.class);
				intent.putExtra(IConstants.ALARM_TYPE, IConstants.QUICKNAP_ALARM);
				intent.putExtra(IConstants.ALARM_ID, 0);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// For 30 minutes the trigger is now plus 1,800,000 ms, in wall-clock time that
				// wakes the device.
				long at = System.currentTimeMillis() + minutes * 60000L;
				// FLAG_UPDATE_CURRENT with the quick nap request code makes this broadcast update
				// any pending one that matches it rather than adding a second.
				alarmManager.set(AlarmManager.RTC_WAKEUP, at, PendingIntent.getBroadcast(this, IConstants.QUICKNAP_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				// The extra wake-up alarms are derived from the same trigger time.
				ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(at, getApplicationContext(), alarmManager);
			}
		}
		
	}

	/**
	 * Ends the screen in every case: stops the sound, undoes what the alarm took, resets the
	 * service countdown, removes the notification and finishes.
	 */
	private void cancelQuickNapAlarm(){

		// Released here as well as in onDestroy; nulling it keeps onDestroy from releasing it
		// twice.
		if(mediaPlayer !=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		// Restores the music volume saved in detectAlarm, and lets go of what AlarmReceiver held.
		if(isAlarmStarted) {
			// Only a started alarm raised the volume and holds the CPU lock, so both are undone
			// only then.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
			AlarmAlertWakeLockUtil.releaseCpuLock();
		}
		// The service's static countdown fields go back to zero so a later nap starts from a clean
		// count.
		QuickSleepService.started = false;
		QuickSleepService.secondVal = 0;
		QuickSleepService.minuteVal = 0;
		cancelNotification(IConstants.QUICKNAP_ALARM_NOTIFY_ID);
		// finish leads to onDestroy, which re-enables any keyguard this screen disabled.
		finish();
	}


	@Override
	public boolean onKeyUp ( int keyCode, KeyEvent event) {
		// Volume keys are consumed, so the music stream stays at the level detectAlarm set while
		// this screen is shown.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP||keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			return true;
		}
		else{
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event) {
		// Volume key presses are consumed here too, so no key event changes the volume while the
		// screen is in front.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP||keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			return true;
		}
		else{
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers the screen being destroyed without the button, so the looping sound doesn't
		// outlive it.
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Re-enables only the keyguard lock handleScreenUnlock actually disabled.
		if(disabledKeyguardLock != null){
			disabledKeyguardLock.reenableKeyguard();
			disabledKeyguardLock = null;
		}

		try {
			System.gc();
		} catch (Exception e) {
			/* Do nothing */
		}
	}

	/**
	 * Detaches background drawables and removes child views recursively
	 * @param view the root view
	 */
	private void unbindDrawables(View view) {
		// Background callbacks are cleared and children are handled depth-first before
		// removeAllViews, so every drawable in the tree lets go of its view.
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
