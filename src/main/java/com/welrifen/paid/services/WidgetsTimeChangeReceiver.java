/*
 * Refreshes the simple and paid clock widgets each time the broadcast arrives, using the current
 * time, the 12/24-hour, weather and Celsius preferences, cached weather and a dd/MM date. It also
 * keeps a persisted broadcast count in preferences and, every 1500 broadcasts, zeroes the
 * LAST_ACTIVITY preference.
 */
package com.welrifen.paid.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrifen.paid.util.ClockWidgetsUtil;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.PaidClockWidgetsUtil;
import com.welrifen.paid.util.WeatherHelpUtil;
import com.welrifen.paid.yahooweather.util.YahooWeather;

import java.util.Calendar;
import java.util.Timer;

public class WidgetsTimeChangeReceiver extends BroadcastReceiver {

	private SharedPreferences prefs = null;
	private Timer timer = null;
	private int hour = 0;
	private int min = 0;
	private boolean is24HourFormat = false;
	private String timeVal = "";
	private YahooWeather weather = null;
	private String dateVal = "";
	private boolean isWeatherOn = false;
	private boolean isCelsius = false;
	private int counter = 0;
	private Context appContext = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		appContext = context;
		updateClockWidgets();
		updatePrefereceVal();
	}

	private void updateClockWidgets() {
		loadValues();
		// This field count stops at 10.
		if (counter != 10)
			counter++;
		ClockWidgetsUtil.updateAllSimpleClockWidgets(appContext, hour, min,
				is24HourFormat, timeVal.split(",")[2]);
		PaidClockWidgetsUtil.updateAllPaidClockWidgets(appContext, hour, min,
				is24HourFormat, timeVal.split(",")[2], isWeatherOn, isCelsius,
				dateVal, weather, prefs);
	}

	private void updatePrefereceVal() {
		// This local count shadows the field; it persists across broadcasts through the COUNTER
		// preference, starting from 0 when that is absent.
		int counter = 0;
		try {
			counter = prefs.getInt("COUNTER", 0);
			counter++;
			prefs.edit().putInt("COUNTER", counter).commit();
			// Example: the 1500th broadcast writes 1500, then sets LAST_ACTIVITY to 0 and restarts
			// COUNTER at 0.
			if (counter == 1500) {
				prefs.edit().putInt(IConstants.LAST_ACTIVITY, 0).commit();
				prefs.edit().putInt("COUNTER", 0).commit();
			}
		} catch (Exception e) {

		}
	}

	private void loadValues() {
		Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		is24HourFormat = prefs.getBoolean("IS24HOURFORMAT", false);
		timeVal = HelpUtil.getTimeForWidget(is24HourFormat, hour, min);
		// Hour and minute are replaced by the values parsed back from the formatted string, which
		// may differ from the raw 24-hour reading.
		hour = Integer.parseInt(timeVal.split(",")[0]);
		min = Integer.parseInt(timeVal.split(",")[1]);
		isWeatherOn = prefs.getBoolean("ISWEATHERON", false);
		isCelsius = prefs.getBoolean("ISCELCIUS", false);

		weather = WeatherHelpUtil.getCurrentWeather(prefs);

		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH);

		String dayVal = day + "";
		// Calendar.MONTH is zero-based, hence the +1; day and month are zero-padded, so 5 March
		// gives "05/03".
		String monthVal = "" + (month + 1);
		if (day < 10) {
			dayVal = "0" + day;
		}
		if ((month + 1) < 10) {
			monthVal = "0" + (month + 1);
		}
		dateVal = dayVal + "/" + monthVal;
	}
}
