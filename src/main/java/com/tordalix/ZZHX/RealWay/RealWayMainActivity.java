/*
 * Opens MyRoadDs and moves the queryMyRoad cursor to the row that the "choise" extra names. It
 * fills the name, from, to and time views from that row's columns, then closes the cursor and the
 * database.
 */
package com.tordalix.ZZHX.RealWay;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.RealWay.db.MyRoadDs;

/**
 * My route: shows the route at the "choise" position of MyRoadDs.queryMyRoad().
 */
public class RealWayMainActivity extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_main);
		MyRoadDs ds = new MyRoadDs(context);
		Cursor cursor = ds.queryMyRoad();
		// moveToPosition returns false for a negative or too-large index (for example choise 3
		// when there are three routes), and the views then keep their layout text; a missing extra
		// means row 0.
		if (cursor.moveToPosition(getIntent().getIntExtra("choise", 0))) {
			((TextView) findViewById(R.id.text_name)).setText(text(cursor, "Name"));
			((TextView) findViewById(R.id.text_start)).setText("出发地:" + text(cursor, "FromAddressName"));
			((TextView) findViewById(R.id.text_end)).setText("目的地:" + text(cursor, "ToAddressName"));
			((TextView) findViewById(R.id.text_time)).setText(text(cursor, "StartTimes") + "-"
					+ text(cursor, "EndTimes"));
		}
		cursor.close();
		ds.close();
	}

	private static String text(Cursor cursor, String column) {
		// getColumnIndex gives -1 for an absent column, and getString(-1) then throws, so the
		// query must return these column names.
		return cursor.getString(cursor.getColumnIndex(column));
	}
}
