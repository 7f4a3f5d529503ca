/*
 * getBitmap looks the URL's cache name up in fileMap: on a hit it decodes the file at once,
 * otherwise it downloads on an AsyncTask and decodes in onPostExecute. Downloads add to fileMap
 * off the UI thread, so every access holds its lock. getBitmap must run on the UI thread, since a
 * hit touches views directly.
 */
package com.tordalix.ZZHX.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.tordalix.ZZHX.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Image cache on the sdcard: an image is downloaded once into Utils.getCacheDir() and later shown
 * from there.
 */
public class FileService {

	/** Cached file name to its path. */
	private static final Map<String, String> fileMap = new HashMap<String, String>();

	/** Indexes the files already in the cache folder. */
	public static void loadFileToMap() {
		synchronized (fileMap) {
			// Cleared first so files deleted since the last scan drop out; if the folder is
			// missing, listFiles gives null and the map stays empty.
			fileMap.clear();
			File[] files = new File(Utils.getCacheDir()).listFiles();
			if (files != null) {
				for (File file : files) {
					fileMap.put(file.getName(), file.getPath());
				}
			}
		}
	}

	/**
	 * Shows the image of url in imageView: from the cache when it is there, else after
	 * downloading it in the background into the cache. progress, when given, is hidden once the
	 * image shows; a sampleSize above 1 decodes the image that many times smaller.
	 */
	public static void getBitmap(final String url, final ImageView imageView, final View progress,
			final int sampleSize) {
		if (url == null || url.equals("")) {
			return;
		}
		final String name = cacheName(url);
		String path;
		synchronized (fileMap) {
			path = fileMap.get(name);
		}
		// exists() also catches files removed after the scan, which are then downloaded again.
		if (path != null && new File(path).exists()) {
			show(path, imageView, progress, sampleSize);
			return;
		}
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return download(url, name);
			}

			@Override
			protected void onPostExecute(String path) {
				// A failed download leaves the image unchanged and the progress view still
				// showing.
				if (path != null) {
					show(path, imageView, progress, sampleSize);
				}
			}
		}.execute("");
	}

	private static String cacheName(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		// The hash prefix keeps two URLs with the same last segment, such as .../a/1.jpg and
		// .../b/1.jpg, in separate files.
		return Integer.toHexString(url.hashCode()) + "_" + name;
	}

	private static String download(String url, String name) {
		File file = new File(Utils.getCacheDir(), name);
		// Writing to a .part file and renaming it only on success means a half-written download
		// never has the name getBitmap looks for.
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			if (!part.renameTo(file)) {
				return null;
			}
			synchronized (fileMap) {
				fileMap.put(name, file.getPath());
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return null;
		}
	}

	private static void show(String path, ImageView imageView, View progress, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A size of 0 or less becomes 1, full size. BitmapFactory rounds other values down to a
		// power of two, so 3 decodes like 2, and 4 gives a quarter of the width and height.
		options.inSampleSize = Math.max(1, sampleSize);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// decodeFile returns null for an unreadable file, and then nothing changes.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}
	}
}
