/*
 * Pairs a sound name with a value string; both start null and are kept exactly as set.
 */
package com.welrifen.paid.pojo;

public class CustomSound {

	private String soundName = null;
	private String soundValue = null;

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}
	public String getSoundName() {
		return soundName;
	}
	public void setSoundValue(String soundValue) {
		this.soundValue = soundValue;
	}
	public String getSoundValue() {
		return soundValue;
	}
}
