/*
 * Formats alarm times as 12- or 24-hour text for screens and widgets, picks the next alarm weekday
 * from a comma-separated day list, builds the ongoing next-alarm notification, reads files and
 * streams as UTF-8 text, and maps a news category and source to a feed URL.
 * prepareNextAlarmNotification loads the latest alarm from DBHelper, writes its text into the
 * static IConstants fields and the "NEXT_ALARM" preference, then refreshes every widget style.
 * generateNextAlarmNotification reads those same static fields, so prepareNextAlarmNotification
 * must run first for the notification to show current text. Apart from the eagerly built
 * singleton, every member is static.
 */
package com.welrifen.paid.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrifen.paid.R;
import com.welrifen.paid.pojo.AlarmData;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.NewsCategory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.List;

public class HelpUtil extends Application{
	
	/**
	 * Formatters shared by all callers, using the default locale and time zone; getTime(settings,
	 * alarm) reads only the hour and minute digits from them and replaces the ampm result.
	 */
	private static SimpleDateFormat ampm = new SimpleDateFormat("a");
	private static SimpleDateFormat hour24Format = new SimpleDateFormat("HH");
	private static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
	private static SimpleDateFormat format24 = new SimpleDateFormat("HH:mm");
	/**
	 * Created once when the class loads; the private constructor keeps getInstance returning this
	 * single object.
	 */
	private static HelpUtil _helpUtil = new HelpUtil();
	
	private HelpUtil(){
		
	}
	
	public static HelpUtil getInstance(){
		return _helpUtil;
	}


	/**
	 * A setting of 0 selects 12-hour text with a lowercase am/pm suffix and any other value
	 * selects "HH:mm". Example: 13:05 gives hr 13, which is over 12, so "01:05pm"; 00:30 gives
	 * "12:30am"; 12:10 gives "12:10pm".
	 */
	public static String getTime(AlarmGeneralSettingsData generalSettings, AlarmData alarmData) {
		String res = "";
		if(generalSettings.getIs24hourFormat()==0){
			 // Every branch below overwrites this value, so the suffix never depends on the
			 // locale's am/pm strings.
			 String timeF = ampm.format(alarmData.getAlarmTime());
			 Integer hr = Integer.parseInt(hour24Format.format(alarmData.getAlarmTime()));
			 if(hr>12){
				 hr = hr-12;
				 timeF = "pm";
			 }else if(hr==0){
				 hr = 12;
				 timeF = "am";
			 }else if(hr==12){
				 hr = 12;
				 timeF = "pm";
			 }else{
				 timeF = "am";
			 }
			 Integer min = Integer.parseInt(minuteFormat.format(alarmData.getAlarmTime()));
			// Pads to two digits so 12-hour text keeps the same width as the 24-hour form.
			String hrVal = hr<10 ? "0"+hr: ""+hr;
			String	minVal = min<10 ? "0"+min: ""+min;
			res = hrVal+":"+minVal+timeF;
		}else{
			res = format24.format(alarmData.getAlarmTime());
		}
		return res;
	}
	
	
	/**
	 * Here a setting of exactly 1 selects 24-hour text, so every other value, including 0, falls
	 * into the 12-hour branch. Example: hour 23, min 7 gives 23-12=11 and "11:07pm"; hour 0, min
	 * 45 gives "12:45am".
	 */
	public static String getTimerDialogTime(AlarmGeneralSettingsData generalSettings, int hour, int min) {
		String timeGoes = "";
		
		if(generalSettings.getIs24hourFormat()==1){
			String hr = "";
			String minute = "";
			 if (hour < 10) {
				 hr = "0" + hour;
			 } else {
				 // Appending the int to an empty string turns it into decimal text.
				 hr = hr+hour;
			 }
			 if (min < 10) {
				 minute = "0" + min;
			 } else {
				 minute = minute+min;
			 }
			timeGoes = hr+":"+minute;
		}else{
			String hr = "";
			String type = "";
			String minute = "";
			
			if(hour >=12){
				if(hour == 12){
					 hr = hr+hour;
				 }else{
					 if(hour-12 < 10){
						 hr = "0"+(hour-12);
					 }else{
						 hr = ""+(hour-12);
					 }
				 }
				 type = "pm";
			 }else{
				 if(hour == 0)
					 hr = "12";
				 else if(hour < 10){
					 hr = "0"+hour;
				 }else{
					 hr = ""+hour;
				 }
				 type = "am";
			 }
			if (min < 10) {
				minute = "0" + min;
			 } else {
				 minute = minute+min;
			 }
			 
			timeGoes = hr+":"+minute+""+type;
		}
		
		return timeGoes;
		
	}

