/*
 * Drives the weather feature from the app's screens under Robolectric. weatherOn turns weather on
 * in General settings and saves. It then finds the SocialNetworkSevice start that home asked for
 * and builds that service itself, and waits until its worker has stored a condition in default
 * preferences. panel forces the home screen's one-second tick through its weather step and then
 * its city step, and reads the views. StandInServer is started before anything fetches. Each test
 * cancels the service's timer at the end so its thread does not run on into later tests.
 */
package com.welrifen.paid.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.services.SocialNetworkSevice;

import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** G1 from the app's start: weather on in General settings, shown on the home panel in Celsius and Fahrenheit; without a fix, from the cell or IP look-ups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherFromStartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Set by weatherOn; the tests reach its timer and initializeNewLocation by reflection, so
	 * weatherOn must run first.
	 */
	private SocialNetworkSevice running;

	@Test
	@Config(shadows = WeatherTest.HostGeocoder.class)
	public void weatherOnShowsTheStandInsWeatherForTheDevicesPlace() throws Exception {
		StandInServer.start();
		// A last network fix near London; HostGeocoder, from this test's Config, names any point
		// London.
		LocationManager locations = WeatherTest.londonFix(app);

		Activity home = weatherOn();
		assertEquals("12c Light rain|London 14 8", panel(home));
		assertEquals(R.drawable.rain, shadowOf(((ImageView) home.findViewById(R.id.weatherConditionImg)).getDrawable()).getCreatedFromResId());
		Screens.png(home, "target/screens/home_weather.png");

		// transp6 on home opens the settings screen; temperatureRelative there opens the units
		// dialog.
		Activity settings = Screens.tap(home, R.id.transp6);
		click(settings, R.id.temperatureRelative);
		AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the Fahrenheit choice, as the next panel shows: 12 * 9 / 5 + 32 = 53.6, shown
		// 53; 14 gives 57 and 8 gives 46.
		shadowOf(units).clickOnItem(1);
		units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the dialog's click handlers, which are posted to the main looper.
		ShadowLooper.idleMainLooper();
		home = Screens.tap(settings, R.id.saveBtn);
		assertEquals("53f Light rain|London 57 46", panel(home));

		// No location at all: the screen's own Location Error dialog, and weather stays off.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With both providers off and the fix cleared, no location can be found by any means.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		Activity noFix = Screens.tap(home, R.id.transp6);
		click(noFix, R.id.weatherupdatesRelative);
		// Weather is already on from weatherOn, so the first click turns it off and the second
		// asks to turn it on, which now needs a location and fails.
		click(noFix, R.id.weatherupdatesRelative);
		// The location check runs off the main thread, so the dialog is awaited rather than read
		// at once.
		await(() -> "Location Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The failed turn-on leaves the checkbox unchecked.
		assertFalse(((CheckBox) noFix.findViewById(R.id.weatherUpdatesStatusVal)).isChecked());
		((Timer) ReflectionHelpers.getField(running, "timer")).cancel();
	}

	/** Without a fix or a device geocoder: the cell's place, else the IP look-up's (this machine's), named by reverse geocoding. */
	@Test
	@Config(qualifiers = "mcc234-mnc10")
	public void withoutAFixTheCellOrTheAddressGivesThePlace() throws Exception {
		StandInServer.start();
		// The network provider is on but has no last fix, so the place must come from the cell.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		GsmCellLocation cell = new GsmCellLocation();
		// The Config's mcc234-mnc10 together with this LAC and cell id form the cell that the
		// look-ups resolve to London.
		cell.setLacAndCid(2000, 31000);
		shadowOf(phone).setCellLocation(cell);
		Activity home = weatherOn();
		assertEquals("12c Light rain|London 14 8", panel(home));

		// Other devices, with no place stored yet: a cell the look-ups do not know, then a CDMA base station.
		cell.setLacAndCid(2000, 31001);
		// The unknown cell 31001 falls back to the IP look-up, which gives Berlin here.
		assertEquals("-2c Moderate snow|Berlin 0 -5", panelAfterWeatherStep(home));
		CdmaCellLocation station = new CdmaCellLocation();
		// CdmaCellLocation takes latitude and longitude in quarter arc-seconds: 741744 / 14400 =
		// 51.51 and -1872 / 14400 = -0.13, the London point of londonFix.
		station.setCellLocationData(1, 741744, -1872);
		shadowOf(phone).setCellLocation(station);
		assertEquals("12c Light rain|London 14 8", panelAfterWeatherStep(home));
		((Timer) ReflectionHelpers.getField(running, "timer")).cancel();
	}

	/** Weather on in General settings and Save; the host then runs the service that home asks for, whose timer's first tick fetches the weather. */
	private Activity weatherOn() throws Exception {
		// Screens.launch opens the app's first screen; transp6 opens settings, and the instanceof
		// check confirms that it is GeneralSettingsScreen.
		Activity settings = Screens.tap(Screens.launch(), R.id.transp6);
		assertTrue(settings instanceof GeneralSettingsScreen);
		click(settings, R.id.weatherupdatesRelative);
		CheckBox weatherOn = settings.findViewById(R.id.weatherUpdatesStatusVal);
		// Turning weather on checks the location in the background, so the box is only ticked
		// later.
		await(weatherOn::isChecked);
		Activity home = Screens.tap(settings, R.id.saveBtn);
		// The shadow queues every service started, in order. Others are skipped until
		// SocialNetworkSevice's intent; if it never came, the queue would run dry and getComponent
		// would fail on null.
		Intent service = shadowOf(app).getNextStartedService();
		while (!service.getComponent().getClassName().equals(SocialNetworkSevice.class.getName())) {
			service = shadowOf(app).getNextStartedService();
		}
		// Robolectric does not run started services, so the service is built from the captured
		// intent and created here.
		running = Robolectric.buildService(SocialNetworkSevice.class, service).create().get();
		// CONDITIONVALUE appears once the first weather fetch has stored its result.
		await(() -> prefs.contains("CONDITIONVALUE"));
		return home;
	}

	private String panelAfterWeatherStep(Activity home) {
		// With lat, lng, ALTERNATE_CITY and COUNTRY gone, initializeNewLocation has no stored
		// place and must look the place up again from the current device state.
		prefs.edit().remove("lat").remove("lng").remove("ALTERNATE_CITY").remove("COUNTRY").commit();
		// Runs the location and weather step at once on this thread instead of waiting for the
		// timer.
		ReflectionHelpers.callInstanceMethod(running, "initializeNewLocation");
		return panel(home);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs whatever the click posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	/** Waits up to 20 s for a background worker, running what it posts to the main thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 100 ms each. The looper is idled every round so that results the worker
		// posts to the main thread are applied before the next check.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	/** The panel's weather step, then its high/low and city step, as the one-second tick shows them. */
	private static String panel(Activity home) {
		Runnable tick = ReflectionHelpers.getField(home, "uiRunnable");
		// counter chooses which step the tick draws: 5 gives temperature and condition, 10 gives
		// city, high and low.
		ReflectionHelpers.setField(home, "counter", 5);
		tick.run();
		String weather = text(home, R.id.temperatureVal) + " " + text(home, R.id.conditionVal);
		ReflectionHelpers.setField(home, "counter", 10);
		tick.run();
		return weather + "|" + text(home, R.id.cityValue) + " " + text(home, R.id.highValue) + " " + text(home, R.id.lowValue);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
