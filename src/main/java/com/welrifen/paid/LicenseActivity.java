/*
 * Gives start screens a licensed flag that stays false until a subclass calls checkLicense, which
 * asks LicenseServer about this app's package name.
 */
package com.welrifen.paid;

import android.app.Activity;

import licensing.LicenseServer;

/**
 * The base of the start screens: asks the licence server whether this install is licensed.
 */
public class LicenseActivity extends Activity {

	/** Set by checkLicense from the licence server's answer. */
	protected boolean licensed = false;

	public void checkLicense() {
		licensed = LicenseServer.isLicensed(getPackageName());
	}
}
