package com.welrifen.paid.ringing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.welrifen.paid.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookTest {
	static void png(Activity a, String name, int w, int h) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new java.io.File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void look() throws Exception {
		Activity s = Ring.ring(Ring.alarm(null, x -> x.setIsShowSnoozePresets(1)));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Screens.png(s, "target/screens/standard.png");
		Activity p = Screens.tap(s, com.welrifen.paid.R.id.snoozealarm_standard);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Screens.png(p, "target/screens/presets.png");
		Activity z = Ring.ring(Ring.alarm(null, x -> { x.setIsPuzzleToDismiss(1); x.setIsPuzzleToSnooze(1);}));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		png(z, "puzzle", 800, 480);
		Activity m = Ring.ring(Ring.alarm(null, x -> { x.setIsMathToDismiss(1); x.setNoOfCorrectionsMath(2);}));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Screens.png(m, "target/screens/math.png");
	}
	@Test @org.robolectric.annotation.Config(qualifiers = "land")
	public void land() throws Exception {
		Activity s = Ring.ring(Ring.alarm(null, x -> x.setIsShowSnoozePresets(1)));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		png(s, "standard_land", 800, 480);
		Activity p = Screens.tap(s, com.welrifen.paid.R.id.snoozealarm_standard);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		png(p, "presets_land", 800, 480);
		Activity m = Ring.ring(Ring.alarm(null, x -> { x.setIsMathToDismiss(1); x.setNoOfCorrectionsMath(2);}));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		png(m, "math_land", 800, 480);
	}
}
