/*
 * Lists the user's stored alarms and lets each one be switched on or off, edited, deleted,
 * duplicated, skipped once or saved as the default, keeping AlarmManager broadcasts to
 * AlarmReceiver in step with the database. onCreate reads the general settings, picks a layout and
 * calls initializeElements. That method binds the views and starts a background thread running
 * viewElements, which calls getAlarms to read DBHelper and then posts returnRes to the UI thread
 * to refill the adapter. Every row click, checkbox toggle and long-press menu action indexes the
 * shared alarms list by list position, so those handlers rely on a finished load. Scheduling and
 * cancelling both use the alarm id as the PendingIntent request code.
 */
package com.welrifen.paid;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class shows all the listings of alarms set by the user.
 */
public class AlarmListingPageScreen extends ListActivity implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, View.OnClickListener,AdapterView.OnItemLongClickListener{

	private RelativeLayout horizontalBarLayout;
	private RelativeLayout relativeLayout;
	private RelativeLayout landscapeView;
	private AlertDialog alarmMenuDialog;
	private AlertDialog error_alertDialog;
	private ProgressDialog dataloading_ProgressDialog;
	/**
	 * After getAlarms this points to the list freshly read from the database; returnRes copies its
	 * entries into the adapter's own list.
	 */
	private ArrayList<AlarmData> m_elements = null;
	private AlarmsAdapter m_adapter = null;
	/**
	 * Public and static so code outside an instance can reach it; insertDefaultSettings borrows
	 * AlarmClockStartupActivity.dbHelper when this is still null.
	 */
	public static DBHelper dbHelper = null;
	public static AlarmGeneralSettingsData settings=null;
	/**
	 * Row i of the list shows alarms.get(i), because returnRes adds entries in this order, so
	 * click and dialog positions index straight into it.
	 */
	private List<AlarmData> alarms = null;
	/**
	 * Holds the time text most recently formatted in getView; onClick passes it to the new-alarm
	 * screen.
	 */
	private String alarmTime = null;
	/**
	 * setHour and setMin are overwritten by getTimeDifference with the hour and minute parts of
	 * the gap to the alarm.
	 */
	private int setHour = 0;
	private int setMin = 0;
	private int setSeconds = 0;
	private String toastText;
	private AlarmManager alarmManager = null;
	/**
	 * Holds the broadcast most recently built by scheduleAlarm or unScheduleAlarm(int).
	 */
	private PendingIntent pendingIntent = null;
	final Handler mHandler = new Handler();
	private Runnable viewElements;
	private ImageView transp1, transp2, transp3, transp4, transp5, transp6;
	private SharedPreferences prefs;
	private TextView vacationModeText=null;
	private boolean update_display_ad;
	/**
	 * Set by handleConfiguration, or forced to portrait when the display doesn't qualify for
	 * rotation.
	 */
	private int currentOrientation=0;
	private int width=0;
	private int marginVal=0;
	/**
	 * True only when the display measures exactly 600x1024 or 800x1280 pixels in that width-height
	 * order; only then may the layout follow rotation.
	 */
	private boolean isEligible=false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Portrait layout as a starting point; handleConfiguration may replace it straight away.
		setContentView(R.layout.alarmspage);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		dbHelper=new DBHelper(this);
		// initializeElements reads vacation mode and brightness from this settings object.
		settings = dbHelper.getGeneralSettings();
		try
		{		
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			width = displaymetrics.widthPixels;
			int height = displaymetrics.heightPixels;
			// The pair must match in order, so a 1024x600 reading leaves isEligible false. Any
			// exception here is swallowed and also leaves it false, which locks the screen to
			// portrait.
			if(width==600 && height==1024)
				isEligible=true;
			else if(width==800 && height==1280)
				isEligible=true;
		}
		catch(Exception e)
		{

		}
		// Called directly with null so first start shares the rotation path; a null config makes
		// handleConfiguration read the orientation from the current resources.
		onConfigurationChanged(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		// Runs before super.onStop so the LAST_ACTIVITY value is committed synchronously each time
		// this screen leaves view.
		if(prefs!=null)
			prefs.edit().putInt(IConstants.LAST_ACTIVITY,3).commit();
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Width 600 gives marginVal 260 and width 800 gives 300. Every branch ends in
		// initializeElements, because setContentView replaces all views that must be bound again.
		if(isEligible)
		{
			if(width==600)
				marginVal=260;
			else if(width==800)
				marginVal=300;
			handleConfiguration(newConfig);
		}
		else
		{
			currentOrientation=Configuration.ORIENTATION_PORTRAIT;
			setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
		}
		initializeElements();
	}

