/*
 * Every test starts in @Before cleanState and ends in @After stopServer. cleanState wipes app data
 * and the sdcard folder, mounts the card and installs the exit trap; stopServer removes the trap
 * and stops whichever server the server field last held. Subclasses start the replacement service
 * only when they need replies. They then use waitFor or nextStarted to run the paused main looper
 * until asynchronous replies land.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.webservice.ReplacementService;

/**
 * Base of the app's tests: a clean app data folder and a mounted sdcard, as on a phone, the
 * replacement web service on demand, waiting for background work, and System.exit turned into an
 * exception.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * The app's private data folder under Robolectric; it is wiped before each test so databases
	 * and preferences do not carry over.
	 */
	protected static final File APP_DATA = new File("/data/data/com.tordalix.ZZHX");
	/**
	 * Null until startServer runs; stopServer checks for that.
	 */
	protected ReplacementService server;

	/** What System.exit throws here, so that a screen's exit can be seen by a test. */
	public static class ExitException extends SecurityException {
	}

	@Before
	public void cleanState() {
		// Mounted so that Utils.isHasSdcard is true and the sdcard folders can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(APP_DATA);
		delete(new File(Environment.getExternalStorageDirectory(), "ZZHX"));
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitException();
			}

			// An empty checkPermission allows every other operation; only exit is refused.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	@After
	public void stopServer() {
		// Removed after each test so the runner's own exit is not trapped.
		System.setSecurityManager(null);
		if (server != null) {
			server.stop();
		}
	}

	protected ReplacementService startServer() throws Exception {
		return startServer(ReplacementService.defaultData());
	}

	protected ReplacementService startServer(JSONObject data) throws Exception {
		server = new ReplacementService(data).start();
		return server;
	}

	/** Runs the main looper, its clock going on too, until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10,000 ms wall-clock deadline, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling 20 ms advances the looper clock and runs delayed posts; the real sleep below
			// gives background threads time to reply.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// The condition is checked once more after each idle, so a result that arrives just
			// before the deadline still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The next activity the app starts, waiting for it while background work runs. */
	protected static Intent nextStarted() throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// A one-element array, because the anonymous class can only capture effectively final
		// locals.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so an intent that was already read
				// is not returned twice.
				started[0] = app.getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Runs each AsyncTask's background work at once on this thread; its result still waits for the main looper. */
	protected static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Lays the list out a pixel shorter without measuring it, as when the keyboard shrinks the
	 * window: a ListView whose adapter changed without a notify throws.
	 */
	protected static void layOut(View list) {
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
	}

	protected static void delete(File file) {
		// A missing file gives null here and a delete that does nothing, so a path that is already
		// gone is fine.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
