/*
 * Drives the home screen: two buttons open the account-creation and code-verification screens, a
 * banner ad loads, and, when online, a chain of background work fills a promotional area.
 * AdDataFetch posts this app's package name to a server, keeps the listed apps other than itself,
 * picks up to two at random and signals data_handler with code 0. The handler shows those apps in
 * a grid and starts GetMarketAppTask, which signals code 1 with a second list; one app from it is
 * chosen at random for the pulsing header icon. Tapping a grid item asks for confirmation before
 * opening the store, tapping the header opens it directly, and back press swaps this screen for
 * ExitActivity.
 */
package com.zenratia.friend.mapper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenratia.friend.mapper.ad.AppHelper;
import com.zenratia.friend.mapper.ad.HomeHeaderAppClass;
import com.zenratia.friend.mapper.ad.RatingClass;
import com.zenratia.friend.mapper.ad.TapToStartActivity.AdData;
import com.zenratia.friend.mapper.exit.ExitActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Static, so the last created instance stays reachable from any code in the package; set in
	 * onCreate.
	 */
	static Activity mainActivity;
	 ProgressDialog progressDialog;
	
	 static boolean CodeSent = false;

	 /**
	  * app_name, app_pakage and app_icon_url hold the header app chosen in data_handler case 1.
	  */
	 String app_name;
	 String app_pakage;
	 String app_icon_url;
	 /**
	  * This app's own package name, set in GetMarketAppTask.onPreExecute and used there to drop
	  * self-listings.
	  */
	 String app_pakage_name;
	 
	 Button btCreateAccount;
	 Button btVerifyCode;
	 
	 
		ActionBar actionBar;
		/**
		 * Static; both typefaces are loaded once in onCreate and read by the store dialog and the
		 * grid adapter.
		 */
		public static Typeface font_type,roboto_font_type;
		
		TextView txt_actionTitle;
		boolean isPresent;
		
		Dialog ad_conform_dialog;
		public static String rate_url = "https://play.google.com/store/apps/details?id=";
		/**
		 * response_string keeps the raw body of the last getAdData request; ad_header and
		 * ad_message hold the dialog text.
		 */
		String pakage_name, response_string, ad_header, ad_message;
		File destination;
		
		public static Activity home_activity;

		// RecordHolder :: To use static cluss in GridView Adapter
		RecordHolder RecordHolder;
		
		String TAG = "MainActivity ::";
		
		RelativeLayout rel_topapp,rel_ratus;
		ImageView img_top_app;
		TextView txt_new_app,txt_ad_header,txt_ad_message;
		Button btn_ad_yes,btn_ad_no,btn_second;
		
		GridView gridView;
		
		GetMarketAppTask get_market_app_task;
		
		String html_url;
		
		WebView html_webview;
		
		HomeHeaderAppClass home_header_app_data;
		/**
		 * Candidates for the header app, cleared and refilled by GetMarketAppTask on a background
		 * thread and read by data_handler case 1.
		 */
		ArrayList<HomeHeaderAppClass> array_home_header_app = new ArrayList<HomeHeaderAppClass>();
		DisplayImageOptions image_loader_options;
		protected ImageLoader image_loader = ImageLoader.getInstance();
		
		/**
		 * Every listed app other than this one, filled by getAdData.
		 */
		ArrayList<AdData> arrAdData = new ArrayList<AdData>();
		/**
		 * The up to two apps picked from arrAdData for the grid.
		 */
		ArrayList<AdData> arraydata = new ArrayList<AdData>();
		/**
		 * Indices into arrAdData already picked, used to keep the two picks distinct.
		 */
		ArrayList<Integer> random;
		
		AdView admob_banner_view;
		AdRequest banner_adRequest;
		InterstitialAd admob_interstitial;
		AdRequest interstial_adRequest;

		
		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, since window features cannot be requested once
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);
			home_activity = this; // save activity context
			roboto_font_type = Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path); // roboto font create
			font_type = Typeface.createFromAsset(getAssets(), AppHelper.font_path); // custom font create
			
			// Initializes the shared ImageLoader singleton before any displayImage call in the
			// handler or adapter; the options use one placeholder for loading, empty and failed
			// images and cache in memory and on disc.
			image_loader.init(ImageLoaderConfiguration.createDefault(this));
			image_loader_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.exit_sample_loading)
			.showImageForEmptyUri(R.drawable.exit_sample_loading)
			.showImageOnFail(R.drawable.exit_sample_loading)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			// Binds the header views and hides them before any data arrives, so the handler can
			// reveal them later.
			setupActionbar();

			LoadAd(); // admob ad loading

			// Without a connection no fetch starts, so no grid appears and the header stays
			// hidden.
			if(RatingClass.isOnline(MainActivity.this)) { // check internet is ON or OFF
				new AdDataFetch().execute(); // First from data will be fetch and hide or show details of other apps
			}
			
			mainActivity = this;
			
			btCreateAccount = (Button) findViewById(R.id.btcreateaccount);
			btVerifyCode = (Button) findViewById(R.id.btverifycode);
			
			
			btCreateAccount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), EnterUserDetail.class);
					startActivity(i);
				}
			});
			
			btVerifyCode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), ActivateAccount.class);
					startActivity(i);
					
				}
			});
		
			
			
			
		}

		
		// setupActionbar() :: Setup ActionBar and Load Top App layout to show it
		private void setupActionbar() {
			
			rel_topapp = (RelativeLayout) findViewById(R.id.home_topapp_layout);
			img_top_app = (ImageView) findViewById(R.id.home_img_appicon);
			txt_new_app = (TextView) findViewById(R.id.home_txt_newapp);

			txt_new_app.setTypeface(font_type);
			
			// Both stay hidden until data_handler case 1 finds an app with a non-empty icon URL.
			rel_topapp.setVisibility(View.GONE);
			img_top_app.setVisibility(View.GONE);
			
			
			// Animate from the center of the ImageView
			Animation scaleAnimation = new ScaleAnimation( 1.0f, 0.9f, 1.0f, 0.9f, 
                     Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				// Set animation duration to 600 ms
				scaleAnimation.setDuration(600);
				// Do not alter animation rate
				scaleAnimation.setInterpolator(new LinearInterpolator());
				// Set infinite repeats
				scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
				// Reverse direction on each repeat
				scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
			img_top_app.startAnimation(scaleAnimation);

			rel_topapp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// app_pakage is set only by data_handler case 1, which is also the only place
					// that makes this layout visible.
					if(app_pakage.length()  > 0) {
						String app_link = AppHelper.rate_url + app_pakage.trim(); // rate_url app_pakage_name as a app link
						RatingClass.GoToApp(MainActivity.this, app_link); // go to app playstore only no dialog show
					}
				}
			
			});
			
		}

		// Load Admob banner ad
		private void LoadAd() {
			// Any failure while finding the view or loading the ad is printed and ignored, so the
			// screen still opens.
			try {
			admob_banner_view = (AdView) findViewById(R.id.banner_ad);
			banner_adRequest = new AdRequest.Builder().build();
			admob_banner_view.loadAd(banner_adRequest);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Showing a data in a Grid View Widget
		private void showAd(final ArrayList<AdData> data) {
			
			// With an empty list this returns without touching the layout.
			if(data.size() > 0) {

					// showing Grid View Widget in static RelativeLayout
					RelativeLayout staticLayout = (RelativeLayout) findViewById(R.id.staticlink_lay);
					staticLayout.setVisibility(View.VISIBLE);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// inflate a layout 
					View view = inflater.inflate(R.layout.applink_layout, null);
					staticLayout.addView(view);
					
					gridView = (GridView) view.findViewById(R.id.gridView1);
					
					// The adapter wraps the same list object the click listener reads, so a
					// clicked position maps directly to an entry of data.
					GridViewAdapter gridAdapter = new GridViewAdapter(this, R.layout.applink_listitem, data);
					gridView.setAdapter(gridAdapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							// when user click on any list item goes to link play store dialog
							String app_name = data.get(position).getApp_name().trim();
							String pakage_name = data.get(position).getPackage_name().trim();
							GotoAppStoreDialog(app_name, pakage_name); // showing Dialog to go to appstore or not
						}
			
					});
				
				}
}
		
		// Playstore Dialog to Show app for different app
		public void GotoAppStoreDialog(String app_name, final String pakage_name) {
			
			// A fresh dialog is built on each call and stored in fields, so the yes/no listeners
			// dismiss the most recently shown one.
			ad_conform_dialog = new Dialog(MainActivity.this, R.style.TransparentBackground); 
            ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
            btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
            btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
            txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
            txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
            
            btn_ad_yes.setTypeface(roboto_font_type);
            btn_ad_no.setTypeface(roboto_font_type);
            txt_ad_header.setTypeface(roboto_font_type);
            txt_ad_message.setTypeface(roboto_font_type);
  
            ad_header = app_name;
            // For an app named Foo the message reads "Are you sure you want to open Foo in Play
            // Store?".
            ad_message = "Are you sure you want to open " + app_name + " in Play Store?";
            
            txt_ad_header.setText(ad_header);
            txt_ad_message.setText(ad_message);
            
            btn_ad_yes.setOnClickListener(new View.OnClickListener() {
  
                @Override  
                public void onClick(View v) {  
                	try {
                		// Tries the store app's market: scheme first; if no activity handles it,
                		// the ActivityNotFoundException branch opens the web store page for the
                		// same package.
                		startActivity(new Intent(Intent.ACTION_VIEW, Uri
                	            .parse("market://details?id=" + pakage_name)));
                		ad_conform_dialog.dismiss(); 
      	        } catch (ActivityNotFoundException e) {
      	           
      	            startActivity(new Intent(Intent.ACTION_VIEW, Uri
      	                    .parse("http://play.google.com/store/apps/details?id=" + pakage_name)));
      	            
      	          ad_conform_dialog.dismiss(); 
      	        }
                }     
            
            });
            
            btn_ad_no.setOnClickListener(new View.OnClickListener() {
                @Override  
                public void onClick(View v) {  
                      
                    ad_conform_dialog.dismiss();  
                }     
            });
            
            ad_conform_dialog.show();
            
			
		}
		
		// From Server ads data getting through this method
		@SuppressLint("NewApi")
		private void getAdData() {
			// Called from AdDataFetch's background thread; the StrictMode policy is relaxed for
			// whichever thread calls this, permitting network access on it.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			HttpPost httpPost = new HttpPost(AppHelper.home_static_url);
			try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			
			// The server receives one form field, packagename, carrying this app's package.
			nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
			
			 httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));			
			 try {
			HttpResponse response = httpClient.execute(httpPost);
			// A failed request is swallowed here, and response_string keeps whatever value it held
			// before.
			response_string = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.toString();
			}
			Log.i("Response : ", response_string);
			// The body must be a JSON object with a data array of objects holding app_name,
			// package_name and app_icon; getString throws JSONException for a missing key, which
			// ends the loop and keeps the entries added so far.
			JSONObject result_json = new JSONObject(response_string);
			
			JSONArray data = result_json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				String app_name = obj.getString("app_name");
				String package_name = obj.getString("package_name");
				String app_icon = obj.getString("app_icon");
				// Compared entry by entry so this app is never listed among its own promotions.
				pakage_name = getApplicationContext().getPackageName().trim();
				if(!package_name.equals(pakage_name))
				{
					AdData adddata = new AdData();
					adddata.setApp_name(app_name);
					adddata.setPackage_name(package_name);
					adddata.setApp_icon(app_icon);
					// arrAdData is a field and is not cleared here, so entries append to whatever
					// it already holds.
					arrAdData.add(adddata);
					// Passes the list to AdData after each addition; the last call passes it with
					// every kept entry.
					AdData.setArrAdData(arrAdData);
					
				}
				
			}
			} catch (JSONException | IOException e) {
			}

			
		}
		
		// View Holder for Adapter Custom Cluss
		static class RecordHolder {
			/**
			 * Caches the row's icon and name views so a recycled row skips findViewById.
			 */
			ImageView appIcon;
			TextView appName;
		}
		
		// back Pressed from activived screen
		@Override
		public void onBackPressed() {
			// The default back handling runs first, then ExitActivity is started and this screen
			// finished.
			super.onBackPressed();
			
			Intent i = new Intent(getApplicationContext(), ExitActivity.class);
			startActivity(i);
			finish();
			
		}
		
		// Async Task for Fetch a Ad data from server and set into grid view
		private class AdDataFetch extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				// Both the fetch and the pick run off the UI thread; results reach the screen only
				// through data_handler, code 0 on success and 99 if anything throws.
				try {
					
					getAdData(); // first time will be get add Data and call for containing a arrAdData
					
					// With an empty list arraydata keeps its previous contents and code 0 is still
					// sent; the handler then shows no grid if that list is empty.
					if(arrAdData.size() > 0)
					{
					Random rand = new Random();
					arraydata = new ArrayList<AdData>(2);
					random = new ArrayList<Integer>(2);
					int ran1;
					int i = 0;
					// pick up to two distinct apps
					while (i < 2 && i < arrAdData.size()) {
					    ran1 = rand.nextInt(arrAdData.size()); 
					    if (!random.contains(ran1))
					    { random.add(ran1); ++i; 
					    arraydata.add(arrAdData.get(ran1));
					    }
					    else if (random.contains(ran1)) {
					        int ran2;
					        do { 
					            ran2 = rand.nextInt(arrAdData.size()); 
					            
					        } while (random.contains(ran2));
					        random.add(ran2);
					        ++i;
					        arraydata.add(arrAdData.get(ran2));
					    }
					}
					
					}
					
					// Sent from the background thread and handled on the thread that created
					// data_handler.
					data_handler.sendMessage(data_handler.obtainMessage(0));

					
				} catch (Exception e) {
					
					// No case in the handler's switch matches code 99, so a failure leaves the
					// screen as it is.
					data_handler.sendMessage(data_handler.obtainMessage(99));
					
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
		}

		// Getting Top App from Server
		 public class GetMarketAppTask extends AsyncTask<String, Void, String> {
	           
			 @Override
		        protected void onPreExecute() {
				 // Runs on the UI thread before doInBackground, so the background loop can compare
				 // each listing against it.
				 app_pakage_name = getApplicationContext().getPackageName().trim(); // app self application pakage name
		        }

		        @Override
		        public String doInBackground(String... args) {
		        	
		        	try {
		        		// Cleared first so each run replaces the candidate list instead of
		        		// extending it.
		        		array_home_header_app.clear();
		        		// The body from getResponse after execute(0) is parsed below as a JSON
		        		// object holding a data array.
		        		RestClient client = new RestClient(AppHelper.market_app_url);
						
						client.execute(0);
						String responseString = client.getResponse();
						Log.e(TAG,responseString);
						
						JSONObject json = null;
						try {
							json = new JSONObject(responseString);
						} catch (Exception e) {
							Log.e("JSON", e.toString());
						}
						
						if(json ==null)
							data_handler.sendMessage(data_handler.obtainMessage(99));
						
						
						JSONArray data = json.optJSONArray("data");
						if(data == null)
							data_handler.sendMessage(data_handler.obtainMessage(99));
						
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonobj =  data.optJSONObject(i);
							
							// A new holder is made for every entry, but only those whose package
							// differs from this app's are added.
							home_header_app_data = new HomeHeaderAppClass(); 
							// optString yields an empty string for a missing key, so an entry
							// without app_icon is kept with an empty icon URL, which the handler
							// treats as no header.
							String app_name = jsonobj.optString("app_name");
							String pakage_name = jsonobj.optString("package_name");
							String icon_url = jsonobj.optString("app_icon");
							
							// if pakage name same as app pakage name then another data will be added
							if (!app_pakage_name.equals(pakage_name)) {
								home_header_app_data.app_name = app_name;
								home_header_app_data.app_pakage_name = pakage_name;
								home_header_app_data.app_icon_url = icon_url;
								array_home_header_app.add(home_header_app_data);
							}
						}

						// Code 1 is sent only when parsing reaches this point; an exception prints
						// its trace and sends nothing.
						data_handler.sendMessage(data_handler
								.obtainMessage(1));
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	
		            return null;
		        }

		        @Override
		        protected void onPostExecute(String output) {
		           
		        }
		    }
		
		
		// Handles results of the background tasks on the UI thread
		private Handler data_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				// Code 0 means grid data is ready; the header request starts only here, so it
				// always follows the grid fetch.
				case 0:
					if(arraydata.size()>0 )
					{
					showAd(arraydata);
					}
					
					if(RatingClass.isOnline(MainActivity.this)) {
						get_market_app_task = new GetMarketAppTask(); // async task for getting other app details from server
						get_market_app_task.execute();
					}
					
					else {
						// Offline at this point, so the header stays hidden.
						rel_topapp.setVisibility(View.GONE);
						img_top_app.setVisibility(View.GONE);
					}
					
					break;
				case 1:
					if(array_home_header_app.size() > 0) { // Random app details copy
						int Min = 0;
						int Max = array_home_header_app.size()-1;
						Random random = new Random();
						// Picks one entry uniformly: Min 0 and Max size−1 give nextInt(size), so
						// with 4 entries the index is 0 to 3.
						int RandomGenerateNo = Min + random.nextInt(Max - Min + 1); // Get random number
						Log.e("Random No ::", String.valueOf(RandomGenerateNo));
						app_name = array_home_header_app.get(RandomGenerateNo).app_name.trim();
						app_pakage = array_home_header_app.get(RandomGenerateNo).app_pakage_name.trim();
						app_icon_url = array_home_header_app.get(RandomGenerateNo).app_icon_url.trim();
						// An empty icon URL hides the header, so a listing without an icon is
						// never shown.
						if(app_icon_url.length() > 0) {
							// layout details show of random app
							rel_topapp.setVisibility(View.VISIBLE);
							img_top_app.setVisibility(View.VISIBLE);
							image_loader.displayImage(app_icon_url, img_top_app, image_loader_options);
							
						}
						else {
							rel_topapp.setVisibility(View.GONE);
							img_top_app.setVisibility(View.GONE);
						}
					}
					else {
						rel_topapp.setVisibility(View.GONE);
						img_top_app.setVisibility(View.GONE);
					}
					
					break;
				
				}
			}
		};

		// New Grid View Adapter
		private class GridViewAdapter extends ArrayAdapter<AdData> {
			
			/**
			 * Holds the same list passed to ArrayAdapter and reads rows from it by position.
			 */
			Context context;
			int layoutResourceId;
			ArrayList<AdData> data = new ArrayList<AdData>();

			
			
			public GridViewAdapter(Context context, int layoutResourceId, ArrayList<AdData> values) {
				super(context, layoutResourceId, values);
				
				this.layoutResourceId = layoutResourceId;
				this.context = context;
				
				this.data = values;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// Inflates and builds a holder only for a new row; a recycled convertView already
				// carries its holder as its tag.
				if (row == null) {
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceId, parent, false);

					RecordHolder = new RecordHolder();
					RecordHolder.appIcon = (ImageView) row.findViewById(R.id.appicon);
					RecordHolder.appName = (TextView) row.findViewById(R.id.appname);
					
					row.setTag(RecordHolder);
				}
				RecordHolder = (RecordHolder) row.getTag();

				final AdData addata = data.get(position);
				
				// Icons load through the shared ImageLoader without the options used for the
				// header.
				image_loader.displayImage(addata.getApp_icon(), RecordHolder.appIcon); // app icon loading
				
				RecordHolder.appName.setTypeface(font_type); // custom font set into ttextView
				
				RecordHolder.appName.setText(addata.getApp_name());

				return row;
			}
					
		}
		
		
}
