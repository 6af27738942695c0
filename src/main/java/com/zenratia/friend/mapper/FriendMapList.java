/*
 * A screen that lists the signed-in user's last known location and each friend's, refreshes that
 * list on a timer, and offers unfriending, account deletion, a refresh interval setting and an
 * invite flow behind an interstitial ad. The mUpdateTimeTask runnable, posted on mHandler, starts
 * a GetAddressDetails task. That task does all network calls on its background thread, builds
 * Address rows with static map thumbnails, hands them to a CustomAdapter, and reposts the runnable
 * with the delay chosen by the "UpdateTime" preference. Unfriend and DeleteAccount share the
 * pDialog progress dialog and the userid read from preferences. Four tab buttons switch which of
 * four panels is visible.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.friend.mapper.ad.AppHelper;
import com.zenratia.friend.mapper.exit.ExitActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendMapList extends Activity {


	ListView mapList;
	/**
	 * The click handlers reset this outer list, but GetAddressDetails declares its own lists of
	 * the same names, so those resets never touch a fetch that is running or the rows on screen.
	 */
	ArrayList<String> friendslist = new ArrayList<String>();
	Bitmap imgMap;
	/**
	 * Static, so the list outlives this instance and is reachable through the class. The item
	 * click replaces it with the tapped adapter's list, paired with addid.
	 */
	static List<Address> addressDetail= new ArrayList<Address>();;
	JSONParser jsonParser = new JSONParser();
	private static final String url_address_detials = "http://friendmap.example/api/get_address_details.php";
	private static final String url_friend_detials = "http://friendmap.example/api/get_friend_list.php";
	private static final String url_delete_address = "http://friendmap.example/api/delete_address.php";
	private static final String url_delete_friends = "http://friendmap.example/api/delete_friends.php";
	private static final String url_delete_user = "http://friendmap.example/api/delete_user.php";
	private static final String url_delete_friends_request = "http://friendmap.example/api/delete_request_of_user.php";
	private static final String url_unfriend = "http://friendmap.example/api/unfriend.php";

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_TBLADDRESS = "tbladdress";
	private static final String TAG_FRIEND = "friends";
	private static final String TAG_FRIEND_ID = "friend_id";
	private static final String TAG_U_ID = "u_id";
	private static final String TAG_LATITUDE = "latitude";
	private static final String TAG_LONGITUDE = "longitude";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_TIME = "time";
	private static final String TAG_DATE = "date";
	private static final String TAG_FNAME = "first_name";
	private static final String TAG_LNAME = "last_name";

	TextView tvName;

	RelativeLayout bt1,bt2,bt3,bt4;
	LinearLayout add,following,setting,help;
	Button btnfollowing,btnadd,btnsetting,btnhelp,btadd,btnDeleteAccount,btacceptinvite,btsendinvite;
	RadioGroup rGTimer;
	RadioButton r1mins,r10mins,r30mins;
	ProgressBarCircularIndeterminate progressBar;

	ImageView icrefresh;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	String UserName,userid;
	private ProgressDialog pDialog;
	/**
	 * Index of the tapped row within addressDetail, set just before ShowMap is started.
	 */
	static int addid = 0;
	/**
	 * Refresh interval in minutes. Only 1, 10 and 30 are mapped to a delay, and any other value
	 * leaves no refresh scheduled after a fetch.
	 */
	int updatetime;
	/**
	 * All refresh scheduling goes through this handler. Every reschedule first calls
	 * removeCallbacks, so at most one refresh is pending at a time.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Handed from the long-click dialog to Unfriend through this field, so it must be set before
	 * Unfriend.execute().
	 */
	String removefriendid;
	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	AdRequest banner_adRequest,interstial_adRequest;
	/**
	 * Chosen by SendInvite or AcceptInvite and read later in BackScreen, which may run only after
	 * the interstitial closes.
	 */
	boolean IsSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup sits in one try, so an exception at any step silently skips every
		// listener registered after it, including the first refresh post at the end.
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.friend_map_list);

			// Runs before the lists and views below are set up. Its interstitial listener only
			// acts later, when an ad is closed.
			LoadAd();

			addressDetail = new ArrayList<Address>();
			friendslist = new ArrayList<String>();
			share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			following = (LinearLayout) findViewById(R.id.following);
			add = (LinearLayout) findViewById(R.id.add);
			setting = (LinearLayout) findViewById(R.id.setting);
			help = (LinearLayout) findViewById(R.id.help);
			btnfollowing = (Button) findViewById(R.id.btnfollowing);
			btnadd = (Button) findViewById(R.id.btnadd);
			btnsetting = (Button) findViewById(R.id.btnsetting);
			btnhelp = (Button) findViewById(R.id.btnhelp);
			bt1 = (RelativeLayout) findViewById(R.id.bt1);
			bt2 = (RelativeLayout) findViewById(R.id.bt2);
			bt3 = (RelativeLayout) findViewById(R.id.bt3);
			bt4 = (RelativeLayout) findViewById(R.id.bt4);
			btadd = (Button) findViewById(R.id.btadd);
			icrefresh = (ImageView) findViewById(R.id.icrefresh);
			mapList = (ListView) findViewById(R.id.maplist);
			progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBarCircularIndetermininate);

			// The "emailid" preference serves as the user id in every request and in the "Me" and
			// own-row checks. It is an empty string when the key is absent.
			userid = share.getString("emailid","");

			// The row's uid is compared with userid, so a long press on the user's own row opens
			// no dialog.
			mapList.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
					// The user's own location cannot be removed
					if(!userid.equals(((Address)mapList.getItemAtPosition(position)).getUID())){
						final Dialog dialog = new Dialog(FriendMapList.this);
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.confirm_dialog);
						TextView text = (TextView)dialog.findViewById(R.id.text);
						Button yes = (Button)dialog.findViewById(R.id.ButtonYES);
						Button no = (Button)dialog.findViewById(R.id.ButtonNO);
						text.setText("Are you sure to remove this friend?");
						yes.setOnClickListener(new OnClickListener() { 
							public void onClick(View v) {
								try{
									dialog.dismiss();
									Address address = (Address)mapList.getItemAtPosition(position);
									removefriendid = address.getUID();
									new Unfriend().execute();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
						no.setOnClickListener(new OnClickListener() {          
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					// Returning true marks the long press as handled, so the list does not also
					// deliver an item click for it.
					return true;
				}
			});

			mapList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// ShowMap shows the row as it is on screen
					addid=position;
					// The list is taken from the tapped adapter rather than from a field, because
					// fetches build new lists and only the adapter holds the one matching the rows
					// shown.
					addressDetail=((CustomAdapter)adapterView.getAdapter()).addressList;
					Intent i = new Intent(getApplicationContext(),ShowMap.class);
					startActivity(i);
				}
			});

			btadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i =new Intent(getApplicationContext(),MakeFriends.class);
					startActivity(i);
				}
			});


			// The refresh does not start at once. It moves the pending refresh to 10 seconds from
			// now and shows the spinner until GetAddressDetails finishes.
			icrefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					friendslist = new ArrayList<String>();
					addressDetail = new ArrayList<Address>();
					icrefresh.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(mUpdateTimeTask, 10000);
				}
			});


			btnfollowing.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						following.setVisibility(View.VISIBLE);
						add.setVisibility(View.INVISIBLE);
						setting.setVisibility(View.INVISIBLE);
						help.setVisibility(View.INVISIBLE);
						// The selected tab gets the lighter green and the other three the darker
						// one. Each tab handler repeats this pattern with its own index.
						bt1.setBackgroundColor(Color.parseColor("#6e9334"));
						bt2.setBackgroundColor(Color.parseColor("#4a6422"));
						bt3.setBackgroundColor(Color.parseColor("#4a6422"));
						bt4.setBackgroundColor(Color.parseColor("#4a6422"));	
						// Reopening the following tab restarts the countdown at the full interval.
						// For example, a value of 10 posts the refresh 600,000 ms (ten minutes)
						// from now.
						updatetime = share.getInt("UpdateTime", 10);
						mHandler.removeCallbacks(mUpdateTimeTask);
						if(updatetime==1){ 
							mHandler.postDelayed(mUpdateTimeTask, 60 * 1000);
						}else if(updatetime==10){
							mHandler.postDelayed(mUpdateTimeTask, 600 * 1000);
						}else if(updatetime==30){
							mHandler.postDelayed(mUpdateTimeTask, 1800 * 1000);
						}
						friendslist = new ArrayList<String>();
						addressDetail = new ArrayList<Address>();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			btnadd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					following.setVisibility(View.INVISIBLE);
					add.setVisibility(View.VISIBLE);
					setting.setVisibility(View.INVISIBLE);
					help.setVisibility(View.INVISIBLE);
					bt1.setBackgroundColor(Color.parseColor("#4a6422"));
					bt2.setBackgroundColor(Color.parseColor("#6e9334"));
					bt3.setBackgroundColor(Color.parseColor("#4a6422"));
					bt4.setBackgroundColor(Color.parseColor("#4a6422"));
				}
			});

			btnsetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						following.setVisibility(View.INVISIBLE);
						add.setVisibility(View.INVISIBLE);
						setting.setVisibility(View.VISIBLE);
						help.setVisibility(View.INVISIBLE);
						bt1.setBackgroundColor(Color.parseColor("#4a6422"));
						bt2.setBackgroundColor(Color.parseColor("#4a6422"));
						bt3.setBackgroundColor(Color.parseColor("#6e9334"));
						bt4.setBackgroundColor(Color.parseColor("#4a6422"));
						// Shows the name the last fetch stored in UserName. It is null until the
						// first GetAddressDetails has run.
						tvName.setText(UserName);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			btnhelp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						following.setVisibility(View.INVISIBLE);
						add.setVisibility(View.INVISIBLE);
						setting.setVisibility(View.INVISIBLE);
						help.setVisibility(View.VISIBLE);
						bt1.setBackgroundColor(Color.parseColor("#4a6422"));
						bt2.setBackgroundColor(Color.parseColor("#4a6422"));
						bt3.setBackgroundColor(Color.parseColor("#4a6422"));
						bt4.setBackgroundColor(Color.parseColor("#6e9334"));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			btsendinvite = (Button)findViewById(R.id.btsendinvite);
			btacceptinvite = (Button)findViewById(R.id.btacceptinvite);


			// Both invite buttons are sized from the screen width with integer division. For
			// example, 1080 px gives 540 px wide and 154 px high (1080/7). The layout params
			// objects are changed in place.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;

			ViewGroup.LayoutParams eparams1 = btsendinvite.getLayoutParams();
			eparams1.width = width/2;
			eparams1.height = width/7;

			ViewGroup.LayoutParams eparams2 = btacceptinvite.getLayoutParams();
			eparams2.width = width/2;
			eparams2.height = width/7;

			tvName = (TextView)findViewById(R.id.tVName);
			btnDeleteAccount = (Button)findViewById(R.id.btnDeleteAccount);

			rGTimer = (RadioGroup)findViewById(R.id.rGTimer);
			r1mins = (RadioButton)findViewById(R.id.r1mins);
			r10mins = (RadioButton)findViewById(R.id.r10mins);
			r30mins = (RadioButton)findViewById(R.id.r30mins);


			// The radio button matching the stored interval is checked before the change listener
			// is attached, so startup does not trigger a save or a service start.
			updatetime = share.getInt("UpdateTime", 10);
			if(updatetime==1){ 
				r1mins.setChecked(true);
			}else if(updatetime==10){
				r10mins.setChecked(true);
			}else if(updatetime==30){
				r30mins.setChecked(true);
			}

			// Each choice stores the interval and starts LocationService. The refresh already
			// pending keeps its old delay, and the new value applies from the next reschedule.
			rGTimer.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == R.id.r1mins) {
						editor = share.edit();
						editor.putInt("UpdateTime",1);
						editor.commit();
						Intent i = new Intent(getApplicationContext(),LocationService.class);
						startService(i);
					}else if(checkedId == R.id.r10mins) {
						editor = share.edit();
						editor.putInt("UpdateTime",10);
						editor.commit();
						Intent i = new Intent(getApplicationContext(),LocationService.class);
						startService(i);
					}else if(checkedId == R.id.r30mins) {
						editor = share.edit();
						editor.putInt("UpdateTime",30);
						editor.commit();
						Intent i = new Intent(getApplicationContext(),LocationService.class);
						startService(i);
					}
					// Read back from preferences so the field matches what was just committed.
					updatetime = share.getInt("UpdateTime", 10);
				}
			});

			// Opens the shared confirm dialog, and only the yes button starts DeleteAccount. The
			// dialog text is left as the layout sets it.
			btnDeleteAccount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(FriendMapList.this);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.confirm_dialog);
					Button yes = (Button)dialog.findViewById(R.id.ButtonYES);
					Button no = (Button)dialog.findViewById(R.id.ButtonNO);
					yes.setOnClickListener(new OnClickListener() { 
						public void onClick(View v) {
							dialog.dismiss();
							new DeleteAccount().execute();
						}
					});
					no.setOnClickListener(new OnClickListener() {          
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();		
				}
			});

			// First refresh, 10 seconds after creation. mUpdateTimeTask is already set here
			// because field initializers run before onCreate.
			mHandler.postDelayed(mUpdateTimeTask, 10000);

		} catch (Exception e) {
			e.toString();
		}
	}


	/**
	 * Loads a banner into the layout's ad view and preloads an interstitial. The interstitial's
	 * close callback is what continues the invite flow in BackScreen.
	 */
	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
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
				// After the user closes the ad, navigation continues to the invite screen that
				// IsSend selects.
				BackScreen();
			}
		});
		admob_interstitial.loadAd(new AdRequest.Builder().build());
	}


	/**
	 * Shows the interstitial only if it has finished loading. Otherwise, or if it was never
	 * created, it goes straight to BackScreen, so the invite screen opens either way.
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

	/**
	 * IsSend true opens SendInvite and false opens AcceptInvite. This activity stays open beneath
	 * the invite screen.
	 */
	protected void BackScreen() {
		if(IsSend){
			Intent i = new Intent(getApplicationContext(),SendInvite.class);
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(getApplicationContext(),AcceptInvite.class);
			startActivity(i);
		}
	}


	/**
	 * Adapter over a list it holds by reference, so the list must not change while it is attached.
	 * Item ids are simply row positions.
	 */
	public class CustomAdapter extends BaseAdapter{

		Context context ;
		List<Address> addressList;
		LayoutInflater inflater;

		public CustomAdapter(Context context,List<Address> addressList){
			super();
			this.context = context;
			this.addressList = addressList;
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.addressList.size();
		}
		@Override
		public Object getItem(int position) {
			return this.addressList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list recycles a row and inflates custom_map only when none
		 * is given. Any exception yields null for that row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				View v = convertView;
				if(v == null)
					v = inflater.inflate(R.layout.custom_map,null);

				ImageView map =(ImageView) v.findViewById(R.id.map);
				TextView txtadd =(TextView) v.findViewById(R.id.txtadd);
				TextView txtuname =(TextView) v.findViewById(R.id.uname);
				TextView lasttime =(TextView) v.findViewById(R.id.lastupdate);
				Address address = this.addressList.get(position);
				txtadd.setText(address.getADD());
				map.setImageBitmap(address.getMAPIMG());
				// The user's own Address never gets a first or last name set during the fetch, so
				// this branch labels that row "Me" instead of printing the names.
				if(userid.equals(address.getUID())){
					txtuname.setText("Me");
				}else{
					txtuname.setText(address.getFNAME()+" "+ address.getLNAME());
				}
				lasttime.setText(address.getTIME()+ "\n" + address.getDATE());
				return v;
			}catch(Exception e){
				e.toString();
			}
			return null;
		}
	}


	class GetAddressDetails extends AsyncTask<String, String, String> {
		// this load's own lists, so that the rows on screen stay as they are while it runs
		ArrayList<String> friendslist = new ArrayList<String>();
		List<Address> addressDetail = new ArrayList<Address>();

		/**
		 * Replaces both task-local lists on the UI thread before doInBackground fills them.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				friendslist = new ArrayList<String>();
				addressDetail = new ArrayList<Address>();
			}catch(Exception e){
				e.toString();
			}
		}




		@Override
		protected String doInBackground(String... params) {
			// the calls run here, on the background thread
			new Runnable() {
				// The runnable's run() is called directly at the end, so every request below runs
				// in sequence on the task's background thread, and doInBackground returns only
				// after all are done.
				public void run() {
					try{
						// The user's own location comes first, followed by each friend's
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("u_id", userid));
						// The user's own record is requested by u_id, and only the first element
						// of the tbladdress array is used. A missing or failed response throws to
						// the outer catch and also skips every friend.
						JSONObject json = jsonParser.makeHttpRequest(url_address_detials, "GET", params);
						Log.d("Single Product Details", json.toString());
						int success = json.getInt(TAG_SUCCESS);
						if (success == 1) {
							JSONArray RequestObj = json.getJSONArray(TAG_TBLADDRESS);
							JSONObject request = RequestObj.getJSONObject(0);
							String fname = request.getString(TAG_FNAME);
							String lname = request.getString(TAG_LNAME);
							String address = request.getString(TAG_ADDRESS);
							String uid = request.getString(TAG_U_ID);
							double latitude = request.getDouble(TAG_LATITUDE);
							double longitude = request.getDouble(TAG_LONGITUDE);
							String time = request.getString(TAG_TIME);
							String date = request.getString(TAG_DATE);
							// UserName is written here on the background thread and read by the
							// settings tab on the UI thread.
							UserName =fname + " " + lname ;
							// One thumbnail download per row, so a user with 3 friends costs 5
							// JSON requests (own, list, 3 friends) and 4 image downloads per
							// refresh.
							imgMap = getGoogleMapThumbnail(latitude,longitude);
							Address detail = new Address();
							detail.setLATITUDE(latitude);
							detail.setLONGITUDE(longitude);
							detail.setADD(address);
							detail.setUID(uid);
							detail.setTIME(time);
							detail.setDATE(date);
							detail.setMAPIMG(imgMap);
							addressDetail.add(detail);
						}                 
						// The friend list is keyed by user_id, while the address lookups use u_id.
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("user_id", userid));
						json = jsonParser.makeHttpRequest(url_friend_detials, "GET", params);
						Log.d("Single Product Details", json.toString());
						success = json.getInt(TAG_SUCCESS);
						if (success == 1) {
							JSONArray RequestObj = json.getJSONArray(TAG_FRIEND);
							for(int i=0;i<RequestObj.length();i++){
								JSONObject request = RequestObj.getJSONObject(i) ;
								String friendid = request.getString(TAG_FRIEND_ID);
								friendslist.add(friendid);
							}
						}

						// Each friend has its own try, so one failed lookup drops only that
						// friend's row. Rows keep the server's friend order after the user's own
						// row.
						for(int i=0;i<friendslist.size();i++){
							try{
								String u_id = friendslist.get(i);
								params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("u_id", u_id));
								json = jsonParser.makeHttpRequest(url_address_detials, "GET", params);
								Log.d("Single Product Details", json.toString());
								success = json.getInt(TAG_SUCCESS);
								if (success == 1) {
									JSONArray RequestObj = json.getJSONArray(TAG_TBLADDRESS);
									JSONObject request = RequestObj.getJSONObject(0);
									String fname = request.getString(TAG_FNAME);
									String lname = request.getString(TAG_LNAME);
									String address = request.getString(TAG_ADDRESS);
									String uid = request.getString(TAG_U_ID);
									double latitude = request.getDouble(TAG_LATITUDE);
									double longitude = request.getDouble(TAG_LONGITUDE);
									String time = request.getString(TAG_TIME);
									String date = request.getString(TAG_DATE);
									imgMap = getGoogleMapThumbnail(latitude, longitude);
									Address friendDetail = new Address();
									friendDetail.setFNAME(fname);
									friendDetail.setLNAME(lname);
									friendDetail.setLATITUDE(latitude);
									friendDetail.setLONGITUDE(longitude);
									friendDetail.setADD(address);
									friendDetail.setUID(uid);
									friendDetail.setTIME(time);
									friendDetail.setDATE(date);
									friendDetail.setMAPIMG(imgMap);
									addressDetail.add(friendDetail);
								}
							}catch(Exception e){
								e.toString();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}}.run();
			// The result string is unused, and onPostExecute reads the task's list directly.
			return null;
		}
		protected void onPostExecute(String file_url)
		{
			try{
				icrefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				// A fresh adapter on this task's list replaces the old one in one step. The rows
				// on screen change only here.
				mapList.setAdapter(new CustomAdapter(getApplicationContext(),addressDetail));
				// Schedule the next refresh according to the chosen update interval
				mHandler.removeCallbacks(mUpdateTimeTask);
				// The interval maps to milliseconds: 1 gives 60,000, 10 gives 600,000 and 30 gives
				// 1,800,000. No other value reposts the task.
				if(updatetime==1){
					mHandler.postDelayed(mUpdateTimeTask, 60 * 1000);
				}else if(updatetime==10){
					mHandler.postDelayed(mUpdateTimeTask, 600 * 1000);
				}else if(updatetime==30){
					mHandler.postDelayed(mUpdateTimeTask, 1800 * 1000);
				}
			}catch(Exception e){
				e.toString();
			}
		}
	}	

	/**
	 * Every refresh passes through here, whether from the startup post, the refresh icon, a tab
	 * switch, an unfriend or a finished fetch. Each run starts one new GetAddressDetails.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Skips the fetch when the activity is closing, so no task starts while it goes away.
			if(isFinishing())
				return;
			icrefresh.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			new GetAddressDetails().execute();
		}
	};


	/**
	 * Posts user_id and the chosen removefriendid to the unfriend endpoint and reports failure
	 * with a toast.
	 */
	class Unfriend extends AsyncTask<String, String, String> {
		int success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FriendMapList.this);
			pDialog.setMessage("Delete Friend..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Reset first, so a thrown exception or a missing response leaves 0 and shows the
			// failure toast.
			success = 0;
			try { 
				List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				params.add(new BasicNameValuePair("user_id", userid));
				params.add(new BasicNameValuePair("friend_id", removefriendid));
				JSONObject json = jsonParser.makeHttpRequest(url_unfriend,"POST", params); 
				Log.d("Create Response", json.toString());
				success = json.getInt(TAG_SUCCESS); 
			} catch (Exception e) {e.toString();}
			return null;
		}
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			if(success!=1)
				Toast.makeText(getApplicationContext(), "Friend not removed...", Toast.LENGTH_LONG).show();
			// A refresh follows 6 seconds later whether or not the removal worked, with the
			// spinner shown until then.
			icrefresh.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 6000);
		}
	}


	/**
	 * Downloads a roadmap image centred on the point, with a red marker at the same coordinates,
	 * at zoom 15 and 600x300 px. For example, 12.5, 77.25 gives "center=12.5,77.25". Any network
	 * error, or an image that cannot be decoded, returns null.
	 */
	public static Bitmap getGoogleMapThumbnail(double lati, double longi){
		String URL = "http://maps.googleapis.com/maps/api/staticmap?center="+lati+","+longi+"&zoom=15&size=600x300&maptype=roadmap&markers=color:red%7Clabel:.%7C"+lati+","+longi+"&sensor=false";

		Bitmap bmp = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(URL);
		InputStream in = null;
		try {
			in = httpclient.execute(request).getEntity().getContent();
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}	


	/**
	 * Deletes the account in four chained POSTs: user, address, friend requests, then friends. On
	 * success it clears the UserCreate flag and returns to SplashScreen.
	 */
	class DeleteAccount extends AsyncTask<String, String, String> {
		int success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FriendMapList.this);
			pDialog.setMessage("Delete User..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... args) {
			// Starts at 0 so any early exception is read as failure.
			success = 0;
			JSONObject json = null;
			try { 
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				params.add(new BasicNameValuePair("email_id", userid));
				json = jsonParser.makeHttpRequest(url_delete_user,"POST", params); 
				Log.d("Create Response", json.toString()); 
				success = json.getInt(TAG_SUCCESS);
				// The address is deleted only if the user deletion reported success, and the
				// request and friend deletions only if the address deletion did.
				if (success==1){
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("u_id",userid));
					json = jsonParser.makeHttpRequest(url_delete_address,"POST", params);
					Log.d("Create Response", json.toString());
					success = json.getInt(TAG_SUCCESS); 
					if (success==1){
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("to_email",userid));
						json = jsonParser.makeHttpRequest(url_delete_friends_request, "POST", params);
						Log.d("Create Response", json.toString());
						success = json.getInt(TAG_SUCCESS); 

						// Building Parameters
						params = new ArrayList<NameValuePair>();
						// Friends are deleted whatever the friend-request deletion returned,
						// because success is overwritten before it is checked again.
						params.add(new BasicNameValuePair("user_id", userid));
						json = jsonParser.makeHttpRequest(url_delete_friends,"POST", params); 
						Log.d("Create Response", json.toString());
						success = json.getInt(TAG_SUCCESS); 
					}
				}
			} catch (Exception e) {
				e.toString();
			}
			// The final result is re-read from whichever response was received last. If no request
			// returned, json is null, the call throws and success becomes 0.
			try { 
				success = json.getInt(TAG_SUCCESS);
			} catch (Exception e1) { 
				e1.toString();
				success = 0;
			} 
			return null;
		}
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			if (success != 1) {
				Toast.makeText(getApplicationContext(), "User not deleted...", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "User Deleted...", Toast.LENGTH_LONG).show();
			// With UserCreate false, the cleared flag is what later code can check. This activity
			// is finished before SplashScreen is started.
			editor = share.edit();
			editor.putBoolean("UserCreate", false);
			editor.commit();
			finish();
			Intent i = new Intent(getApplicationContext(),SplashScreen.class);
			startActivity(i);
		}
	}





	/**
	 * Renders a view into an ARGB_8888 bitmap of its own size.
	 */
	public static Bitmap loadBitmapFromView(View v) {  
		final Bitmap bitmap;  
		// A view not yet measured is measured and laid out at the origin first, so the bitmap has
		// a non-zero size. A measured view is drawn at its current width and height.
		if (v.getMeasuredHeight() <= 0) {  
			v.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
			bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);  
			Canvas c = new Canvas(bitmap);  
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());  
			v.draw(c);  
		} else {  
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);  
			Canvas c = new Canvas(bitmap);  
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());  
			v.draw(c);  
		}  
		return bitmap;  
	}


	/**
	 * Has the (View) signature a layout onClick attribute needs. It marks the send path and lets
	 * BackPressedAd show an ad before SendInvite opens.
	 */
	public void SendInvite(View v) {
		IsSend = true;
		BackPressedAd();
	}

	/**
	 * Same as SendInvite, but routes to AcceptInvite.
	 */
	public void AcceptInvite(View v) {
		IsSend = false;
		BackPressedAd();		
	}

	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending refresh so the handler does not run it after the activity is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onBackPressed() 
	{
		// The default back handling runs first, then ExitActivity is started and this activity is
		// finished.
		super.onBackPressed();
		Intent i = new Intent(FriendMapList.this,ExitActivity.class);
		startActivity(i);
		finish();
		// Called after startActivity and finish so that the slide animations apply to this
		// transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

}
