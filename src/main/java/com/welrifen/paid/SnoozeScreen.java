/*
 * Shows a full-screen snooze picker over the lock screen for a firing alarm, with 5, 10, 15 and 20
 * minute presets. onCreate reads the alarm id, type and notification flag from the launching
 * intent and loads the alarm and its settings through DBHelper. It then builds the layout for the
 * current orientation and, when an alarm action was given, starts AlarmMediaPlayerService and
 * posts an ongoing notification that reopens this screen. A Timer posts uiRunnable to the UI
 * thread every second to refresh the clock, date and label. Picking a preset stops the sound,
 * clears the fired flag and notification, and hands the snooze minutes to the standard, puzzle or
 * math screen.
 */
package com.welrifen.paid;

import android.app.Activity;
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
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import com.welrifen.paid.util.NotificationsUtil;

public class SnoozeScreen extends Activity implements View.OnClickListener{

	/**
	 * View references are looked up again by initializeElements each time a layout is inflated, so
	 * they always point at the views currently on screen.
	 */
	private TextView monthText, dayText,dayNumberText,ampmText, alarmLabel,hourText, minuteText, batteryValText;
	private ImageView  alarmImg, blankImg;
	private RelativeLayout backgroundRelative;
	private RelativeLayout horizontalBarLayout;
	private DBHelper dbHelper = null;
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;
	private Vibrator vibrator;
	/**
	 * True only when the launching intent carries ALARM_ACTION; it blocks the back button and
	 * decides whether detectAlarm starts the sound.
	 */
	private boolean isAlarmStarted = false;
	private AlarmGeneralSettingsData generalSettings;
	private SharedPreferences pref;
    private int alarmID = 0;
    private AlarmSettingsData settings = null;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private int maxVolume = 0;
    private Timer timer = null;
    private boolean fromSnooze;
    private ImageView transp1,transp2,transp3,transp4,transp5,transp6;
    private RelativeLayout snoozePreset5, snoozePreset10,snoozePreset15,snoozePreset20;
    private boolean is24HourFormat = false;
    /**
     * Indexed directly by Calendar.MONTH, which runs 0 to 11.
     */
    private String months[] = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
    /**
     * Slot 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
     */
    private String days[]   = {"","SUNDAY","MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDAY","SATURDAY"};
    /**
     * 1 for the portrait layout and 2 for landscape; passed to ThemeUtil.setTheme.
     */
    private int orientation;
    private AlarmData alarm = null;
    private String alarmType = null;
    private boolean fromNotification = false;
    /**
     * Both volume loops keep running only while this stays true.
     */
    private boolean shouldContinue = false;
    /**
     * Starting stream volume for the ramp in increaseVolume; it grows by one per step.
     */
    private int increaseBy = 1;
    private Integer isVibrating = 0;
    private Intent mediaPlayerService = null;
    
