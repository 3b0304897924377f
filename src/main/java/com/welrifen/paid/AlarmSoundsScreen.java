/*
 * Lets the user choose an alarm sound, either one of nineteen bundled sounds or a track from the
 * device's audio library, and returns the choice to the calling activity as a result. onCreate
 * measures the display and picks a layout through onConfigurationChanged. It then binds every view
 * in initializeElements, reads the intent extras and preselects the incoming choice with
 * setCheckBoxes. onCheckedChanged keeps at most one box checked and records the bundled sound's
 * name in soundName, while onActivityResult and the song dialog fill selectedMusicURI and the
 * shown track name. One MediaPlayer field is shared by every preview path and released in
 * onDestroy. Save and cancel both finish with the same result code; only save adds the name, the
 * music flag and the path as extras.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;

/**
 * Implements three listener interfaces so every view registers the activity itself. Each callback
 * tells views apart by comparing references with the fields, so the fields must always point at
 * the views currently on screen.
 */
@SuppressWarnings("deprecation")
public class AlarmSoundsScreen extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private Button saveBtn, cancelBtn;
	/**
	 * One box per bundled sound plus myMusicCheckbox for a library track; onCheckedChanged keeps
	 * at most one of these twenty checked at a time.
	 */
	private CheckBox baverlyMountainsChk, beeperTownChk, dingALingChk, funkutChk,
	           onJazzChk, socksOffChk, salsaDipChk, traditionalChk, cuckooChk,myMusicCheckbox,
	           arabianChk,boomTownChk, electricChk, ivoryChk, melodyChk, slapChk,
	           sunriseChk, synthmaniaChk,tranChk, whoChk;
	/**
	 * soundImg1 to soundImg19 each play a bundled sound as a preview when tapped; transp1 to
	 * transp6 are the navigation targets handled in handleHorizontalBarClickEvents.
	 */
	private ImageView soundImg1,soundImg2,soundImg3,soundImg4,soundImg5,soundImg6,soundImg7,soundImg8,soundImg9,
	          soundImg10,soundImg11,soundImg12,soundImg13,soundImg14,soundImg15,soundImg16,soundImg17,soundImg18,
	          soundImg19,
	          transp1,transp2,transp3,transp4,transp5,transp6;
	
	/**
	 * Rows holding the bundled boxes; tapping one toggles its box in handleRelativeLayoutClicks,
	 * myMusicRelative opens the audio picker, and horizontalBarLayout only receives a background.
	 */
	private RelativeLayout baverlyRelative,beeperTownRelative,dingALingRelative,funkoutRelative,
	                  onJazzRelative,socksOffRelative,salsaDipRelative,traditionalClockRelative,cuckooRelative,melodyRelative,
	                  myMusicRelative,arabianRelative,boomTownRelative,electricRelative,ivoryRelative,slapRelative,
	                  sunriseRelative,synthmaniaRelative,tranRelative,whoRelative,horizontalBarLayout;
    
	/**
	 * File path of the chosen library track, set from the incoming soundPath extra, from
	 * onActivityResult or from a tapped dialog row; save returns it as soundPath whichever sound
	 * is checked.
	 */
	private String selectedMusicURI=null;
	/**
	 * Shows the chosen track's name; on save its text becomes soundName when the music box is
	 * checked.
	 */
	private TextView selectedMusicText=null;
	/**
	 * Localized name of the bundled sound checked most recently; it changes only when a box
	 * becomes checked, so unchecking keeps the old name, and it stays null until some bundled box
	 * is checked.
	 */
	private String soundName=null;
	/**
	 * Name to preselect: the soundName extra, or on a configuration change the name captured
	 * before the views were rebound. It is never null after onCreate, which setCheckBoxes relies
	 * on when calling equalsIgnoreCase.
	 */
	private String musicName ="";
	/**
	 * True when the preselected sound is a library track rather than a bundled one; it decides
	 * which branch setCheckBoxes takes.
	 */
	private boolean soundFromMusic= false;
	private String selectedVal = "";
	/**
	 * The only preview player: initializeElements releases and replaces it, sound image taps
	 * replace it through MediaPlayer.create, and the dialog and playSound reuse it after reset.
	 */
	private MediaPlayer mediaPlayer = null;
	final Handler mHandler = new Handler();
	private DBHelper dbHelper = null;
	private AlarmGeneralSettingsData settings = null;
	private SharedPreferences prefs;
	/**
	 * Parallel arrays filled by getAllSongs: songsList[i] is the title shown at dialog row i and
	 * songsIds[i] is the media id used to build that row's URI.
	 */
	private String[] songsList = null;
	private String[] songsIds = null;
	/**
	 * Fallback song list, shown only when starting the audio picker throws.
	 */
	private AlertDialog soundTypeDialog = null;
	/**
	 * Media URI of the dialog row tapped last; the OK button reads its title from it.
	 */
	private Uri selectedURI = null;
	/**
	 * Set by getAllSongs when it falls back to internal storage; tells the dialog which content
	 * URI the ids belong to.
	 */
	private boolean isInternal = false;
	private boolean update_display_ad;
	
	private RelativeLayout landscapeView;
	/**
	 * Orientation of the layout in use; it can be landscape only on eligible displays, where it
	 * selects the landscape bar background.
	 */
	private int currentOrientation = 0;
	/**
	 * Display width in pixels read in onCreate and compared again in onConfigurationChanged.
	 */
	private int width = 0;
	private int marginVal = 0;
	/**
	 * True only for displays measured at exactly 600x1024 or 800x1280 pixels; only these follow
	 * the device orientation, and every other display is locked to portrait.
	 */
	private boolean isEligible = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
    // The portrait layout is set first; on eligible displays handleConfiguration may replace it a
    // few lines later.
    setContentView(R.layout.alarmsoundpage);

		// prefs is used only by onStop.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		dbHelper = new DBHelper(this);
		// General settings are read once here; initializeElements applies their brightness level
		// on each run.
		settings = dbHelper.getGeneralSettings();
		try {          		
      // Both dimensions must match exactly. Example: a display reporting 800x1280 qualifies, but
      // the same display measured while in landscape reports 1280x800 and does not, because the
      // width must be 600 or 800.
      DisplayMetrics displaymetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
      width = displaymetrics.widthPixels;
      int height = displaymetrics.heightPixels;
      
      if(width == 600 && height == 1024){
      	isEligible = true; 
      }else if(width == 800 && height == 1280){
      	isEligible = true; 
      }     
  	} catch (Exception e) {
  	}
    // Called with null so the layout follows the current configuration and every view is bound
    // before the extras are read; a null config skips the state restore and setCheckBoxes in that
    // method.
    onConfigurationChanged(null);
    
		if(getIntent().getExtras() != null)
		{
		  // The flag arrives under the key soundFromMusic, while save returns it under
		  // alarmFromMusic.
		  soundFromMusic = getIntent().getExtras().getBoolean("soundFromMusic",false);	
		  musicName = getIntent().getExtras().getString("soundName");
		  // The null guard keeps the equalsIgnoreCase calls in setCheckBoxes from failing when no
		  // soundName extra was passed.
		  if(musicName == null){
			 musicName = "";
		  }
		  // Only a non-null path replaces selectedMusicURI, so a missing extra leaves it null.
		  if(getIntent().getExtras().getString("soundPath") != null){
			selectedMusicURI =getIntent().getExtras().getString("soundPath");
		  } 
		}	
		// This must run after initializeElements because it checks boxes through the bound fields;
		// checking a bundled box fires onCheckedChanged, which fills soundName.
		setCheckBoxes();
	}
	
	public void onStop() {
		if (prefs != null) {
			// Stores 6 under LAST_ACTIVITY each time the screen stops; commit writes the value
			// synchronously before returning.
			prefs.edit().putInt(IConstants.LAST_ACTIVITY, 6).commit();
		}
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);    		
		// State is read from the current views before initializeElements rebinds the fields,
		// because views from a new setContentView start unchecked and empty. On the first call
		// from onCreate myMusicCheckbox is still null, so wasMusic is false.
		boolean wasMusic = myMusicCheckbox != null && myMusicCheckbox.isChecked();
		String musicText = wasMusic ? selectedMusicText.getText().toString() : null;
		// Only eligible displays switch layouts by orientation; every other display is forced to
		// portrait and keeps its current layout.
		if(isEligible){
		  if(width == 600){
		     marginVal = 260;
		  }else if(width == 800){
		     marginVal = 300;
		  }
		  handleConfiguration(newConfig); 
		}else{
		  currentOrientation = Configuration.ORIENTATION_PORTRAIT;  
		  setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
		}
		// Rebinds all fields and listeners to the views now on screen, replaces the MediaPlayer
		// and rebuilds the song dialog, which queries the media store again.
		initializeElements();
		// Example: with a bundled sound picked, wasMusic is false and musicName becomes soundName,
		// so setCheckBoxes rechecks the same box in the new layout; with nothing picked it becomes
		// an empty string and no box is checked.
		if(newConfig != null){
		  soundFromMusic = wasMusic;
		  musicName = wasMusic ? musicText : (soundName == null ? "" : soundName);
		  setCheckBoxes();
		}
	}
	
	private void handleConfiguration(Configuration newConfig) {	  
    // A null config means the call from onCreate, so the current resources orientation decides;
    // otherwise the new config's orientation decides, and anything other than portrait gets the
    // landscape layout.
    currentOrientation = getResources().getConfiguration().orientation;        
    if (newConfig == null) {
      if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    	currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
    	setContentView(R.layout.alarmsoundpage_landscape); 
      } else {    
        currentOrientation = Configuration.ORIENTATION_PORTRAIT;
        setContentView(R.layout.alarmsoundpage); 
      } 
    } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
    	currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    	setContentView(R.layout.alarmsoundpage);        
    } else {
    	currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
    	setContentView(R.layout.alarmsoundpage_landscape);
    } 	
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// Releases the shared preview player's native resources and clears the field so nothing
    	// later uses the released player.
    	if (mediaPlayer != null) {
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	super.onDestroy();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		  // requestCode and resultCode are not checked; any returned intent carrying a URI is
		  // treated as the picker's answer.
		  if (data != null){
		    Uri uri = data.getData();
		    try{
		      if (uri != null) 
		      {
		        String realPath = getRealPathFromURI(data.getData());
		        // A null or empty path ends the method and leaves the current selection unchanged.
		        if(realPath == null || realPath.length() == 0)
		          return;
		        // The path is stored before the name is worked out, so if a later step throws, the
		        // path is updated but the box and text stay as they were.
		        selectedMusicURI = realPath;
		        Log.i("alarm sound screen",selectedMusicURI);
		        String songName = getSongName(selectedMusicURI);
		        // Example: "Artist - A very long song" keeps only the text before the first dash,
		        // "Artist ", and that part is cut to 16 characters plus ".." only if longer; a
		        // dash-free name of 30 characters becomes its first 25 characters plus "..".
		        if(songName != null && songName.contains("-"))
		        {
		          songName = songName.split("-")[0];
		          if(songName.length() > 16)
		            songName = songName.substring(0, 16)+"..";
		        }
		        else if(songName != null && songName.length() > 25){
		          songName = songName.substring(0, 25)+"..";
		        }
		        // Checking the music box fires onCheckedChanged, which unchecks every bundled box
		        // before the name is shown.
		        myMusicCheckbox.setChecked(true);
		        selectedMusicText.setText(songName);
		      }
	      }catch(Exception e)
	     {}	
		}
	}
	
	private String getSongName(String path)
	{
		// Starts from the last path segment and replaces it with the media store title only when
		// that segment parses as an integer id. Example: "/music/track.mp3" gives "track.mp3"
		// because parseInt throws, while a path ending in "/42" is looked up as id 42.
		String songName = path.substring(path.lastIndexOf("/")+1,path.length());
		
	  try
	  {
	  int mediaId = Integer.parseInt(songName);
	  String [] proj={MediaStore.Audio.Media.TITLE,
      				MediaStore.Audio.Media._ID};
			
	  String selection = MediaStore.Audio.Media._ID+"=?";
	  String[] selectionArgs = {""+mediaId };
      Cursor mediaCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
      		proj, selection, selectionArgs, MediaStore.Audio.Media.TITLE);
      
      // Internal audio is queried only when the external query returns no cursor; an external
      // cursor with no rows makes getString throw, and the segment is kept.
      if(mediaCursor != null)
      {
    	  mediaCursor.moveToFirst();
   		  songName = mediaCursor.getString(0);
      }else
      {
    	 mediaCursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
        		proj, selection, selectionArgs, MediaStore.Audio.Media.TITLE);
        if(mediaCursor != null)
        {
      	  mediaCursor.moveToFirst();
     		  songName = mediaCursor.getString(0);
        }
  	  }

      }catch(Exception ex)
      {}
      // Any failure leaves the file-name segment as the result.
      return songName;
	}
	/**
	 * Reads the DATA column of the first row for the URI. It returns an empty string when the
	 * query yields no cursor or no rows, and it can return null when the column itself is null;
	 * onActivityResult checks for both.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = "";
		try{
		String[] proj = { MediaStore.Audio.Media.DATA };
	     Cursor cursor = getContentResolver().query
	    		               (contentUri, proj, null, null,null);
	     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	     cursor.moveToFirst();
	     path = cursor.getString(column_index);  
		}catch(Exception e){}
      return path;
    }
	
	/**
	 * Same pattern for the TITLE column; any failure returns an empty string.
	 */
	public String getSongNameFromURI(Uri contentUri) {
		String songName = "";
		try{
		String[] proj = { MediaStore.Audio.Media.TITLE };
	     Cursor cursor = getContentResolver().query
	    		               (contentUri, proj, null, null,null);
	     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
	     cursor.moveToFirst();
	     songName = cursor.getString(column_index);
		}catch(Exception e){}
      return songName;
    }
	
	/**
	   * This method initializes all the class UI elements.
	   */
	  private void initializeElements() {
		  // Every findViewById here resolves against the layout set most recently, so this must
		  // follow each setContentView; listeners are registered again on every call.
		  horizontalBarLayout = (RelativeLayout)findViewById(R.id.relativebar);
		    myMusicCheckbox = (CheckBox)findViewById(R.id.myMusicCheckbox);
		    selectedMusicText = (TextView)findViewById(R.id.selectedMusic);
		    myMusicRelative = (RelativeLayout)findViewById(R.id.myMusicRelative);		      	     
	       
	       transp1  =(ImageView)findViewById(R.id.transp1);
		   transp2  =(ImageView)findViewById(R.id.transp2);
		   transp3  =(ImageView)findViewById(R.id.transp3);
		   transp4  =(ImageView)findViewById(R.id.transp4);
		   transp5  =(ImageView)findViewById(R.id.transp5);
		   transp6  =(ImageView)findViewById(R.id.transp6);
		  
		   // Non-eligible displays are kept in portrait, so they always get the hbar2 background.
		   if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE && isEligible){
		     horizontalBarLayout.setBackgroundResource(R.drawable.hbar2_landscape);
		   }else{
			 horizontalBarLayout.setBackgroundResource(R.drawable.hbar2);
		   }

		   transp1.setOnClickListener(this);
		   transp2.setOnClickListener(this);
		   transp3.setOnClickListener(this);
		   transp4.setOnClickListener(this);
		   transp5.setOnClickListener(this);
		   transp6.setOnClickListener(this);
				    
		    saveBtn = (Button)findViewById(R.id.saveBtn);
		    cancelBtn = (Button)findViewById(R.id.cancelBtn);
		    
		    saveBtn.setOnClickListener(this);
		    cancelBtn.setOnClickListener(this);
		    myMusicRelative.setOnClickListener(this);
			
		    soundImg1 = (ImageView)findViewById(R.id.soundImg1);
		    soundImg2 = (ImageView)findViewById(R.id.soundImg2);
		    soundImg3 = (ImageView)findViewById(R.id.soundImg3);
		    soundImg4 = (ImageView)findViewById(R.id.soundImg4);
		    soundImg5 = (ImageView)findViewById(R.id.soundImg5);
		    soundImg6 = (ImageView)findViewById(R.id.soundImg6);
		    soundImg7 = (ImageView)findViewById(R.id.soundImg7);
		    soundImg8 = (ImageView)findViewById(R.id.soundImg8);
		    soundImg9 = (ImageView)findViewById(R.id.soundImg9);
		    soundImg10 = (ImageView)findViewById(R.id.soundImg10);
		    soundImg11 = (ImageView)findViewById(R.id.soundImg11);
		    soundImg12 = (ImageView)findViewById(R.id.soundImg12);
		    soundImg13 = (ImageView)findViewById(R.id.soundImg13);
		    soundImg14 = (ImageView)findViewById(R.id.soundImg14);
		    soundImg15 = (ImageView)findViewById(R.id.soundImg15);
		    soundImg16 = (ImageView)findViewById(R.id.soundImg16);
		    soundImg17 = (ImageView)findViewById(R.id.soundImg17);
		    soundImg18 = (ImageView)findViewById(R.id.soundImg18);
		    soundImg19 = (ImageView)findViewById(R.id.soundImg19);
			    
		    soundImg1.setOnClickListener(this);
		    soundImg2.setOnClickListener(this);
		    soundImg3.setOnClickListener(this);
		    soundImg4.setOnClickListener(this);
		    soundImg5.setOnClickListener(this);
		    soundImg6.setOnClickListener(this);
		    soundImg7.setOnClickListener(this);
		    soundImg8.setOnClickListener(this);
		    soundImg9.setOnClickListener(this);
		    soundImg10.setOnClickListener(this);
		    soundImg11.setOnClickListener(this);
		    soundImg12.setOnClickListener(this);
		    soundImg13.setOnClickListener(this);
		    soundImg14.setOnClickListener(this);
		    soundImg15.setOnClickListener(this);
		    soundImg16.setOnClickListener(this);
		    soundImg17.setOnClickListener(this);
		    soundImg18.setOnClickListener(this);
		    soundImg19.setOnClickListener(this);
		    
		    baverlyMountainsChk = (CheckBox)findViewById(R.id.baverlyMountainChkBox);
			beeperTownChk  = (CheckBox)findViewById(R.id.beeperTownChkBox);
			dingALingChk = (CheckBox)findViewById(R.id.dingALingChkBox);
			funkutChk = (CheckBox)findViewById(R.id.funkoutChkBox);
			onJazzChk = (CheckBox)findViewById(R.id.onJazzChkBox);
			socksOffChk = (CheckBox)findViewById(R.id.socksOffChkBox);
			salsaDipChk = (CheckBox)findViewById(R.id.salsaDipChkBox);
			traditionalChk  = (CheckBox)findViewById(R.id.traditionalAlarmChkBox);
			cuckooChk = (CheckBox)findViewById(R.id.cuckooChkBox);
			arabianChk = (CheckBox)findViewById(R.id.arabianChkBox);
			boomTownChk = (CheckBox)findViewById(R.id.boomTownChkBox);
			electricChk = (CheckBox)findViewById(R.id.electricSoulChkBox);
			ivoryChk = (CheckBox)findViewById(R.id.ivoryChkBox);
			melodyChk = (CheckBox)findViewById(R.id.melodyChkBox);
			slapChk = (CheckBox)findViewById(R.id.slapChkBox);
			sunriseChk = (CheckBox)findViewById(R.id.sunriseChkBox);
			synthmaniaChk = (CheckBox)findViewById(R.id.synthmaniaChkBox);
			tranChk = (CheckBox)findViewById(R.id.tranChkBox);
			whoChk = (CheckBox)findViewById(R.id.whoChkBox);
			
			arabianRelative =(RelativeLayout)findViewById(R.id.arabianRelative);
			boomTownRelative =(RelativeLayout)findViewById(R.id.boomTownRelative);
			electricRelative =(RelativeLayout)findViewById(R.id.electicSoulRelative);
			ivoryRelative =(RelativeLayout)findViewById(R.id.ivoryRelative);
			melodyRelative =(RelativeLayout)findViewById(R.id.melodyRelative);
			slapRelative =(RelativeLayout)findViewById(R.id.slapRelative);
			sunriseRelative =(RelativeLayout)findViewById(R.id.sunriseRelative);
			synthmaniaRelative =(RelativeLayout)findViewById(R.id.synthmaniaRelative);
			tranRelative =(RelativeLayout)findViewById(R.id.tranRelative);
			whoRelative =(RelativeLayout)findViewById(R.id.whoRelative);
			baverlyRelative =(RelativeLayout)findViewById(R.id.baverlyMontainsRelative);
            beeperTownRelative = (RelativeLayout)findViewById(R.id.beeperTownRelative);
            dingALingRelative  = (RelativeLayout)findViewById(R.id.dingALingRelative);
            funkoutRelative = (RelativeLayout)findViewById(R.id.funkoutRelative);
            onJazzRelative = (RelativeLayout)findViewById(R.id.onJazzRelative);
            socksOffRelative = (RelativeLayout)findViewById(R.id.socksOffRelative);
            salsaDipRelative  = (RelativeLayout)findViewById(R.id.salsaDipRelative);
            traditionalClockRelative  = (RelativeLayout)findViewById(R.id.traditionalAlarmRelative);
            cuckooRelative = (RelativeLayout)findViewById(R.id.cuckooRelative);
		    
            baverlyRelative.setOnClickListener(this);
            beeperTownRelative.setOnClickListener(this);
            dingALingRelative.setOnClickListener(this);
            funkoutRelative.setOnClickListener(this);
            onJazzRelative.setOnClickListener(this);
            socksOffRelative.setOnClickListener(this);
            salsaDipRelative.setOnClickListener(this);
            traditionalClockRelative.setOnClickListener(this);
            cuckooRelative.setOnClickListener(this);
            arabianRelative.setOnClickListener(this);
            boomTownRelative.setOnClickListener(this);
            electricRelative.setOnClickListener(this);
            ivoryRelative.setOnClickListener(this);
            melodyRelative.setOnClickListener(this);
            slapRelative.setOnClickListener(this);
            sunriseRelative.setOnClickListener(this);
            synthmaniaRelative.setOnClickListener(this);
            tranRelative.setOnClickListener(this);
            whoRelative.setOnClickListener(this);
             
			// Checked-change listeners enforce the single selection. The click listeners
			// registered next route box taps to onClick, where only myMusicCheckbox leads to an
			// action.
			baverlyMountainsChk.setOnCheckedChangeListener(this);
			beeperTownChk.setOnCheckedChangeListener(this);
			dingALingChk.setOnCheckedChangeListener(this);
			funkutChk.setOnCheckedChangeListener(this);
			onJazzChk.setOnCheckedChangeListener(this);
			socksOffChk.setOnCheckedChangeListener(this);
			salsaDipChk.setOnCheckedChangeListener(this);
			traditionalChk.setOnCheckedChangeListener(this);
			cuckooChk.setOnCheckedChangeListener(this);
			myMusicCheckbox.setOnCheckedChangeListener(this);
			arabianChk.setOnCheckedChangeListener(this);
			boomTownChk.setOnCheckedChangeListener(this);
			electricChk.setOnCheckedChangeListener(this);
			ivoryChk.setOnCheckedChangeListener(this);
			melodyChk.setOnCheckedChangeListener(this);
			slapChk.setOnCheckedChangeListener(this);
			sunriseChk.setOnCheckedChangeListener(this);
			synthmaniaChk.setOnCheckedChangeListener(this);
			tranChk.setOnCheckedChangeListener(this);
			whoChk.setOnCheckedChangeListener(this);
			
			// assigning the click listener
			baverlyMountainsChk.setOnClickListener(this);
			beeperTownChk.setOnClickListener(this);
			dingALingChk.setOnClickListener(this);
			funkutChk.setOnClickListener(this);
			onJazzChk.setOnClickListener(this);
			socksOffChk.setOnClickListener(this);
			salsaDipChk.setOnClickListener(this);
			traditionalChk.setOnClickListener(this);
			cuckooChk.setOnClickListener(this);
			myMusicCheckbox.setOnClickListener(this);
			arabianChk.setOnClickListener(this);
			boomTownChk.setOnClickListener(this);
			electricChk.setOnClickListener(this);
			ivoryChk.setOnClickListener(this);
			melodyChk.setOnClickListener(this);
			slapChk.setOnClickListener(this);
			sunriseChk.setOnClickListener(this);
			synthmaniaChk.setOnClickListener(this);
			tranChk.setOnClickListener(this);
			whoChk.setOnClickListener(this);	
			// The previous player is released before a new idle one is created, so rebinding after
			// rotation stops any preview that was playing.
			if(mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			// The stored level is divided by 100, so 75 becomes 0.75f for the window's
			// screenBrightness.
			setBrightnessLevel(settings.getBrightnessLevel()/100f);
			
			// getAllSongs runs while the dialog is built, so songsList and songsIds are filled
			// before any row can be tapped; row 0 is shown as preselected.
			soundTypeDialog = new AlertDialog.Builder(AlarmSoundsScreen.this).setTitle("Select Song").
					setSingleChoiceItems(getAllSongs(), 0 , new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) 
						{								
							// The row index maps straight into songsIds, which holds ids in the
							// same order as the titles; the content URI must match the storage the
							// list was read from, which isInternal records.
							if(!isInternal){
								selectedURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songsIds[whichButton]);							
							}else{
								selectedURI = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, songsIds[whichButton]);							
							}		
							// A tap resolves the row's file path into selectedMusicURI and
							// previews it at once, so the path that save returns changes even if
							// the dialog is then cancelled.
							selectedMusicURI=getRealPathFromURI(selectedURI);		
							playSound(selectedMusicURI);
						}
					}).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Only a tapped row sets selectedURI; the preselected first row
								// alone does not, so without a tap the title comes from the URI
								// set earlier.
								selectedMusicText.setText(getSongNameFromURI(selectedURI));
								myMusicCheckbox.setChecked(true);
								mediaPlayer.reset();								
							}
						}
					).setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Stops the preview and returns the player to idle.
									mediaPlayer.reset();			
								}
							}).create();		
	  }

	private void playSound(String filePath) 
	{
		try {			
			// reset returns the shared player to idle so a new source can be set; prepare blocks
			// until the file is ready, and any failure is only logged.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();					
			mediaPlayer.start();
		} catch (Exception e) {
			Log.i("message", String.valueOf(e.getMessage()));
		}
	}
	
	private String[] getAllSongs() 
	{
		
	   // Queries external audio titles and ids sorted by title, falling back to internal audio
	   // when there is no external cursor or it has no rows. The arrays are sized from the cursor
	   // count, and because a fresh cursor sits before the first row, moveToNext fills indexes
	   // from 0 upward. Example: three external songs give arrays of length 3 whose index i
	   // matches dialog row i.
	   String [] proj={MediaStore.Audio.Media.TITLE,
			             MediaStore.Audio.Media._ID};	
	   Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	    		                                  proj, null, null, MediaStore.Audio.Media.TITLE); 
	   
	   int songsCount = 0;
	   if(cursor != null){
		    songsCount = cursor.getCount();
	   }
	   // fall back to the internal storage when no external songs are found
	   if(songsCount == 0){
		  cursor = getContentResolver().query(MediaStore.Audio.Media.
		     INTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Media.TITLE); 
		  isInternal = true;
		  songsCount = cursor.getCount();
	   }
	   songsList = new String[songsCount];	
	   songsIds = new String[songsCount];
	    
	   int i = 0;
	   while(cursor.moveToNext())
	   {
		  songsList[i] = cursor.getString(0);	
		  songsIds[i] = cursor.getString(1);
		  i=i+1;
	   }
	   return songsList;
	} 
	
	private void setBrightnessLevel(float brightness)
	{
		try
		{
		    // Overrides the screen brightness for this window only; any exception is ignored and
		    // the brightness stays as it was.
		    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		    layoutParams.screenBrightness = brightness;
		    getWindow().setAttributes(layoutParams);
		}catch(Exception arg)
		{}
	}
	 
    /**
     * This method used to check the check boxes in the layout
     * depending upon the startup sound.
     */
	private void setCheckBoxes()
	{
		if(soundFromMusic){
		  // Checking fires onCheckedChanged, which clears all bundled boxes; the name is shown
		  // afterwards.
		  myMusicCheckbox.setChecked(true);
		  selectedMusicText.setText(musicName);
		}else
		{
		  // Unchecking an already unchecked box fires no change event. The first bundled name
		  // equal to musicName, ignoring case, then gets its box checked, and onCheckedChanged
		  // sets soundName and clears the rest. No match, as with an empty musicName, checks
		  // nothing.
		  myMusicCheckbox.setChecked(false);			
		  if(musicName.equalsIgnoreCase(getString(R.string.bavarianMountainsText))){
			baverlyMountainsChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.beeperTownText))){
			beeperTownChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.dingALingText))){
			dingALingChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.getTheFunkOutText))){
			funkutChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.onTheJazzText))){
			onJazzChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.rockyourSocksOffText))){
			socksOffChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.salsaDipText))){
			salsaDipChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.traditionalAlarmText))){
			traditionalChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.cuckooText))){
			cuckooChk.setChecked(true); 
		  }else if(musicName.equalsIgnoreCase(getString(R.string.arabialDreamsText))){	
				arabianChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.boomTownText))){	
				boomTownChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.electicSoulText))){	
				electricChk.setChecked(true);
		   }
		  else if(musicName.equalsIgnoreCase(getString(R.string.ivoryTinklerText))){	
				ivoryChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.melodyText))){	
				melodyChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.slapdaBassText))){	
				slapChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.sunriseText))){	
				sunriseChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.synthmaniaText))){	
				synthmaniaChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.tranquilText))){	
				tranChk.setChecked(true);
		  }else if(musicName.equalsIgnoreCase(getString(R.string.whoistheBossaText))){	
				whoChk.setChecked(true);
		  }
		  
		}
	}
	
	private void unCheckAll(){
		// Clears all nineteen bundled boxes but not myMusicCheckbox; each change fires
		// onCheckedChanged with false, which that method ignores, so no loop arises.
		baverlyMountainsChk.setChecked(false);
		beeperTownChk.setChecked(false);
		dingALingChk.setChecked(false);
		funkutChk.setChecked(false);
		onJazzChk.setChecked(false);
		socksOffChk.setChecked(false);
		salsaDipChk.setChecked(false);
		traditionalChk.setChecked(false);
		cuckooChk.setChecked(false);
		arabianChk.setChecked(false);
		boomTownChk.setChecked(false);
		ivoryChk.setChecked(false);
		melodyChk.setChecked(false);
		slapChk.setChecked(false);
		sunriseChk.setChecked(false);
		synthmaniaChk.setChecked(false);
		tranChk.setChecked(false);
		whoChk.setChecked(false);
	    electricChk.setChecked(false);		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{}
	
	/**
	   * This method gets called when user clicks on any button/item in the layout
	   */
	  @Override
	  public void onClick(View view) 
	  {
		// Every click passes through all three handlers, and each compares the view with its own
		// fields, so at most one of them acts; the chain below then handles the music, cancel and
		// save views.
		handleSoundImageClicks(view);
		handleRelativeLayoutClicks(view);
		handleHorizontalBarClickEvents(view);
		
	    if(view == myMusicRelative || view == selectedMusicText
	    		 || view == myMusicCheckbox)
	    {
	    	  try
	    	  {
	    	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
	          	intent.setType("audio/*");    
	          	intent.setAction(Intent.ACTION_GET_CONTENT); 
	          	// A click on myMusicCheckbox arrives after the box has toggled, so the picker
	          	// opens only when the click checked it; a click that unchecks it opens nothing.
	          	if(view != myMusicCheckbox)
	          	  startActivityForResult(Intent.createChooser(intent, "Select music"), 0);
	          	
	          	if(view == myMusicCheckbox){
	          		if(myMusicCheckbox.isChecked())
	          		  startActivityForResult(Intent.createChooser(intent, "Select music"), 0);
	          	}
	    	  }
	          catch(Exception ex){
	        	// no picker available, fall back to the song list dialog
	        	try {
	        		soundTypeDialog.show();
				} catch (Exception e) {
				}  
	          }
	    }else if(view == cancelBtn)
	    {
	    	// Cancel returns the same result code as save but an intent with no extras, so only
	    	// the missing extras tell it apart from save.
	    	Intent mIntent=new Intent();
			setResult(IConstants.SOUNDACTIVITY_RESULTCODE, mIntent);
			finish();
	    }else if(view == saveBtn)
	    {
	    	// With the music box checked, the shown track name replaces soundName; otherwise
	    	// soundName holds the last bundled name set by onCheckedChanged, or null if no bundled
	    	// box was ever checked.
	    	if(myMusicCheckbox.isChecked())
	    	   soundName = selectedMusicText.getText().toString();
		    Intent mIntent=new Intent();
		    mIntent.putExtra("soundName", soundName);
		    if(myMusicCheckbox.isChecked()){
		       mIntent.putExtra("alarmFromMusic",true);
		    }else{
		       mIntent.putExtra("alarmFromMusic",false);
		    }
		    // The path is sent even when a bundled sound is chosen; alarmFromMusic tells which of
		    // the two the caller should use.
		    mIntent.putExtra("soundPath",selectedMusicURI);
			setResult(IConstants.SOUNDACTIVITY_RESULTCODE, mIntent);
			finish();
			
	    }
	 }  
	  
	  private void handleHorizontalBarClickEvents(View view){
		  // Each of the six bar targets starts another screen on top of this one without calling
		  // finish or setResult.
		  if(view == transp1)
		  {
				Intent intent = new Intent(AlarmSoundsScreen.this,AlarmClockStartupActivity.class);
				startActivity(intent);
		   }else if(view == transp2)
		   {
				Intent intent = new Intent(AlarmSoundsScreen.this,AlarmListingPageScreen.class);
				startActivity(intent);
		   }else if(view == transp3)
		   {
				Intent intent = new Intent(AlarmSoundsScreen.this,QuickNapScreen.class);
				startActivity(intent);
		   }else if(view == transp4)
		   {
				Intent intent = new Intent(AlarmSoundsScreen.this,StopwatchNTimerWelcomeScreen.class);
				startActivity(intent);
		   }else if(view == transp5)
		   {
				Intent intent = new Intent(AlarmSoundsScreen.this,EggTimerScreen.class);
				startActivity(intent);
		   }else if(view == transp6)
		   {
				Intent intent = new Intent(AlarmSoundsScreen.this,GeneralSettingsScreen.class);
				startActivity(intent);
		   }
	  }
	  
	  /**
	   * Each preview first releases the current player, then replaces the field with a
	   * new, already prepared player from MediaPlayer.create.
	   */
	  private void handleSoundImageClicks(View view){
		  // release stops whatever the player was doing, so a new preview always cuts off the
		  // previous one; the dialog and playSound later reuse the created player through reset.
		  if(view == soundImg1){
			  mediaPlayer.release();
			  mediaPlayer = MediaPlayer.create(this, R.raw.bavarian_mountains);
			  mediaPlayer.start();  
		  } 
		  else if(view == soundImg2)
		  {
			  mediaPlayer.release();
			  mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
			  mediaPlayer.start(); 
		  }
		  else if(view == soundImg3)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg4)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.get_the_funk_out);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg5)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.on_the_jazz);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg6)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.rock_your_socks_off);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg7)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.salsa_dip);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg8)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg9)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.cuckoo);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg10)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.arabian_dreams);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg11)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.boomtown);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg12)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.electric_soul);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg13)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.ivory_tinkler);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg14)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.melody);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg15)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.slap_da_bass);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg16)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.sunrise);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg17)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.synthmania);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg18)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.tranquil);
			 mediaPlayer.start();  
		  }
		  else if(view == soundImg19)
		  {
			 mediaPlayer.release();
			 mediaPlayer = MediaPlayer.create(this, R.raw.whos_the_bossa);
			 mediaPlayer.start();  
		  }
	  }
	  
	  private void handleRelativeLayoutClicks(View view){
		 // Tapping a row flips its box. Checking fires onCheckedChanged, which selects that sound
		 // and clears the others, while unchecking clears the box on screen but keeps soundName.
		 if(view == baverlyRelative){
			if(baverlyMountainsChk.isChecked()){
			   baverlyMountainsChk.setChecked(false); 
			}else{
			   baverlyMountainsChk.setChecked(true);	
			}
		 }else if(view == beeperTownRelative){
			 if(beeperTownChk.isChecked()){
				 beeperTownChk.setChecked(false); 
			 }else{
				 beeperTownChk.setChecked(true);	
			 }
		 }else if(view == dingALingRelative){
			 if(dingALingChk.isChecked()){
				 dingALingChk.setChecked(false); 
			 }else{
				 dingALingChk.setChecked(true);	
			 }
		 }else if(view == funkoutRelative){
			 if(funkutChk.isChecked()){
				 funkutChk.setChecked(false); 
			 }else{
				 funkutChk.setChecked(true);	
			 }
		 }else if(view == onJazzRelative){
			 if(onJazzChk.isChecked()){
				 onJazzChk.setChecked(false); 
			 }else{
				 onJazzChk.setChecked(true);	
			 }
		 }else if(view == socksOffRelative){
			 if(socksOffChk.isChecked()){
				 socksOffChk.setChecked(false); 
			 }else{
				 socksOffChk.setChecked(true);	
			 }
		 }else if(view == salsaDipRelative){
			 if(salsaDipChk.isChecked()){
				 salsaDipChk.setChecked(false); 
			 }else{
				 salsaDipChk.setChecked(true);	
			 }
		 }else if(view == traditionalClockRelative){
			 if(traditionalChk.isChecked()){
				 traditionalChk.setChecked(false); 
			 }else{
				 traditionalChk.setChecked(true);	
			 }
		 }else if(view == cuckooRelative){
			 if(cuckooChk.isChecked()){
				 cuckooChk.setChecked(false); 
			 }else{
				 cuckooChk.setChecked(true);	
			 }
		 }else if(view == arabianRelative){
			 if(arabianChk.isChecked()){
				 arabianChk.setChecked(false); 
			 }else{
				 arabianChk.setChecked(true);	
			 }
		 }else if(view == boomTownRelative){
			 if(boomTownChk.isChecked()){
				 boomTownChk.setChecked(false); 
			 }else{
				 boomTownChk.setChecked(true);	
			 }
		 }else if(view == electricRelative){
			 if(electricChk.isChecked()){
				 electricChk.setChecked(false); 
			 }else{
				 electricChk.setChecked(true);	
			 }
		 }else if(view == ivoryRelative){
			 if(ivoryChk.isChecked()){
				 ivoryChk.setChecked(false); 
			 }else{
				 ivoryChk.setChecked(true);	
			 }
		 }else if(view == melodyRelative){
			 if(melodyChk.isChecked()){
				 melodyChk.setChecked(false); 
			 }else{
				 melodyChk.setChecked(true);	
			 }
		 }else if(view == slapRelative){
			 if(slapChk.isChecked()){
				 slapChk.setChecked(false); 
			 }else{
				 slapChk.setChecked(true);	
			 }
		 }else if(view == sunriseRelative){
			 if(sunriseChk.isChecked()){
				 sunriseChk.setChecked(false); 
			 }else{
				 sunriseChk.setChecked(true);	
			 }
		 }else if(view == synthmaniaRelative){
			 if(synthmaniaChk.isChecked()){
				 synthmaniaChk.setChecked(false); 
			 }else{
				 synthmaniaChk.setChecked(true);	
			 }
		 }else if(view == tranRelative){
			 if(tranChk.isChecked()){
				 tranChk.setChecked(false); 
			 }else{
				 tranChk.setChecked(true);	
			 }
		 }else if(view == whoRelative){
			 if(whoChk.isChecked()){
				 whoChk.setChecked(false); 
			 }else{
				 whoChk.setChecked(true);	
			 }
		 }
	  }
	  
	  private void handleCheckBoxClickEvents(View view){
		  if(view  == baverlyMountainsChk && baverlyMountainsChk.isChecked())
		  {
			  mediaPlayer.reset();
			  mediaPlayer = MediaPlayer.create(this, R.raw.bavarian_mountains);
			  mediaPlayer.start();  
		  } 
		  else if(view == beeperTownChk && beeperTownChk.isChecked())
		  {
			  mediaPlayer.reset();
			  mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
			  mediaPlayer.start(); 
		  }
		  else if(view == dingALingChk && dingALingChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
			 mediaPlayer.start();  
		  }
		  else if(view == funkutChk && funkutChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.get_the_funk_out);
			 mediaPlayer.start();  
		  }
		  else if(view == onJazzChk && onJazzChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.on_the_jazz);
			 mediaPlayer.start();  
		  }
		  else if(view == socksOffChk && socksOffChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.rock_your_socks_off);
			 mediaPlayer.start();  
		  }
		  else if(view == salsaDipChk && salsaDipChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.salsa_dip);
			 mediaPlayer.start();  
		  }
		  else if(view == traditionalChk && traditionalChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.traditional_alarm_clock);
			 mediaPlayer.start();  
		  }
		  else if(view == cuckooChk && cuckooChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.cuckoo);
			 mediaPlayer.start();  
		  }
		  else if(view == arabianChk && arabianChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.arabian_dreams);
			 mediaPlayer.start();  
		  }
		  else if(view == boomTownChk && boomTownChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.boomtown);
			 mediaPlayer.start();  
		  }
		  else if(view == electricChk && electricChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.electric_soul);
			 mediaPlayer.start();  
		  }
		  else if(view == ivoryChk && ivoryChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.ivory_tinkler);
			 mediaPlayer.start();  
		  }
		  else if(view == melodyChk && melodyChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.melody);
			 mediaPlayer.start();  
		  }
		  else if(view == slapChk && slapChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.slap_da_bass);
			 mediaPlayer.start();  
		  }
		  else if(view == sunriseChk && sunriseChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.sunrise);
			 mediaPlayer.start();  
		  }
		  else if(view == synthmaniaChk && synthmaniaChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.synthmania);
			 mediaPlayer.start();  
		  }
		  else if(view == tranChk && tranChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.tranquil);
			 mediaPlayer.start();  
		  }
		  else if(view == whoChk && whoChk.isChecked())
		  {
			 mediaPlayer.reset();
			 mediaPlayer = MediaPlayer.create(this, R.raw.whos_the_bossa);
			 mediaPlayer.start();  
		  }
	  }
	  private void uncheckBoxes(CompoundButton checkBox){
		// Clears myMusicCheckbox and every bundled box except the one passed in; the resulting
		// unchecked events are ignored by onCheckedChanged, so this does not recurse.
		myMusicCheckbox.setChecked(false);
		if(checkBox != baverlyMountainsChk)
		   baverlyMountainsChk.setChecked(false);
		if(checkBox != beeperTownChk)
		   beeperTownChk.setChecked(false);
		if(checkBox != dingALingChk)
		  dingALingChk.setChecked(false);
		if(checkBox != funkutChk)
		  funkutChk.setChecked(false);
		if(checkBox != onJazzChk)
		  onJazzChk.setChecked(false);
		if(checkBox != socksOffChk)
		  socksOffChk.setChecked(false);
		if(checkBox != salsaDipChk)
		  salsaDipChk.setChecked(false);
		if(checkBox != traditionalChk)
		  traditionalChk.setChecked(false);
		if(checkBox != cuckooChk)
		  cuckooChk.setChecked(false);
		if(checkBox != arabianChk)
		  arabianChk.setChecked(false);
		if(checkBox != boomTownChk)
		  boomTownChk.setChecked(false);
		if(checkBox != ivoryChk)
		  ivoryChk.setChecked(false);
		if(checkBox != melodyChk)
		  melodyChk.setChecked(false);
		if(checkBox != slapChk)
		  slapChk.setChecked(false);
		if(checkBox != sunriseChk)
		  sunriseChk.setChecked(false);
		if(checkBox != synthmaniaChk)
		  synthmaniaChk.setChecked(false);
		if(checkBox != tranChk)
		  tranChk.setChecked(false);
		if(checkBox != whoChk)
		  whoChk.setChecked(false);
		if(checkBox != electricChk)
		  electricChk.setChecked(false);
		
	 }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box becoming checked matters; unchecks, including those this method triggers,
		// fall through. Example: checking sunriseChk sets soundName to the sunrise string and
		// unchecks the music box and the other eighteen bundled boxes.
		if(isChecked){
			if(buttonView == myMusicCheckbox){
				// The music box clears the bundled boxes but leaves soundName as it was; save then
				// overwrites soundName with the shown track name.
				unCheckAll();
			}else if(buttonView == baverlyMountainsChk){
				myMusicCheckbox.setChecked(false);
				// soundName uses the same string resources that setCheckBoxes matches against, so
				// a name returned by save preselects this box when it is passed back as the
				// soundName extra.
				soundName = getString(R.string.bavarianMountainsText);
				uncheckBoxes(buttonView);
			}else if(buttonView == beeperTownChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.beeperTownText);
				uncheckBoxes(buttonView);
			}else if(buttonView == dingALingChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.dingALingText);
				uncheckBoxes(buttonView);
			}else if(buttonView == funkutChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.getTheFunkOutText);
				uncheckBoxes(buttonView);
			}
			else if(buttonView == onJazzChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.onTheJazzText);
				uncheckBoxes(buttonView);
			}else if(buttonView == socksOffChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.rockyourSocksOffText);
				uncheckBoxes(buttonView);
			}else if(buttonView == salsaDipChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.salsaDipText);
				uncheckBoxes(buttonView);
			}else if(buttonView == traditionalChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.traditionalAlarmText);
				uncheckBoxes(buttonView);
			}else if(buttonView == cuckooChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.cuckooText);
				uncheckBoxes(buttonView);
			}else if(buttonView == cuckooChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.cuckooText);
				uncheckBoxes(buttonView);
			}else if(buttonView == arabianChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.arabialDreamsText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == boomTownChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.boomTownText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == electricChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.electicSoulText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == ivoryChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.ivoryTinklerText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == melodyChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.melodyText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == slapChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.slapdaBassText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == sunriseChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.sunriseText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == synthmaniaChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.synthmaniaText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == tranChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.tranquilText);
				uncheckBoxes(buttonView);	
			}else if(buttonView == whoChk){
				myMusicCheckbox.setChecked(false);
				soundName = getString(R.string.whoistheBossaText);
				uncheckBoxes(buttonView);	
			}
	  }
	}
	
}
