/*
 * Holds one forecast day's low and high, after GoogleWeatherHandler has converted them to Celsius.
 */
package com.welrifen.paid.weather.util;

/**
 * One forecast_conditions block, low and high in Celsius. Each stays null when missing.
 */
public class WeatherForecastCondition {

	/**
	 * Boxed, so a missing bound is null rather than 0, and a day may have one bound without the
	 * other.
	 */
	private Integer tempMinCelsius = null;
	private Integer tempMaxCelsius = null;

	public Integer getTempMinCelsius() {
		return tempMinCelsius;
	}
	public void setTempMinCelsius(Integer tempMinCelsius) {
		this.tempMinCelsius = tempMinCelsius;
	}
	public Integer getTempMaxCelsius() {
		return tempMaxCelsius;
	}
	public void setTempMaxCelsius(Integer tempMaxCelsius) {
		this.tempMaxCelsius = tempMaxCelsius;
	}
}
