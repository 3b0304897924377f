/*
 * Shows stored social messages in two ways: a one-line scrolling ticker of all messages, stepped
 * with arrow images, and a list filtered to Facebook, Twitter or news items, chosen with top-bar
 * icons. The four boolean flags record the chosen source; each choice starts a thread running
 * viewElements, which calls getElements, points m_elements at a preloaded list and posts returnRes
 * to refill the adapter on the UI thread. Posting a status runs from the update icon through
 * updateStatusToSocialNetwork and postToFacebook or postToTwitter to a background runnable, which
 * reports back through the shared errorMessage field and runOnUiThread toasts or the error dialog.
 * initializeElements must finish building the dialogs, lists and thread before
 * setDefaultSocialMessages starts loading.
 */
package com.welrifen.paid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.pojo.SocialMessage;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;
import com.welrifen.paid.util.SocialMessagesComparator;
import com.welrifen.paid.util.ThemeUtil;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class SocialMediaScreen extends ListActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
	private RelativeLayout backgroundRelative = null;
	private SharedPreferences prefs = null;
	/**
	 * Reassigned by getElements to one of the preloaded source lists; the adapter never sees this
	 * field, only the list passed to it at construction.
	 */
	private ArrayList<SocialMessage> m_elements = null;
	private SocialAdapter m_adapter = null;
	private EditText update_edit = null;
	private DBHelper dbHelper = null;
	private AlarmGeneralSettingsData settings = null;
	private ImageView transp1, transp2, transp3, transp4, transp5, transp6;
	private boolean isFbEnabled = false;
	private boolean isTwitterEnabled = false;
	private boolean isGoogleEnabled = false;
	private boolean isRssEnabled = false;
	private Facebook facebook=null;
	private String accessToken;
	private ProgressDialog statusUpdateDialog=null;
	private AlertDialog errorDialog;
	private String errorMessage;
	private AlertDialog loginAlertDialog=null;
	private String twitterMsg;
	private String facebookMsg,googleMsg;
	private ImageView fbBarImg,twitterBarImg,rssImg,statusBarIcon;
	private ImageView updateImg;
	private ProgressDialog dataloading_ProgressDialog;
	private AlertDialog error_alertDialog;
	private ImageView leftArrow, rightArrow,closeImg;
	/**
	 * An index into socialMessages, except right after a notification launch, when it briefly
	 * holds a message id (see setSocialMessage).
	 */
	private int messageIndex=0;
	/**
	 * Replaced in initializeElements by the size of socialMessages, so it bounds the ticker index
	 * rather than staying 19.
	 */
	private int MAX_LIMIT=19;
	private TextView recentStatusText;
	/**
	 * Built in initializeElements; every source switch runs it on a fresh Thread.
	 */
	private Runnable viewElements = null;
	private Runnable facebookStatusUpdate=null;
	private Runnable twitterStatusUpdate=null;
	private List<SocialMessage> socialMessages=null;
	private List<SocialMessage> facebookMessages=null;
	private List<SocialMessage> twitterMessages=null;
	/**
	 * 1 to 4 select Facebook, Google, Twitter or news; any other value falls to the Facebook
	 * default.
	 */
	private int defaultMessageType=1;
	private Thread thread=null;
	private RelativeLayout socialBox=null;
	private boolean fromNotification=false;
	private SocialMessage notificationMsg=null;
	private List<SocialMessage> newsMessages=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.socialmediascreen);
		prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// With no extras the field keeps 1 (Facebook); with extras but no MESSAGE_TYPE key it
		// becomes 0, which also takes the Facebook default branch.
		if(getIntent().getExtras()!=null)
		{
		defaultMessageType=	getIntent().getExtras().getInt("MESSAGE_TYPE",0);
		messageIndex= getIntent().getExtras().getInt("MESSAGE_INDEX");
		fromNotification=getIntent().getExtras().getBoolean(IConstants.FROM_NOTIFICATION,false);
		}
		dbHelper = new DBHelper(this);
		settings = dbHelper.getGeneralSettings();
		// Landscape is forced first, then onConfigurationChanged applies the orientation chosen by
		// OrientationsUtil.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		this.onConfigurationChanged(null);
		// Must run after dbHelper and settings exist, because it reads the database and starts the
		// first load.
		initializeElements();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Re-applied on every configuration change so the screen stays landscape.
		this.setRequestedOrientation(OrientationsUtil.getLandscapeOrientation());
	}
	@Override
	public void onStop()
	{
		if(prefs!=null)
			prefs.edit().putInt(IConstants.LAST_ACTIVITY, 15).commit();
		super.onStop();
	}

	
	private void handleConfiguration(Configuration newConfig) {


		

		setContentView(R.layout.socialmediascreen);
		
		initializeElements();
		
		
		
	}

	/**
	 * Binds views and listeners, builds the dialogs and runnables, loads and sorts all message
	 * lists, shows the first ticker message and finally starts the default load. The order
	 * matters: setDefaultSocialMessages uses thread and dataloading_ProgressDialog, which are
	 * created earlier in this method.
	 */
	private void initializeElements() {
		transp1 = (ImageView) findViewById(R.id.transp1);
		transp2 = (ImageView) findViewById(R.id.transp2);
		transp3 = (ImageView) findViewById(R.id.transp3);
		transp4 = (ImageView) findViewById(R.id.transp4);
		transp5 = (ImageView) findViewById(R.id.transp5);
		transp6 = (ImageView) findViewById(R.id.transp6);

		// The six transparent images form the bottom navigation bar handled by
		// handleHorizontalBarClickEvents.
		transp1.setOnClickListener(this);
		transp2.setOnClickListener(this);
		transp3.setOnClickListener(this);
		transp4.setOnClickListener(this);
		transp5.setOnClickListener(this);
		transp6.setOnClickListener(this);


		backgroundRelative = (RelativeLayout) findViewById(R.id.backgroundRelative);
		ThemeUtil.setTheme(backgroundRelative, dbHelper.getGeneralSettings(),
				2);
		socialBox=(RelativeLayout) findViewById(R.id.socialBox);
		closeImg=(ImageView) findViewById(R.id.closeBtn);
		closeImg.setOnClickListener(this);
		leftArrow=(ImageView) findViewById(R.id.leftarrow);
		rightArrow=(ImageView) findViewById(R.id.rightarrow);
		statusBarIcon=(ImageView) findViewById(R.id.soc_status_icon);
		fbBarImg=(ImageView) findViewById(R.id.fb_status_icon);
		twitterBarImg=(ImageView) findViewById(R.id.twitter_status_icon);
		rssImg=(ImageView) findViewById(R.id.rss_status_icon);
		updateImg=(ImageView) findViewById(R.id.update_icon);
		update_edit=(EditText) findViewById(R.id.updateEdit);
		update_edit.setTextSize(12);
		recentStatusText=(TextView) findViewById(R.id.statusText);
		recentStatusText.setSingleLine();
		recentStatusText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A marquee only scrolls while the view is selected; a repeat limit of -1 makes it scroll
		// forever.
		recentStatusText.setSelected(true);
		recentStatusText.setMarqueeRepeatLimit(-1);
		recentStatusText.setMaxLines(1);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		fbBarImg.setOnClickListener(this);
		twitterBarImg.setOnClickListener(this);
		rssImg.setOnClickListener(this);
		updateImg.setOnClickListener(this);
		// Shared by both posting paths; the posting runnables cancel it when they finish or fail.
		statusUpdateDialog=new ProgressDialog(this);
		
		loginAlertDialog=new AlertDialog.Builder(this).create();
		loginAlertDialog.setTitle("Login Error");
		// Opens GeneralSettingsScreen so the user can log in; Cancel only closes the dialog, since
		// AlertDialog buttons dismiss it automatically.
		loginAlertDialog.setButton("Go to settings", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(getApplicationContext(),GeneralSettingsScreen.class);
				startActivity(intent);
				
			}
		});
		loginAlertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              return;   
            } }); 

		
		errorDialog=new AlertDialog.Builder(this).create();
		error_alertDialog=new AlertDialog.Builder(this).create();
		errorDialog.setTitle("Error");
		errorDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		m_elements = new ArrayList<SocialMessage>();
		// ArrayAdapter keeps this exact list, so its clear and add calls later modify this
		// original list, not the source lists that m_elements is reassigned to.
		m_adapter = new SocialAdapter(this, R.layout.socialmedia_row,m_elements);
		setListAdapter(m_adapter);
	
		getListView().setFocusable(true);
		getListView().setOnItemClickListener(this);
		// Runs off the UI thread; getElements posts all view changes back through runOnUiThread.
		viewElements = new Runnable(){
       	 public void run() {
       		   try
               {
       			   getElements();
       			   
               } 
               catch(Exception e)
               {
            	  error_alertDialog.setMessage(e.getMessage());
            		  
               }
       		   // Runs whether getElements succeeded or threw, so the loading dialog does not stay
       		   // up after an error.
       		   dataloading_ProgressDialog.dismiss();
            }};
			
           
           dataloading_ProgressDialog=new ProgressDialog(this);
           dataloading_ProgressDialog.setOnDismissListener(this);
           
          facebook=IConstants.facebook;
          // The list fetched with 0 feeds the ticker; 1, 3 and 4 feed the Facebook, Twitter and
          // news lists, matching the type codes used elsewhere.
          socialMessages=dbHelper.getSocialMessages(0);
          MAX_LIMIT=socialMessages.size();
          // Every list is sorted with the same comparator once here; the adapter is filled from
          // these lists in order, so a row position also indexes the sorted list in the click
          // handlers.
          Collections.sort(socialMessages,new SocialMessagesComparator());
          facebookMessages=dbHelper.getSocialMessages(1);
  		  twitterMessages=dbHelper.getSocialMessages(3);
  		  newsMessages=dbHelper.getSocialMessages(4);
  		  Collections.sort(facebookMessages,new SocialMessagesComparator());
  		  Collections.sort(twitterMessages ,new SocialMessagesComparator());
  		  Collections.sort(newsMessages ,new SocialMessagesComparator());
        // Shows the ticker message at messageIndex, or the notified message; a ParseException just
        // leaves the ticker empty.
        try {
			setSocialMessage();
		} catch (ParseException e1) {
			
		}
		// Created here but started only in setDefaultSocialMessages; a Thread can be started once,
		// so later loads in onClick make new threads.
		thread = new Thread(viewElements);

		   setDefaultSocialMessages();
	}

	/**
	 * Sets exactly one source flag from defaultMessageType, then starts the first load and shows
	 * the loading dialog. For type 2 only isGoogleEnabled is set, so getElements matches no
	 * branch, the list stays empty and viewElements simply dismisses the dialog.
	 */
	private void setDefaultSocialMessages(){
		
		switch (defaultMessageType){
		
		case 1: // Facebook
			isFbEnabled=true;
			isTwitterEnabled=false;
			isGoogleEnabled=false;
			isRssEnabled=false;
			break;
		case 2: // Google
			isFbEnabled=false;
			isTwitterEnabled=false;
			isGoogleEnabled=true;
			isRssEnabled=false;
			break;
		case 3: // Twitter
			isFbEnabled=false;
			isTwitterEnabled=true;
			isGoogleEnabled=false;
			isRssEnabled=false;
			break;
		case 4: // News
			isFbEnabled=false;
			isTwitterEnabled=false;
			isGoogleEnabled=false;
			isRssEnabled=true;
			break;
		default:
			isFbEnabled=true;
			isTwitterEnabled=false;
			isRssEnabled=false;
			isGoogleEnabled=false;
			break;
		}

 		thread.start();
 		dataloading_ProgressDialog.show();
	}

	
	/**
	 * Picks the source by checking the flags in the order Facebook, Twitter, news; the top-bar
	 * icons are updated on the UI thread because this runs on a worker thread. The news branch
	 * also disables the text box and update icon, since news cannot be posted to.
	 */
	private void getElements() throws Exception
	{
		if(isFbEnabled)
		{
			runOnUiThread(new Runnable(){ public void run(){
			fbBarImg.setImageResource(R.drawable.topbar_facebook_new);
			twitterBarImg.setImageResource(R.drawable.topbar_twitter_disabled);
			rssImg.setImageResource(R.drawable.topbar_rss_disabled);
			}});
			getFacebookUpdates();
		}
		else
		if(isTwitterEnabled)
		{
			runOnUiThread(new Runnable(){ public void run(){
			fbBarImg.setImageResource(R.drawable.topbar_facebook_disabled_new);
			twitterBarImg.setImageResource(R.drawable.topbar_twitter);
			rssImg.setImageResource(R.drawable.topbar_rss_disabled);
			}});
			getTwitterUpdates();
		}
		else
		{
			if(isRssEnabled)
			{
				runOnUiThread(new Runnable(){ public void run(){
				fbBarImg.setImageResource(R.drawable.topbar_facebook_disabled_new);
				twitterBarImg.setImageResource(R.drawable.topbar_twitter_disabled);
				rssImg.setImageResource(R.drawable.topbar_rss);
				updateImg.setClickable(false);
				update_edit.setEnabled(false);
				}});
				getNewsUpdates();
			}
		}
	}
	
	private void getFacebookUpdates()
	{
		// The cast requires dbHelper to return an ArrayList; any other List type throws
		// ClassCastException, which viewElements catches.
		m_elements=(ArrayList<SocialMessage>) facebookMessages;
		runOnUiThread(returnRes);
		
	}
	
	private void getTwitterUpdates()
	{
		m_elements=(ArrayList<SocialMessage>) twitterMessages;
		runOnUiThread(returnRes);
		
	}
	
	private void getNewsUpdates()
	{
		m_elements=(ArrayList<SocialMessage>) newsMessages;
		runOnUiThread(returnRes);
		
	}
	 
	
	
    /**
     * Copies m_elements into the adapter on the UI thread: it clears the adapter's own list,
     * appends each message in order and refreshes. For example, switching from 5 Facebook rows to
     * 3 Twitter rows leaves exactly the 3 Twitter rows. An empty or null source just ends with an
     * empty list.
     */
    private Runnable returnRes = new Runnable() {

	    public void run() {
	      m_adapter.clear();
	      if(m_elements != null && m_elements.size() > 0){
	           m_adapter.notifyDataSetChanged();
	           for(int i=0;i<m_elements.size();i++)
	        	   m_adapter.add(m_elements.get(i));
	          }
	          else
	           dataloading_ProgressDialog.dismiss();
	          dataloading_ProgressDialog.dismiss();
	          m_adapter.notifyDataSetChanged();
	         }
	    	 

	};

	@Override
	public void onClick(View view) {
		// Runs for every click first, so the navigation images are handled before the chain below,
		// which none of them match.
		handleHorizontalBarClickEvents(view);
		if(view==fbBarImg)
		{
			isFbEnabled=true;
			isRssEnabled=false;
			isTwitterEnabled=false;
			isGoogleEnabled=false;
			socialBox.setVisibility(View.VISIBLE);
			fbBarImg.setImageResource(R.drawable.topbar_facebook);
			twitterBarImg.setImageResource(R.drawable.topbar_twitter_disabled);
			rssImg.setImageResource(R.drawable.topbar_rss_disabled);
			update_edit.setEnabled(true);
			updateImg.setClickable(true);
			// Each source switch resets the flags and icons and reloads on a new thread; posting
			// stays enabled for Facebook and Twitter.
			Thread thread = new Thread(viewElements);
			thread.start();
			dataloading_ProgressDialog.show();
		}
		else
		if(view==twitterBarImg)
		{
			isFbEnabled=false;
			isRssEnabled=false;
			isTwitterEnabled=true;
			isGoogleEnabled=false;
			socialBox.setVisibility(View.VISIBLE);
			fbBarImg.setImageResource(R.drawable.topbar_facebook_disabled);
			twitterBarImg.setImageResource(R.drawable.topbar_twitter);
			rssImg.setImageResource(R.drawable.topbar_rss_disabled);
			updateImg.setClickable(true);
			Thread thread = new Thread(viewElements);
			thread.start();
			update_edit.setEnabled(true);
			dataloading_ProgressDialog.show();
		}
		else
		if(view==rssImg)
		{
			isFbEnabled=false;
			isRssEnabled=true;
			isTwitterEnabled=false;
			isGoogleEnabled=false;
			socialBox.setVisibility(View.VISIBLE);
			fbBarImg.setImageResource(R.drawable.topbar_facebook_disabled);
			twitterBarImg.setImageResource(R.drawable.topbar_twitter_disabled);
			rssImg.setImageResource(R.drawable.topbar_rss);
			updateImg.setClickable(false);
			update_edit.setEnabled(false);
			Thread thread = new Thread(viewElements);
			thread.start();
			dataloading_ProgressDialog.show();
		}
		else
			if(view==updateImg)
			{
				
				// Only the Facebook and Twitter flags lead to a post; with news or Google selected
				// updateStatusToSocialNetwork does nothing.
				String text=update_edit.getText().toString();
			
				updateStatusToSocialNetwork(text);
			}
			else
			if(view==leftArrow)
				{
				// Stops at index 0, so the ticker does not wrap around.
				if(messageIndex!=0)
					{
					messageIndex--;
					try
					{
					setSocialMessage();
					}
					catch(Exception e)
					{
						
					}
					}
				
				}
			else
			if(view==rightArrow)
				{
				// With 5 ticker messages MAX_LIMIT is 5, so the index can rise from 0 to at most
				// 4.
				if(messageIndex<MAX_LIMIT-1)
					{
				    messageIndex++;
						try
						{
						setSocialMessage();
						}
						catch(Exception e)
						{
							
						}
					}
				}
			else
			if(view==closeImg)
			{
				Intent intent=new Intent(this,AlarmClockStartupActivity.class);
				startActivity(intent);
			}
		 
	}

	/**
	 * Shows one ticker message: normally socialMessages at messageIndex, or, on the first call
	 * after a notification launch, the message whose id is in messageIndex. In that case the
	 * method looks it up by id, clears fromNotification and moves messageIndex to that message's
	 * list position, so later arrow presses step from there; an id 42 found at position 2 leaves
	 * messageIndex 2. With no stored messages MAX_LIMIT is 0 and nothing is shown.
	 */
	private void setSocialMessage() throws ParseException
	{
		// From a notification messageIndex is a message id, not an index of the list.
		if(MAX_LIMIT>messageIndex || (fromNotification && MAX_LIMIT>0))
		{
			SocialMessage msg=new SocialMessage();
			if(!fromNotification)
			{
			if(socialMessages.size()!=0)
			{
		   msg=socialMessages.get(messageIndex);
			}
			}
			else
			{
			fromNotification=false;
			if(socialMessages.size()!=0)
			{
		 msg=dbHelper.getSocialMessageByID(messageIndex);
		 for(int i=0;i<socialMessages.size();i++)
			 if(socialMessages.get(i).getId()==msg.getId())
				 messageIndex=i;
			}
			}
		   // Newlines are flattened so the single-line marquee shows the whole message.
		   String message=	msg.getMessageText().replace("\n", " ");
		   // news messages are shown without the sender prefix
		   if(msg.getMessageType()!=4)
		   {
		recentStatusText.setText(msg.getMessageFrom()+":"+message);
		   }
		   else
		   {
			   recentStatusText.setText(message);    
		   }
		   
		   // The icon follows the message's own type, so it can differ from the source chosen for
		   // the list below.
		   switch (msg.getMessageType()) {
		case 1: // Facebook
			statusBarIcon.setImageResource(R.drawable.fbook_statusicon_new);
			break;
		case 2: // Google
			statusBarIcon.setImageResource(R.drawable.gplus_statusicon);
			break;
			
		case 3: // Twitter
			statusBarIcon.setImageResource(R.drawable.twitter_statusicon);
			break;
		case 4: // News
			statusBarIcon.setImageResource(R.drawable.rss_statusicon);
			break;
		default:
			break;
		}

		}
	}
	/**
	 * Each of the six bar images opens another screen; any other view falls through without
	 * effect.
	 */
	private void handleHorizontalBarClickEvents(View view) {
		if (view == transp1) {
			Intent intent = new Intent(this, AlarmClockStartupActivity.class);
			startActivity(intent);
		} else if (view == transp2) {
			Intent intent = new Intent(this, AlarmListingPageScreen.class);
			startActivity(intent);
		}
		else if (view == transp3) {
			Intent intent = new Intent(this, QuickNapScreen.class);
			startActivity(intent);
		} else if (view == transp4) {
			Intent intent = new Intent(this,
					StopwatchNTimerWelcomeScreen.class);
			startActivity(intent);
		} else if (view == transp5) {
			Intent intent = new Intent(this, EggTimerScreen.class);
			startActivity(intent);
		}
		 else if (view == transp6) {
			Intent intent = new Intent(this, GeneralSettingsScreen.class);
			startActivity(intent);
		}
		 
	}
	/**
	 * A missing stored token shows the login dialog instead of posting; the postTo methods then
	 * check the logged-in status as well.
	 */
	private void updateStatusToSocialNetwork(String message) {
		    if (isFbEnabled) {
			if(dbHelper.getFBToken().equals("")) {
				loginAlertDialog.setMessage("You are not logged into Facebook. Please login to post status on Facebook");
				loginAlertDialog.show();
			} else {
				postToFacebook(message);
			}
		} else if (isTwitterEnabled) {
			if(dbHelper.getTwitterAccessKey().equals("")) {
				loginAlertDialog.setMessage("You are not logged into Twitter. Please login to post tweet on Twitter");
				loginAlertDialog.show();
			} else {
				postToTwitter(message);
			}
		}
	}
	/**
	 * The text goes into twitterMsg because the twitterStatusUpdate runnable takes no arguments
	 * and reads it from there.
	 */
	private void postToTwitter(String message) {
			if(dbHelper.getSocialLoggedInStatus("TWITTER")==1)
			{
				String accessToken=dbHelper.getTwitterAccessKey();
				twitterMsg = message;
				 if(!accessToken.equals("")) {
					 statusUpdateDialog.setTitle("Posting tweet");
					 statusUpdateDialog.setMessage("Posting tweet ...");
					 statusUpdateDialog.show();
					 Thread thread = new Thread(twitterStatusUpdate );
				     thread.start();
				 }
			}
			else
			{
				loginAlertDialog.setMessage("You are not logged into Twitter. Please login first to post tweet to Twitter.");
				loginAlertDialog.show();
			}
		
	}
	/**
	 * accessToken and facebookMsg are stored in fields for the facebookStatusUpdate runnable,
	 * which reads both when it runs.
	 */
	private void postToFacebook(String message) {
		if(dbHelper.getSocialLoggedInStatus("FACEBOOK")==1)
		{
		accessToken=dbHelper.getFBToken();
		facebookMsg = message;
		 if(!accessToken.equals("")) {
			 statusUpdateDialog.setTitle("Facebook status update");
			 statusUpdateDialog.setMessage("Updating status ...");
			 statusUpdateDialog.show();
			 Thread thread = new Thread(facebookStatusUpdate );
		     thread.start();
		 }
		}
		else
		{
			loginAlertDialog.setMessage("You are not logged into Facebook. Please login first to post to facebook.");
			loginAlertDialog.show();
		}
	}

