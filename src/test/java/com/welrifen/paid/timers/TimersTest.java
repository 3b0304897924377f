/*
 * Drives the stopwatch, timer, preset, egg timer and quick-nap screens as a user would, and
 * supplies the helpers the other timer tests import. Screens tick on their own java.util.Timer
 * threads, which post to the main thread. So tests tap, then poll with await, which sleeps and
 * idles the main looper in turns. stop cancels those threads so they do not tick on into later
 * work. Alarms that screens set are found in the shadow AlarmManager by PendingIntent request
 * code, and ring fires one to get the screen it opens. Views are read by id and joined into
 * strings such as "00:01:02" for the checks.
 */
package com.welrifen.paid.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.welrifen.paid.CancelEggTimerScreen;
import com.welrifen.paid.CancelQuickNapScreen;
import com.welrifen.paid.CancelTimerScreen;
import com.welrifen.paid.EggTimerScreen;
import com.welrifen.paid.QuickNapScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.StopWatchScreen;
import com.welrifen.paid.StopwatchNTimerWelcomeScreen;
import com.welrifen.paid.TimerScreen;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.StopWatchService;
import com.welrifen.paid.services.TimerService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;

/** Jobs C1-C7, driven through the screens as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimersTest {

	/**
	 * Set anew in setUp for each test.
	 */
	DBHelper db;

	@Before
	public void setUp() {
		// The host plays every sound: each data source is a one-minute clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		db = new DBHelper(app());
		// The user chose Salsa Dip as count-down and quick-nap sound in the settings.
		AlarmGeneralSettingsData settings = db.getGeneralSettings();
		settings.setCountDownAlarmSoundName("Salsa Dip");
		settings.setQuickNapAlarmSoundName("Salsa Dip");
		db.updateGeneralSettingsData(settings);
	}

	@Test
	public void c1HubOpensStopwatchAndTimer() throws Exception {
		Activity hub = open(StopwatchNTimerWelcomeScreen.class);
		// Screenshots go under target/screens.
		Screens.png(hub, "target/screens/timers-hub.png");
		Activity stopwatch = Screens.tap(hub, R.id.stopwatchheader);
		assertTrue(stopwatch instanceof StopWatchScreen);
		assertTrue(Screens.tap(hub, R.id.timerHeader) instanceof TimerScreen);
		// The stopwatch's transp4 view leads back to the hub.
		assertTrue(Screens.tap(stopwatch, R.id.transp4) instanceof StopwatchNTimerWelcomeScreen);
	}

	@Test
	public void c2TimerStartsPausesResumesAndResets() throws Exception {
		Activity timer = open(TimerScreen.class);
		// One minute plus, three seconds plus, one second minus: 00:01:02.
		tap(timer, R.id.minutePlusImg, R.id.secondPlusImg, R.id.secondPlusImg, R.id.secondPlusImg, R.id.secondMinusImg);
		assertEquals("00:01:02", time(timer));
		tap(timer, R.id.starttimerBtn);
		// The text is zero-padded hh:mm:ss, so comparing strings orders them as times.
		await(() -> time(timer).compareTo("00:01:02") < 0);
		// 62 s less the tick already passed gives about 61 s.
		assertNear(61, alarm(IConstants.TIMER_REQUEST_CODE));
		Screens.png(timer, "target/screens/timers-timer.png");

		// The same button pauses: state 1 is stored and the alarm is cancelled.
		tap(timer, R.id.starttimerBtn);
		String paused = time(timer);
		assertEquals(1, db.getTimerState());
		assertNull(alarm(IConstants.TIMER_REQUEST_CODE));

		// A reopened screen shows the paused time; starting again stores state 0 and sets an
		// alarm.
		Activity reopened = open(TimerScreen.class);
		assertEquals(paused, time(reopened));
		tap(reopened, R.id.starttimerBtn);
		await(() -> !time(reopened).equals(paused));
		assertEquals(0, db.getTimerState());
		assertNotNull(alarm(IConstants.TIMER_REQUEST_CODE));

		// Reset clears the display, the stored timer and the alarm.
		tap(reopened, R.id.resetTimerBtn);
		assertEquals("00:00:00", time(reopened));
		assertNull(db.getTimerAlarm());
		assertNull(alarm(IConstants.TIMER_REQUEST_CODE));
	}

	@Test
	public void c3PresetIsSavedSetAndDeleted() throws Exception {
		Activity timer = open(TimerScreen.class);
		tap(timer, R.id.plusImg);
		Dialog setter = ShadowDialog.getLatestDialog();
		// Hour plus, two minutes plus, then second minus from 0, which wraps to 59: 1h 2m 59s.
		tap(setter, R.id.hourPlusImg_dialog, R.id.minutePlusImg_dialog, R.id.minutePlusImg_dialog, R.id.secondMinusImg_dialog);
		tap(setter, R.id.presetLabelValText);
		AlertDialog label = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) label.findViewById(R.id.label_edit)).setText("Tea");
		press(label, DialogInterface.BUTTON_POSITIVE);
		tap(setter, R.id.saveBtn);
		assertFalse(setter.isShowing());
		// Presets are stored as "<h>h <m>m <s>s -<label>".
		assertEquals("1h 2m 59s -Tea", db.getAllTimerPresets()[0]);

		tap(timer, R.id.arrowImg);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, list.getListView().getCount());
		// Positive sets the listed preset on the timer; negative, below, deletes it.
		press(list, DialogInterface.BUTTON_POSITIVE);
		assertEquals("01:02:59", time(timer));

		tap(timer, R.id.arrowImg);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, db.getAllTimerPresets().length);
	}

	@Test
	public void c4TimerRingsUntilCancelled() throws Exception {
		Activity timer = open(TimerScreen.class);
		// Two seconds, then start; ring fires the alarm at once instead of waiting for it.
		tap(timer, R.id.secondPlusImg, R.id.secondPlusImg, R.id.starttimerBtn);
		Activity ringing = ring(IConstants.TIMER_REQUEST_CODE);
		Notification up = notification(IConstants.TIMER_ALARM_NOTIFY_ID);
		assertEquals("Timer time is up!", up.tickerText.toString());
		assertTrue(ringing instanceof CancelTimerScreen);
		assertTrue(player(ringing).isPlaying());
		assertEquals(View.VISIBLE, ringing.findViewById(R.id.canceltimerBtn).getVisibility());
		Screens.png(ringing, "target/screens/timers-timer-ringing.png");
		tap(ringing, R.id.canceltimerBtn);
		// Cancel lets go of the player, which leaves the field null.
		assertNull(player(ringing));
		assertTrue(ringing.isFinishing());
		assertNull(notification(IConstants.TIMER_ALARM_NOTIFY_ID));

		// Opened from the notification, the screen is a timer that TimerService counts down.
		Activity fromNotification = Screens.start(shadowOf(up.contentIntent).getSavedIntent());
		tap(fromNotification, R.id.plusImg);
		Dialog setter = ShadowDialog.getLatestDialog();
		((EditText) setter.findViewById(R.id.presetLabelValText)).setText("Eggs");
		tap(setter, R.id.minutePlusImg_dialog, R.id.saveBtn);
		assertEquals("0h 1m 0s -Eggs", db.getAllTimerPresets()[0]);
		tap(fromNotification, R.id.secondPlusImg, R.id.secondPlusImg, R.id.starttimerBtn);
		// Here start hands the count to TimerService. Robolectric only records the start, so the
		// service is created by hand below.
		assertEquals(TimerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(TimerService.class).create();
		await(() -> notification(IConstants.TIMER_ALARM_NOTIFY_ID) != null);
		assertEquals("Timer time is up!", notification(IConstants.TIMER_ALARM_NOTIFY_ID).tickerText.toString());
		assertEquals(0, alarm(IConstants.TIMER_REQUEST_CODE).triggerAtTime);
		// The first timer screen from the start of this test is still ticking, so both are
		// stopped.
		stop(timer, fromNotification);
	}

	@Test
	public void c5EggTimeComesFromTypeAndSizeAndRings() throws Exception {
		Activity egg = open(EggTimerScreen.class);
		// Right arrow moves SOFT to MEDIUM; XL then gives 13:45 from the table.
		tap(egg, R.id.right_arrow, R.id.xlSize);
		assertEquals("MEDIUM 13:45", eggTime(egg));
		tap(egg, R.id.actionBtn_eggtimer);
		await(() -> eggTime(egg).compareTo("MEDIUM 13:45") < 0);
		// The stored egg row ends with the type and the size.
		assertTrue(db.getEggTimerAlarm().endsWith(",MEDIUM,XL"));
		// 13:45 is 825 s.
		assertNear(13 * 60 + 45, alarm(IConstants.EGGTIMER_REQUEST_CODE));
		Screens.png(egg, "target/screens/timers-egg.png");
		// Reopening the screen leaves the stored row as it was.
		Activity reopened = open(EggTimerScreen.class);
		assertTrue(db.getEggTimerAlarm().endsWith(",MEDIUM,XL"));

		Activity ringing = ring(IConstants.EGGTIMER_REQUEST_CODE);
		assertTrue(ringing instanceof CancelEggTimerScreen);
		assertEquals("Your MEDIUM with XL is ready!",
				notification(IConstants.EGGTIMER_ALARM_NOTIFY_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(player(ringing).isPlaying());
		Screens.png(ringing, "target/screens/timers-egg-ringing.png");
		tap(ringing, R.id.actionBtn_eggtimer);
		assertTrue(ringing.isFinishing());
		assertNull(notification(IConstants.EGGTIMER_ALARM_NOTIFY_ID));
		stop(egg, reopened);
	}

	@Test
	public void c6QuickNapOfFifteenMinutesCountsDownAndRings() throws Exception {
		Activity nap = open(QuickNapScreen.class);
		tap(nap, R.id.fifteenImg);
		// The chosen duration shows its selected image.
		assertEquals(R.drawable.fifteen, shadowOf(((ImageView) nap.findViewById(R.id.fifteenImg)).getDrawable()).getCreatedFromResId());
		tap(nap, R.id.quickSleeporCancelRelative);
		// 15:00 has ticked down to 14:5x.
		await(() -> napTime(nap).startsWith("14:5"));
		// While a nap runs, the start button shows the cancel image.
		assertEquals(R.drawable.cancel, shadowOf(nap.findViewById(R.id.quickSleeporCancelRelative).getBackground()).getCreatedFromResId());
		assertNear(15 * 60, alarm(IConstants.QUICKNAP_REQUEST_CODE));
		Screens.png(nap, "target/screens/timers-quicknap.png");

		Activity reopened = open(QuickNapScreen.class);
		await(() -> napTime(reopened).startsWith("14:5"));
		// While a nap runs, the other durations cannot be chosen.
		assertFalse(reopened.findViewById(R.id.thirtyImg).isClickable());

		Activity ringing = ring(IConstants.QUICKNAP_REQUEST_CODE);
		assertTrue(ringing instanceof CancelQuickNapScreen);
		assertEquals("Quick Sleep Alarm!", notification(IConstants.QUICKNAP_ALARM_NOTIFY_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Ringing clears the stored nap.
		assertNull(db.getQuickNapTime());
		assertTrue(player(ringing).isPlaying());
		Screens.png(ringing, "target/screens/timers-quicknap-ringing.png");
		tap(ringing, R.id.quickSleeporCancelRelative);
		assertTrue(ringing.isFinishing());
		assertNull(notification(IConstants.QUICKNAP_ALARM_NOTIFY_ID));
		stop(nap, reopened);
	}

	@Test
	public void c6NapScreenReopenedFromItsNoticeStartsTheChosenNap() throws Exception {
		Activity nap = open(QuickNapScreen.class);
		tap(nap, R.id.fifteenImg, R.id.quickSleeporCancelRelative);
		stop(nap);
		ring(IConstants.QUICKNAP_REQUEST_CODE);
		Activity reopened = Screens.start(shadowOf(notification(IConstants.QUICKNAP_ALARM_NOTIFY_ID).contentIntent).getSavedIntent());
		// From the notice, a new 30-minute nap is chosen and started; that screen then finishes.
		tap(reopened, R.id.thirtyImg, R.id.quickSleeporCancelRelative);
		assertTrue(reopened.isFinishing());
		assertNear(30 * 60, alarm(IConstants.QUICKNAP_REQUEST_CODE));
		Activity counting = open(QuickNapScreen.class);
		await(() -> napTime(counting).startsWith("29:5"));
		stop(counting);
	}

	@Test
	public void c7StopwatchRunsRecordsLapsAndResets() throws Exception {
		Activity watch = open(StopWatchScreen.class);
		tap(watch, R.id.startBlankImg);
		// The service's static flags are read directly.
		assertTrue(StopWatchService.started);
		// The digit shows tenths of a second, so this waits about 0.3 s.
		await(() -> text(watch, R.id.milisecondTextVal).equals("3"));
		tap(watch, R.id.stopBlankImg);
		// The list of laps; each stop adds one.
		ListView laps = (ListView) watch.findViewById(android.R.id.list);
		await(() -> laps.getCount() == 1);
		stop(watch);

		// The count goes on in StopWatchService while no screen shows it.
		int before = StopWatchService.miliSecondVal + 10 * StopWatchService.secondVal;
		// Counts in tenths: for example, 2 s and 4 tenths give 24. This waits for more than 0.2 s
		// to pass.
		await(() -> StopWatchService.miliSecondVal + 10 * StopWatchService.secondVal > before + 2);
		Activity reopened = open(StopWatchScreen.class);
		// With the count running, this button stops it: the stopped flag is set and a second lap
		// is added.
		tap(reopened, R.id.startBlankImg);
		assertTrue(StopWatchService.stopped);
		ListView laps2 = (ListView) reopened.findViewById(android.R.id.list);
		await(() -> laps2.getCount() == 2);
		Screens.png(reopened, "target/screens/timers-stopwatch.png");

		tap(reopened, R.id.resetBlankImg);
		// Reset shows 00:00.0 and empties the lap list.
		assertEquals("00:00.0", text(reopened, R.id.minuteTextVal) + ":" + text(reopened, R.id.secondTextVal) + "." + text(reopened, R.id.milisecondTextVal));
		await(() -> laps2.getCount() == 0);
		assertTrue(StopWatchService.reset);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Activity open(Class<? extends Activity> screen) throws Exception {
		return Screens.start(new Intent(app(), screen));
	}

	/** Clicks views of a screen or dialog, then lets the main thread run what they posted. */
	static void tap(Object window, int... ids) {
		for (int id : ids) {
			(window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((Activity) window).findViewById(id)).performClick();
			// Idling after each click lets the next tap see what this click posted.
			ShadowLooper.idleMainLooper();
		}
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String time(Activity timer) {
		return text(timer, R.id.hourTextVal) + ":" + text(timer, R.id.minuteTextVal) + ":" + text(timer, R.id.secondTextVal);
	}

	static String eggTime(Activity egg) {
		return text(egg, R.id.eggTypeText) + " " + text(egg, R.id.minuteText_eggtimer) + ":" + text(egg, R.id.secondsText_eggtimer);
	}

	static String napTime(Activity nap) {
		return text(nap, R.id.minuteText) + ":" + text(nap, R.id.secondsText);
	}

	/** Waits (at most 5 s) for the screens' timer threads to post what makes the condition true. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// 250 tries of 20 ms make up the 5 s; the last assert fails the test if the condition
		// never became true.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	static ScheduledAlarm alarm(int requestCode) {
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// The first scheduled alarm whose PendingIntent has this request code; null if none.
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
				return alarm;
			}
		}
		return null;
	}

	/** The alarm is set to go off the given number of seconds from now. */
	static void assertNear(int seconds, ScheduledAlarm alarm) {
		// Truncated to whole seconds, so a 2 s margin covers ticks and rounding.
		long left = (alarm.triggerAtTime - System.currentTimeMillis()) / 1000;
		assertTrue("rings in " + left + " s", Math.abs(left - seconds) <= 2);
	}

	/** The alarm goes off: AlarmReceiver gets its broadcast; returns the screen that it opens. */
	static Activity ring(int requestCode) throws Exception {
		// Sends the scheduled PendingIntent; an alarm that is not scheduled makes this throw.
		alarm(requestCode).operation.send();
		ShadowLooper.idleMainLooper();
		// The activity the receiver started is taken from the application's shadow and started
		// through Screens.
		return Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	static MediaPlayer player(Activity screen) {
		// Read by reflection; null once the screen has let go of its player.
		return ReflectionHelpers.getField(screen, "mediaPlayer");
	}

	/** Runs one tick of the owner's countdown task by hand, after stopping the owner's own Timer. */
	static void tick(Object owner) throws Exception {
		stop(owner);
		// UpdateTimeTask is an inner class, so its constructor takes the owning screen as its only
		// argument.
		Class<?> task = Class.forName(owner.getClass().getName() + "$UpdateTimeTask");
		((Runnable) ReflectionHelpers.callConstructor(task, ClassParameter.from(owner.getClass(), owner))).run();
		ShadowLooper.idleMainLooper();
	}

	/** Ends the ticking threads that screens left running (their own Timer field). */
	static void stop(Object... owners) {
		for (Object owner : owners) {
			// Each owner's private field named timer; owners without a running Timer are skipped.
			Timer timer = ReflectionHelpers.getField(owner, "timer");
			if (timer != null) {
				timer.cancel();
			}
		}
	}
}
