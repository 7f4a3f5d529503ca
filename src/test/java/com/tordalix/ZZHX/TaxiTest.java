package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordalix.ZZHX.taxi.TaxiImage;
import com.tordalix.ZZHX.taxi.TaxiMain;
import com.tordalix.ZZHX.ui.PullDownView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TaxiTest extends AppTestCase {

	private static TaxiMain taxi() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxiMain.class);
		intent.putExtra("Categories", "700109");
		return Robolectric.buildActivity(TaxiMain.class, intent).setup().get();
	}

	@Test
	public void showsTheIntroAndItsPictures() throws Exception {
		startServer();
		final TaxiMain taxi = taxi();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) taxi.findViewById(R.id.img)).getDrawable() != null;
			}
		});
		assertTrue(HomeTest.text(taxi, R.id.txt).contains("960000"));
		Intent images = HomeTest.click(taxi, R.id.img);
		assertEquals(TaxiImage.class.getName(), images.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) images.getSerializableExtra("urls")).size());
		TaxiImage screen = Robolectric.buildActivity(TaxiImage.class, images).setup().get();
		assertEquals(2, ((android.view.ViewGroup) screen.findViewById(R.id.linear)).getChildCount());
	}

	@Test
	public void listsCompaniesPageByPageAndCallsOne() throws Exception {
		startServer();
		TaxiMain taxi = taxi();
		taxi.findViewById(R.id.btn_list).performClick();
		final ListView list = ((PullDownView) taxi.findViewById(R.id.lv_taxi)).getListView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 11;
			}
		});
		runTasksInline();
		taxi.onMore();
		layOut(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 13;
			}
		});
		list.performItemClick(null, 11, 11);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定拨打电话号码：0596-2900011?", shadowOf(dialog).getMessage().toString());
		SettingsTest.confirm(DialogInterface.BUTTON_NEUTRAL);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0596-2900011", call.getDataString());
	}

	@Test
	public void anIntroThatFailsOffersTheHotline() throws Exception {
		TaxiMain taxi = taxi();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		assertEquals("是否拨打960000", SettingsTest.dialogMessage());
		SettingsTest.confirm(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(call);
		assertEquals("tel:960000", call.getDataString());
	}
}
