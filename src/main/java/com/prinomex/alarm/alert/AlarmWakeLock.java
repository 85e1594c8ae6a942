/*
 * Holds one process-wide wake lock and keyguard lock in static fields. acquire first calls
 * release, so repeated calls do not stack locks; it then takes a full wake lock that turns the
 * screen on and disables the keyguard. release re-enables the keyguard, releases the lock, ignores
 * any exception and clears both fields.
 */
package com.prinomex.alarm.alert;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock {
	private static PowerManager.WakeLock wakeLock = null;
	private static KeyguardManager.KeyguardLock keyguardLock = null;

	public static void acquire(Context ctx) {
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		release(ctx);
		// release has normally just nulled wakeLock, so a new lock is built here; ON_AFTER_RELEASE
		// keeps the screen on for a short time after release.
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE,"MATH_ALARM");
		}
		wakeLock.acquire();

		KeyguardManager manager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = manager.newKeyguardLock("StaticWakeLock");
		keyguardLock.disableKeyguard();
	}

	public static void release(Context ctx) {
		try {
			if (keyguardLock != null) {
				keyguardLock.reenableKeyguard();
				keyguardLock = null;
			}
			if (wakeLock != null) {
				wakeLock.release();
			}
			wakeLock = null;
		} catch (Exception e) {
			// do nothing here
		}
	}

}
