/*
 * Rotates the "TITLE" values of a list of event maps through a TextSwitcher. load stores the
 * activity, view and list, then starts a background thread that posts a message to the Handler
 * each cycle, so playImage changes the text on the thread that created the Banner. The two share a
 * plain index field. onDestroy sets a volatile flag, and the loop ends only after its current
 * sleep.
 */
package com.tordalix.ZZHX;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextSwitcher;

import java.util.HashMap;
import java.util.List;

public class Banner {

	static SysApplication sysApplication;
	Context context;
	TextSwitcher textView;
	List<HashMap<String, String>> eventList;
	int index = 0;

	Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			playImage();
		}
	};

	// Cycles through the event titles: 15 s per entry, or polls every 2 s while empty
	Thread imageThread = new Thread() {

		public void run() {
			while (!blnIsOut) {
				int iTime = 2;
				if (eventList.size() > 0) {
					iTime = 15;
				}
				// Wraps before posting, so three entries show at index 0, 1, 2, 0 and so on.
				if (index >= eventList.size()) {
					index = 0;
				}
				Message msg = new Message();
				imageHandler.sendMessage(msg);
				long end = iTime * 1000;
				try {
					sleep(end);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				index++;
			}
		}

	};

	volatile boolean blnIsOut = false;
	
	public void load(Activity act, TextSwitcher txt, List<HashMap<String, String>> lst){
		sysApplication = (SysApplication) act.getApplication();
		context = act;
		textView = txt;
		eventList = lst;
		// A Thread can start only once, so a second load call on the same Banner throws
		// IllegalThreadStateException.
		imageThread.start();
	}

	public void playImage() {
		if (eventList.size() > 0) {
			try {
				System.out.println("playImage");
				textView.setText(eventList.get(index).get("TITLE"));
			} catch (Exception e) {
				// If the lookup fails, for example because the list shrank, the next cycle starts
				// from the first entry.
				index = 0;
			}
		}
	}

	public void onDestroy() {
		blnIsOut = true;
	}

}
