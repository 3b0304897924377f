/*
 * Drives the soothers screen, the SootherSounds screen and SoothersService under Robolectric as a
 * user would. It checks downloads, preview playback, starting and cancelling sleep, the end alarm,
 * delete and the duration choices. Every screen comes from open(), which waits for the 26-row list
 * to lay out; rows are then read by child index through row(), box() and arrow(). Files that put()
 * writes into the AlarmClockultrasoothers folder count as downloaded soothers. The shared prefs
 * keys ISSOOTHERSPLAYING, SELECTEDSOOTHERSPOSITION, SELECTEDSOOTHERSDURATION and SOOTHER_VOLUME
 * carry choices from the screen to the service, and until() pumps the main looper while background
 * work finishes.
 */
package com.welrifen.paid.soothers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.SootherSounds;
import com.welrifen.paid.SoothersScreen;
import com.welrifen.paid.services.SoothersService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** Jobs D1-D6: sleep soothers, preview, download from the stand-in host, delete, guide, SootherSounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SoothersTest {

	/**
	 * Default shared preferences of the application, the same store the assertions show the screen
	 * and the service writing to.
	 */
	private SharedPreferences prefs;
	/**
	 * The folder checked for downloads; the last test shows that files elsewhere on external
	 * storage are ignored.
	 */
	private File dir;
	/**
	 * Set by the create listener on every MediaPlayer creation, so it always refers to the most
	 * recently created player, not the first one.
	 */
	private ShadowMediaPlayer player;

	@Before
	public void device() {
		// Reports external storage as mounted for every test before any screen or service looks at
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowMediaPlayer rejects a data source that has no media info, so every source is given
		// a 2000 ms clip with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		dir = new File(Environment.getExternalStorageDirectory(), "AlarmClockultrasoothers");
	}

	/**
	 * Marks rows 0 and 2 for download, then a row reached only by scrolling, and checks the files,
	 * dialogs, boxes and arrows after each download.
	 */
	@Test
	public void downloadsMarkedSoothersFromTheHost() throws Exception {
		// Started before the screen opens, because the downloads fetch from it.
		StandInServer.start();
		Activity screen = open(SoothersScreen.class);
		// Nothing is downloaded yet, so row 0's box cannot be checked.
		assertFalse(box(screen, 0).isEnabled());
		// Tapping a row's arrow marks it for download; a marked arrow shows green_arrow.
		row(screen, 0).findViewById(R.id.downloadImg).performClick();
		row(screen, 2).findViewById(R.id.downloadImg).performClick();
		assertEquals(R.drawable.green_arrow, arrow(screen, 2));
		screen.findViewById(R.id.downloadBtn).performClick();
		// The result dialog replaces the progress dialog as the latest one, which shows the
		// download has finished.
		until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("All Soother(s) have been downloaded successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// progressText() searches every shown dialog because the progress dialog is no longer the
		// latest, and its last text must read 100%.
		assertEquals("Downloading Soother(s)...100%", progressText());
		// The downloaded file has the same byte count as the bundled Campfire.ogg resource.
		assertEquals(getClass().getResourceAsStream("/standin/soothers/Campfire.ogg").readAllBytes().length, new File(dir, "Campfire.ogg").length());
		// Once a row's file is present its box is enabled and its arrow turns grey again; row 1
		// was never marked and stays disabled.
		until(() -> box(screen, 2).isEnabled());
		assertTrue(box(screen, 0).isEnabled());
		assertFalse(box(screen, 1).isEnabled());
		assertEquals(R.drawable.grey_arrow, arrow(screen, 2));

		// Marked while the list is scrolled, the last row is cleared once its file has arrived.
		ListView list = screen.findViewById(android.R.id.list);
		// Scrolls until position 25 is the last visible row, then converts it to a child index:
		// with position 20 first visible, the row is child 5.
		list.setSelection(25);
		until(() -> list.getLastVisiblePosition() == 25);
		int last = 25 - list.getFirstVisiblePosition();
		row(screen, last).findViewById(R.id.downloadImg).performClick();
		screen.findViewById(R.id.downloadBtn).performClick();
		// Both the file for position 25 and the enabled box of that scrolled row must appear.
		until(() -> new File(dir, "Wind Chimes 2.ogg").exists() && box(screen, last).isEnabled());
		assertEquals(R.drawable.grey_arrow, arrow(screen, last));
	}

	@Test
	public void previewPlaysTheBundledClip() throws Exception {
		// The preview plays the bundled raw clip, so row 1 needs no downloaded file.
		row(open(SoothersScreen.class), 1).findViewById(R.id.soundImg).performClick();
		assertEquals(R.raw.ambient_voyager, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void sleepStartsWithDurationAndVolumeThenCancels() throws Exception {
		// Provides the files for rows 0 and 2 so that their boxes can be checked.
		put("Air Conditioner", "Campfire");
		Activity screen = open(SoothersScreen.class);
		box(screen, 0).performClick();
		box(screen, 2).performClick();
		// Choice 0 is the 10-minute entry, which is stored as 600 seconds.
		pickDuration(screen, 0);
		assertEquals("10 mins", ((TextView) screen.findViewById(R.id.durationVal)).getText().toString());
		((SeekBar) screen.findViewById(R.id.volumeBar)).setProgress(5);
		screen.findViewById(R.id.startSleepBtn).performClick();
		assertTrue(prefs.getBoolean("ISSOOTHERSPLAYING", false));
		// The checked positions are stored in row order and joined by commas.
		assertEquals("0,2", prefs.getString("SELECTEDSOOTHERSPOSITION", ""));
		assertEquals(600, prefs.getLong("SELECTEDSOOTHERSDURATION", 0));
		assertEquals(SoothersService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
		assertEquals(AlarmClockStartupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		ListView list = screen.findViewById(android.R.id.list);
		// Binding row 25 with a null convertView must not throw while sleep is running.
		list.getAdapter().getView(25, null, list); // back on the screen every row still binds

		// Robolectric does not run started services, so the service is built here and reads the
		// prefs the screen wrote; it plays the first position's file, Air Conditioner.
		ServiceController<SoothersService> service = Robolectric.buildService(SoothersService.class).create().startCommand(0, 1);
		assertEquals(DataSource.toDataSource(new File(dir, "Air Conditioner.ogg").getPath()), player.getDataSource());
		ShadowMediaPlayer playing = player;
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		AudioManager audio = (AudioManager) screen.getSystemService(Activity.AUDIO_SERVICE);
		// The volume bar's value of 5 reaches the music stream.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Reopened while ISSOOTHERSPLAYING is true, the button cancels: it stops the service,
		// clears the flag and finishes the screen.
		Activity again = open(SoothersScreen.class);
		assertEquals("Cancel Sleep System", ((TextView) again.findViewById(R.id.startSleepBtn)).getText().toString());
		again.findViewById(R.id.startSleepBtn).performClick();
		assertEquals(SoothersService.class.getName(), shadowOf(again).getNextStoppedService().getComponent().getClassName());
		assertFalse(prefs.getBoolean("ISSOOTHERSPLAYING", true));
		assertTrue(again.isFinishing());
		service.destroy();
		// Destroying the service releases its player, which moves the shadow to END.
		assertEquals(ShadowMediaPlayer.State.END, playing.getState());
	}

	@Test
	public void shortSleepEndsBySootherAlarm() throws Exception {
		put("Campfire");
		// Writes the prefs the screen would write: 600 seconds, position 2 only and volume 5.
		prefs.edit().putLong("SELECTEDSOOTHERSDURATION", 600).putString("SELECTEDSOOTHERSPOSITION", "2").putInt("SOOTHER_VOLUME", 5).commit();
		ServiceController<SoothersService> service = Robolectric.buildService(SoothersService.class).create().startCommand(0, 1);
		assertTrue(prefs.getBoolean("ISSOOTHERSPLAYING", false));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE));
		// ScheduledAlarm sorts by trigger time, so max picks the latest alarm, which is the end of
		// sleep.
		ShadowAlarmManager.ScheduledAlarm end = Collections.max(alarms.getScheduledAlarms());
		// The end alarm is set 600 seconds ahead, allowing 2 seconds of drift.
		assertEquals(600, (end.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0, 2);
		alarms.fireAlarm(end);
		// Idling the looper lets the fired alarm's receiver run, and it stops the service.
		ShadowLooper.idleMainLooper();
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(SoothersService.class.getName(), stopped.getComponent().getClassName());
		// Destroying the service clears the playing flag and leaves an empty position list.
		service.destroy();
		assertFalse(prefs.getBoolean("ISSOOTHERSPLAYING", true));
		assertEquals("", prefs.getString("SELECTEDSOOTHERSPOSITION", null));
	}

	@Test
	public void deleteRemovesTheCheckedSoother() throws Exception {
		put("Air Conditioner", "Campfire");
		Activity screen = open(SoothersScreen.class);
		// Only row 2 is checked, so only Campfire.ogg may be removed; row 0's file stays and its
		// box stays enabled.
		box(screen, 2).performClick();
		screen.findViewById(R.id.deleteBtn).performClick();
		until(() -> !box(screen, 2).isEnabled() && box(screen, 0).isEnabled());
		assertFalse(new File(dir, "Campfire.ogg").exists());
		assertTrue(new File(dir, "Air Conditioner.ogg").exists());
	}

	@Test
	public void sleepGuideOpens() throws Exception {
		// The guide dialog has its own downloadImg view, drawn with the same green arrow that
		// marks a row.
		open(SoothersScreen.class).findViewById(R.id.sleepmanualRelative).performClick();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		ImageView arrow = guide.findViewById(R.id.downloadImg);
		assertEquals(R.drawable.green_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sootherSoundsChecksAllAndDownloads() throws Exception {
		StandInServer.start();
		Activity sounds = open(SootherSounds.class);
		// Check all and uncheck all change rows 0 through 5 alike; the wait covers any posted list
		// refresh.
		sounds.findViewById(R.id.checkAllText).performClick();
		until(() -> box(sounds, 0).isChecked() && box(sounds, 5).isChecked());
		sounds.findViewById(R.id.uncheckAllText).performClick();
		until(() -> !box(sounds, 0).isChecked() && !box(sounds, 5).isChecked());
		box(sounds, 1).performClick();
		box(sounds, 4).performClick();
		sounds.findViewById(R.id.downloadBtn).performClick();
		// A ProgressDialog is a subclass of AlertDialog, so an exact class match means the result
		// dialog is showing.
		until(() -> ShadowAlertDialog.getLatestAlertDialog().getClass() == AlertDialog.class);
		assertEquals("All Soothers have been downloaded successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Exactly the two checked soothers were written to the folder.
		assertEquals(2, dir.list().length);
		Activity screen = open(SoothersScreen.class);
		// SoothersScreen reads the same folder, so positions 1 and 4 are now enabled and position
		// 0 is not.
		assertTrue(box(screen, 1).isEnabled() && box(screen, 4).isEnabled());
		assertFalse(box(screen, 0).isEnabled());

		sounds.findViewById(R.id.checkAllText).performClick();
		sounds.findViewById(R.id.downloadBtn).performClick();
		// Checking all and downloading fills the folder with one file for each of the 26 rows.
		until(() -> dir.list().length == 26);
	}

	/** Rule: the duration dialog's eight choices and the seconds they store; none stored shows 30 mins. */
	@Test
	public void durationChoices() throws Exception {
		Activity screen = open(SoothersScreen.class);
		TextView label = screen.findViewById(R.id.durationVal);
		assertEquals("30 mins", label.getText().toString());
		String[] labels = { "10 mins", "20 mins", "30 mins", "45 mins", "1 Hour", "1:30 Hours", "2 Hours", "3 Hours" };
		long[] seconds = { 600, 1200, 1800, 2700, 3600, 5400, 7200, 10800 };
		// Each pick stores the matching seconds: choice 4, "1 Hour", stores 3600 and choice 7, "3
		// Hours", stores 10800.
		for (int i = 0; i < labels.length; i++) {
			pickDuration(screen, i);
			assertEquals(labels[i], label.getText().toString());
			assertEquals(seconds[i], prefs.getLong("SELECTEDSOOTHERSDURATION", 0));
		}
	}

	/** Rule: only <external storage>/AlarmClockultrasoothers/<Name>.ogg counts as downloaded, on the screen and in the service. */
	@Test
	public void onlyFilesInTheSoothersFolderCountAsDownloaded() throws Exception {
		put("Campfire");
		// A file in a different folder of external storage does not enable row 0.
		File old = new File(Environment.getExternalStorageDirectory(), "soothers/Air Conditioner.ogg");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), new byte[10]);
		Activity screen = open(SoothersScreen.class);
		assertFalse(box(screen, 0).isEnabled());
		assertTrue(box(screen, 2).isEnabled());
		// Position 0 has no file, so the service skips it and plays Campfire, the file for
		// position 2.
		prefs.edit().putString("SELECTEDSOOTHERSPOSITION", "0,2").commit();
		Robolectric.buildService(SoothersService.class).create().startCommand(0, 1).destroy();
		assertEquals(DataSource.toDataSource(new File(dir, "Campfire.ogg").getPath()), player.getDataSource());
		// With only a missing soother selected, the service does not set the playing flag.
		prefs.edit().putString("SELECTEDSOOTHERSPOSITION", "0").commit();
		Robolectric.buildService(SoothersService.class).create().startCommand(0, 1);
		assertFalse(prefs.getBoolean("ISSOOTHERSPLAYING", true));
	}

	private Activity open(Class<? extends Activity> type) throws Exception {
		Activity activity = Screens.start(new Intent(RuntimeEnvironment.getApplication(), type));
		ListView list = activity.findViewById(android.R.id.list);
		// Waits for all 26 rows in the adapter and more than five laid-out children, so row() can
		// reach the low indexes the tests use.
		until(() -> list.getAdapter().getCount() == 26 && list.getChildCount() > 5);
		return activity;
	}

	private static View row(Activity activity, int position) {
		// Index among laid-out children, not adapter position; after scrolling, callers subtract
		// the first visible position.
		return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(position);
	}

	private static CheckBox box(Activity activity, int position) {
		return row(activity, position).findViewById(R.id.setSoundCheckbox);
	}

	private static int arrow(Activity activity, int position) {
		// Returns the drawable resource id the arrow image was created from, such as green_arrow
		// or grey_arrow.
		return shadowOf(((ImageView) row(activity, position).findViewById(R.id.downloadImg)).getDrawable()).getCreatedFromResId();
	}

	private static void pickDuration(Activity screen, int choice) {
		screen.findViewById(R.id.durationRelative).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(choice);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted, so the duration label and prefs are updated
		// before the caller reads them.
		ShadowLooper.idleMainLooper();
	}

	private static String progressText() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(android.R.id.message);
			// Returns the first shown ProgressDialog whose message starts with Downloading, or
			// null when there is none.
			if (dialog instanceof ProgressDialog && message.getText().toString().startsWith("Downloading")) {
				return message.getText().toString();
			}
		}
		return null;
	}

	private void put(String... names) throws Exception {
		// Creates the folder first; each file holds 10 zero bytes, and only its name and .ogg
		// suffix matter to the checks.
		dir.mkdirs();
		for (String name : names) {
			Files.write(new File(dir, name + ".ogg").toPath(), new byte[10]);
		}
	}

	/** Lets the app's worker threads and the main looper run until the condition holds (5 s at most). */
	private static void until(BooleanSupplier condition) throws Exception {
		// At most 250 rounds of 20 ms, which is 5 seconds; the last assert fails the test if the
		// condition never became true.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}
}
