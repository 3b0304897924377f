/*
 * Turns the screen into a light by keeping it on at full brightness, and closes on a double tap
 * spotted by a GestureDetector that receives every touch.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * The flashlight: a white screen at full brightness, opened by a double tap on the home screen.
 * A double tap on it goes back to the clock.
 */
public class Torch extends Activity {

	private GestureDetector mGestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashlight);
		// Holds the screen on only while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1f overrides the user's brightness, for this window only.
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				finish();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the detector, which needs the whole touch sequence to recognise
		// a double tap.
		return mGestureDetector.onTouchEvent(event);
	}
}
