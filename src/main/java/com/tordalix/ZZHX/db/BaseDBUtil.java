/*
 * Opens or creates the private database zzhx.db and calls the subclass's createTable from the
 * constructor.
 */
package com.tordalix.ZZHX.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's own database (zzhx.db). Each table class creates its table in createTable, which the
 * constructor calls.
 */
public abstract class BaseDBUtil {

	public static final String DB_NAME = "zzhx.db";
	protected SQLiteDatabase sqliteDatabase;

	public BaseDBUtil(Context context) {
		sqliteDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// This runs before the subclass constructor body, so createTable cannot use subclass
		// fields. It runs on every new instance, so it must cope with tables that already exist.
		createTable();
	}

	public abstract void createTable();

	public void close() {
		sqliteDatabase.close();
	}
}
