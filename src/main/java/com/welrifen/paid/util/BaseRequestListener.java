/*
 * Subclasses inherit only this logging of Facebook errors and must supply the remaining
 * RequestListener callbacks.
 */
package com.welrifen.paid.util;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/**
 * Base for Facebook request listeners: subclasses handle onComplete, errors are logged.
 */
public abstract class BaseRequestListener implements RequestListener {

	public void onFacebookError(FacebookError e, final Object state) {
		// The "" prefix makes a null message log as the text null instead of passing null to
		// Log.e.
		Log.e("Facebook", "" + e.getMessage());
	}
}
