/*
 * A started service that downloads on a new thread per start: download streams into a .part file,
 * broadcasts a progress text whenever the whole percent changes, and renames the file on success.
 * The final text is broadcast before stopSelf. The stop flag is static and checked between reads,
 * so setStop(true) ends every running download, and each new start clears it.
 */
package com.tordalix.ZZHX.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tordalix.ZZHX.InstallActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the "url" extra to "dir"/"filename" in the background and broadcasts its state as
 * InstallActivity.DOWNLOAD_ACTION with a "status" text: "正在下载 N%", then "下载完成,点击安装",
 * or a failure text. setStop(true) stops a running download.
 */
public class DownloadService extends Service {

	public static final String DONE = "下载完成,点击安装";
	private static volatile boolean stop = false;

	public static void setStop(boolean stop) {
		DownloadService.stop = stop;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The system may pass a null intent, and then there is nothing to download.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		final File file = new File(intent.getStringExtra("dir"), intent.getStringExtra("filename"));
		setStop(false);
		new Thread() {
			@Override
			public void run() {
				broadcast(download(url, file));
				// stopSelf(startId) stops the service only if no later start has arrived.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private String download(String url, File file) {
		// The target name appears only after a complete download, through the rename.
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != 200) {
				return "下载失败,点击重试";
			}
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n, done = 0, shown = -1;
			while ((n = in.read(buffer)) != -1) {
				if (stop) {
					in.close();
					out.close();
					part.delete();
					return "下载已停止";
				}
				out.write(buffer, 0, n);
				done += n;
				// Whole percent of the reported length: 8192 of 2,000,000 bytes gives 0, and an
				// unknown length (-1) keeps it at 0. Broadcasting only on a change limits progress
				// messages to at most 101.
				int percent = total > 0 ? done * 100 / total : 0;
				if (percent != shown) {
					shown = percent;
					broadcast("正在下载 " + percent + "%");
				}
			}
			in.close();
			out.close();
			return part.renameTo(file) ? DONE : "下载失败,点击重试";
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return "下载失败,点击重试";
		}
	}

	private void broadcast(String status) {
		Intent intent = new Intent(InstallActivity.DOWNLOAD_ACTION);
		intent.putExtra("status", status);
		sendBroadcast(intent);
	}
}
