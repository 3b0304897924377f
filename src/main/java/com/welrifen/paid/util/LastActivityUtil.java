/*
 * Maps a stored integer code for the last screen shown back to the activity class to launch, so
 * the app can reopen on that screen. It reads the LAST_ACTIVITY preference and returns one of
 * fifteen screen classes, and falls back to the startup activity.
 */
package com.welrifen.paid.util;

import android.content.SharedPreferences;

import com.welrifen.paid.AdvancedSettingsScreen;
import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.AlarmRepeatScreen;
import com.welrifen.paid.AlarmSettingScreen;
import com.welrifen.paid.AlarmSoundsScreen;
import com.welrifen.paid.BackgroundSelectionScreen;
import com.welrifen.paid.EggTimerScreen;
import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.QuickNapScreen;
import com.welrifen.paid.SocialMediaScreen;
import com.welrifen.paid.SoothersScreen;
import com.welrifen.paid.StopWatchScreen;
import com.welrifen.paid.StopwatchNTimerWelcomeScreen;
import com.welrifen.paid.TimerScreen;

public class LastActivityUtil {
	/**
	 * A missing preference reads as 2, which selects the startup activity. Any code outside 1..15
	 * also selects it, so an unknown stored value is harmless. For example, a stored 12 returns
	 * StopWatchScreen. The numbering must match whatever code writes LAST_ACTIVITY, so renumbering
	 * a case changes which screen reopens.
	 */
	public static Class<?> getLastActivityClass(SharedPreferences sp){
		Class<?> cls = AlarmClockStartupActivity.class;
		int lastActivity = sp.getInt(IConstants.LAST_ACTIVITY, 2);
		switch (lastActivity) {
		case 1:
			cls = AdvancedSettingsScreen.class;
			break;
		case 2:
			cls = AlarmClockStartupActivity.class;
			break;
		case 3:
			cls = AlarmListingPageScreen.class;
			break;
		case 4:
			cls = AlarmRepeatScreen.class;
			break;
		case 5:
			cls = AlarmSettingScreen.class;
			break;
		case 6:
			cls = AlarmSoundsScreen.class;
			break;
		case 7:
			cls = BackgroundSelectionScreen.class;
			break;
		case 8:
			cls = EggTimerScreen.class;
			break;
		case 9:
			cls = GeneralSettingsScreen.class;
			break;
		case 10:
			cls = QuickNapScreen.class;
			break;
		case 11:
			cls = StopwatchNTimerWelcomeScreen.class;
			break;
		case 12:
			cls = StopWatchScreen.class;
			break;
		case 13:
			cls = TimerScreen.class;
			break;
		case 14:
			cls = SoothersScreen.class;
			break;
		case 15:
			cls = SocialMediaScreen.class;
			break;
		default:
			cls = AlarmClockStartupActivity.class;
			break;
		}
		return cls;
	}
}
