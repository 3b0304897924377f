/*
 * Counts down a minutes and seconds timer once a second on a java.util.Timer, sharing its state
 * through static fields that callers set before start() and read while it runs. start() replaces
 * any running timer, cancel() stops it and zeroes the counters, and onDestroy cancels the timer
 * when the service goes away.
 */
package com.welrifen.paid.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class QuickSleepService extends Service {

	// timer
	private static Timer timer = null;
	public static int minuteVal = 0;
	public static int secondVal = 0;
	public static int miliSecondVal = 0;
	public static boolean started = false;
	public static boolean canceled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		_startService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_shutdownService();
	}

	// timer handling
	public static void start() {

		// Cancelling the old timer first keeps two tasks from decrementing the same counters.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();

		started = true;
		canceled = false;
		timer.schedule(new UpdateTimeTask(), 0, 1000);

	}

	// timer handling
	public static void cancel() {

		canceled = true;
		started = false;
		minuteVal = 0;
		secondVal = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private static void _startService() {
	}

	// timer handling
	private void _shutdownService() {
		if (timer != null)
			timer.cancel();
	}

	/*
	 *
	 * timer task
	 */
	private static class UpdateTimeTask extends TimerTask {
		public void run() {

			// Example: 1:00 ticks to 0:59 and reaches 0:00 after sixty ticks, while a start at
			// 0:00 stays there and ends on the first tick. With zero minutes the seconds are not
			// reset to 59, so the count never wraps.
			if (secondVal > 0) {
				secondVal = secondVal - 1;
			} else {
				if (minuteVal != 0) {
					secondVal = 59;
				}
				if (minuteVal > 0) {
					minuteVal = minuteVal - 1;
				} else
					minuteVal = 0;
			}
			if (minuteVal == 0 && secondVal == 0) {
				// Inside this TimerTask, cancel() resolves to TimerTask.cancel(), which stops only
				// this task; the static started, canceled and timer fields keep their values.
				cancel();
			}
		}
	}
}
