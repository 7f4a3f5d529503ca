/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Offline maps without the map server: a download writes a placeholder map file for the city
 * under MapsInitializer.sdcardDir, reporting progress (status 0) up to 100 and then success
 * (status 4) to the listener on the main thread; stop() reports status 5 for the city under way.
 */
public class OfflineMapManager {

	public static final int LOADING = 0;
	public static final int SUCCESS = 4;
	public static final int STOP = 5;
	private static final long STEP_MS = 200;

	private final OfflineMapDownloadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String downloading;
	private int done;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
	}

	public boolean downloadByCityName(final String city) throws AMapException {
		if (MapsInitializer.sdcardDir == null) {
			throw new AMapException("no offline map folder");
		}
		downloading = city;
		done = 0;
		for (int step = 1; step <= 5; step++) {
			final int progress = step * 20;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					done = progress;
					if (progress < 100) {
						listener.onDownload(LOADING, progress, city);
						return;
					}
					downloading = null;
					try {
						File dir = new File(MapsInitializer.sdcardDir);
						dir.mkdirs();
						FileOutputStream out = new FileOutputStream(file(city));
						out.write(("offline map placeholder: " + city).getBytes("UTF-8"));
						out.close();
						listener.onDownload(LOADING, 100, city);
						listener.onDownload(SUCCESS, 100, city);
					} catch (IOException e) {
						listener.onDownload(-1, 0, city);
					}
				}
			}, step * STEP_MS);
		}
		return true;
	}

	public void remove(String city) {
		if (MapsInitializer.sdcardDir != null) {
			file(city).delete();
		}
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
		if (downloading != null) {
			final String city = downloading;
			final int progress = done;
			downloading = null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onDownload(STOP, progress, city);
				}
			});
		}
	}

	private static File file(String city) {
		return new File(MapsInitializer.sdcardDir, city + ".dat");
	}

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);
	}
}
