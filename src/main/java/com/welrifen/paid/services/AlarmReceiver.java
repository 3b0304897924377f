/*
 * Handles an alarm broadcast by reading its extras, loading vacation mode and, for a non-zero id,
 * the alarm record from the database, then acting on the alarm type. Timer, egg timer and quick
 * nap alarms wake the device and open their cancel screen straight away. Standard, puzzle and math
 * alarms that repeat, and did not come from a snooze, first pass a day, vacation and skip check.
 * The soother type stops the soother service instead. onReceive fills the instance fields that the
 * private helpers read, so those helpers only work after it has set them, and any exception ends
 * handling silently.
 */
package com.welrifen.paid.services;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welrifen.paid.AlarmClockStartupActivity;
import com.welrifen.paid.CancelEggTimerScreen;
import com.welrifen.paid.CancelQuickNapScreen;
import com.welrifen.paid.CancelTimerScreen;
import com.welrifen.paid.MathScreen;
import com.welrifen.paid.PuzzleScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.StandardAlarmScreen;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.util.AlarmAlertWakeLockUtil;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.NotificationsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Brodcast Receiver that starts the 
 * appropriate activity when that brodcast intent is received
 *
 */ 
public class AlarmReceiver extends BroadcastReceiver
{

	private boolean isRepeating = false;
	/**
	 * Comma-separated day numbers compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and
	 * Saturday is 7.
	 */
	private String selectedDays = null;
	/**
	 * Zero marks an alarm with no database record; a non-zero id must match a stored alarm or the
	 * broadcast is ignored.
	 */
	private int alarmID = 0;
	private SharedPreferences pref = null;
	private DBHelper dbHelper = null;
	private Intent sootherIntent = null;
	private Context context = null;
	private PowerManager pm = null;
	private KeyguardManager km = null;
	private PowerManager.WakeLock wl = null;
	private AlarmData alarm = null;
	private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
	private SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
	private boolean isExtraAlarm = false ;
	
