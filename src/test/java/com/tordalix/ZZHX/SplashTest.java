/*
 * Tests the start screen, LoadActivity, under Robolectric. Without a network it shows a dialog
 * whose only button exits; with the server up it installs config.db and gps.db, fetches weather
 * and starts MainActivity with it; a weather reply lacking a field still opens home with an empty
 * map after a toast; and with no server it shows an initialisation failure dialog.
 * ReplacementService.defaultData gives the data a test may alter before passing it to startServer.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.webservice.ReplacementService;

public class SplashTest extends AppTestCase {

	@Test
	public void withoutNetworkTheDialogOffersOnlyExit() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen report no network during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("网络出现异常，请检查您手机是否开启网络", shadowOf(dialog).getMessage().toString());
		// Idling runs the exit posted by the button, which may throw ExitException; the screen
		// must then be finishing.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ExitException expected) {
		}
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void splashInstallsTheDatabasesAndOpensHomeWithTheWeather() throws Exception {
		startServer();
		Robolectric.buildActivity(LoadActivity.class).setup();
		Intent home = nextStarted();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(new File(APP_DATA, "databases/config.db").length() > 0);
		assertTrue(new File(APP_DATA, "databases/gps.db").length() > 0);
		HashMap<?, ?> weather = (HashMap<?, ?>) home.getSerializableExtra("weatherMap");
		// The second image URL is the service base joined to the weather image path.
		assertEquals(ReplacementService.BASE + "files/weather//b_a7.png", weather.get("pic2"));
		// The started intent rebuilds the home screen, so the passed weather can be checked as
		// shown.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals("多云", HomeTest.text(main, R.id.text_weather));
		assertEquals("13℃/21℃", HomeTest.text(main, R.id.text_temper));
		assertEquals("较舒适", HomeTest.text(main, R.id.clothStatus));
		assertEquals("弱", HomeTest.text(main, R.id.uviStatus));
	}

	@Test
	public void anUnreadableWeatherReplyGoesHomeWithoutWeather() throws Exception {
		JSONObject data = ReplacementService.defaultData();
		// Dropping one field makes the reply unreadable, giving a toast and an empty map while
		// gps.db is still installed.
		data.getJSONObject("weather").getJSONObject("漳州").remove("温度");
		startServer(data);
		Robolectric.buildActivity(LoadActivity.class).setup();
		Intent home = nextStarted();
		assertEquals("未取得天气信息", ShadowToast.getTextOfLatestToast());
		assertTrue(((HashMap<?, ?>) home.getSerializableExtra("weatherMap")).isEmpty());
		assertTrue(new File(APP_DATA, "databases/gps.db").length() > 0);
	}

	@Test
	public void theServerBeingDownFailsTheStart() throws Exception {
		// No server is started, so start-up fails in the background and the test polls until a
		// dialog appears.
		Robolectric.buildActivity(LoadActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("程序初始化失败", shadowOf(dialog).getMessage().toString());
	}
}
