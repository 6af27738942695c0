// Stand-in for Google Maps' fragment (a renderer, not rebuilt): its view shows the map's state
// as plain text.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new TextView(getActivity());
		map.show();
		return map.view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
