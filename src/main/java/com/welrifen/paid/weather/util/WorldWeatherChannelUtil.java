/*
 * Fetches current weather as JSON for a location taken from SharedPreferences and writes the
 * results back into the same preferences. The constructor reads the stored coordinates and fetches
 * immediately, so the caller's thread blocks on the network. The temperature, daily high and low,
 * condition code, description and a day/night flag are saved under fixed keys. A failure to
 * connect or parse is swallowed, so readers keep any values stored earlier.
 */
package com.welrifen.paid.weather.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.MapAPIUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldWeatherChannelUtil {
	
	private String longitute = null;
	private String latitute = null;
	private SharedPreferences prefs= null;
	private HttpURLConnection conn = null;
	
	/**
	 * prefs must be non-null because its strings are read here; a missing "lat" or "lng" key
	 * leaves that field null.
	 */
	public WorldWeatherChannelUtil(SharedPreferences prefs) {
		setPrefs(prefs);
		setLatitute(prefs.getString("lat", null));
		setLongitute(prefs.getString("lng", null));
		startWeatherUpdating();
	}
	
	private void startWeatherUpdating(){
		
		String queryVal = "";
		String country = prefs.getString("COUNTRY", null);
		String city = prefs.getString("ALTERNATE_CITY", null);
		
		// Coordinates win over the city. For example, lat "51.5" and lng "-0.1" give the query
		// "51.5,-0.1". With no latitude but a city, the query is "city,country", and country may
		// be null. With neither, the query is empty.
		if(latitute!= null)
		queryVal = latitute+","+longitute;
		else if (city != null)
			queryVal = city + "," + country;
		
		String finalURL = IConstants.worldweatherLink+URLEncoder.encode(queryVal);
		try {
			// An IOException from opening the connection sets conn to null, which skips reading
			// and parsing.
			conn = MapAPIUtil.getOpenCellIDResponse(finalURL);
		} catch (IOException e1) {
			conn = null;
			
		}
		
		if(conn != null){
			String response=null;
			try {
	            // Read and parse errors, including JSONException and NumberFormatException from
	            // the parser, are caught here and discarded.
	            response = HelpUtil.convertStreamToString(conn.getInputStream());
	            parseWeatherData(response);
	        } catch (Exception e) {
	            
	        	
	        }
		}

	}
	
	/**
	 * Each value is taken from the first element of its array; an empty array makes the JSON
	 * lookup throw before any preference is written.
	 */
	private void parseWeatherData(String response ) throws JSONException{
		
		JSONObject jsonObject = new JSONObject(response);
		JSONObject data = (JSONObject) jsonObject.get("data");
		
		JSONArray currentConditionArray = (JSONArray) data.get("current_condition");
		JSONObject currentCondition = currentConditionArray.getJSONObject(0); 
		
		String temp_C = (String) currentCondition.get("temp_C");
		String weatherCode = (String) currentCondition.get("weatherCode");
		
		//"weatherDesc":[{"value":"Sunny"}]
		JSONArray weatherDescArray = (JSONArray) currentCondition.get("weatherDesc");
		JSONObject weatherDescObject = weatherDescArray.getJSONObject(0);
		String weatherDescription = weatherDescObject.getString("value");
		
		//"weather":[{"tempMaxC":"28","tempMinC":"17" 
		JSONArray weather = (JSONArray) data.get("weather");
		JSONObject weatherObject = (JSONObject)weather.get(0);

		String tempMaxC = weatherObject.getString("tempMaxC");
		String tempMinC = weatherObject.getString("tempMinC");
		
		
		JSONArray weatherIconArray = (JSONArray) currentCondition.get("weatherIconUrl");
		JSONObject weatherIconObject = weatherIconArray.getJSONObject(0);
		String weatherIconURL = weatherIconObject.getString("value");
		
		// The day flag is set from the icon URL alone: any URL containing "night" or "black"
		// stores false.
		if(weatherIconURL.contains("night") || weatherIconURL.contains("black")){
			prefs.edit().putBoolean("IS_DAY", false).commit();	
		}else{
			prefs.edit().putBoolean("IS_DAY", true).commit();
		}
		
		
		
		// Each value is committed in its own edit. If a parseInt fails, IS_DAY and any keys stored
		// before it keep their new values while the later keys keep their old ones.
		prefs.edit().putInt("TEMPERATURE", Integer.parseInt(temp_C)  ).commit();
		prefs.edit().putInt("HIGHVALUE", Integer.parseInt(tempMaxC)).commit();
		prefs.edit().putInt("LOWVALUE", Integer.parseInt(tempMinC)).commit();
		prefs.edit().putInt("CONDITIONCODE", Integer.parseInt(weatherCode)).commit();
		prefs.edit().putString("CONDITIONVALUE", weatherDescription).commit();

		// The logs run only after every preference write has succeeded.
		Log.i("conditionVal",weatherDescription);
		Log.i("coditioncode",weatherCode);
		Log.i("temp",temp_C);
		Log.i("high",tempMaxC);
		Log.i("low",tempMinC);
	}

	

	/**
	 * @param longitute the longitute to set
	 */
	public void setLongitute(String longitute) {
		this.longitute = longitute;
	}

	/**
	 * @return the longitute
	 */
	public String getLongitute() {
		return longitute;
	}

	/**
	 * @param latitute the latitute to set
	 */
	public void setLatitute(String latitute) {
		this.latitute = latitute;
	}

	/**
	 * @return the latitute
	 */
	public String getLatitute() {
		return latitute;
	}

	/**
	 * @param prefs the prefs to set
	 */
	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * @return the prefs
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}

}
