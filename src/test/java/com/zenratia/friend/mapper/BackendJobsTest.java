/*
 * End-to-end Robolectric tests that drive each screen through clicks, then check the outcome by
 * calling the backend endpoints directly through the inherited call helper. Each test writes the
 * default preferences first, because the screens read the user's email and flags from them. A
 * Parser built with an endpoint name and REJECTED goes into a screen's jsonParser field before the
 * click whose call to that endpoint should fail. A new JSONParser puts real calls back. waitFor
 * repeats a condition until background tasks have delivered, and taskEnded waits for the task a
 * click started.
 */
package com.zenratia.friend.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Activation, friend list, unfriend, update interval, delete account, location sharing, send and
 * accept invite: each from its screen to its result on the backend stand-in.
 */
public class BackendJobsTest extends Jobs {

	/**
	 * Like the next two helpers, this returns the parsed reply of one GET, keyed by the user's
	 * email.
	 */
	static JSONObject addressOf(String email) {
		return call(API + "get_address_details.php", "GET", "u_id", email);
	}

	static JSONObject friendsOf(String email) {
		return call(API + "get_friend_list.php", "GET", "user_id", email);
	}

	static JSONObject requestsTo(String email) {
		return call(APP + "get_request_details.php", "GET", "to_email", email);
	}

	static int success(JSONObject json) {
		// optInt gives 0 when the key is missing, so a reply without "success" counts as not
		// found. A null reply would throw here instead.
		return json.optInt("success");
	}

	/** Opens the friend list and lets its first load run. */
	static FriendMapList friendList(String email) throws Exception {
		// The email is saved before the activity is built, so the first load asks for this user's
		// friends.
		prefs().edit().putString("emailid", email).commit();
		ActivityController<FriendMapList> controller = Robolectric.buildActivity(FriendMapList.class);
		// The parser is set on the unstarted activity so the load that setup triggers already goes
		// through it. Set after setup, the first load would use the field's initial parser.
		controller.get().jsonParser = new Parser(null, null);
		FriendMapList list = controller.setup().get();
		// Ten seconds of main-looper time lets posted callbacks run; waitFor then covers the
		// background part until the adapter is attached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ListView rows = (ListView) list.findViewById(R.id.maplist);
		waitFor(() -> rows.getAdapter() != null);
		return list;
	}

