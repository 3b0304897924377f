/*
 * Robolectric tests of the social features. They cover signing in and out of Facebook and Twitter
 * in general settings, the social screen's tabs, ticker and posting, and SocialNetworkSevice's
 * fetch, which stores messages in numbered slots and raises notifications. Before each test, setUp
 * starts StandInServer and inserts the default settings. Much of the work finishes off the main
 * thread, so waitFor polls a condition while idling the main looper and fails after ten seconds.
 * As the tests use them, slots from 1 hold Facebook type 1, from 11 Twitter type 3 and from 21
 * news type 4.
 */
package com.welrifen.paid.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrifen.paid.AlarmListingPageScreen;
import com.welrifen.paid.GeneralSettingsScreen;
import com.welrifen.paid.R;
import com.welrifen.paid.Screens;
import com.welrifen.paid.SocialMediaScreen;
import com.welrifen.paid.pojo.SocialMessage;
import com.welrifen.paid.services.SocialNetworkSevice;
import com.welrifen.paid.util.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private DBHelper db;
	/**
	 * Saved so that tearDown can undo the zone one test sets.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// The static dbHelper is assigned before insertDefaultSettings is called; the test's own
		// db is a separate instance.
		AlarmListingPageScreen.dbHelper = new DBHelper(app);
		AlarmListingPageScreen.insertDefaultSettings();
		db = new DBHelper(app);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** F1: Facebook sign-in and sign-out in settings, kept by Save. */
	@Test
	public void facebookSignInAndOut() throws Exception {
		// The callable reads the stored token again after each Save.
		signInAndOut(R.id.facebbokloggedBtnVal, R.id.facebookloggedstatusText, "FACEBOOK", () -> db.getFBToken());
	}

	/** F2: Twitter sign-in and sign-out in settings, kept by Save. */
	@Test
	public void twitterSignInAndOut() throws Exception {
		signInAndOut(R.id.twitterloggedBtnVal, R.id.twitterloggedstatusText, "TWITTER",
				() -> db.getTwitterAccessKey() + db.getTwitterAccessSecret());
	}

	/** F3: tabs list their own source, the ticker steps over all messages, a news row opens its link. */
	@Test
	public void socialScreenTabsTickerAndOpenItem() throws Exception {
		signIn();
		// The arguments are slot, type, sender, text and a time offset; a larger offset is newer.
		store(1, 1, "Me", "status", 1000);
		store(11, 3, "Me", "tweet", 2000);
		store(21, 4, "http://rss.cnn.com/rss/edition.rss#1", "news", 3000);
		SocialMediaScreen screen = open(new Intent(app, SocialMediaScreen.class));
		assertEquals("Me:status", row(screen, 0));
		// The ticker starts on the newest message across sources, the news at offset 3000; right
		// steps to older, left steps back.
		assertEquals("news", ticker(screen));
		screen.findViewById(R.id.rightarrow).performClick();
		assertEquals("Me:tweet", ticker(screen));
		screen.findViewById(R.id.leftarrow).performClick();
		assertEquals("news", ticker(screen));

		tab(screen, R.id.twitter_status_icon);
		// The Twitter tab lists only the type 3 message.
		assertEquals(1, screen.getListAdapter().getCount());
		assertEquals("Me:tweet", row(screen, 0));
		tab(screen, R.id.rss_status_icon);
		// On the news tab the status entry is disabled.
		assertFalse(screen.findViewById(R.id.updateEdit).isEnabled());
		Screens.png(screen, "target/screens/social_news.png");
		// Builds row 0's view and taps its text, which opens the link stored as the news item's
		// sender.
		screen.getListAdapter().getView(0, null, screen.getListView()).findViewById(R.id.statusText).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://rss.cnn.com/rss/edition.rss#1", view.getDataString());
	}

	/** F4: a blank status is refused, a status and a tweet go out; signed out, Post offers "Go to settings". */
	@Test
	public void postsStatusAndTweetOrAsksToSignIn() throws Exception {
		signIn();
		SocialMediaScreen screen = open(new Intent(app, SocialMediaScreen.class));
		screen.findViewById(R.id.update_icon).performClick();
		// The blank-post error is awaited by polling, because it appears only after the posting
		// work runs.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "You cannot post a blank status".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// Shown on the UI thread, where its Ok is tapped.
		assertEquals(Looper.getMainLooper(), error.getWindow().getDecorView().getHandler().getLooper());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(error.isShowing());
		post(screen, "Morning run done", "Status updated on Facebook");
		tab(screen, R.id.twitter_status_icon);
		post(screen, "Up early today", "Tweet posted on Twitter");

		Activity settings = Screens.start(new Intent(app, GeneralSettingsScreen.class));
		// Tapping the button while signed in signs out of Facebook, and Save stores that.
		settings.findViewById(R.id.facebbokloggedBtnVal).performClick();
		settings.findViewById(R.id.saveBtn).performClick();
		tab(screen, R.id.fb_status_icon);
		screen.findViewById(R.id.update_icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Go to settings", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(GeneralSettingsScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** F5: the fetch brings the posted status, the tweet and the news in, notifies, and a notification opens its tab. */
	@Test
	public void fetchStoresPostsTweetsAndNewsAndNotifies() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo")); // not UTC: a tweet's "+0000" time must be read as given
		signIn();
		SocialMediaScreen screen = open(new Intent(app, SocialMediaScreen.class));
		post(screen, "Coffee first", "Status updated on Facebook");
		tab(screen, R.id.twitter_status_icon);
		post(screen, "Then the news", "Tweet posted on Twitter");

		// Waits until the fetch has noted a newest time for all three sources.
		fetch("RECENT_FACEBOOK_MSG_TIME", "RECENT_TWITTER_MSG_TIME", "RECENT_NEWS_MSG_TIME");
		assertEquals("Coffee first", db.getSocialMessageByID(1).getMessageText());
		assertEquals("Then the news", db.getSocialMessageByID(11).getMessageText());
		// Twitter's noted time lies within a minute of now, which fits the tweet just posted.
		assertEquals(System.currentTimeMillis(), prefs.getLong("RECENT_TWITTER_MSG_TIME", 0), 60000);
		// A news message is stored as its title and body joined by ':'.
		assertEquals("City council approves new river bridge:Stand-in story: city council approves new river bridge.",
				db.getSocialMessageByID(21).getMessageText());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> titles = new ArrayList<String>();
		Notification twitter = null;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			String title = n.extras.getString(Notification.EXTRA_TITLE);
			titles.add(title);
			// The Twitter notification is kept so its sound and content intent can be checked.
			if (title.contains("TWITTER"))
				twitter = n;
		}
		// The titles list doubles as the failure message, so a mismatch shows every title.
		assertTrue(titles.toString(), titles.containsAll(List.of("1 new FACEBOOK update.", "1 new TWITTER update.", "1 new NEWS update.")));
		// The sound URI's last segment and authority are resolved as a raw resource name in that
		// package, which must be R.raw.twitter.
		assertEquals(R.raw.twitter, app.getResources().getIdentifier(twitter.sound.getLastPathSegment(), "raw", twitter.sound.getAuthority()));

		// Opens the screen with the intent saved inside the notification's PendingIntent.
		SocialMediaScreen opened = open(shadowOf(twitter.contentIntent).getSavedIntent());
		// listType reads the first row's type; 3 means the notification opened the Twitter tab.
		assertEquals(3, listType(opened));
		assertEquals("Me:Then the news", ticker(opened));
		assertEquals("Me:Then the news", row(opened, 0));
		Screens.png(opened, "target/screens/social_twitter.png");
		opened.findViewById(R.id.rightarrow).performClick();
		assertFalse("Me:Then the news".equals(ticker(opened)));
		opened.findViewById(R.id.leftarrow).performClick();
		assertEquals("Me:Then the news", ticker(opened));
		opened.getListAdapter().getView(0, null, opened.getListView()).findViewById(R.id.statusText).performClick();
		// A tweet row opens the web status link built from the stored status id.
		assertEquals("https://twitter.com/i/web/status/" + db.getSocialMessageByID(11).getMessageStatusId(),
				shadowOf(opened).getNextStartedActivity().getDataString());
	}

	/** News fill slots 21-30, ten items split over the chosen feeds; a source whose updates are off shows nothing. */
	@Test
	public void messageRowsPerSource() throws Exception {
		signIn();
		db.updateSocialStatusData("FACEBOOK", 1, 0, 0);
		// Four of the nine categories are chosen.
		boolean[] categories = { true, true, true, true, false, false, false, false, false };
		db.updateAllNewsCategories(categories);
		fetch("RECENT_NEWS_MSG_TIME");
		// Four feeds of three items: 10/4 = 2 each, the first feed also takes the remainder.
		List<SocialMessage> news = db.getSocialMessages(4);
		// 10/4 gives 2 each with a remainder of 2. The first feed's 2 plus 2 is capped by its
		// three items, so 3+2+2+2 = 9 items land in slots 21 to 29.
		assertEquals(9, news.size());
		for (SocialMessage m : news)
			assertTrue(m.getId() >= 21 && m.getId() <= 29);
		store(11, 3, "Me", "tweet", 0);
		// The same call that switched Facebook off above switches Twitter's updates off here.
		db.updateSocialStatusData("TWITTER", 1, 0, 0);
		assertTrue(db.getSocialMessages(3).isEmpty());
		// Type 0 gives 9: only the news, because the stored tweet is left out once Twitter's
		// updates are off.
		assertEquals(9, db.getSocialMessages(0).size());
	}

	/** The tab list and the ticker run newest first, whatever slots the messages hold. */
	@Test
	public void messagesShowNewestFirst() throws Exception {
		signIn();
		// Slots are filled out of time order, so the listing must sort by time and not by slot.
		store(1, 1, "Ann", "middle", 2000);
		store(2, 1, "Bob", "newest", 3000);
		store(3, 1, "Cy", "oldest", 1000);
		SocialMediaScreen screen = open(new Intent(app, SocialMediaScreen.class));
		assertEquals("Bob:newest", row(screen, 0));
		assertEquals("Ann:middle", row(screen, 1));
		assertEquals("Cy:oldest", row(screen, 2));
		assertEquals("Bob:newest", ticker(screen));
		screen.findViewById(R.id.rightarrow).performClick();
		screen.findViewById(R.id.rightarrow).performClick();
		// Two steps right from the newest reach the oldest; one step left goes back to the middle.
		assertEquals("Cy:oldest", ticker(screen));
		screen.findViewById(R.id.leftarrow).performClick();
		assertEquals("Ann:middle", ticker(screen));
	}

	private void signInAndOut(int button, int status, String platform, Callable<String> token) throws Exception {
		Activity settings = Screens.start(new Intent(app, GeneralSettingsScreen.class));
		assertEquals("Log In", text(settings, button));
		settings.findViewById(button).performClick();
		assertEquals("Log Out", text(settings, button));
		settings.findViewById(R.id.saveBtn).performClick();
		assertEquals(1, db.getSocialLoggedInStatus(platform));
		// Signing in stores a non-empty token.
		assertFalse(token.call().isEmpty());

		settings = Screens.start(new Intent(app, GeneralSettingsScreen.class));
		assertEquals("Logged In", text(settings, status));
		settings.findViewById(button).performClick();
		assertEquals("Log In", text(settings, button));
		settings.findViewById(R.id.saveBtn).performClick();
		assertEquals(0, db.getSocialLoggedInStatus(platform));
		// Signing out clears the token to an empty string.
		assertEquals("", token.call());
	}

	/** In settings: signs in to Facebook and Twitter, turns on their updates and notifications and the news, saves. */
	private void signIn() throws Exception {
		Activity settings = Screens.start(new Intent(app, GeneralSettingsScreen.class));
		for (int id : new int[] { R.id.facebbokloggedBtnVal, R.id.twitterloggedBtnVal, R.id.facebookupdatesRelative,
				R.id.twitterupdatesRelative, R.id.newsupdatesRelative, R.id.facebooknotificationRelative,
				R.id.twitternotificationRelative, R.id.newsnotificationRelative, R.id.saveBtn })
			settings.findViewById(id).performClick();
		waitFor(() -> prefs.getLong("GLOBAL_RECENT_UPDATE_TIME", 0) > 0); // Save's own news fetch
	}

	/** A message of the given type, timed after the stand-in feeds' items. */
	private void store(int slot, int type, String from, String text, long time) {
		SocialMessage m = new SocialMessage();
		m.setMessageType(type);
		m.setMessageFrom(from);
		m.setMessageText(text);
		// The offset is added to a fixed base, so a larger time sorts as newer.
		m.setMessageTime(new Date(1750000000000L + time));
		db.insertSocialMessages(m, slot);
	}

	/** Runs one fetch of SocialNetworkSevice, until it has noted the newest message of each source named. */
	private void fetch(String... recentTimes) throws Exception {
		// create() starts the service. After each named source has a noted time, its private timer
		// field is read by reflection and cancelled, which discards any runs still scheduled.
		SocialNetworkSevice service = Robolectric.buildService(SocialNetworkSevice.class).create().get();
		for (String recent : recentTimes)
			waitFor(() -> prefs.getLong(recent, 0) > 0);
		Field timer = SocialNetworkSevice.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(service)).cancel();
	}

	/** Opens the screen and waits until its list is loaded. */
	private static SocialMediaScreen open(Intent intent) throws Exception {
		SocialMediaScreen screen = (SocialMediaScreen) Screens.start(intent);
		// A dialog shows while the list loads; the screen is ready once the latest dialog is no
		// longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	private static void tab(SocialMediaScreen screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void post(SocialMediaScreen screen, String text, String toast) throws Exception {
		((EditText) screen.findViewById(R.id.updateEdit)).setText(text);
		screen.findViewById(R.id.update_icon).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int listType(ListActivity screen) {
		ListAdapter a = screen.getListAdapter();
		// An empty list gives 0; otherwise the first row's message type.
		return a.getCount() == 0 ? 0 : ((SocialMessage) a.getItem(0)).getMessageType();
	}

	private static String row(ListActivity screen, int position) {
		// Builds a fresh row view from the adapter each time, so the text reflects the adapter's
		// current data.
		return text(screen.getListAdapter().getView(position, null, screen.getListView()), R.id.statusText);
	}

	private static String ticker(Activity screen) {
		// Relies on the first statusText found from the window's decor view being the ticker
		// rather than a list row.
		return text(screen.getWindow().getDecorView(), R.id.statusText);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Checks every 20 ms for up to ten seconds, idling the main looper each round so callbacks
		// posted by worker threads can run; on timeout the assert fails with "timed out".
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}
}
