/*
 * Builds a DeviceInfo snapshot from telephony, Wi-Fi, secure settings and Build fields, stamped
 * with the time of the call.
 */
package com.welrifen.paid.util;

import android.content.ContentResolver;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welrifen.paid.pojo.DeviceInfo;

import java.util.Date;

public class DeviceInfoGetterUtil {

	/**
	 * Collects the device details. The unique id is the telephony device id, else the Wi-Fi MAC
	 * address, else the Android id. Reading the device id needs the phone-state permission and
	 * throws SecurityException without it; the caller ignores failures.
	 */
	public static DeviceInfo setDeviceDetails(TelephonyManager telephonyManager, WifiManager wifiManager,
			ContentResolver contentResolver) {
		DeviceInfo deviceInfo = new DeviceInfo();
		// Any exception here, such as the SecurityException, leaves the method before a DeviceInfo
		// is returned.
		String uniqueId = telephonyManager.getDeviceId();
		if (uniqueId == null) {
			// A null MAC address falls through to the Android id below.
			uniqueId = wifiManager.getConnectionInfo().getMacAddress();
		}
		if (uniqueId == null) {
			uniqueId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
		}
		deviceInfo.setUniqueId(uniqueId);
		// The manufacturer and the model, joined by one space.
		deviceInfo.setPhoneModel(Build.MANUFACTURER + " " + Build.MODEL);
		deviceInfo.setDisplayInfo(Build.DISPLAY);
		deviceInfo.setAndroidVersion(Build.VERSION.RELEASE);
		// The time of collection, not any earlier time on the device.
		deviceInfo.setDate(new Date());
		return deviceInfo;
	}
}
