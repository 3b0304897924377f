/*
 * Keeps an alarm-clock app's state in one private SQLite database: alarms and their per-alarm
 * settings, a default alarm, general settings, quick nap, countdown and egg timers, timer presets,
 * stopwatch laps, social messages and status flags, news categories, weather and several one-row
 * flags. The constructor creates every table and then closes the connection. Most methods reopen
 * the shared db handle if it is closed, run their statements and close it again, so a method that
 * calls another must reopen after the inner call returns. Many tables hold a single row with id 1
 * and use a read, then insert-or-update step. Rows are read back by column position, so the
 * getters depend on the column order in the IDBConstants CREATE statements.
 */
package com.welrifen.paid.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.AlarmSettingsData;
import com.welrifen.paid.pojo.NewsCategory;
import com.welrifen.paid.pojo.SocialMessage;
import com.welrifen.paid.pojo.Weather;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each instance holds its own connection handle. The one static field, databasePath, is
 * overwritten every time any instance is built.
 */
public class DBHelper {
	
	/**
	 * Holds the connection used by all methods. Nearly every call closes it, so each method checks
	 * isOpen and reopens before use instead of relying on the constructor's connection.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Static, so it holds the path resolved by the most recently built helper. It is derived from
	 * the same database name the connection opens.
	 */
	public static File databasePath = null;
	/**
	 * Kept so that later methods can reopen the database after a previous call has closed it.
	 */
	private Context context = null;
	
	public DBHelper(Context context){
		
		// Runs before the context field is stored, which works because open takes the parameter
		// directly rather than reading the field.
		open(context);
		this.context = context;
		
		databasePath = context.getDatabasePath(IDBConstants.DATABASE_NAME);
		
		// These statements run on every construction, so each one has to succeed when its table
		// already exists. Because rows are later read by position, the column order in these
		// definitions is what every getter below depends on.
		db.execSQL(IDBConstants.CREATE_TABLE_ALARM);
		db.execSQL(IDBConstants.CREATE_TABLE_ALARM_SETTING);
		db.execSQL(IDBConstants.CREATE_TABLE_GENERALSETTINGS);
		db.execSQL(IDBConstants.CREATE_TABLE_QUICKNAP);
		db.execSQL(IDBConstants.CREATE_TABLE_TIMER);
		db.execSQL(IDBConstants.CREATE_TABLE_TIMER_PRESET);
		db.execSQL(IDBConstants.CREATE_TABLE_EGG_TIMER);
		db.execSQL(IDBConstants.CREATE_NOTIFICATION_TABLE);
		db.execSQL(IDBConstants.CREATE_SOCIAL_MESSAGES_TABLE);
		db.execSQL(IDBConstants.CREATE_SOCIAL_MEDIA_STATUS_TABLE);
		db.execSQL(IDBConstants.CREATE_NEWS_CATEGORIES_TABLE);
		db.execSQL(IDBConstants.CREATE_WEATHER_TABLE);
		db.execSQL(IDBConstants.CREATE_DEFAULT_TABLE_ALARM);
		db.execSQL(IDBConstants.CREATE_TABLE_DEFAULT_ALARM_SETTING);
		db.execSQL(IDBConstants.CREATE_EXTRA_TABLE);
		db.execSQL(IDBConstants.CREATE_LICENSE_TABLE);
		db.execSQL(IDBConstants.CREATE_SPLASHSOUND_TABLE);
		db.execSQL(IDBConstants.CREATE_SHOWNOTIFICATION_TABLE);
		db.execSQL(IDBConstants.CREATE_SKIPALARM_TABLE);
		db.execSQL(IDBConstants.CREATE_SHOWWEATHER_TABLE);
		db.execSQL(IDBConstants.CREATE_LAP_TABLE);
		
		// The connection is closed straight after setup, so every later method begins by reopening
		// it through its isOpen check.
		db.close();
	}
	private void open(Context context){
		
		// Private mode limits the file to this app. openOrCreateDatabase creates the file on first
		// use.
		db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
	}
	public void insertWeatherData(Weather weather){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		// Weather is kept as a single row. An empty read leads to inserting row 1; otherwise the
		// existing data is overwritten.
		String sqlRead = "SELECT * FROM " + IDBConstants.WEATHER_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.CURRENTWEATHER, weather.getCurrentTemprature());
		values.put(IDBConstants.HIGHVALUE, weather.getHighValue());
		values.put(IDBConstants.LOWVALUE, weather.getLowValue());
		values.put(IDBConstants.CONDITION, weather.getCondition());
		
