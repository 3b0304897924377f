/*
 * Runs the sleep soothers screen, a list of 26 fixed ambient sounds. The user checks sounds to
 * play, marks sounds to download, previews them, picks a sleep duration and a volume, and starts
 * or stops SoothersService. State lives in 26-slot arrays indexed by list position
 * (checkboxstates, downloadFilesStatus, fileNames) and in default SharedPreferences keys that
 * carry the choices to the service and across launches. The list is built on a worker thread by
 * getSoothers and pushed to the adapter on the UI thread through returnRes. Downloads run in the
 * DownloadFile AsyncTask, which fetches each marked name from a fixed base URL into the soothers
 * folder on external storage; the flags shouldContinuteDownload and isDownloadStarted tie its
 * cancel flow to the progress and confirmation dialogs. After downloads or deletions the list is
 * rebuilt, so each row's checkbox follows whether its .ogg file exists.
 */
package com.welrifen.paid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.SoothersData;
import com.welrifen.paid.services.SoothersService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SoothersScreen extends ListActivity implements View.OnClickListener,DialogInterface.OnDismissListener ,AdapterView.OnItemClickListener{
	private DBHelper dbHelper = null; 
	/**
	 * Holds the list handed to returnRes; getSoothers replaces it with the newly built soothers
	 * list each time the list reloads.
	 */
	private ArrayList<SoothersData> m_elements = null;
	private SoothersAdapter m_adapter = null;
	/**
	 * Read once in onCreate from DBHelper; only its brightness level is used in this screen.
	 */
	private AlarmGeneralSettingsData settings=null; 
	private AlertDialog sleeperror_alertDialog=null;
	/**
	 * Preview player; each preview click resets it and replaces it with a new player built for
	 * that row's raw resource.
	 */
	private MediaPlayer mediaPlayer=null;
	private AudioManager audioManager=null;
	/**
	 * Checked state per list position. It is filled from SELECTEDSOOTHERSPOSITION at startup, kept
	 * in step by the adapter's onCheckedChanged, and read by isSootherValid, setSelectedFiles and
	 * deleteSelectedFiles. Its length matches the 26 entries getSoothers builds.
	 */
	private boolean[] checkboxstates=new boolean[26];
	/**
	 * Built on the worker thread by getSoothers, and the same object becomes m_elements, so
	 * position i here, in the adapter and in every 26-slot array refers to the same soother.
	 */
	private List<SoothersData> soothers=null;
	private TextView soothersDurationTextVal=null;
	private SeekBar volumeBar=null;
	/**
	 * Holds the storage root path; initializeElements appends a trailing slash once, so later
	 * paths are formed by plain concatenation.
	 */
	private String externalStorageDirectory=null;
	private SharedPreferences prefs=null;
    private String nonDownloadFiles="";
    /**
     * Index i is list position i, holding a URL-ready name marked for download, or null.
     */
    private String[] fileNames=new String[26];
    private String errorMessage="Note: The soothers which are not downloaded will not be played.To download the non downloaded soothers go to settings->download soothers. Following soothers are not downloaded:";
    /**
     * Intent naming SoothersService, used to stop it; stopService matches by component, so it
     * stops the service started through the separate Intent built in startSoothersService.
     */
    private Intent soothersService=null;
    private Button sleepBtn=null;
    
    private RelativeLayout sleepRelative=null;
    private RelativeLayout backgroundRelative=null;
    private RelativeLayout durationRelative=null;
    private RelativeLayout sleepGuideRelative=null;
    /**
     * Single-choice picker over timevalues; it is built once, so its preselected row is the stored
     * duration at the time of creation.
     */
    private AlertDialog timeValuesDialog=null;
    

	/**
	 * Labels for the duration picker; index i matches the seconds that handleSelectedDuration
	 * stores and loadPreviousSelectedDuration maps back, for example index 4 is 3600 seconds.
	 */
	private String timevalues[]={"10 mins","20 mins","30 mins","45 mins","1 Hour","1:30 Hours","2 Hours","3 Hours"};
    /**
     * Download mark per list position, toggled by the row's arrow image; getView rebuilds
     * fileNames from it whenever a row is bound, and handleDownloadedFiles clears it for finished
     * entries.
     */
    private boolean[] downloadFilesStatus=new boolean[26];
	private AlertDialog successDialog=null;
	private AlertDialog error_alertDialog=null;
	private AlertDialog cancelDownload_dialog=null;
	/**
	 * Cancel flag shared between the UI thread and the DownloadFile worker; the confirmation
	 * dialog's buttons set it, and the worker checks it between files and between 1024-byte
	 * chunks.
	 */
	private  boolean shouldContinuteDownload=true;
    /**
     * True from the download request until the task ends or the user confirms a cancel; onDismiss
     * uses it to tell a user's dismissal of the progress dialog apart from the task's own
     * dismissal.
     */
    private  boolean isDownloadStarted=false;
	/**
	 * Progress dialog for downloads; its dismiss listener is this activity's onDismiss.
	 */
	private ProgressDialog dataloading_ProgressDialog=null;
	private Button downloadBtn=null;
	private Button cancelBtn=null;
	private Button deleteBtn=null;
	/**
	 * Busy dialog shown while the list is rebuilt or files are deleted; viewElements, deleteFiles
	 * and returnRes each dismiss it.
	 */
	private ProgressDialog retrieving_soothersDialog=null;
    /**
     * Sleep duration in seconds, mirrored to SELECTEDSOOTHERSDURATION; a stored 0 means none
     * chosen and maps to 1800.
     */
    private Long selectedDuration=null;
    /**
     * Compact list of checked positions, built by setSelectedFiles and written out by
     * saveSelectedFilesPositions; null until the sleep system is first started.
     */
    private int[] selectedFilesPosition=null;
	 private boolean ispulled=false;
	 private RelativeLayout horizontalBarLayout=null;
		private ImageView transp1=null;
		private ImageView transp2=null;
		private ImageView transp3=null;
		private ImageView transp4=null;
		private ImageView transp5=null;
		private ImageView transp6=null;
		
		
    
    
    
    /**
     * Worker body that rebuilds the soother list; it is started on a new Thread from onCreate,
     * after downloads, after deletions, and when getView finds the list empty.
     */
    private Runnable viewElements=null;
     /**
      * Worker body for the delete button; it removes the checked files off the UI thread and then
      * triggers a list reload.
      */
     private Runnable deleteFiles=null;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.soothersscreen);
		// Preferences must be set before initializeElements, which reads ISSOOTHERSPLAYING,
		// SOOTHER_VOLUME and the stored selections from them.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		externalStorageDirectory=Environment.getExternalStorageDirectory().getPath();
		
		 // Called directly with null so the portrait lock is applied as the screen first opens,
		 // not only on a later configuration change.
		 onConfigurationChanged(null); 
			dbHelper=new DBHelper(this); 
			
			// Settings must be loaded before initializeElements, which reads the brightness level
			// from them.
			settings=dbHelper.getGeneralSettings();
			initializeElements();


		
		
	}

	
	   
	    @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {
	       

	  	  
	        super.onConfigurationChanged(newConfig);

	        // Reapplies the portrait orientation from OrientationsUtil each time this runs, so
	        // rotation does not change the layout.
	        setRequestedOrientation(OrientationsUtil.getPortraitOrientation());






	    }		 
	
	

	
	
	
	  @Override
		 public void onStop(){
			 if(prefs!=null){
				 // Writes 14 under IConstants.LAST_ACTIVITY each time the screen stops, provided
				 // preferences were loaded.
				 prefs.edit().putInt(IConstants.LAST_ACTIVITY, 14).commit();
			 }
			 super.onStop();
		 }  
	
	

	
	/**
	 * Must run only once, because it adds a slash to externalStorageDirectory. A second call
	 * would double it.
	 */
	private void initializeElements(){
		
		 horizontalBarLayout = (RelativeLayout)findViewById(R.id.relativebar);
			  horizontalBarLayout.setBackgroundResource(R.drawable.hbar6);
		 
		// For example, /mnt/sdcard becomes "/mnt/sdcard/", as in SoothersService. Every soother path
		// below is this prefix plus "AlarmClockultrasoothers/".
		externalStorageDirectory = externalStorageDirectory+"/";
		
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
		
		audioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
		sleepRelative=(RelativeLayout) findViewById(R.id.sleepRelative);
		sleepGuideRelative=(RelativeLayout) findViewById(R.id.sleepmanualRelative);
		sleepGuideRelative.setOnClickListener(this);
		 downloadBtn=(Button)findViewById(R.id.downloadBtn); 
		
		 cancelBtn=(Button)findViewById(R.id.cancelBtn); 
		 
		 
		sleepBtn=(Button)findViewById(R.id.startSleepBtn);
	   deleteBtn=(Button)findViewById(R.id.deleteBtn);
	   // The playing flag persists across launches, so reopening the screen while the service runs
	   // shows the cancel label and disables the delete button.
	   boolean isPlaying=prefs.getBoolean("ISSOOTHERSPLAYING", false);
	   if(isPlaying){
		   sleepBtn.setText("Cancel Sleep System");
		   deleteBtn.setEnabled(false);
	   }else{
		   // When nothing is playing, the stored duration is reset to 0, so
		   // loadPreviousSelectedDuration below falls back to position 2, which is 30 minutes.
		   prefs.edit().putLong("SELECTEDSOOTHERSDURATION", 0).commit();

		   sleepBtn.setText("Start Sleep System");
		   deleteBtn.setEnabled(true);
	   }
		
durationRelative=(RelativeLayout)findViewById(R.id.durationRelative);
durationRelative.setOnClickListener(this);

		volumeBar=(SeekBar)findViewById(R.id.volumeBar);
		soothersDurationTextVal=(TextView) findViewById(R.id.durationVal);
		// The bar spans the device's music stream range, but the chosen level is only stored under
		// SOOTHER_VOLUME; the stream volume itself is not changed here.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setKeyProgressIncrement(1);
		// Set before the listener is attached, so this default does not overwrite the stored
		// volume.
		volumeBar.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar arg0, int arg1,boolean arg2) {
				// Stores every change, including the setProgress calls made by code below, since
				// the listener ignores the fromUser flag.
				prefs.edit().putInt("SOOTHER_VOLUME", arg1).commit();
			}

			public void onStartTrackingTouch(SeekBar arg0) {
				
			}

			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
		});
		
		// A stored 0 is treated as unset and the bar starts at 8. Either setProgress call fires
		// the listener, which stores the bar's resulting level at once.
		int volumeLevel=prefs.getInt("SOOTHER_VOLUME", 0);
		if(volumeLevel==0){
			volumeBar.setProgress(8);
		}else{
			volumeBar.setProgress(volumeLevel);

		}
		downloadBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		sleepBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		backgroundRelative=(RelativeLayout) findViewById(R.id.backgroundRelative);
		
		
		
		// The adapter starts empty and is filled by returnRes once the worker thread has built the
		// list.
		m_elements = new ArrayList<SoothersData>();
		 m_adapter = new SoothersAdapter(this, R.layout.sootherrow, m_elements);
		 setListAdapter(this.m_adapter);
		 // These dialogs are built once and reused; error_alertDialog gets its message set just
		 // before each show.
		 sleeperror_alertDialog = new AlertDialog.Builder(this)
         .create();
		 sleeperror_alertDialog.setTitle("Sleep System Error");
		 sleeperror_alertDialog.setMessage("Sleep System will not start because you have not selected any soother to play. Please check atleast one soother to play");
		
		 sleeperror_alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 
			 return;
					} 
				 });
	error_alertDialog = new AlertDialog.Builder(this)
         .create();
	error_alertDialog.setTitle("Some Soother(s) are not downloaded");
	error_alertDialog.setMessage("");
		
			 error_alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
				 return;
						} 
					 });
			 
			 successDialog= new AlertDialog.Builder(this)
			 .create();
			successDialog.setTitle("Download Success");
			successDialog.setMessage("All Soother(s) have been downloaded successfully");
			
			successDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
				 return;
						} 
					 });
				 
			cancelDownload_dialog=new AlertDialog.Builder(this).create();
			
			cancelDownload_dialog.setTitle("Download Cancel Confirmation");
			cancelDownload_dialog.setMessage("Are you sure you want to cancel download of remaining soother(s)");
		  
			// "Yes" applies the cancel. The worker deletes the partial file at its next chunk.
			cancelDownload_dialog.setButton("Yes",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					shouldContinuteDownload=false;
				     isDownloadStarted=false;
				}
			});
			
			// "No" lets the download go on and reopens the progress dialog that onDismiss closed,
			// if the download is still running.
			cancelDownload_dialog.setButton2("No", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					shouldContinuteDownload=true;
					if(isDownloadStarted){
						dataloading_ProgressDialog.show();
					}
				}
			});
				 
			    	
				
			
		// An exception from the list build only changes error_alertDialog's message; the busy
		// dialog is dismissed either way.
		viewElements = new Runnable(){
			public void run() {
				try{
            		getElements();
            	}catch(Exception e){
            		error_alertDialog.setMessage(e.getMessage());
            	
            	}
            
            	retrieving_soothersDialog.dismiss();
	    		
	    	}
		};

		
		
		 // Runs deleteSelectedFiles on the thread that onClick creates; the busy dialog is
		 // dismissed whether or not an exception occurs.
		 deleteFiles = new Runnable(){
			public void run() {
				try{
            		deleteSelectedFiles();
             	}catch(Exception e){
            		error_alertDialog.setMessage(e.getMessage());
            	
            	}
            
            	retrieving_soothersDialog.dismiss();
	    		
	    	}
		};
	    		
		
		
	    	  timeValuesDialog=new AlertDialog.Builder(this) 
		        .setTitle("Select Soother Sleep Time")
		        .setSingleChoiceItems(timevalues, loadPreviousSelectedDuration(),  new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	handleSelectedDuration(whichButton);
		            }
		        })
		        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {

		              // OK only refreshes the label from the stored duration; for example, a
		              // stored 5400 gives index 5 and the label "1:30 Hours".
		              soothersDurationTextVal.setText(timevalues[loadPreviousSelectedDuration()]);
		               

		            }
		        })
		        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
		            // Cancel closes the dialog with no further change; a choice tapped before it
		            // is already saved.
		            public void onClick(DialogInterface dialog, int whichButton) {	
		            		
		            				
		            }
		        })
		       .create();
	    	  
	    	  
		// Empty player, so the first preview click has an instance to reset.
		mediaPlayer=new MediaPlayer();
		dataloading_ProgressDialog=new ProgressDialog(this);
		retrieving_soothersDialog=new ProgressDialog(this);
		retrieving_soothersDialog.setMessage("Retrieving Soothers ...");
		
		// Lets onDismiss turn a dismissal of the download progress dialog during a download into a
		// cancel confirmation.
		dataloading_ProgressDialog.setOnDismissListener(this);
		
		soothersService=new Intent(this,SoothersService.class);
		
		soothersDurationTextVal.setText(timevalues[loadPreviousSelectedDuration()]);

		  // Starts the list build. returnRes is posted back to the UI thread, so rows are bound
		  // only after this method returns, by which time the checked states loaded below are in
		  // place.
		  Thread thread =  new Thread(null, viewElements, "MagentoBackground");
          thread.start();

          dataloading_ProgressDialog.setMessage("Retrieving Soothers ...");
		 retrieving_soothersDialog.show();
		 
	
		                                                                                                  				 
		 // Brightness is stored as a percentage and the window expects 0 to 1, so a setting of 60
		 // becomes 0.6f.
		 setBrightnessLevel(((float)settings.getBrightnessLevel()/100));
		 // Default of 30 minutes, replaced on the next line by the stored duration, or by 1800
		 // again when none is stored.
		 selectedDuration=(long) 1800;
		 loadPreviousSelectedDuration();
		 // Restores the rows that were checked when the sleep system was last started.
		 loadPreviousCheckedValues();
		
	}
	
	
	/**
	 * Sets checkboxstates[i] true for each i found in the stored comma list; for example, "2,5"
	 * checks positions 2 and 5. An empty string splits to a single empty entry that matches no
	 * position, and entries already true are never cleared.
	 */
	private void loadPreviousCheckedValues(){
		
	String selectedPositions=	prefs.getString("SELECTEDSOOTHERSPOSITION", "");
	// Positions are stored comma separated
	String[] positions=selectedPositions.split(",");
	
		for(int i=0;i<checkboxstates.length;i++){
			for(String selectedPosition:positions){
				if(selectedPosition.equals(i+"")){
					checkboxstates[i]=true;
				}
			}
		}
		
		
	}
	
	/**
	 * Maps a picker index to seconds (0 to 600, up to 7 to 10800) and stores it at once under
	 * SELECTEDSOOTHERSDURATION. An index outside 0 to 7 leaves the previous duration, which is
	 * stored again.
	 */
	private void handleSelectedDuration(int position){
		
		if(position==0){
			selectedDuration=(long) 600;
		}else if(position==1){

			selectedDuration=(long) 1200;
		}else if(position==2){
			selectedDuration=(long) 1800;

		}else if(position==3){
			selectedDuration=(long) 2700;
		}else if(position==4){
			selectedDuration=(long) 3600;
		}else if(position==5){
			selectedDuration=(long) 5400;
		}else if(position==6){
			selectedDuration=(long) 7200;
		}else if(position==7){
			selectedDuration=(long) 10800;
		}
	
	// Reassigns the field with the same default preferences before writing.
	prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	 
	 prefs.edit().putLong("SELECTEDSOOTHERSDURATION", selectedDuration).commit();   
		
	}
	
	/**
	 * Reverse of handleSelectedDuration: reads the stored seconds and returns the picker index,
	 * with 2 as the default. A stored 0 sets selectedDuration to 1800 to match index 2. Any other
	 * value not in the table stays in selectedDuration while index 2 is returned.
	 */
	private int loadPreviousSelectedDuration(){
		int position=2;
		prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	 
		selectedDuration=prefs.getLong("SELECTEDSOOTHERSDURATION", 0);
		if(selectedDuration==600){
			position=0;
		}else if(selectedDuration==1200){
			position=1;
		}else if(selectedDuration==1800){
			position=2;
		}else if(selectedDuration==2700){
			position=3;
		}else if(selectedDuration==3600){
			position=4;
		}else if(selectedDuration==5400){
			position=5;
		}else if(selectedDuration==7200){
			position=6;
		}else if(selectedDuration==10800){
			position=7;
		}else if(selectedDuration==0){
			selectedDuration=(long) 1800;
		}
		
		
		return position;
	}	


	/**
	 * Writes the current selectedDuration through a local preferences handle that reads the same
	 * default file as the field.
	 */
	private void saveSoothersDuration(){
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefs.edit().putLong("SELECTEDSOOTHERSDURATION",selectedDuration).commit();

	}
	
	/** This Method would set the brightness level of the screen*/
	
	private void setBrightnessLevel(float brightnessLevel){
		// Changes only this window's brightness; any failure is ignored and the screen keeps its
		// current level.
		try{
		 WindowManager.LayoutParams winParams = getWindow().getAttributes();
         winParams.screenBrightness = brightnessLevel;                                                                                                                              
         getWindow().setAttributes(winParams);
		}catch(Exception e2){
			
		}
		
	}
	
	 /**
	  * Single entry point for the worker runnable; it builds the list and posts it to the adapter.
	  */
	 private void getElements() throws Exception {
		 	
		 getSoothers();
        
    }
	 
	 /**
	  * Returns true as soon as one position is checked; the sleep button needs at least one to
	  * start.
	  */
	 private boolean isSootherValid(){
		 boolean isValid=false;
		 for(int i=0;i<checkboxstates.length;i++){
	    		  if(checkboxstates[i]==true){
	       			   isValid=true;
	       			   break;
	       		   }
	    	   }
		 return isValid;
	 }
	 
	/**
	 * The horizontal bar handler runs first for every click and starts a screen only when one of
	 * the six bar images was clicked; the chain below then handles this screen's own buttons.
	 */
	public void onClick(View v){
		
		handleHorizontalBarClickEvents(v);
		if(v==sleepBtn){
			 boolean isPlaying=prefs.getBoolean("ISSOOTHERSPLAYING", false);

			boolean isDataValid=isSootherValid();
			if( isDataValid){
			
		
			// Stopping clears the flag and the duration so the next visit starts fresh, stops the
			// service, returns to the startup screen and finishes this one.
			if(isPlaying){
				prefs.edit().putBoolean("ISSOOTHERSPLAYING", false).commit();
			   stopService(soothersService);
			   prefs.edit().putLong("SELECTEDSOOTHERSDURATION", 0).commit(); 
			    Intent startScr=new Intent(getApplicationContext(),AlarmClockStartupActivity.class);
			    startActivity(startScr);
			    finish();
			}else{
				
				// Starting commits the duration, playing flag, selection and volume before the
				// service starts, so the service can read them from preferences.
				saveSoothersDuration();
				prefs.edit().putBoolean("ISSOOTHERSPLAYING", true).commit();
				// Must come before startSoothersService, whose saveSelectedFilesPositions reads
				// the selectedFilesPosition array that this call builds.
				setSelectedFiles();
				prefs.edit().putInt("SOOTHER_VOLUME", volumeBar.getProgress()).commit();
			    startSoothersService();
			 	sleepBtn.setText("Cancel Sleep System");
			}
			
			
			}else{
				// With nothing checked, an idle screen shows the error; if a service is running,
				// it is stopped and the startup screen is opened.
				if(!isPlaying){
				sleeperror_alertDialog.show();	
				}else{
					stopService(soothersService);
					Intent startScr=new Intent(getApplicationContext(),AlarmClockStartupActivity.class);
	                startActivity(startScr);
				}
			}
			    } else if(v==durationRelative){
			    	
			    	timeValuesDialog.show();
			    }else if(v==downloadBtn){
			    	getDownloadedFiles();
		     }else if(v==cancelBtn){

		    	 Intent startScr=new Intent(getApplicationContext(),AlarmClockStartupActivity.class);
				    startActivity(startScr);
		     }else if(v==deleteBtn){ 
		    	    // Deletion runs on a worker thread while the busy dialog covers the list;
		    	    // deleteFiles dismisses the dialog when done.
		    	    Thread thread =  new Thread(deleteFiles);
		           thread.start();
		           retrieving_soothersDialog.setMessage("Deleting selected soother(s)");
				   retrieving_soothersDialog.show(); 
		     }else if(v==sleepGuideRelative){
		    	 showSleepSystemGuide();
		     }
		
	}
	
	/**
	 * Shows the sleepguide layout in a plain dialog with no buttons.
	 */
	private void showSleepSystemGuide() {
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		        View layout = inflater.inflate(R.layout.sleepguide,null);
			     AlertDialog.Builder adb = new AlertDialog.Builder(this);
			     adb.setView(layout);	
			     adb.show();
				
			}
	
	
	/**
	 * For each checked position, clears the check and deletes <name>.ogg from the soothers folder
	 * if it exists; a failure on one file is ignored and the loop moves on. Runs off the UI thread
	 * from deleteFiles and ends by calling handleDeletedFiles.
	 */
	private void deleteSelectedFiles(){
		String fileName="";
		   for(int i=0;i<checkboxstates.length;i++){
	    		  if(checkboxstates[i]==true){
	    		   try{ 
	     			  // Unchecking first keeps checkboxstates false for this position even if the
	     			  // delete throws.
	     			  checkboxstates[i]=false;
	     			  fileName=soothers.get(i).getSootherName()+".ogg";
	      			File f=new File(externalStorageDirectory+"AlarmClockultrasoothers"+"/"+fileName);
	      			if(f.exists()){
	      				f.delete();
	      			}
	      			
	      			
	      			
	      		    
	    		   }catch(Exception e){
	    			   
	    		   }
	       		   
	       		   }
	    	   }
		   
		   handleDeletedFiles();
		
	}
	
	/**
	 * Joins selectedFilesPosition with commas and no trailing comma; for example, {2, 5} gives
	 * "2,5" and an empty array gives "". The string is stored under SELECTEDSOOTHERSPOSITION in
	 * the format that loadPreviousCheckedValues splits.
	 */
	private String saveSelectedFilesPositions(){
		String selectedFilesPositionsVal="";
		for(int i=0;i<selectedFilesPosition.length;i++){
			if(i==selectedFilesPosition.length-1){
			selectedFilesPositionsVal=selectedFilesPositionsVal+selectedFilesPosition[i];	
			}else{
				selectedFilesPositionsVal=selectedFilesPositionsVal+selectedFilesPosition[i]+",";	
			}
		}
		
		prefs.edit().putString("SELECTEDSOOTHERSPOSITION", selectedFilesPositionsVal).commit();
		
		return selectedFilesPositionsVal;
	}
	
	/**
	 * Saves the positions before starting SoothersService, then opens the startup screen; this
	 * activity is not finished here.
	 */
	private void startSoothersService(){

		saveSelectedFilesPositions();
		Intent soothersService=new Intent(this,SoothersService.class);
		startService(soothersService);

		Intent startScr=new Intent(this,AlarmClockStartupActivity.class);
		startActivity(startScr);

	}
	
	/**
	 * First counts the checked boxes, then packs their list positions into an array of exactly
	 * that length. For example, if positions 2 and 5 are checked, selectedFilesPosition is {2, 5}.
	 * fileNames stays indexed by list position for getView and the arrow handler.
	 */
	private void setSelectedFiles(){
		int len=0;
		for(int i=0;i<checkboxstates.length;i++){
   		  if(checkboxstates[i]==true){
       		   len=len+1;
       		   }
		}
		selectedFilesPosition=new int[len];
		len=0;
		// The second pass is bounded by soothers.size(), 26, the same length as checkboxstates, so
		// len ends equal to the count from the first pass.
		for(int i=0;i<soothers.size();i++){
    	 	if(checkboxstates[i]==true){
    	 		selectedFilesPosition[len]=i;
    	 		len=len+1;
    	 	}
		}
		
	}
	
	/**
	 * Maps transp1 to transp6 to the startup, alarm listing, quick nap, stopwatch and timer, egg
	 * timer and general settings screens; any other view leaves this method without effect.
	 */
	private void handleHorizontalBarClickEvents(View v){ 
		Intent startScr=null;
		if(v==transp1){
			startScr=new Intent(this,AlarmClockStartupActivity.class);
	         startActivity(startScr);
		}else if(v==transp2){
			 startScr=new Intent(this,AlarmListingPageScreen.class);
		      startActivity(startScr);
		}else if(v==transp3){
			 startScr=new Intent(this,QuickNapScreen.class);
		      startActivity(startScr);
		}else if(v==transp4){
			 startScr=new Intent(this,StopwatchNTimerWelcomeScreen.class);
		      startActivity(startScr);
		}else if(v==transp5){
			 startScr=new Intent(this,EggTimerScreen.class);
		      startActivity(startScr);
		}else if(v==transp6){
			 startScr=new Intent(this,GeneralSettingsScreen.class);
		      startActivity(startScr);
		}
		
	
	}
	
 /**
  * Builds the fixed catalog of 26 soothers, each with a display name from string resources and a
  * raw resource for preview; only the first five get a size. Runs on a worker thread and posts
  * returnRes to move the list into the adapter.
  */
 private void getSoothers(){
	 
	 soothers=new ArrayList<SoothersData>();
     final SoothersData sdata1= new SoothersData();
     sdata1.setSootherName(getString(R.string.airconditioner));
     sdata1.setSongValue(R.raw.air_conditioner);
     sdata1.setSize(582339L);
     final SoothersData sdata2= new SoothersData();
     sdata2.setSootherName(getString(R.string.ambient_voyager));
     sdata2.setSongValue(R.raw.ambient_voyager);
     sdata2.setSize(1865458L);
     final SoothersData sdata3= new SoothersData();
     sdata3.setSootherName(getString(R.string.campfire));
     sdata3.setSongValue(R.raw.campfire);
     sdata3.setSize(1004940L);
     final SoothersData sdata4= new SoothersData();
     sdata4.setSootherName(getString(R.string.deep_forest_with_water_insects_birds));
     sdata4.setSongValue(R.raw.deep_forest_with_water_insects_birds);
     sdata4.setSize(2807606L);
     final SoothersData sdata5= new SoothersData();
     sdata5.setSootherName(getString(R.string.ethereal_awakening));
     sdata5.setSongValue(R.raw.ethereal_awakening);
     sdata5.setSize(7307270L);
     final SoothersData sdata6= new SoothersData();
     sdata6.setSootherName(getString(R.string.forest_crickets));
     sdata6.setSongValue(R.raw.forest_crickets);
     final SoothersData sdata7= new SoothersData();
     sdata7.setSootherName(getString(R.string.frogs_in_rice_fields));
     sdata7.setSongValue(R.raw.frogs_in_rice_fields);
     final SoothersData sdata8= new SoothersData();
     sdata8.setSootherName(getString(R.string.gentle_forest_wind));
     sdata8.setSongValue(R.raw.gentle_forest_wind);
     final SoothersData sdata9= new SoothersData();
     sdata9.setSootherName(getString(R.string.infinitive_sight));
     sdata9.setSongValue(R.raw.infinitive_sight);
     final SoothersData sdata10= new SoothersData();
     sdata10.setSootherName(getString(R.string.lake_and_forest));
     sdata10.setSongValue(R.raw.lake_and_forest);
     final SoothersData sdata11= new SoothersData();
     sdata11.setSootherName(getString(R.string.ocean_and_sea_waves));
     sdata11.setSongValue(R.raw.ocean_and_sea_waves);
     final SoothersData sdata12= new SoothersData();
     sdata12.setSootherName(getString(R.string.rain_nature_sounds));
     sdata12.setSongValue(R.raw.rain_nature_sounds);
     final SoothersData sdata13= new SoothersData();
     sdata13.setSootherName(getString(R.string.refuge_reprise));
     sdata13.setSongValue(R.raw.refuge_reprise);
     final SoothersData sdata14= new SoothersData();
     sdata14.setSootherName(getString(R.string.seaside_garden_birds));
     sdata14.setSongValue(R.raw.seaside_garden_birds);
     final SoothersData sdata15= new SoothersData();
     sdata15.setSootherName(getString(R.string.silence_de_la_nuit));
     sdata15.setSongValue(R.raw.silence_de_la_nuit);
     final SoothersData sdata16= new SoothersData();
     sdata16.setSootherName(getString(R.string.snowflakes));
     sdata16.setSongValue(R.raw.snowflakes);
     final SoothersData sdata17= new SoothersData();
     sdata17.setSootherName(getString(R.string.snowflakes_featuring_lii));
     sdata17.setSongValue(R.raw.snowflakes_featuring_lii);
     final SoothersData sdata18= new SoothersData();
     sdata18.setSootherName(getString(R.string.soapbubbles_floating));
     sdata18.setSongValue(R.raw.soapbubbles_floating);
     final SoothersData sdata19= new SoothersData();
     sdata19.setSootherName(getString(R.string.solar_eclipse));
     sdata19.setSongValue(R.raw.solar_eclipse);
     final SoothersData sdata20= new SoothersData();
     sdata20.setSootherName(getString(R.string.step_to_eternity));
     sdata20.setSongValue(R.raw.step_to_eternity);
     final SoothersData sdata21= new SoothersData();
     sdata21.setSootherName(getString(R.string.to_the_western_wind));
     sdata21.setSongValue(R.raw.to_the_western_wind);
     final SoothersData sdata22= new SoothersData();
     sdata22.setSootherName(getString(R.string.underwater_ambience));
     sdata22.setSongValue(R.raw.underwater_ambience);
     final SoothersData sdata23= new SoothersData();
     sdata23.setSootherName(getString(R.string.vibrations));
     sdata23.setSongValue(R.raw.vibrations);
     final SoothersData sdata24= new SoothersData();
     sdata24.setSootherName(getString(R.string.white_noise));
     sdata24.setSongValue(R.raw.white_noise);
     final SoothersData sdata25= new SoothersData();
     sdata25.setSootherName(getString(R.string.wind_chimes_1));
     sdata25.setSongValue(R.raw.wind_chimes_1);
     final SoothersData sdata26= new SoothersData();
     sdata26.setSootherName(getString(R.string.wind_chimes_2));
     sdata26.setSongValue(R.raw.wind_chimes_2);

     // The add order sets each soother's list position, which indexes checkboxstates,
     // downloadFilesStatus, fileNames and the stored positions; reordering would change which
     // sound a saved selection points to.
     soothers.add(sdata1);
     soothers.add(sdata2);
     soothers.add(sdata3);
     soothers.add(sdata4);
     soothers.add(sdata5);
     soothers.add(sdata6);
     soothers.add(sdata7);
     soothers.add(sdata8);
     soothers.add(sdata9);
     soothers.add(sdata10);
     soothers.add(sdata11);
     soothers.add(sdata12);
     soothers.add(sdata13);
     soothers.add(sdata14);
     soothers.add(sdata15);
     soothers.add(sdata16);
     soothers.add(sdata17);
     soothers.add(sdata18);
     soothers.add(sdata19);
     soothers.add(sdata20);
     soothers.add(sdata21);
     soothers.add(sdata22);
     soothers.add(sdata23);
     soothers.add(sdata24);
     soothers.add(sdata25);
     soothers.add(sdata26);
     
     // The cast holds because soothers was just created as an ArrayList.
     m_elements=(ArrayList<SoothersData>) soothers;
     runOnUiThread(returnRes);

 }
	
	

	
	
	 /**
	  * Runs on the UI thread: clears the adapter, re-adds every element of m_elements and
	  * dismisses the busy dialog; an empty list leaves the adapter empty.
	  */
	 private Runnable returnRes = new Runnable() {

         public void run() {
                                     m_adapter.clear();
                                     if(m_elements != null && m_elements.size() > 0){
                                         m_adapter.notifyDataSetChanged();
                                     	for(int i=0;i<m_elements.size();i++)
                                     		m_adapter.add(m_elements.get(i));
                                     }else{
                                    	 retrieving_soothersDialog.dismiss();
                                    
                                     }
                                     retrieving_soothersDialog.dismiss();
                                     m_adapter.notifyDataSetChanged();

                             }
	 };

	/**
	 * Any dismissal of the download progress dialog while a download is running, such as the back
	 * key, is treated as a cancel request. The download keeps running until the confirmation is
	 * answered.
	 */
	public void onDismiss(DialogInterface dialog) {
		if(isDownloadStarted){
			dataloading_ProgressDialog.dismiss();
			cancelDownload_dialog.show();
			}
		}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}	
	
	
	 /**
	  * Starts a download only if at least one row is marked; the loop stops at the first mark, so
	  * len is only 0 or 1. Both flags are set before downloadFiles, so the progress dialog's
	  * dismiss listener treats the run as active.
	  */
	 private void getDownloadedFiles() {
		 
		 
		  
		   int len=0;
		   for(int i=0;i<downloadFilesStatus.length;i++){
    		  if(downloadFilesStatus[i]==true){
    			  len=len+1;
        			   break;
        		   }
    	   }
		   if(len!=0){
			 isDownloadStarted=true;
			 shouldContinuteDownload=true;
			 downloadFiles();
		   }else{
			   error_alertDialog.setMessage("You have not selected Any soother to download");
			   error_alertDialog.show();
		   }
	   }	
	 
	 /**
	  * Creates the soothers folder if it is missing, shows the progress dialog at 0%, and starts
	  * the task only when external storage is mounted writable; otherwise it dismisses the
	  * progress dialog.
	  */
	 private void downloadFiles(){
	 File f=new File(externalStorageDirectory+"AlarmClockultrasoothers"+"/");
	   if(!f.exists()){
		   f.mkdir();
	   } 
	   
	     dataloading_ProgressDialog.setTitle("Please wait..");
	     dataloading_ProgressDialog.setMessage("Downloading Soother(s)...0%");
	     dataloading_ProgressDialog.show();
	   if(checkExternalMedia()){
		   new DownloadFile().execute("",""); 

   }else{
	   dataloading_ProgressDialog.dismiss();
   }	
	 }
	 /** Method to check whether external media available and writable. */

	    private boolean checkExternalMedia(){
	        // Returns true only for MEDIA_MOUNTED; read-only or unavailable media each show a
	        // short toast and return false.
	        boolean mExternalStorageAvailable = false;
	        boolean mExternalStorageWriteable = false;
	        String state = Environment.getExternalStorageState();

	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            // Can read and write the media
	            mExternalStorageAvailable = mExternalStorageWriteable = true;
	        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	            // Can only read the media
	            mExternalStorageAvailable = true;
	            mExternalStorageWriteable = false;
	            Toast.makeText(this, "SD card is not writable.", 0).show();
	        } else {
	            // Can't read or write
	            mExternalStorageAvailable = mExternalStorageWriteable = false;
	            Toast.makeText(this, "SD card is not readable and writable.", 0).show();
	        }
	        return mExternalStorageAvailable && mExternalStorageWriteable;
	    }
	

	 /**
	  * Downloads every marked file in two passes on a background thread: the first sums content
	  * lengths for the percentage, and the second copies the data. Progress and results reach the
	  * UI thread through onProgressUpdate and onPostExecute.
	  */
	 private class DownloadFile extends AsyncTask<String, Integer, String> {
		
		 /**
		  * Set by either pass on any exception; onPostExecute reads it to choose between the
		  * success and error dialogs.
		  */
		 private boolean isError=false;
		 protected void onPreExecute() {
		       super.onPreExecute();
		       
		 }
		 
	 
		 
		

	     /**
	      * The arguments are not read; the work list is fileNames, whose non-null entries are the
	      * marked, URL-ready names.
	      */
	     protected String doInBackground(String... f_url) {
	    	    int count;
	    	    String fileName="";
	    	    String urlVal="";
	    	    long totalLength=0;
	    	    // The first pass opens a connection per marked name only to add its content length
	    	    // to totalLength, so the second pass can report progress over the whole batch. A
	    	    // failure on any file ends the task here with nothing downloaded. A cancel between
	    	    // files clears isDownloadStarted, and the second pass then stops at once.
	    	    for(int i=0;i<fileNames.length;i++){
	    	    	
	    	    	if(shouldContinuteDownload){
	    	    		  if(fileNames[i]!=null){
	    	    			fileName=fileNames[i]; 
	    	    		  }else{
	    	    			  // A null entry in the last slot ends the loop and any other null
	    	    			  // skips to the next slot; both just pass over unmarked rows.
	    	    			  if(i==fileNames.length-1){
	    	    				  break;  
	    	    			  }else{
	    	    				  continue;
	    	    			  }	  
	    	    		  }
	    	    	   
	    	    	}else{
	    	    		isDownloadStarted=false;
	    	    	
	    	    		break;
	    	    	}
	    	    	
	    	    	  // Each marked name is appended to a fixed base URL; the name already has
	    	    	  // spaces as %20 and ends in .ogg.
	    	    	  urlVal="http://downloads.example/soothers-123/"+fileName; 
	    	   
	    	          try {
						URL url=new URL(urlVal);
		              URLConnection conexion = url.openConnection();
		              conexion.connect();
		              // this will be useful so that you can show a typical 0-100% progress bar
		              int lenghtOfFile = conexion.getContentLength();
		              totalLength=totalLength+lenghtOfFile;
					} catch (Exception e) {
			           Log.e("error message", String.valueOf(e.getMessage()));
					   isError=true;
						return null;
						
					}
	    	    }
	    	    
	    	   
	    	    // total counts the bytes written across all files, so the percentage runs once
	    	    // from 0 to 100 over the whole batch.
	    	    long total = 0;
	    	    
	    	    for(int i=0;i<fileNames.length;i++){
	    	    	fileName=fileNames[i];
	    	    	// A cancel seen between files stops the loop and leaves the remaining entries
	    	    	// untouched.
	    	    	if(!shouldContinuteDownload){
	    	    		shouldContinuteDownload=false;
	    	    		isDownloadStarted=false;
	    	    		break;
	    	    	}
	    	    	if(fileNames[i]!=null){
	    	    	}else{
		    	    	  if(i==fileNames.length-1){
		    	    		  break;	
		    	    	  }else{
		    	    		  continue;
		    	    	  }
		    	    	  
		    	    	}
	    	    	  urlVal="http://downloads.example/soothers-123/"+fileName; 
	    	    	try{
	    	    	
	    	        URLConnection conexion = null;
					URL url=new URL(urlVal);
		            conexion = url.openConnection();
		            conexion.connect();
		            
		            
	    	        InputStream input = new BufferedInputStream(url.openStream());
	    	        // Takes the URL's last path segment, including its leading slash, and turns
	    	        // %20 back into spaces, so the saved file is <soother name>.ogg, the path that
	    	        // getView and deleteSelectedFiles check.
	    	        String fileName2=urlVal.substring(urlVal.lastIndexOf("/"),urlVal.length());
	    	        OutputStream output = new FileOutputStream(externalStorageDirectory+"AlarmClockultrasoothers"+"/"+(fileName2.replaceAll("%20", " ")));

	    	        byte data[] = new byte[1024];
                
	    	        while ((count = input.read(data)) != -1) {
	    	        	    if(shouldContinuteDownload){
	    	        	       total += count;
	    	        	       // For example, after 291169 bytes of a 582339-byte total,
	    	        	       // (291169*100)/582339 = 50, published as 50%.
	    	        	       publishProgress((int)((total*100)/totalLength));
	                           output.write(data, 0, count);
	    	        	    }else{
	    	        	    	// Cancelled: drop the partial file and stop reading
	    	        	    	File f=new File(externalStorageDirectory+"AlarmClockultrasoothers"+"/"+(fileName2.replaceAll("%20", " ")));
	    	        	    	f.delete();
	    	        	    	break;
	    	        	    }	
	    	        }
	    	        
	    	        // The streams are flushed and closed after a full read and also after a cancel
	    	        // break; an exception skips this and goes to the catch.
	    	        output.flush();
	    	        output.close();
	    	        input.close();
	    	        // Clearing the entry marks this file as done, since handleDownloadedFiles
	    	        // treats null entries as finished rows; a cancelled file keeps its entry.
	    	        if(shouldContinuteDownload){
	    	        	fileNames[i]=null;
	    	        }
	    	        }catch (Exception e) {
	    			   // A failure stops the remaining files; files already done keep their null
	    			   // entries.
	    			   Log.e("error message", String.valueOf(e.getMessage()));
	    			   isError=true;
	    				break;
	    			}
	    	    	  
	    	         
	    	    }
	       
	    	return null;
	         
	    	    
	     }
	     
	 
		 /**
		  * Runs on the UI thread with the percentage from publishProgress, for example
		  * "Downloading Soother(s)...50%".
		  */
		 protected void onProgressUpdate(Integer... values) {
				
				 super.onProgressUpdate(values);
				 dataloading_ProgressDialog.setMessage("Downloading Soother(s)..."+values[0]+"%");
				 
				 
			}
		 
	     /**
	      * isDownloadStarted is cleared before the progress dialog is dismissed, so onDismiss does
	      * not open the cancel confirmation. After a user cancel, neither the success nor the
	      * error dialog appears. handleDownloadedFiles then refreshes the rows in every case.
	      */
	     protected void onPostExecute(String file_url) {
	    	 
	    	
	   
	    	 if(!isError){
	    		 if(shouldContinuteDownload){
	    			 successDialog.show(); 
	    		 }
	    		 isDownloadStarted=false; 
		    	    dataloading_ProgressDialog.dismiss();
		    	    
	    	 }else{
	    		 isDownloadStarted=false; 
		    	    dataloading_ProgressDialog.dismiss();
	    		 error_alertDialog.setMessage("Some Error has occured while downloading soother(s). Please try again later.");
	    	 	if(shouldContinuteDownload){
	    	 	 	error_alertDialog.show();
	    	 	}
	    	 }
	    	 handleDownloadedFiles();

	     }
	 }
	
	 /**
	  * Runs after deleteSelectedFiles. For each unchecked position it unchecks and disables the
	  * checkbox in list child i, ignoring exceptions such as a missing child. It then restarts the
	  * list build, whose getView enables the checkboxes whose files still exist.
	  */
	 private void handleDeletedFiles(){
		 for(int i=0;i<checkboxstates.length;i++){
	    		  if(!(checkboxstates[i])){
	    			  View v=null;
	    			try{
	    			    v=getListView().getChildAt(i);
	       			    CheckBox chkBox=(CheckBox)v.findViewById(R.id.setSoundCheckbox);
	       			    chkBox.setEnabled(false);
	       			    chkBox.setChecked(false);
       					}catch(Exception e){

	       				}
	       		   
	       		   }
	    	   }
		 
		    Thread thread =  new Thread(null, viewElements, "MagentoBackground");
	        thread.start();
	        retrieving_soothersDialog.setMessage("Retrieving Soothers ...");
			
		 
	 }
	 
	 /**
	  * For each null fileNames entry, whether finished or never marked, clears its download mark
	  * and, if the row is on screen, enables its checkbox and shows the grey arrow. Subtracting
	  * the first visible position turns a list position into a child index; rows off screen throw
	  * and are skipped. The list build is then restarted so every row is bound again.
	  */
	 private void handleDownloadedFiles(){
		 for(int i=0;i<fileNames.length;i++){
    		  if(fileNames[i]==null){
    			  View v=null;
    			  downloadFilesStatus[i]=false;
    			try{
    			    v=getListView().getChildAt(i - getListView().getFirstVisiblePosition());
    			    
    			    CheckBox chkBox=(CheckBox)v.findViewById(R.id.setSoundCheckbox);
    			    chkBox.setEnabled(true);
    			     
    			    ImageView downloadImg=(ImageView)v.findViewById(R.id.downloadImg);
    			    downloadImg.setImageResource(R.drawable.grey_arrow);
					}catch(Exception e){

    				}
       		   
       		   }
    	   }
		 
		    Thread thread =  new Thread(null, viewElements, "MagentoBackground");
	        thread.start();
	        retrieving_soothersDialog.setMessage("Retrieving Soothers ...");
	        
			
		 
	 }

	
	
	
	
