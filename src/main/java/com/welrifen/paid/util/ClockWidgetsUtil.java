/*
 * Redraws the home-screen clock widgets of four providers with a given hour and minute.
 * updateAllSimpleClockWidgets uppercases the am/pm text once and passes it to one method per
 * provider. Each of those methods names its layout and calls updateClockWidgets, which asks
 * AppWidgetManager for every placed instance of that provider and pushes a newly built RemoteViews
 * to each one.
 */
package com.welrifen.paid.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.R;
import com.welrifen.paid.widgets.clock.BlackMediumClockWidget;
import com.welrifen.paid.widgets.clock.BlackSingleClockWidget;
import com.welrifen.paid.widgets.clock.SilverSingleClockWidget;
import com.welrifen.paid.widgets.clock.TransparentLargeClockWidget;

/**
 * Pushes the current time to every placed simple clock widget, as PaidClockWidgetsUtil does for
 * the paid ones.
 */
public class ClockWidgetsUtil {

	public static void updateAllSimpleClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal){
		// amPMVal must not be null, even in 24-hour mode, because it is uppercased before the
		// format is checked; e.g. "pm" becomes "PM".
		String ampmText = amPMVal.toUpperCase();
		updateBlackMediumClockWidgets(context, hour, min, is24Format, ampmText);
		updateBlackSingleClockWidgets(context, hour, min, is24Format, ampmText);
		updateSilverSingleClockWidgets(context, hour, min, is24Format, ampmText);
		updateTransparentLargeClockWidgets(context, hour, min, is24Format, ampmText);
	}

	public static void updateBlackMediumClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal){
		updateClockWidgets(context, BlackMediumClockWidget.class, R.layout.black_medium_clock, hour, min, is24Format, amPMVal);
	}

	public static void updateBlackSingleClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal){
		updateClockWidgets(context, BlackSingleClockWidget.class, R.layout.blackalone, hour, min, is24Format, amPMVal);
	}

	public static void updateSilverSingleClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal){
		updateClockWidgets(context, SilverSingleClockWidget.class, R.layout.silveralone, hour, min, is24Format, amPMVal);
	}

	public static void updateTransparentLargeClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal){
		updateClockWidgets(context, TransparentLargeClockWidget.class, R.layout.transparent_large_clock, hour, min, is24Format, amPMVal);
	}

	/**
	 * Redraws every instance of one widget family with the hour and minute padded to two digits;
	 * a tap opens the app.
	 */
	private static void updateClockWidgets(Context context, Class<?> provider, int layout, int hour, int min,
			boolean is24Format, String amPMVal){
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// When no instance of this provider is placed, the array is empty and nothing is sent.
		int[] allWidgetIds = manager.getAppWidgetIds(new ComponentName(context, provider));
		// Pads single digits only, e.g. hour 7 and minute 5 show as 07 and 05. Values are not
		// range checked, so 13 stays 13.
		String hourVal = hour < 10 ? "0" + hour : hour + "";
		String minVal = min < 10 ? "0" + min : min + "";

		for (int widgetId : allWidgetIds) {
			// All four layouts must hold the timeTextLeft, timeTextRight, ampmText and
			// widgetRelative ids set below. Each pass builds a new RemoteViews that replaces what
			// the widget showed before.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);
			remoteViews.setTextViewText(R.id.timeTextLeft, hourVal);
			remoteViews.setTextViewText(R.id.timeTextRight, minVal);
			// In 24-hour mode the am/pm field is set to empty text rather than hidden.
			remoteViews.setTextViewText(R.id.ampmText, is24Format ? "" : amPMVal);

			Intent intent = new Intent(context, AlarmClockStartupActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Request code 0 and flags 0 give every widget the same PendingIntent, since their
			// intents match.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetRelative, pIntent);

			manager.updateAppWidget(widgetId, remoteViews);
		}
	}
}
