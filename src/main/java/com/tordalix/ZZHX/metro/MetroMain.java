/*
 * Screen that shows a station map in a WebView. onCreate copies the bundled map image to a file,
 * parses the raw station XML into maps with keys x, y, name and content, and loads the page that
 * ImageWebView builds from them. Once the page finishes loading it calls the page's
 * scrollcenter(). A DemoJavaScriptInterface instance is exposed to the page under the name
 * androidjs.
 */
package com.tordalix.ZZHX.metro;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.SysApplication;
import com.tordalix.ZZHX.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class MetroMain extends M1Activity {

	Context context;
	SysApplication sysApplication;
	View convertView;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.metro_main);
		context = this;
		sysApplication = (SysApplication) getApplication();
		// 初始化
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText("地铁好行");
		ImageView btnFavorite = (ImageView) findViewById(R.id.btn_title_favorite);
		btnFavorite.setVisibility(View.INVISIBLE);

		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// The name must match the androidjs calls written into the generated script.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(),"androidjs");

		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// This runs only after loading, because scrollcenter is defined inside the page
				// and does not exist earlier.
				webview.loadUrl("javascript:scrollcenter()");
				super.onPageFinished(view, url);
			}
		});

		String baseUrl = null;
		baseUrl = "/data/data/" + this.getPackageName() + "/tmpdir";
		String imgFile = null;

		try {
			InputStream is = this.getBaseContext().getAssets().open("img_map.png");
			// The page points to the image by an absolute file path, so the asset must first be
			// copied out to a real file.
			FileOutputStream fos = new FileOutputStream(Utils.getFileDir() + File.separator + "/img_map.png");
			byte[] buffer = new byte[1000];

			// Copies up to 1000 bytes per pass and stops when read returns -1 at end of stream.
			while (true) {
				int count = is.read(buffer);
				if (count <= 0) {
					break;
				}
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (Exception e) {

			// On failure the file may be missing or partial, but imgFile is still set and the page
			// is built anyway.
			e.printStackTrace();
		}
		imgFile = Utils.getFileDir() + File.separator + "img_map.png";

		InputStream in = getResources().openRawResource(R.raw.station);
		String dataXml = "";
		try {
			dataXml = InputStreamTOString(in);
			in.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println(dataXml);
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		Document document = null;
		try {
			document = DocumentHelper.parseText(dataXml);
		} catch (DocumentException e1) {
			// If the XML does not parse, the method returns and the WebView stays empty.
			return;
		}

		Element itemsXML = document.getRootElement();
		// Expects the root to contain an items element with item children; without items, element
		// returns null and the next line throws.
		Element itemXml = itemsXML.element("items");
		Iterator<?> iterator = itemXml.elementIterator("item");
		while (iterator.hasNext()) {
			Element element = (Element) iterator.next();
			if (element != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("x", element.elementText("x"));
				map.put("y", element.elementText("y"));
				map.put("name", element.elementText("name"));
				// A missing x or y child stores null, which makes ImageWebView throw when it
				// parses the coordinate.
				map.put("content", element.elementText("content"));
				dataList.add(map);
			}

		}

		ImageWebView iwv = new ImageWebView();
		String htmlStr = iwv.getHtml(sysApplication, imgFile, dataList);
		webview.loadDataWithBaseURL(baseUrl, htmlStr, "text/html", "utf-8", null);

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void home(View v) {
		finish();
	}

	protected void onPause() {

		super.onPause();

	}

	/**
	 * 将InputStream转换成String
	 * 
	 * @param in
	 *            InputSteam
	 * @return String
	 * @throws Exception
	 * 
	 */
	public static String InputStreamTOString(InputStream in) throws Exception {

		// Reads the whole stream in 1024-byte chunks and decodes all of it as UTF-8; the caller
		// must close the stream.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);

		data = null;
		return new String(outStream.toByteArray(), "UTF-8");
	}

	/**
	 * Objects of this class are reached from page script through the androidjs name; setWin calls
	 * ChangeClick with the marker id.
	 */
	public class DemoJavaScriptInterface {
		DemoJavaScriptInterface() {
		}

		public void ChangeClick(String s) {


		}

		public void itemClick(String s) {

		}

		public void ChangeClick2() {

		}

		public void voiceClick(String s) {

		}

	}

}
