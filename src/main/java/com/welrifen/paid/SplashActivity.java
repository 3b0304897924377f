package com.welrifen.paid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.LastActivityUtil;
import com.welrifen.paid.util.OrientationsUtil;

/**
 * This class is responsible to show the Splashacreen
 *
 */
public class SplashActivity extends LicenseActivity{
	/**
	 * mediaPlayer
	 */
    private MediaPlayer mediaPlayer = null;
    
    /**
     * prefs
     */
    private SharedPreferences prefs = null;
    
    private Runnable runnable;
  
    /**
     * to check wheter to play sound or not.
     */
    private boolean isPlaySound = true;
    
    /**
     * DbHelpler
     */
    private DBHelper dbHelper = null;
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// This log line only traces lifecycle entry and has no effect on behaviour.
    	Log.i("inside spalsh oncreate", "inside spalsh oncreate"); 
    	super.onCreate(savedInstanceState);
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	dbHelper = new DBHelper(this);
    	
    	// The splash sound plays only when the stored status is exactly 1. Any other value
    	// silences it.
    	isPlaySound = dbHelper.getSplashSoundStatus() == 1 ? true : false;
    	
    	if (getIntent().getExtras() != null) {
    		 // LAST_ACTIVITY is cleared, so the next start shows the splash; this one only closes.
    		 if(getIntent().getExtras().getString("finish") != null){
    			 prefs.edit().putInt(IConstants.LAST_ACTIVITY, 0).commit();
    			 this.finish();
    			 return;
    		 }
    	}
    	
		if (!startAppropriateActivity()){
			setContentView(R.layout.splashpage);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            initializeElements();

		}
	} 
    
    /**
     * Returns true only when a non-zero LAST_ACTIVITY sent the user on to another screen. On
     * false, the caller shows the splash itself.
     */
    public boolean startAppropriateActivity(){
    	boolean isOtherActivityShown = false;

    	int lastActivity = prefs.getInt(IConstants.LAST_ACTIVITY, 0);
    	
    	if(lastActivity != 0){
    		Intent intent = new Intent(this, LastActivityUtil.getLastActivityClass(prefs));
    		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    		startActivity(intent);
    		this.finish();
    		
    		return true;
    	}
    	
    	return isOtherActivityShown;
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
	}

    /**
     * This method initializes all the elements present in this Screen.
     */
    private void initializeElements(){

    	// This flag is written every time the splash layout is actually shown.
    	prefs.edit().putBoolean("ISSPLASHSHOWN", true).commit();
        // The hardware volume keys adjust the music stream while the splash is visible.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if(isPlaySound){
        	// Any failure creating or starting the sound is swallowed, so the home screen still
        	// opens after the delay.
        	try{
                mediaPlayer = MediaPlayer.create(this, R.raw.opening_sound);
                mediaPlayer.start();		        	
           } catch (Exception e) {
           }
        }
       
        startThread();
         
     }
  
       /** Start the thread */
    private void startThread() {
    	
        runnable = new Runnable() {   
            public void run() {
                int count = 0;
                // The loop runs four times (count 0 to 3) with 1000 ms each, so the splash lasts
                // about 4 seconds. An interrupt still advances the count.
                while (count <= 3) {
                    try {
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {
                    	
                    }
                    
                    count++;
                }
                // This runs on the background thread after the delay. Unless the user has
                // already closed it, the splash closes and the home screen is launched.
                if (!isFinishing()) {
                    finish();startHomeActivity();
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }	
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
    	Log.i("inside spalsh onpause", "inside spalsh onpause"); 
    	 super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() { 
    	Log.i("inside spalsh onresume", "inside spalsh onresume"); 
    	super.onResume();
    }
 
   /**
    * Start the Main screen activity
    */
  private void startHomeActivity() {
    	Intent intent = new Intent(this, AlarmClockStartupActivity.class);
        startActivity(intent);
   } 
    
}