	/**
	 * Returns 0 when days is null. Empty pieces are dropped, the rest are sorted ascending, and
	 * the first day not before currDay is returned; when is is true the day must be strictly after
	 * currDay. If no day qualifies, the smallest day is kept, wrapping to next week. Example:
	 * "2,5" with currDay 5 gives 5, or 2 when is is true.
	 */
	public static int getClosestAlarmDay(String days, int currDay, boolean is) {
		int retDay = 0;
		
		if(days==null){
			return retDay;
		}else{
			String[] allDays = days.split(",");
			String requiredString = "";
			// Rebuilds the list without empty entries; ",3,,5" splits into "", "3", "", "5" and
			// becomes "3,5".
			for(int i=0;i<allDays.length;i++){
				if(allDays[i].equals(",") || allDays[i].equals("")){
					continue;
				}
				if(i==allDays.length-1){
					requiredString=requiredString+allDays[i];
				}else{
					requiredString=requiredString+allDays[i]+",";
				}
			}
			
			String[] selectedDays = requiredString.split(",");
			
			int[] requiredDays = getOrderedSelectedDays(selectedDays);
			// Default to the earliest selected day so a search that finds nothing later wraps
			// around to it. A list with no numbers ends up as 0 here.
			retDay = requiredDays[0];
			
			for(int i=0;i<requiredDays.length;i++){
				if(!is){
					if(requiredDays[i] >= currDay){
						retDay = requiredDays[i];
						break;
					}
				}else{
					if(requiredDays[i] > currDay){
						retDay = requiredDays[i];
						break;
					}
					
				}
			}

			return retDay;
		}
	}
	
	/**
	 * Parses each non-empty entry into the front of the array, counting them in k, then
	 * exchange-sorts only those k entries ascending. Slots past k stay 0, and non-numeric text
	 * throws NumberFormatException.
	 */
	private static int[] getOrderedSelectedDays(String[] selectedDays) {
		int[] ints = new int[selectedDays.length];

		int k = 0;
		
		for(int i=0;i<selectedDays.length;i++){
			if(selectedDays[i].equals("") || selectedDays[i].equals(",")){
				continue;
			}
			ints[k]= Integer.parseInt(selectedDays[i]);
			k++;
		}
		
		int last = k;
		// Sort 
		for (int i = 0; i < last; i++) {
			for (int j = i + 1; j < last; j++) {
				 if (ints[j] < ints[i]) {
				    // Swap 
				    int tmp = ints[i];
				    ints[i] = ints[j];
				    ints[j] = tmp;
				 }
			}
		}
		return ints;
	}

