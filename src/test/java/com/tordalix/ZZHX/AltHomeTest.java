/*
 * Drives the home screen, MainActivity1, through Robolectric against the replacement service: the
 * news marquee, weather card and update prompt; the saved-route card that reads MyRoadDs; every
 * menu button; and exit by pressing back twice. Each test inherits AppTestCase's wiped app data,
 * so a freshly opened home screen holds exactly one saved route. Tests that need network replies
 * call startServer before building any screen. Started activities are read back from the shadow
 * application, and some are then built from their intents to check what they show.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.tordalix.ZZHX.Bus.select.BusSelect;
import com.tordalix.ZZHX.Carsecretary.menu1.Carsecretary_Menu1_1Activity;
import com.tordalix.ZZHX.HightWay.HightWay_GetHighWay_Action;
import com.tordalix.ZZHX.HightWay.menu1.HightWay_Menu1_1Activity;
import com.tordalix.ZZHX.Illegal.menu1.Illegal_Menu1_1Activity;
import com.tordalix.ZZHX.LoveCar.LoveCar_GetCity_Activity;
import com.tordalix.ZZHX.LoveCar.menu1.LoveCar_Menu1_1Activity;
import com.tordalix.ZZHX.RealWay.RealWayAddMyRoadActivity;
import com.tordalix.ZZHX.RealWay.RealWayMainActivity;
import com.tordalix.ZZHX.RealWay.db.MyRoadDs;
import com.tordalix.ZZHX.RealWay.menu1.RealWay_menu1;
import com.tordalix.ZZHX.taxi.TaxiMain;
import com.tordalix.ZZHX.utils.DownloadService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AltHomeTest extends AppTestCase {

	private static MainActivity1 home() {
		// setup() runs create, start and resume, so the screen's startup requests are already sent
		// when it returns.
		return Robolectric.buildActivity(MainActivity1.class).setup().get();
	}

	@Test
	public void showsNewsWeatherAndTheNewVersion() throws Exception {
		startServer();
		((SysApplication) RuntimeEnvironment.getApplication()).setVersionName("1.0");
		final MainActivity1 home = home();
		// The marquee, weather and dialog are filled asynchronously, so the wait holds until all
		// three are in.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) ((TextSwitcher) home.findViewById(R.id.marqText)).getCurrentView()).getText()
						.toString().equals("胜利路今晚施工，请绕行") && HomeTest.text(home, R.id.weather_status).length() > 0
						&& ShadowDialog.getLatestDialog() != null;
			}
		});
		assertEquals("6℃-10℃", HomeTest.text(home, R.id.weather_temp));
		assertEquals("小雨", HomeTest.text(home, R.id.weather_status));
		assertEquals("紫外线:最弱", HomeTest.text(home, R.id.weather_uviStatus));
		assertEquals(R.drawable.weather_bg_rain, shadowOf(((ImageView) home.findViewById(R.id.weather_bg)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.weather_rain, shadowOf(((ImageView) home.findViewById(R.id.weather_img)).getDrawable()).getCreatedFromResId());

		assertEquals("http://127.0.0.1:18010/files/apk/ZZHX_1.1.apk", home.sysApplication.getVersionUrl());
		// The dialog's neutral button starts the download service rather than an activity.
		SettingsTest.confirm(android.content.DialogInterface.BUTTON_NEUTRAL);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// The file name travels as its own extra, separate from the version URL.
		assertEquals("ZHHX_1.1.apk", download.getStringExtra("filename"));
	}

	/** Deletes the newest route; returns how many routes there were. */
	private static int deleteNewestRoute(MyRoadDs ds) {
		// Requires at least one route; the first row's first column is the value deleteMyRoad
		// takes. The count is read before the delete.
		Cursor cursor = ds.queryMyRoad();
		int count = cursor.getCount();
		cursor.moveToFirst();
		ds.deleteMyRoad(cursor.getString(0));
		cursor.close();
		return count;
	}

	@Test
	public void theCurrentRouteIsShownAndOpens() throws Exception {
		MainActivity1 first = home();
		MyRoadDs ds = new MyRoadDs(first);
		// The starting route is removed so that only the two routes inserted below remain.
		assertEquals(1, deleteNewestRoute(ds));
		ds.insertMyRoad("明日路线", "胜利路", "", "", "江滨路", "", "", "2400", "2400", "2");
		// 0000 to 2359 covers every HHMM time of day, while 2400 to 2400 covers none, so the card
		// shows 全天路线 whenever the test runs.
		ds.insertMyRoad("全天路线", "漳州汽车站", "", "", "漳州南站", "", "", "0000", "2359", "2");
		ds.close();
		// A fresh screen is built because the card reads routes while the screen starts.
		ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
		MainActivity1 home = controller.get();
		assertEquals("全天路线", HomeTest.text(home, R.id.my_title));
		assertEquals("目的地:漳州南站", HomeTest.text(home, R.id.my_goto));
		// HomeTest.click returns the intent the click started, which is then used to build the
		// route screen.
		Intent open = HomeTest.click(home, R.id.my_title);
		assertEquals(RealWayMainActivity.class.getName(), open.getComponent().getClassName());
		RealWayMainActivity route = Robolectric.buildActivity(RealWayMainActivity.class, open).setup().get();
		assertEquals("全天路线", HomeTest.text(route, R.id.text_name));

		// Added routes move the shown one down the list: the card still opens the one it shows.
		ds = new MyRoadDs(first);
		// Deletes 全天路线, the newest route, leaving 明日路线 ahead of the two routes added next, whose
		// times 2401 and 2402 fall outside any day.
		deleteNewestRoute(ds);
		ds.insertMyRoad("晚归路线", "江滨路", "", "", "胜利路", "", "", "2401", "2401", "2");
		ds.insertMyRoad("夜班路线", "漳州南站", "", "", "漳州汽车站", "", "", "2402", "2402", "2");
		ds.close();
		// Pausing and resuming the same instance makes it read the routes again without being
		// recreated.
		controller.pause().resume();
		assertEquals("明日路线", HomeTest.text(home, R.id.my_title));
		open = HomeTest.click(home, R.id.my_title);
		route = Robolectric.buildActivity(RealWayMainActivity.class, open).setup().get();
		assertEquals("明日路线", HomeTest.text(route, R.id.text_name));
	}

	@Test
	public void addsARouteAndRefusesOneWithoutName() throws Exception {
		MainActivity1 home = home();
		Intent add = HomeTest.click(home, R.id.my_add);
		RealWayAddMyRoadActivity form = Robolectric.buildActivity(RealWayAddMyRoadActivity.class, add).setup().get();
		// With every field empty, the form shows a toast and stays open.
		form.commitClick(null);
		assertEquals("请输入路线名称", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edit_name)).setText("上班");
		((EditText) form.findViewById(R.id.edit_start)).setText("龙文区");
		((EditText) form.findViewById(R.id.edit_end)).setText("芗城区");
		((EditText) form.findViewById(R.id.start_time)).setText("0730");
		((EditText) form.findViewById(R.id.end_time)).setText("0830");
		form.commitClick(null);
		// Finishing the form is the sign that the route was saved.
		assertTrue(form.isFinishing());
		Cursor cursor = new MyRoadDs(home).queryMyRoad();
		// The first row is the route just added, the newest.
		cursor.moveToFirst();
		assertEquals("上班", cursor.getString(cursor.getColumnIndex("Name")));
		assertEquals("0730", cursor.getString(cursor.getColumnIndex("StartTimes")));
		cursor.close();
	}

	@Test
	public void everyMenuOpensItsScreen() throws Exception {
		startServer();
		// The highway screen reads the static roadList, so it is loaded, and awaited, before any
		// menu is clicked.
		HightWay_GetHighWay_Action.getInstance().onCreate(RuntimeEnvironment.getApplication(),
				(SysApplication) RuntimeEnvironment.getApplication());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HightWay_GetHighWay_Action.roadList.size() > 0;
			}
		});
		MainActivity1 home = home();
		int[] menus = { R.id.menu_bus, R.id.menu_hightway, R.id.menu_taxi, R.id.menu_install, R.id.menu_lovecar,
				R.id.menu_illegal, R.id.menu_carse, R.id.menu_realway };
		Class<?>[] screens = { BusSelect.class, HightWay_Menu1_1Activity.class, TaxiMain.class, InstallActivity.class,
				LoveCar_Menu1_1Activity.class, Illegal_Menu1_1Activity.class, Carsecretary_Menu1_1Activity.class,
				RealWay_menu1.class };
		for (int i = 0; i < menus.length; i++) {
			Intent intent = HomeTest.click(home, menus[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (screens[i] == TaxiMain.class) {
				// The taxi screen needs its Categories extra, and the menu must supply it.
				assertEquals("700109", intent.getStringExtra("Categories"));
			}
			if (screens[i] == HightWay_Menu1_1Activity.class) {
				HightWay_Menu1_1Activity roads = Robolectric.buildActivity(HightWay_Menu1_1Activity.class, intent).setup().get();
				assertEquals("沈海高速", ((android.widget.ListView) roads.findViewById(R.id.listView)).getAdapter().getItem(0));
			}
		}
		// While no launcher activity for the package is registered, the click starts nothing.
		home.findViewById(R.id.menu_bicyle).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.eversafe2.nbike2");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.eversafe2.nbike2";
		info.activityInfo.name = "com.eversafe2.nbike2.Main";
		// Registers a launcher activity for the external package, so the second click resolves it
		// and starts it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
		home.findViewById(R.id.menu_bicyle).performClick();
		assertEquals("com.eversafe2.nbike2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void twoBacksExitAndTheCitiesAreLoaded() throws Exception {
		// The splash screen runs first so its setup work is done before home opens.
		Robolectric.buildActivity(LoadActivity.class).setup();
		waitFor(new Callable<Boolean>() { // config.db is copied whole once the splash gives up on the weather
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		MainActivity1 home = home();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The city list fills asynchronously from the copied data, three entries with 漳州
				// first.
				return LoveCar_GetCity_Activity.getInstance().getCityList().size() == 3;
			}
		});
		assertEquals("漳州", LoveCar_GetCity_Activity.getInstance().getCityList().get(0).get("name"));
		// Relies on AppTestCase turning System.exit into ExitException.
		HomeTest.backTwiceExits(home);
	}
}
