/*
 * Checks weather for the device's place and the rules behind its display under Robolectric, with
 * the class-wide HostGeocoder naming every point London. The fetch test runs SocialNetworkSevice's
 * location step by reflection, then reads the stored weather back through a paid clock widget. The
 * other tests drive WorldWeatherChannelUtil and WeatherHelpUtil directly on default preferences,
 * which carry IMAGEVALUE, CONDITIONVALUE and IS_DAY from one call to the next. londonFix is shared
 * with WeatherFromStartTest.
 */
package com.welrifen.paid.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.paid.R;
import com.welrifen.paid.services.SocialNetworkSevice;
import com.welrifen.paid.util.WeatherHelpUtil;
import com.welrifen.paid.weather.util.WeatherUtils;
import com.welrifen.paid.weather.util.WorldWeatherChannelUtil;
import com.welrifen.paid.widgets.clock.PaidBlackClockWidget;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Weather for the device's location (job G1) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.HostGeocoder.class)
public class WeatherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The host's geocoder, answering for the test's London location. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation and ignores lat, lng and max, so every point
		 * reverse-geocodes to the same single London address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.UK);
			address.setLocality("London");
			address.setCountryName("United Kingdom");
			return Collections.singletonList(address);
		}
	}

	/** The device's last network fix, in London. */
	static LocationManager londonFix(Application app) {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// These coordinates come back as strings in preferences; the test later checks lat as
		// "51.51".
		fix.setLatitude(51.51);
		fix.setLongitude(-0.13);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The provider is enabled before the fix is set, so the network fix is available.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		return locations;
	}

	@Test
	public void weatherOnFetchesTheWeatherOfTheDevicesLocationForThePaidClock() throws Exception {
		StandInServer.start();
		londonFix(app);
		// Weather on and Celsius are written straight to preferences, skipping the settings
		// screen.
		prefs.edit().putBoolean("ISWEATHERON", true).putBoolean("ISCELCIUS", true).commit();
		// the weather step of SocialNetworkSevice's timer, run here without the timer
		SocialNetworkSevice service = Robolectric.buildService(SocialNetworkSevice.class).get();
		// The service is built without create, so its prefs field is filled by reflection before
		// the step runs.
		ReflectionHelpers.setField(service, "prefs", prefs);
		ReflectionHelpers.callInstanceMethod(service, "initializeNewLocation");
		// The step stored the fix's latitude, which shows that the device fix was used.
		assertEquals("51.51", prefs.getString("lat", null));

		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs its provider's update, which draws from the weather already
		// stored.
		int widget = host.createWidget(PaidBlackClockWidget.class, R.layout.paid_black_large_clock);
		assertEquals("12c Light rain London 14 8 " + R.drawable.rain, shown(host, widget));
		// Only the unit changes; a new widget then shows the same stored weather converted, for
		// example a high of 14 becomes 57.2, shown 57.
		prefs.edit().putBoolean("ISCELCIUS", false).commit();
		widget = host.createWidget(PaidBlackClockWidget.class, R.layout.paid_black_large_clock);
		assertEquals("53f Light rain London 57 46 " + R.drawable.rain, shown(host, widget));
	}

	@Test
	public void nightIconsComeFromTheFeedsIconAndTheConditionCode() throws Exception {
		StandInServer.start();
		// Only a stored lat/lng is needed; the constructor fetches the feed for it and stores the
		// result.
		prefs.edit().putString("lat", "40.7").putString("lng", "-74.0").commit();
		new WorldWeatherChannelUtil(prefs);
		// The feed reports night, so IS_DAY is stored as false and a clear sky gets the night
		// icon.
		assertEquals(false, prefs.getBoolean("IS_DAY", true));
		assertEquals("Clear", WeatherHelpUtil.getCurrentWeather(prefs).getConditionVal());
		assertEquals(R.drawable.clear_night, prefs.getInt("IMAGEVALUE", 0));

		// Code 113 gives the sunny icon even with IS_DAY false.
		WeatherHelpUtil.setWeatherChannelIconsByCondition(113, "Sunny", prefs);
		assertEquals(R.drawable.sunny, prefs.getInt("IMAGEVALUE", 0));
		WeatherHelpUtil.setWeatherChannelIconsByCondition(116, "Partly Cloudy", prefs);
		// The stored condition text comes from the code, "Partly cloudy", not from the text passed
		// in.
		assertEquals(R.drawable.night_cloudy, prefs.getInt("IMAGEVALUE", 0));
		assertEquals("Partly cloudy", prefs.getString("CONDITIONVALUE", null));
		prefs.edit().putBoolean("IS_DAY", true).commit();
		WeatherHelpUtil.setWeatherChannelIconsByCondition(116, "Partly Cloudy", prefs);
		// The same code 116 picks day_cloudy or night_cloudy from IS_DAY alone.
		assertEquals(R.drawable.day_cloudy, prefs.getInt("IMAGEVALUE", 0));
		WeatherHelpUtil.setWeatherChannelIconsByCondition(338, "x", prefs);
		// Code 338 gives heavy_snow whatever the text.
		assertEquals(R.drawable.heavy_snow, prefs.getInt("IMAGEVALUE", 0));
	}

	@Test
	public void anUnknownCodeKeepsTheLastIconAndNoDataMeansNoWeather() {
		// With nothing stored, there is no current weather at all.
		assertNull(WeatherHelpUtil.getCurrentWeather(prefs));
		prefs.edit().putInt("TEMPERATURE", 5).putInt("CONDITIONCODE", 122).putString("CONDITIONVALUE", "Overcast").commit();
		// Called only for its side effect of storing the overcast icon for code 122.
		WeatherHelpUtil.getCurrentWeather(prefs);
		prefs.edit().putInt("CONDITIONCODE", 999).putString("CONDITIONVALUE", "Dust storm").commit();
		assertEquals("Dust storm", WeatherHelpUtil.getCurrentWeather(prefs).getConditionVal());
		// The unknown code 999 left IMAGEVALUE at the last icon, while the condition text still
		// came from CONDITIONVALUE.
		assertEquals(R.drawable.overcast, prefs.getInt("IMAGEVALUE", 0));
	}

	@Test
	public void celsiusAndFahrenheitConvertTruncating() {
		assertEquals(32, WeatherUtils.celsiusToFahrenheit(0));
		assertEquals(53, WeatherUtils.celsiusToFahrenheit(12));
		// Both directions truncate toward zero: -5 gives exactly 23, while 33F is 0.56C, shown 0.
		assertEquals(23, WeatherUtils.celsiusToFahrenheit(-5));
		assertEquals(100, WeatherUtils.fahrenheitToCelsius(212));
		assertEquals(0, WeatherUtils.fahrenheitToCelsius(33));
	}

	/** Temperature, condition, city, high, low and icon as the widget shows them. */
	private static String shown(ShadowAppWidgetManager host, int widget) {
		StringBuilder out = new StringBuilder();
		for (int id : new int[] { R.id.tempValText, R.id.conditionText, R.id.cityValText, R.id.highValue, R.id.lowValue }) {
			// getViewFor gives the widget's views as its provider last drew them.
			out.append(((TextView) host.getViewFor(widget).findViewById(id)).getText()).append(' ');
		}
		ImageView icon = host.getViewFor(widget).findViewById(R.id.weatherImg);
		// The icon is named by the drawable resource it was created from.
		return out.append(shadowOf(icon.getDrawable()).getCreatedFromResId()).toString();
	}
}
