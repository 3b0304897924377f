/*
 * Runs an Android egg timer: the user picks an egg size (M, L or XL) and a doneness (SOFT, MEDIUM
 * or HARD), which fills a preset minutes and seconds display, and then starts a countdown.
 * Starting stores the duration, the start time, the size and the type through DBHelper. It also
 * schedules a one-second java.util.Timer that counts minuteVal and secondVal down and posts
 * updateUI to the UI thread, and sets an RTC_WAKEUP AlarmManager broadcast to AlarmReceiver for
 * now plus the duration. On each resume the stored record is read back, and the remaining time is
 * worked out from the wall-clock minutes and seconds that have passed. When the screen is launched
 * with the alarm-action extra, it plays a looping sound whose volume steps up until the user
 * cancels.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.services.AlarmReceiver;
import com.welrifen.paid.services.EggTimerService;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents Egg timer Screen functionalities
 */
public class EggTimerScreen extends Activity implements View.OnClickListener {

    private DBHelper dbHelper = null;
    private SharedPreferences prefs;
    private AlarmGeneralSettingsData settings;
    /**
     * Created only by startTimer, and cancelled and nulled by onPause, onStop and resetValues, so
     * null means no countdown is ticking on this screen.
     */
    private Timer timer = null;

    /**
     * Used only as the target of stopService when the alarm rings or the timer is reset.
     */
    private Intent eggTimerService = null;

    private RelativeLayout horizontalBarLayout;
    private ImageView transp1;
    private ImageView transp2;
    private ImageView transp3;
    private ImageView transp4;
    private ImageView transp5;
    private ImageView transp6;
    private RelativeLayout backgroundRelative;
    /**
     * startSelected and cancelSelected are always set together as opposites: startSelected means a
     * countdown is running and actionBtn cancels it, and cancelSelected means the screen is idle
     * and actionBtn starts one.
     */
    private boolean startSelected = false;
    private boolean cancelSelected = true;
    /**
     * Duration to start the next countdown with, either read from the display or derived as the
     * time left when resuming.
     */
    private int setmin = 0;
    private int setSeconds = 0;
    private TextView secondsText;
    private TextView minuteText;

    /**
     * Live countdown value, written by the Timer's background thread in UpdateTimeTask and read by
     * updateUI on the UI thread.
     */
    private int minuteVal = 0;
    private int secondVal = 0;
    private ImageView actionBtn = null;
    private ImageView rightarrow;

    private ImageView leftarrow;

    private TextView eggTypeText;
    private ImageView xlImg;
    private ImageView mediumImg;

    private ImageView largeImg;

    /**
     * onClick keeps exactly one size flag true, with medium as the starting choice.
     */
    private boolean mediumSelected = true;
    private boolean largeSelected = false;
    private boolean xlSelected = false;

    private RelativeLayout eggSizeRelative;
    /**
     * True only when onCreate finds the alarm-action extra, meaning the alarm opened the screen
     * rather than the user.
     */
    private boolean isAlarmStarted = false;
    private AlarmManager alarmManager;

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager = null;
    private PowerManager.WakeLock wl;

