/*
 * Groups one current condition with any number of forecast days.
 */
package com.welrifen.paid.weather.util;

import java.util.ArrayList;

/**
 * What GoogleWeatherHandler collects: the current conditions (null until the document has a
 * current_conditions element) and the forecast days in document order.
 */
public class WeatherSet {

	private WeatherCurrentCondition weatherCurrentCondition = null;
	/**
	 * Created together with the object and never reassigned, so the list is never null and starts
	 * empty.
	 */
	private ArrayList<WeatherForecastCondition> weatherForecastConditions = new ArrayList<WeatherForecastCondition>();

	public WeatherCurrentCondition getWeatherCurrentCondition() {
		return weatherCurrentCondition;
	}
	public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
		this.weatherCurrentCondition = weatherCurrentCondition;
	}
	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		// Returns the live list; GoogleWeatherHandler appends to it through this getter.
		return weatherForecastConditions;
	}
}