{
	// Both posting runnables are built here when the activity is constructed, so they exist before
	// any click. Each cancels the progress dialog on success and on failure; on failure it stores
	// the message in the shared errorMessage field and posts showError to the UI thread.
	twitterStatusUpdate = new  Runnable() {

		@Override
		public void run() {
			try {
				postTweet();
				statusUpdateDialog.cancel();
			} catch (Exception e) {
				 statusUpdateDialog.cancel();
				 errorMessage = e.getMessage();
				 runOnUiThread(showError);
			}
		}};
		facebookStatusUpdate = new  Runnable() {

			@Override
			public void run() {
				try {
					updateStatus(accessToken,facebookMsg);
					
					statusUpdateDialog.cancel();
				}
				
				catch (Exception e) {
					 statusUpdateDialog.cancel();
					 errorMessage = e.getMessage();
					 runOnUiThread(showError);
				}
			}};

}
/**
 * Rejects a blank or whitespace-only tweet, then sends status as a UTF-8 form body in a POST
 * signed with OAuth through signpost, using the app's consumer key and secret from resources and
 * the user's stored token and secret. Expect: 100-continue is turned off for this request. Any
 * failure is logged and rethrown with only its message, which the runnable shows in the error
 * dialog.
 */
private void postTweet() throws Exception {
		
		if (twitterMsg.trim().equals("")) {
			throw new Exception("You cannot post a blank tweet");
		}
		String accessToken = dbHelper.getTwitterAccessKey();
		String accessSecret = dbHelper.getTwitterAccessSecret();
		try {
			HttpPost post = new HttpPost("https://api.twitter.com/1/statuses/update.json");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("status", twitterMsg));
			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
			OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
					getString(R.string.TWITTERCONSUMERKEY), 
					getString(R.string.TWITTERCONSUMERSECRET));
			consumer.setTokenWithSecret(accessToken, accessSecret);
			consumer.sign(post);
			HttpClient client = new DefaultHttpClient();
			client.execute(post);
			runOnUiThread(showTweeterToast);   
		} catch (Exception e) {

			Log.e("TwitterSearch", String.valueOf(e.getMessage()));
			throw new Exception(e.getMessage());
		}
	}
	


	/**
	 * Rejects a blank status, then posts message and access_token to the Graph path me/feed
	 * through the shared Facebook object. A response containing OAuthException is treated as an
	 * expired session. Every exception inside the try is rethrown with one fixed message. When
	 * facebook is null nothing is sent and no toast appears.
	 */
	private void updateStatus(String accessToken, String message) throws Exception{
			
			if(message.trim().equals("")) {
				throw new Exception("You cannot post a blank status");
			}
			if(facebook != null){
		        try {
		            Bundle parameters = new Bundle();
		            parameters.putString("message", message);
		            parameters.putString("access_token", accessToken);
		            String response = facebook.request("me/feed", parameters,"POST");
		            Log.d("UPDATE RESPONSE",""+response);
		            if(response.indexOf("OAuthException")>-1) {
		            	throw new Exception("Your Login session has expired. Please log out and login again from the settings");
		            } else {
		            runOnUiThread(showFBToast); 
		            }
		        } catch (Exception e) {
		         
		            Log.e("MALFORMED URL",""+e.getMessage());
		            throw new Exception("Some Error has occured while loggin you in");
		        }
		    }
			
		}
	
	/**
	 * Opens the Facebook login with the publish_stream permission; on success the new token is
	 * saved, while errors and cancellation are only logged.
	 */
	private void fbAuthAndSaveToken()
	{
		
		facebook.authorize(this, new String[] { "publish_stream" },
				new Facebook.DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						saveFBToken(facebook.getAccessToken(),facebook.getAccessExpires());
					}

					@Override
					public void onFacebookError(FacebookError error) {
						Log.i(this.getClass().getName(),
								"Facebook.authorize Error: " + error.toString());
					}

					@Override
					public void onError(DialogError e) {
						Log.i(this.getClass().getName(),"Facebook.authorize DialogError: " + e.toString());

					}

					@Override
					public void onCancel() {
						Log.i(this.getClass().getName(),"Facebook authorization canceled");
					}
				});
	}
	/**
	 * Persists the token through dbHelper, where updateStatusToSocialNetwork and postToFacebook
	 * later read it.
	 */
	private void saveFBToken(String token,long tokenExpires)
	{
		dbHelper.insertFBTOKEN(token);
	}
	/**
	 * Both toasts and the error are posted through runOnUiThread from the posting threads.
	 */
	Runnable showFBToast = new Runnable() {
		public void run() {
			showToast("Status updated on Facebook");
		
		}
	};
	Runnable showTweeterToast = new Runnable() {
		public void run() {
			showToast("Tweet posted on Twitter");
		
		}
	};
	Runnable showError = new Runnable() {
		public void run() {
			errorDialog.setMessage(errorMessage);
			errorDialog.show();
		}
	};

	/**
	 * Uses the application context and a long duration.
	 */
	private void showToast(String message)
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}	
	
	
	
