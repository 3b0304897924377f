/*
 * Tests the app's home-screen widget providers on Robolectric's AppWidgetManager shadow. add
 * creates a widget as a launcher would, after setting 12- or 24-hour mode in default preferences,
 * and checks any clock it draws. Later update broadcasts redraw the same widget id. Time checks
 * accept the minute read before or after a redraw, since the clock can roll over in between. tap
 * clicks a view of the widget as last drawn and reports the activity that the click started.
 */
package com.welrifen.paid.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.services.ClockService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.widgets.clock.*;
import com.welrifen.paid.widgets.nextalarm.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The widget families on the host's AppWidgetManager (jobs H1-H4). */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void simpleClocksShowTheTimeIn12And24HourModeAndOpenHome() throws Exception {
		Class<?>[] providers = { BlackSingleClockWidget.class, SilverSingleClockWidget.class,
				BlackMediumClockWidget.class, TransparentLargeClockWidget.class };
		int[] layouts = { R.layout.blackalone, R.layout.silveralone, R.layout.black_medium_clock, R.layout.transparent_large_clock };
		for (int i = 0; i < providers.length; i++) {
			// Added in 12-hour mode; the preference is then switched to 24-hour to see the redraw
			// follow it.
			int widget = add(providers[i], layouts[i], false);
			prefs.edit().putBoolean("IS24HOURFORMAT", true).commit();
			String before = now(true);
			// An update broadcast sent explicitly to the provider class makes it redraw with the
			// new preference.
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, providers[i]));
			ShadowLooper.idleMainLooper();
			assertTime(widget, before, now(true));
			assertEquals(AlarmClockStartupActivity.class.getName(), tap(widget, R.id.widgetRelative));
		}
	}

	@Test
	public void paidClocksShowDateAndWeatherStateAndOpenHomeOrSettings() throws Exception {
		String date = new SimpleDateFormat("dd/MM").format(new Date());
		int black = add(PaidBlackClockWidget.class, R.layout.paid_black_large_clock, false);
		int silver = add(PaidSilverClockWidget.class, R.layout.paid_silver_clock_widget, false);
		for (int widget : new int[] { black, silver }) {
			assertEquals(date, text(widget, R.id.dateText));
			// With weather off, the paid clocks show this text and hide the weather icon.
			assertEquals("Weather is turned off.", text(widget, R.id.conditionText));
			assertEquals(View.INVISIBLE, host.getViewFor(widget).findViewById(R.id.weatherImg).getVisibility());
			// The condition text opens the settings screen, while the rest of the widget opens the
			// startup screen.
			assertEquals(GeneralSettingsScreen.class.getName(), tap(widget, R.id.conditionText));
			assertEquals(AlarmClockStartupActivity.class.getName(), tap(widget, R.id.widgetRelative));
		}
		prefs.edit().putBoolean("ISWEATHERON", true).commit();
		black = add(PaidBlackClockWidget.class, R.layout.paid_black_large_clock, true);
		// Weather on with nothing fetched yet shows the loading text.
		assertEquals("Loading Weather...", text(black, R.id.conditionText));
	}

	@Test
	public void nextAlarmWidgetsShowTheNextAlarmOrItsSkipAndOpenTheAlarmList() throws Exception {
		Class<?>[] providers = { BlackLargeWidget.class, TransLargeWidget.class, BlackSmallWidget.class, TransSmallWidget.class };
		int[] layouts = { R.layout.black_large_widget, R.layout.trans_large_widget, R.layout.black_small_widget, R.layout.trans_small_widget };
		// Large and small families use different icons; the same index gives the icon each
		// provider should show.
		int[] next = { R.drawable.next_large, R.drawable.next_large, R.drawable.next_small, R.drawable.next_small };
		int[] skip = { R.drawable.skip_large, R.drawable.skip_large, R.drawable.skip_small, R.drawable.skip_small };
		int[] widgets = new int[4];
		for (int i = 0; i < 4; i++) {
			widgets[i] = add(providers[i], layouts[i], false);
			// The database holds no alarm yet, so every family shows the empty text.
			assertEquals("No Next Alarm", text(widgets[i], R.id.next_alarm_text));
			assertEquals(next[i], icon(widgets[i], R.id.next_alarm));
			assertEquals(AlarmListingPageScreen.class.getName(), tap(widgets[i], R.id.widgetRelative));
		}
		DBHelper db = new DBHelper(app);
		AlarmData alarm = new AlarmData();
		// Only hour and minute are parsed; with repeat on and all seven days set, the alarm has a
		// next ring on any day.
		alarm.setAlarmTime(new SimpleDateFormat("HH:mm").parse("07:30"));
		alarm.setIsRepeat(1);
		alarm.setIsAlarmStatus(1);
		int id = db.insertAlarmData(alarm);
		AlarmSettingsData settings = new AlarmSettingsData();
		settings.setAlarmId(id);
		settings.setRepeatDays("1,2,3,4,5,6,7");
		db.insertAlarmSettingsData(settings);
		// With a skip recorded for this alarm, each widget should show the skip icon while still
		// naming 07:30.
		db.insertSkipAlarm(id, 1);
		for (int i = 0; i < 4; i++) {
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, providers[i]));
			ShadowLooper.idleMainLooper();
			// The part of the text before the time depends on the day; the failure message shows
			// the whole text.
			assertTrue(text(widgets[i], R.id.next_alarm_text), text(widgets[i], R.id.next_alarm_text).endsWith(" 07:30am "));
			assertEquals(skip[i], icon(widgets[i], R.id.next_alarm));
		}
	}

	@Test
	public void clockServiceTickAndTimeChangeRedrawTheClocks() throws Exception {
		int widget = add(BlackSingleClockWidget.class, R.layout.blackalone, false);
		DBHelper db = new DBHelper(app);
		AlarmGeneralSettingsData settings = db.getGeneralSettings();
		settings.setIs24hourFormat(1);
		// add left the preference in 12-hour mode, so a 24-hour time after the tick shows that the
		// clock service redraws from this database setting.
		db.updateGeneralSettingsData(settings);
		ServiceController<ClockService> clock = Robolectric.buildService(ClockService.class).create();
		String before = now(true);
		// Reaches the clock service's time-tick handling, since the service was created above.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertTime(widget, before, now(true));

		clock.destroy();
		before = now(false);
		// After the service is destroyed, TIME_SET still redraws the clock, and in 12-hour form,
		// the preference's mode rather than the database's.
		app.sendBroadcast(new Intent("android.intent.action.TIME_SET"));
		ShadowLooper.idleMainLooper();
		assertTime(widget, before, now(false));
	}

	/** Adds a widget of the family with the clock in 12- or 24-hour mode, as a launcher does, and checks its time. */
	@SuppressWarnings("unchecked")
	private int add(Class<?> provider, int layout, boolean is24) {
		prefs.edit().putBoolean("IS24HOURFORMAT", is24).commit();
		String before = now(is24);
		int widget = host.createWidget((Class<? extends AppWidgetProvider>) provider, layout);
		ShadowLooper.idleMainLooper();
		// Only families with timeTextLeft draw a clock; the next-alarm widgets are not checked
		// here.
		if (host.getViewFor(widget).findViewById(R.id.timeTextLeft) != null) {
			assertTime(widget, before, now(is24));
		}
		return widget;
	}

	/** The time as the clocks show it ("07,05,PM"). */
	private static String now(boolean is24) {
		// Locale.US keeps the marker as AM or PM whatever the machine's locale.
		return new SimpleDateFormat(is24 ? "HH,mm," : "hh,mm,a", Locale.US).format(new Date());
	}

	private void assertTime(int widget, String before, String after) {
		// The three clock views are joined with commas to match now's format.
		String shown = text(widget, R.id.timeTextLeft) + "," + text(widget, R.id.timeTextRight) + "," + text(widget, R.id.ampmText);
		assertTrue(shown + " at " + after, shown.equals(before) || shown.equals(after));
	}

	private String text(int widget, int id) {
		return ((TextView) host.getViewFor(widget).findViewById(id)).getText().toString();
	}

	private int icon(int widget, int id) {
		return shadowOf(((ImageView) host.getViewFor(widget).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a view of the widget and names the activity that it opened. */
	private String tap(int widget, int id) {
		host.getViewFor(widget).findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Takes the oldest started activity not yet taken; if the tap started none, the null fails
		// here.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}
}
