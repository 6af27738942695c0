/*
 * Lists friend requests addressed to the signed-in user and lets them accept one by typing its
 * code. onCreate reads the user's email from the default shared preferences and starts
 * GetRequestDetails. That task fetches the requests, fills requestList and binds it to the list
 * through CustomRequestAdapter. Each row's accept button opens a full-screen dialog; a matching
 * code stores the sender and request id in fields and starts CreateFriend, which links both users,
 * deletes the request and, on success, reloads the list from empty. The tasks share pDialog,
 * dialog, mRequest and success as activity fields, so each step reads what the previous one left
 * there.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AcceptInvite extends Activity {

	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * Sender of the request being accepted; set by the verify click and read by CreateFriend as
	 * the other side of both friend links.
	 */
	String friendid;

	/**
	 * Code-entry dialog opened from a row; CreateFriend.onPostExecute dismisses it, so that task
	 * must only start after this is set.
	 */
	Dialog dialog;
	// Pending requests shown in the ListView
	List<Request> requestList;
	/**
	 * Scratch slot reused by the loader, getView and the verify click; each of them assigns it
	 * before reading it.
	 */
	Request mRequest;

	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	ListView requestListview;

	SharedPreferences share;

	AdView admob_banner_view;
	AdRequest banner_adRequest;

	// url to get pending requests
	private static final String url_request_detials = "http://backend.example/app/get_request_details.php";

	private static final String url_delete_request = "http://backend.example/app/delete_request.php";

	// url to create new friend
	private static final String url_create_friend = "http://backend.example/app/create_friend.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_REQUEST = "requesttable";
	private static final String TAG_FROMEMAIL = "from_email";
	private static final String TAG_TOEMAIL = "to_email";
	private static final String TAG_CODE = "reqcode";
	private static final String TAG_REQID = "req_id";

	/**
	 * toemail is this user's email from preferences, used as the recipient filter and as one side
	 * of each friendship; req_id is the accepted request's id as text.
	 */
	String toemail, req_id;
	/**
	 * CreateFriend resets this to 0, then copies in the success value of each reply it checks;
	 * onPostExecute acts only on 1.
	 */
	int success;

	TextView txtmsg;

	int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.show_invite);

			LoadAd();

			share = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Falls back to an empty string when no email is stored, and that empty value is then
			// sent as the filter.
			toemail = share.getString("emailid", "");

			txtmsg = (TextView) findViewById(R.id.txtmsg);
			requestListview = (ListView) findViewById(R.id.requestlistview);
			requestList = new ArrayList<Request>();
			// requestList must exist before the task starts, because the background step appends
			// to it.
			new GetRequestDetails().execute();

		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Background Async Task to load all requests sent to this user
	 * */
	class GetRequestDetails extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pDialog is shared with CreateFriend; each task replaces it and dismisses its own in
			// onPostExecute.
			pDialog = new ProgressDialog(AcceptInvite.this);
			pDialog.setMessage("Loading request details. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * getting all requests from url
		 * */
		@Override
		protected String doInBackground(String... params) {
			// the call runs here, on the background thread
			new Runnable() {
				// run() is called directly after the anonymous class is built, so this body
				// executes synchronously on the task's background thread, not on a new thread.
				@Override
				public void run() {
					// Check for success tag
					int success;
					try {
						// Building Parameters
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// Only requests whose to_email matches this user are asked for.
						params.add(new BasicNameValuePair("to_email", toemail));
						// getting request details by making HTTP request
						// Note that request details url will use GET request
						JSONObject json = jsonParser.makeHttpRequest(
								url_request_detials, "GET", params);
						// check your log for json response
						Log.d("Single Product Details", json.toString());
						// json success tag
						success = json.getInt(TAG_SUCCESS);
						// Any other success value leaves requestList unchanged, and exceptions
						// only print a trace, so the screen then shows the empty message.
						if (success == 1) {
							// successfully received request details
							JSONArray requestObj = json
									.getJSONArray(TAG_REQUEST); // JSON Array

							// Each element must carry req_id, to_email, from_email and reqcode; a
							// missing key or a non-numeric req_id throws and ends the loop,
							// keeping the entries added so far.
							for (int i = 0; i < requestObj.length(); i++) {

								JSONObject request = requestObj.getJSONObject(i);

								String reqid = request
										.getString(TAG_REQID);
								String toid = request.getString(TAG_TOEMAIL);
								String fromid = request
										.getString(TAG_FROMEMAIL);
								String code = request.getString(TAG_CODE);

								mRequest = new Request();

								mRequest.setREQID(Integer.parseInt(reqid));

								mRequest.setTOID(toid);

								mRequest.setFROMID(fromid);

								mRequest.setCODE(code);

								requestList.add(mRequest);

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.run();
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 * */
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once got all details
			pDialog.dismiss();

			// An empty list shows the message and clears any adapter left from an earlier load.
			if (requestList.size() == 0) {

				txtmsg.setText("No request found");
				txtmsg.setVisibility(View.VISIBLE);
				requestListview.setAdapter(null);
			} else {
				requestListview
						.setAdapter(new CustomRequestAdapter(
								getApplicationContext(), requestList));

				// INVISIBLE hides the message but keeps its space in the layout.
				txtmsg.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * Binds each Request to a row that shows the sender's email and an accept button for that
	 * request.
	 */
	public class CustomRequestAdapter extends BaseAdapter {

		Context context;
		List<Request> reqdetail;
		LayoutInflater inflater;

		public CustomRequestAdapter(Context context, List<Request> reqdetail) {

			this.context = context;
			this.reqdetail = reqdetail;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return reqdetail.size();
		}

		@Override
		public Object getItem(int position) {
			return reqdetail.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since requests get no separate stable id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v = convertView;
			// Recycled rows are reused, and the listener below is replaced on every call, so a
			// reused row acts on its current position.
			if (v == null) {
				v = inflater.inflate(R.layout.custom_request_list, null);
			}

			TextView txtemail = (TextView) v.findViewById(R.id.txtemail);
			Button accept = (Button) v.findViewById(R.id.btaccept);

			mRequest = reqdetail.get(position);

			txtemail.setText(mRequest.getFROMID());

			pos = position;

			accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each click builds a fresh full-screen dialog and stores it in the shared
					// field, replacing any earlier one.
					dialog = new Dialog(AcceptInvite.this,
							android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.accept_invite);
					final EditText editinvitecode = (EditText) dialog
							.findViewById(R.id.editinvitecode);
					Button btverify = (Button) dialog.findViewById(R.id.btverify);
					btverify.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Re-reads the row by the captured position, because later getView
							// calls may have overwritten mRequest since this row was drawn.
							mRequest = reqdetail.get(position);

							String code = editinvitecode.getText().toString();
							String originalCode = mRequest.getCODE();
							friendid = mRequest.getFROMID();
							req_id = String.valueOf(mRequest.getREQID());

							// Exact, case-sensitive comparison: entering "abc" for a stored "ABC"
							// fails.
							if (code.equals(originalCode)) {
								
								// friendid and req_id must be set above before the task starts,
								// because it reads them from the fields.
								new CreateFriend().execute();
								
							} else {
								
								Crouton.makeText(AcceptInvite.this, "Code you enter is not valid..",
										Style.ALERT).show();
							}

						}
					});
					
					dialog.show();
					

				}
			});

			return v;
		}

	}

	/**
	 * Requests a banner ad; any failure here is printed and ignored so the screen still loads.
	 */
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
	 * Background Async Task to create the friendship in both directions
	 * and delete the accepted request
	 * */
	class CreateFriend extends AsyncTask<String, String, String> 
	{

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AcceptInvite.this);
			pDialog.setMessage("Creating Friend..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Creating friend
		 * */
		@Override
		protected String doInBackground(String... args) 
		{
			JSONObject json = null;
			// Reset so that a result from an earlier accept cannot carry into this one.
			success = 0;
			try {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
				// First link: this user to the sender.
				params.add(new BasicNameValuePair("user_id", toemail));
				params.add(new BasicNameValuePair("friend_id", friendid));

				// getting JSON Object
				// Note that create friend url accepts POST method
				json = jsonParser.makeHttpRequest(url_create_friend,"POST", params);

				// check log cat for response
				Log.d("Create Response", json.toString());
				// the friendship goes both ways or not at all: the request stays when this link fails
				if (json.getInt(TAG_SUCCESS) != 1)
					return null;

				// Reverse link from the sender to this user, so each side sees the other.
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("user_id", friendid));
				params1.add(new BasicNameValuePair("friend_id", toemail));

				// getting JSON Object
				// Note that create friend url accepts POST method
				json = jsonParser.makeHttpRequest(url_create_friend,"POST", params1);

				// check log cat for response
				Log.d("Create Response", json.toString());

			} catch (Exception e) {
				// After an exception, json keeps whatever it last held, possibly null, and the
				// next block decides from that.
				e.toString();
			}

			try {
				// A null json throws here and leaves success at 0. With a success of 1 the
				// accepted request is deleted, and the delete reply's own success value becomes
				// the final result.
				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("req_id", req_id));

					// getting JSON Object
					// Note that delete request url accepts POST method
					json = jsonParser.makeHttpRequest(url_delete_request,"POST", params);

					// check log cat for response
					Log.d("Delete Request", json.toString());

					success = json.getInt(TAG_SUCCESS);
				}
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
			// Closes the code dialog opened from the row, which exists because this task is only
			// started from its verify button.
			dialog.dismiss();
			try{
			// On any other value both dialogs close and no message is shown.
			if (success == 1) {

				Toast.makeText(getApplicationContext(), "Request Accepted", Toast.LENGTH_LONG).show();
				// A new list is needed because GetRequestDetails appends; reusing the old one
				// would show every remaining request twice.
				requestList = new ArrayList<Request>();
				new GetRequestDetails().execute();

			} 
			}catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	}

}
