/*
 * Lets the user edit one alarm, or the default template that new alarms start from, and then saves
 * and schedules it. onCreate picks the source from the intent extras: a stored alarm by id, the
 * stored default, or hard-coded values. It then binds the layout through
 * onConfigurationChanged(null) and initializeElements, and loadAlarmSettingsData copies the stored
 * values into the widgets. Choice dialogs write their picked label into a TextView.
 * saveAlarmSettings later rebuilds both data objects by reading back those texts and the
 * checkboxes, so the widget state is what gets persisted. Saving writes through DBHelper and
 * schedules a broadcast to AlarmReceiver via AlarmManager, while deleting cancels that broadcast
 * and removes the rows.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.pojo.SoothersData;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.RandomUtil;
import com.welrifen.paid.util.SoothersHelpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.welrifen.paid.util.NotificationsUtil;

/**
 * One onClick handles every row, button and navigation-bar image by comparing view identity.
 * onCheckedChanged keeps the dismiss and snooze challenge checkboxes from being combined in
 * conflicting ways.
 */
public class AlarmSettingScreen extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	
	/**
	 * Static, but a new DBHelper is assigned on every onCreate, so the most recently created
	 * instance of this screen is the one whose helper all instances share.
	 */
	private static DBHelper dbHelper = null;
	private TextView alarmTimeText;
	private TextView repeatValueText ;
	private TextView soundValText;
	private TextView alarmLabelText;
	private TextView snoozeDurationValText;
	private TextView maxSnoozeAmountValText;
	private RelativeLayout timeRelative;
	private RelativeLayout repeatRelative;
	private RelativeLayout soundRelative;
	private String alarmSoundPath = null;
	private RelativeLayout labelRelative;
	private RelativeLayout alarmVolumeRelative;
	private RelativeLayout snoozeDurationRelative;
	private RelativeLayout maxSnoozeAmountRelative;
	private RelativeLayout gradualAlarmIncreaseRelative;
	private RelativeLayout gradualAlarmLengthRelative;
	private RelativeLayout disableSnoozeRelative;
	private RelativeLayout inCallAlarmBehaviourRelative;
	private RelativeLayout alarmInSilenetModeRelative;
	private TextView inCallAlarmValText;
	private CheckBox isGradualIncrease;
	private CheckBox isDisableSnooze;
	private CheckBox isShowSnoozePresets;
	private CheckBox vibratingCheckbox;
	private CheckBox isMaxSnoozeLimit;
	private CheckBox isShakeToDismiss;
	private CheckBox isPuzzleToDismiss;
	private CheckBox isShakeToSnooze;
	private CheckBox isPlayAlarmInSilent;
	private CheckBox isPuzzleToSnooze;
	private CheckBox isMathToDismiss;
	private CheckBox isMathToSnooze;
	private TextView gradualLengthText;
	private TextView mathDifficultyText;
	private TextView noOfCorrectMathText;
	private SeekBar alarmVolumeSeekbar;
	private Button saveBtn;
	private Button deleteBtn;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private RelativeLayout shakeToDismissRelative;
	private RelativeLayout puzzleToDismissRelative;
	private RelativeLayout shakeToSnoozeRelative;
	private RelativeLayout puzzleToSnoozeRelative;
	private RelativeLayout maxSnoozeLimitRelative;
	private RelativeLayout showSnoozePresetsRelative;
	private RelativeLayout mathDifficultyLevelRelative;
	private RelativeLayout noofCorrectMathRelative;
	private RelativeLayout mathToDismissRelative;
	private RelativeLayout mathToSnoozeRelative;
	private String soundName;
	private AlertDialog editDialog = null;
	private AudioManager amanager;
	private RelativeLayout horizontalBarLayout;
	private ImageView transp1;
	private ImageView transp2;
	private ImageView transp3;
	private ImageView transp4;
	private ImageView transp5;
	private ImageView transp6;
	/**
	 * Position i holds the label for i+1 minutes, so a snooze stored as seconds maps to index
	 * seconds/60 - 1; for example, 540 seconds maps to index 8, "9 mins".
	 */
	private String[] snoozeDurationItems = {"1 min","2 mins","3 mins","4 mins","5 mins","6 mins","7 mins","8 mins","9 mins","10 mins","11 mins",
			"12 mins","13 mins","14 mins"};
	private String selectedSnoozeDuration;
	private String selectedDays[];
	private String selectedSooother;
	private String selectedGraduationAlarmLength;
	private String selectedMaxSnooze;
	private AlertDialog snoozeDurationDialog;
	private AlertDialog maxSnoozeAmountDialog;
	private int setHour;
	private int setMin;
	/**
	 * Position i is the label for i+1 snoozes, so a stored maximum of 3 preselects index 2.
	 */
	private String[] maxSnoozeAmountItems = {"1","2","3","4","5","6","7","8","9","10"};
	/**
	 * Comma-joined repeat days, loaded from the stored settings or rebuilt from the repeat
	 * screen's result. It is passed back to that screen and saved whether or not repeat is on.
	 */
	private String selectedDaysFromSettings="";
	private TextView saveText = null;
	private TextView deleteText = null;
	/**
	 * 0 means no stored row exists yet, so saving inserts; any other value makes save update that
	 * id and makes delete act on it.
	 */
	private Integer alarmId = 0;
	/**
	 * Whether the chosen sound came from the music library. It is set by the sound screen's result
	 * or by loaded data, and is saved as 1/0 only for the "Selected Sound" type.
	 */
	private boolean alarmFromMusic = false;
	/**
	 * General settings (12/24-hour flag, brightness), re-read from the database every time
	 * initializeElements runs.
	 */
	private AlarmGeneralSettingsData settings = null;
	/**
	 * Stored per-alarm settings used to fill the widgets. It must be non-null before
	 * initializeElements runs, because the dialogs are built from its values.
	 */
	private AlarmSettingsData data = null;
	/**
	 * Stored alarm row (time, label, repeat, snooze seconds). initializeElements reads its snooze
	 * duration, so it must be set first.
	 */
	private AlarmData alarm = null;
	private RelativeLayout vibratingRelative = null;
	final Handler mHandler = new Handler();
	private String toastText = "";
	private AlertDialog vibratingAlertDialog = null;
	private AlertDialog soundTypeDialog = null;
	private AlertDialog soothersDialog = null;
	/**
	 * The order must match the strings stored as difficulty levels; getDifficultyLevel returns an
	 * index into this array.
	 */
	private String [] difficultylevels = {"Easy","Medium","Hard"};
	private AlertDialog difficultylevelDialog;
	private AlertDialog inCallAlarmDialog;
	/**
	 * In-call behaviour labels. The picked label is stored as text and matched back
	 * case-insensitively by getAlarmBehaviour.
	 */
	private String [] alarmbehavious = {"Silent","Vibrate","Quiet"};
	private AlertDialog correctMathDialog;
	/**
	 * Each label begins with its count, which getCorrectnessMathVal and saveAlarmSettings parse by
	 * splitting on the space.
	 */
	private String []noofcorrectvalues = {"1 prob","2 probs","3 probs"};
	/**
	 * Index order matches the cases in getSelectedGradualValue, and processGraduationVal turns a
	 * label back into seconds: "sec" labels keep the number, the others multiply it by 60.
	 */
	private String[] gradualLengths = {"5 sec", "10 sec", "15 sec",
						"30 sec", "45 sec", "60 sec", "90 sec", "2 min", "3 min", "4 min",
						"5 min", "10 min", "15 min", "20 min", "30 min"};
	private AlertDialog gradualLengthDialog; 
	private String mathDifficultyLevelVal ;
	private String inCallAlarmBehaviourVal ;
	private String noofCorrectMathVal;
	/**
	 * Index is the stored sound-type code: 0 random, 1 selected sound, 2 selected soother.
	 * processSoundTypeVal maps a label back to that code.
	 */
	private String [] soundTypes = {"Random Sound","Selected Sound","Selected Soother"};
	private TextView soundTypeValText = null;
	/**
	 * Soother names shown in the list; position i must match position i of sootherList, because
	 * the preview plays sootherList.get(i).
	 */
	private String [] soothers = SoothersHelpUtil.getSoothersData();
	private String selectedSootherVal = "";
	private String selectedSoundVal = "";
	private List<SoothersData> sootherList = SoothersHelpUtil.getAllSoothers(); 
	private MediaPlayer mediaPlayer = null;
	private  AudioManager audioManager=null;
	private RelativeLayout soundTypeRelative = null;
	private TextView soundText = null;
	/**
	 * Set from the FROM_DEFAULT_ALARM extra; switches save and delete to the default-alarm tables
	 * and relabels the buttons.
	 */
	private boolean fromDefaultAlarm = false;
	private TextView alarmsSettingsTitleText=null;
	/**
	 * 1 for portrait and 2 for landscape, the same values as Configuration.ORIENTATION_PORTRAIT
	 * and ORIENTATION_LANDSCAPE; initializeElements uses it to pick the bar background.
	 */
	private int currentOrientation=0;
	private RelativeLayout landscapeView;
	private boolean update_display_ad;
	private int width=0;
	private int marginVal = 0;
	/**
	 * True only for a 600x1024 or 800x1280 display; only those screens switch between portrait and
	 * landscape layouts, and all others are locked to portrait.
	 */
	private boolean isEligible=false;
	private SharedPreferences prefs;
	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each branch below must leave both alarm and data non-null before views are bound,
        // because initializeElements builds its dialogs from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmssettings);
        dbHelper = new DBHelper(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        try
        {
        // If reading the display metrics throws, the exception is ignored and isEligible stays
        // false, so the screen is locked to portrait.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Only these screen sizes get the landscape layout
        if(width == 600 && height == 1024)
        {
        	isEligible= true;
        }
        else if(width == 800 && height == 1280)
        {
        	isEligible = true;
        }
        }
        catch(Exception ex)
        {
        	
        }
        if(getIntent().getExtras() != null)
        {
        	fromDefaultAlarm =  getIntent().getExtras().getBoolean("FROM_DEFAULT_ALARM", false);
        }
        // An ALARMID extra means editing an existing alarm; it takes priority over the
        // default-alarm flag for choosing what to load, although fromDefaultAlarm still decides
        // where save writes.
        if((getIntent().getExtras()!= null) && (getIntent().getExtras().getString("ALARMID") != null ))
        {
        	// The id arrives as a string; a non-numeric value throws here, outside the try below.
        	alarmId = Integer.parseInt(getIntent().getExtras().getString("ALARMID") );
        	data = dbHelper.getAlarmSettingsByAlarmId(alarmId);
        	alarm = dbHelper.getAlarmById(alarmId);
        	
			try {
				
				Log.i("ALARMID", alarmId+"");
				// Called directly with a null configuration to choose the layout and bind all
				// views. It must come before loadAlarmSettingsData, which writes into those views.
				onConfigurationChanged(null);
				loadAlarmSettingsData();
				
				
			} catch (ParseException e) {
			}
        }
        else
        {
        	if(fromDefaultAlarm)
        	{
        		 // With no stored default, the screen falls back to hard-coded values; otherwise
        		 // it edits the stored default in place.
        		 alarm = dbHelper.getDefaultAlarm();
        		 if(alarm  == null)
                 {
                	loadDefaultData();
                 }
        		 else
        		 {
        		 	// A non-zero id marks that a stored default exists, so "Change Defaults"
        		 	// updates it and "Restore Defaults" deletes it rather than inserting a new
        		 	// one.
        		 	alarmId = 1;
        		 	data = dbHelper.getDefaultAlarmSettings();
        		 	try {
       				Log.i("ALARMID", alarmId+"");
        			onConfigurationChanged(null);
        			loadAlarmSettingsData();
        		 		
        	 } catch (ParseException e) {
         }
        		 }
        	}
        	else
        	{
        		try {
        			// A brand-new alarm: its fields are prefilled from the stored default when one
        			// exists.
        			loadDefaultSavedAlarm();
        	 } catch (ParseException e) {
        	}
        		
        	}
           
        }
    }
    
    private void loadDefaultSavedAlarm() throws ParseException
    {
    	alarm = dbHelper.getDefaultAlarm();
    	if(alarm == null)
    	{
    		loadDefaultData();
    	}
    	else
    	{
    		// Unlike the default-editing path, the id stays 0 here, so saving inserts a new alarm
    		// that merely starts from the default's values.
    		alarmId = 0;
    		data = dbHelper.getDefaultAlarmSettings();
    		onConfigurationChanged(null);
	    	loadAlarmSettingsData();
    	}
    	
    	
    }
    /**
     * Hard-coded starting values used when no default alarm is stored. This path calls
     * initializeElements directly, without onConfigurationChanged or loadAlarmSettingsData, so the
     * widgets show the texts initializeElements sets, such as the current time.
     */
    private  void loadDefaultData()
    {
    	alarm = new AlarmData();
        data = new AlarmSettingsData();
        // Gradual length is stored in seconds; 60 preselects "60 sec" (index 5) in the gradual
        // dialog.
        data.setGradualLengthTime(60);
        // Snooze is stored in seconds: 9*60 = 540, shown as "9 mins" and preselected at index 8.
        alarm.setSnoozeDuration(9*60);
        data.setMaxSnoozeAmount(3);
        data.setInCallAlarmBehaviour("Silent");
        data.setMathDifficultyLevel("Easy");
        data.setNoOfCorrectionsMath(1);
        // Type 1 is "Selected Sound", so tapping the sound row opens the sound picker screen.
        data.setAlarmSoundType(1);
        selectedSoundVal = "Traditional Alarm Clock";
        selectedSootherVal = "";
        initializeElements();
        
    }
    /**
     * Id passed to showDialog for the time picker; onCreateDialog switches on it.
     */
    static final int TIME_DIALOG_ID = 1;
	 /**
	  * Managed dialogs are built once per id and then reused by the Activity, so the start time is
	  * computed on the first showDialog. It is the stored alarm time when present, otherwise now;
	  * a formatting failure leaves the current time. Any 24-hour flag other than 0 opens the
	  * picker in 24-hour mode.
	  */
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        Calendar c = Calendar.getInstance();
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute =c.get(Calendar.MINUTE);
	        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
	        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
	        try
	        {
	        if(alarm.getAlarmTime() != null)
	        {
	        	hour = Integer.parseInt(hourFormat.format(alarm.getAlarmTime()));
	        	minute = Integer.parseInt(minuteFormat.format(alarm.getAlarmTime()));
	        }
	        }
	        catch (Exception e) {
	        	
			}
	        switch (id) {
	        case TIME_DIALOG_ID:
	            dialog = settings.getIs24hourFormat() == 0 ? new TimePickerDialog(this, mTimeSetListener, hour, minute, false):new TimePickerDialog(this, mTimeSetListener, hour, minute, true);
	            break;
	        }
	        return dialog;
	    }
	 
	 /**
	  * The picked hour and minute are formatted by HelpUtil into the time text. That text is what
	  * saveAlarmSettings later parses, so its shape must match what the parser splits on.
	  */
	 private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	            new TimePickerDialog.OnTimeSetListener() {
	                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	                	String time_selected = HelpUtil.getTimerDialogTime(settings, hourOfDay, minute);
	                	alarmTimeText.setText(time_selected);
	                }
	            };
	 
	 /**
	  * Sound-type code currently in effect. It is set on a list tap in the sound-type dialog,
	  * before OK, and by loadAlarmSettingsData; it decides what tapping the sound row opens.
	  */
	 private int selectedSoundType = 1;
	 /**
	  * Handles both real configuration changes and the direct null call from onCreate. Eligible
	  * screens get a side margin of 260 for width 600 or 300 for width 800, and swap layouts.
	  * Every path ends in initializeElements, which re-finds all views and rebuilds the dialogs
	  * and the MediaPlayer.
	  */
	 public void onConfigurationChanged(Configuration newConfig)
	 {
		 super.onConfigurationChanged(newConfig);
		 if(isEligible)
		 {
			 if(width == 600)
			 {
				 marginVal = 260;
			 }
			 else if(width == 800)
			 {
				 marginVal = 300;
			 }
			 handleConfiguration(newConfig);
		 }
		 else 
		 {
			 currentOrientation = 1;
			 setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
		 }
		 initializeElements();
	 }
	 
	 /**
	  * With a null configuration the orientation comes from the current resources; otherwise it
	  * comes from the new configuration. Each branch calls setContentView, so earlier view
	  * references become stale until initializeElements runs.
	  */
	 private void handleConfiguration(Configuration newConfig)
	 {
		 currentOrientation = getResources().getConfiguration().orientation;
		// Checks the orientation of the screen
		if(newConfig == null)
		{
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
		        currentOrientation = 2;
		        setContentView(R.layout.alarmssettings_landscape);
		      
		    }
		    else {
		    	currentOrientation= 1;
		    	setContentView(R.layout.alarmssettings);
		    }
		}
		else
		{
			 if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			        currentOrientation= 1;
			    	setContentView(R.layout.alarmssettings);
			    } else {
			        currentOrientation = 2;
			        setContentView(R.layout.alarmssettings_landscape);
			     
			    }
		}
	 }
	 
	
	 /**
	  * Records 5 under LAST_ACTIVITY with a synchronous commit whenever this screen stops.
	  */
	 public void onStop()
	    {
		 if(prefs != null)
	        {
	        	prefs.edit().putInt(IConstants.LAST_ACTIVITY, 5).commit();
	        }
	    	super.onStop();
	    }
	/**
	 * Handles results from the repeat screen and the sound screen, told apart by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==IConstants.REPEATACTIVITY_CODE && resultCode==IConstants.REPEATACTIVITY_YESCODE)
		{
			// A "yes" result rebuilds the days string from the space-separated "selectedDays"
			// extra; a "no" result only changes the label and keeps the previous days string.
			repeatValueText.setText("Yes");
			if(data != null)
			{
				if((data.getExtras()!= null) && (data.getExtras().getString("selectedDays") != null))
				{
					Log.i("Selected Days",data.getExtras().getString("selectedDays"));
					// Splitting on single spaces turns, say, "Mon Wed" into two entries that the
					// loop below joins with commas.
					selectedDays = data.getExtras().getString("selectedDays").split(" ");
					if(selectedDaysFromSettings  == null)
						selectedDaysFromSettings = "";
		            if(selectedDaysFromSettings.trim() != "")
		            {
		            	selectedDaysFromSettings = "";
					}
					if (selectedDays != null) 
					{
				
						for (int i = 0; i < selectedDays.length; i++) 
						{
							if (selectedDays.length == i - 1) {
								selectedDaysFromSettings = selectedDaysFromSettings
										+ selectedDays[i];
							} else {
								selectedDaysFromSettings = selectedDaysFromSettings
										+ "," + selectedDays[i];
							}
						}
					}
				}
			}
		}
		else if(requestCode==IConstants.REPEATACTIVITY_CODE && resultCode==IConstants.REPEATACTIVITY_NOCODE)
		{
			repeatValueText.setText("No");
		}
		else if(requestCode==IConstants.SOUNDACTIVITY_REQUESTCODE  && (data!= null) && (data.getExtras() != null)&&(data.getExtras().getString("soundName") != null))
		{
				// The returned name is shown without truncation; the path and music flag are kept
				// in fields that saveAlarmSettings reads for sound type 1.
				soundValText.setText(data.getExtras().getString("soundName"));
			selectedSoundVal = data.getExtras().getString("soundName");
			alarmSoundPath = data.getExtras().getString("soundPath");
			alarmFromMusic = data.getExtras().getBoolean("alarmFromMusic");
		}
	}
	

	private void initializeElements()
	{
		// Must run after setContentView, because every findViewById below refers to the current
		// layout; alarm and data must already be set.
		settings = dbHelper.getGeneralSettings();
		// A fresh player on every call; playSelectedFile later swaps in a player built for the
		// chosen soother.
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		vibratingCheckbox = (CheckBox)findViewById(R.id.vibratingChkBox);
	    vibratingCheckbox.setOnCheckedChangeListener(this);
	    soundText  = (TextView)findViewById(R.id.soundText);
	    soundTypeRelative = (RelativeLayout)findViewById(R.id.soundTypeRelative);
	    soundTypeRelative.setOnClickListener(this);
	    vibratingRelative = (RelativeLayout)findViewById(R.id.vibratingRelative);
	    vibratingRelative.setOnClickListener(this);
	    horizontalBarLayout =(RelativeLayout)findViewById(R.id.relativebar);
	    transp1 = (ImageView)findViewById(R.id.transp1);
	    transp2 = (ImageView)findViewById(R.id.transp2);
	    transp3 = (ImageView)findViewById(R.id.transp3);
	    transp4 = (ImageView)findViewById(R.id.transp4);
	    transp5 = (ImageView)findViewById(R.id.transp5);
	    transp6 = (ImageView)findViewById(R.id.transp6);
	    // The landscape bar artwork is used only when the screen is eligible and currently
	    // landscape.
	    if((currentOrientation == 2) && (isEligible))
	    {
	    	horizontalBarLayout.setBackgroundResource(R.drawable.hbar2_landscape);
	    }
	    else
	    {
	    	horizontalBarLayout.setBackgroundResource(R.drawable.hbar2);
	    }
	    
	    transp1.setOnClickListener(this);
	    transp2.setOnClickListener(this);
	    transp3.setOnClickListener(this);
	    transp4.setOnClickListener(this);
	    transp5.setOnClickListener(this);
	    transp6.setOnClickListener(this);
	    inCallAlarmBehaviourRelative = (RelativeLayout)findViewById(R.id.incallalarmRelative);
	    alarmInSilenetModeRelative = (RelativeLayout)findViewById(R.id.alarminsilentmodeRelative);
		timeRelative = (RelativeLayout)findViewById(R.id.alarmTimeRelative);
		repeatRelative = (RelativeLayout)findViewById(R.id.repeatRelative);
		soundRelative = (RelativeLayout)findViewById(R.id.soundRelative);
		labelRelative = (RelativeLayout)findViewById(R.id.labelRelative);
		alarmVolumeRelative = (RelativeLayout)findViewById(R.id.volumeRelative);
		snoozeDurationRelative = (RelativeLayout)findViewById(R.id.snoozeDurationRelative);
		maxSnoozeAmountRelative = (RelativeLayout)findViewById(R.id.maxSnoozeAmountRelative);
		gradualAlarmIncreaseRelative  = (RelativeLayout)findViewById(R.id.gradualAlarmRelative);
		gradualAlarmLengthRelative = (RelativeLayout)findViewById(R.id.gradualAlarmLengthRelative);
		disableSnoozeRelative = (RelativeLayout)findViewById(R.id.disableSnoozeRelative);
		alarmTimeText = (TextView)findViewById(R.id.alarmTimeText);
		repeatValueText = (TextView)findViewById(R.id.alarmRepeatValText);
		soundValText = (TextView)findViewById(R.id.alarmSoundValText);
		alarmLabelText = (TextView)findViewById(R.id.alarmLabelValText);
		alarmVolumeSeekbar = (SeekBar)findViewById(R.id.volumeBar);
		snoozeDurationValText = (TextView)findViewById(R.id.snoozeDurationVal);
		maxSnoozeAmountValText = (TextView)findViewById(R.id.maxSnoozeAmountVal);
		gradualLengthText  = (TextView)findViewById(R.id.gradualAlarmLengthValText);
		mathDifficultyText = (TextView)findViewById(R.id.difficultylevalVal);
		noOfCorrectMathText = (TextView)findViewById(R.id.noofcorrectmathVal);
		inCallAlarmValText = (TextView)findViewById(R.id.incallAlarmVal);
		// Placeholder text; loadAlarmSettingsData picks between "prob" and "probs".
		noOfCorrectMathText.setText(data.getNoOfCorrectionsMath()+" prob");
		// Overwritten a few lines below when the gradual dialog is built, because
		// getSelectedGradualValue also sets this text.
		gradualLengthText.setText("60 sec");
		soundTypeValText = (TextView)findViewById(R.id.soundTypeValText);
         saveBtn = (Button) findViewById(R.id.saveBtn);
         deleteBtn = (Button) findViewById(R.id.deleteBtn);
         saveBtn.setOnClickListener(this);
         deleteBtn.setOnClickListener(this);
         alarmsSettingsTitleText = (TextView)findViewById(R.id.alarmsSettingsTitleText);
        
         // In default-template mode the same buttons act on the default alarm: save writes the
         // default tables, and delete removes the stored default.
         if(fromDefaultAlarm)
         {
        		 
	        	 saveBtn.setText("Change Defaults");
	             alarmsSettingsTitleText.setText("Default Alarm Settings");
	             deleteBtn.setText("Restore Defaults");
        	 
         }
         isShakeToDismiss = (CheckBox)findViewById(R.id.shakeToDismissChkBox);
 	    isPuzzleToDismiss = (CheckBox)findViewById(R.id.puzzleToDismissChkBox);
 	    isShakeToSnooze = (CheckBox)findViewById(R.id.shakeTosnoozeChkBox);
 	    isPuzzleToSnooze = (CheckBox)findViewById(R.id.puzzleTosnoozeChkBox);
 	    isMaxSnoozeLimit = (CheckBox)findViewById(R.id.maxSnoozeChkBox);
 	    isShowSnoozePresets = (CheckBox)findViewById(R.id.showSnoozePresetsChkBox);
 	    isDisableSnooze = (CheckBox)findViewById(R.id.disableSnoozeChkBox);
 	    isGradualIncrease = (CheckBox)findViewById(R.id.gradualAlarmChkBox);
 	   isMathToDismiss = (CheckBox)findViewById(R.id.mathToDismissChkBox);
 	    isMathToSnooze = (CheckBox)findViewById(R.id.mathTosnoozeChkBox);
 	    isPlayAlarmInSilent = (CheckBox)findViewById(R.id.alaminsilentmodeChkBox);
 	    // Starts checked; loadAlarmSettingsData replaces it with the stored value when an alarm is
 	    // loaded. This box has no change listener.
 	    isPlayAlarmInSilent.setChecked(true);
 	    shakeToDismissRelative = (RelativeLayout)findViewById(R.id.shakeToDismissRelative);
 	    puzzleToDismissRelative = (RelativeLayout)findViewById(R.id.puzzeleToDismissRelative);
 	    shakeToSnoozeRelative = (RelativeLayout)findViewById(R.id.shakeToSnoozeRelative);
 	    puzzleToSnoozeRelative = (RelativeLayout)findViewById(R.id.puzzleToSnoozeRelative);
 	    maxSnoozeLimitRelative = (RelativeLayout)findViewById(R.id.maxSnoozeRelative);
 	    showSnoozePresetsRelative = (RelativeLayout)findViewById(R.id.showSnoozePresetsRelative);
 	   mathToDismissRelative = (RelativeLayout)findViewById(R.id.mathToDismissRelative);
 	    mathToSnoozeRelative = (RelativeLayout)findViewById(R.id.mathToSnoozeRelative);
 	    mathDifficultyLevelRelative = (RelativeLayout)findViewById(R.id.mathdifficultyRelative);
 	    noofCorrectMathRelative = (RelativeLayout)findViewById(R.id.numtocorrectRelative);
	    timeRelative.setOnClickListener(this);
	    repeatRelative.setOnClickListener(this);
	    soundRelative.setOnClickListener(this);
	    labelRelative.setOnClickListener(this);
	    alarmVolumeRelative.setOnClickListener(this);
	    snoozeDurationRelative.setOnClickListener(this);
	    maxSnoozeAmountRelative.setOnClickListener(this);
	    gradualAlarmIncreaseRelative.setOnClickListener(this);
	    gradualAlarmLengthRelative.setOnClickListener(this);
	    disableSnoozeRelative.setOnClickListener(this);
	    mathToDismissRelative.setOnClickListener(this);
	    mathToSnoozeRelative.setOnClickListener(this);
	    mathDifficultyLevelRelative.setOnClickListener(this);
	    noofCorrectMathRelative.setOnClickListener(this);
	    inCallAlarmBehaviourRelative.setOnClickListener(this);
	    alarmInSilenetModeRelative.setOnClickListener(this);
	    alarmTimeText.setOnClickListener(this);
	    repeatValueText.setOnClickListener(this);
	    soundValText.setOnClickListener(this);
	    alarmLabelText.setOnClickListener(this);
	    alarmVolumeSeekbar.setOnClickListener(this);
	    snoozeDurationValText.setOnClickListener(this);
	    maxSnoozeAmountValText.setOnClickListener(this);
	    isShakeToDismiss.setOnCheckedChangeListener(this);
	    isPuzzleToDismiss.setOnCheckedChangeListener(this);
	    isShakeToSnooze.setOnCheckedChangeListener(this);
	    isPuzzleToSnooze.setOnCheckedChangeListener(this);
	    isMaxSnoozeLimit.setOnCheckedChangeListener(this);
	    isShowSnoozePresets.setOnCheckedChangeListener(this);
	    isDisableSnooze.setOnCheckedChangeListener(this);
	    isMathToDismiss.setOnCheckedChangeListener(this);
	    isMathToSnooze.setOnCheckedChangeListener(this);
	    shakeToDismissRelative.setOnClickListener(this);
	    puzzleToDismissRelative.setOnClickListener(this);
	    shakeToSnoozeRelative.setOnClickListener(this);
	    puzzleToSnoozeRelative.setOnClickListener(this);
	    maxSnoozeLimitRelative.setOnClickListener(this);
	    showSnoozePresetsRelative.setOnClickListener(this);
	    alarmTimeText.setFocusable(true);
	    repeatValueText.setFocusable(true);
	    soundValText.setFocusable(true);
	    alarmLabelText.setFocusable(true);
	    alarmVolumeSeekbar.setFocusable(true);
	    snoozeDurationValText.setFocusable(true);
	    maxSnoozeAmountValText.setFocusable(true);
	    gradualLengthText.setFocusable(true);
	   
	    alarmTimeText.setOnClickListener(this);
	    soundValText.setOnClickListener(this);
	    repeatValueText.setOnClickListener(this);
	    alarmLabelText.setOnClickListener(this);
	    gradualLengthText.setOnClickListener(this);
	    snoozeDurationValText.setOnClickListener(this);
	    maxSnoozeAmountValText.setOnClickListener(this);
	    // The volume bar ranges from 0 to the music stream's maximum and starts at full. Its
	    // listener does nothing, so the volume is not applied while dragging; only getProgress is
	    // saved.
	    amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE); 
	    alarmVolumeSeekbar.setMax(amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	    alarmVolumeSeekbar.setKeyProgressIncrement(1);
	    alarmVolumeSeekbar.setProgress(amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	    alarmVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
	    // Warning shown when vibration is turned on. Ok keeps the box checked, and Cancel unchecks
	    // it.
	    vibratingAlertDialog = new AlertDialog.Builder(this).create();
	    vibratingAlertDialog.setTitle("Vibrating Alert");
	    vibratingAlertDialog.setMessage("Vibrating will affect the shake functionality are you sure you want to enable vibration?");
	    vibratingAlertDialog.setButton("Ok", new DialogInterface.OnClickListener(){
	    	@Override
			public void onClick(DialogInterface dialog,int which) {
				
			}});
	    
	    vibratingAlertDialog.setButton2("Cancel", new DialogInterface.OnClickListener(){
	    	@Override
			public void onClick(DialogInterface dialog,int which) {
	    		vibratingCheckbox.setChecked(false);
			}});
	    
	    // The preselected soother is found by name (index 0 if none matches). A tap records the
	    // name and plays a preview; OK reads the checked row, shows at most 25 characters, and
	    // copies the full name into selectedSootherVal, which is what gets saved.
	    soothersDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("Select Soother Sound")
        .setSingleChoiceItems(soothers, processSootherValue(data.getAlarmSoundName()), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
            	handleSelectedSoother(soothers[whichButton]);
            	playSelectedFile(whichButton);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
            	selectedSooother = soothers[((AlertDialog) dialog).getListView().getCheckedItemPosition()];
            	if(selectedSooother.length() > 25)
            	{
            		soundValText.setText(selectedSooother.substring(0,25));
            	}
            	else
            	{
            		soundValText.setText(selectedSooother);
            	}
            	selectedSootherVal = selectedSooother;
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
       .create();
	    
	    // The preselected row is the stored type code, so it must be 0, 1 or 2. The OK handler
	    // applies whatever type the last tap stored in selectedSoundType.
	    soundTypeDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("Select Sound Type")
        .setSingleChoiceItems(soundTypes, data.getAlarmSoundType(), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
            	handleSelectedSoundType(whichButton);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
            	soundTypeValText.setText(soundTypes[selectedSoundType]);
            	// Random sound has no specific file, so the sound row is greyed out, disabled and
            	// cleared.
            	if(selectedSoundType == 0)
            	{
            		soundRelative.setEnabled(false);
            		soundText.setTextColor(Color.GRAY);
            		soundValText.setText("");
            	}
            	else
            	{
            		soundText.setTextColor(Color.WHITE);
            		soundRelative.setEnabled(true);
            	}
            	if(selectedSoundType == 1)
            	{
            		soundValText.setText(selectedSoundVal);
            	}
            	if(selectedSoundType == 2)
            	{
            		// Soother names of 25 characters or more are cut to 24 plus "..", so a
            		// 30-character name shows as 26 characters.
            		if(selectedSootherVal.length() <25)
            		soundValText.setText(selectedSootherVal);
            		else
            			soundValText.setText((selectedSootherVal.substring(0,24))+"..");
                	
            	}
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
       .create();
	    
	    // The stored maximum minus one picks the row, for example 3 becomes index 2. OK writes the
	    // checked label, which saveAlarmSettings parses back as an integer.
	    maxSnoozeAmountDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("Max Snooze Amount")
        .setSingleChoiceItems(maxSnoozeAmountItems, data.getMaxSnoozeAmount()-1, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                handleMaxSnoozeVal(maxSnoozeAmountItems[whichButton]);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
            	// getCheckedItemPosition can be negative when nothing is checked, so the text is
            	// changed only for a real row.
            	int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            	if(pos >= 0)
            		maxSnoozeAmountValText.setText(maxSnoozeAmountItems[pos]);
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
        .create();
	    
	    // The stored snooze in seconds becomes a row index: 300 seconds gives 5 - 1 = 4, "5 mins".
	    snoozeDurationDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("Set Snooze Duration")
        .setSingleChoiceItems(snoozeDurationItems, (alarm.getSnoozeDuration()/60)-1, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                handleSnoozeDurationVal(snoozeDurationItems[whichButton]);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
               int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
               if(pos >= 0)
            	   snoozeDurationValText.setText(snoozeDurationItems[pos]);
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
        .create();
	    
	    
	    // The preselect helper also writes the matching label into the gradual-length text as a
	    // side effect.
	    gradualLengthDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("Set Gradual Length")
        .setSingleChoiceItems(gradualLengths, getSelectedGradualValue(data), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                handleGeaduationVal(gradualLengths[whichButton]);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if(pos >= 0)
                	gradualLengthText.setText(gradualLengths[pos]);
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
        .create();
        // The stored difficulty text is matched case-insensitively to pick the row; no match falls
        // back to "Easy".
        difficultylevelDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("Math Difficulty Level")
        .setSingleChoiceItems(difficultylevels, getDifficultyLevel(data), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                handleDifficultyVal(difficultylevels[whichButton]);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if(pos >= 0)
                	mathDifficultyText.setText(difficultylevels[pos]);
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
        .create();
        
        // The stored in-call behaviour text picks the row; no match falls back to "Silent".
        inCallAlarmDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("In Call Behavior")
        .setSingleChoiceItems(alarmbehavious, getAlarmBehaviour(data), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                handleIncallAlarmVal(alarmbehavious[whichButton]);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if(pos >= 0)
                	inCallAlarmValText.setText(alarmbehavious[pos]);
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
        .create();
        
        // The stored count picks the row by the number each label starts with; no match falls back
        // to "1 prob".
        correctMathDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
        .setTitle("Number Of Correct Math Problems To Dismiss/Snooze Alarm")
        .setSingleChoiceItems(noofcorrectvalues, getCorrectnessMathVal(data), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                noOfCorrectMathVal(noofcorrectvalues[whichButton]);
            }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if(pos >= 0)
                	noOfCorrectMathText.setText(noofcorrectvalues[pos]);
            }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
            }
        })
        .create();
        
        // Indexes soundTypes directly, so a stored type outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        soundTypeValText.setText(soundTypes[data.getAlarmSoundType()]);
		// The time text starts at the current clock time; loadAlarmSettingsData replaces it for
		// stored alarms.
		Date currDate = new Date();
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
		SimpleDateFormat hourFormat = new SimpleDateFormat("hh");
		SimpleDateFormat hour24Format = new SimpleDateFormat("HH");
		String hour24 = hour24Format.format(currDate);
		String minute = minuteFormat.format(currDate);
		String hour = hourFormat.format(currDate);
		String amPM="";
	// The am/pm suffix comes from the 24-hour value: 19:05 shows "07:05pm" in 12-hour mode and
	// "19:05" in 24-hour mode. saveAlarmSettings relies on two minute digits followed by am/pm.
	if(Integer.parseInt(hour24)>=12)
	  {
		amPM = "pm";
	  }
	else
	{
		amPM = "am";
	}
	if(settings.getIs24hourFormat()==1)
	{
		alarmTimeText.setText(hour24+":"+minute);
	}
	else
	{
		alarmTimeText.setText(hour+":"+minute+amPM);
	}
	alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	// Brightness is stored as a percentage; 75 becomes 0.75f for the window.
	setBrightnessLevel((float)settings.getBrightnessLevel()/100);
	}
	
	/**
	 * Resets the current player, then points the field at a new player for the soother at the same
	 * list position, at full left and right volume.
	 */
	private void playSelectedFile(int position) 
	{
		mediaPlayer.reset();
		mediaPlayer = MediaPlayer.create(getApplicationContext(),this.sootherList.get(position).getSongValue());		
		mediaPlayer.setVolume(1, 1);
		mediaPlayer.start();
	}

	/**
	 * The handlers below only record the row tapped in a list before OK; the OK handlers read the
	 * checked position themselves.
	 */
	private void handleSnoozeDurationVal(String val)
	{
		selectedSnoozeDuration = val;
	}
	
	private void handleGeaduationVal(String val)
	{
		selectedGraduationAlarmLength = val;
	}
	
	
	
	/**
	 * Converts a gradual label to seconds: "45 sec" gives 45, "2 min" gives 120, "15 min" gives
	 * 900. A label whose number cannot be parsed keeps the default of 60.
	 */
	private int processGraduationVal(String val)
	{
		int i = 60;
		if(val.contains("sec"))
		{
			try
			{
			 i = Integer.parseInt(val.split(" ")[0]);
			}
			catch (Exception e) {
			}
			
		}
		else
		{
			try
			{
			i = Integer.parseInt(val.split(" ")[0])*60;
			}
			catch (Exception e) {
			}
			
		}
		return i;
	}
	
	/**
	 * Maps the shown label back to its code, case-insensitively; any label other than the first
	 * two yields 2.
	 */
	private int processSoundTypeVal(String val)
	{
		return val.equalsIgnoreCase("Random Sound"  )?0:(val.equalsIgnoreCase("Selected Sound" )?1:2);
	}
	
	/**
	 * Picks a random file from external audio storage and stores its path. The value from
	 * RandomUtil is used as a 1-based position, hence the minus one before moving the cursor. No
	 * rows, or any exception, stores an empty path.
	 */
	private void saveRandomSong(AlarmSettingsData data)
	{
		try
		{
		String[] proj = {
	            MediaStore.Audio.Media._ID,
	            MediaStore.Audio.Media.DATA,
	            MediaStore.Audio.Media.DISPLAY_NAME,
	            MediaStore.Audio.Media.SIZE
	          };
	      Cursor musiccursor =managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
		  		proj, null, null, null);
		
		  		
	          int count = musiccursor.getCount();
	          if(count!=0)
	          {
	          	
	          	int randomNumber = RandomUtil.getRandomNumber(count, 1);
	          	int music_column_index = musiccursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	          	musiccursor.moveToPosition(randomNumber-1);
	          	String filename = musiccursor.getString(music_column_index);
	          	data.setAlarmSoundPath(filename);	          	 Log.i("alarm settings screen",filename);
	 	    }else	 
	 	    {
	 	    	data.setAlarmSoundPath("");
	 	    }
		}
		catch (Exception e) {
			data.setAlarmSoundPath("");	  
		}
	}
	
	/**
	 * Returns the first soother whose name matches case-insensitively, or 0 when none does,
	 * including when val is null.
	 */
	private int processSootherValue(String val)
	{
		int index = 0;
		for (int i = 0; i < soothers.length; i++) 
		{
			if(soothers[i].equalsIgnoreCase(val))
			{
				index =i;
				break;
			}
		}
		return index;
	}
	/**
	 * Maps a stored length in seconds to its row in gradualLengths; 120 gives 7, "2 min". Any
	 * unlisted value gives row 0, "5 sec". The gradual text is updated as a side effect.
	 */
	private int getSelectedGradualValue(AlarmSettingsData data)
	{
		int selectedVal = 0;
		switch (data.getGradualLengthTime())
		{
		case 5:
			selectedVal = 0;
			break;
		case 10:
			selectedVal = 1;
			break;
		case 15:
			selectedVal = 2;
			break;
		case 30:
			selectedVal = 3;
			break;
		case 45:
			selectedVal = 4;
			break;
		case 60:
			selectedVal = 5;
			break;
		case 90:
			selectedVal = 6;
			break;
		case 120:
			selectedVal = 7;
			break;case 180:
			selectedVal = 8;
			break;
		case 240:
			selectedVal = 9;
			break;
		case 300:
			selectedVal = 10;
			break;
		case 600:
			selectedVal = 11;
			break;
		case 900:
			selectedVal = 12;
			break;
		case 1200:
			selectedVal = 13;
			break;
		case 1800:
			selectedVal = 14;
			break;
		}
		gradualLengthText.setText(gradualLengths[selectedVal]);
		return selectedVal;
	}
	
	/**
	 * A fresh text-entry dialog is built on each tap, prefilled with the current label; OK stores
	 * the trimmed text and Cancel leaves the label as it was.
	 */
	private void handleAlarmLabelClick() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView =
            factory.inflate(R.layout.alert_dialog_text_entry, null);
        final TextView view = (TextView) textEntryView.findViewById(R.id.label_edit);
        view.setText(alarmLabelText.getText().toString());
        editDialog = new AlertDialog.Builder(AlarmSettingScreen.this)
            .setTitle("Enter Alarm Label")
            .setView(textEntryView)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int whichButton) {

                	alarmLabelText.setText(view.getText().toString().trim());
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int whichButton) {

                    /* User clicked cancel */
                }
            })
            .create();
        
        editDialog.show();
    }
	
	private void handleMaxSnoozeVal(String val)
	{
		selectedMaxSnooze = val;
	}
	
	private void handleSelectedSoundType(int selectedType)
	{
		selectedSoundType = selectedType;
	}
	
	private void handleSelectedSoother(String selectedVal)
	{
		selectedSooother = selectedVal;
	}
	
	private void handleDifficultyVal(String val)
	{
		mathDifficultyLevelVal  = val;
	}
	
	private void handleIncallAlarmVal(String val)
	{
		inCallAlarmBehaviourVal  = val;
	}
	
	private void noOfCorrectMathVal(String val)
	{
		noofCorrectMathVal  = val;
	}
	
	/**
	 * Changes brightness for this window only, on a 0..1 scale; any failure is ignored and the
	 * brightness stays as it was.
	 */
	private void setBrightnessLevel(float value)
	{
		try
		{
			android.view.WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
			layoutParams.screenBrightness = value;
			this.getWindow().setAttributes((android.view.WindowManager.LayoutParams) layoutParams);
			
		}catch (Exception ex) {
		}
	}
	
	/**
	 * A case-insensitive match of the stored level; a null stored level throws
	 * NullPointerException.
	 */
	private int getDifficultyLevel(AlarmSettingsData settings)
	{
		int index = 0;
    	for (int i = 0; i < difficultylevels.length; i++) 
    	{
			if(settings.getMathDifficultyLevel().equalsIgnoreCase(difficultylevels[i]))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	/**
	 * Each label's leading number is compared with the stored count; a stored 3 matches "3 probs"
	 * at index 2.
	 */
	private int getCorrectnessMathVal(AlarmSettingsData settings)
	{
		int index = 0;
    	for (int i = 0; i < noofcorrectvalues.length; i++) 
    	{
			if(settings.getNoOfCorrectionsMath() == Integer.parseInt(noofcorrectvalues[i].split(" ")[0]))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Case-insensitive lookup of the stored in-call behaviour; a null value throws
	 * NullPointerException.
	 */
	private int getAlarmBehaviour(AlarmSettingsData settings)
	{
		int index = 0;
    	for (int i = 0; i < alarmbehavious.length; i++) 
    	{
			if(settings.getInCallAlarmBehaviour().equalsIgnoreCase(alarmbehavious[i]))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Builds new AlarmSettingsData and AlarmData objects entirely from the widgets; the local
	 * alarm hides the field of the same name. The alarm time is today's date plus the parsed clock
	 * text.
	 */
	private void saveAlarmSettings() throws ParseException
	{
			Calendar calendar = Calendar.getInstance();
			int currentYear = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH)+1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String monthVal;
			// Month and day are zero-padded, so month 3 becomes "03", to fit the MM/dd/yyyy
			// pattern.
			if(month<10)
			{
				monthVal = "0"+month;
			}
			else
			{
				monthVal = month+"";
			}
			String dayVal;
			if(day<10)
			{
				dayVal = "0"+day;
			}
			else
			{
				dayVal = day+"";
			}
			
			String date = monthVal+"/"+dayVal+"/"+currentYear;
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",Locale.US);
			AlarmSettingsData alarmSettings = new AlarmSettingsData();
			AlarmData alarm = new AlarmData();
			String alarmTime = alarmTimeText.getText().toString();
			String[] times = alarmTime.split(":");
			// In 24-hour mode the text is "HH:mm"; single-digit parts are padded, so "7:05"
			// becomes "07:05" before ":00" is appended.
			if(settings.getIs24hourFormat()==1)
			{
				String hour = times[0];
				String min = times[1];
				if(Integer.parseInt(hour)<10)
					hour = "0"+Integer.parseInt(hour);
				if(Integer.parseInt(min)<10)
					min = "0"+Integer.parseInt(min);
				if(Integer.parseInt(hour)>=12)
					date = date + " "+ hour +":"+min+":"+"00";
				else
					date = date + " "+ hour +":"+min+":"+"00";
				alarm.setAlarmTime(format.parse(date));
			}
			else
			{
				String hour = times[0];
			
				Integer hourVal;
				// In 12-hour mode the second part looks like "05pm". Characters 2-4 give the
				// suffix and characters 0-2 the minute. For example "07:05pm" becomes 19,
				// "12:30am" becomes 0 and "12:15pm" stays 12. The minute is appended as an int,
				// which the parser accepts between the colons.
				if(times[1].substring(2, 4).equalsIgnoreCase("am"))
				{
					hourVal = Integer.parseInt(hour);
					if(hourVal == 12)
						hourVal=0;
				}
				else
				{
					if(Integer.parseInt(hour)!=12)
					hourVal= Integer.parseInt(hour)+12;
					else
						hourVal=12;
				}
				String min = times[1].substring(0, 2);
				date = date + " "+ hourVal +":"+Integer.parseInt(min)+":"+"00";
				alarm.setAlarmTime(format.parse(date));
			}
			// The repeat flag follows the "Yes"/"No" label; the days string is stored in both
			// cases.
			if(repeatValueText.getText().toString().equalsIgnoreCase("No"))
			{
				alarm.setIsRepeat(0);
				alarmSettings.setRepeatDays(selectedDaysFromSettings);
			}
			else
			{
				alarmSettings.setRepeatDays(selectedDaysFromSettings);
				alarm.setIsRepeat(1);
			}
			
			// The sound type comes from the shown label, not from selectedSoundType; types 0 and 2
			// always store the music flag as 0.
			int soundTypeVal = processSoundTypeVal(soundTypeValText.getText().toString());
			alarmSettings.setAlarmSoundType(soundTypeVal);
			if(alarmFromMusic)
				alarmSettings.setIsAlarmFromMusic(1);
			else
				alarmSettings.setIsAlarmFromMusic(0);
			if(soundTypeVal == 1)
			{
				// For type 1 the shown sound text is saved as the name, so a shortened display
				// name is what gets stored.
				alarmSettings.setAlarmSoundName(soundValText.getText().toString());
				alarmSettings.setAlarmSoundPath(alarmSoundPath);
			}
			else if (soundTypeVal == 2)
			{
				alarmSettings.setIsAlarmFromMusic(0);			
				alarmSettings.setAlarmSoundName(selectedSootherVal);
				alarmSettings.setAlarmSoundPath(alarmSoundPath);
			}
			else
			{
				 alarmSettings.setIsAlarmFromMusic(0);	
			}
			
			alarm.setAlarmLabel(alarmLabelText.getText().toString());
			alarmSettings.setAlarmVolume(alarmVolumeSeekbar.getProgress());
			// When snooze is disabled, the shake and puzzle snooze flags are not set on the new
			// object at all.
			if(isDisableSnooze.isChecked())
				alarmSettings.setIsDisableSnooze(1);
			else
			{
				alarmSettings.setIsDisableSnooze(0);
				if(isShakeToSnooze.isChecked())
				alarmSettings.setIsShakeToSnooze(1);
				else
					alarmSettings.setIsShakeToSnooze(0);
				if(isPuzzleToSnooze.isChecked())
				alarmSettings.setIsPuzzleToSnooze(1);
				else
					alarmSettings.setIsPuzzleToSnooze(0);
			}
			
			if(isShakeToDismiss.isChecked())
				alarmSettings.setIsShakeToDismiss(1);
			else
				alarmSettings.setIsShakeToDismiss(0);
			if(isPuzzleToDismiss.isChecked())
				alarmSettings.setIsPuzzleToDismiss(1);
			else
				alarmSettings.setIsPuzzleToDismiss(0);
				
			// The leading number of the snooze text times 60: "9 mins" gives 540 seconds; "1 min"
			// and "1 mins" both parse to 1.
			alarm.setSnoozeDuration(Integer.parseInt(snoozeDurationValText.getText().toString().split(" ")[0])*60);
			if(isMaxSnoozeLimit.isChecked())
			{
				alarmSettings.setIsMaxSnoozeLimit(1);
			}
			else
				alarmSettings.setIsMaxSnoozeLimit(0);
			// A blank max-snooze text falls back to 3; non-numeric text would throw
			// NumberFormatException.
			if(!maxSnoozeAmountValText.getText().toString().trim().equals(""))
				alarmSettings.setMaxSnoozeAmount(Integer.parseInt((maxSnoozeAmountValText.getText().toString())));
			else
				alarmSettings.setMaxSnoozeAmount(3);
			
			if(isShowSnoozePresets.isChecked())
				alarmSettings.setIsShowSnoozePresets(1);
			else
				alarmSettings.setIsShowSnoozePresets(0);
			
			if(isGradualIncrease.isChecked())
				alarmSettings.setIsGradualIncrease(1);
			else
				alarmSettings.setIsGradualIncrease(0);
			
			if(vibratingCheckbox.isChecked())
				alarmSettings.setIsVibrating(1);
			else
				alarmSettings.setIsVibrating(0);
			if(isMathToDismiss.isChecked())
				alarmSettings.setIsMathToDismiss(1);
			else
				alarmSettings.setIsMathToDismiss(0);
			if(isMathToSnooze.isChecked())
				alarmSettings.setIsMathToSnooze(1);
			else
				alarmSettings.setIsMathToSnooze(0);
			if(isPlayAlarmInSilent.isChecked())
				alarmSettings.setIsAlarmInSilentMode(1);
			else
				alarmSettings.setIsAlarmInSilentMode(0);
			alarmSettings.setMathDifficultyLevel(mathDifficultyText.getText().toString());
			alarmSettings.setInCallAlarmBehaviour(inCallAlarmValText.getText().toString());
			
			try
			{
			// "2 probs" parses to 2; any parse failure stores 1.
			alarmSettings.setNoOfCorrectionsMath(Integer.parseInt(noOfCorrectMathText.getText().toString().split(" ")[0]));
			}catch (Exception e) {
				alarmSettings.setNoOfCorrectionsMath(1);
			}
			// The remaining snooze count starts at the configured maximum.
			alarm.setSnoozeLeft(alarmSettings.getMaxSnoozeAmount());
			alarmSettings.setGradualLengthTime(processGraduationVal(gradualLengthText.getText().toString()));
			
			// Normal alarms are written and scheduled. The default template is only written, with
			// no scheduling, toast or notification refresh.
			if(fromDefaultAlarm == false)
			{
				if(this.alarmId != 0)
				{
					alarm.setId(alarmId);
					alarm.setIsAlarmStatus(1);
					alarmSettings.setAlarmId(alarmId);
					updateAlarmStatus(alarm,alarmSettings);
					dbHelper.updateAlarmData(alarm);
					dbHelper.updateAlarmSettingsData(alarmSettings);
					showToast(alarm);
				}
				else
				{
					alarm.setIsAlarmStatus(1);
					// The alarm row is inserted first so its generated id exists before
					// scheduling, which uses the id as the PendingIntent request code and as an
					// extra.
					int alarmID = dbHelper.insertAlarmData(alarm); 
					alarm.setId(alarmID);
					alarmSettings.setAlarmId(alarmID);
					/* Code to schedule alarm here */
					updateAlarmStatus(alarm,alarmSettings);
					dbHelper.insertAlarmSettingsData(alarmSettings);
					showToast(alarm);
				}
				// After either path, the next-alarm notification is recomputed and reposted so it
				// reflects the alarm just saved.
				HelpUtil.prepareNextAlarmNotification(dbHelper, prefs, getApplicationContext());
				showNextAlarmNotification();
			}
			else
			{
				if(alarmId !=0)
				{
					alarm.setId(alarmId);
					alarmSettings.setAlarmId(alarmId);
					dbHelper.updateDefaultAlarmData(alarm);
					dbHelper.updateDefaultAlarmSettingsData(alarmSettings);
				}
				else
				{
					int alarmID = dbHelper.insertDefaultAlarmData(alarm); 
					alarm.setId(alarmID);
					alarmSettings.setAlarmId(alarmID);
					dbHelper.insertDefaultAlarmSettingsData(alarmSettings);
				}
			}
	}
	
	/**
	 * Posts the next-alarm notification through HelpUtil; tapping it opens the startup activity.
	 */
	private void showNextAlarmNotification()
	{
		Intent notificationIntent = new Intent(this, AlarmClockStartupActivity.class);
		 String ns = Context.NOTIFICATION_SERVICE;
	      NotificationManager mNotificationManager = (NotificationManager)getSystemService(ns); 
		HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm, mNotificationManager, this,notificationIntent, dbHelper);
	}
	
	/**
	 * getTimeDifference is called for its side effect on the setHour and setMin fields. The row is
	 * then marked as scheduled and written before the broadcast is registered. On the update path,
	 * updateAlarmData runs again right after this.
	 */
	private void updateAlarmStatus(AlarmData alarmData,AlarmSettingsData settings)
	{
		getTimeDifference(alarmData.getAlarmTime());
		alarmData.setIsAlarmScheduled(1);
		dbHelper.updateAlarmData(alarmData);
		scheduleAlarm(alarmData, settings);
	}
	
	/**
	 * Replaces the alarm time with its next occurrence from DBHelper, using the repeat-aware
	 * lookup for repeating alarms, then toasts the remaining time. This runs after the database
	 * writes, so the replaced time is not saved.
	 */
	private void showToast(AlarmData alarmData) {

		AlarmData alarm = alarmData;
            if(alarm.getIsRepeat() == 1)
            {
           	 Date date = dbHelper.getClosestDate(alarm);
           	 alarm.setAlarmTime(date);
            }
            else
            {
           	 Date date = dbHelper.getClosestDateForSimpleAlarm(alarm);
           	 alarm.setAlarmTime(date);
            }
	
	toastText = dbHelper.getActualString(alarm);
		Toast.makeText(this,"This Alarm is set for "+getNewToastText(alarm)+" from now."
					, Toast.LENGTH_LONG).show();
	}
	

	
	/**
	 * Splits the milliseconds until the alarm into days, hours and minutes and drops leftover
	 * seconds. For example, 26 h 5 m gives "1 day and 2 hours and 5 minutes ". Anything under a
	 * minute reads "less than 1 minute ".
	 */
	private String getNewToastText(AlarmData alarm)
	{
		long delta = alarm.getAlarmTime().getTime() - System.currentTimeMillis(); 
		long hours = delta / (60 * 60 * 1000);
		long minutes = delta / (60 * 1000) % 60;
		long days = hours / 24;
		hours = hours % 24;
		
		String daySeq = (days == 0) ? "" :
		    (days == 1) ? "1 day and " : days + " days and ";
		String minSeq = (minutes == 0) ? "" :
		    (minutes == 1) ? "1 minute" : minutes + " minutes ";
		String hourSeq = (hours == 0) ? "" :
		    (hours == 1) ? "1 hour and " : hours + " hours and ";
		String newToastText = (daySeq.equals("") && minSeq.equals("") && hourSeq.equals(""))
		    ? "less than 1 minute "
		    : daySeq + hourSeq + minSeq ;
		return newToastText;
	}
	
	/**
	 * Posts a notification stating the alarm time under ALARMSPAGE_NOTIFY_ID, so a new post
	 * replaces the previous one. FLAG_NO_CLEAR stops it from being swiped away, and tapping it
	 * opens the alarm list.
	 */
	private void setNotificationBar(AlarmData alarm)
	{
		
		SimpleDateFormat hour24format = new SimpleDateFormat("HH");
		SimpleDateFormat minuteformat = new SimpleDateFormat("mm");
		String hour24 = hour24format.format(alarm.getAlarmTime());
		String minute = minuteformat.format(alarm.getAlarmTime());
		int hour;
		int min;
		String AMPM = "";
		// In 24-hour mode the hour text comes straight from the HH format; the minute is shown as
		// an int, so 5 appears as "5".
		if(settings.getIs24hourFormat()==1)
		{
			hour = Integer.parseInt(hour24);
			min = Integer.parseInt(minute);
			if(hour<10)
				hour24 = "0"+hour24;
		}
		else
		{
			hour = Integer.parseInt(hour24)-12;
			if(Integer.parseInt(hour24) > 12)
			{
				if(hour<10)
					hour24 = "0"+hour;
				AMPM=" PM";
			}
			else if(Integer.parseInt(hour24) == 0 )
				AMPM=" AM";
			else if(Integer.parseInt(hour24) < 12)
			{
				if(hour<10)
					hour24 = "0"+hour;
				AMPM=" AM";
			}
			min = Integer.parseInt(minute);
		}
		String text="";
		
		if(alarm.getIsRepeat() == 0)
   			text = "Alarm is set for "+hour24+":"+min+AMPM;
   		else
   			text = "Repeat Alarm is set for "+hour24+":"+min+AMPM;
		String ns = Context.NOTIFICATION_SERVICE;
		  NotificationManager mNotificationManager = (NotificationManager)getSystemService(ns);
    int icon = R.drawable.alarmexpired;
    CharSequence tickerText = text;
    long when = System.currentTimeMillis();
    Notification notification = new Notification(icon, tickerText, when);
    notification.flags = Notification.FLAG_NO_CLEAR;
    Context context = getApplicationContext();
    CharSequence contentTitle = "Alarm Clock Ultra";
    CharSequence contentText = text;
    Intent notificationIntent =new Intent(this, AlarmListingPageScreen.class);
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
    NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
    mNotificationManager.notify(IConstants.ALARMSPAGE_NOTIFY_ID, notification);
	
	}
	
	
	/**
	 * Uses only the hour and minute of the given date and places them on today or tomorrow. A time
	 * at or before the current minute moves to the next day: at 22:30, 07:05 gives tomorrow 07:05,
	 * and 22:30 itself also gives tomorrow.
	 */
	private long getCalendarTime(Date date)
	{
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
  SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
  int hour = Integer.parseInt(hourFormat.format(date));
  int minute = Integer.parseInt(minuteFormat.format(date));
  Calendar c = Calendar.getInstance();
  c.setTimeInMillis(System.currentTimeMillis());
  int nowHour = c.get(Calendar.HOUR_OF_DAY), nowMinute = c.get(Calendar.MINUTE);

  if (hour < nowHour || hour == nowHour && minute <= nowMinute) // If Alarm set before now or now increase one day automatically
  {
    c.add(Calendar.DAY_OF_YEAR, 1);
  }

  c.set(Calendar.HOUR_OF_DAY, hour);
  c.set(Calendar.MINUTE, minute);
  c.set(Calendar.SECOND, 0);
  c.set(Calendar.MILLISECOND, 0);
  return c.getTimeInMillis();
	}
	/**
	 * Registers a wake-up broadcast to AlarmReceiver. Puzzle options take priority over math
	 * options when choosing the alarm type; with neither set, the type is standard. The alarm id
	 * is the request code, so each alarm gets its own PendingIntent.
	 */
	private void scheduleAlarm(AlarmData alarm,AlarmSettingsData settings) {
		Intent intent = new Intent(this, AlarmReceiver.class);
		if (settings.getIsPuzzleToDismiss()==1
				||settings.getIsPuzzleToSnooze()==1) {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
		}

		else if (settings.getIsMathToDismiss()==1
				||settings.getIsMathToSnooze()==1) {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);
		} else {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);
		}
		if(alarm.getIsRepeat() == 1)
		{
			intent.putExtra(IConstants.IS_REPEATING, true);
			intent.putExtra(IConstants.REPEAT_DAYS, settings.getRepeatDays());
		}
		else
			intent.putExtra(IConstants.IS_REPEATING, false);
		
		
		intent.putExtra(IConstants.ALARM_ID, alarm.getId());
		pendingIntent = PendingIntent.getBroadcast(this, alarm.getId(),
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);

		long timeToAlarm = getCalendarTime(alarm.getAlarmTime()) ;

		if(alarm.getIsRepeat() == 1)
		{
			// Repeating alarms fire every 24*60*60*1000 = 86,400,000 ms from the first time. The
			// id is also marked true in the "com.pref" preferences.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToAlarm,
					24 * 60 * 60* 1000, pendingIntent);
			SharedPreferences pref = getSharedPreferences("com.pref", Context.MODE_PRIVATE); 
			pref.edit().putBoolean(alarm.getId()+"",true).commit();
		}
		else
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, timeToAlarm, pendingIntent);
		}
		// The extra wake-up alarms are computed by ExtraWakeUpUtil from the same trigger time.
		ExtraWakeUpUtil.setExtraWakeupAlarms(timeToAlarm, alarm, getApplicationContext(),alarmManager);

	}
	/**
	 * Builds "<weekday> at HH:MM" into toastText when the setHour field plus the current hour
	 * reaches 24. For example, 8 hours left at 22:00 gives 30, so the next day is named.
	 * DAY_OF_WEEK 7 plus one wraps from 8 back to 1.
	 */
	private String scheduleRepeatAlarms(AlarmData alarmData)
	{
		AlarmData alarm = alarmData;
		SimpleDateFormat hour24Format = new SimpleDateFormat("HH");
		SimpleDateFormat minFormat = new SimpleDateFormat("mm");
		Calendar cal = Calendar.getInstance();
		int currHour = cal.get(Calendar.HOUR_OF_DAY);
		int currMin = cal.get(Calendar.MINUTE);
		String setHour = "";
		String setMin = "";
		String nextDayString = "";
		if(Integer.parseInt(hour24Format.format(alarm.getAlarmTime()))<10)
			setHour = "0"+Integer.parseInt(hour24Format.format(alarm.getAlarmTime()));

		if(Integer.parseInt(minFormat.format(alarm.getAlarmTime()))<10)
			setMin = "0"+Integer.parseInt(minFormat.format(alarm.getAlarmTime()));
		
		if((this.setHour+currHour)>=24)
		{	
			int nextDay = cal.get(Calendar.DAY_OF_WEEK)+1;
			if (nextDay == 8)
				nextDay = 1;
			nextDayString = IConstants.weekdays[nextDay];
			this.toastText = nextDayString+" at "+setHour+":"+setMin;
		}
		else
		{
			int currentWeek = cal.get(Calendar.DAY_OF_WEEK);
		}
		return this.toastText;
	}
	/**
	 * Computes the hours and minutes from now until the set time, wrapping past midnight, and
	 * stores them in setHour and setMin. For example, set 07:05 at 22:30 gives "8:35:0" and "8
	 * hours and 35 minutes from now."
	 */
	private String getTimeDifference(Date setTime)
    {
    	Date currentDate = new Date();
    	SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    	SimpleDateFormat hourFormat24 = new SimpleDateFormat("HH");
    	String currentHour = hourFormat24.format(currentDate);
    	String currentMinute = minuteFormat.format(currentDate);
    	String setHour = hourFormat24.format(setTime);
    	String setMinute = minuteFormat.format(setTime);
    	String[] values = this.getDifference(Integer.parseInt(setHour), 
    			Integer.parseInt(currentHour), Integer.parseInt(setMinute), Integer.parseInt(currentMinute), 0, 0).split(":");
    	this.setHour = Integer.parseInt(values[0]);
    	setMin = Integer.parseInt(values[1]);
    	String toastMsg= " hours and ";
	 	    String toastMsg1=" minutes from now.";
	 	
	    // A difference of exactly one minute reads "less than 1 minute from now"; a zero
	    // difference is reported as 23 hours 59 minutes.
	    if(this.setHour==0&&setMin==1)
	    toastMsg = "less than 1 minute from now";
	    else if(this.setHour==0&&setMin==0)
	    {
	    this.setHour = 23;
	    setMin = 59;
	    toastMsg = this.setHour+toastMsg+setMin+toastMsg1;
	    }
	    else
	    toastMsg = this.setHour+toastMsg+setMin+toastMsg1;
	   
    	return toastMsg;
    }

    /**
     * Subtracts (hour1, min1, sec1) from (hour2, min2, sec2) with borrowing, and returns "h:m:s".
     * For 7:05 minus 22:30, the minutes borrow (65 - 30 = 35, hour2 becomes 6), then the hours
     * wrap (24 + 6 - 22 = 8), giving "8:35:0".
     */
    public String getDifference(int hour2,int hour1,int min2,int min1,int sec2,int sec1) 
    {          
            int diffHour,diffMin,diffSec;
            
            // A seconds borrow takes one minute from min2, and from 0 it becomes 59 instead of
            // going negative.
            if(sec2 < sec1)
            {
            	diffSec = ((60+sec2)-(sec1));
            	if(min2 == 0)
            		min2 = 59;
            	else
            		min2 = min2 - 1;
            }
            else
            	diffSec = sec2 -sec1;
            
            // A minute borrow takes an hour from hour2, wrapping 0 to 23.
            if(min2 < min1)
            {
            	diffMin = ((60+min2)-(min1));
            	if(hour2 == 0)
            		hour2 = 23;
            	else
            		hour2 = hour2 - 1;
            }
            else
            	diffMin = min2 - min1;
            
            // A negative hour difference means the target is on the next day, so 24 is added.
            if(hour2 < hour1)
            {
            	diffHour = ((24+hour2)-(hour1));
            }
            else
            	diffHour = hour2 - hour1;
            return diffHour+":"+diffMin+":"+diffSec;
    }


	/**
	 * Copies the stored alarm into the widgets, so views must already be bound. Because the
	 * checkbox listeners are attached, each setChecked here also runs the exclusion rules in
	 * onCheckedChanged. A null sound name throws at the length check.
	 */
	private void loadAlarmSettingsData() throws ParseException
	{
		
		String alarmTime = HelpUtil.getTime(settings, alarm);
		alarmTimeText.setText(alarmTime);
		if(alarm.getIsRepeat()==1)
		{
			if(data.getRepeatDays()!=null )
				this.selectedDaysFromSettings = data.getRepeatDays();
		}
		if(alarm.getIsRepeat()==0)
			repeatValueText.setText("No");
		else
			repeatValueText.setText("Yes");
		
		String alarmSound  = data.getAlarmSoundName();
	
	   // Names longer than 25 characters become their first 24 plus "..".
	   if(alarmSound.length()>25)
	   {
		   alarmSound = alarmSound.substring(0, 24);
		   alarmSound =  alarmSound+"..";
	   }
	   
	   soundValText.setText(alarmSound);
		alarmLabelText.setText(alarm.getAlarmLabel());
		alarmVolumeSeekbar.setProgress((data.getAlarmVolume()));
		// The days string is taken from the stored settings here regardless of the repeat flag;
		// onActivityResult turns a null into an empty string.
		this.selectedDaysFromSettings = data.getRepeatDays();
		if (data.getIsShakeToDismiss()== 0) {
			isShakeToDismiss.setChecked(false);
		} else {
			isShakeToDismiss.setChecked(true);
		}
		if (data.getIsPuzzleToDismiss()== 0) {
			isPuzzleToDismiss.setChecked(false);
		} else {
			isPuzzleToDismiss.setChecked(true);
		}
		if (data.getIsShakeToSnooze() == 0) {
			isShakeToSnooze.setChecked(false);
		} else {
			isShakeToSnooze.setChecked(true);
		}
		if (data.getIsMaxSnoozeLimit() == 0) {
			isMaxSnoozeLimit.setChecked(false);
		} else {
			isMaxSnoozeLimit.setChecked(true);
		}
		if (data.getIsPuzzleToSnooze() == 0) {
			isPuzzleToSnooze.setChecked(false);
		} else {
			isPuzzleToSnooze.setChecked(true);
		}
		if (data.getIsShowSnoozePresets() == 0) {
			isShowSnoozePresets.setChecked(false);
		} else {
			isShowSnoozePresets.setChecked(true);
		}
		// A stored disabled snooze also greys out the shake and puzzle snooze boxes, as
		// onCheckedChanged does when the box is ticked.
		if (data.getIsDisableSnooze() == 0) {
			isDisableSnooze.setChecked(false);
		} else {
			isDisableSnooze.setChecked(true);
			isShakeToSnooze.setEnabled(false);
			isPuzzleToSnooze.setEnabled(false);
		}
		if (data.getIsGradualIncrease() == 0) {
			isGradualIncrease.setChecked(false);
		} else {
			isGradualIncrease.setChecked(true);
		}
		if (data.getIsAlarmFromMusic() == 1) {
			alarmFromMusic = true;
		} else {
			alarmFromMusic = false;
		}
		
		if (data.getIsVibrating() == 1) {
			vibratingCheckbox.setChecked(true);
		} else {
			vibratingCheckbox.setChecked(false);
		}
		
		if (data.getIsMathToDismiss()==1) {
			isMathToDismiss.setChecked(true);
		} else {
			isMathToDismiss.setChecked(false);
		}
		
		if (data.getIsMathToSnooze()==1) {
			isMathToSnooze.setChecked(true);
		} else {
			isMathToSnooze.setChecked(false);
		}
		if (data.getIsAlarmInSilentMode()==1) {
			isPlayAlarmInSilent.setChecked(true);
		} else {
			isPlayAlarmInSilent.setChecked(false);
		}
		
		mathDifficultyText.setText(data.getMathDifficultyLevel());
		inCallAlarmValText.setText(data.getInCallAlarmBehaviour());
		if(data.getNoOfCorrectionsMath()==1)
			noOfCorrectMathText.setText(data.getNoOfCorrectionsMath()+" prob");
		else
			noOfCorrectMathText.setText(data.getNoOfCorrectionsMath()+" probs");
		// The stored sound type restores selectedSoundType and the matching pending name. Type 0
		// clears both names and disables the sound row, the same as picking "Random Sound" in the
		// dialog.
		soundTypeValText.setText(soundTypes[data.getAlarmSoundType()]);
		if(data.getAlarmSoundType()==0)
		{
    		soundRelative.setEnabled(false);
    		selectedSootherVal = "";
    		selectedSoundVal = "";
    		selectedSoundType = 0;
    		soundValText.setText("");
    		soundText.setTextColor(Color.GRAY);
    		
		}
		else
		{
			soundRelative.setEnabled(true);
			if(data.getAlarmSoundType() == 1)
    		{
				selectedSoundVal = data.getAlarmSoundName();
    			selectedSoundType = 1;
    		}
			if(data.getAlarmSoundType() == 2)
    		{
				selectedSootherVal = data.getAlarmSoundName();
    			selectedSoundType = 2;
    		}
		}
		// Seconds to minutes, for example 540 gives "9 mins"; save reads back only the number
		// before the space.
		snoozeDurationValText.setText(alarm.getSnoozeDuration()/60+" mins");
		gradualLengthText.setText(gradualLengths[getSelectedGradualValue(data)]);
		maxSnoozeAmountValText.setText(data.getMaxSnoozeAmount()+"");
		// The path is kept so that saving without picking a new sound stores the same file again.
		soundName = data.getAlarmSoundName();
		alarmSoundPath = data.getAlarmSoundPath();
	}
	
 protected void onResume() {
		 
		 super.onResume();
	 }
	 
	 protected void onPause() {
		 super.onPause();
		 
	 }

	 /**
	  * Each alarm type posts its notification under a base id plus the alarm id, so alarm 7's
	  * three possible notifications are the base ids plus 7.
	  */
	 private void cancelAllNotifications(int alarmID)
	 {
		cancelNotification(IConstants.STANDARD_ALARM_NOTIFY_ID+alarmID);
		cancelNotification(IConstants.MATH_ALARM_NOTIFY_ID+alarmID);
		cancelNotification(IConstants.PUZZLE_ALARM_NOTIFY_ID+alarmID);
	 }
    private void cancelNotification(int notifID)
    {
    	String ns = Context.NOTIFICATION_SERVICE;
 	      NotificationManager mNotificationManager = (NotificationManager)getSystemService(ns); 
 	     mNotificationManager.cancel(notifID);
    }
	/**
	 * Rebuilds the broadcast intent with the same receiver and request code used when scheduling,
	 * so AlarmManager.cancel finds it; extras do not take part in PendingIntent matching. It reads
	 * the settings row, so it must run before that row is deleted.
	 */
	private void unScheduleAlarm(int ID)
	{
		
		Intent intent = new Intent(this, AlarmReceiver.class);
		AlarmSettingsData settings = dbHelper.
		getAlarmSettingsByAlarmId(ID);
		if (settings.getIsPuzzleToDismiss() == 1
				|| settings.getIsPuzzleToSnooze() == 1) {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
		}

		else if (settings.getIsMathToDismiss() == 1
				||settings.getIsMathToSnooze() == 1) {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);
		} else {
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);
		}
		intent.putExtra(IConstants.ALARM_ID, ID);
		pendingIntent = PendingIntent.getBroadcast(this, ID,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Every click first goes through the navigation-bar handler, then to the first matching view
	 * below; views that match nothing do nothing more.
	 */
	@Override
	public void onClick(View view) {
		
		handleHorizontalBarClickEvents(view);
		if(view == saveBtn)
		{
			 // A ParseException from an unparsable time text is ignored, and the alarm list opens
			 // whether or not the save completed.
			 try {
		        	saveAlarmSettings();
		        	}catch (ParseException e) {
	        		}
		        	Intent intent = new Intent(this, AlarmListingPageScreen.class);
		        	startActivity(intent);
			
		}
		else if(view == deleteBtn)
		{
			// Deleting a stored normal alarm cancels its broadcast, removes its rows, refreshes
			// the next-alarm notification and clears its per-type notifications. For the default
			// template, the stored default is deleted and the app returns to the startup screen.
			// An unsaved normal alarm (id 0) does nothing.
			if (alarmId != 0) {
				if(fromDefaultAlarm == false)
				{
				unScheduleAlarm(alarmId);
				dbHelper.deleteAlarmAndAlarmSettings(alarmId,prefs);
				HelpUtil.prepareNextAlarmNotification(dbHelper, prefs, getApplicationContext());
				cancelAllNotifications(alarmId);
				showNextAlarmNotification();
				Intent intent = new Intent(this,
						AlarmListingPageScreen.class);
				startActivity(intent);
				}
				else
				{
					dbHelper.deleteDefaultAlarm();
					Intent intent = new Intent(this,
							AlarmClockStartupActivity.class);
					startActivity(intent);
				}
			}
			else
			{
				if(fromDefaultAlarm == true)
				{
					dbHelper.deleteDefaultAlarm();
					Intent intent = new Intent(this,
							AlarmClockStartupActivity.class);
					startActivity(intent);
				}
			}
		}
		else if(view == timeRelative || view == alarmTimeText)
		{
			showDialog(TIME_DIALOG_ID);
		}
		else if(view == labelRelative || view == alarmLabelText )
		{
			handleAlarmLabelClick();
		}
		else if(view == repeatRelative || view == repeatValueText)
		{
			// The repeat screen gets the current yes/no state and the days string; its answer
			// comes back through onActivityResult under REPEATACTIVITY_CODE.
			Intent intent = new Intent(this, AlarmRepeatScreen.class);
			if (repeatValueText.getText().toString().equalsIgnoreCase("No")) 
			{
				intent.putExtra(IConstants.IS_REPEATING, false);
				
			} else 
			{
				intent.putExtra(IConstants.IS_REPEATING, true);
			}
			intent.putExtra("selectedDaysFromSettings", selectedDaysFromSettings);
			startActivityForResult(intent, IConstants.REPEATACTIVITY_CODE);
		}
		else if(view == snoozeDurationRelative || view == snoozeDurationValText)
		{
			snoozeDurationDialog.show();
		}
		else if(view == maxSnoozeAmountRelative || view == maxSnoozeAmountValText)
		{
			maxSnoozeAmountDialog.show();
		}
		else if(view == soundRelative || view == soundValText) {
			// Type 1 opens the sound picker with the current name, music flag and stored path;
			// type 2 opens the soother list; type 0 opens nothing.
			if (selectedSoundType == 1) {
				Intent intent = new Intent(this, AlarmSoundsScreen.class);
				intent.putExtra("soundFromMusic", alarmFromMusic);
				intent
						.putExtra("soundName", soundValText
								.getText().toString());
				if(data != null)
					intent.putExtra("soundPath", data.getAlarmSoundPath());
				startActivityForResult(intent,
						IConstants.SOUNDACTIVITY_REQUESTCODE);
			} else if (selectedSoundType == 2) {
				soothersDialog.show();
			}
			}
		else if(view == shakeToSnoozeRelative)
		{
			if(isShakeToSnooze.isChecked())
			{
				isShakeToSnooze.setChecked(false);
			}
			else
			{
				isShakeToSnooze.setChecked(true);
			}
		}
		else if(view == shakeToDismissRelative)
		{
			if(isShakeToDismiss.isChecked())
			{
				isShakeToDismiss.setChecked(false);
			}
			else
			{
				isShakeToDismiss.setChecked(true);
			}
		}
		else if(view == puzzleToSnoozeRelative)
		{
			if(isPuzzleToSnooze.isChecked())
			{
				isPuzzleToSnooze.setChecked(false);
			}
			else
			{
				isPuzzleToSnooze.setChecked(true);
			}
		}
		else if(view == puzzleToDismissRelative)
		{
			if(isPuzzleToDismiss.isChecked())
			{
				isPuzzleToDismiss.setChecked(false);
			}
			else
			{
				isPuzzleToDismiss.setChecked(true);
			}
		}
		else if(view == maxSnoozeLimitRelative)
		{
			if(isMaxSnoozeLimit.isChecked())
			{
				isMaxSnoozeLimit.setChecked(false);
			}
			else
			{
				isMaxSnoozeLimit.setChecked(true);
			}
		}
		else if(view == showSnoozePresetsRelative)
		{
			if(isShowSnoozePresets.isChecked())
			{
				isShowSnoozePresets.setChecked(false);
			}
			else
			{
				isShowSnoozePresets.setChecked(true);
			}
		}
		else if(view == gradualAlarmLengthRelative)
		{
			gradualLengthDialog.show();
		}
		else if(view == gradualAlarmIncreaseRelative)
		{
			if(isGradualIncrease.isChecked())
			{
				isGradualIncrease.setChecked(false);
			}
			else
			{
				isGradualIncrease.setChecked(true);
			}
		}
		else if(view == alarmInSilenetModeRelative)
		{
			// This row toggles its box directly, and since the box has no change listener, no
			// exclusion rules run.
			isPlayAlarmInSilent.setChecked(!isPlayAlarmInSilent.isChecked());
		}
		else if(view == disableSnoozeRelative)
		{
			if(isDisableSnooze.isChecked())
			{
				isDisableSnooze.setChecked(false);
			}
			else
			{
				isDisableSnooze.setChecked(true);
			}
		}
		
		else if(view==vibratingCheckbox)
		{
			if(vibratingCheckbox.isChecked())
			{
			vibratingAlertDialog.show();
			}
		}
		
		else if(view==vibratingRelative)
		{
			// Turning vibration on from the row shows the warning and ticks the box at once; the
			// dialog's Cancel unticks it again.
			if(vibratingCheckbox.isChecked())
			{
				vibratingCheckbox.setChecked(false);
			}
			else
			{
				vibratingAlertDialog.show();
				vibratingCheckbox.setChecked(true);
			}
		}
		else if(view==mathDifficultyLevelRelative)
		{
			difficultylevelDialog.show();
		}
		else if(view==inCallAlarmBehaviourRelative)
		{
			inCallAlarmDialog.show();
		}
		else if(view==noofCorrectMathRelative)
		{
			correctMathDialog.show();
		}
		else if(view == mathToDismissRelative)
		{
			if(isMathToDismiss.isChecked())
			{
				isMathToDismiss.setChecked(false);
			}
			else
			{
				isMathToDismiss.setChecked(true);
			}
		}
		else if(view == mathToSnoozeRelative)
		{
			if(isMathToSnooze.isChecked())
			{
				isMathToSnooze.setChecked(false);
			}
			else
			{
				isMathToSnooze.setChecked(true);
			}
		}
		else if(view==soundTypeRelative)
		{
			soundTypeDialog.show();
		}
	}

	/**
	 * Each of the six bar images opens another screen, except transp2, which only resets this
	 * bar's background.
	 */
	private void handleHorizontalBarClickEvents(View view)
	{
		if(view == transp1)
		{
			Intent intent = new Intent(this,
					AlarmClockStartupActivity.class);
			startActivity(intent);
		}
		else if(view == transp2)
		{
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar2);
		}
		else if(view == transp3)
		{
			Intent intent = new Intent(this, QuickNapScreen.class);
			startActivity(intent);
		
		}
		else if(view == transp4)
		{
			Intent intent = new Intent(this, StopwatchNTimerWelcomeScreen.class);

			startActivity(intent);
		}
		else if(view == transp5)
		{
			Intent intent = new Intent(this, EggTimerScreen.class);
			startActivity(intent);
		}
		else if(view == transp6)
		{
			Intent intent = new Intent(this, GeneralSettingsScreen.class);
			startActivity(intent);
			
		}
	}
	/**
	 * Ticking a challenge option unticks the options it conflicts with. For example, shake to
	 * dismiss clears shake to snooze, puzzle to dismiss and math to dismiss. Each
	 * setChecked(false) re-enters this method with false, which only has an effect for the
	 * disable-snooze box, so unticking never ticks anything.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if(isChecked ==true )
		{		if(view == isShakeToDismiss){
				isShakeToSnooze.setChecked(false);
				isPuzzleToDismiss.setChecked(false);
				isMathToDismiss.setChecked(false);
			}else if(view == isPuzzleToDismiss){
				isShakeToDismiss.setChecked(false);
				isMathToSnooze.setChecked(false);
				isMathToDismiss.setChecked(false);
			}else if(view == isPuzzleToSnooze){
				isShakeToSnooze.setChecked(false);
				isMathToSnooze.setChecked(false);
				isMathToDismiss.setChecked(false);
			}else if(view == isShakeToSnooze){
				isPuzzleToSnooze.setChecked(false);
				isShakeToDismiss.setChecked(false);
			}else if(view == isDisableSnooze){
				isShakeToSnooze.setChecked(false);
				isPuzzleToSnooze.setChecked(false);
				isMathToSnooze.setChecked(false);
				isShakeToSnooze.setEnabled(false);
				isPuzzleToSnooze.setEnabled(false);
				isMathToSnooze.setEnabled(false);
				isShakeToSnooze.setClickable(false);
				isPuzzleToSnooze.setClickable(false);
				isMathToSnooze.setClickable(false);
			}
			else if(view == isMathToDismiss){
				isShakeToDismiss.setChecked(false);
				isPuzzleToDismiss.setChecked(false);
				isPuzzleToSnooze.setChecked(false);
			}
			else if(view == isMathToSnooze){
				isShakeToSnooze.setChecked(false);
				isPuzzleToDismiss.setChecked(false);
				isPuzzleToSnooze.setChecked(false);
			}
		}
		else if(isChecked == false)
		{
			if(view == isDisableSnooze){
				isShakeToSnooze.setEnabled(true);
				isPuzzleToSnooze.setEnabled(true);
				isMathToSnooze.setEnabled(true);
				isShakeToSnooze.setClickable(true);
				isPuzzleToSnooze.setClickable(true);
				isMathToSnooze.setClickable(true);
			}
		}
	}
	}
