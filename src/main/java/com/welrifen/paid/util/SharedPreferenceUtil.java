/*
 * Returns the app's default SharedPreferences, or a new editor on them whose changes persist only
 * once committed or applied.
 */
package com.welrifen.paid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
	
	private static SharedPreferences prefs = null;
	
	public static SharedPreferences getSharedPreferences(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs;
	}
	
	public static SharedPreferences.Editor getEditor(Context context){
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		return prefsEditor;
	}
}
