/*
 * Wraps a list of AlarmSettingsData in one object; the list is null until set and the stored
 * reference is returned as is.
 */
package com.welrifen.paid.backup;

import com.welrifen.paid.pojo.AlarmSettingsData;

import java.util.List;

public class AlarmSettingsList {
    private List<AlarmSettingsData> settingsDataList = null;

    public List<AlarmSettingsData> getSettingsDataList() {
        return settingsDataList;
    }

    public void setSettingsDataList(List<AlarmSettingsData> settingsDataList) {
        this.settingsDataList = settingsDataList;
    }
}
