/*
 * Sorts AlarmData ascending by alarm time. Equal times give 0, and a null time in the first alarm
 * throws.
 */
package com.welrifen.paid.util;

import com.welrifen.paid.pojo.AlarmData;

import java.util.Comparator;

/**
 * Orders alarms soonest first by alarm time.
 */
public class DateComparator implements Comparator<AlarmData>{
	@Override
	public int compare(AlarmData object1, AlarmData object2){
		return object1.getAlarmTime().compareTo(object2.getAlarmTime());
	}
}
