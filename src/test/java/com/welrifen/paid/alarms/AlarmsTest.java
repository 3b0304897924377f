/*
 * Drives the alarm screens under Robolectric against the app's own database. Helpers insert alarms
 * straight through DBHelper, open the list and wait for its background load, and work the
 * long-press menu, the editor's dialogs and the child screens' results. Assertions read back the
 * database, the shadow AlarmManager's pending intents, toasts and the shared next-alarm string.
 * Child screens hand back results only through answer(). A test must therefore save a child, call
 * answer(), and only then go on in the editor.
 */
package com.welrifen.paid.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.AlarmRepeatScreen;
import com.welrifen.paid.AlarmSettingScreen;
import com.welrifen.paid.AlarmSoundsScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs B1-B7: the alarm list, its menu, the editor, the default template, repeat days and sounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmsTest {

	/**
	 * This is Robolectric's application for the current test. The helper below opens the database
	 * through it, so every row inserted here is what the screens read later.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final DBHelper db = new DBHelper(context);

	/** Stores an alarm as the editor does; days null makes a one-time alarm. */
	private int alarm(String label, int hour, int minute, String days, int on) {
		// The alarm keeps today's date with only hour, minute and second replaced. Milliseconds
		// stay as the clock had them.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		AlarmData alarm = new AlarmData();
		alarm.setAlarmTime(c.getTime());
		alarm.setAlarmLabel(label);
		// Snooze is stored in seconds: the editor test multiplies the shown minutes by 60. So 540
		// is nine minutes.
		alarm.setSnoozeDuration(540);
		// isRepeat follows days: null gives 0, which the list shows as Once, and any day string
		// gives 1. Days are comma-led Calendar.DAY_OF_WEEK numbers, so ",2,6" is shown as Mon,
		// Fri.
		alarm.setIsRepeat(days == null ? 0 : 1);
		alarm.setIsAlarmStatus(on);
		// The insert returns the new row id. That id keys the settings row below, and scheduled()
		// matches it against a pending intent's request code.
		int id = db.insertAlarmData(alarm);
		AlarmSettingsData settings = new AlarmSettingsData();
		settings.setAlarmId(id);
		settings.setRepeatDays(days);
		settings.setAlarmSoundType(1);
		settings.setAlarmSoundName("Cuckoo");
		settings.setMathDifficultyLevel("Easy");
		settings.setInCallAlarmBehaviour("Silent");
		db.insertAlarmSettingsData(settings);
		return id;
	}

	/** Waits for the list's background load and runs what it posted to the UI thread. */
	public static Activity loaded(Activity list) throws Exception {
		// The list loads on a background thread with this name. Joining each live one, for up to
		// five seconds each, makes sure its posted UI work is queued before the looper is idled.
		// If no such thread exists, only the idle runs.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("MagentoBackground"))
				t.join(5000);
		ShadowLooper.idleMainLooper();
		return list;
	}

	private Activity list() throws Exception {
		return loaded(Screens.start(new Intent(context, AlarmListingPageScreen.class)));
	}

	private static View row(Activity list, int position) {
		// getChildAt counts only laid-out children. A position is therefore a row index only while
		// the list is unscrolled, which holds for the few rows these tests create.
		return ((ListActivity) list).getListView().getChildAt(position);
	}

	private static Dialog menu(Activity list, int position) {
		ListView view = ((ListActivity) list).getListView();
		// The long-press listener is called directly, with the position passed as both position
		// and id. The options dialog the screen shows in response is then taken as the latest
		// dialog.
		view.getOnItemLongClickListener().onItemLongClick(view, row(list, position), position, position);
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a menu entry and lets the list reload. */
	private static void choose(Activity list, Dialog menu, int entry) throws Exception {
		menu.findViewById(entry).performClick();
		loaded(list);
	}

	private boolean scheduled(int id) {
		// Scans the shadow AlarmManager for a pending intent whose request code equals the alarm
		// id. A cancelled alarm drops out of this list, which the switch-off checks rely on.
		for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (shadowOf(a.operation).getRequestCode() == id)
				return true;
		return false;
	}

	/** Sends the result that a screen finished with back to the screen that asked for it. */
	private static void answer(Activity from, Activity to) {
		// getNextStartedActivityForResult takes the queued start request off the list, so answer()
		// serves one started child once. The child's save button must already have set its result
		// code and intent.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
				shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void label(Activity editor, String text) {
		// Opens the label dialog, types into its field and confirms. Idling the looper lets the
		// screen apply the text before the next step reads it.
		editor.findViewById(R.id.labelRelative).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.label_edit)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks an entry of one of the editor's choice dialogs and confirms it. */
	private static void pick(Activity editor, int row, int item) {
		editor.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The entry is selected by position, with no view, and the positive button commits it. In
		// b3, entry 4 of the snooze list is saved as 300 seconds and entry 2 of the difficulty
		// list as Hard.
		dialog.getListView().performItemClick(null, item, item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void b1_listShowsTimesDaysSkipsAndVacation() throws Exception {
		// Work rings Monday and Friday and is on. The second alarm has no label and no days and is
		// off, so its title is the bare time and its days read Once.
		int work = alarm("Work", 7, 30, ",2,6", 1);
		alarm("", 21, 5, null, 0);
		// Marking the next ring of Work as skipped turns its row's day text red.
		db.insertSkipAlarm(work, 1);
		// Vacation mode is a general setting, and the list shows a banner line while it is on.
		AlarmGeneralSettingsData settings = db.getGeneralSettings();
		settings.setIsVacationModeOn(1);
		db.updateGeneralSettingsData(settings);

		Activity list = list();
		Screens.png(list, "target/screens/alarmspage.png");
		assertTrue(Screens.texts(list).contains("Vacation mode is on"));
		assertEquals("07:30am-Work", text(row(list, 0), R.id.alarmTitle));
		TextView days = (TextView) row(list, 0).findViewById(R.id.statusText);
		assertEquals("Mon, Fri", days.getText().toString());
		assertEquals(Color.RED, days.getCurrentTextColor());
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.statusCheckbox)).isChecked());
		assertEquals("09:05pm", text(row(list, 1), R.id.alarmTitle));
		assertEquals("Once", text(row(list, 1), R.id.statusText));
		assertFalse(((CheckBox) row(list, 1).findViewById(R.id.statusCheckbox)).isChecked());
	}

	@Test
	public void b2_rowBoxSwitchesAnAlarmOnAndOff() throws Exception {
		int id = alarm("Gym", 6, 15, null, 0);
		Activity list = list();
		CheckBox box = (CheckBox) row(list, 0).findViewById(R.id.statusCheckbox);

		// Switching on schedules through AlarmManager, toasts the time, sets the scheduled flag
		// and rewrites the shared next-alarm string. Switching off reverses each of these, and
		// with no other alarm on, the string becomes null.
		box.performClick();
		assertTrue(scheduled(id));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Alarm is set for "));
		assertEquals(1, db.getAlarmById(id).getIsAlarmScheduled().intValue());
		assertTrue(IConstants.NEXT_ALARM_STRING.endsWith("06:15am"));

		box.performClick();
		assertFalse(scheduled(id));
		assertEquals("This Alarm is unscheduled", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getAlarmById(id).getIsAlarmStatus().intValue());
		assertNull(IConstants.NEXT_ALARM_STRING);
	}

	@Test
	public void b3_editorSavesSchedulesAndDeletesAnAlarm() throws Exception {
		// Builds a new alarm through the editor's controls in the order a user would. Ticking day1
		// and day5 is saved as ",,2,6" and shown as Mon, Fri.
		Activity editor = Screens.tap(list(), R.id.addAlarmRelative);
		editor.findViewById(R.id.alarmTimeRelative).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		label(editor, "Work");
		Activity repeat = Screens.tap(editor, R.id.repeatRelative);
		repeat.findViewById(R.id.day1Relative).performClick();
		repeat.findViewById(R.id.day5Relative).performClick();
		repeat.findViewById(R.id.saveBtn).performClick();
		// The editor learns the days only from this handed-over result, so it must come before the
		// next tap on the editor.
		answer(repeat, editor);
		Activity sounds = Screens.tap(editor, R.id.soundRelative);
		sounds.findViewById(R.id.cuckooRelative).performClick();
		sounds.findViewById(R.id.saveBtn).performClick();
		answer(sounds, editor);
		editor.findViewById(R.id.shakeToDismissRelative).performClick();
		editor.findViewById(R.id.alarminsilentmodeRelative).performClick();
		pick(editor, R.id.snoozeDurationRelative, 4);
		pick(editor, R.id.mathdifficultyRelative, 2);
		Screens.png(editor, "target/screens/alarmssettings.png");

		// Saving returns to the list, which must finish loading before its rows are read.
		Activity list = loaded(Screens.tap(editor, R.id.saveBtn));
		AlarmData alarm = db.getAlarms().get(0);
		AlarmSettingsData settings = db.getAlarmSettingsByAlarmId(alarm.getId());
		assertEquals("Work", alarm.getAlarmLabel());
		assertEquals(",,2,6", settings.getRepeatDays());
		assertEquals("Cuckoo", settings.getAlarmSoundName());
		assertEquals(1, settings.getIsShakeToDismiss().intValue());
		assertEquals(0, settings.getIsAlarmInSilentMode().intValue());
		assertEquals(300, alarm.getSnoozeDuration().intValue());
		assertEquals("Hard", settings.getMathDifficultyLevel());
		assertTrue(scheduled(alarm.getId()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Alarm is set for "));
		assertEquals("07:30am-Work", text(row(list, 0), R.id.alarmTitle));
		assertEquals("Mon, Fri", text(row(list, 0), R.id.statusText));

		((ListActivity) list).getListView().performItemClick(row(list, 0), 0, 0);
		// A row tap opens the editor on that alarm, filled with its stored label.
		editor = Screens.next(list);
		assertEquals("Work", text(editor.getWindow().getDecorView(), R.id.alarmLabelValText));
		// After the sound type is changed, confirming the sound dialog without touching a row
		// still sets a sound of that type, shown as Air Conditioner.
		pick(editor, R.id.soundTypeRelative, 2);
		editor.findViewById(R.id.soundRelative).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Air Conditioner", text(editor.getWindow().getDecorView(), R.id.alarmSoundValText));
		// Delete removes the row and cancels the pending alarm at once, without waiting for the
		// list to reload.
		editor.findViewById(R.id.deleteBtn).performClick();
		assertTrue(db.getAlarms().isEmpty());
		assertFalse(scheduled(alarm.getId()));
	}

	@Test
	public void b3_okWithoutATapKeepsEachChoice() throws Exception {
		Activity editor = Screens.tap(list(), R.id.addAlarmRelative);
		// The screen's texts are captured first. Confirming each choice dialog without a tap must
		// leave every text unchanged, and the saved values too.
		String before = Screens.texts(editor);
		View shown = editor.getWindow().getDecorView();
		String snooze = text(shown, R.id.snoozeDurationVal), inCall = text(shown, R.id.incallAlarmVal);
		for (int row : new int[] {R.id.snoozeDurationRelative, R.id.maxSnoozeAmountRelative, R.id.gradualAlarmLengthRelative,
				R.id.mathdifficultyRelative, R.id.incallalarmRelative, R.id.numtocorrectRelative}) {
			editor.findViewById(row).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(before, Screens.texts(editor));
		loaded(Screens.tap(editor, R.id.saveBtn));
		AlarmData alarm = db.getAlarms().get(0);
		AlarmSettingsData settings = db.getAlarmSettingsByAlarmId(alarm.getId());
		// The snooze text starts with its minute count, which is stored times 60. A shown 9 would
		// be saved as 540 seconds.
		assertEquals(Integer.parseInt(snooze.split(" ")[0]) * 60, alarm.getSnoozeDuration().intValue());
		assertEquals(inCall, settings.getInCallAlarmBehaviour());
	}

	@Test
	public void b4_menuOffersEveryEntry() throws Exception {
		// Work at 07:30 sorts before Gym at 18:00. Both start on, so the menu offers Disable and
		// Skip next.
		int work = alarm("Work", 7, 30, ",2,6", 1);
		int gym = alarm("Gym", 18, 0, null, 1);
		Activity list = list();
		Dialog menu = menu(list, 0);
		assertEquals("07:30am", text(menu.getWindow().getDecorView(), R.id.alarmTimeLabelText_options));
		assertEquals("Disable", text(menu.getWindow().getDecorView(), R.id.enableDisableText_options));
		assertEquals("Skip next", text(menu.getWindow().getDecorView(), R.id.skipnextText_options));
		// Skip next marks the skip, reddens the day text and turns the entry into an undo.
		// Choosing the undo clears the skip again.
		choose(list, menu, R.id.skipnextRelative_options);
		assertEquals(1, db.isAlarmSkipped(work));
		assertEquals(Color.RED, ((TextView) row(list, 0).findViewById(R.id.statusText)).getCurrentTextColor());
		menu = menu(list, 0);
		assertEquals("Undo skip next", text(menu.getWindow().getDecorView(), R.id.skipnextText_options));
		choose(list, menu, R.id.skipnextRelative_options);
		assertEquals(0, db.isAlarmSkipped(work));

		// A disabled alarm's menu offers Enable and hides Skip next. Enabling schedules the alarm
		// again.
		choose(list, menu(list, 0), R.id.enableDisableRelative_options);
		assertEquals(0, db.getAlarmById(work).getIsAlarmStatus().intValue());
		menu = menu(list, 0);
		assertEquals("Enable", text(menu.getWindow().getDecorView(), R.id.enableDisableText_options));
		assertEquals(View.GONE, menu.findViewById(R.id.skipnextRelative_options).getVisibility());
		choose(list, menu, R.id.enableDisableRelative_options);
		assertTrue(scheduled(work));
		// This click does not wait for the reload: the change must show on that row's box at once
		// and leave the other row alone. The next call waits for the reload before switching Gym
		// back on.
		menu(list, 1).findViewById(R.id.enableDisableRelative_options).performClick();
		assertFalse(((CheckBox) row(list, 1).findViewById(R.id.statusCheckbox)).isChecked());
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.statusCheckbox)).isChecked());
		choose(list, menu(loaded(list), 1), R.id.enableDisableRelative_options);

		// Only one default is kept, so setting Gym after Work leaves Gym as the template.
		choose(list, menu(list, 0), R.id.setdefaultRelative_options);
		choose(list, menu(list, 1), R.id.setdefaultRelative_options);
		assertEquals("Gym", db.getDefaultAlarm().getAlarmLabel());

		// Duplicate stores a copy and opens the editor on it. The new id travels as a string extra
		// named ALARMID, as Edit's id does.
		choose(list, menu(list, 1), R.id.duplicateRelative_options);
		Intent copy = shadowOf(list).getNextStartedActivity();
		int copyId = Integer.parseInt(copy.getStringExtra("ALARMID"));
		assertEquals("Gym", db.getAlarmById(copyId).getAlarmLabel());
		choose(list, menu(list, 0), R.id.editRelative_options);
		assertEquals(work + "", shadowOf(list).getNextStartedActivity().getStringExtra("ALARMID"));
		// Deleting Gym leaves Work and the copy, so two rows remain.
		choose(list, menu(list, 1), R.id.deleteRelative_options);
		assertNull(db.getAlarmById(gym));
		assertEquals(2, ((ListActivity) list).getListView().getCount());
	}

	@Test
	public void b5_newAlarmsStartFromTheDefaultTemplate() throws Exception {
		// FROM_DEFAULT_ALARM opens the editor as the template editor, with the defaults headings.
		// Its save stores the default alarm and adds nothing to the alarm list.
		Activity template = Screens.start(new Intent(context, AlarmSettingScreen.class).putExtra("FROM_DEFAULT_ALARM", true));
		assertTrue(Screens.texts(template).contains("Default Alarm Settings\nChange Defaults\nRestore Defaults"));
		label(template, "Early");
		template.findViewById(R.id.maxSnoozeRelative).performClick();
		template.findViewById(R.id.saveBtn).performClick();
		assertEquals("Early", db.getDefaultAlarm().getAlarmLabel());
		assertTrue(db.getAlarms().isEmpty());

		// A new alarm starts from the template: label Early, and the max-snooze box as ticked on
		// the template.
		Activity editor = Screens.tap(list(), R.id.addAlarmRelative);
		assertEquals("Early", text(editor.getWindow().getDecorView(), R.id.alarmLabelValText));
		assertTrue(((CheckBox) editor.findViewById(R.id.maxSnoozeChkBox)).isChecked());
		editor.findViewById(R.id.saveBtn).performClick();
		assertEquals("Early", db.getAlarms().get(0).getAlarmLabel());

		template = Screens.start(new Intent(context, AlarmSettingScreen.class).putExtra("FROM_DEFAULT_ALARM", true));
		assertEquals("Early", text(template.getWindow().getDecorView(), R.id.alarmLabelValText));
		// Deleting from the template screen removes the default, after which getDefaultAlarm
		// returns null.
		template.findViewById(R.id.deleteBtn).performClick();
		assertNull(db.getDefaultAlarm());
	}

	@Test
	public void b6_repeatScreenReturnsTheChosenDays() throws Exception {
		// Days arrive in the stored comma form, so Monday and Friday start ticked. Tapping Friday
		// off and Sunday on returns " 2 1": Calendar day numbers, each after a space, with Monday
		// before Sunday.
		Activity repeat = Screens.start(new Intent(context, AlarmRepeatScreen.class)
				.putExtra("selectedDaysFromSettings", ",,2,6").putExtra(IConstants.IS_REPEATING, true));
		assertTrue(((CheckBox) repeat.findViewById(R.id.mondayChkBox)).isChecked());
		assertTrue(((CheckBox) repeat.findViewById(R.id.fridayChkBox)).isChecked());
		assertFalse(((CheckBox) repeat.findViewById(R.id.sundayChkBox)).isChecked());
		repeat.findViewById(R.id.day5Relative).performClick();
		repeat.findViewById(R.id.day7Relative).performClick();
		repeat.findViewById(R.id.saveBtn).performClick();
		assertEquals(IConstants.REPEATACTIVITY_YESCODE, shadowOf(repeat).getResultCode());
		assertEquals(" 2 1", shadowOf(repeat).getResultIntent().getStringExtra("selectedDays"));

		// Opened with no extras, nothing is ticked, and saving returns the no-days code.
		repeat = Screens.start(new Intent(context, AlarmRepeatScreen.class));
		repeat.findViewById(R.id.saveBtn).performClick();
		assertEquals(IConstants.REPEATACTIVITY_NOCODE, shadowOf(repeat).getResultCode());
	}

	@Test
	public void b7_soundScreenPreviewsAndReturnsTheChoice() throws Exception {
		// Robolectric's media player needs media info for a data source before it will prepare it.
		// This provider supplies empty info for any source, so preview taps can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Activity sounds = Screens.start(new Intent(context, AlarmSoundsScreen.class).putExtra("soundName", "Traditional Alarm Clock"));
		Screens.png(sounds, "target/screens/alarmsoundpage.png");
		assertTrue(((CheckBox) sounds.findViewById(R.id.traditionalAlarmChkBox)).isChecked());
		// The preview tap leaves the choice as it was. Tapping the Who's The Bossa row chooses
		// that sound and unticks the previous one.
		sounds.findViewById(R.id.soundImg19).performClick();
		sounds.findViewById(R.id.whoRelative).performClick();
		assertFalse(((CheckBox) sounds.findViewById(R.id.traditionalAlarmChkBox)).isChecked());
		// My Music starts a chooser whose wrapped intent asks for audio. Left unanswered, it keeps
		// the built-in choice, and the saved result has alarmFromMusic false even though the read
		// falls back to true.
		sounds.findViewById(R.id.myMusicRelative).performClick();
		Intent picker = shadowOf(sounds).getNextStartedActivity();
		assertEquals("audio/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		sounds.findViewById(R.id.saveBtn).performClick();
		assertEquals(IConstants.SOUNDACTIVITY_RESULTCODE, shadowOf(sounds).getResultCode());
		assertEquals("Who's The Bossa", shadowOf(sounds).getResultIntent().getStringExtra("soundName"));
		assertFalse(shadowOf(sounds).getResultIntent().getBooleanExtra("alarmFromMusic", true));
	}

	@Test
	public void nextAlarmIsTheSoonestActiveOne() throws Exception {
		// Times are built from the current hour, so the alarms lie ahead whenever the test runs; %
		// 24 turns 24 into 0. Off is earlier than Soon but switched off, so Soon is the soonest
		// active alarm and only two alarms count as active.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		alarm("Off", (hour + 1) % 24, 0, null, 0);
		int soon = alarm("Soon", (hour + 1) % 24, 30, null, 1);
		alarm("Later", (hour + 2) % 24, 0, ",1,2,3,4,5,6,7", 1);
		assertEquals(soon, db.getLatestAlarm().getId().intValue());
		assertEquals(2, db.getActiveAlarms().size());
		// Rows inserted through DBHelper here are not scheduled, so the scheduled flag stays 0.
		assertEquals(0, db.getAlarms().get(1).getIsAlarmScheduled().intValue());
	}

	@Test
	public void skippedRepeatingAlarmIsAnnouncedAsSkipped() {
		int id = alarm("Work", 7, 30, ",1,2,3,4,5,6,7", 1);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The next-alarm text is written both to the static string and to the NEXT_ALARM
		// preference. A skip on the next ring adds " will be skipped." after the time.
		HelpUtil.prepareNextAlarmNotification(db, prefs, context);
		assertTrue(IConstants.NEXT_ALARM_STRING.endsWith(" 07:30am"));
		db.insertSkipAlarm(id, 1);
		HelpUtil.prepareNextAlarmNotification(db, prefs, context);
		assertTrue(IConstants.NEXT_ALARM_STRING.endsWith(" 07:30am will be skipped."));
		assertEquals(IConstants.NEXT_ALARM_STRING, prefs.getString("NEXT_ALARM", null));
	}

	@Test
	public void repeatDaysGiveTheNextRingDay() {
		// The second argument is today's Calendar day. From Tuesday (3), the next of Monday and
		// Friday is Friday (6). On Friday itself, Friday counts when the flag is false. With true,
		// today is passed over and the week wraps to Monday (2).
		assertEquals(6, HelpUtil.getClosestAlarmDay(",,2,6", 3, false));
		assertEquals(6, HelpUtil.getClosestAlarmDay(",,2,6", 6, false));
		assertEquals(2, HelpUtil.getClosestAlarmDay(",,2,6", 6, true));
		Calendar now = Calendar.getInstance();
		// An alarm for this minute, on today's weekday only, with seconds zeroed, is not ahead of
		// now. Its closest date is therefore the same weekday one week on.
		int id = alarm("Now", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "," + now.get(Calendar.DAY_OF_WEEK), 1);
		Calendar next = Calendar.getInstance();
		next.setTime(db.getClosestDate(db.getAlarmById(id)));
		now.add(Calendar.DATE, 7);
		assertEquals(now.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
	}
}
