/*
 * Returns the orientation constant that locks a screen to portrait or landscape. From API level 9
 * it uses the sensor variant, which allows both directions of that orientation; below that it uses
 * the fixed one.
 */
package com.welrifen.paid.util;

import android.content.pm.ActivityInfo;
import android.os.Build;

public class OrientationsUtil {
	public static int getPortraitOrientation() {		
		int sdkInt;
	    // Build.VERSION.SDK holds the API level as text, such as "9", and is parsed here for the
	    // comparison.
	    sdkInt = Integer.valueOf(Build.VERSION.SDK);
	    if (sdkInt >= 9) {
	        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;		
	    } else {
	        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	    }
	}
	public static int getLandscapeOrientation() {
		int sdkInt;
	    // Same check as for portrait: API level 9 and above get the sensor-driven landscape
	    // constant.
	    sdkInt = Integer.valueOf(Build.VERSION.SDK);
	    if (sdkInt >= 9) {
	        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;	
	    } else {
	        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    }
	}
}
