package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestCase {

	static final String SUGGEST = "穿衣指数：较舒适，a。感冒指数：少发，b。运动指数：较适宜，c。洗车指数：适宜，d。"
			+ "污染指数：中，e。旅游指数：适宜，f。路况指数：干燥，g。舒适度指数：舒适，h。晾晒指数：适宜，i。紫外线指数：弱，j。";

	@Test
	public void showsTheWeatherItIsHanded() {
		HashMap<String, String> weather = new HashMap<String, String>();
		weather.put("date", "2026-12-16");
		weather.put("temper", "13℃/21℃");
		weather.put("weather", "12月16日 多云");
		weather.put("wind", "东北风3-4级");
		weather.put("suggest", SUGGEST);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("weatherMap", weather);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("2026-12-16", text(home, R.id.text_date));
		assertEquals("13℃/21℃", text(home, R.id.text_temper));
		assertEquals("多云", text(home, R.id.text_weather));
		assertEquals("东北风3-4级", text(home, R.id.text_wind));
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
