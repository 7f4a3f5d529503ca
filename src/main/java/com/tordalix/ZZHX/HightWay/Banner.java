/*
 * Cycles through the application's event texts in a TextView on a timer. load stores the
 * application and the view, then starts a worker thread. On each pass the thread posts a message
 * whose handler calls playImage on the handler's thread, sleeps 20 seconds if there are events or
 * 2 if there are none, and advances index. onDestroy ends the loop once the current sleep
 * finishes.
 */
package com.tordalix.ZZHX.HightWay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.tordalix.ZZHX.SysApplication;

import java.util.List;

public class Banner {
	Context context;
	TextView textView;
	static SysApplication sysApplication;
	int index = 0;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			playImage();
		}
	};

	Thread mThread = new Thread() {
		@Override
		public void run() {
			while (!blnIsOut) {

				int sec = 1;

				if (sysApplication.getEventList().size() > 0) {
					sec = 20;// 有事件时 循环间隔较长
				} else {
					sec = 2;// 没有事件时 循环间隔较短
				}

				// Wraps index to 0 once it passes the last event; with 3 events it goes 0, 1, 2,
				// 0.
				if (index >= sysApplication.getEventList().size()) {
					index = 0;
				}
				Message message = new Message();
				mHandler.sendMessage(message);

				sec = 1000 * sec;// 转化为毫秒
				try {
					Thread.sleep(sec);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				index++;
			}
		}
	};

	public void load(Activity act, TextView txt, List<String> lst) {
		sysApplication = (SysApplication) act.getApplication();
		context = act;

		mThread.start();// 线程启动，开始循环
		textView = txt;
	}

	/** 显示当前事件文本 */
	public void playImage() {
		if (sysApplication.getEventList().size() > 0) {
			try {
				textView.setText((CharSequence) sysApplication.getEventList().get(index));
			} catch (Exception e) {
				index = 0;
			}
		}
	}

	volatile boolean blnIsOut = false;

	public void onDestroy() {
		blnIsOut = true;
	}

}
