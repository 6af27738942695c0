/*
 * Shows two invite choices sized to the screen width and a banner ad. Tapping either records the
 * choice in IsSend and, when the interstitial has loaded, shows it and navigates only after it
 * closes; otherwise it navigates at once to SendInvite or AcceptInvite. Back finishes the screen
 * and stops LocationService.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.friend.mapper.ad.AppHelper;

public class MakeFriends extends Activity{
	Button btsendinvite, btacceptinvite;

	AdView admob_banner_view;
	AdRequest banner_adRequest;
	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	/**
	 * Set by the last tap and read by BackScreen, which may run later from onAdClosed.
	 */
	boolean IsSend = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure during setup, including a missing view, is printed and the screen stays in
		// whatever state it reached.
		try {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.make_friends);

		LoadAd();

		btsendinvite = (Button) findViewById(R.id.btsendinvite);
		btacceptinvite = (Button) findViewById(R.id.btacceptinvite);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		
		ViewGroup.LayoutParams lp = btsendinvite.getLayoutParams();
		// Each button becomes half the screen wide and a seventh of the width tall, by integer
		// division: at 1080 px wide, 540 by 154.
		lp.width = (width/2);
		lp.height = (width/7);
		
		ViewGroup.LayoutParams lp1 = btacceptinvite.getLayoutParams();
		lp1.width = (width/2);
		lp1.height = (width/7);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

			// after ad is closed by user goes to next activity
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Navigation after an ad waits for this callback, so the chosen screen opens only
				// once the ad is dismissed.
				BackScreen();
			}
		});

		admob_interstitial.loadAd(new AdRequest.Builder().build());

	}
	
	private void BackPressedAd() {
		// Falls back to direct navigation while the interstitial is missing or not yet loaded, so
		// a tap never waits on the ad.
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
				
			} else {
				BackScreen();
			}
		}else {
			
			BackScreen();
		}

	}
	
	protected void BackScreen() {
		if(IsSend)
		{
			Intent i = new Intent(getApplicationContext(), SendInvite.class);
			 startActivity(i);
		}
		else {
			Intent i = new Intent(getApplicationContext(), AcceptInvite.class);
			 startActivity(i);
		}
		  
	}
	
	public void SendInvite(View v) {
		IsSend = true;
		BackPressedAd();
	}
	
	public void AcceptInvite(View v) {
		IsSend = false;
		BackPressedAd();
	}

	@Override
	public void onBackPressed() {
		// Only this path stops LocationService; moving forward through the buttons leaves it
		// running.
		finish();
		Intent i = new Intent(getApplicationContext(), LocationService.class);
		 stopService(i);

	}
}
