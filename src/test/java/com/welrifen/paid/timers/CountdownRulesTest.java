/*
 * Tests the rules the timers rest on. These are the getDifference arithmetic found in several
 * classes, restoring a stored timer against the time since it was stored, the timing of the alarm
 * set, locking the keyguard again when the countdown services stop, the egg time table, and the
 * egg and nap countdowns. Stored rows pair a time with a "MM/dd/yyyy HH:mm:ss" stamp built by
 * stamp(), and seconds() turns a screen's hh:mm:ss text back into a count. Screen and alarm
 * helpers come from TimersTest.
 */
package com.welrifen.paid.timers;

import static com.welrifen.paid.timers.TimersTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welrifen.paid.CancelTimerScreen;
import com.welrifen.paid.EggTimerScreen;
import com.welrifen.paid.QuickNapScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.TimerScreen;
import com.welrifen.paid.services.BootReceiver;
import com.welrifen.paid.services.EggTimerService;
import com.welrifen.paid.services.TimerService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.IDBConstants;

/** The rules the timers rest on: countdown arithmetic, restore after reopening, the egg-time table. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownRulesTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own helper.
	 */
	final DBHelper db = new DBHelper(app());

	@Test
	public void differenceBorrowsLikeHandSubtraction() {
		TimerService service = new TimerService();
		// The arguments work as later and earlier pairs of hours, minutes and seconds. For
		// example, 10:05:10 less 9:50:20 gives 0:14:50, and the fields are not padded.
		assertEquals("0:14:50", service.getDifference(10, 9, 5, 50, 10, 20));
		// Here the earlier time is the bigger one: 0:10:00 after 23:50:00 gives 20 minutes, as
		// across midnight.
		assertEquals("0:20:0", service.getDifference(0, 23, 10, 50, 0, 0));
		// A second borrowed at a full minute or hour comes from the hours.
		assertEquals("1:59:58", service.getDifference(2, 0, 0, 0, 0, 2));
		// 10:00:05 less 9:59:50 borrows through both the seconds and the minutes, which gives 15
		// seconds.
		assertEquals("0:0:15", service.getDifference(10, 9, 0, 59, 5, 50));
		// The same borrowing case gives the same result in the screen, the cancel screen and the
		// boot receiver.
		assertEquals("1:59:58", new TimerScreen().getDifference(2, 0, 0, 0, 0, 2));
		assertEquals("1:59:58", new CancelTimerScreen().getDifference(2, 0, 0, 0, 0, 2));
		assertEquals("1:59:58", new BootReceiver().getDifference(2, 0, 0, 0, 0, 2));
		// The egg timer counts within the hour: the hours take no part.
		assertEquals("0:1:25", new EggTimerScreen().getDifference(14, 0, 7, 5, 10, 45));
	}

	@Test
	public void reopenedTimerTakesOffTheTimeSinceItWasStored() throws Exception {
		// A running timer (state 0) of 600 s, stored 200 s ago, should show about 400 s. Since it
		// ticks before the check, at least 397 is allowed.
		db.insertTimerData("0:10:0," + stamp(-200), 0);
		Activity running = open(TimerScreen.class);
		await(() -> seconds(time(running)) < 400);
		assertTrue(time(running), seconds(time(running)) >= 397);
		stop(running);

		// State 1 is a paused timer: it shows its stored time and takes nothing off.
		db.insertTimerData("0:5:7," + stamp(-200), 1);
		assertEquals("00:05:07", time(open(TimerScreen.class)));
	}

	@Test
	public void timerReopenedAfterItsEndStartsNoNewCountdown() throws Exception {
		// A one-minute timer stored 600 s ago has ended: the screen shows the stored time and sets
		// no alarm.
		db.insertTimerData("0:1:0," + stamp(-600), 0);
		assertEquals("00:01:00", time(open(TimerScreen.class)));
		assertNull(alarm(IConstants.TIMER_REQUEST_CODE));
	}

	@Test
	public void timerOfOneHourAndSecondsRingsOnTime() throws Exception {
		// The only preset is picked from the list with the positive button, then started.
		db.insertTimerPresetData("1h 0m 30s", "Bread");
		Activity timer = open(TimerScreen.class);
		tap(timer, R.id.arrowImg);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		tap(timer, R.id.starttimerBtn);
		// Waits for the first tick, so the alarm is due 3630 s less that second, within 2 s.
		await(() -> time(timer).compareTo("01:00:30") < 0);
		assertNear(3629, alarm(IConstants.TIMER_REQUEST_CODE));
		stop(timer);
	}

	@Test
	public void countdownServicesLockTheScreenAgainWhenStopped() throws Exception {
		KeyguardManager keyguard = app().getSystemService(KeyguardManager.class);
		// A locked screen, so each service opens the keyguard while it counts.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		KeyguardManager.KeyguardLock any = keyguard.newKeyguardLock("test");
		// Both countdowns last about a second, so each service soon reaches its end and posts its
		// notice.
		db.insertTimerData("0:0:1," + stamp(0), 0);
		db.insertEggTimerData("00:01," + stamp(0), "M", "SOFT");
		int[] notices = {IConstants.TIMER_ALARM_NOTIFY_ID, IConstants.EGGTIMER_ALARM_NOTIFY_ID};
		List<Class<? extends Service>> services = List.of(TimerService.class, EggTimerService.class);
		for (int i = 0; i < 2; i++) {
			int notice = notices[i];
			ServiceController<? extends Service> service = Robolectric.buildService(services.get(i)).create();
			// The notice marks the end of the countdown; the keyguard is open then and must lock
			// again on destroy.
			await(() -> notification(notice) != null);
			assertFalse(shadowOf(any).isEnabled());
			service.destroy();
			assertTrue(shadowOf(any).isEnabled());
		}
	}

	@Test
	public void eggTimesFollowTypeAndSize() throws Exception {
		// Types go SOFT, MEDIUM, HARD, and within each type the sizes go medium, large, XL.
		String[] table = {"SOFT 03:00", "SOFT 03:30", "SOFT 04:00", "MEDIUM 11:00", "MEDIUM 13:00", "MEDIUM 13:45",
				"HARD 18:00", "HARD 22:00", "HARD 23:00"};
		int[] sizes = {R.id.mediumSize, R.id.largeSize, R.id.xlSize};
		int[] backgrounds = {R.drawable.size_med, R.drawable.size_lage, R.drawable.size_xl};
		Activity egg = open(EggTimerScreen.class);
		for (int i = 0; i < table.length; i++) {
			// i % 3 picks the size; after every third size the right arrow moves on to the next
			// type.
			tap(egg, sizes[i % 3]);
			assertEquals(table[i], eggTime(egg));
			assertEquals(backgrounds[i % 3], shadowOf(egg.findViewById(R.id.eggSizeRelative).getBackground()).getCreatedFromResId());
			if (i % 3 == 2) {
				tap(egg, R.id.right_arrow);
			}
		}
		// After HARD the right arrow wraps round to SOFT with XL still chosen; the left arrow
		// wraps back to HARD.
		assertEquals("SOFT 04:00", eggTime(egg));
		tap(egg, R.id.left_arrow);
		assertEquals("HARD 23:00", eggTime(egg));
	}

	@Test
	public void eggCountdownStopsAtZero() throws Exception {
		// Two seconds, stored now; four hand-run ticks go past them, and the display stops at
		// 00:00.
		db.insertEggTimerData("00:02," + stamp(0), "M", "SOFT");
		Activity egg = open(EggTimerScreen.class);
		for (int i = 0; i < 4; i++) {
			tick(egg);
		}
		assertEquals("SOFT 00:00", eggTime(egg));
	}

	@Test
	public void reopenedTwoHourNapShowsAllItsMinutes() throws Exception {
		Activity nap = open(QuickNapScreen.class);
		// Starts a two-hour nap, then stops the screen's thread so it stops ticking.
		tap(nap, R.id.twohoursImg, R.id.quickSleeporCancelRelative);
		stop(nap);
		// The nap began half an hour ago.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(app().getDatabasePath(IDBConstants.DATABASE_NAME).getPath(), null, 0);
		// The stamp is written through plain SQLite, so only the stored start time changes.
		file.execSQL("UPDATE " + IDBConstants.QUICKNAP_TABLE + " SET " + IDBConstants.QUICKNAPINSERTEDTIME + " = ?", new Object[] {stamp(-1800)});
		file.close();
		Activity reopened = open(QuickNapScreen.class);
		// 120 minutes less 30 is 90, so a few seconds later the display reads 89:5x; the minutes
		// run past 59.
		await(() -> napTime(reopened).startsWith("89:5"));
		stop(reopened);
	}

	static String stamp(int secondsFromNow) {
		// Matches the stamp form in stored rows; 1000L keeps the product in long arithmetic.
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + secondsFromNow * 1000L));
	}

	static int seconds(String time) {
		String[] t = time.split(":");
		// For example, "01:02:03" gives 3600 + 120 + 3 = 3723.
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
	}
}
