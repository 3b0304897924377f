/*
 * Runs as a background Android service that, on a repeating timer, fetches the Twitter home
 * timeline, selected RSS news feeds and a Facebook FQL query, stores them in numbered database
 * slots by message type, and raises a notification when a type's first stored message is newer
 * than the last one notified. When weather is enabled in the general settings, each run also
 * resolves the device's position through a chain: last known provider fix, then cell tower lookup,
 * then IP geolocation, then a Geocoder lookup for city and country. Every step reads and writes
 * the default SharedPreferences, mainly "lat" and "lng". The dbHelper is shared between the timer
 * thread and the Facebook callback thread.
 */
package com.welrifen.paid.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.welrifen.paid.R;
import com.welrifen.paid.SocialMediaScreen;
import com.welrifen.paid.pojo.NewsCategory;
import com.welrifen.paid.pojo.SocialMessage;
import com.welrifen.paid.util.BaseRequestListener;
import com.welrifen.paid.util.CellResponseHandler;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.HelpUtil;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.MapAPIUtil;
import com.welrifen.paid.util.SocialMessagesComparator;
import com.welrifen.paid.weather.util.WorldWeatherChannelUtil;
import com.welrifen.paid.yahooweather.util.YahooWeatherUtil;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.twitter.Twitter;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raltanix.rss.RSSFeed;
import org.raltanix.rss.RSSItem;
import org.raltanix.rss.RSSReader;
import com.welrifen.paid.util.NotificationsUtil;

public class SocialNetworkSevice extends Service{

	/**
	 * Also copied into IConstants.mAsyncRunner; a new runner replaces it on every Facebook fetch.
	 */
	public static AsyncFacebookRunner mAsyncRunner;
	private String accessToken;
	private DBHelper dbHelper;
	private LocationManager locManager;
	/**
	 * Drives CommonTimerTask; onDestroy cancels it, which stops later runs.
	 */
	private Timer timer = null;
	private Timer weatherTimer=null;
	private Facebook facebook = null;
	private Twitter twitter = null;
	private SharedPreferences prefs=null;
	/**
	 * Kept across calls: when a cast in getCellLocation fails, the field keeps its earlier value,
	 * so an older cell location can be reused.
	 */
	private GsmCellLocation gsmCellLocation = null;
	private CdmaCellLocation cdmaCellLocation = null;

	/**
	 * prefs is set before initializeElements because the timer's first run starts with no delay
	 * and reads prefs at once.
	 */
	@Override
	public void onCreate(){
		super.onCreate();
		prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initializeElements();
	}

