/*
 * Shows a checkable list of 26 bundled soothing sounds, plays a sound when its box is checked, and
 * downloads the checked ones as .ogg files into a folder on external storage. onCreate locks the
 * screen settings and calls initializeElements, which wires the views and starts a worker thread.
 * That thread builds the list in getSoothers and posts returnRes to the UI thread to fill the
 * adapter. The checkboxstates array is shared by the adapter, which reads and writes it per row,
 * and by getDownloadedFiles, which turns it into file names for the DownloadFile task. Images on
 * the bottom bar open other screens of the app.
 */
package com.welrifen.paid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.SoothersData;
import com.welrifen.paid.util.DBHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the single click listener for the six bar images, the check-all and uncheck-all texts
 * and both buttons. onClick tells them apart by comparing the view reference to each field.
 */
public class SootherSounds extends ListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener{
	
	/************************** Initialize Members **************************/
	private ImageView transp1, transp2, transp3, transp4, transp5, transp6;
	private DBHelper dbHelper = null;
	/**
	 * Starts as the very list passed to the adapter. getSoothers later points this field at the
	 * loaded list, and returnRes then copies its entries into the adapter's own list.
	 */
	private ArrayList<SoothersData> m_elements = null;
	private SoothersAdapter m_adapter = null;
	private TextView checkAllText, unCheckAllText;
	private Button downloadBtn, cancelBtn;
	private ProgressDialog dataloading_ProgressDialog;
	private RelativeLayout horizontalBarLayout;
	private Runnable viewElements;
	private AlarmGeneralSettingsData settings = null;
	private AlertDialog error_alertDialog;
	private MediaPlayer mediaPlayer = null;
	private AudioManager audioManager = null;
	/**
	 * One flag per soother, indexed by list position in the order getSoothers adds them. The fixed
	 * length of 26 has to match that list, or indexing by position goes out of range.
	 */
	private boolean[] checkboxstates = new boolean[26];
	private AlertDialog successDialog;
	/**
	 * Built in initializeElements and rebuilt by onCreateDialog for id 0. The download flow shows
	 * dataloading_ProgressDialog instead.
	 */
	private ProgressDialog mProgressDialog = null;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Stays null until the worker thread has run getSoothers. getDownloadedFiles walks it to pick
	 * file names.
	 */
	private List<SoothersData> soothers = null;
	private String externalStorageDirectory = null;
	/**
	 * Filled by getDownloadedFiles and read by DownloadFile.doInBackground, which ignores its own
	 * arguments.
	 */
	private String[] fileNames;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soothersounds);
        
        // The flags set here turn the screen on and keep it on while this window is visible.
        setFlags();	        
        externalStorageDirectory = Environment.getExternalStorageDirectory().getPath();
        // Called directly so that portrait lock is requested at startup and not only on a later
        // configuration change.
        onConfigurationChanged(null);        
        dbHelper = new DBHelper(this);
        // Settings must be loaded before initializeElements, because that method ends by applying
        // the stored brightness.
        settings = dbHelper.getGeneralSettings();
        initializeElements();     
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() 
    {
    	// Frees whichever player the adapter's onClick last created, so its decoder does not
    	// outlive the activity.
    	if (mediaPlayer != null)
    		mediaPlayer.release();
    	super.onDestroy();
    }
    
    private void setFlags() 
    {
	    /** Set the flags for this window */
        final Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	super.onConfigurationChanged(newConfig);
		// Requests portrait on every configuration change that reaches here, so the layout stays
		// fixed.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	}
    
    private void initializeElements() {
    
    	horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		horizontalBarLayout.setBackgroundResource(R.drawable.hbar6);
		
		// The external storage path from onCreate gets a trailing slash: "/mnt/sdcard" gives
		// "/mnt/sdcard/", which downloadFiles extends with "AlarmClockultrasoothers/", the folder
		// SoothersScreen and SoothersService read. onCreate must set the field before this method
		// runs.
		externalStorageDirectory = externalStorageDirectory + "/";
		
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
    	
    	checkAllText = (TextView)findViewById(R.id.checkAllText);
    	unCheckAllText = (TextView)findViewById(R.id.uncheckAllText);
    	checkAllText.setOnClickListener(this);
    	unCheckAllText.setOnClickListener(this);
    	
    	downloadBtn = (Button)findViewById(R.id.downloadBtn);
    	cancelBtn = (Button)findViewById(R.id.cancelBtn);
    	downloadBtn.setOnClickListener(this);
    	cancelBtn.setOnClickListener(this);
    	    	
    	m_elements = new ArrayList<SoothersData>();
    	// The adapter keeps its own reference to this list. Later adds go into this list object,
    	// whatever m_elements is reassigned to.
    	m_adapter = new SoothersAdapter(SootherSounds.this, R.layout.alarmsoundrow, m_elements);
        setListAdapter(m_adapter);
        getListView().setFocusable(true);
        getListView().setOnItemClickListener(this);
        
        // Shared error dialog. DownloadFile.onPostExecute sets its final message before showing
        // it.
        error_alertDialog = new AlertDialog.Builder(SootherSounds.this).create();
		error_alertDialog.setTitle("Error");
		error_alertDialog.setMessage("Some Error Has Occured While Retrieving Soothers.");
		error_alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { return; } });
		
		successDialog = new AlertDialog.Builder(SootherSounds.this).create();
		successDialog.setTitle("Download Success");
		successDialog.setMessage("All Soothers have been downloaded successfully");
		successDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { return; } });
		        
        // Runs on the worker thread started below. If loading throws, the exception text is stored
        // in the error dialog, and the loading dialog is dismissed either way.
        viewElements = new Runnable() {
    		@Override
    		public void run() {
    			try {
    				getElements();
    			} catch (Exception e) {
    				error_alertDialog.setMessage(e.getMessage());
    			}
    			dataloading_ProgressDialog.dismiss();
    		}
    	};
    	
    	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	// Sets the music stream to index 15. Flags 0 means no volume UI is shown.
    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
    	// Gives onClick and onDestroy an existing player to release before any sound has been
    	// chosen.
    	mediaPlayer = new MediaPlayer();
        
    	dataloading_ProgressDialog = new ProgressDialog(SootherSounds.this);
        // Dismissal of the loading dialog calls this activity's onDismiss.
        dataloading_ProgressDialog.setOnDismissListener(this);
        
        mProgressDialog = new ProgressDialog(SootherSounds.this);
    	   mProgressDialog.setMessage("Downloading file ...");
    	   mProgressDialog.setIndeterminate(false);
    	   mProgressDialog.setMax(100);
    	   mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		
        // Builds the list off the UI thread. The results come back through
        // runOnUiThread(returnRes) in getSoothers.
        Thread thread = new Thread(null, viewElements, "MagentoBackground");
        thread.start();
        dataloading_ProgressDialog.setMessage("Retrieving Soothers ...");
        dataloading_ProgressDialog.show();
        
    	/** Set the brightness of the phone screen */
		setBrightnessLevel(settings.getBrightnessLevel() / 100f);
		        
    }
    
    /**
	 * Function to set the brightness level
	 */
	private void setBrightnessLevel(float value) {
		// The stored level is a percentage divided by 100, so 60 becomes a window brightness of
		// 0.6. Any exception is swallowed, leaving the brightness unchanged.
		try {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	        layoutParams.screenBrightness = value;
	        getWindow().setAttributes(layoutParams);
		} catch (Exception e) {}
	}
    
    private void getElements() throws Exception {
    	getSoothers();	
    }
    
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            
            // Runs on the UI thread after getSoothers. Adding each loaded entry to the adapter
            // makes the rows appear, and the final notify redraws them. An empty or null list just
            // closes the loading dialog.
            if(m_elements != null && m_elements.size() > 0) 
            {
            	m_adapter.notifyDataSetChanged();
            	for(int i=0;i<m_elements.size();i++)
            		m_adapter.add(m_elements.get(i));
            }
            else
            {
            	dataloading_ProgressDialog.dismiss();
            }
            
            dataloading_ProgressDialog.dismiss();
            m_adapter.notifyDataSetChanged();
        }
      };
      
      /**
       * Sets every row's state, on screen or not; the list then shows it through getView.
       */
      private void CheckUnCheckAll(boolean isChecked){
      	    // Redrawing the visible rows makes getView call setChecked from the array. The
      	    // checkbox listener then writes the same value back, so the array stays consistent.
      	    Arrays.fill(checkboxstates, isChecked);
      	    m_adapter.notifyDataSetChanged();
      	   }
      
      @Override
      protected void onListItemClick(ListView l, View v, int position, long id) {
       String item = (String) getListAdapter().getItem(position);
       Toast.makeText(this, item + " selected",
         Toast.LENGTH_LONG).show();
      }
      
      /**
       * Serves as both the checked-change and click listener for every row checkbox. Each row's
       * position is carried in the checkbox tag, so one listener instance handles all rows.
       */
      private class SoothersAdapter extends ArrayAdapter<SoothersData> implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{

    	  private ArrayList<SoothersData> items;
    	  private boolean isChecked = false;
    	  
    	  public SoothersAdapter(Context context, int textViewResourceId, ArrayList<SoothersData> items) {
              super(context, textViewResourceId, items);
              this.items = items;
    	  }
    	  
    	  @Override
          public View getView(int position, View convertView, ViewGroup parent) {
              View v = convertView;
              ViewHolder holder;
              // Reads from the adapter's own list, the one filled by returnRes, not from
              // m_elements.
              SoothersData soother = items.get(position);
              // A null convertView means no recycled row is available. In that case a new row is
              // inflated, its views are cached in a ViewHolder, and the listeners are attached
              // once.
              if (v == null) {
                  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  v = vi.inflate(R.layout.alarmsoundrow, null);
                  holder = new ViewHolder();
                  
                  /** Initialize sooherText textview*/
                  holder.sootherText = (TextView) v.findViewById(R.id.alarmSoundTitle);
                  holder.sootherText.setSingleLine();
                  holder.soothersRelative = (RelativeLayout)v.findViewById(R.id.soundRelative);
                  holder.sootherChkBox = (CheckBox) v.findViewById(R.id.setSoundCheckbox);
                  holder.sootherChkBox.setOnCheckedChangeListener(this);
                  holder.sootherChkBox.setOnClickListener(this);
                  v.setTag(holder);
              } else {
            	  // A recycled row keeps its holder and listeners, so only the text, tags and
            	  // check state are rebound below.
            	  holder = (ViewHolder) convertView.getTag();
              }
              
              if (soother != null) {            	  
            	  holder.sootherText.setText(soother.getSootherName());
            	  holder.sootherText.setTag(position);
            	  // The tag must be updated before setChecked. If a recycled row's state flips,
            	  // onCheckedChanged then records it under the new position instead of the row's
            	  // previous one.
            	  holder.sootherChkBox.setTag(position);
            	  // The checkbox always mirrors checkboxstates. CompoundButton only notifies
            	  // listeners when the state actually changes.
            	  if(checkboxstates[position])
            		  holder.sootherChkBox.setChecked(true);
            	  else
            		  holder.sootherChkBox.setChecked(false);
              }
              return v;
          }

		@Override
		public void onClick(View view) {
			// Finds the checkbox through the clicked view's parent row, then reads its position
			// tag. The click arrives after the checked-change, so isChecked already holds the new
			// state.
			CheckBox chkBox = (CheckBox)((View)view.getParent()).findViewById(R.id.setSoundCheckbox);
			int position = (Integer)chkBox.getTag();
			if(chkBox.isChecked()) {
				if (mediaPlayer != null)
					mediaPlayer.release();
				// Only checking a box plays a sound: the previous player is released and a new one
				// is created from the raw resource. Unchecking a box leaves any playing sound
				// alone.
				mediaPlayer = MediaPlayer.create(getApplicationContext(), items.get(position).getSongValue());
				mediaPlayer.start();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Records the new state under the tag that getView set for this position.
			int position = (Integer)button.getTag();
			if(isChecked)
				checkboxstates[position] = true;
			else
				checkboxstates[position] = false;
		}

      }
      
      /**
       * Holds a row's child views, so that binding a recycled row skips findViewById.
       */
      private static class ViewHolder{
  		TextView sootherText = null;
  		CheckBox sootherChkBox = null;
  		RelativeLayout soothersRelative = null;
  	}

	@Override
	public void onClick(View view) {
		// Runs for every click. It only acts on the six bar images, and the checks below only act
		// on the other views.
		handleHorizontalBarClickEvents(view);
		if(view == downloadBtn) {
			getDownloadedFiles();
		} else if(view == cancelBtn) {
			// Result code 155 is returned to the calling activity before this one closes.
			setResult(155);
			finish();
		} else if (view == checkAllText) {
			CheckUnCheckAll(true);
		} else if (view == unCheckAllText) {
			CheckUnCheckAll(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
	}

	/**
	 * No action is taken when a dialog using this listener is dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	private void getDownloadedFiles() {
		// The first pass counts checked rows to size the array, and the second pass fills it in
		// position order. For example, with rows 0 and 2 checked, k becomes 2 and the array holds
		// those two names. With nothing checked, the array is empty, the task loops zero times and
		// the success dialog appears.
		int k = 0;
		for(int i = 0; i < checkboxstates.length; i++) {
			if(checkboxstates[i])
				k++;
		}
		fileNames = new String[k];
		k = 0;
		// Walks the loaded list, so its indexes line up with checkboxstates.
		for(int i = 0; i < soothers.size(); i++) {
			String fileName = soothers.get(i).getSootherName();
			// Spaces are encoded for the URL. For example, "Lake And Forest" becomes
			// "Lake%20And%20Forest.ogg".
			fileName = fileName.replaceAll(" ", "%20");
			if (checkboxstates[i]) {
				fileNames[k] = fileName + ".ogg";
				k++;
			}
		}
		downloadFiles();
	}
	
	private void downloadFiles() {
		// mkdir creates only the last folder, so the storage root must already exist. The folder
		// is created before the mount check below.
		File folder = new File(externalStorageDirectory + "AlarmClockultrasoothers/");
		if (!folder.exists()) {
			folder.mkdir();
		}
		dataloading_ProgressDialog.setTitle("Please wait..");
     	dataloading_ProgressDialog.setMessage("Downloading Soothers...");
        dataloading_ProgressDialog.show();
		// The task runs only when storage is mounted writable. Otherwise the dialog just shown is
		// closed and nothing else happens.
		if(checkExternalMedia())
		{
			// The two string arguments are not read. doInBackground takes its work from fileNames.
			new DownloadFile().execute("","");
		}
		else
			dataloading_ProgressDialog.dismiss();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 builds a non-cancelable horizontal progress dialog and also stores it in
		// mProgressDialog. Any other id yields no dialog.
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Downloading file..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	
	private class DownloadFile extends AsyncTask<String, Integer, String> {
		
		/**
		 * Set when any one file fails. The loop still tries the remaining files, and a single
		 * failure makes onPostExecute show the error dialog.
		 */
		private boolean isError = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
  
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
  
		@Override
		protected void onPostExecute(String unused) {
			// Runs on the UI thread after every file has been tried. It replaces the loading
			// dialog with either the success or the error dialog.
			dataloading_ProgressDialog.dismiss();
			if(!isError) {
				successDialog.show();
			} else {
				error_alertDialog.setMessage("Some Error has occured while downloading soothers. Please try again later.");
				error_alertDialog.show();
			}
		}
		
		@Override
		protected String doInBackground(String... url) {
			
			// Files are fetched one after another on this background thread, each through its own
			// connection.
			for(int i = 0; i < fileNames.length; i++) {
			
				String urlVal = "http://downloads.example/soothers-123/" + fileNames[i];
				InputStream input = null;
				OutputStream output = null;
				URLConnection conexion = null;
				
				try {
					URL urlString = new URL(urlVal);
					conexion = urlString.openConnection();
					conexion.connect();
					
					// file length, used for the progress percentage
					int lenghtOfFile = conexion.getContentLength();
					
					// downlod the file
					input = new BufferedInputStream(urlString.openStream());
					// The substring keeps the leading slash, for example
					// "/Lake%20And%20Forest.ogg". The %20s are turned back into spaces, so the
					// saved name matches the sound's display name.
					String fileName = urlVal.substring( urlVal.lastIndexOf("/"), urlVal.length() );
					output = new FileOutputStream( externalStorageDirectory + "AlarmClockultrasoothers/" + fileName.replaceAll("%20", " ") );
					
					byte data[] = new byte[1024];
					
					long total = 0;
					
					int count;
					// Copies the file in 1024-byte chunks until read returns -1. The percentage is
					// computed in long arithmetic: after 512 of 2048 bytes, 512*100/2048 gives 25.
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						// After this onProgressUpdate will be called
						Integer megaTotal = (int) ((total * 100) / lenghtOfFile);
						publishProgress(megaTotal);
			
						// writing data to file
						output.write(data, 0, count);
					}
			
					// flushing output
					output.flush();
			
					// closing streams
					output.close();
					input.close();
					
				} catch(Exception e) {
					// Any failure while connecting, reading or writing marks the whole run as
					// failed, and the loop moves on to the next file.
					isError = true;
				}
			}
			return null;
		}
	}
	
	private boolean checkExternalMedia(){
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// Only a read-write mount counts as available, because the download has to write files. A
		// read-only mount is treated like no media.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // Can read and write the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // Can only read the media
		    mExternalStorageAvailable = false;
		} else {
		    // Can't read or write
		    mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;//checks if external device is mounted
	}
	
	/************************** Method for performing the functionalities for the buttons at the bottom**************************/
	private void handleHorizontalBarClickEvents(View view) 
	{
		// Each bar image starts its screen without finishing this one, so Back returns here.
		if(view == transp1)
		{
			Intent intent = new Intent(SootherSounds.this,AlarmClockStartupActivity.class);
			startActivity(intent);
			
		}
		else if(view == transp2)
		{
			Intent intent = new Intent(SootherSounds.this,AlarmListingPageScreen.class);
			startActivity(intent);	
		}
		else if(view == transp3)
		{
			Intent intent = new Intent(SootherSounds.this,QuickNapScreen.class);
			startActivity(intent);		
		}
		else if(view == transp4)
		{
			Intent intent = new Intent(SootherSounds.this,StopwatchNTimerWelcomeScreen.class);
			startActivity(intent);		
		}
		else if(view == transp5)
		{
			Intent intent = new Intent(SootherSounds.this,EggTimerScreen.class);
			startActivity(intent);		
		}
		else if(view == transp6)
		{
			Intent intent = new Intent(SootherSounds.this,GeneralSettingsScreen.class);
			startActivity(intent);		
		}

	}
	
	/************************** Method for populating the soothers **************************/
	private void getSoothers() {
		// The order of adds below fixes each sound's list position, and so its index into
		// checkboxstates. The display name from each string resource also becomes its download
		// file name.
		soothers = new ArrayList<SoothersData>();
		SoothersData soother1 = new SoothersData();
		soother1.setSootherName(getString(R.string.airconditioner));
		soother1.setSongValue(R.raw.air_conditioner);
		
		SoothersData soother2 = new SoothersData();
		soother2.setSootherName(getString(R.string.ambient_voyager));
		soother2.setSongValue(R.raw.ambient_voyager);
		
		SoothersData soother3 = new SoothersData();
		soother3.setSootherName(getString(R.string.campfire));
		soother3.setSongValue(R.raw.campfire);
		
		SoothersData soother4 = new SoothersData();
		soother4.setSootherName(getString(R.string.deep_forest_with_water_insects_birds));
		soother4.setSongValue(R.raw.deep_forest_with_water_insects_birds);
		
		SoothersData soother5 = new SoothersData();
		soother5.setSootherName(getString(R.string.ethereal_awakening));
		soother5.setSongValue(R.raw.ethereal_awakening);
		
		SoothersData soother6 = new SoothersData();
		soother6.setSootherName(getString(R.string.forest_crickets));
		soother6.setSongValue(R.raw.forest_crickets);
		
		SoothersData soother7 = new SoothersData();
		soother7.setSootherName(getString(R.string.frogs_in_rice_fields));
		soother7.setSongValue(R.raw.frogs_in_rice_fields);
		
		SoothersData soother8 = new SoothersData();
		soother8.setSootherName(getString(R.string.gentle_forest_wind));
		soother8.setSongValue(R.raw.gentle_forest_wind);
		
		SoothersData soother9 = new SoothersData();
		soother9.setSootherName(getString(R.string.infinitive_sight));
		soother9.setSongValue(R.raw.infinitive_sight);
		
		SoothersData soother10 = new SoothersData();
		soother10.setSootherName(getString(R.string.lake_and_forest));
		soother10.setSongValue(R.raw.lake_and_forest);
	
		SoothersData soother11 = new SoothersData();
		soother11.setSootherName(getString(R.string.ocean_and_sea_waves));
		soother11.setSongValue(R.raw.ocean_and_sea_waves);
		
		SoothersData soother12 = new SoothersData();
		soother12.setSootherName(getString(R.string.rain_nature_sounds));
		soother12.setSongValue(R.raw.rain_nature_sounds);
		
		SoothersData soother13 = new SoothersData();
		soother13.setSootherName(getString(R.string.refuge_reprise));
		soother13.setSongValue(R.raw.refuge_reprise);
		
		SoothersData soother14 = new SoothersData();
		soother14.setSootherName(getString(R.string.seaside_garden_birds));
		soother14.setSongValue(R.raw.seaside_garden_birds);
		
		SoothersData soother15 = new SoothersData();
		soother15.setSootherName(getString(R.string.silence_de_la_nuit));
		soother15.setSongValue(R.raw.silence_de_la_nuit);
		
		SoothersData soother16 = new SoothersData();
		soother16.setSootherName(getString(R.string.snowflakes));
		soother16.setSongValue(R.raw.snowflakes);
		
		SoothersData soother17 = new SoothersData();
		soother17.setSootherName(getString(R.string.snowflakes_featuring_lii));
		soother17.setSongValue(R.raw.snowflakes_featuring_lii);
		
		SoothersData soother18 = new SoothersData();
		soother18.setSootherName(getString(R.string.soapbubbles_floating));
		soother18.setSongValue(R.raw.soapbubbles_floating);
		
		SoothersData soother19 = new SoothersData();
		soother19.setSootherName(getString(R.string.solar_eclipse));
		soother19.setSongValue(R.raw.solar_eclipse);
		
		SoothersData soother20 = new SoothersData();
		soother20.setSootherName(getString(R.string.step_to_eternity));
		soother20.setSongValue(R.raw.step_to_eternity);
		
		SoothersData soother21 = new SoothersData();
		soother21.setSootherName(getString(R.string.to_the_western_wind));
		soother21.setSongValue(R.raw.to_the_western_wind);
		
		SoothersData soother22 = new SoothersData();
		soother22.setSootherName(getString(R.string.underwater_ambience));
		soother22.setSongValue(R.raw.underwater_ambience);
		
		SoothersData soother23 = new SoothersData();
		soother23.setSootherName(getString(R.string.vibrations));
		soother23.setSongValue(R.raw.vibrations);
		
		SoothersData soother24 = new SoothersData();
		soother24.setSootherName(getString(R.string.white_noise));
		soother24.setSongValue(R.raw.white_noise);
		
		SoothersData soother25 = new SoothersData();
		soother25.setSootherName(getString(R.string.wind_chimes_1));
		soother25.setSongValue(R.raw.wind_chimes_1);
		
		SoothersData soother26 = new SoothersData();
		soother26.setSootherName(getString(R.string.wind_chimes_2));
		soother26.setSongValue(R.raw.wind_chimes_2);
		
		soothers.add(soother1);
		soothers.add(soother2);
		soothers.add(soother3);
		soothers.add(soother4);
		soothers.add(soother5);
		soothers.add(soother6);
		soothers.add(soother7);
		soothers.add(soother8);
		soothers.add(soother9);
		soothers.add(soother10);
		soothers.add(soother11);
		soothers.add(soother12);
		soothers.add(soother13);
		soothers.add(soother14);
		soothers.add(soother15);
		soothers.add(soother16);
		soothers.add(soother17);
		soothers.add(soother18);
		soothers.add(soother19);
		soothers.add(soother20);
		soothers.add(soother21);
		soothers.add(soother22);
		soothers.add(soother23);
		soothers.add(soother24);
		soothers.add(soother25);
		soothers.add(soother26);
		
		// Points m_elements at the new list, which returnRes reads once it runs on the UI thread.
		m_elements = (ArrayList<SoothersData>)soothers;
		// Hands the result to the UI thread, because the adapter and dialogs must only be touched
		// there.
		runOnUiThread(returnRes);
	}

}
