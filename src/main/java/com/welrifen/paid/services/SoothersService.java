/*
 * Plays a looping playlist of soother sound files for a chosen duration, configured through
 * default shared preferences. onStartCommand reads the duration in seconds, the comma-separated
 * soother positions and the volume, schedules a soother alarm broadcast to AlarmReceiver for the
 * end of the duration, sets the music stream volume and starts playback through startSoothersPlay,
 * whose completion listener advances and wraps the position. A phone-state listener stores in the
 * SOOTHER_FIRED preference whether a call is under way, and a polling thread reads it every half
 * second to pause or resume the player. onDestroy unregisters the listener, resets the
 * preferences, stops the thread, releases the player and cancels the pending alarm.
 */
package com.welrifen.paid.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrifen.paid.pojo.SoothersData;
import com.welrifen.paid.util.ExtraWakeUpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.SoothersHelpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

public class SoothersService extends Service {

	private SharedPreferences pref = null;
	private MediaPlayer mediaPlayer = null;
	private AudioManager audioManager = null;
	private int maxVolume;
	private String selectedPositions = "";
	private String externalStorageDir = "";
	private List<String> playList = null;
	/**
	 * Index of the next playlist file to play; each successful start moves it one past the file
	 * just started.
	 */
	private int currentposition = 0;
	private Thread thread = null;
	/**
	 * Set to the duration times 1000 in onStartCommand and lowered by one on each UpdateTimeTask
	 * run.
	 */
	private long counter = 0;
	private Long playbackTime;
	private AlarmManager alarmManager = null;
	private boolean shouldContinue = true;
	private TelephonyManager mTelephonyManager = null;
	/**
	 * Consecutive failed starts, reset on a successful start and when playback gives up.
	 */
	private int failedStarts = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener may be called at once with the current state, and it writes to pref.
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	private void initializeElements() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		externalStorageDir = Environment.getExternalStorageDirectory()
				.getPath();
		externalStorageDir = externalStorageDir + "/";
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	private void addSootherAlarm() {
		playbackTime = pref.getLong("SELECTEDSOOTHERSDURATION", 0);
		// The stored duration is in seconds and is converted to int through its decimal string.
		// Example: 1800 puts the alarm 30 minutes from now.
		int seconds = Integer.parseInt(playbackTime + "");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds);

		Intent myIntent = new Intent(this, AlarmReceiver.class);
		myIntent.putExtra(IConstants.ALARM_TYPE, IConstants.SOOTHER_ALARM);
		myIntent.putExtra(IConstants.ALARM_ID, 0);

		// The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
		// start, so setting it again replaces the earlier soother alarm, and onDestroy can rebuild
		// it to cancel.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				IConstants.SOOTHER_CODE, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);
		ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(cal.getTimeInMillis(),
				getApplicationContext(), alarmManager);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		initializeElements();
		playbackTime = pref.getLong("SELECTEDSOOTHERSDURATION", 0);
		selectedPositions = pref.getString("SELECTEDSOOTHERSPOSITION", "");
		counter = playbackTime * 1000;
		currentposition = 0;
		// The end alarm is armed before playback starts, so it is scheduled even when no file
		// plays.
		addSootherAlarm();
		int volume = pref.getInt("SOOTHER_VOLUME", 0);
		maxVolume = volume;
		playList = new ArrayList<String>();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		// With no saved selection nothing plays and no polling thread starts, though the alarm and
		// volume are already set.
		if (!selectedPositions.trim().equals("")) {
			currentposition = 0;
			startSoothersPlay();
			thread = new Thread(retainVoume);
			thread.start();
		}