	/**
	 * Registers locationListener on the network provider with a 10000 ms minimum interval and a 10
	 * m minimum distance. It then stores the last known network fix, or the GPS fix if there is
	 * none, as strings under "lat" and "lng".
	 */
	private void initializeLocation() {
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, locationListener);
		Location location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			prefs.edit().putString("lat", lat + "").commit();
			prefs.edit().putString("lng", lng + "").commit();
		}
	}
	
	/**
	 * Tries the last known fix from the network provider, then GPS, then the passive provider, and
	 * saves the first one found. The cell lookup runs in both branches. Reverse geocoding and the
	 * weather helper construction then follow in every case.
	 */
	@SuppressWarnings("unused")
	private void initializeNewLocation(){
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);	
		Location location;
		location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location==null){
			location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}else{
			saveLocation(location);
		}
		// Location is already set here when network or GPS gave a fix, so the passive provider is
		// asked only when both returned null.
		if(location==null){
			location = locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		}else{
			saveLocation(location);				
		}
		if (location != null) {
			saveLocation(location);	
			try {
				getCellLocation();
			} catch (IOException e) {
				Log.i("error in getting city",String.valueOf(e.getMessage()));
			}
		}else{

			try {
				getCellLocation();
			} catch (IOException e) {
			}

		}
		// Runs after the coordinates are settled, so the Geocoder sees the newest stored values.
		tryGettingAddress();
		new WorldWeatherChannelUtil(prefs);
	}
	
	/**
	 * Tries to get address by using Lat and Long from Geocoder API
	 */
	private void tryGettingAddress(){
		// Reads the coordinates back from prefs rather than from a Location, so it uses whatever
		// an earlier step stored. It asks for at most one address and stores its locality as
		// ALTERNATE_CITY and its country as COUNTRY. A missing "lat" skips the lookup and leaves
		// gotAddress false.
		boolean gotAddress=false;
		try {
			if(prefs.getString("lat", null)!=null){
				String latitute = prefs.getString("lat", "");
				String longitute = prefs.getString("lng", "");
				Geocoder gcd = new Geocoder(this, Locale.getDefault());
				List<Address> addresses = gcd.getFromLocation(Double.parseDouble(latitute),
						Double.parseDouble(longitute), 1);
				if (addresses.size() > 0){
					gotAddress=true;
					Log.i("address", addresses.get(0).getLocality());
					prefs.edit().putString("ALTERNATE_CITY", addresses.get(0).getLocality()).commit();
					prefs.edit().putString("COUNTRY", addresses.get(0).getCountryName()).commit();
				}else{
					gotAddress=false;
				}
			}
		} catch (Exception e) {
			// Any exception, such as parsing an empty "lng" or a Geocoder I/O failure, counts as
			// no address.
			gotAddress=false;
			Log.i("Exception",String.valueOf(e.getMessage()));
		}
		// Without an address, the Yahoo weather helper is built with prefs and the IP lookup runs
		// as a fallback; its errors are swallowed.
		if(!gotAddress){
			new YahooWeatherUtil(prefs);
			try {
				callIPAddressAPI();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Depends on getPhoneIPAddress: with a null IP nothing is requested. Connection and
	 * response-handling failures are both swallowed, so prefs may stay unchanged.
	 */
	private void callIPAddressAPI()throws Exception {
		String response = null;
		String URL = null;
		HttpURLConnection conn = null;
		String ipAddress = getPhoneIPAddress();
		if (ipAddress != null) {
			URL = "http://api.geoio.com/q.php?key=YOUR_GEOIO_KEY&qt=geoip&d=json&q="
					+ ipAddress;
			try {
				conn = MapAPIUtil.getOpenCellIDResponse(URL);

			} catch (Exception e) {
			}
			if (conn != null) {
				response = HelpUtil.convertStreamToString(conn
						.getInputStream());
				try {
					CellResponseHandler.handleIPAddressAPI(response, prefs);
				} catch (Exception e) {
				}
			}
		}
	}

	private void getCellLocation() throws IOException {
		HttpURLConnection conn = null;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// On a GSM phone the cast throws ClassCastException. It is swallowed, and the field
			// keeps its earlier value.
			cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
		} catch (Exception e) {
		}

		if (cdmaCellLocation != null) {
			// CDMA base station coordinates come in quarter arc seconds, and 3600 seconds per
			// degree times 4 gives 14400. For example, 576000 / 14400 = 40.0 degrees.
			double lat = (double) cdmaCellLocation.getBaseStationLatitude() / 14400.0;
			double lng = (double) cdmaCellLocation.getBaseStationLongitude() / 14400.0;
			// Coordinates already saved from a provider fix are kept; these are written only when
			// both stored values are empty.
			if (prefs.getString("lat", "").equals("")
					&& prefs.getString("lng", "").equals("")) {
				prefs.edit().putString("lat", lat + "").commit();
				prefs.edit().putString("lng", lng + "").commit();
			}
		}

		// The GSM lookup is tried only when no CDMA location is held.
		if (cdmaCellLocation == null) {
			try {
				gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
			} catch (Exception e) {
			}
		}

		if (gsmCellLocation != null) {
			int cellID = gsmCellLocation.getCid();
			int location_code = gsmCellLocation.getLac();
			int NETWORK_MCC = prefs.getInt("MCC_CODE", 0);
			int NETWORK_MNC = prefs.getInt("MNC_CODE", 0);
			// 0 in both preferences is treated as unset. The operator string is then split as
			// three MCC digits plus the rest, e.g. "310260" gives 310 and 260. An operator string
			// of three characters or fewer is left unparsed.
			if (NETWORK_MCC == 0 && NETWORK_MNC == 0) {
				String networkOperator = tm.getNetworkOperator();
				if (networkOperator != null && networkOperator.length() > 3) {
					NETWORK_MCC = Integer.parseInt(networkOperator.substring(0, 3));
					NETWORK_MNC = Integer.parseInt(networkOperator.substring(3));
				}
			}
			// Google API call
			try {
				// Looks up the cell by ID, area code, MCC and MNC; an I/O error skips the response
				// step. handleGoogleResponse receives prefs to store its result.
				conn = MapAPIUtil.requestLatlongFromGoogle(cellID, location_code,
						NETWORK_MCC, NETWORK_MNC);
			} catch (IOException e) {
				conn = null;
				Log.i("message", "error response from google");
			}
			if (conn != null) {
				InputStream responseStream = conn.getInputStream();
				String response = HelpUtil.convertStreamToString(responseStream);
				try {
					CellResponseHandler.handleGoogleResponse(response, prefs);
				} catch (JSONException e) {
					Log.i("message", "error city from google");
				}
			}
			// open cellid API call
			if (prefs.getString("lat", "").equals("")
					&& prefs.getString("lng", "").equals("")) {
				String openCellIDURL = "http://www.opencellid.org/cell/get?"
						+ "key=YOUR_OPENCELLID_KEY" + "&mnc="
						+ NETWORK_MNC + "&mcc=" + NETWORK_MCC + "&lac="
						+ location_code + "&cellid=" + cellID;
				conn = null;
				try {
					conn = MapAPIUtil.getOpenCellIDResponse(openCellIDURL);
				} catch (Exception e) {
				}
				if (conn != null) {
					String openCellIDResponse = HelpUtil
							.convertStreamToString(conn.getInputStream());
					CellResponseHandler.handleOpenCellIDResponse(
							openCellIDResponse, prefs);
				}
			}
		}
		// IP geolocation is the last resort when nothing above produced coordinates. It also runs
		// when the phone reported no cell location at all.
		if (prefs.getString("lat", "").equals("") && prefs.getString("lng", "").equals("")) {
			try {
				callIPAddressAPI();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches the phone's public IP as plain text from a web service and returns it trimmed. A
	 * failed connection returns null, which makes callIPAddressAPI skip its request.
	 */
	private String getPhoneIPAddress() {
		String response=null;
		String URL = "http://ipservice.example/WebService/getip.jsp";
		String ipAddress = null;
		HttpURLConnection conn;
		try {
			conn = MapAPIUtil.getOpenCellIDResponse(URL);
		} catch (IOException e) {
			return ipAddress;
		}
		try {
			response = HelpUtil.convertStreamToString(conn.getInputStream());
		} catch (IOException e) {
		}
		ipAddress = response.trim();
		return ipAddress;
	}

	// /////////////////////////Location Service Methods//////////////////////
	public Criteria createCoarseCriteria() {

		// Builds criteria that ask only for a coarse fix: no altitude, bearing or speed, paid
		// providers allowed, high power permitted.
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_COARSE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.POWER_HIGH);
		return c;
	}

	/**
	 * Entry point for listener callbacks; saveLocation ignores a null location.
	 */
	private void updateWithNewLocation(Location location) {
		saveLocation(location);
	}

	/**
	 * Stores the coordinates as decimal strings, which tryGettingAddress parses back with
	 * Double.parseDouble. Each value is committed separately.
	 */
	private void saveLocation(Location location){
		if(location!=null){
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			prefs.edit().putString("lat", lat + "").commit();
			prefs.edit().putString("lng", lng + "").commit();
		}
	}

	/**
	 * Only onLocationChanged stores anything. onProviderDisabled passes null, which saveLocation
	 * ignores, so the last stored coordinates remain.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
				updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	///////////////////////////////////////////////////////////////////////
	
	private void initializeElements() {
		dbHelper = new DBHelper(this);
		timer = new Timer();
		// The first run starts immediately, then repeats every 150000 ms (2.5 minutes).
		// java.util.Timer runs its tasks one after another on a single thread, so timer runs never
		// overlap.
		timer.schedule(new CommonTimerTask(), 0, 150000);

	}

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Cancelling stops future timer runs; a run already executing is not interrupted.
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Builds a fresh Facebook client and async runner on each run and publishes both in
	 * IConstants. The request is sent only when the stored token is non-empty and Facebook updates
	 * are enabled (status 1). The FQL result arrives later on the runner's thread in
	 * FQLRequestListener.onComplete.
	 */
	private void populateFacebookMessages() {
		int showFbUpdates = dbHelper.getSocialUpdatesStatus("FACEBOOK");
		facebook = new Facebook(getString(R.string.FBAPPID));
		IConstants.facebook = facebook;
		mAsyncRunner = new AsyncFacebookRunner(IConstants.facebook);
		IConstants.mAsyncRunner = mAsyncRunner;
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		accessToken = dbHelper.getFBToken(); 
		if(!accessToken.equals("") && facebook!=null && showFbUpdates==1){
			Bundle params = new Bundle();
			params.putString("method", "fql.query");
			params.putString("query", IConstants.FQL);
			params.putString("access_token",accessToken);
			mAsyncRunner.request(null, params, new FQLRequestListener());	
		}
	}

	/**
	 * Sends an OAuth-signed GET for ten home-timeline tweets, using the app's consumer key and
	 * secret with the stored access token and secret. It runs only when the stored secret is
	 * non-empty and Twitter updates are enabled. The response goes to handleTweets; any failure is
	 * logged.
	 */
	private void populateTwitterMessages() {
		int showTwitterUpdates=dbHelper.getSocialUpdatesStatus("TWITTER");
		twitter = new Twitter(getString(R.string.TWITTERCONSUMERKEY),getString(R.string.TWITTERCONSUMERSECRET));
		String accessToken=dbHelper.getTwitterAccessKey();
		String accessSecret = dbHelper.getTwitterAccessSecret();
		if(!accessSecret.equals("") && twitter!=null && showTwitterUpdates==1){
			HttpGet httpGet = new HttpGet("https://api.twitter.com/1/statuses/home_timeline.json?count=10");
			// Turns off the Expect: 100-continue handshake, so the client sends the request in one
			// go.
			httpGet.getParams().setBooleanParameter("http.protocol.expect-continue",false); 
			OAuthConsumer consumer = new CommonsHttpOAuthConsumer(getString(R.string.TWITTERCONSUMERKEY),getString(R.string.TWITTERCONSUMERSECRET));
			consumer.setTokenWithSecret(accessToken,accessSecret);  
			String response = null;
			try {
				consumer.sign(httpGet);
				HttpClient client = new DefaultHttpClient();
				HttpResponse getResponse = client.execute(httpGet);
				if (getResponse != null){
					response = HelpUtil.convertStreamToString(getResponse
							.getEntity().getContent());
					handleTweets(response);
				}
			} catch (Exception e) {
				Log.i("exception",String.valueOf(e.getMessage()));
			}
		}
	}

	private void populateNews(){
		int showNewsUpdates=dbHelper.getSocialUpdatesStatus("RSS");
		if(showNewsUpdates==1){
			List<NewsCategory> selectedVals = dbHelper.getAllSelectedNewsCategories();
			int count = selectedVals.size();
			// With no categories selected the method ends before dividing, so count is never zero
			// below.
			if (count == 0) {
				return; 
			}
			int noOfNews = 0;
			try {
				// Splits ten items across the categories, and the first category also takes the
				// remainder. With 3 categories, noOfNews is 3 and remainingCount is 1.
				noOfNews=10/count;	
			} catch (Exception e) {
			}
			int remainingCount = 10 % count;
			int j;
			String selectedNewsSource = dbHelper.getGeneralSettings().getSelectedNewsSource();
			List<RSSItem> items=new ArrayList<RSSItem>();
			for(j=0;j<count;j++){
				RSSReader reader = new RSSReader();
				String url = HelpUtil.getSelectedNewsSourceURL(j,selectedVals,selectedNewsSource);
				try {
					RSSFeed feed = reader.load(url);
					int k=0;
					for (RSSItem message : feed.getItems()) {
						// Trace with 3 categories: the first source stops once k exceeds
						// noOfNews+remainingCount, so it adds k = 0..4, five items. Each other
						// source stops at k >= noOfNews, adding three items.
						if( (k>noOfNews+remainingCount && j==0) || ((k>=noOfNews) && j!=0)){
							break;
						}
						items.add(message);
						k++;
					}
				} catch (Exception e) {
					// A failed feed is logged, and the loop moves on to the next category.
					Log.i("Exception",String.valueOf(e.getMessage()));
				}
			}
			// News takes slots 21 to 30. index is raised before each insert and the loop stops
			// after slot 30, so at most ten items are stored even when more were collected (5 + 3
			// + 3 = 11 in the example above).
			int index=20;
			for(RSSItem message: items){
				index++;
				SocialMessage socialMessage=new SocialMessage();
				// The item's publication date becomes the message time used for sorting and
				// notification checks.
				socialMessage.setMessageTime(message.getPubDate());
				socialMessage.setMessageFrom(message.getLink().toString());
				socialMessage.setMessageFromId(null);
				socialMessage.setMessageStatusId(null);
				socialMessage.setMessageText(message.getTitle()+":"+message.getDescription());
				// Type 4 marks news rows; getSocialMessages(4) and the news notification use the
				// same value.
				socialMessage.setMessageType(4);
				try{
					dbHelper.insertSocialMessages(socialMessage, index);	
				}catch(Exception e){
				}
				if(index==30)
					break;
			}
			// Runs even when no item was stored this time; it compares against the stored news
			// time.
			handleRecentNews();
		}
	}

	/**
	 * onComplete runs on AsyncFacebookRunner's thread, not the timer thread, and uses the same
	 * dbHelper as the timer.
	 */
	public class FQLRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(response);
				String messageFrom="",message="";
				Long statusID=(long) 0,messageFromID=(long) 0;
				Integer messageTime = null;
				// Facebook rows take slots 1 to 10, one per array entry, at most ten.
				for(int i=1;i<=10 && i<=jsonArray.length();i++){
					JSONObject jsonObj=(JSONObject) jsonArray.get(i-1);
					JSONObject jsonObjStatus=(JSONObject) jsonObj.get("status");
					messageFrom=jsonObj.getString("name");
					message=jsonObjStatus.getString("message");
					statusID=jsonObjStatus.getLong("status_id");
					messageFromID=jsonObj.getLong("uid");
					messageTime=jsonObjStatus.getInt("time");
					SocialMessage socialMessage=new SocialMessage();
					socialMessage.setMessageType(1);
					socialMessage.setMessageFrom(messageFrom);
					socialMessage.setMessageFromId(messageFromID+"");
					socialMessage.setMessageStatusId(statusID+"");
					socialMessage.setMessageText(message);
					// FQL time is in seconds. The long factor makes the product long, so
					// 1,300,000,000 × 1000 does not overflow int.
					socialMessage.setMessageTime(new Date(messageTime*(long)1000));
					dbHelper.insertSocialMessages(socialMessage, i);
				}
				// A JSONException mid-loop jumps to the catch, so rows already inserted stay and
				// the notification check is skipped.
				handleRecentFacebookMessage();
				Log.i("json",jsonArray.toString());
			} catch (JSONException e) {
				// A response that parses as an object rather than an array, such as an error
				// reply, is only logged.
				try {
					Log.i("json",new JSONObject(response).toString());
				} catch (JSONException e2) {}
			}
		}
		public void onFacebookError(FacebookError e, final Object state) {
			Log.i("json","json error");
		}
	}

	private void handleTweets(String response) throws JSONException {
		JSONArray jsonarray;
		// Locale.ENGLISH makes day and month names parse the same whatever the device locale is.
		SimpleDateFormat sdf =  new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		try {
			jsonarray = new JSONArray(response );
			Log.i("json from twitter",jsonarray.toString());
			// Tweets take slots 11 to 20, one per array entry, at most ten.
			for (int i = 11; i <= 20 && i-11 < jsonarray.length(); i++) {
				JSONObject jsonObject = (JSONObject)jsonarray.get(i-11);
				String tweet = jsonObject.getString("text");  
				JSONObject userObject=(JSONObject)jsonObject.get("user");
				String messageFrom = userObject.getString("name");
				Long statusID = jsonObject.getLong("id");
				Long messageFromID = userObject.getLong("id");
				String messageTime =  jsonObject.getString("created_at");
				SocialMessage socialMessage=new SocialMessage();
				socialMessage.setMessageType(3);
				socialMessage.setMessageFrom(messageFrom);
				socialMessage.setMessageFromId(messageFromID+"");
				socialMessage.setMessageStatusId(statusID+"");
				socialMessage.setMessageText(tweet);
				try {
					// A parse failure leaves the message time unset.
					socialMessage.setMessageTime( sdf.parse( messageTime ) );
				} catch (ParseException e1) {
				}
				dbHelper.insertSocialMessages(socialMessage, i);
			}
			handleRecentTwitterMessage();
			Log.i("json from twitter",jsonarray.toString());
		} catch (JSONException e) {
			try {
				JSONObject jsonObject=new JSONObject(response);
				Log.i("json",jsonObject.toString());
			} catch (JSONException e2) {}
		}
	}

	/**
	 * Notifies for the first Facebook row after sorting when no time is stored yet (0) or the
	 * row's time is later than the stored one, then stores that time. With 1500 stored and a first
	 * row at 1500 there is no repeat; a first row at 2000 notifies and stores 2000. The global
	 * time is updated before the notification setting is checked, so it advances even with
	 * notifications off.
	 */
	private void handleRecentFacebookMessage() {
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Long recentTime=prefs.getLong("RECENT_FACEBOOK_MSG_TIME", (long)0);
		int showNotification = dbHelper.getSocialNotificationStatus("FACEBOOK");
		handleGlobalRecentTime();
		if(showNotification==1){
			List<SocialMessage> messages = dbHelper.getSocialMessages(1);
			Collections.sort(messages, new SocialMessagesComparator());
			// Takes the first message after sorting. With no type 1 row stored there is nothing
			// to notify.
			if (messages.isEmpty()) {
				return;
			}
			SocialMessage msg = messages.get(0);
			Long lastMsgTime = msg.getMessageTime().getTime();
			if(recentTime==0){
				showNotification("FACEBOOK", msg.getId(), msg.getMessageFrom()+":"+msg.getMessageText(), 1 );
				prefs.edit().putLong("RECENT_FACEBOOK_MSG_TIME", lastMsgTime).commit();
			}else if(lastMsgTime > recentTime){	
				showNotification("FACEBOOK",msg.getId(), msg.getMessageFrom()+":"+msg.getMessageText(), 1 );
				prefs.edit().putLong("RECENT_FACEBOOK_MSG_TIME", lastMsgTime).commit();
			}
		}
	}

	/**
	 * Same steps as the Facebook check, with type 3 rows and RECENT_TWITTER_MSG_TIME.
	 */
	private void handleRecentTwitterMessage() {
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Long recentTime=prefs.getLong("RECENT_TWITTER_MSG_TIME", (long)0);
		int showNotification=dbHelper.getSocialNotificationStatus("TWITTER");
		handleGlobalRecentTime();
		if(showNotification==1){
			List<SocialMessage> messages=dbHelper.getSocialMessages(3);
			Collections.sort(messages, new SocialMessagesComparator());
			if(messages.isEmpty()){
				return;
			}
			SocialMessage msg=messages.get(0);
			Long lastMsgTime=msg.getMessageTime().getTime();
			if(recentTime==0){
				showNotification("TWITTER", msg.getId(), msg.getMessageFrom()+":"+msg.getMessageText(), 3);
				prefs.edit().putLong("RECENT_TWITTER_MSG_TIME",lastMsgTime).commit();
			}else if(lastMsgTime>recentTime){
				showNotification("TWITTER", msg.getId(), msg.getMessageFrom()+":"+msg.getMessageText(), 3);
				prefs.edit().putLong("RECENT_TWITTER_MSG_TIME",lastMsgTime).commit();
			}
		}
	}

	/**
	 * Same steps again for type 4 rows under RECENT_NEWS_MSG_TIME, but the notification text has
	 * no sender prefix.
	 */
	private void handleRecentNews(){
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Long recentTime=prefs.getLong("RECENT_NEWS_MSG_TIME", (long)0);
		int showNotification=dbHelper.getSocialNotificationStatus("RSS");
		handleGlobalRecentTime();
		if(showNotification==1){
			List<SocialMessage> messages=dbHelper.getSocialMessages(4);
			Collections.sort(messages, new SocialMessagesComparator());
			if(messages.isEmpty()){
				return;
			}
			SocialMessage msg=messages.get(0);
			Long lastMsgTime=msg.getMessageTime().getTime();
			if(recentTime==0){
				showNotification("NEWS", msg.getId(), msg.getMessageText(),4);
				prefs.edit().putLong("RECENT_NEWS_MSG_TIME",lastMsgTime).commit();
			}else if(lastMsgTime>recentTime){
				showNotification("NEWS", msg.getId(), msg.getMessageText(),4);
				prefs.edit().putLong("RECENT_NEWS_MSG_TIME",lastMsgTime).commit();
			}
		}
	}

	/**
	 * Stores the time of the first row fetched with type 0, after sorting, as
	 * GLOBAL_RECENT_UPDATE_TIME, but only when it is later than the stored value, so the value
	 * never moves back. An empty list leaves it unchanged.
	 */
	private void handleGlobalRecentTime() {
		Long globalMsgTime;
		List<SocialMessage> socialMessages=dbHelper.getSocialMessages(0);
		Collections.sort(socialMessages, new SocialMessagesComparator());
		if(socialMessages.size()>0){
			globalMsgTime=socialMessages.get(0).getMessageTime().getTime();
			Long prefMsgTime=prefs.getLong("GLOBAL_RECENT_UPDATE_TIME", (long)0);
			if(globalMsgTime>prefMsgTime){
				prefs.edit().putLong("GLOBAL_RECENT_UPDATE_TIME", globalMsgTime).commit();
			}
		}
	}

	private class CommonTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				populateTwitterMessages();
				populateNews();
				// Read before the Facebook fetch: its answer arrives on another thread that uses the
				// same dbHelper, whose database each call closes.
				boolean isWeatherOn = dbHelper.getGeneralSettings().getIsWeatherOn()==1;
				populateFacebookMessages();
				if(isWeatherOn){
					initializeNewLocation();
				}
			} catch (Exception e) {	}	
		}
	}

	private class WeatherTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs only the location and address chain, without any social fetch.
			initializeNewLocation();
		}
	}
	
	private void showNotification(String socialPlatform ,int messageID, String message, int messageType){
		String text="1 new "+socialPlatform+" update.";
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = 0;
		Uri soundUri=null;
		// A 150-character message becomes its first 100 characters plus "..", 102 in total.
		if(message.length()>100){
			message=message.substring(0,100)+"..";
		}
		if(socialPlatform.equals("FACEBOOK")){
			icon=R.drawable.fb_notification_new;
			soundUri = Uri.parse("android.resource://"+getPackageName()+"/raw/facebook");
		}else if(socialPlatform.equals("TWITTER")){
			icon=R.drawable.twitter_notification;
			soundUri = Uri.parse("android.resource://"+getPackageName()+"/raw/twitter");
		}else if(socialPlatform.equalsIgnoreCase("news")){
			icon=R.drawable.rss_notification;
			soundUri = Uri.parse("android.resource://"+getPackageName()+"/raw/rss");
		}
		CharSequence tickerText = text;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// Auto-cancel removes the notification when tapped. Only-alert-once keeps the sound from
		// replaying when the same notification id is posted again.
		notification.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;
		notification.sound=soundUri;
		Context context = getApplicationContext();
		CharSequence contentTitle =text;
		CharSequence contentText =message;
		// Opens SocialMediaScreen with the message type and id. NO_HISTORY keeps that activity off
		// the back stack once the user leaves it.
		Intent notificationIntent = new Intent(this, SocialMediaScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.putExtra("MESSAGE_TYPE", messageType);
		notificationIntent.putExtra("MESSAGE_INDEX", messageID);
		notificationIntent.putExtra(IConstants.FROM_NOTIFICATION, true);
		// One request code per message, so each notification keeps its own extras (tab and message).
		PendingIntent contentIntent = PendingIntent.getActivity(this, messageID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationsUtil.setLatestEventInfo(notification, context, contentTitle, contentText, contentIntent);
		// The notification id is the message id plus a fixed offset, so a later notification for
		// the same message id replaces the earlier one.
		mNotificationManager.notify((messageID+8965), notification);
	}
}
