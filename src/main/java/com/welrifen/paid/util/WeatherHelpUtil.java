/*
 * Converts a weather condition code into an icon resource id and a short condition label, and
 * rebuilds a YahooWeather object from values kept in SharedPreferences. getCurrentWeather reads
 * the stored temperature, high, low, code, label and city, and returns null when none of them has
 * been stored. Otherwise it calls setWeatherChannelIconsByCondition, which writes IMAGEVALUE and
 * CONDITIONVALUE back to the same preferences, and then re-reads the label. getWOIEDURL separately
 * builds a places-lookup address string from a city name.
 */
package com.welrifen.paid.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.welrifen.paid.yahooweather.util.YahooWeather;

public class WeatherHelpUtil {
	
	
	/**
	 * Each case picks an icon id and a label, and several codes share one icon: 293, 296 and 299
	 * all map to the same id, with labels "Patchy rain", "Light rain" and "Moderate rain". Only
	 * code 113 keeps the caller's conditionVal as the label; every other listed code replaces it
	 * with a fixed label.
	 */
	public static void setWeatherChannelIconsByCondition(int conditionCode,String conditionVal,SharedPreferences preferences) {

		// valArr[0] holds a drawable resource id, valArr[1] the condition text
		String[] valArr = new String[2];

		switch (conditionCode) {
		case 113:

			// For 113 the icon depends on the text rather than on IS_DAY: "clear" in any letter
			// case picks one id, and any other text picks the other. A null conditionVal throws
			// NullPointerException here.
			if (conditionVal.equalsIgnoreCase("clear")) {
				valArr[0] = "2130837541";
			} else {
				valArr[0] = "2130837700";
			}
			valArr[1] = conditionVal;

			break;

		case 116:

			// IS_DAY defaults to false, so when it was never stored the else branch's icon is
			// used.
			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837551";
			} else {
				valArr[0] = "2130837620";
			}
			valArr[1] = "Partly cloudy";

			break;

		case 119:

			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837551";
			} else {
				valArr[0] = "2130837620";
			}
			valArr[1] = "Cloudy";

			break;

		case 122:

			valArr[0] = "2130837625";
			valArr[1] = "Overcast";
			break;

		case 143:

			valArr[0] = "2130837608";
			valArr[1] = "Mist";

			break;

		case 176:

			valArr[0] = "2130837610";

			valArr[1] = "Patchy rain";

			break;

		case 179:

			valArr[0] = "2130837612";
			valArr[1] = "Patchy snow";
			break;

		case 182:

			valArr[0] = "2130837677";

			valArr[1] = "Patchy sleet";

			break;

		case 185:

			valArr[0] = "2130837570";
			valArr[1] = "Patchy freezing drizzle";
			break;

