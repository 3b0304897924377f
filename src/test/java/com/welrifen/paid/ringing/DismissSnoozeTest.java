/*
 * Rings an alarm through Ring and acts on its screen by a click, by Ring.shake, or through the
 * snooze presets screen opened with Screens.tap. It then checks that the screen finished, that the
 * sound service stopped, and what the notification, the held snooze alarm and the stored snooze
 * count show. A snooze is held under SNOOZE_ALARM_ID plus the alarm id, so Ring.ring on that code
 * replays it. NATIVE graphics mode lets Screens.png render the presets screen to a file.
 */
package com.welrifen.paid.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.SnoozeScreen;
import com.welrifen.paid.StandardAlarmScreen;
import com.welrifen.paid.services.AlarmMediaPlayerService;
import com.welrifen.paid.util.IConstants;

/** B9 dismiss and B10 snooze, by button and by shake; B11 snooze presets; the snooze count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DismissSnoozeTest {

	/**
	 * Reads the screen's next stopped service, so each call uses up one entry, and that entry must
	 * be the sound service.
	 */
	private static void assertSoundStopped(Activity screen) {
		assertEquals(AlarmMediaPlayerService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void stopButtonDismissesTheAlarm() throws Exception {
		int id = Ring.alarm(null, s -> {});
		Activity screen = Ring.ring(id);
		// The stop button finishes the screen, stops the sound, removes the alarm's notification
		// and switches a one-time alarm off.
		screen.findViewById(R.id.stopalarm_standard).performClick();
		assertTrue(screen.isFinishing());
		assertSoundStopped(screen);
		assertNull(Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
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
		// With the limit on and the default amount of 3, one snooze leaves 2.
		int id = Ring.alarm(null, s -> s.setIsMaxSnoozeLimit(1));
		Activity screen = Ring.ring(id);
		long now = System.currentTimeMillis();
		screen.findViewById(R.id.snoozealarm_standard).performClick();
		assertTrue(screen.isFinishing());
		assertSoundStopped(screen);
		// Nine minutes comes from Ring.alarm's snooze duration of 540 seconds; the trigger may
		// differ from now plus 9 minutes by up to 2000 ms.
		assertEquals("Snooze Alarm set for 9 minutes", Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		assertEquals(now + 9 * 60000, Ring.held(IConstants.SNOOZE_ALARM_ID + id).triggerAtTime, 2000);
		assertEquals(2, Ring.db().getAlarmById(id).getSnoozeLeft().intValue());

		// Replaying the snooze opens the standard screen again, and the notification text changes
		// to the expired form.
		Activity again = Ring.ring(IConstants.SNOOZE_ALARM_ID + id);
		assertTrue(again instanceof StandardAlarmScreen);
		assertEquals("Snooze Alarm is expired", Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		Ring.sound(again);
		assertTrue(Ring.player.isPlaying());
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
		// With presets on, the snooze button opens SnoozeScreen rather than snoozing, and the
		// ringing screen finishes.
		int id = Ring.alarm(null, s -> s.setIsShowSnoozePresets(1));
		Activity ringing = Ring.ring(id);
		Activity presets = Screens.tap(ringing, R.id.snoozealarm_standard);
		assertTrue(presets instanceof SnoozeScreen);
		assertTrue(ringing.isFinishing());
		assertEquals(R.drawable.alarmoff, shadowOf(((ImageView) presets.findViewById(R.id.alarmImg)).getDrawable()).getCreatedFromResId());
		Screens.png(presets, "target/screens/snoozepresets.png");
		long now = System.currentTimeMillis();
		// The 15-minute preset stops the sound from the presets screen and holds a snooze 15
		// minutes out.
		Activity chosen = Screens.tap(presets, R.id.snoozePreset15);
		assertSoundStopped(presets);
		assertTrue(chosen.isFinishing());
		assertEquals("Snooze Alarm set for 15 minutes", Ring.notice(IConstants.STANDARD_ALARM_NOTIFY_ID + id));
		assertEquals(now + 15 * 60000, Ring.held(IConstants.SNOOZE_ALARM_ID + id).triggerAtTime, 2000);
		assertTrue(Ring.ring(IConstants.SNOOZE_ALARM_ID + id) instanceof StandardAlarmScreen);
	}

	@Test
	public void snoozePresetsKeepTheCountTheRingingScreenStored() throws Exception {
		// The limit is 2: the first preset snooze leaves 1 and the second leaves -1. Each pass
		// rings the snooze, so the next pass taps the new screen, and the last screen's snooze
		// button is no longer clickable.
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
		// The same count by button, with shake-to-snooze on, so the final shake shows that a spent
		// limit also blocks snoozing by shaking.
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
