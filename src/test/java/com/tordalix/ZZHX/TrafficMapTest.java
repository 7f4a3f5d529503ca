package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.tordalix.ZZHX.RealWay.menu1.RealWay_menu1;
import com.tordalix.ZZHX.RealWay.menu1.RealWay_menu1_1;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TrafficMapTest extends AppTestCase {

	private static AMap map(RealWay_menu1_1 screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	}

	@Test
	public void nearbyTrafficShowsTheTrafficLayerAtTheLocation() throws Exception {
		RealWay_menu1 menu = Robolectric.buildActivity(RealWay_menu1.class).setup().get();
		Intent intent = HomeTest.click(menu, R.id.btn_fujin);
		RealWay_menu1_1 screen = Robolectric.buildActivity(RealWay_menu1_1.class, intent).setup().get();
		assertEquals("附近路况", HomeTest.text(screen, R.id.text_title));
		AMap map = map(screen);
		assertTrue(map.isTrafficEnabled());
		assertTrue(map.isMyLocationEnabled());
		assertTrue(map.getUiSettings().isZoomControlsEnabled());
		assertFalse(map.getUiSettings().isRotateGesturesEnabled());
		assertFalse(map.getUiSettings().isTiltGesturesEnabled());
		assertEquals(0, map.getCameraPosition().target.latitude, 0);
	}

	@Test
	public void aPresetDistrictMovesTheCamera() {
		HashMap<String, String> putMap = new HashMap<String, String>();
		putMap.put("title", "武侯区");
		putMap.put("District", "whq");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealWay_menu1_1.class);
		intent.putExtra("putMap", putMap);
		AMap map = map(Robolectric.buildActivity(RealWay_menu1_1.class, intent).setup().get());
		assertEquals(30.631049, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(15f, map.getCameraPosition().zoom, 0f);
	}
}