/**
 * Binds each soother to a row with a name, a play checkbox, a preview image and a download arrow.
 * Each child view is tagged with its list position, so listeners can find which soother a recycled
 * row shows.
 */
private class SoothersAdapter extends ArrayAdapter<SoothersData> implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {

                private ArrayList<SoothersData> items;
                /**
                 * Holder of the most recently bound row, overwritten on every getView call.
                 */
                private ViewHolder holder;
                public SoothersAdapter(Context context, int textViewResourceId, ArrayList<SoothersData> items) {
                        super(context, textViewResourceId, items);
                        this.items = items;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        View v = convertView;
                     final  SoothersData soother = items.get(position);
                      
                 
                        	 // A new row gets its listeners once; recycled rows keep them and only
                        	 // receive new tags below.
                        	 if (v == null) {
                            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            v = vi.inflate(R.layout.sootherrow, null);
                            holder = new ViewHolder();
                            holder.sootherText = (TextView) v.findViewById(R.id.alarmSoundTitle);
                            holder.sootherText.setSingleLine();
                            holder.sootherChkBox = (CheckBox) v.findViewById(R.id.setSoundCheckbox);
                            holder.sootherChkBox.setOnCheckedChangeListener(this);
                            holder.downloadImg = (ImageView) v.findViewById(R.id.downloadImg);
                            holder.soundImg = (ImageView) v.findViewById(R.id.soundImg);
                            // Toggles the download mark for the row's tagged position and keeps
                            // downloadFilesStatus and fileNames in step. A marked name has spaces
                            // as %20 and .ogg appended, for example "Rain Sounds" becomes
                            // "Rain%20Sounds.ogg".
                            holder.downloadImg.setOnClickListener(new View.OnClickListener(){

                				public void onClick(View arg0) {
                		                // The parent of the clicked view is the row
                		                ImageView downloadImg=(ImageView) ((View) arg0.getParent()).findViewById(R.id.downloadImg);
                		                int position=(Integer)downloadImg.getTag();
                		                boolean state=downloadFilesStatus[position];
                		               String fileName=soothers.get(position).getSootherName();
                		            	fileName=fileName.replaceAll(" ", "%20");
                		            	fileName=fileName+".ogg";
                		            	
                		      		  if(state){
                		      			  downloadFilesStatus[position]=false;
                		      			
                		      			fileNames[position]=null;
                		      		    downloadImg.setImageResource(R.drawable.grey_arrow);
                		      		    
                		      		    
                		      		  }else{
                		      			fileNames[position]=fileName;
                		      			  downloadFilesStatus[position]=true;
                		      		    downloadImg.setImageResource(R.drawable.green_arrow);
                		      	
                		      		  }
                					
                					
                				}
                            	
                            	
                            });
                            // Plays a preview of the tagged row's raw resource in a new player;
                            // the reset first stops any preview already playing in the previous
                            // one.
                            holder.soundImg.setOnClickListener(new View.OnClickListener(){

                                public void onClick(View arg0) {
                                	// The parent of the clicked view is the row
                		                 ImageView soundImg=(ImageView) ((View) arg0.getParent()).findViewById(R.id.soundImg);
                		                 int position=(Integer)soundImg.getTag();
             
                		                 mediaPlayer.reset();
                		                 mediaPlayer = MediaPlayer.create( getApplicationContext(), items.get(position).getSongValue()); 
                		                 mediaPlayer.start();
                                	
                                	
                                	
                                  
                                }
                            	
                            	
                            });
     
                            v.setTag(holder);
                            } else {
                            	holder = (ViewHolder) convertView.getTag();
                            }
                           

                            if (soother != null) {

                    	          
                            	   // Whether a row can be checked depends on the file on external
                            	   // storage, not on the raw resource used for preview.
                            	   File f=new File(externalStorageDirectory+"AlarmClockultrasoothers"+"/"+soother.getSootherName()+".ogg");
                            	 
                                   holder.sootherText.setText(soother.getSootherName());
                                   // Tags are set before setChecked, so the onCheckedChanged calls
                                   // it fires write to this position in checkboxstates.
                                   holder.sootherText.setTag(position);
                                   holder.sootherChkBox.setTag(position);
                                   holder.soundImg.setTag(position);
                                   holder.downloadImg.setTag(position);
                 			 
                              
                       		   
                                   if(checkboxstates[position]==true){
                                           holder.sootherChkBox.setChecked(true);
                                   }else{
                                           holder.sootherChkBox.setChecked(false);
                                   }
                                   
                                   // A missing file forces the box unchecked and disabled, which
                                   // through onCheckedChanged also clears checkboxstates for this
                                   // position.
                                   if(!(f.exists())){
                                	  holder.sootherChkBox.setChecked(false);  
                                      holder.sootherChkBox.setEnabled(false);
                                   }else{
                                	   holder.sootherChkBox.setEnabled(true);
                                   }
                                   String fileName="";
                                   try{
                                   fileName=soothers.get(position).getSootherName();
                                   }catch(Exception e){
                                 	  // If reading the name throws while the list is empty, a new
                                 	  // list build starts and the busy dialog is shown.
                                 	  if(soothers.size()==0){
                                		    Thread thread =  new Thread(null, viewElements, "MagentoBackground");
                            		        thread.start();
                            		        retrieving_soothersDialog.setMessage("Retrieving Soothers ...");
                            		        retrieving_soothersDialog.show();
                                   
                                	  }
                                	   
                                   }
                                   
                                   fileName=fileName.replaceAll(" ", "%20");
                                   fileName=fileName+".ogg";
                                  // fileNames is rebuilt from downloadFilesStatus each time a row
                                  // is bound, so the download task sees the marks of rows that
                                  // have been drawn.
                                  if(downloadFilesStatus[position]){
               		               fileNames[position]=fileName; 
               		         		holder.downloadImg.setImageResource(R.drawable.green_arrow);
               		         	}
               		      	    else{
               		      	    	fileNames[position]=null;
               		    		    holder.downloadImg.setImageResource(R.drawable.grey_arrow);
               		    		   
               		    		   
               		    	}
                                   
                        		 

                                  
                              
                                  
          
                            }
                            return v;
                }
                
                
              
