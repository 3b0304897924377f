/*
 * Holds the current condition text and the whole-degree Celsius temperature that
 * GoogleWeatherHandler reads.
 */
package com.welrifen.paid.weather.util;

/**
 * The current_conditions block. The temperature stays null when the document has no temp_c.
 */
public class WeatherCurrentCondition {

	/**
	 * Boxed, so a missing reading is null rather than 0.
	 */
	private Integer tempCelcius = null;
	private String condition = null;

	public Integer getTempCelcius() {
		return tempCelcius;
	}
	public void setTempCelcius(Integer tempCelcius) {
		this.tempCelcius = tempCelcius;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
}
