/*
 * Reacts to phone-state broadcasts only while the isAlarmActive flag in the private "com.pref"
 * preferences is set. When the new call state is idle it marks an AlarmMediaPlayerService intent
 * with isCallOn false, and for any other or missing state with isCallOn true; both cases set
 * isCallReceiver.
 */
package com.welrifen.paid.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingCallReceiver extends BroadcastReceiver {

	private Intent mediaPlayerService = null;
	private SharedPreferences pref = null;
	private boolean isAlarmActive = false;
	private SharedPreferences globalPrefs = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		globalPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The intent is rebuilt on every broadcast, so extras never carry over from an earlier
		// call.
		mediaPlayerService = new Intent(context, AlarmMediaPlayerService.class);

		pref = context.getSharedPreferences("com.pref",
				Context.MODE_PRIVATE);
		isAlarmActive = pref.getBoolean("isAlarmActive", false);
		Log.i("message", "inside alarm call receiver");
		if (isAlarmActive) {
			if (intent != null
					&& intent.getAction().equals(
							"android.intent.action.PHONE_STATE")) {

				String newPhoneState = null;
				// A missing EXTRA_STATE leaves extra null, which falls into the call-on branch.
				String extra = null;
				if (intent.hasExtra(TelephonyManager.EXTRA_STATE))
					newPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

				if (newPhoneState != null) {
					extra = newPhoneState;
				}
				if (extra != null && extra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					mediaPlayerService.putExtra("isCallReceiver", true);
					mediaPlayerService.putExtra("isCallOn", false);
				} else {
					mediaPlayerService.putExtra("isCallReceiver", true);
					mediaPlayerService.putExtra("isCallOn", true);
				}
			}
		}

	}

}
