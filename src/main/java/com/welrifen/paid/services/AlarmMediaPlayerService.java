/*
 * Plays a looping alarm sound, with optional vibration, while an alarm is marked as fired. The
 * alarm's settings come from the database, and its ID and fired flag come from shared preferences.
 * onStartCommand loads the settings and calls startMediaPlayer, which picks the sound through
 * setAlarmSound and its helpers, zeroes the music stream volume and starts a background thread
 * that keeps setting that volume. A phone state listener registered in onCreate sets isCallActive
 * and calls setIncallBehaviour, which pauses, silences or lowers the alarm during a call and
 * resumes it afterward. The volume threads read shouldQuiet and shouldContinue, which other
 * methods set, and onDestroy restores the saved volume and stops playback, vibration and the
 * thread.
 */
package com.welrifen.paid.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrifen.paid.R;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.RandomUtil;
import com.welrifen.paid.util.SoothersHelpUtil;

import java.io.IOException;

public class AlarmMediaPlayerService extends Service {
	private DBHelper dbHelper=null;
	private SharedPreferences pref=null;
	/**
	 * increaseBy is the next volume level the gradual thread applies; isVibrating copies the
	 * alarm's vibrate setting, where 1 means vibrate.
	 */
	private int  increaseBy=1,isVibrating=0;
	private Vibrator v=null;
	private Thread thread=null;
	private AlarmSettingsData settings=null;
	private int alarmID=0;
	private  MediaPlayer mediaPlayer=null;
	private AudioManager audioManager=null;
	private Integer maxVolume=0;
	private boolean shouldContinue=false;
	private String inCallBehaviour=null;
	private boolean shouldVibrate=true,shouldQuiet=false;
	/**
	 * gradualLegth is the number of milliseconds between volume steps and is recomputed for each
	 * alarm; previousAlarmID keeps repeated start commands from restarting the same alarm.
	 */
	private int gradualLegth=4000,previousAlarmID=0;
	private boolean isCallActive=false;
	private SharedPreferences globalPrefs=null;
	private boolean isAlarmFired=false;

	/**
	 * -1 means no volume has been saved yet, so onDestroy restores a level only after
	 * startMediaPlayer has read the real one.
	 */
	private int currentMediaVolume=-1;
	private  TelephonyManager mTelephonyManager=null;
	/**
	 * Any non-idle state, ringing or off-hook, counts as an active call, and every change
	 * re-applies the in-call behaviour.
	 */
	private PhoneStateListener mPhoneStateListener=new PhoneStateListener() {

		public void onCallStateChanged(int state, String incomingNumber) {
			// onDestroy sets the manager to null, so callbacks that arrive after that change
			// nothing.
			if(mTelephonyManager!=null)
			{
				if(state!=TelephonyManager.CALL_STATE_IDLE) {
					isCallActive=true;
					setIncallBehaviour();
				}

				else
				{
					Log.i("message","set call active false");
					isCallActive=false;
					setIncallBehaviour();
				}


			}
		}
	};