    /**
     * Resets the music stream to maxVolume every 4 seconds, at most 1000 times (about 66 minutes),
     * while shouldContinue holds; an interrupt ends the loop quietly.
     */
    private Runnable retainVoume = new Runnable(){
    	
    	public void run() {
    		  try {
    			  for(int i = 0; ((i < 1000) && shouldContinue); i++) {
				      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);				      
				      Thread.sleep(4000);
				  }
    		  }catch(InterruptedException e) {
				}
    	}              
     };
     
     /**
      * Ramps the music stream up one step every 4 seconds: with maxVolume 5 it sets 1, 2, 3, 4, 5
      * and then stays at 5 until shouldContinue turns false or 1000 steps pass.
      */
     private Runnable increaseVolume = new Runnable(){
     	
     	public void run() {
     		  try {
     			  for(int i = 0; ((i < 1000) && shouldContinue); i++) {
     				 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, increaseBy, 0);
     				 Thread.sleep(4000);
     				 if(increaseBy < maxVolume) {
     				     increaseBy++;
     				 }
     			  }
     		  }catch(InterruptedException e) {
     			  
     		  }
     	}
     	
     };

    
	/**
	 * Order matters here: the window flags go on first, the intent extras are read before the
	 * layout is built, and the timer starts only after the views it writes to exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced almost at once by the layout that handleConfiguration picks for the real
		// orientation.
		setContentView(R.layout.snoozepresets_landscape);
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		dbHelper = new DBHelper(this);
		generalSettings = dbHelper.getGeneralSettings();
		mediaPlayerService = new Intent(this, AlarmMediaPlayerService.class);
		setFlags();
		if(getIntent().getExtras() != null) {			
			if(getIntent().getExtras().getString(IConstants.ALARM_ACTION) != null) {
			   isAlarmStarted = true;
			   alarmID = getIntent().getExtras().getInt(IConstants.ALARM_ID);
			   settings = dbHelper.getAlarmSettingsByAlarmId(alarmID);
			   // Requires a settings row for alarmID, because getIsVibrating is called on it
			   // directly.
			   isVibrating = settings.getIsVibrating();
			   alarm = dbHelper.getAlarmById(alarmID);
			   alarmType = getIntent().getExtras().getString(IConstants.ALARM_TYPE);
			   if(getIntent().getExtras().getBoolean(IConstants.FROM_NOTIFICATION, false)) {
			       fromNotification = true;
			   }else {
				   fromNotification = false;
			   }
			}
		}
		
		// Passing null makes handleConfiguration read the orientation from the current resources
		// instead of from a new configuration.
		onConfigurationChanged(null);
		initializeTimerNBattery();
		// Runs after the layout is built, because setOnClickListener in initializeElements makes
		// the overlay views clickable again.
		disableAll();
		// Any failure while starting the alarm is swallowed so the screen still shows.
		try {
    	    detectAlarm();
    	}catch(Exception e) {}
	}
	
	
	/**
	 * No initial delay and a 1000 ms period, so the clock is filled in at once; the task runs on
	 * the Timer's own thread.
	 */
	private void initializeTimerNBattery() {
		timer = new Timer();
	    timer.schedule(new UpdateTimeTask(), 0, 1000);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleConfiguration(newConfig);		
	}
	
	
	/**
	 * Every branch inflates a layout, records the orientation code, sets the matching bar
	 * background and re-finds all views. With a null config anything that is not landscape gets
	 * the portrait layout; with a real config anything that is not portrait gets landscape.
	 */
	private void handleConfiguration(Configuration newConfig) {
		int currentOrientation = getResources().getConfiguration().orientation;
		if(newConfig == null) {
			if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.snoozepresets_landscape);
				orientation = 2;
				horizontalBarLayout = (RelativeLayout)findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar_blank);
				initializeElements();
			}else {
				setContentView(R.layout.snoozepresets);
				orientation = 1;
				horizontalBarLayout = (RelativeLayout)findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar_blank);
				initializeElements();
			}
		}else {
		    //config change
		    if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
		    	setContentView(R.layout.snoozepresets);
		    	orientation = 1;
		    	horizontalBarLayout = (RelativeLayout)findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.hbar_blank);
				initializeElements();
		    }else {
		    	setContentView(R.layout.snoozepresets_landscape);
		    	orientation = 2;
		    	horizontalBarLayout = (RelativeLayout)findViewById(R.id.relativebar);
				horizontalBarLayout.setBackgroundResource(R.drawable.vbar_blank);
				 initializeElements();
		    }
		}
	}
	
	@Override
	public void onBackPressed(){
		// While an alarm is ringing, Back does nothing, so the user has to choose a snooze preset.
		if(!isAlarmStarted) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause empties the root layout, so it is rebuilt here.
		if (backgroundRelative != null && backgroundRelative.getChildCount() == 0) {
			handleConfiguration(null);
			// A rebuilt layout has clickable overlays again, so they are disabled once more.
			disableAll();
		}
		// Exceptions are swallowed, for example when the wake lock was never created.
		try {
		   wakeLock.acquire();
		}catch(Exception e) { }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock that onResume acquired, so the pair stays balanced across pause and
		// resume.
		try {
			wakeLock.release();
		}catch(Exception e) {}
		
		try {
		  // Clears background drawable callbacks and empties the root, which is the state onResume
		  // checks before rebuilding.
		  unbindDrawables(findViewById(R.id.backgroundRelative));
		  System.gc();
		}catch(Exception e) {}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
   /**
    * Stops the sound service and clears the ALARM_FIRED flag and the ongoing notification before
    * saving the alarm and moving to the dismissal screen.
    */
   private void snoozeAlarm(int min) {
	   stopService(mediaPlayerService);
	   pref.edit().putBoolean("ALARM_FIRED", false).commit();
	   // Uses the same id as setNotificationBar, SNOOZE_ALARM_NOTIFY_ID plus alarmID, so only this
	   // alarm's notification is removed.
	   cancelNotification(IConstants.SNOOZE_ALARM_NOTIFY_ID+alarmID);
	   int i = min*1000*60;
	   dbHelper.updateAlarmData(alarm);
	   showPuzzleorStandardScreen(min);
   }
   
   /**
    * Any alarmType other than the standard or puzzle type opens MathScreen. A null alarmType
    * throws here, and onClick swallows it. Each branch finishes this activity so it leaves the
    * back stack.
    */
   private void showPuzzleorStandardScreen(int minutes) {
	   if(vibrator != null) {
	     vibrator.cancel();
	   }
	   if(alarmType.equals(IConstants.STANDARD_ALARM)){
			Intent intent = new Intent(this,StandardAlarmScreen.class);
			intent.putExtra(IConstants.ALARM_TYPE, alarmType);
			intent.putExtra(IConstants.ALARM_ID, alarmID);
			intent.putExtra(IConstants.SNOOZE_AMOUNT,minutes);
			intent.putExtra(IConstants.FROM_SNOOZE_PRESET, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}else if(alarmType.equals(IConstants.PUZZLE_ALARM)){
			Intent intent = new Intent(this,PuzzleScreen.class);
			intent.putExtra(IConstants.ALARM_TYPE, alarmType);
			intent.putExtra(IConstants.ALARM_ID, alarmID);
			intent.putExtra(IConstants.SNOOZE_AMOUNT, minutes);
			intent.putExtra(IConstants.FROM_SNOOZE_PRESET, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}else {
			Intent intent = new Intent(this,MathScreen.class);
			intent.putExtra(IConstants.ALARM_TYPE, alarmType);
			intent.putExtra(IConstants.ALARM_ID, alarmID);
			intent.putExtra(IConstants.SNOOZE_AMOUNT, minutes);
			intent.putExtra(IConstants.FROM_SNOOZE_PRESET, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}		
	}
	
	/**
	 * Lets the window turn the screen on, keep it on, appear above the lock screen and dismiss a
	 * keyguard that has no security.
	 */
	private void setFlags() {
		Window window = getWindow();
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
	
	private void setNotificationBar() {
	    String hour24 = "", minute = "";
	    int hour = 0, min = 0;
	    SimpleDateFormat hour24format = new SimpleDateFormat("HH");
	    SimpleDateFormat minuteformat = new SimpleDateFormat("mm");
	    hour24 = hour24format.format(alarm.getAlarmTime());
	    minute = minuteformat.format(alarm.getAlarmTime());
	    if(generalSettings.getIs24hourFormat().intValue() == 1) {
	    	hour = Integer.parseInt(hour24);
    	    min = Integer.parseInt(minute);
	    }else {
	    	if(Integer.parseInt(hour24) > 12) {
	        	hour  = Integer.parseInt(hour24) - 12;
	        	if(hour < 10) {
	        		hour = 0+ hour;
	        	}
	        }else if(Integer.parseInt(hour24) == 0) {
	        	 
	        }else if(Integer.parseInt(hour24) < 12) {
	        	if(hour < 10)
	        		hour = 0+ hour;
	        }
	    	min = Integer.parseInt(minute);
	    }
		// The notification is ongoing, so the user cannot swipe it away while the alarm is active.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	
		int icon = getNotificationIcon();
		String text = "Select to set snooze";
		CharSequence tickerText = text;
		long when = System.currentTimeMillis();
	
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
	
		Context context = getApplicationContext();
		CharSequence contentTitle = text;
		CharSequence contentText = "Select to set snooze";
		Intent notificationIntent = new Intent(this, SnoozeScreen.class);
		// NO_HISTORY keeps the reopened screen out of the back stack, and SINGLE_TOP reuses an
		// instance already on top.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// These extras make a tap relaunch this screen in ringing mode, with FROM_NOTIFICATION set
		// to true.
		notificationIntent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
		notificationIntent.putExtra(IConstants.ALARM_ID, alarmID);
		notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
		notificationIntent.putExtra(IConstants.ALARM_TYPE, alarmType);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras of the
		// existing pending intent instead of adding another.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
	
		// The id is offset by alarmID, giving one notification per alarm that snoozeAlarm can
		// cancel.
		mNotificationManager.notify(IConstants.SNOOZE_ALARM_NOTIFY_ID+alarmID, notification);
	}
	
	/**
	 * A stored value of 0 means no icon was chosen, so the bell drawable is used instead.
	 */
	private int getNotificationIcon() {
	  int icon = 0;
	  if(dbHelper.getNotificationIcon() == 0) {
		  icon = R.drawable.bell;
	  }else {
		  icon = dbHelper.getNotificationIcon();
	  }
	  return icon;
	}
	
	/**
	 * The keyguard is disabled only if it is currently restricting input; onDestroy re-enables it
	 * through the same lock object.
	 */
	private void handleScreenUnlock() {
		KeyguardManager kgm = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		boolean isKeyguardUp = kgm.inKeyguardRestrictedInputMode();
		keyguardLock = kgm.newKeyguardLock("SnoozeScreen");
		if (isKeyguardUp) {
		  keyguardLock.disableKeyguard();
		}
	}
	
	/**
	 * Does nothing unless the intent carried ALARM_ACTION. Otherwise it marks the alarm as fired,
	 * records which alarm is ringing, starts the sound service, unlocks the screen and posts the
	 * notification.
	 */
	private void detectAlarm() throws Exception{
    	if(isAlarmStarted) {
           pref.edit().putBoolean("ALARM_FIRED", true).commit();
           // This local shadows the pref field, so the alarm id goes to the private "com.pref"
           // file while ALARM_FIRED stays in the default preferences.
           SharedPreferences pref  = getSharedPreferences("com.pref", Context.MODE_PRIVATE);
    	   pref.edit().putInt("alarmID",alarmID).commit();
    	   startService(mediaPlayerService);
    	   handleScreenUnlock();
    	   setNotificationBar();
    	}
    }
	
	
	/**
	 * A music-library sound is loaded from its path. A built-in sound is matched by name, ignoring
	 * case, and any unmatched name falls back to the traditional alarm clock. IO errors from
	 * setDataSource or prepare propagate to the caller.
	 */
	private void setAlarmSound() throws Exception {
	   if(settings.getIsAlarmFromMusic().intValue() == 1) {
		  String path = settings.getAlarmSoundPath();
		  // Removes every "/mnt" in the path, so "/mnt/sdcard/a.mp3" becomes "/sdcard/a.mp3".
		  if(path != null && path.contains("/mnt")) {
			  path = path.replace("/mnt","").trim();
		  }
		  if(path != null && path != "") {
			  mediaPlayer = new MediaPlayer();
			  mediaPlayer.setDataSource(path);
			  mediaPlayer.prepare();  
		  }else {
			mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);  
		  }		  
	   }else {
		   String soundName = settings.getAlarmSoundName();
		   if(soundName.equalsIgnoreCase("Bavarian Mountains")) {
			   mediaPlayer = MediaPlayer.create(this, R.raw.bavarian_mountains);
		   }else if(soundName.equalsIgnoreCase("Beeper Town")) {
			   mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
		   }else if(soundName.equalsIgnoreCase("Ding A Ling")) {
			   mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
		   }else if(soundName.equalsIgnoreCase("Get The Funk Out")) {
			   mediaPlayer = MediaPlayer.create(this, R.raw.get_the_funk_out);
		   }else if(soundName.equalsIgnoreCase("On The Jazz")) {
			   mediaPlayer = MediaPlayer.create(this, R.raw.on_the_jazz);
		   }else if(soundName.equalsIgnoreCase("Rock Your Socks Off")) {
			   mediaPlayer = MediaPlayer.create(this, R.raw.rock_your_socks_off);
		   }else if(soundName.equalsIgnoreCase("Salsa Dip")) {
			   mediaPlayer = MediaPlayer.create(this, R.raw.salsa_dip);
		   }else {
			   mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
		   }
	   }
	}
	
	
	/**
	 * The listeners stay attached, but the six overlays and the blank image stop receiving taps;
	 * onClick ignores them in any case.
	 */
	private void disableAll(){
		transp1.setClickable(false);
		transp2.setClickable(false);
		transp3.setClickable(false);
		transp4.setClickable(false);
		transp5.setClickable(false);
		transp6.setClickable(false);
		blankImg.setClickable(false);
	}
	
	/**
	 * Called for every layout inflation. It re-finds all views, applies the theme and alarm icon,
	 * wires the preset listeners and refreshes battery and brightness.
	 */
	private void initializeElements() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// One wake lock serves every layout, so a rotation keeps the held one. onResume acquires
		// it and onPause releases it.
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		}
		vibrator  = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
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
		hourText = (TextView)findViewById(R.id.timeTextLeft);
		minuteText = (TextView)findViewById(R.id.timeTextRight);
		ampmText = (TextView)findViewById(R.id.ampmText);
		dayText      = (TextView)findViewById(R.id.dayText);
		dayNumberText = (TextView)findViewById(R.id.dayNumberText);
		monthText    = (TextView)findViewById(R.id.monthText);
		
		batteryValText = (TextView)findViewById(R.id.batteryValText);
		alarmImg = (ImageView)findViewById(R.id.alarmImg);
		blankImg = (ImageView) findViewById(R.id.blankImg);
		blankImg.setOnClickListener(this); 
		backgroundRelative  = (RelativeLayout)findViewById(R.id.backgroundRelative);	
		ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), orientation);
		setAlarmIcon();
		alarmLabel = (TextView)findViewById(R.id.alarmLabel_snoozepreset);
		//alarm presets
		snoozePreset5 = (RelativeLayout)findViewById(R.id.snoozePreset5);
		snoozePreset10 = (RelativeLayout)findViewById(R.id.snoozePreset10);
		snoozePreset15= (RelativeLayout)findViewById(R.id.snoozePreset15);
		snoozePreset20= (RelativeLayout)findViewById(R.id.snoozePreset20);
		snoozePreset5.setOnClickListener(this);
		snoozePreset10.setOnClickListener(this);
		snoozePreset15.setOnClickListener(this);
		snoozePreset20.setOnClickListener(this);
		// mBatInfoReceiver unregisters itself on its first broadcast, so each layout build gets a
		// single update from it.
		registerReceiver(mBatInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    // Shows a value at once from the sticky battery intent, without waiting for a broadcast.
	    getCurrentBatteryLevel(this);	    
	    // Brightness is stored as a percentage and the window expects 0 to 1: for example, 75
	    // becomes 0.75f.
	    setBrightnessLevel(generalSettings.getBrightnessLevel().intValue()/100f);
	}
	
	/**
	 * A failure to apply the brightness is ignored and leaves the window as it was.
	 */
	private void setBrightnessLevel(float value) {
		 try {
		   WindowManager.LayoutParams lp = getWindow().getAttributes();
		   lp.screenBrightness = value;
		   getWindow().setAttributes(lp);		   
		 }catch(Exception e) {	 }
	}
	
	/**
	 * Registering a null receiver just returns the sticky ACTION_BATTERY_CHANGED intent. The
	 * division is in double, so a level of 45 on scale 100 shows "45.0%", and missing extras show
	 * "-1.0%".
	 */
	private void getCurrentBatteryLevel(Context context) {
	    Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    int rawlevel = batteryIntent.getIntExtra("level", -1);
	    double scale = batteryIntent.getIntExtra("scale", -1);
	    double level = -1;
	    if (rawlevel >= 0 && scale > 0) {
	        level = rawlevel * 100 / scale;
	        // A battery at 10% or below shows in red, and anything higher shows in white.
	        if(level <= 10)  {
	        	batteryValText.setTextColor(Color.RED);
	        }else {
	        	batteryValText.setTextColor(Color.WHITE);
	        }
	    }
	    batteryValText.setText((level)+"%");
	}
	
	/**
	 * Also sets is24HourFormat, which uiRunnable reads every second; the icon reflects whether any
	 * alarm in the database is active.
	 */
	private void setAlarmIcon() {
	   boolean isActiveAlarm = dbHelper.isActiveAlarm();
	   if(generalSettings.getIs24hourFormat().intValue() == 1) {
		  is24HourFormat = true;
	   }else {
		 is24HourFormat = false;
	   }
	   if(!isActiveAlarm) {
	     alarmImg.setImageResource(R.drawable.alarmoff);
	   }else {
		 alarmImg.setImageResource(R.drawable.alarmon);
	   }
	}
		
	
	/**
	 * Only the four preset views snooze, and every other view falls through. Exceptions, such as
	 * one from a null alarmType, are swallowed.
	 */
	@Override
	public void onClick(View view) {
		try {
		  if(view == snoozePreset5) {
			 snoozeAlarm(5);
		  }else if(view == snoozePreset10) {
			 snoozeAlarm(10);
		  }else if(view == snoozePreset15) {
			 snoozeAlarm(15);
		  }else if(view == snoozePreset20) {
			 snoozeAlarm(20);
		  }
	    }catch(Exception e) {}
	}
	
	
/**
 * Runs each second on the UI thread. It writes the current time, weekday, day and month into the
 * views and builds the label from the current time plus the alarm's label.
 */
private Runnable uiRunnable = new Runnable() {		
		public void run() {
			 	Calendar cal = Calendar.getInstance();
				int dayofWeek = cal.get(Calendar.DAY_OF_WEEK);
				int monthofYear = cal.get(Calendar.MONTH);
				int dayofMonth = cal.get(Calendar.DAY_OF_MONTH);
				Date currDate = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
				String resultHr  = simpleDateFormat.format(currDate);
				int hrInt = Integer.parseInt(resultHr);
				// AM/PM comes from the 24-hour value: hour 19 gives "PM", and in 12-hour mode "hh"
				// then shows "07".
				if(hrInt >= 12)  {
					ampmText.setText("PM");
				}else {
					ampmText.setText("AM");
				}
				
				SimpleDateFormat hrFormat = null;
				SimpleDateFormat minuteFormat = null;
				
				if(is24HourFormat)  {
					hrFormat = new SimpleDateFormat("HH");
					minuteFormat  = new SimpleDateFormat("mm");
					ampmText.setVisibility(View.INVISIBLE);
				}else {
					hrFormat = new SimpleDateFormat("hh");
					minuteFormat  = new SimpleDateFormat("mm");
					ampmText.setVisibility(View.VISIBLE);
				}
				String hour = hrFormat.format(currDate);
				String minute = minuteFormat.format(currDate);
				int th = Integer.parseInt(hour);
				if(th < 10) {
				   hour = "0"+th;
				}
				hourText.setText(hour); minuteText.setText(minute);
				dayText.setText(days[dayofWeek]);
				dayNumberText.setText(dayofMonth+"");
				monthText.setText(months[monthofYear]);
				// Without an alarm there is no label to show.
				if(alarm == null) {
					return;
				}
				// For example, at 19:05 with the label "Work", 24-hour mode shows "19:05 - Work"
				// and 12-hour mode shows "07:05 PM - Work".
				if(is24HourFormat) {
					if(!alarm.getAlarmLabel().equals("")) {
						alarmLabel.setText(hour+":"+minute+" "+"- "+alarm.getAlarmLabel());
					}else {
						alarmLabel.setText(hour+":"+minute);
					}
				}else {
					if(!alarm.getAlarmLabel().equals("")) {
						alarmLabel.setText(hour+":"+minute+" "+ampmText.getText().toString()+" "+"- "+alarm.getAlarmLabel());
					}else {
						alarmLabel.setText(hour+":"+minute+" "+ampmText.getText().toString());
					}					
				}
		}   //run method end 
 };
	
  /**
   * TimerTask runs on a background thread, so the view updates are posted to the UI thread.
   */
  private class UpdateTimeTask extends TimerTask {
	    public void run() {
	    	runOnUiThread(uiRunnable);
	    }
  }
  /**
   * Unregisters itself first, so it handles one broadcast per registration. Integer division gives
   * whole percentages: a level of 7 on scale 10 shows "70%".
   */
  private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
      @Override
      public void onReceive(Context context, Intent intent) {
          try{
        	  context.unregisterReceiver(this);
              int rawlevel = intent.getIntExtra("level", -1);
              int scale = intent.getIntExtra("scale", -1);
              int level = -1;
              if (rawlevel >= 0 && scale > 0) {
                  level = (rawlevel * 100) / scale;
                  if(level <= 10) {
                	  batteryValText.setTextColor(Color.RED);
                  }else {
                	  batteryValText.setTextColor(Color.WHITE);
                  }
                  
              }
              batteryValText.setText((level)+"%");
    	  }catch(Exception e) {
    		  
    	  }
      }
  };
  
	/**
	 * Consumes volume key releases so the volume cannot change from this screen; onKeyDown does
	 * the same for presses.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	        return true;
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cancelling the timer stops further posts of uiRunnable to views that are being torn down.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// Restores the keyguard only if handleScreenUnlock created a lock.
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		try {
		  unbindDrawables(findViewById(R.id.backgroundRelative));
		  System.gc();
		}catch(Exception e) {}
	}
	
	/**
	 * Works depth-first: it clears each view's background callback, recurses into the children,
	 * and then removes all children from every group, leaving the root empty.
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
