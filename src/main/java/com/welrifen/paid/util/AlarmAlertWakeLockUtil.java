/*
 * Keeps one partial wake lock in a static field shared by the whole process: acquire creates it
 * once, and release drops it and clears the field.
 */
package com.welrifen.paid.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the CPU awake while an alarm screen comes up.
 */
public class AlarmAlertWakeLockUtil {

	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		// A second acquire while a lock is held does nothing, so a single release ends it.
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmClock");
		sCpuWakeLock.acquire();
	}

	/** Does nothing when no lock is held. */
	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
