/*
 * Process-wide state that screens reach through getApplication(): a small executor, the version
 * name and update URL, the login flag and member, an event list, and operator values read from
 * string resources.
 */
package com.tordalix.ZZHX;

import android.app.Application;
import android.os.Build;

import com.tordalix.ZZHX.bean.UserBean;
import com.tordalix.ZZHX.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Application state shared by the screens: version, login, operator credentials.
 */
public class SysApplication extends Application {

	/**
	 * Two threads and a queue of 16: with both threads busy and 16 tasks waiting, a further
	 * execute is rejected with RejectedExecutionException under the default policy.
	 */
	private static final Executor LIMITED_TASK_EXECUTOR = new ThreadPoolExecutor(2, 2, 30,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(16));

	private String versionName = "";
	/** Set by VersionCheck to the new version's apk URL, "" while there is none. */
	private String versionUrl = "";
	private boolean login = false;
	private UserBean userBean;
	private List<String> eventList = new ArrayList<String>();

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	/** The version that versionUrl names: ".../ZZHX_1.2.apk" gives "1.2". */
	public String getNewVersionName() {
		// versionUrl must be non-null; with no '/' in it, lastIndexOf gives -1 and the whole
		// string is used.
		String name = versionUrl.substring(versionUrl.lastIndexOf('/') + 1);
		// For example "app.zip" or "app.apk" gives "". Since ".apk" holds no '_', the last '_'
		// always lies before it, so the substring bounds never cross; "x_.apk" gives "".
		if (name.indexOf('_') == -1 || !name.endsWith(".apk")) {
			return "";
		}
		return name.substring(name.lastIndexOf('_') + 1, name.length() - 4);
	}

	public boolean isAndroid3() {
		// API level 11 is Android 3.0.
		return Build.VERSION.SDK_INT >= 11;
	}

	public Executor getLIMITED_TASK_EXECUTOR() {
		return LIMITED_TASK_EXECUTOR;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	/**
	 * The live list is returned, so a change made by any caller is seen by all of them.
	 */
	public List<String> getEventList() {
		return eventList;
	}

	public String getOP_CODE() {
		return getString(R.string.AppCode);
	}

	public String getOP_PSW() {
		return getString(R.string.AppKey);
	}

	/** Folder of the scenic package files Scene.xml and Spots.xml. */
	public String getPackageFileDir() {
		return Utils.getFileDir();
	}
}
