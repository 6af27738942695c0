/*
 * Registration screen driven by one submit tap. The tap saves the trimmed first name, last name
 * and email, plus a fresh nine-character code from SendInvite.randomString, into the default
 * shared preferences. It then fills ActivateAccount's static lat, log and add from the last known
 * location, offers the code by email through a chooser, and closes. Those preferences and static
 * fields are the state a later activation reads; this activity only writes them.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Takes the new user's name and email, keeps them with a new code for ActivateAccount, and sends
 * the code to that email.
 */
public class EnterUserDetail extends Activity {

	EditText editfname, editlname, editemail;
	Button btsubmit;
	SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enter_user_detail);

		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editfname = (EditText) findViewById(R.id.editfname);
		editlname = (EditText) findViewById(R.id.editlname);
		editemail = (EditText) findViewById(R.id.editemail);
		btsubmit = (Button) findViewById(R.id.btsubmit);

		btsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailid = editemail.getText().toString().trim();
				// The code is saved before the mail is built, so the string the user receives and
				// the one kept under "code" are the same, even when no email client exists.
				String code = SendInvite.randomString(9);
				SharedPreferences.Editor editor = share.edit();
				editor.putString("fname", editfname.getText().toString().trim());
				editor.putString("lname", editlname.getText().toString().trim());
				editor.putString("emailid", emailid);
				editor.putString("code", code);
				// commit writes synchronously, so the values are stored before the location lookup
				// or the chooser runs.
				editor.commit();

				try {
					LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
					Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					// GPS is tried first, and the network provider only when GPS has no cached
					// location. If both are null, ActivateAccount's fields keep whatever they held
					// before.
					if (location == null)
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null)
						LocationService.setLocation(getApplicationContext(), location);
				} catch (Exception e) {
					// A failure here, such as a refused location permission, is only printed, so
					// the email step still runs.
					e.printStackTrace();
				}

				Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { emailid });
				email.putExtra(Intent.EXTRA_SUBJECT, "FriendMapper Code");
				email.putExtra(Intent.EXTRA_TEXT, "Your code to activate FriendMapper: " + code);
				try {
					startActivity(Intent.createChooser(email, "Choose an email client from..."));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(EnterUserDetail.this, "No email client installed.", Toast.LENGTH_LONG).show();
				}
				finish();
			}
		});
	}
}
