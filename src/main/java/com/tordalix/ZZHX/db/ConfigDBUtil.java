/*
 * Opens config.db by its full path under the app's databases folder without calling createTable,
 * and turns cursors into lists of column-to-text maps.
 */
package com.tordalix.ZZHX.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bundled configuration database: config.db, the copy of assets/myconfig.db that
 * LoadActivity makes. Its tables ship with it, so createTable is not called here.
 */
public abstract class ConfigDBUtil {

	protected SQLiteDatabase sqliteDatabase;

	public ConfigDBUtil(Context context) {
		String path = "/data/data/" + context.getApplicationContext().getPackageName()
				+ "/databases/config.db";
		// openOrCreateDatabase creates an empty file when config.db is missing, so the failure
		// then comes later, when queries hit absent tables.
		sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	public abstract void createTable();

	/** Every row of the cursor as a column name to text map. */
	public List<Map<String, String>> cursorToList(Cursor c) {
		// Reads from the cursor's current position to its end and does not close it. An empty
		// cursor gives an empty list, and SQL NULL values stay null.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				map.put(c.getColumnName(i), c.getString(i));
			}
			list.add(map);
		}
		return list;
	}

	public void close() {
		sqliteDatabase.close();
	}
}
