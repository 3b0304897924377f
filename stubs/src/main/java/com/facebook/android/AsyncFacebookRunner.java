// Stand-in for the Facebook Android SDK's AsyncFacebookRunner: runs a Facebook request on its own
// thread and hands the answer to a listener.
package com.facebook.android;

import android.os.Bundle;

public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final Bundle parameters,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(fb.request(graphPath, parameters, "GET"), null);
				} catch (FacebookError e) {
					listener.onFacebookError(e, null);
				}
			}
		}.start();
	}

	/**
	 * The SDK's listener also has I/O and URL failure callbacks; this has two.
	 */
	public static interface RequestListener {
		public void onComplete(String response, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