		return START_STICKY;
	}

	/**
	 * Builds the playlist and starts the file at currentposition. playList must already be
	 * non-null because getSelectedFiles clears it, which onStartCommand ensures by assigning it
	 * first.
	 */
	private void startSoothersPlay() {
		try {
			playList = getSelectedFiles();

			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = new MediaPlayer();
			// An empty playlist marks playback off and calls onDestroy directly to reset the
			// preferences and release the player, which leaves mediaPlayer null.
			if (playList.size() != 0) {
				pref.edit().putBoolean("ISSOOTHERSPLAYING", true).commit();
				mediaPlayer.setDataSource(playList.get(currentposition));
				mediaPlayer.prepare();
				mediaPlayer.start();
				currentposition++;
				failedStarts = 0;

				Log.i("mediaplayer started", "medialplayer started");
			} else {
				pref.edit().putBoolean("ISSOOTHERSPLAYING", false).commit();
				onDestroy();
			}
		} catch (Exception e) {
			// On a failure, moves to the next file, wrapping to the first, and tries again, at
			// most once per file.
			failedStarts++;
			// Example with three files that all fail: failures one to three each retry the next
			// file, and the fourth gives 4 > 3, so playback is marked off and the player is
			// released.
			if (failedStarts > playList.size()) {
				failedStarts = 0;
				pref.edit().putBoolean("ISSOOTHERSPLAYING", false).commit();
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				return;
			}
			currentposition++;
			if (currentposition >= playList.size()) {
				currentposition = 0;
			}
			try {
				// After the retry returns, execution continues below, so the listener is attached
				// again to whichever player the retry left.
				startSoothersPlay();
			} catch (Exception e2) {
			}
		}

		// the player is already released when nothing could be played
		if (mediaPlayer == null) {
			return;
		}

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				try {
					// Each completion plays the file at currentposition and wraps to index 0 after
					// the last, so the playlist loops. Example with two files: playback goes 0, 1,
					// 0, 1 and so on.
					if (currentposition < playList.size()) {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(playList
								.get(currentposition));
						mediaPlayer.prepare();
						mediaPlayer.start();
						currentposition++;
					} else if (currentposition >= playList.size()) {
						currentposition = 0;
						mediaPlayer.reset();
						mediaPlayer.setDataSource(playList
								.get(currentposition));
						mediaPlayer.prepare();
						mediaPlayer.start();
						currentposition++;
					}
				} catch (Exception e) {
					// A file that fails in the listener is skipped, and startSoothersPlay rebuilds
					// the playlist and player from the next position.
					currentposition++;
					Log.i("message", currentposition + "");
					if (currentposition >= playList.size()) {
						currentposition = 0;
					}
					try {
						startSoothersPlay();
					} catch (Exception e2) {
					}
				}

			}
		});

	}

	private List<String> getSelectedFiles() {

		// The field list is cleared, but a new list is returned, and the caller assigns it to the
		// field.
		playList.clear();

		String[] positions = selectedPositions.split(",");
		String file = null;
		List<String> playList = new ArrayList<String>();
		List<SoothersData> soothers = SoothersHelpUtil.getAllSoothers();
		for (int i = 0; i < positions.length; i++) {
			// Empty tokens from a trailing or doubled comma are skipped. Each other token must
			// parse as an int index into SoothersHelpUtil.getAllSoothers, or the exception reaches
			// the catch in startSoothersPlay. A repeated position adds the same file twice.
			if (!positions[i].equals("") && !positions[i].equals(",")) {
				int pos = Integer.parseInt(positions[i]);
				SoothersData soother = soothers.get(pos);
				File f = new File(externalStorageDir
						+ "AlarmClockultrasoothers" + "/"
						+ soother.getSootherName() + ".ogg");
				// Only files present on external storage are added, so the list can be shorter
				// than the selection.
				if (f.exists()) {
					file = externalStorageDir
							+ "AlarmClockultrasoothers" + "/"
							+ soother.getSootherName() + ".ogg";
					playList.add(file);
				}
			}

		}

		return playList;

	}

	/**
	 * Runs on call-state changes and writes the flag that retainVoume polls, so the two share
	 * state only through preferences.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (mTelephonyManager != null) {
				// will be treated as ringing if phone state is not idle
				if (state != TelephonyManager.CALL_STATE_IDLE) {
					pref.edit().putBoolean("SOOTHER_FIRED", true).commit();
				} else {
					Log.i("message", "set call active false");
					pref.edit().putBoolean("SOOTHER_FIRED", false).commit();
				}
			}
		}
	};

	private Runnable retainVoume = new Runnable() {

		public void run() {

			int maxVolumeCopy = maxVolume;

			/*
			 * poll up to 10000 times, sleeping half a second each time, and
			 * pause or resume playback depending on the call state
			 */
			for (int i = 0; i < 10000; i++) {
				try {
					boolean status = pref.getBoolean("SOOTHER_FIRED", false);

					int volume = pref.getInt("SOOTHER_VOLUME", 0);
					// During a call the player is paused. Afterwards the volume from preferences
					// is reapplied before playback resumes.
					if (status) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
						shouldContinue = false;
					} else {
						if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, volume, 0);
							mediaPlayer.start();
						}

						shouldContinue = true;
					}

					Thread.sleep(500);
				} catch (Exception e) {

					// onDestroy interrupts the thread, so sleep throws InterruptedException and
					// the loop ends here.
					break;
				}
			}
		}
	};

	@Override
	public void onDestroy() {

		// Unregistering the listener first stops any further writes to the SOOTHER_FIRED flag.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		pref.edit().putBoolean("ISSOOTHERSPLAYING", false).commit();
		// Clearing the duration, selection and volume means a restart without a new selection
		// plays nothing.
		pref.edit().putLong("SELECTEDSOOTHERSDURATION", 0).commit();
		pref.edit().putString("SELECTEDSOOTHERSPOSITION", "").commit();
		pref.edit().putInt("SOOTHER_VOLUME", 0).commit();
		counter = 0;

		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		currentposition = 0;
		// This intent matches the one from addSootherAlarm in target class and request code, so
		// cancel removes the pending end alarm.
		Intent myIntent = new Intent(this, AlarmReceiver.class);
		myIntent.putExtra(IConstants.ALARM_TYPE, IConstants.SOOTHER_ALARM);
		myIntent.putExtra(IConstants.ALARM_ID, 0);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				IConstants.SOOTHER_CODE, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		super.onDestroy();
	}

	/*
	 *
	 * timer task
	 */
	private class UpdateTimeTask extends TimerTask {
		public void run() {

			// counter drops by one per run. At zero the player is released once and the same
			// preferences as in onDestroy are cleared; later runs find mediaPlayer null and do
			// nothing.
			if (counter == 0) {
				if (mediaPlayer != null) {
					mediaPlayer.release();

					Log.i("mediaplayer stopped", "medialplayer stopped");
					pref.edit().putBoolean("ISSOOTHERSPLAYING", false).commit();
					pref.edit().putLong("SELECTEDSOOTHERSDURATION", 0).commit();
					pref.edit().putString("SELECTEDSOOTHERSPOSITION", "")
							.commit();
					pref.edit().putInt("SOOTHER_VOLUME", 0).commit();
					mediaPlayer = null;
				}
			} else {
				counter = counter - 1;

			}
		}
	}

}
