/*
 * A SAX handler that builds one WeatherSet as the parser walks the document. startElement opens a
 * new current or forecast object on each container element and routes every data attribute to
 * whichever of the two is open; endElement closes them again. usingSITemperature carries over from
 * element to element, so unit_system has to come before the forecast values it converts.
 */
package com.welrifen.paid.weather.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills a WeatherSet from the Google weather XML, where every value is a data attribute, e.g.
 * <current_conditions><condition data="Clear"/><temp_c data="25"/></current_conditions>.
 * low and high follow forecast_information/unit_system: "SI" values are Celsius, any other
 * unit system is Fahrenheit and is converted. A non-numeric temperature throws
 * NumberFormatException and stops the parse, leaving what was collected so far.
 */
public class GoogleWeatherHandler extends DefaultHandler {

	private WeatherSet weatherSet = new WeatherSet();
	private WeatherCurrentCondition current = null;
	private WeatherForecastCondition forecast = null;
	private boolean usingSITemperature = false;

	public WeatherSet getWeatherSet() {
		return weatherSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String data = attributes.getValue("data");
		if (qName.equals("current_conditions")) {
			current = new WeatherCurrentCondition();
			weatherSet.setWeatherCurrentCondition(current);
		} else if (qName.equals("forecast_conditions")) {
			forecast = new WeatherForecastCondition();
			weatherSet.getWeatherForecastConditions().add(forecast);
		} else if (data == null) {
			// Container elements were handled above; any other element without a data attribute is
			// skipped here.
			return;
		} else if (qName.equals("unit_system")) {
			usingSITemperature = data.equals("SI");
		} else if (current != null) {
			if (qName.equals("condition")) {
				current.setCondition(data);
			} else if (qName.equals("temp_c")) {
				current.setTempCelcius(Integer.parseInt(data));
			}
		} else if (forecast != null) {
			if (qName.equals("low")) {
				forecast.setTempMinCelsius(toCelsius(Integer.parseInt(data)));
			} else if (qName.equals("high")) {
				forecast.setTempMaxCelsius(toCelsius(Integer.parseInt(data)));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("current_conditions")) {
			// Clearing the block here keeps later elements from landing in a block that has
			// already closed.
			current = null;
		} else if (qName.equals("forecast_conditions")) {
			forecast = null;
		}
	}

	private int toCelsius(int temp) {
		// E.g. under SI, a low of "18" is stored as 18 unchanged.
		return usingSITemperature ? temp : WeatherUtils.fahrenheitToCelsius(temp);
	}
}