		case 200:

			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837746";
			} else {
				valArr[0] = "2130837745";
			}
			valArr[1] = "Thunder showers";
			break;

		case 227:
			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837685";
			} else {
				valArr[0] = "2130837623";
			}

			valArr[1] = "Blowing snow";

			break;

		case 230:

			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837685";
			} else {
				valArr[0] = "2130837623";
			}
			valArr[1] = "Blizzard";

			break;

		case 248:

			valArr[0] = "2130837608";
			valArr[1] = "Fog";
			break;

		case 260:
			valArr[0] = "2130837608";

			valArr[1] = "Freezing fog";
			break;

		case 263:

			valArr[0] = "2130837570";
			valArr[1] = "Patchy light drizzle";
			break;

		case 281:

			valArr[0] = "2130837570";
			valArr[1] = "Freezing drizzle";

			break;

		case 284:

			valArr[0] = "2130837570";
			valArr[1] = "Heavy freezing drizzle";
			break;

		case 286:
			valArr[0] = "2130837570";
			valArr[1] = "Light freezing drizzle";
			break;

		case 293:
			valArr[0] = "2130837649";
			valArr[1] = "Patchy rain";
			break;

		case 296:
			valArr[0] = "2130837649";
			valArr[1] = "Light rain";
			break;

		case 299:
			valArr[0] = "2130837649";
			valArr[1] = "Moderate rain";
			break;

		case 302:

			valArr[0] = "2130837649";
			valArr[1] = "Moderate rain";
			break;

		case 305:

			valArr[0] = "2130837649";
			valArr[1] = "Heavy rain";

			break;

		case 308:

			valArr[0] = "2130837649";
			valArr[1] = "Heavy rain";
			break;

		case 311:

			valArr[0] = "2130837571";
			valArr[1] = "Light freezing rain";
			break;

		case 314:

			valArr[0] = "2130837571";
			valArr[1] = "Freezing rain";
			break;

		case 317:

			valArr[0] = "2130837677";
			valArr[1] = "Light sleet";
			break;

		case 320:
			valArr[0] = "2130837677";
			valArr[1] = "Heavy sleet";
			break;

		case 323:
			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837685";
			} else {
				valArr[0] = "2130837687";
			}
			valArr[1] = "Patchy light snow";
			break;

		case 326:

			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837685";
			} else {
				valArr[0] = "2130837687";
			}
			valArr[1] = "Light snow showers";

			break;

		case 329:
			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837685";
			} else {
				valArr[0] = "2130837687";
			}
			valArr[1] = "Patchy moderate snow";
			break;

		case 332:
			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837685";
			} else {
				valArr[0] = "2130837687";
			}
			valArr[1] = "Moderate snow";
			break;

		case 335:
			if (preferences.getBoolean("IS_DAY", false)) {
				valArr[0] = "2130837685";
			} else {
				valArr[0] = "2130837687";
			}
			valArr[1] = "Heavy snow showers";
			break;

		case 338:

			valArr[0] = "2130837589";
			valArr[1] = "Heavy snow";
			break;

		case 350:

			valArr[0] = "2130837677";
			valArr[1] = "Cloudy with sleet";
			break;

		case 353:
			valArr[0] = "2130837649";
			valArr[1] = "Light rain showers";
			break;

		case 356:
			valArr[0] = "2130837649";
			valArr[1] = "Heavy rain showers";
			break;

		case 359:
			valArr[0] = "2130837649";
			valArr[1] = "Rain showers";
			break;

		case 362:
			valArr[0] = "2130837610";

			valArr[1] = "Light sleet showers";

			break;

		case 365:

			valArr[0] = "2130837610";

			valArr[1] = "Heavy sleet showers";

			break;

		case 368:

			valArr[0] = "2130837533";
			valArr[1] = "Light snow showers";
			break;

		case 371:

			valArr[0] = "2130837533";

			valArr[1] = "Heavy snow showers";
			break;

		case 374:

			valArr[0] = "2130837610";

			valArr[1] = "Light showers with sleet";

			break;

		case 377:

			valArr[0] = "2130837610";

			valArr[1] = "Heavy showers with sleet";

			break;

		case 386:
			valArr[0] = "2130837746";

			valArr[1] = "Rain with thunders";
			break;

		case 389:
			valArr[0] = "2130837746";

			valArr[1] = "Rain with thunders";
			break;

		case 392:
			valArr[0] = "2130837685";

			valArr[1] = "Light snow with thunders";
			break;

		case 395:
			valArr[0] = "2130837589";

			valArr[1] = "Heavy snow with thunders";
			break;

		// An unlisted code, such as 0, leaves both slots of valArr null.
		default:
			break;
		}

		// For an unlisted code Integer.parseInt(null) throws NumberFormatException, so neither key
		// is written and the previous IMAGEVALUE and CONDITIONVALUE remain. Each commit writes
		// synchronously, and IMAGEVALUE is saved before CONDITIONVALUE.
		preferences.edit().putInt("IMAGEVALUE", Integer.parseInt(valArr[0])).commit();
		preferences.edit().putString("CONDITIONVALUE", valArr[1]).commit();

		}
	
	/**
	 * Returns null only when all five stored weather values still equal their defaults: code 0,
	 * empty label, and temperature, high and low of 0. A real reading with temperature 0, code 0
	 * and no label looks the same and also returns null.
	 */
	public static YahooWeather getCurrentWeather(SharedPreferences preferences)
	{
		YahooWeather yahooWeather = new YahooWeather();
		yahooWeather.setCurrentWeather(preferences.getInt("TEMPERATURE",0));
		yahooWeather.setHighValue(preferences.getInt("HIGHVALUE", 0));
		yahooWeather.setLowValue(preferences.getInt("LOWVALUE", 0));
		yahooWeather.setConditionCode(preferences.getInt("CONDITIONCODE", 0));
		yahooWeather.setConditionVal(preferences.getString("CONDITIONVALUE", ""));
		yahooWeather.setCurrentCity(preferences.getString("ALTERNATE_CITY", ""));
		
		if (yahooWeather.getConditionCode() == 0 && yahooWeather.getConditionVal().equals("")
				&& yahooWeather.getCurrentWeather()==0 && yahooWeather.getHighValue()==0 && yahooWeather.getLowValue()==0) {
			yahooWeather=null;
		}
		else
		{
			// Any exception from the icon mapping, including the NumberFormatException for an
			// unlisted code, is swallowed, so the stored values are still returned.
			try {
			setWeatherChannelIconsByCondition(yahooWeather.getConditionCode(),yahooWeather.getConditionVal(),preferences);

			} catch (Exception e) {
			}
			// Re-read because the mapping may have replaced the label: a stored code 296 with the
			// label "light rain" comes back as "Light rain".
			yahooWeather.setConditionVal(preferences.getString("CONDITIONVALUE", ""));
			Log.i("city from cell", yahooWeather.getCurrentCity());
			// ALTERNATE_CITY is used when it holds non-blank text; otherwise CURRENTCITY replaces
			// it if that is non-blank, and if both are blank the ALTERNATE_CITY value stays as
			// read.
			if (yahooWeather.getCurrentCity().trim().equals(""))
			{
				String city=preferences.getString("CURRENTCITY", "");
				Log.i("city from yahoo", city);
				if(!city.trim().equals(""))
				{
				yahooWeather.setCurrentCity(city);
				}
			}
		}
		return yahooWeather;

	}
	
	
	/**
	 * Inserts currentCity as it stands between the parentheses of the places query and returns the
	 * string without sending any request; a null city appears as the text "null".
	 */
	public static String getWOIEDURL(String currentCity) {
        String originalURLStr = "http://where.yahooapis.com/v1/places.q(" + currentCity
                + ")?appid=YOUR_YAHOO_APP_ID";

        return originalURLStr;

    }


}
