/*
 * Downloads a city's weather as XML and stores it in the database through DBHelper. The
 * constructor saves its arguments and fetches at once, so creating the object performs blocking
 * network I/O on the calling thread. The response goes to a SAX parser whose GoogleWeatherHandler
 * builds a WeatherSet. The current temperature and condition, plus the first forecast's high and
 * low, are then copied into a Weather row. The request uses the city alone, and the setters change
 * fields only after the fetch has already run.
 */
package com.welrifen.paid.weather.util;

import com.welrifen.paid.pojo.Weather;
import com.welrifen.paid.util.DBHelper;

import java.io.InputStream;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GoogleWeatherUpdater {

	private String currentCity = null;
	private String longitute = null;
	private String latitute = null;
	private DBHelper dbHelper = null;

	/**
	 * Fields must be set before insertUpdatedWeather runs, because the request URL is built from
	 * currentCity.
	 */
	public GoogleWeatherUpdater(String currentCity, String longitute, String latitute,DBHelper dbHelper) {
		this.currentCity = currentCity;
		this.longitute = longitute;
		this.latitute = latitute;
		this.dbHelper = dbHelper;
		insertUpdatedWeather();
	}

	private void insertUpdatedWeather() {

		// The city is URL-encoded so spaces and commas survive the query string; for example "New
		// York" is sent as "New+York".
		String weatherURL = "http://www.google.com/ig/api?weather="
				+ encodeCity(currentCity);
		HttpGet httpGet = new HttpGet(weatherURL);
		HttpResponse httpResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		InputStream xmlStream = null;
		SAXParserFactory spf = null;
		SAXParser sp = null;
		WeatherSet weatherSet = null;
		try {
			httpResponse = httpClient.execute(httpGet);
			// Only the entity content is read; the HTTP status code is not checked before the body
			// is parsed.
			if (httpResponse != null) {
				xmlStream = httpResponse.getEntity().getContent();
				spf = SAXParserFactory.newInstance();
				sp = spf.newSAXParser();
				weatherSet = (WeatherSet) this.parse(sp, xmlStream);

				Weather weather = new Weather();
				weather.setCurrentTemprature(weatherSet
						.getWeatherCurrentCondition().getTempCelcius());
				// The high and low come from forecast index 0; an empty forecast list throws here
				// and nothing is saved.
				weather.setHighValue(weatherSet.getWeatherForecastConditions()
						.get(0).getTempMaxCelsius());
				weather.setLowValue(weatherSet.getWeatherForecastConditions()
						.get(0).getTempMinCelsius());
				weather.setCondition(weatherSet.getWeatherCurrentCondition()
						.getCondition());
				dbHelper.insertWeatherData(weather);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If encoding throws, the raw city is returned and used in the URL unchanged.
	 */
	private static String encodeCity(String city) {
		try {
			return URLEncoder.encode(city, "UTF-8");
		} catch (Exception e) {
			return city;
		}
	}

	/**
	 * Parse exceptions are swallowed, so the returned WeatherSet holds only what the handler
	 * collected before the error.
	 */
	private WeatherSet parse(SAXParser sp, InputStream is) {
		if (sp == null) {
			throw new IllegalArgumentException("RSS parser must not be null.");
		}
		InputSource in = new InputSource(is);
		XMLReader xr = null;
		try {
			xr = sp.getXMLReader();
		} catch (Exception e) {
		}
		// Do not resolve external entities from the downloaded document
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		// The handler must be set as the content handler before parse starts, since it collects
		// the results.
		GoogleWeatherHandler gwp = new GoogleWeatherHandler();
		xr.setContentHandler(gwp);
		try {
			xr.parse(in);
		} catch (Exception e) {
		}
		return gwp.getWeatherSet();
	}

	/**
	 * @param currentCity
	 *            the currentCity to set
	 */
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	/**
	 * @return the currentCity
	 */
	public String getCurrentCity() {
		return currentCity;
	}

	/**
	 * @param longitute
	 *            the longitute to set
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
	 * @param latitute
	 *            the latitute to set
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

}
