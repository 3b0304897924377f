/*
 * Tests the ringing alarm screens. An alarm is made with Ring.alarm, fired with Ring.ring, then
 * dismissed or snoozed by a button, a shake or a snooze preset. Results are read back from the
 * database, the notifications, the shadow alarm manager, and the shadow keyguard and power
 * manager. Dismissing must stop AlarmMediaPlayerService, clear the alarm's notice and turn the
 * alarm off. Snoozing must schedule an alarm at SNOOZE_ALARM_ID plus the alarm's id and, when a
 * limit is set, lower the snoozes left. Further tests cover locking the keyguard again after an
 * alarm opened it, and letting go of a screen's wake lock when a rotated screen pauses.
 */
package com.welrifen.paid.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.SnoozeScreen;
import com.welrifen.paid.StandardAlarmScreen;
import com.welrifen.paid.services.AlarmMediaPlayerService;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.util.IConstants;

/** B9 dismiss and B10 snooze, by button and by shake; B11 snooze presets; the snooze count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DismissSnoozeTest {

	/**
	 * Each call takes the next stop the shadow recorded, so two checks on one screen need two
	 * recorded stops.
	 */
	private static void assertSoundStopped(Activity screen) {
		assertEquals(AlarmMediaPlayerService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
	}

	/** Whether the keyguard is on: the host tracks the last lock's call for every lock alike. */
	private static boolean keyguardOn() {
		return shadowOf(Ring.app().getSystemService(KeyguardManager.class).newKeyguardLock("test")).isEnabled();
	}

	/** Turns a resumed screen to landscape, then pauses it: the wake lock it held must be let go. */
	private static void assertRotatedScreenLetsGoOfItsWakeLock(ActivityController<? extends Activity> screen) {
		// The newest wake lock the shadow power manager saw is taken as the one the resumed screen
		// holds.
		PowerManager.WakeLock held = ShadowPowerManager.getLatestWakeLock();
		assertTrue(held.isHeld());
		Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The orientation change runs through the controller before the pause, so the release is
		// checked on the path a turned screen takes.
		screen.configurationChange(turned);
		screen.pause();
		assertFalse(held.isHeld());
	}

	@Test
	public void stopButtonDismissesTheAlarm() throws Exception {
		// The lambda sets fields of the alarm's settings before the alarm is stored; an empty one
		// keeps the defaults.
		int id = Ring.alarm(null, s -> {});
		Activity screen = Ring.ring(id);
		screen.findViewById(R.id.stopalarm_standard).performClick();
		assertTrue(screen.isFinishing());
		assertSoundStopped(screen);
		assertNull(Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		// Status 0 means the alarm is off once dismissed.
		assertEquals(0, Ring.db().getAlarmById(id).getIsAlarmStatus().intValue());
	}

	@Test
	public void shakeDismissesWhenSetToShakeToDismiss() throws Exception {
		Activity screen = Ring.ring(Ring.alarm(null, s -> s.setIsShakeToDismiss(1)));
		Ring.shake();
		assertTrue(screen.isFinishing());
		assertSoundStopped(screen);
	}

	@Test
	public void snoozeButtonSetsASnoozeAlarmThatRingsAgain() throws Exception {
		// With the limit on, the default count is 3, so one snooze leaves 2.
		int id = Ring.alarm(null, s -> s.setIsMaxSnoozeLimit(1));
		Activity screen = Ring.ring(id);
		long now = System.currentTimeMillis();
		screen.findViewById(R.id.snoozealarm_standard).performClick();
		assertTrue(screen.isFinishing());
		assertSoundStopped(screen);
		// The default snooze is 9 minutes, so the trigger is expected at now plus 540000 ms, with
		// up to 2000 ms allowed.
		assertEquals("Snooze Alarm set for 9 minutes", Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		assertEquals(now + 9 * 60000, Ring.held(IConstants.SNOOZE_ALARM_ID + id).triggerAtTime, 2000);
		assertEquals(2, Ring.db().getAlarmById(id).getSnoozeLeft().intValue());

		// Firing the snooze alarm opens a standard screen again and changes the notice text to
		// "expired".
		Activity again = Ring.ring(IConstants.SNOOZE_ALARM_ID + id);
		assertTrue(again instanceof StandardAlarmScreen);
		assertEquals("Snooze Alarm is expired", Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		Ring.sound(again);
		assertTrue(Ring.player.isPlaying());
	}

	@Test
	public void alarmThatUnlockedTheScreenLocksItAgainWhenDismissed() throws Exception {
		int id = Ring.alarm(null, s -> {});
		// A screen that is not interactive makes the alarm open the keyguard; the checks show it
		// off while ringing and on again after Stop.
		shadowOf(Ring.app().getSystemService(PowerManager.class)).setIsInteractive(false);
		Activity screen = Ring.ring(id);
		assertFalse(keyguardOn());
		screen.findViewById(R.id.stopalarm_standard).performClick();
		assertTrue(keyguardOn());
	}

	@Test
	public void ringingScreensKeepTheirWakeLockThroughARotation() throws Exception {
		int standard = Ring.alarm(null, s -> {});
		int math = Ring.alarm(null, s -> s.setIsMathToDismiss(1));
		for (int id : new int[] {standard, math}) {
			// The alarm's saved intent is sent straight to AlarmReceiver so that the activity it
			// starts can be built through a controller, which the rotation helper needs.
			new AlarmReceiver().onReceive(Ring.app(), shadowOf(Ring.held(id).operation).getSavedIntent());
			Intent started = shadowOf(Ring.app()).getNextStartedActivity();
			// The started intent's class name is loaded as an Activity subclass, then built and
			// run through setup to the resumed state.
			assertRotatedScreenLetsGoOfItsWakeLock(Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
		}
	}

	@Test
	public void shakeActsOnceOnEachRingingScreen() throws Exception {
		// The same shake settings are used on a standard, a puzzle and a math screen.
		int standard = Ring.alarm(null, s -> { s.setIsShakeToSnooze(1); s.setIsMaxSnoozeLimit(1); });
		int puzzle = Ring.alarm(null, s -> { s.setIsShakeToSnooze(1); s.setIsMaxSnoozeLimit(1); s.setIsPuzzleToDismiss(1); });
		int math = Ring.alarm(null, s -> { s.setIsShakeToSnooze(1); s.setIsMaxSnoozeLimit(1); s.setIsMathToDismiss(1); });
		for (int id : new int[] {standard, puzzle, math}) {
			Activity screen = Ring.ring(id);
			Ring.shake();
			// A second shake 150 ms later must not snooze again: the count goes from 3 to 2 only
			// once.
			Thread.sleep(150);
			Ring.shake();
			assertTrue(screen.isFinishing());
			assertEquals(2, Ring.db().getAlarmById(id).getSnoozeLeft().intValue());
		}
	}

	@Test
	public void snoozeFromTheSnoozeNoticeCountsAgainstTheSnoozesLeft() throws Exception {
		// Each row holds the snooze button id and the notice id for one screen kind: standard,
		// puzzle, math.
		int[][] screens = {{R.id.snoozealarm_standard, IConstants.STANDARD_ALARM_NOTIFY_ID},
				{R.id.snooze_puzzle, IConstants.PUZZLE_ALARM_NOTIFY_ID}, {R.id.snoozeBtn, IConstants.MATH_ALARM_NOTIFY_ID}};
		for (int type = 0; type < 3; type++) {
			for (int limit = 0; limit < 2; limit++) {
				// The loop counter changes, so the lambda gets final copies; limited is 0 or 1.
				int puzzle = type == 1 ? 1 : 0, math = type == 2 ? 1 : 0, limited = limit;
				int id = Ring.alarm(null, s -> { s.setIsMaxSnoozeLimit(limited); s.setIsPuzzleToDismiss(puzzle); s.setIsMathToDismiss(math); });
				Ring.ring(id).findViewById(screens[type][0]).performClick();
				// Opens the screen from the snooze notice's content intent, as a user tapping the
				// notice would.
				Activity reopened = Screens.start(shadowOf(shadowOf(Ring.app().getSystemService(NotificationManager.class))
						.getNotification(screens[type][1] + id).contentIntent).getSavedIntent());
				// Snoozes a second time, from the reopened screen.
				reopened.findViewById(screens[type][0]).performClick();
				assertTrue(reopened.isFinishing());
				// Three snoozes: without a limit they stay; with one, each snooze takes one.
				assertEquals(limit == 1 ? 1 : 3, Ring.db().getAlarmById(id).getSnoozeLeft().intValue());
			}
		}
	}

	@Test
	public void shakeSnoozesWhenSetToShakeToSnooze() throws Exception {
		int id = Ring.alarm(null, s -> s.setIsShakeToSnooze(1));
		Activity screen = Ring.ring(id);
		Ring.shake();
		assertTrue(screen.isFinishing());
		assertTrue(Ring.held(IConstants.SNOOZE_ALARM_ID + id) != null);
	}

	@Test
	public void snoozePresetSnoozesForTheChosenMinutes() throws Exception {
		// With presets on, the snooze button opens SnoozeScreen instead of snoozing at once.
		int id = Ring.alarm(null, s -> s.setIsShowSnoozePresets(1));
		Activity ringing = Ring.ring(id);
		Activity presets = Screens.tap(ringing, R.id.snoozealarm_standard);
		assertTrue(presets instanceof SnoozeScreen);
		assertTrue(ringing.isFinishing());
		// The preset screen shows the alarm-off image.
		assertEquals(R.drawable.alarmoff, shadowOf(((ImageView) presets.findViewById(R.id.alarmImg)).getDrawable()).getCreatedFromResId());
		Screens.png(presets, "target/screens/snoozepresets.png");
		long now = System.currentTimeMillis();
		Activity chosen = Screens.tap(presets, R.id.snoozePreset15);
		assertSoundStopped(presets);
		assertTrue(chosen.isFinishing());
		assertEquals("Snooze Alarm set for 15 minutes", Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		// 15 minutes is 900000 ms, with the same 2000 ms allowed.
		assertEquals(now + 15 * 60000, Ring.held(IConstants.SNOOZE_ALARM_ID + id).triggerAtTime, 2000);
		assertTrue(Ring.ring(IConstants.SNOOZE_ALARM_ID + id) instanceof StandardAlarmScreen);
	}

	@Test
	public void snoozePresetsOutlastAPauseAndARotation() throws Exception {
		int id = Ring.alarm(null, s -> s.setIsShowSnoozePresets(1));
		// Restricted input mode stands for a locked screen, so the preset screen must open the
		// keyguard, as checked below.
		shadowOf(Ring.app().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		Activity ringing = Ring.ring(id);
		ringing.findViewById(R.id.snoozealarm_standard).performClick();
		ActivityController<SnoozeScreen> presets = Robolectric.buildActivity(SnoozeScreen.class,
				shadowOf(ringing).getNextStartedActivity()).setup();
		assertFalse(keyguardOn());
		assertRotatedScreenLetsGoOfItsWakeLock(presets);
		// The rotation helper left the screen paused, so it is resumed before the tap.
		presets.resume();
		Activity chosen = Screens.tap(presets.get(), R.id.snoozePreset10);
		assertTrue(chosen.isFinishing());
		assertEquals("Snooze Alarm set for 10 minutes", Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		// The keyguard is locked again only after the preset screen is torn down, not when a
		// preset is chosen.
		presets.pause().stop().destroy();
		assertTrue(keyguardOn());
	}

	@Test
	public void snoozePresetsWithoutAnAlarmShowTheClockAndCloseOnBack() throws Exception {
		// Opened with no alarm in the intent; the sleep and idle let the screen's posted clock
		// update run before Back.
		Activity presets = Screens.start(new Intent(Ring.app(), SnoozeScreen.class));
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		presets.onBackPressed();
		assertTrue(presets.isFinishing());
	}

	@Test
	public void snoozePresetsKeepTheCountTheRingingScreenStored() throws Exception {
		// With a limit of 2, the first snooze leaves 1, and the second leaves -1, not 0. After
		// that the snooze button is no longer clickable.
		int id = Ring.alarm(null, s -> { s.setIsShowSnoozePresets(1); s.setIsMaxSnoozeLimit(1); s.setMaxSnoozeAmount(2); });
		Activity screen = Ring.ring(id);
		for (int left : new int[] {1, -1}) {
			Screens.tap(Screens.tap(screen, R.id.snoozealarm_standard), R.id.snoozePreset5);
			assertEquals(left, Ring.db().getAlarmById(id).getSnoozeLeft().intValue());
			screen = Ring.ring(IConstants.SNOOZE_ALARM_ID + id);
		}
		assertFalse(screen.findViewById(R.id.snoozealarm_standard).isClickable());
	}

	@Test
	public void snoozesRunOutAtTheLimit() throws Exception {
		// Same count as above, by button. Once the limit is reached, a shake does not snooze
		// either: the screen stays open.
		int id = Ring.alarm(null, s -> { s.setIsMaxSnoozeLimit(1); s.setMaxSnoozeAmount(2); s.setIsShakeToSnooze(1); });
		Activity screen = Ring.ring(id);
		for (int left : new int[] {1, -1}) {
			screen.findViewById(R.id.snoozealarm_standard).performClick();
			assertEquals(left, Ring.db().getAlarmById(id).getSnoozeLeft().intValue());
			screen = Ring.ring(IConstants.SNOOZE_ALARM_ID + id);
		}
		assertFalse(screen.findViewById(R.id.snoozealarm_standard).isClickable());
		Ring.shake();
		assertFalse(screen.isFinishing());
	}
}
