/*
 * Tests the custom widgets and helpers one at a time, each hosted in a GasDiscountActivity built
 * by screen(). They cover MySpinner's dialog pick, image views whose height follows the image,
 * MarqueeTextView scrolling only overflowing text, both Banner types cycling entries, the gas
 * screens' rows, and the metro map HTML that MetroMain builds and the map image it writes. Banner
 * tests call onDestroy so their cycling stops before the test ends.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tordalix.ZZHX.Gas.discount.GasDiscountActivity;
import com.tordalix.ZZHX.Gas.near.GasNearActivity;
import com.tordalix.ZZHX.HightWay.MarqueeTextView;
import com.tordalix.ZZHX.metro.MetroMain;
import com.tordalix.ZZHX.utils.Utils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ComponentsTest extends AppTestCase {

	private static Activity screen() {
		// Any built activity would serve; this one only supplies a context and a window.
		return Robolectric.buildActivity(GasDiscountActivity.class).setup().get();
	}

	private static List<HashMap<String, String>> rows(String key, String... values) {
		// One single-key map per value, the row shape the adapters and Banner read.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (String value : values) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, value);
			list.add(map);
		}
		return list;
	}

	@Test
	public void mySpinnerPicksFromItsDialogList() {
		Activity activity = screen();
		MySpinner spinner = new MySpinner(activity, Robolectric.buildAttributeSet().build());
		spinner.setAdapter(new MySpinnerAdapter(activity, rows("name", "芗城区", "龙文区"), 0));
		// The spinner's text becomes the dialog's label.
		spinner.setText("选择地区");
		spinner.performClick();
		SelectDialog dialog = spinner.dialog;
		assertTrue(dialog.isShowing());
		assertEquals("选择地区", ((TextView) dialog.findViewById(R.id.label)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.formcustomspinner_list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("龙文区", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
		// After a pick the dialog is dismissed and the spinner's dialog field is set to null.
		list.performItemClick(row, 1, 1);
		assertEquals(1, spinner.getSelectedItemPosition());
		assertFalse(dialog.isShowing());
		assertNull(spinner.dialog);
	}

	@Test
	public void imageViewsTakeTheirHeightFromTheImage() {
		Activity activity = screen();
		ImageView[] views = { new MyImageView2(activity), new MyImageView3(activity),
				new com.tordalix.ZZHX.Gas.MyImageView2(activity), new com.tordalix.ZZHX.taxi.MyImageView2(activity) };
		for (ImageView view : views) {
			view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
			// A 200×100 image at an exact width of 600 keeps its 2:1 ratio, so the height must be
			// 600 × 100 / 200 = 300.
			view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			assertEquals(view.getClass().getName(), 300, view.getMeasuredHeight());
		}
	}

	@Test
	public void marqueeScrollsOnlyTextWiderThanItself() {
		Activity activity = screen();
		MarqueeTextView wide = new MarqueeTextView(activity);
		MarqueeTextView fits = new MarqueeTextView(activity);
		// 10 px is far narrower than the text, so it overflows; 300 px holds "畅通".
		activity.addContentView(wide, new ViewGroup.LayoutParams(10, 50));
		activity.addContentView(fits, new ViewGroup.LayoutParams(300, 50));
		wide.setText("沈海高速漳州段车流量大，请减速慢行，注意安全");
		fits.setText("畅通");
		for (MarqueeTextView view : new MarqueeTextView[] { wide, fits }) {
			// Each view is laid out at its own width and drawn once, so startScroll sees a real
			// size.
			view.layout(0, 0, view.getLayoutParams().width, 50);
			view.draw(new Canvas(Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888)));
			view.startScroll();
		}
		// 600 ms of looper time runs the scroll steps that startScroll posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(wide.getScrollX() > 0);
		assertEquals(0, fits.getScrollX());
	}

	@Test
	public void bannersCycleTheirEntries() throws Exception {
		final Activity activity = screen();
		TextSwitcher switcher = new TextSwitcher(activity);
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				return new TextView(activity);
			}
		});
		Banner banner = new Banner();
		final TextSwitcher shown = switcher;
		// load shows its first entry asynchronously.
		banner.load(activity, switcher, rows("TITLE", "第一条", "第二条"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) shown.getCurrentView()).getText().toString().equals("第一条");
			}
		});
		// Setting index directly picks which entry playImage shows next.
		banner.index = 1;
		banner.playImage();
		assertTrue(((TextView) switcher.getChildAt(0)).getText().toString().equals("第二条")
				|| ((TextView) switcher.getChildAt(1)).getText().toString().equals("第二条"));
		// Index 2 is past the end of two entries, so playImage wraps it to 0.
		banner.index = 2;
		banner.playImage();
		assertEquals(0, banner.index);
		banner.onDestroy();

		((SysApplication) RuntimeEnvironment.getApplication()).getEventList().add("事件一");
		((SysApplication) RuntimeEnvironment.getApplication()).getEventList().add("事件二");
		final TextView text = new TextView(activity);
		com.tordalix.ZZHX.HightWay.Banner events = new com.tordalix.ZZHX.HightWay.Banner();
		events.load(activity, text, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().toString().equals("事件一");
			}
		});
		events.onDestroy();
	}

	@Test
	public void gasScreensShowTheirRows() {
		GasNearActivity near = Robolectric.buildActivity(GasNearActivity.class).setup().get();
		ListView list = (ListView) near.findViewById(R.id.listView);
		// GasNearActivity shows 7 rows.
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.bus_list_r, shadowOf(row.findViewById(R.id.linear_top).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.gas_enter2,
				shadowOf(((ImageView) row.findViewById(R.id.gas_near_item_img)).getDrawable()).getCreatedFromResId());
		// A fresh discount screen shows its title.
		assertEquals("优惠信息", HomeTest.text(screen(), R.id.text_title));
	}

	@Test
	public void metroMapHasAMarkerPerStation() {
		MetroMain metro = Robolectric.buildActivity(MetroMain.class).setup().get();
		// The shadow keeps the HTML last passed to loadDataWithBaseURL.
		String html = shadowOf((android.webkit.WebView) metro.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("names.push('漳州火车站');"));
		assertTrue(html.contains("id=\"IMG3\""));
		// The marker ids stop before IMG4, so no extra marker is made.
		assertFalse(html.contains("id=\"IMG4\""));
		assertTrue(html.contains("window.scrollTo(-15.0,-40.0);")); // to the first station's bubble
		// The page points at img_map.png in the app folder, and the screen must have written that
		// file with some content.
		assertTrue(html.contains("file://" + Utils.getFileDir() + "/img_map.png"));
		assertTrue(new File(Utils.getFileDir(), "img_map.png").length() > 0);
	}
}
