/*
 * Fetches news headlines into the local database and resolves the device's position from the
 * current cell tower. populateNews splits a budget of ten items across the selected news
 * categories, loads each category's RSS feed, and stores up to ten results as type-4 social
 * messages. It then records the newest stored message time in preferences. getCellLocation reads
 * CDMA base-station coordinates directly when available. For GSM it sends cell id, area code and
 * operator codes to a lookup service, falling back to OpenCellID, and CellResponseHandler writes
 * the results into preferences.
 */
package com.welrifen.paid.util;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.welrifen.paid.pojo.NewsCategory;
import com.welrifen.paid.pojo.SocialMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.raltanix.rss.RSSFeed;
import org.raltanix.rss.RSSItem;
import org.raltanix.rss.RSSReader;

public class SocialHelpUtil {

	private static CdmaCellLocation cdmaCellLocation = null;
	
	private static GsmCellLocation gsmCellLocation = null;
	
	/**
	 * With no selected categories, nothing is fetched, but the recent-update time is still
	 * refreshed.
	 */
	public static void populateNews(DBHelper dbhelper, SharedPreferences prefs){
		List<NewsCategory> selCategories = dbhelper.getAllSelectedNewsCategories();
		int selCategoriesSize = selCategories.size();
		if(selCategoriesSize != 0){
			int catNewsCount = 0;
			try{
				// Integer split of ten items: with 3 categories each gets 3 and the remainder is
				// 1; with 12 categories each gets 0 and the remainder is 10.
				catNewsCount = 10 / selCategoriesSize;
			}catch (Exception e) {
			}
			
			int remainNewsCount = 10 % selCategoriesSize;
			
			String selSourceVal = dbhelper.getGeneralSettings().getSelectedNewsSource();
			List<RSSItem> news = new ArrayList<RSSItem>();
			for(int k=0; k < selCategoriesSize; k++){
				RSSReader reader = new RSSReader();
				String url = HelpUtil.getSelectedNewsSourceURL(k, selCategories, selSourceVal);
				try {
					RSSFeed feed = reader.load(url);
					int l=0;
					for(RSSItem item: feed.getItems()){
						// The first category keeps items while l is at most quota plus remainder.
						// With 3 categories that means l = 0..4, five items, while later
						// categories add l = 0..2, three each. The result is 5+3+3 = 11, and the
						// storing loop below trims it to ten.
						if(l > catNewsCount + remainNewsCount && k==0){
							break;
						}
						if(l < catNewsCount && k!=0){
							news.add(item);
						}else if(k==0){
							news.add(item);
						}else{
							break;
						}
						l++;
					}
				} catch (Exception e) {
					// A feed that fails to load is logged and skipped; the remaining categories
					// still get only their own quota.
					Log.i("Exception", String.valueOf(e.getMessage()));
				}
			}
			
			// Stored news messages use ids 21..30
			int id = 20;
			// The cap is enforced by stopping once id reaches 30, so at most ten items are stored,
			// in the order they were collected.
			for(RSSItem item: news){
				id++;
				SocialMessage socialMsg = new SocialMessage();
				socialMsg.setMessageTime(item.getPubDate());
				socialMsg.setMessageFrom(item.getLink().toString());
				socialMsg.setMessageFromId(null);
				socialMsg.setMessageStatusId(null);
				socialMsg.setMessageText(item.getTitle()+":"+item.getDescription());
				socialMsg.setMessageType(4);			
				try{
					// Insert failures are swallowed, but the id still advances, so a failed item
					// consumes one of the ten slots.
					dbhelper.insertSocialMessages(socialMsg, id);	
				}catch(Exception e){
				}
				
				if(id==30){
					break;
				}
			}
			
		}
		handleGlobalRecentTime(dbhelper, prefs);
	}
	