	/**
	 * true gives "HH:mm"; false gives a two-digit 12-hour clock plus "am" or "pm". Example: hour
	 * 15, min 40 gives "03:40pm"; hour 0, min 5 gives "12:05am".
	 */
	public static String getTime(boolean is24HourFormat, int hour, int min) {
		String time = "";
		if(is24HourFormat){
			 String hr = "";
			 String minute = "";
			 if (hour < 10) {
				 hr = "0" + hour;
			 } else {
				 hr = hr+hour;
			 }
			 if (min < 10) {
				 minute = "0" + min;
			 } else {
				 minute = minute+min;
			 }
			
			time= hr + ":" + minute;
			return time;
		}else{
			String hr = "";
			String day = "";
			// Midnight becomes 12am and hours 13 to 23 drop by 12 to become pm.
			if(hour < 12) {
	            if(hour==0) {
	                hour = 12;
	            }
	            day = "am";
			} else {
				day = "pm";
	            if(hour==12) {
	                hour = 12;
	            }else 
	                hour = hour - 12;
	        }
	        //calculate the hour and minute
	        String minute = "";
	        if (hour < 10) {
	            hr = "0" + hour;
	        } else {
	            hr = hr+hour;
	        }
	        if (min < 10) {
	            minute = "0" + min;
	        } else {
	            minute = minute+min;
	        }
	        time = hr + ":" + minute + ""+day;
			return time;
		}
		
			
	}
	/**
	 * Same conversion as getTime(boolean, int, int), but the fields are joined by commas. The
	 * result always has three fields: hour, minute, and the suffix, or a single space in 24-hour
	 * mode. Example: 15:40 in 12-hour mode gives "03,40,pm".
	 */
	public static String getTimeForWidget(boolean is24HourFormat, int hour, int min) {
		String time = "";
		if(is24HourFormat){
			 String hr = "";
			 String minute = "";
			 if (hour < 10) {
				 hr = "0" + hour;
			 } else {
				 hr = hr+hour;
			 }
			 if (min < 10) {
				 minute = "0" + min;
			 } else {
				 minute = minute+min;
			 }
			 time= hr + "," + minute + "," + " ";
			return time;
		}else{
			String hr = "";
			String day = "";
			if(hour < 12) {
	            if(hour==0) {
	                hour = 12;
	            }
	            day = "am";
			} else {
				day = "pm";
	            if(hour==12) {
	                hour = 12;
	            }else 
	                hour = hour - 12;
	        }
	        //calculate the hour and minute
	        String minute = "";
	        if (hour < 10) {
	            hr = "0" + hour;
	        } else {
	            hr = hr+hour;
	        }
	        if (min < 10) {
	            minute = "0" + min;
	        } else {
	            minute = minute+min;
	        }
	        time = hr + "," + minute + "," + day;
			return time;
		}
		
			
	}
	/**
	 * When NEXT_ALARM_STRING is set, builds an ongoing notification that the user cannot clear and
	 * that opens notificationIntent. When it is null, cancels the notification. A status of 0 from
	 * the database builds the notification but does not post it.
	 */
	public static void generateNextAlarmNotification(int notificationicon, NotificationManager mNotificationManager,Context context, Intent notificationIntent, DBHelper dbHelper) {
		String notificationText = IConstants.NEXT_ALARM_NOTIFICATION;
		int status = dbHelper.getNotificationStatus();
		if(IConstants.NEXT_ALARM_STRING!=null){
			int icon = notificationicon;
			CharSequence tickerText = notificationText;
			long when = System.currentTimeMillis();
			// The suffix appended by getSkippedText switches the notification to the skip icon.
			if(notificationText.contains("will be skipped.")){
				icon = R.drawable.skip;
			}
			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
			// Set extra notification params
			CharSequence contentTitle = "Alarm Clock Ultra";
			CharSequence contentText = notificationText;
			// SINGLE_TOP reuses the activity if it is already on top. FLAG_CANCEL_CURRENT replaces
			// any earlier pending intent with request code 0, so the new intent's contents take
			// effect.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context,0, notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
			// A fixed id means each post replaces the previous next-alarm notification, and cancel
			// removes it.
			if(status!=0)
				mNotificationManager.notify(5555, notification);
		}else {
			mNotificationManager.cancel(5555);
		}
	}
	
