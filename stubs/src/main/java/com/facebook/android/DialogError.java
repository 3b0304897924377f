// Stand-in for the Facebook Android SDK's DialogError (sign-in dialog failure).
package com.facebook.android;

/**
 * Unlike the SDK's, carries no message, code or URL.
 */
public class DialogError extends Throwable {
}
