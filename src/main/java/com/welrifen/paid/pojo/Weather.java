/*
 * Plain holder of integer temperatures and a condition text, filled through setters.
 */
package com.welrifen.paid.pojo;

/**
 * One row of the weather table: current, high and low temperature and the condition text.
 */
public class Weather {

	/**
	 * The temperatures start at 0, so an unset value cannot be told apart from a real reading of
	 * 0.
	 */
	private int currentTemprature = 0;
	private int highValue = 0;
	private int lowValue = 0;
	private String condition = null;

	public int getCurrentTemprature() {
		return currentTemprature;
	}
	public void setCurrentTemprature(int currentTemprature) {
		this.currentTemprature = currentTemprature;
	}
	public int getHighValue() {
		return highValue;
	}
	public void setHighValue(int highValue) {
		this.highValue = highValue;
	}
	public int getLowValue() {
		return lowValue;
	}
	public void setLowValue(int lowValue) {
		this.lowValue = lowValue;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
}
