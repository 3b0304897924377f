/*
 * An Android activity that lets the user pick one of four nap lengths, stores the choice through
 * DBHelper, sets a one-shot wake-up broadcast to AlarmReceiver with AlarmManager, and shows a
 * minute and second countdown. Taps on the length images set selection flags, and the quick sleep
 * button then runs insertQuickNapAlarm, which stores a record, sets the alarm and starts a Timer.
 * Each Timer tick lowers minuteVal and secondVal on the timer thread and posts updateUI to the UI
 * thread. On create and on every resume, startPreviouslyActive rebuilds the remaining time from
 * the stored record and the clock, so the countdown goes on after the screen is left. Cancelling
 * removes the alarm by the same request code and deletes the record.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.services.QuickSleepService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class lets the user set a quick nap alarm of 15, 30, 60 minutes or two hours.
 */
public class QuickNapScreen extends Activity implements View.OnClickListener {

	/**
	 * transp1 to transp6 are the navigation bar's tap areas; the four length images double as
	 * toggles whose picture shows the selected state.
	 */
	private ImageView  transp1 , transp2, transp3, transp4 , transp5 , transp6 ,fifteenImg, thirtyImg, sixtyImg, twohoursImg;
	private RelativeLayout horizontalBarLayout, quickSleeporCancelRelative,backgroundRelative;
	/**
	 * At most one of these flags is true, because every branch in onClick that sets one clears the
	 * other three; enableAll clears all of them.
	 */
	private boolean fifteenSelected = false ,thirtySelected = false , 
	sixtySelected = false, twoHoursSelected = false;
	/**
	 * Static and public, so it is reachable from other classes, but it is replaced with a new
	 * helper on each onCreate.
	 */
	public static DBHelper dbHelper = null;
	private TextView minuteText, secondText ;
	/**
	 * True while a nap is stored and counting; it decides whether the quick sleep button sets a
	 * nap or cancels it.
	 */
	private boolean quickSleeepSet = false;

	private int secondVal; // current second
	/**
	 * Counts whole minutes left and is not capped at 59, so a two hour nap shows as 120.
	 */
	private int minuteVal; // current minute

	private AlarmManager alarmManager = null;
	private int selectedMinutes = 0;
	/**
	 * True when a length is selected in the current session; setting a nap needs it, while
	 * cancelling does not.
	 */
	private boolean selected = false; 
	private Timer timer;

	private RelativeLayout timerRelative = null; // if quicksleep is set, show
	// this
	private Intent quickNapService = null;
	SharedPreferences prefs;
	private AlarmGeneralSettingsData settings;