    /**
     * Created while the activity is constructed on the main thread, so the volume steps it posts
     * run on the UI thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Sets the left and right channel volumes, then raises the step by 0.1 and runs again after
     * 2 s until full volume is reached.
     */
    private Runnable increaseVolume = new Runnable() {

        // Kept inside the Runnable instance and never reset, so each run continues the ramp from
        // the last step.
        private float increaseBy = 0.1f;

        public void run() {
            // Math.min caps each channel at 1.0; about ten steps 2 s apart reach full volume
            // roughly 20 s after the first step.
            mediaPlayer.setVolume(Math.min(increaseBy, 1.0f), Math.min(increaseBy, 1.0f));
            if (increaseBy < 1.0f) {
                increaseBy = increaseBy + 0.1f;
                mHandler.postDelayed(this, 2000);
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeElements looks up the views.
        setContentView(R.layout.eggtimer);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Called directly only to apply the portrait lock at startup.
        onConfigurationChanged(null);
        dbHelper = new DBHelper(this);
        initializeElements();

        // The alarm extra is checked after initializeElements, because detectAlarm disables the
        // views and stops the service intent that are set up there.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString(IConstants.ALARM_ACTION) != null) {
            isAlarmStarted = true;
        }

        // Any exception from the sound setup is swallowed, so the screen still opens without
        // sound.
        try {
            detectAlarm();
        } catch (Exception exception) {

        }
    }

    /**
     * Lets this window show over the keyguard, turns the screen on and keeps it on while the
     * window is visible.
     */
    private void setFlags() {

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the portrait lock on every configuration change.
        setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
    }

    protected void onResume() {
        super.onResume();
        // Also runs after onCreate, so on a fresh launch the stored record is read twice;
        // startTimer creates a new Timer only when none exists.
        startPrevioslyStopped();
    }

    protected void onPause() {
        super.onPause();
        // Ticking stops while the screen is not visible; on resume the time left is worked out
        // again from the stored start time, so the count stays in step with the clock.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void onStop() {
        super.onStop();

        // Stops the pending volume steps before the player is released, so no step runs against a
        // released player.
        mHandler.removeCallbacks(increaseVolume);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Stores 8 under LAST_ACTIVITY; commit writes synchronously.
        if (prefs != null)
            prefs.edit().putInt(IConstants.LAST_ACTIVITY, 8).commit();
    }

    private void detectAlarm() throws Exception {
        if (isAlarmStarted) {
            // Runs in this order: stop the service, lock the controls, create and start the
            // looping player, delete the record, then begin the volume ramp 2 s later.
            stopService(eggTimerService);
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            disableAll();
            setAlarmSound();
            mediaPlayer.setLooping(true);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The sound starts nearly silent, and increaseVolume then raises both channels step by
            // step.
            mediaPlayer.setVolume(0.0f, 0.1f);
            mediaPlayer.start();
            dbHelper.deleteTimerAlarm();
            // The volume steps are posted to the UI thread with a 2 s delay between them.
            mHandler.postDelayed(increaseVolume, 2000);
        }

    }

    /**
     * Locks the size and type controls while a countdown runs or the alarm rings; actionBtn stays
     * clickable so the user can still cancel.
     */
    private void disableAll() {
        rightarrow.setClickable(false);
        leftarrow.setClickable(false);
        xlImg.setClickable(false);
        largeImg.setClickable(false);
        mediumImg.setClickable(false);
    }

    private void enableAll() {
        rightarrow.setClickable(true);
        leftarrow.setClickable(true);
        xlImg.setClickable(true);
        largeImg.setClickable(true);
        mediumImg.setClickable(true);
    }

    private void setAlarmSound() throws Exception {

        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly, or it returns null if creation fails.
        mediaPlayer = MediaPlayer.create(this, R.raw.rooster);

    }

    /**
     * UpdateTimeTask runs on the Timer's own thread, so it posts this runnable through
     * runOnUiThread, because views may only be changed on the UI thread.
     */
    private Runnable uiRunnable = new Runnable() {
        public void run() {
            updateUI();
        }
    };

    private void initializeElements() {
        // All views must be found before calculateAndSetTimerValue writes to the text views and
        // before startPrevioslyStopped uses the buttons.
        settings = dbHelper.getGeneralSettings();

        horizontalBarLayout = (RelativeLayout) findViewById(R.id.relativebar);
        horizontalBarLayout.setBackgroundResource(R.drawable.hbar5);
        transp1 = (ImageView) findViewById(R.id.transp1);
        transp2 = (ImageView) findViewById(R.id.transp2);
        transp3 = (ImageView) findViewById(R.id.transp3);
        transp4 = (ImageView) findViewById(R.id.transp4);
        transp5 = (ImageView) findViewById(R.id.transp5);
        transp6 = (ImageView) findViewById(R.id.transp6);
        transp1.setOnClickListener(this);
        transp2.setOnClickListener(this);
        transp3.setOnClickListener(this);
        transp4.setOnClickListener(this);
        transp5.setOnClickListener(this);
        transp6.setOnClickListener(this);

        backgroundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
        secondsText = (TextView) findViewById(R.id.secondsText_eggtimer);
        minuteText = (TextView) findViewById(R.id.minuteText_eggtimer);

        eggTypeText = (TextView) findViewById(R.id.eggTypeText);
        rightarrow = (ImageView) findViewById(R.id.right_arrow);
        leftarrow = (ImageView) findViewById(R.id.left_arrow);
        xlImg = (ImageView) findViewById(R.id.xlSize);
        largeImg = (ImageView) findViewById(R.id.largeSize);
        mediumImg = (ImageView) findViewById(R.id.mediumSize);
        eggSizeRelative = (RelativeLayout) findViewById(R.id.eggSizeRelative);

        // start btn
        actionBtn = (ImageView) findViewById(R.id.actionBtn_eggtimer);
        rightarrow.setOnClickListener(this);
        leftarrow.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        xlImg.setOnClickListener(this);
        mediumImg.setOnClickListener(this);
        largeImg.setOnClickListener(this);

        // Fills the display with the preset for the default medium size and the type text the
        // layout starts with.
        calculateAndSetTimerValue();

        ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(), 1);
        // Built before startPrevioslyStopped, which can call resetValues and so stopService with
        // this intent.
        eggTimerService = new Intent(this, EggTimerService.class);
        // The stored brightness is a percentage scaled to the window's 0.0 to 1.0 range; for
        // example, 75 becomes 0.75.
        setBrightnessLevel(settings.getBrightnessLevel().intValue() / 100.0f);
        startPrevioslyStopped();
    }