	/**
	 * Only repeating alarms (getIsRepeat() == 1) can carry the suffix. A nonzero isAlarmSkipped
	 * result yields " will be skipped."; anything else yields "".
	 */
	public static String getSkippedText(AlarmData todayAlarm, DBHelper _dbHelper) {
		String isSkipped = "";
		if(todayAlarm.getIsRepeat()==1){
			 int isSkip = _dbHelper.isAlarmSkipped(todayAlarm.getId());
			 // These two steps together map a nonzero isSkip to the suffix and 0 to an empty
			 // string.
			 isSkipped = isSkip==0 ? null: "";
			 isSkipped = isSkipped !=null ? " will be skipped." : "";
		}
		return isSkipped;
	}
	
	/**
	 * Stores the latest alarm's text and the derived notification and clock strings, or nulls when
	 * there is no alarm. It then refreshes all widgets, so widgets update even when no alarm
	 * exists.
	 */
	public static void prepareNextAlarmNotification(DBHelper _dbHelper, SharedPreferences sp, Context context) {
		AlarmData todayAlarm = _dbHelper.getLatestAlarm();
		if(todayAlarm!=null){
			IConstants.NEXT_ALARM_STRING = todayAlarm.toString()+getSkippedText(todayAlarm,_dbHelper);
			// commit writes synchronously, so the preference is saved before the widgets below
			// read it.
			sp.edit().putString("NEXT_ALARM", IConstants.NEXT_ALARM_STRING).commit();
			
			IConstants.NEXT_ALARM_NOTIFICATION = "Next Alarm set for"+IConstants.NEXT_ALARM_STRING; 
			IConstants.NEXT_ALARM_CLOCK = "Next,"+IConstants.NEXT_ALARM_STRING; 
		}else{
			IConstants.NEXT_ALARM_STRING = null;
			sp.edit().putString("NEXT_ALARM", null).commit();
			
			IConstants.NEXT_ALARM_NOTIFICATION = null;
			IConstants.NEXT_ALARM_CLOCK = null;
		}
			
		updateNextAlarmWidgets(context.getPackageName(),sp,context,_dbHelper);
	}


	/**
	 * Refreshes each of the four widget styles with the same arguments.
	 */
	public static void updateNextAlarmWidgets(String packageName,SharedPreferences sp, Context context, DBHelper _dbHelper) {
		WidgetsUtil.updateBlackLargeWidgets(packageName, sp, context, _dbHelper);
		WidgetsUtil.updateBlackSmallWidgets(packageName, sp, context, _dbHelper);
		WidgetsUtil.updateTransLargeWidgets(packageName, sp, context, _dbHelper);
		WidgetsUtil.updateTransSmallWidgets(packageName, sp, context, _dbHelper);
	}


	/**
	 * Reads the file one character at a time as UTF-8; any failure is passed to the caller
	 * unchanged.
	 */
	public static String convertStringFromFile(File f) throws Exception {
		StringBuffer strContent = new StringBuffer("");
		try {
			InputStreamReader fin = new InputStreamReader(new FileInputStream(f), "UTF-8");
			int ch;
			while ((ch = fin.read()) != -1)
				strContent.append((char) ch);
			fin.close();
		} catch (Exception e) {
			throw e;
		}
		return strContent.toString();
	}
	
