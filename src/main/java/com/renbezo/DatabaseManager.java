/*
 * Shares one writable SQLite database across the process through a reference-counted singleton.
 * The first openDatabase opens it through the helper, later calls return the same handle, and
 * closeDatabase closes it only when the count drops back to zero. init must run before
 * getInstance, which otherwise throws IllegalStateException. All methods are synchronized, so the
 * count and handle change under one lock.
 */
package com.renbezo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

public class DatabaseManager {

    private static DatabaseManager instance;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    /**
     * The helper is given the device's ANDROID_ID as its key.
     */
    private DatabaseManager(Context context, String key) {
        helper = new DatabaseHelper(this, context, key);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call init(Context ctx) method first.");
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        // Only the first call creates the instance; later calls ignore their context.
        if (instance == null) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            instance = new DatabaseManager(context, deviceId);
        }
    }

    public final synchronized SQLiteDatabase openDatabase() {
        openCount++;
        if (openCount == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public final synchronized void closeDatabase() {
        openCount--;
        // An extra close clamps the count at 0 and closes nothing: after opening twice and closing
        // three times, the count goes 1, then 0 (closed), then -1, which is reset to 0.
        if (openCount < 0) {
            openCount = 0;
            return;
        }
        if (openCount == 0) {
            database.close();
            database = null;
        }
    }
}
