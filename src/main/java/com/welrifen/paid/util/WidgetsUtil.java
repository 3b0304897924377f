/*
 * Refreshes every placed copy of four home-screen widget kinds, black or transparent in large or
 * small size, with the next-alarm text read through DBHelper. Each method asks AppWidgetManager
 * for the ids bound to one provider class and builds a RemoteViews from that kind's layout for
 * each id. When the text carries the skip phrase, the phrase is cut out and the skip icon replaces
 * the normal one. Every widget's root view opens the alarm listing screen on tap. The four methods
 * share no state, so callers may run any subset in any order.
 */
package com.welrifen.paid.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.widgets.nextalarm.BlackLargeWidget;
import com.welrifen.paid.widgets.nextalarm.BlackSmallWidget;
import com.welrifen.paid.widgets.nextalarm.TransLargeWidget;
import com.welrifen.paid.widgets.nextalarm.TransSmallWidget;

public class WidgetsUtil {
	
	/**
	 * Updates all large black widgets; if none are placed, getAppWidgetIds returns an empty array
	 * and the loop does nothing.
	 */
	public static void updateBlackLargeWidgets(String packageName,SharedPreferences prefs,Context thisContext,DBHelper dbHelper){
		
		AppWidgetManager manager = AppWidgetManager.getInstance(thisContext);
        ComponentName thisWidget = new ComponentName(thisContext,BlackLargeWidget.class);
        int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds)
        {
        	// A fresh RemoteViews is built per widget, so no text, icon or click setting carries
        	// over from an earlier update.
        	RemoteViews remoteViews = new RemoteViews(packageName,  R.layout.black_large_widget);
        	// The text is read again for each widget id, so every widget of this kind shows
        	// whatever the database held at that read.
        	String nextAlarmString = HelpUtil.getWidgetNextAlarmText(dbHelper);
        	int icon = R.drawable.next_large;
        	// Example: "Next alarm 07:00 will be skipped." becomes "Next alarm 07:00 " (the space
        	// before the phrase stays) and gets the large skip icon instead of the large next
        	// icon.
        	if(nextAlarmString.contains("will be skipped.")){
        		nextAlarmString = nextAlarmString.replace("will be skipped.", "");
        		icon = R.drawable.skip_large;
        	}
        	remoteViews.setTextViewText(R.id.next_alarm_text, nextAlarmString );
        	remoteViews.setImageViewResource(R.id.next_alarm, icon)	;
    		Intent in = new Intent(thisContext, AlarmListingPageScreen.class);
    	    // With no history, the listing screen is not kept in the back stack once the user
    	    // leaves it.
    	    in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	    // The same request code and an equal intent are used for every widget, so the system
    	    // matches them to one shared PendingIntent rather than one per widget.
    	    PendingIntent pendingIntent = PendingIntent.getActivity(thisContext, 0,
    	            in, 0);
    	    // The click goes on widgetRelative, so a tap anywhere on that view starts the listing
    	    // screen.
    	    remoteViews.setOnClickPendingIntent(R.id.widgetRelative, pendingIntent);
        	// Nothing on screen changes until this call hands the finished views to the manager
        	// for this id.
        	manager.updateAppWidget(widgetId, remoteViews);
        }
	}
	
	/**
	 * Same steps as the large black update, but for TransLargeWidget ids and the
	 * trans_large_widget layout; it keeps the large icons.
	 */
	public static void updateTransLargeWidgets(String packageName,SharedPreferences prefs,Context thisContext,DBHelper dbHelper){
		
		AppWidgetManager manager = AppWidgetManager.getInstance(thisContext);
        ComponentName thisWidget = new ComponentName(thisContext,TransLargeWidget.class);
        int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds)
        {
        	RemoteViews remoteViews = new RemoteViews(packageName,  R.layout.trans_large_widget);
        	String nextAlarmString = HelpUtil.getWidgetNextAlarmText(dbHelper);
        	int icon = R.drawable.next_large;
        	if(nextAlarmString.contains("will be skipped.")){
        		nextAlarmString = nextAlarmString.replace("will be skipped.", "");
        		icon = R.drawable.skip_large;
        	}
        	remoteViews.setTextViewText(R.id.next_alarm_text, nextAlarmString );
        	remoteViews.setImageViewResource(R.id.next_alarm, icon)	;
    		Intent in = new Intent(thisContext, AlarmListingPageScreen.class);
    	    in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	    PendingIntent pendingIntent = PendingIntent.getActivity(thisContext, 0,
    	            in, 0);
    	    remoteViews.setOnClickPendingIntent(R.id.widgetRelative, pendingIntent);
        	manager.updateAppWidget(widgetId, remoteViews);
        }
	}
	
	/**
	 * Same steps for BlackSmallWidget ids with the black_small_widget layout; the icons switch to
	 * the small next and skip drawables.
	 */
	public static void updateBlackSmallWidgets(String packageName,SharedPreferences prefs,Context thisContext,DBHelper dbHelper){
		
		AppWidgetManager manager = AppWidgetManager.getInstance(thisContext);
        ComponentName thisWidget = new ComponentName(thisContext,BlackSmallWidget.class);
        int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds)
        {
        	RemoteViews remoteViews = new RemoteViews(packageName,  R.layout.black_small_widget);
        	String nextAlarmString = HelpUtil.getWidgetNextAlarmText(dbHelper);
        	// Small layouts use next_small by default and skip_small when the skip phrase is
        	// found.
        	int icon = R.drawable.next_small;
        	if(nextAlarmString.contains("will be skipped.")){
        		nextAlarmString = nextAlarmString.replace("will be skipped.", "");
        		icon = R.drawable.skip_small;
        	}
        	remoteViews.setTextViewText(R.id.next_alarm_text, nextAlarmString );
        	remoteViews.setImageViewResource(R.id.next_alarm, icon)	;
    		Intent in = new Intent(thisContext, AlarmListingPageScreen.class);
    	    in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	    PendingIntent pendingIntent = PendingIntent.getActivity(thisContext, 0,
    	            in, 0);
    	    remoteViews.setOnClickPendingIntent(R.id.widgetRelative, pendingIntent);
        	manager.updateAppWidget(widgetId, remoteViews);
        }
	}
	
	/**
	 * Same steps for TransSmallWidget ids with the trans_small_widget layout and the small icon
	 * pair.
	 */
	public static void updateTransSmallWidgets(String packageName,SharedPreferences prefs,Context thisContext,DBHelper dbHelper){
		
		AppWidgetManager manager = AppWidgetManager.getInstance(thisContext);
        ComponentName thisWidget = new ComponentName(thisContext,TransSmallWidget.class);
        int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds)
        {
        	RemoteViews remoteViews = new RemoteViews(packageName,  R.layout.trans_small_widget);
        	String nextAlarmString = HelpUtil.getWidgetNextAlarmText(dbHelper);
        	int icon = R.drawable.next_small;
        	// The check is case-sensitive: text with the phrase in other capitals keeps both the
        	// phrase and the next icon.
        	if(nextAlarmString.contains("will be skipped.")){
        		nextAlarmString = nextAlarmString.replace("will be skipped.", "");
        		icon = R.drawable.skip_small;
        	}
        	remoteViews.setTextViewText(R.id.next_alarm_text, nextAlarmString );
        	remoteViews.setImageViewResource(R.id.next_alarm, icon)	;
    		Intent in = new Intent(thisContext, AlarmListingPageScreen.class);
    	    in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	    PendingIntent pendingIntent = PendingIntent.getActivity(thisContext, 0,
    	            in, 0);
    	    remoteViews.setOnClickPendingIntent(R.id.widgetRelative, pendingIntent);
        	// Each id is pushed on its own, so an exception thrown for one widget stops the
        	// updates for the ids after it.
        	manager.updateAppWidget(widgetId, remoteViews);
        }
	}
}
