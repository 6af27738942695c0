/*
 * Shows one friend's saved location on a map, taking the Address at FriendMapList.addid from the
 * static FriendMapList.addressDetail list, so both must be set before this screen starts. It drops
 * a marker titled Position with the address text, centers the camera there and zooms to level 15.
 * A button opens a chooser that switches the map between normal, satellite and terrain views. A
 * banner ad is loaded first, and all of onCreate runs in one try block, so any failure skips the
 * rest of the setup.
 */
package com.zenratia.friend.mapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShowMap extends Activity {

	Button btdisplay;
	private GoogleMap map;
	AdView admob_banner_view;
	private InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstial_adRequest;
	/**
	 * The entry shown on the map, read once in onCreate.
	 */
	Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_show_map);
			LoadAd();
			address = FriendMapList.addressDetail.get(FriendMapList.addid);
			LatLng position = new LatLng(address.getLATITUDE(), address.getLONGITUDE());
			// The map fragment comes from the layout set above, so this lookup must follow
			// setContentView.
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			MarkerOptions optionsMarker = new MarkerOptions();
			optionsMarker.position(position);
			optionsMarker.title("Position");
			optionsMarker.snippet(address.getADD());
			map.addMarker(optionsMarker);
			CameraUpdate updatePosition = CameraUpdateFactory.newLatLng(position);
			CameraUpdate updateZoom = CameraUpdateFactory.zoomTo(15);
			// Centers instantly on the marker, then animates only the zoom to 15, so the marker
			// stays in the middle.
			map.moveCamera(updatePosition);
			map.animateCamera(updateZoom);

			btdisplay = (Button) findViewById(R.id.btdisplay);
			btdisplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final CharSequence[] options = { "Normal", "Satellite", "Terrain", "Cancel" };
					AlertDialog.Builder builder = new AlertDialog.Builder(ShowMap.this);
					builder.setTitle("Display...");
					builder.setItems(options, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The choice is matched by label text, so renaming an entry in options
							// needs the same change here; Cancel only closes the dialog.
							if (options[item].equals("Normal")) {
								map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							} else if (options[item].equals("Satellite")) {
								map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
							} else if (options[item].equals("Terrain")) {
								map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
							} else if (options[item].equals("Cancel")) {
								dialog.dismiss();
							}
						}
					});
					builder.show();
				}
			});

		} catch (Exception e) {
			e.toString();
		}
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
}
