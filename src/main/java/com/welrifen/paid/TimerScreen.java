/*
 * A countdown-timer screen. The user sets hours, minutes and seconds with plus and minus buttons;
 * a tap steps once, and holding a button repeats the step through a scheduled executor that posts
 * messages to a main-thread Handler. Start, pause and reset drive a java.util.Timer that ticks
 * once a second. They also drive an AlarmManager broadcast for the expiry and a DBHelper record of
 * the form "h:m:s,MM/dd/yyyy HH:mm:ss", with state 0 for running and 1 for paused, which onResume
 * uses to rebuild the remaining time. When launched with an ALARM_ACTION extra, the screen
 * switches to ringing mode: it plays a looping sound and leaves only the cancel button working. A
 * preset dialog saves durations as "Xh Ym Zs" with a label, and a list dialog loads a chosen
 * preset back into the display.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.services.TimerService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A single instance is the click, touch and key listener for every button, so each handler works
 * out its action by comparing the incoming view with the fields below.
 */
public class TimerScreen extends Activity implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener {
		 
	 	/**
	 	 * Navigation-bar hotspots; handleHorizontalBarClickEvents opens a different screen for
	 	 * each one, and disableAll makes them unclickable while the alarm rings.
	 	 */
	 	private ImageView transp1,transp2,transp3,transp4,transp5,transp6;
	    private RelativeLayout horizontalBarLayout,backgroundRelative;
	    
	    /**
	     * Created on the main thread in initializeElements; the executor thread only sends message
	     * codes to it, so every counter change and text update runs on the UI thread.
	     */
	    private Handler newHandler;
	    
	    
	    private PowerManager.WakeLock wl;
	    private SharedPreferences prefs;
	    
	    
	 // Message types
	    private static final int MSG_INC_MIN = 0;
	    /**
	     * Codes 0 to 5 step the main display; the handler and UpdateCounterTask use the bare
	     * numbers 6 to 11 for the matching steppers in the preset dialog.
	     */
	    private static final int MSG_DEC_MIN = 1;
	    private static final int MSG_INC_HOUR = 2;
	    private static final int MSG_DEC_HOUR = 3;
	    private static final int MSG_INC_SEC = 4;
	    private static final int MSG_DEC_SEC = 5;
	    
	    private ImageView plusImg,arrowImg;
	    private EditText presetLabelEdit;
	    private ImageView hourPlusImg,hourMinusImg,minutePlusImg,minuteMinusImg,secondPlusImg,secondMinusImg;
	    private ImageView hourPlusImg_dialog,hourMinusImg_dialog,minutePlusImg_dialog,minuteMinusImg_dialog,secondPlusImg_dialog,secondMinusImg_dialog;
	    private ImageView saveBtn_dialog,cancelBtn_dialog;
	    private TextView hourText_dialog,minuteText_dialog,secondText_dialog;
	    
	    private DBHelper dbHelper=null;
	    private Dialog presetSetterDialog=null;
	    
	    private AlertDialog editDialog;
	    
	    /**
	     * hourVal, minuteVal and secondVal are the live countdown and what updateUI shows; the
	     * _dialog values belong to the preset dialog and are re-read from its text on every click.
	     */
	    private int hourVal=0,minuteVal=0,secondVal=0,hourVal_dialog=0,minuteVal_dialog=0,secondVal_dialog=0;
	    private TextView hourText,minuteText,secondText;
	    private RelativeLayout startImg,resetImg,cancelImg;
	    
	    /**
	     * Non-null only while a stepper is held down; startUpdating will not create a second
	     * executor while this one exists.
	     */
	    private ScheduledExecutorService mUpdater;
	    
	    /**
	     * Non-null only while counting down; every stop path cancels it and sets it to null, so
	     * the null check in startTimer always schedules a fresh Timer.
	     */
	    private Timer timer=null;
	    private Intent timerService=null;
	    
	    /**
	     * startSelected means the timer is counting, cancelSelected means it is idle or reset,
	     * pauseSelected means it was paused; onClick chooses between pause and start for startImg
	     * from these.
	     */
	    private boolean startSelected=false,cancelSelected=true,pauseSelected=false;
	    /**
	     * The duration to start counting from, filled by setTimerValues or by the remainder
	     * computed in startPrevioslyStopped; startTimer copies it into the live values.
	     */
	    private int sethour=0,setmin=0,setSeconds=0;
	    
	    private AlertDialog valuesDialog=null;
	    
	    /**
	     * Index of the checked row in the presets list; both the Set and the Delete buttons read
	     * it.
	     */
	    private int selectedPosition;
	    
	    private AlarmManager alarmManager;
	    
	    /**
	     * True when the launching intent carries ALARM_ACTION; it switches the screen to ringing
	     * mode and stops the stored timer from being restored.
	     */
	    private boolean isAlarmStarted=false;
	    
	    private MediaPlayer mediaPlayer=null;
	    private AlarmGeneralSettingsData settings=null;
	    private AudioManager audioManager=null;
	    
	    /**
	     * Volume level used by increaseVolume; it grows by 0.1 each time that runnable runs.
	     */
	    private float increaseBy=0.1f;
	    
