/*
 * Shows a map with the live traffic layer, titled from the "putMap" extra sent by RealWay_menu1.
 * onCreate reads that map, sets the title and hides the favourite button. It then calls init,
 * which takes the map from the mapView fragment once and configures it in setUpMap. The overridden
 * initAmap moves the camera to a fixed point for known District codes and leaves it alone
 * otherwise.
 */
package com.tordalix.ZZHX.RealWay.menu1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.tordalix.ZZHX.M2Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.utils.AMapUtil;
import com.tordalix.ZZHX.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 区域查询路况
 */
public class RealWay_menu1_1 extends M2Activity {
	private AMap aMap;
	HashMap<String, String> putMap; // 传参

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_menu1_1);

		Bundle bundle = getIntent().getExtras();
		// Requires the "putMap" extra. Without any extras, bundle is null and this line throws.
		putMap = (HashMap<String, String>) bundle.getSerializable("putMap");

		String title = putMap.get("title");

		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(title);
		
		ImageView btn_title_favorite = (ImageView) findViewById(R.id.btn_title_favorite);
		// Hidden, so the listener below runs only if the button is made visible elsewhere.
		btn_title_favorite.setVisibility(View.GONE);
		btn_title_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If no activity handles this action, startActivity throws and the catch
					// installs the bundled APK instead.
					Intent intent =new Intent("com.qidi.monitorqidi.enter");
					startActivity(intent);
				} catch (Exception e) {
					try {
						String path = Utils.getDownloadDir() + "/monitorqidi.apk";
						InputStream is = context.getAssets().open("monitorqidi.apk");
						File file = new File(path);
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						// Copies the asset in 1024-byte chunks. The loop ends when read returns -1
						// at end of stream.
						byte[] temp = new byte[1024];
						int i = 0;
						while ((i = is.read(temp)) > 0) {
							fos.write(temp, 0, i);
						}
						fos.close();
						is.close();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + path),
								"application/vnd.android.package-archive");
						context.startActivity(intent);

					} catch (Exception er) {
						er.printStackTrace();
					}
				}
			}
		});

		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initAmap() {
		super.initAmap();
		// 显示地图行政区域
		if (putMap.get("District").equals("whq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.631049, 104.050590), 15));
		} else if (putMap.get("District").equals("jnq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.69111, 104.042504), 15));
		} else if (putMap.get("District").equals("qyq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.666275, 104.053682), 15));
		} else if (putMap.get("District").equals("chq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.662158, 104.103455), 15));
		} else if (putMap.get("District").equals("jjq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.656026, 104.0835769), 15));
		} else if (putMap.get("District").equals("gxq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.592198, 104.060803), 15));
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The null check means the map is fetched and configured only once. setUpMap runs only
		// when AMapUtil.checkReady accepts the map.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	// 设置一些amap的属性
	private void setUpMap() {
		// 初始化定位
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// The activity becomes the map's location source, so the my-location layer enabled next
		// gets its positions through this activity and the manager assigned above.
		aMap.setLocationSource(this);
		// 开启定位图层
		aMap.setMyLocationEnabled(true);
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true); // 显示缩放按钮
		mUiSettings.setZoomGesturesEnabled(true);
		// Rotation and tilt are turned off, so the traffic view stays flat and north-up.
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);
		aMap.setTrafficEnabled(true);// 显示实时路况图层，aMap是地图控制器对象。
	}
}
