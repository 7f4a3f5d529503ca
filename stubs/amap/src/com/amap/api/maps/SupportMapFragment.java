/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A support Fragment that shows the plain map view and hands out its AMap. */
public class SupportMapFragment extends Fragment {

	private AMap aMap;

	public AMap getMap() {
		if (aMap == null) {
			aMap = new AMap(getActivity());
		}
		return aMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getMap().view;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
