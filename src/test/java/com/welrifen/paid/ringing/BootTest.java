/*
 * Checks that a BOOT_COMPLETED broadcast rebuilds from the database what the host forgets on
 * reboot. Each test stores rows, sends the broadcast and idles the main looper so the receiver
 * runs. It then reads what the shadow AlarmManager holds through Ring.held, keyed by request code.
 * Countdowns store a start stamp in MM/dd/yyyy HH:mm:ss, which keeps only whole seconds, so
 * expected trigger times come from the wall clock with 3000 ms of slack.
 */
package com.welrifen.paid.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.IDBConstants;

/** B15: after a reboot BootReceiver sets the alarms, timer, egg timer and nap again, rebuilds the notification and starts the services. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void bootCompletedReschedulesEverything() throws Exception {
		int once = Ring.alarm(null, s -> {});
		int daily = Ring.alarm(Ring.today(0), s -> s.setIsMathToDismiss(1));
		int off = Ring.alarm(null, s -> {});
		DBHelper db = Ring.db();
		// The third alarm is switched off in the database, so the boot path must leave it
		// unscheduled.
		AlarmData offAlarm = db.getAlarmById(off);
		offAlarm.setIsAlarmStatus(0);
		db.updateAlarmData(offAlarm);
		String now = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
		// The timer stores its length and then its start stamp; "0:30:0" must trigger 30 minutes
		// after start. The egg timer's "5:0" triggers after 5 minutes, and the nap after 15.
		db.insertTimerData("0:30:0," + now, 0);
		db.insertEggTimerData("5:0," + now, "M", "Soft Boiled");
		db.insertQuickNapData(now, 15);
		// Turning the notification setting on makes boot rebuild the notification checked under id
		// 5555.
		db.insertShowNotificationData(1);
		AlarmManager alarmManager = Ring.app().getSystemService(AlarmManager.class);
		// Ring.alarm already ran BootReceiver, so everything it scheduled is cancelled here; only
		// the broadcast under test can put the alarms back.
		for (ScheduledAlarm lost : shadowOf(alarmManager).getScheduledAlarms()) {
			alarmManager.cancel(lost.operation);
		}

		// start is taken before the broadcast, and each countdown is expected at start plus its
		// length.
		long start = System.currentTimeMillis();
		Ring.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();

		assertEquals(db.getAlarmById(once).getAlarmTime().getTime() / 60000 * 60000, Ring.held(once).triggerAtTime);
		// The daily alarm repeats every INTERVAL_DAY, and its intent carries MATH_ALARM because
		// math-to-dismiss is set.
		assertEquals(AlarmManager.INTERVAL_DAY, Ring.held(daily).interval);
		assertEquals(IConstants.MATH_ALARM, shadowOf(Ring.held(daily).operation).getSavedIntent().getStringExtra(IConstants.ALARM_TYPE));
		assertNull(Ring.held(off));
		// Rescheduling must not reset or spend snoozes; 3 is Ring.alarm's default.
		assertEquals("rescheduling keeps the snoozes left", 3, db.getAlarmById(once).getSnoozeLeft().intValue());
		assertEquals(start + 30 * 60000, Ring.held(IConstants.TIMER_REQUEST_CODE).triggerAtTime, 3000);
		assertEquals(start + 5 * 60000, Ring.held(IConstants.EGGTIMER_REQUEST_CODE).triggerAtTime, 3000);
		assertEquals(start + 15 * 60000, Ring.held(IConstants.QUICKNAP_REQUEST_CODE).triggerAtTime, 3000);
		assertNotNull(Ring.notice(5555));
		List<String> started = new ArrayList<>();
		// Drains the queue of started services, recording short class names relative to the app
		// package.
		for (Intent service; (service = shadowOf(Ring.app()).getNextStartedService()) != null; ) {
			started.add(service.getComponent().getShortClassName());
		}
		assertTrue(started.toString(), started.containsAll(List.of(".services.ClockService", ".services.SocialNetworkSevice", ".services.AlarmMediaPlayerService")));
	}

	@Test
	public void countdownsThatRanOutWhileOffRingAtOnce() throws Exception {
		DBHelper db = Ring.db();
		// Half an hour ago, and the lengths are 1 minute, 1 minute and 15 minutes, so each
		// countdown ended before the boot.
		String halfAnHourAgo = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 1800000));
		db.insertTimerData("0:1:0," + halfAnHourAgo, 0);
		db.insertEggTimerData("1:0," + halfAnHourAgo, "M", "Soft Boiled");
		db.insertQuickNapData(halfAnHourAgo, 15);
		// The nap row's inserted-time column is set to the half-hour-old stamp by raw SQL, so the
		// nap's start is that stamp whatever time the insert recorded.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(Ring.app().getDatabasePath(IDBConstants.DATABASE_NAME).getPath(), null, 0);
		file.execSQL("UPDATE " + IDBConstants.QUICKNAP_TABLE + " SET " + IDBConstants.QUICKNAPINSERTEDTIME + " = ?", new Object[] {halfAnHourAgo});
		file.close();

		long start = System.currentTimeMillis();
		Ring.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();

		// A countdown that ran out while the phone was off is scheduled for about now, not for its
		// past end time.
		assertEquals(start, Ring.held(IConstants.TIMER_REQUEST_CODE).triggerAtTime, 3000);
		assertEquals(start, Ring.held(IConstants.EGGTIMER_REQUEST_CODE).triggerAtTime, 3000);
		assertEquals(start, Ring.held(IConstants.QUICKNAP_REQUEST_CODE).triggerAtTime, 3000);
	}
}
