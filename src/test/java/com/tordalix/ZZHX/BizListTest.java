/*
 * Tests the paged business lists, parking and gas, and the ParkLocation detail screen against the
 * replacement service. A list lives inside a PullDownView, and its adapter reports one item more
 * than the data rows, so rows() waits on count + 1. Selecting the last loaded row asks for the
 * next page. Searches are started by calling btnClickQuery(null) directly. runTasksInline is
 * switched on before a search whose refilled list is then re-laid out, so the adapter change is
 * checked against the layout.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.tordalix.ZZHX.Gas.GasMainActivity;
import com.tordalix.ZZHX.Parking.BizListMain;
import com.tordalix.ZZHX.Parking.ParkLocation;
import com.tordalix.ZZHX.route.RouteActivity;
import com.tordalix.ZZHX.ui.PullDownView;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BizListTest extends AppTestCase {

	private static <T extends Activity> T open(Class<T> screen, String categories) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Categories chooses which business type the screen lists.
		intent.putExtra("Categories", categories);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListView rows(Activity screen, final int count) throws Exception {
		// The ListView sits inside the PullDownView.
		final ListView list = ((PullDownView) screen.findViewById(R.id.listView)).getListView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The extra item means 10 data rows show as 11.
				return list.getAdapter().getCount() == count + 1;
			}
		});
		return list;
	}

	private static String name(ListView list, int position) {
		// A null convertView makes the adapter build and bind a fresh row for that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txt1)).getText().toString();
	}

	@Test
	public void parkingListsPagesAndFiltersByDistrictAndKeyword() throws Exception {
		startServer();
		BizListMain parking = open(BizListMain.class, "700101");
		assertEquals("停车好行", HomeTest.text(parking, R.id.text_title));
		ListView list = rows(parking, 10);
		// Selecting row 9, the last of the first page of 10, fetches the next page; it brings 2
		// more, making 12.
		list.setSelection(9);
		rows(parking, 12);

		parking.findViewById(R.id.spinner_1).performClick();
		ListView districts = (ListView) parking.findViewById(R.id.list_spinner);
		assertEquals("龙文区", districts.getAdapter().getItem(1));
		districts.performItemClick(null, 1, 1);
		assertEquals("龙文区", HomeTest.text(parking, R.id.text_1));
		// From here, background work runs at once on this thread, and only its result waits for
		// the looper.
		runTasksInline();
		parking.btnClickQuery(null);
		// The re-layout fails if the adapter's data changed without a notify.
		layOut(list);
		// Filtering to 龙文区 leaves 3 rows.
		rows(parking, 3);
		assertEquals("龙文区停车场2号", name(list, 0));

		((EditText) parking.findViewById(R.id.ET_1)).setText("停车场6");
		// The district filter still applies, and the keyword narrows the rows to 1.
		parking.btnClickQuery(null);
		rows(parking, 1);
		((EditText) parking.findViewById(R.id.ET_1)).setText("加油站");
		// A keyword that matches nothing ends in a toast instead of a list.
		parking.btnClickQuery(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "查无资料".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aPageThatFailsIsFetchedAgain() throws Exception {
		startServer();
		BizListMain parking = open(BizListMain.class, "700101");
		ListView list = rows(parking, 10);
		// With the service down, the second page request fails.
		server.stop();
		list.setSelection(9);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The new server replaces the field, so the after-test stopServer stops this one.
		startServer();
		// The same selection fetches the page again, so a failed page is not taken as loaded; row
		// 10 is the first row of that page.
		list.setSelection(9);
		rows(parking, 12);
		assertEquals("龙海市停车场11号", name(list, 10));
	}

	@Test
	public void aFixFromTheHostGoesWithTheSearch() throws Exception {
		startServer();
		BizListMain parking = open(BizListMain.class, "700101");
		ListView list = rows(parking, 10);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.513);
		fix.setLongitude(117.647);
		// The fix is on the first parking lot, so its Distance comes back as "0".
		shadowOf((LocationManager) parking.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling delivers the fix to the screen's listener before the search runs.
		shadowOf(Looper.getMainLooper()).idle();
		parking.btnClickQuery(null);
		// A row click opens the detail screen and passes the row's map as its extra.
		rows(parking, 10).performItemClick(null, 0, 0);
		HashMap<?, ?> row = (HashMap<?, ?>) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getSerializableExtra("map");
		assertEquals("芗城区停车场1号", row.get("Name"));
		assertEquals("0", row.get("Distance"));
	}

	@Test
	public void gasStationRowOpensItsLocation() throws Exception {
		startServer();
		GasMainActivity gas = open(GasMainActivity.class, "700102");
		assertEquals("加油好行", HomeTest.text(gas, R.id.text_title));
		ListView list = rows(gas, 10);
		assertEquals("芗城区加油站1号", name(list, 0));
		list.performItemClick(null, 0, 0);
		Intent location = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ParkLocation.class.getName(), location.getComponent().getClassName());
		// The row's map keeps its category, so the detail screen knows it is a gas station.
		assertEquals("700102", ((HashMap<?, ?>) location.getSerializableExtra("map")).get("Categories"));
		((EditText) gas.findViewById(R.id.ET_1)).setText("龙文区");
		runTasksInline();
		// On the gas screen the district name works as a keyword and gives 3 rows.
		gas.btnClickQuery(null);
		layOut(list);
		rows(gas, 3);
	}

	private static ParkLocation location(String id, String tel) {
		// A hand-built row in the shape the list passes; Id picks the record the server answers
		// for, and an empty Tel gives the no-phone case.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Id", id);
		map.put("Name", "芗城区停车场1号");
		map.put("Categories", "700101");
		map.put("Latitude", "24.513");
		map.put("Longitude", "117.647");
		map.put("Tel", tel);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkLocation.class);
		intent.putExtra("map", map);
		return Robolectric.buildActivity(ParkLocation.class, intent).setup().get();
	}

	@Test
	public void locationShowsTheMarkerItsAttributesAndCalls() throws Exception {
		startServer();
		final ParkLocation park = location("70010102", "0596-2600001");
		// The camera centres on the row's latitude at zoom 15.
		AMap map = ((SupportMapFragment) park.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertEquals(24.513, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(15f, map.getCameraPosition().zoom, 0f);
		final Marker marker = map.getMapScreenMarkers().get(0);
		assertEquals("芗城区停车场1号", marker.getTitle());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The info views may not exist until a click's reply arrives, hence the null check
				// and the repeated clicks.
				marker.view.performClick();
				return park.findViewById(R.id.txt_kong) != null
						&& HomeTest.text(park, R.id.txt_kong).equals("6个");
			}
		});
		assertEquals("60个", HomeTest.text(park, R.id.txt_all));
		// The route button opens RouteActivity, which shows the same place name.
		park.findViewById(R.id.tn_view_route).performClick();
		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		RouteActivity screen = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
		assertEquals("芗城区停车场1号", HomeTest.text(screen, R.id.text_name));

		// toCall first asks for confirmation; the neutral button places the call through a tel:
		// URI.
		park.toCall(null);
		assertEquals("确定拨打电话号码：0596-2600001?", SettingsTest.dialogMessage());
		SettingsTest.confirm(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("tel:0596-2600001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLocationWithoutPhoneSaysSo() {
		ParkLocation park = location("70010104", "");
		// An empty Tel gives a toast and starts no activity.
		park.toCall(null);
		assertEquals("暂无联系方式！", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
	}
}
