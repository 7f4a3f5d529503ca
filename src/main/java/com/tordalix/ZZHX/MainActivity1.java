/*
 * Drives the app's home screen. It sizes a weather panel, wires a grid of menu tiles to feature
 * screens, and starts three background requests: a news ticker, weather for a fixed city, and a
 * version check. Each AsyncTask fetches through WebServiceUtil in doInBackground, writes into
 * shared fields such as eventList and weatherMap, and touches views only in onPostExecute. A
 * saved-route summary is rebuilt from the local MyRoadDs table in init and again on every
 * onResume, with the route chosen by the current time of day. A two-press back key ends the
 * process, and dialog 9 offers an update download.
 */
package com.tordalix.ZZHX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.tordalix.ZZHX.Bus.select.BusSelect;
import com.tordalix.ZZHX.Carsecretary.menu1.Carsecretary_Menu1_1Activity;
import com.tordalix.ZZHX.HightWay.menu1.HightWay_Menu1_1Activity;
import com.tordalix.ZZHX.Illegal.menu1.Illegal_Menu1_1Activity;
import com.tordalix.ZZHX.LoveCar.LoveCar_GetCity_Activity;
import com.tordalix.ZZHX.LoveCar.menu1.LoveCar_Menu1_1Activity;
import com.tordalix.ZZHX.RealWay.RealWayAddMyRoadActivity;
import com.tordalix.ZZHX.RealWay.RealWayMainActivity;
import com.tordalix.ZZHX.RealWay.db.MyRoadDs;
import com.tordalix.ZZHX.RealWay.menu1.RealWay_menu1;
import com.tordalix.ZZHX.utils.DownloadService;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the ViewFactory for marqText, so makeView supplies the TextViews the switcher alternates
 * between.
 */
public class MainActivity1 extends M1Activity implements ViewSwitcher.ViewFactory {
	TextSwitcher marqText;

	/**
	 * Holds the most recent ticker task; initTextScoll and handler1 each replace it with a new
	 * instance.
	 */
	MyAsync getData;
	TextView myTitle,myGoto,myAdd;

	
	LinearLayout linearWeather;
	ImageView weatherBg,weatherImg;
	TextView weatherTemp, weatherStatus,weatherUvi;
	
	
	/**
	 * Menu tiles that all share menuClick, which dispatches on the view id.
	 */
	RelativeLayout imgBus, imgHighway, imgRealway, imgPort, imgLovecar,imgIllegal, imgCarse, imgInstall,imgTaxi;
	/**
	 * True for five seconds after the first back press; a second press within that window exits.
	 */
	private boolean firstKeyback=false;
	/**
	 * Screen size in pixels, read once in onCreate and used only to size linearWeather.
	 */
	private int MAX_WIDTH, MAX_HEIGHT;
	ScaleAnimation animation;
	ScaleAnimation animation1;
	/**
	 * Filled by getWeather on its background thread and read in its onPostExecute; stays null
	 * until the first parse succeeds.
	 */
	private HashMap<String, String> weatherMap;
	// Reloads the news ticker when a message arrives
	final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A fresh MyAsync is created on every message because an AsyncTask instance may be
			// executed only once.
			getData = new MyAsync();
			getData.execute("");
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Display sizes are read before init because init uses them to compute the weather panel
		// height.
		MAX_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		MAX_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();

