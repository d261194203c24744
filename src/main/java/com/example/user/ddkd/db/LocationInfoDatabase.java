/*
 * Opens a local SQLite store through one shared helper instance. The helper creates its region,
 * city and message tables the first time the database file is made.
 */
package com.example.user.ddkd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationInfoDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "allCity.db";
	private static final int VERSION = 1;
	private static LocationInfoDatabase locDataBase;

	private Context context;

	/**
	 * Every constructor funnels here, and the name and version passed down are replaced by DB_NAME
	 * and VERSION. As a result every instance opens allCity.db at version 1.
	 */
	private LocationInfoDatabase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	private LocationInfoDatabase(Context context, String name, int version) {
		this(context, DB_NAME, null, VERSION);
	}

	private LocationInfoDatabase(Context context, String name) {
		this(context, DB_NAME, VERSION);
	}

	private LocationInfoDatabase(Context context) {
		this(context, DB_NAME);
		this.context = context;
	}

	/**
	 * Builds the helper on the first call that has a non-null context and returns that same object
	 * afterwards. A null context before any instance exists returns null.
	 */
	public static LocationInfoDatabase getInstance(Context context) {
		if (locDataBase == null && context != null) {
			synchronized (LocationInfoDatabase.class) {
				if (locDataBase == null) {
					locDataBase = new LocationInfoDatabase(context);
				}
			}
		}
		return locDataBase;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("create table region(id int auto_increment, rid varchar(32), rname varchar(64), pinyin varchar(64))");
		database.execSQL("create table city(id int primary_key auto_increment, did varchar(32), name varchar(64), pinyin varchar(64), cid varchar(32), cname varchar(64))");
		database.execSQL("create table message(id int auto_increment, type int, mid varchar(64), createdate int)");
	}

	/**
	 * Left empty, so raising VERSION would change no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
