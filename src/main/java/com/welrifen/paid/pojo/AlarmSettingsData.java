/*
 * Stores the settings record for one alarm: sound choice, volume, snooze and dismiss options,
 * repeat days and math challenge settings, each with a getter and setter and no checks. Switches
 * are Integers rather than booleans and start at 0, and text fields start empty, so only id and
 * alarmId are null on a new object. The fields are independent, so a switch at 0 does not clear
 * its related values, such as maxSnoozeAmount under isMaxSnoozeLimit.
 */
package com.welrifen.paid.pojo;

public class AlarmSettingsData {

	private Integer id = null;
	/**
	 * Null until assigned; this class does not check it against any alarm.
	 */
	private Integer alarmId = null;
	private String alarmSoundName = "";
	private String alarmSoundPath = "";
	private Integer isAlarmFromMusic = 0;
	/**
	 * Starts at 4; it is one of only three numeric fields with a non-zero default, the others
	 * being maxSnoozeAmount at 3 and noOfCorrectionsMath at 1.
	 */
	private Integer alarmVolume = 4;
	private Integer isShakeToDismiss = 0;
	private Integer isPuzzleToDismiss = 0;
	private Integer isShakeToSnooze = 0;
	/**
	 * The disable switch is stored beside the snooze-method switches, and nothing here stops
	 * isDisableSnooze and isShakeToSnooze from both being set at once.
	 */
	private Integer isDisableSnooze = 0;
	private Integer isPuzzleToSnooze = 0;
	/**
	 * The gradual switch and gradualLengthTime below are kept separately, and the length keeps its
	 * value while the switch is 0.
	 */
	private Integer isGradualIncrease = 0;
	private Integer isMaxSnoozeLimit = 0;
	private Integer maxSnoozeAmount = 3;
	private Integer isShowSnoozePresets = 0;
	/**
	 * Repeat days are held in one string that starts empty; its format is whatever the caller
	 * stores.
	 */
	private String repeatDays = "";
	private Integer gradualLengthTime = 0;
	private Integer isVibrating = 0;
	/**
	 * The difficulty is text, while the correction count below is an Integer that starts at 1.
	 */
	private String mathDifficultyLevel = "";
	private Integer isMathToSnooze = 0;
	private Integer isMathToDismiss = 0;
	private Integer noOfCorrectionsMath = 1;
	private Integer isAlarmInSilentMode = 0;
	/**
	 * Text that starts empty, like the sound name and path, so an empty value is also what a fresh
	 * object holds.
	 */
	private String inCallAlarmBehaviour = "";
	/**
	 * An Integer that starts at 0 and is stored beside isAlarmFromMusic; neither is checked
	 * against the other.
	 */
	private Integer alarmSoundType = 0;

	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getId() {
		return id;
	}
	public void setAlarmId(Integer alarmId) {
		this.alarmId = alarmId;
	}
	public Integer getAlarmId() {
		return alarmId;
	}
	public void setAlarmSoundName(String alarmSoundName) {
		this.alarmSoundName = alarmSoundName;
	}
	public String getAlarmSoundName() {
		return alarmSoundName;
	}
	public void setAlarmSoundPath(String alarmSoundPath) {
		this.alarmSoundPath = alarmSoundPath;
	}
	public String getAlarmSoundPath() {
		return alarmSoundPath;
	}
	public void setIsAlarmFromMusic(Integer isAlarmFromMusic) {
		this.isAlarmFromMusic = isAlarmFromMusic;
	}
	public Integer getIsAlarmFromMusic() {
		return isAlarmFromMusic;
	}
	public void setAlarmVolume(Integer alarmVolume) {
		this.alarmVolume = alarmVolume;
	}
	public Integer getAlarmVolume() {
		return alarmVolume;
	}
	public void setIsShakeToDismiss(Integer isShakeToDismiss) {
		this.isShakeToDismiss = isShakeToDismiss;
	}
	public Integer getIsShakeToDismiss() {
		return isShakeToDismiss;
	}
	public void setIsPuzzleToDismiss(Integer isPuzzleToDismiss) {
		this.isPuzzleToDismiss = isPuzzleToDismiss;
	}
	public Integer getIsPuzzleToDismiss() {
		return isPuzzleToDismiss;
	}
	public void setIsShakeToSnooze(Integer isShakeToSnooze) {
		this.isShakeToSnooze = isShakeToSnooze;
	}
	public Integer getIsShakeToSnooze() {
		return isShakeToSnooze;
	}
	public void setIsPuzzleToSnooze(Integer isPuzzleToSnooze) {
		this.isPuzzleToSnooze = isPuzzleToSnooze;
	}
	public Integer getIsPuzzleToSnooze() {
		return isPuzzleToSnooze;
	}
	public void setIsMaxSnoozeLimit(Integer isMaxSnoozeLimit) {
		this.isMaxSnoozeLimit = isMaxSnoozeLimit;
	}
	public Integer getIsMaxSnoozeLimit() {
		return isMaxSnoozeLimit;
	}
	public void setMaxSnoozeAmount(Integer maxSnoozeAmount) {
		this.maxSnoozeAmount = maxSnoozeAmount;
	}
	public Integer getMaxSnoozeAmount() {
		return maxSnoozeAmount;
	}
	public void setIsShowSnoozePresets(Integer isShowSnoozePresets) {
		this.isShowSnoozePresets = isShowSnoozePresets;
	}
	public Integer getIsShowSnoozePresets() {
		return isShowSnoozePresets;
	}
	public void setRepeatDays(String repeatDays) {
		this.repeatDays = repeatDays;
	}
	public String getRepeatDays() {
		return repeatDays;
	}
	public void setIsDisableSnooze(Integer isDisableSnooze) {
		this.isDisableSnooze = isDisableSnooze;
	}
	public Integer getIsDisableSnooze() {
		return isDisableSnooze;
	}
	public void setGradualLengthTime(Integer gradualLengthTime) {
		this.gradualLengthTime = gradualLengthTime;
	}
	public Integer getGradualLengthTime() {
		return gradualLengthTime;
	}
	public void setIsGradualIncrease(Integer isGradualIncrease) {
		this.isGradualIncrease = isGradualIncrease;
	}
	public Integer getIsGradualIncrease() {
		return isGradualIncrease;
	}
	public void setIsVibrating(Integer isVibrating) {
		this.isVibrating = isVibrating;
	}
	public Integer getIsVibrating() {
		return isVibrating;
	}
	public void setMathDifficultyLevel(String mathDifficultyLevel) {
		this.mathDifficultyLevel = mathDifficultyLevel;
	}
	public String getMathDifficultyLevel() {
		return mathDifficultyLevel;
	}
	public void setIsMathToSnooze(Integer isMathToSnooze) {
		this.isMathToSnooze = isMathToSnooze;
	}
	public Integer getIsMathToSnooze() {
		return isMathToSnooze;
	}
	public void setIsMathToDismiss(Integer isMathToDismiss) {
		this.isMathToDismiss = isMathToDismiss;
	}
	public Integer getIsMathToDismiss() {
		return isMathToDismiss;
	}
	public void setIsAlarmInSilentMode(Integer isAlarmInSilentMode) {
		this.isAlarmInSilentMode = isAlarmInSilentMode;
	}
	public Integer getIsAlarmInSilentMode() {
		return isAlarmInSilentMode;
	}
	public void setInCallAlarmBehaviour(String inCallAlarmBehaviour) {
		this.inCallAlarmBehaviour = inCallAlarmBehaviour;
	}
	public String getInCallAlarmBehaviour() {
		return inCallAlarmBehaviour;
	}
	/**
	 * Stores the count as given, so it is not held at 1 or above even though 1 is its starting
	 * value.
	 */
	public void setNoOfCorrectionsMath(Integer noOfCorrectionsMath) {
		this.noOfCorrectionsMath = noOfCorrectionsMath;
	}
	public Integer getNoOfCorrectionsMath() {
		return noOfCorrectionsMath;
	}
	public void setAlarmSoundType(Integer alarmSoundType) {
		this.alarmSoundType = alarmSoundType;
	}
	public Integer getAlarmSoundType() {
		return alarmSoundType;
	}

}
