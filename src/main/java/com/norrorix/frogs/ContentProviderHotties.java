/*
 * Exposes the "hotties" table of the shared DatabaseOperations database through a content URI,
 * with one path for the whole table and one for a single row chosen by user_id. Each method
 * matches the URI to one of two codes, throws IllegalArgumentException for anything else, runs the
 * SQLiteDatabase call and notifies observers of the URI. Inserts replace a row that clashes on a
 * key rather than failing. onCreate sets the database helper that all later calls use.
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

public class ContentProviderHotties extends ContentProvider {

    /**
     * Set in onCreate; every operation requests its database from it.
     */
    DatabaseOperations databaseOperations;

    public static final String PROVIDER_NAME =
            "com.norrorix.frogs.contentproviderhotties";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + PROVIDER_NAME + "/contentproviderhotties");

    /**
     * getType returns the dir type for the table URI and the item type for a ".../#" URI.
     */
    public static final String CONTENT_TYPE_HOTTIES =
            "vnd.android.cursor.dir/vnd.tag.hotties";
    public static final String CONTENT_TYPE_HOTTIE =
            "vnd.android.cursor.item/vnd.tag.hottie";

    private static final int SINGLE_HOTTIE = 1;
    private static final int ALL_HOTTIES = 2;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderhotties", ALL_HOTTIES);
        // "#" matches digits only, so ".../contentproviderhotties/abc" is NO_MATCH and any id
        // reaching the SQL strings below is numeric.
        uriMatcher.addURI(PROVIDER_NAME, "contentproviderhotties" + "/#", SINGLE_HOTTIE);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase hotties = databaseOperations.getWritableDatabase();
        int deleteCount;
        switch (uriMatcher.match(uri)) {
            case SINGLE_HOTTIE:
                // For ".../contentproviderhotties/3" segment 1 is "3", so a caller selection "x =
                // 1" becomes "user_id = 3 AND (x = 1)".
                String id = uri.getPathSegments().get(1);
                selection = "user_id" + " = " + id + (!TextUtils.isEmpty(selection) ?
                        " AND (" + selection + ')' : "");
                break;
            case ALL_HOTTIES:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // With the table URI and a null selection, every row is deleted.
        deleteCount = hotties.delete("hotties", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ALL_HOTTIES:
                return CONTENT_TYPE_HOTTIES;
            case SINGLE_HOTTIE:
                return CONTENT_TYPE_HOTTIE;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ALL_HOTTIES) {
            throw new IllegalArgumentException(" Unknown URI: " + uri);
        }
        SQLiteDatabase sqlDB = databaseOperations.getWritableDatabase();

        // CONFLICT_REPLACE removes any existing row that clashes on a unique or primary key before
        // inserting, so a clashing insert replaces the old row; -1 still marks failure.
        long row_id = sqlDB.insertWithOnConflict("hotties", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (row_id > 0) {
            // The appended id is the rowid of the inserted row.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, row_id);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new IllegalArgumentException("<Illegal>Unknown URI: " + uri);
    }

    @Override
    public boolean onCreate() {
        databaseOperations = DatabaseOperations.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A single-hottie URI narrows the caller's selection to its user_id, passed as a parameter.
        if (uriMatcher.match(uri) == SINGLE_HOTTIE) {
            // The id's placeholder and value are both appended last, so they stay paired:
            // selection "a = ?" with {"1"} on ".../3" becomes "(a = ?) AND (user_id = ?)" with
            // {"1", "3"}.
            selection = DatabaseUtils.concatenateWhere(selection, "user_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase hotties = databaseOperations.getReadableDatabase();
        Cursor _cursor;
        _cursor = hotties.query("hotties", projection, selection,
                selectionArgs, null, null, sortOrder);
        // A later notifyChange on this URI tells the cursor's observers to reload.
        _cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return _cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase hotties = databaseOperations.getWritableDatabase();

        int rowsUpdated;

        switch (uriMatcher.match(uri)) {
            case ALL_HOTTIES:
                rowsUpdated = hotties.update("hotties",
                        values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsUpdated;
            case SINGLE_HOTTIE:
                // This equals the segment 1 that delete reads, since a matched single-row URI has
                // exactly two segments.
                String id = uri.getLastPathSegment();
                // The id is inlined, so selectionArgs fill only the caller's own placeholders.
                rowsUpdated = hotties.update("hotties", values,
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
