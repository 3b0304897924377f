// Stand-in for the Facebook Android SDK session object (com.facebook.android.Facebook): sign-in
// completes at once, and posted statuses are kept in memory and answered back to FQL queries.
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	/** Seconds a session lasts, as the service's expires_in. */
	private static final long EXPIRES_IN = 60L * 24 * 60 * 60;

	/** Shared by every Facebook object, since the app creates new ones per screen/service. */
	private static final List<JSONObject> statuses = new ArrayList<JSONObject>();
	private static String sessionToken;
	private static long userId;
	private static final String USER_NAME = "Me";

	private String mAccessToken = null;
	private long mAccessExpires = 0;

	/**
	 * appId is ignored; the SDK's constructor throws IllegalArgumentException for a null id, this
	 * never does.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 0, listener);
	}

	/** Signs in at once and hands the new session to the listener. */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		synchronized (statuses) {
			if (userId == 0)
				userId = System.currentTimeMillis();
			sessionToken = UUID.randomUUID().toString();
			mAccessToken = sessionToken;
		}
		mAccessExpires = System.currentTimeMillis() + EXPIRES_IN * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	/** No sign-in activity is ever started, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	/**
	 * "me/feed" with POST keeps the status; a null path with method "fql.query" answers the kept
	 * statuses, newest first. A token other than the current session's gets an OAuthException.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) {
		try {
			synchronized (statuses) {
				// Every request, reads included, needs the current token. Each authorize replaces
				// sessionToken but keeps the first userId, so tokens held by earlier Facebook
				// objects stop working.
				if (sessionToken == null || !sessionToken.equals(params.getString("access_token")))
					return new JSONObject().put("error", new JSONObject()
							.put("type", "OAuthException")
							.put("message", "Invalid OAuth access token.")).toString();
				if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
					long statusId = statuses.size() + 1;
					statuses.add(new JSONObject().put("name", USER_NAME).put("uid", userId)
							.put("status", new JSONObject()
									.put("message", params.getString("message"))
									.put("status_id", statusId)
									.put("time", System.currentTimeMillis() / 1000)));
					return new JSONObject().put("id", userId + "_" + statusId).toString();
				}
				if (graphPath == null && "fql.query".equals(params.getString("method"))) {
					JSONArray answer = new JSONArray();
					for (int i = statuses.size() - 1; i >= 0; i--)
						answer.put(statuses.get(i));
					return answer.toString();
				}
				return new JSONObject().put("error", new JSONObject()
						.put("type", "GraphMethodException")
						.put("message", "Unsupported request")).toString();
			}
		} catch (JSONException e) {
			// A JSON failure becomes a FacebookError with no message.
			throw new FacebookError();
		}
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