	/**
	 * Sorts newest first with SocialMessagesComparator and stores the top message's time only if
	 * it is later than the saved value, so the stored time never moves backwards.
	 */
	private static void handleGlobalRecentTime(DBHelper dbhelper, SharedPreferences prefs){
		List<SocialMessage> sMessage = dbhelper.getSocialMessages(0);
		Collections.sort(sMessage, new SocialMessagesComparator());
		if(sMessage.size() > 0){
			Long time = sMessage.get(0).getMessageTime().getTime();
			Long oldTime = prefs.getLong("GLOBAL_RECENT_UPDATE_TIME", 0);
			if(time > oldTime){
				prefs.edit().putLong("GLOBAL_RECENT_UPDATE_TIME", time).commit();
			}
		}
	}
	
	

	public static void getCellLocation(TelephonyManager tm, SharedPreferences prefs) throws IOException {
		try{
			// A cast failure leaves the static field holding whatever an earlier call set, so a
			// non-null value can persist across calls.
			cdmaCellLocation = (CdmaCellLocation)tm.getCellLocation();
		}catch (Exception e) {
		}
		

		if(cdmaCellLocation != null){
			// CDMA base-station coordinates come in quarter arc-seconds, 4 × 3600 = 14400 per
			// degree; for example, 576000 / 14400 = 40.0 degrees.
			double lat = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
			double lng = cdmaCellLocation.getBaseStationLongitude() / 14400.0;
			
			// The first coordinates found are kept; later calls do not overwrite them once both
			// keys are set.
			if(prefs.getString("lat", "").equals("") && prefs.getString("lng", "").equals("")){
				prefs.edit().putString("lat", lat+"").commit();
				prefs.edit().putString("lng", lng+"").commit();
			}
		}

		if(cdmaCellLocation == null ){
			try{
				gsmCellLocation = (GsmCellLocation)tm.getCellLocation();
			}catch (Exception e) {
			}
		}
		
		if(gsmCellLocation != null){
			int cid = gsmCellLocation.getCid();
			int lac = gsmCellLocation.getLac();	
			
			// Saved operator codes take priority; the network operator string is read only when
			// both are still zero.
			int mcc = prefs.getInt("MCC_CODE", 0);
			int mnc = prefs.getInt("MNC_CODE", 0);
			if(mcc == 0 && mnc == 0){
				String networkOperator = tm.getNetworkOperator();
				// Operator code is MCC (3 digits) followed by MNC
				if (networkOperator != null && networkOperator.length() > 3) {
				     // For example, "310260" gives mcc 310 and mnc 260. A non-numeric string
				     // throws NumberFormatException out of this method.
				     mcc = Integer.parseInt(networkOperator.substring(0, 3));
				     mnc = Integer.parseInt(networkOperator.substring(3));
				}
			}
			
			
			HttpURLConnection googleResponse;
			try {
				// An IOException from the first lookup sends control to the OpenCellID request
				// below; a stream read failure after a successful request propagates as
				// IOException.
				googleResponse = MapAPIUtil.requestLatlongFromGoogle(cid, lac, mcc, mnc);
			} catch (IOException e1) {
				googleResponse = null;
				Log.i("message", "error response from google");
			}
			
			
			if(googleResponse != null){
				InputStream streamGoogle = googleResponse.getInputStream();	
				String jsonGoogle = HelpUtil.convertStreamToString(streamGoogle);
				
				try {
					CellResponseHandler.handleGoogleResponse(jsonGoogle, prefs);
				} catch (JSONException e) {
					Log.i("message", "error city from google");
				}
			}else{
				// The query carries mnc, mcc, lac and cellid from the GSM location and operator
				// codes gathered above.
				String openCellResponseURL = "http://www.opencellid.org/cell/get?key=YOUR_OPENCELLID_KEY&mnc="+ mnc 
						+ "&mcc=" + mcc + "&lac=" + 	
				         lac + "&cellid=" + cid;
					InputStream openCellResponseStream;
					HttpURLConnection openCellIDURI = null;
					try{
						openCellIDURI = MapAPIUtil.getOpenCellIDResponse(openCellResponseURL);	
					}catch (Exception e) {
					}
					
					
					if(openCellIDURI != null){
						String openCellResponse;
						openCellResponseStream = openCellIDURI.getInputStream();	
						openCellResponse = HelpUtil.convertStreamToString(openCellResponseStream);	
						CellResponseHandler.handleOpenCellIDResponse(openCellResponse, prefs);
					}
			}	
		}
	}	
}
