/*
 * Drives the home screen, MainActivity, under Robolectric: it builds the screen from a weather map
 * passed as an Intent extra, then checks the weather and index texts, the background loading of
 * road and station lists, the sliding side panel, the two-Back exit and the buttons that start
 * other screens. The helpers click, text and backTwiceExits are package-visible and reused by the
 * login, settings and splash tests. Tests needing network data call the inherited startServer
 * before the screen is built, because loading starts during setup.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalix.ZZHX.Bus.select.BusSelect;
import com.tordalix.ZZHX.HightWay.HightWay_GetHighWay_Action;
import com.tordalix.ZZHX.Passenger.Passenger_GetStation_Action;
import com.tordalix.ZZHX.Passenger.Passenger_Menu1_1Activity;
import com.tordalix.ZZHX.RealWay.menu1.RealWay_menu1_1;
import com.tordalix.ZZHX.air.AirSelectActivity;
import com.tordalix.ZZHX.taxi.TaxiMain;
import com.tordalix.ZZHX.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

	/**
	 * Ten entries of the form name, colon, status, comma, note, full stop; the screen shows each
	 * status in its own view, so clothStatus gets the first, sportStatus the third, baskStatus the
	 * ninth and uviStatus the tenth.
	 */
	static final String SUGGEST = "穿衣指数：较舒适，a。感冒指数：少发，b。运动指数：较适宜，c。洗车指数：适宜，d。"
			+ "污染指数：中，e。旅游指数：适宜，f。路况指数：干燥，g。舒适度指数：舒适，h。晾晒指数：适宜，i。紫外线指数：弱，j。";

	/**
	 * Builds the screen with a full weather map in which both image keys carry the same URL.
	 */
	private MainActivity home(String pic) throws Exception {
		HashMap<String, String> weather = new HashMap<String, String>();
		weather.put("date", "2026-12-16");
		weather.put("temper", "13℃/21℃");
		// The value holds two words split by a space and the screen shows the second; a one-word
		// value shows the maintenance text instead.
		weather.put("weather", "12月16日 多云");
		weather.put("wind", "东北风3-4级");
		weather.put("suggest", SUGGEST);
		weather.put("pic1", pic);
		weather.put("pic2", pic);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("weatherMap", weather);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs work posted to the main looper during setup so the views are filled before the
		// caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void showsTheWeatherAndCachesItsImages() throws Exception {
		startServer();
		final MainActivity home = home("http://127.0.0.1:18010/files/weather//b_a1.png");
		assertEquals("2026-12-16", text(home, R.id.text_date));
		assertEquals("多云", text(home, R.id.text_weather));
		assertEquals("东北风3-4级", text(home, R.id.text_wind));
		assertEquals("适宜", text(home, R.id.baskStatus));
		assertEquals("较适宜", text(home, R.id.sportStatus));
		// Images load in the background, so the test polls until the second image view has a
		// drawable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) home.findViewById(R.id.img_weather2)).getDrawable() != null;
			}
		});
		// Two images sharing one URL leave exactly one file in the cache folder.
		assertEquals(1, new File(Utils.getCacheDir()).list().length);
	}

	@Test
	public void aWeatherWithOneWordShowsTheMaintenanceText() throws Exception {
		// Only weather and suggest are supplied, so the screen must cope without the other keys.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		HashMap<String, String> weather = new HashMap<String, String>();
		weather.put("weather", "多云");
		weather.put("suggest", SUGGEST);
		intent.putExtra("weatherMap", weather);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("系统维护中", text(home, R.id.text_weather));
	}

	@Test
	public void loadsCoachStationsAndHighwayRoadsInTheBackground() throws Exception {
		startServer();
		home("");
		// Both lists fill in the background; the condition polls until each holds a name from the
		// server's data.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HightWay_GetHighWay_Action.getInstance().getRoadList().toString().contains("沈海高速")
						&& Passenger_GetStation_Action.getDatalist().toString().contains("漳州南站");
			}
		});
		// After runTasksInline the second opening is checked at once instead of by polling.
		runTasksInline();
		home(""); // opened again: each list is loaded anew, not added to
		assertEquals(3, HightWay_GetHighWay_Action.getInstance().getRoadList().size());
		assertEquals(2, Passenger_GetStation_Action.getDatalist().size());
	}

	@Test
	public void theSidePanelOpensAndClosesByEveryMeans() throws Exception {
		MainActivity home = home("");
		View panel = home.findViewById(R.id.scrollView);
		View content = home.findViewById(R.id.layout_left);
		// The panel's measured width sets how far the content slides: open means a left margin of
		// minus that width, closed means zero.
		int width = panel.getMeasuredWidth();
		assertTrue(width > 0);
		assertEquals(View.GONE, panel.getVisibility());

		// doMore, the more icon, Menu, Back and a drag all toggle the same panel state, and each
		// is checked in turn.
		home.doMore(null);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(-width, ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin);
		home.findViewById(R.id.ioc_more).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		home.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertEquals(View.VISIBLE, panel.getVisibility());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin);

		// A drag of two thirds of the width opens the panel while one third leaves it shut, so the
		// opening threshold lies between them.
		drag(home, width * 2 / 3);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(-width, ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin);
		// While the panel is open, tapping the main area closes it.
		tap(home.findViewById(R.id.layout_main));
		assertEquals(View.GONE, panel.getVisibility());
		drag(home, width / 3);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin);
	}

	@Test
	public void twoBacksExit() throws Exception {
		backTwiceExits(home(""));
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		MainActivity home = home("");
		assertEquals(AirSelectActivity.class.getName(), click(home, R.id.btnFlight).getComponent().getClassName());
		assertEquals(Passenger_Menu1_1Activity.class.getName(), click(home, R.id.btnTrain).getComponent().getClassName());
		assertEquals(BusSelect.class.getName(), click(home, R.id.btnBus).getComponent().getClassName());
		Intent realway = click(home, R.id.btnRealway);
		assertEquals(RealWay_menu1_1.class.getName(), realway.getComponent().getClassName());
		assertEquals("附近路况", ((HashMap<?, ?>) realway.getSerializableExtra("putMap")).get("title"));
		Intent taxi = click(home, R.id.btnTaxi);
		assertEquals(TaxiMain.class.getName(), taxi.getComponent().getClassName());
		assertEquals("700109", taxi.getStringExtra("Categories"));
		home.toSet(null);
		assertEquals(InstallActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * The click must report it was handled; the next started activity is then taken, so a button
	 * that starts nothing fails the assertion.
	 */
	static Intent click(Activity activity, int id) throws Exception {
		assertTrue(activity.findViewById(id).performClick());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void drag(MainActivity home, int distance) {
		View main = home.findViewById(R.id.layout_main);
		// Swipes left from x=300 in four equal moves 10 ms apart and lifts at 50 ms; with distance
		// 90 the moves land at 277.5, 255, 232.5 and 210, and the lift at 210.
		long t = SystemClock.uptimeMillis();
		int x = 300;
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int i = 1; i <= 4; i++) {
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - distance * i / 4f, 100, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - distance, 100, 0));
	}

	private static void tap(View view) {
		// A down and up at one point with no movement between, so it is not read as a drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The first Back only warns; the second exits and finishes the screen. */
	static void backTwiceExits(Activity home) {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second Back may end by throwing ExitException, which is swallowed; in either case
		// the screen must be finishing.
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} catch (ExitException expected) {
		}
		assertTrue(home.isFinishing());
	}

	/**
	 * The cast fails if the id does not name a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
