// Stand-in for the Facebook Android SDK's FacebookError.
package com.facebook.android;

/**
 * Has only a no-argument constructor, while the SDK class takes a message, an error type and a
 * code.
 */
public class FacebookError extends RuntimeException {
}
