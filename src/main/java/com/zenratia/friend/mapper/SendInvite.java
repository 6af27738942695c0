/*
 * Lets the user invite someone by email to link phones. A background task reads every contact
 * email into parallel name and address lists and shows them in a list. Tapping an entry, or typing
 * an address in a full-screen dialog, builds an HTML mail with a fresh nine-character code and the
 * app's store link. The code and recipient are kept in fields, so when the chooser started with
 * request code 1 returns, onActivityResult starts a second task that posts recipient, sender and
 * code to the server and reports the reply. Both tasks share one progress dialog field.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenratia.friend.mapper.ad.AppHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendInvite extends Activity {

	/**
	 * Filled by refreshData in step with namelist, so index i in both lists refers to the same
	 * contact email row; the adapter counts this list but labels rows from the other.
	 */
	ArrayList<String> emaillist = new ArrayList<String>();
	ArrayList<String> namelist = new ArrayList<String>();
	ListView listemails;
	/**
	 * requestCode and toemail are written when an invite mail is built and read later by
	 * CreateNewRquest; checkvalue holds the last email added during the contact scan.
	 */
	String requestCode, fromemail, toemail, checkvalue;
	JSONParser jsonParser = new JSONParser();
	Button otheremail;
	/**
	 * Set only by the typed-address flow, so a confirmed post also closes that dialog and resets
	 * the flag.
	 */
	boolean IsOther = false;
	Dialog dialog;
	private ProgressDialog pDialog;
	// url to create new request
	private static String url_create_request = "http://server.example/api/FriendLocator/create_request.php";
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	// only for random code
	static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * SecureRandom picks each code character; with 36 symbols and length 9 there are 36^9, about
	 * 1.0e14, possible codes.
	 */
	static Random rnd = new SecureRandom();

	AdView admob_banner_view;
	SharedPreferences share;
	AdRequest banner_adRequest;

	String appurl;
	/**
	 * Written in CreateNewRquest's background step and read on the UI thread afterwards; only 1
	 * leads to the confirmation toast.
	 */
	int success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_invite);

		LoadAd();

		// Store link put in every invite: AppHelper.app_url followed by this app's package name.
		appurl = AppHelper.app_url + getApplicationContext().getPackageName();

		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Sender address saved under the preference emailid, or an empty string if none was
		// stored; it is posted as from_email.
		fromemail = share.getString("emailid", "");
		otheremail = (Button) findViewById(R.id.btotheremail);
		listemails = (ListView) findViewById(R.id.listemails);
		listemails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A new code is drawn per tap, so each mail carries its own code, and the field
				// keeps only the latest one for posting.
				requestCode = randomString(9);
				toemail = emaillist.get(position);
				String[] to = { toemail };
				String subject = "FriendMapper Invite";
				String msg = "I downloaded a new phone tracking app that helps us see each other's location on a map with GPS.<br/><br/>This code was created by the app to link our phones: <font color='red'>"
						+ requestCode
						+ "</font><br/><br/>If you don't have the app on your phone yet, you can download it here:\n"
						+ appurl
						+ "<br/><br/>After you download the app and register, you can use the code I sent you to link our phones and we can begin following each other.";
				// The body is HTML, so the br and font tags become line breaks and red text, while
				// the plain newline before the link counts only as whitespace.
				Spanned mailbody = Html.fromHtml(msg);
				Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_EMAIL, to);
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, mailbody);

				try {
					// Request code 1 routes the chooser's return to onActivityResult, which posts
					// this code to the server.
					startActivityForResult(Intent.createChooser(email, "Choose an email client from..."), 1);
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(SendInvite.this, "No email client installed.", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Contacts are read off the UI thread; until onPostExecute sets the adapter, the list is
		// empty and taps do nothing.
		new CreateEmailList().execute();
	}

	private void LoadAd() {
		try {
			admob_banner_view = (AdView) findViewById(R.id.banner_ad);
			banner_adRequest = new AdRequest.Builder().build();
			admob_banner_view.loadAd(banner_adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a full-screen dialog for a typed address; its send button repeats the list-tap flow
	 * with the typed text as recipient, without checking its format.
	 */
	public void OtherMail(View view) {
		dialog = new Dialog(SendInvite.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.other_email);
		final EditText editemailid = (EditText) dialog.findViewById(R.id.editemailid);
		Button sendinvite = (Button) dialog.findViewById(R.id.btsendinvite);
		sendinvite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks this flow so the dialog is closed only after the server confirms the
				// request.
				IsOther = true;
				requestCode = randomString(9);
				toemail = editemailid.getText().toString();
				String[] to = { toemail };
				String subject = "FriendMapper Invite";
				String msg = "I downloaded a new phone tracking app that helps us see each other's location on a map with GPS.<br/><br/>This code was created by the app to link our phones: <font color='red'>"
						+ requestCode
						+ "</font><br/><br/>If you don't have the app on your phone yet, you can download it here:\n"
						+ appurl
						+ "<br/><br/>After you download the app and register, you can use the code I sent you to link our phones and we can begin following each other.";
				Spanned mailbody = Html.fromHtml(msg);
				Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_EMAIL, to);
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, mailbody);

				try {
					startActivityForResult(Intent.createChooser(email, "Choose an email client from..."), 1);
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(SendInvite.this, "No email client installed.", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the chooser with request code 1 posts the stored code, whatever
		// resultCode holds.
		if (requestCode == 1) {
			new CreateNewRquest().execute();
		}
	}

	/* create random string for send as message code */
	static String randomString(int len) {
		// Each of the len positions draws uniformly from AB, so for len 9 the result is nine
		// digits or capital letters.
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(AB.charAt(rnd.nextInt(AB.length())));
		return sb.toString();
	}

	/* fetching email list from your phone */
	private void refreshData() {
		try {
			ContentResolver cr = getContentResolver();
			// One query lists all contacts, then one email query runs per contact id.
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
					while (cur1.moveToNext()) {
						String name = cur1.getString(cur1
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						Log.e("Name :", String.valueOf(name));
						String email = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						Log.e("Email", email);
						// An email is skipped only when it equals the one added just before it, so
						// back-to-back repeats collapse while repeats separated by other rows are
						// kept; name and email are appended together to keep both lists aligned.
						if (!email.equals(checkvalue)) {
							emaillist.add(email);
							namelist.add(name);
							checkvalue = email;
						}
					}
					cur1.close();
				}
			}
			cur.close();
		} catch (Exception e) {
			e.toString();
		}
	}

	/* loads the contact emails in the background and shows them in the list */
	class CreateEmailList extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pDialog is shared with CreateNewRquest; each task replaces it in onPreExecute and
			// dismisses it in onPostExecute.
			pDialog = new ProgressDialog(SendInvite.this);
			pDialog.setMessage("Get Emails..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			refreshData();
			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// The adapter holds this same emaillist instance, and its rows show namelist entries
			// by position.
			listemails.setAdapter(new CustomAdapter(getApplicationContext(), emaillist));
		}
	}

	/* send the invite request code to the server */
	class CreateNewRquest extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SendInvite.this);
			pDialog.setMessage("Sending request..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			JSONObject json = null;
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Recipient and code come from the fields set when the mail was built, and the
				// sender from the stored preference.
				params.add(new BasicNameValuePair("to_email", toemail));
				params.add(new BasicNameValuePair("from_email", fromemail));
				params.add(new BasicNameValuePair("reqcode", requestCode));
				json = jsonParser.makeHttpRequest(url_create_request, "POST", params);
				Log.d("Create Response", json.toString());
			} catch (Exception e) {
				e.toString();
			}
			// If the request threw, json stays null, getInt throws, and success falls back to 0,
			// so a failure shows no toast.
			try {
				success = json.getInt(TAG_SUCCESS);
			} catch (Exception e) {
				e.toString();
				success = 0;
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			try {

				if (success == 1) {
					// Only the typed-address flow has a dialog to close; both branches show the
					// same toast.
					if (IsOther) {
						dialog.dismiss();
						IsOther = false;
						Toast.makeText(getApplicationContext(), "Request sent..", Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(getApplicationContext(), "Request sent..", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* for display email list into custom list view with textview */
	public class CustomAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> emaillist;
		LayoutInflater inflater;

		public CustomAdapter(Context context, ArrayList<String> emaillist) {
			this.context = context;
			this.emaillist = emaillist;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The row count follows emaillist, while getView reads namelist at the same index;
			// this holds because refreshData appends to both together.
			return emaillist.size();
		}

		@Override
		public Object getItem(int position) {
			return emaillist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			try {
				if (v == null) {
					// Reuses a recycled row when one is passed in and inflates customlist only for
					// new rows.
					v = inflater.inflate(R.layout.customlist, null);
				}
				TextView txtemail = (TextView) v.findViewById(R.id.txtname);
				txtemail.setText(namelist.get(position));
			} catch (Exception e) {
				e.toString();
				v = null;
			}
			return v;
		}
	}
}
