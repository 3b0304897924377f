/*
 * Edits the app's general settings: theme, 24-hour clock, brightness, night mode, alarm sounds,
 * vacation mode, shake sensitivity, news, weather, notification icon, and Facebook and Twitter
 * logins. onCreate picks a layout, initializeElements binds the views and builds the dialogs, and
 * loadGeneralSettings then fills the views from the DBHelper settings and social status rows. Most
 * choices stay in views and fields until Save, when updateGeneralSettings writes them to the
 * database and shared preferences, passes time, date and weather to the widget updater, and starts
 * a thread that fetches news and cell location. Icon choices, confirmed news categories and
 * completed logins go to the database at once, so Cancel and the bottom bar write back the icon
 * and categories captured at load. Location lookup runs on a worker thread and returns its results
 * through runOnUiThread.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.NewsCategory;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.LoadWeatherUtil;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.PaidClockWidgetsUtil;
import com.welrifen.paid.util.SocialHelpUtil;
import com.welrifen.paid.util.WeatherHelpUtil;
import com.welrifen.paid.weather.util.WorldWeatherChannelUtil;
import com.welrifen.paid.yahooweather.util.YahooWeather;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import me.grantland.twitter.Twitter;
import me.grantland.twitter.TwitterError;

/**
 * One listener instance serves every clickable view and checkbox. onClick and onCheckedChanged
 * tell the views apart by comparing references with the fields, so those fields must point at the
 * views of the current layout.
 */
