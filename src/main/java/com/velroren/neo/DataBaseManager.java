/*
 * A single SQLiteOpenHelper shared through a static field: NeoApplication sets it with init, and
 * every caller reaches it through instance(), which returns null until init has run. Both tables
 * are created the first time database version 1 is opened, and each query returns a Cursor that
 * the caller must close.
 */
package com.velroren.neo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: "active" holds "1" once the intro has been finished, "image" the photo
 * that CameraActivity took and CropActivity cropped.
 */
public class DataBaseManager extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "neo.db";
	private static DataBaseManager instance;

	private DataBaseManager(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	static void init(Context context) {
		// Keeps the application context, so the singleton holds no reference to an activity.
		instance = new DataBaseManager(context.getApplicationContext());
	}

	public static DataBaseManager instance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE active (status TEXT)");
		db.execSQL("CREATE TABLE image (image BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor selectActive() {
		return getReadableDatabase().rawQuery("SELECT status FROM active", null);
	}

	public Cursor selectImage() {
		return getReadableDatabase().rawQuery("SELECT image FROM image", null);
	}

	public void deleteImage() {
		// A null where clause deletes every row.
		getWritableDatabase().delete("image", null, null);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLite reports an error instead of throwing.
		return getWritableDatabase().insert(table, null, values);
	}
}
