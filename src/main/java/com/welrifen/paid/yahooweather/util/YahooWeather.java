package com.welrifen.paid.yahooweather.util;

/**
 * Plain holder for one weather reading. Unset fields read as 0 and empty strings rather than null,
 * so an unfilled instance shows zero degrees and blank text. Setters store values as given, null
 * included, with no range checks.
 */
public class YahooWeather {

	// current weather type
	private int currentWeather = 0;
	// high value
	private int highValue = 0;
	// low value
	private int lowValue = 0;
	// condition code
	private int conditionCode = 0;
	// condition value
	private String conditionVal = "";
	// location
	private String currentCity = "";

	/**
	 * current weather
	 * 
	 * @param currentWeather
	 */
	public void setCurrentWeather(int currentWeather) {
		this.currentWeather = currentWeather;
	}

	public int getCurrentWeather() {
		return currentWeather;
	}

	/**
	 * high value
	 * 
	 * @param highValue
	 */
	public void setHighValue(int highValue) {
		this.highValue = highValue;
	}

	public int getHighValue() {
		return highValue;
	}

	/**
	 * Low value
	 * 
	 * @param lowValue
	 */
	public void setLowValue(int lowValue) {
		this.lowValue = lowValue;
	}

	public int getLowValue() {
		return lowValue;
	}

	/**
	 * Code for condition
	 * 
	 * @param conditionCode
	 */
	public void setConditionCode(int conditionCode) {
		this.conditionCode = conditionCode;
	}

	public int getConditionCode() {
		return conditionCode;
	}

	/**
	 * condition value
	 * 
	 * @param conditionVal
	 */
	public void setConditionVal(String conditionVal) {
		this.conditionVal = conditionVal;
	}

	public String getConditionVal() {
		return conditionVal;
	}

	/**
	 * Current City
	 * 
	 * @param currentCity
	 */
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getCurrentCity() {
		return currentCity;
	}

}
