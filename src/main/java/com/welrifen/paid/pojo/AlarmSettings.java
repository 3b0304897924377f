/*
 * Holds alarm options on top of Alarm, adding text fields for time, repeat, sound and label plus
 * snooze and dismiss switches. The switches are primitive booleans, so they can never be null and
 * start false. The Integer fields start with a value but still accept null from their setters.
 */
package com.welrifen.paid.pojo;

public class AlarmSettings extends Alarm {

	/**
	 * An explicit no-argument constructor; every field takes its value from the initializers
	 * below.
	 */
	public AlarmSettings() {

	}

	/**
	 * Time and repeat days are plain strings here and are neither parsed nor checked.
	 */
	private String time = null;
	private String repeatOn = null;
	private String soundPath = null;
	private String label = null;
	private Integer alarmVolume = 0;
	private boolean isShakeToDismiss = false;
	private boolean isPuzzleToDismiss = false;
	private boolean isShakeToSnooze = false;
	private boolean isPuzzleToSnooze = false;
	/**
	 * Starts at 540, computed as 9 times 60.
	 */
	private Integer snoozeDuration = 9*60;
	/**
	 * Only the flag and the count are stored, and neither depends on the other, so maxSnoozeAmount
	 * stays 0 while the flag is off unless it is set.
	 */
	private boolean isMaxSnoozeLimit = false;
	private Integer maxSnoozeAmount = 0;
	private boolean isShowSnoozePresets = false;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getRepeatOn() {
		return repeatOn;
	}
	public void setRepeatOn(String repeatOn) {
		this.repeatOn = repeatOn;
	}
	public String getSoundPath() {
		return soundPath;
	}
	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Integer getAlarmVolume() {
		return alarmVolume;
	}
	public void setAlarmVolume(Integer alarmVolume) {
		this.alarmVolume = alarmVolume;
	}
	/**
	 * The boolean accessors follow the isX and setX bean pattern, and each setter drops the is
	 * prefix.
	 */
	public boolean isShakeToDismiss() {
		return isShakeToDismiss;
	}
	public void setShakeToDismiss(boolean isShakeToDismiss) {
		this.isShakeToDismiss = isShakeToDismiss;
	}
	public boolean isPuzzleToDismiss() {
		return isPuzzleToDismiss;
	}
	public void setPuzzleToDismiss(boolean isPuzzleToDismiss) {
		this.isPuzzleToDismiss = isPuzzleToDismiss;
	}
	public boolean isShakeToSnooze() {
		return isShakeToSnooze;
	}
	public void setShakeToSnooze(boolean isShakeToSnooze) {
		this.isShakeToSnooze = isShakeToSnooze;
	}
	public boolean isPuzzleToSnooze() {
		return isPuzzleToSnooze;
	}
	public void setPuzzleToSnooze(boolean isPuzzleToSnooze) {
		this.isPuzzleToSnooze = isPuzzleToSnooze;
	}
	public Integer getSnoozeDuration() {
		return snoozeDuration;
	}
	public void setSnoozeDuration(Integer snoozeDuration) {
		this.snoozeDuration = snoozeDuration;
	}
	public boolean isMaxSnoozeLimit() {
		return isMaxSnoozeLimit;
	}
	public void setMaxSnoozeLimit(boolean isMaxSnoozeLimit) {
		this.isMaxSnoozeLimit = isMaxSnoozeLimit;
	}
	public Integer getMaxSnoozeAmount() {
		return maxSnoozeAmount;
	}
	public void setMaxSnoozeAmount(Integer maxSnoozeAmount) {
		this.maxSnoozeAmount = maxSnoozeAmount;
	}
	public boolean isShowSnoozePresets() {
		return isShowSnoozePresets;
	}
	public void setShowSnoozePresets(boolean isShowSnoozePresets) {
		this.isShowSnoozePresets = isShowSnoozePresets;
	}
}
