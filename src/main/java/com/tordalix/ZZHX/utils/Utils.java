/*
 * Gives the screens one set of static helpers: sdcard folders, screen and call launches, network
 * and mount checks, cache size and cleanup, and the request head and signature. Every folder
 * getter goes through dir(), so even a query such as hasOfflineCity creates the folders it names.
 * getRamSize and deleteRam walk the cache and download folders recursively and leave the offline
 * map folder alone. getPubAuth and getHeadXml read the same operator code and key from
 * SysApplication. getRootElement turns any parse failure into null, and XMLParser depends on that.
 */
package com.tordalix.ZZHX.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.tordalix.ZZHX.SysApplication;

import java.io.File;
import java.security.MessageDigest;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Static helpers shared by the screens: the app's folders on the sdcard, screen starts, network
 * state, the request head and signature, and XML parsing.
 */
public class Utils {

	/** The app's folder on the sdcard, created when missing. */
	public static String getFileDir() {
		// Each call checks the folder and creates it if needed, so callers never have to prepare
		// the tree.
		return dir(Environment.getExternalStorageDirectory().getPath() + "/ZZHX");
	}

	/** Cached images (FileService). */
	public static String getCacheDir() {
		return dir(getFileDir() + "/cache");
	}

	public static String getDownloadDir() {
		return dir(getFileDir() + "/download");
	}

	public static String getOfflineMapDir() {
		return dir(getFileDir() + "/offlinemap");
	}

	/**
	 * mkdirs also creates missing parents, so getCacheDir works on an empty sdcard; the path is
	 * returned unchanged either way.
	 */
	private static String dir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so a card mounted read-only reports false.
	 */
	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Any connected active network passes, whatever its type; no active network gives null and so
	 * false.
	 */
	public static boolean has3GOrWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, null, cls);
	}

	public static void startActivity(Context context, Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static String getMIMEType(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "*/*";
	}

	/**
	 * Clears every notification this app has posted, not only one.
	 */
	public static void cancelNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** True once an offline map file is in the offline map folder. */
	public static boolean hasOfflineCity() {
		// list() gives null when the path is not a readable folder; any entry, including a
		// subfolder, counts as a map.
		String[] files = new File(getOfflineMapDir()).list();
		return files != null && files.length > 0;
	}

	/** Size in MB of the cached images and downloaded files. */
	public static double getRamSize() {
		// Byte totals are divided by 1024 twice: 3,145,728 bytes in all gives 3.0.
		return (size(new File(getCacheDir())) + size(new File(getDownloadDir()))) / 1024.0 / 1024.0;
	}

	/**
	 * The cleared folders are deleted too, but the next getCacheDir or getDownloadDir call creates
	 * them again.
	 */
	public static void deleteRam() {
		delete(new File(getCacheDir()));
		delete(new File(getDownloadDir()));
	}

	private static long size(File file) {
		long total = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only file lengths are added; a folder adds just what it holds, and an unreadable
				// one adds 0.
				total += f.isDirectory() ? size(f) : f.length();
			}
		}
		return total;
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children go first because File.delete does not remove a folder that still has
				// entries.
				delete(f);
			}
		}
		file.delete();
	}

	/** Request signature: MD5 of the operator code, the operator key and the time, in hex. */
	public static String getPubAuth(SysApplication sysApplication, String dateTime) {
		try {
			// Code, key and time are joined with no separator and hashed as UTF-8 bytes.
			byte[] digest = MessageDigest.getInstance("MD5").digest((sysApplication.getOP_CODE()
					+ sysApplication.getOP_PSW() + dateTime).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// For a byte, %x prints the unsigned value and %02x pads it, so -1 becomes "ff"
				// and 10 becomes "0a": 16 bytes always give 32 hex digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/** The HEAD of an OLTP request: the operator's code and key. */
	public static String getHeadXml(Context context, SysApplication sysApplication) {
		return "<HEAD><OP_CODE>" + sysApplication.getOP_CODE() + "</OP_CODE><OP_PSW>"
				+ sysApplication.getOP_PSW() + "</OP_PSW></HEAD>";
	}

	/** The root element of an XML text, or null when it does not parse. */
	public static Element getRootElement(String xml) {
		try {
			// Any exception, such as from a malformed reply, is printed and gives null, so callers
			// must expect null.
			return DocumentHelper.parseText(xml).getRootElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void callPhone(Context context, String phone) {
		// ACTION_CALL places the call directly, and NEW_TASK lets a context that is not an
		// activity start it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
