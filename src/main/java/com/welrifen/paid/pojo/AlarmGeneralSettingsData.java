/*
 * Carries app-wide settings as one flat record with a getter and setter per field, no checks and
 * no links between fields. Text fields start as empty strings and Integer fields start at 0, so
 * only id is null on a new object. A setter can still put null into any field. Nothing here ties a
 * sound name to its path, so callers must keep each pair in step.
 */
package com.welrifen.paid.pojo;

public class AlarmGeneralSettingsData {
	
	/**
	 * Null until a caller assigns it; it is the only field that starts without a value.
	 */
	private Integer id = null;
	private String backgroundTheme = "";
	private Integer is24hourFormat = 0;
	private Integer brightnessLevel = 0;
	private Integer isButtonSounds = 0;
	/**
	 * The quick nap sound has a name, a path and an Integer source flag, each set separately;
	 * changing one leaves the other two as they were.
	 */
	private String quickNapAlarmSoundName = "";
	private String quickNapAlarmSoundPath = "";
	private Integer isQuickNapAlarmSoundFromMusic = 0;
	/**
	 * Uses the same three-part layout as the quick nap sound above but is stored apart, so the two
	 * sounds can differ.
	 */
	private String countDownAlarmSoundName = "";
	private String countDownAlarmSoundPath = "";
	private Integer isCountDownAlarmSoundFromMusic = 0;
	private Integer isDoubleTapFlashLignt = 0;
	private Integer isNightMode = 0;
	/**
	 * Kept separately from brightnessLevel above; setting one does not touch the other.
	 */
	private Integer homeBrighnessLevel = 0;
	private Integer isVacationModeOn = 0;
	/**
	 * Held as text rather than as a number, unlike the Integer level fields, so any parsing is
	 * left to whoever reads the value.
	 */
	private String shakeSensitivity = "";	
	private Integer isNightModeScreen = 0;
	/**
	 * An empty string here may mean the field was never set or was set to empty; the class does
	 * not tell the two apart.
	 */
	private String selectedNewsSource = "";
	/**
	 * The Integer switch and the weatherParam text below are independent fields; setting one
	 * neither changes nor checks the other.
	 */
	private Integer isWeatherOn = 0;
	private String weatherParam ="";
	
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getId() {
		return id;
	}
	public void setBackgroundTheme(String backgroundTheme) {
		this.backgroundTheme = backgroundTheme;
	}
	public String getBackgroundTheme() {
		return backgroundTheme;
	}
	public void setIs24hourFormat(Integer is24hourFormat) {
		this.is24hourFormat = is24hourFormat;
	}
	public Integer getIs24hourFormat() {
		return is24hourFormat;
	}
	public void setBrightnessLevel(Integer brightnessLevel) {
		this.brightnessLevel = brightnessLevel;
	}
	public Integer getBrightnessLevel() {
		return brightnessLevel;
	}
	public void setIsButtonSounds(Integer isButtonSounds) {
		this.isButtonSounds = isButtonSounds;
	}
	public Integer getIsButtonSounds() {
		return isButtonSounds;
	}
	public void setQuickNapAlarmSoundName(String quickNapAlarmSoundName) {
		this.quickNapAlarmSoundName = quickNapAlarmSoundName;
	}
	public String getQuickNapAlarmSoundName() {
		return quickNapAlarmSoundName;
	}
	public void setQuickNapAlarmSoundPath(String quickNapAlarmSoundPath) {
		this.quickNapAlarmSoundPath = quickNapAlarmSoundPath;
	}
	public String getQuickNapAlarmSoundPath() {
		return quickNapAlarmSoundPath;
	}
	public void setIsQuickNapAlarmSoundFromMusic(Integer isQuickNapAlarmSoundFromMusic) {
		this.isQuickNapAlarmSoundFromMusic = isQuickNapAlarmSoundFromMusic;
	}
	public Integer getIsQuickNapAlarmSoundFromMusic() {
		return isQuickNapAlarmSoundFromMusic;
	}
	public void setCountDownAlarmSoundName(String countDownAlarmSoundName) {
		this.countDownAlarmSoundName = countDownAlarmSoundName;
	}
	public String getCountDownAlarmSoundName() {
		return countDownAlarmSoundName;
	}
	public void setCountDownAlarmSoundPath(String countDownAlarmSoundPath) {
		this.countDownAlarmSoundPath = countDownAlarmSoundPath;
	}
	public String getCountDownAlarmSoundPath() {
		return countDownAlarmSoundPath;
	}
	public void setIsCountDownAlarmSoundFromMusic(Integer isCountDownAlarmSoundFromMusic) {
		this.isCountDownAlarmSoundFromMusic = isCountDownAlarmSoundFromMusic;
	}
	public Integer getIsCountDownAlarmSoundFromMusic() {
		return isCountDownAlarmSoundFromMusic;
	}
	public void setIsDoubleTapFlashLignt(Integer isDoubleTapFlashLignt) {
		this.isDoubleTapFlashLignt = isDoubleTapFlashLignt;
	}
	public Integer getIsDoubleTapFlashLignt() {
		return isDoubleTapFlashLignt;
	}
	public void setIsNightMode(Integer isNightMode) {
		this.isNightMode = isNightMode;
	}
	public Integer getIsNightMode() {
		return isNightMode;
	}
	public void setHomeBrighnessLevel(Integer homeBrighnessLevel) {
		this.homeBrighnessLevel = homeBrighnessLevel;
	}
	public Integer getHomeBrighnessLevel() {
		return homeBrighnessLevel;
	}
	public void setIsVacationModeOn(Integer isVacationModeOn) {
		this.isVacationModeOn = isVacationModeOn;
	}
	public Integer getIsVacationModeOn() {
		return isVacationModeOn;
	}
	public void setShakeSensitivity(String shakeSensitivity) {
		this.shakeSensitivity = shakeSensitivity;
	}
	public String getShakeSensitivity() {
		return shakeSensitivity;
	}
	public void setIsNightModeScreen(Integer isNightModeScreen) {
		this.isNightModeScreen = isNightModeScreen;
	}
	public Integer getIsNightModeScreen() {
		return isNightModeScreen;
	}
	public void setSelectedNewsSource(String selectedNewsSource) {
		this.selectedNewsSource = selectedNewsSource;
	}
	public String getSelectedNewsSource() {
		return selectedNewsSource;
	}
	public void setIsWeatherOn(Integer isWeatherOn) {
		this.isWeatherOn = isWeatherOn;
	}
	public Integer getIsWeatherOn() {
		return isWeatherOn;
	}
	public void setWeatherParam(String weatherParam) {
		this.weatherParam = weatherParam;
	}
	public String getWeatherParam() {
		return weatherParam;
	}
	
}
