/*
 * Static steps shared by the ringing tests. host supplies a battery level, an accelerometer,
 * playable media and the player hook. alarm stores an alarm and schedules it through BootReceiver.
 * held finds what AlarmManager holds under a request code, and ring delivers that to AlarmReceiver
 * and starts the screen it opened. sound runs the service that screen started. alarm calls host
 * first, so the hook and sensor exist before anything rings, and ring needs a held request code.
 */
package com.welrifen.paid.ringing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSensor;

import com.welrifen.paid.Screens;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.services.AlarmMediaPlayerService;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.services.BootReceiver;
import com.welrifen.paid.util.DBHelper;

/** Steps the ringing tests share: the host's devices, an alarm stored as the editor stores it, and the broadcasts AlarmManager holds. */
public class Ring {

	/** The last media player the app made. */
	public static MediaPlayer player;

	/**
	 * Returns the current test's application, so state never carries over between tests.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens a new DBHelper on each call; callers that make several calls keep one in a local.
	 */
	static DBHelper db() {
		return new DBHelper(app());
	}

	/** The host's part: a battery level, an accelerometer, and media it can play. */
	public static void host() {
		// A sticky battery broadcast at 80 of 100 reaches any receiver that registers for battery
		// changes later.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		SensorManager sensors = app().getSystemService(SensorManager.class);
		// The sensor is added only when missing, because every alarm call runs host again and
		// would add duplicates.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		// Every source reports 60000 ms, long enough to keep playing through a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
	}

	/**
	 * Stores an alarm two minutes ahead as AlarmSettingScreen saves it (its defaults, then the tweak) and lets the app
	 * schedule it; returns its id. BootReceiver schedules it here: it builds the broadcast the editor builds. As the
	 * editor does, the full row (with the snoozes left, which the insert leaves out) is written after the insert.
	 */
	static int alarm(String repeatDays, Consumer<AlarmSettingsData> tweak) {
		host();
		// Two minutes ahead keeps the time in the future when BootReceiver schedules it.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		AlarmData alarm = new AlarmData();
		alarm.setAlarmTime(at.getTime());
		alarm.setAlarmLabel("Work");
		alarm.setSnoozeDuration(9 * 60);
		// No repeat days means a one-time alarm, stored with an empty repeat-days string.
		alarm.setIsRepeat(repeatDays == null ? 0 : 1);
		alarm.setIsAlarmStatus(1);
		AlarmSettingsData settings = new AlarmSettingsData();
		settings.setAlarmSoundType(1);
		settings.setAlarmSoundName("Traditional Alarm Clock");
		settings.setAlarmVolume(7);
		settings.setIsVibrating(1);
		settings.setGradualLengthTime(60);
		settings.setMaxSnoozeAmount(3);
		settings.setInCallAlarmBehaviour("Silent");
		settings.setMathDifficultyLevel("Easy");
		settings.setNoOfCorrectionsMath(1);
		settings.setRepeatDays(repeatDays == null ? "" : repeatDays);
		// The tweak runs after the defaults, so it can override them, and before the snoozes left
		// are copied: setMaxSnoozeAmount(2) gives 2 left.
		tweak.accept(settings);
		alarm.setSnoozeLeft(settings.getMaxSnoozeAmount());
		DBHelper db = db();
		// The insert returns the new row id, which links the settings row.
		alarm.setId(db.insertAlarmData(alarm));
		settings.setAlarmId(alarm.getId());
		db.insertAlarmSettingsData(settings);
		// Scheduling runs before the final update, which writes the full row with the scheduled
		// flag and the snoozes left.
		schedule();
		alarm.setIsAlarmScheduled(1);
		db.updateAlarmData(alarm);
		return alarm.getId();
	}

	/** The weekday some days from today as a Calendar.DAY_OF_WEEK number, the way repeat days are stored. */
	static String today(int plusDays) {
		// If today is Tuesday (3), today(1) gives "4", and today(5) wraps to "1", Sunday.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		return String.valueOf(c.get(Calendar.DAY_OF_WEEK));
	}

	/** Lets the app schedule the stored alarms: BootReceiver's path, the one a reboot takes. */
	static void schedule() {
		// Every call reschedules all stored alarms, not just the newest one.
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	/** The alarm AlarmManager holds under a request code (an alarm's id, or SNOOZE_ALARM_ID + id). */
	public static ScheduledAlarm held(int requestCode) {
		// Returns the first match and skips entries without a PendingIntent operation; null when
		// nothing is held.
		for (ScheduledAlarm a : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			if (a.operation != null && shadowOf(a.operation).getRequestCode() == requestCode) {
				return a;
			}
		}
		return null;
	}

	/** Delivers the broadcast held under a request code, as the host does at its time; returns the screen it opened, or null. */
	public static Activity ring(int requestCode) throws Exception {
		// Hands the held PendingIntent's saved intent straight to a new receiver; a code with
		// nothing held throws NullPointerException here.
		new AlarmReceiver().onReceive(app(), shadowOf(held(requestCode).operation).getSavedIntent());
		// No started activity means the receiver held the alarm back.
		Intent started = shadowOf(app()).getNextStartedActivity();
		return started == null ? null : Screens.start(started);
	}

	/** Runs the sound service that a ringing screen started. */
	public static AlarmMediaPlayerService sound(Activity screen) {
		// Builds the service from the intent the screen started, with flags 0 and start id 1.
		AlarmMediaPlayerService service = Robolectric.buildService(AlarmMediaPlayerService.class,
				shadowOf(screen).getNextStartedService()).create().startCommand(0, 1).get();
		// Robolectric calls a new PhoneStateListener inside listen(), before onCreate has finished, and drops it
		// when that call throws; a device calls it later from the looper. Register it again as the device keeps it.
		TelephonyManager phone = app().getSystemService(TelephonyManager.class);
		phone.listen(shadowOf(phone).getListener(), PhoneStateListener.LISTEN_CALL_STATE);
		return service;
	}

	/** A shake as the accelerometer reports it: still, then a jolt 150 ms later. */
	static void shake() throws Exception {
		SensorManager sensors = app().getSystemService(SensorManager.class);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A still reading with only gravity on z, then a reading of 200 on x and y, gives a large
		// change between the two readings.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		Thread.sleep(150);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {200, 200, 9.8f}).build());
	}

	/** The text of a notification the app shows, or null. */
	static String notice(int id) {
		Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id);
		// The notification must carry EXTRA_TEXT, since toString is called on it.
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
