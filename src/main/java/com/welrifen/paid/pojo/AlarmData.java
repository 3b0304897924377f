/*
 * Holds one alarm's stored fields, each with a getter and setter and no checks, so any value, null
 * included, is kept as given. Apart from id, time and label, every field is an Integer that starts
 * at 0 rather than null.
 */
package com.welrifen.paid.pojo;

import java.util.Date;

public class AlarmData {
	
	/**
	 * Null until a caller assigns it; nothing in this class sets it.
	 */
	private Integer id = null;
	private Date alarmTime = null;
	private String alarmLabel = null;
	/**
	 * The Integer fields from here on start at 0, so unboxing them on a fresh object is safe, but
	 * a setter can still store null.
	 */
	private Integer snoozeDuration = 0;
	private Integer isRepeat = 0;
	private Integer isAlarmStatus = 0;
	private Integer isAlarmScheduled = 0;
	private Integer snoozeLeft = 0;
	private Integer isSnoozed = 0;
	private Integer snoozeTime = 0;
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getId() {
		return id;
	}
	public void setAlarmTime(Date alarmTime) {
		this.alarmTime = alarmTime;
	}
	public Date getAlarmTime() {
		return alarmTime;
	}
	public void setAlarmLabel(String alarmLabel) {
		this.alarmLabel = alarmLabel;
	}
	public String getAlarmLabel() {
		return alarmLabel;
	}
	public void setSnoozeDuration(Integer snoozeDuration) {
		this.snoozeDuration = snoozeDuration;
	}
	public Integer getSnoozeDuration() {
		return snoozeDuration;
	}
	public void setIsRepeat(Integer isRepeat) {
		this.isRepeat = isRepeat;
	}
	public Integer getIsRepeat() {
		return isRepeat;
	}
	public void setIsAlarmStatus(Integer isAlarmStatus) {
		this.isAlarmStatus = isAlarmStatus;
	}
	public Integer getIsAlarmStatus() {
		return isAlarmStatus;
	}
	public void setIsAlarmScheduled(Integer isAlarmScheduled) {
		this.isAlarmScheduled = isAlarmScheduled;
	}
	public Integer getIsAlarmScheduled() {
		return isAlarmScheduled;
	}
	public void setSnoozeLeft(Integer snoozeLeft) {
		this.snoozeLeft = snoozeLeft;
	}
	public Integer getSnoozeLeft() {
		return snoozeLeft;
	}
	public void setIsSnoozed(Integer isSnoozed) {
		this.isSnoozed = isSnoozed;
	}
	public Integer getIsSnoozed() {
		return isSnoozed;
	}
	public void setSnoozeTime(Integer snoozeTime) {
		this.snoozeTime = snoozeTime;
	}
	public Integer getSnoozeTime() {
		return snoozeTime;
	}
	/**
	 * Returns only the label, so two alarms with the same label print the same, and an alarm with
	 * no label gives null.
	 */
	@Override
	public String toString() {
		return alarmLabel;
	}	
}
