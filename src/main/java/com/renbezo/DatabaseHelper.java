package com.renbezo;

import android.content.Context;

/**
 * The open helper of DatabaseManager: the SDK's database that EventDbHelper makes.
 */
final class DatabaseHelper extends EventDbHelper {

    DatabaseHelper(DatabaseManager manager, Context context, String key) {
        // Opens the same database file and schema as any other EventDbHelper.
        super(context);
    }
}
