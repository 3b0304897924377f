// Stand-in for me.grantland.twitter.TwitterError (sign-in failure).
package me.grantland.twitter;

public class TwitterError extends Throwable {
}
