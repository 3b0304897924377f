package com.welrifen.paid.settings;

import static com.welrifen.paid.settings.SettingsTest.click;
import static com.welrifen.paid.settings.SettingsTest.general;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welrifen.paid.R;
import com.welrifen.paid.Screens;

/** Draws the settings screens and the icon picker to target/screens/ to be looked at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensPngTest {

	@Test
	public void drawsTheSettingsScreens() throws Exception {
		Activity g = general();
		click(g, R.id.tw4hourRelative);
		Screens.png(g, "target/screens/settings_general.png");
		g.findViewById(R.id.scrollView).scrollTo(0, 10000);
		Screens.png(g, "target/screens/settings_general_end.png");
		click(g, R.id.notificationRelative);
		View icons = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		icons.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY));
		icons.layout(0, 0, 400, 330);
		Bitmap bitmap = Bitmap.createBitmap(400, 330, Bitmap.Config.ARGB_8888);
		icons.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screens/settings_icons.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Screens.png(Screens.tap(g, R.id.backgroundRelative), "target/screens/settings_theme.png");
		Screens.png(Screens.tap(g, R.id.gotoAdvanceRelative), "target/screens/settings_advanced.png");
	}
}
