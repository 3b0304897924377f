/*
 * Drives the app through Robolectric the way a user would: from the home screen to the alarm list,
 * into the editor, where a time one minute ahead is picked in the TimePickerDialog and saved. It
 * then checks the list row and the time held for the alarm. Finally it checks that ringing plays
 * sound, and that the stop button stops AlarmMediaPlayerService and finishes the screen.
 */
package com.welrifen.paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.welrifen.paid.alarms.AlarmsTest;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.ringing.Ring;
import com.welrifen.paid.services.AlarmMediaPlayerService;
import com.welrifen.paid.util.DBHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issues 4 and 5 from the app's start: set an alarm a minute ahead, it rings with sound, Stop dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class EndToEndAlarmTest {

	@Test
	public void alarmSetFromTheStartRingsAndStops() throws Exception {
		Ring.host();
		Activity list = AlarmsTest.loaded(Screens.tap(Screens.launch(), R.id.transp2));
		assertTrue(list instanceof AlarmListingPageScreen);
		Activity editor = Screens.tap(list, R.id.addAlarmRelative);
		assertTrue(editor instanceof AlarmSettingScreen);
		Calendar at = Calendar.getInstance();
		// Calendar carries the added minute into the hour or day, e.g. 13:59 becomes 14:00.
		at.add(Calendar.MINUTE, 1);
		editor.findViewById(R.id.alarmTimeRelative).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		list = AlarmsTest.loaded(Screens.tap(editor, R.id.saveBtn));
		// Taking row 0 relies on the saved alarm being the only one, which the count check below
		// also asserts.
		AlarmData alarm = new DBHelper(list).getAlarms().get(0);
		assertEquals(1, ((ListActivity) list).getListView().getCount());
		String title = ((TextView) ((ListActivity) list).getListView().getChildAt(0).findViewById(R.id.alarmTitle)).getText().toString();
		// Builds the 12-hour form, e.g. 13:05 has HOUR 1 and gives "01:05pm", while HOUR 0 gives
		// (0 + 11) % 12 + 1 = 12.
		assertEquals(String.format("%02d:%02d%s", (at.get(Calendar.HOUR) + 11) % 12 + 1, at.get(Calendar.MINUTE),
				at.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm"), title);
		Calendar held = Calendar.getInstance();
		held.setTimeInMillis(Ring.held(alarm.getId()).triggerAtTime);
		// Compares minutes of the day, e.g. 13:05 is 785, so the date and the seconds are not
		// checked.
		assertEquals(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), held.get(Calendar.HOUR_OF_DAY) * 60 + held.get(Calendar.MINUTE));

		Activity screen = Ring.ring(alarm.getId());
		assertTrue(screen instanceof StandardAlarmScreen);
		Ring.sound(screen);
		assertTrue(Ring.player.isPlaying());
		while (shadowOf(screen).getNextStoppedService() != null); // the home screen's earlier stops
		// The loop above drains the services stopped so far, so the next read sees only the one
		// this click stops.
		screen.findViewById(R.id.stopalarm_standard).performClick();
		assertEquals(AlarmMediaPlayerService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
