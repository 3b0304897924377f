/*
 * Rings an alarm with a given in-call behaviour and runs its sound service. It then moves the
 * shadow phone to ringing and back to idle; the listener that Ring.sound registered receives each
 * change. Sound and vibration are checked during the call, and both must be back once the call
 * ends.
 */
package com.welrifen.paid.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B14: a phone call holds the ringing sound as the alarm's in-call setting asks, until the call ends. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {

	/**
	 * behaviour is stored as given ("Silent", "Vibrate" or "Quiet"); playing and vibrating are the
	 * states expected while the phone rings.
	 */
	private static void assertDuringCall(String behaviour, boolean playing, boolean vibrating) throws Exception {
		Ring.sound(Ring.ring(Ring.alarm(null, s -> s.setInCallAlarmBehaviour(behaviour))));
		TelephonyManager phone = Ring.app().getSystemService(TelephonyManager.class);
		Vibrator vibrator = Ring.app().getSystemService(Vibrator.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(playing, Ring.player.isPlaying());
		assertEquals(vibrating, shadowOf(vibrator).isVibrating());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Ring.player.isPlaying() && shadowOf(vibrator).isVibrating());
	}

	@Test
	public void silentStopsSoundAndVibration() throws Exception {
		assertDuringCall("Silent", false, false);
	}

	@Test
	public void vibrateKeepsOnlyTheVibration() throws Exception {
		assertDuringCall("Vibrate", false, true);
	}

	@Test
	public void quietKeepsTheSoundWithoutVibration() throws Exception {
		assertDuringCall("Quiet", true, false);
	}
}
