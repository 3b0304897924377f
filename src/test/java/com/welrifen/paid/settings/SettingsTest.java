/*
 * Tests of the general settings screen and the screens it opens. They cover toggles, pick dialogs,
 * brightness and the quick-nap sound, all shown at once and written by Save to the database and
 * the default shared preferences. They also cover Cancel's undo, theme choice, the manual PDF, the
 * share intents, advanced toggles, a backup/restore round trip and the soothers row. The static
 * helpers app and alarm are shared with BackupTest. click and choose idle the main looper, so work
 * posted by a tap has run before the next assertion.
 */
package com.welrifen.paid.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.welrifen.paid.*;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.ThemeUtil;

/** Jobs E1-E6: the settings screens from the bar's settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Activity general() throws Exception {
		return Screens.start(new Intent(app(), GeneralSettingsScreen.class));
	}

	/**
	 * Idling after the tap runs what it posted, so dialogs and views are up to date before the
	 * caller checks them.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks item i of the dialog on top and presses its OK button. */
	static void choose(int i) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem selects the item and OK then commits it; choose always works on the most
		// recent dialog.
		shadowOf(d).clickOnItem(i);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** An alarm with its settings row, stored as the alarm editor stores them. */
	static int alarm(DBHelper db, String label, String sound) {
		AlarmData alarm = new AlarmData();
		// One hour ahead, so the alarm time lies in the future.
		alarm.setAlarmTime(new Date(System.currentTimeMillis() + 3600000));
		alarm.setAlarmLabel(label);
		// Stored switched on; the restore tests then check that restored alarms come back off.
		alarm.setIsAlarmStatus(1);
		// The returned id links the settings row to its alarm and is handed back to the caller.
		int id = db.insertAlarmData(alarm);
		AlarmSettingsData settings = new AlarmSettingsData();
		settings.setAlarmId(id);
		settings.setAlarmSoundName(sound);
		db.insertAlarmSettingsData(settings);
		return id;
	}

	@Test
	public void e1_generalSettingsShowAtOnceAndSaveKeepsThem() throws Exception {
		DBHelper db = new DBHelper(app());
		Activity g = general();
		click(g, R.id.tw4hourRelative);
		click(g, R.id.nightModeRelative);
		click(g, R.id.flashlightRelative);
		click(g, R.id.vacationModeRelative);
		((SeekBar) g.findViewById(R.id.brightnessSeekBar)).setProgress(40);
		click(g, R.id.shakeSensitivityRelative);
		// Item 2 of the sensitivity list shows as "Least Sensitive"; item 1 of the temperature and
		// news lists shows as Fahrenheit and BBC.
		choose(2);
		click(g, R.id.temperatureRelative);
		choose(1);
		click(g, R.id.newsSettingsRelative);
		choose(1);
		click(g, R.id.alarmsound_quicknaprelative);
		// Feeds a picked sound back, under the "soundName" extra, as the result of the activity
		// the row started.
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("soundName", "Rooster"));
		assertTrue(checked(g, R.id.tw4hourStatusVal) && checked(g, R.id.nightModeStatusVal)
				&& checked(g, R.id.flashlightStatusVal) && checked(g, R.id.vacationModeStatusVal));
		assertEquals(0.4f, g.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals("Least Sensitive|Fahrenheit|BBC|Rooster", text(g, R.id.shakeSensitivityValText) + "|"
				+ text(g, R.id.temperatureTypeVal) + "|" + text(g, R.id.newsSourceVal) + "|" + text(g, R.id.alarmSoundVal_quicknap));
		click(g, R.id.saveBtn);
		// Save moves on to the startup activity.
		assertEquals(AlarmClockStartupActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

		// Home reads 24-hour, night mode and flashlight from the database, the widgets read the prefs.
		AlarmGeneralSettingsData s = db.getGeneralSettings();
		// Joined into one string so a single assert reports every stored value: the four toggles
		// as 1, then brightness, sensitivity, temperature, news source and sound.
		assertEquals("1 1 1 1 40 Least Sensitive Fahrenheit BBC Rooster", s.getIs24hourFormat() + " " + s.getIsNightMode() + " "
				+ s.getIsDoubleTapFlashLignt() + " " + s.getIsVacationModeOn() + " " + s.getBrightnessLevel() + " " + s.getShakeSensitivity()
				+ " " + s.getWeatherParam() + " " + s.getSelectedNewsSource() + " " + s.getQuickNapAlarmSoundName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		assertTrue(prefs.getBoolean("IS24HOURFORMAT", false) && prefs.getBoolean("vacationmode", false));
		// Fahrenheit is stored as ISCELCIUS false; the default of true makes a missing key fail
		// the check.
		assertFalse(prefs.getBoolean("ISCELCIUS", true));
		// A newly opened settings screen reads the saved 24-hour flag back.
		assertTrue(checked(general(), R.id.tw4hourStatusVal));
		// The other screens take the saved brightness; home keeps its own (its brightness dialog).
		assertEquals(0.4f, BackupTest.advanced().getWindow().getAttributes().screenBrightness, 0.001);
	}

	@Test
	public void cancelLeavesStoredValuesAndUndoesIconAndNewsCategories() throws Exception {
		DBHelper db = new DBHelper(app());
		Activity g = general();
		click(g, R.id.tw4hourRelative);
		click(g, R.id.notificationRelative);
		// Item 0 of the notification icon dialog changes the stored icon at once, without OK or
		// Save, as the next assert shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(g, R.id.newsCategoriesRelative);
		choose(1);
		assertEquals(R.drawable.alarm, db.getNotificationIcon());
		// Choosing an item adds a second news category right away.
		assertEquals(2, db.getAllSelectedNewsCategories().size());
		click(g, R.id.cancelBtn);
		assertEquals(AlarmClockStartupActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		// Cancel leaves the 24-hour flag at 0 and brings back the bell icon and the single
		// category.
		assertEquals(0, db.getGeneralSettings().getIs24hourFormat().intValue());
		assertEquals(R.drawable.bell, db.getNotificationIcon());
		assertEquals(1, db.getAllSelectedNewsCategories().size());
	}

	@Test
	public void e2_themePickedSavedAndShownByThemeUtil() throws Exception {
		Activity g = general();
		// Screens.tap returns the activity that the row opened.
		Activity b = Screens.tap(g, R.id.backgroundRelative);
		assertTrue(checked(b, R.id.theme1Checkbox));
		click(b, R.id.theme5Checkbox);
		assertFalse(checked(b, R.id.theme1Checkbox));
		click(b, R.id.saveBtn);
		assertTrue(b.isFinishing());
		// The picker's result is handed back to the settings screen by hand, as the system would
		// on return.
		shadowOf(g).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("Theme 5", text(g, R.id.themeValText));
		click(g, R.id.saveBtn);
		RelativeLayout home = new RelativeLayout(app());
		// Applying the saved settings to a plain layout shows which drawable the chosen theme maps
		// to.
		ThemeUtil.setTheme(home, new DBHelper(app()).getGeneralSettings(), 1);
		assertEquals(R.drawable.theme5, shadowOf(home.getBackground()).getCreatedFromResId());
	}

	@Test
	public void e3_manualCopiedAndOpenedAsPdf() throws Exception {
		// With activity checks on, starting an intent that nothing resolves fails, so the first
		// manual tap finds no viewer and shows the install message.
		shadowOf(app()).checkActivities(true);
		Activity g = general();
		File manual = new File(Environment.getExternalStorageDirectory(), "WelriFen_backup/manual_1.pdf");
		// Opening the screen has already placed the manual there, and it begins with the PDF
		// header.
		assertTrue(new String(Files.readAllBytes(manual.toPath())).startsWith("%PDF"));
		click(g, R.id.manualRelative);
		assertEquals("Please install PDF viewer application to view user manual",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(manual), "application/pdf");
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "pdf.viewer";
		viewer.activityInfo.name = "pdf.viewer.View";
		// Registers a handler for exactly this view intent, so the second tap can start it.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(view, viewer);
		click(g, R.id.manualRelative);
		Intent opened = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("application/pdf", opened.getType());
		assertEquals(manual.getPath(), opened.getData().getPath());
	}

	@Test
	public void e4_shareAndMoreAppsIntents() throws Exception {
		Activity g = general();
		click(g, R.id.shareRelative);
		Intent chooser = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
		assertEquals("Alarm Clock market://details?id=com.welrifen.paid", share.getStringExtra(Intent.EXTRA_TEXT));
		click(g, R.id.tryoutRelative);
		assertEquals("market://search?q=pub:\"Example Publisher\"", shadowOf(g).getNextStartedActivity().getDataString());
	}

	@Test
	public void e5_advancedToggles() throws Exception {
		DBHelper db = new DBHelper(app());
		alarm(db, "Work", "Rooster");
		// Posts the next-alarm notification before the screen opens, so the toggle has something
		// to remove.
		HelpUtil.prepareNextAlarmNotification(db, PreferenceManager.getDefaultSharedPreferences(app()), app());
		Activity a = Screens.tap(general(), R.id.gotoAdvanceRelative);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification under id 5555 is present at first, gone after the first toggle and back
		// after the second.
		assertNotNull(shadowOf(nm).getNotification(5555));
		click(a, R.id.nextAlarmNotificationRelative);
		click(a, R.id.weatherOptionalRelative);
		// One tap each switches both settings off, stored as 0 at once without Save.
		assertEquals("0 0", db.getNotificationStatus() + " " + db.showWeatherOnClock());
		assertNull(shadowOf(nm).getNotification(5555));
		click(a, R.id.nextAlarmNotificationRelative);
		click(a, R.id.weatherOptionalRelative);
		assertEquals("1 1", db.getNotificationStatus() + " " + db.showWeatherOnClock());
		assertNotNull(shadowOf(nm).getNotification(5555));
		click(a, R.id.alarmDefaultsRelative);
		Intent defaults = shadowOf(a).getNextStartedActivity();
		assertEquals(AlarmSettingScreen.class.getName(), defaults.getComponent().getClassName());
		// The defaults row opens the alarm editor flagged with FROM_DEFAULT_ALARM set to true.
		assertTrue(defaults.getBooleanExtra("FROM_DEFAULT_ALARM", false));
	}

	@Test
	public void e6_backupTwoAlarmsDeleteThemRestoreThem() throws Exception {
		DBHelper db = new DBHelper(app());
		// A label with a non-ASCII letter checks that the text survives the backup file round
		// trip.
		int cafe = alarm(db, "Café run", "Rooster");
		int gym = alarm(db, "Gym", "Cuckoo");
		Activity a = Screens.tap(general(), R.id.gotoAdvanceRelative);
		assertEquals("Backup Completed.", BackupTest.confirm(a, R.id.backupRelative));
		db.deleteAlarmAndAlarmSettings(cafe, PreferenceManager.getDefaultSharedPreferences(app()));
		db.deleteAlarmAndAlarmSettings(gym, PreferenceManager.getDefaultSharedPreferences(app()));
		assertEquals(0, db.getAlarms().size());
		assertEquals("Restore Completed.", BackupTest.confirm(a, R.id.restoreRelative));
		// Both alarms come back in backup order with their sounds, and switched off.
		assertEquals("Café run Rooster, Gym Cuckoo", BackupTest.alarms(db));
	}

	@Test
	public void soothersRowOpensSootherSounds() throws Exception {
		Activity g = general();
		// The row's first child holds its title text.
		assertEquals("Download Soothers", ((TextView) ((RelativeLayout) g.findViewById(R.id.soothersSettings)).getChildAt(0)).getText());
		click(g, R.id.soothersSettings);
		assertEquals(SootherSounds.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}
}
