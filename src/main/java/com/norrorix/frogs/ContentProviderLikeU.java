/*
 * Exposes the "like_u" table of the shared DatabaseOperations database through a content URI, with
 * one path for the whole table and one for a single row chosen by user_id. Each method matches the
 * URI, throws IllegalArgumentException when it fits neither pattern, runs the SQLiteDatabase call
 * and notifies observers of the URI. Query cursors are tied to their URI, so those notifications
 * make them reload. onCreate sets the helper every later call depends on.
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

public class ContentProviderLikeU extends ContentProvider {

    /**
     * Set in onCreate; each operation requests its database from it per call.
     */
    DatabaseOperations databaseOperations;

    public static final String PROVIDER_NAME =
            "com.norrorix.frogs.contentproviderlikeu";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + PROVIDER_NAME + "/contentproviderlikeu");

    /**
     * The dir type, returned by getType for the table URI; CONTENT_TYPE_LIKE_U below is the item
     * type for a ".../#" URI.
     */
    public static final String CONTENT_TYPE_LIKE_U_1 =
            "vnd.android.cursor.dir/vnd.tag.likeu";
    public static final String CONTENT_TYPE_LIKE_U =
            "vnd.android.cursor.item/vnd.tag.likeu1";

    private static final int SINGLE_LIKE_YOU = 1;
    private static final int ALL_LIKE_YOU = 2;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderlikeu", ALL_LIKE_YOU);
        // "#" matches only digits, so the id later spliced into SQL strings is always numeric.
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderlikeu" + "/#", SINGLE_LIKE_YOU);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase like_u = databaseOperations.getWritableDatabase();
        int deleteCount;
        switch (uriMatcher.match(uri)) {
            case SINGLE_LIKE_YOU:
                // For ".../contentproviderlikeu/8" with selection "x = 1" the clause becomes
                // "user_id = 8 AND (x = 1)".
                String id = uri.getPathSegments().get(1);
                selection = "user_id" + " = " + id + (!TextUtils.isEmpty(selection) ?
                        " AND (" + selection + ')' : "");
                break;
            case ALL_LIKE_YOU:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // On the table URI a null selection removes every row.
        deleteCount = like_u.delete("like_u", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ALL_LIKE_YOU:
                return CONTENT_TYPE_LIKE_U_1;
            case SINGLE_LIKE_YOU:
                return CONTENT_TYPE_LIKE_U;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ALL_LIKE_YOU) {
            throw new IllegalArgumentException(" Unknown URI: " + uri);
        }
        SQLiteDatabase sqlDB = databaseOperations.getWritableDatabase();

        // A plain insert: a key clash makes SQLiteDatabase.insert return -1, which falls through
        // to the exception below.
        long row_id = sqlDB.insert("like_u", null, values);
        if (row_id > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, row_id);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new IllegalArgumentException("<Illegal>Unknown URI: " + uri);
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; the database handle is only requested by
        // later calls.
        databaseOperations = DatabaseOperations.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A single-item URI narrows the caller's selection to its user_id, passed as a parameter.
        if (uriMatcher.match(uri) == SINGLE_LIKE_YOU) {
            // Example: selection "x = ?" with {"1"} on ".../8" becomes "(x = ?) AND (user_id = ?)"
            // with {"1", "8"}; both additions go last, so placeholders and values stay aligned.
            selection = DatabaseUtils.concatenateWhere(selection, "user_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase like_u = databaseOperations.getReadableDatabase();
        Cursor _cursor;
        _cursor = like_u.query("like_u", projection, selection,
                selectionArgs, null, null, sortOrder);
        // Observers are told to reload when notifyChange fires for this URI.
        _cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return _cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase like_u = databaseOperations.getWritableDatabase();

        int rowsUpdated;

        switch (uriMatcher.match(uri)) {
            case ALL_LIKE_YOU:
                // A null selection here updates every row.
                rowsUpdated = like_u.update("like_u",
                        values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            case SINGLE_LIKE_YOU:
                String id = uri.getLastPathSegment();
                rowsUpdated = like_u.update("like_u", values,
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
