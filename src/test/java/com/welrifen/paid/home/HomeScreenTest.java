/*
 * Tests the home screen by setting up general settings, preferences and database rows, then
 * launching it and reading its views, shadow drawables, started intents and stored values. The
 * settings object is read once per test in installed() and written back by home() on every launch,
 * so a test changes it and calls home() again to see the effect. tick() drives the screen's panel
 * rotation through reflection. touch() feeds raw touch events for the tap and double-tap gestures.
 */
package com.welrifen.paid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.EggTimerScreen;
import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.QuickNapScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.SocialMediaScreen;
import com.welrifen.paid.SoothersScreen;
import com.welrifen.paid.StopwatchNTimerWelcomeScreen;
import com.welrifen.paid.Torch;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.SocialMessage;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The home screen (AlarmClockStartupActivity), jobs A3-A13, started directly on an installed app. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Both are made in installed(), so each test starts from the installed defaults; settings is
	 * that test's working copy.
	 */
	private DBHelper db;
	private AlarmGeneralSettingsData settings;

	@Before
	public void installed() {
		db = new DBHelper(app);
		settings = db.getGeneralSettings();
	}

	/** Opens the home screen with the settings above, past the first-run dialogs. */
	private Activity home() throws Exception {
		db.updateGeneralSettingsData(settings);
		// Marking the terms as shown keeps the first-run dialogs away. a10 launches without this
		// flag to see them.
		db.insertISTERMSSHOWN(1);
		return Screens.start(new Intent(app, AlarmClockStartupActivity.class));
	}

	private static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	private static int image(Activity a, int id) {
		// Drawables are compared by the resource id their shadow was created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Runs the screen's one-second tick at the given step of its panel rotation. */
	private static void tick(Activity home, int counter) {
		// The fields counter and uiRunnable are reached by reflection, so renaming them in the
		// screen breaks these tests. Running the runnable directly skips the one-second wait.
		ReflectionHelpers.setField(home, "counter", counter);
		((Runnable) ReflectionHelpers.getField(home, "uiRunnable")).run();
	}

	private static void touch(Activity a, long downTime, long time, int action) {
		a.onTouchEvent(MotionEvent.obtain(downTime, time, action, 100, 300, 0));
	}

	private int alarmInTwoHours() {
		AlarmData alarm = new AlarmData();
		// Two hours ahead keeps the alarm upcoming whatever the time of day.
		alarm.setAlarmTime(new Date(System.currentTimeMillis() + 2 * 3600000L));
		alarm.setAlarmLabel("Work");
		alarm.setIsAlarmStatus(1);
		return db.insertAlarmData(alarm);
	}

	private Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Checks a shown time against the clock read before and after it was drawn (an hour may turn in between). */
	private static void assertNow(String pattern, Date before, String shown) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Either reading may match, so a minute or hour turning during the launch does not fail
		// the check.
		assertTrue(shown, shown.equals(format.format(before)) || shown.equals(format.format(new Date())));
	}

	@Test
	public void a3_clockShowsTimeAndDateAndFollowsTimeTick() throws Exception {
		Date before = new Date();
		Activity home = home();
		assertNow("hh", before, text(home, R.id.timeTextLeft).getText().toString());
		assertNow("a", before, text(home, R.id.ampmText).getText().toString());
		assertTrue(shown(home, R.id.ampmText));
		assertNow("EEEE d MMM", before, text(home, R.id.dayText).getText() + " " + text(home, R.id.dayNumberText).getText()
				+ " " + text(home, R.id.monthText).getText());

		// The right digits are blanked first, so only a redraw after the tick broadcast can put
		// two digits back.
		text(home, R.id.timeTextRight).setText("--");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertTrue(text(home, R.id.timeTextRight).getText().toString().matches("\\d\\d"));

		// With 24-hour format, the hour uses HH and the am/pm label is hidden.
		settings.setIs24hourFormat(1);
		before = new Date();
		home = home();
		assertNow("HH", before, text(home, R.id.timeTextLeft).getText().toString());
		assertFalse(shown(home, R.id.ampmText));
	}

	@Test
	public void a4_infoPanelRotatesDateWeatherHighLowAndNextAlarm() throws Exception {
		settings.setIsWeatherOn(1);
		prefs.edit().putInt("TEMPERATURE", 20).putInt("HIGHVALUE", 24).putInt("LOWVALUE", 12).putInt("CONDITIONCODE", 113)
				.putString("CONDITIONVALUE", "Sunny").putString("ALTERNATE_CITY", "Lisbon").commit();
		Activity home = home();
		// Counter 1 shows the date panel, 5 the weather, 10 the high/low and 20 the next alarm.
		tick(home, 1);
		assertTrue(shown(home, R.id.dateRelative));
		tick(home, 5);
		assertTrue(shown(home, R.id.weatherConditionRelative) && !shown(home, R.id.dateRelative));
		assertEquals("20c Sunny", text(home, R.id.temperatureVal).getText() + " " + text(home, R.id.conditionVal).getText());
		assertEquals(R.drawable.sunny, image(home, R.id.weatherConditionImg));
		tick(home, 10);
		assertTrue(shown(home, R.id.highlowRelative));
		assertEquals("Lisbon 24 12", text(home, R.id.cityValue).getText() + " " + text(home, R.id.highValue).getText() + " "
				+ text(home, R.id.lowValue).getText());
		// A next-alarm text ending in " will be skipped." is shown without that ending and with
		// the skip icon. After step 20 the counter is back at 1, so the rotation restarts.
		prefs.edit().putString("NEXT_ALARM", " Mon 07:00 am will be skipped.").commit();
		tick(home, 20);
		assertTrue(shown(home, R.id.nextAlarmRelative));
		assertEquals(" Mon 07:00 am ", text(home, R.id.nextAlarmValText).getText().toString());
		assertEquals(R.drawable.skip, image(home, R.id.nextAlarmImg));
		assertEquals(1, (int) ReflectionHelpers.getField(home, "counter"));
	}

	@Test
	public void weatherFollowsTheStoredUnitAlsoAfterRotation() throws Exception {
		settings.setIsWeatherOn(1);
		prefs.edit().putInt("TEMPERATURE", 20).putInt("HIGHVALUE", 24).putInt("LOWVALUE", 12).commit();
		Activity home = home();
		tick(home, 5);
		Configuration landscape = new Configuration(home.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The rotation is delivered in place, and the temperatures must still read in the stored
		// unit, Celsius here.
		home.onConfigurationChanged(landscape);
		assertEquals("20c 24 12", text(home, R.id.temperatureVal).getText() + " " + text(home, R.id.highValue).getText() + " "
				+ text(home, R.id.lowValue).getText());

		// In Fahrenheit, 20 gives 68, 24 gives 75 (from 75.2) and 12 gives 53 (from 53.6). The
		// conversion therefore drops the fraction rather than rounding.
		settings.setWeatherParam("Fahrenheit");
		home = home();
		tick(home, 5);
		assertEquals("68f 75 53", text(home, R.id.temperatureVal).getText() + " " + text(home, R.id.highValue).getText() + " "
				+ text(home, R.id.lowValue).getText());
	}

	@Test
	public void a5_batteryValueAndAlarmIcon() throws Exception {
		Activity home = home();
		assertEquals("80%", text(home, R.id.batteryValText).getText().toString());
		assertEquals(R.drawable.alarmoff, image(home, R.id.alarmImg));

		// A sticky broadcast stays for receivers registered later. The next home screen reads 5 of
		// 100 as 5%, shown in red, and the upcoming alarm switches the icon to alarm-on.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 100));
		alarmInTwoHours();
		home = home();
		assertEquals("5%", text(home, R.id.batteryValText).getText().toString());
		assertEquals(Color.RED, text(home, R.id.batteryValText).getCurrentTextColor());
		assertEquals(R.drawable.alarmon, image(home, R.id.alarmImg));
	}

	@Test
	public void a6_tickerShowsOneMessageStepsAndOpensSocialMedia() throws Exception {
		// Both feeds are switched on so their messages reach the ticker. The first message is the
		// newest and shows first: the RSS item as its text alone, the Facebook item as from:text.
		db.updateSocialStatusData("RSS", 1, 1, 0);
		db.updateSocialStatusData("FACEBOOK", 1, 1, 0);
		String[][] messages = {{"4", "CNN", "Storm ahead"}, {"1", "Ann", "Back home"}};
		for (int i = 0; i < messages.length; i++) {
			SocialMessage message = new SocialMessage();
			message.setMessageType(Integer.parseInt(messages[i][0]));
			message.setMessageFrom(messages[i][1]);
			message.setMessageText(messages[i][2]);
			message.setMessageTime(new Date(System.currentTimeMillis() - i * 60000L));
			db.insertSocialMessages(message, i + 1);
		}
		Activity home = home();
		assertTrue(shown(home, R.id.soc_relativebar));
		assertEquals("Storm ahead", text(home, R.id.statusText).getText().toString());
		assertEquals(R.drawable.rss_statusicon, image(home, R.id.soc_status_icon));

		home.findViewById(R.id.rightarrow).performClick();
		assertEquals("Ann:Back home", text(home, R.id.statusText).getText().toString());
		assertEquals(R.drawable.fbook_statusicon_new, image(home, R.id.soc_status_icon));
		// A second right arrow on the last message leaves the index at 1.
		home.findViewById(R.id.rightarrow).performClick();
		assertEquals(1, prefs.getInt("MESSAGE_INDEX", 0));

		// Tapping the text opens the social screen at the current message, passing its index and
		// type.
		home.findViewById(R.id.statusText).performClick();
		Intent social = started(home);
		assertEquals(SocialMediaScreen.class.getName(), social.getComponent().getClassName());
		assertEquals(1, social.getIntExtra("MESSAGE_INDEX", -1));
		assertEquals(1, social.getIntExtra("MESSAGE_TYPE", -1));
		home.findViewById(R.id.leftarrow).performClick();
		assertEquals("Storm ahead", text(home, R.id.statusText).getText().toString());
	}

	@Test
	public void a7_brightnessDialogPreviewsSavesAndCancels() throws Exception {
		Activity home = home();
		// The stored brightness level sets the window at launch, 0.75 here.
		assertEquals(0.75f, home.getWindow().getAttributes().screenBrightness, 0.001);
		home.findViewById(R.id.brightnessImg).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.brightnessSkeebar)).setProgress(40);
		// The seek bar previews: progress 40 sets brightness 0.4 before anything is confirmed. OK
		// then stores the level.
		assertEquals(0.4f, home.getWindow().getAttributes().screenBrightness, 0.001);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(40, (int) db.getGeneralSettings().getHomeBrighnessLevel());

		// The second opening is driven through the same dialog object, so the screen must reuse
		// it. Progress 0 is floored to 0.1, and Cancel puts back 0.4 without saving.
		home.findViewById(R.id.brightnessImg).performClick();
		((SeekBar) dialog.findViewById(R.id.brightnessSkeebar)).setProgress(0);
		assertEquals(0.1f, home.getWindow().getAttributes().screenBrightness, 0.001);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0.4f, home.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(40, (int) db.getGeneralSettings().getHomeBrighnessLevel());
	}

	@Test
	public void a8_nightScreenTurnsOnAndOffAndIsSaved() throws Exception {
		Activity home = home();
		// Night mode is saved at once. It turns the clock to the night colour, shows the moon and
		// hides the bar.
		home.findViewById(R.id.nightModeImg).performClick();
		assertEquals(1, (int) db.getGeneralSettings().getIsNightModeScreen());
		assertEquals(IConstants.NIGHTMODECOLOR, text(home, R.id.timeTextLeft).getCurrentTextColor());
		assertEquals(R.drawable.moon, image(home, R.id.moonImg));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.relativebar).getVisibility());

		// Re-reading the settings keeps home() from writing the old copy, with night mode off,
		// back over the saved value.
		settings = db.getGeneralSettings();
		home = home();
		assertEquals(IConstants.NIGHTMODECOLOR, text(home, R.id.timeTextLeft).getCurrentTextColor());
		// Any single tap leaves the night screen.
		long t = SystemClock.uptimeMillis();
		touch(home, t, t, MotionEvent.ACTION_DOWN);
		touch(home, t, t + 50, MotionEvent.ACTION_UP);
		assertEquals(0, (int) db.getGeneralSettings().getIsNightModeScreen());
		assertEquals(Color.WHITE, text(home, R.id.timeTextLeft).getCurrentTextColor());
		assertTrue(shown(home, R.id.relativebar));
	}

	@Test
	public void a9_doubleTapOpensTheFlashlightWhenItIsOn() throws Exception {
		// The check runs once with the setting off and once with it on. The second DOWN comes 100
		// ms after the UP, inside the usual double-tap timeout, so the screen sees a double tap.
		for (int on = 0; on <= 1; on++) {
			settings.setIsDoubleTapFlashLignt(on);
			Activity home = home();
			long t = SystemClock.uptimeMillis();
			touch(home, t, t, MotionEvent.ACTION_DOWN);
			touch(home, t, t + 50, MotionEvent.ACTION_UP);
			touch(home, t + 150, t + 150, MotionEvent.ACTION_DOWN);
			if (on == 0) {
				assertNull(started(home));
			} else {
				// peek leaves the start queued, so Screens.next can still open the torch screen
				// from it.
				assertEquals(Torch.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
				Activity torch = Screens.next(home);
				assertEquals(1f, torch.getWindow().getAttributes().screenBrightness, 0.001);
				// The torch screen runs at full brightness and closes on its own double tap.
				touch(torch, t, t, MotionEvent.ACTION_DOWN);
				touch(torch, t, t + 50, MotionEvent.ACTION_UP);
				touch(torch, t + 150, t + 150, MotionEvent.ACTION_DOWN);
				assertTrue(torch.isFinishing());
			}
		}
	}

	@Test
	public void a10_firstRunShowsTermsThenInstructionsAndTheWelcomeLinks() throws Exception {
		// Without the terms flag, the terms and welcome dialogs both show at once, terms first.
		Activity home = Screens.start(new Intent(app, AlarmClockStartupActivity.class));
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		AlertDialog terms = (AlertDialog) dialogs.get(0), welcome = (AlertDialog) dialogs.get(1);
		welcome.findViewById(R.id.websiteText).performClick();
		assertEquals("http://devstudio.example/", started(home).getDataString());
		welcome.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://devstudio.example/support/", started(home).getDataString());

		terms.findViewById(R.id.termsText).performClick();
		assertEquals(Intent.ACTION_VIEW, started(home).getAction());
		assertFalse(db.isTermsShown());
		// Accepting stores the flag and opens one more dialog. A later launch adds none, so the
		// count stays at 3.
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(db.isTermsShown());
		assertEquals(3, ShadowDialog.getShownDialogs().size());

		Screens.start(new Intent(app, AlarmClockStartupActivity.class));
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void a11_barAndIconsOpenTheirScreens() throws Exception {
		Activity home = home();
		int[] taps = {R.id.transp2, R.id.transp3, R.id.transp4, R.id.transp5, R.id.transp6, R.id.blankImg, R.id.soundBlankImg};
		Class<?>[] screens = {AlarmListingPageScreen.class, QuickNapScreen.class, StopwatchNTimerWelcomeScreen.class,
				EggTimerScreen.class, GeneralSettingsScreen.class, AlarmListingPageScreen.class, SoothersScreen.class};
		for (int i = 0; i < taps.length; i++) {
			// The index is set to 3 before each tap. The five bar tabs reset it to 0, while the
			// two icons leave it alone. The home tab itself starts nothing.
			prefs.edit().putInt("MESSAGE_INDEX", 3).commit();
			home.findViewById(taps[i]).performClick();
			assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
			assertEquals(i < 5 ? 0 : 3, prefs.getInt("MESSAGE_INDEX", -1));
		}
		home.findViewById(R.id.transp1).performClick();
		assertNull(started(home));
	}

	@Test
	public void a12_nextAlarmNotificationAndText() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		home();
		// With no alarm stored, nothing is posted under this notification id.
		assertNull(shadowOf(manager).getNotification(5555));

		alarmInTwoHours();
		Activity home = home();
		Notification notification = shadowOf(manager).getNotification(5555);
		String next = prefs.getString("NEXT_ALARM", null);
		// The notification text and the panel both come from the NEXT_ALARM preference, and the
		// notification is ongoing. Counter 16 also falls on the next-alarm panel.
		assertEquals("Next Alarm set for" + next, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		tick(home, 16);
		assertEquals(next, text(home, R.id.nextAlarmValText).getText().toString());
		assertEquals(R.drawable.next_alarm, image(home, R.id.nextAlarmImg));
	}

	@Test
	public void a13_licenceCheckRefusesAndTheResultIsStoredOnce() throws Exception {
		Activity home = home();
		long end = System.currentTimeMillis() + 5000;
		// The licence check answers off the main thread, so the test polls every 20 ms, for up to
		// five seconds, until a result is stored.
		while (db.isLicensed() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(Boolean.FALSE, db.isLicensed());
		assertFalse((Boolean) ReflectionHelpers.getField(home, "licensed"));
		// A later insert does not replace the stored refusal.
		db.insertLicenseVal(1);
		assertEquals(Boolean.FALSE, db.isLicensed());
	}
}