	    @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.timerscreen);
			alarmManager=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// Called directly here so the portrait lock is applied at creation, not only on a
			// later configuration change.
			onConfigurationChanged(null);
			
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			dbHelper=new DBHelper(this);
			
			// This must be set before initializeElements, which reads isAlarmStarted to decide
			// whether to restore a stored timer.
			if (getIntent().getExtras()!=null && getIntent().getExtras().getString(IConstants.ALARM_ACTION) != null) {
				isAlarmStarted=true;
			}
			
			initializeElements();
			// Any failure while starting the alarm sound ends here and is ignored; for example, a
			// sound name that matches none of the bundled tracks leaves mediaPlayer null. The
			// buttons keep the cancel-only layout that detectAlarm set before it touched the
			// player.
			try {
				detectAlarm();
			} 
			
			catch (Exception e) {
				
			}
		}

	    /**
	     * Adds window flags that keep the screen on, dismiss the keyguard and turn the screen on.
	     */
	    private void setFlags() {
			Window window = getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			);
		}
		
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Forces portrait on every configuration change, using the orientation value returned
			// by OrientationsUtil.
			setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
		}
		
		
		@Override
		protected void onResume() {
			super.onResume();
			// In ringing mode the cancel-only layout must stay as it is, so no stored timer is
			// restored.
			if (isAlarmStarted) {
				return;
			}
			try {
				// onPause cancelled the ticking Timer, so the remaining time is rebuilt from the
				// stored record and its start time each time the screen comes back.
				startPrevioslyStopped();
			} catch (ParseException e){
				
			}
		}
		
		
		@Override
		protected void onPause() {
			super.onPause();
			// Only the on-screen ticking stops here; the AlarmManager alarm set by setTimerAlarm
			// stays armed, so expiry is still signalled while the screen is hidden.
			if (timer!=null){
				timer.cancel();
				timer=null;
			}
			
		}

		@Override
		protected void onStop() {
			super.onStop();
			// Releases the alarm player so the sound does not outlive the visible screen.
			if (mediaPlayer!=null) {
				mediaPlayer.release();
				mediaPlayer=null;
			}
			if (timer!=null) {
				timer.cancel();
				timer=null;
			}
			if (prefs!=null) {
				// commit writes the preference synchronously before onStop returns.
				prefs.edit().putInt(IConstants.LAST_ACTIVITY, 13).commit();
			}
			
		}
		
	    /**
	     * Ringing-mode setup. It stops TimerService, leaves only the cancel button visible,
	     * disables the other controls and plays the chosen sound in a loop. Playback starts
	     * quietly, and a background thread raises the volume after two seconds.
	     */
	    private void detectAlarm() throws Exception{
			if (isAlarmStarted) {
				
				stopService(timerService);
				
				audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
				
				startImg.setVisibility(View.GONE);
				resetImg.setVisibility(View.GONE);
				cancelImg.setVisibility(View.VISIBLE);
				
				disableAll();
				
				setAlarmSound();
				mediaPlayer.setLooping(true);
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				// The left channel starts silent and the right at 0.1; increaseVolume raises both
				// levels later.
				mediaPlayer.setVolume(0.0f, 0.1f);
				
		        mediaPlayer.start();
				// Each started thread runs increaseVolume exactly once.
				Thread thread=new Thread(increaseVolume);
		        thread.start();
				
			}
		}
		
		
	    
	    /**
	     * A flag value of 0 selects one of the bundled raw tracks by a case-insensitive name
	     * match; any other value plays the file at the stored path. MediaPlayer.create returns a
	     * prepared player, while the path branch has to call prepare itself. A name that matches
	     * no track leaves mediaPlayer as it was.
	     */
	    private void setAlarmSound() throws Exception{

			// NOTE --SETTING THE ALARM SOUND OR SOUND FROM THE LIST
			int soundFromMusic =settings.getIsCountDownAlarmSoundFromMusic();
			if (soundFromMusic==0) {

				String name=settings.getCountDownAlarmSoundName();
				if (name.equalsIgnoreCase("Bavarian Mountains")){
					mediaPlayer = MediaPlayer.create(this, R.raw.bavarian_mountains);
				}
				else if (name.equalsIgnoreCase("Beeper Town")){
					mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
				}
				else if (name.equalsIgnoreCase("Ding A Ling")){
					mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
				}
				else if (name.equalsIgnoreCase("Get The Funk Out")){
					mediaPlayer = MediaPlayer.create(this, R.raw.get_the_funk_out);
				}
				else if (name.equalsIgnoreCase("On The Jazz")){
					mediaPlayer = MediaPlayer.create(this, R.raw.on_the_jazz);
				}
				else if (name.equalsIgnoreCase("Rock Your Socks Off")){
					mediaPlayer = MediaPlayer.create(this, R.raw.rock_your_socks_off);
				}
				else if (name.equalsIgnoreCase("Salsa Dip")){
					mediaPlayer = MediaPlayer.create(this, R.raw.salsa_dip);
				}
				else if (name.equalsIgnoreCase("Traditional Alarm Clock")){
					mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
				}

			} 
			else {
				String path=settings.getCountDownAlarmSoundPath();
				
				// For example, "/mnt/sdcard/a.mp3" becomes "/sdcard/a.mp3"; replace removes every
				// occurrence of "/mnt", not only the leading one.
				if (path.contains("/mnt")) {
					path=path.replace("/mnt", "").trim();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			}
		}
		
		    
	    /**
	     * Order matters here. The settings are loaded first because brightness and theme read
	     * them. The handler exists before any stepper can be touched, and the preset dialog is
	     * built before onClick can show it.
	     */
	    private void initializeElements(){
	    		settings=dbHelper.getGeneralSettings();
	    		horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		    	horizontalBarLayout.setBackgroundResource(R.drawable.hbar4);
		    	
		    	transp1=(ImageView)findViewById(R.id.transp1);
		    	transp2=(ImageView)findViewById(R.id.transp2);
		    	transp3=(ImageView)findViewById(R.id.transp3);
		    	transp4=(ImageView)findViewById(R.id.transp4);
		    	transp5=(ImageView)findViewById(R.id.transp5);
		    	transp6=(ImageView)findViewById(R.id.transp6);
		    	
		    	transp1.setOnClickListener(this);
		    	transp2.setOnClickListener(this);
		    	transp3.setOnClickListener(this);
		    	transp4.setOnClickListener(this);
		    	transp5.setOnClickListener(this);
		    	transp6.setOnClickListener(this);
		    	
		    	backgroundRelative=(RelativeLayout)findViewById(R.id.backgroundRelative);
		    	
		    	hourText=(TextView)findViewById(R.id.hourTextVal);
		    	minuteText=(TextView)findViewById(R.id.minuteTextVal);
		    	secondText=(TextView)findViewById(R.id.secondTextVal);
		    	
		    	hourPlusImg=(ImageView)findViewById(R.id.hourPlusImg);
		    	hourMinusImg=(ImageView)findViewById(R.id.hourMinusImg);
		    	minutePlusImg=(ImageView)findViewById(R.id.minutePlusImg);
		    	minuteMinusImg=(ImageView)findViewById(R.id.minuteMinusImg);
		    	secondPlusImg=(ImageView)findViewById(R.id.secondPlusImg);
		    	secondMinusImg=(ImageView)findViewById(R.id.secondMinusImg);
		    	
		    	hourPlusImg.setOnClickListener(this);
		    	hourMinusImg.setOnClickListener(this);
		    	minutePlusImg.setOnClickListener(this);
		    	minuteMinusImg.setOnClickListener(this);
		    	secondPlusImg.setOnClickListener(this);
		    	secondMinusImg.setOnClickListener(this);
		    	
		    	startImg=(RelativeLayout)findViewById(R.id.starttimerBtn);
		    	resetImg=(RelativeLayout)findViewById(R.id.resetTimerBtn);
		    	cancelImg=(RelativeLayout)findViewById(R.id.canceltimerBtn);
		    	
		    	// The touch and key listeners start and stop auto-repeat on hold, while the click
		    	// listeners above apply the single step for a tap.
		    	secondPlusImg.setOnTouchListener(this);
		    	secondPlusImg.setOnKeyListener(this);
		    	
		    	secondMinusImg.setOnTouchListener(this);
		    	secondMinusImg.setOnKeyListener(this);
		    	
		    	hourPlusImg.setOnTouchListener(this);
		    	hourPlusImg.setOnKeyListener(this);
		    	
		    	hourMinusImg.setOnTouchListener(this);
		    	hourMinusImg.setOnKeyListener(this);
		    	
		    	minuteMinusImg.setOnTouchListener(this);
		    	minuteMinusImg.setOnKeyListener(this);
		    	
		    	minutePlusImg.setOnTouchListener(this);
		    	minutePlusImg.setOnKeyListener(this);
		    	
		    	startImg.setOnClickListener(this);
		    	resetImg.setOnClickListener(this);
		    	cancelImg.setOnClickListener(this);
		    	
		    	plusImg=(ImageView)findViewById(R.id.plusImg);
		    	arrowImg=(ImageView)findViewById(R.id.arrowImg);
		    	
		    	plusImg.setOnClickListener(this);
		    	arrowImg.setOnClickListener(this);
		    	
		    	// Runs on the main thread and turns message codes from UpdateCounterTask into the
		    	// matching increment or decrement.
		    	newHandler = new Handler() {
		    		
		            @Override
		            public void handleMessage(Message msg) {
		                switch(msg.what) {
		                    case MSG_INC_MIN:
		                        incMinutes();
		                        break;
		                    case MSG_DEC_MIN:
		                        decMinutes();
		                        break;
		                    case MSG_INC_HOUR:
		                        incHour();
		                        break;
		                    case MSG_DEC_HOUR:
		                        decHour();
		                        break;
		                    case MSG_INC_SEC:
		                        incSeconds();
		                        break;
		                    case MSG_DEC_SEC:
		                        decSeconds();
		                        break;
		                    // Preset-dialog steppers, sent by UpdateCounterTask for the _dialog
		                    // views.
		                    case 6:
		                    	incMinutes_dialog();
		                    	break;
		                    case 7:
		                    	decMinutes_dialog();
		                    	break;
		                    case 8:
		                    	incHour_dialog();
		                    	break;
		                    case 9:
		                    	decHour_dialog();
		                    	break;
		                    case 10:
		                    	incSeconds_dialog();
		                    	break;
		                    case 11:
		                    	decSeconds_dialog();
		                    	break;
		                    default:
		                        super.handleMessage(msg);
		                }
		            }
		        };
		        
		        // Brightness is stored as a percentage; for example, 75 becomes a window
		        // brightness of 0.75.
		        setBrightnessLevel(settings.getBrightnessLevel()/(float)100);
		        ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), 1);
		        
		        // This must exist before startPrevioslyStopped below, because resetValues passes
		        // it to stopService.
		        timerService=new Intent(this,TimerService.class);
		        
		        initializePresetSetterDialog();
		       
		        if (!isAlarmStarted) {
		        	try {
						startPrevioslyStopped();
					}

					catch (ParseException e) {
						
					}
				}
	    }
	    
	    
	    /**
	     * Rebuilds the timer from the stored record. Time elapsed is the difference between the
	     * stored clock time and now, and the remainder is the stored duration minus that elapsed
	     * time. For example, 0:10:0 stored at 14:05:30 and checked at 14:08:10 gives an elapsed
	     * time of 0:2:40 and a remainder of 0:7:20. A running record (state 0) with time left
	     * restarts counting from the remainder, and a paused record calls pauseTimer. With no
	     * record, everything is reset to zero.
	     */
	    private void startPrevioslyStopped() throws ParseException{
	    	if (getPreviousValues()==null) {
	    		minuteVal=0;
	    		secondVal=0;
	    		hourVal=0;
	    		enableAll();
	    		resetValues();
	    		startImg.setBackgroundResource(R.drawable.start_timer);
	    		updateUI();
	    	}
	    	else if (getPreviousValues()!=null) {
	    		Calendar calendar=Calendar.getInstance();
	    		// Field 1 of the record is the "MM/dd/yyyy HH:mm:ss" start time; only its
	    		// time-of-day part, after the space, is used, so the date does not enter the
	    		// calculation.
	    		String timerTime=dbHelper.getTimerAlarm().split(",")[1];
	    		
	    		// stored start time, "MM/dd/yyyy HH:mm:ss"
	    		int hour=Integer.parseInt(timerTime.split(" ")[1].split(":")[0]);
	    		int min=Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
	    		int secs=Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);
	    		
	    		String[] values=getPreviousValues().split(":");
	    		hourVal=Integer.parseInt(values[0]);
	    		minuteVal=Integer.parseInt(values[1]);
	    		secondVal=Integer.parseInt(values[2]);
	    		
	    		int hourOfDay=calendar.get(Calendar.HOUR_OF_DAY);
	    		int minuteOfDay=calendar.get(Calendar.MINUTE);
	    		int secondOfMinute=calendar.get(Calendar.SECOND);
	    		
	    		// time elapsed since the timer was stored
	    		String diff=getDifference(hourOfDay, hour, minuteOfDay, min, secondOfMinute, secs);
	    		int gotHour=Integer.parseInt(diff.split(":")[0]);
	    		int gotMinutes=Integer.parseInt(diff.split(":")[1]);
	    		int gotSeconds=Integer.parseInt(diff.split(":")[2]);
	    		
	    		// time remaining on the timer
	    		String vall=getDifference(hourVal, gotHour, minuteVal, gotMinutes, secondVal, gotSeconds);
	    		sethour=Integer.parseInt(vall.split(":")[0]);
	    		setmin=Integer.parseInt(vall.split(":")[1]);
	    		setSeconds=Integer.parseInt(vall.split(":")[2]);
	    		// The comparison is in total seconds; for example, 12 minutes elapsed (720) on a
	    		// 10-minute timer (600) zeroes the remainder, so the timer is not restarted.
	    		if (dbHelper.getTimerState()==0 && gotHour*3600+gotMinutes*60+gotSeconds>=hourVal*3600+minuteVal*60+secondVal) {
	    			sethour=0;
	    			setmin=0;
	    			setSeconds=0;
	    		}
	    		
	    		// startTimer rewrites the record with the remainder and the current time, so the
	    		// next restore measures from this moment. For a paused record, the display keeps
	    		// the stored values, which updateUI shows from hourVal and its siblings.
	    		if (sethour!=0 || setmin!=0 || setSeconds!=0) {
	    			if (dbHelper.getTimerState()==0) {
	    				startImg.setBackgroundResource(R.drawable.pause_timer);
	    				startTimer();
	    			}
	    			else {
	    				pauseTimer();
	    			}
	    		}
	    		updateUI();
	    	}
	    	else {
	    		minuteVal=0;
	    		secondVal=0;
	    		hourVal=0;
	    		enableAll();
	    		resetValues();
	    		startImg.setBackgroundResource(R.drawable.start_timer);
	    		updateUI();
	    	}
	    }
	    
	    
	    /**
	     * Prefers the stored record, which holds the paused remainder, over the display text. It
	     * writes the stored values into the text views and then parses them back into sethour,
	     * setmin and setSeconds.
	     */
	    private void setTimerValues(){
			
			if (getPreviousValues()!=null) {
				
				String[] timerVals=getPreviousValues().split(":");
				
				hourText.setText(timerVals[0]);
				minuteText.setText(timerVals[1]);
				secondText.setText(timerVals[2]);
				
			}

			sethour=Integer.parseInt(hourText.getText().toString());
			setmin=Integer.parseInt(minuteText.getText().toString());
			setSeconds=Integer.parseInt(secondText.getText().toString());
			
		}
	    
		/**
		 * Returns the "h:m:s" part before the comma of the stored record, unpadded as stored, or
		 * null when no record exists; for example, "0:7:20,..." gives "0:7:20".
		 */
		private String getPreviousValues(){
			String[] values;
			String time=dbHelper.getTimerAlarm();
			
			if (time==null) {
				return null;
			}
			
 			else {
				values=time.split(",");

				String[] timerVals=values[0].split(":");
				String val=timerVals[0]+":"+timerVals[1]+":"+timerVals[2];
				
				return val;
			}
			
		}
		
		/**
		 * Ticks start at once and then come every second, so the first tick removes a second
		 * immediately. That is why the alarm time in setTimerAlarm uses secondVal-1. For 0:0:10
		 * started at 12:00:00, the ticks reach 0:0:0 at 12:00:09, which is when the alarm is set
		 * to fire.
		 */
		private void startTimer() {
			hourVal=sethour;
			minuteVal=setmin;
			secondVal=setSeconds;
			
			SimpleDateFormat simpleFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String currDate=simpleFormat.format(new Date());
			
	 		Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND,(secondVal-1));
			cal.add(Calendar.MINUTE, minuteVal);
			cal.add(Calendar.HOUR, hourVal);
			
			disablePartialElements();
			
			startSelected=true;
			cancelSelected=false;
			
			if (timer==null) {
				
				timer=new Timer();
				timer.schedule(new UpdateTimeTask(), 0,1000);
			}
			
			// Overwrites any record written just before by onClick, storing the unpadded live
			// duration with state 0 and the current time.
			dbHelper.insertTimerData(hourVal+":"+minuteVal+":"+secondVal+","+currDate,0);
			setTimerAlarm();
			
		}
		
		
		private void setTimerAlarm(){
			Intent intent = new Intent(this,AlarmReceiver.class);
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.TIMER_ALARM);
			intent.putExtra(IConstants.ALARM_ID,0);
			// The same request code and extras as in cancelTimerAlarm let that method rebuild a
			// matching PendingIntent; FLAG_UPDATE_CURRENT reuses any existing one with these
			// extras.
			PendingIntent sender = PendingIntent.getBroadcast(this,IConstants.TIMER_REQUEST_CODE, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			
			
			Calendar cal = Calendar.getInstance();
			// A negative amount is allowed here; for example, 0:5:0 schedules the alarm at now
			// plus 4 minutes 59 seconds.
			cal.add(Calendar.SECOND,(secondVal-1));
			cal.add(Calendar.MINUTE, minuteVal);
			cal.add(Calendar.HOUR, hourVal);
			
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			
			// The same trigger time is passed on to ExtraWakeUpUtil together with the
			// AlarmManager.
			ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(cal.getTimeInMillis(), this, alarmManager);
		}
		
		
		/**
		 * Rebuilds the broadcast PendingIntent used by setTimerAlarm so that AlarmManager.cancel
		 * removes the pending timer alarm; if none is set, cancel has no effect.
		 */
		private void cancelTimerAlarm(){
			Intent intent = new Intent(this,AlarmReceiver.class);
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.TIMER_ALARM);
			intent.putExtra(IConstants.ALARM_ID,0);
			PendingIntent sender = PendingIntent.getBroadcast(this,IConstants.TIMER_REQUEST_CODE, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(sender);
		}
	
		
		/**
		 * Stops the ticks and the expiry alarm but writes no record; the caller in onClick stores
		 * the paused value with state 1, and on restore that record already exists.
		 */
		private void pauseTimer(){
			startImg.setBackgroundResource(R.drawable.start_timer);
			startSelected=false;
			pauseSelected=true;
			cancelSelected=false;
			
			if (timer!=null) {
				timer.cancel();
				timer=null;
			}
			
			cancelTimerAlarm();
		}
		
		
		/**
		 * Unlike resetValues, this also cancels the alarm, sets the display to "00" and re-enables
		 * the controls; it leaves TimerService alone.
		 */
		private void resetTimer(){
			cancelTimerAlarm();
			startImg.setBackgroundResource(R.drawable.start_timer);
			
			dbHelper.deleteTimerAlarm();
			
			hourText.setText("00");
			minuteText.setText("00");
			secondText.setText("00");
			
			if (timer!=null) {
				timer.cancel();
				timer=null;
			}
			
			hourVal=0;
			minuteVal=0;
			secondVal=0;
			startSelected=false;
			cancelSelected=true;
			
			sethour=0;
			setmin=0;
			setSeconds=0;

			enableAll();
			
		}
		
		
		/**
		 * Also called from UpdateTimeTask on the Timer thread when the count reaches zero;
		 * deleting the record there means a later restore finds nothing to resume.
		 */
		private void resetValues(){
			startSelected=false;
			cancelSelected=true;
			
			if (timer!=null) {
				timer.cancel();
				timer=null;
			}
			stopService(timerService);
			
			dbHelper.deleteTimerAlarm();
			
			hourVal=0;
			minuteVal=0;
			secondVal=0;
		}
		
		
		/**
		 * If the alarm is not ringing, it returns to AlarmClockStartupActivity; in ringing mode it
		 * stops and releases the sound and closes this screen.
		 */
		private void cancelTimer(){
			cancelTimerAlarm();
			resetValues();
			if (!isAlarmStarted){
				Intent intent =new Intent(this,AlarmClockStartupActivity.class);
				startActivity(intent);
			}
			else{
				if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer=null;
				}
				finish();
				
			}
		}
		
		
		
	    /**
	     * Posted through runOnUiThread by UpdateTimeTask, because the text views may only be
	     * changed on the UI thread.
	     */
	    private Runnable uiRunnable=new Runnable() {
			
			@Override
			public void run() {
				updateUI();
				
			}
		};
		

		
		/**
		 * Pads each value to two digits; for example, 7 shows as "07" and 12 as "12".
		 */
		private void updateUI(){
			
			if (minuteVal<10) {
				minuteText.setText("0"+minuteVal);
			}
			else {
				minuteText.setText(""+minuteVal);
			}
			
			if (secondVal<10) {
				secondText.setText("0"+secondVal);
			}
			else {
				secondText.setText(""+secondVal);
			}
			
			if (hourVal<10) {
				hourText.setText("0"+hourVal);
			}
			else {
				hourText.setText(""+hourVal);
			}
		}

	    
	    private void handleHorizontalBarClickEvents(View view){
	    	if (view==transp1) {
	    		Intent intent=new Intent(this, AlarmClockStartupActivity.class);
	    		startActivity(intent);
	    	}	
	    		
	    	else if (view==transp2) {
	    		Intent intent=new Intent(this, AlarmListingPageScreen.class);
	    		startActivity(intent);
			}
	    		
			else if(view==transp3) {
				Intent intent=new Intent(this, QuickNapScreen.class);
	    		startActivity(intent);
			}
				
			else if (view==transp4) {
				Intent intent=new Intent(this, StopwatchNTimerWelcomeScreen.class);
	    		startActivity(intent);
			}
				
			else if (view==transp5) {
				Intent intent=new Intent(this, EggTimerScreen.class);
	    		startActivity(intent);
			}
				
			else if (view==transp6) {
				Intent intent=new Intent(this, GeneralSettingsScreen.class);
	    		startActivity(intent);
			}
				
	    }
	    
	    /**
	     * Every click passes through here. The dialog values are first re-read from their text, so
	     * a stepper always starts from what is shown, and all three fields are then rewritten
	     * padded. A save dismisses the dialog and then stores the fields through saveTimerPreset.
	     */
	    private void handleDialogClickEvents(View view){
	    	hourVal_dialog=Integer.parseInt(hourText_dialog.getText().toString());
	    	minuteVal_dialog=Integer.parseInt(minuteText_dialog.getText().toString());
	    	secondVal_dialog=Integer.parseInt(secondText_dialog.getText().toString());

	    	if (view==presetLabelEdit) {
	    		editDialog.show();
			}
	    	
	    	if (view==hourPlusImg_dialog) {
	    		incHour_dialog();
			}
				
			else if (view==hourMinusImg_dialog) {
				decHour_dialog();
				
			}
				
			else if (view==minutePlusImg_dialog) {
				incMinutes_dialog();
				
			}
				
			else if (view==minuteMinusImg_dialog) {
				decMinutes_dialog();
			
			}
				
			else if (view==secondPlusImg_dialog) {
				incSeconds_dialog();
			
			}
				
			else if (view==secondMinusImg_dialog) {
				decSeconds_dialog();
		
			}
			
			else if (view==saveBtn_dialog) {
				
				presetSetterDialog.dismiss();
				saveTimerPreset();
		
			}
			
			else if (view==cancelBtn_dialog) {
				presetSetterDialog.dismiss();
		
			}
			
			
	    	if (hourVal_dialog<10) {
	    		hourText_dialog.setText("0"+hourVal_dialog);
	    	}
	    	
	    	else {
	    		hourText_dialog.setText(""+hourVal_dialog);
	    	}
	    	
	    	if (minuteVal_dialog<10) {
	    		minuteText_dialog.setText("0"+minuteVal_dialog);
	    	}
	    	
	    	else {
	    		minuteText_dialog.setText(""+minuteVal_dialog);
	    	}
	    	
	    	if (secondVal_dialog<10) {
	    		secondText_dialog.setText("0"+secondVal_dialog);
	    	}
	    	
	    	else {
	    		secondText_dialog.setText(""+secondVal_dialog);
	    	}
	    }
	    
	    /**
	     * Syncs the live values with the display text before stepping, so a tap continues from
	     * what the user sees.
	     */
	    private void handleTimerClickEvents(View view){
	    	hourVal=Integer.parseInt(hourText.getText().toString());
	    	minuteVal=Integer.parseInt(minuteText.getText().toString());
	    	secondVal=Integer.parseInt(secondText.getText().toString());
	    	
	    	if (view==hourPlusImg) {
	    		incHour();
	    	}
				
			else if (view==hourMinusImg) {
				decHour();
				
			}
				
			else if (view==minutePlusImg) {
				incMinutes();
				
			}
				
			else if (view==minuteMinusImg) {
				decMinutes();
			
			}
				
			else if (view==secondPlusImg) {
				incSeconds();
			
			}
				
			else if (view==secondMinusImg) {
				decSeconds();
				
			}
			
	    }
	    
		/**
		 * All three handlers run on every click, and each acts only on its own views. In the chain
		 * below, cancel while counting is tested before cancel while ringing, and pause while
		 * counting before start from idle or pause.
		 */
		@Override
		public void onClick(View view) {
			handleHorizontalBarClickEvents(view);
			handleDialogClickEvents(view);
			handleTimerClickEvents(view);
			
			if (view==cancelImg && startSelected==true) {
				cancelImg.setVisibility(View.GONE);
				startImg.setVisibility(View.VISIBLE);
				resetImg.setVisibility(View.VISIBLE);
				cancelTimer();
			}
			
			else if (view==cancelImg && isAlarmStarted) {
				cancelTimer();
			}
			
			else if (view==startImg && startSelected==true) {
				SimpleDateFormat simpleFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				String currDate=simpleFormat.format(new Date());
				
				pauseTimer();
	
				// A pause stores the padded display value with the pause time and state 1;
				// startPrevioslyStopped and setTimerValues read it back.
				dbHelper.insertTimerData(getTimerValue()+","+currDate,1);
			}
			
			else if (view==startImg && (cancelSelected==true || pauseSelected==true)) {
				setTimerValues();
				// A display of 00:00:00 makes the start button do nothing.
				if (sethour!=0 || setmin!=0 || setSeconds!=0) {
					SimpleDateFormat simpleFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String currDate=simpleFormat.format(new Date());
					
					startImg.setBackgroundResource(R.drawable.pause_timer);
					
					cancelImg.setVisibility(View.GONE);
					
					// Stores state 0 with the padded display value; startTimer then writes the
					// record again with the unpadded values.
					dbHelper.insertTimerData(getTimerValue()+","+currDate,0);
					
					startTimer();
				}
				
			}
			
			else if (view==resetImg) {
				resetTimer();
			}
			
			else if (view==arrowImg) {
				getTimerPresetValues();
				valuesDialog.show();
				
			}
			
			else if (view==plusImg) {
				presetSetterDialog.show();
			}
				
		}
		
	    
		
		
		/**
		 * Used while counting: the steppers are disabled with setEnabled and the preset buttons
		 * made unclickable, while the navigation bar stays usable.
		 */
		private void disablePartialElements(){
			arrowImg.setClickable(false);
			plusImg.setClickable(false);
			hourPlusImg.setEnabled(false);
			hourMinusImg.setEnabled(false);
			minutePlusImg.setEnabled(false);
			minuteMinusImg.setEnabled(false);
			secondPlusImg.setEnabled(false);
			secondMinusImg.setEnabled(false);
		}
		
	    /**
	     * Subtracts h1:m1:s1 from h2:m2:s2 with borrowing, wrapping hours at 24, and returns an
	     * unpadded "h:m:s". For example, 0:5:10 minus 23:58:20 borrows to 50 seconds and 6
	     * minutes, hour2 becomes 23, and the result is "0:6:50". A seconds borrow can take min2 to
	     * -1: 1:0:5 minus 0:0:10 gives "0:59:55".
	     */
	    public String getDifference(int hour2, int hour1, int min2, int min1, int sec2, int sec1){
			
	    	int diffHour;
	    	
	    	int diffMin;
	    	
	    	int diffSec;
	    	
	    	if (sec2<sec1) {
	    		diffSec=sec2+60-sec1;
	    		
	    		min2--;
	    	}
	    	else {
	    		diffSec=sec2-sec1;
	    	}
	    	if (min2<min1) {
	    		diffMin=min2+60-min1;
	    		
	    		if (hour2==0) {
	    			hour2=23;
	    		}
	    		else{
	    			hour2--;
	    		}
	    	}
	    	else {
	    		diffMin=min2-min1;
	    	}
			
			if (hour2<hour1) {
				diffHour=hour2+24-hour1;
				
			}
			
			else {
				diffHour=hour2-hour1;
			}
				
			String result=diffHour+":"+diffMin+":"+diffSec;
			
			return result;
		}
		
		/**
		 * Ringing-mode lockdown; every stepper, preset button and navigation hotspot is made
		 * unclickable.
		 */
		private void disableAll(){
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
		
		
		private void enableAll(){
			arrowImg.setClickable(true);
			plusImg.setClickable(true);
			hourPlusImg.setEnabled(true);
			hourMinusImg.setEnabled(true);
			minutePlusImg.setEnabled(true);
			minuteMinusImg.setEnabled(true);
			secondPlusImg.setEnabled(true);
			secondMinusImg.setEnabled(true);
			
			transp1.setClickable(true);
			transp2.setClickable(true);
			transp3.setClickable(true);
			transp4.setClickable(true);
			transp5.setClickable(true);
			transp6.setClickable(true);
		}
	    
	    /**
	     * Builds the preset dialog once. Its steppers share this activity's listeners, and its
	     * label field is kept out of touch focus so a tap reaches onClick and opens editDialog
	     * instead of the keyboard.
	     */
	    private void initializePresetSetterDialog(){
	    	presetSetterDialog=new Dialog(this);
			presetSetterDialog.setTitle("Set Preset Time");
			presetSetterDialog.setContentView(R.layout.presetsetterdialog);
			
			presetLabelEdit=(EditText)presetSetterDialog.findViewById(R.id.presetLabelValText);
			
			presetLabelEdit.setOnClickListener(this);
			presetLabelEdit.setFocusableInTouchMode(false);
			
			hourText_dialog=(TextView)presetSetterDialog.findViewById(R.id.hourTextVal_dialog);
			minuteText_dialog=(TextView)presetSetterDialog.findViewById(R.id.minuteTextVal_dialog);
			secondText_dialog=(TextView)presetSetterDialog.findViewById(R.id.secondTextVal_dialog);
			
			hourPlusImg_dialog=(ImageView)presetSetterDialog.findViewById(R.id.hourPlusImg_dialog);
			hourMinusImg_dialog=(ImageView)presetSetterDialog.findViewById(R.id.hourMinusImg_dialog);
			minutePlusImg_dialog=(ImageView)presetSetterDialog.findViewById(R.id.minutePlusImg_dialog);
			minuteMinusImg_dialog=(ImageView)presetSetterDialog.findViewById(R.id.minuteMinusImg_dialog);
			secondPlusImg_dialog=(ImageView)presetSetterDialog.findViewById(R.id.secondPlusImg_dialog);
			secondMinusImg_dialog=(ImageView)presetSetterDialog.findViewById(R.id.secondMinusImg_dialog);
			
			saveBtn_dialog=(ImageView)presetSetterDialog.findViewById(R.id.saveBtn);
			cancelBtn_dialog=(ImageView)presetSetterDialog.findViewById(R.id.cancelBtn);
			
			saveBtn_dialog.setOnClickListener(this);
			cancelBtn_dialog.setOnClickListener(this);
			
			hourPlusImg_dialog.setOnClickListener(this);
			hourMinusImg_dialog.setOnClickListener(this);
			minutePlusImg_dialog.setOnClickListener(this);
			minuteMinusImg_dialog.setOnClickListener(this);
			secondPlusImg_dialog.setOnClickListener(this);
			secondMinusImg_dialog.setOnClickListener(this);
			
			secondPlusImg_dialog.setOnTouchListener(this);
	    	secondPlusImg_dialog.setOnKeyListener(this);
	    	
	    	secondMinusImg_dialog.setOnTouchListener(this);
	    	secondMinusImg_dialog.setOnKeyListener(this);
	    	
	    	hourPlusImg_dialog.setOnTouchListener(this);
	    	hourPlusImg_dialog.setOnKeyListener(this);
	    	
	    	hourMinusImg_dialog.setOnTouchListener(this);
	    	hourMinusImg_dialog.setOnKeyListener(this);
	    	
	    	minuteMinusImg_dialog.setOnTouchListener(this);
	    	minuteMinusImg_dialog.setOnKeyListener(this);
	    	
	    	minutePlusImg_dialog.setOnTouchListener(this);
	    	minutePlusImg_dialog.setOnKeyListener(this);
	    	
			LayoutInflater factory = LayoutInflater.from(this);
        	final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
        	final TextView view = (TextView) textEntryView.findViewById(R.id.label_edit);
        	
        	// The entry box is filled once, here, with the label text as it is when the dialog is
        	// built.
        	view.setText(presetLabelEdit.getText().toString());
        	
        	editDialog = new AlertDialog.Builder(this)
            .setTitle("Enter Preset Label")
            .setView(textEntryView)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	presetLabelEdit.setText(view.getText().toString());
                	
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            })
            .create();
	    }
	    
	    /**
	     * Stores the dialog fields unpadded in the form that getTimerPresetValues splits on
	     * spaces; for example, "01", "05" and "00" become "1h 5m 0s".
	     */
	    private void saveTimerPreset(){
	    	int hour=Integer.parseInt(hourText_dialog.getText().toString());
	    	int minute=Integer.parseInt(minuteText_dialog.getText().toString());
	    	int seconds=Integer.parseInt(secondText_dialog.getText().toString());
	    	
	    	String label=presetLabelEdit.getText().toString();
	    	
	    	String value=hour+"h"+" "+minute+"m"+" "+seconds+"s";

	    	dbHelper.insertTimerPresetData(value, label);
	    }
	    
		    /**
		     * Rebuilt on each arrow tap so that the list shows the current presets; values and IDS
		     * are used by the same index. Set writes the chosen preset, padded, into the main
		     * display without starting the timer; for example, "1h 5m 0s" shows as 01, 05, 00.
		     */
		    private void getTimerPresetValues(){
		    	final String[] values=dbHelper.getAllTimerPresets();
		    	final int[] IDS=dbHelper.getAllIDSForTimerPresets();
		    	
		    	// the list opens with the first item checked
		    	selectedPosition=0;
		    	
		    	valuesDialog=new AlertDialog.Builder(this).
		    		setTitle("Timer Presets").
		    		setSingleChoiceItems(values,0, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							selectedPosition=whichButton;
						}
					}).
					setPositiveButton("Set", new DialogInterface.OnClickListener() {
			    		
			    		public void onClick(DialogInterface dialog, int whichButton) {
			    			// An empty list leaves the display unchanged instead of indexing into
			    			// an empty array.
			    			if (values.length!=0) {
								String[] values1=values[selectedPosition].split(" ");
				    			String hour=values1[0].replace("h", "").trim();
				    			String min=values1[1].replace("m", "").trim();
				    			String sec=values1[2].replace("s", "").trim();
				    			
				    			if (Integer.parseInt(hour)<10) {
				    				hourText.setText("0"+Integer.parseInt(hour));
				    			}
				    			else {
				    				hourText.setText(""+Integer.parseInt(hour));
				    			}
				    			
				    			if (Integer.parseInt(min)<10) {
				    				minuteText.setText("0"+Integer.parseInt(min));
				    			}
				    			else {
				    				minuteText.setText(""+Integer.parseInt(min));
				    			}
				    			
				    			if (Integer.parseInt(sec)<10) {
				    				secondText.setText("0"+Integer.parseInt(sec));
				    			}
				    			else {
				    				secondText.setText(""+Integer.parseInt(sec));
				    			}
							}
			    			}
			    		}
					)
		    		.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
		    		    public void onClick(DialogInterface dialog, int whichButton) {

		    		    }
		    		})
		    		.setNegativeButton(R.string.delete_title, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Deletes by the database id at the same position as the checked
							// label.
							if (IDS.length!=0) {
								dbHelper.deleteTimerPreset(IDS[selectedPosition]);
							}
						}
					}).
					create();
		    	}
	    
	    /**
	     * Runs on the executor thread and only maps the held view to a message code; the handler
	     * applies the step on the UI thread.
	     */
	    private class UpdateCounterTask implements Runnable {
	        private View v;
	        private int message;

	        public UpdateCounterTask(View v) {
	            this.v = v;
	        }

	        public void run() {
	            if(v == hourPlusImg) {
	            	message = MSG_INC_HOUR;
	            } else if(v == hourMinusImg) {
	            	message = MSG_DEC_HOUR;
	            } else if(v == secondPlusImg) {
	            	message = MSG_INC_SEC;
	            } else if(v == secondMinusImg) {
	            	message = MSG_DEC_SEC;
	            } else if (v==minutePlusImg) {
	            	message=MSG_INC_MIN;
				} else if (v==minuteMinusImg) {
					message=MSG_DEC_MIN;
				}
	            else if (v==hourPlusImg_dialog) {
	            	message=8;
	            } else if (v==hourMinusImg_dialog) {
					message=9;
				} else if (v==secondPlusImg_dialog) {
					message=10;
				} else if (v==secondMinusImg_dialog) {
					message=11;
				} else if (v==minutePlusImg_dialog) {
					message=6;
				} else if (v==minuteMinusImg_dialog) {
					message=7;
				}
	            newHandler.sendEmptyMessage(message);
	        }
	    }
	    
	    /**
	     * The first repeat comes 200 ms after the press and then one every 200 ms. Holding for one
	     * second gives five repeats, plus the click step on release; a tap shorter than 200 ms
	     * gives only the click step.
	     */
	    private void startUpdating(View v) {
	        if(mUpdater != null) {
	        	Log.e(getClass().getSimpleName(), "Another executor is still active");
	        } else {
	            mUpdater = Executors.newSingleThreadScheduledExecutor();
	            mUpdater.scheduleAtFixedRate(
	                    new UpdateCounterTask(v),
	                    200,
	                    200,
	                    TimeUnit.MILLISECONDS
	            );
	        }
	    }

	    private void stopUpdating() {
	        // Precondition: startUpdating created mUpdater for this gesture, since the field is
	        // dereferenced without a null check. shutdownNow also interrupts a run in progress.
	        mUpdater.shutdownNow();
	        // Set mUpdater to null to indicate that we can use a new Executor again.
	        mUpdater = null;
	    }
	    
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        boolean isReleased = (event.getAction() == MotionEvent.ACTION_UP) ||
	                (event.getAction() == MotionEvent.ACTION_CANCEL);
	        boolean isPressed = (event.getAction() == MotionEvent.ACTION_DOWN);
	        if(isReleased){
	           
	            stopUpdating();
	        }
	        else if(isPressed){
	        	
	            startUpdating(v);
	        }

	        // Returning false lets the view still handle the touch, so the tap's click step fires
	        // on release.
	        return false; // Propagate events
	    }
	    /**
	     * The steppers wrap without carrying into the next unit: seconds and minutes stay in 0 to
	     * 59 and hours in 0 to 23, so incrementing 59 seconds gives 0 and leaves the minutes
	     * unchanged.
	     */
	    private void incSeconds() {
			if (secondVal<59) {
				secondVal++;
			}

			else {
				secondVal=0;
			}
			if (secondVal<10) {
				secondText.setText("0"+secondVal);
			}
			
			else {
				secondText.setText(""+secondVal);
			}
			
		}
		
		
		private void decSeconds() {
			if (secondVal>0) {
				secondVal--;
			}

			else {
				secondVal=59;
			}
			
			if (secondVal<10) {
				secondText.setText("0"+secondVal);
			}
			
			else {
				secondText.setText(""+secondVal);
			}
		}
		
		private void incMinutes() {
			if (minuteVal<59) {
				minuteVal++;
			}

			else {
				minuteVal=0;
			}
			
			if (minuteVal<10) {
				minuteText.setText("0"+minuteVal);
			}
			
			else {
				minuteText.setText(""+minuteVal);
			}
		}
		
		private void decMinutes() {
			if (minuteVal>0) {
				minuteVal--;
				
			}
			else {
				minuteVal=59;
				
			}
			if (minuteVal<10) {
				minuteText.setText("0"+minuteVal);
			}
			
			else {
				minuteText.setText(""+minuteVal);
			}
		}
		
		private void incHour() {
			if (hourVal<23) {
				hourVal++;	
			}

			else {
				hourVal=0;
			}
			
			if (hourVal<10) {
				hourText.setText("0"+hourVal);
			}
			
			else {
				hourText.setText(""+hourVal);
			}
		}
		
		
		private void decHour() {
			if (hourVal>0) {
				hourVal--;
				
			}
			else {
				hourVal=23;
			}
			if (hourVal<10) {
				hourText.setText("0"+hourVal);
			}
			
			else {
				hourText.setText(""+hourVal);
			}
		}
	    
		/**
		 * The dialog steppers follow the same wrapping ranges as the main ones but change only the
		 * _dialog values and text.
		 */
		private void incSeconds_dialog() {
			if (secondVal_dialog<59) {
				secondVal_dialog++;
			}

			else {
				secondVal_dialog=0;
			}
			if (secondVal_dialog<10) {
				secondText_dialog.setText("0"+secondVal_dialog);
			}
			
			else {
				secondText_dialog.setText(""+secondVal_dialog);
			}
			
		}
		
		
		private void decSeconds_dialog() {
			if (secondVal_dialog>0) {
				secondVal_dialog--;
			}

			else {
				secondVal_dialog=59;
			}
			
			if (secondVal_dialog<10) {
				secondText_dialog.setText("0"+secondVal_dialog);
			}
			
			else {
				secondText_dialog.setText(""+secondVal_dialog);
			}
		}
		
		private void incMinutes_dialog() {
			if (minuteVal_dialog<59) {
				minuteVal_dialog++;
			}

			else {
				minuteVal_dialog=0;
			}
			
			if (minuteVal_dialog<10) {
				minuteText_dialog.setText("0"+minuteVal_dialog);
			}
			
			else {
				minuteText_dialog.setText(""+minuteVal_dialog);
			}
		}
		
		private void decMinutes_dialog() {
			if (minuteVal_dialog>0) {
				minuteVal_dialog--;
				
			}
			else {
				minuteVal_dialog=59;
				
			}
			if (minuteVal_dialog<10) {
				minuteText_dialog.setText("0"+minuteVal_dialog);
			}
			
			else {
				minuteText_dialog.setText(""+minuteVal_dialog);
			}
		}
		
		private void incHour_dialog() {
			if (hourVal_dialog<23) {
				hourVal_dialog++;
			}

			else {
				hourVal_dialog=0;
			}
			
			if (hourVal_dialog<10) {
				hourText_dialog.setText("0"+hourVal_dialog);
			}
			
			else {
				hourText_dialog.setText(""+hourVal_dialog);
			}
		}
		
		
		private void decHour_dialog() {
			if (hourVal_dialog>0) {
				hourVal_dialog--;
				
			}
			else {
				hourVal_dialog=23;
			}
			if (hourVal_dialog<10) {
				hourText_dialog.setText("0"+hourVal_dialog);
			}
			
			else {
				hourText_dialog.setText(""+hourVal_dialog);
			}
		}
	
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			 // Only the D-pad centre and Enter keys drive auto-repeat: key down starts it and key
			 // up stops it, mirroring onTouch.
			 boolean isKeyOfInterest = (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		                || (keyCode == KeyEvent.KEYCODE_ENTER);
		        boolean isReleased = event.getAction() == KeyEvent.ACTION_UP;
		        boolean isPressed = event.getAction() == KeyEvent.ACTION_DOWN &&
		                event.getAction() != KeyEvent.ACTION_MULTIPLE;

		        if(isKeyOfInterest && isReleased) {
		            // Coming from dpad center or enter
		        	
		            stopUpdating();
		        } else if(isKeyOfInterest && isPressed) {
		            startUpdating(v);
		        }
		        return false;
		}
		
		
		
		/**
		 * Pads each displayed field to two digits via parseInt; for example, "5" becomes "05". The
		 * result is the form stored in pause and start records.
		 */
		private String getTimerValue(){
			String hour,min,second;
			hour=hourText.getText().toString();
			min=minuteText.getText().toString();
			second=secondText.getText().toString();
			
			if (Integer.parseInt(hour)<10) {
				hour="0"+Integer.parseInt(hour);
			}
			
			if (Integer.parseInt(min)<10) {
				min="0"+Integer.parseInt(min);
			}
			
			if (Integer.parseInt(second)<10) {
				second="0"+Integer.parseInt(second);
				
			}
			
			return hour+":"+min+":"+second;
			
		}
		/**
		 * Waits two seconds, then sets the volume once from increaseBy, which is (0.1, 0.2) on the
		 * first run, and then raises increaseBy. mediaPlayer is read into a local so that
		 * cancelTimer setting the field to null cannot break the call, and an
		 * IllegalStateException from a released player is ignored.
		 */
		private Runnable increaseVolume=new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					
				}
				MediaPlayer player=mediaPlayer;
				if (player!=null) {
					try {
						player.setVolume(0+increaseBy, increaseBy+0.1f);
					} catch (IllegalStateException e) {
					}
				}
				increaseBy+=0.1f;
			}
		};
		
		
		final Handler mHandler = new Handler();
		
		/**
		 * Runs on the Timer thread once a second and counts down with borrowing; for example,
		 * 1:00:00 becomes 0:59:59. At 0:0:0 it cancels itself and clears the stored record. Every
		 * run then posts a display refresh to the UI thread.
		 */
		private class UpdateTimeTask extends TimerTask{
			
			
			@Override
			public void run() {
					
					if (hourVal==0 && minuteVal==0 && secondVal==0 ) {
						
						if (timer!=null) {
							
							timer.cancel();
							timer=null;
							
						}
						
						resetValues();
					}
					
					
					else if (secondVal>0) {
						secondVal--;
					}
					
					else {
						secondVal=59;
						if (minuteVal>0) {
							minuteVal--;
						}
						else {
							minuteVal=59;
							if (hourVal>0) {
								hourVal--;
							}
						}
					}
				
				runOnUiThread(uiRunnable);
			}
			
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back sends the whole task to the background; the event is still passed on to the
			// superclass.
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				moveTaskToBack(true);
			}
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			
				
			try {
				// Any failure while detaching drawables during teardown is ignored.
				unbindDrawables(findViewById(R.id.backgroundRelative));
				System.gc();
			} catch (Exception e) {
			}
		    

		}
		/**
		 * Walks the view tree depth first, clearing each background's callback and removing a
		 * group's children after they have been visited.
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
		
		/**
		 * Sets brightness for this window only, on a 0 to 1 scale; failures are ignored.
		 */
		private void setBrightnessLevel(float value){
			
    		try {
    			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.screenBrightness = value;
				getWindow().setAttributes(layoutParams);
			}catch (Exception e) {
			}
    		
    	}
		
}
