/*
 * About screen. It titles the page, hides the favorite icon, wires two buttons to this activity
 * and shows the application's version name in two text views, one with a name prefix.
 */
package com.tordalix.ZZHX;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class InstallAboutActivity extends M1Activity implements View.OnClickListener{

	Button btn1, btn2;
	TextView textVersion, textName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		((TextView) findViewById(R.id.text_title)).setText("关于");

		((ImageView) findViewById(R.id.btn_title_favorite))
				.setVisibility(View.GONE);
		initView();
		// Must run after initView, because it writes to the text views that initView looks up.
		infoList();
	}

	private void initView() {
		textVersion = (TextView) findViewById(R.id.textVersion);
		textName = (TextView) findViewById(R.id.textName);
		btn1 = (Button) findViewById(R.id.btn_zhhx);
		btn1.setOnClickListener(this);
		btn2 = (Button) findViewById(R.id.btn_cdlv);
		btn2.setOnClickListener(this);
	}

	private void infoList() {
		textVersion.setText(sysApplication.getVersionName());
		textName.setText("漳州好行" + sysApplication.getVersionName());
	}

	@Override
	public void onClick(View v) {
	}

}