	/**
	 * When set, repeating standard, puzzle and math alarms never fire from their day check.
	 */
	private boolean isVacationMode = false ;

	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{
			this.context = context ;
			pref = PreferenceManager.getDefaultSharedPreferences(context) ;
			Bundle bundle = intent.getExtras();
			pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			sootherIntent = new Intent(context, SoothersService.class);
			dbHelper = new DBHelper(context);		
			// Only a stored value of 1 counts as on; any other value is off.
			isVacationMode = dbHelper.getGeneralSettings().getIsVacationModeOn()==1?true:false ;


			// A missing type leaves null, so the first equalsIgnoreCase throws, the outer catch
			// swallows it and nothing fires.
			String alarmType = bundle.getString(IConstants.ALARM_TYPE);
			boolean fromSnooze = bundle.getBoolean(IConstants.EXPIRED_FROM_SNOOZE);
			alarmID = bundle.getInt(IConstants.ALARM_ID);
			isRepeating = bundle.getBoolean(IConstants.IS_REPEATING,false);
			// For id 0 an extra wake lock is held for ALARM_SECONDS seconds (0 when absent), and
			// failures are ignored so the type dispatch below still runs.
			if(alarmID==0)
			{
				try
				{
					isExtraAlarm = bundle.getBoolean("EXTRA_ALARM_CHECK");
					int seconds = bundle.getInt(IConstants.ALARM_SECONDS,0);
					ExtraWakeUpUtil.acquireWakeLock(context,seconds);
				}
				catch (Exception e) {
				}
				
			}
			if(alarmID!=0)
			{
				alarm = dbHelper.getAlarmById(alarmID);	
				if(alarm==null)
				{
					// A deleted alarm's pending broadcast stops here instead of showing a screen.
					return ;
				}
			}

			if(alarmType.equalsIgnoreCase(IConstants.TIMER_ALARM))
			{
				NotificationsUtil.setTimerNotificationBar(pref,context,dbHelper);
				// The wake lock is taken before the activity starts so the device stays awake
				// while the screen launches.
				acquireWaKeLocks();
				Intent timerIntent = new Intent(context,CancelTimerScreen.class);
				timerIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
				// NEW_TASK is needed because a receiver's context is not an Activity.
				timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				context.startActivity(timerIntent);
			}else if(alarmType.equalsIgnoreCase(IConstants.EGG_TIMER_ALARM))
			{
				NotificationsUtil.setEggTimerNotificationBar(pref,context,dbHelper);
				acquireWaKeLocks();
				Intent timerIntent = new Intent(context,CancelEggTimerScreen.class);
				timerIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
				timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				context.startActivity(timerIntent);
			}else if(alarmType.equalsIgnoreCase(IConstants.QUICKNAP_ALARM))
			{
				acquireWaKeLocks();
				Intent timerIntent = new Intent(context,CancelQuickNapScreen.class);
				timerIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
				timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				context.startActivity(timerIntent);
			}else if(alarmType.equalsIgnoreCase(IConstants.STANDARD_ALARM))
			{
				Log.i("Inside Alarm Receiver", "Inside Alarm Receiver");
				Intent timerIntent = new Intent(context,StandardAlarmScreen.class);
				timerIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
				timerIntent.putExtra(IConstants.ALARM_ID, alarmID);
				timerIntent.putExtra(IConstants.EXPIRED_FROM_SNOOZE, fromSnooze);
				timerIntent.addFlags(Intent.FLAG_FROM_BACKGROUND) ;
				timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				boolean isAlarmFired = true ;
				// A snooze expiry skips the check, so a snoozed repeating alarm rings again
				// whatever the day, vacation mode or skip flag.
				if(isRepeating && !fromSnooze)
				{
					isAlarmFired = isRepeating();
				}
				// A suppressed alarm takes no wake lock and opens no screen.
				if(isAlarmFired)
				{
					acquireWaKeLocks();
					context.startActivity(timerIntent);
				}
			}else if(alarmType.equalsIgnoreCase(IConstants.PUZZLE_ALARM))
			{
				// Same firing rule as the standard alarm; only the screen class differs, as in the
				// math branch.
				Intent timerIntent = new Intent(context,PuzzleScreen.class);
				timerIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
				timerIntent.putExtra(IConstants.ALARM_ID, alarmID);
				timerIntent.putExtra(IConstants.EXPIRED_FROM_SNOOZE, fromSnooze);
				timerIntent.addFlags(Intent.FLAG_FROM_BACKGROUND) ;
				timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				boolean isAlarmFired = true ;
				if(isRepeating && !fromSnooze)
				{
					isAlarmFired = isRepeating();
				}
				if(isAlarmFired)
				{
					acquireWaKeLocks();
					context.startActivity(timerIntent);
				}
			}else if(alarmType.equalsIgnoreCase(IConstants.MATH_ALARM))
			{
				Intent timerIntent = new Intent(context,MathScreen.class);
				timerIntent.putExtra(IConstants.ALARM_ACTION,IConstants.START_ALARM);
				timerIntent.putExtra(IConstants.ALARM_ID, alarmID);
				timerIntent.putExtra(IConstants.EXPIRED_FROM_SNOOZE, fromSnooze);
				timerIntent.addFlags(Intent.FLAG_FROM_BACKGROUND) ;
				timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				boolean isAlarmFired = true ;
				if(isRepeating && !fromSnooze)
				{
					isAlarmFired = isRepeating();
				}
				if(isAlarmFired)
				{
					acquireWaKeLocks();
					context.startActivity(timerIntent);
				}
			}else if(alarmType.equalsIgnoreCase(IConstants.SOOTHER_ALARM))
			{
				acquireWaKeLocks();
				this.context.stopService(sootherIntent);
			}
		}catch(Exception e)
		{
		}
	}
	
	/**
	 * The CPU lock and the keyguard step sit in separate try blocks so a failure in one does not
	 * stop the other, and the keyguard is only disabled when the screen is off.
	 */
	private void acquireWaKeLocks()
	{
		try
		{
			AlarmAlertWakeLockUtil.acquireCpuWakeLock(context);
		}catch(Exception e)
		{
		}
		// Check if screen is not in use...
		if (!pm.isScreenOn()) {
			try
			{
				// Kept until the alarm screen releases the CPU lock.
				AlarmAlertWakeLockUtil.disableKeyguard(km .newKeyguardLock("TAG"));
			}catch(Exception e)
			{
			}
			
		}
	}
	
	

	/**
	 * Decides whether a repeating alarm fires today; for example, repeat days "2,4,6" fire on a
	 * Wednesday (4) and not on a Tuesday (3).
	 */
	private boolean isRepeating()
	{
		// A null repeat-day string throws at the split below, and onReceive swallows it, leaving
		// the alarm silent.
		this.selectedDays = dbHelper.getAlarmSettingsByAlarmId(alarmID).getRepeatDays() ;
		boolean isAlarmFired = false ;
		if(isVacationMode)
		{ 
			isAlarmFired = false ;
		}
		else
		{
			Calendar calendar1 = Calendar.getInstance();
			int day = calendar1.get(Calendar.DAY_OF_WEEK);
			String[] days = this.selectedDays.split(",");
			for(int j= 0 ; j<days.length ; j++)
			{
				// Skips empty entries, such as the leading one from ",2,4"; any other non-numeric
				// entry throws NumberFormatException.
				if(!days[j].equals("") && !days[j].equals(","))
				{
					int planDay = Integer.parseInt(days[j]);
					if(planDay==day)
					{
						isAlarmFired = true ;
						break ;
					}
				}
				
			}

			// Check for skip alarm

			if(isAlarmFired && (dbHelper.isAlarmSkipped(alarmID)!=0?"":null)!=null)
			{
				// A non-zero skip flag cancels just this occurrence: the preference keyed by the
				// alarm id is cleared, the flag is reset to 0 so later days fire, and the
				// next-alarm notification is refreshed.
				isAlarmFired = false ;
				pref.edit().putString(alarmID+"", null).commit();
				dbHelper.insertSkipAlarm(alarmID, 0) ;
				showNextAlarmNotification() ;
			}
		}
		return isAlarmFired ;
	}

	/**
	 * Prepares next-alarm data before posting the notification, whose tap opens the startup
	 * activity.
	 */
	private void showNextAlarmNotification()
	{
		HelpUtil.prepareNextAlarmNotification(dbHelper,pref,context);
		Intent notificationIntent = new Intent(context, AlarmClockStartupActivity.class);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		HelpUtil.generateNextAlarmNotification(R.drawable.next_alarm, mNotificationManager, context, notificationIntent, dbHelper);
	}

	/**
	 * Builds a 24-hour "HH:mm" string, e.g. 7:05 PM gives "19:05"; a null alarm gives an empty
	 * string.
	 */
	public String getTime(AlarmData alarm)
	{
		String time = "";
		if(alarm!=null)
		{
			String hour = hourFormat.format(alarm.getAlarmTime());
			String min = minuteFormat.format(alarm.getAlarmTime());

			time = hour + ":"+min ;
		}
		return time ;
	}

}
