/*
 * Converts whole-degree temperatures between Fahrenheit and Celsius; casting to int truncates,
 * e.g. 212°F gives 100.
 */
package com.welrifen.paid.weather.util;

public class WeatherUtils {
	
	public static int fahrenheitToCelsius(int tFahrenheit){
		
		return (int) (0.5555556f *(tFahrenheit - 32));
		
	}
	
	public static int celsiusToFahrenheit(int tCelsius){
		
		return (int) (1.8f *tCelsius + 32.0f);
	
	}

}
