/*
 * Plays the system's part in Robolectric tests. start builds an activity from an intent and runs
 * its full setup. next and tap start the activity that another one asked for, and follow waits for
 * a request made from another thread. texts and png read back what a screen shows, as lines of
 * text or as a picture.
 */
package com.welrifen.paid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers that do the host's part: start the app from its launcher intent, follow the
 * activities it starts, and read or draw the screen.
 */
public class Screens {

	/** Starts the launcher activity and follows it to the screen that it opens (the home screen on a normal start). */
	public static Activity launch() throws Exception {
		return follow(splash());
	}

	/** Starts the launcher activity, as the host does when the app's icon is tapped. */
	public static Activity splash() throws Exception {
		return start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Waits (up to 8 s) until the activity has started another, as the splash does from its own thread, and starts that. */
	public static Activity follow(Activity from) throws Exception {
		// 8000 ms is the deadline. After it, next is called anyway and throws if nothing was
		// started.
		long end = System.currentTimeMillis() + 8000;
		// peek leaves the intent in place for next to take. Sleeping lets the other thread run,
		// and idling runs whatever it posted to the main looper.
		while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return next(from);
	}

	/** Creates, starts and resumes the activity that an intent names, as the host does. */
	public static Activity start(Intent intent) throws Exception {
		// The sticky battery state that a device always holds (80 % unless a test set another).
		if (RuntimeEnvironment.getApplication().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)) == null) {
			// Reached only when registerReceiver with a null receiver returned no sticky battery
			// intent, so any state a test set earlier is kept.
			RuntimeEnvironment.getApplication().sendStickyBroadcast(
					new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		}
		// The intent must name its component explicitly, or getComponent is null here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create and resume and makes the window visible, so views
		// can be clicked right away.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one asked for last. */
	public static Activity next(Activity from) throws Exception {
		// Unlike peek, this removes the intent from the queue, so each intent is started only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return start(intent);
	}

	/** Clicks a view of the activity and starts what that click opened. */
	public static Activity tap(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		// Runs the work the click posted to the main looper before looking for a started activity.
		ShadowLooper.idleMainLooper();
		return next(from);
	}

	/** The texts of the visible text views, one a line. */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views under a view (a dialog's window, say), one a line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden or gone view ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped; the others come out in depth-first child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the window into a PNG file (run the test class with @GraphicsMode(NATIVE)). */
	public static File png(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480 by 800 frame, laid out exactly, so the image does not depend on any host
		// screen.
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(path);
		// getAbsoluteFile gives a bare file name a parent directory that can be created.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