		// The read only decides between insert and update; none of its column values are used.
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.WEATHER_TABLE, null, values);
		}
		else{
			// With no where clause every row is overwritten. Since this method only ever inserts
			// row 1, that row is the one changed.
			db.update(IDBConstants.WEATHER_TABLE, values, null, null);
		}
		
		db.close();
	}
	/**
	 * Returns null when no weather has been stored. Otherwise columns 1 to 4, in table order,
	 * become current, high, low and condition.
	 */
	public Weather getCurrentWeather(){
		
		Weather weather = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.WEATHER_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		// Only the first row is read, which is the single row kept by insertWeatherData.
		if( cursor.getCount() != 0 ){
			
			cursor.moveToFirst();
			weather = new Weather();
			
			weather.setCurrentTemprature(cursor.getInt(1));
			weather.setHighValue(cursor.getInt(2));
			weather.setLowValue(cursor.getInt(3));
			weather.setCondition(cursor.getString(4));
		}
		
		cursor.close();
		db.close();
		
		return weather;
	}
	/**
	 * Seeds the category table once, with nine rows: ids 1 to 9 and category codes 215 to 223,
	 * only the first marked selected. It is only called from the first-run branch of
	 * insertAlarmGeneralSettingsData.
	 */
	private void insertNewsCategoriesData(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.NEWS_CATEGORY_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		// Nothing is written when any row already exists, so the user's existing selections
		// survive repeated calls.
		if(cursor.getCount() == 0){
			
			ContentValues values1 = new ContentValues();
			values1.put(IDBConstants.ID_COLUMN, 1);
			values1.put(IDBConstants.NEWS_CATEGORY_ID, 215);
			values1.put(IDBConstants.ISSELECTED, 1);
			
			ContentValues values2 = new ContentValues();
			values2.put(IDBConstants.ID_COLUMN, 2);
			values2.put(IDBConstants.NEWS_CATEGORY_ID, 216);
			values2.put(IDBConstants.ISSELECTED, 0);
			
			ContentValues values3 = new ContentValues();
			values3.put(IDBConstants.ID_COLUMN, 3);
			values3.put(IDBConstants.NEWS_CATEGORY_ID, 217);
			values3.put(IDBConstants.ISSELECTED, 0);
			
			ContentValues values4 = new ContentValues();
			values4.put(IDBConstants.ID_COLUMN, 4);
			values4.put(IDBConstants.NEWS_CATEGORY_ID, 218);
			values4.put(IDBConstants.ISSELECTED, 0);
			
			ContentValues values5 = new ContentValues();
			values5.put(IDBConstants.ID_COLUMN, 5);
			values5.put(IDBConstants.NEWS_CATEGORY_ID, 219);
			values5.put(IDBConstants.ISSELECTED, 0);
			
			ContentValues values6 = new ContentValues();
			values6.put(IDBConstants.ID_COLUMN, 6);
			values6.put(IDBConstants.NEWS_CATEGORY_ID, 220);
			values6.put(IDBConstants.ISSELECTED, 0);
			
			ContentValues values7 = new ContentValues();
			values7.put(IDBConstants.ID_COLUMN, 7);
			values7.put(IDBConstants.NEWS_CATEGORY_ID, 221);
			values7.put(IDBConstants.ISSELECTED, 0);
			
			ContentValues values8 = new ContentValues();
			values8.put(IDBConstants.ID_COLUMN, 8);
			values8.put(IDBConstants.NEWS_CATEGORY_ID, 222);
			values8.put(IDBConstants.ISSELECTED, 0);
			
			ContentValues values9 = new ContentValues();
			values9.put(IDBConstants.ID_COLUMN, 9);
			values9.put(IDBConstants.NEWS_CATEGORY_ID, 223);
			values9.put(IDBConstants.ISSELECTED, 0);
			
			
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values1);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values2);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values3);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values4);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values5);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values6);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values7);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values8);
			db.insert(IDBConstants.NEWS_CATEGORY_TABLE, null, values9);
			
			db.close();
		}
	}
	/**
	 * Matches on the category code, not the row id, so newsCategory must be one of the seeded
	 * codes such as 215. A code with no row updates nothing.
	 */
	public void updateSelectedNewsCategory(int newsCategory, int isSelected){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ISSELECTED, isSelected);
		
		db.update(IDBConstants.NEWS_CATEGORY_TABLE, values, IDBConstants.NEWS_CATEGORY_ID + "=" + newsCategory, null);
		db.close();
	}
	/**
	 * Array position i-1 maps to row id i. For example, newsCategories[0] sets row 1 (code 215)
	 * and newsCategories[8] sets row 9 (code 223). true is stored as 1 and false as 0. Entries
	 * past the ninth target ids that have no row, so they change nothing.
	 */
	public void updateAllNewsCategories(boolean[] newsCategories){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		// The loop counter starts at 1 because it is used directly as the row id; the array is
		// read at i-1.
		for(int i=1; i<=newsCategories.length; i++){
			ContentValues values = new ContentValues();
			values.put(IDBConstants.ISSELECTED, ((newsCategories[i-1])?1:0));
			db.update(IDBConstants.NEWS_CATEGORY_TABLE, values, IDBConstants.ID_COLUMN+"="+i, null);
		}
		db.close();
	}
	/**
	 * Returns every row as a code plus selection flag, in the order the query yields them. The
	 * list is empty if the table was never seeded.
	 */
	public List<NewsCategory> getAllNewsCategories(){
		
		List<NewsCategory> list = new ArrayList<NewsCategory>();
		NewsCategory category;
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.NEWS_CATEGORY_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		while(cursor.moveToNext()){
			category = new NewsCategory();
			category.setNewsCategory(cursor.getInt(1));
			category.setIsSelected(cursor.getInt(2));
			
			list.add(category);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Reads only rows whose flag is 1, mapping columns 1 and 2 the same way as
	 * getAllNewsCategories.
	 */
	public List<NewsCategory> getAllSelectedNewsCategories(){
		
		NewsCategory category = null;
		List<NewsCategory> list = new ArrayList<NewsCategory>();
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.NEWS_CATEGORY_TABLE + " WHERE " + IDBConstants.ISSELECTED + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		if(cursor.getCount() != 0){
			while(cursor.moveToNext()){
				category = new NewsCategory();
				category.setNewsCategory(cursor.getInt(1));
				category.setIsSelected(cursor.getInt(2));
				
				list.add(category);
			}
		}
		else{
			// When nothing is selected, the list still holds one entry, code 215 marked selected,
			// matching the seeded default. Callers therefore never receive an empty list from this
			// method.
			category = new NewsCategory();
			category.setNewsCategory(215);
			category.setIsSelected(1);
			list.add(category);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Single-row upsert of the quick nap state. The insert time is stamped here from the device
	 * clock rather than taken from the caller.
	 */
	public void insertQuickNapData(String quickNapTime, int selectedValue){
		
		String currDate = "";
		// Uses the default locale and time zone. getQuickNapTime returns this string unchanged, so
		// readers must parse it with the same pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = new Date();
		currDate = sdf.format(date);
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.QUICKNAPTIME, quickNapTime);
		values.put(IDBConstants.SELETEDVALUE, selectedValue);
		values.put(IDBConstants.QUICKNAPINSERTEDTIME, currDate);
		
		// The query runs only to decide between insert and update. The update targets row 1, which
		// is the only id this method writes.
		String sqlRead = "SELECT * FROM " + IDBConstants.QUICKNAP_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.QUICKNAP_TABLE, null, values);
		}
		else{
			db.update(IDBConstants.QUICKNAP_TABLE, values, IDBConstants.ID_COLUMN+"=1", null);
		}
		db.close();
	}
	/**
	 * timerTime must contain at least one comma. The text before it becomes the timer time and the
	 * text after it the inserted time; anything after a second comma is ignored. For example,
	 * "300,1200" stores "300" and "1200". With no comma, split returns one element and index 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void insertTimerData(String timerTime, int pauseSelected){
		
		// Called before opening because getTimerAlarm closes db, so the isOpen check below must
		// come after it. A non-null result means a row exists and is updated instead of inserted.
		String alarmData = getTimerAlarm();
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.TIMERTIME, timerTime.split(",")[0]);
		values.put(IDBConstants.TIMERINSERTEDTIME, timerTime.split(",")[1]);
		values.put(IDBConstants.PAUSESELECTED, pauseSelected);
		
		
		if(alarmData == null){
			// insert returns the new row id, or -1 if the insert failed. That is the value logged
			// below.
			long val = db.insert(IDBConstants.TIMER_TABLE, null, values);
			Log.i("MESSAGE",val+"");
		}
		else{
			db.update(IDBConstants.TIMER_TABLE, values, IDBConstants.ID_COLUMN+"=1", null);
		}
		db.close();
	}
	/**
	 * Uses the same comma split and the same precondition as insertTimerData, adds egg size and
	 * type, and inserts or overwrites the single row with id 1.
	 */
	public void insertEggTimerData(String timerTime, String eggSize, String eggType){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.TIMERTIME, timerTime.split(",")[0]);
		values.put(IDBConstants.TIMERINSERTEDTIME, timerTime.split(",")[1]);
		values.put(IDBConstants.EGG_SIZE, eggSize);
		values.put(IDBConstants.EGG_TYPE, eggType);
		
		String sqlRead = "SELECT * FROM " + IDBConstants.EGG_TIMER_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.EGG_TIMER_TABLE, null, values);
		}
		else{
			db.update(IDBConstants.EGG_TIMER_TABLE, values, IDBConstants.ID_COLUMN+"=1", null);
		}
		db.close();
	}
	/**
	 * Presets accumulate: every call adds a row, and duplicate values and labels are allowed.
	 * getAllIDSForTimerPresets and deleteTimerPreset work with the ids this produces.
	 */
	public void insertTimerPresetData(String presetVal, String label){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		// An explicit NULL id leaves the key to the table's own definition.
		values.putNull(IDBConstants.ID_COLUMN);
		values.put(IDBConstants.TIMER_PRESET_VALUE, presetVal);
		values.put(IDBConstants.TIMER_PRESET_LABEL, label);
		
		db.insert(IDBConstants.TIMER_PRESET_TABLE, null, values);
		db.close();
	}
	/**
	 * Returns the new alarm's id through last_insert_rowid(). That function is tied to the
	 * connection, so it is queried on the same handle before closing. Callers then use this id as
	 * ALARM_ID in the settings table. SNOOZELEFT is not written here, so a new row starts with
	 * that column's default.
	 */
	public int insertAlarmData(AlarmData alarmData){
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		ContentValues values = new ContentValues();
		values.putNull(IDBConstants.ID_COLUMN); 
		// The alarm time is stored as text in MM/dd/yyyy HH:mm:ss. getAlarms, getActiveAlarms and
		// getAlarmById parse it with the same pattern, so changing it here breaks those readers.
		values.put(IDBConstants.ALARMTIME, sdf.format(alarmData.getAlarmTime()));
		values.put(IDBConstants.ALARMLABEL, alarmData.getAlarmLabel());
		values.put(IDBConstants.SNOOZEDURATION, alarmData.getSnoozeDuration());
		values.put(IDBConstants.ISREPEAT, alarmData.getIsRepeat());
		values.put(IDBConstants.ISALARMSTATUS, alarmData.getIsAlarmStatus());
		values.put(IDBConstants.ISALARMSCHEDULED, alarmData.getIsAlarmScheduled());
		values.put(IDBConstants.ISSNOOZED, alarmData.getIsSnoozed());
		values.put(IDBConstants.SNOOZETIME, alarmData.getSnoozeTime());
				
		db.insert(IDBConstants.ALARM_TABLE_NAME, null, values);
		
		// Must run before db.close(), because the value belongs to the connection that did the
		// insert.
		String selectQuery = "SELECT last_insert_rowid()";

		Cursor cp = db.rawQuery(selectQuery, null);
		cp.moveToFirst();
		
		db.close();
		
		return cp.getInt(0);
	}
	/**
	 * The default alarm always uses row id 1, and the method always returns 1. The handle is not
	 * closed here, so the next method's isOpen check finds it open and reuses it.
	 */
	public int insertDefaultAlarmData(AlarmData alarmData){
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.ALARMTIME, sdf.format(alarmData.getAlarmTime()));
		values.put(IDBConstants.ALARMLABEL, alarmData.getAlarmLabel());
		values.put(IDBConstants.SNOOZEDURATION, alarmData.getSnoozeDuration());
		values.put(IDBConstants.ISREPEAT, alarmData.getIsRepeat());
		values.put(IDBConstants.ISALARMSTATUS, alarmData.getIsAlarmStatus());
		values.put(IDBConstants.ISALARMSCHEDULED, alarmData.getIsAlarmScheduled());
		values.put(IDBConstants.ISSNOOZED, alarmData.getIsSnoozed());
		values.put(IDBConstants.SNOOZETIME, alarmData.getSnoozeTime());
				
		// The default alarm table is named by a literal here rather than a constant.
		// getDefaultAlarm, updateDefaultAlarmData and deleteDefaultAlarm use the same literal, so
		// a rename has to change all four.
		db.insert("DEFAULT_ALARM", null, values);
		
		return 1;
	}
	/**
	 * Keeps one alarm id in a single-row table. Row 1 is created on first use, and after that only
	 * its alarm id column is overwritten. getNextAlarmInNotification reads it back.
	 */
	public void insertNextAlarmNotification(int alarmID){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.NOTIFICATION_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		ContentValues values;
		
		// An empty table gets row 1 with the id; otherwise only the alarm id of row 1 is replaced.
		if(cursor.getCount() == 0){
			
			values = new ContentValues();
			values.put(IDBConstants.ID_COLUMN, 1);
			values.put(IDBConstants.NOTIFICATION_ALARM_ID, alarmID);
			db.insert(IDBConstants.NOTIFICATION_TABLE, null, values);
		}
		else{
			values = new ContentValues();
			values.put(IDBConstants.NOTIFICATION_ALARM_ID, alarmID);
			db.update(IDBConstants.NOTIFICATION_TABLE, values, IDBConstants.ID_COLUMN+"="+1, null);
		}
		db.close();
	}
	/**
	 * Matches the platform name through a bound ? argument. The name must equal one of the strings
	 * seeded by insertSocialStatusData, or no row changes.
	 */
	public void updateSocialStatusData(String socialPlatform, int loggedInStatus, int showUpdates, int showNotification){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.LOGGEDIN, loggedInStatus);
		values.put(IDBConstants.SHOWUPDATES, showUpdates);
		values.put(IDBConstants.SHOWNOTIFICATION, showNotification);
		
		String[] whereArgs = {socialPlatform};
		
		db.update(IDBConstants.LOGGED_IN_STATUS_TABLE, values, IDBConstants.SOCIAL_NETWORK+"=?", whereArgs);
		db.close();
		
	}
	/**
	 * Reads column 2 of the platform's row, the logged-in flag in table order. The next two
	 * getters read columns 3 and 4 of the same row.
	 */
	public int getSocialLoggedInStatus(String socialPlatform){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		int status;
		String[] args = {socialPlatform};
		String sqlRead = "SELECT * FROM " + IDBConstants.LOGGED_IN_STATUS_TABLE + " WHERE " + IDBConstants.SOCIAL_NETWORK+"=?";
		Cursor cursor = db.rawQuery(sqlRead, args);
		
		cursor.moveToFirst();
		status = cursor.getInt(2);
		
		cursor.close();
		db.close();
		return status;
	}
	/**
	 * Reads column 3, the show-updates flag. getSocialMessages calls this once per source to build
	 * its filter.
	 */
	public int getSocialUpdatesStatus(String socialPlatform){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		int status;
		String[] args = {socialPlatform};
		String sqlRead = "SELECT * FROM " + IDBConstants.LOGGED_IN_STATUS_TABLE + " WHERE " + IDBConstants.SOCIAL_NETWORK+"=?";
		Cursor cursor = db.rawQuery(sqlRead, args);
		
		cursor.moveToFirst();
		status = cursor.getInt(3);
		
		cursor.close();
		db.close();
		return status;
	}
	/**
	 * Reads column 4, the show-notification flag, from the same per-platform row.
	 */
	public int getSocialNotificationStatus(String socialPlatform){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		int status;
		String[] args = {socialPlatform};
		String sqlRead = "SELECT * FROM " + IDBConstants.LOGGED_IN_STATUS_TABLE + " WHERE " + IDBConstants.SOCIAL_NETWORK+"=?";
		Cursor cursor = db.rawQuery(sqlRead, args);
		
		cursor.moveToFirst();
		status = cursor.getInt(4);
		
		cursor.close();
		db.close();
		return status;
	}
	/**
	 * Seeds four platform rows once. Every flag starts at 0 except the "RSS" row, which starts
	 * with the logged-in flag at 1. A table that already has rows is left untouched, and both
	 * branches close the connection.
	 */
	public void insertSocialStatusData(){
		
		ContentValues values;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.LOGGED_IN_STATUS_TABLE;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() == 0){
			
			values = new ContentValues();
			values.putNull(IDBConstants.ID_COLUMN);
			values.put(IDBConstants.SOCIAL_NETWORK, "FACEBOOK");
			values.put(IDBConstants.LOGGEDIN, 0);
			values.put(IDBConstants.SHOWUPDATES, 0);
			values.put(IDBConstants.SHOWNOTIFICATION, 0);
			db.insert(IDBConstants.LOGGED_IN_STATUS_TABLE, null, values);
			
			values = new ContentValues();
			values.putNull(IDBConstants.ID_COLUMN);
			values.put(IDBConstants.SOCIAL_NETWORK, "TWITTER");
			values.put(IDBConstants.LOGGEDIN, 0);
			values.put(IDBConstants.SHOWUPDATES, 0);
			values.put(IDBConstants.SHOWNOTIFICATION, 0);
			db.insert(IDBConstants.LOGGED_IN_STATUS_TABLE, null, values);
			
			values = new ContentValues();
			values.putNull(IDBConstants.ID_COLUMN);
			values.put(IDBConstants.SOCIAL_NETWORK, "GOOGLE");
			values.put(IDBConstants.LOGGEDIN, 0);
			values.put(IDBConstants.SHOWUPDATES, 0);
			values.put(IDBConstants.SHOWNOTIFICATION, 0);
			db.insert(IDBConstants.LOGGED_IN_STATUS_TABLE, null, values);
			
			values = new ContentValues();
			values.putNull(IDBConstants.ID_COLUMN);
			values.put(IDBConstants.SOCIAL_NETWORK, "RSS");
			// Only this row starts logged in; the other three platforms start with all flags 0.
			values.put(IDBConstants.LOGGEDIN, 1);
			values.put(IDBConstants.SHOWUPDATES, 0);
			values.put(IDBConstants.SHOWNOTIFICATION, 0);
			db.insert(IDBConstants.LOGGED_IN_STATUS_TABLE, null, values);
			
			
			db.close();
		}
		else{
			db.close();
		}
	}
	/**
	 * index is the caller's chosen row id, so a later call with the same index overwrites that
	 * slot: insert when the id is absent, otherwise update. A null message time is replaced with
	 * the current time, so readers always find a parsable value.
	 */
	public void insertSocialMessages(SocialMessage socialMessage, int index){
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		// The existence check and the update both filter on the same id, so exactly the slot for
		// index is written.
		String sqlRead = "SELECT * FROM " + IDBConstants.SOCIAL_MESSAGES + " WHERE " + IDBConstants.ID_COLUMN+"="+index;
		Cursor cursor = db.rawQuery(sqlRead, null);
		ContentValues values = new ContentValues();
		values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, index);
		values.put(IDBConstants.MESSAGE_TYPE, socialMessage.getMessageType());
		values.put(IDBConstants.MESSAGE_TEXT, socialMessage.getMessageText());
		
		if(socialMessage.getMessageTime() != null)
			values.put(IDBConstants.MESSAGE_TIME, sdf.format(socialMessage.getMessageTime()));
		else
			values.put(IDBConstants.MESSAGE_TIME, sdf.format(new Date()));
		
		values.put(IDBConstants.MESSAGE_FROM, socialMessage.getMessageFrom());
		values.put(IDBConstants.MESSAGE_STATUS_ID, socialMessage.getMessageStatusId());
		values.put(IDBConstants.MESSAGE_FROM_ID, socialMessage.getMessageFromId());
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.SOCIAL_MESSAGES, null, values);
		}
		else{
			db.update(IDBConstants.SOCIAL_MESSAGES, values, IDBConstants.ID_COLUMN+"="+index, null);
		}
		db.close();
	}
	/**
	 * Returns null for an unknown id. In table order, column 2 is the text, 3 the time, 4 the
	 * sender, and 5 and 6 the status and sender ids.
	 */
	public SocialMessage getSocialMessageByID(int ID){
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		SocialMessage socialMessage = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.SOCIAL_MESSAGES + " WHERE " + IDBConstants.ID_COLUMN+"="+ID;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() != 0){
			cursor.moveToFirst();
			socialMessage = new SocialMessage();
			socialMessage.setId(cursor.getInt(0));
			socialMessage.setMessageType(cursor.getInt(1));
			socialMessage.setMessageFrom(cursor.getString(4));
			socialMessage.setMessageText(cursor.getString(2));
			try {
				// A stored time that fails to parse is dropped without error, leaving the message
				// with whatever time a new SocialMessage holds.
				socialMessage.setMessageTime(sdf.parse(cursor.getString(3)));
			} catch (ParseException e) {}
			socialMessage.setMessageStatusId(cursor.getString(5));
			socialMessage.setMessageFromId(cursor.getString(6));
		}
		cursor.close();
		db.close();
		return socialMessage;
	}
	/**
	 * type 0 returns messages from every source whose updates flag is on. Types 1, 3 and 4 each
	 * return a single source, or an empty list when that source's flag is 0. Type 1 follows the
	 * first seeded platform's flag, type 3 the second's, and type 4 the "RSS" row's.
	 */
	public List<SocialMessage> getSocialMessages(int type){
		
		String sqlRead = "";
		List<SocialMessage> list = new ArrayList<SocialMessage>();
		SocialMessage socialMessage;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		// These three lookups run first because each one opens and closes db. That is why the
		// isOpen check comes after them.
		int isFbUpdatesOn = getSocialUpdatesStatus("FACEBOOK");
		int isTwitterUpdatesOn = getSocialUpdatesStatus("TWITTER");
		int isNewsUpdatesOn = getSocialUpdatesStatus("RSS");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		// For type 0 the filter depends on all three flags together and is built by
		// getWhereCondition.
		if(type == 0){
			sqlRead = "SELECT * FROM " + IDBConstants.SOCIAL_MESSAGES + getWhereCondition(isFbUpdatesOn, isTwitterUpdatesOn, isNewsUpdatesOn);
		}
		else{
			// For a single type, a disabled source returns at once with the connection closed and
			// no query run.
			if(type == 1 && isFbUpdatesOn == 1)
				sqlRead = "SELECT * FROM " + IDBConstants.SOCIAL_MESSAGES + " WHERE " + IDBConstants.MESSAGE_TYPE+"="+type;
			else if(type == 1 && isFbUpdatesOn == 0){
				db.close();
				return list;
			}
			
			if(type == 3 && isTwitterUpdatesOn == 1)
				sqlRead = "SELECT * FROM " + IDBConstants.SOCIAL_MESSAGES + " WHERE " + IDBConstants.MESSAGE_TYPE+"="+type;
			else if(type == 3 && isTwitterUpdatesOn == 0){
				db.close();
				return list;
			}
			
			if(type == 4 && isNewsUpdatesOn == 1)
				sqlRead = "SELECT * FROM " + IDBConstants.SOCIAL_MESSAGES + " WHERE " + IDBConstants.MESSAGE_TYPE+"="+type;
			else if(type == 4 && isNewsUpdatesOn == 0){
				db.close();
				return list;
			}
		}
		
		// Rows map to SocialMessage exactly as in getSocialMessageByID, including the silent skip
		// of unparsable times.
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		while(cursor.moveToNext()){
			socialMessage = new SocialMessage();
			socialMessage.setId(cursor.getInt(0));
			socialMessage.setMessageType(cursor.getInt(1));
			socialMessage.setMessageFrom(cursor.getString(4));
			socialMessage.setMessageText(cursor.getString(2));
			try {
				socialMessage.setMessageTime(sdf.parse(cursor.getString(3)));
			} catch (ParseException e) {}
			socialMessage.setMessageStatusId(cursor.getString(5));
			socialMessage.setMessageFromId(cursor.getString(6));
			
			list.add(socialMessage);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Turns three 0/1 flags, for types 1, 3 and 4 in that order, into a WHERE clause. All three on
	 * gives no filter. One on keeps only its own type. Two on excludes the third with !=. For
	 * example, flags 1,0,1 give " WHERE <type column>!=3".
	 */
	private String getWhereCondition(int isFbUpdatesOn, int isTwitterUpdatesOn, int isNewsUpdatesOn){
		
		// The result begins with a space, so it can be appended straight after the table name.
		if(isFbUpdatesOn == 1 && isTwitterUpdatesOn == 1 && isNewsUpdatesOn == 1){
			return "";
		}
		else if(isFbUpdatesOn == 1 && isTwitterUpdatesOn == 0 && isNewsUpdatesOn == 0){
			return " WHERE " + IDBConstants.MESSAGE_TYPE+"="+1;
		}
		else if(isFbUpdatesOn == 0 && isTwitterUpdatesOn == 1 && isNewsUpdatesOn == 0){
			return " WHERE " + IDBConstants.MESSAGE_TYPE+"="+3;
		}
		else if(isFbUpdatesOn == 0 && isTwitterUpdatesOn == 0 && isNewsUpdatesOn == 1){
			return " WHERE " + IDBConstants.MESSAGE_TYPE+"="+4;
		}
		else if(isFbUpdatesOn == 1 && isTwitterUpdatesOn == 1 && isNewsUpdatesOn == 0){
			return " WHERE " + IDBConstants.MESSAGE_TYPE+"!="+4;
		}
		else if(isFbUpdatesOn == 1 && isTwitterUpdatesOn == 0 && isNewsUpdatesOn == 1){
			return " WHERE " + IDBConstants.MESSAGE_TYPE+"!="+3;
		}
		else if(isFbUpdatesOn == 0 && isTwitterUpdatesOn == 1 && isNewsUpdatesOn == 1){
			return " WHERE " + IDBConstants.MESSAGE_TYPE+"!="+1;
		}
		else if(isFbUpdatesOn == 0 && isTwitterUpdatesOn == 0 && isNewsUpdatesOn == 0){
			// no source enabled: filter on a type that never matches
			return " WHERE " + IDBConstants.MESSAGE_TYPE+"="+44;
		}
		// Reached only when a flag holds a value other than 0 or 1; no filter is applied in that
		// case.
		return "";
	}
	/**
	 * Returns 0 when no notification row exists; otherwise the alarm id stored in column 1.
	 */
	public int getNextAlarmInNotification(){
		
		int id = 0;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.NOTIFICATION_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() == 0){
			cursor.close();
			db.close();
		}
		else{
			cursor.moveToFirst();
			id = cursor.getInt(1);
			cursor.close();
			db.close();
		}
		return id;
	}
	/**
	 * Adds a per-alarm settings row linked to an alarm through ALARM_ID; the row's own id is left
	 * to the table. Each call adds a row, so calling it twice for one alarm leaves two rows, and
	 * getAlarmSettingsByAlarmId reads the first one returned.
	 */
	public void insertAlarmSettingsData(AlarmSettingsData alarmSetting){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.putNull(IDBConstants.ID_COLUMN);
		values.put(IDBConstants.ALARM_ID, alarmSetting.getAlarmId());
		values.put(IDBConstants.ALARMSOUNDNAME, alarmSetting.getAlarmSoundName());
		values.put(IDBConstants.ALARMSOUNDPATH, alarmSetting.getAlarmSoundPath());
		values.put(IDBConstants.ISALARMSOUNDFROMMUSIC, alarmSetting.getIsAlarmFromMusic());
		values.put(IDBConstants.ALARMVOLUME, alarmSetting.getAlarmVolume());
		values.put(IDBConstants.ISSHAKETODISMISS, alarmSetting.getIsShakeToDismiss());
		values.put(IDBConstants.ISPUZZLETODISMISS, alarmSetting.getIsPuzzleToDismiss());
		values.put(IDBConstants.ISSHAKETOSNOOZE, alarmSetting.getIsShakeToSnooze());
		values.put(IDBConstants.ISPUZZLETOSNOOZE, alarmSetting.getIsPuzzleToSnooze());
		values.put(IDBConstants.ISMAXSNOOZELIMIT, alarmSetting.getIsMaxSnoozeLimit());
		values.put(IDBConstants.MAXSNOOZEAMOUNT, alarmSetting.getMaxSnoozeAmount());
		values.put(IDBConstants.ISSHOWSNOOZEPRESETS, alarmSetting.getIsShowSnoozePresets());
		values.put(IDBConstants.ISDISABLESNOOZE, alarmSetting.getIsDisableSnooze());
		values.put(IDBConstants.ISGRADUALINCREASE, alarmSetting.getIsGradualIncrease());
		values.put(IDBConstants.GRADUALLENGTH, alarmSetting.getGradualLengthTime());
		values.put(IDBConstants.REPEATDAYS, alarmSetting.getRepeatDays());
		values.put(IDBConstants.ISVIBRATING, alarmSetting.getIsVibrating());
		values.put(IDBConstants.MATHDIFFICULTYLEVEL, alarmSetting.getMathDifficultyLevel());
		values.put(IDBConstants.ISMATHTOSNOOZE, alarmSetting.getIsMathToSnooze());
		values.put(IDBConstants.ISMATHTODISMISS, alarmSetting.getIsMathToDismiss());
		values.put(IDBConstants.NOOFCORRECTIONSMATH, alarmSetting.getNoOfCorrectionsMath());
		values.put(IDBConstants.ISALARMINSILENTMODE, alarmSetting.getIsAlarmInSilentMode());
		values.put(IDBConstants.INCALLALARMBEHAVIOUR, alarmSetting.getInCallAlarmBehaviour());
		values.put(IDBConstants.ALARMSOUND_TYPE, alarmSetting.getAlarmSoundType());
		
		// The fields are put by name, so their order here does not matter; only the table's column
		// order matters to the getters.
		db.insert(IDBConstants.ALARM_SETTINGS_TABLE, null, values);
		db.close();
	}
	/**
	 * Writes the same fields into the default settings table as row id 1. ALARM_ID is taken from
	 * the object, and getDefaultAlarmSettings only finds the row when that ALARM_ID is 1.
	 */
	public void insertDefaultAlarmSettingsData(AlarmSettingsData alarmSetting){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.ALARM_ID, alarmSetting.getAlarmId());
		values.put(IDBConstants.ALARMSOUNDNAME, alarmSetting.getAlarmSoundName());
		values.put(IDBConstants.ALARMSOUNDPATH, alarmSetting.getAlarmSoundPath());
		values.put(IDBConstants.ISALARMSOUNDFROMMUSIC, alarmSetting.getIsAlarmFromMusic());
		values.put(IDBConstants.ALARMVOLUME, alarmSetting.getAlarmVolume());
		values.put(IDBConstants.ISSHAKETODISMISS, alarmSetting.getIsShakeToDismiss());
		values.put(IDBConstants.ISPUZZLETODISMISS, alarmSetting.getIsPuzzleToDismiss());
		values.put(IDBConstants.ISSHAKETOSNOOZE, alarmSetting.getIsShakeToSnooze());
		values.put(IDBConstants.ISPUZZLETOSNOOZE, alarmSetting.getIsPuzzleToSnooze());
		values.put(IDBConstants.ISMAXSNOOZELIMIT, alarmSetting.getIsMaxSnoozeLimit());
		values.put(IDBConstants.MAXSNOOZEAMOUNT, alarmSetting.getMaxSnoozeAmount());
		values.put(IDBConstants.ISSHOWSNOOZEPRESETS, alarmSetting.getIsShowSnoozePresets());
		values.put(IDBConstants.ISDISABLESNOOZE, alarmSetting.getIsDisableSnooze());
		values.put(IDBConstants.ISGRADUALINCREASE, alarmSetting.getIsGradualIncrease());
		values.put(IDBConstants.GRADUALLENGTH, alarmSetting.getGradualLengthTime());
		values.put(IDBConstants.REPEATDAYS, alarmSetting.getRepeatDays());
		values.put(IDBConstants.ISVIBRATING, alarmSetting.getIsVibrating());
		values.put(IDBConstants.MATHDIFFICULTYLEVEL, alarmSetting.getMathDifficultyLevel());
		values.put(IDBConstants.ISMATHTOSNOOZE, alarmSetting.getIsMathToSnooze());
		values.put(IDBConstants.ISMATHTODISMISS, alarmSetting.getIsMathToDismiss());
		values.put(IDBConstants.NOOFCORRECTIONSMATH, alarmSetting.getNoOfCorrectionsMath());
		values.put(IDBConstants.ISALARMINSILENTMODE, alarmSetting.getIsAlarmInSilentMode());
		values.put(IDBConstants.INCALLALARMBEHAVIOUR, alarmSetting.getInCallAlarmBehaviour());
		values.put(IDBConstants.ALARMSOUND_TYPE, alarmSetting.getAlarmSoundType());
		
		db.insert("DEFAULT_ALARM_SETTINGS", null, values);
		db.close();
	}
	/**
	 * First-run setup. Only when the general settings table is empty does it write row 1 and then
	 * seed the social status rows, the news categories and the splash flag (1). Several fields are
	 * fixed defaults rather than taken from the object: both brightness levels, vacation mode,
	 * shake sensitivity, night screen, news source, weather flag and weather unit.
	 */
	public void insertAlarmGeneralSettingsData(AlarmGeneralSettingsData alarmGeneralSetting){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM " + IDBConstants.ALARM_GENERALSETTINGS_TABLE ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() == 0){
			
			ContentValues values = new ContentValues();
			values.put(IDBConstants.ID_COLUMN, 1);
			values.put(IDBConstants.BACKGROUNDTHEME, alarmGeneralSetting.getBackgroundTheme());
			values.put(IDBConstants.ISTWHOURFORMAT, alarmGeneralSetting.getIs24hourFormat());
			// Always 75 on first insert, even when the object's level differs, for example the 3
			// set by insertDefaultSettings.
			values.put(IDBConstants.BRIGHTNESSLEVEL, 75);
			values.put(IDBConstants.ISBUTTONSOUNDS, alarmGeneralSetting.getIsButtonSounds());
			values.put(IDBConstants.ALARMSOUND_QUICKNAP_NAME, alarmGeneralSetting.getQuickNapAlarmSoundName());
			values.put(IDBConstants.ALARMSOUND_QUICKNAP_PATH, alarmGeneralSetting.getQuickNapAlarmSoundPath());
			values.put(IDBConstants.ISALARMSOUND_QUICKNAP_FROMMUSIC, alarmGeneralSetting.getIsQuickNapAlarmSoundFromMusic());
			values.put(IDBConstants.ALARMSOUND_COUNTDOWN_NAME, alarmGeneralSetting.getCountDownAlarmSoundName());
			values.put(IDBConstants.ALARMSOUND_COUNTDOWN_PATH, alarmGeneralSetting.getCountDownAlarmSoundPath());
			values.put(IDBConstants.ISALARMSOUND_COUNTDOWN_FROMMUSIC, alarmGeneralSetting.getIsCountDownAlarmSoundFromMusic());
			values.put(IDBConstants.ISDOUBLETAPFLASHLIGHT, alarmGeneralSetting.getIsDoubleTapFlashLignt());
			values.put(IDBConstants.ISNIGHTMODE, alarmGeneralSetting.getIsNightMode());
			values.put(IDBConstants.HOMEBRIGHTNESSLEVEL, 75);
			values.put(IDBConstants.ISVACATIONMODEON, 0);
			values.put(IDBConstants.SHAKESENSITIVITY, "Normal");
			values.put(IDBConstants.ISNIGHTMODESCREEN, 0);
			values.put(IDBConstants.SELECTEDNEWSSOURCE, "CNN");
			values.put(IDBConstants.ISWEATHERON, 0);
			values.put(IDBConstants.WEATHERPARAM, "Celsius");
			
			db.insert(IDBConstants.ALARM_GENERALSETTINGS_TABLE, null, values);
			// Closed before the seeding calls, because each of them reopens and closes db itself.
			db.close();
			
			// The seeders run only on this first-run path, so they are skipped whenever a settings
			// row already exists.
			insertSocialStatusData();
			insertNewsCategoriesData();
			insertSplashSoundData(1);
		}
		else{
			db.close();
		}
	}
	/**
	 * Matches on the alarm's id and rewrites every field, including SNOOZELEFT, which
	 * insertAlarmData leaves unset. The id and the alarm's settings row are not changed.
	 */
	public void updateAlarmData(AlarmData alarmData){
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ALARMTIME, sdf.format(alarmData.getAlarmTime()));
		values.put(IDBConstants.ALARMLABEL, alarmData.getAlarmLabel());
		values.put(IDBConstants.SNOOZEDURATION, alarmData.getSnoozeDuration());
		values.put(IDBConstants.ISREPEAT, alarmData.getIsRepeat());
		values.put(IDBConstants.ISALARMSTATUS, alarmData.getIsAlarmStatus());
		values.put(IDBConstants.ISALARMSCHEDULED, alarmData.getIsAlarmScheduled());
		values.put(IDBConstants.SNOOZELEFT, alarmData.getSnoozeLeft());
		values.put(IDBConstants.ISSNOOZED, alarmData.getIsSnoozed());
		values.put(IDBConstants.SNOOZETIME, alarmData.getSnoozeTime());
		
		// An id with no row updates nothing, and nothing is inserted in its place.
		db.update(IDBConstants.ALARM_TABLE_NAME, values, IDBConstants.ID_COLUMN+"="+alarmData.getId(), null);
		
		db.close();
	}
	/**
	 * Same as updateAlarmData for the default table. The passed alarm's id must be 1, the only id
	 * insertDefaultAlarmData writes.
	 */
	public void updateDefaultAlarmData(AlarmData alarmData){
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ALARMTIME, sdf.format(alarmData.getAlarmTime()));
		values.put(IDBConstants.ALARMLABEL, alarmData.getAlarmLabel());
		values.put(IDBConstants.SNOOZEDURATION, alarmData.getSnoozeDuration());
		values.put(IDBConstants.ISREPEAT, alarmData.getIsRepeat());
		values.put(IDBConstants.ISALARMSTATUS, alarmData.getIsAlarmStatus());
		values.put(IDBConstants.ISALARMSCHEDULED, alarmData.getIsAlarmScheduled());
		values.put(IDBConstants.SNOOZELEFT, alarmData.getSnoozeLeft());
		values.put(IDBConstants.ISSNOOZED, alarmData.getIsSnoozed());
		values.put(IDBConstants.SNOOZETIME, alarmData.getSnoozeTime());
		
		db.update("DEFAULT_ALARM", values, IDBConstants.ID_COLUMN+"="+alarmData.getId(), null);
		
		db.close();
	}
	/**
	 * Matches settings by ALARM_ID, not by row id. If two rows share that alarm id, both are
	 * rewritten.
	 */
	public void updateAlarmSettingsData(AlarmSettingsData alarmSetting){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ALARMSOUNDNAME, alarmSetting.getAlarmSoundName());
		values.put(IDBConstants.ALARMSOUNDPATH, alarmSetting.getAlarmSoundPath());
		values.put(IDBConstants.ISALARMSOUNDFROMMUSIC, alarmSetting.getIsAlarmFromMusic());
		values.put(IDBConstants.ALARMVOLUME, alarmSetting.getAlarmVolume());
		values.put(IDBConstants.ISSHAKETODISMISS, alarmSetting.getIsShakeToDismiss());
		values.put(IDBConstants.ISPUZZLETODISMISS, alarmSetting.getIsPuzzleToDismiss());
		values.put(IDBConstants.ISSHAKETOSNOOZE, alarmSetting.getIsShakeToSnooze());
		values.put(IDBConstants.ISPUZZLETOSNOOZE, alarmSetting.getIsPuzzleToSnooze());
		values.put(IDBConstants.ISMAXSNOOZELIMIT, alarmSetting.getIsMaxSnoozeLimit());
		values.put(IDBConstants.MAXSNOOZEAMOUNT, alarmSetting.getMaxSnoozeAmount());
		values.put(IDBConstants.ISSHOWSNOOZEPRESETS, alarmSetting.getIsShowSnoozePresets());
		values.put(IDBConstants.ISDISABLESNOOZE, alarmSetting.getIsDisableSnooze());
		values.put(IDBConstants.ISGRADUALINCREASE, alarmSetting.getIsGradualIncrease());
		values.put(IDBConstants.GRADUALLENGTH, alarmSetting.getGradualLengthTime());
		values.put(IDBConstants.REPEATDAYS, alarmSetting.getRepeatDays());
		values.put(IDBConstants.ISVIBRATING, alarmSetting.getIsVibrating());
		values.put(IDBConstants.MATHDIFFICULTYLEVEL, alarmSetting.getMathDifficultyLevel());
		values.put(IDBConstants.ISMATHTOSNOOZE, alarmSetting.getIsMathToSnooze());
		values.put(IDBConstants.ISMATHTODISMISS, alarmSetting.getIsMathToDismiss());
		values.put(IDBConstants.NOOFCORRECTIONSMATH, alarmSetting.getNoOfCorrectionsMath());
		values.put(IDBConstants.ISALARMINSILENTMODE, alarmSetting.getIsAlarmInSilentMode());
		values.put(IDBConstants.INCALLALARMBEHAVIOUR, alarmSetting.getInCallAlarmBehaviour());
		values.put(IDBConstants.ALARMSOUND_TYPE, alarmSetting.getAlarmSoundType());
		
		// ALARM_ID itself is not in the values, so an alarm's settings row stays linked to the
		// same alarm.
		db.update(IDBConstants.ALARM_SETTINGS_TABLE, values, IDBConstants.ALARM_ID+"="+alarmSetting.getAlarmId(), null);
		db.close();
	}
	/**
	 * Also matches on ALARM_ID, so the object's alarm id must equal the one stored by
	 * insertDefaultAlarmSettingsData.
	 */
	public void updateDefaultAlarmSettingsData(AlarmSettingsData alarmSetting){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ALARMSOUNDNAME, alarmSetting.getAlarmSoundName());
		values.put(IDBConstants.ALARMSOUNDPATH, alarmSetting.getAlarmSoundPath());
		values.put(IDBConstants.ISALARMSOUNDFROMMUSIC, alarmSetting.getIsAlarmFromMusic());
		values.put(IDBConstants.ALARMVOLUME, alarmSetting.getAlarmVolume());
		values.put(IDBConstants.ISSHAKETODISMISS, alarmSetting.getIsShakeToDismiss());
		values.put(IDBConstants.ISPUZZLETODISMISS, alarmSetting.getIsPuzzleToDismiss());
		values.put(IDBConstants.ISSHAKETOSNOOZE, alarmSetting.getIsShakeToSnooze());
		values.put(IDBConstants.ISPUZZLETOSNOOZE, alarmSetting.getIsPuzzleToSnooze());
		values.put(IDBConstants.ISMAXSNOOZELIMIT, alarmSetting.getIsMaxSnoozeLimit());
		values.put(IDBConstants.MAXSNOOZEAMOUNT, alarmSetting.getMaxSnoozeAmount());
		values.put(IDBConstants.ISSHOWSNOOZEPRESETS, alarmSetting.getIsShowSnoozePresets());
		values.put(IDBConstants.ISDISABLESNOOZE, alarmSetting.getIsDisableSnooze());
		values.put(IDBConstants.ISGRADUALINCREASE, alarmSetting.getIsGradualIncrease());
		values.put(IDBConstants.GRADUALLENGTH, alarmSetting.getGradualLengthTime());
		values.put(IDBConstants.REPEATDAYS, alarmSetting.getRepeatDays());
		values.put(IDBConstants.ISVIBRATING, alarmSetting.getIsVibrating());
		values.put(IDBConstants.MATHDIFFICULTYLEVEL, alarmSetting.getMathDifficultyLevel());
		values.put(IDBConstants.ISMATHTOSNOOZE, alarmSetting.getIsMathToSnooze());
		values.put(IDBConstants.ISMATHTODISMISS, alarmSetting.getIsMathToDismiss());
		values.put(IDBConstants.NOOFCORRECTIONSMATH, alarmSetting.getNoOfCorrectionsMath());
		values.put(IDBConstants.ISALARMINSILENTMODE, alarmSetting.getIsAlarmInSilentMode());
		values.put(IDBConstants.INCALLALARMBEHAVIOUR, alarmSetting.getInCallAlarmBehaviour());
		values.put(IDBConstants.ALARMSOUND_TYPE, alarmSetting.getAlarmSoundType());
		
		// Uses the literal table name shared with the other default-settings methods.
		db.update("DEFAULT_ALARM_SETTINGS", values, IDBConstants.ALARM_ID+"="+alarmSetting.getAlarmId(), null);
		db.close();
	}
	/**
	 * Overwrites row 1 using every field from the object, unlike the first-run insert, which fixed
	 * several of them.
	 */
	public void updateGeneralSettingsData(AlarmGeneralSettingsData alarmGeneralSetting){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		ContentValues values = new ContentValues();
		values.put(IDBConstants.BACKGROUNDTHEME, alarmGeneralSetting.getBackgroundTheme());
		values.put(IDBConstants.ISTWHOURFORMAT, alarmGeneralSetting.getIs24hourFormat());
		values.put(IDBConstants.BRIGHTNESSLEVEL, alarmGeneralSetting.getBrightnessLevel());
		values.put(IDBConstants.ISBUTTONSOUNDS, alarmGeneralSetting.getIsButtonSounds());
		values.put(IDBConstants.ALARMSOUND_QUICKNAP_NAME, alarmGeneralSetting.getQuickNapAlarmSoundName());
		values.put(IDBConstants.ALARMSOUND_QUICKNAP_PATH, alarmGeneralSetting.getQuickNapAlarmSoundPath());
		values.put(IDBConstants.ISALARMSOUND_QUICKNAP_FROMMUSIC, alarmGeneralSetting.getIsQuickNapAlarmSoundFromMusic());
		values.put(IDBConstants.ALARMSOUND_COUNTDOWN_NAME, alarmGeneralSetting.getCountDownAlarmSoundName());
		values.put(IDBConstants.ALARMSOUND_COUNTDOWN_PATH, alarmGeneralSetting.getCountDownAlarmSoundPath());
		values.put(IDBConstants.ISALARMSOUND_COUNTDOWN_FROMMUSIC, alarmGeneralSetting.getIsCountDownAlarmSoundFromMusic());
		values.put(IDBConstants.ISDOUBLETAPFLASHLIGHT, alarmGeneralSetting.getIsDoubleTapFlashLignt());
		values.put(IDBConstants.ISNIGHTMODE, alarmGeneralSetting.getIsNightMode());
		values.put(IDBConstants.HOMEBRIGHTNESSLEVEL, alarmGeneralSetting.getHomeBrighnessLevel());
		values.put(IDBConstants.ISVACATIONMODEON, alarmGeneralSetting.getIsVacationModeOn());
		values.put(IDBConstants.SHAKESENSITIVITY, alarmGeneralSetting.getShakeSensitivity());
		values.put(IDBConstants.ISNIGHTMODESCREEN, alarmGeneralSetting.getIsNightModeScreen());
		values.put(IDBConstants.SELECTEDNEWSSOURCE, alarmGeneralSetting.getSelectedNewsSource());
		values.put(IDBConstants.ISWEATHERON, alarmGeneralSetting.getIsWeatherOn());
		values.put(IDBConstants.WEATHERPARAM, alarmGeneralSetting.getWeatherParam());
		
		// Only row 1 is targeted. If the table is empty, nothing is written; getGeneralSettings
		// creates the row on first read.
		db.update(IDBConstants.ALARM_GENERALSETTINGS_TABLE, values, IDBConstants.ID_COLUMN+"=1", null);
		db.close();
		
	}
	/**
	 * One unparsable alarm time aborts the whole list with ParseException. Columns are read as in
	 * getAlarmById, so rows written back with updateAlarmData keep their snooze fields.
	 */
	public List<AlarmData> getAlarms() throws ParseException{
		
		// The same pattern the writers use, so a stored time parses back to the same second.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		List<AlarmData> list = new ArrayList<AlarmData>();
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.ALARM_TABLE_NAME ;
		Cursor cursor = db.rawQuery(sqlQuery, null);
		AlarmData alarm;
		// Columns 0 to 9 map in table order. Snooze left, at column 7, sits between the scheduled
		// and snoozed flags.
		while(cursor.moveToNext()){
			
			alarm = new AlarmData();
			alarm.setId(cursor.getInt(0));
			alarm.setAlarmTime(sdf.parse(cursor.getString(1)));
			alarm.setAlarmLabel(cursor.getString(2));
			alarm.setSnoozeDuration(cursor.getInt(3));
			alarm.setIsRepeat(cursor.getInt(4));
			alarm.setIsAlarmStatus(cursor.getInt(5));
			alarm.setIsAlarmScheduled(cursor.getInt(6));
			alarm.setSnoozeLeft(cursor.getInt(7));
			alarm.setIsSnoozed(cursor.getInt(8));
			alarm.setSnoozeTime(cursor.getInt(9));
			
			list.add(alarm);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Returns only alarms whose status flag is 1. A ParseException on any row aborts the whole
	 * list.
	 */
	public List<AlarmData> getActiveAlarms() throws ParseException{
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		List<AlarmData> list = new ArrayList<AlarmData>();
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.ALARM_TABLE_NAME + " WHERE "+IDBConstants.ISALARMSTATUS+"=1";
		Cursor cursor = db.rawQuery(sqlQuery, null);
		AlarmData alarm;
		while(cursor.moveToNext()){
			
			alarm = new AlarmData();
			alarm.setId(cursor.getInt(0));
			alarm.setAlarmTime(sdf.parse(cursor.getString(1)));
			alarm.setAlarmLabel(cursor.getString(2));
			alarm.setSnoozeDuration(cursor.getInt(3));
			alarm.setIsRepeat(cursor.getInt(4));
			alarm.setIsAlarmStatus(cursor.getInt(5));
			alarm.setIsAlarmScheduled(cursor.getInt(6));
			alarm.setSnoozeLeft(cursor.getInt(7));
			alarm.setIsSnoozed(cursor.getInt(8));
			alarm.setSnoozeTime(cursor.getInt(9));
			
			list.add(alarm);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Finds the next alarm to ring. It works out each active alarm's next occurrence, sorts the
	 * list with DateComparator and takes the first entry. That entry's label is replaced with the
	 * display string from getActualString. Returns null when no alarm is active. The objects are
	 * fresh copies from getActiveAlarms, so nothing is written back to the database.
	 */
	public AlarmData getLatestAlarm(){
		
		List<AlarmData> tempList = null;
		try {
			tempList = getActiveAlarms();
		} catch (ParseException e) {}
		
		List<AlarmData> finalList1 = new ArrayList<AlarmData>();
		List<AlarmData> finalList2 = new ArrayList<AlarmData>();
		List<AlarmData> finalList = new ArrayList<AlarmData>();
		
		if(tempList.size() != 0){
			
			// The alarm time of each entry is overwritten in place with its computed next
			// occurrence, which is what the sort compares.
			for(AlarmData data:tempList){
				
				// Repeating alarms need the weekday search in getClosestDate, which also queries
				// the settings table once per alarm. One-off alarms only need to choose between
				// today and tomorrow.
				if(data.getIsRepeat() == 1){
					
					data.setAlarmTime(getClosestDate(data));
					finalList1.add(data);
				}
				else {
					data.setAlarmTime(getClosestDateForSimpleAlarm(data));
					finalList2.add(data);
				}
			}
			// Repeating alarms are added first. Collections.sort is stable, so any pair
			// DateComparator reports as equal keeps the repeating alarm ahead.
			finalList.addAll(finalList1);
			finalList.addAll(finalList2);
				
			Collections.sort(finalList, new DateComparator());
			
			// The list is non-empty here because at least one active alarm was mapped into it.
			AlarmData dta = finalList.get(0);
			String val = getActualString(dta);
			dta.setAlarmLabel(val);
			
			return dta;
		}
		return null;
	}
	/**
	 * Builds the label shown for the next alarm. When the alarm falls on the current weekday at a
	 * later minute, the result is " Today" followed by the time; otherwise it is a space, the
	 * short weekday name and the time. For example, on a Tuesday at 10:00, an alarm on Tuesday at
	 * 11:30 reads " Today" plus the time, while one at 09:00 gets Tuesday's short name because it
	 * rings a week later.
	 */
	public String getActualString(AlarmData data){
		
		SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
		SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
		
		// The current weekday, hour and minute are captured once and compared against the alarm's
		// own values below.
		Calendar cal = Calendar.getInstance();
		int currDay = cal.get(Calendar.DAY_OF_WEEK);
		int currHour = cal.get(Calendar.HOUR_OF_DAY);
		int currMin = cal.get(Calendar.MINUTE);
		
		cal = Calendar.getInstance();
		cal.setTime(data.getAlarmTime());
		int nowDay = cal.get(Calendar.DAY_OF_WEEK);
		// Formatting with HH and mm gives 0 to 23 and 0 to 59 in the default time zone, the same
		// zone as the Calendar fields above.
		int nowHour = Integer.parseInt(sdfHour.format(data.getAlarmTime()));
		int nowMin = Integer.parseInt(sdfMin.format(data.getAlarmTime()));
		
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekdays_short needs at least eight
		// entries, and index 0 is never read here.
		String day = IConstants.weekdays_short[nowDay];
		String time;
		
		// The same-day check compares only weekday, hour and minute. An alarm at exactly the
		// current minute counts as already passed and gets the weekday name.
		if(currDay == nowDay){
			
			if(nowHour == currHour){
				if(nowMin <= currMin){
					
					day = " " + day;
				}
				else{
					day = " " + "Today";
				}
			}
			else if(nowHour < currHour){
				day = " " + day;
			}
			else{
				day = " "+ "Today";
			}
		}
		else{
			day = " " + day;
		}
		// The time text comes from HelpUtil.getTime, using the 24-hour flag from
		// getGeneralSettings. That call opens and closes db.
		time = HelpUtil.getTime(getGeneralSettings().getIs24hourFormat() == 1, nowHour, nowMin);
		
		return day + " " + time;
	}
	/**
	 * Next occurrence of a one-off alarm: today at the alarm's hour and minute if that is still
	 * ahead, otherwise tomorrow. Only hour and minute of the stored date are used. For example, at
	 * 14:30 an alarm at 09:15 gives increase 1 and so tomorrow at 09:15, one at 14:31 gives today,
	 * and one at 14:30 counts as passed.
	 */
	public Date getClosestDateForSimpleAlarm(AlarmData data){
		
		int increase = 0;
		
		Calendar cal = Calendar.getInstance();
		int currHour = cal.get(Calendar.HOUR_OF_DAY);
		int currMin = cal.get(Calendar.MINUTE);
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String val = sdf.format(data.getAlarmTime());
		
		String hour = val.split(":")[0];
		String min = val.split(":")[1];
		int nowHour = Integer.parseInt(hour);
		int nowMin = Integer.parseInt(min);
		
		// Comparing hour first and then minute orders times within a day; an equal minute falls
		// into the passed branch.
		if(nowHour == currHour){
			
			if(nowMin <= currMin){
				increase = 1;
			}
			else{
				increase = 0;	
			}
		}
		else if(nowHour < currHour){
			
			increase = 1;
		}
		else{
			
			increase = 0;
		}
		
		// Days are added before hour and minute are set, so Calendar rolls month and year ends,
		// for example from the 31st to the 1st.
		cal.add(Calendar.DATE, increase);
		setCalendar(cal, data);
		
		return cal.getTime();
	}
	/**
	 * Next occurrence of a repeating alarm. isToday is true when the alarm's time of day is at or
	 * before now. HelpUtil.getClosestAlarmDay picks a weekday from the repeat string, and the day
	 * offset is that weekday minus today, wrapped by 7.
	 */
	public Date getClosestDate(AlarmData data){
		
		int increase = 0;
		boolean isToday = false;
		SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
		SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
		// Runs one settings query per alarm. The returned object is empty when the alarm has no
		// settings row.
		AlarmSettingsData settings = getAlarmSettingsByAlarmId(data.getId());
		String repeatString = settings.getRepeatDays();
		
		Calendar cal = Calendar.getInstance();
		int currHour = cal.get(Calendar.HOUR_OF_DAY);
		int nowHour = Integer.parseInt(sdfHour.format(data.getAlarmTime()));
		
		int currMin = cal.get(Calendar.MINUTE);
		int nowMin = Integer.parseInt(sdfMin.format(data.getAlarmTime()));
		
		// Same hour-then-minute comparison as getClosestDateForSimpleAlarm, with an equal minute
		// counting as already passed.
		if(nowHour == currHour){
			
			if(nowMin <= currMin){
				isToday = true;
			}
			else{
				isToday = false;	
			}
		}
		else if(nowHour < currHour){
			
			isToday = true;
		}
		else{
			
			isToday = false;
		}
		
		int currrentDay = cal.get(Calendar.DAY_OF_WEEK);
		// Both the returned weekday and currrentDay are compared as Calendar DAY_OF_WEEK numbers,
		// 1 to 7.
		int nextAlarmDay = HelpUtil.getClosestAlarmDay(repeatString, currrentDay, isToday);
		
		// Worked example: today is Wednesday (4) and the next day is Monday (2), giving 7 + 2 - 4
		// = 5 days ahead. If the next day were Friday (6), the offset would be 6 - 4 = 2.
		if(nextAlarmDay >= currrentDay)
			increase = nextAlarmDay - currrentDay;
		else
			increase = 7 + nextAlarmDay - currrentDay;
		
		// When the alarm has already passed today and today is the chosen day, the next ring is a
		// week away, so the offset is 7 instead of 0.
		if(isToday && currrentDay == nextAlarmDay)
			increase = 7;
		
		// Days are added before hour and minute are set, so month and year rollover are left to
		// Calendar.
		cal.add(Calendar.DATE, increase);
		setCalendar(cal, data);
		Date date = cal.getTime();
		return date;
	}
	/**
	 * Copies only hour and minute from the alarm time. Seconds and milliseconds keep the values
	 * from Calendar.getInstance(), so the result is not aligned to a whole minute.
	 */
	private void setCalendar(Calendar cal, AlarmData data){
		
		SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
		SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
		int hour = Integer.parseInt(sdfHour.format(data.getAlarmTime()));
		int min = Integer.parseInt(sdfMin.format(data.getAlarmTime()));
		
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
	}
	/**
	 * Returns true when at least one alarm has status 1. The row contents are not read.
	 */
	public boolean isActiveAlarm(){
		
		boolean isActive = false;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.ALARM_TABLE_NAME + " WHERE "+IDBConstants.ISALARMSTATUS+"=1";
		Cursor cursor = db.rawQuery(sqlQuery, null);
		
		if(cursor.getCount() == 0){
			cursor.close();
			db.close();
		}
		else{
			cursor.close();
			db.close();
			isActive = true;
		}
		return isActive;
	}
	/**
	 * Returns "time,selected,insertedTime" from row 1, or null when no quick nap is stored.
	 * Callers split on commas, so the stored time must not contain one.
	 */
	public String getQuickNapTime(){
		
		String finalString = null;
		String time = null;
		int pauseSelected;
		String quicknapInsertedTime;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.QUICKNAP_TABLE + " WHERE "+IDBConstants.ID_COLUMN+"=1";
		Cursor cursor = db.rawQuery(sqlQuery, null);
		if(cursor.getCount() == 0){
			cursor.close();
			db.close();
		}
		else{
			cursor.moveToFirst();
			time = cursor.getString(1);
			pauseSelected = cursor.getInt(2);
			quicknapInsertedTime = cursor.getString(3);
			cursor.close();
			db.close();
			
			// The middle value is the selected value written by insertQuickNapData, read as an
			// int.
			finalString = time + "," + pauseSelected + "," + quicknapInsertedTime;
		}
		return finalString;
	}
	/**
	 * Each entry is column 1, a space, a dash and column 2, for example "10 -Tea". Entries line up
	 * by position with getAllIDSForTimerPresets because both run the same SELECT, as long as no
	 * preset is added or deleted between the two calls.
	 */
	public String[] getAllTimerPresets(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.TIMER_PRESET_TABLE;
		Cursor cursor = db.rawQuery(sqlQuery, null);
		String[] values = new String[cursor.getCount()];
		int i = 0;
		while(cursor.moveToNext()){
			values[i] = cursor.getString(1) + " " + "-" + cursor.getString(2);
			i++;
		}
		cursor.close();
		db.close();
		return values;
	}
	/**
	 * Returns column 2, then a comma, then column 1 (the reverse of the table order), or null when
	 * no timer is stored. insertTimerData uses that null as its insert-or-update test.
	 */
	public String getTimerAlarm(){
		
		String finalString = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.TIMER_TABLE;
		Cursor cursor = db.rawQuery(sqlQuery, null);
		if(cursor.getCount() == 0){
			cursor.close();
			db.close();
		}
		else{
			cursor.moveToFirst();
			String time = cursor.getString(1);
			String timeSelected = cursor.getString(2);
			cursor.close();
			db.close();
			
			// For a row written from "300,1200" by insertTimerData, this yields "1200,300".
			finalString = timeSelected + "," + time;
		}
		return finalString;
	}
	/**
	 * Reads column 3, the pause flag written by insertTimerData.
	 */
	public int getTimerState(){
		
		int value = 0;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.TIMER_TABLE;
		Cursor cursor = db.rawQuery(sqlRead, null);
		cursor.moveToFirst();
		value = cursor.getInt(3);
		cursor.close();
		db.close();
		return value;
	}
	/**
	 * Returns "column2,column1,size,type" (the first two in reverse table order, like
	 * getTimerAlarm), or null when no egg timer is stored.
	 */
	public String getEggTimerAlarm(){
		
		String finalString = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.EGG_TIMER_TABLE;
		Cursor cursor = db.rawQuery(sqlQuery, null);
		if(cursor.getCount() == 0){
			db.close();
		}
		else{
			cursor.moveToFirst();
			String time = cursor.getString(1);
			String timeSelected = cursor.getString(2);
			String size = cursor.getString(3);
			String type = cursor.getString(4);
			cursor.close();
			db.close();
			
			finalString = timeSelected + "," + time + "," + size + "," + type;
		}
		return finalString;
	}
	/**
	 * Always returns a non-null object. With no row for the id, its fields keep
	 * AlarmSettingsData's defaults.
	 */
	public AlarmSettingsData getAlarmSettingsByAlarmId(Integer id){
		
		AlarmSettingsData setting = new AlarmSettingsData();
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.ALARM_SETTINGS_TABLE + " WHERE " + IDBConstants.ALARM_ID+" ="+id;
		Cursor cursor = db.rawQuery(sqlQuery, null);
		
		if(cursor.getCount() != 0){
			cursor.moveToFirst();
			
			// Column 1, the stored alarm id, is not read; the argument is used instead, which is
			// equal because of the where clause.
			setting.setAlarmId(id);
			setting.setAlarmSoundName(cursor.getString(2));
			setting.setAlarmSoundPath(cursor.getString(3));
			setting.setIsAlarmFromMusic(cursor.getInt(4));
			setting.setAlarmVolume(cursor.getInt(5));
			setting.setIsShakeToDismiss(cursor.getInt(6));
			setting.setIsPuzzleToDismiss(cursor.getInt(7));
			setting.setIsShakeToSnooze(cursor.getInt(8));
			setting.setIsPuzzleToSnooze(cursor.getInt(9));
			setting.setIsMaxSnoozeLimit(cursor.getInt(10));
			setting.setMaxSnoozeAmount(cursor.getInt(11));
			setting.setIsShowSnoozePresets(cursor.getInt(12));
			// Positions follow the table's column order, not the put order in the insert methods.
			// Here column 13 is repeat days and column 14 is disable snooze.
			setting.setRepeatDays(cursor.getString(13));
			setting.setIsDisableSnooze(cursor.getInt(14));
			setting.setIsGradualIncrease(cursor.getInt(15));
			setting.setGradualLengthTime(cursor.getInt(16));
			setting.setIsVibrating(cursor.getInt(17));
			setting.setMathDifficultyLevel(cursor.getString(18));
			setting.setIsMathToSnooze(cursor.getInt(19));
			setting.setIsMathToDismiss(cursor.getInt(20));
			setting.setNoOfCorrectionsMath(cursor.getInt(21));
			setting.setIsAlarmInSilentMode(cursor.getInt(22));
			setting.setInCallAlarmBehaviour(cursor.getString(23));
			setting.setAlarmSoundType(cursor.getInt(24));
		}
		cursor.close();
		db.close();
		return setting;
	}
	/**
	 * Same column mapping as getAlarmSettingsByAlarmId, applied to the default settings table.
	 */
	public AlarmSettingsData getDefaultAlarmSettings(){
		
		AlarmSettingsData setting = new AlarmSettingsData();
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		// Filters on ALARM_ID 1 rather than the row id. When no such row exists, an object with
		// default fields is returned.
		String sqlQuery = "SELECT * FROM DEFAULT_ALARM_SETTINGS WHERE " + IDBConstants.ALARM_ID+" =1";
		Cursor cursor = db.rawQuery(sqlQuery, null);
		
		if(cursor.getCount() != 0){
			cursor.moveToFirst();
			
			setting.setAlarmId(1);
			setting.setAlarmSoundName(cursor.getString(2));
			setting.setAlarmSoundPath(cursor.getString(3));
			setting.setIsAlarmFromMusic(cursor.getInt(4));
			setting.setAlarmVolume(cursor.getInt(5));
			setting.setIsShakeToDismiss(cursor.getInt(6));
			setting.setIsPuzzleToDismiss(cursor.getInt(7));
			setting.setIsShakeToSnooze(cursor.getInt(8));
			setting.setIsPuzzleToSnooze(cursor.getInt(9));
			setting.setIsMaxSnoozeLimit(cursor.getInt(10));
			setting.setMaxSnoozeAmount(cursor.getInt(11));
			setting.setIsShowSnoozePresets(cursor.getInt(12));
			setting.setRepeatDays(cursor.getString(13));
			setting.setIsDisableSnooze(cursor.getInt(14));
			setting.setIsGradualIncrease(cursor.getInt(15));
			setting.setGradualLengthTime(cursor.getInt(16));
			setting.setIsVibrating(cursor.getInt(17));
			setting.setMathDifficultyLevel(cursor.getString(18));
			setting.setIsMathToSnooze(cursor.getInt(19));
			setting.setIsMathToDismiss(cursor.getInt(20));
			setting.setNoOfCorrectionsMath(cursor.getInt(21));
			setting.setIsAlarmInSilentMode(cursor.getInt(22));
			setting.setInCallAlarmBehaviour(cursor.getString(23));
			setting.setAlarmSoundType(cursor.getInt(24));
		}
		cursor.close();
		db.close();
		return setting;
	}
	/**
	 * Returns null when no alarm has this id; otherwise columns 0 to 9 map as in getAlarms.
	 */
	public AlarmData getAlarmById(int alarmID){
		
		AlarmData data = new AlarmData();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM " + IDBConstants.ALARM_TABLE_NAME + " WHERE "+IDBConstants.ID_COLUMN+" ="+alarmID;
		Cursor cursor = db.rawQuery(sqlQuery, null);
		
		if(cursor.getCount() == 0){
			data = null;
		}
		else{
			cursor.moveToFirst();
			
			try {
				// A time that fails to parse is skipped, leaving AlarmData's default time, whereas
				// getAlarms throws on the same row.
				data.setAlarmTime(sdf.parse(cursor.getString(1)));
			} catch (ParseException e) {}
			data.setId(cursor.getInt(0));
			data.setAlarmLabel(cursor.getString(2));
			data.setSnoozeDuration(cursor.getInt(3));
			data.setIsRepeat(cursor.getInt(4));
			data.setIsAlarmStatus(cursor.getInt(5));
			data.setIsAlarmScheduled(cursor.getInt(6));
			data.setSnoozeLeft(cursor.getInt(7));
			data.setIsSnoozed(cursor.getInt(8));
			data.setSnoozeTime(cursor.getInt(9));
			
			cursor.close();
			db.close();
		}
		return data;
	}
	/**
	 * Reads row 1 of the default alarm table with the same column mapping and null-when-absent
	 * rule as getAlarmById.
	 */
	public AlarmData getDefaultAlarm(){
		
		AlarmData data = new AlarmData();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlQuery = "SELECT * FROM DEFAULT_ALARM WHERE "+IDBConstants.ID_COLUMN+" =1";
		Cursor cursor = db.rawQuery(sqlQuery, null);
		
		if(cursor.getCount() == 0){
			data = null;
		}
		else{
			cursor.moveToFirst();
			
			try {
				data.setAlarmTime(sdf.parse(cursor.getString(1)));
			} catch (ParseException e) {}
			data.setId(cursor.getInt(0));
			data.setAlarmLabel(cursor.getString(2));
			data.setSnoozeDuration(cursor.getInt(3));
			data.setIsRepeat(cursor.getInt(4));
			data.setIsAlarmStatus(cursor.getInt(5));
			data.setIsAlarmScheduled(cursor.getInt(6));
			data.setSnoozeLeft(cursor.getInt(7));
			data.setIsSnoozed(cursor.getInt(8));
			data.setSnoozeTime(cursor.getInt(9));
			
			cursor.close();
			db.close();
		}
		return data;
	}
	/**
	 * Sets only the fields that the first-run insert takes from the object; the rest are fixed
	 * there. insertAlarmGeneralSettingsData writes nothing when a row already exists.
	 */
	public void insertDefaultSettings(){
		
		AlarmGeneralSettingsData setting = new AlarmGeneralSettingsData();
		
		setting.setBackgroundTheme("Theme 1");
		setting.setBrightnessLevel(3);
		setting.setCountDownAlarmSoundName("Traditional Alarm Clock");
		setting.setCountDownAlarmSoundPath("/data/bell.wav");
		setting.setIs24hourFormat(0);
		setting.setIsButtonSounds(0);
		setting.setIsCountDownAlarmSoundFromMusic(0);
		setting.setIsDoubleTapFlashLignt(0);
		setting.setIsQuickNapAlarmSoundFromMusic(0);
		setting.setQuickNapAlarmSoundName("Traditional Alarm Clock");
		setting.setQuickNapAlarmSoundPath("/data/chime.wav");
		
		insertAlarmGeneralSettingsData(setting);
	}
	/**
	 * Never returns an unread object. On an empty table it first creates row 1 along with the
	 * other first-run data.
	 */
	public AlarmGeneralSettingsData getGeneralSettings(){
		
		AlarmGeneralSettingsData setting = new AlarmGeneralSettingsData();
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.ALARM_GENERALSETTINGS_TABLE;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		// insertDefaultSettings closes db, so the handle is reopened and the query repeated to get
		// a cursor over the new row 1.
		if(cursor.getCount() == 0){
			insertDefaultSettings();
			cursor.close();
			if(!db.isOpen()){
				db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
			}
			cursor = db.rawQuery(sqlRead, null);
		}
		cursor.moveToFirst();
		// Columns 1 to 19 map in table order, matching the order the fields are put on first
		// insert.
		setting.setBackgroundTheme(cursor.getString(1));
		setting.setIs24hourFormat(cursor.getInt(2));
		setting.setBrightnessLevel(cursor.getInt(3));
		setting.setIsButtonSounds(cursor.getInt(4));
		setting.setQuickNapAlarmSoundName(cursor.getString(5));
		setting.setQuickNapAlarmSoundPath(cursor.getString(6));
		setting.setIsQuickNapAlarmSoundFromMusic(cursor.getInt(7));
		setting.setCountDownAlarmSoundName(cursor.getString(8));
		setting.setCountDownAlarmSoundPath(cursor.getString(9));
		setting.setIsCountDownAlarmSoundFromMusic(cursor.getInt(10));
		setting.setIsDoubleTapFlashLignt(cursor.getInt(11));
		setting.setIsNightMode(cursor.getInt(12));
		setting.setHomeBrighnessLevel(cursor.getInt(13));
		setting.setIsVacationModeOn(cursor.getInt(14));
		setting.setShakeSensitivity(cursor.getString(15));
		setting.setIsNightModeScreen(cursor.getInt(16));
		setting.setSelectedNewsSource(cursor.getString(17));
		setting.setIsWeatherOn(cursor.getInt(18));
		setting.setWeatherParam(cursor.getString(19));
		cursor.close();
		db.close();
		return setting;
	}
	/**
	 * Removes the alarm's preference entry (the key is the id as text), then deletes its settings
	 * row and the alarm row, and finally resets its skip flag to 0. commit writes the preference
	 * synchronously before the database work starts.
	 */
	public void deleteAlarmAndAlarmSettings(int id, SharedPreferences preferences){
		
		// A null value in putString removes the key.
		preferences.edit().putString(id + "", null).commit();
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlDelete2 = "DELETE FROM " + IDBConstants.ALARM_SETTINGS_TABLE + " WHERE " + IDBConstants.ALARM_ID + "=" + id;
		String sqlDelete1 = "DELETE FROM " + IDBConstants.ALARM_TABLE_NAME + " WHERE " + IDBConstants.ID_COLUMN + "=" + id;
		
		// Settings are deleted before the alarm, the same order used by deleteAllAlarms and
		// deleteDefaultAlarm.
		db.execSQL(sqlDelete2);
		db.execSQL(sqlDelete1);
		db.close();
		
		// Runs after db.close() and reopens on its own. It inserts a row when none exists, so an
		// ALARM_SKIP entry with ISSKIP 0 remains for the deleted id.
		insertSkipAlarm(id, 0);
	}
	/**
	 * Empties the alarm, settings and skip tables in one call with a single open and close.
	 */
	public void deleteAllAlarms(SharedPreferences preferences){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlDelete2 = "DELETE FROM " + IDBConstants.ALARM_SETTINGS_TABLE;
		String sqlDelete1 = "DELETE FROM " + IDBConstants.ALARM_TABLE_NAME;
		String sqlDelete3 = "DELETE FROM ALARM_SKIP";
		
		// The deletes run as separate statements, so a failure partway leaves the earlier ones
		// applied.
		db.execSQL(sqlDelete2);
		db.execSQL(sqlDelete1);
		db.execSQL(sqlDelete3);
		db.close();
	}
	/**
	 * Clears the default alarm and its settings, so insertDefaultAlarmData and
	 * insertDefaultAlarmSettingsData can write row 1 again.
	 */
	public void deleteDefaultAlarm(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlDelete2 = "DELETE FROM DEFAULT_ALARM_SETTINGS";
		String sqlDelete1 = "DELETE FROM DEFAULT_ALARM";
		
		db.execSQL(sqlDelete2);
		db.execSQL(sqlDelete1);
		db.close();
	}
	/**
	 * The quick nap, timer and egg timer deletes each remove row 1, the only id their insert
	 * methods write.
	 */
	public void deleteQuickNapAlarm(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlDelete1 = "DELETE FROM " + IDBConstants.QUICKNAP_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		
		db.execSQL(sqlDelete1);
		db.close();
	}
	public void deleteTimerAlarm(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlDelete1 = "DELETE FROM " + IDBConstants.TIMER_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		
		db.execSQL(sqlDelete1);
		db.close();
	}
	public void deleteEggTimerAlarm(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlDelete1 = "DELETE FROM " + IDBConstants.EGG_TIMER_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		
		db.execSQL(sqlDelete1);
		db.close();
	}
	/**
	 * Returns the ids of all presets in query order, in an array sized from the cursor count.
	 * deleteTimerPreset expects one of these ids.
	 */
	public int[] getAllIDSForTimerPresets(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.TIMER_PRESET_TABLE;
		Cursor cursor = db.rawQuery(sqlRead, null);
		int[] ids = new int[cursor.getCount()];
		int i = 0;
		while(cursor.moveToNext()){
			ids[i] = cursor.getInt(0);
			i++;
		}
		cursor.close();
		db.close();
		return ids;
	}
	/**
	 * index is a row id, not a list position. An id with no row deletes nothing.
	 */
	public void deleteTimerPreset(int index){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlDelete = "DELETE FROM " + IDBConstants.TIMER_PRESET_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=" + index;
        
        db.execSQL(sqlDelete);
        db.close();
	}
	/**
	 * Returns true whenever row 1 of the extra table exists. Every insert method for that table
	 * creates the row, so this reports true after any of them has run, whatever ISTERMSSHOWN
	 * holds.
	 */
	public boolean isTermsShown(){
		
		boolean val = false;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() == 0){
			db.close();
		}
		else{
			db.close();
			val = true;
		}
		return val;
	}
	/**
	 * Reads column 3 of extra row 1, or returns null when the row is absent.
	 */
	public String getFBToken(){
		String result = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() != 0){
			
			cursor.moveToFirst();
			
			db.close();
			result = cursor.getString(3);
		}
		return result;
	}
	/**
	 * Reads column 4 of extra row 1, or returns null when the row is absent.
	 */
	public String getTwitterAccessKey(){
		String result = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() != 0){
			
			cursor.moveToFirst();
			
			db.close();
			result = cursor.getString(4);
		}
		return result;
	}
	/**
	 * Reads column 5 of extra row 1, or returns null when the row is absent.
	 */
	public String getTwitterAccessSecret(){
		String result = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() != 0){
			
			cursor.moveToFirst();
			
			db.close();
			result = cursor.getString(5);
		}
		return result;
	}
	/**
	 * Reads column 2 of extra row 1, or returns 0 when the row is absent.
	 */
	public int getNotificationIcon(){
		int result = 0;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() != 0){
			
			cursor.moveToFirst();
			
			db.close();
			result = cursor.getInt(2);
		}
		return result;
	}
	/**
	 * The extra table holds one row with id 1 shared by several columns. Each insert method here
	 * writes only its own column and inserts the row if it is missing, so the other columns start
	 * null and later updates leave them as they are.
	 */
	public void insertNotificationIcon(int value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.NOTIFICATIONICON, value);
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.EXTRA_TABLE, null, values);
		}
		else{
			// With no where clause every row gets the value, which for this single-row table means
			// row 1.
			db.update(IDBConstants.EXTRA_TABLE, values, null, null);
		}
		
		db.close();
	}
	/**
	 * Follows the same single-row pattern as insertNotificationIcon, but for the column read by
	 * getFBToken.
	 */
	public void insertFBTOKEN(String value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
	
		
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.FBTOKEN, value);
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.EXTRA_TABLE, null, values);
		}
		else{
			db.update(IDBConstants.EXTRA_TABLE, values, null, null);
		}
		
		db.close();
	}
	public void insertTWITTERACCESSKEY(String value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
	
		
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.TWITTERACCESSKEY, value);
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.EXTRA_TABLE, null, values);
		}
		else{
			db.update(IDBConstants.EXTRA_TABLE, values, null, null);
		}
		
		db.close();
	}
	public void insertTWITTERACCESSSECRET(String value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
	
		
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		// This column is named by a literal rather than a constant, unlike the other extra-table
		// columns.
		values.put("TWITTERACCESSSECRET", value);
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.EXTRA_TABLE, null, values);
		}
		else{
			db.update(IDBConstants.EXTRA_TABLE, values, null, null);
		}
		
		db.close();
	}
	public void insertISTERMSSHOWN(int value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
	
		
		String sqlRead = "SELECT * FROM " + IDBConstants.EXTRA_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put(IDBConstants.ISTERMSSHOWN, value);
		
		if(cursor.getCount() == 0){
			db.insert(IDBConstants.EXTRA_TABLE, null, values);
		}
		else{
			db.update(IDBConstants.EXTRA_TABLE, values, null, null);
		}
		
		db.close();
	}
	/**
	 * Write-once: the flag is stored only when row 1 is missing, so later calls with a different
	 * value change nothing.
	 */
	public void insertLicenseVal(int value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM " + IDBConstants.LICENSE_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		if(cursor.getCount() == 0){
			
			ContentValues values = new ContentValues();
			values.put(IDBConstants.ID_COLUMN, 1);
			values.put(IDBConstants.ISLICENSED, value);
			
			db.insert(IDBConstants.LICENSE_TABLE, null, values);
		}
		
		db.close();
	}
	/**
	 * Has three outcomes: null when no license row exists, true when column 1 is 1, and false for
	 * any other value.
	 */
	public Boolean isLicensed(){
		
		Boolean value = null;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM " + IDBConstants.LICENSE_TABLE + " WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		cursor.moveToFirst();
		
		if(cursor.getCount() == 0){
			db.close();
		}
		else {
			db.close();
			value = (cursor.getInt(1) == 1);
		}
		
		return value;
	}
	/**
	 * Defaults to 1 when the splash row is missing. First-run setup also stores 1 through
	 * insertSplashSoundData.
	 */
	public int getSplashSoundStatus(){
		
		int value = 1;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM SPLASH_TABLE WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		cursor.moveToFirst();
		
		if(cursor.getCount() == 0){
			db.close();
		}
		else {
			db.close();
			value = cursor.getInt(1);
		}
		
		return value;
	}
	/**
	 * Single-row upsert on the splash table, with table and column named by literals.
	 */
	public void insertSplashSoundData(int value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM SPLASH_TABLE WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put("ISPLAYSOUND", value);
		
		if(cursor.getCount() == 0){
			db.insert("SPLASH_TABLE", null, values);
		}
		else {
			db.update("SPLASH_TABLE", values, null, null);
		}
		
		db.close();
	}
	/**
	 * Defaults to 1 when no row exists; otherwise reads the flag stored by
	 * insertShowNotificationData.
	 */
	public int getNotificationStatus(){
		
		int value = 1;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM SHOW_NOTIFICATION_TABLE WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		cursor.moveToFirst();
		
		if(cursor.getCount() == 0){
			db.close();
		}
		else {
			db.close();
			value = cursor.getInt(1);
		}
		
		return value;
	}
	/**
	 * Single-row upsert of the show-notification flag, using the same insert-or-overwrite step as
	 * the splash table.
	 */
	public void insertShowNotificationData(int value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM SHOW_NOTIFICATION_TABLE WHERE " + IDBConstants.ID_COLUMN + "=1";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put(IDBConstants.ID_COLUMN, 1);
		values.put("ISSHOWNOTIFICATION", value);
		
		if(cursor.getCount() == 0){
			db.insert("SHOW_NOTIFICATION_TABLE", null, values);
		}
		else {
			db.update("SHOW_NOTIFICATION_TABLE", values, null, null);
		}
		
		db.close();
	}
	/**
	 * Keyed by alarm id rather than row id. An existing alarm's ISSKIP is updated; otherwise a row
	 * is added with a table-assigned id.
	 */
	public void insertSkipAlarm(int alarmID, int isSkip){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM ALARM_SKIP WHERE " + IDBConstants.ALARM_ID + "=" + alarmID;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		ContentValues values = new ContentValues();
		values.put("ISSKIP", isSkip);
		
		if(cursor.getCount() == 0){
			
			// The id and alarm id are added only on the insert path, so an update changes nothing
			// but ISSKIP.
			values.putNull(IDBConstants.ID_COLUMN);
			values.put(IDBConstants.ALARM_ID, alarmID);
			db.insert("ALARM_SKIP", null, values);	
		}
		else {
			db.update("ALARM_SKIP", values, IDBConstants.ALARM_ID + "=" + alarmID, null);
		}
		
		cursor.close();
		db.close();
	}
	/**
	 * Column 2 holds the skip flag. Returns 0 when the alarm has no row.
	 */
	public int isAlarmSkipped(int alarmID){
		
		int value = 0;
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlRead = "SELECT * FROM ALARM_SKIP WHERE " + IDBConstants.ALARM_ID + "=" + alarmID;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		cursor.moveToFirst();
		
		if(cursor.getCount() == 0){
			value = 0;
		}
		else {
			
			value = cursor.getInt(2);
		}
		db.close();
		
		return value;
	}
	/**
	 * Single-row upsert of the show-weather flag, always written as row 1.
	 */
	public void insertWeatherOptionalData(int value){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM SHOWWEATHER_TABLE" ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		cursor.moveToFirst();
		
		ContentValues values = new ContentValues();
		values.put("ISSHOWWEATHER", value);
		values.put(IDBConstants.ID_COLUMN, 1);
		
		if(cursor.getCount() == 0){
			
			db.insert("SHOWWEATHER_TABLE", null, values);
		}
		else{
			
			db.update("SHOWWEATHER_TABLE", values, null, null);
		}
		
		db.close();
		
	}
	/**
	 * Defaults to 1 when nothing is stored; otherwise returns the flag from column 1.
	 */
	public int showWeatherOnClock(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		String sqlRead = "SELECT * FROM SHOWWEATHER_TABLE" ;
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		cursor.moveToFirst();
		int value;
		
		if(cursor.getCount() == 0){
			
			value = 1;
		}
		else{
			
			value = cursor.getInt(1);
		}
		
		db.close();
		
		return value;
		
	}
	/**
	 * Each lap is a new row whose id is assigned by the table; getLaps returns that id with the
	 * two times.
	 */
	public void insertLap(String totalTime, String currentTime){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		ContentValues values = new ContentValues();
		values.putNull(IDBConstants.ID_COLUMN);
		values.put("TOTAL_TIME", totalTime);
		values.put("CURRENT_TIME", currentTime);
		
		db.insert("LAP_TABLE", null, values);
		
		db.close();
	}
	/**
	 * Each entry is "id,total,current". Callers that split on commas need both time strings to be
	 * free of commas.
	 */
	public List<String> getLaps(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		List<String> list = new ArrayList<String>();
		
		String sqlRead = "SELECT * FROM LAP_TABLE";
		Cursor cursor = db.rawQuery(sqlRead, null);
		
		String ID;
		String totalTime;
		String currentTime;
		String finalString;
		
		while(cursor.moveToNext()){
			
			ID = cursor.getInt(0) + "";
			totalTime = cursor.getString(1);
			currentTime = cursor.getString(2);
			
			finalString = ID + "," + totalTime + "," + currentTime;
			
			list.add(finalString);
		}
		
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Removes every lap in one statement; the ids of laps added later come from the table.
	 */
	public void deleteAllLaps(){
		
		if(!db.isOpen()){
			db=context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE , null);
		}
		
		String sqlQuery = "DELETE FROM LAP_TABLE";
		
		db.execSQL(sqlQuery);
		
		db.close();
	}
}
