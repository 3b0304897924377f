/*
 * Pushes the current time, date and optional weather readout to every placed instance of two
 * home-screen clock widgets, a silver one and a black one. updateAllPaidClockWidgets uppercases
 * the AM/PM text once and hands the same values to the two per-style methods. Each of those asks
 * AppWidgetManager for its provider's widget ids and builds a fresh RemoteViews from its own
 * layout for each id. It fills the zero-padded time, date, temperature and visibility, and
 * attaches tap actions before calling updateAppWidget. The weather icon comes from the
 * "IMAGEVALUE" preference rather than from the YahooWeather object.
 */
package com.welrifen.paid.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.weather.util.WeatherUtils;
import com.welrifen.paid.widgets.clock.PaidBlackClockWidget;
import com.welrifen.paid.widgets.clock.PaidSilverClockWidget;
import com.welrifen.paid.yahooweather.util.YahooWeather;

public class PaidClockWidgetsUtil {

	/**
	 * A null amPMVal throws here, even in 24-hour mode where the text is never shown. The black
	 * widgets are updated before the silver ones.
	 */
	public static void updateAllPaidClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal, 
			boolean isWeaherOn, boolean isCelcius, String dateVal, YahooWeather weather, SharedPreferences prefs){
		String ampmText = amPMVal.toUpperCase();
		updateBlackClockWidgets(context, hour, min, is24Format, ampmText, isWeaherOn, isCelcius, dateVal, weather, prefs);
		updateSilverClockWidgets(context, hour, min, is24Format, ampmText, isWeaherOn, isCelcius, dateVal, weather, prefs);
		
	}


	/**
	 * If no silver widgets are placed, getAppWidgetIds returns an empty array and nothing is sent.
	 * The hour is shown as passed in, with no 12-hour conversion done here.
	 */
	public static void updateSilverClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal, 
			boolean isWeaherOn, boolean isCelcius, String dateVal, YahooWeather weather, SharedPreferences prefs){
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context); 
	
		ComponentName thisWidget = new ComponentName(context, PaidSilverClockWidget.class);
		int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
		
		
		// Pads single digits to two characters, so hour 7 becomes "07" and 12 stays "12"; minutes
		// are padded the same way below.
		String hourVal = "";
		if(hour < 10){
			hourVal += "0"+hour;
		}else{
			hourVal += hour+"";
		}
		
		String minVal = "";
		if(min < 10){
			minVal += "0"+min;
		}else{
			minVal += min+"";
		}
		
		for (int widgetId : allWidgetIds) {

			// A new RemoteViews is built for every id, so any field not set below shows whatever
			// the layout itself defines.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.paid_silver_clock_widget);
			
			
        	remoteViews.setTextViewText(R.id.timeTextLeft, hourVal);
        	remoteViews.setTextViewText(R.id.timeTextRight, minVal);
        	// In 24-hour mode the AM/PM slot is set to an empty string, not hidden, so the layout
        	// keeps its space.
        	if(!is24Format){
        		remoteViews.setTextViewText(R.id.ampmText, amPMVal);
        	}else{
        		remoteViews.setTextViewText(R.id.ampmText, "");
        	}
        	remoteViews.setTextViewText(R.id.dateText, dateVal);
        	
        	if(isWeaherOn){
        		if(weather!=null){
        			// The stored int is used directly as a drawable resource id, so the preference
        			// must hold a valid id; the unknown drawable is used when the key is absent.
        			remoteViews.setImageViewResource(R.id.weatherImg, prefs.getInt("IMAGEVALUE", R.drawable.unknown));
        			// Weather values are passed to WeatherUtils.celsiusToFahrenheit unless Celsius
        			// is selected. Only the current temperature gets a unit suffix ("f" or "c");
        			// the high and low are shown bare.
        			if(!isCelcius){
                		remoteViews.setTextViewText(R.id.tempValText, WeatherUtils.celsiusToFahrenheit(weather.getCurrentWeather()) + "f");
                		remoteViews.setTextViewText(R.id.highValue, WeatherUtils.celsiusToFahrenheit(weather.getHighValue()) + "");
                		remoteViews.setTextViewText(R.id.lowValue, WeatherUtils.celsiusToFahrenheit(weather.getLowValue()) + "");
                	}else{
                		remoteViews.setTextViewText(R.id.tempValText, weather.getCurrentWeather() + "c");
                		remoteViews.setTextViewText(R.id.highValue, weather.getHighValue() + "");
                		remoteViews.setTextViewText(R.id.lowValue, weather.getLowValue() + "");
                	}

        			// Each weather view is made visible explicitly so it shows whatever visibility
        			// the layout gives it.
        			remoteViews.setViewVisibility(R.id.cityValText, View.VISIBLE);
                	remoteViews.setViewVisibility(R.id.conditionText, View.VISIBLE);
                	remoteViews.setViewVisibility(R.id.weatherImg, View.VISIBLE);
                	remoteViews.setViewVisibility(R.id.highValue, View.VISIBLE);
                	remoteViews.setViewVisibility(R.id.lowValue, View.VISIBLE);
                	remoteViews.setTextViewText(R.id.cityValText, weather.getCurrentCity());
                	remoteViews.setTextViewText(R.id.conditionText, weather.getConditionVal());
        			remoteViews.setViewVisibility(R.id.highlowRelative, View.VISIBLE);
        		}else{
        			// When weather is on but no data has arrived yet, only the condition text is
        			// set. The city, icon and high/low views keep their layout state.
        			remoteViews.setTextViewText(R.id.conditionText, "Loading Weather...");
        		}
        	}else{
        		// With weather off, the weather views are hidden with INVISIBLE, so they keep
        		// their space in the layout.
        		remoteViews.setViewVisibility(R.id.highlowRelative, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.cityValText, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.weatherImg, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.highValue, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.lowValue, View.INVISIBLE);
        		remoteViews.setTextViewText(R.id.conditionText, "Weather is turned off.");
        		
        		
        		
        		// Only when weather is off does tapping the condition text open the settings
        		// screen. In the other states that view gets no click action of its own.
        		Intent intent1  = new Intent(context, GeneralSettingsScreen.class);
	        	intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        	PendingIntent pIntent1 = PendingIntent.getActivity(context, 0, intent1, 0);
	        	remoteViews.setOnClickPendingIntent(R.id.conditionText, pIntent1);
        	}
        	
        	
        	// A tap anywhere on the widget's root view opens the alarm clock startup activity.
        	// FLAG_ACTIVITY_NO_HISTORY keeps it out of the back stack once the user leaves it.
        	Intent intent  = new Intent(context, AlarmClockStartupActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        
        	PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        	remoteViews.setOnClickPendingIntent(R.id.widgetRelative, pIntent);
		
			// Sends the full view to this id, replacing what the widget showed before.
			manager.updateAppWidget(widgetId,  remoteViews);
		}
	}
	

	/**
	 * Follows the same steps as updateSilverClockWidgets but targets PaidBlackClockWidget
	 * instances and the large black layout. The order of setter calls inside some branches
	 * differs, but the same values are applied.
	 */
	public static void updateBlackClockWidgets(Context context, int hour, int min, boolean is24Format, String amPMVal, 
			boolean isWeaherOn, boolean isCelcius, String dateVal, YahooWeather weather, SharedPreferences prefs){
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context); 
	
		ComponentName thisWidget = new ComponentName(context, PaidBlackClockWidget.class);
		int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
		
		
		String hourVal = "";
		if(hour < 10){
			hourVal += "0"+hour;
		}else{
			hourVal += hour+"";
		}
		
		String minVal = "";
		if(min < 10){
			minVal += "0"+min;
		}else{
			minVal += min+"";
		}
		
		for (int widgetId : allWidgetIds) {

			// Both layouts must define the same view ids used below.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.paid_black_large_clock);
			
			
        	remoteViews.setTextViewText(R.id.timeTextLeft, hourVal);
        	remoteViews.setTextViewText(R.id.timeTextRight, minVal);
        	if(!is24Format){
        		remoteViews.setTextViewText(R.id.ampmText, amPMVal);
        	}else{
        		remoteViews.setTextViewText(R.id.ampmText, "");
        	}
        	remoteViews.setTextViewText(R.id.dateText, dateVal);
        	
        	if(isWeaherOn){
        		if(weather!=null){
        			remoteViews.setImageViewResource(R.id.weatherImg, prefs.getInt("IMAGEVALUE", R.drawable.unknown));
        			if(!isCelcius){
                		remoteViews.setTextViewText(R.id.highValue, WeatherUtils.celsiusToFahrenheit(weather.getHighValue()) + "");
                		remoteViews.setTextViewText(R.id.lowValue, WeatherUtils.celsiusToFahrenheit(weather.getLowValue()) + "");
                		remoteViews.setTextViewText(R.id.tempValText, WeatherUtils.celsiusToFahrenheit(weather.getCurrentWeather()) + "f");
                	}else{
                		remoteViews.setTextViewText(R.id.highValue, weather.getHighValue() + "");
                		remoteViews.setTextViewText(R.id.lowValue, weather.getLowValue() + "");
                		remoteViews.setTextViewText(R.id.tempValText, weather.getCurrentWeather() + "c");
                	}
        			remoteViews.setViewVisibility(R.id.weatherImg, View.VISIBLE);
            			remoteViews.setViewVisibility(R.id.cityValText, View.VISIBLE);
                    	remoteViews.setViewVisibility(R.id.conditionText, View.VISIBLE);
                    	remoteViews.setViewVisibility(R.id.highValue, View.VISIBLE);
                    	remoteViews.setViewVisibility(R.id.lowValue, View.VISIBLE);
                    	remoteViews.setTextViewText(R.id.cityValText, weather.getCurrentCity());
                    	remoteViews.setTextViewText(R.id.conditionText, weather.getConditionVal());
        			remoteViews.setViewVisibility(R.id.highlowRelative, View.VISIBLE);
        		}else{
        			remoteViews.setTextViewText(R.id.conditionText, "Loading Weather...");
        		}
        	}else{
        		// The same hide-and-message handling as the silver widget applies when weather is
        		// turned off.
        		remoteViews.setViewVisibility(R.id.highlowRelative, View.INVISIBLE);
        		remoteViews.setTextViewText(R.id.conditionText, "Weather is turned off.");
        		
            	remoteViews.setViewVisibility(R.id.highlowRelative, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.cityValText, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.weatherImg, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.highValue, View.INVISIBLE);
            	remoteViews.setViewVisibility(R.id.lowValue, View.INVISIBLE);
        		
        		Intent intent1  = new Intent(context, GeneralSettingsScreen.class);
	        	intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        	PendingIntent pIntent1 = PendingIntent.getActivity(context, 0, intent1, 0);
	        	remoteViews.setOnClickPendingIntent(R.id.conditionText, pIntent1);
        	}
        	
        	
        	Intent intent  = new Intent(context, AlarmClockStartupActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        
        	PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        	remoteViews.setOnClickPendingIntent(R.id.widgetRelative, pIntent);
		
			manager.updateAppWidget(widgetId,  remoteViews);
		}
	}
}
