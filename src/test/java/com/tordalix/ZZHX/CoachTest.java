/*
 * Tests picking a coach station and searching its departures on Passenger_Menu1_1Activity. The
 * station list is static in Passenger_GetStation_Action and shared by every screen. The test
 * clears it so that it starts empty, then loads it from a server serving a single terminal. A
 * search checks for a station first, then for a destination, before it queries. The last query
 * comes back empty and ends in a toast.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.ZZHX.Passenger.Passenger_GetStation_Action;
import com.tordalix.ZZHX.Passenger.Passenger_Menu1_1Activity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.webservice.ReplacementService;

public class CoachTest extends AppTestCase {

	@Test
	public void picksAStationAndListsItsDepartures() throws Exception {
		// With index 1 removed, only one terminal is served, which is why the list is awaited at
		// size 1.
		JSONObject data = ReplacementService.defaultData();
		data.getJSONArray("coachTerminals").remove(1); // 漳州南站
		startServer(data);
		Passenger_GetStation_Action.getDatalist().clear(); // no station has loaded yet
		Passenger_Menu1_1Activity coach = Robolectric.buildActivity(Passenger_Menu1_1Activity.class).setup().get();
		coach.findViewById(R.id.spinner_1).performClick();
		ListView stations = (ListView) coach.findViewById(R.id.list_spinner);
		// Clicking row 0 of the empty list picks nothing, so the search still has no station.
		stations.performItemClick(null, 0, 0);
		View search = coach.findViewById(R.id.startSearch);
		search.performClick();
		assertEquals("请选择始发站", ShadowToast.getTextOfLatestToast());

		Passenger_GetStation_Action.getInstance().onCreate(RuntimeEnvironment.getApplication(),
				(SysApplication) RuntimeEnvironment.getApplication());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Passenger_GetStation_Action.getDatalist().size() == 1;
			}
		});
		coach.findViewById(R.id.spinner_1).performClick();
		// Opening the spinner again rebuilds its list from the loaded stations.
		assertEquals(1, stations.getAdapter().getCount());
		assertEquals(View.VISIBLE, coach.findViewById(R.id.linear_spinner).getVisibility());
		// The position is looked up by name rather than assumed to be 0.
		int position = Arrays.asList(Passenger_GetStation_Action.getCityNames()).indexOf("漳州汽车站");
		stations.performItemClick(null, position, position);
		assertEquals("漳州汽车站", HomeTest.text(coach, R.id.text_1));
		// Picking a station hides the dropdown.
		assertEquals(View.GONE, coach.findViewById(R.id.linear_spinner).getVisibility());
		search.performClick();
		assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());

		((EditText) coach.findViewById(R.id.text_2)).setText("厦门");
		search.performClick();
		final ListView departures = (ListView) coach.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 厦门 has two departures.
				return departures.getAdapter().getCount() == 2;
			}
		});
		View row = departures.getAdapter().getView(0, null, departures);
		assertEquals("07:30", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("大型高级", ((TextView) row.findViewById(R.id.text2)).getText().toString());
		assertEquals("32", ((TextView) row.findViewById(R.id.text4)).getText().toString());

		((EditText) coach.findViewById(R.id.text_2)).setText("北京");
		// Runs the empty search inline so layOut below checks the emptied adapter at once.
		runTasksInline();
		search.performClick();
		layOut(departures);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return departures.getAdapter().getCount() == 0 && "查无资料".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Drains the looper work left over before teardown.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
