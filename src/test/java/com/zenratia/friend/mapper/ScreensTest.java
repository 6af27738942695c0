package com.zenratia.friend.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenratia.friend.mapper.ad.AppHelper;
import com.zenratia.friend.mapper.ad.TapToStartActivity.AdData;
import com.zenratia.friend.mapper.exit.ExitActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Launch, home, create account, make friends, show map and exit: the screens that need no account
 * on the backend.
 */
public class ScreensTest extends Jobs {

	@Test
	public void launcherOpensHomeUntilAnAccountExistsThenTheFriendList() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals(MainActivity.class.getName(), started());

		prefs().edit().putBoolean("UserCreate", true).commit();
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals(FriendMapList.class.getName(), started());
		assertEquals(LocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void homeOpensAccountScreensPromoAppsAndExit() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btcreateaccount).performClick();
		assertEquals(EnterUserDetail.class.getName(), started());
		home.findViewById(R.id.btverifycode).performClick();
		assertEquals(ActivateAccount.class.getName(), started());

		// the promo feed fills the grid with two other apps, then the header with one
		View header = home.findViewById(R.id.home_topapp_layout);
		waitFor(() -> header.getVisibility() == View.VISIBLE);
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			assertNotEquals(home.getPackageName(), ((AdData) grid.getAdapter().getItem(i)).getPackage_name());

		// a grid tap asks before opening the store
		AdData first = (AdData) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to open " + first.getApp_name() + " in Play Store?",
				((TextView) ask.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
		ask.findViewById(R.id.dialog_clear_btn_yes).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + first.getPackage_name(), store.getDataString());

		// a header tap opens another app's store page at once
		header.performClick();
		String link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
		assertTrue(link.startsWith(AppHelper.rate_url));
		assertNotEquals(AppHelper.rate_url + home.getPackageName(), link);

		home.onBackPressed();
		assertEquals(ExitActivity.class.getName(), started());
		assertTrue(home.isFinishing());
	}

	@Test
	public void createAccountKeepsDetailsAndEmailsTheCode() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		EnterUserDetail form = Robolectric.buildActivity(EnterUserDetail.class).setup().get();
		((EditText) form.findViewById(R.id.editfname)).setText("Ann");
		((EditText) form.findViewById(R.id.editlname)).setText("Lee");
		((EditText) form.findViewById(R.id.editemail)).setText("ann@mail.example");
		form.findViewById(R.id.btsubmit).performClick();

		assertEquals("Ann", prefs().getString("fname", ""));
		assertEquals("Lee", prefs().getString("lname", ""));
		assertEquals("ann@mail.example", prefs().getString("emailid", ""));
		String code = prefs().getString("code", "");
		assertTrue(code, code.matches("[0-9A-Z]{9}"));
		assertEquals("12.5", ActivateAccount.lat);
		assertEquals("77.25", ActivateAccount.log);

		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("ann@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(code));
		assertTrue(form.isFinishing());
	}

	@Test
	public void makeFriendsAndTheAddTabOpenSendOrAccept() {
		MakeFriends choose = Robolectric.buildActivity(MakeFriends.class).setup().get();
		choose.findViewById(R.id.btsendinvite).performClick();
		assertEquals(SendInvite.class.getName(), started());
		choose.findViewById(R.id.btacceptinvite).performClick();
		assertEquals(AcceptInvite.class.getName(), started());

		FriendMapList list = Robolectric.buildActivity(FriendMapList.class).setup().get();
		list.findViewById(R.id.btnadd).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.add).getVisibility());
		list.findViewById(R.id.btacceptinvite).performClick();
		assertEquals(AcceptInvite.class.getName(), started());
		list.findViewById(R.id.btsendinvite).performClick();
		assertEquals(SendInvite.class.getName(), started());
	}

	@Test
	public void showMapMarksTheRowAndSwitchesDisplay() {
		Address row = new Address();
		row.setLATITUDE(12.5);
		row.setLONGITUDE(77.25);
		row.setADD("1 Main Street");
		FriendMapList.addressDetail = new ArrayList<Address>(Arrays.asList(new Address(), row));
		FriendMapList.addid = 1;

		Activity show = Robolectric.buildActivity(ShowMap.class).setup().get();
		TextView map = (TextView) show.getFragmentManager().findFragmentById(R.id.map).getView();
		assertEquals("Normal\nMarker 12.5,77.25 Position: 1 Main Street\nCamera 12.5,77.25\nZoom 15.0",
				map.getText().toString());

		show.findViewById(R.id.btdisplay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(map.getText().toString().startsWith("Satellite\n"));
		show.findViewById(R.id.btdisplay).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(map.getText().toString().startsWith("Terrain\n"));
	}

	@Test
	public void exitClosesOnYesAndReopensTheLauncherOnNo() {
		ExitActivity yes = Robolectric.buildActivity(ExitActivity.class).setup().get();
		yes.findViewById(R.id.btexityes).performClick();
		assertTrue(yes.isFinishing());
		assertNull(started());

		ExitActivity no = Robolectric.buildActivity(ExitActivity.class).setup().get();
		no.findViewById(R.id.btexitno).performClick();
		assertEquals(SplashScreen.class.getName(), started());
		assertTrue(no.isFinishing());
	}
}
