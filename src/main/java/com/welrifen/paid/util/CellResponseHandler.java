/*
 * Parses three reply formats, JSON from Google and GeoIO and XML from OpenCellID, and hands the
 * coordinates and any place names to saveLocation, which alone writes the preferences. The
 * handlers only extract values, and the write-once rules live in saveLocation, so a reply that
 * arrives later leaves earlier values in place. The two JSON handlers pass parse errors on to the
 * caller, while the XML handler catches and logs them.
 */
package com.welrifen.paid.util;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Turns the replies of the cell and IP location services into the "lat"/"lng" preferences and,
 * when a reply names the place, "ALTERNATE_CITY"/"COUNTRY". As with the CDMA coordinates in the
 * callers, "lat"/"lng" are written only while both are empty, so a provider fix is never
 * overwritten; as in YahooWeatherUtil, city and country are written only while ALTERNATE_CITY is
 * unset.
 */
public class CellResponseHandler {

	/**
	 * Google location reply, e.g. {"location":{"latitude":51.5,"longitude":-0.12,
	 * "address":{"city":"London","country":"United Kingdom",...},"accuracy":1200.0}}. The newer
	 * "lat"/"lng" names are read as well. A reply without location throws JSONException.
	 */
	public static void handleGoogleResponse(String response, SharedPreferences prefs) throws JSONException {
		JSONObject location = new JSONObject(response).getJSONObject("location");
		// has decides which name set is read; when neither latitude nor lat is present, getDouble
		// throws JSONException.
		double lat = location.has("latitude") ? location.getDouble("latitude") : location.getDouble("lat");
		double lng = location.has("longitude") ? location.getDouble("longitude") : location.getDouble("lng");
		// address is optional. Without it, or without a city key, city is null and saveLocation
		// skips the place names.
		JSONObject address = location.optJSONObject("address");
		// lat + "" turns the double into text, e.g. 51.5 becomes "51.5".
		saveLocation(prefs, lat + "", lng + "", address == null ? null : address.optString("city", null),
				address == null ? null : address.optString("country", null));
	}

	/**
	 * OpenCellID reply, e.g. <rsp stat="ok"><cell lat="50.5" lon="8.3" .../></rsp>. Anything else,
	 * or a reply that does not parse, leaves the preferences unchanged.
	 */
	public static void handleOpenCellIDResponse(String response, SharedPreferences prefs) {
		try {
			Element rsp = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response))).getDocumentElement();
			// item(0) is null when the reply has no cell element, and the cast keeps it null.
			Element cell = (Element) rsp.getElementsByTagName("cell").item(0);
			if ("ok".equals(rsp.getAttribute("stat")) && cell != null) {
				saveLocation(prefs, cell.getAttribute("lat"), cell.getAttribute("lon"), null, null);
			}
		} catch (Exception e) {
			Log.i("message", "error response from opencellid");
		}
	}

	/**
	 * GeoIO geoip reply in JSON: one row per address queried, each row
	 * [city, state, country, organisation, latitude, longitude, country code], e.g.
	 * [["Mountain View","CA","United States","Google","37.4192","-122.0574","US"]].
	 */
	public static void handleIPAddressAPI(String response, SharedPreferences prefs) throws JSONException {
		JSONArray row = new JSONArray(response).getJSONArray(0);
		// Only the first row is read. For the example row, lat is "37.4192", lng "-122.0574", city
		// "Mountain View" and country "United States".
		saveLocation(prefs, row.getString(4), row.getString(5), row.getString(0), row.getString(2));
	}

	private static void saveLocation(SharedPreferences prefs, String lat, String lng, String city, String country) {
		// A stored value in only one of the two keys also blocks the write.
		if (prefs.getString("lat", "").equals("") && prefs.getString("lng", "").equals("")) {
			prefs.edit().putString("lat", lat).commit();
			prefs.edit().putString("lng", lng).commit();
		}
		if (city != null && !city.equals("") && prefs.getString("ALTERNATE_CITY", null) == null) {
			// COUNTRY is written together with the city, even when the country is null.
			prefs.edit().putString("ALTERNATE_CITY", city).commit();
			prefs.edit().putString("COUNTRY", country).commit();
		}
	}
}
