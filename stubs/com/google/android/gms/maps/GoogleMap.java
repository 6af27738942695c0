// Stand-in for Google Maps' map (a renderer, not rebuilt): keeps the marker, camera and map type
// it is given and shows them as plain text in its fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	private static final String[] TYPE_NAMES = { "", "Normal", "Satellite", "Terrain" };

	TextView view;
	private MarkerOptions marker;
	private LatLng target;
	private float zoom;
	private int mapType = MAP_TYPE_NORMAL;

	public void addMarker(MarkerOptions options) {
		marker = options;
		show();
	}

	public void moveCamera(CameraUpdate update) {
		apply(update);
	}

	public void animateCamera(CameraUpdate update) {
		apply(update);
	}

	public void setMapType(int type) {
		mapType = type;
		show();
	}

	private void apply(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
		show();
	}

	void show() {
		if (view == null)
			return;
		StringBuilder text = new StringBuilder(TYPE_NAMES[mapType]);
		if (marker != null)
			text.append("\nMarker ").append(marker.getPosition()).append(' ').append(marker.getTitle())
					.append(": ").append(marker.getSnippet());
		if (target != null)
			text.append("\nCamera ").append(target);
		text.append("\nZoom ").append(zoom);
		view.setText(text);
	}
}
