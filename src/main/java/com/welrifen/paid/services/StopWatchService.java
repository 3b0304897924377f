/*
 * Runs a stopwatch whose state lives entirely in static fields, so screens can call the static
 * start, stop and reset methods and read the counters directly while the service runs. A Timer
 * fires UpdateTimeTask every 100 ms, advancing tenths, seconds and minutes for both the main and
 * lap readings. A partial wake lock created in onCreate is acquired on start and released on stop,
 * reset or destroy, so the CPU keeps ticking with the screen off.
 */
package com.welrifen.paid.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import java.util.Timer;
import java.util.TimerTask;

public class StopWatchService extends Service {

	private static Timer timer = null;

	public static int minuteVal = 0;
	public static int secondVal = 0;
	/**
	 * Counts tenths of a second, 0 to 9; ten ticks of 100 ms make one second.
	 */
	public static int miliSecondVal = 0;

	public static int minuteVal_lap = 0;
	public static int secondVal_lap = 0;
	/**
	 * Lap counters advance in step with the main ones on every tick and are zeroed only by
	 * resetStopWatch.
	 */
	public static int miliSecondVal_lap = 0;

	public static boolean started = false;
	public static boolean stopped = false;
	public static boolean reset = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mgr = (PowerManager) StopWatchService.this
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
		_startService();
		
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try
		{
			wakeLock.release();
		}catch(Exception e) {}
		_shutdownService();
	}

	
	private static PowerManager mgr = null;
    private static WakeLock wakeLock = null;

	public static void startStopWatch() {
		try
		{
			// The wake lock is created in onCreate; before that it is null, the resulting
			// exception is swallowed, and the timer still starts.
			if(!wakeLock.isHeld())
			{
				wakeLock.acquire();
			}
		}catch(Exception e) {}
		// Start does not zero the counters, so after stopStopWatch the watch resumes from the
		// stopped values; a cancelled Timer cannot be rescheduled, hence a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		timer = new Timer();
		started = true;
		reset = false;
		stopped = false;
		timer.schedule(new UpdateTimeTask(), 0, 100);
	}

	private static void updateLapData() {
		
		
		if (miliSecondVal_lap < 9) {
			miliSecondVal_lap++;
		} else {
			miliSecondVal_lap = 0;
			if (secondVal_lap < 59) {
				secondVal_lap++;
			} else {
				secondVal_lap = 0;
				minuteVal_lap++;
			}
		}
	}

	public static void resetStopWatch() {
		try
		{
			wakeLock.release();
		}catch(Exception e) {}
		minuteVal = 0;
		secondVal = 0;
		miliSecondVal = 0;

		minuteVal_lap = 0;
		secondVal_lap = 0;
		miliSecondVal_lap = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		reset = true;
		started = false;
		stopped = false;
	}

	public static void stopStopWatch() {
		try
		{
			wakeLock.release();
		}catch(Exception e) {}
		stopped = true;
		reset = false;
		started = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private static void _startService() {

	}

	private void _shutdownService() {

		if (timer != null)
			timer.cancel();

	}

	private static class UpdateTimeTask extends TimerTask {

		public void run() {

			if (miliSecondVal < 9) {
				miliSecondVal++;
			} else {
				miliSecondVal = 0;
				if (secondVal < 59) {
					secondVal++;
				} else {
					secondVal = 0;
					// Minutes have no upper bound; seconds roll over at 59.
					minuteVal++;

				}

			}

			updateLapData();

		}

	};
}