public class GeneralSettingsScreen extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Whether each chosen sound came from the music library rather than the built-in list. The
	 * flag is loaded from the settings row, replaced by the "alarmFromMusic" extra returned from
	 * the sound picker, and saved as 1 or 0.
	 */
	private boolean quickNapSoundFromMusic = false;
	private boolean countDownSoundFromMusic = false;
	private boolean update_display_ad;
	/**
	 * Full sound names, kept apart from the text views because the views may show a shortened
	 * copy. These fields, not the view text, are what gets saved.
	 */
	private String quickNapSoundName = null;
	private String countDownSoundName = null;
	private TextView alarmSound_quicknapText;
	private TextView alarmSound_countdownText;
	private TextView backgroundText;
	private TextView newsSouceText;
	private CheckBox tw4hourCheckbox;
	private SeekBar brightnessSeekbar;
	private CheckBox nightModeCheckbox;
	private CheckBox doubletapCheckbox;
	private Button cancelBtn;
	private TextView doneText;
	private Button saveBtn;
	private RelativeLayout backgorundRelative;
	private RelativeLayout tw4hourRelative;
	private RelativeLayout alarmSound_quciknapRelative;
	private RelativeLayout alarmsound_countdownRelative;
	private RelativeLayout nightModeRelative;
	private TextView nightmode_instructions;
	private RelativeLayout doubletapflashRelative;
	private RelativeLayout vacationModeRelative;
	private RelativeLayout horizontalBarLayout;
	private RelativeLayout shakeSensitivityRelative;
	private CheckBox vacationModeChkBox;
	private TextView shakeSensitivityVal;
	private AlertDialog vacationModeDialog;
	private AlertDialog sensitivityDialog;
	/**
	 * Gives access to the settings row, the social status rows, the news categories, the tokens
	 * and the notification icon. It is created in onCreate before any view is bound, because
	 * initializeElements already reads from it.
	 */
	private DBHelper dbHelper = null;

	final Handler mHandler = new Handler();

	/**
	 * The order sets the dialog index: 0 is the most sensitive and 2 the least. initializeElements
	 * maps the stored text back onto these indexes.
	 */
	private String[] sensitivityVals = { "Very Sensitive", "Normal",
			"Least Sensitive" };
	/**
	 * Choice held by the sensitivity dialog. It reaches the screen only when OK copies it into
	 * shakeSensitivityVal, and saving reads that text view, not this field.
	 */
	private String selectedSensitivityVal = null;

	/**
	 * Sound file paths returned by the picker. They are passed back to the picker on the next open
	 * and saved with the names.
	 */
	private String soundPathQuickNap;
	private String soundPathCountDown;

	private Facebook facebook = null;
	private AlertDialog socialNetworkError = null;
	/**
	 * Marks which login flow is in progress, so onActivityResult can tell which SDK should get a
	 * result whose request code is not one of this screen's own codes. Each flag is cleared once
	 * it has routed a result.
	 */
	private boolean isFacebookLoginClicked = false;
	private boolean isTwitterLoginClicked = false;
	private boolean isGoogleLoginClicked = false;
	// News related variables
	private RelativeLayout newsSourcesRelative;
	private RelativeLayout newsCategoriesRelative;
	/**
	 * Index 1 is the only one treated as "BBC" by getSelectedNewsSource and
	 * getSelectedNewsSources. Any other stored value falls back to index 0.
	 */
	private String[] newsSources = { "CNN", "BBC" };
	/**
	 * Nine labels that match the nine-slot arrays below. The database category rows are read into
	 * those slots in list order, so the rows must follow this order and must not number more than
	 * nine.
	 */
	private String[] newsCategories = { "Top Stories", "World", "US", "Europe",
			"Asia", "Entertainment", "Tech", "Travel", "World Sport" };

	// Weather Related Variables
	private String[] weatherTypes = { "Celsius", "Fahrenheit" };

	/**
	 * Category selection confirmed with OK in the categories dialog and also written to the
	 * database.
	 */
	private boolean[] seletedNewsCategories = new boolean[9];
	/**
	 * Working copy that the categories dialog edits as boxes are ticked. OK clones it into
	 * seletedNewsCategories, and Cancel resets it from there.
	 */
	private boolean[] seletedTempNewsCategories = new boolean[9];

	private TextView weatherTextVal = null;
	private CheckBox weatherChkBox = null;

	/**
	 * Source picked in the news source dialog. OK shows it in newsSouceText, and the text view's
	 * value is what gets saved.
	 */
	private String selectedNewsSource;

	private AlertDialog newsSoucesDialog;

	/**
	 * Temperature unit picked in the weather dialog. OK shows it in weatherTextVal, which is the
	 * value saved.
	 */
	private String selectedWeatherType = null;

	private AlertDialog newsCategoriesDialog;
	private AlertDialog weatherTypeDialog;

	private CheckBox fbStatusUpdate;
	private CheckBox twitterStatusUpdate;
	private CheckBox newsStatusUpdate;
	private TextView fbStatusText;
	private TextView twitterStatusText;
	private Button fbStatusBtn;
	private Button twitterStatusBtn;
	private RelativeLayout facebookNotificationsRelative;
	private RelativeLayout twitterNotificationsRelative;
	private RelativeLayout newsNotificationsRelative;
	private CheckBox facebookNotificationChkBox;
	private CheckBox twitterNotificationChkBox;
	private CheckBox newsNotificationChkBox;
	private RelativeLayout facebookUpdatesRelative;
	private RelativeLayout twitterUpdatesRelative;
	private RelativeLayout newsUpdatesRelative;
	/**
	 * Gate the notification rows. A notification checkbox can be toggled from its row only while
	 * the matching updates flag is true.
	 */
	private boolean isFbUpdateOn = false;
	private boolean isTwitterUpdateOn = false;
	private boolean isNewsUpdateOn = false;

	/**
	 * Gate the updates rows. Facebook or Twitter updates can be toggled only while that account is
	 * logged in.
	 */
	private boolean isFbloggedIn = false;
	private boolean isTwitterloggedin = false;

	private String twitterAccessKey;
	private String twitterAccessSecret;
	private Twitter mTwitter;

	private RelativeLayout tryOutRelative;
	private ImageView transp1;
	private ImageView transp2;
	private ImageView transp3;
	private ImageView transp4;
	private ImageView transp5;
	private ImageView transp6;
	/**
	 * News category selection as loaded, kept as its own clone. Cancel and the bottom bar write it
	 * back to the database, which undoes categories confirmed with OK but not saved.
	 */
	private boolean[] oldValues = null;

	private AlertDialog iconsDialog = null;
	private ImageView notificationIconImg;
	private RelativeLayout notificationRelative;
	private RelativeLayout userguideRelative;
	private SharedPreferences prefs = null;
	/**
	 * Notification icon drawable id as it was when the screen loaded. It is written back on Cancel
	 * or bottom-bar navigation because the icon dialog saves each pick at once.
	 */
	private int oldValue = 0;
	/**
	 * External storage root with a trailing slash, so the folder and file names can be added
	 * directly. The copied manual and the user guide viewer both use this path.
	 */
	private String externalStorageDirectory = "";
	private boolean isFbLoggedoutClicked = false;
	private boolean isTwitterLoggedOutClicked = false;

	/**
	 * Brightness as a whole percent. setBrightnessLevel sets it, and updateGeneralSettings saves
	 * it and copies it to IConstants.brightnessValue.
	 */
	private int selectedBrightnessVal;

	private AlertDialog enableLocationDialog = null;
	private AlertDialog locationErrorDialog = null;
	private ProgressDialog locationProgressDialog = null;
	/**
	 * Location lookup that runs on a new thread each time weather is being turned on. The click
	 * that starts it first shows locationProgressDialog, and the runnable dismisses it when done.
	 */
	private Runnable getLocation = null;
	private RelativeLayout advanceSettingsRelative = null;
	private Location location = null;
	private TelephonyManager _telephoneManager = null;
	private RelativeLayout shareRelative = null;
	private RelativeLayout weatherStatusRelative = null;
	private RelativeLayout weatherTypeRelative = null;

	/**
	 * Uses the platform orientation codes: 1 is portrait and 2 is landscape. initializeElements
	 * reads it to pick the bar background.
	 */
	private int currentOrientation = 0;
	private int width = 0;
	private int marginVal = 0;
	private RelativeLayout landscapeView = null;
	/**
	 * True only when the screen is exactly 600 by 1024 or 800 by 1280 pixels. Only those screens
	 * switch between portrait and landscape layouts; every other device is held in portrait.
	 */
	private boolean is10Inch = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The portrait layout is set first. onConfigurationChanged may then replace it with the
		// landscape layout before any view is looked up.
		this.setContentView(R.layout.generalsettings);
		_telephoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		dbHelper = new DBHelper(GeneralSettingsScreen.this);
		externalStorageDirectory = Environment.getExternalStorageDirectory()
				.getPath();
		externalStorageDirectory = externalStorageDirectory + "/";
		// Runs before any view is bound, so the manual is on storage before the user guide row can
		// be tapped.
		copyPDFtoSDcard();
		
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			width = displaymetrics.widthPixels;
			int height = displaymetrics.heightPixels;
			
			// Exact match on the pixel sizes. Any other size, including the same sizes reported
			// with width and height swapped, leaves is10Inch false.
			if(width == 600 && height == 1024){
				is10Inch = true;
			}else if(width == 800 && height == 1280){
				is10Inch = true;
			}
		} catch (Exception e) {
		}
		// Called with null to pick the layout for the current orientation and bind the views. Any
		// exception while reading the metrics leaves is10Inch false, so the screen is held in
		// portrait.
		onConfigurationChanged(null);
		// Must come after initializeElements, because it writes into the views that method binds.
		loadGeneralSettings();
	}

	/**
	 * Copies the bundled raw manual to WelriFen_backup/manual_1.pdf on external storage, only when
	 * the file is not already there. It reads and writes 1 KB blocks until read returns -1. mkdir
	 * creates only the last folder, and every I/O exception is dropped silently.
	 */
	private void copyPDFtoSDcard() {
		InputStream in = getResources().openRawResource(R.raw.paid_manual);
		File folderExistCheck = new File(externalStorageDirectory
				+ "WelriFen_backup");
		// Without this folder the FileOutputStream below cannot create the file and would throw.
		if (!folderExistCheck.exists()) {
			folderExistCheck.mkdir();
		}
		File fileExistCheck = new File(externalStorageDirectory
				+ "WelriFen_backup" + "/manual_1.pdf");
		boolean fileExists = fileExistCheck.exists();
		try {
			// An existing file is never overwritten, so replacing the raw resource does not update
			// a copy that is already on storage.
			if (!fileExists) {
				OutputStream out = new FileOutputStream(
						externalStorageDirectory + "WelriFen_backup"
								+ "/manual_1.pdf");
				// Transfer bytes from in to out
				byte[] buffer = new byte[1024];
				long filelength = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					filelength += len;
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				in.close();
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Chooses the layout and binds the views again. On the two tablet sizes it follows the
	 * orientation; everywhere else it requests portrait. Every call runs initializeElements, which
	 * replaces the dialogs and view references.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Width 600 gives marginVal 260 and width 800 gives 300; each is set before the layout is
		// chosen.
		if(is10Inch){
			if(width == 600) {
				marginVal = 260;
		    }else if(width == 800) {
		    	marginVal = 300;
		    }	
			handleConfiguration(newConfig);
		}else {
			// Sets the field directly instead of reading the configuration, since the requested
			// orientation is portrait.
			currentOrientation = 1;
			setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
		}		
		// setContentView inflates new views, so every field must be looked up again. Otherwise the
		// listeners and text would still point at the views of the old layout.
		initializeElements();
	}

	/**
	 * With null, as when called from onCreate, the layout follows the orientation in the current
	 * resources. Otherwise it follows newConfig: portrait gives the portrait layout and anything
	 * else gives the landscape layout.
	 */
	private void handleConfiguration(Configuration newConfig){
		currentOrientation = this.getResources().getConfiguration().orientation;
		// Landscape (2) gets the landscape layout; any other value, including undefined, falls
		// back to portrait (1).
		if(newConfig == null) {
			if(currentOrientation == 2) {
				currentOrientation = 2;
				this.setContentView(R.layout.generalsettings_landscape);
			}else{
				currentOrientation = 1;
				this.setContentView(R.layout.generalsettings);
			}  
		}else {
			if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				currentOrientation = 1;
				this.setContentView(R.layout.generalsettings);
			
			}else {
				currentOrientation = 2;
				this.setContentView(R.layout.generalsettings_landscape);		
			}  
		}			
	 }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Routes results by request code: the two sound pickers and the theme picker come first. Any
	 * other result goes to Facebook or Twitter, depending on which login flag is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Name and path are only taken when a name is present. The from-music flag is read
		// whenever data exists and defaults to false, so a result with no name can still clear it.
		if (requestCode == IConstants.ALARMSOUND_COUNTDOWN_REQUESTCODE) {
			if (data != null && data.getExtras() != null
					&& data.getExtras().getString("soundName") != null) {
				countDownSoundName = data.getExtras().getString("soundName");
				// The label is cut to its first 15 characters with no ellipsis. For example, a
				// 22-character name shows only characters 0 to 14, while countDownSoundName keeps
				// all 22.
				if (countDownSoundName.length() > 15) {
					alarmSound_countdownText.setText(data.getExtras()
							.getString("soundName").substring(0, 15));
				} else {
					alarmSound_countdownText.setText(data.getExtras()
							.getString("soundName"));
				}

				soundPathCountDown = data.getExtras().getString("soundPath");
			}

			// Runs outside the name check above, so it applies even when the picker returns no
			// sound name.
			if (data != null)
				countDownSoundFromMusic = data.getBooleanExtra(
						"alarmFromMusic", false);
		} else if (requestCode == IConstants.ALARMSOUND_QUICKNAP_REQUESTCODE) {
			if (data != null && data.getExtras() != null
					&& data.getExtras().getString("soundName") != null) {
				quickNapSoundName = data.getExtras().getString("soundName");
				if (quickNapSoundName.length() > 15) {
					alarmSound_quicknapText.setText(data.getExtras()
							.getString("soundName").substring(0, 15));
				} else {
					alarmSound_quicknapText.setText(data.getExtras()
							.getString("soundName"));
				}
				soundPathQuickNap = data.getExtras().getString("soundPath");
			}

			if (data != null)
				quickNapSoundFromMusic = data.getBooleanExtra("alarmFromMusic",
						false);
		} else if (requestCode == IConstants.THEMESELECTION_REQUESTCODE) {
			if (data != null && data.getExtras() != null
					&& data.getExtras().getString("selectedTheme") != null) {
				backgroundText.setText(data.getExtras().getString(
						"selectedTheme"));
			}
		} else if (isFacebookLoginClicked) {
			// Both flags are cleared before the SDK callback, so the next unrelated result is not
			// routed here again.
			isFacebookLoginClicked = false;
			isFbLoggedoutClicked = false;
			facebook.authorizeCallback(requestCode, resultCode, data);
		} else if (isTwitterLoginClicked) {
			// mTwitter is replaced each time initializeElements runs, so this goes to whatever
			// instance exists now.
			isTwitterLoginClicked = false;
			isTwitterLoggedOutClicked = false;
			mTwitter.authorizeCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Stores only the token; the expiry argument is not written anywhere.
	 */
	private void saveFBToken(String accessToken, long accessExpires) {
		dbHelper.insertFBTOKEN(accessToken);
	}

	/**
	 * An empty token marks the account as logged out in the database. handleSocialStuff calls this
	 * when saving while the button does not read "Log Out".
	 */
	private void removeFBToken() {
		dbHelper.insertFBTOKEN("");
	}

	/**
	 * Second login attempt, used when fbAuthAndSaveToken reports an error. It passes -1 as the
	 * activity code. On success it does what the first attempt does; on failure it shows the SDK's
	 * message, or a generic one, in socialNetworkError.
	 */
	private void tryWithFacebookDialog() {
		facebook.authorize(this, new String[] { "publish_stream",
				"friends_status" }, -1, new Facebook.DialogListener() {

			public void onComplete(Bundle values) {
				fbStatusBtn.setText("Log Out");
				fbStatusText.setText("Logged In");
				// The login is written to the database at once, before Save. The current updates
				// and notification boxes are stored with it as 1 or 0.
				dbHelper.updateSocialStatusData(
						"FACEBOOK", 1,
						fbStatusUpdate.isChecked() ? 1 : 0,
						facebookNotificationChkBox.isChecked() ? 1 : 0);
				saveFBToken(facebook.getAccessToken(),
						facebook.getAccessExpires());
				fbStatusUpdate.setEnabled(true);
				isFbloggedIn = true;
			}

			// socialNetworkError is reused for every login error, so each failure replaces the
			// message before showing it.
			public void onFacebookError(FacebookError error) {
				if (error != null) {
					socialNetworkError.setMessage(error.getMessage());
				} else {
					socialNetworkError
							.setMessage("An error has occured while logging you in. Please try again");
				}
				socialNetworkError.show();
			}

			public void onError(DialogError e) {
				if (e != null) {
					socialNetworkError.setMessage(e.getMessage());

				} else {
					socialNetworkError
							.setMessage("An error has occured while logging you in. Please try again");
				}
				socialNetworkError.show();
			}

			public void onCancel() {
				Log.i(getClass().getName(), "Facebook authorization canceled");
			}
		});
	}

	/**
	 * First login attempt with the publish_stream and friends_status permissions. Both failure
	 * callbacks retry through tryWithFacebookDialog, and a cancel is only logged.
	 */
	private void fbAuthAndSaveToken() {
		facebook.authorize(this, new String[] { "publish_stream",
				"friends_status" }, new Facebook.DialogListener() {

			public void onComplete(Bundle values) {
				fbStatusBtn.setText("Log Out");
				fbStatusText.setText("Logged In");
				dbHelper.updateSocialStatusData(
						"FACEBOOK", 1,
						fbStatusUpdate.isChecked() ? 1 : 0,
						facebookNotificationChkBox.isChecked() ? 1 : 0);
				saveFBToken(facebook.getAccessToken(),
						facebook.getAccessExpires());
				fbStatusUpdate.setEnabled(true);
				isFbloggedIn = true;
			}

			// Neither failure is shown to the user here; the retry reports the error if it also
			// fails.
			public void onFacebookError(FacebookError error) {
				tryWithFacebookDialog();
			}

			public void onError(DialogError e) {
				tryWithFacebookDialog();
			}

			public void onCancel() {
				Log.i(getClass().getName(), "Facebook authorization canceled");
			}
		});
	}

	/**
	 * Looks up every view in the current layout, sets this activity as its listener, and builds
	 * the dialogs. It also creates the Twitter and Facebook clients and the location runnable, and
	 * sets the social checkboxes to their disabled defaults. loadGeneralSettings later enables
	 * them according to the database. It reads DBHelper for the sensitivity, news, weather and
	 * icon defaults, so dbHelper must already exist.
	 */
	private void initializeElements() {
		shareRelative = (RelativeLayout) findViewById(R.id.shareRelative);
		shareRelative.setOnClickListener(this);

		vacationModeChkBox = (CheckBox) findViewById(R.id.vacationModeStatusVal);
		vacationModeChkBox.setOnClickListener(this);
		vacationModeChkBox.setOnCheckedChangeListener(this);
		vacationModeRelative = (RelativeLayout) findViewById(R.id.vacationModeRelative);
		vacationModeRelative.setOnClickListener(this);

		shakeSensitivityRelative = (RelativeLayout) findViewById(R.id.shakeSensitivityRelative);
		shakeSensitivityVal = (TextView) findViewById(R.id.shakeSensitivityValText);
		shakeSensitivityRelative.setOnClickListener(this);
		shakeSensitivityVal.setOnClickListener(this);

		newsSourcesRelative = (RelativeLayout) findViewById(R.id.newsSettingsRelative);
		newsCategoriesRelative = (RelativeLayout) findViewById(R.id.newsCategoriesRelative);
		newsSouceText = (TextView) findViewById(R.id.newsSourceVal);

		newsSourcesRelative.setOnClickListener(this);
		newsCategoriesRelative.setOnClickListener(this);
		horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		// Shown when double-tap flashlight is turned on; its OK button only closes it.
		flashlightDialog = new AlertDialog.Builder(this).create();

		flashlightDialog.setTitle("Instuctions");
		flashlightDialog
				.setMessage("Double tap on blank area on Clock Screen to turn on the flashlight and then double tap on white screen to go back to Clock Screen. Note that this flashlight may not work on all devices.");
		flashlightDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		tryOutRelative = (RelativeLayout) findViewById(R.id.tryoutRelative);
		tryOutRelative.setOnClickListener(this);
		transp1 = (ImageView) findViewById(R.id.transp1);
		transp2 = (ImageView) findViewById(R.id.transp2);
		transp3 = (ImageView) findViewById(R.id.transp3);
		transp4 = (ImageView) findViewById(R.id.transp4);
		transp5 = (ImageView) findViewById(R.id.transp5);
		transp6 = (ImageView) findViewById(R.id.transp6);
		// Only a tablet in landscape uses the landscape bar image; every other case uses the
		// portrait image.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && is10Inch) {
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar6_landscape);
		}else {
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar6);
		}
		
		transp1.setOnClickListener(this);
		transp2.setOnClickListener(this);
		transp3.setOnClickListener(this);
		transp4.setOnClickListener(this);
		transp5.setOnClickListener(this);
		transp6.setOnClickListener(this);
		advanceSettingsRelative = (RelativeLayout) findViewById(R.id.gotoAdvanceRelative);
		advanceSettingsRelative.setOnClickListener(this);
		findViewById(R.id.soothersSettings).setOnClickListener(this);
		backgorundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
		tw4hourRelative = (RelativeLayout) findViewById(R.id.tw4hourRelative);
		alarmSound_quciknapRelative = (RelativeLayout) findViewById(R.id.alarmsound_quicknaprelative);
		alarmsound_countdownRelative = (RelativeLayout) findViewById(R.id.alarmsound_countdownrelative);
		doubletapflashRelative = (RelativeLayout) findViewById(R.id.flashlightRelative);
		nightModeRelative = (RelativeLayout) findViewById(R.id.nightModeRelative);
		tw4hourCheckbox = (CheckBox) findViewById(R.id.tw4hourStatusVal);
		doubletapCheckbox = (CheckBox) findViewById(R.id.flashlightStatusVal);
		nightModeCheckbox = (CheckBox) findViewById(R.id.nightModeStatusVal);
		doubletapCheckbox.setOnClickListener(this);
		facebookNotificationChkBox = (CheckBox) findViewById(R.id.facebooknotificationStatusVal);
		twitterNotificationChkBox = (CheckBox) findViewById(R.id.twitternotificationStatusVal);
		newsNotificationsRelative = (RelativeLayout) findViewById(R.id.newsnotificationRelative);
		newsNotificationChkBox = (CheckBox) findViewById(R.id.newsnotificationStatusVal);

		facebookNotificationsRelative = (RelativeLayout) findViewById(R.id.facebooknotificationRelative);
		twitterNotificationsRelative = (RelativeLayout) findViewById(R.id.twitternotificationRelative);
		facebookUpdatesRelative = (RelativeLayout) findViewById(R.id.facebookupdatesRelative);
		twitterUpdatesRelative = (RelativeLayout) findViewById(R.id.twitterupdatesRelative);
		newsUpdatesRelative = (RelativeLayout) findViewById(R.id.newsupdatesRelative);

		facebookUpdatesRelative.setOnClickListener(this);
		twitterUpdatesRelative.setOnClickListener(this);
		newsUpdatesRelative.setOnClickListener(this);

		facebookNotificationsRelative.setOnClickListener(this);
		twitterNotificationsRelative.setOnClickListener(this);
		newsNotificationsRelative.setOnClickListener(this);

		alarmSound_countdownText = (TextView) findViewById(R.id.alarmSoundVal_countdown);
		alarmSound_quicknapText = (TextView) findViewById(R.id.alarmSoundVal_quicknap);
		backgroundText = (TextView) findViewById(R.id.themeValText);
		brightnessSeekbar = (SeekBar) findViewById(R.id.brightnessSeekBar);
		// Progress runs 0 to 100 and maps to window brightness 0.0 to 1.0 in the listener below.
		brightnessSeekbar.setMax(100);
		weatherTextVal = (TextView) findViewById(R.id.temperatureTypeVal);
		weatherChkBox = (CheckBox) findViewById(R.id.weatherUpdatesStatusVal);
		weatherChkBox.setOnClickListener(this);
		weatherStatusRelative = (RelativeLayout)findViewById(R.id.weatherupdatesRelative);
		weatherTypeRelative = (RelativeLayout)findViewById(R.id.temperatureRelative);
		weatherStatusRelative.setOnClickListener(this);
		weatherTypeRelative.setOnClickListener(this);
		brightnessSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Integer progress becomes a fraction, for example 45 gives 0.45, and 0 is
						// raised to 0.1 so the window brightness is never set to zero from the
						// slider.
						float backLightValue = (float) progress / 100;
						if (backLightValue == 0.0f) {
							backLightValue = 0.1f;
						}
						setBrightnessLevel(backLightValue);
					}
				});

		// Confirmation shown when vacation mode is turned on. The checkbox is already checked when
		// it appears: OK leaves it checked, and Cancel unchecks it.
		vacationModeDialog = new AlertDialog.Builder(this).create();

		vacationModeDialog.setTitle("Vacation Mode On/Off");
		vacationModeDialog
				.setMessage("Enabling vacation mode will dismiss all the repeat alarms. Are you sure you want to enable vacation mode?");
		// Empty on purpose; the box was already checked before the dialog was shown.
		vacationModeDialog.setButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Unchecking here undoes the change before it can be saved.
		vacationModeDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						vacationModeChkBox.setChecked(false);
					}
				});

		nightmode_instructions = (TextView) findViewById(R.id.nightmode_instructions);

		saveBtn = (Button) findViewById(R.id.saveBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		backgorundRelative.setOnClickListener(this);
		tw4hourRelative.setOnClickListener(this);
		alarmSound_quciknapRelative.setOnClickListener(this);
		alarmsound_countdownRelative.setOnClickListener(this);
		doubletapflashRelative.setOnClickListener(this);
		nightModeRelative.setOnClickListener(this);

		AlarmGeneralSettingsData generalSettings = dbHelper
				.getGeneralSettings();

		// Turns the stored text into a dialog index, ignoring case. For example, "normal" gives 1;
		// any other text keeps 0, which preselects "Very Sensitive".
		int val = 0;
		if (generalSettings.getShakeSensitivity().equalsIgnoreCase("Normal")) {
			val = 1;
		} else if (generalSettings.getShakeSensitivity().equalsIgnoreCase(
				"Very Sensitive")) {
			val = 0;
		} else if (generalSettings.getShakeSensitivity().equalsIgnoreCase(
				"Least Sensitive")) {
			val = 2;
		}
		// Seeds the pending choice, so pressing OK without tapping an item keeps the current
		// value.
		selectedSensitivityVal = sensitivityVals[val];
		sensitivityDialog = (AlertDialog) new AlertDialog.Builder(this)
				.setTitle("Shake Sensitivity")
				.setSingleChoiceItems(sensitivityVals, val,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A negative index is not a list item, so only real list taps
								// change the pending choice.
								if (whichButton >= 0) {
									handleShakeSensitivity(sensitivityVals[whichButton]);
								}
							}
						})
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Only OK copies the pending choice to the visible text; Cancel
								// leaves the text as it was.
								shakeSensitivityVal
										.setText(selectedSensitivityVal);
							}
						})

				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();

		fbStatusText = (TextView) findViewById(R.id.facebookloggedstatusText);
		twitterStatusText = (TextView) findViewById(R.id.twitterloggedstatusText);
		fbStatusUpdate = (CheckBox) findViewById(R.id.facebookupdatesStatusVal);
		twitterStatusUpdate = (CheckBox) findViewById(R.id.twitterupdatesStatusVal);
		newsStatusUpdate = (CheckBox) findViewById(R.id.newsupdatesStatusVal);
		fbStatusBtn = (Button) findViewById(R.id.facebbokloggedBtnVal);
		twitterStatusBtn = (Button) findViewById(R.id.twitterloggedBtnVal);

		fbStatusBtn.setOnClickListener(this);
		twitterStatusBtn.setOnClickListener(this);
		// Placeholder unit; loadGeneralSettings replaces it with the stored unit.
		weatherTextVal.setText("Celsius");

		socialNetworkError = new AlertDialog.Builder(this).create();
		socialNetworkError.setTitle("Login Error");
		socialNetworkError.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Built from the consumer key and secret in string resources. A new client is created on
		// every layout rebind.
		mTwitter = new Twitter(getString(R.string.TWITTERCONSUMERKEY),
				getString(R.string.TWITTERCONSUMERSECRET));

		// Facebook object creation and initialization
		facebook = new Facebook(getString(R.string.FBAPPID));
		// The client is also published through IConstants, with an async runner, so other classes
		// use the same instance and session.
		IConstants.facebook = facebook;
		IConstants.mAsyncRunner = new AsyncFacebookRunner(IConstants.facebook);

		// Initial source dialog. openNewsSourceDialog builds a new one before every show, so the
		// preselection always matches the current text.
		newsSoucesDialog = (AlertDialog) new AlertDialog.Builder(this)
		.setTitle("Select News Source")
		.setSingleChoiceItems(newsSources, getSelectedNewsSource(generalSettings),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Keeps the tapped source as pending; it reaches the screen only through
						// OK.
						setSelectedNewsSource(newsSources[whichButton]);
					}
				})
		.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						newsSouceText.setText(selectedNewsSource);
					}
				})

		.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				}).create();

		// Initial unit dialog. openWeatherDialog rebuilds it before each show from the unit now on
		// screen.
		weatherTypeDialog = (AlertDialog) new AlertDialog.Builder(this)
				.setTitle("Select Temprature Type")
				.setSingleChoiceItems(weatherTypes,
						getSelectedWeatherType(generalSettings),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setSelectedWeatherType(weatherTypes[whichButton]);
							}
						})
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								weatherTextVal.setText(selectedWeatherType);
							}
						})

				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();

		// Initial categories dialog. openNewsCategoriesDialog builds a fresh one on each click,
		// with its own handling for Cancel.
		newsCategoriesDialog = (AlertDialog) new AlertDialog.Builder(this)
				.setTitle("Select News Categories")
				.setMultiChoiceItems(newsCategories,
						getSelectedNewsCategories(),
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								setSelectedNewsCategory(which, isChecked);
							}
						})
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setActualSelectedVals();
							}
						})

				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();

		fbStatusUpdate.setOnCheckedChangeListener(this);
		twitterStatusUpdate.setOnCheckedChangeListener(this);
		newsStatusUpdate.setOnCheckedChangeListener(this);
		// Social notification and update boxes start disabled and not clickable, so only their
		// rows can change them. loadGeneralSettings and onCheckedChanged turn them back on as
		// login and update status allow.
		facebookNotificationChkBox.setEnabled(false);
		twitterNotificationChkBox.setEnabled(false);
		facebookNotificationChkBox.setClickable(false);
		twitterNotificationChkBox.setClickable(false);
		fbStatusUpdate.setEnabled(false);
		twitterStatusUpdate.setEnabled(false);
		newsNotificationChkBox.setEnabled(false);
		newsNotificationChkBox.setClickable(false);
		fbStatusUpdate.setClickable(false);
		twitterStatusUpdate.setClickable(false);

		userguideRelative = (RelativeLayout) findViewById(R.id.manualRelative);
		notificationRelative = (RelativeLayout) findViewById(R.id.notificationRelative);
		notificationIconImg = (ImageView) findViewById(R.id.notificationImg);
		userguideRelative.setOnClickListener(this);
		notificationRelative.setOnClickListener(this);
		// 0 means no icon has been stored yet. The bell becomes the default and is written back,
		// so later reads and Cancel have a real drawable id.
		int icon = dbHelper.getNotificationIcon();
		if (icon == 0) {
			notificationIconImg.setImageResource(R.drawable.bell);
			oldValue = R.drawable.bell;
			dbHelper.insertNotificationIcon(R.drawable.bell);
		} else {
			oldValue = icon;
			notificationIconImg.setImageResource(icon);
		}
		// Built after oldValue is known, so it is ready for the notification row.
		createIconsDialog();
		// Shown when no location could be had and neither the network nor the GPS provider is on.
		// Its first button opens the system location settings.
		enableLocationDialog = new AlertDialog.Builder(this).create();
		enableLocationDialog.setTitle("Location Error");
		enableLocationDialog
				.setMessage("Please turn on the GPS or Use wireless networks to start the weather working and try again.");

		enableLocationDialog.setButton("Go To Location Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(i);
					}
				});

		// Cancel leaves weather off by unchecking the box.
		enableLocationDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						weatherChkBox.setChecked(false);
					}
				});

		locationErrorDialog = new AlertDialog.Builder(this).create();
		locationErrorDialog.setTitle("Location Error");
		locationErrorDialog
				.setMessage("Could not get your current location.The weather will not start");

		locationErrorDialog.setButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Not cancelable, so the user cannot leave it while the worker thread runs; the runnable
		// always dismisses it at the end.
		locationProgressDialog = new ProgressDialog(this);
		locationProgressDialog.setMessage("Trying to get your current location");
		// Set before getLocation exists, but it is only shown from a click, after this method has
		// finished.
		locationProgressDialog.setCancelable(false);

		// Runs initializeLocation on a worker thread. It posts the checkbox change and any dialog
		// to the UI thread, then dismisses the progress dialog.
		getLocation = new Runnable() {
			public void run() {
				Boolean result = initializeLocation();
				// A null result means there is no network or GPS fix and both providers are off,
				// so the user is offered the location settings. True turns weather on. Checkbox
				// changes and dialogs go through runOnUiThread because this is not the UI thread.
				if (result == null) {
					runOnUiThread(disableWeather);
					runOnUiThread(new Runnable() {
						public void run() {
							enableLocationDialog.show();
						}
					});
				} else if (result == false) {
					runOnUiThread(disableWeather);
					runOnUiThread(new Runnable() {
						public void run() {
							locationErrorDialog.show();
						}
					});
				} else if (result == true) {
					runOnUiThread(enableWeather);
				}
				locationProgressDialog.dismiss();
			}
		};
	}

	/**
	 * Records this screen under IConstants.LAST_ACTIVITY. commit writes synchronously, so the
	 * value is stored before the activity stops.
	 */
	@Override
	public void onStop() {
		if (prefs != null) {
			prefs.edit()
					.putInt(IConstants.LAST_ACTIVITY, 9).commit();
		}
		super.onStop();

	}

	/**
	 * Holds one drawable resource id for a row of the icon chooser.
	 */
	static class Icons {

		private int iconVal = 0;

		public void setIconVal(int iconVal) {
			this.iconVal = iconVal;
		}

		public int getIconVal() {
			return iconVal;
		}
	}

	private AlertDialog flashlightDialog = null;

	/**
	 * Builds the chooser for three icons: alarm, bell and clock. Picking one shows it, saves it to
	 * the database at once and closes the dialog; oldValue lets Cancel on the screen undo it. The
	 * dialog's Cancel button only closes the dialog.
	 */
	private void createIconsDialog() {
		final Icons c1 = new Icons();

		c1.setIconVal(R.drawable.alarm);
		final Icons c2 = new Icons();

		c2.setIconVal(R.drawable.bell);

		final Icons c3 = new Icons();
		c3.setIconVal(R.drawable.clock);

		final Icons[] icons = new Icons[] { c1, c2, c3 };

		ListAdapter adapter = new IconsAdapter(this, icons);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose an Alarm Notification Icon");
		// -1 leaves no row preselected, so the current icon is not highlighted.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						notificationIconImg.setImageResource(icons[which]
								.getIconVal());
						// Saved before Save is pressed, which is why the screen's Cancel restores
						// oldValue.
						dbHelper.insertNotificationIcon(icons[which]
								.getIconVal());
						dialog.dismiss();
					}
				}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		iconsDialog = builder.create();
	}

	/**
	 * Shows each icon using the notification row layout, recycling rows through a ViewHolder. The
	 * image handles its own click, doing the same save, show and dismiss as the list's click
	 * handler.
	 */
	private class IconsAdapter extends ArrayAdapter<Icons> {

		private LayoutInflater inflater;

		public IconsAdapter(Context context, Icons streetObjects[]) {
			super(context, RESOURCE, streetObjects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final Icons icon = (Icons) getItem(position);

			// A new row is inflated, gets its holder, and its image gets a click listener tied to
			// this position's icon.
			if (convertView == null) {
				convertView = (View) inflater.inflate(RESOURCE, null);

				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.notificationIcon);
				convertView.setTag(holder);

				// The image takes the touch itself, so this listener rather than the list item
				// handler runs when the icon is tapped.
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dbHelper.insertNotificationIcon(icon.getIconVal());
						notificationIconImg.setImageResource(icon.getIconVal());
						iconsDialog.dismiss();
					}
				});
			} else {
				// A recycled row reuses its holder; only the image is updated below.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageView.setImageResource(icon.getIconVal());

			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
		}

		private final static int RESOURCE = R.layout.notification;

	}

	/**
	 * Only exactly "Celsius" gives 0; anything else, including "celsius", gives 1. A null stored
	 * value would throw here.
	 */
	private int getSelectedWeatherType(AlarmGeneralSettingsData generalSettings) {
		String weatherType = generalSettings.getWeatherParam();
		if (weatherType.equals("Celsius")) {
			return 0;
		} else {
			return 1;
		}
	}

	private void setSelectedWeatherType(String weatherType) {
		this.selectedWeatherType = weatherType;
	}

	/**
	 * Changes only the working copy; nothing is confirmed until OK.
	 */
	private void setSelectedNewsCategory(int position, boolean isSet) {
		seletedTempNewsCategories[position] = isSet;
	}

	/**
	 * Confirms the dialog edits: the working copy is cloned into the confirmed array and written
	 * to the database. Cancel or the bottom bar can still undo this with oldValues.
	 */
	private void setActualSelectedVals() {
		seletedNewsCategories = seletedTempNewsCategories.clone();
		dbHelper.updateAllNewsCategories(seletedTempNewsCategories);
	}

	/**
	 * Reads the category rows in list order, turning an isSelected of 1 into true. Slots without a
	 * row stay false, and a tenth row would overflow the nine-slot array.
	 */
	private boolean[] getSelectedNewsCategories() {
		boolean[] seletedNews = new boolean[9];
		int i = 0;
		List<NewsCategory> newsCategories = dbHelper.getAllNewsCategories();
		for (NewsCategory newsCategory : newsCategories) {
			if (newsCategory.getIsSelected() == 1) {
				seletedNews[i] = true;
			} else {
				seletedNews[i] = false;
			}
			i++;
		}
		return seletedNews;
	}

	private boolean[] getSelectedValues() {
		return seletedNewsCategories;
	}

	private void setSelectedNewsSource(String selectedVal) {
		this.selectedNewsSource = selectedVal;
	}

	/**
	 * Index for the stored source: "BBC" in any case gives 1, and null or anything else gives 0.
	 */
	private int getSelectedNewsSource(AlarmGeneralSettingsData generalSettings) {
		String newsType = generalSettings.getSelectedNewsSource();
		if (newsType != null && newsType.equalsIgnoreCase("BBC")) {
			return 1;
		} else {
			return 0;
		}

	}
	
	/**
	 * Same mapping as getSelectedNewsSource, applied to the text on screen.
	 */
	private int getSelectedNewsSources(String newsSource) {
		if (newsSource != null && newsSource.equalsIgnoreCase("BBC")) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * "Fahrenheit" in any case gives 1; null or any other text gives Celsius, 0. This differs from
	 * getSelectedWeatherType, which gives 1 for anything not exactly "Celsius".
	 */
	private int getSelectedWeatherTypes(String weatherType) {
		if (weatherType != null && weatherType.equalsIgnoreCase("Fahrenheit")) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Keeps the tapped sensitivity as the pending dialog choice.
	 */
	private void handleShakeSensitivity(String sensitivityVal) {
		this.selectedSensitivityVal = sensitivityVal;
	}

	/**
	 * Sets this window's brightness as a fraction, which affects only this activity's window. It
	 * also records the percent to save. Any exception from the window leaves both unchanged.
	 */
	private void setBrightnessLevel(float brightness) {
		try {
			WindowManager.LayoutParams lp = getWindow()
					.getAttributes();
			lp.screenBrightness = brightness;
			getWindow().setAttributes(lp);

			// Casting truncates: 0.1 gives 10, and 0.45 stored as a float can give 44 or 45.
			selectedBrightnessVal = (int) (brightness * 100);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the current settings row, overwrites it from the views and fields, and saves it. It
	 * then mirrors several flags into shared preferences and writes the social rows. Finally it
	 * refreshes the widgets and starts the news and location thread.
	 */
	private void updateGeneralSettings() {
		// Starting from the stored row keeps any fields this screen does not edit.
		AlarmGeneralSettingsData generalSettings = dbHelper
				.getGeneralSettings();
		generalSettings.setBackgroundTheme(backgroundText.getText().toString());
		if (tw4hourCheckbox.isChecked()) {
			generalSettings.setIs24hourFormat(1);
		} else {
			generalSettings.setIs24hourFormat(0);
		}

		generalSettings.setBrightnessLevel(brightnessSeekbar
				.getKeyProgressIncrement());

		if (nightModeCheckbox.isChecked()) {
			generalSettings.setIsNightMode(1);
		} else {
			generalSettings.setIsNightMode(0);
		}

		generalSettings.setQuickNapAlarmSoundName(quickNapSoundName);
		generalSettings.setCountDownAlarmSoundName(countDownSoundName);
		if (doubletapCheckbox.isChecked()) {
			generalSettings.setIsDoubleTapFlashLignt(1);
		} else {
			generalSettings.setIsDoubleTapFlashLignt(0);
		}

		if (countDownSoundFromMusic) {
			generalSettings.setIsCountDownAlarmSoundFromMusic(1);
		} else {
			generalSettings.setIsCountDownAlarmSoundFromMusic(0);
		}

		if (quickNapSoundFromMusic) {
			generalSettings.setIsQuickNapAlarmSoundFromMusic(1);
		} else {
			generalSettings.setIsQuickNapAlarmSoundFromMusic(0);
		}
		generalSettings.setQuickNapAlarmSoundPath(soundPathQuickNap);
		generalSettings.setCountDownAlarmSoundPath(soundPathCountDown);
		generalSettings.setBrightnessLevel(selectedBrightnessVal);
		// This is replaced further down by the text in newsSouceText, which is the value that gets
		// saved.
		generalSettings.setSelectedNewsSource(selectedNewsSource);
		// Shared static copy for other screens; it is set here, before the row is written below.
		IConstants.brightnessValue = selectedBrightnessVal;

		generalSettings.setShakeSensitivity(shakeSensitivityVal.getText()
				.toString());
		// Each flag is written to the row and to a preference, so code that reads preferences sees
		// the same value.
		if (vacationModeChkBox.isChecked()) {
			generalSettings.setIsVacationModeOn(1);
			prefs.edit().putBoolean("vacationmode", true).commit();
		} else {
			prefs.edit().putBoolean("vacationmode", false).commit();
			generalSettings.setIsVacationModeOn(0);
		}

		if (weatherChkBox.isChecked()) {
			generalSettings.setIsWeatherOn(1);
			prefs.edit().putBoolean("ISWEATHERON", true).commit();
		} else {
			prefs.edit().putBoolean("ISWEATHERON", false).commit();
			generalSettings.setIsWeatherOn(0);
		}
		// The news source text on screen is what is saved, replacing the value set earlier from
		// selectedNewsSource.
		generalSettings.setSelectedNewsSource(newsSouceText.getText()
				.toString());
		generalSettings.setWeatherParam(weatherTextVal.getText().toString());
		
		// Any unit other than Celsius, in any case, stores ISCELCIUS false.
		if (weatherTextVal.getText().toString()
				.equalsIgnoreCase("Celsius")) {
			prefs.edit().putBoolean("ISCELCIUS", true).commit();
		} else {
			prefs.edit().putBoolean("ISCELCIUS", false).commit();
		}
		
		// Runs before handleSocialStuff and the background thread, which read this row back.
		dbHelper.updateGeneralSettingsData(generalSettings);
		prefs.edit().putBoolean("IS24HOURFORMAT", tw4hourCheckbox.isChecked())
				.commit();
		// The social rows, including the RSS news row, must be written before socialRunnable reads
		// them.
		handleSocialStuff();
		// loadValues reads IS24HOURFORMAT, ISWEATHERON and ISCELCIUS, which were all committed
		// above.
		loadValues();
		// News and cell-location fetching runs off the UI thread, so Save is not held up by
		// network work.
		Thread t = new Thread(socialRunnable);
		t.start();
	}

	/**
	 * Runs on the thread started by updateGeneralSettings. It reads the saved settings again and
	 * fetches news when the RSS updates status is 1. It fetches the cell location when weather is
	 * on, ignoring an IOException.
	 */
	private Runnable socialRunnable = new Runnable() {
		public void run() {
			boolean isWeatherOn = false;
			boolean isSocialNewsOn = false;
			// Read from the database rather than the views, so this uses exactly what was saved.
			AlarmGeneralSettingsData generalSettings = dbHelper
					.getGeneralSettings();

			if (generalSettings.getIsWeatherOn() == 1)
				isWeatherOn = true;

			if (dbHelper
					.getSocialUpdatesStatus("RSS") == 1) {
				isSocialNewsOn = true;
			}

			if (isSocialNewsOn) {
				SocialHelpUtil.populateNews(dbHelper, prefs);
			}
			// Weather fetching here depends only on the saved weather flag, not on the news check
			// above.
			if (isWeatherOn) {
				try {
					SocialHelpUtil.getCellLocation(_telephoneManager, prefs);
				} catch (IOException e) {
				}
			}
		}
	};

	/**
	 * Turns the social views into four status rows: Facebook, Twitter, Google and RSS. Each row
	 * holds a login flag, an updates flag and a notification flag, each 1 or 0, and logging out
	 * clears the stored tokens.
	 */
	private void handleSocialStuff() {
		int isFbLogIn = 0;
		int isTwitterLogIn = 0;
		int isShowFbUpdates = 0;
		int isShowTwitterUpdates = 0;
		int isShowNews = 0;
		int isGoogleLogIn = 0;
		int isShowGoogleUpdates = 0;
		int isShowFbNotification = 0;
		int isShowTwitterNotification = 0;
		int isShowNewsNotification = 0;

		// Login is judged by the button text, ignoring case, so "Log out" set by
		// loadGeneralSettings and "Log Out" set by the login callbacks both count as logged in.
		if (fbStatusBtn.getText().toString().equalsIgnoreCase("Log Out")) {
			isFbLogIn = 1;
		} else {
			removeFBToken();
		}

		if (twitterStatusBtn.getText().toString().equalsIgnoreCase("Log Out")) {
			isTwitterLogIn = 1;
		} else {
			removeTwitterTokens();
		}

		if (fbStatusUpdate.isChecked()) {
			isShowFbUpdates = 1;
		}
		if (twitterStatusUpdate.isChecked()) {
			isShowTwitterUpdates = 1;
		}
		if (newsStatusUpdate.isChecked()) {
			isShowNews = 1;
		}

		if (facebookNotificationChkBox.isChecked()) {
			isShowFbNotification = 1;
		}

		if (twitterNotificationChkBox.isChecked()) {
			isShowTwitterNotification = 1;
		}

		if (newsNotificationChkBox.isChecked()) {
			isShowNewsNotification = 1;
		}
		dbHelper.updateSocialStatusData("FACEBOOK",
				isFbLogIn, isShowFbUpdates, isShowFbNotification);
		dbHelper.updateSocialStatusData("TWITTER",
				isTwitterLogIn, isShowTwitterUpdates, isShowTwitterNotification);
		// The Google row is always written as logged out with updates off.
		dbHelper.updateSocialStatusData("GOOGLE",
				isGoogleLogIn, isShowGoogleUpdates, 0);
		// RSS has no login, so its login flag is always 1; only updates and notifications follow
		// the checkboxes.
		dbHelper.updateSocialStatusData("RSS", 1,
				isShowNews, isShowNewsNotification);
	}

	/**
	 * Fills the views and fields from the settings row and the social status rows. It also sets up
	 * the news category arrays and their cancel snapshot, then applies the stored brightness. It
	 * must run after initializeElements has bound the views.
	 */
	private void loadGeneralSettings() {
		AlarmGeneralSettingsData generalSettings = dbHelper
				.getGeneralSettings();
		backgroundText.setText(generalSettings.getBackgroundTheme());
		if (generalSettings.getIs24hourFormat() == 1) {
			tw4hourCheckbox.setChecked(true);
		} else {
			tw4hourCheckbox.setChecked(false);
		}
		brightnessSeekbar.setKeyProgressIncrement(generalSettings
				.getBrightnessLevel());

		String quickNap_alarmSound = generalSettings
				.getQuickNapAlarmSoundName();

		String countDown_alarmSound = generalSettings
				.getCountDownAlarmSoundName();
		// Names over 15 characters show their first 14 followed by "..". For example, a
		// 20-character name shows as 16 characters. The full names are kept in the fields below.
		if (quickNap_alarmSound.length() > 15) {
			quickNap_alarmSound = quickNap_alarmSound.substring(0, 14) + "..";
		}

		if (countDown_alarmSound.length() > 15) {
			countDown_alarmSound = countDown_alarmSound.substring(0, 14)
					+ "..";
		}
		// The full names are kept so that saving without opening the picker writes them back
		// unchanged.
		quickNapSoundName = generalSettings.getQuickNapAlarmSoundName();
		countDownSoundName = generalSettings.getCountDownAlarmSoundName();

		alarmSound_quicknapText.setText(quickNap_alarmSound);
		alarmSound_countdownText.setText(countDown_alarmSound);

		if (generalSettings.getIsNightMode() == 1) {
			nightModeCheckbox.setChecked(true);
		} else {
			nightModeCheckbox.setChecked(false);
		}

		if (generalSettings.getIsDoubleTapFlashLignt() == 1) {
			doubletapCheckbox.setChecked(true);
		} else {
			doubletapCheckbox.setChecked(false);
		}

		if (generalSettings.getIsCountDownAlarmSoundFromMusic() == 1) {
			countDownSoundFromMusic = true;
		} else {
			countDownSoundFromMusic = false;
		}

		if (generalSettings.getIsQuickNapAlarmSoundFromMusic() == 1) {
			quickNapSoundFromMusic = true;
		} else {
			quickNapSoundFromMusic = false;
		}

		if (generalSettings.getIsVacationModeOn() == 1) {
			vacationModeChkBox.setChecked(true);
		} else {
			vacationModeChkBox.setChecked(false);
		}

		shakeSensitivityVal.setText(generalSettings.getShakeSensitivity());
		newsSouceText.setText(generalSettings.getSelectedNewsSource());

		// Logged in means the button offers logout, and the updates box becomes usable. A
		// logged-out account keeps the disabled defaults from initializeElements.
		if (dbHelper.getSocialLoggedInStatus("FACEBOOK") == 1) {
			fbStatusBtn.setText("Log out");
			fbStatusText.setText("Logged In");
			isFbloggedIn = true;
			fbStatusUpdate.setEnabled(true);
			fbStatusUpdate.setClickable(true);
		} else {
			fbStatusBtn.setText("Log In");
			fbStatusText.setText("Logged Out");
		}

		if (dbHelper.getSocialLoggedInStatus("TWITTER") == 1) {
			twitterStatusBtn.setText("Log out");
			twitterStatusText.setText("Logged In");
			twitterStatusUpdate.setEnabled(true);
			isTwitterloggedin = true;
			twitterStatusUpdate.setClickable(true);
		} else {
			twitterStatusBtn.setText("Log In");
			twitterStatusText.setText("Logged Out");
		}

		// The notification boxes become usable only when updates are on, as onCheckedChanged also
		// enforces.
		if (dbHelper.getSocialUpdatesStatus("FACEBOOK") == 1) {
			fbStatusUpdate.setChecked(true);
			facebookNotificationChkBox.setEnabled(true);
			facebookNotificationChkBox.setClickable(true);
			isFbUpdateOn = true;
		} else {
			fbStatusUpdate.setChecked(false);
		}

		if (dbHelper
				.getSocialUpdatesStatus("TWITTER") == 1) {
			twitterStatusUpdate.setChecked(true);
			twitterNotificationChkBox.setEnabled(true);
			twitterNotificationChkBox.setClickable(true);
			isTwitterUpdateOn = true;
		} else {
			twitterStatusUpdate.setChecked(false);
		}

		if (dbHelper.getSocialUpdatesStatus("RSS") == 1) {
			newsStatusUpdate.setChecked(true);
			isNewsUpdateOn = true;
		} else {
			newsStatusUpdate.setChecked(false);
		}

		if (dbHelper.getSocialNotificationStatus("FACEBOOK") == 1) {
			facebookNotificationChkBox.setChecked(true);
		} else {
			facebookNotificationChkBox.setChecked(false);
		}

		if (dbHelper.getSocialNotificationStatus("TWITTER") == 1) {
			twitterNotificationChkBox.setChecked(true);
		} else {
			twitterNotificationChkBox.setChecked(false);
		}

		// News notifications become usable only when they are stored as on, not merely when news
		// updates are on.
		if (dbHelper.getSocialNotificationStatus("RSS") == 1) {
			newsNotificationChkBox.setChecked(true);
			newsNotificationChkBox.setEnabled(true);
			newsNotificationChkBox.setClickable(true);
		} else {
			newsNotificationChkBox.setChecked(false);
		}

		if (generalSettings.getIsWeatherOn() == 1) {
			weatherChkBox.setChecked(true);
		} else {
			weatherChkBox.setChecked(false);
		}
		newsSouceText.setText(generalSettings.getSelectedNewsSource());
		// Replaces the "Celsius" placeholder that initializeElements set.
		weatherTextVal.setText(generalSettings.getWeatherParam());

		// Confirmed and working arrays start equal, so an opened categories dialog begins from the
		// stored state.
		seletedNewsCategories = getSelectedNewsCategories();
		seletedTempNewsCategories = seletedNewsCategories.clone();
		// Separate copy so that edits in the categories dialog do not change what cancel restores
		this.oldValues = seletedNewsCategories.clone();
		// setProgress fires onProgressChanged only if the value changes, so setBrightnessLevel is
		// called directly as well. Here a stored 0 is applied as 0.0, without the slider's 0.1
		// floor.
		brightnessSeekbar.setProgress(generalSettings.getBrightnessLevel());
		setBrightnessLevel(((float) generalSettings.getBrightnessLevel() / 100));
	}

	/**
	 * Single dispatcher for every view wired to this activity. Bottom-bar views are handled first,
	 * then one branch of each chain below runs for the clicked view.
	 */
	@Override
	public void onClick(View v) {
		// Acts only on the five bar images, which match no branch below, so calling it for every
		// click is harmless.
		handleHorizontalBarClickEvents(v);

		if (v == tryOutRelative) {
			showMoreApps();
		} else if (v == saveBtn) {
			updateGeneralSettings();
			Intent i = new Intent(GeneralSettingsScreen.this,
					AlarmClockStartupActivity.class);
			startActivity(i);
		} else if (v == cancelBtn) {
			dbHelper.insertNotificationIcon(oldValue);
			dbHelper.updateAllNewsCategories(oldValues);
			Intent i = new Intent(GeneralSettingsScreen.this,
					AlarmClockStartupActivity.class);
			startActivity(i);
		}

		// Pickers are started for a result, and onActivityResult reads the outcome by request
		// code. The current value is sent along so the picker can show it.
		if (v == backgorundRelative) {
			Intent i = new Intent(GeneralSettingsScreen.this,
					BackgroundSelectionScreen.class);
			i.putExtra("selectedTheme", backgroundText.getText().toString());
			startActivityForResult(i,
					IConstants.THEMESELECTION_REQUESTCODE);
		} else if (v == tw4hourRelative) {
			if (tw4hourCheckbox.isChecked()) {
				tw4hourCheckbox.setChecked(false);
			} else {
				tw4hourCheckbox.setChecked(true);
			}
		} else if (v == doubletapflashRelative) {

			// Clicking the row toggles the box. Turning it on also shows the flashlight
			// instructions.
			if (doubletapCheckbox.isChecked()) {
				doubletapCheckbox.setChecked(false);
			} else {
				flashlightDialog.show();
				doubletapCheckbox.setChecked(true);
			}
		} else if (v == doubletapCheckbox) {
			if (doubletapCheckbox.isChecked()) {
				flashlightDialog.show();
			}
		} else if (v == alarmSound_quciknapRelative) {
			Intent i = new Intent(GeneralSettingsScreen.this,
					AlarmSoundsScreen.class);
			i.putExtra("soundFromMusic", quickNapSoundFromMusic);
			i.putExtra("soundName", quickNapSoundName);
			i.putExtra("soundPath", soundPathQuickNap);
			startActivityForResult(i,
					IConstants.ALARMSOUND_QUICKNAP_REQUESTCODE);
		} else if (v == alarmsound_countdownRelative) {
			Intent i = new Intent(GeneralSettingsScreen.this,
					AlarmSoundsScreen.class);
			i.putExtra("soundFromMusic", countDownSoundFromMusic);
			i.putExtra("soundName", countDownSoundName);
			i.putExtra("soundPath", soundPathCountDown);
			startActivityForResult(i,
					IConstants.ALARMSOUND_COUNTDOWN_REQUESTCODE);
		} else if (v == nightModeRelative) {
			if (nightModeCheckbox.isChecked()) {
				nightModeCheckbox.setChecked(false);
			} else {
				nightModeCheckbox.setChecked(true);
			}
		} else if (v == vacationModeRelative) {
			// Turning vacation mode on from the row checks the box and shows the confirmation,
			// whose Cancel unchecks it again.
			if (vacationModeChkBox.isChecked()) {
				vacationModeChkBox.setChecked(false);
			} else {
				vacationModeDialog.show();
				vacationModeChkBox.setChecked(true);
			}
		} else if (v == vacationModeChkBox) {
			if (vacationModeChkBox.isChecked()) {
				vacationModeDialog.show();
			}
		} else if (v == shakeSensitivityRelative) {
			sensitivityDialog.show();
		} else if (v == fbStatusBtn) {
			// The button text tells login from logout. Logout only changes the views and flags;
			// the tokens are cleared from the database when the settings are saved.
			if (fbStatusBtn.getText().toString().equalsIgnoreCase("Log In")) {
				isFacebookLoginClicked = true;
				isTwitterLoginClicked = false;
				isGoogleLoginClicked = false;
				fbAuthAndSaveToken();
			} else {
				fbStatusBtn.setText("Log In");
				fbStatusText.setText("Logged Out");
				isFbloggedIn = false;
				isFbLoggedoutClicked = true;
				facebookNotificationChkBox.setChecked(false);
				facebookNotificationChkBox.setEnabled(false);
				fbStatusUpdate.setChecked(false);
				fbStatusUpdate.setEnabled(false);
				isFbUpdateOn = false;
				isFbloggedIn = false;
			}
		} else if (v == twitterStatusBtn) {
			if (twitterStatusBtn.getText().toString()
					.equalsIgnoreCase("Log In")) {
				isTwitterLoginClicked = true;
				isFacebookLoginClicked = false;
				isGoogleLoginClicked = false;
				authorizeNSaveTwitterTokens();
			} else {
				twitterStatusBtn.setText("Log In");
				twitterStatusText.setText("Logged Out");
				isTwitterloggedin = false;
				isTwitterLoggedOutClicked = true;
				twitterNotificationChkBox.setChecked(false);
				twitterNotificationChkBox.setEnabled(false);
				twitterStatusUpdate.setChecked(false);
				twitterStatusUpdate.setEnabled(false);
				isTwitterUpdateOn = false;
				isTwitterloggedin = false;

			}
		} else if (v == newsSourcesRelative) {
			openNewsSourceDialog();
		} else if (v == newsCategoriesRelative) {
			openNewsCategoriesDialog();
		} else if (v == facebookUpdatesRelative) {
			// Updates can be toggled from the row only while logged in; otherwise the click does
			// nothing.
			if (isFbloggedIn) {
				if (fbStatusUpdate.isChecked()) {
					isFbUpdateOn = false;
					fbStatusUpdate.setChecked(false);
				} else {
					isFbUpdateOn = true;
					fbStatusUpdate.setChecked(true);
				}
			}
		} else if (v == twitterUpdatesRelative) {
			if (isTwitterloggedin) {
				if (twitterStatusUpdate.isChecked()) {
					twitterStatusUpdate.setChecked(false);
					isTwitterUpdateOn = false;
				} else {
					isTwitterUpdateOn = true;
					twitterStatusUpdate.setChecked(true);
				}
			}
		} else if (v == newsUpdatesRelative) {
			if (newsStatusUpdate.isChecked()) {
				isNewsUpdateOn = false;
				newsStatusUpdate.setChecked(false);
			} else {
				isNewsUpdateOn = true;
				newsStatusUpdate.setChecked(true);
			}
		} else if (v == facebookNotificationsRelative) {
			// A notification toggle is ignored unless updates for that source are on.
			if (isFbUpdateOn) {
				if (facebookNotificationChkBox.isChecked()) {
					facebookNotificationChkBox.setChecked(false);
				} else {
					facebookNotificationChkBox.setChecked(true);
				}
			}
		} else if (v == twitterNotificationsRelative) {
			if (isTwitterUpdateOn) {
				if (twitterNotificationChkBox.isChecked()) {
					twitterNotificationChkBox.setChecked(false);
				} else {
					twitterNotificationChkBox.setChecked(true);
				}
			}
		} else if (v == newsNotificationsRelative) {
			if (isNewsUpdateOn) {
				if (newsNotificationChkBox.isChecked()) {
					newsNotificationChkBox.setChecked(false);
				} else {
					newsNotificationChkBox.setChecked(true);
				}
			}
		} else if(v == weatherTypeRelative) {
			openWeatherDialog();
		}else if(v== weatherStatusRelative){
			// Turning weather on never checks the box directly. The location thread checks it
			// through enableWeather on success or leaves it off through disableWeather; turning
			// weather off is immediate.
			if(weatherChkBox.isChecked()) {
				weatherChkBox.setChecked(false);
			}else {			
				locationProgressDialog.show();
				Thread t = new Thread(getLocation);
				t.start();				
			}
		}else if(v == weatherChkBox) {
			if(weatherChkBox.isChecked()) {				
				locationProgressDialog.show();
				Thread t = new Thread(getLocation);
				t.start();				
			}
		}else if (v == notificationRelative) {
			iconsDialog.show();
		} else if (v == userguideRelative) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uriData = Uri.fromFile(new File(externalStorageDirectory
						+ "WelriFen_backup" + "/manual_1.pdf"));
				intent.setDataAndType(uriData, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} catch (Exception e) {
				AlertDialog at = new AlertDialog.Builder(
						GeneralSettingsScreen.this).create();
				at.setTitle("Pdf Application Missing");
				at.setMessage("Please install PDF viewer application to view user manual");
				at.show();
			}
		} else if (v.getId() == R.id.soothersSettings) {
			startActivity(new Intent(GeneralSettingsScreen.this, SootherSounds.class));
		} else if (v == advanceSettingsRelative) {
			Intent i = new Intent(GeneralSettingsScreen.this,
					AdvancedSettingsScreen.class);
			startActivity(i);
		} else if (v == shareRelative) {
			try {
				// Plain-text share of the app name with a store link built from this package name,
				// offered through a chooser. Any failure is ignored.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " market://details?id=" + getPackageName());
				startActivity(Intent.createChooser(i, "Share with your friends!"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds the unit dialog from the unit on screen and seeds the pending choice. Pressing OK
	 * without tapping therefore keeps the current unit.
	 */
	private void openWeatherDialog() {
	   // For example, "fahrenheit" on screen gives index 1 and makes "Fahrenheit" the pending
	   // choice; any other text gives "Celsius".
	   setSelectedWeatherType(weatherTypes[getSelectedWeatherTypes(weatherTextVal.getText().toString())]);
	   weatherTypeDialog = (AlertDialog) new AlertDialog.Builder(this)
		.setTitle("Select Temprature Type")
		.setSingleChoiceItems(weatherTypes,
				getSelectedWeatherTypes(weatherTextVal.getText().toString()),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						setSelectedWeatherType(weatherTypes[whichButton]);
					}
				})
		.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						weatherTextVal.setText(selectedWeatherType);
					}
				})

		.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				}).create();
       weatherTypeDialog.show();
	}

	/**
	 * Rebuilds the source dialog each time, preselecting and seeding the source now on screen, so
	 * OK without tapping leaves it unchanged.
	 */
	private void openNewsSourceDialog(){
		setSelectedNewsSource(newsSources[getSelectedNewsSources(newsSouceText.getText().toString())]);
		newsSoucesDialog = (AlertDialog) new AlertDialog.Builder(this)
		.setTitle("Select News Source")
		.setSingleChoiceItems(newsSources, getSelectedNewsSources(newsSouceText.getText().toString()),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						setSelectedNewsSource(newsSources[whichButton]);
					}
				})
		.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						newsSouceText.setText(selectedNewsSource);
					}
				})

		.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				}).create();

		newsSoucesDialog.show();
	}
	
	/**
	 * Builds and shows a new categories dialog whose ticks come from the database. Edits go to the
	 * working copy, OK confirms and saves them, and Cancel resets the working copy to the
	 * confirmed selection.
	 */
	private void openNewsCategoriesDialog() {
		// Holds the confirmed array as it is now. OK replaces the field with a new clone, so this
		// reference still holds the earlier selection.
		final boolean[] values = seletedNewsCategories;
		AlertDialog newsCategoriesDialog = (AlertDialog) new AlertDialog.Builder(
				this)
				.setTitle("Select News Categories")
				.setMultiChoiceItems(newsCategories, getSelectedNewsCategories(),
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								setSelectedNewsCategory(which, isChecked);
							}
						})
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setActualSelectedVals();
							}
						})

				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Example: with Top Stories confirmed, ticking World and pressing
								// Cancel sets the working copy back to Top Stories only.
								seletedNewsCategories = values;
								seletedTempNewsCategories = seletedNewsCategories.clone();
							}
						}).create();
		newsCategoriesDialog.show();
	}
	
	/**
	 * Starts Twitter authorization. On success it shows logged in, writes the Twitter row, and
	 * stores the key and secret. Errors show socialNetworkError, and a cancel does nothing.
	 */
	private void authorizeNSaveTwitterTokens() {
		mTwitter.authorize(this, new Twitter.DialogListener() {
			public void onError(TwitterError error) {
				socialNetworkError
						.setMessage("An error has occured while loggin you in Twitter. Please try again");
				socialNetworkError.show();
			}

			// To receive the access token after authentication
			@Override
			public void onComplete(String accessKey, String accessSecret) {
				twitterStatusBtn.setText("Log Out");
				twitterStatusText.setText("Logged In");
				// Written at once, as with Facebook, so the login holds even if the screen is
				// later cancelled.
				dbHelper.updateSocialStatusData(
						"TWITTER", 1,
						twitterStatusUpdate.isChecked() ? 1 : 0,
						twitterNotificationChkBox.isChecked() ? 1 : 0);
				twitterAccessKey = accessKey;
				twitterAccessSecret = accessSecret;
				saveTwitterTokens();
				isTwitterloggedin = true;
				twitterStatusUpdate.setEnabled(true);

			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Persists the key and secret last set by the Twitter login callback.
	 */
	private void saveTwitterTokens() {
		dbHelper.insertTWITTERACCESSKEY(twitterAccessKey);
		dbHelper.insertTWITTERACCESSSECRET(twitterAccessSecret);
	}

	/**
	 * Empty strings mark the Twitter account as logged out in the database.
	 */
	private void removeTwitterTokens() {
		dbHelper.insertTWITTERACCESSKEY("");
		dbHelper.insertTWITTERACCESSSECRET("");
	}

	/**
	 * The first five bar images each open another screen. Before leaving, they write back the
	 * notification icon and news categories from load time, discarding unsaved changes as Cancel
	 * does.
	 */
	private void handleHorizontalBarClickEvents(View v) {
		if (v == transp1) {

			dbHelper.insertNotificationIcon(oldValue);
			dbHelper.updateAllNewsCategories(oldValues);
			Intent i = new Intent(GeneralSettingsScreen.this,
					AlarmClockStartupActivity.class);
			startActivity(i);
		} else if (v == transp2) {
			dbHelper.insertNotificationIcon(oldValue);
			dbHelper.updateAllNewsCategories(oldValues);
			Intent i = new Intent(GeneralSettingsScreen.this,
					AlarmListingPageScreen.class);
			startActivity(i);
		} else if (v == transp3) {
			dbHelper.insertNotificationIcon(oldValue);
			dbHelper.updateAllNewsCategories(oldValues);
			Intent i = new Intent(GeneralSettingsScreen.this,
					QuickNapScreen.class);
			startActivity(i);
		} else if (v == transp4) {
			dbHelper.insertNotificationIcon(oldValue);
			dbHelper.updateAllNewsCategories(oldValues);
			Intent i = new Intent(GeneralSettingsScreen.this,
					StopwatchNTimerWelcomeScreen.class);
			startActivity(i);
		} else if (v == transp5) {
			dbHelper.insertNotificationIcon(oldValue);
			dbHelper.updateAllNewsCategories(oldValues);
			Intent i = new Intent(GeneralSettingsScreen.this,
					EggTimerScreen.class);
			startActivity(i);
		}
	}

	/**
	 * Ties each notification box to its updates box. Turning updates off unchecks and locks the
	 * notification box; turning them on unlocks it but leaves it unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			if (buttonView == fbStatusUpdate) {
				facebookNotificationChkBox.setEnabled(false);
				facebookNotificationChkBox.setChecked(false);
				facebookNotificationChkBox.setClickable(false);
			} else if (buttonView == twitterStatusUpdate) {
				twitterNotificationChkBox.setChecked(false);
				twitterNotificationChkBox.setEnabled(false);
				twitterNotificationChkBox.setClickable(false);
			} else if (buttonView == newsStatusUpdate) {
				newsNotificationChkBox.setEnabled(false);
				newsNotificationChkBox.setChecked(false);
				newsNotificationChkBox.setClickable(false);
			}
		} else {
			if (buttonView == fbStatusUpdate) {
				facebookNotificationChkBox.setEnabled(true);
				facebookNotificationChkBox.setClickable(true);
			} else if (buttonView == twitterStatusUpdate) {
				twitterNotificationChkBox.setEnabled(true);
				twitterNotificationChkBox.setClickable(true);
			} else if (buttonView == newsStatusUpdate) {
				newsNotificationChkBox.setEnabled(true);
				newsNotificationChkBox.setClickable(true);
			}
		}
	}

	/**
	 * Runs on the worker thread. It returns true when a last known location from the network or
	 * GPS provider is stored as "lat" and "lng", and also when no fix exists but one of those
	 * providers is on. Otherwise it returns null, after trying the passive provider.
	 */
	private Boolean initializeLocation() {
		LocationManager locManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isNetworkEnabled = locManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGpsEnabled = locManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Boolean result = null;
		// The network fix is tried first, and GPS only when the network has none.
		location = locManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = locManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			prefs.edit().putString("lat", latitude + "").commit();
			prefs.edit().putString("lng", longitude + "").commit();
			result = true;
		} else {
			// With both providers off, a passive fix is stored and weather is fetched at once. The
			// result stays null, so the caller still shows the location settings dialog and leaves
			// weather off.
			if (!isNetworkEnabled && !isGpsEnabled) {
				location = locManager
						.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				if (location != null) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					prefs.edit().putString("lat", latitude + "").commit();
					prefs.edit().putString("lng", longitude + "").commit();
					getWeatherRightAway();
				}
			} else {
				// No fix yet, but a provider is on, so weather is allowed to turn on and later
				// lookups can use that provider.
				result = true;
			}
		}
		return result;
	}

	/**
	 * Fetches weather straight after a passive fix: cell location first, ignoring an IOException,
	 * then the address lookup. Creating WorldWeatherChannelUtil with prefs is the last step.
	 */
	private void getWeatherRightAway() {
		try {
			LoadWeatherUtil.getCellLocation(_telephoneManager, prefs);
		} catch (IOException e) {
		}
		LoadWeatherUtil.tryGettingAddress(prefs, getApplicationContext());
		new WorldWeatherChannelUtil(prefs);
	}

	/**
	 * Posted to the UI thread by the location runnable, because a view may only be changed on that
	 * thread.
	 */
	private Runnable enableWeather = new Runnable() {
		public void run() {
			weatherChkBox.setChecked(true);
		}
	};

	/**
	 * Counterpart used on failure, so weather is never left checked without a location.
	 */
	private Runnable disableWeather = new Runnable() {
		public void run() {
			weatherChkBox.setChecked(false);
		}
	};

	/**
	 * Shows a title-less dialog listing six store entries. Each entry closes the dialog and opens
	 * its store page, ignoring failures such as no app being able to open the link.
	 */
	private void showTryAppsDialog() {
		LayoutInflater adbFactory = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View layout = adbFactory.inflate(R.layout.appsmenu, null);
		final Dialog adb = new Dialog(this);
		adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adb.setContentView(layout);
		RelativeLayout alarmAppRelative = (RelativeLayout) layout
				.findViewById(R.id.firstAppRelative);
		RelativeLayout animatedAppRelative = (RelativeLayout) layout
				.findViewById(R.id.secondAppRelative);
		RelativeLayout clockAppRelative = (RelativeLayout) layout
				.findViewById(R.id.thirdAppRelative);
		RelativeLayout hornAppRelative = (RelativeLayout) layout
				.findViewById(R.id.fourthAppRelative);
		RelativeLayout flashlightAppRelative = (RelativeLayout) layout
				.findViewById(R.id.fifthAppRelative);
		RelativeLayout flashlightUltraAppRelative = (RelativeLayout) layout
		.findViewById(R.id.sixthAppRelative);

		alarmAppRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the store is opened, so it is not left behind if the
				// launch fails.
				adb.dismiss();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("samsungapps://ProductDetail/com.welrifen.free")));
				} catch (Exception e) {
				}
			}
		});
		
		animatedAppRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adb.dismiss();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("samsungapps://ProductDetail/com.animated.batterywidget")));
				} catch (Exception e) {
				}
			}
		});

		clockAppRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adb.dismiss();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("samsungapps://ProductDetail/com.example.analogclockwidgets")));
				} catch (Exception e) {
				}
			}
		});

		hornAppRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adb.dismiss();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("samsungapps://ProductDetail/com.example.airhorn")));
				} catch (Exception e) {
				}
			}
		});

		flashlightAppRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adb.dismiss();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("samsungapps://ProductDetail/com.example.flashlight")));
				} catch (Exception e) {
				}
			}
		});

		flashlightUltraAppRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adb.dismiss();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("samsungapps://ProductDetail/com.example.flashlight.adfree")));
				} catch (Exception e) {
				}
			}
		});
		
		adb.show();
	}

	/**
	 * Collects current time, date, clock format and weather state, then hands them to the widget
	 * updater. It reads preferences, so updateGeneralSettings calls it after committing them.
	 */
	private void loadValues() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		boolean is24HourFormat = prefs.getBoolean("IS24HOURFORMAT", false);
		// The helper returns comma-separated values: hour and minute already converted for the
		// chosen format, then a third part passed on unchanged.
		String timeVal = HelpUtil.getTimeForWidget(is24HourFormat, hour, min);
		hour = Integer.parseInt(timeVal.split(",")[0]);
		min = Integer.parseInt(timeVal.split(",")[1]);

		boolean isWeatherOn = prefs.getBoolean("ISWEATHERON", false);
		boolean isCelsoius = prefs.getBoolean("ISCELCIUS", false);
		YahooWeather w = WeatherHelpUtil.getCurrentWeather(prefs);

		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);

		// Day and month are padded to two digits, with the month index from Calendar raised by
		// one. For example, the 5th of March gives "05/03".
		String dayVal = "" + day;
		String monthVal = "" + (month + 1);

		if (day < 10) {
			dayVal = "0" + dayVal;
		}
		if (month + 1 < 10) {
			monthVal = "0" + monthVal;
		}
		String date = dayVal + "/" + monthVal;
		// The format, weather and unit flags come from preferences, not from the checkboxes, so
		// only saved values reach the widgets.
		PaidClockWidgetsUtil.updateAllPaidClockWidgets(GeneralSettingsScreen.this,
				hour, min, is24HourFormat, timeVal.split(",")[2], isWeatherOn,
				isCelsoius, date, w, prefs);
	}

	/**
	 * Back sends the whole task behind other tasks instead of only closing this screen. The key
	 * event is still passed on to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens a market search for the publisher's apps; if no app can handle the link, the exception
	 * is ignored.
	 */
	private void showMoreApps() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Publisher\"")));
		} catch (Exception e) {
		   }
		}
	}
