/*
 * Finds a Yahoo WOEID for coordinates stored in preferences and keeps it in the WOEID field. The
 * constructor reads "lat" and "lng" and, only when both exist, runs a reverse-geocoding request on
 * the calling thread. That request copies the coordinates into IConstants and saves city and
 * country the first time. callYahooForWeather uses the WOEID to fetch conditions and forecast into
 * preference keys. XMLfromString, getValue and getElementValue turn response text into a DOM and
 * read text values from it.
 */
package com.welrifen.paid.yahooweather.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.welrifen.paid.util.IConstants;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YahooWeatherUtil {

	// shared preferences
	private SharedPreferences pref = null;
	// longitude
	private String longitute = null;
	// latitude
	private String latitute = null;
	// WOEID
	private String WOEID = null;

	/**
	 * Network I/O happens inside construction when both coordinates are stored, so the constructor
	 * blocks until the geocoding request finishes or fails.
	 */
	public YahooWeatherUtil(SharedPreferences pref) {
		setPref(pref);
		setLatitute(pref.getString("lat", null));
		setLongitute(pref.getString("lng", null));
		if(latitute != null && longitute !=null){
			startWeatherUpdating();
		}
	}

	/**
	 * Retrieving location information (WOEID, city, country) here
	 */
	private void startWeatherUpdating() {

		// create client
		HttpClient client = new DefaultHttpClient();
		// The static fields are set before the request, so they hold the coordinates even when the
		// lookup then fails.
		IConstants.LATITUTE = latitute;
		IConstants.LONGITUTE = longitute;
		// yahoo reverse geocoding
		HttpGet httpGet = new HttpGet(
				"http://where.yahooapis.com/geocode?gflags=R&q=" + latitute
						+ "," + longitute);
		try {
			// execute client
			HttpResponse response = client.execute(httpGet);
			if (response != null) {
				// content
				String xmlString = EntityUtils.toString(response.getEntity());
				// Only the first Result is read. If there is none, or parsing returned null, a
				// NullPointerException is thrown, caught below, and WOEID keeps its old value.
				NodeList nodeL = XMLfromString(xmlString).getElementsByTagName(
						"Result");
				String WOIED = getValue((Element) nodeL.item(0), "woeid");
				String city = getValue((Element) nodeL.item(0), "city");
				String country = getValue((Element) nodeL.item(0), "country");
				// City and country are written only while ALTERNATE_CITY is absent, so later
				// lookups never overwrite a stored city.
				if (pref.getString("ALTERNATE_CITY", null) == null) {
					pref.edit().putString("ALTERNATE_CITY", city).commit();
					pref.edit().putString("COUNTRY", country).commit();
				}
				WOEID = WOIED;
			}
		} catch (Exception e) {
			Log.i("Error while weather update", "Error while weather update");
		}
	}

	@SuppressWarnings("unused")
	private void callYahooForWeather() {
		HttpClient client = new DefaultHttpClient();
		// url
		HttpGet httpGet = new HttpGet(
				"http://weather.yahooapis.com/forecastrss?u=c&w=" + WOEID);
		try {
			HttpResponse response = client.execute(httpGet);
			if (response != null) {
				String xmlString = EntityUtils.toString(response.getEntity());
				Document responseXmlDoc = XMLfromString(xmlString);
				// parsing document for weather data
				NodeList resultNode = responseXmlDoc
						.getElementsByTagName("yweather:condition");
				// Each lookup takes the first matching element and assumes every attribute exists;
				// a missing one throws, and the catch below swallows it.
				Node result_node = resultNode.item(0);
				NamedNodeMap namedNodeMap = result_node.getAttributes();
				String conditionVal = namedNodeMap.getNamedItem("text")
						.getNodeValue();
				String coditioncode = namedNodeMap.getNamedItem("code")
						.getNodeValue();
				String temp = namedNodeMap.getNamedItem("temp").getNodeValue();

				// parsing document for location
				NodeList resultNode1 = responseXmlDoc
						.getElementsByTagName("yweather:location");
				Node result_node1 = resultNode1.item(0);
				NamedNodeMap namedNodeMap1 = result_node1.getAttributes();
				String city = namedNodeMap1.getNamedItem("city").getNodeValue();

				// parsing document for forecast
				NodeList resultNode2 = responseXmlDoc
						.getElementsByTagName("yweather:forecast");
				Node result_node2 = resultNode2.item(0);
				NamedNodeMap namedNodeMap2 = result_node2.getAttributes();
				String high = namedNodeMap2.getNamedItem("high").getNodeValue();
				String low = namedNodeMap2.getNamedItem("low").getNodeValue();

				// Each key is committed in its own edit. If temp is "21" but high is "x",
				// TEMPERATURE is saved, parseInt throws, and the remaining keys keep their old
				// values.
				pref.edit().putInt("TEMPERATURE", Integer.parseInt(temp))
						.commit();
				pref.edit().putInt("HIGHVALUE", Integer.parseInt(high)).commit();
				pref.edit().putInt("LOWVALUE", Integer.parseInt(low)).commit();
				pref.edit().putInt("CONDITIONCODE", Integer.parseInt(coditioncode))
						.commit();
				pref.edit().putString("CONDITIONVALUE", conditionVal).commit();
				pref.edit().putString("CURRENTCITY", city).commit();
				Log.i("conditionVal", conditionVal);
				Log.i("coditioncode", coditioncode);
				Log.i("temp", temp);
				Log.i("high", high);
				Log.i("low", low);

			}
		} catch (Exception e) {
			Log.i("Error while weather update", "Error while weather update");
		}

	}

	/**
	 * Retrieving node elements
	 * 
	 * @param elem
	 * @return
	 */
	public String getElementValue(Node elem) {
		// Returns the first direct text child's value. For <woeid>123</woeid> that is "123", and a
		// null node or one with no text child gives "".
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid
						.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Retrieving value from element
	 * 
	 * @param item
	 * @param str
	 * @return
	 */
	public String getValue(Element item, String str) {
		// Searches all descendants, not just direct children, and uses the first match; no match
		// gives "".
		NodeList n = item.getElementsByTagName(str);
		return this.getElementValue(n.item(0));
	}

	/**
	 * String to XML Document
	 * 
	 * @param xml
	 * @return
	 */
	private Document XMLfromString(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			// never resolve external entities from the remote document
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to an empty source, so referenced DTDs or
					// entities are read as empty rather than fetched.
					return new InputSource(new StringReader(""));
				}
			});
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			Log.e("ERROR", "XML parse error: " + e.getMessage());
			// Every parse failure returns null after logging, so callers dereferencing the
			// document throw into their own catch blocks.
			return null;
		} catch (SAXException e) {
			Log.e("ERROR", "Wrong XML file structure: " + e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("ERROR", "I/O exeption: " + e.getMessage());
			return null;
		}
		return doc;
	}

	public void setPref(SharedPreferences pref) {
		this.pref = pref;
	}

	public SharedPreferences getPref() {
		return pref;
	}

	public void setLongitute(String longitute) {
		this.longitute = longitute;
	}

	public String getLongitute() {
		return longitute;
	}

	public void setLatitute(String latitute) {
		this.latitute = latitute;
	}

	public String getLatitute() {
		return latitute;
	}

	public void setWOEID(String wOEID) {
		WOEID = wOEID;
	}

	public String getWOEID() {
		return WOEID;
	}
}
