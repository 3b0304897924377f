/*
 * Robolectric tests that ring an alarm whose dismiss or snooze is gated behind a colour-ball
 * puzzle or a math keypad. Each test builds an alarm with Ring.alarm, passing a settings callback
 * that switches the gates on, and opens its ringing screen with Ring.ring. It then checks that the
 * gated buttons stay unclickable or disabled until the challenge is solved, and that pressing them
 * finishes the screen. The helpers find a colour's balls by their background drawable and type
 * answers built from MathUtil's stored solution. The snooze tests also expect Ring.held to find an
 * entry keyed by SNOOZE_ALARM_ID plus the alarm id.
 */
package com.welrifen.paid.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.MathUtil;

/** B12 puzzle and B13 math: what they gate stays locked until they are solved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockTest {

	/**
	 * Indexed by digit value, so DIGITS[d] is the keypad button for digit d; answer depends on
	 * this order from zero to nine.
	 */
	private static final int[] DIGITS = {R.id.zeroBtn, R.id.oneBtn, R.id.twoBtn, R.id.threeBtn, R.id.fourBtn,
			R.id.fiveBtn, R.id.sixBtn, R.id.sevenBtn, R.id.eightBtn, R.id.nineBtn};

	/** The balls of a colour, told by the drawable each one shows. */
	private static List<View> balls(Activity screen, String colour) {
		// Resolves the drawable by name at run time from the colour shown on screen, lower-cased,
		// so "RED" looks up ball_red.
		int drawable = screen.getResources().getIdentifier("ball_" + colour.toLowerCase(), "drawable", screen.getPackageName());
		List<View> found = new ArrayList<>();
		// Scans the views named ball1Relative through ball16Relative; all sixteen must exist,
		// since each one's background is read.
		for (int i = 1; i <= 16; i++) {
			View ball = screen.findViewById(screen.getResources().getIdentifier("ball" + i + "Relative", "id", screen.getPackageName()));
			// Compares the resource the background was created from, as recorded by Robolectric's
			// shadow; a background set any other way matches no colour.
			if (shadowOf(ball.getBackground()).getCreatedFromResId() == drawable) {
				found.add(ball);
			}
		}
		return found;
	}

	@Test
	public void puzzleUnlocksDismissOnceEveryBallOfTheColourIsPicked() throws Exception {
		// Both dismiss and snooze are gated by the puzzle in this test.
		Activity screen = Ring.ring(Ring.alarm(null, s -> { s.setIsPuzzleToDismiss(1); s.setIsPuzzleToSnooze(1); }));
		View cancel = screen.findViewById(R.id.cancel_puzzle), snooze = screen.findViewById(R.id.snooze_puzzle);
		String colour = ((TextView) screen.findViewById(R.id.colorText)).getText().toString();
		List<View> picks = balls(screen, colour);
		// The layout must hold exactly four balls of the asked colour.
		assertEquals(4, picks.size());
		// A ball of another colour is tapped first: blue when red is asked, red otherwise. The
		// loop below then shows the buttons stay locked until each of the four right balls has
		// been tapped.
		balls(screen, colour.equals("RED") ? "blue" : "red").get(0).performClick();
		for (View ball : picks) {
			// Checked before each tap, so the last check falls just before the fourth pick.
			assertFalse(cancel.isClickable() || snooze.isClickable());
			ball.performClick();
		}
		assertTrue(cancel.isClickable() && snooze.isClickable());
		// Tapping a picked ball again unpicks it and relocks both buttons; the second tap picks it
		// again and unlocks them.
		picks.get(2).performClick();
		assertFalse(cancel.isClickable() || snooze.isClickable());
		picks.get(2).performClick();
		cancel.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void puzzleUnlocksSnooze() throws Exception {
		int id = Ring.alarm(null, s -> s.setIsPuzzleToSnooze(1));
		Activity screen = Ring.ring(id);
		// Only snooze is gated here, so cancel is clickable from the start.
		assertTrue(screen.findViewById(R.id.cancel_puzzle).isClickable());
		for (View ball : balls(screen, ((TextView) screen.findViewById(R.id.colorText)).getText().toString())) {
			ball.performClick();
		}
		screen.findViewById(R.id.snooze_puzzle).performClick();
		assertTrue(screen.isFinishing());
		// Snoozing leaves a held entry under SNOOZE_ALARM_ID offset by this alarm's id.
		assertNotNull(Ring.held(IConstants.SNOOZE_ALARM_ID + id));
	}

	/** Types an answer to the problem on screen with the keypad (the stored solution plus a miss) and submits it. */
	private static void answer(Activity screen, int miss) {
		// The stored solution must belong to the problem now on screen. A miss of 1 turns a
		// solution of 57 into 58, typed as 5 then 8; each character minus '0' gives its index into
		// DIGITS.
		for (char digit : String.valueOf(MathUtil.getSolution() + miss).toCharArray()) {
			screen.findViewById(DIGITS[digit - '0']).performClick();
		}
		screen.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void mathUnlocksDismissAfterEveryProblemIsAnswered() throws Exception {
		// Two problems at Hard difficulty must be solved before dismiss is allowed; snooze is not
		// gated, so it starts enabled.
		Activity screen = Ring.ring(Ring.alarm(null, s -> { s.setIsMathToDismiss(1); s.setNoOfCorrectionsMath(2); s.setMathDifficultyLevel("Hard"); }));
		Screens.png(screen, "target/screens/math.png");
		View dismiss = screen.findViewById(R.id.dismissBtn);
		assertTrue(screen.findViewById(R.id.snoozeBtn).isEnabled());
		answer(screen, 1);
		// A wrong answer raises this toast and does not count as solved.
		assertEquals("Wrong! please try again!", ShadowToast.getTextOfLatestToast());
		// Clear empties the entry, then pass skips the problem. After the next correct answer the
		// counter reads 2 and dismiss is still off, so the pass is not counted as a solved
		// problem.
		screen.findViewById(R.id.clearBtn).performClick();
		screen.findViewById(R.id.passBtn).performClick();
		answer(screen, 0);
		assertEquals("2", ((TextView) screen.findViewById(R.id.currentNoText)).getText().toString());
		assertFalse(dismiss.isEnabled());
		answer(screen, 0);
		assertTrue(dismiss.isEnabled());
		// Once every problem is answered, the solved message appears among the screen's texts.
		assertTrue(Screens.texts(screen).contains("Math Problem(s) Solved!"));
		dismiss.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mathUnlocksSnooze() throws Exception {
		int id = Ring.alarm(null, s -> s.setIsMathToSnooze(1));
		Activity screen = Ring.ring(id);
		// With only snooze gated, snooze starts disabled and one correct answer enables it.
		assertFalse(screen.findViewById(R.id.snoozeBtn).isEnabled());
		answer(screen, 0);
		assertTrue(screen.findViewById(R.id.snoozeBtn).isEnabled());
		screen.findViewById(R.id.snoozeBtn).performClick();
		assertTrue(screen.isFinishing());
		assertNotNull(Ring.held(IConstants.SNOOZE_ALARM_ID + id));
	}
}
