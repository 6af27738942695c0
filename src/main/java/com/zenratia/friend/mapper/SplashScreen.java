/*
 * Entry screen that routes on one flag, the "UserCreate" boolean in the default preferences, which
 * counts as false when absent.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

/**
 * The launcher: once an account exists it starts LocationService and opens the friend list,
 * else the home screen.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("UserCreate", false)) {
			// The location service is started only on the registered branch, so a user without an
			// account never posts locations from here.
			startService(new Intent(getApplicationContext(), LocationService.class));
			startActivity(new Intent(getApplicationContext(), FriendMapList.class));
		} else {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		}
		// Both branches finish this activity right away, so Back from the next screen does not
		// return to the splash.
		finish();
	}
}
