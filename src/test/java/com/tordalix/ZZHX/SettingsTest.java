/*
 * Tests the settings screen, InstallActivity, and its about and feedback screens under
 * Robolectric: the offline map download with its progress text, notification and stop prompt,
 * refusal without external storage, cache size display and clearing, the update download through
 * DownloadService and the installer intent, sharing, and sending feedback. Timed work is advanced
 * by idling the main looper for a set duration, while background work is polled with waitFor.
 * Every prompt is an AlertDialog read through confirm and dialogMessage, which always act on the
 * latest dialog shown.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.tordalix.ZZHX.utils.DownloadService;
import com.tordalix.ZZHX.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	private static InstallActivity settings() {
		// Builds a new screen through the full lifecycle; tests call it again to see what a fresh
		// screen reads from the saved state.
		return Robolectric.buildActivity(InstallActivity.class).setup().get();
	}

	static void confirm(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Runs queued main-thread work after the click so its effects are visible to the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void downloadsTheOfflineMapWithProgressAndOffersToStop() {
		InstallActivity settings = settings();
		TextView status = (TextView) settings.findViewById(R.id.text_off_stauts);
		assertEquals("未下载", status.getText().toString());
		settings.findViewById(R.id.downloadMap).performClick();
		assertEquals("漳州离线地图包大小约为15.54M，是否下载?", dialogMessage());
		// The neutral button accepts the prompt and starts the download.
		confirm(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("准备下载", status.getText().toString());
		// After 200 ms of looper time the status reads 20%, and one progress notification is
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("已完成20%(点击停止)", status.getText().toString());
		NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// Clicking while running opens a stop prompt; it is left unanswered, so the download
		// carries on and succeeds after another second.
		settings.findViewById(R.id.downloadMap).performClick();
		assertEquals("是否停止下载", dialogMessage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("下载成功", status.getText().toString());
		assertTrue(Utils.hasOfflineCity());
		settings.findViewById(R.id.downloadMap).performClick();
		assertEquals("是否重新下载离线地图", dialogMessage());
		// A new screen finds the finished map and shows it as downloaded.
		assertEquals("已下载", settings().<TextView>findViewById(R.id.text_off_stauts).getText().toString());
	}

	@Test
	public void stoppingTheMapDownloadRemovesItsFile() {
		InstallActivity settings = settings();
		settings.findViewById(R.id.downloadMap).performClick();
		confirm(DialogInterface.BUTTON_NEUTRAL);
		settings.findViewById(R.id.downloadMap).performClick();
		// This neutral click answers the stop prompt, so the download stops, its file is removed
		// and hasOfflineCity turns false.
		confirm(DialogInterface.BUTTON_NEUTRAL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(Utils.hasOfflineCity());
		assertEquals("停止下载", settings.<TextView>findViewById(R.id.text_off_stauts).getText().toString());
	}

	@Test
	public void withoutACardTheMapDownloadIsRefused() {
		// With storage removed and no map folder set, accepting the prompt shows the failure toast
		// instead of starting.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MapsInitializer.sdcardDir = null; // as in a new process: no screen has set it yet
		InstallActivity settings = settings();
		settings.findViewById(R.id.downloadMap).performClick();
		confirm(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("开启下载失败，请检查网络是否开启！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsAndClearsTheCacheSize() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(Utils.getCacheDir(), "a.png"));
		// 300 KiB is 307200 bytes, and 300 / 1024 is about 0.293, shown to two places as 0.29Mb.
		out.write(new byte[300 * 1024]);
		out.close();
		final InstallActivity settings = settings();
		final TextView size = (TextView) settings.findViewById(R.id.text_size);
		assertEquals("0.29Mb", size.getText().toString());
		settings.findViewById(R.id.deleteRam).performClick();
		confirm(DialogInterface.BUTTON_NEUTRAL);
		// Clearing runs off the main thread, so the test polls until the label reads 0Kb and then
		// checks the folder is empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return size.getText().toString().equals("0Kb");
			}
		});
		assertEquals(0, new File(Utils.getCacheDir()).list().length);
	}

	@Test
	public void downloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		startServer();
		((SysApplication) RuntimeEnvironment.getApplication())
				.setVersionUrl("http://127.0.0.1:18010/files/apk/ZZHX_1.1.apk");
		InstallActivity settings = settings();
		final TextView text = (TextView) settings.findViewById(R.id.textVersion);
		assertEquals("有新版本", text.getText().toString());
		settings.findViewById(R.id.downLoadApk).performClick();
		confirm(DialogInterface.BUTTON_NEUTRAL);
		// Accepting asks the app to start DownloadService; Robolectric does not run it, so the
		// test builds it from that intent and starts it by hand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().toString().equals("下载完成,点击安装");
			}
		});
		File apk = new File(Utils.getDownloadDir(), "ZZHX_1.1.apk");
		assertTrue(apk.length() > 0);
		// Once the label reads that the download is done, a click opens an ACTION_VIEW on the
		// downloaded file's path.
		settings.findViewById(R.id.downLoadApk).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aRunningDownloadOffersToStop() {
		InstallActivity settings = settings();
		TextView text = (TextView) settings.findViewById(R.id.textVersion);
		// The click decides from the label text alone: a progress text makes it offer to stop.
		text.setText("正在下载 10%");
		settings.findViewById(R.id.downLoadApk).performClick();
		assertEquals("是否停止下载", dialogMessage());
	}

	@Test
	public void sharesShowsAboutAndCancelsNotificationsOnBack() throws Exception {
		((SysApplication) RuntimeEnvironment.getApplication()).setVersionName("1.0");
		InstallActivity settings = settings();
		Intent share = HomeTest.click(settings, R.id.callFriend);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent about = HomeTest.click(settings, R.id.about);
		// The about screen is built from the intent settings started, so any extras it carries
		// reach that screen.
		InstallAboutActivity aboutScreen = Robolectric.buildActivity(InstallAboutActivity.class, about).setup().get();
		assertEquals("漳州好行1.0", HomeTest.text(aboutScreen, R.id.textName));
		assertEquals(InstallCommentActivity.class.getName(),
				HomeTest.click(settings, R.id.feedback).getComponent().getClassName());
		NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted by hand must be cleared by back, which also finishes the screen.
		nm.notify(0, new android.app.Notification());
		settings.back(null);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void feedbackIsSentAndTheFormCleared() throws Exception {
		startServer();
		InstallCommentActivity feedback = Robolectric.buildActivity(InstallCommentActivity.class).setup().get();
		final EditText comment = (EditText) feedback.findViewById(R.id.editComment);
		// The comment has surrounding spaces, and the server receives it trimmed.
		comment.setText(" 公交站牌太旧 ");
		((EditText) feedback.findViewById(R.id.editPhone)).setText("13800000000");
		// Sending happens in the background and the form clears only after success, so polling for
		// an empty comment waits for the reply.
		feedback.commitClick(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comment.getText().length() == 0;
			}
		});
		assertEquals("提交成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
		assertEquals("公交站牌太旧", server.feedback.get(0)[0]);
	}

	@Test
	public void feedbackRefusesAnEmptyCommentAndKeepsTextOnFailure() throws Exception {
		InstallCommentActivity feedback = Robolectric.buildActivity(InstallCommentActivity.class).setup().get();
		// An empty comment is refused at once, before any request.
		feedback.commitClick(null);
		assertEquals("您未填写您的建议", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.editComment)).setText("建议");
		// No server is running, so the send fails and the text is kept for another try.
		feedback.commitClick(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("建议", HomeTest.text(feedback, R.id.editComment));
	}
}
