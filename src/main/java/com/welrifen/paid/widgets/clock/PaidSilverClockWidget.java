/*
 * Refreshes the paid silver clock widgets with the current time, a two-digit day/month date, and
 * weather state, then starts ClockService. Unlike some sibling providers, onUpdate also sets prefs
 * before calling handleUpdate. handleUpdate always refetches prefs anyway. It builds the date from
 * Calendar, reads the weather, Celsius and 24-hour flags (false by default), and converts the time
 * through HelpUtil. It then passes all of it to PaidClockWidgetsUtil.updateSilverClockWidgets.
 */
package com.welrifen.paid.widgets.clock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrifen.paid.services.ClockService;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.PaidClockWidgetsUtil;
import com.welrifen.paid.util.WeatherHelpUtil;
import com.welrifen.paid.yahooweather.util.YahooWeather;

import java.util.Calendar;

public class PaidSilverClockWidget extends AppWidgetProvider
{
	private SharedPreferences prefs = null;
	private Intent clockService = null;

	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handleUpdate(context);
	}

	@Override
	public void onEnabled(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handleUpdate(context);
	}

	/**
	 * super.onReceive is skipped, so each broadcast, whatever its action, triggers handleUpdate
	 * directly.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handleUpdate(context);
	}

	private void handleUpdate(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int hour, min, day, month;

		Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);

		String dayVal = day + "";
		// MONTH is zero-based, so January becomes "1". After padding below, a 9 December date
		// reads "09/12".
		String monthVal = month + 1 + "";
		if (day < 10)
		{
			dayVal = "0" + day;
		}
		if (month + 1 < 10)
		{
			monthVal = "0" + (month + 1);
		}

		String dateVal = dayVal + "/" + monthVal;

		boolean isWeatherOn = prefs.getBoolean("ISWEATHERON", false);
		boolean isCelcius = prefs.getBoolean("ISCELCIUS", false);
		// Taken from preferences on every refresh, independent of the ISWEATHERON flag read above.
		YahooWeather weather = WeatherHelpUtil.getCurrentWeather(prefs);

		boolean is24HourFormat = prefs.getBoolean("IS24HOURFORMAT", false);
		String timeVal = HelpUtil.getTimeForWidget(is24HourFormat, hour, min);
		// Each part is parsed from the comma-split string. A value like "7,45,am" yields hour 7,
		// minute 45 and "AM". A missing third part throws.
		hour = Integer.parseInt(timeVal.split(",")[0]);
		min = Integer.parseInt(timeVal.split(",")[1]);
		String amPM = timeVal.split(",")[2].toUpperCase();

		PaidClockWidgetsUtil.updateSilverClockWidgets(context, hour, min,
				is24HourFormat, amPM, isWeatherOn, isCelcius, dateVal, weather, prefs);

		// Started after every redraw. When the service is already running, the start goes to the
		// existing instance.
		clockService = new Intent(context, ClockService.class);
		context.startService(clockService);
	}
}
