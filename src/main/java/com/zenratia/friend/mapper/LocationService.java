/*
 * Sticky background service. On each start it reads the user's email and the update interval in
 * minutes from the default preferences, then registers itself as the GPS listener at that
 * interval. For every location it runs a CreateAddress task off the main thread. The task geocodes
 * the location into ActivateAccount's static lat, log and add through setLocation, then posts
 * those with the email and the current time and date. EnterUserDetail fills the same static fields
 * through setLocation.
 */
package com.zenratia.friend.mapper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Listens for location fixes at the chosen update interval and posts each as the user's newest
 * address.
 */
public class LocationService extends Service implements LocationListener {

	private static String url_create_address = "http://backend.example/app/create_address.php";

	JSONParser jsonParser = new JSONParser();
	LocationManager locationManager;
	String emailid;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		emailid = share.getString("emailid", "");
		// Defaults to ten minutes when nothing is saved. The value is turned into milliseconds
		// below: for example, 30 gives 30 × 60 × 1000 = 1,800,000 ms.
		int updatetime = share.getInt("UpdateTime", 10);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// Removing first makes a repeated start, such as after the interval changes, replace
			// the old registration instead of adding a second listener.
			locationManager.removeUpdates(this);
			// The minimum distance is 0, so only the time interval limits how often updates
			// arrive.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updatetime * 60 * 1000L, 0, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// START_STICKY has the system recreate the service after it is killed. onStartCommand then
		// runs again and rereads the preferences.
		return START_STICKY;
	}

	/**
	 * Sets ActivateAccount's lat, log and add from the location and its geocoded address line.
	 */
	static void setLocation(Context context, Location location) {
		ActivateAccount.lat = String.valueOf(location.getLatitude());
		ActivateAccount.log = String.valueOf(location.getLongitude());
		// Cleared first, so a failed or empty geocode leaves an empty address instead of the
		// previous one.
		ActivateAccount.add = "";
		try {
			List<android.location.Address> addresses = new Geocoder(context).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0)
				ActivateAccount.add = addresses.get(0).getAddressLine(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		new CreateAddress().execute(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	/**
	 * Posts the location as the user's newest address.
	 */
	class CreateAddress extends AsyncTask<Location, String, String> {
		@Override
		protected String doInBackground(Location... locations) {
			// Geocoding runs here in the background because Geocoder.getFromLocation may wait on
			// the network.
			setLocation(getApplicationContext(), locations[0]);
			// The time is 12-hour with an AM/PM marker; the date is day, then month, then
			// four-digit year. Both use the device's default locale and time zone.
			DateFormat dateFormat1 = new SimpleDateFormat("hh:mm a");
			DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("latitude", ActivateAccount.lat));
			params.add(new BasicNameValuePair("longitude", ActivateAccount.log));
			params.add(new BasicNameValuePair("address", ActivateAccount.add));
			params.add(new BasicNameValuePair("u_id", emailid));
			params.add(new BasicNameValuePair("time", dateFormat1.format(System.currentTimeMillis())));
			params.add(new BasicNameValuePair("date", dateFormat2.format(System.currentTimeMillis())));
			// The reply is only logged. A failed call logs "null", and that location is not sent
			// again.
			JSONObject json = jsonParser.makeHttpRequest(url_create_address, "POST", params);
			Log.d("Create Response", String.valueOf(json));
			return null;
		}
	}
}
