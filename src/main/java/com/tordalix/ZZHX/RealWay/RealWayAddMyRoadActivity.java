/*
 * Form screen: commitClick reads the trimmed edit fields, requires only a non-empty name, inserts
 * one MyRoadDs row and closes the screen.
 */
package com.tordalix.ZZHX.RealWay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.RealWay.db.MyRoadDs;

/**
 * Adds a route to MyRoadDs: name, from, to, and start and end time as HHmm.
 */
public class RealWayAddMyRoadActivity extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_add_myroad);
	}

	public void commitClick(View v) {
		String name = text(R.id.edit_name);
		// Only the name is checked; empty places or times are stored as empty strings.
		if (name.equals("")) {
			Toast.makeText(context, "请输入路线名称", Toast.LENGTH_SHORT).show();
			return;
		}
		MyRoadDs ds = new MyRoadDs(context);
		ds.insertMyRoad(name, text(R.id.edit_start), "", "", text(R.id.edit_end), "", "",
				text(R.id.start_time), text(R.id.end_time), "2");
		// Closed before finish so the database handle does not outlive the screen.
		ds.close();
		finish();
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}
}
