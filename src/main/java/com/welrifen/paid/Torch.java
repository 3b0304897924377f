package com.welrifen.paid;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The flashlight: a white screen at full brightness, opened by a double tap on the home screen.
 */
public class Torch extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashlight);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);
	}
}
