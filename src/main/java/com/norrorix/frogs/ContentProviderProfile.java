/*
 * Exposes the "profile" table of the shared DatabaseOperations database through a content URI,
 * with one path for the whole table and one for a single row chosen by user_id. Each method
 * matches the URI to one of two codes, throws IllegalArgumentException for anything else, runs the
 * SQLiteDatabase call and notifies observers of the URI. Inserts replace a row that clashes on a
 * key instead of failing. onCreate sets the helper every later call uses.
 */
package com.norrorix.frogs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ContentProviderProfile extends ContentProvider {

    /**
     * Set in onCreate; each operation requests its database from it per call.
     */
    DatabaseOperations databaseOperations;

    public static final String PROVIDER_NAME =
            "com.norrorix.frogs.contentproviderprofile";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + PROVIDER_NAME + "/contentproviderprofile");

    /**
     * getType returns the dir type for the table URI and the item type for ".../#".
     */
    public static final String CONTENT_TYPE_PROFILES =
            "vnd.android.cursor.dir/vnd.tag.profiles";
    public static final String CONTENT_TYPE_PROFILE =
            "vnd.android.cursor.item/vnd.tag.profile";

    private static final int SINGLE_PROFILE = 1;
    private static final int ALL_PROFILES = 2;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderprofile", ALL_PROFILES);
        // "#" matches digits only, so the id spliced into SQL strings below is always numeric.
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderprofile" + "/#", SINGLE_PROFILE);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase profile = databaseOperations.getWritableDatabase();
        // The initial 0 is never returned; the delete call below always overwrites it or the
        // default case throws first.
        int deleteCount = 0;
        switch (uriMatcher.match(uri)) {
            case SINGLE_PROFILE:
                String id = uri.getPathSegments().get(1);
                // For ".../contentproviderprofile/6" with selection "x = 1" the clause becomes
                // "user_id = 6 AND (x = 1)".
                selection = "user_id" + " = " + id + (!TextUtils.isEmpty(selection) ?
                        " AND (" + selection + ')' : "");
                break;
            case ALL_PROFILES:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // On the table URI a null selection deletes every row.
        deleteCount = profile.delete("profile", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ALL_PROFILES:
                return CONTENT_TYPE_PROFILES;
            case SINGLE_PROFILE:
                return CONTENT_TYPE_PROFILE;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ALL_PROFILES) {
            throw new IllegalArgumentException(" Unknown URI: " + uri);
        }
        SQLiteDatabase sqlDB = databaseOperations.getWritableDatabase();

        // If values is empty, the "user_id" hack column is inserted as NULL so the INSERT
        // statement stays valid; CONFLICT_REPLACE removes any row clashing on a unique or primary
        // key first, and -1 still marks failure.
        long row_id = sqlDB.insertWithOnConflict("profile", "user_id", values, SQLiteDatabase.CONFLICT_REPLACE);
        if (row_id > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, row_id);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new IllegalArgumentException("<Illegal>Unknown URI: " + uri);
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; no database handle is requested here.
        databaseOperations = DatabaseOperations.getInstance(getContext());
        return true;
    }
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A single-profile URI narrows the caller's selection to its user_id, passed as a parameter.
        if (uriMatcher.match(uri) == SINGLE_PROFILE) {
            // Example: selection "x = ?" with {"1"} on ".../6" becomes "(x = ?) AND (user_id = ?)"
            // with {"1", "6"}, placeholder and value both appended last.
            selection = DatabaseUtils.concatenateWhere(selection, "user_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase profile = databaseOperations.getReadableDatabase();
        Cursor _cursor;
        _cursor = profile.query("profile", projection, selection,
                selectionArgs, null, null, sortOrder);
        // A later notifyChange on this URI tells the cursor's observers to reload.
        _cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return _cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase profile = databaseOperations.getWritableDatabase();

        int rowsUpdated;

        switch (uriMatcher.match(uri)) {
            case ALL_PROFILES:
                rowsUpdated = profile.update("profile",
                        values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            case SINGLE_PROFILE:
                String id = uri.getLastPathSegment();
                rowsUpdated = profile.update("profile", values,
                        "user_id" + " = " + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }
}
