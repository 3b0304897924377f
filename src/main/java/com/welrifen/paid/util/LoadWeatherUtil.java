/*
 * Resolves the device's location into SharedPreferences, trying several sources in turn.
 * tryGettingAddress reverse-geocodes the stored "lat"/"lng" into city and country. If that yields
 * nothing, it constructs a YahooWeatherUtil and queries an IP-geolocation service. getCellLocation
 * fills "lat"/"lng" from a CDMA base station, or from a GSM cell id through a Google request and
 * then a cell-id service, and uses the IP route last. The preferences object is passed to each
 * CellResponseHandler parser along with the response text, and the two static cell-location fields
 * persist between calls.
 */
package com.welrifen.paid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.welrifen.paid.yahooweather.util.YahooWeatherUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class LoadWeatherUtil {
	/**
	 * These are static, so if a cast fails in a later call, the location cast in an earlier call
	 * stays set.
	 */
	private static CdmaCellLocation cdmaCellLocation = null;
	private static GsmCellLocation gsmCellLocation = null;
	
	public static void tryGettingAddress(SharedPreferences sp, Context cntx) {
		boolean addNotDetected = false;
		try {
			// Geocoding only runs once coordinates are stored. A malformed value makes parseDouble
			// throw, which is caught below and leads to the fallback.
			if (sp.getString("lat", null) != null) {
				String latitute = sp.getString("lat", "");
				String longitute = sp.getString("lng", "");

				Geocoder gcd = new Geocoder(cntx, Locale.getDefault());
				List<Address> addresses = gcd.getFromLocation(
						Double.parseDouble(latitute),
						Double.parseDouble(longitute), 1);
				// With maxResults 1, only the first address is used. Its locality is saved as
				// ALTERNATE_CITY and its country name as COUNTRY.
				if (addresses.size() > 0) {
					addNotDetected = true;				
					Log.i("address", addresses.get(0).getLocality());
					sp.edit().putString("ALTERNATE_CITY", addresses.get(0).getLocality()).commit();
					sp.edit().putString("COUNTRY", addresses.get(0).getCountryName()).commit();
				}
				else {
					addNotDetected = false;
				}
			}
		} catch (Exception e) {
			addNotDetected = false;
			Log.i("Exception", String.valueOf(e.getMessage()));
		}
		
		// Reached when no coordinates were stored, the geocoder returned no address, or any step
		// threw.
		if (!addNotDetected) {
			new YahooWeatherUtil(sp);
			try {
				callIPAddressAPI(sp);
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Fetches the phone's public IP, queries a geolocation service with it, and hands the response
	 * text and preferences to CellResponseHandler.handleIPAddressAPI. Connection and parse
	 * failures are swallowed, so preferences stay unchanged when the service fails.
	 */
	public static void callIPAddressAPI(SharedPreferences sp) throws Exception{		
		String ipAddresss = getPhoneIPAddress();		
		if (ipAddresss != null) {
			String url = "http://api.geoio.com/q.php?key=YOUR_GEOIO_KEY&qt=geoip&d=json&q="
					+ ipAddresss;
		
			HttpURLConnection conn = null;
			try {
				conn = MapAPIUtil.getOpenCellIDResponse(url);
			} catch (Exception e) { }
			if (conn != null) {
				String response = HelpUtil.convertStreamToString(conn
						.getInputStream());
				try {
					CellResponseHandler.handleIPAddressAPI(response, sp);
				} catch (Exception e) {	}
			}
		}		
	}
	
	/**
	 * CDMA is tried first. A failed cast is swallowed and leaves the static field as it was.
	 */
	public static void getCellLocation(TelephonyManager manager, SharedPreferences sp) 
			throws  IOException {
		
		try {
			cdmaCellLocation = (CdmaCellLocation) manager
					.getCellLocation();
		} catch (Exception e) {}
		
		if(cdmaCellLocation != null) {			
			// CDMA base-station coordinates are in quarter arc-seconds, so dividing by 14400 (4 ×
			// 3600) gives degrees. For example, 648000 becomes 45.0.
			double latitude = cdmaCellLocation
					.getBaseStationLatitude() / 14400.0;
			double longitude = cdmaCellLocation
					.getBaseStationLongitude() / 14400.0;
			// Values are written only when both coordinates are empty, so coordinates stored
			// earlier are kept.
			if(sp.getString("lat", "").equals("") && sp.getString("lng", "").equals("")) {
				sp.edit().putString("lat", latitude+"").commit();
				sp.edit().putString("lng", longitude+"").commit();
			}
		}

		if(cdmaCellLocation == null) {
			try {
				gsmCellLocation = (GsmCellLocation)manager.getCellLocation();
			}
			catch(Exception e) {}
		}
			
		if (gsmCellLocation != null) {

			int cellId = gsmCellLocation.getCid();
			int lac = gsmCellLocation.getLac();
			int mcc = sp.getInt("MCC_CODE", 0);
			int mnc = sp.getInt("MNC_CODE", 0);
			// MCC/MNC stored in preferences take priority. When both are 0, they come from the
			// operator string: the first three digits are the country code and the rest the
			// network code, so "310260" gives mcc 310 and mnc 260.
			if(mcc==0 && mnc == 0) {
				String networkOperator = manager.getNetworkOperator();
				if (networkOperator != null && networkOperator.length() > 3) {
					mcc = Integer.parseInt(networkOperator.substring(0, 3));
					mnc = Integer.parseInt(networkOperator.substring(3));
				}
			}
				
			HttpURLConnection conn = null;
			try {
				conn = MapAPIUtil.requestLatlongFromGoogle(cellId,lac,mcc,mnc);
			} catch (IOException e) {
				Log.i("message", "error response from google");
			}
			
			if (conn != null) {
				InputStream is = conn.getInputStream();
				String response = HelpUtil.convertStreamToString(is);
				try{CellResponseHandler.handleGoogleResponse(response,sp);}
				catch(JSONException je) {
					Log.i("message", "error city from google");
				}
			}
			
			// The cell-id service is only queried when the Google lookup left both coordinates
			// empty.
			if(sp.getString("lat", "").equals("") && sp.getString("lng", "").equals("")) {
				//try with location based opencellid
				String url = "http://www.opencellid.org/cell/get?key=YOUR_OPENCELLID_KEY&mnc="+mnc+"&mcc="+mcc+"&lac="+lac+"&cellid="+cellId;
				
				conn = null;
				try {
					conn = MapAPIUtil.getOpenCellIDResponse(url);
				} catch (Exception e) { }
				if (conn != null) {
					String response = HelpUtil.convertStreamToString(conn
							.getInputStream());
					CellResponseHandler.handleOpenCellIDResponse(response, sp);
				}	
			}
		}
		
		// This is the last source. On any failure the method returns with no coordinates stored.
		if(sp.getString("lat", "").equals("") && sp.getString("lng", "").equals("")) {
		//try with user's ip address
			try{
				callIPAddressAPI(sp);
			}
			catch (Exception e) { return; }
		}
	}

    /**
     * Reads the public IP as plain text from a lookup service and trims it. It returns null when
     * opening the connection fails.
     */
    private static String getPhoneIPAddress(){
        String ipString = null;
        String url = "http://ip-lookup.example/service/getip.jsp";
        try {
          HttpURLConnection conn = MapAPIUtil.getOpenCellIDResponse(url);
          try {
			ipString = HelpUtil.convertStreamToString(conn.getInputStream());
		} catch (IOException e) {}
        } catch (IOException e) {
          return ipString;
        }
        return ipString.trim();
    }
}
