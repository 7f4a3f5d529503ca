/*
 * Home screen that shows weather passed in by the launching screen, opens transport screens from
 * its buttons, and reveals a side panel by shifting layout_left left. mScrollX, from 0 to
 * MAX_WIDTH, is the single panel offset. Drags, taps on the main area, the more icon, and the menu
 * and back keys all set it, then apply it as margins (-mScrollX, 0, mScrollX, 0) and show
 * scrollView when it is non-zero. MAX_WIDTH is only known after the first pre-draw pass.
 */
package com.tordalix.ZZHX;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.ZZHX.Bus.select.BusSelect;
import com.tordalix.ZZHX.HightWay.HightWay_GetHighWay_Action;
import com.tordalix.ZZHX.Passenger.Passenger_GetStation_Action;
import com.tordalix.ZZHX.Passenger.Passenger_Menu1_1Activity;
import com.tordalix.ZZHX.RealWay.menu1.RealWay_menu1_1;
import com.tordalix.ZZHX.air.AirSelectActivity;
import com.tordalix.ZZHX.cache.FileService;
import com.tordalix.ZZHX.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends M1Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private static final int SPEED = 5;
	private static final int sleep_time = 3;
	private GestureDetector mGestureDetector;
	private RelativeLayout.LayoutParams paramsleft;
	private LinearLayout layout_left;
	private ScrollView scrollView;

	private ImageView iv_set;

	private int mScrollX;
	private LinearLayout layout_main;
	private HashMap<String, String> weatherMap;
	private boolean hasMeasured = false;
	private View view = null;
	HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		/**
		 * 获取从闪屏获得的天气数据
		 */
		weatherMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"weatherMap");

		FileService.loadFileToMap();

		iv_set = (ImageView) findViewById(R.id.ioc_more);
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		iv_set.setOnTouchListener(this);
		layout_main.setOnTouchListener(this);

		// 创建手势检测器
		mGestureDetector = new GestureDetector(this);
		// Long press is off so a finger held still and then dragged is still reported through
		// onScroll.
		mGestureDetector.setIsLongpressEnabled(false);

		// 获取最大宽度
		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		// The width is read on the first pre-draw, once the view is measured; the listener removes
		// itself so this runs once, then hides the panel so the screen starts closed.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				MAX_WIDTH = scrollView.getMeasuredWidth();// 这就是获取的宽度了

				System.out.println(MAX_WIDTH);
				scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				scrollView.setVisibility(View.GONE);
				return true;
			}
		});

		if (weatherMap != null) {
			TextView textDate = (TextView) findViewById(R.id.text_date);
			ImageView weatherImg1 = (ImageView) findViewById(R.id.img_weather1);
			ImageView weatherImg2 = (ImageView) findViewById(R.id.img_weather2);
			TextView textTemper = (TextView) findViewById(R.id.text_temper);
			TextView textWeather = (TextView) findViewById(R.id.text_weather);
			TextView textWind = (TextView) findViewById(R.id.text_wind);

			TextView textUvi = (TextView) findViewById(R.id.uviStatus);
			TextView textBask = (TextView) findViewById(R.id.baskStatus);
			TextView textTravel = (TextView) findViewById(R.id.travelStatus);
			TextView textComfort = (TextView) findViewById(R.id.comfortStatus);
			TextView textCloth = (TextView) findViewById(R.id.clothStatus);
			TextView textSport = (TextView) findViewById(R.id.sportStatus);

			FileService
					.getBitmap(weatherMap.get("pic1"), weatherImg1, null, 0);
			FileService
					.getBitmap(weatherMap.get("pic2"), weatherImg2, null, 0);

			try {
				textDate.setText(weatherMap.get("date"));
				textTemper.setText(weatherMap.get("temper"));
				// Shows the second space-separated word; with fewer words the index fails and the
				// catch below takes over.
				textWeather.setText(weatherMap.get("weather").split(" ")[1]);
				textWind.setText(weatherMap.get("wind"));

				// The suggestion text is split on full-width colons, and each status shows the
				// part of one segment before its first full-width comma. Fewer than 11 segments
				// throws into the catch.
				String[] strs = weatherMap.get("suggest").split("：");
				textUvi.setText(strs[10].split("，")[0]);
				textBask.setText(strs[9].split("，")[0]);
				textTravel.setText(strs[6].split("，")[0]);
				textComfort.setText(strs[8].split("，")[0]);
				textCloth.setText(strs[1].split("，")[0]);
				textSport.setText(strs[3].split("，")[0]);
			} catch (Exception e) {
				// Fields set before the failure keep their values; only the weather text is
				// replaced with a fixed message.
				textWeather.setText("系统维护中");
			}

		}
		// This is layout_left's live params object; later code mutates it and passes it back
		// through setLayoutParams to re-lay out the panel.
		paramsleft = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();

		Passenger_GetStation_Action.getInstance().onCreate(context,
				sysApplication);
		HightWay_GetHighWay_Action.getInstance().onCreate(context,
				sysApplication);
	}

	public void clickBtn(View view) {
		switch (view.getId()) {
		case R.id.btnFlight:
			Utils.startActivity(context, AirSelectActivity.class);
			break;
		case R.id.btnTrain:
			Utils.startActivity(context, Passenger_Menu1_1Activity.class);
			break;
		case R.id.btnBus:
			Utils.startActivity(context, BusSelect.class);
			break;
		case R.id.btnRealway:
			String area = "";
			HashMap<String, String> putMap = new HashMap<String, String>();
			putMap.put("title", "附近路况");
			putMap.put("District", area);
			Bundle bundle = new Bundle();
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.btnTaxi:
			Bundle bundle1 = new Bundle();
			bundle1.putString("Categories", "700109");
			Utils.startActivity(context, bundle1,
					com.tordalix.ZZHX.taxi.TaxiMain.class);
			break;
		}
	}

	public void mainMoreClick(View view) {
		switch (view.getId()) {
		}
	}

	// 获取宽度
	private int MAX_WIDTH = 0;
	private boolean isScrolling = false;

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the down event, so layout_main keeps receiving the move and up
		// events the detector needs.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view = v;
		// Touches on the more icon are recorded in view but returned unconsumed, bypassing the
		// detector.
		if (v.getId() == R.id.ioc_more)
			return false;
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (isScrolling) {
				// On release after a drag the panel snaps to the nearer end: with MAX_WIDTH 400,
				// an offset of 150 closes to 0 while 250 opens to 400.
				if (mScrollX <= MAX_WIDTH / 2 && mScrollX > 0) {
					mScrollX = 0;
					paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
					layout_left.setLayoutParams(paramsleft);
					scrollView.setVisibility(View.GONE);
					isScrolling = false;
				} else if (mScrollX > MAX_WIDTH / 2 && mScrollX < MAX_WIDTH) {
					mScrollX = MAX_WIDTH;
					paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
					layout_left.setLayoutParams(paramsleft);
					scrollView.setVisibility(View.VISIBLE);
					isScrolling = false;
				}
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	public void doMore(View v) {
		// A closed panel opens to full width; any other offset closes it.
		if (mScrollX == 0) {
			mScrollX = MAX_WIDTH;
			scrollView.setVisibility(View.VISIBLE);
			paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
			layout_left.setLayoutParams(paramsleft);
		} else {
			mScrollX = 0;
			scrollView.setVisibility(View.GONE);
			paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
			layout_left.setLayoutParams(paramsleft);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) { // ontouch事件单击向左移动
		// view is the last view touched in onTouch; a tap on the main area only closes a fully
		// open panel, and taps are ignored while a drag is in progress.
		if (view != null) {
			if (view == iv_set) {
				if (!isScrolling) {
					if (mScrollX == 0) {
						mScrollX = MAX_WIDTH;
						scrollView.setVisibility(View.VISIBLE);
						paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
						layout_left.setLayoutParams(paramsleft);
					} else {
						mScrollX = 0;
						scrollView.setVisibility(View.GONE);
						paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
						layout_left.setLayoutParams(paramsleft);
					}
				}
			}
			if (view == layout_main) {
				if (!isScrolling) {
					if (mScrollX == MAX_WIDTH) {
						mScrollX = 0;
						scrollView.setVisibility(View.GONE);
						paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
						layout_left.setLayoutParams(paramsleft);
					}
				}
			}
		}
		return true;
	}

	/**
	 * .........................................ontouch滑动
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The panel moves through doScrolling; returning false leaves the scroll unconsumed.
		doScrolling(distanceX);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	private boolean firstKeyback = false;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the panel open, back only closes it.
			if (mScrollX != 0) {
				mScrollX = 0;
				scrollView.setVisibility(View.GONE);
				paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
				layout_left.setLayoutParams(paramsleft);
				return false;
			} else {
				// The first press arms exit and a one-shot timer disarms it after 5000 ms; a
				// second press inside that window finishes the activity and exits the process.
				if (!firstKeyback) {
					firstKeyback = true;
					Toast.makeText(context, "再点击一次退出程序", 2000).show();
					Timer tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							firstKeyback = false; // 取消退出
							tExit.cancel(); // 只用一次，结束计时线程
						}
					}, 5000); // 5秒钟后取消退出状态
				} else {
					finish();
					// 如果在5秒钟内连续按下了两次返回键，就退出
					System.exit(0);
				}
			}
		}
		// The menu key toggles the panel the same way doMore does.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mScrollX == 0) {
				mScrollX = MAX_WIDTH;
				scrollView.setVisibility(View.VISIBLE);
				paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
				layout_left.setLayoutParams(paramsleft);
			} else {
				mScrollX = 0;
				scrollView.setVisibility(View.GONE);
				paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
				layout_left.setLayoutParams(paramsleft);
			}
		}
		return false;
	}

	/**
	 * The detector's distanceX is previous minus current x, so a leftward drag is positive and
	 * opens the panel. The offset is clamped to 0..MAX_WIDTH and reaching either end clears the
	 * drag state: with MAX_WIDTH 400, 380 plus 30 clamps to 400.
	 */
	void doScrolling(float distanceX) {
		scrollView.setVisibility(View.VISIBLE);
		isScrolling = true;
		mScrollX += (int) distanceX;
		if (mScrollX < 0) {
			mScrollX = 0;
			paramsleft.setMargins(0, 0, 0, 0);
			scrollView.setVisibility(View.GONE);
			isScrolling = false;
		} else if (mScrollX >= MAX_WIDTH) {
			mScrollX = MAX_WIDTH;
			paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
			scrollView.setVisibility(View.VISIBLE);
			isScrolling = false;
		} else {
			paramsleft.setMargins(-mScrollX, 0, mScrollX, 0);
		}
		
		// Applied once after all three branches so the new margins take effect.
		layout_left.setLayoutParams(paramsleft);
	}

	public void toSet(View v) {
		 Utils.startActivity(context, InstallActivity.class);
	}
}
