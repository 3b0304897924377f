/*
 * Runs the app's first screen once and reports what it shows. StandInServer is started before the
 * launch, then the launched activity's texts are printed, followed by those of any dialog still
 * open above it. Last, the screen is rendered to a PNG and the file's path is printed.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as its host does (`mvn -B -q test -Dtest=StartApp`): prints the landing screen and draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		standin.StandInServer.start();
		Activity screen = Screens.launch();
		System.out.println(screen.getClass().getSimpleName() + ":\n" + Screens.texts(screen));
		// Robolectric's list of shown dialogs keeps dismissed ones too, so only those still
		// showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog over it:\n" + Screens.texts(dialog.getWindow().getDecorView()));
			}
		}
		System.out.println("PNG: " + Screens.png(screen, "target/screens/start.png").getAbsolutePath());
	}
}
