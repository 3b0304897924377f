// Stand-in for me.grantland.twitter.Twitter (Twitter OAuth sign-in): sign-in completes at once
// with a new access key and secret.
package me.grantland.twitter;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;

public class Twitter {

	/**
	 * Both keys are ignored here, while the library signs its OAuth requests with them.
	 */
	public Twitter(String consumerKey, String consumerSecret) {
	}

	/** Signs in at once and hands the new access key and secret to the listener. */
	public void authorize(Activity activity, DialogListener listener) {
		listener.onComplete(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	/** No sign-in activity is ever started, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public interface DialogListener {
		public void onComplete(String accessKey, String accessSecret);

		public void onError(TwitterError error);

		public void onCancel();
	}
}
