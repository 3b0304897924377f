/*
 * Shows a running stopwatch with a total time and a current lap time, each as minutes, seconds and
 * a 0–9 tenths digit, plus a list of stored laps. The clock state lives in static fields of
 * StopWatchService: the screen copies them on creation, and while running a Timer task copies and
 * advances them every 100 ms before posting a redraw to the UI thread. Start/stop, lap and reset
 * clicks drive the service and the database through DBHelper, and each lap reload runs on a
 * background thread that hands its results back to the UI thread for the list adapter. A wake lock
 * is held between onResume and onPause, and onStop records this screen as the last activity.
 */
package com.welrifen.paid;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.StopWatchService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible to show the StopWatchScreen
 *
 */
public class StopWatchScreen extends ListActivity implements View.OnClickListener{
	/**
	 * horizontalBarLayout
	 */
	private RelativeLayout horizontalBarLayout = null;

	/**
	 * timer
	 */
	private Timer timer = null;

	/**
	 * startImg
	 */
	private ImageView startImg = null;

	/**
	 * lapImg
	 */
	private ImageView lapImg = null;

	/**
	 * resetImg
	 */
	private ImageView resetImg = null;

	/**
	 * minuteText
	 */
	private TextView minuteText = null;

	/**
	 * secondText
	 */
	private TextView secondText = null;

	/**
	 * milisecondText
	 */
	private TextView miliSecondText = null;

	/**
	 * minuteText_lap
	 */
	private TextView minuteText_lap = null;

	/**
	 * secondText_lap
	 */
	private TextView secondText_lap = null;

	/**
	 * milisecondText_lap
	 */
	private TextView miliSecondText_lap = null;

	/**
	 * minuteVal_lap
	 */
	private int minuteVal_lap = 0;

	/**
	 * secondVal_lap
	 */
	private int secondVal_lap = 0;

	/**
	 * miliSecondVal_lap
	 */
	private int miliSecondVal_lap = 0;
	
	/**
	 * minuteVal
	 */
	private int minuteVal = 0;
	
	/**
	 * secondVal
	 */
	private int secondVal = 0;
	
	/**
	 * miliSecondVal
	 */
	private int miliSecondVal = 0;

	/**
	 * stopWatchRelative
	 */
	private RelativeLayout stopWatchRelative = null;

	/**
	 * stopWatchService
	 */
	private Intent stopWatchService = null;

	/**
	 * startSelected
	 */
	private boolean startSelected = false;

	/**
	 * resetSelected
	 */
	private boolean resetSelected = false;

	/**
	 * transp1
	 */
	private ImageView transp1 = null;

	/**
	 * transp2
	 */
	private ImageView transp2 = null;

	/**
	 * transp3
	 */
	private ImageView transp3 = null;

	/**
	 * transp4
	 */
	private ImageView transp4 = null;

	/**
	 * transp5
	 */
	private ImageView transp5 = null;

	/**
	 * transp6
	 */
	private ImageView transp6 = null;

	/**
	 * dbHelper
	 */
	private DBHelper dbHelper = null;

	/**
	 * settings
	 */
	private AlarmGeneralSettingsData settings = null;	

	/**
	 * Prefs
	 */
	private SharedPreferences prefs;

	/**
	 * mHandler
	 */
	final Handler mHandler = new Handler();

	/**
	 * backgroundRelative
	 */
	private RelativeLayout backgroundRelative = null;

	/**
	 * viewElements
	 */
	private Runnable viewElements;

	/**
	 * m_elements
	 */
	private ArrayList<String> m_elements = null;

	/**
	 * m_adapter
	 */
	private LapsAdapter m_adapter = null;

	/**
	 * update_display_ad
	 */
	private boolean update_display_ad = false;

