/*
 * Wraps one list of AlarmData in a plain holder with a getter and a setter.
 */
package com.welrifen.paid.backup;

import com.welrifen.paid.pojo.AlarmData;

import java.util.List;

/**
 * Holds no list until one is set, so the getter returns null before the setter is called.
 */
public class AlarmsList {
    private List<AlarmData> alarms = null;

    public List<AlarmData> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmData> alarms) {
        // Keeps the given list itself, so later changes to that list show through the getter.
        this.alarms = alarms;
    }
}
