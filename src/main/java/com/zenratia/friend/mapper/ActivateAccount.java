/*
 * Checks the activation code saved in shared preferences and, on a match, creates the user and
 * their first address on the server. A correct code goes through BackPressedAd, which shows a
 * loaded interstitial and continues from its close callback, or goes straight to BackScreen;
 * either way CreateNewUser then runs. The task posts the user, then the address built from the
 * static lat, log and add fields. On success it marks the account as created, starts
 * LocationService and replaces this screen and MainActivity with FriendMapList.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.friend.mapper.ad.AppHelper;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivateAccount extends Activity {
	// Progress Dialog
	private ProgressDialog pDialog;

	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	SharedPreferences share;

	// url to create new user
	private static String url_create_user = "http://backend.example/app/create_user.php";

	private static String url_create_address = "http://backend.example/app/create_address.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";

	EditText editcode;
	Button btactivate;
	int success;
	String fname, lname, emailid, code, currentDate, currentTime;

	SharedPreferences.Editor editor;

	/**
	 * Public and static, so they are read here with whatever value was last stored in them; empty
	 * strings until then.
	 */
	public static String lat = "", log = "", add = "", uid = "";

	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	AdView admob_banner_view;
	AdRequest banner_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activate_account);

		LoadAd();

		share = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		editcode = (EditText) findViewById(R.id.editcode);
		btactivate = (Button) findViewById(R.id.btactivate);

		fname = share.getString("fname", "");
		lname = share.getString("lname", "");
		emailid = share.getString("emailid", "");
		// The default is the field itself, still null at this point, so without a stored code it
		// stays null and no entry can match, since equals(null) is false.
		code = share.getString("code", code);

		btactivate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String entercode = editcode.getText().toString();

				if (entercode.equals(code)) {

					BackPressedAd();

				} else {

					Crouton.makeText(ActivateAccount.this, "Code you enter is not valid..",
							Style.ALERT).show();
				}
			}
		});

	}

	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		// The interstitial is loaded up front so it may be ready by the time the code is accepted.
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
		admob_interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// continue with account creation once the ad is closed
				BackScreen();
			}
		});
		admob_interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Every branch ends in CreateNewUser, either at once or after the ad closes.
	 */
	private void BackPressedAd() {
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				BackScreen();
			}
		} else {
			BackScreen();
		}

	}

	protected void BackScreen() {
		new CreateNewUser().execute();
	}

	/**
	 * Background Async Task to create new user and its first address
	 * */
	class CreateNewUser extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivateAccount.this);
			pDialog.setMessage("Creating User..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Creating user
		 * */
		@Override
		protected String doInBackground(String... args) {
			JSONObject json = null;
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("first_name", fname));
				params.add(new BasicNameValuePair("last_name", lname));
				params.add(new BasicNameValuePair("email_id", emailid));

				// getting JSON Object
				// Note that create user url accepts POST method
				json = jsonParser.makeHttpRequest(url_create_user, "POST",
						params);

				// check log cat for response
				Log.d("Create Response", json.toString());
				// the first address is made only for a user that the server created
				if (json.getInt(TAG_SUCCESS) != 1)
					return null;

				// Time and date come from the device clock in its default locale and zone; hh is
				// 12-hour, so 21:05 is sent as "09:05 PM".
				DateFormat dateFormat1 = new SimpleDateFormat("hh:mm a");
				currentTime = dateFormat1.format(System.currentTimeMillis());
				DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
				currentDate = dateFormat2.format(System.currentTimeMillis());

				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				// lat, log and add are sent as text exactly as held in the static fields.
				params1.add(new BasicNameValuePair("latitude", lat));
				params1.add(new BasicNameValuePair("longitude", log));
				params1.add(new BasicNameValuePair("address", add));
				// The email serves as the address owner's id, tying the address to the user just
				// created.
				params1.add(new BasicNameValuePair("u_id", emailid));
				params1.add(new BasicNameValuePair("time", currentTime));
				params1.add(new BasicNameValuePair("date", currentDate));

				// getting JSON Object
				// Note that create address url accepts POST method
				json = jsonParser.makeHttpRequest(url_create_address, "POST",
						params1);

				// check log cat for response
				Log.d("Create Response", json.toString());
			} catch (Exception e) {
				// After an exception, json is null or still holds the user reply, so the next
				// block may read the user's success rather than the address's.
				e.toString();
			}
			try {
				// A null json throws and leaves success at its previous value, which starts at 0.
				// When user creation fails, the early return skips this, so success also keeps its
				// previous value.
				success = json.getInt(TAG_SUCCESS);
			} catch (Exception e) {
				e.toString();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog.dismiss();
			try {
				if (success == 1) {

					editor = share.edit();
					editor.putBoolean("UserCreate", true);
					// UserCreate and UpdateTime are written only on this success path; commit
					// writes them synchronously before the next screen starts.
					editor.putInt("UpdateTime", 10);
					editor.commit();

					Intent serviceIntent = new Intent(
							getApplicationContext(), LocationService.class);
					// The location service is started only after the server reports success.
					startService(serviceIntent);

					Intent i = new Intent(getApplicationContext(),
							FriendMapList.class);
					startActivity(i);
					finish();
					// Closes the earlier screen through its static reference so back does not
					// return to it; an exception here is caught and printed after this activity
					// has already begun finishing.
					MainActivity.mainActivity.finish();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