	public void onCreate(){
		super.onCreate();
		// Any exception here is swallowed, and the fields not yet assigned keep their null
		// defaults.
		try
		{
			dbHelper=new DBHelper(this);
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

			v = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);

			mTelephonyManager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			globalPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		}
		catch(Exception e)
		{

		}
	}



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// These are reset on every command so that a silent or quiet mode from an earlier call
		// does not carry over to a new start.
		shouldVibrate=true;
		shouldQuiet=false;
		if(intent!=null&&intent.getExtras()!=null)
		{
			// A start marked "fake" only keeps the service running and never touches playback.
			boolean isfake=intent.getBooleanExtra("fake",false);
			if(isfake)
				return START_STICKY;
		}
		pref=getSharedPreferences("com.pref",MODE_PRIVATE);

		// The alarm ID is read from "com.pref" and the fired flag from the default preferences;
		// playback begins only when the ID is non-zero and the flag is true.
		alarmID=pref.getInt("alarmID",0);
		if(globalPrefs==null)
			globalPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		isAlarmFired=globalPrefs.getBoolean("ALARM_FIRED",false);
		if(alarmID!=0 &&isAlarmFired)
		{
			settings=dbHelper.getAlarmSettingsByAlarmId(alarmID);
			inCallBehaviour=settings.getInCallAlarmBehaviour();
			isVibrating=settings.getIsVibrating();
			gradualLegth=settings.getGradualLengthTime();
			// The setting is in seconds and is spread over 15 steps; for example, 30 s gives 30000
			// / 15 = 2000 ms per volume step.
			gradualLegth=(gradualLegth*1000)/15;

			Log.i("gradual message",String.valueOf(gradualLegth));
			// The alarm is marked active here, and onDestroy sets the flag back to false.
			pref.edit().putBoolean("isAlarmActive",true).commit();
			try
			{
				// A repeated start command for the same alarm keeps the current playback; only a
				// different ID restarts it.
				if(alarmID!=previousAlarmID)
					startMediaPlayer();
				previousAlarmID=alarmID;
			}
			catch(Exception e)
			{
				Log.e("alarm media player","could not start alarm playback",e);
			}
		}

		return Service.START_STICKY;
	}
	private void startMediaPlayer() throws Exception 
	{
		// Any earlier vibration is stopped and the previous player is freed before a new sound is
		// chosen; increaseBy goes back to 0 so a restarted ramp begins from silence.
		if(v!=null)
			v.cancel();
		if(mediaPlayer!=null)
		{
			increaseBy=0;
			mediaPlayer.release();
			mediaPlayer=null;
		}

		//set the alarm sound
		try
		{
			// If choosing the sound throws, the bundled traditional alarm clock sound is used
			// instead.
			setAlarmSound();
		}
		catch(Exception e)
		{
			mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.traditional_alarm_clock);

		}


		if(isVibrating==1&&shouldVibrate)
		{
			// The pattern waits 0 ms, vibrates for 2000 ms and pauses for 3000 ms; repeat index 0
			// loops it until it is cancelled.
			long[] pattern = { 0, 2000, 3000 }; // OFF/ON/OFF/ON...
			v.vibrate(pattern, 0);
		}


		// Looping is set, then the music stream volume is saved and zeroed so that onDestroy can
		// restore the user's level while the thread raises the alarm's level.
		mediaPlayer.setLooping(true);
		//get alarm volume for increasing volume
		maxVolume=settings.getAlarmVolume();

		//keep the current media volume
		currentMediaVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		//set the media volume to 0
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

		//if gradual is turned on then we will slowly grow the volume 
		//otherwise we will fill it to the set volume
		if(settings.getIsGradualIncrease()==1)
		{
			// Both branches set shouldContinue before starting a thread, because each volume loop
			// exits as soon as it reads false.
			shouldContinue=true;
			thread=new Thread(increaseVolume);
			//*******START THREAD*****************************
			thread.start();
		}else
		{
			shouldContinue=true;
			thread=new Thread(retainVoume);
			//*******START THREAD*****************************
			thread.start();
		}
		//in this method we check whether the alarm should play in
		//silent mode 
		//and whether on a call and setting incallbehaviour
		if(!isAlarmPlayedInSilentMode()&&!isCallActive)
		{
			// When a silent ringer or an active call blocks playback here, the player is still
			// prepared, and setIncallBehaviour can start it after the call ends.
			mediaPlayer.start();
		}


	}
	//this method checks the incomingbehaviour of the alarm during a call
	private void setIncallBehaviour() {
		// The alarm ID and fired flag are read again because the call listener can fire at any
		// time, including when no alarm is sounding.
		pref=getSharedPreferences("com.pref",MODE_PRIVATE);

		alarmID=pref.getInt("alarmID",0);
		//get alarm fired status whether an alarm is fired currently 
		isAlarmFired=globalPrefs.getBoolean("ALARM_FIRED",false);
		if(alarmID!=0&&isAlarmFired)
		{
			try
			{
				//if gets active call
				if(isCallActive)
				{
					//get incall behaviour
					inCallBehaviour=settings.getInCallAlarmBehaviour();
					// With "vibrate", only the audio is paused, and vibration keeps running.
					if(inCallBehaviour.equalsIgnoreCase("vibrate"))
					{
						//if vibrate is set then just set the vibrate boolean and pause the mediaplayer
						shouldVibrate=true;
						if(mediaPlayer!=null)
						{
							if(mediaPlayer.isPlaying())
								mediaPlayer.pause();
						}
					}
					else if(inCallBehaviour.equalsIgnoreCase("silent"))
					{
						//if silent incall behaviour is set 
						//then stop vibrator and pause mediaplayer
						shouldVibrate=false;
						// With "silent", both vibration and audio stop until the call state
						// changes.
						if(v!=null)
						{
							try
							{
								v.cancel();
								v.cancel();
							}
							catch(Exception e)
							{

							}

						}
						if(mediaPlayer!=null)
						{
							if(mediaPlayer.isPlaying())
								mediaPlayer.pause();
						}
					}
					else if(inCallBehaviour.equalsIgnoreCase("quiet"))
					{
						//if keep quiet behaviour is set 
						// just cancel the vibrator
						shouldVibrate=false;
						// With "quiet", the audio keeps playing, but shouldQuiet makes the volume
						// thread hold the music stream at 1 on each pass.
						shouldQuiet=true;
						Log.i("message","keep quiet");

						if(v!=null)
						{
							try
							{
								v.cancel();
								v.cancel();
							}
							catch(Exception e)
							{
							}
						}
					}
				}
				else
				{
					// After the call ends, quiet mode is cleared and vibration and playback resume
					// if the settings allow them.
					shouldQuiet=false;
					shouldVibrate=true;
					Log.i("message","is vibrating?="+settings.getIsVibrating());
					//restart vibration and mediaplayer if the call is inactive
					if(settings.getIsVibrating()==1&&shouldVibrate)
					{

						long[] pattern = { 0, 2000, 3000 }; // OFF/ON/OFF/ON...
						// Vibration is cancelled first so the pattern restarts from its beginning.
						v.cancel();
						if(alarmID!=0)
							v.vibrate(pattern, 0);

					}
					// A player that was paused resumes from where it stopped, unless the
					// silent-mode rule blocks it.
					if(mediaPlayer!=null && !mediaPlayer.isPlaying())
					{
						if(!isAlarmPlayedInSilentMode())
							mediaPlayer.start();
					}
				}
			}
			catch(Exception e)
			{

			}
		}
	}
	//This method checks for the settings made for playing 
	//the alarm in silent mode 
	//and also if the phones ringer mode is in silent mode
	private boolean isAlarmPlayedInSilentMode() 
	{
		// Only RINGER_MODE_SILENT counts as silent; the normal and vibrate ringer modes let the
		// alarm sound.
		boolean isPhoneInSilent=false,isAlarmInSilentMode=false;
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			isPhoneInSilent=true;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			isPhoneInSilent=false;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			isPhoneInSilent=false;
			break;
		}
		/*if playing in silent mode is turned off, the alarm
		* should stay muted while the phone is silent
		* */
		if(settings.getIsAlarmInSilentMode()==0)
		{
			//do not let alarms play if silent mode is on
			if(isPhoneInSilent)
				isAlarmInSilentMode=true;

		}
		else
			isAlarmInSilentMode=false;






		// The result is true, which blocks playback, only when the alarm's play-in-silent setting
		// is 0 and the ringer is silent.
		return isAlarmInSilentMode;
	}


	//method to choose the sound for playing as alarm
	private void setAlarmSound() throws Exception 
	{
		// Sound type 0 picks a random song from the device, 2 picks a soother, and any other value
		// picks a built-in tone or a music file.
		if(settings.getAlarmSoundType()==0)
		{
			//the alarm is a random song
			setRandomSong();

		}
		else if(settings.getAlarmSoundType()==2)
		{
			setSootherSong();
		}
		else
		{
			//set alarm tone from music files or built-in tones
			setAlarmTone();
		}

	}
	//method to choose random song for playing as alarm
	private void setRandomSong() 
	{

		try
		{

			String fileName=getRandomSong();
			Log.i("alarm media player",fileName);
			if(fileName!=null)
			{
				mediaPlayer=new MediaPlayer();
				try
				{
					// If the chosen file fails to load, the bundled alarm sound is used.
					mediaPlayer.setDataSource(fileName);
					mediaPlayer.prepare();
				}
				catch(Exception e)
				{
					mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.traditional_alarm_clock);
				}

			}
			else
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.traditional_alarm_clock);
			}

		}
		catch(Exception e)
		{
			mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.traditional_alarm_clock);
		}


	}
	private String getRandomSong()
	{
		String fileName=null;

		int music_column_index=0;
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE
		};

		// The query returns every audio file on external storage, and the DATA column gives each
		// file's path.
		Cursor musiccursor =this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,null,null, null);
		int count = musiccursor.getCount();
		// With no audio files, null is returned, and setRandomSong then falls back to the bundled
		// sound.
		if(count!=0)
		{
			int randomNumber=RandomUtil.getRandomNumber(count, 1);
			music_column_index = musiccursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

			// The random number is lowered by one before the cursor moves, because cursor
			// positions count from zero.
			musiccursor.moveToPosition(randomNumber - 1);
			fileName = musiccursor.getString(music_column_index);


		}
		return fileName;

	}

	private void setSootherSong() 
	{
		String soundName=settings.getAlarmSoundName();
		// SoothersHelpUtil maps the soother name to a raw resource, which is passed to
		// MediaPlayer.create.
		int audioPath=SoothersHelpUtil.getSootherSong(soundName);
		mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, audioPath);


	}
	private void setAlarmTone() throws IllegalStateException, IOException
	{
		// A music file is loaded by its path, and prepare runs synchronously, so the player is
		// ready before startMediaPlayer sets looping; any exception passes up to
		// startMediaPlayer's fallback.
		if(settings.getIsAlarmFromMusic()==1)
		{
			String path=settings.getAlarmSoundPath();
			if(path!=null && path!="")
			{
				mediaPlayer=new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			}
			else
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.traditional_alarm_clock);
			}
		}
		else
		{
			//this tone is from the ringtones set by the developer
			String soundName=settings.getAlarmSoundName();
			// Built-in tones are matched by name without regard to case, some against literal
			// titles and some against string resources; an unmatched name gets the traditional
			// alarm clock sound.
			if(soundName.equalsIgnoreCase("Bavarian Mountains"))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.bavarian_mountains);

			}
			else if(soundName.equalsIgnoreCase("Beeper Town"))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.beeper_town);

			}
			else if(soundName.equalsIgnoreCase("Ding A Ling"))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.ding_a_ling);

			}
			else if(soundName.equalsIgnoreCase("Get The Funk Out"))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.get_the_funk_out);

			}
			else if(soundName.equalsIgnoreCase("On The Jazz"))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.on_the_jazz);

			}
			else if(soundName.equalsIgnoreCase("Rock Your Socks Off"))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.rock_your_socks_off);

			}
			else if(soundName.equalsIgnoreCase("Salsa Dip"))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.salsa_dip);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.cuckooText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.cuckoo);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.arabialDreamsText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.arabian_dreams);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.boomTownText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.boomtown);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.electicSoulText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.electric_soul);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.ivoryTinklerText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.ivory_tinkler);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.melodyText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.melody);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.slapdaBassText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.slap_da_bass);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.sunriseText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.sunrise);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.synthmaniaText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.synthmania);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.tranquilText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.tranquil);

			}
			else if(soundName.equalsIgnoreCase(getString(R.string.whoistheBossaText)))
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.whos_the_bossa);

			}
			else
			{
				mediaPlayer=MediaPlayer.create(AlarmMediaPlayerService.this, R.raw.traditional_alarm_clock);

			}
		}

	}

	public void onDestroy(){
		super.onDestroy();
		try
		{
			// The user's music volume is restored only if startMediaPlayer saved it.
			if(currentMediaVolume>=0)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
			// Clearing shouldContinue ends either volume loop at its next check, and the interrupt
			// below wakes the loop from its sleep.
			shouldContinue=false;
			// Resetting previousAlarmID lets the next start play even when the alarm ID is the
			// same.
			previousAlarmID=0;
			// pref is assigned in onStartCommand; if that method never ran, this call throws and
			// the rest of the cleanup is skipped by the catch.
			pref.edit().putBoolean("isAlarmActive",false).commit();
			if(mediaPlayer!=null)
			{
				mediaPlayer.release();
				mediaPlayer=null;
			}
			mTelephonyManager=null;
			isCallActive=false;

			if(v!=null)
			{
				v.cancel();
				v.cancel();
				v.cancel();
				v.cancel();
				v.cancel();
			}
			if(thread!=null)
			{

				if(!thread.isInterrupted())
				{
					// The interrupt makes Thread.sleep throw InterruptedException, which the
					// runnable catches so that it ends.
					thread.interrupt();
				}
			}
			// Only the fields are cleared; a thread that is already running keeps its own
			// reference to its runnable.
			if(increaseVolume!=null)
				increaseVolume=null;
			if(retainVoume!=null)
				retainVoume=null;
		}

		catch(Exception e)
		{

		}


	}

	private Runnable retainVoume = new Runnable() {

		public void run() {

			try
			{
				// Each pass re-applies the alarm volume, or 1 in quiet mode, every 4000 ms, so any
				// manual volume change is overridden within 4 s; the loop stops after 1000 passes.
				int i=0;
				while(i<1000)
				{

					if(!shouldContinue)
						break;


					if(shouldQuiet)
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
					else
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
					Thread.sleep(4000);
					i++;

				}
			}
			catch(InterruptedException ex)
			{

			}
		}
	};

	private Runnable increaseVolume = new Runnable() 
	{
		public void run() 
		{
			// The volume is set before it is raised; for example, with maxVolume 5 and a 2000 ms
			// step, the levels go 1, 2, 3, 4, 5, two seconds apart, and then stay at 5 until the
			// loop ends.
			int i=0;
			try
			{
				while(i<1000)
				{

					if(!shouldContinue)
						break;

					if(shouldQuiet)
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
					else
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, increaseBy, 0);
					Thread.sleep(gradualLegth);
					// increaseBy stops at maxVolume, so later passes keep re-applying that
					// maximum.
					if(increaseBy<maxVolume)
						increaseBy++;
					i++;

				}
			}
			catch(InterruptedException ex)
			{

			}
		}
	};
}
