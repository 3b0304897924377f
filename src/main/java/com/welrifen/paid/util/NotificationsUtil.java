/*
 * Posts the status-bar notifications shown when the timer or the egg timer runs out; tapping one
 * opens the matching cancel screen. Both public methods take the icon from DBHelper, falling back
 * to the bell drawable, and fill in title and text through setLatestEventInfo. Each posts under a
 * fixed IConstants id, so a later post replaces an earlier one. The egg-timer text uses two static
 * fields that setEggType fills from the stored egg-timer record beforehand. Any exception ends the
 * method silently.
 */
package com.welrifen.paid.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrifen.paid.CancelEggTimerScreen;
import com.welrifen.paid.CancelTimerScreen;
import com.welrifen.paid.R;

public class NotificationsUtil {
	private static String eggTypeVal = "";
	private static String eggSizeVal = "";
	
	/**
	 * A stored icon of 0 means none was chosen, so the bell is used; any other value is returned
	 * unchanged as a resource id.
	 */
	private static int getNotificationIcon(SharedPreferences sp, Context cntx, DBHelper db) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cntx);
		int notificationIcon = 0;
		if(db.getNotificationIcon() == 0) {
			notificationIcon = R.drawable.bell;
		}
		else {
			notificationIcon = db.getNotificationIcon();
		}
		return notificationIcon;
	}
	
	/**
	 * The egg-timer record is read first and deleted last. If any step throws before the end, the
	 * record is left in the database.
	 */
	public static void setEggTimerNotificationBar(SharedPreferences sp, Context cntx, DBHelper db) {
		try {
			setEggType(db);
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) cntx
					.getSystemService(ns);

			int icon = getNotificationIcon(sp, cntx, db);
			CharSequence tickerText = "Egg Timer time is up!";
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);
			// FLAG_NO_CLEAR keeps the notification from being removed when the user clears all
			// notifications.
			notification.flags = Notification.FLAG_NO_CLEAR;

			Context context = cntx;
			CharSequence contentTitle = "Alarm Clock Ultra";
			CharSequence contentText = "Your " + eggTypeVal + " with " + eggSizeVal + " is ready!";

			Intent notificationIntent = new Intent(cntx, CancelEggTimerScreen.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending intent for the
			// same screen and refreshes it.
			PendingIntent contentIntent = PendingIntent.getActivity(cntx, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationsUtil.setLatestEventInfo(notification, context, contentTitle,
					contentText, contentIntent);

			mNotificationManager.notify(IConstants.EGGTIMER_ALARM_NOTIFY_ID,
					notification);
			
			db.deleteEggTimerAlarm();
		} catch (Exception e) {

		}

	}
	
	/**
	 * Unlike the egg timer, the timer alarm is deleted before the notification is built, so it is
	 * gone even if posting fails.
	 */
	public static void setTimerNotificationBar(SharedPreferences sp, Context cntx, DBHelper db) {
		try {
			db.deleteTimerAlarm();
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) cntx
					.getSystemService(ns);

			int icon = getNotificationIcon(sp, cntx, db);
			CharSequence tickerText = "Timer time is up!";
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_NO_CLEAR;

			Context context = cntx;
			CharSequence contentTitle = "Alarm Clock Ultra";
			CharSequence contentText = "Timer time is up!";

			Intent notificationIntent = new Intent(cntx, CancelTimerScreen.class);
			PendingIntent contentIntent = PendingIntent.getActivity(cntx, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationsUtil.setLatestEventInfo(notification, context, contentTitle,
					contentText, contentIntent);

			mNotificationManager.notify(IConstants.TIMER_ALARM_NOTIFY_ID,
					notification);
		} catch (Exception e) {

		}

	}
	/**
	 * Expects a comma-separated record with at least four fields: field 2 is the egg type and
	 * field 3 the size. For example, "a,b,Soft,l" gives "Your Soft with L is ready!". A size other
	 * than M, L or XL keeps the previous size. A null or shorter record throws, and the caller
	 * catches it.
	 */
	private static void setEggType(DBHelper db){
	String 	data = db.getEggTimerAlarm();
	
	String eggSize = data.split(",")[3];
	String eggType = data.split(",")[2];
	
	if(eggSize.equalsIgnoreCase("M"))
	eggSizeVal = "M";
	else if(eggSize.equalsIgnoreCase("L"))
		eggSizeVal = "L";
	else if(eggSize.equalsIgnoreCase("XL"))
		eggSizeVal = "XL";
	
	eggTypeVal = eggType;
	}

	/**
	 * Sets the title, text and tap intent of a notification, as the platform's removed
	 * Notification.setLatestEventInfo did.
	 */
	public static void setLatestEventInfo(Notification notification, Context context, CharSequence contentTitle,
			CharSequence contentText, PendingIntent contentIntent) {
		// Title and text go into the notification's extras under the standard keys, and the tap
		// intent is set on the contentIntent field.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		notification.contentIntent = contentIntent;
	}
}