/**
 * Renders each message as an icon plus one text line, and opens the message when its text is
 * tapped.
 */
private class SocialAdapter extends ArrayAdapter<SocialMessage> implements View.OnClickListener{

	private ArrayList<SocialMessage> items;

	public SocialAdapter(Context context, int textViewResourceId, ArrayList<SocialMessage> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	/**
	 * Reuses convertView when one is given and inflates a new row only when it is null. The row
	 * position is stored as the text view's tag so the click handlers can find the message again.
	 * Non-news rows show sender, colon, then the text; news rows show only the text.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.socialmedia_row, null);
		}
		SocialMessage socialMessage = items.get(position);
		if (socialMessage != null) {
	
			ImageView socialIcon = (ImageView) v.findViewById(R.id.statusicon);
			TextView statusText = (TextView) v.findViewById(R.id.statusText);
			statusText.setMaxLines(2);
			statusText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			statusText.setTag(position);
			statusText.setOnClickListener(this);
			
			
			if(socialMessage.getMessageType()==1)
			{
				socialIcon.setImageResource(R.drawable.fbook_statusicon_new);
			}
			else
			if(socialMessage.getMessageType()==3)
			{
				socialIcon.setImageResource(R.drawable.twitter_statusicon);
			}
			else
			if(socialMessage.getMessageType()==2)
			{
				socialIcon.setImageResource(R.drawable.gplus_statusicon);
			}
			else
				if(socialMessage.getMessageType()==4)
				{
					socialIcon.setImageResource(R.drawable.rss_statusicon);
				}
			if(socialMessage.getMessageType()!=4)
			{
			statusText.setText(socialMessage.getMessageFrom()+":"+
		     socialMessage.getMessageText().replaceAll("\n", " "));
			}
			else 
			{
				statusText.setText(socialMessage.getMessageText().replaceAll("\n", " "));
			}
			

		}
		return v;
	}

	@Override
	public void onClick(View view) {
		
		// Reads the position from the tag set in getView and takes the message from the list that
		// matches the active flag, checked in the order news, Facebook, Twitter. An out-of-range
		// position is swallowed and leaves msg null, so nothing opens.
		TextView statusText = (TextView)view.findViewById(R.id.statusText);
		
		int position = (Integer) statusText.getTag();
		SocialMessage msg=null;
		try
		{
		if(isRssEnabled)
		{
		 msg = newsMessages.get(position);
		}
		else
		if(isFbEnabled)
		{	 
		msg = facebookMessages.get(position);
		}
		else
		if(isTwitterEnabled)
		{	 
		msg = twitterMessages.get(position);
		}
		}
		catch(Exception e)
		{
			
		}
		
		if(msg != null && msg.getMessageType()==4 && isRssEnabled) { // perform click action for news
			 Log.i("message selected","message selected");
			// For news items the sender field is parsed as the web address to open.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getMessageFrom()));
			startActivity(browserIntent);
		} else if(msg != null && msg.getMessageType()==1 && isFbEnabled) { // perform click action for facebook
			String uri="fb://post/"+msg.getMessageFromId()+"_"+msg.getMessageStatusId()+"?owner="+msg.getMessageFromId();
			Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if(msg != null && msg.getMessageType()==3) { // perform click action for twitter
			// Twitter items open the web status page without checking the selected source flag.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/i/web/status/"+msg.getMessageStatusId())));
		}
	}
	
}




/**
 * Mirrors SocialAdapter.onClick for taps on the rest of the row; it uses the position stored in
 * the text view's tag rather than the position argument.
 */
@Override
public void onItemClick(AdapterView<?> arg0, View view, int val, long arg3) {
	TextView statusText = (TextView)view.findViewById(R.id.statusText);
	
	int position = (Integer) statusText.getTag();
	SocialMessage msg=null;
	try
	{
	if(isRssEnabled)
	{
	 msg = newsMessages.get(position);
	}
	else
	if(isFbEnabled)
	{	 
	msg = facebookMessages.get(position);
	}
	else
	if(isTwitterEnabled)
	{	 
	msg = twitterMessages.get(position);
	}
	}
	catch(Exception e)
	{
		
	}
	
	if(msg != null && msg.getMessageType()==4 && isRssEnabled) { // perform click action for news
		 Log.i("message selected","message selected");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getMessageFrom()));
		startActivity(browserIntent);
	} else if(msg != null && msg.getMessageType()==1 && isFbEnabled) { // perform click action for facebook
		String uri="fb://post/"+msg.getMessageFromId()+"_"+msg.getMessageStatusId()+"?owner="+msg.getMessageFromId();
		Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	} else if(msg != null && msg.getMessageType()==3) { // perform click action for twitter
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/i/web/status/"+msg.getMessageStatusId())));
	}
}

public void onDismiss(DialogInterface dialog) {
	
	
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back sends the whole task to the background; the event is still passed to super afterwards.
	if (keyCode == KeyEvent.KEYCODE_BACK) {  
	       moveTaskToBack(true);
	    }
	return super.onKeyDown(keyCode, event);
 }
@Override
public void onPause()
{
	
	super.onPause();
	
}

@Override
public void onDestroy()
{
	super.onDestroy();
	try
	{
		// Clears drawable callbacks and child views from the root layout so drawables stop
		// referring to the view tree; any exception here is ignored.
		unbindDrawables(findViewById(R.id.backgroundRelative));
		
		System.gc();
	}
	
	
	catch (Exception e) {
		
	}
}

/**
 * Walks the tree depth-first: it clears each view's background callback, recurses into every
 * child, then removes a group's children once all of them are processed.
 */
private void unbindDrawables(View view) {
	    
	
	   if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        	
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	   
	    
	}

}
