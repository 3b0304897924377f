/*
 * Shows the stopwatch and timer tab, locked to portrait, with its theme and brightness taken from
 * the general settings in DBHelper. onCreate sets the layout and then calls initializeElements,
 * which makes this activity the click handler of eight image views. onClick maps the tapped view
 * to the next screen. On every stop the screen writes 11 under LAST_ACTIVITY in the default
 * preferences.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;

/**
 * The stopwatch and timer tab: opens the stopwatch or the countdown timer.
 */
public class StopwatchNTimerWelcomeScreen extends Activity implements View.OnClickListener {

	private ImageView transp1, transp2, transp3, transp4, transp5, transp6, stopwatchImg, timerImg;
	private SharedPreferences prefs;
	private DBHelper dbHelper = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopwatchtimerwelcome);
		// Called directly so that the portrait request applies at creation as well as on later
		// configuration changes.
		onConfigurationChanged(null);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		dbHelper = new DBHelper(this);
		// Has to come after setContentView and after dbHelper is built, since it looks up views
		// and reads the settings.
		initializeElements();
	}

	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
		setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
	}

	/**
	 * This method is invoked whenever user leaves this activity.
	 */
	public void onStop() {
		if (prefs != null) {
			// commit writes synchronously, so the value is stored before the screen goes away.
			prefs.edit().putInt(IConstants.LAST_ACTIVITY, 11).commit();
		}
		super.onStop();
	}

	private void initializeElements() {
		AlarmGeneralSettingsData settings = dbHelper.getGeneralSettings();
		((RelativeLayout) findViewById(R.id.relativebar)).setBackgroundResource(R.drawable.hbar4);
		transp1 = (ImageView) findViewById(R.id.transp1);
		transp2 = (ImageView) findViewById(R.id.transp2);
		transp3 = (ImageView) findViewById(R.id.transp3);
		transp4 = (ImageView) findViewById(R.id.transp4);
		transp5 = (ImageView) findViewById(R.id.transp5);
		transp6 = (ImageView) findViewById(R.id.transp6);
		stopwatchImg = (ImageView) findViewById(R.id.stopwatchheader);
		timerImg = (ImageView) findViewById(R.id.timerHeader);
		// All eight views share this activity as their listener, and onClick tells them apart by
		// identity.
		for (View view : new View[] {transp1, transp2, transp3, transp4, transp5, transp6, stopwatchImg, timerImg}) {
			view.setOnClickListener(this);
		}
		ThemeUtil.setTheme((RelativeLayout) findViewById(R.id.backgroundRelative), settings, 1);

		// The stored brightness is a percentage scaled to the 0 to 1 window range.
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// E.g. a stored 75 gives 0.75. Any failure, such as a null brightness level, is caught
			// and the window keeps its current brightness.
			lp.screenBrightness = settings.getBrightnessLevel().intValue() / 100f;
			getWindow().setAttributes(lp);
		} catch (Exception e) {
		}
	}

	public void onClick(final View view) {
		// A view without a branch below leaves next null, so tapping it starts nothing.
		Class<?> next = null;
		if (view == stopwatchImg) {
			next = StopWatchScreen.class;
		} else if (view == timerImg) {
			next = TimerScreen.class;
		} else if (view == transp1) {
			next = AlarmClockStartupActivity.class;
		} else if (view == transp2) {
			next = AlarmListingPageScreen.class;
		} else if (view == transp3) {
			next = QuickNapScreen.class;
		} else if (view == transp5) {
			next = EggTimerScreen.class;
		} else if (view == transp6) {
			next = GeneralSettingsScreen.class;
		}
		if (next != null) {
			// Each tap starts a new instance on top of this task, with this screen kept below it.
			startActivity(new Intent(StopwatchNTimerWelcomeScreen.this, next));
		}
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task behind other apps, and the key then still goes to the
			// default handling.
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
