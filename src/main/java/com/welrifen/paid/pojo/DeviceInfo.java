/*
 * Holds details about a device and the application, plus an id and a date, and can turn itself
 * into JSON. Each field starts null, and setters store values as given.
 */
package com.welrifen.paid.pojo;

import com.google.gson.Gson;

import java.util.Date;

public class DeviceInfo {
	private Long id = null;
	private String uniqueId = null;
	private String phoneModel = null;
	private String displayInfo = null;
	private String androidVersion = null;
	private String applicationVersion = null;
	/**
	 * Written out in full here even though Date is imported; both forms refer to java.util.Date.
	 */
	private java.util.Date date = null;
	
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	public String getPhoneModel() {
		return phoneModel;
	}
	public void setDisplayInfo(String displayInfo) {
		this.displayInfo = displayInfo;
	}
	public String getDisplayInfo() {
		return displayInfo;
	}
	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}
	public String getAndroidVersion() {
		return androidVersion;
	}
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}
	public String getApplicationVersion() {
		return applicationVersion;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Date getDate() {
		return date;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getId() {
		return id;
	}
	/**
	 * Builds a new Gson on each call and serializes every field by its name. With default Gson
	 * settings, null fields are left out, and a null deviceInfo gives the text "null".
	 */
	public static String toJsonString(DeviceInfo deviceInfo){
		Gson gson = new Gson();				
		return gson.toJson(deviceInfo);
	}		
}