    private void setBrightnessLevel(float brigh) {

        try {
            // Set brightness
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Changes only this window's brightness, not the system setting.
            params.screenBrightness = brigh;
            getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    /**
     * Each of the six transparent overlays covers one tab of the navigation bar image. transp5
     * only sets the bar image again and opens nothing, while the others each start a different
     * screen. Clicks on any other view match no branch.
     */
    private void handleHorizontalBarClickEvents(View v) {

        if (v == transp1) {
            Intent intent = new Intent(EggTimerScreen.this, AlarmClockStartupActivity.class);
            startActivity(intent);
        } else if (v == transp2) {
            Intent intent = new Intent(EggTimerScreen.this, AlarmListingPageScreen.class);
            startActivity(intent);
        } else if (v == transp3) {
            Intent intent = new Intent(EggTimerScreen.this, QuickNapScreen.class);
            startActivity(intent);
        } else if (v == transp4) {
            Intent intent = new Intent(EggTimerScreen.this, StopwatchNTimerWelcomeScreen.class);
            startActivity(intent);
        } else if (v == transp5) {
            horizontalBarLayout.setBackgroundResource(R.drawable.hbar5);
        } else if (v == transp6) {
            Intent intent = new Intent(EggTimerScreen.this, GeneralSettingsScreen.class);
            startActivity(intent);
        }

    }

    /**
     * Restores the screen from the stored record. With no record, it resets to an idle 00:00. With
     * a record, it restores the size and type, works out the time left, and restarts the countdown
     * if any time remains.
     */
    private void startPrevioslyStopped() {

        if (getPreviousValues() == null) {
            minuteVal = 0;
            secondVal = 0;
            enableAll();
            resetValues();
            actionBtn.setImageResource(R.drawable.start_eggtimer);
            updateUI();
            return;
        }

        if (getPreviousValues() != null) {

            // The record is read as comma-separated fields: 0 is the duration "m:s", 1 is the
            // start "MM/dd/yyyy HH:mm:ss", 2 is the type and 3 is the size.
            String data = dbHelper.getEggTimerAlarm();
            String eggSize = data.split(",")[3];
            String eggType = data.split(",")[2];
            mediumSelected = eggSize.equalsIgnoreCase("M");
            largeSelected = eggSize.equalsIgnoreCase("L");
            xlSelected = eggSize.equalsIgnoreCase("XL");

            eggTypeText.setText(eggType);
            if (eggSize.equalsIgnoreCase("M")) {
                eggSizeRelative.setBackgroundResource(R.drawable.size_med);
            } else if (eggSize.equalsIgnoreCase("L")) {
                eggSizeRelative.setBackgroundResource(R.drawable.size_lage);
            } else if (eggSize.equalsIgnoreCase("XL")) {
                eggSizeRelative.setBackgroundResource(R.drawable.size_xl);
            }

            Calendar c = Calendar.getInstance();
            String timerTime = dbHelper.getEggTimerAlarm().split(",")[1];

            // Only the minute and second of the start time are taken from after the space; the
            // date and hour are dropped.
            int min = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
            int secs = Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);

            String values = getPreviousValues();
            minuteVal = Integer.parseInt(values.split(":")[0]);
            secondVal = Integer.parseInt(values.split(":")[1]);

            int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
            int minuteOfDay = c.get(Calendar.MINUTE);
            int secondOfMinute = c.get(Calendar.SECOND);

            // Elapsed time equals now minus start. For example, a start at 10:05:50 and now
            // 10:07:20 gives getDifference(10,0,7,5,20,50): 20<50 borrows to give 30 s and minute
            // 6, and 6-5 gives "0:1:30".
            String diff = getDifference(hourOfDay, 0, minuteOfDay, min, secondOfMinute, secs);

            int gotHour = Integer.parseInt(diff.split(":")[0]);
            int gotMinutes = Integer.parseInt(diff.split(":")[1]);
            int gotSeconds = Integer.parseInt(diff.split(":")[2]);

            // Time left equals duration minus elapsed. For example, a duration of 3:00 and an
            // elapsed time of 1:30 gives getDifference(0,0,3,1,0,30), which returns "0:1:30".
            String vall = getDifference(0, gotHour, minuteVal, gotMinutes, secondVal, gotSeconds);
            setmin = Integer.parseInt(vall.split(":")[1]);
            setSeconds = Integer.parseInt(vall.split(":")[2]);
            // Needed because getDifference wraps around instead of going negative: a duration of
            // 3:00 with 4:00 elapsed would come out as 59:00, so any elapsed time at or past the
            // duration is forced to zero.
            if (gotMinutes * 60 + gotSeconds >= minuteVal * 60 + secondVal) {
                setmin = 0;
                setSeconds = 0;
            }

            // startTimer also stores the record again, with the time left and a new start time,
            // and sets the alarm again.
            if (setmin != 0 || setSeconds != 0) {
                actionBtn.setImageResource(R.drawable.cancel_eggtimer);
                startTimer();
            }

            updateUI();
            return;
        }

        minuteVal = 0;
        secondVal = 0;
        enableAll();
        resetValues();
        actionBtn.setImageResource(R.drawable.start_eggtimer);
        updateUI();
    }

    /**
     * Subtracts (min2, sec2) from (min1, sec1) with a borrow, working modulo 60 minutes. The hour
     * arguments are ignored, and the hour part of the "h:m:s" result is always 0.
     */
    public String getDifference(int hour1, int hour2, int min1, int min2, int sec1, int sec2) {

        int hrDiff;
        int minDiff;
        int secDiff;

        // Borrows a minute when the seconds would go negative; a borrow from minute 0 wraps it to
        // 59.
        if (sec1 < sec2) {
            secDiff = sec1 + 60 - sec2;
            if (min1 == 0)
                min1 = 59;
            else
                min1 = min1 - 1;
        } else {
            secDiff = sec1 - sec2;
        }

        // The minutes also wrap modulo 60; for example, 2 minus 5 gives 57.
        if (min1 < min2) {
            minDiff = min1 + 60 - min2;
        } else {
            minDiff = min1 - min2;
        }

        hrDiff = 0;
        return hrDiff + ":" + minDiff + ":" + secDiff;
    }

    /**
     * Returns the stored duration as unpadded "m:s", such as "3:0", or null when there is no
     * record; callers treat null as no countdown being stored.
     */
    private String getPreviousValues() {

        String time = dbHelper.getEggTimerAlarm();
        String timerTime = null;

        if (time == null)
            return timerTime;

        String[] values = time.split(",");
        String timerVals = values[0];
        String[] timerVal = timerVals.split(":");

        timerTime = timerVal[0] + ":" + timerVal[1];

        return timerTime;
    }

    private void setTimerValues() {
        // The display holds two-digit text, and parseInt turns "03" into 3.
        setSeconds = Integer.parseInt(secondsText.getText().toString());
        setmin = Integer.parseInt(minuteText.getText().toString());
    }

    private void startTimer() {

        // Copies the chosen duration into the live countdown fields that the Timer decrements.
        minuteVal = setmin;
        secondVal = setSeconds;

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currDate = sdf.format(new Date());

        String eggSize = "";
        if (xlSelected)
            eggSize = "XL";
        else if (mediumSelected)
            eggSize = "M";
        else if (largeSelected)
            eggSize = "L";

        disableAll();

        // Stored unpadded, for example "3:0,<start time>"; startPrevioslyStopped parses it with
        // parseInt, so the missing padding does no harm.
        dbHelper.insertEggTimerData(minuteVal + ":" + secondVal + "," + currDate, eggSize, eggTypeText.getText().toString());

        startSelected = true;
        cancelSelected = false;
        if (timer == null) {
            timer = new Timer();
            // With a zero delay the first tick runs at once, so a 3:00 countdown shows 2:59
            // straight away, and then one second is taken off each second.
            timer.schedule(new UpdateTimeTask(), 0, 1000);
        }
        // The alarm is set after the record is stored, at now plus the duration that was just
        // copied.
        setEggTimerAlarm();
    }

    private void cancelEggTimerAlarm() {
        // Builds the same component, extras and request code as setEggTimerAlarm.
        // AlarmManager.cancel matches the PendingIntent by request code and Intent.filterEquals,
        // which ignores extras, so this cancels the alarm set there.
        Intent Intent = new Intent(EggTimerScreen.this, AlarmReceiver.class);
        Intent.putExtra(IConstants.ALARM_TYPE, IConstants.EGG_TIMER_ALARM);
        Intent.putExtra(IConstants.ALARM_ID, 0);

        PendingIntent sender = PendingIntent.getBroadcast(EggTimerScreen.this, IConstants.EGGTIMER_REQUEST_CODE, Intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(sender);
    }

    private void setEggTimerAlarm() {
        Intent Intent = new Intent(EggTimerScreen.this, AlarmReceiver.class);
        Intent.putExtra(IConstants.ALARM_TYPE, IConstants.EGG_TIMER_ALARM);
        Intent.putExtra(IConstants.ALARM_ID, 0);

        // FLAG_UPDATE_CURRENT reuses any matching PendingIntent, so setting the alarm again
        // replaces the earlier one instead of adding a second.
        PendingIntent sender = PendingIntent.getBroadcast(EggTimerScreen.this, IConstants.EGGTIMER_REQUEST_CODE, Intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();

        // Calendar.add carries any overflow; for example, 10:59:40 plus 0 min 30 s becomes
        // 11:00:10.
        cal.add(Calendar.MINUTE, minuteVal);
        cal.add(Calendar.SECOND, secondVal);

        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(cal.getTimeInMillis(), this, alarmManager);

    }

    /**
     * Returns the screen to idle: it stops ticking, shows 00:00, stops the service and deletes the
     * record, so getPreviousValues returns null afterward.
     */
    private void resetValues() {
        startSelected = false;
        cancelSelected = true;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        minuteText.setText("00");
        secondsText.setText("00");
        stopService(eggTimerService);

        dbHelper.deleteEggTimerAlarm();
    }

    private void cancelTimer() {

        resetValues();
        cancelEggTimerAlarm();
        // A user cancel goes to AlarmClockStartupActivity. A cancel while the alarm is ringing
        // stops the volume ramp and the sound, then closes this screen.
        if (!isAlarmStarted) {
            Intent intent = new Intent(EggTimerScreen.this, AlarmClockStartupActivity.class);
            startActivity(intent);
        } else {
            mHandler.removeCallbacks(increaseVolume);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            finish();
        }
    }

    /**
     * Pads each value to two digits; for example, 3 shows as "03" and 12 shows as "12".
     */
    private void updateUI() {
        if (minuteVal < 10) {
            minuteText.setText("0" + minuteVal);
        } else {
            minuteText.setText(minuteVal + "");
        }

        if (secondVal < 10) {
            secondsText.setText("0" + secondVal);
        } else {
            secondsText.setText(secondVal + "");
        }
    }

    private class UpdateTimeTask extends TimerTask {
        /**
         * Runs on the Timer thread once a second. At 0:00 it cancels the Timer; otherwise it takes
         * one second off, borrowing a minute at zero seconds, so 2:00 becomes 1:59.
         */
        public void run() {
            // update time here

            if (minuteVal == 0 && secondVal == 0) {
                timer.cancel();
            } else if (secondVal > 0) {
                secondVal = secondVal - 1;
            } else {
                secondVal = 59;

                if (minuteVal > 0) {
                    minuteVal = minuteVal - 1;
                } else {
                    minuteVal = 59;
                }

            }
            // The display is refreshed after every tick, including the tick that cancels the
            // Timer.
            runOnUiThread(uiRunnable);

        }
    }

    public void onClick(View view) {
        // Every click first goes to the navigation handler; the branches below handle this
        // screen's own controls.
        handleHorizontalBarClickEvents(view);

        if (view == mediumImg) {
            eggSizeRelative.setBackgroundResource(R.drawable.size_med);
            mediumSelected = true;
            largeSelected = false;
            xlSelected = false;
            calculateAndSetTimerValue();

        } else if (view == xlImg) {
            eggSizeRelative.setBackgroundResource(R.drawable.size_xl);
            mediumSelected = false;
            largeSelected = false;
            xlSelected = true;
            calculateAndSetTimerValue();
        } else if (view == largeImg) {
            eggSizeRelative.setBackgroundResource(R.drawable.size_lage);
            mediumSelected = false;
            largeSelected = true;
            xlSelected = false;
            calculateAndSetTimerValue();

        } else if (view == rightarrow) {
            // The right arrow cycles SOFT to MEDIUM to HARD and back to SOFT, and the left arrow
            // cycles the other way. Text that matches none of these is left unchanged.
            if (eggTypeText.getText().toString().equalsIgnoreCase("soft")) {
                eggTypeText.setText("MEDIUM");
            } else if (eggTypeText.getText().toString().equalsIgnoreCase("medium")) {
                eggTypeText.setText("HARD");
            } else if (eggTypeText.getText().toString().equalsIgnoreCase("hard")) {
                eggTypeText.setText("SOFT");
            }
            calculateAndSetTimerValue();
        } else if (view == leftarrow) {
            if (eggTypeText.getText().toString().equalsIgnoreCase("soft")) {
                eggTypeText.setText("HARD");
            } else if (eggTypeText.getText().toString().equalsIgnoreCase("medium")) {
                eggTypeText.setText("SOFT");
            } else if (eggTypeText.getText().toString().equalsIgnoreCase("hard")) {
                eggTypeText.setText("MEDIUM");
            }
            calculateAndSetTimerValue();

        } else if ((view == actionBtn) && (startSelected)) {
            actionBtn.setImageResource(R.drawable.start_eggtimer);
            cancelTimer();
        } else if ((view == actionBtn) && (cancelSelected)) {
            setTimerValues();
            if (setmin != 0 || setSeconds != 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String currDate = sdf.format(new Date());
                actionBtn.setImageResource(R.drawable.cancel_eggtimer);
                // Stores the padded display value, such as "03:00", with the start time;
                // startTimer then stores the record again right after.
                if (xlSelected)
                    dbHelper.insertEggTimerData(getTimerValue() + "," + currDate, eggTypeText.getText().toString(), "XL");
                if (mediumSelected)
                    dbHelper.insertEggTimerData(getTimerValue() + "," + currDate, eggTypeText.getText().toString(), "M");
                if (largeSelected)
                    dbHelper.insertEggTimerData(getTimerValue() + "," + currDate, eggTypeText.getText().toString(), "L");

                rightarrow.setClickable(false);
                leftarrow.setClickable(false);

                xlImg.setClickable(false);
                mediumImg.setClickable(false);
                largeImg.setClickable(false);

                startTimer();
            }
        }
    }

    /**
     * Looks up the preset for the current size and type. For example, HARD with L shows 22:00 and
     * SOFT with L shows 03:30. If the type text matches none of the three, the display is left as
     * it was.
     */
    private void calculateAndSetTimerValue() {

        String eggSize = "";
        if (mediumSelected)
            eggSize = "M";
        else if (largeSelected)
            eggSize = "L";
        else if (xlSelected)
            eggSize = "XL";

        if (eggTypeText.getText().toString().equalsIgnoreCase("soft") && eggSize.equalsIgnoreCase("M")) {
            minuteText.setText("03");
            secondsText.setText("00");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("soft") && eggSize.equalsIgnoreCase("L")) {
            minuteText.setText("03");
            secondsText.setText("30");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("soft") && eggSize.equalsIgnoreCase("XL")) {
            minuteText.setText("04");
            secondsText.setText("00");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("medium") && eggSize.equalsIgnoreCase("M")) {
            minuteText.setText("11");
            secondsText.setText("00");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("medium") && eggSize.equalsIgnoreCase("L")) {
            minuteText.setText("13");
            secondsText.setText("00");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("medium") && eggSize.equalsIgnoreCase("XL")) {
            minuteText.setText("13");
            secondsText.setText("45");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("hard") && eggSize.equalsIgnoreCase("M")) {
            minuteText.setText("18");
            secondsText.setText("00");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("hard") && eggSize.equalsIgnoreCase("L")) {
            minuteText.setText("22");
            secondsText.setText("00");
        }

        if (eggTypeText.getText().toString().equalsIgnoreCase("hard") && eggSize.equalsIgnoreCase("XL")) {
            minuteText.setText("23");
            secondsText.setText("00");
        }
    }

    private String getTimerValue() {
        String min = minuteText.getText().toString();
        String second = secondsText.getText().toString();

        // Pads the text to two digits; for example, "3" becomes "03", and "03" parses to 3 and
        // also comes back as "03".
        if (Integer.parseInt(min) < 10) {
            min = "0" + Integer.parseInt(min);
        }

        if (Integer.parseInt(second) < 10) {
            second = "0" + Integer.parseInt(second);
        }

        return min + ":" + second;
    }

    public boolean onKeyUp(int kcode, KeyEvent event) {
        // Returning true consumes the volume keys, so they do nothing while this screen has focus.
        if ((kcode == KeyEvent.KEYCODE_VOLUME_UP || kcode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        } else {
            return (super.onKeyUp(kcode, event));
        }
    }

    public boolean onKeyDown(int kcode, KeyEvent event) {
        if ((kcode == KeyEvent.KEYCODE_VOLUME_UP || kcode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        } else {
            if (kcode == KeyEvent.KEYCODE_BACK) {
                // Back sends the whole task to the background, and the event is then still passed
                // on to super.
                moveTaskToBack(true);
            }
            return (super.onKeyDown(kcode, event));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Detaches drawable callbacks and empties the view tree so its drawables are no longer
            // held by views; System.gc is only a request to the runtime.
            unbindDrawables(findViewById(R.id.backgroundRelative));
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * Works depth first: it clears this view's background callback, then each child's, and only
     * then removes the children from a ViewGroup.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

}
