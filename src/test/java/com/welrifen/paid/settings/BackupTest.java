/*
 * Tests backup and the two restores on the advanced settings screen. Backup writes one file on
 * external storage holding three Gson JSON parts joined by "#####": the alarm list, the alarm
 * settings list and the general settings. Restore replaces the alarms and the general settings
 * from that file. Restore from the free version reads a file in another folder and adds its alarms
 * beside the ones already there. Every run goes through confirm, which taps a row, accepts the
 * warning and returns the message the work ends with.
 */
package com.welrifen.paid.settings;

import static com.welrifen.paid.settings.SettingsTest.alarm;
import static com.welrifen.paid.settings.SettingsTest.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;
import com.welrifen.paid.AdvancedSettingsScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.backup.AlarmSettingsList;
import com.welrifen.paid.backup.AlarmsList;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.util.DBHelper;

/** The backup file's form and what the two restores bring back. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/** Taps a backup/restore row, answers Yes and waits for the worker's closing message. */
	static String confirm(Activity a, int row) throws Exception {
		// Reports external storage as mounted, so backup and restore work with files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(row).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the Yes click posted to the main thread.
		ShadowLooper.idleMainLooper();
		// Polls up to 500 times at 20 ms, about 10 s, while the newest dialog is still the warning
		// or a progress dialog. It stops once the result dialog is up.
		for (int i = 0; i < 500 && (ShadowAlertDialog.getLatestAlertDialog() == warning
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The result dialog's message is read before its OK button closes it.
		String m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return m;
	}

	/** Each alarm's label and its settings row's sound, as stored now; checks restored alarms are off. */
	static String alarms(DBHelper db) throws Exception {
		StringBuilder out = new StringBuilder();
		for (AlarmData alarm : db.getAlarms()) {
			// Inside the loop, so every call also checks that each stored alarm is off.
			assertEquals(0, alarm.getIsAlarmStatus().intValue());
			// Two alarms give, for example, "Work Rooster, Gym Cuckoo".
			out.append(out.length() > 0 ? ", " : "").append(alarm.getAlarmLabel()).append(' ')
					.append(db.getAlarmSettingsByAlarmId(alarm.getId()).getAlarmSoundName());
		}
		return out.toString();
	}

	static Activity advanced() throws Exception {
		return Screens.start(new Intent(app(), AdvancedSettingsScreen.class));
	}

	static File file(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	static void theme(DBHelper db, String theme) {
		AlarmGeneralSettingsData s = db.getGeneralSettings();
		s.setBackgroundTheme(theme);
		db.updateGeneralSettingsData(s);
	}

	@Test
	public void backupIsAlarmsSettingsAndGeneralSettingsJoinedByHashes() throws Exception {
		DBHelper db = new DBHelper(app());
		int id = alarm(db, "Work", "Rooster");
		alarm(db, "Gym", "Cuckoo");
		theme(db, "Theme 7");
		assertEquals("Backup Completed.", confirm(advanced(), R.id.backupRelative));
		// Splitting on the separator must give exactly three parts, in the order alarms, settings,
		// general settings.
		String[] parts = new String(Files.readAllBytes(file("WelriFen_backup/paidsettings.json").toPath())).split("#####");
		assertEquals(3, parts.length);
		Gson gson = new Gson();
		AlarmsList alarms = gson.fromJson(parts[0], AlarmsList.class);
		assertEquals("Gym", alarms.getAlarms().get(1).getAlarmLabel());
		AlarmSettingsList settings = gson.fromJson(parts[1], AlarmSettingsList.class);
		// The settings row keeps the id the Work alarm was stored with.
		assertEquals(id, settings.getSettingsDataList().get(0).getAlarmId().intValue());
		assertEquals("Rooster", settings.getSettingsDataList().get(0).getAlarmSoundName());
		assertEquals("Theme 7", gson.fromJson(parts[2], AlarmGeneralSettingsData.class).getBackgroundTheme());
	}

	@Test
	public void restoreReplacesAlarmsAndGeneralSettings() throws Exception {
		DBHelper db = new DBHelper(app());
		// A deleted first alarm: the backed-up alarm's id is 2, and its settings follow it to its new id.
		int gone = alarm(db, "Gone", "Melody");
		alarm(db, "Work", "Rooster");
		// Deletes the alarm and its settings row; the call also takes the default preferences.
		db.deleteAlarmAndAlarmSettings(gone, PreferenceManager.getDefaultSharedPreferences(app()));
		theme(db, "Theme 7");
		Activity a = advanced();
		// The first restore comes before any backup, so no file exists yet; the first argument is
		// only the assertion message.
		assertEquals("Restore failed", "Backup file not found", confirm(a, R.id.restoreRelative));
		confirm(a, R.id.backupRelative);
		// Changes made after the backup, which the restore must undo: a third alarm and a new
		// theme.
		alarm(db, "Later", "Melody");
		theme(db, "Theme 2");
		assertEquals("Restore Completed.", confirm(a, R.id.restoreRelative));
		// Only Work with Rooster is left, so Later was dropped and the settings row was matched to
		// the restored alarm.
		assertEquals("Work Rooster", alarms(db));
		assertEquals("Theme 7", db.getGeneralSettings().getBackgroundTheme());
	}

	@Test
	public void restoreOfAMalformedAlarmPartKeepsTheAlarms() throws Exception {
		DBHelper db = new DBHelper(app());
		alarm(db, "Work", "Rooster");
		Activity a = advanced();
		confirm(a, R.id.backupRelative);
		// Three parts remain but the first is broken JSON; the restore must report failure and
		// keep the stored alarm.
		Files.write(file("WelriFen_backup/paidsettings.json").toPath(), "{\"alarms\": [#####{}#####{}".getBytes());
		assertNotEquals("Restore Completed.", confirm(a, R.id.restoreRelative));
		assertEquals("Work", db.getAlarms().get(0).getAlarmLabel());
	}

	@Test
	public void restoreFromFreeReadsTheFreeFile() throws Exception {
		DBHelper db = new DBHelper(app());
		AlarmData existing = db.getAlarmById(alarm(db, "Free", "Cuckoo"));
		Activity a = advanced();
		assertEquals("Backup file for free version not found", confirm(a, R.id.restorefreeSettingsRelative));
		confirm(a, R.id.backupRelative);
		file("WelriFen_Free_backup").mkdir();
		// The paid backup is moved into the free folder under the free name, so the same content
		// serves as a free backup.
		Files.move(file("WelriFen_backup/paidsettings.json").toPath(), file("WelriFen_Free_backup/freesettings.json").toPath());
		// Turned off first, so the status check in alarms() holds for the alarm already there too.
		existing.setIsAlarmStatus(0);
		db.updateAlarmData(existing);
		assertEquals("Restore from free version Completed.", confirm(a, R.id.restorefreeSettingsRelative));
		// Added beside the alarm already there, with its own settings.
		assertEquals("Free Cuckoo, Free Cuckoo", alarms(db));
	}
}
