/*
 * Two-button confirm screen with no shared state. Yes finishes it. No opens SplashScreen and then
 * finishes, so the launcher decides again from the saved account flag whether the friend list or
 * the home screen appears.
 */
package com.zenratia.friend.mapper.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenratia.friend.mapper.R;
import com.zenratia.friend.mapper.SplashScreen;

/**
 * Asks the user to leave. The screen that opened it has already finished, so yes only closes
 * this one; no opens the launcher again.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exit);

		findViewById(R.id.btexityes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btexitno).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SplashScreen.class);
				startActivity(i);
				// finish comes after startActivity, so this screen is not left under the splash.
				finish();
			}
		});
	}
}