	// Need handler for callbacks to the UI thread
	final Handler mHandler = new Handler();	
	private boolean update_display_ad;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicknap);
		// Called directly so portrait orientation is requested as soon as the layout is set, not
		// only after a real configuration change.
		onConfigurationChanged(null);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The helper must exist before initializeElements, which reads the settings and any stored
		// nap through it.
		dbHelper = new DBHelper(this);
		initializeElements();
	}
	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
		// Locks the screen to the portrait orientation that OrientationsUtil supplies, whatever
		// the new configuration is.
		setRequestedOrientation(OrientationsUtil.getPortraitOrientation());

	}

	/**
	 * This method is invoked whenever user leaves this activity.
	 */
	public void onStop() {
		if (prefs != null) {
			// Records this screen's code under LAST_ACTIVITY; commit writes synchronously before
			// the activity stops.
			prefs.edit().putInt(IConstants.LAST_ACTIVITY, 10).commit();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the countdown from the stored record and the clock rather than from earlier
		// ticks, so time spent paused is accounted for.
		startPreviouslyActive();
	}
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			// Stops the ticks while the screen is hidden; a cancelled Timer cannot be reused, so
			// startQuickNap makes a new one.
			timer.cancel();
		}

	}

	/**
	 * This medhod initializes all the UI members
	 */
	private void initializeElements() {
		settings = dbHelper.getGeneralSettings();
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

		fifteenImg=(ImageView)findViewById(R.id.fifteenImg);
		thirtyImg=(ImageView)findViewById(R.id.thirtyImg);
		sixtyImg=(ImageView)findViewById(R.id.sixtyImg);
		twohoursImg=(ImageView)findViewById(R.id.twohoursImg);
		quickSleeporCancelRelative=(RelativeLayout)findViewById(R.id.quickSleeporCancelRelative);

		fifteenImg.setOnClickListener(this);
		thirtyImg.setOnClickListener(this);
		sixtyImg.setOnClickListener(this);
		twohoursImg.setOnClickListener(this);
		quickSleeporCancelRelative.setOnClickListener(this);

		minuteText = (TextView)findViewById(R.id.minuteText);
		secondText = (TextView)findViewById(R.id.secondsText);
		timerRelative = (RelativeLayout) findViewById(R.id.timer2Relative);

		backgroundRelative = (RelativeLayout)findViewById(R.id.backgroundRelative);

		ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), 1);

		// The stored record is comma separated; its second field holds the length code that
		// insertQuickNapAlarm passes as time, where two hours is stored as 2, not 120.
		String quickNapVal = dbHelper.getQuickNapTime();
		if(quickNapVal!=null){

			// set this value
			int selectedVal=Integer.parseInt(quickNapVal.split(",")[1]);
			if(selectedVal==15){
				fifteenImg.setImageResource(R.drawable.fifteen);
				fifteenSelected=true;
			}
			if(selectedVal==30){
				thirtyImg.setImageResource(R.drawable.thirty);
				thirtySelected=true;
			}
			if(selectedVal==60){
				sixtyImg.setImageResource(R.drawable.sixty);
				sixtySelected=true;
			}
			if(selectedVal==2){
				twohoursImg.setImageResource(R.drawable.twoh);
				twoHoursSelected=true;
			}


			// A stored nap restores the cancel button and locks the length images; selected stays
			// false, but the cancel path does not need it.
			quickSleeepSet=true;
			quickSleeporCancelRelative.setBackgroundResource(R.drawable.cancel);
			disableAll();

		}else{
			quickSleeepSet=false;
			// display the qucksleep logo
			quickSleeporCancelRelative.setBackgroundResource(R.drawable.quicksleep);
		}

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		quickNapService = new Intent(QuickNapScreen.this, QuickSleepService.class);

		// The stored brightness is a percent and the window wants a fraction, so 75 becomes 0.75.
		setBrightnessLevel((float) ((float) settings.getBrightnessLevel().intValue()/(float)100));

		startPreviouslyActive();
	}
	private void setBrightnessLevel(final float level) {

		// Any failure while applying brightness is ignored and the window keeps its current
		// brightness.
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = level;
			getWindow().setAttributes(lp);
		} catch (Exception e) {
		}
	}
	/**
	 * This method starts the already existing quicknap if it's active
	 */
	private void startPreviouslyActive() {
		// Each call to getPreviousValues reads the store again; null means no nap is stored, so
		// the display is zeroed and the controls reset.
		if (getPreviousValues() == null) {
			minuteVal = 0;
			secondVal = 0;
			cancelQuickNap();
		} else if (getPreviousValues() != null) {
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);

			int sec = cal.get(Calendar.SECOND);
			String quicknapTime=dbHelper.getQuickNapTime();
			// Hour, minute and second come from the third comma field, from the part after its
			// first space, read as hour:minute:second.
			int quicknapHour=Integer.parseInt(quicknapTime.split(",")[2].split(" ")[1].split(":")[0]);
			int quicknapMin=Integer.parseInt(quicknapTime.split(",")[2].split(" ")[1].split(":")[1]);
			int quicknapSec=Integer.parseInt(quicknapTime.split(",")[2].split(" ")[1].split(":")[2]);

			String[] values = getPreviousValues().split(":");
			int hourVal = Integer.parseInt(values[0]);
			minuteVal = Integer.parseInt(values[1]);
			secondVal = Integer.parseInt(values[2]);

			// First difference is now minus the stored time, the time already slept; second is the
			// stored length minus that, the time left. Example: stored 10:05:00, now 10:20:30,
			// length 0:30:00 gives elapsed 0:15:30, then remaining 0:14:30.
			String val = getDifference(hour, quicknapHour, min, quicknapMin, sec, quicknapSec); 
			int h=Integer.parseInt(val.split(":")[0]);
			int m=Integer.parseInt(val.split(":")[1]);
			int s=Integer.parseInt(val.split(":")[2]);

			String vall = getDifference(hourVal, h, minuteVal, m, secondVal, s);
			hourVal=Integer.parseInt(vall.split(":")[0]);
			minuteVal=Integer.parseInt(vall.split(":")[1]);
			secondVal=Integer.parseInt(vall.split(":")[2]);

			// A remaining time of exactly zero starts no countdown.
			if (hourVal == 0 && minuteVal == 0 && secondVal == 0) {
			} else {
				// Hours are folded into minutes because the display has only minute and second
				// fields, so 1:05:00 left shows as 65:00.
				minuteVal = minuteVal + hourVal * 60;
				startQuickNap(); 
			}
		}
	}
	/**
	 * Returns (hour2:minute2:second2) minus (hour1:minute1:second1) with borrowing, wrapping over
	 * 24 hours, as unpadded "h:m:s". Example: 0:10:00 minus 23:50:00 borrows into minutes
	 * (60+10-50=20), turns hour 0 into 23, and gives "0:20:0", which crosses midnight correctly.
	 */
	public String getDifference(int hour2,int hour1,int minute2,int minute1,int second2,int second1){
		int second,hour,minutes;
		if (second2<second1){
			second =(60+second2)-second1;
			// Borrowing a minute can drive minute2 to -1, which the next test then treats as less
			// than minute1 and borrows an hour for.
			minute2--;
		}else{
			second=second2-second1;
		}
		if (minute2<minute1){
			minutes =(60+minute2)-minute1;
			if(hour2==0){
				hour2=23;
			}else{
				hour2--;
			}
		}else{
			minutes=minute2-minute1;
		}

		if(hour2<hour1){
			hour=(24+hour2)-hour1;
		}else{
			hour=hour2-hour1;
		}

		return (hour+":"+ minutes+":"+second);
	}
	/**
	 * GetPreviousValues : Returns the stored quicknap duration as "hour:minute:00"
	 * 
	 * @return Stored duration in string, or null if no quicknap is set
	 */
	private String getPreviousValues() {

		String val = dbHelper.getQuickNapTime();

		if (val == null) {
			return null;
		}
		// The first comma field ends with the nap length as "H:M:00" after a space; if parsing
		// fails, hour and minutes stay 0, giving "0:0:00".
		String time=val.split(",")[0];
		int hour=0, minutes = 0;
		try {
			hour=Integer.parseInt(time.split(" ")[1].split(":")[0]);
			minutes=Integer.parseInt(time.split(" ")[1].split(":")[1]);
		} catch (Exception e) {
		}

		return hour + ":" + minutes + ":" + "00";
	}

	/**
	 * This method disables all the selected stated
	 */
	private void disableAll() {
		// Only clickability is turned off here; the selected image keeps its highlighted picture
		// while a nap runs.
		fifteenImg.setClickable(false);
		thirtyImg.setClickable(false);
		sixtyImg.setClickable(false);
		twohoursImg.setClickable(false);
	}
	/**
	 * This method enables all the selected stated
	 */
	private void enableAll() {
		// Resets every image to its unselected picture and every flag to false, so no length stays
		// selected after a cancel.
		fifteenImg.setImageResource(R.drawable.fifteenunselected);
		thirtyImg.setImageResource(R.drawable.thirtyunselected);
		sixtyImg.setImageResource(R.drawable.sixtyunselected);
		twohoursImg.setImageResource(R.drawable.twohunselected);

		fifteenImg.setClickable(true);
		thirtyImg.setClickable(true);
		sixtyImg.setClickable(true);
		twohoursImg.setClickable(true);
		selected = false;
		fifteenSelected = false;
		thirtySelected = false;
		sixtySelected = false;
		twoHoursSelected = false;	
	}

	private void handleHorizontalBarClickEvents(final View view) {
		// The views are compared by identity; tapping transp3 does nothing, since it stands for
		// this screen.
		if (view == transp1) {
			final Intent intent = new Intent(QuickNapScreen.this, AlarmClockStartupActivity.class);
			startActivity(intent);

		} else if (view == transp2) {
			final Intent intent = new Intent(QuickNapScreen.this,AlarmListingPageScreen.class);
			startActivity(intent);

		} else if (view == transp3) {

		} else if (view == transp4) {
			final Intent intent = new Intent(QuickNapScreen.this,StopwatchNTimerWelcomeScreen.class);
			startActivity(intent);
		} else if (view == transp5) {
			final Intent intent = new Intent(QuickNapScreen.this,EggTimerScreen.class);
			startActivity(intent);
		} else if (view == transp6) {
			final Intent intent = new Intent(QuickNapScreen.this,GeneralSettingsScreen.class);
			startActivity(intent);
		}
	}

	/**
	 * This method sets the quicknap alarm
	 */
	private void insertQuickNapAlarm() {
		// The date part is built as MM/dd/yyyy with zero padding, so month 3 becomes "03".
		Calendar currenttime=Calendar.getInstance();
		int currentYearVal = currenttime.get(Calendar.YEAR);
		int currentMonth = 1 + currenttime.get(Calendar.MONTH);
		int currentDate = currenttime.get(Calendar.DATE);
		String month="";
		String day="";
		int time = 0;
		Integer hours= 0;	Integer minutes =0;
		String dateString;
		if(currentMonth<10)
			month="0"+currentMonth;
		else
			month=currentMonth+"";

		if(currentDate<10)
			day="0"+currentDate;
		else
			day=currentDate+"";

		dateString = month+"/"+day+"/"+currentYearVal;

		Date date=new Date();
		SimpleDateFormat hour24format = new SimpleDateFormat("HH");
		SimpleDateFormat minuteformat = new SimpleDateFormat("mm");
		// These clock readings are overwritten by every length branch below, so the stored record
		// gets the nap length, not the current time.
		hours = Integer.valueOf(Integer.parseInt(hour24format .format(date)));
		minutes = Integer.valueOf(Integer.parseInt(minuteformat
				.format(date)));
		// Each branch sets the countdown start, selectedMinutes for the alarm, the stored code
		// time and the "H:M:00" length. Example: thirty gives minuteVal 30, time 30 and a suffix
		// of " 0:30:00".
		if(fifteenSelected==true){
			minuteVal = 15;
			secondVal = 0;
			selectedMinutes = 15;
			time=15;
			hours=0;
			minutes=15;
			dateString=dateString+" "+hours+":"+minutes+":"+"00";

		}else if(sixtySelected==true){
			minuteVal = 60;
			secondVal = 0;
			selectedMinutes = 60;
			time=60;
			hours=1;
			minutes=0;
			dateString=dateString+" "+hours+":"+minutes+":"+"00";


		}else if(thirtySelected==true){
			minuteVal = 30;
			secondVal = 0;
			selectedMinutes = 30;
			time=30;
			hours=0;
			minutes=30;
			dateString=dateString+" "+hours+":"+minutes+":"+"00";


		}else if(twoHoursSelected==true){
			minuteVal = 120;
			secondVal = 0;
			selectedMinutes = 120;
			// The stored code for two hours is 2, matching the value that initializeElements
			// checks for when restoring.
			time=2;
			hours=2;
			minutes=0;
			dateString=dateString+" "+hours+":"+minutes+":"+"00";


		}

		disableAll();
		quickSleeepSet = true;
		quickSleeporCancelRelative.setBackgroundResource(R.drawable.cancel);	
		// The record must be stored before startQuickNap relies on it, and selectedMinutes must be
		// set before addQuickNapAlarm reads it.
		dbHelper.insertQuickNapData(dateString,time);
		addQuickNapAlarm();
		startQuickNap();
	}
	private void startQuickNap() {
		timerRelative.setVisibility(RelativeLayout.VISIBLE);
		// Cancels any earlier Timer so that two tasks never decrement the same counters.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first tick runs at once, so a fresh 15:00 shows as 14:59 straight away.
		timer.schedule(new UpdateTimeTask(), 0, 1000);
	}

	/**
	 * This method cancels the quicknap
	 */
	private void cancelQuickNap() {
		if (timerRelative != null) {
			timerRelative.setVisibility(RelativeLayout.GONE);
		}
		if (timer != null) {
			// The Timer is cancelled but not cleared; startQuickNap replaces it the next time.
			timer.cancel();
		}
		quickSleeepSet = false;
		enableAll();
		quickSleeporCancelRelative.setBackgroundResource(R.drawable.quicksleep);	

	}

	/**
	 * This method simply updates the elements in the UI
	 */
	private void updateUI()
	{
		// Values under 10 are zero padded, so 5 minutes shows as "05"; values of 100 or more show
		// as is.
		if (minuteVal < 10) {
			minuteText.setText("0" + minuteVal);
		} else {
			minuteText.setText("" + minuteVal);
		}
		if (secondVal < 10) {
			secondText.setText("0" + secondVal);
		} else {
			secondText.setText("" + secondVal);
		}
	}

	/**
	 *This method sets up an alaram that goes of once after selected time frame 
	 *with requestcode QUICKNAP_REQUEST_CODE
	 */
	private void addQuickNapAlarm() {
		final Calendar cal = Calendar.getInstance();
		// The alarm time is counted from the moment of setting, so a 120 minute nap fires two
		// hours from now.
		cal.add(Calendar.MINUTE, selectedMinutes);
		final Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra(IConstants.ALARM_TYPE, IConstants.QUICKNAP_ALARM);
		intent.putExtra(IConstants.ALARM_ID, 0);
		// QUICKNAP_REQUEST_CODE with FLAG_UPDATE_CURRENT means setting a nap again updates the
		// same PendingIntent instead of adding a second one.
		final PendingIntent sender = PendingIntent.getBroadcast(this, IConstants.QUICKNAP_REQUEST_CODE,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				sender);
		ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(cal.getTimeInMillis(), getApplicationContext(), alarmManager);
	}

	/**
	 * This method cancels the existing quicknap alarm which is in the alarm service.
	 *with the requestcode  QUICKNAP_REQUEST_CODE
	 */
	private void cancelQuickNapAlarm() {
		cancelQuickNap();
		quickSleeepSet = false;
		enableAll();
		quickSleeporCancelRelative.setBackgroundResource(R.drawable.quicksleep);	

		// The cancel intent must match the one built in addQuickNapAlarm in target and request
		// code; PendingIntent matching ignores extras, so the component and the code are what find
		// it.
		final Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra(IConstants.ALARM_TYPE, IConstants.QUICKNAP_ALARM);
		intent.putExtra(IConstants.ALARM_ID, 0);
		final PendingIntent sender=PendingIntent.getBroadcast(this, IConstants.QUICKNAP_REQUEST_CODE,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(sender);

	}

	@Override
	public void onClick(final View view) {
		// Navigation taps are handled first; since the views are distinct, the chain below then
		// matches none of them.
		handleHorizontalBarClickEvents(view);
		if (view == fifteenImg) {
			// Tapping the selected length again deselects it, which leaves selected false and
			// keeps the quick sleep button from setting a nap.
			if (fifteenSelected == true) {
				selected = false;
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				fifteenSelected = false;
			} else {
				selected = true;
				fifteenSelected = true;
				thirtySelected = false;
				sixtySelected = false;
				twoHoursSelected = false;	
				fifteenImg.setImageResource(R.drawable.fifteen);
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				sixtyImg.setImageResource(R.drawable.sixtyunselected);
				twohoursImg.setImageResource(R.drawable.twohunselected);
			}
		} else if (view == thirtyImg) {
			if (thirtySelected == true) {
				selected = false;
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				thirtySelected = false;
			} else {
				selected = true;
				fifteenSelected = false;
				thirtySelected = true;
				sixtySelected = false;
				twoHoursSelected = false;	
				thirtyImg.setImageResource(R.drawable.thirty);
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				sixtyImg.setImageResource(R.drawable.sixtyunselected);
				twohoursImg.setImageResource(R.drawable.twohunselected);
			}
		} else if (view == sixtyImg) {
			if (sixtySelected == true) {
				selected = false;
				sixtyImg.setImageResource(R.drawable.sixtyunselected);
				sixtySelected = false;
			} else {
				selected = true;

				fifteenSelected = false;
				thirtySelected = false;
				sixtySelected = true;
				twoHoursSelected = false;						
				sixtyImg.setImageResource(R.drawable.sixty);
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				twohoursImg.setImageResource(R.drawable.twohunselected);


			}
		} else if (view == twohoursImg) {
			if (twoHoursSelected == true) {
				selected = false;
				twohoursImg.setImageResource(R.drawable.twohunselected);
				twoHoursSelected = false;
			} else {
				selected = true;
				fifteenSelected = false;
				thirtySelected = false;
				sixtySelected = false;
				twoHoursSelected = true;     
				twohoursImg.setImageResource(R.drawable.twoh);
				fifteenImg.setImageResource(R.drawable.fifteenunselected);
				thirtyImg.setImageResource(R.drawable.thirtyunselected);
				sixtyImg.setImageResource(R.drawable.sixtyunselected);

			}
		} else if (view == quickSleeporCancelRelative) {
			// A nap is set only when none is active and a length is chosen; when one is active,
			// the same button cancels the alarm and then deletes the stored record.
			if (quickSleeepSet == false && selected==true) {

				insertQuickNapAlarm();

			} else if (quickSleeepSet) {
				cancelQuickNapAlarm();
				dbHelper.deleteQuickNapAlarm();
			}
		}
	}

	
	/**
	 * Runs on the Timer's own thread once a second and changes the counters that updateUI reads on
	 * the UI thread.
	 */
	private class UpdateTimeTask extends TimerTask {
		public void run() {
			// At 0:00 the Timer is cancelled, but this tick still runs to the end, keeps both
			// values at zero and posts one last display update.
			if (minuteVal == 0 && secondVal == 0) {
				timer.cancel();
			}
			// Example: 15:00 becomes 14:59 because the seconds borrow from the minutes; 0:01
			// becomes 0:00.
			if (secondVal > 0) {
				secondVal = secondVal - 1;
			} else {
				if (minuteVal != 0) {
					secondVal = 59;
				}
				if (minuteVal > 0) {
					minuteVal = minuteVal - 1;
				} else {
					minuteVal = 0;
				}
			}

			// send message to UI Thread to update the display time.
			runOnUiThread(uiRunnable);
		}
	}

	/**
	 * Views may only be changed on the UI thread, so the Timer posts this runnable through
	 * runOnUiThread.
	 */
	private Runnable uiRunnable = new Runnable() {
		public void run() {
			updateUI();
		}
	};


	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background; the key event is still passed on to the
			// superclass afterwards.
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any failure during cleanup, such as the view being missing, is ignored so that
			// destruction completes.
			unbindDrawables(findViewById(R.id.backgroundRelative));
			System.gc();
		} catch (final Exception e) {
		}
	}

	/**
	 * Depth first, this clears each background drawable's callback and then removes a group's
	 * children only after all of them have been visited, so drawables no longer refer back to the
	 * view tree.
	 */
	private void unbindDrawables(final View view) {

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