	/**
	 * A null stream gives "". Otherwise the stream is copied as UTF-8 in 1024-character chunks,
	 * and the finally block closes the caller's stream even when a read fails.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
	    if (is != null) {
	        Writer writer = new StringWriter();
	        char[] buffer = new char[1024];
	        try {
	            Reader reader = new BufferedReader(
	                    new InputStreamReader(is, "UTF-8"));
	            int n;
	            while ((n = reader.read(buffer)) != -1) {
	                writer.write(buffer, 0, n);
	            }
	        } finally {
	            is.close();
	        }
	        return writer.toString();
	    } else {        
	        return "";
	    }
	}
	/**
	 * Looks up the category at index i and maps its code to a feed. A selectedNewsSource equal to
	 * "CNN" (case-sensitive) picks the first URL and any other value picks the second. An
	 * unmatched code returns "", and i out of range throws.
	 */
	public static String getSelectedNewsSourceURL(int i, List<NewsCategory> newsCategories, String selectedNewsSource) {
		String url="";
		NewsCategory news = newsCategories.get(i);
		if(news.getNewsCategory()== 215){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition.rss";
			}else{
				url="http://feeds.bbci.co.uk/news/rss.xml";
			}
		}else if(news.getNewsCategory()== 219){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_asia.rss";
			}else{
				url="http://feeds.bbci.co.uk/news/world/asia/rss.xml";
			}
		}else if(news.getNewsCategory()== 220){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_entertainment.rss";
			}else{
				url="http://feeds.bbci.co.uk/news/entertainment_and_arts/rss.xml";
			}
		}else if(news.getNewsCategory()== 218){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_europe.rss";
			}else{
				url="http://feeds.bbci.co.uk/news/world/europe/rss.xml";
			}
		}else if(news.getNewsCategory()== 221){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_technology.rss";
			}else{
				url="http://feeds.bbci.co.uk/news/technology/rss.xml";
			}
		}else if(news.getNewsCategory()== 222){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_travel.rss";
			}else{
				url="http://rss.cnn.com/rss/edition_travel.rss";
			}
		}else if(news.getNewsCategory()== 217){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_us.rss";
			}else{
				url="http://feeds.bbci.co.uk/news/world/us_and_canada/rss.xml";
			}
		}else if(news.getNewsCategory()== 216){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_world.rss";
			}else{
				url="http://feeds.bbci.co.uk/news/world/rss.xml";
			}	
		}else if(news.getNewsCategory()== 223){
			if(selectedNewsSource.equals("CNN")){
				url="http://rss.cnn.com/rss/edition_sport.rss";
			}else{
				url="http://feeds.bbci.co.uk/sport/0/rss.xml";
			}	
		}
		return url;
	}


	/**
	 * Builds the latest alarm's text with any skip suffix, or "No Next Alarm" when there is none.
	 * It then expands the first abbreviation found, checked in the order below. replace changes
	 * every occurrence of that one abbreviation, but later abbreviations are left as they are.
	 */
	public static String getWidgetNextAlarmText(DBHelper dbHelper) {
		String nextAlarm = null;
		AlarmData todayAlarm = dbHelper.getLatestAlarm();
		String temp = null;
		if(todayAlarm!=null){
			temp = todayAlarm.toString()+getSkippedText(todayAlarm,dbHelper);
			nextAlarm = temp;
		}	
		if(nextAlarm==null)
			nextAlarm ="No Next Alarm";
		
		if(nextAlarm !=null && nextAlarm.contains("Mon")){
			temp = nextAlarm.replace("Mon", "Monday");
			nextAlarm = temp;
		}else if(nextAlarm !=null && nextAlarm.contains("Sun")){
			temp = nextAlarm.replace("Sun", "Sunday");
			nextAlarm = temp;
		}else if(nextAlarm !=null && nextAlarm.contains("Tue")){
			temp = nextAlarm.replace("Tue", "Tuesday");
			nextAlarm = temp;
		}else if(nextAlarm !=null && nextAlarm.contains("Wed")){
			temp = nextAlarm.replace("Wed", "Wednesday");
			nextAlarm = temp;
		}else if(nextAlarm !=null && nextAlarm.contains("Thu")){
			temp = nextAlarm.replace("Thu", "Thursday");
			nextAlarm = temp;
		}else if(nextAlarm !=null && nextAlarm.contains("Fri")){
			temp = nextAlarm.replace("Fri", "Friday");
			nextAlarm = temp;
		}else if(nextAlarm !=null && nextAlarm.contains("Sat")){
			temp = nextAlarm.replace("Sat", "Saturday");
			nextAlarm = temp;
		}else if(nextAlarm !=null && nextAlarm.contains("Today")){
			temp = nextAlarm.replace("Today", "Today");
			nextAlarm = temp;
		}
		
		
		return nextAlarm;
	}
}
