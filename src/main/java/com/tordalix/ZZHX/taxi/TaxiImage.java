/*
 * Adds one ImageView per URL of the "urls" extra to R.id.linear and lets FileService fill each one
 * from its cache or from a download.
 */
package com.tordalix.ZZHX.taxi;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.cache.FileService;

import java.util.ArrayList;

/**
 * Shows every picture of the "urls" extra, one under another.
 */
public class TaxiImage extends TaxiM1Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_image_main);
		((TextView) findViewById(R.id.text_title)).setText("图片");
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear);
		ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
		// The cache is indexed first so images already on disk show at once instead of being
		// downloaded again.
		FileService.loadFileToMap();
		for (String url : urls) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			layout.addView(image);
			// No progress view is passed, and sample size 0 is raised by FileService to 1, full
			// size.
			FileService.getBitmap(url, image, null, 0);
		}
	}
}
