/*
 * Provides two helpers for moving text. One changes the scroll speed of a TextView's built-in
 * marquee by reflecting on TextView's private fields. The other builds an endlessly repeating
 * horizontal slide for any view, attaches it to the view, and returns it.
 */
package com.welrifen.paid.util;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.lang.reflect.Field;

public class MarqueeUtil {
	private static Animation mMoveText1TextOut = null;

	/**
	 * If TextView's private mMarquee is set, this sets its mScrollUnit to speed, or multiplies the
	 * current value by speed when relative is true. For example, a unit of 2.0 with speed 1.5
	 * becomes 3.0. A missing field or failed access is only logged, so the call then changes
	 * nothing.
	 */
	public static void setMarqueeSpeed(TextView tv, float speed, boolean relative) {
	    try {
	        // Get the marquee field, and force it to be accessible
		    Field f = tv.getClass().getDeclaredField("mMarquee");
		    f.setAccessible(true);

		    // Get the actual marquee instance, and if it exists, alter its mScrollUnit
		    final Object marquee = f.get(tv);
		    if (marquee != null) {
		        Field mf = marquee.getClass().getDeclaredField("mScrollUnit");
		        mf.setAccessible(true);
		        final float newSpeed = relative ? mf.getFloat(marquee) * speed : speed;
		        mf.setFloat(marquee, newSpeed);
		        Log.i("marquee speed set",String.format("%s marquee speed set to %f", tv,newSpeed));
		    }
		    else{
		    	Log.i("marquee null","marqueenull");
		    }
	    }
	    catch(Exception e) {
	    	Log.i("exception setting marquee speed",String.valueOf(e.getMessage()));
	    	Log.i("exception setting marquee speed","null");
	    }
	}

	/**
	 * Slides the view left by its measured width minus scrollingSpeed over one second, and repeats
	 * forever. For example, width 300 and speed 50 give a move to -250. When scrollingSpeed
	 * exceeds the width, the delta is clamped to 0 and the view does not move.
	 */
	public static Animation scrollingText(View movingTextView, float scrollingSpeed) {
		movingTextView.getContext();

	    Animation mMoveText1TextOut = null;

		// measure(0, 0) passes unspecified size specs, so the measured width is the view's full
		// content width rather than its laid-out width.
		movingTextView.measure(0, 0);
		final float mTextWidth = movingTextView.getMeasuredWidth();
		float mMargin = scrollingSpeed;
		
		float toXDelta = (mTextWidth - mMargin);
		if(toXDelta < 0 ) {
			toXDelta = 0f;
		}
		else {
			toXDelta = 0f - toXDelta;
		}

		mMoveText1TextOut = new TranslateAnimation(0f, toXDelta, 0f, 0f);
		mMoveText1TextOut.setDuration(1000);
		mMoveText1TextOut.setRepeatMode(Animation.RESTART);
		mMoveText1TextOut.setRepeatCount(Animation.INFINITE);
		movingTextView.setAnimation(mMoveText1TextOut);
		
		return mMoveText1TextOut;

	}
}
