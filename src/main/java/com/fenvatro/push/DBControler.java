/*
 * Wraps a one-table SQLite database. The helper creates the device table on first open, and the
 * constructor opens a writable connection kept until close(). InsertDevice upserts by AppId, and
 * getDevices reads every row back into DeviceBean objects.
 */
package com.fenvatro.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 推送设备表（独立的push.db），每个应用ID一行，重复注册时替换原有记录
 */
public class DBControler {
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DBControler(Context context) {
		// Version 1 with an empty onUpgrade, so changing the schema needs a version bump and
		// upgrade code here.
		helper = new SQLiteOpenHelper(context, "push.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Making AppId the PRIMARY KEY is what lets CONFLICT_REPLACE in InsertDevice
				// replace a row instead of adding a second one.
				db.execSQL("CREATE TABLE device (AppId TEXT PRIMARY KEY,Icon INTEGER,Title TEXT,ClassName TEXT,MethodName TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Opening here does disk work and may run onCreate, so constructing this class blocks its
		// calling thread.
		db = helper.getWritableDatabase();
	}

	/** 注册设备，同一AppId的旧记录被替换；返回行号，失败为-1 */
	public long InsertDevice(DeviceBean device) {
		ContentValues values = new ContentValues();
		values.put("AppId", device.getAppId());
		values.put("Icon", device.getIcon());
		values.put("Title", device.getTitle());
		values.put("ClassName", device.getClassName());
		values.put("MethodName", device.getMethodName());
		// On a duplicate AppId, the old row is deleted and the new one inserted, so all five
		// columns take the new values.
		return db.insertWithOnConflict("device", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 所有已注册的设备 */
	public ArrayList<DeviceBean> getDevices() {
		ArrayList<DeviceBean> devices = new ArrayList<DeviceBean>();
		Cursor cursor = db.rawQuery(
				"SELECT AppId,Icon,Title,ClassName,MethodName FROM device", null);
		while (cursor.moveToNext()) {
			// Indexes 0 to 4 follow the SELECT column order, which matches the DeviceBean
			// constructor's parameter order.
			devices.add(new DeviceBean(cursor.getString(0), cursor.getInt(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return devices;
	}

	public void close() {
		// Closes the connection opened in the constructor; InsertDevice and getDevices must not be
		// called afterwards.
		helper.close();
	}
}
