/*
 * Builds the default shared preferences and a new DBHelper, then calls
 * WidgetsUtil.updateTransSmallWidgets with them and the package name to redraw this provider's
 * widgets. Both onEnabled and onReceive perform this, and onUpdate is a no-op.
 */
package com.welrifen.paid.widgets.nextalarm;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.WidgetsUtil;

public class TransSmallWidget extends AppWidgetProvider {

	// instance of shared preferences
	private SharedPreferences prefs = null;
	// database
	private DBHelper dbHelper = null;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

	}

	public void onEnabled(Context context) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dbHelper = new DBHelper(context);
		WidgetsUtil.updateTransSmallWidgets(context.getPackageName(), prefs,
				context, dbHelper);

	}

	/**
	 * No super call is made, so AppWidgetProvider's per-action dispatch never runs. Every intent
	 * this receiver gets, of any action, causes the full widget refresh below.
	 */
	public void onReceive(Context context, Intent intenet) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dbHelper = new DBHelper(context);
		WidgetsUtil.updateTransSmallWidgets(context.getPackageName(), prefs,
				context, dbHelper);
	}

}
