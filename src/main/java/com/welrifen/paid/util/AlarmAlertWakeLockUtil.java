package com.welrifen.paid.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the CPU awake, and a keyguard lock that AlarmReceiver disabled, while an alarm screen comes
 * up; both are let go when the screen ends the alarm.
 */
public class AlarmAlertWakeLockUtil {

	private static PowerManager.WakeLock sCpuWakeLock;
	private static KeyguardManager.KeyguardLock sKeyguardLock;

	/** Keeps the disabled keyguard lock so that releaseCpuLock can re-enable it. */
	public static void disableKeyguard(KeyguardManager.KeyguardLock lock) {
		if (sKeyguardLock == null) {
			sKeyguardLock = lock;
			sKeyguardLock.disableKeyguard();
		}
	}

	public static void acquireCpuWakeLock(Context context) {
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
		if (sKeyguardLock != null) {
			sKeyguardLock.reenableKeyguard();
			sKeyguardLock = null;
		}
	}
}