	/**
	 * wl
	 */
	private PowerManager.WakeLock wl;


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stopwatch);
		// Called directly so that the portrait orientation request applies as soon as the layout
		// is set, not only after a later configuration change.
		onConfigurationChanged(null);
		
		// dbHelper must exist before initializeElements, which reads settings through it.
		dbHelper = new DBHelper(this);

		 prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		
		initializeElements();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
	}
	
	public void onStop(){
		if(this.prefs != null){
			// A non-zero LAST_ACTIVITY makes the splash screen skip itself and open the activity
			// that LastActivityUtil maps the stored value to, so leaving this screen means
			// returning here on the next launch.
			this.prefs.edit().putInt(IConstants.LAST_ACTIVITY, 12).commit();
		}
		super.onStop();	
	}
	
	@Override
	protected void onResume() {
		// wl is created in initializeElements during onCreate, so it is set before onResume runs;
		// acquire here and release in onPause stay paired across each foreground period.
		super.onResume();
		/* This code together with the one in onPause() 
		 * will keep the screen on while this Activity is in the foreground. */
		wl.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wl.release();
	}
	
	/**
	 * This method initializes the elements present in this Screen.
	 */
	private void initializeElements() {
		settings = dbHelper.getGeneralSettings();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen fully on while held; the lock is only created here and
		// is acquired in onResume.
		this.wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		horizontalBarLayout.setBackgroundResource(R.drawable.hbar4);

		transp1 = (ImageView)findViewById(R.id.transp1);
		transp2 = (ImageView)findViewById(R.id.transp2);
		transp3 = (ImageView)findViewById(R.id.transp3);
		transp4 = (ImageView)findViewById(R.id.transp4);
		transp5 = (ImageView)findViewById(R.id.transp5);
		transp6 = (ImageView)findViewById(R.id.transp6);

		// All six bar buttons and the three stopwatch buttons share this activity as their
		// listener, and onClick tells them apart by view identity.
		transp1.setOnClickListener(this);
		transp2.setOnClickListener(this);
		transp3.setOnClickListener(this);
		transp4.setOnClickListener(this);
		transp5.setOnClickListener(this);
		transp6.setOnClickListener(this);

		stopWatchRelative = (RelativeLayout) findViewById(R.id.stopwatchRelative);

		startImg = (ImageView)findViewById(R.id.startBlankImg);
		lapImg = (ImageView)findViewById(R.id.stopBlankImg);
		resetImg = (ImageView)findViewById(R.id.resetBlankImg);

		startImg.setOnClickListener(this);
		lapImg.setOnClickListener(this);
		resetImg.setOnClickListener(this);

		minuteText = (TextView) findViewById(R.id.minuteTextVal);
		secondText = (TextView) findViewById(R.id.secondTextVal);
		miliSecondText = (TextView) findViewById(R.id.milisecondTextVal);

		minuteText_lap = (TextView) findViewById(R.id.minuteTextVal_lap);
		secondText_lap = (TextView) findViewById(R.id.secondTextVal_lap);
		miliSecondText_lap = (TextView) findViewById(R.id.milisecondTextVal_lap);		

		// The adapter starts on an empty list; lap rows arrive later through getLaps and
		// returnRes.
		this.m_elements = new ArrayList<String>();
		this.m_adapter = new LapsAdapter(this, R.layout.laprow, m_elements);
		setListAdapter(this.m_adapter);
		
		// Reused for every lap reload; any exception from the load is swallowed, so a failed load
		// leaves the list as it was.
		viewElements = new Runnable(){
			public void run() {
				try {
					getElements();
				} catch (Exception e) {								
				}
			}
		};
		

		
		// The first load runs off the UI thread because getLaps reads the database.
		Thread thread =  new Thread(null, viewElements, "MagentoBackground");
		thread.start();		

		backgroundRelative = (RelativeLayout)findViewById(R.id.backgroundRelative);
		ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), 1);		

		// The same Intent is used to start the service in startStopWatch and to stop it in
		// resetStopWatch.
		stopWatchService = new Intent(this, StopWatchService.class);

		// The stored level is a percentage and screenBrightness takes 0 to 1, so for example 75
		// becomes 0.75.
		setBrightnessLevel(((float)settings.getBrightnessLevel().intValue()) / 100f)	;
		// Must run last, because it touches the text views, stopWatchRelative and stopWatchService
		// set up above.
		startPrevioslyStopped();	
	}	

	private void setBrightnessLevel(float brightness){
		try{
			WindowManager.LayoutParams lp =  getWindow().getAttributes();
			lp.screenBrightness =  brightness;
			getWindow().setAttributes(lp);
		}catch(Exception e){
		}

	}

	/**
	 * Restores the clock from the service so reopening the screen continues where it was. The
	 * checks are exclusive and ordered: started wins over reset, and reset over stopped; if none
	 * is set, only the copied values are shown.
	 */
	private void startPrevioslyStopped(){
		minuteVal = StopWatchService.minuteVal;
		secondVal = StopWatchService.secondVal;
		miliSecondVal = StopWatchService.miliSecondVal;

		minuteVal_lap = StopWatchService.minuteVal_lap;
		secondVal_lap = StopWatchService.secondVal_lap;
		miliSecondVal_lap = StopWatchService.miliSecondVal_lap;

		updateUI();

		if(StopWatchService.started){
			startSelected = true;
			stopWatchRelative.setBackgroundResource(R.drawable.stopwatch_stop);
			// Schedules a fresh update timer and calls startService again; the service flags
			// decide what the screen shows.
			startStopWatch();//start the stopwatch again
		}else if(StopWatchService.reset){
			stopWatchRelative.setBackgroundResource(R.drawable.stopwatch_reset);
			resetStopWatch();
		}else if(StopWatchService.stopped){
			startSelected = false;
			stopWatchRelative.setBackgroundResource(R.drawable.stopwatch_start);	
			stopStopWatch();
		}
	}

	/**
	 * This method handles the click events of the horizontal bar in this Screen.
	 */
	private void handleHorizontalBarClickEvents(View view){
		if(view == this.transp1){
			Intent intent = new Intent(this, AlarmClockStartupActivity.class);
			startActivity(intent);
		}else if(view == this.transp2){
			Intent intent = new Intent(this, AlarmListingPageScreen.class);
			startActivity(intent);
		}else if(view == this.transp3){
			Intent intent = new Intent(this, QuickNapScreen.class);
			startActivity(intent);
		}else if(view == this.transp4){
			Intent intent = new Intent(this, StopwatchNTimerWelcomeScreen.class);
			startActivity(intent);
		}else if(view == this.transp5){
			Intent intent = new Intent(this, EggTimerScreen.class);
			startActivity(intent);
		}else if(view == this.transp6){
			Intent intent = new Intent(this, GeneralSettingsScreen.class);
			startActivity(intent);
		}
	}

	/**
	 * This method updates the lap information on every timer tick.
	 */
	private void updateLapData(){

		// Copies the lap counters from the service and advances them one tenth with the same carry
		// as UpdateTimeTask, for example 0:59.9 becomes 1:00.0.
		minuteVal_lap = StopWatchService.minuteVal_lap;
		secondVal_lap = StopWatchService.secondVal_lap;
		miliSecondVal_lap = StopWatchService.miliSecondVal_lap;

		if(miliSecondVal_lap < 9){
			miliSecondVal_lap++;
		}else{
			miliSecondVal_lap=0;
			if(secondVal_lap < 59){
				secondVal_lap++;
			}else{
				secondVal_lap = 0;
				minuteVal_lap++;
			}
		}		
	}

	/**
	 * This method updates the minute and second and millisecond values of the lap.
	 */
	private void updateUILap(){
		// Minutes and seconds are zero-padded to two digits; the tenths digit is shown as is.
		// Minutes of 100 or more show three digits.
		if(minuteVal_lap <10){
			minuteText_lap.setText("0"+minuteVal_lap);
		}else{
			minuteText_lap.setText(minuteVal_lap+"");
		}

		if(secondVal_lap <10){
			secondText_lap.setText("0"+secondVal_lap);
		}else{
			secondText_lap.setText(secondVal_lap+"");
		}

		miliSecondText_lap.setText(miliSecondVal_lap+"");
	}

	/**
	 * This runnable updates the UI.
	 */
	private Runnable uiRunnable = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	/**
	 * This method updates the UI(elements present in the Screen).
	 */
	private void updateUI(){
		if(minuteVal <10){
			minuteText.setText("0"+minuteVal);
		}else{
			minuteText.setText(minuteVal+"");
		}

		if(secondVal <10){
			secondText.setText("0"+secondVal);
		}else{
			secondText.setText(secondVal+"");
		}

		miliSecondText.setText(miliSecondVal+"");
		updateUILap();
	}	

	/**
	 * This method starts the stopwatch.
	 */
	private void startStopWatch(){	
		// Cancelling any earlier timer keeps a single update task running; a cancelled Timer
		// cannot be scheduled again, so a new one is created.
		if(timer != null){
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		// First run at once, then every 100 ms, which matches one tenths step per tick.
		timer.schedule(new UpdateTimeTask(), 0,100);	

		startService(stopWatchService);
		StopWatchService.startStopWatch();
	}

	/**
	 * This method resets the stopwatch.
	 */
	private void resetStopWatch(){
		// Resets both the total and the lap counters and their texts directly, so the display is
		// zeroed without waiting for a tick.
		minuteVal = 0;
		secondVal = 0;
		miliSecondVal = 0;	

		minuteText.setText("00");
		secondText.setText("00");
		miliSecondText.setText("0");

		minuteVal_lap = 0;
		secondVal_lap = 0;
		miliSecondVal_lap = 0;	

		minuteText_lap.setText("00");
		secondText_lap.setText("00");
		miliSecondText_lap.setText("0");

		if(timer != null){
			timer.cancel();
			timer = null;
		}


		// Reload the laps list
		Thread thread =  new Thread(null, viewElements, "MagentoBackground");
		// When reached from a reset click, deleteLap has already cleared the table, so this reload
		// empties the list on screen.
		thread.start();	

		// The service's static clock is reset before the service is stopped.
		StopWatchService.resetStopWatch();
		stopService(stopWatchService);
	}

	/**
	 * This method stops the stopwatch..
	 */
	private void stopStopWatch(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}

		// Stopping keeps the current values, so a later start resumes from them.
		StopWatchService.stopStopWatch();
	}

	public void onClick(View view) {
		handleHorizontalBarClickEvents(view);

		// The start image toggles on startSelected: a first click starts, a second stops.
		if(view == this.startImg && (!startSelected)){
			stopWatchRelative.setBackgroundResource(R.drawable.stopwatch_stop);
			startSelected = true;
			resetSelected = false;
			startStopWatch();
		}else if(view == this.startImg && (startSelected)){
			stopWatchRelative.setBackgroundResource(R.drawable.stopwatch_start);
			stopStopWatch();
			// Must come before startSelected is cleared, since insertLap only saves while
			// startSelected is true; stopping therefore records a final lap.
			insertLap();
			startSelected = false;
			resetSelected = false;
		}else if(view == this.lapImg){
			insertLap();
		}else if(view == this.resetImg && (!resetSelected)){
			stopWatchRelative.setBackgroundResource(R.drawable.stopwatch_reset);
			startSelected = false;
			resetSelected = true;
			deleteLap();
			resetStopWatch();
		}
	}

	private void processLapInsert(){
		// Zeroes the lap counters in both the service and the screen so the next lap measures from
		// this moment, then reloads the list.
		StopWatchService.minuteVal_lap = 0;
		StopWatchService.secondVal_lap = 0;
		StopWatchService.miliSecondVal_lap = 0;

		minuteVal_lap = 0;
		secondVal_lap = 0;
		miliSecondVal_lap = 0;
		
		Thread thread =  new Thread(null, viewElements, "MagentoBackground");
		thread.start();	

	}

	/**
	 * This method inserts the lap.
	 */
	private void insertLap(){
		if(startSelected){
			// The lap is built from the shown texts, for example total "01:05.3" and current lap
			// "00:20.1".
			String totalTime = minuteText.getText().toString()+":"+secondText.getText().toString()+"."+miliSecondText.getText().toString();
			String currentTime =minuteText_lap.getText().toString()+":"+secondText_lap.getText().toString()+"."+miliSecondText_lap.getText().toString();

			dbHelper.insertLap(totalTime, currentTime);
			processLapInsert();
		}
	}

	private void deleteLap(){
		dbHelper.deleteAllLaps();
	}

	/**Lap Adapter**/
	private class LapsAdapter extends ArrayAdapter<String> {
		/**
		 * ArrayAdapter keeps the list passed to its constructor as its backing list, so the clear
		 * and add calls in returnRes change what items returns here.
		 */
		private ArrayList<String> items;

		public LapsAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A row is inflated only when there is no recycled view to reuse.
				v = vi.inflate(R.layout.laprow, null);
			}
			String data = items.get(position);
			if (data != null) {
				TextView indexVal = (TextView) v.findViewById(R.id.lapIndexVal);
				TextView totalTimeVal = (TextView) v.findViewById(R.id.totalIndexVal);
				TextView currentTimeVal = (TextView) v.findViewById(R.id.currentIndexVal);

				// Each row string holds index, total time and lap time separated by commas; for
				// example "3,01:05.3,00:20.1" shows index "03".
				String [] vals = data.split(",");

				if(Integer.parseInt(vals[0]) <= 9){
					indexVal.setText("0"+vals[0]);
				}else{
					indexVal.setText(vals[0]);
				}

				totalTimeVal.setText(vals[1]);
				currentTimeVal.setText(vals[2]);
			}
			return v;
		}
	}

	/**
	 * This class is responsible to update the time 
	 */
	private class UpdateTimeTask extends TimerTask {

		@Override
		public void run() {
			// Copies the service values, then advances the copy by one tenth: tenths 9 wraps to 0
			// and carries into seconds, and seconds 59 wraps to 0 and carries into minutes.
			minuteVal = StopWatchService.minuteVal;
			secondVal = StopWatchService.secondVal;
			miliSecondVal = StopWatchService.miliSecondVal;

			if(miliSecondVal < 9){
				miliSecondVal++;
			}else{
				miliSecondVal=0;
				if(secondVal < 59){
					secondVal++;
				}else{
					secondVal = 0;
					minuteVal++;
				}
			}

			updateLapData();

			// Values are computed on the timer thread; only the view update runs on the UI thread.
			runOnUiThread(uiRunnable);
		}

	}

	/*
	 * This code will handle the back key click event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		 
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Moves the whole task to the background; the key event is still passed on to the
			// superclass.
			moveTaskToBack(true); 	
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * This method is responsible to destroy all the elements present in the Screen.
	 */
	@Override
	public void onDestroy(){ 
		super.onDestroy();
		// Cancelling the timer stops tick tasks from posting updates after the activity is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		try{
		// Failures while unbinding are ignored so that destruction always completes.
		unbindDrawables(findViewById(R.id.backgroundRelative)); 
		System.gc();
		}catch(Exception e){
		}

	}
	
	/**
	 * This method is responsible to free the consumed memory by the Screen.
	 */
	private void unbindDrawables(View view) { 

		// Clearing each background's callback releases the drawable's reference to its view;
		// children are handled depth-first before the group's views are removed.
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
	 * This method is responsible to show all the Laps.
	 */
	private void getElements() throws Exception {
		getLaps();
	}

	/**
	 * This method is responsible to get a set of laps.
	 */
	private void getLaps() throws ParseException {
		// Runs on the background thread with its own DBHelper, and the result is cast to ArrayList
		// before it is stored.
		List<String> list = new DBHelper(this).getLaps();
		m_elements = (ArrayList<String>) list;
		// The adapter is changed only on the UI thread, through returnRes.
		runOnUiThread(returnRes);
	}

	private Runnable returnRes = new Runnable() {		
		public void run() {	
			// Clears the list, then re-adds every loaded lap; the final notify also runs when
			// nothing was loaded, so an empty result shows an empty list.
			m_adapter.clear();
			if (m_elements != null && m_elements.size() > 0) {	
				m_adapter.notifyDataSetChanged();
				for (int i = 0; i < m_elements.size(); i++)
					m_adapter.add(m_elements.get(i));
			}
			m_adapter.notifyDataSetChanged();
		}
	};

}
