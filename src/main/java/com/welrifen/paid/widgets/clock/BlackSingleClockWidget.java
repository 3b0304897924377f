/*
 * Shows the current time on the black single clock widgets whenever the provider receives any
 * broadcast, and then starts ClockService. Each callback calls handleUpdate. handleUpdate takes
 * hour and minute from Calendar, lets HelpUtil turn them into a comma-separated time string,
 * parses it back, and draws through ClockWidgetsUtil.
 */
package com.welrifen.paid.widgets.clock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrifen.paid.services.ClockService;
import com.welrifen.paid.util.ClockWidgetsUtil;
import com.welrifen.paid.util.HelpUtil;

import java.util.Calendar;

public class BlackSingleClockWidget extends AppWidgetProvider
{
	private SharedPreferences prefs = null;
	private Intent clockService = null;

	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		handleUpdate(context);
	}

	@Override
	public void onEnabled(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handleUpdate(context);
	}

	/**
	 * No call to super.onReceive, so every intent, whatever its action, leads directly to a
	 * redraw.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handleUpdate(context);
	}

	private void handleUpdate(Context context)
	{
		// handleUpdate fetches the preferences itself, so onUpdate works even though it leaves the
		// field unset.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int hour, min;

		Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);

		// Defaults to false, so the 12-hour path is used until the key is saved.
		boolean is24HourFormat = prefs.getBoolean("IS24HOURFORMAT", false);
		String timeVal = HelpUtil.getTimeForWidget(is24HourFormat, hour, min);
		// The result is expected as "hour,minute,suffix", for example "9,7,am" giving 9, 7 and
		// "AM". Fewer than three parts makes the index throw.
		hour = Integer.parseInt(timeVal.split(",")[0]);
		min = Integer.parseInt(timeVal.split(",")[1]);
		String amPM = timeVal.split(",")[2].toUpperCase();

		ClockWidgetsUtil.updateBlackSingleClockWidgets(context, hour, min,
				is24HourFormat, amPM);

		clockService = new Intent(context, ClockService.class);
		context.startService(clockService);
	}
}