		init();
		// Runs after init, so the views are already bound; hands this activity and the
		// SysApplication to the LoveCar_GetCity_Activity singleton.
		LoveCar_GetCity_Activity.getInstance().onCreate(MainActivity1.this,(SysApplication)getApplication());
	}
	/**
	 * Fills marqText with the ticker entries once MyAsync has loaded them.
	 */
	Banner banner=new Banner();

	private void init() {
			// setFactory must come before any text is set, since the switcher builds its two child
			// views from makeView.
			marqText = (TextSwitcher) findViewById(R.id.marqText);
			marqText.setFactory(this);
			Animation in = AnimationUtils.loadAnimation(context,R.anim.anim_enter); //使用AnimationUtils类的静态方法loadAnimation()加载一个XML定义的动画
		    Animation out = AnimationUtils.loadAnimation(context,R.anim.anim_exit);
			marqText.setInAnimation(in);
			marqText.setOutAnimation(out);
			// Starts the first ticker fetch; text appears only when that request returns at least
			// one item.
			initTextScoll();
			
			myTitle=(TextView)findViewById(R.id.my_title);
			myGoto=(TextView)findViewById(R.id.my_goto);
			myAdd=(TextView)findViewById(R.id.my_add);
			
			// myTitle, myGoto and myAdd must be bound above this call, because initRealway writes
			// to them directly.
			initRealway();
			
			
			
			weatherBg=(ImageView)findViewById(R.id.weather_bg);
			weatherImg=(ImageView)findViewById(R.id.weather_img);
			weatherTemp=(TextView)findViewById(R.id.weather_temp);
			weatherStatus=(TextView)findViewById(R.id.weather_status);
			weatherUvi=(TextView)findViewById(R.id.weather_uviStatus);
			initWeather();
			
			linearWeather=(LinearLayout)findViewById(R.id.linear_weather);
			
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)linearWeather.getLayoutParams();
			// Gives the weather panel the height left after a square the width of the screen, the
			// status bar and a strip a quarter of the width, plus 6 pixels. For a 480x800 screen
			// with a 38-pixel status bar: 800-480-38-120+6 = 168.
			lp.height=MAX_HEIGHT-MAX_WIDTH-getStatusBarHeight(context)-MAX_WIDTH/4+6;
			linearWeather.setLayoutParams(lp);
			
			imgBus = (RelativeLayout) findViewById(R.id.menu_bus);
			imgHighway = (RelativeLayout) findViewById(R.id.menu_hightway);
			imgRealway = (RelativeLayout) findViewById(R.id.menu_realway);
			imgPort = (RelativeLayout) findViewById(R.id.menu_port);
			imgLovecar = (RelativeLayout) findViewById(R.id.menu_lovecar);
			imgIllegal = (RelativeLayout) findViewById(R.id.menu_illegal);
			imgCarse = (RelativeLayout) findViewById(R.id.menu_carse);
			imgInstall = (RelativeLayout) findViewById(R.id.menu_install);
			imgTaxi = (RelativeLayout) findViewById(R.id.menu_taxi);
			
			imgBus.setOnClickListener(menuClick);
			imgHighway.setOnClickListener(menuClick);
			imgRealway.setOnClickListener(menuClick);
			imgPort.setOnClickListener(menuClick);
			imgLovecar.setOnClickListener(menuClick);
			imgIllegal.setOnClickListener(menuClick);
			imgCarse.setOnClickListener(menuClick);
			imgInstall.setOnClickListener(menuClick);
			imgTaxi.setOnClickListener(menuClick);
			// The bike tile has no field; it is wired by id and handled by menuClick.
			findViewById(R.id.menu_bicyle).setOnClickListener(menuClick);
			initVersion();
			
	}
	void initTextScoll(){
			getData = new MyAsync();
			getData.execute("");
			
	}
	/**
	 * Sends "VersionCheck" with the installed version name. On any reply other than the
	 * "anyType{}" marker, it stores that reply as the update URL and shows dialog 9. Any exception
	 * is mapped to the same marker, so a failed request shows nothing.
	 */
	private void initVersion(){
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String method = "VersionCheck";
				String version="";
				HashMap<String, String> map = new HashMap<String, String>();
				
				System.out.println(sysApplication.getVersionName());
				map.put("sVersion", sysApplication.getVersionName());
				try {
					version = WebServiceUtil.webServiceRequestTemplate(
							context, method, map);
					System.out.println(version);
				} catch (Exception e) {
					e.printStackTrace();
					version="anyType{}";
				}
				return version;
			}

			@Override
			protected void onPostExecute(String version) {
				System.out.println(version);
				if (!version.equals("anyType{}")) {
					sysApplication.setVersionUrl(version);
					showDialog(9);
				}
				super.onPostExecute(version);
			}
		}.execute("");
		
	}
	@Override
	protected void onResume() {
		// Reloads the route summary each time the screen returns, so a route added through
		// RealWayAddMyRoadActivity shows up. On launch this repeats the call made in init.
		initRealway();
		super.onResume();
	}
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	/**
	 * Current time captured by initRealway and joined through pad into an HHMM number, which is
	 * compared with each route's StartTimes and EndTimes.
	 */
	private int mHour,mMinute;
	/**
	 * Ticker rows written by MyAsync in the background and passed to banner.load afterwards.
	 */
	List<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();
	/**
	 * Routes whose start time is still ahead today; rebuilt by each initRealway call.
	 */
	List<HashMap<String, String>> myRoadList = new ArrayList<HashMap<String, String>>();
	/**
	 * Row index of the route shown; the click listeners read it when they fire, so they always
	 * open the latest choice.
	 */
	Integer realWayChoise=0;
	@SuppressWarnings("unchecked")
	private void initRealway(){
		Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);	
		boolean hasMap=false;	
		myRoadList.clear();
		myTitle.setText("");
		myGoto.setText("");
		// The "hasFirst" flag seeds a default route only on the first run, and only if the table
		// is empty. The flag is set either way, so deleting every route later does not bring the
		// default back.
		SharedPreferences sharedPreferences = getSharedPreferences("ZHHX", MODE_PRIVATE);
		int hasFirst=sharedPreferences.getInt("hasFirst", -1);
		MyRoadDs ds=new MyRoadDs(context);
		if(hasFirst==-1){
				Cursor cursor=ds.queryMyRoad();
				if(cursor.getCount()==0)
					ds.insertMyRoad("我的路线", "珠海市香洲区情侣南路2号", "22.232350", "113.588193", "珠海市香洲区全球通大厦", "22.236586", "113.583886", "0700", "1000", "2");
				cursor.close();
		        SharedPreferences.Editor mEditor = sharedPreferences.edit();
		        mEditor.putInt("hasFirst", 1);
		  	    mEditor.commit();
		}
		Cursor cursor=ds.queryMyRoad();
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			// i counts rows and is stored as "Choise", the value RealWayMainActivity receives as
			// "choise".
			for(int i=0;!cursor.isAfterLast();cursor.moveToNext(),i++){
				System.out.println("_ID:"+cursor.getString(cursor.getColumnIndex("_ID"))+","+cursor.getString(cursor.getColumnIndex("Name")));
				HashMap<String, String> tempMap=new HashMap<String, String>();
				tempMap.put("_ID", cursor.getString(cursor.getColumnIndex("_ID")));
				tempMap.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
				tempMap.put("FromAddressName", cursor.getString(cursor.getColumnIndex("FromAddressName")));
				tempMap.put("FromLat", cursor.getString(cursor.getColumnIndex("FromLat")));
				tempMap.put("FromLng", cursor.getString(cursor.getColumnIndex("FromLng")));
				tempMap.put("ToAddressName", cursor.getString(cursor.getColumnIndex("ToAddressName")));
				tempMap.put("ToLat", cursor.getString(cursor.getColumnIndex("ToLat")));
				tempMap.put("ToLng", cursor.getString(cursor.getColumnIndex("ToLng")));
				tempMap.put("StartTimes", cursor.getString(cursor.getColumnIndex("StartTimes")));
				tempMap.put("EndTimes", cursor.getString(cursor.getColumnIndex("EndTimes")));
				tempMap.put("Models", cursor.getString(cursor.getColumnIndex("Models")));
				tempMap.put("Choise", i+"");
				// Remembers the first row as the fallback used when no route is active or
				// upcoming.
				if(i==0)
					roadMap=tempMap;
				// Times are compared as integers, so "0700" becomes 700 and the padded clock
				// "0805" becomes 805.
				if(Integer.parseInt(tempMap.get("StartTimes"))<=Integer.parseInt(pad(mHour)+pad(mMinute))){	
					 if(Integer.parseInt(tempMap.get("EndTimes"))>=Integer.parseInt(pad(mHour)+pad(mMinute))){
						hasMap=true;
						// If several windows contain now, the loop keeps overwriting these values,
						// so the last matching row is the one shown.
						realWayChoise=i;
						myTitle.setText(tempMap.get("Name"));
						myGoto.setText("目的地:"+tempMap.get("ToAddressName"));
						myTitle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Bundle bundle=new Bundle();
								bundle.putInt("choise",realWayChoise);
								Utils.startActivity(context,bundle,RealWayMainActivity.class);							
							}
						});
						myGoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Bundle bundle=new Bundle();
								bundle.putInt("choise",realWayChoise);
								Utils.startActivity(context,bundle,RealWayMainActivity.class);
								
							}
						});
					 }
				}else{
					// Only routes starting later than now are candidates for the upcoming pick.
					myRoadList.add(tempMap);
				}
			}
		}
		// The add link is shown on every refresh and opens the add screen with "isMain" set.
		myAdd.setVisibility(View.VISIBLE);
		myAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				Bundle bundle=new Bundle();
				bundle.putBoolean("isMain", true);
				Utils.startActivity(context,bundle,RealWayAddMyRoadActivity.class);			
			}
		});
		
		if (!hasMap && myRoadList.size() > 0) {
			// MyRoadComparator orders by StartTimes, so min returns the next route to start. With
			// starts 1730 and 0900 at 08:05, it picks 0900.
			HashMap<String, String> map=Collections.min(myRoadList,new MyRoadComparator());
			myTitle.setText(map.get("Name"));
			myGoto.setText("目的地:" + map.get("ToAddressName"));
			realWayChoise =Integer.parseInt(map.get("Choise"));
			
			myTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle=new Bundle();
					bundle.putInt("choise",realWayChoise);
					Utils.startActivity(context,bundle,RealWayMainActivity.class);						
				}
			});
			myGoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle=new Bundle();
					bundle.putInt("choise",realWayChoise);
					Utils.startActivity(context,bundle,RealWayMainActivity.class);					
				}
			});
		}else if (!hasMap){
			myTitle.setText(roadMap.get("Name"));
			myGoto.setText("目的地:" + roadMap.get("ToAddressName"));
			realWayChoise =Integer.parseInt(roadMap.get("Choise"));
			
			myTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle=new Bundle();
					bundle.putInt("choise",realWayChoise);
					Utils.startActivity(context,bundle,RealWayMainActivity.class);						
				}
			});
			myGoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle=new Bundle();
					bundle.putInt("choise",realWayChoise);
					Utils.startActivity(context,bundle,RealWayMainActivity.class);					
				}
			});
		}
		
		// The seeding branch closed its own cursor; this one and ds are closed only after every
		// row has been read into maps.
		cursor.close();
		ds.close();
	}
	/**
	 * Compares StartTimes as integers and returns -1, 0 or 1; equal start times tie.
	 */
	private class MyRoadComparator implements Comparator<HashMap<String, String>>{
		@Override
		public int compare(HashMap<String, String> arg0,HashMap<String, String> arg1) {
			return Integer.parseInt(arg0.get("StartTimes"))>Integer.parseInt(arg1.get("StartTimes")) ? 1 
					: (Integer.parseInt(arg0.get("StartTimes"))<Integer.parseInt(arg1.get("StartTimes")) ?-1 : 0);
		}			
	}
	/**
	 * First route row, set during the initRealway loop; stays empty if the table has no rows.
	 */
	HashMap<String, String> roadMap=new HashMap<String, String>();
	private void initWeather(){
		new getWeather().execute("");
	}
	/**
	 * Fetches weather for a fixed city and returns a status code: "1" when weatherMap was filled,
	 * "0" for an IOException or XmlPullParserException, and "2" for a JSON error. Only "1" updates
	 * the panel.
	 */
	private class getWeather extends AsyncTask<String, String, String>{
		
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("city", "成都");
			try {
				String str = WebServiceUtil.webServiceRequestTemplate(
						context, "getWeatherByCityName", map);
				JSONObject jsonWeatherObject = new JSONObject(str);
				System.out.println(str);
				weatherMap=new HashMap<String, String>();
				weatherMap.put("province", jsonWeatherObject.getString("省份"));
				weatherMap.put("city", jsonWeatherObject.getString("市区"));
				weatherMap.put("date", jsonWeatherObject.getString("日期"));
				weatherMap.put("weather", jsonWeatherObject.getString("天气状况"));
				weatherMap.put("temper", jsonWeatherObject.getString("温度"));
				weatherMap.put("wind", jsonWeatherObject.getString("风向"));
				// The last path segment of each image gets a "b_" prefix. For "a/b/1.gif", the
				// loop builds "a/b/", then "/b_1.gif" is appended, giving "a/b//b_1.gif".
				String[] pic1s=jsonWeatherObject.getString("图片1").split("/");
				String pic1="";
				for(int i=0;i<pic1s.length-1;i++)
					pic1+=pic1s[i]+"/";
				pic1+="/b_"+pic1s[pic1s.length-1];
				weatherMap.put("pic1",pic1);
				String[] pic2s=jsonWeatherObject.getString("图片2").split("/");
				String pic2="";
				for(int i=0;i<pic2s.length-1;i++)
					pic2+=pic2s[i]+"/";
				pic2+="/b_"+pic2s[pic2s.length-1];
				weatherMap.put("pic2", pic2);
				weatherMap.put("suggest", jsonWeatherObject.getString("穿衣指数"));
				
			} catch (IOException e) {
				e.printStackTrace();
				return "0";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "0";
			} catch (JSONException e) {				
				e.printStackTrace();
				return "2";
			}
			return "1";
		}
		@Override
		protected void onPostExecute(String result) {
			if (result.trim().equals("1")) {
				// A province value of "系统维护中！" marks a reply with no usable data, so the panel is
				// left unchanged.
				if(weatherMap!=null && !weatherMap.get("province").equals("系统维护中！")){
					// Slashes in the temperature range are shown as hyphens.
					weatherTemp.setText(weatherMap.get("temper").replace("/", "-"));
					// Takes the second space-separated token of the weather text as the condition
					// that is shown and matched below.
					String weather=weatherMap.get("weather").split(" ")[1];
					weatherStatus.setText(weather);
					// The clothing-advice text is split on full-width colons; the eleventh piece,
					// cut at its first full-width comma, is shown as the UV value.
					String[] strs=weatherMap.get("suggest").split("：");
					
					weatherUvi.setText("紫外线:"+strs[10].split("，")[0]);
					
					// Keywords are checked from the heaviest rain down to sunny, so a condition
					// containing several keywords takes the first one listed. A condition matching
					// none keeps the layout's default images.
					if(weather.indexOf("暴雨")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_rain);
						weatherImg.setImageResource(R.drawable.weather_rain_bao);
					}else if(weather.indexOf("大雨")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_rain);
						weatherImg.setImageResource(R.drawable.weather_rain_da);
					}else if(weather.indexOf("中雨")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_rain);
						weatherImg.setImageResource(R.drawable.weather_rain_zhong);
					}else if(weather.indexOf("小雨")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_rain);
						weatherImg.setImageResource(R.drawable.weather_rain);
					}else if(weather.indexOf("阵雨")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_leizhenyu);
						weatherImg.setImageResource(R.drawable.weather_leizhenyu);
					}else if(weather.indexOf("阴")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_yin);
						weatherImg.setImageResource(R.drawable.weather_yin);
					}else if(weather.indexOf("云")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_duoyun);
						weatherImg.setImageResource(R.drawable.weather_duoyun);
					}else if(weather.indexOf("晴")!=-1){
						weatherBg.setImageResource(R.drawable.weather_bg_sun);
						weatherImg.setImageResource(R.drawable.weather_sun);
					}
				}
				
			} 

			super.onPostExecute(result);
		}
	}
	/**
	 * 获得状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {

		// Stays 0 if the lookup below fails, so callers still get a number to subtract.
		int statusBarHeight = 0;
		try {
			// The dimension id is read by reflection from the platform's internal R$dimen class
			// and then resolved to pixels through the context's resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Opens the screen for the tapped tile by view id; ids not listed do nothing.
	 */
	private View.OnClickListener menuClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.menu_bus:
				Utils.startActivity(context, BusSelect.class);
				break;
			case R.id.menu_hightway:
				Utils.startActivity(context, HightWay_Menu1_1Activity.class);
				break;
			case R.id.menu_taxi:
				Bundle bundle = new Bundle();
				// The taxi screen is opened with a fixed "Categories" value in its bundle.
				bundle.putString("Categories", "700109");
				Utils.startActivity(context, bundle, com.tordalix.ZZHX.taxi.TaxiMain.class);				
				break;
			case R.id.menu_bicyle:
    			// Launches another installed app by package name. If that app is absent, the
    			// intent is null and the tap does nothing.
    			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.eversafe2.nbike2");
    			if(intent!=null)
    				startActivity(intent);
		        break;
			case R.id.menu_install:
				Utils.startActivity(context, InstallActivity.class);
				break;
			case R.id.menu_lovecar:
				Utils.startActivity(context, LoveCar_Menu1_1Activity.class);
				break;
			case R.id.menu_illegal:
				Utils.startActivity(context, Illegal_Menu1_1Activity.class);
				break;
			case R.id.menu_carse:
				Utils.startActivity(context, Carsecretary_Menu1_1Activity.class);
				break;
			case R.id.menu_realway:
				Utils.startActivity(context, RealWay_menu1.class);
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press only arms the exit and shows a toast. A second press within five seconds
		// cancels the notification, stops DownloadService, finishes the activity and ends the
		// process.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			if(!firstKeyback){
				firstKeyback=true;
				Toast.makeText(context, "再点击一次退出程序", 2*1000).show();
				Timer tExit=new Timer();
				// The one-shot timer disarms the flag after 5000 ms and cancels itself so its
				// thread ends.
				tExit.schedule(new TimerTask(){
		            public void run() {
		            	firstKeyback = false; //取消退出
		            	tExit.cancel(); //只用一次，结束计时线程
		            }
		        }, 5000);
			}
			else{
				
				Utils.cancelNotification(context);
				Intent i = new Intent();
		        i.setClass(context, DownloadService.class);
		        context.stopService(i);
	    		
				finish();				
				// System.exit follows finish so the whole process ends, not just this activity.
				System.exit(0);
			}
		}
		// Returns false for every key, including the back key.
		return false;
	};
	/**
	 * Loads the news ticker: doInBackground clears the shared eventList and refills it from the
	 * "TableInfo" array of the QuiryTrafficNewsList reply, and onPostExecute hands the list to the
	 * banner.
	 */
	public class MyAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			eventList.clear();
			HashMap<String, String> map = new HashMap<String, String>();
			String strResult, method;
			
			try {
				method = "QuiryTrafficNewsList";
				strResult = WebServiceUtil.webServiceRequestTemplate(
						context, method, map);
				JSONArray resultListField=new JSONObject(strResult).getJSONArray("TableInfo");
				for(int i=0;i<resultListField.length();i++){
					JSONObject object=resultListField.getJSONObject(i);
					HashMap<String, String> tableMap=new HashMap<String, String>();
					tableMap.put("ID", object.getString("ID"));
					tableMap.put("TITLE", object.getString("TITLE"));
					tableMap.put("DESC", object.getString("DESC"));
					eventList.add(tableMap);				
				}
					
			} catch (Exception e) {
				// Any failure is swallowed; rows parsed before it stay in eventList and are still
				// shown.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			
			// Dismisses dialog 98 whether or not the fetch worked.
			removeDialog(98);
			System.out.println(eventList.size());
			// With no rows, the switcher keeps whatever text it already had.
			if (eventList.size() > 0) {
				banner.load(MainActivity1.this, marqText,eventList);	
			}
			super.onPostExecute(result);
		}
	}
	@Override
	public View makeView() {
		TextView t;
		LayoutInflater inflater = ((Activity) context)
				.getLayoutInflater();
		t = (TextView) inflater.inflate(R.layout.marquee_item1, null, false);
		t.setText("");
		t.setGravity(Gravity.BOTTOM);
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});
		return t;
	}
	Timer timer;
	TimerTask task;
	@Override
	protected void onDestroy() {
		// Cancels and clears the timer and the task together, but only when timer was set.
		if(timer!=null){
			timer.cancel();
			timer = null;	
			task.cancel();
			task = null;
		}
		super.onDestroy();
	}
	/**
	 * Zero-pads to two digits for the HHMM value: 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
		   return String.valueOf(c);
		else
		   return "0" + String.valueOf(c);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 9:{
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity1.this);
			builder.setMessage("温馨提示:珠海好行有新版啦~");
			builder.setNeutralButton("下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The APK name is built from the new version name and looked up in the
					// download directory.
					String filename= "ZHHX_"+sysApplication.getNewVersionName()+".apk";
					File file=new File(Utils.getDownloadDir()+"/"+filename);
					System.out.println(file.getPath());
					System.out.println(file.exists());
					// A non-empty file from an earlier download is opened with a VIEW intent and
					// the MIME type Utils picks, instead of downloading again.
					if(file.exists()&&file.length()>0){
						Toast.makeText(context, "已经下载过", Toast.LENGTH_LONG).show();
						Intent viewIntent = new Intent();  
						viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						viewIntent.setAction("android.intent.action.VIEW");  
						String type = Utils.getMIMEType(file);  
				        viewIntent.setDataAndType(Uri.fromFile(file),type);  
						context.startActivity(viewIntent);
					}else{
						// Otherwise DownloadService receives the stored update URL, the file name
						// and the directory as extras.
						Intent i = new Intent(context, DownloadService.class);
				        i.putExtra("url", sysApplication.getVersionUrl());
				        i.putExtra("filename","ZHHX_"+sysApplication.getNewVersionName()+".apk");
				        i.putExtra("dir", Utils.getDownloadDir());
				        startService(i);
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setCancelable(false);
			dialog = builder.show();
			break; }
		}
		return dialog;
	}
}