	private void handleConfiguration(Configuration newConfig) {
		// With no new config the resource orientation decides the layout; otherwise newConfig
		// does. Any orientation other than portrait gets the landscape layout.
		currentOrientation = getResources().getConfiguration().orientation;
		if(newConfig == null){
			if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE){
				currentOrientation=Configuration.ORIENTATION_LANDSCAPE;
				setContentView(R.layout.alarmspage_landscape);
			}
			else{
				currentOrientation=Configuration.ORIENTATION_PORTRAIT;
				setContentView(R.layout.alarmspage);
			}
		}
		else if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation){
			currentOrientation=Configuration.ORIENTATION_PORTRAIT;
			setContentView(R.layout.alarmspage);
		}
		else{
			currentOrientation=Configuration.ORIENTATION_LANDSCAPE;
			setContentView(R.layout.alarmspage_landscape);
		}
	}

	/**
	 * Has to run after each setContentView, since every findViewById result belongs to the current
	 * layout; each run also starts a new background load.
	 */
	private void initializeElements() {
		//For horizontal bar buttons
		horizontalBarLayout=(RelativeLayout) findViewById(R.id.relativebar);
		vacationModeText = (TextView) findViewById(R.id.vacationModeText);
		
		// The value 1 means vacation mode is on and any other value means off; the result is
		// copied into the static IConstants flag so other classes can read it.
		if(settings.getIsVacationModeOn()==1)
		{
			IConstants.isVacationModeOn=true;
			vacationModeText.setVisibility(View.VISIBLE);
		}
		else
		{
			IConstants.isVacationModeOn=false;
			vacationModeText.setVisibility(View.GONE);
		}
		
		transp1 = (ImageView) findViewById(R.id.transp1);
		transp2 = (ImageView) findViewById(R.id.transp2);
		transp3 = (ImageView) findViewById(R.id.transp3);
		transp4 = (ImageView) findViewById(R.id.transp4);
		transp5 = (ImageView) findViewById(R.id.transp5);
		transp6 = (ImageView) findViewById(R.id.transp6);
		
		// The landscape bar background needs both a qualifying display and landscape orientation.
		if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE && isEligible)
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar2_landscape);
		else
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar2);
		
		transp1.setOnClickListener(this);
		transp2.setOnClickListener(this);
		transp3.setOnClickListener(this);
		transp4.setOnClickListener(this);
		transp5.setOnClickListener(this);
		transp6.setOnClickListener(this);

		// A new empty list and adapter are made on each call; rows appear only once returnRes runs
		// on the UI thread.
		m_elements = new ArrayList<AlarmData>();
		m_adapter = new AlarmsAdapter(this, R.layout.myalarmsrow, m_elements);
		setListAdapter(m_adapter);

		getListView().setFocusable(true);
		getListView().setOnItemClickListener(AlarmListingPageScreen.this);
		getListView().setOnItemLongClickListener(AlarmListingPageScreen.this);
		
		relativeLayout=(RelativeLayout)findViewById(R.id.addAlarmRelative);
		relativeLayout.setOnClickListener(this);
		error_alertDialog= new AlertDialog.Builder(AlarmListingPageScreen.this).create();	
		error_alertDialog.setTitle("Error");
		error_alertDialog.setMessage("Some Error Has Occured While Retrieving Alarms.");
		
		// Confirming the error dialog closes this screen.
		error_alertDialog.setButton("Ok",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				AlarmListingPageScreen.this.finish();
			}
		});

		// Runs on a worker thread. A load failure's message goes into the error dialog, and the
		// progress dialog is dismissed whether or not loading succeeded.
		viewElements = new Runnable() {
			public void run(){
				try{
					getElements();					
				}catch(Exception e){
					error_alertDialog.setMessage(e.getMessage());					
				}
				dataloading_ProgressDialog.dismiss();				
			}
		};

		// The progress dialog is created before the thread starts because viewElements dismisses
		// it when it finishes.
		dataloading_ProgressDialog = new ProgressDialog(AlarmListingPageScreen.this);
		dataloading_ProgressDialog.setOnDismissListener(this);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Thread thread =  new Thread(null, viewElements, "MagentoBackground");
		thread.start();
		dataloading_ProgressDialog.setMessage("Retrieving Alarms ...");
		dataloading_ProgressDialog.show();	
		// Brightness is stored as a percentage and the window wants a 0 to 1 fraction; for example
		// 3, the value insertDefaultSettings writes, becomes 0.03.
		setBrightnessLevel(settings.getBrightnessLevel() / 100F);
	}

	private void setBrightnessLevel(float brightnessLevel) {
		try
		{
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// A screenBrightness in 0..1 overrides the system level for this window only; any
			// failure is ignored and the brightness is left as it was.
			layoutParams.screenBrightness = brightnessLevel;
			getWindow().setAttributes(layoutParams);
		}
		catch(Exception e)
		{

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String item = (String) getListAdapter().getItem(position);
		Toast.makeText(this, item + " selected", Toast.LENGTH_LONG).show();
	}

	private void showNextAlarmNotification() {
		// The next-alarm notification opens AlarmClockStartupActivity when tapped; HelpUtil builds
		// and posts it with the next_alarm icon.
		Intent notificationIntent = new Intent(AlarmListingPageScreen.this,AlarmClockStartupActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		HelpUtil.generateNextAlarmNotification(
				R.drawable.next_alarm, mNotificationManager,
				AlarmListingPageScreen.this, notificationIntent, dbHelper);
	}

	private void getElements() throws Exception {		
		getAlarms();
	}

	private void getAlarms() throws ParseException {
		// Runs on the worker thread. The cast requires dbHelper.getAlarms to return an ArrayList,
		// and the adapter is filled through runOnUiThread because views may only change on the UI
		// thread.
		alarms = new ArrayList<AlarmData>();
		alarms = dbHelper.getAlarms();		
		m_elements = (ArrayList<AlarmData>) alarms;
		runOnUiThread(returnRes);
	}

	private Runnable returnRes = new Runnable() {

		public void run() {
			// Clears then adds every loaded alarm in order, so adapter rows and the alarms list
			// share positions; an empty or null result leaves the list empty.
			m_adapter.clear();
			if ((m_elements != null) && (m_elements.size() > 0)){
				m_adapter.notifyDataSetChanged();				
				for (int i = 0; i < m_elements.size(); i++)
					m_adapter.add(m_elements.get(i));				
			}
			else
				dataloading_ProgressDialog.dismiss();
			dataloading_ProgressDialog.dismiss();
			m_adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Binds AlarmData to myalarmsrow rows and also serves as the click listener for every row's
	 * checkbox.
	 */
	private class AlarmsAdapter extends ArrayAdapter<AlarmData> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

		/**
		 * The same list object handed to ArrayAdapter, so returnRes's clear and add calls are
		 * visible here in getView.
		 */
		private ArrayList<AlarmData> items;
		private boolean isChecked = false;		
		private AlertDialog alarmAlertDialog = null;
		

		public AlarmsAdapter(Context context, int textViewResourceId,ArrayList<AlarmData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String status= null;
			View v = convertView;
			// Reuses a recycled row when one is given, so every field below is set on each call to
			// overwrite old values.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myalarmsrow, null);
			}
			AlarmData alarm = items.get(position);
			if (alarm != null) {
				TextView alarmTitle = (TextView) v.findViewById(R.id.alarmTitle);
				TextView alarmRepeatStatus=(TextView)v.findViewById(R.id.statusText);
				TextView inv=(TextView) v.findViewById(R.id.invisible_pos);
				// The row's position is written into a hidden TextView so the shared onClick can
				// tell which alarm a checkbox belongs to.
				inv.setText(position+"");
				
				CheckBox statusCheckbox = (CheckBox) v.findViewById(R.id.statusCheckbox);
				statusCheckbox.setOnClickListener(this);
				
				alarmTime = HelpUtil.getTime(settings, alarm);
				// A label "Work" gives "<time>-Work", while an empty label shows the time alone;
				// getAlarmLabel must not return null.
				if (!alarm.getAlarmLabel().equals(""))
					alarmTitle.setText(alarmTime + "-" + alarm.getAlarmLabel());

				if (alarm.getAlarmLabel().equals(""))
					alarmTitle.setText(alarmTime);	
				
				// A repeating alarm lists its weekdays, shown in red when the database reports its
				// next occurrence as skipped and in REPEATDAYSCOLOR otherwise; a one-shot alarm
				// shows "Once".
				if(alarm.getIsRepeat() ==1){
					alarmRepeatStatus.setText(getRepeatDays(alarm));
					if (dbHelper.isAlarmSkipped(alarm.getId())==0) {
						status = null;
					} else {
						status = "";
					}
					if (status == null) {
						alarmRepeatStatus.setTextColor(IConstants.REPEATDAYSCOLOR);						
					} else {
						alarmRepeatStatus.setTextColor(Color.RED);
					}		
				}
				else{
					alarmRepeatStatus.setText("Once");
					alarmRepeatStatus.setTextColor(IConstants.REPEATDAYSCOLOR);
				}
				// The checkbox mirrors the stored status, where 1 means enabled.
				if(alarm.getIsAlarmStatus()==1)
					statusCheckbox.setChecked(true);
				else
					statusCheckbox.setChecked(false);

			}
			return v;
		}

		public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
			this.isChecked = isChecked;
		}

		
		@Override
		public void onClick(View view) {
			// The checkbox's direct parent must be the row view holding invisible_pos. The
			// checkbox state read here already includes the click.
			View parentView=(View) view.getParent();
			TextView pos=(TextView) parentView.findViewById(R.id.invisible_pos);		    
		    CheckBox statusCheckbox = (CheckBox) parentView.findViewById(R.id.statusCheckbox);
		    updateAlarmStatus(Integer.parseInt(pos.getText().toString()), statusCheckbox.isChecked());			
		}
	}

	private void updateAlarmStatus(int position, boolean checked) {
		// position indexes alarms, which matches the row order set by returnRes.
		AlarmData al = alarms.get(position);
		if (checked)
			al.setIsAlarmStatus(1);
		else
			al.setIsAlarmStatus(0);
		String timeDiff = getTimeDifference(al.getAlarmTime());
		// Enabling marks the alarm on and scheduled, registers the broadcast, saves the row, then
		// works out the next occurrence for the toast.
		if (checked == true) {
			dbHelper.getAlarmSettingsByAlarmId(al.getId());
			al.setIsAlarmScheduled(1);
			al.setIsAlarmStatus(1);
			toastText = timeDiff;
			scheduleAlarm(al);
			dbHelper.updateAlarmData(al);
			
			// temp is the same object as al, so the in-memory alarm takes the next-occurrence
			// time; the database row was written before this change.
			AlarmData temp = al;
			Date nextDate;
			if(al.getIsRepeat()==1){
				nextDate = dbHelper.getClosestDate(temp);
				temp.setAlarmTime(nextDate);
			}
			else{
				nextDate = dbHelper.getClosestDateForSimpleAlarm(temp);
				temp.setAlarmTime(nextDate);
			}
			toastText = dbHelper.getActualString(temp);
			Toast.makeText(this, "This Alarm is set for " + getNewToastText(temp) + " from now.", Toast.LENGTH_LONG).show();

			//Code to handle the notification when turning on an alarm manually
			HelpUtil.prepareNextAlarmNotification(dbHelper,prefs,AlarmListingPageScreen.this);
			showNextAlarmNotification();
			
		} else {
			// Disabling cancels the broadcast and recomputes the next alarm inside
			// unScheduleAlarm, with the toast shown.
			unScheduleAlarm(al,true);						
		}
	}
	
	private String getNewToastText(AlarmData temp) {
		String finalTime = "";
		String days = "";
		String hrs = "";
		String mins = "";

		Date nextDate = temp.getAlarmTime();
		// Example: a gap of 93,900,000 ms gives 26 hours and 1565 minutes, so minutes 5, days 1
		// and hours 2, producing "1 day and 2 hours and 5 minutes ". A gap under a minute gives
		// "less than 1 minute ".
		long difference = nextDate.getTime() - System.currentTimeMillis();
		long numberOfHours = difference / (1000 * 60 * 60);
		long numberOfMinutes = difference / (1000 * 60) % 60;
		long noOfDays = numberOfHours / 24;
		numberOfHours = numberOfHours % 24;
		if (noOfDays == 0)
			days = "";
		else if (noOfDays == 1)
			days = "1 day and ";
		else
			days = "" + noOfDays + " days and ";
		if (numberOfMinutes == 0)
			mins = "";
		else if (numberOfMinutes == 1)
			mins = "1 minute";
		else
			mins = "" + numberOfMinutes + " minutes ";
		if (numberOfHours == 0)
			hrs = "";
		else if (numberOfHours == 1)
			hrs = "1 hour and ";
		else
			hrs = "" + numberOfHours + " hours and ";

		if (days.equals("") && mins.equals("") && hrs.equals("") )
			finalTime = "less than 1 minute ";
		else
			finalTime = "" + days + "" + hrs + "" + mins;
		return finalTime;
	}

	private void unScheduleAlarm(AlarmData al,boolean showToast) {
		// The flags are cleared and saved before the broadcast is cancelled. getLatestAlarm then
		// picks the next pending alarm; when there is none, the NEXT_ALARM preference and static
		// string are cleared, otherwise the preference and the static notification and clock
		// strings are rebuilt from it.
		al.setIsAlarmStatus(0);
		al.setIsAlarmScheduled(0);
		dbHelper.updateAlarmData(al);
		unScheduleAlarm(al.getId());
		if(showToast)
			Toast.makeText(this, "This Alarm is unscheduled", Toast.LENGTH_LONG).show();
		AlarmData al1 = dbHelper.getLatestAlarm();
		if(al1==null){
			IConstants.NEXT_ALARM_STRING = null;
			prefs.edit().putString("NEXT_ALARM", null).commit();
	    }
		else{
			IConstants.NEXT_ALARM_STRING = al1.toString();
			prefs.edit().putString("NEXT_ALARM", IConstants.NEXT_ALARM_STRING).commit();
			IConstants.NEXT_ALARM_NOTIFICATION = "Next Alarm set for" + IConstants.NEXT_ALARM_STRING;
			IConstants.NEXT_ALARM_CLOCK = "Next," + IConstants.NEXT_ALARM_STRING;
		}
		// The notification and the home-screen widgets are refreshed after every unschedule,
		// whether or not the toast was shown.
		showNextAlarmNotification();
		HelpUtil.updateNextAlarmWidgets(getPackageName(),prefs,AlarmListingPageScreen.this, dbHelper);
	}

	/**
	 * Only the hour and minute of the stored date are used. Example: at 14:30 an alarm for 14:30
	 * lands tomorrow because equal minutes count as passed, while 14:31 lands today; seconds and
	 * milliseconds are zeroed.
	 */
	private long getCalendarTime(Date alarmTime) {
		SimpleDateFormat hourFormat=new SimpleDateFormat("HH");
		SimpleDateFormat minuteFormat=new SimpleDateFormat("mm");
		int hour=Integer.parseInt(hourFormat.format(alarmTime));
		int minute=Integer.parseInt(minuteFormat.format(alarmTime));

		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int currHour=c.get(Calendar.HOUR_OF_DAY);
		int currMinute=c.get(Calendar.MINUTE);
		if(hour<currHour || (hour==currHour && minute<=currMinute)){
			c.add(Calendar.DATE, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private void scheduleAlarm(AlarmData al) {
		Intent intent =new Intent(AlarmListingPageScreen.this,AlarmReceiver.class);
		
		AlarmSettingsData alarmSettings = dbHelper.getAlarmSettingsByAlarmId(al.getId());
		// Puzzle settings take precedence over math, and math over standard, when picking the
		// alarm type extra.
		if(alarmSettings.getIsPuzzleToDismiss()==1 || alarmSettings.getIsPuzzleToSnooze()==1){
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
		}
		else if(alarmSettings.getIsMathToDismiss()==1 || alarmSettings.getIsMathToSnooze()==1){
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);			
		}
		else{
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);			
		}
		intent.putExtra(IConstants.ALARM_ID,al.getId());
		if (al.getIsRepeat() == 1){
			intent.putExtra(IConstants.IS_REPEATING, true);
			intent.putExtra(IConstants.REPEAT_DAYS,alarmSettings.getRepeatDays());
		}
		else
			intent.putExtra(IConstants.IS_REPEATING, false);
		intent.putExtra(IConstants.ALARM_ID,al.getId());

		// Using the alarm id as request code gives each alarm its own PendingIntent;
		// FLAG_CANCEL_CURRENT replaces any earlier one with the same id so the new extras apply.
		pendingIntent = PendingIntent.getBroadcast(AlarmListingPageScreen.this, al.getId(), intent,PendingIntent.FLAG_CANCEL_CURRENT);
		long timeToAlarm=getCalendarTime(al.getAlarmTime());
		
		// A repeating alarm fires every 24 hours from its next occurrence, with its repeat days
		// sent as an extra; its id is also recorded as true in the "com.pref" preferences.
		if(al.getIsRepeat()==1){
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToAlarm, AlarmManager.INTERVAL_DAY,pendingIntent);			
			SharedPreferences pref = getSharedPreferences("com.pref", Context.MODE_PRIVATE);
			pref.edit().putBoolean(al.getId()+"", true).commit();
		}
		else{
			alarmManager.set(AlarmManager.RTC_WAKEUP, timeToAlarm, pendingIntent);
		}
		// Extra wake-up alarms are set from the same trigger time for both kinds.
		ExtraWakeUpUtil.setExtraWakeupAlarms(timeToAlarm, al, getApplicationContext(), alarmManager);
	}

	private String scheduleRepeatAlarms(AlarmData alarm) {
		SimpleDateFormat hour24Format=new SimpleDateFormat("HH");
		SimpleDateFormat minFormat=new SimpleDateFormat("mm");

		Calendar cal=Calendar.getInstance();
		int currHour=cal.get(Calendar.HOUR_OF_DAY);
		int currMin=cal.get(Calendar.MINUTE);
		String setHour="";
		String setMin="";
		if(Integer.parseInt(hour24Format.format(alarm.getAlarmTime()))<10)
			setHour="0"+Integer.parseInt(hour24Format.format(alarm.getAlarmTime()));
		if(Integer.parseInt(minFormat.format(alarm.getAlarmTime()))<10)
			setMin="0"+Integer.parseInt(minFormat.format(alarm.getAlarmTime()));

		if(this.setHour+currHour>=24){
			// Calendar numbers days 1 (Sunday) to 7, so the day after 7 wraps back to 1 before
			// indexing IConstants.weekdays.
			int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK)+1;
			if(dayOfWeek==8)
				dayOfWeek=1;
			String day=IConstants.weekdays[dayOfWeek];
			toastText=day+" at "+setHour+":"+setMin;
		}
		else{
			int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);
		}
		return toastText;
	}

	/**
	 * Cancels by rebuilding the PendingIntent with the same receiver class and request code ID;
	 * extras take no part in PendingIntent matching, so this finds the one scheduleAlarm set.
	 */
	private void unScheduleAlarm(int ID) {
		Intent intent1 =new Intent(AlarmListingPageScreen.this,AlarmReceiver.class);
		
		AlarmSettingsData alarmSettings = dbHelper.getAlarmSettingsByAlarmId(ID);
		if(alarmSettings.getIsPuzzleToDismiss()==1 || alarmSettings.getIsPuzzleToSnooze()==1){
			intent1.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
		}
		else if(alarmSettings.getIsMathToDismiss()==1 || alarmSettings.getIsMathToSnooze()==1){
			intent1.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);			
		}
		else{
			intent1.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);			
		}
		intent1.putExtra(IConstants.ALARM_ID,ID);
		pendingIntent = PendingIntent.getBroadcast(AlarmListingPageScreen.this, ID, intent1,PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Computes the hour and minute gap from now to the alarm's clock time, wrapping past midnight.
	 * Example: alarm 07:15 at 22:40 gives getDifference(7,22,15,40,0,0), which returns "8:35:0",
	 * so "8 hours and 35 minutes from now.".
	 */
	private String getTimeDifference(Date setTime) {
		String finalTime = "";
		Date currDate = new Date();
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
		SimpleDateFormat hourFormat24 = new SimpleDateFormat("HH");
		String currHour = hourFormat24.format(currDate);
		String currMin = minuteFormat.format(currDate);
		String setHour = hourFormat24.format(setTime);
		String setMin = minuteFormat.format(setTime);

		String timeValues = getDifference(Integer.parseInt(setHour),Integer.parseInt(currHour), Integer.parseInt(setMin),Integer.parseInt(currMin), 0, 0);
		String[] values = timeValues.split(":");
		this.setHour = Integer.parseInt(values[0]);
		this.setMin = Integer.parseInt(values[1]);

		// A zero difference means the alarm time equals the current time, so it is reported as a full day away.
		if (this.setHour == 0 && this.setMin == 1)
			finalTime = "less than 1 minute from now";
		else if (this.setHour == 0 && this.setMin == 0) {
			this.setHour = 23;
			this.setMin = 59;
			finalTime=this.setHour + " hours and " + this.setMin + " minutes from now.";
		}
		else {
			finalTime=this.setHour + " hours and " + this.setMin + " minutes from now.";
		}
		return finalTime;
	}

	/**
	 * Subtracts with borrowing, seconds first, then minutes, then hours modulo 24. Example: 07:15
	 * minus 22:40 borrows an hour to get 75-40=35 minutes, then 6+24-22=8 hours.
	 */
	public String getDifference(int fromHour, int toHour, int fromMin,int toMin, int fromSec, int toSec) {

		int min = 0, hour = 0, sec = 0, newfromMin = fromMin, newfromHour = fromHour;

		if (fromSec < toSec) {
			sec = (fromSec + 60) - toSec;
			if (newfromMin == 0)
				newfromMin = 59;
			else
				newfromMin--;
		} else
			sec = fromSec - toSec;

		if (newfromMin < toMin) {
			min = (newfromMin + 60) - toMin;
			if (newfromHour == 0)
				newfromHour = 23;
			else
				newfromHour--;
		} else
			min = newfromMin - toMin;

		if (newfromHour < toHour) {
			hour = (newfromHour + 24) - toHour;
		}
		else
			hour = newfromHour - toHour;

		return "" + hour + ":" + min + ":" + sec;
	}

	public void onDismiss(DialogInterface dialog) {		
	}

	/**
	 * Opens the editor with the id passed as a String, whereas the add button passes the integer
	 * 0.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlarmData al = alarms.get(position);
		Intent intent = new Intent(AlarmListingPageScreen.this,AlarmSettingScreen.class);
		intent.putExtra("ALARMID", al.getId()+"");
		startActivity(intent);
	}
	
	/**
	 * Returning true consumes the long press so no normal item click follows. Exceptions from
	 * building the dialog are ignored, for example when getChildAt returns null for a row that is
	 * not on screen.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, final View view,
			int position, long id) {
		try
		{
			showOptionsDialog(position);
		}
		catch(Exception e)
		{
			
		}
		return true;
	}
	
	private void showOptionsDialog(final int position) {
		Log.i("show dialog",position+"");
		
		// getChildAt counts only visible rows. Example: position 12 with row 10 first visible
		// gives child 2.
		final View listItem = getListView().getChildAt(position - getListView().getFirstVisiblePosition());
	    final CheckBox chkBox = (CheckBox) listItem.findViewById(R.id.statusCheckbox);
		final TextView repeatStatusText=(TextView)listItem.findViewById(R.id.statusText);
	    final AlarmData data = alarms.get(position);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alarmmenu,null);
		final Dialog adb = new Dialog(AlarmListingPageScreen.this);
		adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adb.setContentView(layout);
		boolean isChecked;
		if (data.getIsAlarmStatus() == 1) 
			isChecked=true;
		else
			 isChecked=false;
		
		
		RelativeLayout enableDisableRelative=(RelativeLayout) layout.findViewById(R.id.enableDisableRelative_options);
		RelativeLayout editRelative=(RelativeLayout) layout.findViewById(R.id.editRelative_options);
		RelativeLayout deleteRelative=(RelativeLayout) layout.findViewById(R.id.deleteRelative_options);
		RelativeLayout setDefaultRelative=(RelativeLayout) layout.findViewById(R.id.setdefaultRelative_options);
		RelativeLayout skipnextRelative=(RelativeLayout) layout.findViewById(R.id.skipnextRelative_options);
		RelativeLayout duplicateRelative=(RelativeLayout) layout.findViewById(R.id.duplicateRelative_options);
		TextView alarmTimeLabel=(TextView)layout.findViewById(R.id.alarmTimeLabelText_options);
		TextView alarmLabel=(TextView)layout.findViewById(R.id.alarmLabel_options);
		TextView enableDisableText=(TextView)layout.findViewById(R.id.enableDisableText_options);
		TextView skipnextText=(TextView)layout.findViewById(R.id.skipnextText_options);
		
		// Skip-next is offered only for repeating alarms that are enabled.
		if(data.getIsRepeat()==0||!(isChecked))
			skipnextRelative.setVisibility(View.GONE);
			
		
		String alarmTime = null;	
		
		alarmTime = HelpUtil.getTime(settings, data);
		alarmTimeLabel.setText(alarmTime);
		alarmLabel.setText(data.getAlarmLabel());
		
	
		final String s;
		// s is null when the alarm's next occurrence is not skipped, and the label then offers to
		// skip it; otherwise it offers to undo.
		if (dbHelper.isAlarmSkipped(data.getId())==0) {
			s = null;
		} else {
			s = "";
		}
		
		if (s == null) {
			skipnextText.setText(getString(R.string.skipnext));
		} else {
			skipnextText.setText(getString(R.string.undoskipnext));
		}
		

		duplicateRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				handleDuplicate(data);
				adb.dismiss();
			}
		});
		
		setDefaultRelative.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				handleDefaultAlarm(data);
				adb.dismiss();
			}
		});
		
		skipnextRelative.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Undoing a skip writes 0 and clears the preference keyed by the alarm id;
				// skipping writes 1. Both paths refresh the notification and reload the list.
				if (s != null) {
					dbHelper.insertSkipAlarm(data.getId(),0);
					prefs.edit().putString(data.getId()+"",null).commit();
					repeatStatusText.setTextColor(IConstants.REPEATDAYSCOLOR);
				} else {
					dbHelper.insertSkipAlarm(data.getId(),1);
					repeatStatusText.setTextColor(Color.RED);
				}
				HelpUtil.prepareNextAlarmNotification(dbHelper,prefs,getApplicationContext());	
				showNextAlarmNotification();
				updateList();
				adb.dismiss();
			}
		});
		
		if (data.getIsAlarmStatus() == 1)
			enableDisableText.setText(getString(R.string.disable));
		else
			enableDisableText.setText(getString(R.string.enable));
		
		enableDisableRelative.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// The checkbox is flipped by hand and the change goes through updateAlarmStatus,
				// so scheduling and toasts match a checkbox click.
				adb.dismiss();
				if (data.getIsAlarmStatus() == 1) {
					chkBox.setChecked(false);
					updateStatusFromDialog(false, position);
				} else {
					chkBox.setChecked(true);
					updateStatusFromDialog(true, position);
				}
				updateList();
			}
		});
		
		editRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adb.dismiss();
				AlarmData al = alarms.get(position);	
				Intent intent = new Intent(getApplicationContext(),AlarmSettingScreen.class);
				intent.putExtra("ALARMID", al.getId()+"");
				startActivity(intent);
			}
		});
		
		deleteRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlarmData al = alarms.get(position);		
				// Unscheduling runs before the delete because unScheduleAlarm(int) reads the
				// alarm's settings from the database to rebuild the intent; the false argument
				// suppresses its toast.
				unScheduleAlarm(al, false);	
			
					dbHelper.deleteAlarmAndAlarmSettings(al.getId(),prefs);
					cancelAllNotifications(al.getId());					
					updateList();
					adb.dismiss();
			}
		});
		
		adb.show();
	}
	
	private void cancelAllNotifications(int alarmID) {
		// Each notification id is a per-type base plus the alarm id, so all three are cancelled
		// whatever the alarm's type.
		cancelNotification(IConstants.STANDARD_ALARM_NOTIFY_ID+alarmID);
		cancelNotification(IConstants.MATH_ALARM_NOTIFY_ID + alarmID);
		cancelNotification(IConstants.PUZZLE_ALARM_NOTIFY_ID + alarmID);
	}
	
	private void cancelNotification(int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(notifyId);		
	}
	
	private void handleDuplicate(AlarmData data) {
		AlarmSettingsData settingsData=dbHelper.getAlarmSettingsByAlarmId(data.getId());
		// The insert returns the copy's new id; the copied settings are pointed at it before they
		// are saved, and the editor opens on the copy.
		int id=dbHelper.insertAlarmData(data);
		settingsData.setAlarmId(id);
		dbHelper.insertAlarmSettingsData(settingsData);
		
		Intent intent = new Intent(getApplicationContext(),AlarmSettingScreen.class);
		intent.putExtra("ALARMID", id+"");
		startActivity(intent);
	}

	
	private void handleDefaultAlarm(AlarmData data) {
		if(dbHelper.getDefaultAlarm() != null){
			// updateDefaultAlarmData matches on the given id, so the template row 1 is updated
			// under that id and the alarm keeps its own id afterwards.
			Integer alarmId = data.getId();
			data.setId(1);
			dbHelper.updateDefaultAlarmData(data);
			data.setId(alarmId);
			// The settings are read under the alarm's own id, then re-pointed at id 1 to overwrite
			// the default template's settings.
			AlarmSettingsData settingsData = dbHelper.getAlarmSettingsByAlarmId(data.getId());
			settingsData.setAlarmId(1);
			dbHelper.updateDefaultAlarmSettingsData(settingsData);
		}
		else{
			// With no default stored yet, both the alarm and its settings are inserted as the
			// template, with the settings given id 1.
			dbHelper.insertDefaultAlarmData(data);
			AlarmSettingsData settingsData = dbHelper.getAlarmSettingsByAlarmId(data.getId());
			settingsData.setAlarmId(1);
			dbHelper.insertDefaultAlarmSettingsData(settingsData);
		}
	}

	private void updateList() {
		// Reloads by running the same viewElements runnable on a new worker thread, so returnRes
		// repaints the list afterwards.
		Thread thread =  new Thread(null, viewElements, "MagentoBackground");
		thread.start();
	}

	private void updateStatusFromDialog(boolean enableAlarm,int position){
		updateAlarmStatus(position, enableAlarm);
	}
	
	private String getRepeatDays(AlarmData alarm) {
		AlarmSettingsData data = dbHelper.getAlarmSettingsByAlarmId(alarm.getId());
		String text = "";
		// Repeat days are comma-separated indices into weekdays_short; "1,3,5" becomes the three
		// short names joined by ", ". Empty pieces are skipped, and a null value gives "".
		if(data.getRepeatDays()!=null){
			String[] temp = data.getRepeatDays().split(",");
			for (int i = 0; i < temp.length; i++) {
				if (i != temp.length - 1 && !temp[i].equalsIgnoreCase("") && !temp[i].equalsIgnoreCase(","))
					text = text+ IConstants.weekdays_short[Integer.parseInt(temp[i])] + ", ";
				else if (!temp[i].equalsIgnoreCase("") && !temp[i].equalsIgnoreCase(","))
					text = text+ IConstants.weekdays_short[Integer.parseInt(temp[i])];
			}
		}
		return text;
	}


	public void onClick(View v) {
		handleHorizontalBarClickEvents(v);
		
		// The add button opens the editor with ALARMID 0 to start a new alarm, passing along the
		// last formatted time.
		if (v == relativeLayout) {
			Intent intent = new Intent(AlarmListingPageScreen.this,
					AlarmSettingScreen.class);
			intent.putExtra("ALARMID", 0);
			intent.putExtra("alarmTime", alarmTime);
			startActivity(intent);
		}
		
	}
	

	private void handleHorizontalBarClickEvents(View v) {
		// Each bar image opens its own screen; transp2 stands for this list, so clicking it does
		// nothing.
		if(v==transp1){
			Intent intent = new Intent(AlarmListingPageScreen.this,AlarmClockStartupActivity.class);				
			startActivity(intent);	
		}
		else if(v==transp2){
			// already on the alarm list
		}
		else if(v==transp3){
			Intent intent = new Intent(AlarmListingPageScreen.this,QuickNapScreen.class);
			startActivity(intent);			
		}
		else if(v==transp4){
			Intent intent = new Intent(AlarmListingPageScreen.this, StopwatchNTimerWelcomeScreen.class);
			startActivity(intent);
		}
		else if (v == transp5) {
			Intent intent = new Intent(AlarmListingPageScreen.this,EggTimerScreen.class);
			startActivity(intent);
		}
		else if (v == transp6) {
			Intent intent = new Intent(AlarmListingPageScreen.this,GeneralSettingsScreen.class);
			startActivity(intent);
		}		
	}
	
	/**
	 * Static so it can run before any instance exists; it falls back to the startup activity's
	 * DBHelper when this class has none yet.
	 */
	public static void insertDefaultSettings() {
		AlarmGeneralSettingsData sett=new AlarmGeneralSettingsData();

		sett.setBackgroundTheme("Theme 1");
		sett.setBrightnessLevel(3);
		sett.setCountDownAlarmSoundName("Traditional Alarm Clock");
		sett.setCountDownAlarmSoundPath("/data/bell.wav");
		sett.setIs24hourFormat(0);
		sett.setIsButtonSounds(0);
		sett.setIsCountDownAlarmSoundFromMusic(0);
		sett.setIsDoubleTapFlashLignt(0);
		sett.setIsQuickNapAlarmSoundFromMusic(0);
		sett.setQuickNapAlarmSoundName("Traditional Alarm Clock");
		sett.setQuickNapAlarmSoundPath("/data/chime.wav");
		
		if(dbHelper==null)
			dbHelper=AlarmClockStartupActivity.dbHelper;
		dbHelper.insertAlarmGeneralSettingsData(sett);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    // Back sends the whole task behind others instead of finishing, so this activity stays
		    // alive.
		    moveTaskToBack (true);
		  } 

	    return super.onKeyDown(keyCode, event);
	} 

}
