/*
 * Process-wide SQLite open helper for the database file model.db at schema version 1. getInstance
 * is synchronized, so concurrent first calls still create one helper, and later calls ignore their
 * Context argument.
 */
package com.brameria.intelchargingpile.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDataBaseHelper extends SQLiteOpenHelper
{

	private static final String DB_NAME = "model.db";

	private static final int DB_VERSION = 1;

	private static AppDataBaseHelper dbOpenHelper = null;

	/**
	 * Private, so getInstance is the only way to obtain a helper.
	 */
	private AppDataBaseHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized AppDataBaseHelper getInstance(Context context)
	{
		if (dbOpenHelper == null)
		{
			dbOpenHelper = new AppDataBaseHelper(context);
		}
		return dbOpenHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
