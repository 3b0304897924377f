/*
 * Keeps home-screen clock widgets current by registering, on creation, a receiver for the minute
 * tick, clock changes and time zone changes. Each of these broadcasts calls loadValues, which
 * fills the shared fields with the hour, minute, format, weather and date, and then passes those
 * fields to the simple and paid widget updaters. loadValues must run first because both updaters
 * read what it stores. Any exception during an update is swallowed, so the widgets keep their last
 * state until the next broadcast.
 */
package com.welrifen.paid.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.welrifen.paid.util.ClockWidgetsUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.PaidClockWidgetsUtil;
import com.welrifen.paid.util.WeatherHelpUtil;
import com.welrifen.paid.yahooweather.util.YahooWeather;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This {@link ClockService} class is a Service which updates the time every
 * minute of the device.
 */
public class ClockService extends Service {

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
	private DBHelper dbHelper = null;

	@Override
	public void onCreate() {
		super.onCreate();

		this.prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		registerReceivers();
		dbHelper = new DBHelper(this);
	}

	private void registerReceivers() {

		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		localIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		localIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// Android delivers the per-minute ACTION_TIME_TICK only to receivers registered in code
		// like this, so this registration is what drives the updates; onDestroy undoes it.
		registerReceiver(this.mIntentReceiver, localIntentFilter);
	}

	@Override
	public IBinder onBind(Intent paramIntent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {

				updateClockWidgets();
			} catch (Exception e) {
			}
		}
	};

	private void updateClockWidgets() {

		loadValues();

		// counter stops at 20
		if (counter != 20) {
			counter++;
		}

		// Index 2 of timeVal is a field that loadValues never parses, and it is passed to the
		// updaters unchanged.
		ClockWidgetsUtil.updateAllSimpleClockWidgets(this, hour, min,
				is24HourFormat, timeVal.split(",")[2]);
		PaidClockWidgetsUtil.updateAllPaidClockWidgets(this, hour, min,
				is24HourFormat, timeVal.split(",")[2], isWeatherOn, isCelsius,
				dateVal, weather, prefs);
	}

	private void loadValues() {
		Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		is24HourFormat = dbHelper.getGeneralSettings().getIs24hourFormat() == 1;

		timeVal = HelpUtil.getTimeForWidget(is24HourFormat, hour, min);
		// Replaces the raw Calendar hour and minute with the values HelpUtil gives for the chosen
		// 12 or 24 hour format, so both widget updaters get those values.
		hour = Integer.parseInt(timeVal.split(",")[0]);
		min = Integer.parseInt(timeVal.split(",")[1]);

		isWeatherOn = dbHelper.getGeneralSettings().getIsWeatherOn() == 1;
		isCelsius = dbHelper.getGeneralSettings().getWeatherParam()
				.equals("Celsius");
		weather = WeatherHelpUtil.getCurrentWeather(prefs);

		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH);

		String dayVal = "" + day;
		// Calendar.MONTH counts from zero, so one is added, and both parts are zero-padded; for
		// example, 5 March becomes "05/03".
		String monthVal = "" + (month + 1);

		if (day < 10) {
			dayVal = "0" + day;
		}

		if ((month + 1) < 10) {
			monthVal = "0" + (month + 1);
		}

		dateVal = dayVal + "/" + monthVal;
	}

	@Override
	public void onDestroy() {
		try {
			// The call is wrapped in try because unregisterReceiver throws if the receiver is not
			// registered.
			unregisterReceiver(this.mIntentReceiver);
		} catch (Exception localException) {
		}
	}

	private class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			updateClockWidgets();
		}
	}
}
