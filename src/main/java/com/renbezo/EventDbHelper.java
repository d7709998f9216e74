package com.renbezo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the tracking events that wait to be sent.
 */
class EventDbHelper extends SQLiteOpenHelper {

    /**
     * The name is shared with DatabaseEventStorage. An existing database keeps its old table,
     * because onCreate runs only once.
     */
    static final String TABLE = "events";

    EventDbHelper(Context context) {
        super(context, "renbezo_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // retry is 1 once a send failed, so that newer events go first.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL,"
                + " method TEXT NOT NULL, body BLOB, attempts INTEGER NOT NULL DEFAULT 0,"
                + " retry INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
