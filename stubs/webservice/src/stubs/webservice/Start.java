/*
 * The start command (README): runs the replacement web service, launches the app's launcher
 * activity LoadActivity on its host (Robolectric) with its sdcard mounted, as a phone has it, lets
 * the splash finish, prints what the home screen then shows and saves a picture of it as
 * target/home.png.
 */
package stubs.webservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tordalix.ZZHX.LoadActivity;
import com.tordalix.ZZHX.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ReplacementService server = new ReplacementService(ReplacementService.defaultData()).start();
		try {
			// The host reports its external storage removed unless it is mounted; a phone has its card.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Robolectric.buildActivity(LoadActivity.class).setup();
			Intent next = null;
			for (int i = 0; i < 500 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(20);
			}
			if (next == null) {
				System.out.println("The splash did not finish.");
				return;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity home = Robolectric.buildActivity(screen, next).setup().get();
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("Screen reached: " + screen.getSimpleName());
			int[] ids = { R.id.text_date, R.id.text_temper, R.id.text_weather, R.id.text_wind, R.id.uviStatus,
					R.id.baskStatus, R.id.travelStatus, R.id.comfortStatus, R.id.clothStatus, R.id.sportStatus };
			for (int id : ids) {
				System.out.println(home.getResources().getResourceEntryName(id) + ": "
						+ ((TextView) home.findViewById(id)).getText());
			}
			View root = home.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/home.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture: target/home.png");
		} finally {
			server.stop();
		}
	}
}
