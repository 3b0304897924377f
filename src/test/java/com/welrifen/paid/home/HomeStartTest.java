/*
 * Checks how the app starts from the launcher, using Robolectric. It covers the splash with its
 * opening sound, the silent splash, a launch that carries a "finish" extra, and reopening the
 * screen whose code is stored under LAST_ACTIVITY. The tests share state with the app through the
 * default shared preferences: the ISSPLASHSHOWN flag and the LAST_ACTIVITY code are written by the
 * tests or by the screens, then read back. The tests move from screen to screen with the Screens
 * helper and look at started intents through the shadow activity.
 */
package com.welrifen.paid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.Screens;
import com.welrifen.paid.SocialMediaScreen;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.LastActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The start from the launcher: splash (A1) and the reopened last screen (A2). */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	/**
	 * The same preference store the splash writes its flag to and reads the last-screen code from.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void a1_splashPlaysTheOpeningSoundThenOpensHome() throws Exception {
		// Gives every data source a 3000 ms clip with no preparation delay, so the shadow player
		// can prepare and play the opening sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Activity splash = Screens.splash();
		assertTrue(prefs.getBoolean("ISSPLASHSHOWN", false));
		// The field is private, so it is read by reflection; it holds a playing player only when
		// the sound is on.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(splash, "mediaPlayer")).isPlaying());

		Activity home = Screens.follow(splash);
		assertTrue(home instanceof AlarmClockStartupActivity);
		// The splash finishes once home opens, so it is not left under the home screen.
		assertTrue(splash.isFinishing());
		// A new install: the terms and welcome dialogs stand over the home screen.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void splashIsSilentUnlessTheSoundStatusIsOne() throws Exception {
		// A stored status of 0 turns the sound off, so no player is created and the field stays
		// null. The splash still goes on to home.
		new DBHelper(RuntimeEnvironment.getApplication()).insertSplashSoundData(0);
		Activity splash = Screens.splash();
		assertNull(ReflectionHelpers.getField(splash, "mediaPlayer"));
		assertTrue(Screens.follow(splash) instanceof AlarmClockStartupActivity);
	}

	@Test
	public void splashThatIsClosedOpensNothing() throws Exception {
		// A non-zero code is stored first, so the check below shows that the closing launch resets
		// it to 0.
		prefs.edit().putInt(IConstants.LAST_ACTIVITY, 3).commit();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A copy of the launcher intent, with "finish" set to "yes", makes the splash close
		// instead of opening anything.
		Activity closing = Screens.start(new Intent(launcher).putExtra("finish", "yes"));
		assertEquals(0, prefs.getInt(IConstants.LAST_ACTIVITY, -1));
		assertFalse(prefs.getBoolean("ISSPLASHSHOWN", false));
		Activity left = Screens.start(launcher);
		left.onBackPressed();
		// Waits real time so that any delayed start by either screen has had its chance before the
		// checks.
		Thread.sleep(5000);
		assertNull(shadowOf(closing).getNextStartedActivity());
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void a2_nonZeroLastActivityReopensThatScreen() throws Exception {
		// Code 2 leads to the home screen itself, and the splash flag stays unset on that path.
		prefs.edit().putInt(IConstants.LAST_ACTIVITY, 2).commit();
		assertTrue(Screens.launch() instanceof AlarmClockStartupActivity);
		assertFalse(prefs.getBoolean("ISSPLASHSHOWN", false));

		// Code 3 makes the splash forward to the alarm list. The intent carries only
		// FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, and the splash then finishes.
		prefs.edit().putInt(IConstants.LAST_ACTIVITY, 3).commit();
		Activity splash = Screens.splash();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AlarmListingPageScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, next.getFlags());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void lastActivityCodesMapToScreensAndUnknownOnesToHome() {
		// 9 and 15 map to their screens. 16 has no screen of its own and falls back to home.
		prefs.edit().putInt(IConstants.LAST_ACTIVITY, 9).commit();
		assertEquals(GeneralSettingsScreen.class, LastActivityUtil.getLastActivityClass(prefs));
		prefs.edit().putInt(IConstants.LAST_ACTIVITY, 15).commit();
		assertEquals(SocialMediaScreen.class, LastActivityUtil.getLastActivityClass(prefs));
		prefs.edit().putInt(IConstants.LAST_ACTIVITY, 16).commit();
		assertEquals(AlarmClockStartupActivity.class, LastActivityUtil.getLastActivityClass(prefs));
	}
}
