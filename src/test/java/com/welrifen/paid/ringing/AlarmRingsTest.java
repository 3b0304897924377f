/*
 * Checks ringing end to end through the Ring helper. Ring.alarm stores an alarm and lets
 * BootReceiver schedule it. Ring.ring delivers the held broadcast to AlarmReceiver and starts the
 * screen it opened. Ring.sound then runs the sound service that screen started. A null from
 * Ring.ring means the receiver opened no screen, and that is how the tests see an alarm held back
 * by its repeat days, vacation mode or a skip. Ring.player is the last MediaPlayer made, so sound
 * checks read it after Ring.sound.
 */
package com.welrifen.paid.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import com.welrifen.paid.MathScreen;
import com.welrifen.paid.PuzzleScreen;
import com.welrifen.paid.Screens;
import com.welrifen.paid.StandardAlarmScreen;
import com.welrifen.paid.util.IConstants;

/** B8: the alarm rings at its time on the screen its settings ask for, with the sound service playing; the rules that hold it back. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingsTest {

	@Test
	public void alarmRingsAtItsTimeWithSoundAndExpiryNotice() throws Exception {
		int id = Ring.alarm(null, s -> {});
		// The held trigger equals the stored time cut to whole minutes: dividing by 60000 and
		// multiplying back drops seconds and milliseconds, so 10:02:37.450 becomes 10:02:00.000.
		assertEquals(Ring.db().getAlarmById(id).getAlarmTime().getTime() / 60000 * 60000, Ring.held(id).triggerAtTime);

		Activity screen = Ring.ring(id);
		assertTrue(screen instanceof StandardAlarmScreen);
		// Screens.texts is also the failure message, so a miss prints every text the screen shows.
		assertTrue(Screens.texts(screen), Screens.texts(screen).contains("- Work"));
		// The alarm's notification sits under STANDARD_ALARM_NOTIFY_ID plus the alarm id.
		assertTrue(Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id).endsWith(" is expired"));
		Ring.sound(screen);
		assertTrue(Ring.player.isPlaying());
		assertTrue(shadowOf(Ring.app().getSystemService(Vibrator.class)).isVibrating());
		// A one-time alarm is switched off (status 0) once it has rung.
		assertEquals(0, Ring.db().getAlarmById(id).getIsAlarmStatus().intValue());
	}

	@Test
	public void puzzleAndMathSettingsOpenTheirScreens() throws Exception {
		// Each tweak sets one flag over Ring.alarm's defaults: dismissing by puzzle opens
		// PuzzleScreen, and snoozing by math opens MathScreen.
		assertTrue(Ring.ring(Ring.alarm(null, s -> s.setIsPuzzleToDismiss(1))) instanceof PuzzleScreen);
		assertTrue(Ring.ring(Ring.alarm(null, s -> s.setIsMathToSnooze(1))) instanceof MathScreen);
	}

	@Test
	public void repeatingAlarmRingsOnlyOnItsDays() throws Exception {
		// Repeat days are comma-separated DAY_OF_WEEK numbers. Tomorrow plus the day after leaves
		// today out, so nothing opens. Tomorrow plus today rings.
		assertNull(Ring.ring(Ring.alarm(Ring.today(1) + "," + Ring.today(2), s -> {})));
		assertTrue(Ring.ring(Ring.alarm(Ring.today(1) + "," + Ring.today(0), s -> {})) instanceof StandardAlarmScreen);
	}

	@Test
	public void vacationModeSilencesRepeatingAlarmsOnly() throws Exception {
		int repeating = Ring.alarm(Ring.today(0), s -> {});
		int once = Ring.alarm(null, s -> {});
		// Vacation mode is a general setting: the whole row is read, changed and written back.
		com.welrifen.paid.pojo.AlarmGeneralSettingsData general = Ring.db().getGeneralSettings();
		general.setIsVacationModeOn(1);
		Ring.db().updateGeneralSettingsData(general);
		// Only the repeating alarm is held back; the one-time alarm still rings.
		assertNull(Ring.ring(repeating));
		assertTrue(Ring.ring(once) instanceof StandardAlarmScreen);
	}

	@Test
	public void skippedAlarmStaysQuietOnceThenRingsAgain() throws Exception {
		int id = Ring.alarm(Ring.today(0), s -> {});
		// A skip flag of 1 holds back the next ring. Ringing clears the flag to 0, so the second
		// delivery opens the screen.
		Ring.db().insertSkipAlarm(id, 1);
		assertNull(Ring.ring(id));
		assertEquals(0, Ring.db().isAlarmSkipped(id));
		assertTrue(Ring.ring(id) instanceof StandardAlarmScreen);
	}

	/** The music library the host offers: one song. */
	public static class OneSong extends ContentProvider {
		/**
		 * Any query gets one row in the columns it asked for. MatrixCursor.addRow throws unless
		 * the query asked for exactly four columns, and the path is the source the player is
		 * expected to load.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor songs = new MatrixCursor(columns);
			songs.addRow(new Object[] {1, "/sdcard/Music/song.mp3", "song.mp3", 1000});
			return songs;
		}
		/**
		 * Returning true marks the provider as loaded, so queries reach it.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void randomSoundPlaysASongFromTheLibrary() throws Exception {
		// Registering under MediaStore's authority routes the app's media queries to OneSong.
		Robolectric.setupContentProvider(OneSong.class, MediaStore.AUTHORITY);
		// Sound type 0 chooses from the library, so the player's source must be the one song's
		// path.
		Ring.sound(Ring.ring(Ring.alarm(null, s -> s.setAlarmSoundType(0))));
		assertEquals(DataSource.toDataSource("/sdcard/Music/song.mp3"), shadowOf(Ring.player).getDataSource());
		assertTrue(Ring.player.isPlaying());
	}

	@Test
	public void silentPhoneMutesAlarmsThatMayNotPlayInSilentMode() throws Exception {
		// In silent ringer mode the default alarm stays quiet, and setting IsAlarmInSilentMode to
		// 1 lets it play; the second Ring.sound replaces Ring.player with the new alarm's player.
		Ring.app().getSystemService(android.media.AudioManager.class).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
		Ring.sound(Ring.ring(Ring.alarm(null, s -> {})));
		assertFalse(Ring.player.isPlaying());
		Ring.sound(Ring.ring(Ring.alarm(null, s -> s.setIsAlarmInSilentMode(1))));
		assertTrue(Ring.player.isPlaying());
	}
}
