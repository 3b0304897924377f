/*
 * Walks the tab bar from the home screen, each tap made on whichever screen the previous tap
 * opened, checking the class of every screen reached. The two arrays are read in step, so a tap
 * and its expected screen must be added or removed together. The walk ends back on the home
 * screen.
 */
package com.welrifen.paid.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.EggTimerScreen;
import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.QuickNapScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.StopWatchScreen;
import com.welrifen.paid.StopwatchNTimerWelcomeScreen;
import com.welrifen.paid.TimerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A11: each screen's own bar opens the next tab, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class BarTourTest {

	@Test
	public void everyTabOpensFromAnotherScreensBar() throws Exception {
		Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AlarmClockStartupActivity.class));
		int[] taps = {R.id.transp2, R.id.transp3, R.id.transp4, R.id.stopwatchheader, R.id.transp4, R.id.timerHeader,
				R.id.transp5, R.id.transp6, R.id.transp1};
		Class<?>[] screens = {AlarmListingPageScreen.class, QuickNapScreen.class, StopwatchNTimerWelcomeScreen.class,
				StopWatchScreen.class, StopwatchNTimerWelcomeScreen.class, TimerScreen.class, EggTimerScreen.class,
				GeneralSettingsScreen.class, AlarmClockStartupActivity.class};
		for (int i = 0; i < taps.length; i++) {
			// Every tap lands on the screen the last one opened, so one wrong screen makes the
			// later taps fail as well.
			screen = Screens.tap(screen, taps[i]);
			assertEquals(screens[i], screen.getClass());
		}
	}
}
