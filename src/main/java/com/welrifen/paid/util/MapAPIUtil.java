/*
 * Opens HTTP connections to location services and hands them back only after a 200 response,
 * leaving the caller to read the body. requestLatlongFromGoogle posts a JSON cell-tower
 * description, and the other two methods send bodiless GET or POST requests to a given URL. Every
 * method uses 30-second connect and read timeouts and throws IOException for any status other than
 * OK.
 */
package com.welrifen.paid.util;

import android.util.Log;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapAPIUtil {
	
	/**
	 * Builds, with Gson's JsonWriter, a body of the form
	 * {"host":"localhost","version":"1.1.0","request_address":true,"cell_towers":[{"cell_id":…,"location_area_code":…,"mobile_network_code":…,"mobile_country_code":…}]}.
	 */
	public static HttpURLConnection requestLatlongFromGoogle(int cellId, int lac, int mcc, int mnc) throws IOException{
		StringWriter sw = new StringWriter();
		JsonWriter jw = new JsonWriter(sw);
		try {
			jw.beginObject();
			Log.i("message", "inside google method");
			jw.name("host").value("localhost");
			jw.name("version").value("1.1.0");
			jw.name("request_address").value(true);
			jw.name("cell_towers");
			jw.beginArray().beginObject();
			jw.name("cell_id").value(cellId);
			jw.name("location_area_code").value(lac);
			jw.name("mobile_network_code").value(mnc);
			jw.name("mobile_country_code").value(mcc);

			jw.endObject().endArray().endObject(); // end cell towers array
													// and
													// initial JSONObject

		} finally {
			// Closing happens in finally so the writers are released even if serializing throws.
			// Errors on close are ignored, and the text already written stays readable from the
			// StringWriter.
			try {
				jw.close();
			} catch (IOException e) {
			}
			try {
				sw.close();
			} catch (IOException e) {
			}
		}
		String JsonParams = sw.toString();

		URL url = new URL("http://www.google.com/loc/json");		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		// setDoOutput(true) must come before getOutputStream, otherwise the request body cannot be
		// written.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The body is encoded with the platform default charset. The stream is closed before the
		// response code is read, which completes the request.
		conn.getOutputStream().write(JsonParams.getBytes());
		conn.getOutputStream().flush();
		conn.getOutputStream().close();
		
		

		// A 400 and any other non-200 status both throw, so callers only ever receive OK
		// connections. For example, a 404 raises "Response code from Google: 404".
		final int resCode = conn.getResponseCode();
		if (resCode == HttpURLConnection.HTTP_BAD_REQUEST){
			throw new IOException(String.format("Response code from Google: %,d", resCode));
		}	
		else if (resCode != HttpURLConnection.HTTP_OK) {
			throw new IOException(String.format("Response code from Google: %,d", resCode));
		}	
		return conn;
	}
	
	/**
	 * Serves any GET URL: the IP lookup, the IP geolocation and the cell-id queries. No body is
	 * written; the output stream is only flushed and closed before the status is checked.
	 */
	public static HttpURLConnection getOpenCellIDResponse(String urlString) throws IOException{
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoOutput(true);
		conn.setRequestMethod("GET");
		conn.getOutputStream().flush();
		conn.getOutputStream().close();
		
		final int resCode = conn.getResponseCode();
		if (resCode == HttpURLConnection.HTTP_BAD_REQUEST){
			throw new IOException(String.format("Response code from opencellid: %,d", resCode));
		}	
		else if (resCode != HttpURLConnection.HTTP_OK) {
			throw new IOException(String.format("Response code from opencellid: %,d", resCode));
		}	
		return conn;
	}
	
	/**
	 * Works like getOpenCellIDResponse but uses POST with an empty body, and reports errors with
	 * the same message text.
	 */
	public static HttpURLConnection getIPAddress(String urlString) throws IOException{
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.getOutputStream().flush();
		conn.getOutputStream().close();
		
		final int resCode = conn.getResponseCode();
		if (resCode == HttpURLConnection.HTTP_BAD_REQUEST){
			throw new IOException(String.format("Response code from opencellid: %,d", resCode));
		}	
		else if (resCode != HttpURLConnection.HTTP_OK) {
			throw new IOException(String.format("Response code from opencellid: %,d", resCode));
		}	
		return conn;
	}
}
