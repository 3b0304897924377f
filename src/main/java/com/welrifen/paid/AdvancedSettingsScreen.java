/*
 * Shows an advanced settings screen with three checkboxes whose states are read from and written
 * to DBHelper, a bar of six transparent images that open other screens, and backup, restore and
 * free-backup restore actions. onCreate loads the general settings and the screen size, then calls
 * onConfigurationChanged, which picks the layout and orientation and calls initializeElements to
 * bind the views, listeners, dialogs and the three worker Runnables. Each backup or restore is
 * confirmed in a warning dialog and then runs on a new thread behind a non-cancelable
 * ProgressDialog. The worker stores its outcome in the shared message field and posts runOnUI,
 * which shows that text in errorDialog. A backup is one text file holding three Gson JSON parts
 * joined by "#####".
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrifen.paid.backup.AlarmSettingsList;
import com.welrifen.paid.backup.AlarmsList;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the only click listener for every tappable view and the only checked-change listener for
 * the three checkboxes, and tells the sources apart by comparing references against the fields set
 * in initializeElements.
 */
public class AdvancedSettingsScreen extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Obtained once in onCreate and used by unScheduleAlarm to cancel each alarm's broadcast.
	 */
	private AlarmManager alarmManager;
	/**
	 * Overwritten by each unScheduleAlarm call, so it holds only the last PendingIntent built.
	 */
	private PendingIntent pendingIntent;
	private RelativeLayout horizontalBarLayout;
	/**
	 * Six transparent hit areas laid over the horizontal bar image; handleHorizontalBarClickEvents
	 * maps each one to a screen.
	 */
	private ImageView transp1;
	private ImageView transp2;
	private ImageView transp3;
	private ImageView transp4;
	private ImageView transp5;
	private ImageView transp6;
	private RelativeLayout backupRelative;
	private RelativeLayout restoreRelative;
	private RelativeLayout restoreFreeRelative;
	private RelativeLayout changeAlarmDefaultsRelative;
	/**
	 * Created in onCreate before any view is bound; every setting read and write on this screen
	 * goes through it, including the ones made from worker threads.
	 */
	private DBHelper dbHelper = null;
	private String externalStorageDirectory = "";
	private AlertDialog warningDialog_backup;
	private AlertDialog warningDialog_restore;
	private AlertDialog warningDialog_restorefree;
	private AlertDialog errorDialog;
	/**
	 * Replaced each time initializeElements runs; it is shown on the UI thread before a worker
	 * starts and dismissed from that worker.
	 */
	private ProgressDialog progressDialog = null;
	private Runnable backupRunnable;
	private Runnable restoreRunnable;
	private Runnable restoreFreeRunnable;
	/**
	 * Written by worker threads and by checkExternalMedia, then read by runOnUI on the UI thread;
	 * whichever write comes last before runOnUI runs decides the text shown.
	 */
	private String message = "";
	/**
	 * General settings are read once in onCreate; this screen uses only their brightness level.
	 */
	private AlarmGeneralSettingsData settings = null;
	private CheckBox isplaySound = null;
	private CheckBox isShowNotification = null;
	private CheckBox weatherOptionalChkBox = null;
	private RelativeLayout playSoundRelative = null;
	private RelativeLayout showNotificationRelative = null;
	private RelativeLayout weatherOptionalRelative = null;
	private SharedPreferences prefs;
	private boolean initialized = true;
	/**
	 * Holds a Configuration.ORIENTATION_* value; the non-eligible branch sets 1, which equals
	 * ORIENTATION_PORTRAIT.
	 */
	private int currentOrientation = 0;
	private int width = 0;
	private int marginVal = 0;
	/**
	 * True only when the display is exactly one of the two pixel sizes tested in onCreate; only
	 * then may the screen rotate and use the landscape layout.
	 */
	private boolean isEligible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advancesettings);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		dbHelper = new DBHelper(this);
		settings = dbHelper.getGeneralSettings();

		// The trailing "/" lets the folder names below be appended directly, giving
		// <root>/WelriFen_backup/paidsettings.json.
		this.externalStorageDirectory = Environment.getExternalStorageDirectory().getPath()+ "";
		this.externalStorageDirectory += "/";

		// A failure while reading the metrics leaves isEligible false, so the screen falls back to
		// portrait only.
		try
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			this.width = displaymetrics.widthPixels;
			int height = displaymetrics.heightPixels;

			// Width and height must both match exactly. For example, a 1024x600 reading, with
			// width and height swapped, does not qualify, so the result depends on the orientation
			// at launch.
			if (this.width == 600 && height == 1024)
			{
				this.isEligible = true;
			}
			else if (this.width == 800 && height == 1280)
			{
				this.isEligible = true;
			}
		}
		catch (Exception ignored)
		{
		}

		// Passing null makes handleConfiguration read the orientation from the current resources.
		// This call also binds all views, so it must come after dbHelper and settings are set.
		onConfigurationChanged(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (this.isEligible)
		{
			// The margin depends on the width captured at launch, not on the current orientation.
			if (this.width == 600)
			{
				this.marginVal = 260;
			}
			else if (this.width == 800)
			{
				this.marginVal = 300;
			}

			handleConfiguration(newConfig);
		}
		else
		{
			// Non-eligible displays are locked to portrait through OrientationsUtil, so
			// currentOrientation is set to portrait directly.
			this.currentOrientation = 1;
			setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
		}

		// Runs after every configuration change because a new layout may have replaced the view
		// tree, so views, listeners and checkbox states must be found and bound again.
		initializeElements();
	}

	private void handleConfiguration(Configuration newConfig)
	{
		// This is only a starting value; every branch below overwrites it.
		this.currentOrientation = this.getResources().getConfiguration().orientation;

		// On the call from onCreate there is no new Configuration, so the layout follows the
		// orientation in the resources; any value other than landscape gets the portrait layout.
		if (newConfig == null)
		{
			if (this.currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				this.currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
				setContentView(R.layout.advancesettings_landscape);
			}
			else
			{
				this.currentOrientation = Configuration.ORIENTATION_PORTRAIT;
				setContentView(R.layout.advancesettings);
			}
		}
		else
		{
			// On a real change, any orientation other than portrait gets the landscape layout,
			// which is the opposite default to the null branch.
			if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation)
			{
				this.currentOrientation = Configuration.ORIENTATION_PORTRAIT;
				setContentView(R.layout.advancesettings);
			}
			else
			{
				this.currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
				setContentView(R.layout.advancesettings_landscape);
			}
		}
	}

	private void initializeElements()
	{
		horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
		transp1 = (ImageView) findViewById(R.id.transp1);
		transp2 = (ImageView) findViewById(R.id.transp2);
		transp3 = (ImageView) findViewById(R.id.transp3);
		transp4 = (ImageView) findViewById(R.id.transp4);
		transp5 = (ImageView) findViewById(R.id.transp5);
		transp6 = (ImageView) findViewById(R.id.transp6);

		// The landscape bar image is used only when the landscape layout can have been set, and
		// that requires isEligible.
		if (this.currentOrientation == Configuration.ORIENTATION_LANDSCAPE && this.isEligible)
		{
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar6_landscape);
		}
		else
		{
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar6);
		}

		transp1.setOnClickListener(this);
		transp2.setOnClickListener(this);
		transp3.setOnClickListener(this);
		transp4.setOnClickListener(this);
		transp5.setOnClickListener(this);
		transp6.setOnClickListener(this);

		weatherOptionalRelative = (RelativeLayout) findViewById(R.id.weatherOptionalRelative);
		weatherOptionalChkBox = (CheckBox) findViewById(R.id.weatherOptionalChkBox);
		backupRelative = (RelativeLayout) findViewById(R.id.backupRelative);
		restoreRelative = (RelativeLayout) findViewById(R.id.restoreRelative);
		restoreFreeRelative = (RelativeLayout) findViewById(R.id.restorefreeSettingsRelative);
		changeAlarmDefaultsRelative = (RelativeLayout) findViewById(R.id.alarmDefaultsRelative);
		isplaySound = (CheckBox) findViewById(R.id.playSoundChkBox);
		playSoundRelative = (RelativeLayout) findViewById(R.id.playSoundRelative);
		showNotificationRelative = (RelativeLayout) findViewById(R.id.nextAlarmNotificationRelative);
		isShowNotification = (CheckBox) findViewById(R.id.showNotificationChkBox);
		// The sound row is hidden, but its checkbox is still bound and loaded below.
		playSoundRelative.setVisibility(View.GONE);

		showNotificationRelative.setOnClickListener(this);
		weatherOptionalRelative.setOnClickListener(this);
		isShowNotification.setOnCheckedChangeListener(this);
		weatherOptionalChkBox.setOnCheckedChangeListener(this);
		playSoundRelative.setOnClickListener(this);
		isplaySound.setOnCheckedChangeListener(this);
		backupRelative.setOnClickListener(this);
		restoreFreeRelative.setOnClickListener(this);
		restoreRelative.setOnClickListener(this);
		changeAlarmDefaultsRelative.setOnClickListener(this);

		// The listeners are already attached, so setChecked below fires onCheckedChanged whenever
		// it changes a box's state. Loading a stored 1 then writes 1 back, and for the
		// notification box it also shows the next-alarm notification.
		int status = dbHelper.getSplashSoundStatus();

		// Any status other than 1, including unexpected values, shows as unchecked.
		if (status == 1)
		{
			isplaySound.setChecked(true);
		}
		else
		{
			isplaySound.setChecked(false);
		}

		int notificationStatus = dbHelper.getNotificationStatus();

		if (notificationStatus == 1)
		{
			isShowNotification.setChecked(true);
		}
		else
		{
			isShowNotification.setChecked(false);
		}

		int weatherStatus = dbHelper.showWeatherOnClock();

		if (weatherStatus == 1)
		{
			weatherOptionalChkBox.setChecked(true);
		}
		else
		{
			weatherOptionalChkBox.setChecked(false);
		}

		// The dialogs and the progress dialog are built anew on each call and replace the
		// instances previously held in these fields.
		initializeAlertDialogs();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		// Each worker records either a success text or the exception message in message, dismisses
		// the progress dialog, then posts runOnUI so the result is shown on the UI thread.
		backupRunnable = new Runnable()
		{
			public void run()
			{
				try
				{
					startBackupProcess();
					message = "Backup Completed.";
				}
				catch (Exception e)
				{
					progressDialog.dismiss();
					// On failure the text shown is the message thrown by the start method, for
					// example "Backup failed.Please make sure your SD card is writable".
					message = e.getMessage();
				}

				progressDialog.dismiss();
				// UI work must not run on this worker thread, so the result is handed to runOnUI
				// through runOnUiThread.
				runOnUiThread(runOnUI);
			}
		};

		restoreFreeRunnable = new Runnable()
		{
			public void run()
			{
				try
				{
					startRestoreFreeProcess();
					message = "Restore from free version Completed.";
				}
				catch (Exception e)
				{
					progressDialog.dismiss();
					message = e.getMessage();
				}

				progressDialog.dismiss();
				runOnUiThread(runOnUI);
			}
		};

		restoreRunnable = new Runnable()
		{
			public void run()
			{
				try
				{
					startRestoreProcess();
					message = "Restore Completed.";
				}
				catch (Exception e)
				{
					progressDialog.dismiss();
					message = e.getMessage();
				}

				progressDialog.dismiss();
				runOnUiThread(runOnUI);
			}
		};

		// Brightness is stored as a percentage. Dividing by 100F maps, for example, 75 to 0.75,
		// inside the 0..1 range that screenBrightness uses.
		setBrightnessLevel(settings.getBrightnessLevel().intValue() / 100F);
	}

	/**
	 * Sets the brightness level of the application window.
	 *
	 * @param brightness Level of the brightness to set.
	 */
	private void setBrightnessLevel(float brightness)
	{
		try
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Applies only to this activity's window. Errors are ignored, so the screen still
			// opens if the window cannot be updated.
			lp.screenBrightness = brightness;
			this.getWindow().setAttributes(lp);
		}
		catch (Exception ignored)
		{
		}
	}

	private void initializeAlertDialogs()
	{
		// A shared result dialog: runOnUI sets its title and message each time, and its Ok button
		// only closes it.
		errorDialog = new AlertDialog.Builder(this).create();
		errorDialog.setButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		warningDialog_backup = new AlertDialog.Builder(this).create();
		warningDialog_backup.setTitle("Warning");
		warningDialog_backup.setMessage("This will overwite your previous backup located at /WelriFen_backup/." + "Are you sure you want to continue?");

		// Yes starts the backup. AlertDialog buttons close the dialog on their own, so No needs no
		// action.
		warningDialog_backup.setButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				backUpSettings();
			}
		});

		warningDialog_backup.setButton2("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		warningDialog_restore = new AlertDialog.Builder(this).create();
		warningDialog_restore.setTitle("Warning");
		warningDialog_restore.setMessage("Current settings and alarms will be deleted and replaced. " + "Are you sure you want to continue?");

		// Yes runs startRestoreProcess on a worker thread, which deletes the current alarms before
		// inserting the backed-up ones.
		warningDialog_restore.setButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				restoreSettings();
			}
		});

		warningDialog_restore.setButton2("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		warningDialog_restorefree = new AlertDialog.Builder(this).create();
		warningDialog_restorefree.setTitle("Warning");
		warningDialog_restorefree.setMessage("Current settings and alarms will be deleted and replaced with the free version " + "backup file. Are you sure you want to continue?");

		// Yes runs startRestoreFreeProcess on a worker thread.
		warningDialog_restorefree.setButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				restoreFreeSettings();
			}
		});

		warningDialog_restorefree.setButton2("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
	}

	private void backUpSettings()
	{
		// Shown on the UI thread before the worker starts. Because it cannot be cancelled, the
		// screen stays blocked until the worker dismisses it.
		progressDialog.setMessage("Backing up settings...");
		progressDialog.show();
		// Each confirmation starts a fresh thread that runs the shared backupRunnable.
		Thread thread = new Thread(backupRunnable);
		thread.start();
	}

	private void restoreSettings()
	{
		progressDialog.setMessage("Restoring settings...");
		progressDialog.show();
		Thread thread = new Thread(restoreRunnable);
		thread.start();
	}

	private void restoreFreeSettings()
	{
		progressDialog.setMessage("Restoring free version settings...");
		progressDialog.show();
		Thread thread = new Thread(restoreFreeRunnable);
		thread.start();
	}

	/**
	 * This method will backup all the alarm settings.
	 * Including the Alarm object, Alarm Settings object and General settings object.
	 *
	 * @throws Exception Thrown when any occurs.
	 */
	private void startBackupProcess() throws Exception
	{
		// When storage is not mounted read-write, checkExternalMedia has already set message and
		// posted runOnUI. The exception thrown here then leads the worker to post runOnUI again
		// with this text.
		if (!checkExternalMedia())
		{
			throw new Exception("Backup failed.Please make sure your SD card " + "is writable");
		}

		FileWriter writer;
		try
		{
			// mkdir creates only the last folder, so the storage root must already exist. If the
			// folder cannot be made, the failure surfaces as an exception from FileWriter below.
			File fileDir = new File(externalStorageDirectory + "WelriFen_backup");

			if (!fileDir.exists())
			{
				fileDir.mkdir();
			}

			File f = new File(externalStorageDirectory + "WelriFen_backup" + "/paidsettings.json");

			// Settings are fetched per alarm, in the same order as the alarms, so the two lists
			// line up index by index.
			List<AlarmData> alarmsList = dbHelper.getAlarms();
			List<AlarmSettingsData> settingsList = new ArrayList<AlarmSettingsData>();

			for (AlarmData aAlarmData : alarmsList)
			{
				AlarmSettingsData aSettings = dbHelper.getAlarmSettingsByAlarmId(aAlarmData.getId());
				settingsList.add(aSettings);
			}

			AlarmsList objAlarmsList = new AlarmsList();
			objAlarmsList.setAlarms(alarmsList);

			AlarmSettingsList settingsDataList = new AlarmSettingsList();
			settingsDataList.setSettingsDataList(settingsList);

			Gson gson = new Gson();
			String jsonAlarms = gson.toJson(objAlarmsList);
			String jsonSettingslist = gson.toJson(settingsDataList);
			String jsonGeneralSettings = gson.toJson(dbHelper.getGeneralSettings());
			// The file holds three JSON texts joined by #####, in this order: alarms, per-alarm
			// settings, general settings, for example {alarms}#####{settings}#####{general}. Both
			// restore methods split on the same marker and expect this order.
			String jsonString = jsonAlarms + "#####" + jsonSettingslist + "#####" + jsonGeneralSettings;

			// FileWriter truncates an existing file, so the previous backup is replaced, as the
			// warning dialog says.
			writer = new FileWriter(f);
			writer.write(jsonString);
			writer.close();
		}
		catch (Exception e)
		{
			// Rethrown with only the message, so the worker can show it; the original exception
			// type and stack trace are dropped.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Restore all the settings and alarms from the backup information.
	 *
	 * @throws Exception Thrown when execption occurs.
	 */
	private void startRestoreProcess() throws Exception
	{
		if (!checkExternalMedia())
		{
			throw new Exception("Restore failed.Please make sure your SD card is readable");
		}

		File file = new File(externalStorageDirectory + "WelriFen_backup" + "/paidsettings.json");

		if (!file.exists())
		{
			throw new Exception("Backup file not found");
		}

		String fileContent = HelpUtil.convertStringFromFile(file);

		// The content needs at least two markers, or the [1] or [2] lookup below throws
		// ArrayIndexOutOfBoundsException, which the worker reports through message. String.split
		// drops trailing empty parts, so a file ending in ##### with no general settings also
		// yields too few parts.
		if (fileContent.equals(""))
		{
			throw new Exception("Back up file is currupted");
		}

		Gson gson = new Gson();
		String jsonAlarmsList = fileContent.split("#####")[0];
		String jsonAlarmsSettingsList = fileContent.split("#####")[1];
		String jsonGeneralSettings = fileContent.split("#####")[2];

		// Only a file whose three parts are all blank is rejected here; a single non-blank part is
		// enough to go on.
		if (jsonGeneralSettings.trim().equals("") && jsonAlarmsList.trim().equals("") && jsonAlarmsSettingsList.trim().equals(""))
		{
			throw new Exception("Backup file is currpted");
		}

		// Alarms are replaced only when both the alarm part and the settings part are present. A
		// file with alarms but blank settings leaves the current alarms in place and can still
		// restore the general settings.
		if (!jsonAlarmsList.trim().equals("") && !(jsonAlarmsSettingsList.trim().equals("")))
		{
			// Parsed first, so a part that is not valid JSON throws before any alarm is deleted.
			AlarmsList listAlarmsData = gson.fromJson(jsonAlarmsList, AlarmsList.class);
			AlarmSettingsList alarmsSettingsList = gson.fromJson(jsonAlarmsSettingsList, AlarmSettingsList.class);
			// The order matters. Notifications and scheduled broadcasts are cancelled while the
			// old alarms are still in the database, because cancelAllNotifications reads their ids
			// and settings from it; only then are the rows deleted.
			cancelAllNotifications();
			dbHelper.deleteAllAlarms(prefs);
			// The next-alarm notification is refreshed against the now-empty alarm table, before
			// the restored alarms are inserted.
			HelpUtil.prepareNextAlarmNotification(dbHelper, prefs, getApplicationContext());
			showNextAlarmNotification();

			List<AlarmData> alarmDataList = listAlarmsData.getAlarms();
			List<AlarmSettingsData> alarmsSettingsDataList = alarmsSettingsList.getSettingsDataList();

			insertRestoredAlarms(alarmDataList, alarmsSettingsDataList);
		}

		// General settings are restored independently of the alarm parts and overwrite the current
		// values through updateGeneralSettingsData.
		if (!jsonGeneralSettings.trim().equals(""))
		{
			AlarmGeneralSettingsData restoredGeneralSettings = gson.fromJson(jsonGeneralSettings, AlarmGeneralSettingsData.class);
			dbHelper.updateGeneralSettingsData(restoredGeneralSettings);
		}
	}

	/**
	 * Inserts restored alarms and their settings rows. Each alarm gets a new id on insert, and its
	 * settings row is moved to that id. Restored alarms come back switched off and unscheduled;
	 * the user has to enable them again.
	 */
	private void insertRestoredAlarms(List<AlarmData> alarmDataList, List<AlarmSettingsData> alarmsSettingsDataList)
	{
		Map<Integer, Integer> newIds = new HashMap<Integer, Integer>();
		for (AlarmData aAlarm : alarmDataList)
		{
			aAlarm.setIsAlarmScheduled(0);
			aAlarm.setIsAlarmStatus(0);
			// If two alarms in the file share an id, the later insert wins the mapping.
			newIds.put(aAlarm.getId(), dbHelper.insertAlarmData(aAlarm));
		}

		for (AlarmSettingsData aSettingsData : alarmsSettingsDataList)
		{
			// A settings row whose alarm id matches no restored alarm keeps its old id and is
			// still inserted.
			if (newIds.containsKey(aSettingsData.getAlarmId()))
			{
				// For example, a backed-up alarm 3 that is inserted as 17 has its settings saved
				// with alarmId 17.
				aSettingsData.setAlarmId(newIds.get(aSettingsData.getAlarmId()));
			}
			dbHelper.insertAlarmSettingsData(aSettingsData);
		}
	}

	/**
	 * Method to un schedule the alarm with the given Alarm Id.
	 *
	 * @param alarmId The alarm id of the alarm that needs to be cancelled.
	 */
	private void unScheduleAlarm(int alarmId)
	{
		// The cancel matches only if this intent equals the one used to schedule the alarm: the
		// same receiver class with request code alarmId. Extras play no part in PendingIntent
		// matching, so the ALARM_TYPE choice below does not change which broadcast is cancelled.
		Intent intent = new Intent(this, AlarmReceiver.class);
		AlarmSettingsData alarmSettings = dbHelper.getAlarmSettingsByAlarmId(alarmId);

		// Puzzle takes priority over math, so an alarm with both puzzle and math flags set is
		// tagged PUZZLE_ALARM.
		if (alarmSettings.getIsPuzzleToDismiss().intValue() == 1 || alarmSettings.getIsPuzzleToSnooze().intValue() == 1)
		{
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.PUZZLE_ALARM);
		}
		else if (alarmSettings.getIsMathToDismiss().intValue() == 1 || alarmSettings.getIsMathToSnooze().intValue() == 1)
		{
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.MATH_ALARM);
		}
		else
		{
			intent.putExtra(IConstants.ALARM_TYPE, IConstants.STANDARD_ALARM);
		}

		intent.putExtra(IConstants.ALARM_ID, alarmId);
		pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Cancels all the notifications and unschedule all the alarms.
	 */
	private void cancelAllNotifications()
	{
		// If reading the alarms throws ParseException, the method returns without cancelling
		// anything, and the caller goes on to delete.
		List<AlarmData> alarmData = new ArrayList<AlarmData>();
		try
		{
			alarmData = dbHelper.getAlarms();
		}
		catch (ParseException e)
		{
			return;
		}

		for (AlarmData aAlarmData : alarmData)
		{
			prefs.edit().putString("" + aAlarmData.getId(), null);
			// Each alarm can own up to four notifications, one for each kind. Their ids are a
			// per-kind base plus the alarm id, for example base + 7 for alarm 7.
			cancelNotification(IConstants.STANDARD_ALARM_NOTIFY_ID + aAlarmData.getId());
			cancelNotification(IConstants.MATH_ALARM_NOTIFY_ID + aAlarmData.getId());
			cancelNotification(IConstants.PUZZLE_ALARM_NOTIFY_ID + aAlarmData.getId());
			cancelNotification(IConstants.SNOOZE_ALARM_NOTIFY_ID + aAlarmData.getId());
			// Reads the settings still stored for this alarm to rebuild the matching
			// PendingIntent, which is why this runs before deleteAllAlarms.
			unScheduleAlarm(aAlarmData.getId());
		}
	}

	/**
	 * Cancels the notification with the specified NOTIFID in the notification pane.
	 *
	 * @param notificationId Notification id for which the notification needs to be cancelled.
	 */
	private void cancelNotification(int notificationId)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(notificationId);
	}

	/**
	 * Will show the next alarm notification.
	 */
	private void showNextAlarmNotification()
	{
		// Tapping the notification opens AlarmClockStartupActivity; HelpUtil builds the
		// notification's content from dbHelper.
		Intent notificationIntent = new Intent(this, AlarmClockStartupActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm, mNotificationManager, this, notificationIntent, dbHelper);
	}

	/**
	 * This method will load the backup file for the free version which is located inside the folder /WelriFen_Free_backup of the SD card.
	 * Apply the settings and the alarm information to the paid version.
	 *
	 * @throws Exception Thrown when occurs.
	 */
	private void startRestoreFreeProcess() throws Exception
	{
		if (!checkExternalMedia())
		{
			throw new Exception("Restore failed.Please make sure your SD card is readable");
		}

		File file = new File(externalStorageDirectory + "WelriFen_Free_backup" + "/freesettings.json");

		if (!file.exists())
		{
			throw new Exception("Backup file for free version not found");
		}

		String fileContent = HelpUtil.convertStringFromFile(file);

		if (fileContent.equals(""))
		{
			throw new Exception("Back up file is currupted");
		}

		Gson gson = new Gson();
		// Uses the same three-part ##### format as the paid backup, so it also needs at least two
		// markers.
		String jsonAlarmsList = fileContent.split("#####")[0];
		String jsonAlarmsSettingsList = fileContent.split("#####")[1];
		String jsonGeneralSettings = fileContent.split("#####")[2];

		if (jsonGeneralSettings.trim().equals("") && jsonAlarmsList.trim().equals("") && jsonAlarmsSettingsList.trim().equals(""))
		{
			throw new Exception("Backup file is currpted");
		}

		// Free-backup alarms are inserted alongside the current ones: nothing here deletes alarms,
		// cancels notifications or refreshes the next-alarm notification first.
		if (!jsonAlarmsList.trim().equals("") && !(jsonAlarmsSettingsList.trim().equals("")))
		{
			AlarmsList listAlarmsData = gson.fromJson(jsonAlarmsList, AlarmsList.class);
			AlarmSettingsList alarmsSettingsList = gson.fromJson(jsonAlarmsSettingsList, AlarmSettingsList.class);
			List<AlarmData> alarmDataList = listAlarmsData.getAlarms();
			List<AlarmSettingsData> alarmsSettingsDataList = alarmsSettingsList.getSettingsDataList();

			insertRestoredAlarms(alarmDataList, alarmsSettingsDataList);
		}

		if (!jsonGeneralSettings.trim().equals(""))
		{
			AlarmGeneralSettingsData restoredGeneralSettings = gson.fromJson(jsonGeneralSettings, AlarmGeneralSettingsData.class);
			dbHelper.updateGeneralSettingsData(restoredGeneralSettings);
		}
	}

	/**
	 * Method to check whether the external storage is available and it is writable.
	 *
	 * @return true if SD card is present and writable , false otherwise.
	 */
	private boolean checkExternalMedia()
	{
		boolean mExternalStorageAvailable;
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED passes, so a read-only card makes backup and both restores fail.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageAvailable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageAvailable = false;
			// Called from worker threads, so the dialog is posted to the UI thread; the caller's
			// exception then replaces message and posts the dialog again.
			message = "SD card is not writable.";
			runOnUiThread(runOnUI);
		}
		else
		{
			// Something else is wrong. It may be one of many other states,
			// but all we need to know is we can neither read nor write
			mExternalStorageAvailable = false;
			message = "SD card is not readable and writable.";
			runOnUiThread(runOnUI);
		}

		return mExternalStorageAvailable;
	}

	/**
	 * Shows message in the shared errorDialog under the title Alert; both successes and failures
	 * reach the user through it. Runs on the UI thread through runOnUiThread.
	 */
	private Runnable runOnUI = new Runnable()
	{
		public void run()
		{
			Toast.makeText(getApplicationContext(), AdvancedSettingsScreen.this.message, Toast.LENGTH_LONG);
			errorDialog.setTitle("Alert");
			errorDialog.setMessage(AdvancedSettingsScreen.this.message);
			errorDialog.show();
		}
	};

	@Override
	public void onClick(View view)
	{
		// Bar clicks are checked first, and the chain below matches none of those views, so each
		// click is handled once.
		handleHorizontalBarClickEvents(view);

		if (view == playSoundRelative)
		{
			// Tapping the row toggles the box, which fires onCheckedChanged and saves the new
			// value, so the row works as a larger tap target for the checkbox.
			if (isplaySound.isChecked())
			{
				isplaySound.setChecked(false);
			}
			else
			{
				isplaySound.setChecked(true);
			}
		}
		else if (view == showNotificationRelative)
		{
			if (isShowNotification.isChecked())
			{
				isShowNotification.setChecked(false);
			}
			else
			{
				isShowNotification.setChecked(true);
			}
		}
		else if (view == weatherOptionalRelative)
		{
			if (weatherOptionalChkBox.isChecked())
			{
				weatherOptionalChkBox.setChecked(false);
			}
			else
			{
				weatherOptionalChkBox.setChecked(true);
			}
		}
		else if (view == backupRelative)
		{
			// Only shows the confirmation; the work starts from its Yes button.
			warningDialog_backup.show();
		}
		else if (view == restoreRelative)
		{
			warningDialog_restore.show();
		}
		else if (view == restoreFreeRelative)
		{
			warningDialog_restorefree.show();
		}
		else if (view == changeAlarmDefaultsRelative)
		{
			Intent intent = new Intent(AdvancedSettingsScreen.this, AlarmSettingScreen.class);
			intent.putExtra("FROM_DEFAULT_ALARM", true);
			startActivity(intent);
		}
	}

	/**
	 * Will redirect to the respective activity based on the transparent image view present in the horizontal bar.
	 *
	 * @param view The clicked view.
	 */
	private void handleHorizontalBarClickEvents(View view)
	{
		// Each transparent view opens its screen as a new activity without finishing this one.
		if (view == transp1)
		{
			Intent intentNap = new Intent(AdvancedSettingsScreen.this, AlarmClockStartupActivity.class);
			startActivity(intentNap);
		}
		else if (view == transp2)
		{
			Intent intent24 = new Intent(AdvancedSettingsScreen.this, AlarmListingPageScreen.class);
			startActivity(intent24);
		}
		else if (view == transp3)
		{
			Intent intent24 = new Intent(AdvancedSettingsScreen.this, QuickNapScreen.class);
			startActivity(intent24);
		}
		else if (view == transp4)
		{
			Intent intent24 = new Intent(AdvancedSettingsScreen.this, StopwatchNTimerWelcomeScreen.class);
			startActivity(intent24);
		}
		else if (view == transp5)
		{
			Intent intentNMTimer = new Intent(AdvancedSettingsScreen.this, EggTimerScreen.class);
			startActivity(intentNMTimer);
		}
		else if (view == transp6)
		{
			Intent intentst = new Intent(AdvancedSettingsScreen.this, GeneralSettingsScreen.class);
			startActivity(intentst);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Every change, including the ones made by setChecked while loading, is written at once as
		// 1 or 0.
		if (buttonView == isplaySound)
		{
			if (isChecked)
			{
				dbHelper.insertSplashSoundData(1);
			}
			else
			{
				dbHelper.insertSplashSoundData(0);
			}
		}
		else if (buttonView == isShowNotification)
		{
			if (isChecked)
			{
				// Turning the option on shows the next-alarm notification right away; turning it
				// off cancels notification 5555.
				dbHelper.insertShowNotificationData(1);
				showNextAlarmNotification();
				initialized = false;
			}
			else
			{
				initialized = false;
				dbHelper.insertShowNotificationData(0);
				cancelNotification(5555);
			}
		}
		else if (buttonView == weatherOptionalChkBox)
		{
			if (isChecked)
			{
				dbHelper.insertWeatherOptionalData(1);
			}
			else
			{
				dbHelper.insertWeatherOptionalData(0);
			}
		}
	}
}