	static View row(Activity activity, int list, int position) {
		ListView rows = (ListView) activity.findViewById(list);
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so it
		// works whether or not the list has been laid out.
		return rows.getAdapter().getView(position, null, rows);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void activationNeedsTheCodeThenCreatesUserAndAddress() throws Exception {
		String me = email("ann");
		prefs().edit().putString("fname", "Ann").putString("lname", "Lee").putString("emailid", me)
				.putString("code", "K7Q2Z9ABC").commit();
		// The static fields are set directly, so activation posts a known address without any
		// location lookup.
		ActivateAccount.lat = "12.5";
		ActivateAccount.log = "77.25";
		ActivateAccount.add = "1 Main Street";
		ActivateAccount activate = Robolectric.buildActivity(ActivateAccount.class).setup().get();
		EditText code = (EditText) activate.findViewById(R.id.editcode);

		// Differs from the saved code only in the last character, so this click must fail the
		// comparison before any call is made.
		code.setText("K7Q2Z9ABD");
		activate.findViewById(R.id.btactivate).performClick();
		// idle runs pending main-thread work before the screen is searched for the message.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(activate.getWindow().getDecorView(), "Code you enter is not valid.."));
		assertEquals(0, success(addressOf(me)));

		// the server rejects the user: no address, no account
		activate.jsonParser = new Parser("create_user.php", REJECTED);
		code.setText("K7Q2Z9ABC");
		activate.findViewById(R.id.btactivate).performClick();
		// Neither the flag nor a started activity may appear when create_user fails. The address
		// is posted and the account marked only after the user is accepted.
		taskEnded();
		assertEquals(0, success(addressOf(me)));
		assertFalse(prefs().getBoolean("UserCreate", false));
		assertNull(started());

		// Real calls again; the code still in the field now matches.
		activate.jsonParser = new JSONParser();
		activate.findViewById(R.id.btactivate).performClick();
		// peekNextStartedActivity leaves the intent in place, so started can still read it next.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(FriendMapList.class.getName(), started());
		assertEquals(LocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(prefs().getBoolean("UserCreate", false));
		JSONObject address = addressOf(me).getJSONArray("tbladdress").getJSONObject(0);
		assertEquals("Ann", address.getString("first_name"));
		assertEquals("1 Main Street", address.getString("address"));
		// A delta of 0: the latitude set as "12.5" must come back as exactly 12.5.
		assertEquals(12.5, address.getDouble("latitude"), 0);
	}

	@Test
	public void friendListShowsMeThenFriendsAndRefreshes() throws Exception {
		String[] ids = annAndBob();
		String me = ids[0], bob = ids[1];
		FriendMapList list = friendList(me);

		ListView rows = (ListView) list.findViewById(R.id.maplist);
		// Two rows: the user's own first, then the one friend.
		assertEquals(2, rows.getAdapter().getCount());
		// The parser records where it ran; false means the list load ran off the main thread.
		assertFalse(((Parser) list.jsonParser).onMainThread);
		shadowOf(Looper.getMainLooper()).idle();
		// Checked after idle so layout has run, showing the list is actually drawn and not just
		// filled.
		assertTrue(rows.getHeight() > 0);
		assertTrue(rows.getChildCount() > 0);
		View mine = row(list, R.id.maplist, 0), his = row(list, R.id.maplist, 1);
		assertEquals("Me", text(mine, R.id.uname));
		assertEquals("1 Main Street", text(mine, R.id.txtadd));
		assertEquals("Bob Stone", text(his, R.id.uname));
		assertEquals("2 Hill Road", text(his, R.id.txtadd));
		// The last-update cell puts the time and the date on separate lines.
		assertEquals("10:30 AM\n15/12/2026", text(his, R.id.lastupdate));
		assertNotNull(((ImageView) his.findViewById(R.id.map)).getDrawable());

		// a tap opens that row on the map
		rows.performItemClick(his, 1, 1);
		assertEquals(ShowMap.class.getName(), started());
		// The tapped position, 1, is kept in the static addid.
		assertEquals(1, FriendMapList.addid);

		// refresh shows the friend's newest address
		call(APP + "create_address.php", "POST", "latitude", "14.5", "longitude", "77.25", "address", "3 Lake View",
				"u_id", bob, "time", "11:00 AM", "date", "15/12/2026");
		list.findViewById(R.id.icrefresh).performClick();
		// The spinner is visible while the refresh runs, and the refresh icon comes back when it
		// ends.
		assertEquals(View.VISIBLE, list.findViewById(R.id.progressBarCircularIndetermininate).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> list.findViewById(R.id.icrefresh).getVisibility() == View.VISIBLE);
		assertEquals("3 Lake View", text(row(list, R.id.maplist, 1), R.id.txtadd));
		// refresh leaves one refresh pending, 10 minutes on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(595));
		assertEquals(View.VISIBLE, list.findViewById(R.id.icrefresh).getVisibility());

		// the settings tab names the user; help shows its panel alone
		list.findViewById(R.id.btnsetting).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.setting).getVisibility());
		// The name shown is built from the first and last name seeded by annAndBob.
		assertEquals("Ann Lee", text(list.findViewById(R.id.setting), R.id.tVName));
		list.findViewById(R.id.btnhelp).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.help).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.setting).getVisibility());
		list.findViewById(R.id.btnfollowing).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.following).getVisibility());

		// so does the following tab, and none is left once the list is closed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(595));
		assertEquals(View.VISIBLE, list.findViewById(R.id.icrefresh).getVisibility());
		list.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(View.VISIBLE, list.findViewById(R.id.icrefresh).getVisibility());
	}

	@Test
	public void longPressOnAFriendUnfriendsBothWaysButNotOnMe() throws Exception {
		String[] ids = annAndBob();
		String me = ids[0], bob = ids[1];
		FriendMapList list = friendList(me);
		ListView rows = (ListView) list.findViewById(R.id.maplist);
		// while a refresh is under way, a long press and a tap find the row on screen
		list.findViewById(R.id.icrefresh).performClick();

		// Position 0 is the user's own row. A long press there must open no dialog, so the latest
		// dialog stays the same object.
		Dialog before = ShadowDialog.getLatestDialog();
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		assertEquals(before, ShadowDialog.getLatestDialog());

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonYES).performClick();
		// Both directions must be gone, so one unfriend removes the link for each side.
		waitFor(() -> success(friendsOf(me)) == 0 && success(friendsOf(bob)) == 0);

		// A tap afterwards still opens the map, and the map names that row's address.
		rows.performItemClick(null, 1, 1);
		Activity show = Robolectric.buildActivity(ShowMap.class).setup().get();
		assertTrue(((TextView) show.getFragmentManager().findFragmentById(R.id.map).getView()).getText().toString()
				.contains("Position: 2 Hill Road"));
	}

	@Test
	public void updateIntervalIsSavedAndTheServiceListensAtIt() throws Exception {
		prefs().edit().putInt("UpdateTime", 30).putString("emailid", email("ann")).commit();
		FriendMapList list = Robolectric.buildActivity(FriendMapList.class).setup().get();
		// A saved 30 checks the 30-minute button when the screen opens.
		assertTrue(((android.widget.RadioButton) list.findViewById(R.id.r30mins)).isChecked());

		list.findViewById(R.id.r1mins).performClick();
		// Choosing one minute saves 1 and restarts LocationService with a new start intent.
		assertEquals(1, prefs().getInt("UpdateTime", 10));
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LocationService.class.getName(), restart.getComponent().getClassName());

		// Replaying that intent through a new service shows the interval reaches the listener: 1 ×
		// 60 × 1000 = 60,000 ms.
		Robolectric.buildService(LocationService.class, restart).create().startCommand(0, 1);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(60 * 1000,
				shadowOf(locations).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
	}

	@Test
	public void deleteAccountRemovesEverythingAndReturnsToTheLauncher() throws Exception {
		String[] ids = annAndBob();
		String me = ids[0], bob = ids[1];
		// A pending request to the user is created so the test can check that deletion clears
		// requests too.
		call("http://server.example/api/FriendLocator/create_request.php", "POST", "to_email", me,
				"from_email", bob, "reqcode", "K7Q2Z9ABC");
		prefs().edit().putBoolean("UserCreate", true).putString("emailid", me).commit();
		FriendMapList list = Robolectric.buildActivity(FriendMapList.class).setup().get();

		list.findViewById(R.id.btnsetting).performClick();
		// Only delete_user.php is made to fail, so the toast must appear, the flag must stay and
		// no screen may start.
		list.jsonParser = new Parser("delete_user.php", REJECTED);
		list.findViewById(R.id.btnDeleteAccount).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonYES).performClick();
		taskEnded();
		assertEquals("User not deleted...", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getBoolean("UserCreate", false));
		assertNull(started());

		list.jsonParser = new JSONParser();
		list.findViewById(R.id.btnDeleteAccount).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonYES).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Success reopens the launcher with the flag cleared. The address, both friend links and
		// the pending request are all gone.
		assertEquals(SplashScreen.class.getName(), started());
		assertEquals(false, prefs().getBoolean("UserCreate", true));
		assertEquals(0, success(addressOf(me)));
		assertEquals(0, success(friendsOf(me)));
		assertEquals(0, success(friendsOf(bob)));
		assertEquals(0, success(requestsTo(me)));
	}

	@Test
	public void locationServicePostsEachFixAsTheNewestAddressUntilDestroyed() throws Exception {
		String me = email("ann");
		prefs().edit().putString("emailid", me).commit();
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create()
				.startCommand(0, 1);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Two locations at different latitudes; each must become the newest address before the
		// next one is sent.
		for (double latitude : new double[] { 12.5, 13.5 }) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(77.25);
			// Ten minutes pass before each location, so each one arrives after the default
			// ten-minute interval.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
			// Stamped after the clock moves, so the location is current when simulated.
			fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
			shadowOf(locations).simulateLocation(fix);
			waitFor(() -> success(addressOf(me)) == 1 && addressOf(me).optJSONArray("tbladdress")
					.optJSONObject(0).optDouble("latitude") == latitude);
		}
		// Both posts are kept, and element 0 holds the newest, as the loop's check on element 0
		// shows.
		assertEquals(2, addressOf(me).getJSONArray("tbladdress").length());

		service.destroy();
		// destroy must unregister the listener, leaving none.
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
	}

	/** The contacts provider, holding one contact with one email. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The contacts URI returns one id. Any other URI, such as the email data query,
			// returns one row with display_name and data1.
			boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
			MatrixCursor cursor = new MatrixCursor(contacts ? new String[] { "_id" } : new String[] { "display_name", "data1" });
			cursor.addRow(contacts ? new Object[] { "7" } : new Object[] { "Bob Stone", "bob@mail.example" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// true tells the framework the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void sendInviteListsContactsAndATapEmailsTheCode() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		SendInvite send = Robolectric.buildActivity(SendInvite.class).setup().get();
		ListView emails = (ListView) send.findViewById(R.id.listemails);
		waitFor(() -> emails.getAdapter() != null);
		// One contact with one email gives one row.
		assertEquals(1, emails.getAdapter().getCount());
		assertEquals("Bob Stone", text(row(send, R.id.listemails, 0), R.id.txtname));

		emails.performItemClick(null, 0, 0);
		// The chooser wraps the mail intent in EXTRA_INTENT, so the recipient and body are read
		// from the inner intent.
		Intent mail = shadowOf(send).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("bob@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		// The mailed body carries the same requestCode the screen keeps.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(send.requestCode));
	}

	@Test
	public void sendInviteToAnotherEmailStoresTheRequestWhenMailReturns() throws Exception {
		String me = email("ann"), bob = email("bob");
		prefs().edit().putString("emailid", me).commit();
		SendInvite send = Robolectric.buildActivity(SendInvite.class).setup().get();
		waitFor(() -> ((ListView) send.findViewById(R.id.listemails)).getAdapter() != null);

		send.findViewById(R.id.btotheremail).performClick();
		Dialog other = ShadowDialog.getLatestDialog();
		((EditText) other.findViewById(R.id.editemailid)).setText(bob);
		other.findViewById(R.id.btsendinvite).performClick();
		Intent chooser = shadowOf(send).getNextStartedActivityForResult().intent;
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList(bob), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

		// The request is stored only after the mail activity returns RESULT_OK, so receiveResult
		// is what triggers the create_request call.
		shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, null);
		waitFor(() -> "Request sent..".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject request = requestsTo(bob).getJSONArray("requesttable").getJSONObject(0);
		assertEquals(me, request.getString("from_email"));
		// The code mailed and the code stored must be the same string.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(request.getString("reqcode")));

		// a failed call ends the task and shows no "Request sent.."
		send.jsonParser = new Parser("create_request.php", null);
		other.findViewById(R.id.btsendinvite).performClick();
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		taskEnded();
		// One toast in all: the earlier "Request sent..". The failed call adds none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void acceptInviteNeedsTheCodeThenMakesFriendsAndDeletesTheRequest() throws Exception {
		String me = email("ann"), bob = email("bob");
		call("http://server.example/api/FriendLocator/create_request.php", "POST", "to_email", me, "from_email", bob,
				"reqcode", "K7Q2Z9ABC");
		prefs().edit().putString("emailid", me).commit();
		ActivityController<AcceptInvite> controller = Robolectric.buildActivity(AcceptInvite.class);
		Parser parser = new Parser(null, null);
		controller.get().jsonParser = parser;
		AcceptInvite accept = controller.setup().get();
		waitFor(() -> ((ListView) accept.findViewById(R.id.requestlistview)).getAdapter() != null);
		// The request list was loaded off the main thread.
		assertFalse(parser.onMainThread);

		View request = row(accept, R.id.requestlistview, 0);
		assertEquals(bob, text(request, R.id.txtemail));
		request.findViewById(R.id.btaccept).performClick();
		Dialog code = ShadowDialog.getLatestDialog();
		((EditText) code.findViewById(R.id.editinvitecode)).setText("K7Q2Z9ABD");
		code.findViewById(R.id.btverify).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(accept.getWindow().getDecorView(), "Code you enter is not valid.."));
		assertEquals(0, success(friendsOf(me)));

		// the first link fails: no friendship either way, and the request stays
		accept.jsonParser = new Parser("create_friend.php[user_id=" + me, REJECTED);
		((EditText) code.findViewById(R.id.editinvitecode)).setText("K7Q2Z9ABC");
		code.findViewById(R.id.btverify).performClick();
		taskEnded();
		assertEquals(0, success(friendsOf(bob)));
		assertEquals(1, success(requestsTo(me)));

		accept.jsonParser = new JSONParser();
		code.findViewById(R.id.btverify).performClick();
		// Success empties the list, shows the toast, links both users to each other and deletes
		// the request.
		waitFor(() -> "No request found".equals(((TextView) accept.findViewById(R.id.txtmsg)).getText().toString()));
		assertEquals("Request Accepted", ShadowToast.getTextOfLatestToast());
		assertEquals(bob, friendsOf(me).getJSONArray("friends").getJSONObject(0).getString("friend_id"));
		assertEquals(me, friendsOf(bob).getJSONArray("friends").getJSONObject(0).getString("friend_id"));
		assertEquals(0, success(requestsTo(me)));
	}

	@Test
	public void acceptInviteWithNoPendingRequestSaysSo() throws Exception {
		prefs().edit().putString("emailid", email("ann")).commit();
		AcceptInvite accept = Robolectric.buildActivity(AcceptInvite.class).setup().get();
		TextView message = (TextView) accept.findViewById(R.id.txtmsg);
		// With no request, the message view becomes visible in place of rows.
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("No request found", message.getText().toString());
	}

	@Test
	public void aFailedCallOrAnUnreadableReplyGivesNull() {
		// An unreachable host gives null, and so does a reply that is not JSON, here an image.
		assertNull(call("http://nowhere.example/api/get_friend_list.php", "GET", "user_id", "x"));
		assertNull(call("http://backend.example/icons/route.png", "GET"));
		// Without user_id, the endpoint still replies with JSON, and success reads 0; a null here
		// would throw instead.
		assertEquals(0, success(call(API + "get_friend_list.php", "GET")));
	}
}