                public void onClick(View arg0) {
		                // The parent of the clicked view is the row
                	View v = (View) arg0.getParent();
		                if(arg0==holder.soundImg){
		                      ImageView soundImg=(ImageView) v.findViewById(R.id.soundImg);
		                      int position=(Integer)soundImg.getTag();
	 
		                      mediaPlayer.reset();
		                      mediaPlayer = MediaPlayer.create( getApplicationContext(), items.get(position).getSongValue()); 
		                      mediaPlayer.start();
		                   }else if (arg0==holder.downloadImg){
		                	   
		                   ImageView downloadImg=(ImageView) v.findViewById(R.id.downloadImg);
		                   int position=(Integer)downloadImg.getTag();
		           		  boolean state=downloadFilesStatus[position];
		           		  
		           		  if(state){
		           			  downloadFilesStatus[position]=false;
		           			  downloadImg.setImageResource(R.drawable.grey_arrow);
		           			  
		           		  }else{
		           			  downloadFilesStatus[position]=true;
		           			  downloadImg.setImageResource(R.drawable.green_arrow);
		           		  }
		           		  
		                	   
		                   }
		      	   

		      	}

		/**
		 * Copies the box state into checkboxstates at the tagged position; this runs for user taps
		 * and for the setChecked calls in getView.
		 */
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int position=(Integer)buttonView.getTag();

 		   if(isChecked){
	       		  checkboxstates[position]=true;
 		   }else{
 			   checkboxstates[position]=false;
 		   }
 		   
		}
                
                
                
        }
        
        
        /**
         * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
         */
        private static class ViewHolder {
                TextView sootherText=null;
                CheckBox sootherChkBox=null;
                ImageView downloadImg=null;
                ImageView soundImg=null;
 

        }
	

	
	
}
